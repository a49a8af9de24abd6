/*
 * Stand-in for the host platform's SDK: runs a command on the receiver service it names.
 */
package com.melbevan.otx.command.invoker;

import com.melbevan.otx.command.AbstractCommand;

public interface CommandInvoker {

    <T, E extends Exception> T invoke(AbstractCommand<?, T, E> command) throws E;
}
