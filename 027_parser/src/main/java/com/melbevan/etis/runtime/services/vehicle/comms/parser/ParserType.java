/*
 * Names the three input formats; BlockParser sniffs for them in the listed order.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.parser;

public enum ParserType {

    VBF,
    HEX,
    FIAT

}
