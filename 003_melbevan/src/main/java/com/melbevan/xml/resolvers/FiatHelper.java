/*
 * Turns hrefs containing FIAT_URL_PREFIX into procedure XML from the content repository. The query
 * string gives variant, language, country and a fiat id. A FIAT deliverable is loaded, falling
 * back to FIAT_SBD, and the converter maps the fiat id to a procedure uid. The procedure is then
 * loaded and its content is cached under the whole href. The cache is static and shared across
 * threads, and no code here removes entries.
 */
package com.melbevan.xml.resolvers;

import com.melbevan.etis.beans.CountryCode;
import com.melbevan.etis.beans.LanguageCode;
import com.melbevan.etis.content.ContentRepository;
import com.melbevan.etis.content.ContentRepositoryFactory;
import com.melbevan.etis.content.XmlContent;
import com.melbevan.etis.content.exceptions.ContentNotFoundException;
import com.melbevan.etis.deliverable.beans.DeliverableKey;
import com.melbevan.etis.deliverable.beans.DeliverableType;
import com.melbevan.etis.deliverable.beans.VariantId;
import com.melbevan.etis.procedure.beans.ProcedureKey;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FiatHelper {

    private static final Logger LOG = LoggerFactory.getLogger(FiatHelper.class);


    public static final String FIAT_URL_PREFIX = "/getFiatProc.do";

    private static final long TEN_MINUTES_IN_MILLISECONDS = 600000;
    /**
     * The key is the full href including the query string, so hrefs that differ only in parameter
     * order are cached separately.
     */
    private static Map<String, XmlContent> xmlStringCache = new ConcurrentHashMap<String, XmlContent>();

    public static Source resolve(String href)
        {
        try
            {
            if (LOG.isDebugEnabled()) LOG.debug("Looking for <{}> in cache", href);
            // Lookup and the later put are separate steps, so concurrent misses for one href may
            // each load the content; the later put replaces the earlier entry.
            XmlContent procXml = xmlStringCache.get(href);
            if (procXml == null)
                {
                if (LOG.isDebugEnabled()) LOG.debug("<{}> not in cache", href);
                
                    
                Map<String, String> params = getParameters(href);
                LanguageCode lang = LanguageCode.get(params.get("langcode"));
                CountryCode country = CountryCode.get(params.get("countrycode"));
                VariantId vid = new VariantId(params.get("variantId"));
                String fiatId = params.get("id");
                
                ContentRepository repository = ContentRepositoryFactory.getInstance().getRepository();
                XmlContent deliverableXml = null;
                try
                    {
                    // If FIAT_SBD is also missing, the second ContentNotFoundException escapes
                    // this inner block and the outer catch returns null.
                    deliverableXml = (XmlContent) repository.getContent(new DeliverableKey(vid, lang, country, DeliverableType.FIAT));
                    }
                catch (ContentNotFoundException cnf)
                    {
                    deliverableXml = (XmlContent) repository.getContent(new DeliverableKey(vid, lang, country, DeliverableType.FIAT_SBD));
                    }
                
                String procId = FiatIdToOdyseeyIdConverter.findIn(fiatId, deliverableXml.getXml());
                if (procId == null)
                    {
                    // A 32-character id is retried in 8-4-4-4-12 form, e.g.
                    // "0123456789abcdef0123456789abcdef" becomes
                    // "01234567-89ab-cdef-0123-456789abcdef".
                    if (fiatId != null && fiatId.length()==32)
                        {
                        procId = FiatIdToOdyseeyIdConverter.findIn(correctFiatId(fiatId), deliverableXml.getXml());
                        }
                    }
                if (procId == null)
                    {
                    // Nothing is cached on this path, so the next request for the same href
                    // repeats the whole lookup.
                    return null;
                    } 
                ProcedureKey procKey = new ProcedureKey(procId, lang, country);
                procXml = (XmlContent) repository.getContent(procKey);

                // Only a successful procedure load is cached.
                xmlStringCache.put(href, procXml);
                }
            // make a fresh StreamSource to return out of the xml string in the cache
            StringReader sr = new StringReader(procXml.getXml());
            // A new reader is made per call because a StringReader can be read only once.
            return new StreamSource(sr);
            }
        catch (ContentNotFoundException cnf)
            {
            // Only ContentNotFoundException is turned into null here; any other exception
            // propagates to the caller.
            LOG.warn("Content (deliverable or proc) not found during Fiat ID lookup", cnf);
            return null;
            }
        }

    /**
     * Parses out the parameters from the href
     * 
     * @param href the URL whose query string holds the parameters
     * @return parameter names mapped to their values
     */
    private static Map<String, String> getParameters(String href)
        {
        Map<String, String> details = new HashMap<String, String>();

        // With no '?', lastIndexOf gives -1 and start 0, so the whole href is split as parameters;
        // "x?id=A&langcode=en" yields "id=A&langcode=en".
        int start = href.lastIndexOf("?") + 1;
        String docDetails = href.substring(start);

        StringTokenizer st = new StringTokenizer(docDetails, "&");
        while (st.hasMoreTokens())
            {
            String param = st.nextToken();
            StringTokenizer st1 = new StringTokenizer(param, "=");
            // A token with no value, such as "id" or "id=", makes the next nextToken throw
            // NoSuchElementException, which is not caught here. In "a=b=c" only "b" is kept, and a
            // repeated name keeps its last value.
            String name = st1.nextToken();
            String value = st1.nextToken();
            details.put(name, value);
            }

        return details;
        }
    
    
    /**
     * Requires at least 20 characters; the only caller passes exactly 32.
     */
    private static String correctFiatId(String input)
        {
        StringBuilder id = new StringBuilder();
        id.append(input.substring(0, 8));
        id.append("-");
        id.append(input.substring(8, 12));
        id.append("-");
        id.append(input.substring(12, 16));
        id.append("-");
        id.append(input.substring(16, 20));
        id.append("-");
        id.append(input.substring(20));
        return id.toString();
        }

}
