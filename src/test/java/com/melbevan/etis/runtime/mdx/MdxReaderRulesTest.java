/*
 * Checks the MDX resolver's reading rules against sample-ecu.mdx. The rules covered are timing and
 * negative-response values that depend on the session, DTC status decoding against the supported
 * bits, and one object per element so that objects can serve as map keys. The tests also cover
 * proxies created in memory and the factory's caching per file. Each test instance creates its own
 * factory and resolver in field initialisers. The last test clears the factory's cache and shows
 * that a fresh resolver comes back afterwards.
 */
package com.melbevan.etis.runtime.mdx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melbevan.etis.runtime.mdx.resolver.MdxResolutionException;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;
import com.melbevan.etis.runtime.mdx.resolver.impl.DomMdxResolverFactory;
import com.melbevan.etis.runtime.mdx.util.ApplicationLayerTimingParametersUtils;
import com.melbevan.etis.runtime.mdx.util.DtcStatusInfoImpl;
import com.melbevan.etis.runtime.mdx.util.ProxyMdxObject;
import com.melbevan.etis.runtime.mdx.util.RoutineUtils;
import com.melbevan.etis.runtime.mdx.util.ServiceUtils;

import java.io.File;
import java.net.URI;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The rules the MDX jobs rest on: reading references and session-dependent values, status decoding,
 * object identity, in-memory objects and the factory's handling of URIs.
 */
class MdxReaderRulesTest {

    /**
     * Found under the home-directory system property, which defaults to the working directory.
     */
    private static final File FILE = new File(System.getProperty("melbevan.home", "."), "src/test/resources/mdx/sample-ecu.mdx");

    private final DomMdxResolverFactory factory = new DomMdxResolverFactory();

    /**
     * Resolved in the field initialiser, so each test starts with the resolver already loaded from
     * FILE.
     */
    private final MdxResolver mdx = factory.getResolver(FILE.toURI());

    @Test
    void timingAndNegativeResponsesFollowTheSession() throws Exception {
        Session programming = mdx.resolveByName(Session.class, "Programming");
        Session extended = mdx.resolveByName(Session.class, "Extended");
        ApplicationLayerTimingParameters timing = mdx.resolveInstance(ApplicationLayerTimingParameters.class,
                "/MDX/PROTOCOL/APPLICATION_LAYER/APPLICATION_LAYER_TIMING_PARAMETERS");
        // The same timing element gives a P2 max of 100 for Programming and 50 for Extended, so
        // the getter picks the value for the session passed in.
        assertEquals(100, ApplicationLayerTimingParametersUtils.getP2Max(timing, programming).getValue());
        assertEquals(50, ApplicationLayerTimingParametersUtils.getP2Max(timing, extended).getValue());
        assertEquals(5000, ApplicationLayerTimingParametersUtils.getP2StarMax(timing, extended).getValue());

        Service routineControl = mdx.resolveInstance(Service.class, "//SERVICES_SUPPORTED/SERVICE[NUMBER='49']");
        // P4 max for service 49 also depends on the session: 60000 in Programming and 5000 in
        // Extended.
        assertEquals(60000, ServiceUtils.getP4Max(routineControl, programming).getValue());
        assertEquals(5000, ServiceUtils.getP4Max(routineControl, extended).getValue());
        // Descriptions are looked up by negative response code, and a code the service does not
        // list gives null rather than an exception.
        assertEquals("Routine identifier not supported", ServiceUtils.getNegativeResponseDescription(routineControl, (short) 0x31));
        assertEquals("Conditions not correct", ServiceUtils.getNegativeResponseDescription(routineControl, (short) 0x22));
        assertNull(ServiceUtils.getNegativeResponseDescription(routineControl, (short) 0x13));
        assertEquals(3, routineControl.getSessionRefs().size());
        // The service's second session reference is the very object resolveByName returned, not an
        // equal copy.
        assertSame(programming, routineControl.getSessionRefs().get(1));
    }

    @Test
    void statusBitsDecodeOnlyWhatTheMdxSupports() throws Exception {
        DiagnosticTroubleCodes dtcs = mdx.resolveInstance(DiagnosticTroubleCodes.class, "MDX/ECU_DATA/DIAGNOSTIC_TROUBLE_CODES");
        // 0x2F sets bits 0x01, 0x02, 0x04, 0x08 and 0x20. Four infos come back and their values OR
        // to 0x2D, so 0x02 is the bit left out.
        Set<DtcStatusInfo> status = DtcStatusInfoImpl.decode(dtcs.getDtcStatusBitsSupported(), (short) 0x2F);
        assertEquals(4, status.size());
        short or = 0;
        for (DtcStatusInfo info : status) {
            or |= info.getValue();
        }
        assertEquals(0x2D, or);
        DtcStatusInfo pending = status.stream().filter(i -> i.getDisplayName().equals("pendingDTC")).findFirst().get();
        // isEnabled takes a status byte, and pendingDTC reports enabled for 0x04.
        assertTrue(pending.isEnabled((short) 0x04));
        // Decoding 0x00 still returns at least one info, and that info's check against 0x01 is
        // false.
        assertFalse(DtcStatusInfoImpl.decode(dtcs.getDtcStatusBitsSupported(), (short) 0x00).iterator().next().isEnabled((short) 0x01));
        // With no supported-bits data, the first info's value is the whole status byte, 0x2F.
        assertEquals(0x2F, DtcStatusInfoImpl.decode(null, (short) 0x2F).iterator().next().getValue());
        // DTC 0x0301's first failure info reaches its description through the FTB's failure
        // reference.
        assertEquals("No sub type information",
                mdx.resolveByNumber(Dtc.class, 0x0301).getDtcFailureInfo().get(0).getDtcFtb().getFailureRef().getDescription());
    }

    @Test
    void oneElementGivesOneObjectSoSubFieldsCanBeKeys() throws Exception {
        Routine byNumber = mdx.resolveByNumber(Routine.class, 0xFF00);
        Routine byXPath = mdx.resolveInstance(Routine.class, "/MDX/ECU_DATA/ROUTINE_IDENTIFIERS/ROUTINE[NAME='Erase Memory']");
        // Lookups of the same element by number and by XPath return the very same object.
        assertSame(byNumber, byXPath);
        // A sub-field from one lookup works as the map key for the same sub-field reached from the
        // other lookup.
        Map<SubField, Object> options = Map.of(RoutineUtils.getStartRequestParameterSubField(byXPath, "Memory Size"), 1024L);
        assertEquals(1024L, options.get(RoutineUtils.getStartRequestParameterSubField(byNumber, "Memory Size")));
        // A routine with no stop request parameters gives an empty list, not null.
        assertTrue(RoutineUtils.getStopRequestParameters(byNumber).isEmpty());

        Did fan = mdx.resolveByNumber(Did.class, 0x4A10);
        // MSB ordering puts Reserved first while the plain list starts with Fan Relay, and the
        // sub-field found by name is the plain list's second entry.
        assertEquals("Reserved", fan.getMSBOrderedSubFields().get(0).getName());
        assertEquals("Fan Relay", fan.getSubField().get(0).getName());
        assertSame(fan.getSubField("Reserved"), fan.getSubFields().get(1));
        // EnumMember is identified by its enumValue (@IdentityFeature), not by a number.
        assertEquals(2, mdx.getListByNumber(EnumMember.class, 1).size());
    }

    @Test
    void inMemoryObjectsKeepWhatIsSet() {
        // The proxy holds values in memory only: primitive getters start at 0, object getters
        // start at null, and the list getter returns a list that keeps what is added to it.
        Dtc dtc = ProxyMdxObject.createProxy(Dtc.class);
        assertEquals(0, dtc.getNumber());
        assertNull(dtc.getDescription());
        dtc.setNumber(0x0301);
        dtc.setDescription("WARNING: DTC is missing from the MDX");
        dtc.getDtcFailureInfo().add(ProxyMdxObject.createProxy(DtcFailureInfo.class));
        assertEquals(0x0301, dtc.getNumber());
        assertEquals(1, dtc.getDtcFailureInfo().size());
        // A proxy with values set is not equal to a fresh proxy of the same type.
        assertFalse(dtc.equals(ProxyMdxObject.createProxy(Dtc.class)));
        // No resolver is attached to a proxy created in memory.
        assertNull(dtc.getMdxResolver());
    }

    @Test
    void factoryReadsFilesOnlyAndKeepsOneResolverPerFile() throws Exception {
        // A file that does not exist gives null rather than an exception.
        assertNull(factory.getResolver(new File(FILE.getParentFile(), "missing.mdx").toURI()));
        // A relative URI resolved against the file's directory returns the same cached resolver as
        // the absolute file URI.
        assertSame(mdx, factory.getResolver(URI.create("sample-ecu.mdx"), FILE.getParentFile().toURI()));
        // A malformed XPath makes resolveList throw MdxResolutionException.
        assertThrows(MdxResolutionException.class, () -> mdx.resolveList(Did.class, "//DID[NUMBER="));
        factory.clearCache();
        // After clearCache, the same URI produces a new resolver.
        assertNotSame(mdx, factory.getResolver(FILE.toURI()));
    }
}
