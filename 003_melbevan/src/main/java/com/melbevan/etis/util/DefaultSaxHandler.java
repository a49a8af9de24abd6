/*
 * Base for SAX-driven XML readers: a subclass overrides the content and lexical callbacks, then
 * calls parse with a string or reader. Each parse call builds a fresh parser from the current
 * validation and namespace flags, wires this object in as both content and lexical handler, and
 * resolves external entities through an XML catalog. A callback can stop parsing early by throwing
 * FinishedIndicator, which counts as success; other parse and configuration failures are logged
 * and reported as IOException.
 */
package com.melbevan.etis.util;

import org.apache.xml.resolver.tools.CatalogResolver;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

public abstract class DefaultSaxHandler extends DefaultHandler implements LexicalHandler {

    private static Logger log = LoggerFactory.getLogger(DefaultSaxHandler.class);

    static {
        // Runs once when the class is loaded, before any parse call can happen.
        ReaderFactory.init();
    }

    /**
     * Defaults: validating and namespace-aware parsing on, no error handler set.
     */
    private boolean validate = true;
    private boolean namespaceAware = true;
    private boolean useSchema = false;
    private ErrorHandler errorHandler = null;

    /**
     * Wraps the string in a reader and closes it even when parsing fails.
     */
    public void parse(String xml) throws IOException {

        StringReader input = null;
        try {
            input = new StringReader(xml);
            parse(input);
        } finally {
            IOUtils.closeQuietly(input);
        }

    }

    /**
     * Flag changes between calls take effect on the next call because the factory is created anew
     * each time.
     */
    public void parse(Reader reader) throws IOException {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(namespaceAware);
            factory.setValidating(validate);

            SAXParser parser = factory.newSAXParser();

            XMLReader xmlReader = parser.getXMLReader();

            xmlReader.setErrorHandler(errorHandler);
            xmlReader.setEntityResolver(new CatalogResolver());
            xmlReader.setContentHandler(this);

            // Registers this object for comments, CDATA, DTD and entity events, which is why the
            // no-op LexicalHandler methods exist.
            xmlReader.setProperty("http://xml.org/sax/properties/lexical-handler", this);

            // This inner catch must sit here: FinishedIndicator is a SAXException, so the outer
            // handler would otherwise turn an intended early stop into an IOException.
            try {
                xmlReader.parse(new InputSource(reader));
            } catch (FinishedIndicator fi) {
                // no problem
            }
        } catch (ParserConfigurationException pcx) {
            log.error("Parse failed (configuration)", pcx);
            // The IOException carries only the message; the full exception goes to the log.
            throw new IOException(pcx.getMessage());
        } catch (SAXException e) {
            log.error("Parse failed", e);
            throw new IOException(e.getMessage());
        }

    }

    /**
     * Thrown from a callback to end parsing once the needed data is read; parse catches it and
     * returns normally.
     */
    public static final class FinishedIndicator extends SAXException {

        private static final long serialVersionUID = 5252041371499048459L;

        public FinishedIndicator() {
            super("This exception indicates that SAX processing has completed successfully");
        }

    }

    /**
     * Lexical callbacks do nothing by default, so subclasses override only those they need.
     */
    @Override
    public void comment(char[] chars, int start, int end) throws SAXException {
        // ignore by default

    }

    @Override
    public void endCDATA() throws SAXException {
        // ignore by default

    }

    @Override

    public void endDTD() throws SAXException {
        // ignore by default

    }

    @Override

    public void endEntity(String name) throws SAXException {
        // ignore by default

    }

    @Override
    public void startCDATA() throws SAXException {
        // ignore by default

    }

    @Override
    public void startDTD(String name, String publicId, String systemId) throws SAXException {
        // ignore by default

    }

    @Override
    public void startEntity(String name) throws SAXException {
        // ignore by default

    }

    /**
     * @return the validate
     */
    public boolean isValidate() {
        return this.validate;
    }

    /**
     * @param validate the validate to set
     */
    public void setValidate(boolean validate) {
        this.validate = validate;
    }

    /**
     * @return the namespaceAware
     */
    public boolean isNamespaceAware() {
        return this.namespaceAware;
    }

    /**
     * @param namespaceAware the namespaceAware to set
     */
    public void setNamespaceAware(boolean namespaceAware) {
        this.namespaceAware = namespaceAware;
    }

    /**
     * @return the usingSchema
     */
    public boolean isUsingSchema() {
        return this.useSchema;
    }

    /**
     * @param usingSchema the usingSchema to set
     */
    public void setUsingSchema(boolean usingSchema) {
        this.useSchema = usingSchema;
    }

    /**
     * @return the errorHandler
     */
    public ErrorHandler getErrorHandler() {
        return this.errorHandler;
    }

    /**
     * @param errorHandler the errorHandler to set
     */
    public void setErrorHandler(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

}
