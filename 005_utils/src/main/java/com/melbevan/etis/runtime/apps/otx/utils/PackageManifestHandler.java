package com.melbevan.etis.runtime.apps.otx.utils;

import com.melbevan.etis.util.DefaultSaxHandler;

import java.io.CharArrayWriter;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * This class is used so we can parse laid XML and pull out XML nodes of interest
 * 
 */
public class PackageManifestHandler extends DefaultSaxHandler implements ContentHandler
{

    /**
     * Starts as empty rather than null, but a main-application element without proc-uid sets it to
     * null.
     */
    private String                 mainApplicationName = "";
    /**
     * Stays empty if no token element is present; if there are several, the last one wins.
     */
    private String                 token               = "";

    private final CharArrayWriter  contents            = new CharArrayWriter();

    /** Constructs the instance of this class */
    public PackageManifestHandler()
    {
        super();
        setNamespaceAware(false);
        setValidate(false);
    }

    @Override
    public void startElement(String uri, String localName, String qname, Attributes attributes)
            throws SAXException
    {
        //reset the char content
        this.contents.reset();

        if ("main-application".equals(qname))
        {
            this.mainApplicationName = attributes.getValue("proc-uid");
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException
    {
        //grab the token
        if ("token".equals(qName))
        {
            // SAX may deliver text in several characters calls, so the buffered text is used here
            // rather than any single chunk; the text is not trimmed.
            this.token = this.contents.toString();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        // Characters are appended for every element, but only the token end tag reads them.
        this.contents.write(ch, start, length);
    }

    /**
     * Returns the mainApplicationName.
     * @return the mainApplicationName
     */
    public String getMainApplicationName()
    {
        return this.mainApplicationName;
    }

    /**
     * Returns the token.
     * @return the token
     */
    public String getToken()
    {
        return this.token;
    }
}
