package com.melbevan.xsl;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.ErrorListener;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * This class has a convenience method to transform XML using XSL.
 */
public final class XSLProcessor {

    /**
     * Logger instance.
     */
    private static final Logger LOG = LoggerFactory.getLogger(XSLProcessor.class);
    private URIResolver uriResolver;
    private EntityResolver entityResolver;
    // Compiled sheet cache; not volatile, new objects are created not modified
    private static ConcurrentHashMap<String, Templates> templatesCache = new ConcurrentHashMap<String, Templates>();
    /**
     * Table of parameters which will be set in the transformer.
     */
    private final Hashtable<String, Object> parameters = new Hashtable<String, Object>();
    /**
     * Sources for process.
     */
    private URL urlSource;
    private String stringSource;
    private Node domSource;
    private Reader readerSource;
    private String stylesheet;
    /**
     * Outputs for process.
     */
    private Writer output;
    private Result resultOutput;
    private DOMResult domOutput;
    private boolean clearParametersAfterTransform;
    private boolean shouldPreferSAXParsing;
    /**
     * Should parsers be namespace aware.
     */
    private boolean nameSpaceAware;

    private XSLProcessor() {
    }

    public static XSLProcessor newXSLProcessor() {
        return new XSLProcessor();
    }

    public void clearSources() {
        stringSource = null;
        urlSource = null;
        domSource = null;
        readerSource = null;
    }

    public void clearOutputs() {
        output = null;
        domOutput = null;
        resultOutput = null;
    }

    /**
     * Set the cache to a brand new cache.
     * There is a potential race condition if a caller clears the cache, and another clears it again, and
     * there is data in the first one. However, it is fine if that is the case, as it would only unintentionally
     * clear the cache, not causing a problem with data or function.
     */
    public static void clearCache() {
        templatesCache = new ConcurrentHashMap<String, Templates>();
    }

    public static void clearFromCache(String stylesheet) {
        if (templatesCache != null) {
            templatesCache.remove(stylesheet);
        }
    }

    public String processToString() throws XSLProcessorException {
        try {
            StringWriter outputWriter = new StringWriter(1024);
            this.setOutput(outputWriter);
            this.process();
            outputWriter.close();
            return outputWriter.toString();
        } catch (UnsupportedEncodingException uee) {
            LOG.error("Bad encoding", uee);
            throw new XSLProcessorException(uee.getMessage());
        } catch (IOException ie) {
            LOG.error("Failed to processToString", ie);
            throw new XSLProcessorException(ie.getMessage());
        }
    }

    public void process() throws XSLProcessorException {
        this.process(this.getInputSource(), this.getStylesheet(), this.getOutputResult());
    }

    public void process(Writer writer) throws XSLProcessorException {
        this.setOutput(writer);
        this.process(this.getInputSource(), this.getStylesheet(), this.getOutputResult());
    }

    public void process(Node nodeSource, String stylesheetUrl, Writer outputWriter)
                                                                                   throws XSLProcessorException {
        this.setSource(nodeSource);
        this.setStylesheet(stylesheetUrl);
        this.setOutput(outputWriter);
        this.process();
    }

    public void process(Source source, String stylesheetUrl, Result result)
                                                                           throws XSLProcessorException {
        LOG.debug("Start");

        try {
            try {

                Templates templates = this.getTemplates(stylesheetUrl);
                Transformer transformer = templates.newTransformer();
                ErrorListener errorListener;
                errorListener = new LoggingErrorListener(LOG, stylesheetUrl);
                transformer.setErrorListener(errorListener);
                if (parameters.size() != 0) {
                    Enumeration<String> en = parameters.keys();
                    while (en.hasMoreElements()) {
                        String key = en.nextElement();
                        transformer.setParameter(key, parameters.get(key));
                        if (LOG.isDebugEnabled()) {
                            LOG.debug("Setting parameter {} to {}", key, parameters.get(key));
                        }
                    }
                }

                if (this.getUriResolver() != null) {
                    transformer.setURIResolver(this.getUriResolver());
                }
                long startTime = 0;
                if (LOG.isDebugEnabled()) {
                    startTime = System.currentTimeMillis();
                }
                transformer.transform(source, result);
                if (LOG.isDebugEnabled()) {
                    long duration = System.currentTimeMillis() - startTime;
                    LOG.debug("XSL duration {}: {}ms", stylesheetUrl, duration);
                }

            } catch (Exception e) {
                LOG.error("Failed transformation using {}.", stylesheetUrl, e);

                throw new XSLProcessorException("Failed transformation using " + stylesheetUrl + ". " + e);
            }
        } finally {
            if (isClearParametersAfterTransform()) {
                clearParameters();
            }
        }
        LOG.debug("Finished");
    }

    public void setSource(String source) {
        this.clearSources();
        stringSource = source;
    }

    public void setSource(URL source) {
        this.clearSources();
        urlSource = source;
    }

    public void setSource(Node source) {
        this.clearSources();
        domSource = source;
    }

    public void setSource(Reader source) {
        this.clearSources();
        readerSource = source;
    }

    public String getStylesheet() {
        return stylesheet;
    }

    public void setStylesheet(String stylesheet) {
        this.stylesheet = stylesheet;
    }

    public void setStylesheet(URL stylesheet) {
        this.stylesheet = stylesheet.toExternalForm();
    }

    public void setOutput(Writer output) {
        this.clearOutputs();
        this.output = output;
    }

    public void setOutput(DOMResult output) {
        this.clearOutputs();
        this.domOutput = output;
    }

    public void setOutput(Result resultOutput) {
        this.clearOutputs();
        this.resultOutput = resultOutput;
    }

    public void setParameter(String name, Object value) {
        if ((name != null) && !name.equals("") && (value != null) && !value.equals("")) {
            parameters.put(name, value);
        }
    }

    /**
     * Set the parameters for the transformer.
     * The key of each parameter is the name and the value the value of the parameter.
     * Values already set under other keys are left in the parameters.
     * A value with the same key as one already set replaces it.
     * 
     * @param values name value pairs for the transformer parameters
     */
    public void setParameters(Hashtable<String, ?> values) {
        parameters.putAll(values);
    }

    /**
     * Returns the table parameters.
     * The values are maintained as name value pairs. The name is the parameter name for the xsl.
     * 
     * @return table of parameter name and values.
     */
    public Hashtable<String, ?> getParameters() {
        return parameters;
    }

    /**
     * Clears the local table of parameters.
     * Typically at the end of a transformation.
     */
    public void clearParameters() {
        LOG.debug("Clearing parameters.");
        parameters.clear();
    }

    /**
     * Return a source for the xsl transformation.
     * Null if the source has not been set.
     * 
     * @return A source to do transform, or null if no source has been set.
     * @throws XSLProcessorException exception related to configuration and running XSL.
     */
    private Source getInputSource() throws XSLProcessorException {
        Source source = null;
        DocumentBuilder builder;
        if (domSource != null) {
            LOG.debug("Source is a DOM Tree.");
            //wrap our node in DOMSource and return it
            source = new DOMSource(domSource);
        } else if (urlSource != null) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Source is : {}", urlSource.toExternalForm());
            }
            try {
                builder = getDOMParser();
                source = new DOMSource(builder.parse(urlSource.toExternalForm()));
            } catch (ParserConfigurationException pce) {
                throw new XSLProcessorException(pce.getMessage());
            } catch (SAXException se) {
                throw new XSLProcessorException(se.getMessage());
            } catch (IOException ioe) {
                throw new XSLProcessorException(ioe.getMessage());
            }
        } else if (readerSource != null) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Source is a reader.");
            }

            try {
                //parse reader document and return Source
                //if we prefer sax then use sax
                if (shouldPreferSAXParsing == true) {
                    SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                    XMLReader reader = parser.getXMLReader();

                    reader.setFeature("http://xml.org/sax/features/validation", false);
                    reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

                    reader.setEntityResolver(this.getEntityResolver());

                    source = new SAXSource(reader, new InputSource(readerSource));
                } else {
                    //otherwise use DOM
                    builder = getDOMParser();
                    source = new DOMSource(builder.parse(new InputSource(readerSource)));
                }
            } catch (ParserConfigurationException pce) {
                throw new XSLProcessorException(pce.getMessage());
            } catch (SAXException se) {
                throw new XSLProcessorException(se.getMessage());
            } catch (IOException ioe) {
                throw new XSLProcessorException(ioe.getMessage());
            }
        } else if (stringSource != null && !stringSource.equals("")) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Source is an XML String");
            }
            try {
                //create a string reader
                Reader text = new StringReader(stringSource);

                //if we prefer sax then use sax
                if (shouldPreferSAXParsing == true) {
                    SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                    XMLReader reader = parser.getXMLReader();

                    reader.setFeature("http://xml.org/sax/features/validation", false);
                    reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

                    reader.setEntityResolver(this.getEntityResolver());

                    source = new SAXSource(reader, new InputSource(text));
                } else {
                    //otherwise use DOM
                    builder = getDOMParser();
                    source = new DOMSource(builder.parse(new InputSource(text)));
                }
            } catch (ParserConfigurationException pce) {
                throw new XSLProcessorException(pce.getMessage());
            } catch (SAXException se) {
                throw new XSLProcessorException(se.getMessage());
            } catch (IOException ioe) {
                throw new XSLProcessorException(ioe.getMessage());
            }
        }
        return source;
    }

    /**
     * Returns a document builder for DOM parsing. Parser resolver is set.
     * 
     * @return a document builder for parsing.
     * @throws ParserConfigurationException if a DocumentBuilder cannot be created which satisfies the configuration
     *             requested.
     */
    private DocumentBuilder getDOMParser() throws ParserConfigurationException {
        DocumentBuilder builder;
        // setUp the document Builder with validation turned off
        if (LOG.isDebugEnabled()) {
            LOG.debug("namespace aware is {}", isNameSpaceAware());
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setValidating(false);
        factory.setNamespaceAware(isNameSpaceAware());
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder = factory.newDocumentBuilder();

        if (this.getEntityResolver() != null) {
            builder.setEntityResolver(this.getEntityResolver());
        }
        return builder;
    }

    /**
     * Returns the result object for the processor DOM or Stream as desired.
     * If no target is specified, return null.
     * 
     * @return result target, null if no target was specified.
     */
    private Result getOutputResult() {
        Result result = null;
        if (resultOutput != null) {
            result = resultOutput;
        } else if (output != null) {
            result = new StreamResult(output);
        } else if (domOutput != null) {
            result = domOutput;
        }
        return result;
    }

    /**
     * Get or load the compiled stylesheet.
     * 
     * @param url of the templates.
     * @return templates for use in transforms.
     * @throws XSLProcessorException if the templates can not be compiled.
     */
    private Templates getTemplates(String url) throws XSLProcessorException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Start");
        }
        Templates template = templatesCache.get(url);
        if (template == null) {
            // grab the compiled template
            if (LOG.isDebugEnabled()) {
                LOG.debug("Compiling {}", url);
            }
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            ErrorListener xslErrorListener = new LoggingErrorListener(LOG, url);
            transformerFactory.setErrorListener(xslErrorListener);
            if (this.getUriResolver() != null) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Setting uri resolver to {}", uriResolver);
                }
                transformerFactory.setURIResolver(this.getUriResolver());
            }
            try {
                template = transformerFactory.newTemplates(new StreamSource(url));
                if (template == null) {
                    throw new XSLProcessorException("Failed to compile stylesheet - " + url);
                }
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Adding {} to cache", url);
                }
                templatesCache.put(url, template);
            } catch (TransformerConfigurationException tce) {
                LOG.error("Failed to getTemplates (configuration)", tce);
                throw new XSLProcessorException(tce.getMessage());
            }
        } else {
            LOG.debug("Using cache of {}", url);
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("Finished");
        }
        return template;
    }

    public URIResolver getUriResolver() {
        return uriResolver;
    }

    /**
     * Set the URI resolver for xsl:import and xsl:include to get resources from.
     * The default TRAX uri resolver is used if this is not set.
     * 
     * @param uriResolver the resolver to set.
     */
    public void setUriResolver(URIResolver uriResolver) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Setting uri resolver to {}", uriResolver);
        }
        this.uriResolver = uriResolver;
    }

    public boolean isClearParametersAfterTransform() {
        return clearParametersAfterTransform;
    }

    /**
     * Set the property to true and the process will clear the parameters at the end of the transform.
     * Typically used for processors which are used multiple times with varying parameters.
     * If it is false, then the parameters do not need to be reset for propagation to the transformation.
     * 
     * @param clearParamsAfterTrans value to set for clearing parameters after a transform.
     */
    public void setClearParametersAfterTransform(boolean clearParamsAfterTrans) {
        this.clearParametersAfterTransform = clearParamsAfterTrans;
    }

    public boolean shouldPreferSAXParsing() {
        return shouldPreferSAXParsing;
    }

    /**
     * Set the preference of parsing for reader and string sources. If true then prefer SAX, otherwise prefer DOM.
     * Default is DOM.
     * 
     * @param shouldPreferSAXParsing parsing preference to set.
     */
    public void setPreferSAXParsing(boolean shouldPreferSAXParsing) {
        this.shouldPreferSAXParsing = shouldPreferSAXParsing;
    }

    public EntityResolver getEntityResolver() {
        return entityResolver;
    }

    public void setEntityResolver(EntityResolver entityResolver) {
        this.entityResolver = entityResolver;
    }

    public boolean isNameSpaceAware() {
        return nameSpaceAware;
    }

    /**
     * Set the parsers for manipulation to be namespaced aware. Default is false.
     * 
     * @param nameSpaceAware the state of namespace awareness.
     */
    public void setNameSpaceAware(boolean nameSpaceAware) {
        this.nameSpaceAware = nameSpaceAware;
    }
}
