/*
 * Wraps one query as a command: executed against a CompiledApplicationService, it returns that
 * service's compiled application module as an Integer, and declares only RuntimeException as its
 * failure type.
 */
package com.melbevan.etis.runtime.apps.otx.command;

import com.melbevan.etis.runtime.apps.otx.CompiledApplicationService;
import com.melbevan.otx.command.AbstractCommand;

public class GetCompiledApplicationModule extends AbstractCommand<CompiledApplicationService, java.lang.Integer, RuntimeException> {

    /** {@inheritDoc} */
    @Override
    public Integer execute(final CompiledApplicationService receiver) {
        return receiver.getCompiledApplicationModule();
    }
}
