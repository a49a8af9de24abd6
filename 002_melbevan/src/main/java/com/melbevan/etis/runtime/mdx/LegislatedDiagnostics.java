package com.melbevan.etis.runtime.mdx;

import java.util.List;

/**
 * Lists the physical and link layers used for legislated diagnostics, as a read-only list.
 */
public interface LegislatedDiagnostics extends MdxObject {

    /**
     *
     * @return returns reference to read-only list
     */
    List<PhysicalAndLinkLayer> getPllRefs();

}
