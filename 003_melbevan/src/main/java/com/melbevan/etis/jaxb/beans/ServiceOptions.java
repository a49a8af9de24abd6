package com.melbevan.etis.jaxb.beans;

import java.util.Map;

/**
 * This class forms the base for REST specific ServiceOption Beans used in
 * ETIS.
 */
public abstract class ServiceOptions<T> implements JAXBSerialisable {
    /**
     * Set's an option <strong>''option''</strong> to equal <strong>''optionValue''</strong>
     *
     * @param option      The option to set.
     * @param optionValue The value to set the option to.
     * @throws IllegalArgumentException If the backing options reject the option or its value.
     */
    public void putOption(T option, String optionValue) throws IllegalArgumentException {
        getOptions().put(option, optionValue);
    }

    @SuppressWarnings("unchecked")
    public String getOption(T option) {
        return getOptions().get(option);
    }

    /**
     * A missing option reads as false; any text other than true or false, in any case, is
     * rejected.
     */
    public boolean getOptionAsBoolean(T option) {
        final String value = getOptions().get(option);

        // The null test keeps absent options valid; Boolean.valueOf(null) yields false.
        if ("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value) || null == value) {
            return Boolean.valueOf(value);
        } else {
            throw new IllegalArgumentException("The requested option is not a boolean: " + value);
        }
    }

    /**
     * Subclasses supply the backing map, which also decides whether put accepts a key or value.
     */
    protected abstract Map<T, String> getOptions();
}
