/*
 * Checked exception that carries the failing builder and its list of problems, exposed read-only.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.builder;

import java.util.Collections;
import java.util.List;

public class BuilderException extends Exception
{
    private final List<BuilderError> problems;
    private final Builder<?> source;

    public BuilderException(Builder<?> source, List<BuilderError> problems) {
        this.source = source;
        // unmodifiableList wraps rather than copies, so later changes to the passed-in list still
        // show through getProblems.
        this.problems = Collections.unmodifiableList(problems);
    }

    public Builder<?> getSource() {
        return source;
    }

    public List<BuilderError> getProblems() {
        return problems;
    }
}
