/*
 * Pairs the HexHeader and HexData produced by HexParser and reports the HEX parser type; version()
 * returns an empty string.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.parser.hex;

import com.melbevan.etis.runtime.services.vehicle.comms.parser.ParsedData;
import com.melbevan.etis.runtime.services.vehicle.comms.parser.ParserType;

public class HexParsedData implements ParsedData{

    private HexHeader ph;
    private HexData pd;

    private ParserType type = ParserType.HEX;

    HexParsedData(HexHeader h, HexData d){
        ph = h;
        pd = d;
    }

    @Override
    public String version() {
        return new String();
    }

    @Override
    public HexHeader header() {
        return ph;
    }

    @Override
    public HexData getData() {
        return pd;
    }

    @Override
    public ParserType getType() {
        return type;
    }

}
