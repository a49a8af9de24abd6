package com.melbevan.utils.registry;

/**
 * This interface allows to easily retrieve information from the Windows registry.
 */
public interface WindowsRegistryHelper {

    /**
     * The names must match the type tokens printed by the reg query output exactly, since they are
     * searched for by name.
     */
    public enum ValueType {

        // String value
        REG_SZ,

        // 32-bit number value
        REG_DWORD
    }

    /**
     * Reads a REG_SZ string value from the registry indicated by the key and value names.
     *
     * @param key registry key
     * @param value value name
     * @return String representing the value in the registry key.
     * @throws WindowsRegistryHelperException if the query fails or the value type is not found
     */
    String getStringValue(String key, String value) throws WindowsRegistryHelperException;

    /**
     * Returns the text following the given value type in the registry query result.
     *
     * @param key registry key
     * @param value value name
     * @param type expected value type
     * @return String representing the value in the registry key.
     * @throws WindowsRegistryHelperException if the query fails or the value type is not found
     */
    String getStringValue(String key, String value, ValueType type) throws WindowsRegistryHelperException;
}
