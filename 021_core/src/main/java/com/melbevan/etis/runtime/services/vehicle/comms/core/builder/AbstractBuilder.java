/*
 * Base builder that validates before it creates: build runs checkState, throws BuilderException
 * listing any problems, and calls create only when the list is empty.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.builder;

import java.util.List;

public abstract class AbstractBuilder<T> implements Builder<T>
{
    public AbstractBuilder()
    {
        // Because reset runs in the superclass constructor, a subclass override runs before that
        // subclass's own field initializers.
        reset();
    }

    @Override
    public boolean isValid() {
        return checkState().size() == 0;
    }

    abstract protected T create();

    @Override
    public T build() throws BuilderException {
        List<BuilderError> problems = checkState();

        if(problems.size() > 0)
        {
            throw new BuilderException(this, problems);
        }

        return create();
    }
}
