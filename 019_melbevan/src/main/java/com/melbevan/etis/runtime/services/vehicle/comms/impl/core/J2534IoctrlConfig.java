/*
 * Wraps one J2534 configuration parameter as a ComParameter read and written through the VCI
 * channel's ioControl. The Builder takes a name, ConfigParameter and scope, and seeds hard minimum
 * and maximum limits from the ConfigParameter. It accepts an optional default, a narrower accepted
 * range and a list of out-of-range values that are still allowed, checking each against those
 * limits. build fills in anything not given, and buildAndPut stores the result by name, which is
 * how ComParameters fills its static table. validateValue enforces the range-or-exception rule,
 * and setValue applies it before each SET_CONFIG write.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.core;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;
import com.melbevan.etis.runtime.vci.j2534.api.ConfigItem;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.ConfigParameter;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.InputOutputControl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class J2534IoctrlConfig implements ComParameter {

	private static final Logger LOG = LoggerFactory.getLogger(ComParameters.class);

	private final String parameterName;
    private final ConfigParameter j2534ConfigParameter;
    private final ComParameterScope comParameterScope;
    private final Long defaultValue;
    /**
     * minimum and maximum are the ConfigParameter's limits; rangeMinmum and rangeMaximum are the
     * narrower window that values are actually checked against.
     */
    private final Long minimum;
    private final Long maximum;
    private final Long rangeMinmum;
    private final Long rangeMaximum;
    /**
     * Values accepted even when they fall outside the range window.
     */
    private final List<Long> rangeExceptions;

    public static class Builder {
        private String parameterName;
        private ConfigParameter j2534ConfigParameter;
        private ComParameterScope comParameterScope;

        private Long rangeMinmum;
        private Long rangeMaximum;
        private Long minimum;
        private Long maximum;
        private Long defaultValue;
        private List<Long> rangeExceptions;

        /**
         * The config parameter is stored before minimum and maximum are read from it, so a null
         * configParameter throws NullPointerException here.
         */
        public Builder(String parameterName, ConfigParameter configParameter,
                ComParameterScope comParameterScope) {
            this.j2534ConfigParameter = configParameter;
            this.comParameterScope = comParameterScope;
            this.parameterName = parameterName;
            this.minimum = (long) j2534ConfigParameter.getMinValue();
            this.maximum = (long) j2534ConfigParameter.getMaxValue();
        }

        public Builder defaultValue(Long defaultValue) {
            this.defaultValue = defaultValue;
            return this;
        }

        /**
         * Each bound is checked against the hard limits from the constructor, maximum first, so an
         * oversized maximum is reported even when the minimum is also bad.
         */
        public Builder range(Long rangeMinimum, Long rangeMaximum) throws
        		DiagnosticServerException {
            if (rangeMaximum <= this.maximum) {
                this.rangeMaximum = rangeMaximum;
            } else {
                throw new DiagnosticServerException("Value for rangeMaximum is out of bounds" +
                					rangeMaximum);
            }
            if (rangeMinimum >= this.minimum) {
                this.rangeMinmum = rangeMinimum;
            } else {
                throw new DiagnosticServerException("Value for rangeMinimum is out of bounds" +
                					rangeMinimum);
            }
            return this;
        }

        public Builder rangeExceptions(Long[] rangeExceptions) throws DiagnosticServerException {
            // The array is cloned before wrapping, so later edits to the caller's array do not
            // change this list. The list is fixed-size. A null entry throws NullPointerException
            // when unboxed in the check below.
            this.rangeExceptions = Arrays.asList(rangeExceptions.clone());

            for (Long entry : this.rangeExceptions) {
                if (entry < this.minimum | entry > this.maximum) {
                    throw new DiagnosticServerException("rangeExceptions value out of bounds" +
                    				entry);

                }
            }
            return this;
        }

        /**
         * Missing range bounds fall back to the hard limits, missing exceptions to an empty list,
         * and a missing default to the parameter's own default. The default must then lie in the
         * range or be an exception. For CP_StMinOverride, default 0xFFFF lies outside 0..0xFF but
         * is listed as an exception, so build succeeds.
         */
        public J2534IoctrlConfig build() throws DiagnosticServerException {
            if (this.rangeMaximum == null) {
                this.rangeMaximum = this.maximum;
            }
            if (this.rangeMinmum == null) {
                this.rangeMinmum = this.minimum;
            }
            if (this.rangeExceptions == null) {
                this.rangeExceptions = new ArrayList<Long>();
            }
            if (this.defaultValue == null) {
                this.defaultValue = (long) j2534ConfigParameter.getDefaultValue();
            }
            if (this.defaultValue != null) {
                if (!((this.defaultValue <= this.rangeMaximum
                        & this.defaultValue >= this.rangeMinmum) | this.rangeExceptions
                        .contains(this.defaultValue))) {
                    throw new DiagnosticServerException("defaultValue out of bounds" +
                    					defaultValue);
                }
            }
            return new J2534IoctrlConfig(this);
        }

        /**
         * Stores the object under its parameter name, replacing any earlier entry with the same
         * name.
         */
        public void buildAndPut(Map<String, ComParameter> map)
                throws DiagnosticServerException {
            J2534IoctrlConfig jioc = this.build();
            map.put(jioc.getName(), jioc);
        }
    }

    /**
     * Repeats the builder's fallbacks, so an object made directly from a Builder that never went
     * through build() still has every field set. The default is not checked on this path.
     */
    public J2534IoctrlConfig(Builder builder) {
        this.parameterName = builder.parameterName;
        this.j2534ConfigParameter = builder.j2534ConfigParameter;
        this.comParameterScope = builder.comParameterScope;

        if (builder.defaultValue != null) {
            this.defaultValue = builder.defaultValue;
        } else {
            this.defaultValue = (long) j2534ConfigParameter.getDefaultValue();
        }

        if (builder.maximum != null) {
            this.maximum = builder.maximum;
        } else {
            this.maximum = (long) j2534ConfigParameter.getMaxValue();
        }

        if (builder.minimum != null) {
            this.minimum = builder.minimum;
        } else {
            this.minimum = (long) j2534ConfigParameter.getMinValue();
        }

        if (builder.rangeMaximum != null) {
            this.rangeMaximum = builder.rangeMaximum;
        } else {
            this.rangeMaximum = this.maximum;
        }
        if (builder.rangeMinmum != null) {
            this.rangeMinmum = builder.rangeMinmum;
        } else {
            this.rangeMinmum = this.minimum;
        }
        if (builder.rangeExceptions != null) {
            this.rangeExceptions = builder.rangeExceptions;
        } else {
            this.rangeExceptions = new ArrayList<Long>();
        }

    }

    @Override
    public String getName() {
        return this.parameterName;
    }

    @Override
    public ComParameterScope getScope() {
        return this.comParameterScope;
    }

    public Object getIoctrl() {
        return this.j2534ConfigParameter;
    }

    /**
     * Returns the stored default without touching the channel, so ComParameters can collect
     * defaults before any value is read from the unit.
     */
    @Override
    public Object getDefault(ServiceFactory sf) throws DiagnosticServerException {
        return this.defaultValue;
    }

    @Override
    public Object getValue(ServiceFactory sf)
            throws DiagnosticServerException,
            VciDeviceException {

        // A single item with a placeholder value of 0 is sent. The result is then read from that
        // same item after the call, which relies on ioControl updating it in place.
        ConfigItem[] cfgItems = new ConfigItem[1];
        ConfigItem current = new ConfigItem(this.j2534ConfigParameter, 0L);
        cfgItems[0] = current;

        if (LOG.isDebugEnabled()) {
            LOG.debug("J2534IoctrlConfig get value parameter name : " + this.parameterName);
            LOG.debug("J2534IoctrlConfig get value j2534 name : " + this.j2534ConfigParameter
                            .toString());
        }

        sf.getVciChannel().ioControl(InputOutputControl.GET_CONFIG, cfgItems);

        if (LOG.isDebugEnabled()) {
            LOG.debug("J2534IoctrlConfig get value : " + cfgItems[0].getValue());
        }

        return cfgItems[0].getValue();
    }

    @Override
    public void setValue(ServiceFactory sf, Object value)
        throws DiagnosticServerException
            , VciDeviceException {

        // Validation comes first, so an out-of-range or non-Long value never reaches the channel.
        // That also makes the Long cast below succeed.
        validateValue(value);

        ConfigItem[] cfgItems = new ConfigItem[1];
        ConfigItem current = new ConfigItem(this.j2534ConfigParameter, (Long) value);
        cfgItems[0] = current;

        if (LOG.isDebugEnabled()) {
            LOG.debug("J2534IoctrlConfig set value parameter name : " + this.parameterName);
            LOG.debug("J2534IoctrlConfig set value j2534 name : " + this.j2534ConfigParameter
                .toString());
            LOG.debug("J2534IoctrlConfig set value j2534 value to set : " + cfgItems[0].getValue());
        }

        sf.getVciChannel().ioControl(InputOutputControl.SET_CONFIG, cfgItems);

        if (LOG.isDebugEnabled()) {
            LOG.debug("J2534IoctrlConfig set value j2534 value set successful");
        }
    }

    /**
     * Only Long values are accepted. With range 0..0xFF and exception 0xFFFF, 0x80 and 0xFFFF pass
     * but 0x100 fails, and an Integer 5 fails with a type error. A null value falls to the type
     * branch, where value.getClass() throws NullPointerException.
     */
    @Override
    public void validateValue(Object value) throws DiagnosticServerException {
        if (value instanceof Long) {
            Long entry = (Long) value;
            // The non-short-circuit & and | give the same result as && and || here; all operands
            // are simply evaluated.
            if (!((entry >= this.rangeMinmum & entry <= this.rangeMaximum) | this
                    .rangeExceptions.contains(entry))) {
                if (LOG.isTraceEnabled()) {
                    LOG.trace("J2534IoctrlConfig validate parameter name : " + this.parameterName);
                    LOG.trace("J2534IoctrlConfig validate parameter out of range : " + value);
                    LOG.trace(
                            "J2534IoctrlConfig validate parameter range minumum : " + this.rangeMinmum);
                    LOG.trace(
                            "J2534IoctrlConfig validate parameter range maximum : " + this.rangeMaximum);

                    // At trace level the full rejection context is logged: the name, the value,
                    // both bounds and each allowed exception.
                    if (!this.rangeExceptions.isEmpty()) {
                        LOG.trace("J2534IoctrlConfig validate parameter exceptions");
                        for (Long rangeException : this.rangeExceptions) {
                            LOG.trace("J2534IoctrlConfig validate parameter exception : "
                                            + rangeException.toString());
                        }
                    }
                }
                throw new DiagnosticServerException("Invalid pamrameter value : " + value);
            } else {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("J2534IoctrlConfig validated parameter " + value);
                }
            }
        } else {
            if (LOG.isTraceEnabled()) {
                LOG.trace("J2534IoctrlConfig validate parameter name : " + this.parameterName);
                LOG.trace(
                    "J2534IoctrlConfig validate : invalid parameter type " + value.getClass());
                LOG.trace("J2534IoctrlConfig validate : expected Long");
            }
            throw new
                    DiagnosticServerException("Invalid data type " + value.getClass());
        }
    }

}
