/*
 * Checks MDX lookups from inside the launched framework. start() waits for an MdxResolverFactory
 * service, asserts that its priority property is 100, and closes the tracker. Tests get resolvers
 * by file URI through AbstractMdxResolver.getResolver, then look objects up by XPath, by number,
 * by name and by the optimized id path. They compare results from two files with equivalent
 * content using EquivalenceUtils and a Differencer. Repeated lookups in one resolver return the
 * same instance, while a copy of the file gets its own resolver.
 */
package com.melbevan.etis.runtime.mdx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melbevan.etis.runtime.launcher.Launcher;
import com.melbevan.etis.runtime.mdx.diff.EquivalenceUtils;
import com.melbevan.etis.runtime.mdx.diff.MdxDiffUtil;
import com.melbevan.etis.runtime.mdx.resolver.AbstractMdxResolver;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolutionException;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolverFactory;
import com.melbevan.etis.runtime.mdx.util.RoutineUtils;
import com.melbevan.fdt.runtime.bean.diff.Differencer;
import com.melbevan.otx.mdx.MdxType;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.launch.Framework;
import org.osgi.util.tracker.ServiceTracker;

/**
 * The MDX jobs, from the started program: SCR activates MdxResolverFactoryManager and binds the
 * DOM resolver factory, and AbstractMdxResolver.getResolver(uri) reads src/test/resources/mdx/sample-ecu.mdx.
 */
class MdxResolverJobsTest {

    private static final File HOME = new File(System.getProperty("melbevan.home", "."));

    /**
     * The sample file is resolved under the same home directory that is given to the launcher.
     */
    private static final URI MDX = new File(HOME, "src/test/resources/mdx/sample-ecu.mdx").toURI();

    private static Framework framework;

    @BeforeAll
    static void start() throws Exception {
        framework = Launcher.start(HOME);
        ServiceTracker<?, ?> tracker = new ServiceTracker<>(framework.getBundleContext(), MdxResolverFactory.class.getName(), null);
        tracker.open();
        assertNotNull(tracker.waitForService(10_000), "no MdxResolverFactory service");
        // The priority is read from the service reference, not from the factory object.
        assertEquals(100, tracker.getServiceReference().getProperty(MdxResolverFactory.PROP_PRIORITY));
        tracker.close();
    }

    @AfterAll
    static void stop() throws Exception {
        framework.stop();
        framework.waitForStop(10_000);
    }

    @Test
    void resolvesByXPath() throws Exception {
        // NUMBER='61840' is the decimal form of 0xF190 (0xF1 × 256 + 0x90 = 61696 + 144).
        Did vin = AbstractMdxResolver.getResolver(MDX)
                .resolveInstance(Did.class, "/MDX/ECU_DATA/DATA_IDENTIFIERS/DID[NUMBER='61840']");
        assertEquals("VIN", vin.getShortname());
        assertEquals(17, vin.getByteSize());
        assertEquals(Justification.LEFT, vin.getFirstSubField().getDataDefinition().get(0).getAsciiParameters().getJustification());

        // The comms code reads a node's physical-and-link layer this way (MdxNetworkInterfaceUtil).
        PhysicalAndLinkLayer pll = (PhysicalAndLinkLayer) AbstractMdxResolver.resolve(
                "/MDX/PROTOCOL/PHYSICAL_AND_LINK_LAYER[NAME='HS-CAN']", MDX);
        assertEquals(ProtocolName.HSCAN, pll.getName());
        assertEquals(ConnectorName.SAEJ1962, pll.getConnector().getName());
        assertEquals(AddressSizeType.SIZE_11_BIT, pll.getAddressSize());
        assertEquals(0x7E0, pll.getPhysicalAddress());
        assertEquals(0x7E8, pll.getResponseAddress());
        // The physical-and-link layer's parent is its Protocol node, whose id must be UDS.
        assertEquals(ProtocolIdentifiers.UDS, ((Protocol) pll.getParent()).getId());
    }

    @Test
    void resolvesByNumberAndByName() throws Exception {
        MdxResolver resolver = AbstractMdxResolver.getResolver(MDX);
        // DID 0xDD01's first numeric definition gives a resolution denominator of 10 and units of
        // kilometres.
        NumericParameters odometer = resolver.resolveByNumber(Did.class, 0xDD01).getFirstSubField()
                .getDataDefinition().get(0).getNumericParameters();
        assertEquals(10, odometer.getResolution().getDenominator().intValue());
        assertEquals(Units.KM, odometer.getUnits());

        Routine erase = resolver.resolveByNumber(Routine.class, 0xFF00);
        assertEquals("Erase Memory", erase.getName());
        // The named start-request sub field of routine 0xFF00 is looked up through RoutineUtils,
        // and its most significant bit is checked.
        assertEquals(31, RoutineUtils.getStartRequestParameterSubField(erase, "Memory Size").getMostSigBit());

        assertEquals(2, resolver.resolveByName(Session.class, "Programming").getNumber());
        assertEquals(49, resolver.resolveByName(Service.class, "RoutineControl").getNumber());
    }

    @Test
    void unknownDidGivesResolutionError() {
        // 0x1234 is not in the file. The error message must carry the number in hex, and the XPath
        // form uses the same number in decimal (4660).
        MdxResolutionException e = assertThrows(MdxResolutionException.class,
                () -> AbstractMdxResolver.getResolver(MDX).resolveByNumber(Did.class, 0x1234));
        assertTrue(e.getMessage().contains("0x1234"), e.getMessage());
        assertThrows(MdxResolutionException.class, () -> AbstractMdxResolver.getResolver(MDX)
                .resolveInstance(Did.class, "/MDX/ECU_DATA/DATA_IDENTIFIERS/DID[NUMBER='4660']"));
    }

    @Test
    void comparesTwoMdxObjects(@TempDir Path dir) throws Exception {
        // Copying into a temp dir gives a second URI with identical content, so getResolver must
        // return a separate resolver.
        Path copy = Files.copy(new File(MDX).toPath(), dir.resolve("copy.mdx"));
        MdxResolver left = AbstractMdxResolver.getResolver(MDX);
        MdxResolver right = AbstractMdxResolver.getResolver(copy.toUri());
        assertNotSame(left, right);
        Did vin = left.resolveByNumber(Did.class, 0xF190);
        Did vinCopy = right.resolveByNumber(Did.class, 0xF190);

        // The two VINs from separate resolvers are equal by content; the VIN against DID 0xDD01 is
        // not.
        assertTrue(EquivalenceUtils.getInstance().isEqual(vin, vinCopy));
        assertFalse(EquivalenceUtils.getInstance().isEqual(vin, right.resolveByNumber(Did.class, 0xDD01)));
        Differencer differencer = new Differencer(MdxDiffUtil.getDifferencerContext());
        assertFalse(differencer.diff(left.resolveInstance(Mdx.class, "/MDX"), right.resolveInstance(Mdx.class, "/MDX")).isDifferent());

        // Only the copy's VIN is changed, so after this both the differencer and the equivalence
        // check report a difference.
        vinCopy.getFirstSubField().setMostSigBit(127);
        assertTrue(differencer.diff(vin, vinCopy).isDifferent());
        assertFalse(EquivalenceUtils.getInstance().isEqual(vin, vinCopy));
        // The left VIN is untouched, and an @ID lookup returns that same instance, not a new one.
        assertSame(vin, left.resolveInstance(Did.class, "//DID[@ID='did_F190']"));
    }

    @Test
    void optimizedDidLookupByIdFindsTheDid() throws Exception {
        MdxResolver resolver = AbstractMdxResolver.getResolver(MDX);
        // The plain and optimized lookup paths for one id must resolve to the same object.
        assertSame(resolver.resolveInstance(Did.class, MdxType.MDX_DID_BY_ID.getLookupXPath("did_F190")),
                resolver.resolveInstance(Did.class, MdxType.MDX_DID_BY_ID_OPTIMIZED.getLookupXPath("did_F190")));
    }
}
