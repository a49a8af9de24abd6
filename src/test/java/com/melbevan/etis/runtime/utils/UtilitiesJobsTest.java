/*
 * Covers utility classes directly, without starting the framework. The tests cover integer, BCD,
 * float and string codecs, which put the most significant byte first. They also cover conversion
 * to big-number types, hex parsing and masking of security-access payloads, byte-mask filters
 * combined with and, or and not, and debug loggers sampled by a percent system property. The last
 * two tests cover listener lists that survive a failing listener and timestamp correction across a
 * 32-bit device timer wrap. The bytes helper lets the tests write expected arrays as hex text.
 */
package com.melbevan.etis.runtime.utils;

import static org.junit.jupiter.api.Assertions.*;

import com.melbevan.etis.runtime.utils.debuglog.DebugLogger;
import com.melbevan.etis.runtime.utils.debuglog.DebugLoggerFactory;
import com.melbevan.etis.runtime.utils.debuglog.NoOpLogger;
import com.melbevan.etis.runtime.utils.debuglog.Slf4JLogger;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.BinaryCodedDecimalCodec;
import com.melbevan.etis.runtime.utils.io.codec.FloatCodec;
import com.melbevan.etis.runtime.utils.io.codec.NumberUtility;
import com.melbevan.etis.runtime.utils.io.codec.SignedIntegerCodec;
import com.melbevan.etis.runtime.utils.io.codec.StringCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;
import com.melbevan.etis.runtime.utils.io.filter.ByteCollectionFilter;
import com.melbevan.etis.runtime.utils.io.filter.CompoundLogicalFilter;
import com.melbevan.etis.runtime.utils.io.filter.Filter;
import com.melbevan.etis.runtime.utils.io.filter.NotFilter;
import com.melbevan.etis.runtime.utils.io.filter.SecurityMessageUtil;
import com.melbevan.etis.runtime.utils.listener.ListenerList;
import com.melbevan.etis.runtime.utils.timestamp.CommsTimestampManager;
import com.melbevan.etis.runtime.utils.timestamp.CommsTimestampSource;

import org.junit.jupiter.api.Test;

/** 029's utilities: codecs, byte collections, filters, debug loggers, listeners, timestamps. */
class UtilitiesJobsTest {

    /**
     * Parses hex text through ByteCollection and returns a plain array for assertArrayEquals.
     */
    static byte[] bytes(String hex) {
        return ByteCollection.parse(hex).toArray();
    }

    @Test
    void codecsEncodeAndDecode() throws Exception {
        UnsignedIntegerCodec u = UnsignedIntegerCodec.SINGLETON;
        // Without a width, 256 takes the fewest bytes that hold it: 01 00, most significant first.
        assertArrayEquals(bytes("01 00"), u.encodeRaw(256L));
        // With a width of 4, 0x1234 is padded with leading zero bytes to 00 00 12 34.
        assertArrayEquals(bytes("00 00 12 34"), u.encodeRaw(0x1234L, 4));
        // Unsigned: FF FE reads as 65534 rather than a negative number.
        assertEquals(0xFFFEL, (long) u.decodeRaw(bytes("FF FE")));

        SignedIntegerCodec s = SignedIntegerCodec.SINGLETON;
        // -129 does not fit one signed byte (range -128..127), so it takes two: 0xFF7F in two's
        // complement.
        assertArrayEquals(bytes("FF 7F"), s.encodeRaw(-129L));
        // The top bit of FF is set, so FF FE sign-extends to -2, while 7F FE stays positive at
        // 32766.
        assertEquals(-2L, (long) s.decodeRaw(bytes("FF FE")));
        assertEquals(0x7FFEL, (long) s.decodeRaw(bytes("7F FE")));

        BinaryCodedDecimalCodec bcd = new BinaryCodedDecimalCodec();
        // Each decimal digit takes one nibble; 123 gives the digits 1 2 3, padded with a leading
        // zero nibble to whole bytes as 01 23.
        assertArrayEquals(bytes("01 23"), bcd.encodeRaw(123L));
        assertEquals(1234L, (long) bcd.decodeRaw(bytes("12 34")));

        FloatCodec f = new FloatCodec();
        // IEEE 754 single precision: 1.5 is 0x3FC00000, and 0xC0100000 is -2.25.
        assertArrayEquals(bytes("3F C0 00 00"), f.encodeRaw(1.5f));
        assertEquals(-2.25f, f.decodeRaw(bytes("C0 10 00 00")));

        StringCodec str = new StringCodec();
        // A short string is right-justified with leading 00 bytes up to the width, and decoding
        // drops those bytes again. A long string keeps its last characters: ABCD in two bytes
        // gives CD, 43 44.
        assertArrayEquals(bytes("00 00 41 42"), str.encodeRaw("AB", 4));
        assertEquals("AB", str.decodeRaw(bytes("00 00 41 42")));
        assertArrayEquals(bytes("43 44"), str.encodeRaw("ABCD", 2));
    }

    @Test
    void scaledValuesConvertToBigNumbersKeepingTheirFraction() {
        // BigDecimal keeps the fraction of 2.75; BigInteger drops it, so 1.5 becomes 1.
        assertEquals(new java.math.BigDecimal("2.75"), NumberUtility.convert(2.75d, java.math.BigDecimal.class));
        assertEquals(java.math.BigInteger.ONE, NumberUtility.convert(1.5d, java.math.BigInteger.class));
    }

    @Test
    void codecsDecodeAWindowInsideAnArray() throws Exception {
        byte[] data = bytes("99 12 34 FF");
        // createWrap works on the array in place; decode(bc, 1, 2) reads only 12 34, skipping the
        // 99 and FF around it.
        ByteCollection bc = ByteCollection.createWrap(data);
        assertEquals(0x1234L, (long) UnsignedIntegerCodec.SINGLETON.decode(bc, 1, 2));
        // The signed codec gives the same value because 0x12 has its top bit clear.
        assertEquals(0x1234L, (long) SignedIntegerCodec.SINGLETON.decode(bc, 1, 2));
        assertEquals(1234L, (long) new BinaryCodedDecimalCodec().decode(bc, 1, 2));
    }

    @Test
    void byteCollectionParsesHexAndBlanksSecurityAccessPayload() {
        // Parsing accepts a 0x prefix, commas, spaces, mixed case and a single digit, so c becomes
        // 0C; toString prints uppercase pairs in brackets, separated by commas.
        ByteCollection bc = ByteCollection.parse("0x12, 34 aB c");
        assertEquals("[12,34,AB,0C]", bc.toString());

        // After a four-byte header, service byte 27 marks a security-access message.
        ByteCollection seedRequest = ByteCollection.parse("00 00 07 E0 27 02 11 22");
        assertTrue(SecurityMessageUtil.isSecurityMessage(seedRequest));
        StringBuilder sb = new StringBuilder();
        // With masking on, every byte after the 27 is written as ** (here 02 11 22), using the
        // given separator.
        seedRequest.writeSecurityMessage(sb, true, ',');
        assertEquals("00,00,07,E0,27,**,**,**", sb.toString());

        // In this frame the 27 is at index 3, so masking starts at index 4.
        ByteCollection kline = ByteCollection.parse("81 10 F1 27 01 AA");
        assertEquals(4, SecurityMessageUtil.getStartIndexForRedaction(kline));
        // Service 22 is not security access, so nothing would be masked.
        assertFalse(SecurityMessageUtil.isSecurityMessage(ByteCollection.parse("00 00 07 E0 22 F1 90")));
    }

    @Test
    void byteMaskFiltersMatchMaskedBytes() {
        // A collection matches when its bytes ANDed with the mask equal the value's bytes. FF 00
        // requires the first byte to be 07 and ignores the second; the positive filter needs bit
        // 0x40 set in the third byte.
        Filter<ByteCollection> ecu7xx = new ByteCollectionFilter(ByteCollection.parse("07 00"),
                ByteCollection.parse("FF 00"));
        Filter<ByteCollection> positive = new ByteCollectionFilter(ByteCollection.parse("00 00 40"),
                ByteCollection.parse("00 00 40"));
        assertTrue(ecu7xx.isMatch(ByteCollection.parse("07 E8 62")));
        assertFalse(ecu7xx.isMatch(ByteCollection.parse("06 E8 62")));

        // 62 has bit 0x40 set, so both filters match and the and-filter passes; 22 lacks it, so
        // only the or-filter passes.
        assertTrue(CompoundLogicalFilter.createAndFilter(ecu7xx, positive).isMatch(ByteCollection.parse("07 E8 62")));
        assertFalse(CompoundLogicalFilter.createAndFilter(ecu7xx, positive).isMatch(ByteCollection.parse("07 E8 22")));
        assertTrue(CompoundLogicalFilter.createOrFilter(ecu7xx, positive).isMatch(ByteCollection.parse("07 E8 22")));

        Filter<ByteCollection> not = NotFilter.not(ecu7xx);
        assertTrue(not.isMatch(ByteCollection.parse("06 E8")));
        // Negating a NotFilter returns the filter it wraps, the same instance, instead of adding
        // another layer.
        assertSame(ecu7xx, NotFilter.not(not));
    }

    @Test
    void debugLoggerFactorySamplesEachGroupOnceByItsPercentProperty() {
        String prefix = "test.debug.log";
        // The percent for a group is read from the system property prefix.group.PCT.
        System.setProperty(prefix + ".off.PCT", "0");
        System.setProperty(prefix + ".on.PCT", "100");
        DebugLoggerFactory.setPrefixGroupNamePct(prefix + ".off", 100);
        // The property wins over a set value: with the property at 0, setting 100 still reads back
        // 0.
        assertEquals(0, DebugLoggerFactory.getPrefixGroupNamePct(prefix + ".off"));
        System.setProperty(prefix + ".bad.PCT", "abc");
        DebugLoggerFactory.setPrefixGroupNamePct(prefix + ".bad", 40);
        // A property that is not a number falls back to the value that was set, here 40.
        assertEquals(40, DebugLoggerFactory.getPrefixGroupNamePct(prefix + ".bad"));

        // At 0 percent the logger is a NoOpLogger that reports itself disabled; at 100 percent it
        // is an Slf4JLogger.
        DebugLogger off = DebugLoggerFactory.getLogger(prefix, "off", UtilitiesJobsTest.class);
        DebugLogger on = DebugLoggerFactory.getLogger(prefix, "on", UtilitiesJobsTest.class);
        assertTrue(off instanceof NoOpLogger);
        assertFalse(off.isEnabled());
        assertTrue(on instanceof Slf4JLogger);

        // the first draw is kept for the group even when the property changes later
        System.setProperty(prefix + ".off.PCT", "100");
        // The first decision for a group is kept, even when a later call passes a different class
        // name.
        assertTrue(DebugLoggerFactory.getLogger(prefix, "off", "Other") instanceof NoOpLogger);
    }

    @Test
    void listenerListNotifiesEveryListenerDespiteAFailingOne() {
        ListenerList<StringBuilder> listeners = new ListenerList<>();
        StringBuilder a = new StringBuilder();
        StringBuilder b = new StringBuilder();
        listeners.addListener(a);
        listeners.addListener(b);
        // Adding a listener already present, or null, returns false and leaves the list unchanged.
        assertFalse(listeners.addListener(a));
        assertFalse(listeners.addListener(null));
        // Listener a is notified first and throws, yet b still receives the event, so one failure
        // does not stop the loop.
        listeners.doNotify(l -> {
            if (l == a) {
                throw new IllegalStateException("listener fails");
            }
            l.append("event");
        });
        assertEquals("event", b.toString());
        // After b is removed, only a receives the second event, while b keeps its first one.
        listeners.removeListener(b);
        listeners.doNotify(l -> l.append("again"));
        assertEquals("again", a.toString());
        assertEquals("event", b.toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    void timestampManagerCorrectsA32BitMicrosecondWrap() {
        CommsTimestampManager<CommsTimestampSource> mgr = CommsTimestampManager.newTimestampOverflowMgr();
        CommsTimestampSource ch = CommsTimestampSource.getJ2534TimestampSource("channel-1");

        // The first raw value 0xFFFFFF00 is returned with one wrap already added: 2^32 +
        // 0xFFFFFF00.
        long t0 = mgr.getCorrectedTimestamp(0xFFFFFF00L, ch);
        assertEquals(0x100000000L + 0xFFFFFF00L, t0);
        // From 0xFFFFFF00 to 0x100 is 0x200 forward modulo 2^32, so this counts as a wrap and t1 =
        // t0 + 0x200.
        long t1 = mgr.getCorrectedTimestamp(0x100L, ch);
        assertEquals(t0 + 0x200, t1, "the device timer wrapped past 2^32");
        // From 0x100 back to 0x80 is a step back of 0x80, taken as such, so t2 = t1 - 0x80.
        long t2 = mgr.getCorrectedTimestamp(0x80L, ch);
        assertEquals(t1 - 0x80, t2, "a small step back is not a wrap");

        // a second source starts from the last message of any source
        CommsTimestampSource mm = CommsTimestampSource.getMMTimestampSource(1);
        // The new source is measured from the last raw value of any source: 0xA0 - 0x80 = 0x20
        // after t2.
        assertEquals(t2 + 0x20, mgr.getCorrectedTimestamp(0xA0L, mm));
        // a new source still just before the wrap is a little earlier, not about 2^32 us later
        CommsTimestampSource ch2 = CommsTimestampSource.getJ2534TimestampSource("channel-2");
        // 0xFFFFFFA0 is 0x100 behind the last raw value 0xA0 modulo 2^32, so the result is 0x100
        // before the previous timestamp.
        assertEquals(t2 + 0x20 - 0x100, mgr.getCorrectedTimestamp(0xFFFFFFA0L, ch2));
    }
}
