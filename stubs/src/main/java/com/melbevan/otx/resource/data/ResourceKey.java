/*
 * Stand-in for the host platform: the key of a cached resource: its type and name.
 */
package com.melbevan.otx.resource.data;

import java.util.Objects;

public class ResourceKey {

    private final ResourceType type;
    private final String name;

    public ResourceKey(ResourceType type, String name) {
        this.type = type;
        this.name = name;
    }

    public ResourceType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceKey && type == ((ResourceKey) o).type && Objects.equals(name, ((ResourceKey) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, name);
    }

    @Override
    public String toString() {
        return type + "/" + name;
    }
}
