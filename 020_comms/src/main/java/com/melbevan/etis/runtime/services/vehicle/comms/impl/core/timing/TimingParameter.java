package com.melbevan.etis.runtime.services.vehicle.comms.impl.core.timing;

import static com.melbevan.etis.runtime.services.vehicle.comms.impl.core.timing.DefaultValues.*;
import static com.melbevan.etis.runtime.services.vehicle.comms.impl.core.timing.TimingParameterCalculator.withDefault;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.AbstractServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;

import java.util.HashMap;

/**
 * Defines the timing parameters and where their values are looked up.
 */
public enum TimingParameter {

    /**
     * Transaction retry max count.
     */
    TRANSACTION_RETRY_MAX_COUNT("transaction.retry.max.count", withDefault(TRANSACTION_RETRY_MAX_COUNT_DEFAULT).inStandardGlobalLocations()),

    /**
     * Transaction retry delay time.
     */
    TRANSACTION_RETRY_DELAY_TIME("transaction.retry.delay.time", withDefault(TRANSACTION_RETRY_DELAY_TIME_DEFAULT)
            .inStandardGlobalLocations()),

    /**
     * Transmit request timeout.
     */
    TRANSMIT_REQUEST_TIMEOUT("transmit.request.timeout", withDefault(TRANSMIT_REQUEST_TIMEOUT_DEFAULT).inStandardGlobalLocations()),

    /**
     * Transmit request transmitted max time.
     */
    TRANSMIT_REQUEST_TRANSMITTED_MAX_TIME("transmit.request.transmitted.max.time",
                                          withDefault(TRANSMIT_REQUEST_TRANSMITTED_MAX_TIME_DEFAULT).inStandardGlobalLocations()),

    /**
     * Transmit request min pace time.
     */
    TRANSMIT_REQUEST_MIN_PACE_TIME("transmit.request.min.pace.time", withDefault(TRANSMIT_REQUEST_MIN_PACE_TIME_DEFAULT)
            .inStandardGlobalLocations()),

    /**
     * Transmit request delta pc time.
     */
    TRANSMIT_REQUEST_DELTA_PC_TIME("transmit.request.delta.pc.time", withDefault(TRANSMIT_REQUEST_DELTA_PC_TIME_DEFAULT)
            .inStandardGlobalLocations()),

    /**
     * Mdx initial response multiplier.
     */
    MDX_INITIAL_RESPONSE_MULTIPLIER("mdx.initial.response.multiplier",
                                    withDefault(MDX_INITIAL_RESPONSE_MULTIPLIER_DEFAULT).inStandardGlobalLocations()),

    /**
     * Mdx initial response addition.
     */
    MDX_INITIAL_RESPONSE_ADDITION("mdx.initial.response.addition",
                                  withDefault(MDX_INITIAL_RESPONSE_ADDITION_DEFAULT).inStandardGlobalLocations()),

    /**
     * Mdx pending response multiplier.
     */
    MDX_PENDING_RESPONSE_MULTIPLIER("mdx.pending.response.multiplier",
                                    withDefault(MDX_PENDING_RESPONSE_MULTIPLIER_DEFAULT).inStandardGlobalLocations()),

    /**
     * Mdx pending response addition.
     */
    MDX_PENDING_RESPONSE_ADDITION("mdx.pending.response.addition",
                                  withDefault(MDX_PENDING_RESPONSE_ADDITION_DEFAULT).inStandardGlobalLocations()),

    /**
     * Mdx final response multiplier.
     */
    MDX_FINAL_RESPONSE_MULTIPLIER("mdx.final.response.multiplier",
                                  withDefault(MDX_FINAL_RESPONSE_MULTIPLIER_DEFAULT).inStandardGlobalLocations()),

    /**
     * Mdx final response addition.
     */
    MDX_FINAL_RESPONSE_ADDITION("mdx.final.response.addition",
                                withDefault(MDX_FINAL_RESPONSE_ADDITION_DEFAULT).inStandardGlobalLocations()),

    /**
     * Receive initial response max time.
     */
    RECEIVE_INITIAL_RESPONSE_MAX_TIME("receive.initial.response.max.time",
                                      withDefault(RECEIVE_INITIAL_RESPONSE_MAX_TIME_DEFAULT).inMdx().inCurrentSession()
                                          .inStandardGlobalLocations()),

    /**
     * Receive pending response max time.
     */
    RECEIVE_PENDING_RESPONSE_MAX_TIME("receive.pending.response.max.time",
                                      withDefault(RECEIVE_PENDING_RESPONSE_MAX_TIME_DEFAULT).inMdx().inCurrentSession()
                                          .inStandardGlobalLocations()),

    /**
     * Receive final response max time.
     */
    RECEIVE_FINAL_RESPONSE_MAX_TIME("receive.final.response.max.time",
                                    withDefault(RECEIVE_FINAL_RESPONSE_MAX_TIME_DEFAULT).inMdx().inCurrentSession()
                                        .inStandardGlobalLocations()),

    /**
     * Receive complete response max time.
     */
    RECEIVE_COMPLETE_RESPONSE_MAX_TIME("receive.complete.response.max.time",
                                       withDefault(RECEIVE_COMPLETE_RESPONSE_MAX_TIME_DEFAULT).inStandardGlobalLocations()),

    /**
     * Receive response delta pc time.
     */
    RECEIVE_RESPONSE_DELTA_PC_TIME("receive.response.delta.pc.time", withDefault(RECEIVE_RESPONSE_DELTA_PC_TIME_DEFAULT)
            .inStandardGlobalLocations()),

    /**
     * Unlike the entries above, this chain has no algorithm step. Lookup runs from the last source
     * added to the first: Java system properties, then ODX-Lite local, then ODX-Lite global, then
     * the default of true. The standard chains above follow the same rule and are queried as
     * system properties, algorithm, ODX-Lite local, ODX-Lite global, and then any session or MDX
     * source before the default.
     */
    MULTIPLE_RESPONSE_EXPECTED("transaction.multipleResponseExpected",
                               withDefault(true).inODXLiteGlobalProperties()
                                   .inODXLiteLocalProperties().inJavaSystemProperties()),

    /**
     * Same sources and order as the entry above, with a default of false. A property value other
     * than "true" (ignoring case) parses to false rather than failing.
     */
    SPR("spr", withDefault(false).
        inODXLiteGlobalProperties().
        inODXLiteLocalProperties().
        inJavaSystemProperties()),

    /**
     * Only a Java system property can override the default of 5000. The text must parse as a long,
     * or a NumberFormatException is thrown from the lookup.
     */
    MAX_ROUTINE_RUN_TIME("max.routine.run.time", withDefault(MAX_ROUTINE_RUN_TIME_DEFAULT)
        .inJavaSystemProperties()),

    /**
     * The property key differs from the constant name ("gateway.overhead" against "gateway
     * traversal"), so configuration must use the key string shown. Only a Java system property can
     * override the default of 25.
     */
    TRANSACTION_GATEWAY_TRAVERSAL_TIME("transaction.gateway.overhead.time", withDefault(TRANSACTION_GATEWAY_TRAVERSAL_TIME_DEFAULT)
            .inJavaSystemProperties()),

    /**
     * Transaction multiplier.
     */
    TRANSACTION_MULTIPLIER("transaction.multiplier", withDefault(TRANSACTION_MULTIPLIER_DEFAULT).inStandardGlobalLocations()),

    /**
     * Transaction addition.
     */
    TRANSACTION_ADDITION("transaction.addition", withDefault(TRANSACTION_ADDITION_DEFAULT).inStandardGlobalLocations()),

    /**
     * Transaction multiplier for gateway transactions.
     */
    TRANSACTION_GATEWAY_MULTIPLIER("transaction.gateway.multiplier", withDefault(TRANSACTION_GATEWAY_MULTIPLIER_DEFAULT).inStandardGlobalLocations()),

    /**
     * Transaction addition for gateway transactions.
     */
    TRANSACTION_GATEWAY_ADDITION("transaction.gateway.addition",
                                 withDefault(TRANSACTION_GATEWAY_ADDITION_DEFAULT).inStandardGlobalLocations()),

    /**
     * Minimum value for the initial response max time.
     */
    INITIAL_RESPONSE_MAX_TIME_MIN("initial.response.max.time.min",
                                  withDefault(INITIAL_RESPONSE_MAX_TIME_MIN_DEFAULT).inStandardGlobalLocations()),

    /**
     * Maximum value for the initial response max time.
     */
    INITIAL_RESPONSE_MAX_TIME_MAX("initial.response.max.time.max",
                                  withDefault(INITIAL_RESPONSE_MAX_TIME_MAX_DEFAULT).inStandardGlobalLocations()),

    /**
     * Minimum value for the pending response max time.
     */
    PENDING_RESPONSE_MAX_TIME_MIN("pending.response.max.time.min",
                                  withDefault(PENDING_RESPONSE_MAX_TIME_MIN_DEFAULT).inStandardGlobalLocations()),

    /**
     * Maximum value for the pending response max time.
     */
    PENDING_RESPONSE_MAX_TIME_MAX("pending.response.max.time.max",
                                  withDefault(PENDING_RESPONSE_MAX_TIME_MAX_DEFAULT).inStandardGlobalLocations()),

    /**
     * Minimum value for the final response max time.
     */
    FINAL_RESPONSE_MAX_TIME_MIN("final.response.max.time.min",
                                withDefault(FINAL_RESPONSE_MAX_TIME_MIN_DEFAULT).inStandardGlobalLocations()),

    /**
     * Maximum value for the final response max time.
     */
    FINAL_RESPONSE_MAX_TIME_MAX("final.response.max.time.max",
                                withDefault(FINAL_RESPONSE_MAX_TIME_MAX_DEFAULT).inStandardGlobalLocations());

    /**
     * Key used by every source in the chain, and the key of the reverse lookup map. It must be
     * unique across all constants.
     */
    private final String property;
    /**
     * The outermost link of a source chain; each builder call wraps the previous link, so the last
     * call made is the first source queried.
     */
    private final TimingParameterCalculator<?> calculator;

    // Maps all parameters by property name.
    private static HashMap<String, TimingParameter> PARAM_BY_PROPNAME = new HashMap<String, TimingParameter>();

    static {
        // Load the map of timing parameters by property name.
        for (TimingParameter param : TimingParameter.values()) {
            // A repeated property name makes class initialisation fail, so the enum becomes
            // unusable rather than silently mapping one name to two constants.
            if (PARAM_BY_PROPNAME.containsKey(param.property)) {
                throw new IllegalStateException("Duplicate key: " + param.property + " for " + param);
            }
            // The map is filled once, during class initialisation, and is not changed afterwards.
            PARAM_BY_PROPNAME.put(param.property, param);
        }
    }

    private TimingParameter(String property, TimingParameterCalculator<?> calculator) {
        this.property = property;
        this.calculator = calculator;
    }

    /**
     * Returns null for a name that no constant uses, including null.
     */
    public static TimingParameter forPropertyNamed(String name) {
        return PARAM_BY_PROPNAME.get(name);
    }

    /**
     * Gets the value from the configured chain of sources.
     *
     * @param serviceFactory the service factory
     * @param mdxService the mdx service
     * @param odxService the odx service
     *
     * @return the Object.
     */
    public Object getValueFrom(AbstractServiceFactory serviceFactory,
                               Service mdxService, OdxService odxService) {
        // The search starts with no value found and no priority group, so the first non-empty
        // source becomes the running maximum. The result's runtime type is the default's type:
        // Boolean, Integer, Long, Float or Time.
        return this.calculator.getValue(this, serviceFactory, mdxService, odxService, null, null);
    }

    /**
     * Returns the key under which sources look this parameter up.
     */
    public String getPropertyName() {
        return this.property;
    }
}
