/*
 * Maps numeric header-format codes to named formats; lookup scans values() in declaration order
 * and returns the first constant with a matching code.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.parser.fiat;

public enum HeaderFormatDefinition {
	KLine_07223(1),
	BCan11_07274(2),
	KLine_07209(3),
	BCan29_07209_A(4),
	CCan29_07209_A(5),
	BCan29_07209_B(6),
	CCan29_07209_B(7),
    /**
     * CCan_07223 shares code 5 with CCan29_07209_A, so a lookup by 5 stops at CCan29_07209_A
     * first.
     */
    CCan_07223(5);

    private int typeCode;

    private HeaderFormatDefinition(int tp) {
        this.typeCode = tp;
    }

    public int code() { return typeCode; }

    public static HeaderFormatDefinition getHeaderFormatDefinitionByCode(int defCode) {
        for (HeaderFormatDefinition def : HeaderFormatDefinition.values()) {
            if (def.code() == defCode){
                return def;
            }
        }
        // Unknown codes, for example 0 or 9, give null rather than an exception.
        return null;
    }

}
