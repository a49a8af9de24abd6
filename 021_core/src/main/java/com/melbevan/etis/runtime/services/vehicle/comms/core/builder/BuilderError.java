package com.melbevan.etis.runtime.services.vehicle.comms.core.builder;

/**
 * One problem found by a builder's checkState: the property concerned and what is wrong with it.
 */
public class BuilderError
{
    private final String property;
    private final String problem;

    public BuilderError(String property, String problem) {
        this.property = property;
        this.problem = problem;
    }

    public String getProperty() {
        return property;
    }

    public String getProblem() {
        return problem;
    }

    @Override
    public String toString() {
        // Reads as "property: problem"; a null part prints as "null".
        return property + ": " + problem;
    }
}
