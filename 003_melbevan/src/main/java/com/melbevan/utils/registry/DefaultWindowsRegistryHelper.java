/*
 * Reads a Windows registry value by running reg query for the key and value name through the
 * injected CommandLineExecutor. It then returns the text after the first occurrence of the
 * expected value type name in the output. Executor failures and a missing type name both surface
 * as WindowsRegistryHelperException.
 */
package com.melbevan.utils.registry;

import com.melbevan.utils.cmdline.CommandLineExecutor;
import com.melbevan.utils.cmdline.CommandLineExecutorException;

import java.io.File;

/**
 * Default implementation of {@link WindowsRegistryHelper}. This class executes registry queries on the
 * appropriate registry key.
 */
public class DefaultWindowsRegistryHelper implements WindowsRegistryHelper {

    private final CommandLineExecutor cmdLineExecutor;

    public DefaultWindowsRegistryHelper(CommandLineExecutor cmdLineExecutor) {
        this.cmdLineExecutor = cmdLineExecutor;
    }

    @Override
    public String getStringValue(String key, String value) throws WindowsRegistryHelperException {
        return getStringValue(key, value, ValueType.REG_SZ);
    }

    @Override
    public String getStringValue(String key, String value, ValueType type) throws WindowsRegistryHelperException {
        String result = getQueryResult(key, value);

        int index = result.indexOf(type.name());

        if (index == -1) {
            throw new WindowsRegistryHelperException(
                String.format("Failed to find value type in query result - type: %s, result: %s", type, result));
        }

        // For output containing "Path    REG_SZ    abc" and type REG_SZ, the trimmed text after
        // REG_SZ is "abc"; any text on later lines is kept too.
        return result.substring(index + type.name().length()).trim();
    }

    private String getQueryResult(String key, String value) throws WindowsRegistryHelperException {
        try {
            // The key is wrapped in quotes so a key with spaces stays one argument; the value name
            // is passed unquoted.
            return cmdLineExecutor.execute(new File("reg"), // query command is not a built-in shell command
                                           "query",
                                           String.format("\"%s\"", key),
                                           "/v",
                                           value);
        } catch (CommandLineExecutorException e) {
            throw new WindowsRegistryHelperException("Failed to get registry query result", e);
        }
    }
}
