/*
 * Checks the ODX reader in two ways. The pcm.odx test file is read through the resolver factory
 * and wrapped in the servicelet's Odx model, and small inline XML documents are decoded directly.
 * The model checks cover properties with defaults, session defaults, absent services, field kinds
 * and negative-response matching. The decoder checks cover error messages, the '?' and '*'
 * markers, and how a field container reads its children. The container test also sets a
 * transaction context, into whose data map the response read stores values by field id.
 */
package com.melbevan.etis.runtime.comms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Odx;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxTransaction;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields.ConstantField;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields.MatchRequestField;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.transaction.TransactionContext;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.DataMapImpl;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.fdrs.core.odx.decoder.OdxDecoder;
import com.melbevan.fdrs.core.odx.resolver.AbstractOdxResolver;
import com.melbevan.fdrs.core.odx.resolver.DefaultOdxResolverFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The ODX reader and the servicelet ODX model built from it.
 */
class OdxReaderRulesTest {

    /**
     * Resolved under the home-directory system property, which falls back to the working
     * directory.
     */
    private static final URI PCM = new File(System.getProperty("melbevan.home", "."),
            "src/test/resources/comms/pcm.odx").toURI();

    @Test
    void readOdxBecomesTheServiceletModelWithFieldsPropertiesAndDefaults() throws Exception {
        DefaultOdxResolverFactory factory = new DefaultOdxResolverFactory();
        AbstractOdxResolver resolver = factory.getResolver(PCM);
        // The factory's resolver is also the one the static lookup returns for the same URI, which
        // shows resolvers are kept per URI.
        assertSame(resolver, AbstractOdxResolver.getResolver(PCM));

        Odx odx = new Odx(resolver.getOdx());
        // getProperty returns every value for the key as a list: tx-flag has two values, and
        // channel-buffer-size gives the file's "20" rather than the default "5".
        assertEquals(Arrays.asList("ISO15765_FRAME_PAD", "CAN_29BIT_ID"), odx.getProperty("tx-flag", ""));
        assertEquals(Arrays.asList("20"), odx.getProperty("channel-buffer-size", "5"));
        // The session default comes back as the Integer 1, not the null default.
        assertEquals(Integer.valueOf(1), odx.getSetSessionDefault("CURRENT_SESSION", null));
        // Service 0x2E is not in the file, so the resolver returns null rather than throwing.
        assertNull(resolver.getOdxService(0x2E));

        // In service 0x22's "read" transaction, the request's sid is a constant field, and rdid,
        // found from the transaction, is a field matched against the request.
        OdxTransaction read = odx.getService(0x22).getTransaction("read");
        assertTrue(read.getRequest().findElement("sid") instanceof ConstantField);
        assertTrue(read.findElement("rdid") instanceof MatchRequestField);
        OdxResponse negative = read.getNegativeResponses().getResponses().get(0);
        assertFalse(negative.isPositive());
        // Negative responses are recognised by their bytes: 7F 22 31 matches the first negative
        // response of service 0x22, while the same code after 2E matches nothing.
        assertSame(negative, read.getNegativeResponses().getRecognisedResponse(ByteCollection.parse("7F 22 31")));
        assertNull(read.getNegativeResponses().getRecognisedResponse(ByteCollection.parse("7F 2E 31")));
    }

    @Test
    void unknownElementsAndBadValuesAreRefusedWithTheirLine() {
        // The unknown element sits on the fourth line of the XML, after three newlines, so the
        // message must name both the element and line=4.
        IOException unknown = assertThrows(IOException.class, () -> decode("<odx>\n<service number='1'>\n<transaction name='t'>\n<request><bogus-field/></request>"
                + "</transaction></service></odx>"));
        assertTrue(unknown.getMessage().contains("bogus-field") && unknown.getMessage().contains("line=4"), unknown.getMessage());
        // "2G" is not valid hex, and the message must quote that value.
        IOException badHex = assertThrows(IOException.class, () -> decode("<odx><service number='1'><transaction name='t'><request>"
                + "<constant-field position='0' length='8' value='2G'/></request></transaction></service></odx>"));
        assertTrue(badHex.getMessage().contains("2G"), badHex.getMessage());
    }

    @Test
    void positionQuestionMarkAppendsAndStarRepeatsWithoutEnd() throws Exception {
        // A position of '?' is read as an append flag on the element, and a repeat of '*' becomes
        // Integer.MAX_VALUE, giving a field with no upper repeat bound.
        com.melbevan.fdrs.core.odx.api.Odx odx = decode("<odx><service number='1'><transaction name='t'><request>"
                + "<constant-field id='c' position='?' length='8' value='01'/></request>"
                + "<positive-responses><response><repeating-field id='r' repeat='*'/></response></positive-responses>"
                + "</transaction></service></odx>");
        // The decoder's own API types are written in full here, because the servicelet classes
        // imported above share their simple names.
        com.melbevan.fdrs.core.odx.api.OdxTransaction t = odx.getService(1).getTransactions().get("t");
        assertTrue(t.getRequest().getElements().get(0).getAppend());
        com.melbevan.fdrs.core.odx.api.fields.RepeatingField r =
                (com.melbevan.fdrs.core.odx.api.fields.RepeatingField) t.getPositiveResponses().getResponses().get(0).getElements().get(0);
        assertEquals(Integer.MAX_VALUE, r.getRepeat());
    }

    @Test
    void aContainerReadsItsChildrenAtItsOwnPositionAndEndsAfterIt() throws Exception {
        // The container sits at position 8 with length 16, and its value field sits at position 0
        // within it, so against 11 22 33 the field reads the byte 22.
        OdxTransaction t = new Odx(decode("<odx><service number='1'><transaction name='t'><request>"
                + "<constant-field id='c' position='0' length='8' value='01'/></request><positive-responses><response>"
                + "<constant-field id='s' position='0' length='8' value='11'/><field-container id='fc' position='8' length='16'>"
                + "<value-field id='v' position='0' length='8'/></field-container></response></positive-responses>"
                + "</transaction></service></odx>")).getService(1).getTransaction("t");
        DataMapImpl read = new DataMapImpl();
        // The response read stores field values in the current context's data map, so the context
        // must be set before read is called.
        TransactionContext.setCurrent(new TransactionContext(null, t, read, null));
        assertEquals(16, t.getPositiveResponses().getResponses().get(0).read(ByteCollection.parse("11 22 33")).getVirtualIndex());
        assertEquals(ByteCollection.parse("22"), read.get("v"));
    }

    /**
     * Decodes the XML text as UTF-8 straight into the decoder's model, with no resolver or file
     * involved; decode errors surface as IOException.
     */
    private static com.melbevan.fdrs.core.odx.api.Odx decode(String xml) throws IOException {
        return OdxDecoder.decode(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }
}
