/*
 * Stand-in for the host platform: the ODX (protocol and procedure reference) of each MDX of an application.
 */
package com.melbevan.otx.services.application.manifest.model;

import java.util.HashMap;
import java.util.Map;

public class MdxOdxMappings {

    /** The ODX of one MDX. */
    public static class OdxEntry {
        private final String protocol;
        private final String odxProcrefUid;

        public OdxEntry(String protocol, String odxProcrefUid) {
            this.protocol = protocol;
            this.odxProcrefUid = odxProcrefUid;
        }

        public String getProtocol() {
            return protocol;
        }

        public String getOdxProcrefUid() {
            return odxProcrefUid;
        }
    }

    private final Map<String, OdxEntry> entries = new HashMap<>();

    public void put(String mdxProcUid, OdxEntry entry) {
        entries.put(mdxProcUid, entry);
    }

    /**
     * @return the ODX of the MDX, or null when it has none.
     */
    public OdxEntry forMdx(String mdxProcUid) {
        return entries.get(mdxProcUid);
    }
}
