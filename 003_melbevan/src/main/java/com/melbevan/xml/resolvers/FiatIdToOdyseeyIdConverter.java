/*
 * SAX handler that scans deliverable XML for the first element whose fiatId attribute equals the
 * target and that carries a proc-uid, returning that uid. findIn builds a fresh instance per call,
 * so result is never shared between lookups.
 */
package com.melbevan.xml.resolvers;

import com.melbevan.etis.util.DefaultSaxHandler;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class FiatIdToOdyseeyIdConverter extends DefaultSaxHandler {

    private final Logger log = LoggerFactory.getLogger(FiatIdToOdyseeyIdConverter.class);
    private String result = null;
    private final String target;

    public static String findIn(String fiatId, String xml)
        {
        if (fiatId == null)
            {
            return null;
            }
        try
            {
            FiatIdToOdyseeyIdConverter converter = new FiatIdToOdyseeyIdConverter(fiatId);
            converter.parse(xml);
            return converter.result;
            }
        catch (IOException iox)
            {
            // A read failure is reported the same way as no match: null.
            return null;
            }
        }
    
    private FiatIdToOdyseeyIdConverter(String fId)
    {
        this.target = fId;
     }
    
    
    @Override
    public void startElement(String uri, String localName, String qname, Attributes attributes) throws SAXException
        {
        String fiatId = attributes.getValue("fiatId");
        // Calling equals on target keeps elements without a fiatId attribute from matching.
        if (target.equals(fiatId))
            {
            String procUid = attributes.getValue("proc-uid");
            // A match without proc-uid is only logged, and scanning goes on, so a later element
            // with the same fiatId can still supply the uid.
            if (procUid != null)
                {
                result = procUid;
                // Throwing from the handler ends the parse right after result is stored, so later
                // elements are not examined.
                throw new FinishedIndicator();
                }
            else if (log.isWarnEnabled())
                {
                log.warn("Blank or missing proc-uid attribute in deliverable for fiatId {}", fiatId);
                }
            }
        }
}
