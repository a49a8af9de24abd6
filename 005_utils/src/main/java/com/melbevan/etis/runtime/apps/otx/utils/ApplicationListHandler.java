/*
 * Collects, while a SAX parser reports element starts, the language and country of an
 * application-chain element, one OrchestratedApp per application element, and the proc-uid of the
 * orchestrator element. Results are read through the getters once parsing ends; if the handler is
 * reused for another parse, it keeps adding to the same state.
 */
package com.melbevan.etis.runtime.apps.otx.utils;

import com.melbevan.etis.beans.CountryCode;
import com.melbevan.etis.beans.LanguageCode;
import com.melbevan.etis.util.DefaultSaxHandler;
import com.melbevan.etis.vehicle.diagnostics.model.OTXApplicationType;
import com.melbevan.etis.vehicle.diagnostics.model.OTXFunctionType;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * This class is used so we can parse laid XML and pull out the orchestrated
 * applications and orchestrator ref.
 * 
 */
public class ApplicationListHandler extends DefaultSaxHandler implements ContentHandler
{
    private ArrayList<OrchestratedApp> apps;
    private LanguageCode        language;
    private CountryCode country;
    private String        orchestratorRef;

    /** Constructs the instance of this class */
    public ApplicationListHandler()
    {
        super();
        setNamespaceAware(false);
        setValidate(false);
        this.apps = new ArrayList<OrchestratedApp>();
    }

    @Override
    public void startElement(String uri, String localName, String qname, Attributes attributes)
            throws SAXException
    {
        // The three checks are separate ifs, but each compares against a different tag name, so an
        // element matches at most one.
        if ("application-chain".equals(qname))
        {
        	// A missing attribute yields null from getValue, which is passed to the code
        	// constructors unchanged; a later application-chain element replaces both codes.
        	this.language = new LanguageCode(attributes.getValue("languageCode"));
        	this.country = new CountryCode(attributes.getValue("countryCode"));
        }
        if ("application".equals(qname))
        {
            OrchestratedApp oApp = new OrchestratedApp(attributes.getValue("proc-uid"),
                                                          attributes.getValue("node-address"),
                                                          OTXApplicationType.getOTXApplicationType(attributes.getValue("application-type")),
                                                          OTXFunctionType.getOTXFunctionType(attributes.getValue("function-type")));
            // Apps are kept in document order, and duplicates are kept as separate entries.
            this.apps.add(oApp);
        }
        if ("orchestrator".equals(qname))
        {
            // Only the last orchestrator element's proc-uid survives.
            this.orchestratorRef = attributes.getValue("proc-uid");
        }
    }

    /**
     * Returns the apps.
     * @return the apps
     */
    public List<OrchestratedApp> getApps()
    {
        // Returns the handler's own list, so changes made by the caller show up here.
        return this.apps;
    }

    /**
     * Returns the language.
     * @return the language
     */
    public LanguageCode getLanguage()
    {
        return this.language;
    }
    
     /** Returns the country.  
     * @return the country
     */
    public CountryCode getCountry()
    {
        return this.country;
    }

    /**
     * Returns the orchestratorRef.
     * @return the orchestratorRef
     */
    public String getOrchestratorRef()
    {
        return this.orchestratorRef;
    }

}
