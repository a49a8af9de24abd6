/*
 * Parse result joining the header, a version string, the block data and the detected parser type.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.parser;

public interface ParsedData {

    public Header header();

    public String version();

    public Data getData();

    public ParserType getType();

}
