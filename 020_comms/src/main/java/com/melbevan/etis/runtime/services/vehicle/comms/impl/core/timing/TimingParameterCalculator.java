/*
 * Resolves one timing parameter by walking a singly linked chain of calculators, each reading a
 * string from one source, parsing it with the chain's shared parser and keeping the largest value
 * found. Chains are built bottom up: a withDefault root comes first, then each in* or
 * usingAlgorithm call wraps the current calculator as the predecessor of a new one, so the last
 * source added is the head and is read first. getValue is called on the head with no value and no
 * group. Until a value appears it steps to each predecessor in turn; after that it skips
 * predecessors whose group priority is below the current calculator's.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.core.timing;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.vehicle.comms.core.Time;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * T is fixed by the withDefault overload chosen, and every calculator in one chain shares the
 * root's parser, so all sources are parsed and compared as the same type.
 */
public abstract class TimingParameterCalculator<T> {
    private static final Logger LOG = LoggerFactory.getLogger(TimingParameterCalculator.class);

    /**
     * Next source to consult, toward the default root; null only on the root built by withDefault.
     */
    private final TimingParameterCalculator<T> predecessor;
    private final Parser<T> parser;
    /**
     * This group's priority decides whether this calculator's value may replace the running
     * maximum, and which predecessors are skipped once a value is held.
     */
    protected final SourceGroup calculatorSourceGroup;

    // Stateless parsers for reuse
    static Parser<Integer> INT_PARSER = new Parser<Integer>() {

        @Override public Integer parse(String string) {
            return TimingDataUtils.convertStringToInt(string);
        }

        // Only reached with both values non-null, because getValue takes an earlier branch
        // whenever maxFound is null, so the unboxing here never meets a null.
        @Override public boolean isAGreaterThanB(Integer a, Integer b) {
            return a > b;
        }
    };

    static Parser<Time> TIME_PARSER = new Parser<Time>() {

        @Override public Time parse(String string) {
            return TimingDataUtils.convertStringToTime(string);
        }

        @Override public boolean isAGreaterThanB(Time a, Time b) {
            return a.isMoreThan(b);
        }
    };

    static Parser<Boolean> BOOL_PARSER = new Parser<Boolean>() {

        @Override public Boolean parse(String string) {
            // Boolean.parseBoolean yields true only for "true" in any letter case; any other
            // non-empty text yields false rather than failing.
            return Boolean.parseBoolean(string);
        }

        @Override public boolean isAGreaterThanB(Boolean a, Boolean b) {
            // Returns true only when a is true and b is false, so true outranks false.
            return a.compareTo(b) > 0;
        }
    };

    static Parser<Long> LONG_PARSER = new Parser<Long>() {

        @Override public Long parse(String string) {
            // Long.parseLong throws NumberFormatException on text that is not a whole number, and
            // getValue does not catch it, so one malformed source value ends the whole lookup with
            // that exception.
            return Long.parseLong(string);
        }

        @Override public boolean isAGreaterThanB(Long a, Long b) {
            return a > b;
        }
    };

    static Parser<Float> FLOAT_PARSER = new Parser<Float>() {

        @Override public Float parse(String string) {
            // Float.parseFloat throws NumberFormatException on non-numeric text, which propagates
            // out of getValue just as for the long parser.
            return Float.parseFloat(string);
        }

        @Override public boolean isAGreaterThanB(Float a, Float b) {
            return a > b;
        }
    };

    /**
     * Defines how data is parsed from its string form and how two values are compared.
     *
     * @param <T> the type of data being processed
     */
    interface Parser<T> {

        /**
         * Called only with a non-empty string; a null return is treated as if the source held
         * nothing.
         */
        T parse(String string);

        /**
         * getValue replaces its stored maximum only when this returns true, so an equal value
         * keeps the earlier source and its group.
         */
        boolean isAGreaterThanB(T a, T b);
    }

    /**
     * Private, so chains are made only through withDefault and the builder methods, which pass the
     * current calculator as predecessor and reuse its parser.
     */
    private TimingParameterCalculator(TimingParameterCalculator<T> predecessor, Parser<T> parser, SourceGroup sourceGroup) {
        this.predecessor = predecessor;
        this.parser = parser;
        this.calculatorSourceGroup = sourceGroup;
    }

    /**
     * Example for a long chain of Java system properties, algorithm, ODX-Lite local, ODX-Lite
     * global and default: with the first two empty, local giving "50" and global "80", the empty
     * sources pass straight down, local stores 50 with STANDARD, global's 80 beats it in the same
     * group, and 80 is returned if the root's group is below STANDARD; otherwise the skip loop
     * reaches the root and its default is returned instead.
     */
    public T getValue(TimingParameter parameter, ServiceFactory serviceFactory, Service mdxService, OdxService odxService,
                      T maxFound, SourceGroup maxPriorityGroupFound) {
        T result = null;

        String stringForm = extractValueFrom(parameter, serviceFactory, mdxService, odxService);

        // Null and empty strings both count as no value, so the parser never sees empty text.
        if (stringForm != null && stringForm.length() > 0) {
            result = this.parser.parse(stringForm);
        } else if (LOG.isDebugEnabled()) {
            LOG.debug("Nothing to parse for " + parameter);
        }

        // While nothing has been found, each predecessor is tried in turn regardless of priority,
        // and its answer is returned unchanged.
        if (result == null && maxFound == null) {
            if (this.predecessor != null) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Result null trying next source ");
                }
                maxFound = predecessor.getValue(parameter, serviceFactory, mdxService, odxService, maxFound, maxPriorityGroupFound);
            }
        } else {
            // The first value found sets both the maximum and its group, whatever this
            // calculator's priority.
            if (result != null && maxFound == null) {
                // succeeded in obtaining value call this the max
                maxFound = result;
                maxPriorityGroupFound = this.calculatorSourceGroup;
                if (LOG.isDebugEnabled()) {
                    LOG.debug("maxFound is null setting to parsed result : " + result);
                    LOG.debug("maxPriorityGroup set to : " + maxPriorityGroupFound);
                }

            } else if (result != null && this.calculatorSourceGroup.getPriority() >= maxPriorityGroupFound.getPriority() &&
                       parser.isAGreaterThanB(result, maxFound)) {
                // greater than max, save the result as the new max
                maxPriorityGroupFound = this.calculatorSourceGroup;
                if (LOG.isDebugEnabled()) {
                    LOG.debug("maxFound : {}, is less than result : {}, setting maxFound to result : ", maxFound, result);
                    LOG.debug("maxPriorityGroup : " + maxPriorityGroupFound);
                }
                // A later value replaces the maximum only if it is strictly greater and its
                // group's priority is at least the stored group's; the group is recorded before
                // the value is overwritten.
                maxFound = result;
            }

            // The raw type lets the walk step through predecessors without generic casts; the
            // result is cast back to T, unchecked, further down.
            TimingParameterCalculator next = this.predecessor;
            if (LOG.isDebugEnabled() && next != null) {
                LOG.debug("Next Calculator source group : " + next.getCalculatorSourceGroup());
            }

            /* Skip predecessors whose priority is lower than the current one */
            while (next != null && next.getCalculatorSourceGroup().getPriority() < this.calculatorSourceGroup.getPriority()) {
                // Lower-priority predecessors are never read once a value is held, and the walk
                // ends here if none of equal or higher priority remain.
                next = next.getPredecessor();
                if (LOG.isDebugEnabled() && next != null) {
                    LOG.debug("Next Calculator source group : " + next.getCalculatorSourceGroup());
                }
            }

            if (next != null) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Found calculator with SourceGroup {} and Priority {}, current priority {}  : ",
                              next.getCalculatorSourceGroup(),
                              next.getCalculatorSourceGroup().getPriority(),
                              this.calculatorSourceGroup.getPriority());
                }
                // The rest of the chain decides the final value; with no eligible predecessor the
                // current maximum is returned as is.
                maxFound = (T) next.getValue(parameter, serviceFactory, mdxService, odxService, maxFound, maxPriorityGroupFound);
            }
        }
        return maxFound;
    }

    /**
     * Each source overrides this to fetch its raw text for the parameter; a null or empty return
     * means the source has no value.
     */
    protected abstract String extractValueFrom(TimingParameter parameter, ServiceFactory serviceFactory, Service mdxService,
                                               OdxService odxService);

    /**
     * The overload chosen by the default's type fixes the parser that every calculator added after
     * it inherits.
     */
    public static TimingParameterCalculator<Boolean> withDefault(boolean defaultValue) {
        return withDefault(defaultValue, BOOL_PARSER);
    }

    public static TimingParameterCalculator<Time> withDefault(Time defaultValue) {
        return withDefault(defaultValue, TIME_PARSER);
    }

    public static TimingParameterCalculator<Integer> withDefault(int defaultValue) {
        return withDefault(defaultValue, INT_PARSER);
    }

    public static TimingParameterCalculator<Long> withDefault(long defaultValue) {
        return withDefault(defaultValue, LONG_PARSER);
    }

    public static TimingParameterCalculator<Float> withDefault(float defaultValue) {
        return withDefault(defaultValue, FLOAT_PARSER);
    }

    /**
     * The root has no predecessor and belongs to DEFAULT; its parser is stored only so that
     * calculators built on top of it can reuse it.
     */
    private static <T> TimingParameterCalculator<T> withDefault(T defaultValue, Parser<T> parser) {
        return new TimingParameterCalculator<T>(null, parser, SourceGroup.DEFAULT) {
            // Overridden so the root returns its default whatever maxFound is passed in and never
            // calls extractValueFrom; a value found higher up survives only if the skip loop does
            // not reach this root.
            @Override
            public T getValue(TimingParameter parameter, ServiceFactory serviceFactory, Service mdxService, OdxService odxService,
                              T maxFound, SourceGroup maxPriorityGroupFound) {
                return defaultValue;
            }

            @Override
            public String extractValueFrom(TimingParameter parameter, ServiceFactory serviceFactory, Service mdxService,
                                           OdxService odxService) {
                return null;
            }
        };
    }

    /**
     * Wraps in this order, so getValue reads Java system properties first, then the algorithm,
     * ODX-Lite local and ODX-Lite global properties, then whatever this calculator already chained
     * to.
     */
    public TimingParameterCalculator<T> inStandardGlobalLocations() {
        return inODXLiteGlobalProperties()
            .inODXLiteLocalProperties()
            .usingAlgorithm()
            .inJavaSystemProperties();
    }

    public TimingParameterCalculator<T> inJavaSystemProperties() {
        // Among the source builders, the only one placed in the OVERRIDE group.
        return new TimingParameterCalculator<T>(this, this.parser, SourceGroup.OVERRIDE) {
            @Override
            public String extractValueFrom(TimingParameter parameter, ServiceFactory serviceFactory, Service mdxService,
                                           OdxService odxService) {
                String valueString = TimingDataUtils.getSystemProperties(parameter);
                if (LOG.isTraceEnabled()) {
                    LOG.trace("obtainTimingValue(\"" + parameter + "\" = \"" + valueString + "\") - found in Java system properties.");
                }
                return valueString;
            }
        };
    }

    public TimingParameterCalculator<T> usingAlgorithm() {
        // Placed in STANDARD, so once it yields a value the STANDARD sources below it are still
        // read and compete by size.
        return new TimingParameterCalculator<T>(this, this.parser, SourceGroup.STANDARD) {
            @Override
            public String extractValueFrom(TimingParameter parameter, ServiceFactory serviceFactory, Service mdxService,
                                           OdxService odxService) {
                String valueString = TimingDataUtils.getAlgorithm(parameter);
                if (LOG.isTraceEnabled()) {
                    LOG.trace("obtainTimingValue(\"" + parameter + "\" = \"" + valueString + "\") - calculated using algorithm.");
                }
                return valueString;
            }
        };
    }

    public TimingParameterCalculator<T> inODXLiteLocalProperties() {
        return new TimingParameterCalculator<T>(this, this.parser, SourceGroup.STANDARD) {
            @Override
            public String extractValueFrom(TimingParameter parameter, ServiceFactory serviceFactory, Service mdxService,
                                           OdxService odxService) {
                // Reads from the ODX service passed to getValue, unlike the system-property and
                // algorithm sources, which use only the parameter.
                String valueString = TimingDataUtils.getOdxLiteServProp(parameter, odxService);
                if (LOG.isTraceEnabled()) {
                    LOG.trace("obtainTimingValue(\"" + parameter + "\" = \"" + valueString + "\") - found in ODX-Lite local properties.");
                }
                return valueString;
            }
        };
    }

    public TimingParameterCalculator<T> inODXLiteGlobalProperties() {
        return new TimingParameterCalculator<T>(this, this.parser, SourceGroup.STANDARD) {
            @Override
            public String extractValueFrom(TimingParameter parameter, ServiceFactory serviceFactory, Service mdxService,
                                           OdxService odxService) {
                String valueString = TimingDataUtils.getOdxLiteGlobProp(parameter, odxService);
                if (LOG.isTraceEnabled()) {
                    LOG.trace("obtainTimingValue(\"" + parameter + "\" = \"" + valueString + "\") - found in ODX-Lite global properties.");
                }
                return valueString;
            }
        };
    }

    public TimingParameterCalculator<T> inCurrentSession() {
        return new TimingParameterCalculator<T>(this, this.parser, SourceGroup.STANDARD) {
            @Override
            public String extractValueFrom(TimingParameter parameter, ServiceFactory serviceFactory, Service mdxService,
                                           OdxService odxService) {
                // Looks the value up through the service factory rather than the ODX service.
                String valueString = TimingDataUtils.getSessionProperties(parameter, serviceFactory);
                if (LOG.isTraceEnabled()) {
                    LOG.trace("obtainTimingValue(\"" + parameter + "\" = \"" + valueString + "\") - found in session properties.");
                }
                return valueString;
            }
        };
    }

    public TimingParameterCalculator<T> inMdx() {
        return new TimingParameterCalculator<T>(this, this.parser, SourceGroup.STANDARD) {
            @Override
            public String extractValueFrom(TimingParameter parameter, ServiceFactory serviceFactory, Service mdxService,
                                           OdxService odxService) {
                // Needs both the service factory and the MDX service passed to getValue.
                String valueString = TimingDataUtils.getMdx(parameter, serviceFactory, mdxService);
                if (LOG.isTraceEnabled()) {
                    LOG.trace("obtainTimingValue(\"" + parameter + "\" = \"" + valueString + "\") - calculated from values in MDX.");
                }
                return valueString;
            }
        };
    }

    /**
     * Used by the skip loop in getValue to step past lower-priority calculators.
     */
    public TimingParameterCalculator<T> getPredecessor() {
        return this.predecessor;
    }

    public SourceGroup getCalculatorSourceGroup() {
        return this.calculatorSourceGroup;
    }
}
