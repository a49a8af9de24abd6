package com.melbevan.etis.runtime.apps.otx.utils;

import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.BaseLink;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.EtisLink;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.PsLink;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.PsLinks;
import com.melbevan.etis.util.ValidationUtils;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.XMLEvent;

import org.apache.log4j.Logger;

/**
 * Reads the *Links.xml file that belongs to an *.otx file. This xml file maps the links in the *.otx file to
 * procedures and contains other information about the links. {@link PsLinksHelper} helps to take the actual link
 * data, as well as to check if any link in *.otx file has been broken.
 *
 */
public class PsLinksHelper {
    private static final ArrayList<String> ALLOWED_ELEMENTS = new ArrayList<>();
    private static final Logger LOGGER = Logger.getLogger(PsLinksHelper.class);
    public static final String PS_LINKS_XML = "Links.xml";
    /**
     * Parser state is held in static fields, so parsing is serialized by synchronizing on the
     * class.
     */
    private static PsLink psLink;
    private static ArrayList<PsLink> psLinks;
    /**
     * Holds the name of the most recently started or ended element; CHARACTERS events are routed
     * by it.
     */
    private static String qName;

    static {
        // Only text inside these elements is copied into a PsLink; text of any other element is
        // ignored.
        ALLOWED_ELEMENTS.add("linkbaseIdref");
        ALLOWED_ELEMENTS.add("uIDRef");
        ALLOWED_ELEMENTS.add("procUIDRef");
        ALLOWED_ELEMENTS.add("title");
        ALLOWED_ELEMENTS.add("targetDocUID");
        ALLOWED_ELEMENTS.add("targetVariantID");
        ALLOWED_ELEMENTS.add("targetType");
        ALLOWED_ELEMENTS.add("variantId");
        ALLOWED_ELEMENTS.add("broken");
    }

    /**
     * Returns the first link whose linkbaseIdref equals the given one; a mapped link with no
     * linkbaseIdref throws NullPointerException here.
     */
    private static PsLink findPsLinkByLinkbaseIdref(final EtisLink etisLink, final PsLinks psLinks) {
        for (final PsLink linkInMapping : psLinks.getLinks()) {
            if (linkInMapping.getLinkbaseIdref().equals(etisLink.getLinkbaseIdref())) {
                return linkInMapping;
            }
        }

        return null;
    }

    /**
     * Method reads *Links.xml file with the help of {@link XMLInputFactory}, saves all <ps-link> elements
     * in a list, each of element has attributes, that represents the mapping of *.otx links.
     *
     * @param is - stream to {@code PS_LINKS_XML} file.
     * @return - {@code PsLinks}, where each {@code PsLink} gathers all the important information from
     * *Links.xml file.
     */
    public static PsLinks getOtxPsLinks(final InputStream is) {
        try {
            final XMLInputFactory factory = XMLInputFactory.newInstance();
            // DTD support and external entities are turned off so the links file cannot pull in
            // outside content.
            factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            factory.setProperty(XMLInputFactory.IS_COALESCING, true);
            // Setup a new eventReader
            final XMLEventReader eventReader = factory.createXMLEventReader(is);
            return getPsLinksFromEventData(eventReader);
        } catch (XMLStreamException xse) {
            // Malformed XML yields an empty PsLinks instead of an exception, so callers see no
            // links rather than a failure.
            LOGGER.error("Error occured during ps-link xml convertion", xse);
            return new PsLinks();
        }
    }

    /**
     * Return procUIDRef of {@link PsLink} instance, if it has been found by the specified {@code linkbaseIdref}
     * attribute. In other case if {@link PsLink} hasn't been found, return {@code null}
     *
     * @param etisLink {@link EtisLink} represents *.otx link
     * @param psLinks  represents collection of parsed suitable links from xml
     * @return {@code procUIDRef} from {@link PsLink} or {@code null}
     */
    public static String getProcrefUid(final EtisLink etisLink, final PsLinks psLinks) {
        final PsLink psLink = findPsLinkByLinkbaseIdref(etisLink, psLinks);
        if (psLink != null) {
            return psLink.getProcUIDRef();
        }

        return null;
    }

    private static synchronized PsLinks getPsLinksFromEventData(final XMLEventReader eventReader) throws XMLStreamException {
        while (eventReader.hasNext()) {
            XMLEvent event = eventReader.nextEvent();
            switch (event.getEventType()) {
                case XMLStreamConstants.START_ELEMENT:
                    // Element names are compared by local part only, so namespace prefixes do not
                    // affect matching.
                    qName = event.asStartElement().getName().getLocalPart();
                    if ("ps-links".equals(qName)) {
                        psLinks = new ArrayList<>();
                    } else if ("ps-link".equals(qName)) {
                        psLink = new PsLink();
                    }
                    break;
                case XMLStreamConstants.END_ELEMENT:
                    qName = event.asEndElement().getName().getLocalPart();
                    if ("ps-links".equals(qName)) {
                        // Leaving ps-links discards any unfinished link; no link is added here.
                        psLink = null;
                    } else if ("ps-link".equals(qName)) {
                        // A document with ps-link but no enclosing ps-links has a null list here
                        // and throws NullPointerException.
                        psLinks.add(psLink);
                        psLink = null;
                    }
                    break;
                case XMLStreamConstants.CHARACTERS:
                    Characters data = event.asCharacters();
                    // Whitespace between elements arrives as CHARACTERS too; it is trimmed to ""
                    // and then skipped by populatePsLink.
                    populatePsLink(psLink, qName, data.getData().trim());
                    break;
            }
        }
        // A document with no ps-links element leaves psLinks unset, and this line then throws
        // NullPointerException.
        return psLinks.size() > 0 ? new PsLinks(psLinks) : new PsLinks();
    }

    /**
     * @param etisLink {@code EtisLink} that represents {@code OUTLINK} entity from OTX
     * @param psLinks  represents collection of parsed suitable links from xml
     * @return the title of the matching {@link PsLink} or {@code null} if none was found or it is blank
     */
    public static String getTitleForLink(final EtisLink etisLink, final PsLinks psLinks) {
        final PsLink psLink = findPsLinkByLinkbaseIdref(etisLink, psLinks);
        if (psLink != null && ValidationUtils.notBlank(psLink.getTitle())) {
            return psLink.getTitle();
        }
        return null;
    }

    /**
     * Return variantId of {@link PsLink} instance, if it has been found by the specified {@code linkbaseIdref}
     * attribute. In other case if {@link PsLink} hasn't been found, return {@code 0}
     *
     * @param etisLink {@link EtisLink} represents *.otx link
     * @param psLinks  represents collection of parsed suitable links from xml
     * @return {@code variantId} from {@link PsLink} or {@code 0}
     */
    public static int getVariantId(final EtisLink etisLink, final PsLinks psLinks) {
        final PsLink psLink = findPsLinkByLinkbaseIdref(etisLink, psLinks);
        if (psLink != null) {
            return psLink.getVariantId();
        }

        return 0;
    }

    /**
     * @param baseLink represents synch/async internal/external links in OTX
     * @param psLinks  represents collection of parsed suitable links from xml
     * @return {@code broken} attribute of {@link PsLink} (if *.otx link is {@link EtisLink}) or
     * {@code false} (if *.otx link isn't {@link EtisLink} or no {@link PsLink} was found)
     */
    public static boolean isLinkBroken(final BaseLink baseLink, final PsLinks psLinks) {
        // Only EtisLink has a linkbaseIdref to look up; every other link type counts as not
        // broken.
        if (baseLink instanceof EtisLink) {
            final PsLink psLink = findPsLinkByLinkbaseIdref((EtisLink) baseLink, psLinks);
            if (psLink != null) {
                return psLink.isBroken();
            }
        }

        return false;
    }

    private static void populatePsLink(final PsLink psLink, final String qName, final String data) {
        // Text outside any ps-link reaches here with a null psLink; allowed element names there
        // would throw NullPointerException.
        if (!"".equals(data) && ALLOWED_ELEMENTS.contains(qName)) {
            if ("linkbaseIdref".equals(qName)) {
                psLink.setLinkbaseIdref(data);
            } else if ("uIDRef".equals(qName)) {
                psLink.setUIDRef(data);
            } else if ("procUIDRef".equals(qName)) {
                psLink.setProcUIDRef(data);
            } else if ("title".equals(qName)) {
                psLink.setTitle(data);
            } else if ("targetDocUID".equals(qName)) {
                psLink.setTargetDocUID(data);
            } else if ("targetVariantID".equals(qName)) {
                psLink.setTargetVariantID(data);
            } else if ("targetType".equals(qName)) {
                psLink.setTargetType(data);
            } else if ("variantId".equals(qName)) {
                // A non-numeric variantId throws NumberFormatException, which getOtxPsLinks does
                // not catch.
                psLink.setVariantId(Integer.parseInt(data));
            } else if ("broken".equals(qName)) {
                // Any text other than "true" (ignoring case) gives false.
                psLink.setBroken(Boolean.parseBoolean(data));
            }
        }
    }
}
