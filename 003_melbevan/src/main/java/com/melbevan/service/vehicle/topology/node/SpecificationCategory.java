package com.melbevan.service.vehicle.topology.node;

/**
 * Specification source from where a collection can be formed.
 *
 **/
public enum SpecificationCategory {

    // Source names that we currently care about
    GDS,
    GGDS,
    VW_GGDS,
    VW_GGDS_2,
    JMC_GGDS,
    JMC_GGDS_2,
    JMC_GGDS_3,
    JMC_GGDS_4,
    FORMAT_04,

    // Fallback for names that match no other category
    UNKNOWN;

    /**
     * Convenience method to get the SpecificationCategory from a given
     * name (e.g. GGDS, GDS, etc.). If the given name is not a
     * SpecificationCategory, then UNKNOWN is returned.
     */
    public static SpecificationCategory getFromName(String specificationCategoryName) {
        try {
            // valueOf is case-sensitive, so "ggds" maps to UNKNOWN; a null name throws
            // NullPointerException, which is not caught.
            return SpecificationCategory.valueOf(specificationCategoryName);
        } catch (IllegalArgumentException e) {
            return UNKNOWN;
        }
    }
}
