/*
 * Maps country codes to java.util.TimeZone objects through one static table, which the class's
 * static initializer fills once and getTimeZone reads afterwards. Each entry pairs a key from
 * CountryCode.get with a zone from TimeZone.getTimeZone. The zone IDs come in three forms: region
 * IDs such as America/Denver, fixed-offset custom IDs such as GMT+04:00, and short IDs such as CET
 * or JST. A lookup finds an entry only when the caller's CountryCode is equal to a key built here.
 * Nothing writes to the table after class initialization.
 */
package com.melbevan.etis.beans;

import java.util.HashMap;
import java.util.TimeZone;

/**
 * All members are static and the class holds no per-instance state, so callers use getTimeZone
 * directly on the class.
 */
public class TimezonesUtils {

    /**
     * Keyed by whatever CountryCode.get returns for each string below, so hits depend on
     * CountryCode's equals and hashCode. A HashMap keeps one value per key: if two put calls below
     * produced equal keys, the later zone would replace the earlier one. The field is private and
     * written only in the static block, so its contents are fixed once the class is initialized.
     */
    private static final HashMap<CountryCode, TimeZone> COUNTRIES = new HashMap<>();


    /**
     * Returns the zone stored for countryCode, or null when no entry has an equal key; there is no
     * fallback zone, so callers must handle null. The result is the same TimeZone instance held in
     * the map. TimeZone is mutable through methods such as setRawOffset, so a caller that changes
     * it changes what every later lookup of that code returns.
     */
    public static TimeZone getTimeZone(CountryCode countryCode) {
        return COUNTRIES.get(countryCode);
    }

    static {

        // The JVM runs this block once, during class initialization and before the first
        // getTimeZone call can return. If any CountryCode.get call here throws, initialization
        // fails with ExceptionInInitializerError. TimeZone.getTimeZone does not throw on an ID it
        // cannot parse; it returns the GMT zone instead. Region IDs like America/Denver follow
        // their daylight-saving rules: this one gives -25,200,000 ms in winter and -21,600,000 ms
        // in summer.
        COUNTRIES.put(CountryCode.get("USA"), TimeZone.getTimeZone("America/Denver"));
        // Custom IDs of the form GMT plus or minus hh:mm are fixed offsets with no daylight
        // saving. GMT-01:00, for example, has a raw offset of -1 hour, that is -3,600,000 ms, all year round.
        COUNTRIES.put(CountryCode.get("DNK"), TimeZone.getTimeZone("CET"));
        // CET is a named zone with daylight saving: +3,600,000 ms in winter and +7,200,000 ms in
        // summer. All entries sharing this ID switch offset on the same dates.
        COUNTRIES.put(CountryCode.get("DEU"), TimeZone.getTimeZone("CET"));
        COUNTRIES.put(CountryCode.get("ESP"), TimeZone.getTimeZone("CET"));
        // EET follows the same pattern one hour further east: +2 hours in winter and +3 hours in
        // summer.
        COUNTRIES.put(CountryCode.get("FIN"), TimeZone.getTimeZone("EET"));
        COUNTRIES.put(CountryCode.get("FRA"), TimeZone.getTimeZone("CET"));
        COUNTRIES.put(CountryCode.get("NLD"), TimeZone.getTimeZone("CET"));
        COUNTRIES.put(CountryCode.get("NOR"), TimeZone.getTimeZone("CET"));
        // WET is offset 0 in winter and +1 hour in summer, unlike the plain GMT ID used further
        // down, which stays at 0 all year.
        COUNTRIES.put(CountryCode.get("PRT"), TimeZone.getTimeZone("WET"));
        // JST is a short ID that the JDK resolves through its own fixed alias table. The zone that
        // comes back depends on that table, not on the letters themselves.
        COUNTRIES.put(CountryCode.get("JPN"), TimeZone.getTimeZone("JST"));
        // A region ID carries its full daylight-saving history, so getOffset on this zone depends
        // on the date: 0 in winter and +3,600,000 ms in summer.
        COUNTRIES.put(CountryCode.get("GBR"), TimeZone.getTimeZone("Europe/London"));
        COUNTRIES.put(CountryCode.get("POL"), TimeZone.getTimeZone("CET"));
        COUNTRIES.put(CountryCode.get("CZE"), TimeZone.getTimeZone("CET"));
        COUNTRIES.put(CountryCode.get("HUN"), TimeZone.getTimeZone("CET"));
        COUNTRIES.put(CountryCode.get("ITA"), TimeZone.getTimeZone("CET"));
        COUNTRIES.put(CountryCode.get("SWE"), TimeZone.getTimeZone("CET"));
        COUNTRIES.put(CountryCode.get("GRC"), TimeZone.getTimeZone("EET"));
        COUNTRIES.put(CountryCode.get("TUR"), TimeZone.getTimeZone("EET"));

        // A custom ID may carry minutes. GMT+04:30 gives 4 × 3,600,000 + 30 × 60,000 = 16,200,000
        // ms, and getID on the result reports the normalized form GMT+04:30.
        COUNTRIES.put(CountryCode.get("AFG"), TimeZone.getTimeZone("GMT+04:30"));
        COUNTRIES.put(CountryCode.get("ALB"), TimeZone.getTimeZone("CET"));
        COUNTRIES.put(CountryCode.get("DZA"), TimeZone.getTimeZone("CET"));
        COUNTRIES.put(CountryCode.get("ASM"), TimeZone.getTimeZone("Pacific/Pago_Pago"));
        COUNTRIES.put(CountryCode.get("AND"), TimeZone.getTimeZone("CET"));
        COUNTRIES.put(CountryCode.get("AGO"), TimeZone.getTimeZone("WAT"));
        COUNTRIES.put(CountryCode.get("AIA"), TimeZone.getTimeZone("AST"));
        COUNTRIES.put(CountryCode.get("ATA"), TimeZone.getTimeZone("GMT+05:00"));
        // A region ID with more than one slash is still a single tz database name; the whole
        // string is matched as given.
        COUNTRIES.put(CountryCode.get("ARG"), TimeZone.getTimeZone("America/Argentina/Buenos_Aires"));
        COUNTRIES.put(CountryCode.get("ARM"), TimeZone.getTimeZone("GMT+04:00"));
        COUNTRIES.put(CountryCode.get("ABW"), TimeZone.getTimeZone("GMT-04:00"));
        // For this southern-hemisphere region ID the daylight period spans the turn of the year.
        // The offset is +11 hours in January and +10 hours in July, the reverse of the European
        // IDs above.
        COUNTRIES.put(CountryCode.get("AUS"), TimeZone.getTimeZone("Australia/Sydney"));
        COUNTRIES.put(CountryCode.get("AUT"), TimeZone.getTimeZone("CET"));
        COUNTRIES.put(CountryCode.get("AZE"), TimeZone.getTimeZone("GMT+04:00"));
        // EST is a short alias with a fixed offset of -05:00 and no daylight saving, unlike the
        // America/... region IDs.
        COUNTRIES.put(CountryCode.get("BHS"), TimeZone.getTimeZone("EST"));
        COUNTRIES.put(CountryCode.get("BHR"), TimeZone.getTimeZone("GMT+03:00"));
        COUNTRIES.put(CountryCode.get("BGD"), TimeZone.getTimeZone("BDT"));
        COUNTRIES.put(CountryCode.get("BRB"), TimeZone.getTimeZone("GMT-04:00"));
        COUNTRIES.put(CountryCode.get("BLR"), TimeZone.getTimeZone("FET"));
        COUNTRIES.put(CountryCode.get("BEL"), TimeZone.getTimeZone("CET"));
        COUNTRIES.put(CountryCode.get("BLZ"), TimeZone.getTimeZone("GMT-06:00"));
        COUNTRIES.put(CountryCode.get("BEN"), TimeZone.getTimeZone("WAT"));
        COUNTRIES.put(CountryCode.get("BMU"), TimeZone.getTimeZone("AST"));
        COUNTRIES.put(CountryCode.get("BTN"), TimeZone.getTimeZone("BTT"));
        COUNTRIES.put(CountryCode.get("BOL"), TimeZone.getTimeZone("GMT-04:00"));
        COUNTRIES.put(CountryCode.get("BIH"), TimeZone.getTimeZone("CET"));
        COUNTRIES.put(CountryCode.get("BWA"), TimeZone.getTimeZone("CAT"));
        // Negative custom offsets work the same way. GMT-03:00 gives -3 × 3,600,000 = -10,800,000
        // ms, and useDaylightTime on the result returns false.
        COUNTRIES.put(CountryCode.get("BRA"), TimeZone.getTimeZone("GMT-03:00"));
        COUNTRIES.put(CountryCode.get("BRN"), TimeZone.getTimeZone("GMT+08:00"));
        COUNTRIES.put(CountryCode.get("BGR"), TimeZone.getTimeZone("EET"));
        COUNTRIES.put(CountryCode.get("BFA"), TimeZone.getTimeZone("GMT"));
        COUNTRIES.put(CountryCode.get("BDI"), TimeZone.getTimeZone("CAT"));
        COUNTRIES.put(CountryCode.get("KHM"), TimeZone.getTimeZone("GMT+07:00"));
        COUNTRIES.put(CountryCode.get("CMR"), TimeZone.getTimeZone("WAT"));
        // The map holds one zone per key, so a code whose region spans several offsets gets only
        // the single ID written here. Every time computed for that code uses this one rule set.
        COUNTRIES.put(CountryCode.get("CAN"), TimeZone.getTimeZone("CST"));
        COUNTRIES.put(CountryCode.get("CPV"), TimeZone.getTimeZone("GMT-01:00"));
        COUNTRIES.put(CountryCode.get("CAF"), TimeZone.getTimeZone("WAT"));
        COUNTRIES.put(CountryCode.get("TCD"), TimeZone.getTimeZone("WAT"));
        COUNTRIES.put(CountryCode.get("CHL"), TimeZone.getTimeZone("GMT-04:00"));
        COUNTRIES.put(CountryCode.get("CHN"), TimeZone.getTimeZone("GMT+08:00"));
        COUNTRIES.put(CountryCode.get("COL"), TimeZone.getTimeZone("GMT-05:00"));
        COUNTRIES.put(CountryCode.get("COM"), TimeZone.getTimeZone("EAT"));
        COUNTRIES.put(CountryCode.get("COG"), TimeZone.getTimeZone("WAT"));
        COUNTRIES.put(CountryCode.get("CRI"), TimeZone.getTimeZone("GMT-06:00"));
        COUNTRIES.put(CountryCode.get("CIV"), TimeZone.getTimeZone("GMT"));
        COUNTRIES.put(CountryCode.get("HRV"), TimeZone.getTimeZone("CET"));
        COUNTRIES.put(CountryCode.get("CUB"), TimeZone.getTimeZone("GMT-05:00"));
        COUNTRIES.put(CountryCode.get("CYP"), TimeZone.getTimeZone("EET"));
        COUNTRIES.put(CountryCode.get("DJI"), TimeZone.getTimeZone("EAT"));
        COUNTRIES.put(CountryCode.get("DMA"), TimeZone.getTimeZone("GMT-04:00"));
        COUNTRIES.put(CountryCode.get("DOM"), TimeZone.getTimeZone("GMT-04:00"));
        COUNTRIES.put(CountryCode.get("ECU"), TimeZone.getTimeZone("GMT-05:00"));
        COUNTRIES.put(CountryCode.get("EGY"), TimeZone.getTimeZone("EET"));
        COUNTRIES.put(CountryCode.get("SLV"), TimeZone.getTimeZone("GMT-06:00"));
        COUNTRIES.put(CountryCode.get("GNQ"), TimeZone.getTimeZone("WAT"));
        COUNTRIES.put(CountryCode.get("ERI"), TimeZone.getTimeZone("EAT"));
        COUNTRIES.put(CountryCode.get("EST"), TimeZone.getTimeZone("EET"));
        COUNTRIES.put(CountryCode.get("ETH"), TimeZone.getTimeZone("EAT"));
        COUNTRIES.put(CountryCode.get("FJI"), TimeZone.getTimeZone("Pacific/Fiji"));
        COUNTRIES.put(CountryCode.get("GUF"), TimeZone.getTimeZone("GMT-03:00"));
        COUNTRIES.put(CountryCode.get("PYF"), TimeZone.getTimeZone("GMT-10:00"));
		COUNTRIES.put(CountryCode.get("ATF"), TimeZone.getTimeZone("GMT+05:00"));
		COUNTRIES.put(CountryCode.get("GAB"), TimeZone.getTimeZone("WAT"));
		// The plain ID GMT has offset zero and no daylight saving. It is also what getTimeZone
		// returns for an ID it cannot parse, so a zone whose getID is GMT does not show which ID
		// string produced it.
		COUNTRIES.put(CountryCode.get("GMB"), TimeZone.getTimeZone("GMT"));
		COUNTRIES.put(CountryCode.get("GEO"), TimeZone.getTimeZone("GMT+04:00"));
		COUNTRIES.put(CountryCode.get("GHA"), TimeZone.getTimeZone("GMT"));
		COUNTRIES.put(CountryCode.get("GLP"), TimeZone.getTimeZone("AST"));
		COUNTRIES.put(CountryCode.get("GTM"), TimeZone.getTimeZone("GMT-06:00"));
		COUNTRIES.put(CountryCode.get("GIN"), TimeZone.getTimeZone("GMT"));
		COUNTRIES.put(CountryCode.get("GNB"), TimeZone.getTimeZone("GMT"));
		COUNTRIES.put(CountryCode.get("GUY"), TimeZone.getTimeZone("GMT-04:00"));
		COUNTRIES.put(CountryCode.get("HTI"), TimeZone.getTimeZone("GMT-05:00"));
		COUNTRIES.put(CountryCode.get("HND"), TimeZone.getTimeZone("GMT-06:00"));
		COUNTRIES.put(CountryCode.get("HKG"), TimeZone.getTimeZone("HKT"));
		COUNTRIES.put(CountryCode.get("ISL"), TimeZone.getTimeZone("GMT"));
		COUNTRIES.put(CountryCode.get("IND"), TimeZone.getTimeZone("IST"));
		COUNTRIES.put(CountryCode.get("IDN"), TimeZone.getTimeZone("GMT+08:00"));
		COUNTRIES.put(CountryCode.get("IRN"), TimeZone.getTimeZone("IRST"));
		COUNTRIES.put(CountryCode.get("IRQ"), TimeZone.getTimeZone("GMT+03:00"));
		COUNTRIES.put(CountryCode.get("IRL"), TimeZone.getTimeZone("WET"));
		COUNTRIES.put(CountryCode.get("ISR"), TimeZone.getTimeZone("Asia/Jerusalem"));
		COUNTRIES.put(CountryCode.get("JAM"), TimeZone.getTimeZone("GMT-05:00"));
		COUNTRIES.put(CountryCode.get("JOR"), TimeZone.getTimeZone("GMT+02:00"));
		COUNTRIES.put(CountryCode.get("KAZ"), TimeZone.getTimeZone("GMT+05:00"));
		COUNTRIES.put(CountryCode.get("KEN"), TimeZone.getTimeZone("EAT"));
		// Offsets beyond +12 hours are accepted. GMT+13:00 is 46,800,000 ms, so 12:00 UTC reads as
		// 01:00 the next day in this zone.
		COUNTRIES.put(CountryCode.get("KIR"), TimeZone.getTimeZone("GMT+13:00"));
		COUNTRIES.put(CountryCode.get("PRK"), TimeZone.getTimeZone("GMT+09:00"));
		COUNTRIES.put(CountryCode.get("KOR"), TimeZone.getTimeZone("GMT+09:00"));
		COUNTRIES.put(CountryCode.get("KWT"), TimeZone.getTimeZone("GMT+03:00"));
		COUNTRIES.put(CountryCode.get("KGZ"), TimeZone.getTimeZone("GMT+06:00"));
		COUNTRIES.put(CountryCode.get("LAO"), TimeZone.getTimeZone("GMT+07:00"));
		COUNTRIES.put(CountryCode.get("LVA"), TimeZone.getTimeZone("EET"));
		COUNTRIES.put(CountryCode.get("LBN"), TimeZone.getTimeZone("EET"));
		COUNTRIES.put(CountryCode.get("LSO"), TimeZone.getTimeZone("EET"));
		COUNTRIES.put(CountryCode.get("LBR"), TimeZone.getTimeZone("GMT"));
		COUNTRIES.put(CountryCode.get("LBY"), TimeZone.getTimeZone("EET"));
		COUNTRIES.put(CountryCode.get("LIE"), TimeZone.getTimeZone("CET"));
		COUNTRIES.put(CountryCode.get("LTU"), TimeZone.getTimeZone("EET"));
		COUNTRIES.put(CountryCode.get("LUX"), TimeZone.getTimeZone("CET"));
		COUNTRIES.put(CountryCode.get("MKD"), TimeZone.getTimeZone("CET"));
		COUNTRIES.put(CountryCode.get("MDG"), TimeZone.getTimeZone("EAT"));
		COUNTRIES.put(CountryCode.get("MYS"), TimeZone.getTimeZone("GMT+08:00"));
		COUNTRIES.put(CountryCode.get("MLI"), TimeZone.getTimeZone("GMT"));
		COUNTRIES.put(CountryCode.get("MLT"), TimeZone.getTimeZone("CET"));
		COUNTRIES.put(CountryCode.get("MTQ"), TimeZone.getTimeZone("AST"));
		COUNTRIES.put(CountryCode.get("MRT"), TimeZone.getTimeZone("GMT"));
		COUNTRIES.put(CountryCode.get("MUS"), TimeZone.getTimeZone("GMT+04:00"));
		COUNTRIES.put(CountryCode.get("MYT"), TimeZone.getTimeZone("GMT+03:00"));
		COUNTRIES.put(CountryCode.get("MEX"), TimeZone.getTimeZone("GMT-06:00"));
		COUNTRIES.put(CountryCode.get("FSM"), TimeZone.getTimeZone("GMT+10:00"));
		COUNTRIES.put(CountryCode.get("MDA"), TimeZone.getTimeZone("EET"));
		COUNTRIES.put(CountryCode.get("MCO"), TimeZone.getTimeZone("CET"));
		COUNTRIES.put(CountryCode.get("MNG"), TimeZone.getTimeZone("GMT+08:00"));
		COUNTRIES.put(CountryCode.get("MSR"), TimeZone.getTimeZone("AST"));
		COUNTRIES.put(CountryCode.get("MAR"), TimeZone.getTimeZone("WET"));
		COUNTRIES.put(CountryCode.get("MOZ"), TimeZone.getTimeZone("CAT"));
		// Half-hour custom offsets resolve the same way: GMT+06:30 is 6 × 3,600,000 + 30 × 60,000
		// = 23,400,000 ms.
		COUNTRIES.put(CountryCode.get("MMR"), TimeZone.getTimeZone("GMT+06:30"));
		COUNTRIES.put(CountryCode.get("NAM"), TimeZone.getTimeZone("WAT"));
		// The minutes need not be a multiple of 30: GMT+05:45 is 5 × 3,600,000 + 45 × 60,000 =
		// 20,700,000 ms.
		COUNTRIES.put(CountryCode.get("NPL"), TimeZone.getTimeZone("GMT+05:45"));
		COUNTRIES.put(CountryCode.get("ANT"), TimeZone.getTimeZone("GMT-04:00"));
		COUNTRIES.put(CountryCode.get("NCL"), TimeZone.getTimeZone("GMT+11:00"));
		COUNTRIES.put(CountryCode.get("NZL"), TimeZone.getTimeZone("GMT+12:00"));
		COUNTRIES.put(CountryCode.get("NIC"), TimeZone.getTimeZone("GMT-06:00"));
		COUNTRIES.put(CountryCode.get("NER"), TimeZone.getTimeZone("WAT"));
		COUNTRIES.put(CountryCode.get("NGA"), TimeZone.getTimeZone("WAT"));
		// GMT-11:00 is -39,600,000 ms, so 12:00 UTC reads as 01:00 the same day here.
		COUNTRIES.put(CountryCode.get("NIU"), TimeZone.getTimeZone("GMT-11:00"));
		COUNTRIES.put(CountryCode.get("OMN"), TimeZone.getTimeZone("GMT+04:00"));
		COUNTRIES.put(CountryCode.get("PAK"), TimeZone.getTimeZone("Asia/Karachi"));
		COUNTRIES.put(CountryCode.get("PAN"), TimeZone.getTimeZone("GMT-05:00"));
		COUNTRIES.put(CountryCode.get("PNG"), TimeZone.getTimeZone("GMT+10:00"));
		COUNTRIES.put(CountryCode.get("PRY"), TimeZone.getTimeZone("GMT-04:00"));
		COUNTRIES.put(CountryCode.get("PER"), TimeZone.getTimeZone("PET"));
		COUNTRIES.put(CountryCode.get("PHL"), TimeZone.getTimeZone("PHT"));
		COUNTRIES.put(CountryCode.get("PRI"), TimeZone.getTimeZone("America/Puerto_Rico"));
		// The custom-ID syntax allows a one-digit hour, so GMT+3:00 parses and is normalized.
		// getID returns GMT+03:00, and the offset is the same 10,800,000 ms as the other GMT+03:00
		// entries.
		COUNTRIES.put(CountryCode.get("QAT"), TimeZone.getTimeZone("GMT+3:00"));
		COUNTRIES.put(CountryCode.get("SCG"), TimeZone.getTimeZone("CET"));
		COUNTRIES.put(CountryCode.get("RUS"), TimeZone.getTimeZone("GMT+04:00"));
		COUNTRIES.put(CountryCode.get("RWA"), TimeZone.getTimeZone("CAT"));
		COUNTRIES.put(CountryCode.get("SAU"), TimeZone.getTimeZone("GMT+03:00"));
		COUNTRIES.put(CountryCode.get("SEN"), TimeZone.getTimeZone("GMT"));
		COUNTRIES.put(CountryCode.get("SYC"), TimeZone.getTimeZone("GMT+04:00"));
		COUNTRIES.put(CountryCode.get("SLE"), TimeZone.getTimeZone("GMT"));
		COUNTRIES.put(CountryCode.get("SGP"), TimeZone.getTimeZone("Asia/Singapore"));
		COUNTRIES.put(CountryCode.get("SVK"), TimeZone.getTimeZone("CET"));
		COUNTRIES.put(CountryCode.get("SVN"), TimeZone.getTimeZone("CET"));
		COUNTRIES.put(CountryCode.get("SOM"), TimeZone.getTimeZone("EAT"));
		COUNTRIES.put(CountryCode.get("ZAF"), TimeZone.getTimeZone("GMT+02:00"));
		COUNTRIES.put(CountryCode.get("LKA"), TimeZone.getTimeZone("SLT"));
		COUNTRIES.put(CountryCode.get("SDN"), TimeZone.getTimeZone("EAT"));
		COUNTRIES.put(CountryCode.get("SUR"), TimeZone.getTimeZone("GMT-03:00"));
		COUNTRIES.put(CountryCode.get("SWZ"), TimeZone.getTimeZone("GMT+02:00"));
		COUNTRIES.put(CountryCode.get("CHE"), TimeZone.getTimeZone("CET"));
		COUNTRIES.put(CountryCode.get("SYR"), TimeZone.getTimeZone("EET"));
		COUNTRIES.put(CountryCode.get("TWN"), TimeZone.getTimeZone("GMT+08:00"));
		COUNTRIES.put(CountryCode.get("TJK"), TimeZone.getTimeZone("GMT+05:00"));
		COUNTRIES.put(CountryCode.get("TZA"), TimeZone.getTimeZone("EAT"));
		COUNTRIES.put(CountryCode.get("THA"), TimeZone.getTimeZone("Asia/Bangkok"));
		COUNTRIES.put(CountryCode.get("TGO"), TimeZone.getTimeZone("GMT"));
		COUNTRIES.put(CountryCode.get("TKL"), TimeZone.getTimeZone("GMT+13:00"));
		COUNTRIES.put(CountryCode.get("TON"), TimeZone.getTimeZone("GMT+13:00"));
		COUNTRIES.put(CountryCode.get("TTO"), TimeZone.getTimeZone("GMT-04:00"));
		COUNTRIES.put(CountryCode.get("TUN"), TimeZone.getTimeZone("CET"));
		COUNTRIES.put(CountryCode.get("TKM"), TimeZone.getTimeZone("GMT+05:00"));
		COUNTRIES.put(CountryCode.get("UGA"), TimeZone.getTimeZone("EAT"));
		COUNTRIES.put(CountryCode.get("UKR"), TimeZone.getTimeZone("EET"));
		COUNTRIES.put(CountryCode.get("ARE"), TimeZone.getTimeZone("GMT+04:00"));
		COUNTRIES.put(CountryCode.get("URY"), TimeZone.getTimeZone("GMT-03:00"));
		COUNTRIES.put(CountryCode.get("UZB"), TimeZone.getTimeZone("GMT+05:00"));
		COUNTRIES.put(CountryCode.get("VUT"), TimeZone.getTimeZone("GMT+11:00"));
		COUNTRIES.put(CountryCode.get("VAT"), TimeZone.getTimeZone("CET"));
		// GMT-04:30 works like GMT+04:30 with the sign flipped: -(4 × 3,600,000 + 30 × 60,000) =
		// -16,200,000 ms.
		COUNTRIES.put(CountryCode.get("VEN"), TimeZone.getTimeZone("GMT-04:30"));
		COUNTRIES.put(CountryCode.get("VNM"), TimeZone.getTimeZone("GMT+07:00"));
		COUNTRIES.put(CountryCode.get("VGB"), TimeZone.getTimeZone("AST"));
		COUNTRIES.put(CountryCode.get("VIR"), TimeZone.getTimeZone("America/St_Thomas"));
		COUNTRIES.put(CountryCode.get("ESH"), TimeZone.getTimeZone("GMT"));
		COUNTRIES.put(CountryCode.get("YEM"), TimeZone.getTimeZone("GMT+03:00"));
		COUNTRIES.put(CountryCode.get("YUG"), TimeZone.getTimeZone("GMT+02:00"));
		COUNTRIES.put(CountryCode.get("ZMB"), TimeZone.getTimeZone("CAT"));
		COUNTRIES.put(CountryCode.get("ZWE"), TimeZone.getTimeZone("CAT"));
		COUNTRIES.put(CountryCode.get("FRO"), TimeZone.getTimeZone("GMT"));
		// GMT+01:00 stays at +3,600,000 ms all year. It matches CET in winter but is one hour
		// behind CET in summer.
		COUNTRIES.put(CountryCode.get("SMR"), TimeZone.getTimeZone("GMT+01:00"));
		COUNTRIES.put(CountryCode.get("MHL"), TimeZone.getTimeZone("GMT+12:00"));
		COUNTRIES.put(CountryCode.get("PCN"), TimeZone.getTimeZone("GMT-08:00"));
		COUNTRIES.put(CountryCode.get("PLW"), TimeZone.getTimeZone("GMT+09:00"));
		COUNTRIES.put(CountryCode.get("ATG"), TimeZone.getTimeZone("AST"));
		COUNTRIES.put(CountryCode.get("BVT"), TimeZone.getTimeZone("CET"));
		COUNTRIES.put(CountryCode.get("CCK"), TimeZone.getTimeZone("GMT+06:30"));
		COUNTRIES.put(CountryCode.get("COK"), TimeZone.getTimeZone("GMT-10:00"));
		COUNTRIES.put(CountryCode.get("CXR"), TimeZone.getTimeZone("CXT"));
		COUNTRIES.put(CountryCode.get("CYM"), TimeZone.getTimeZone("GMT-05:00"));
		COUNTRIES.put(CountryCode.get("FLK"), TimeZone.getTimeZone("AST"));
		COUNTRIES.put(CountryCode.get("GIB"), TimeZone.getTimeZone("CET"));
		COUNTRIES.put(CountryCode.get("GRD"), TimeZone.getTimeZone("America/Grenada"));
		COUNTRIES.put(CountryCode.get("GRL"), TimeZone.getTimeZone("GMT-04:00"));
		COUNTRIES.put(CountryCode.get("GUM"), TimeZone.getTimeZone("CHT"));
		COUNTRIES.put(CountryCode.get("HMD"), TimeZone.getTimeZone("GMT+05:00"));
		COUNTRIES.put(CountryCode.get("IOT"), TimeZone.getTimeZone("GMT+06:00"));
		COUNTRIES.put(CountryCode.get("KNA"), TimeZone.getTimeZone("GMT-04:00"));
		COUNTRIES.put(CountryCode.get("LCA"), TimeZone.getTimeZone("GMT-04:00"));
		COUNTRIES.put(CountryCode.get("MAC"), TimeZone.getTimeZone("GMT+08:00"));
		COUNTRIES.put(CountryCode.get("MDV"), TimeZone.getTimeZone("GMT+05:00"));
		COUNTRIES.put(CountryCode.get("MNP"), TimeZone.getTimeZone("CHT"));
		COUNTRIES.put(CountryCode.get("MWI"), TimeZone.getTimeZone("CAT"));
		COUNTRIES.put(CountryCode.get("NFK"), TimeZone.getTimeZone("NFT"));
		COUNTRIES.put(CountryCode.get("NRU"), TimeZone.getTimeZone("GMT+12:00"));
		COUNTRIES.put(CountryCode.get("PSE"), TimeZone.getTimeZone("GMT+02:00"));
		COUNTRIES.put(CountryCode.get("REU"), TimeZone.getTimeZone("GMT+04:00"));
		COUNTRIES.put(CountryCode.get("ROM"), TimeZone.getTimeZone("EET"));
		COUNTRIES.put(CountryCode.get("SHN"), TimeZone.getTimeZone("GMT"));
		COUNTRIES.put(CountryCode.get("SJM"), TimeZone.getTimeZone("GMT+02:00"));
		COUNTRIES.put(CountryCode.get("SLB"), TimeZone.getTimeZone("GMT+11:00"));
		COUNTRIES.put(CountryCode.get("SPM"), TimeZone.getTimeZone("GMT-03:00"));
		COUNTRIES.put(CountryCode.get("STP"), TimeZone.getTimeZone("GMT"));
		COUNTRIES.put(CountryCode.get("TCA"), TimeZone.getTimeZone("GMT-05:00"));
		COUNTRIES.put(CountryCode.get("TMP"), TimeZone.getTimeZone("GMT+09:00"));
		COUNTRIES.put(CountryCode.get("TUV"), TimeZone.getTimeZone("GMT+12:00"));
		// PST is a short alias for a region with daylight saving, so its offset changes during the
		// year. The GMT-08:00 form used a few lines above stays fixed.
		COUNTRIES.put(CountryCode.get("UMI"), TimeZone.getTimeZone("PST"));
		COUNTRIES.put(CountryCode.get("VCT"), TimeZone.getTimeZone("GMT-04:00"));
		COUNTRIES.put(CountryCode.get("WLF"), TimeZone.getTimeZone("GMT+12:00"));
		COUNTRIES.put(CountryCode.get("WSM"), TimeZone.getTimeZone("GMT+13:00"));
		// Keys go in in the order written, but a HashMap keeps no order. The order matters only if
		// CountryCode.get returns equal keys for two strings, in which case the later put wins.
		COUNTRIES.put(CountryCode.get("ZAR"), TimeZone.getTimeZone("GMT+01:00"));
    }

}
