package com.melbevan.utils.cmdline;

import java.io.File;

/**
 * Executes commands from the command line.
 */
public interface CommandLineExecutor
{
    /**
     * Executes the command at the given {@code baseDir} with the given {@code commandArgStrings} specifying the
     * command to execute followed by any arguments.
     * 
     * @param baseDir directory where the command is executed
     * @param commandArgStrings strings that specify the command to execute followed by any arguments
     * @return all output generated from the command execution
     */
    public String execute(File baseDir, String... commandArgStrings);
}
