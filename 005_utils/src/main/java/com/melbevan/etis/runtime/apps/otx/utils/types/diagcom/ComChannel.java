/*
 * Holds a channel identifier string; compareTo returns 0 for every argument, even null, so all
 * channels compare as equal.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.diagcom;

public class ComChannel implements Comparable<ComChannel> {

    private final String identifier;

    public ComChannel(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    @Override
    public int compareTo(ComChannel o) {
        return 0;
    }
}
