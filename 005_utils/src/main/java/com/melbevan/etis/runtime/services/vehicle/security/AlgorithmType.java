package com.melbevan.etis.runtime.services.vehicle.security;

/**
 * The security access algorithms a node's stored security bytes are formatted for.
 */
public enum AlgorithmType {
    /** B420 security: the stored bytes are the decimal or hex text of the number to send. */
    B420_Security,
    /** CSA2002: the first five stored bytes are used as they are. */
    CSA2002;

    /**
     * @param name the algorithm name, as written in the MDX (case is ignored)
     * @return the matching type, or null when the name is null or matches no type
     */
    public static AlgorithmType getAlgorithmTypeByName(final String name) {
        if (name != null) {
            for (final AlgorithmType type : values()) {
                // The name is trimmed and case is ignored: " csa2002 " gives CSA2002, while "B420
                // Security" gives null.
                if (type.name().equalsIgnoreCase(name.trim())) {
                    return type;
                }
            }
        }
        return null;
    }
}
