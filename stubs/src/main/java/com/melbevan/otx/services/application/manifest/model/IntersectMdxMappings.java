/*
 * Stand-in for the host platform: which MDX the runtime uses for each MDX an application names.
 */
package com.melbevan.otx.services.application.manifest.model;

import java.util.HashMap;
import java.util.Map;

public class IntersectMdxMappings {

    private final Map<String, String> runtimeMdx = new HashMap<>();

    public void put(String mdxProcUid, String runtimeMdxProcUid) {
        runtimeMdx.put(mdxProcUid, runtimeMdxProcUid);
    }

    /**
     * @return the runtime MDX of the MDX, or the MDX itself when it is not mapped.
     */
    public String getRuntimeMDX(String mdxProcUid) {
        return runtimeMdx.getOrDefault(mdxProcUid, mdxProcUid);
    }
}
