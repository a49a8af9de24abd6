/*
 * Stand-in for the host platform: an application's manifest: its package, flash actions and MDX/ODX mappings.
 */
package com.melbevan.otx.services.application.manifest.model;

import com.melbevan.service.vehicle.flash.FlashAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplicationManifest {

    private final String packageId;
    private final List<FlashAction> flashActions = new ArrayList<>();
    private final IntersectMdxMappings intersectMdxMappings = new IntersectMdxMappings();
    private final MdxOdxMappings mdxOdxMappings = new MdxOdxMappings();
    private final Map<String, String> nodeToMdxMappings = new HashMap<>();

    public ApplicationManifest(String packageId) {
        this.packageId = packageId;
    }

    public String getPackageId() {
        return packageId;
    }

    public List<FlashAction> getFlashActions() {
        return flashActions;
    }

    public IntersectMdxMappings getIntersectMdxMappings() {
        return intersectMdxMappings;
    }

    public MdxOdxMappings getMdxOdxMappings() {
        return mdxOdxMappings;
    }

    /**
     * @return the MDX of each node of the application, keyed by the node address as a decimal
     *         string (e.g. "2016" for 0x7E0).
     */
    public Map<String, String> getNodeToMdxMappings() {
        return nodeToMdxMappings;
    }
}
