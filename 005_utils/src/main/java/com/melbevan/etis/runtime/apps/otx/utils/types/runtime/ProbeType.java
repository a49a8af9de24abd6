/*
 * Each probe type carries two string keys that are fixed at construction and returned unchanged by
 * the two getters.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.runtime;

public enum ProbeType {

    /**
     * GROUND and BATNEG share the same second key, so that key alone cannot tell the two apart.
     */
    GROUND("probetype.ground","probetype.vcmm.neg"),
    BATPOS("probetype.batpos","probetype.vcmm.pos"),
    BATNEG("probetype.batneg","probetype.vcmm.neg"),
    PIN("probetype.pin",""),
    ;

    private final String resourceKey;
    private final String vcmmResourceKey;

    private ProbeType(final String resourceKey, final String vcmmResourceKey) {
        this.resourceKey = resourceKey;
        this.vcmmResourceKey = vcmmResourceKey;
    }

    public String getResourceKey() {
        return resourceKey;
    }

    public String getVcmmResourceKey() {
        return vcmmResourceKey;
    }

}
