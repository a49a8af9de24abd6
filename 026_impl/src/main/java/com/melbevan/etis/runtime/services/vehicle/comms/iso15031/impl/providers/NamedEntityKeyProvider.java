package com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.providers;

import com.melbevan.etis.runtime.mdx.NamedEntity;
import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.KeyProvider;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides keys for entities in the MDX known as NamedEntities. Such entities can be
 * resolved via a name or id; the raw key is always built from the id.
 *
 */
public class NamedEntityKeyProvider implements KeyProvider<NamedEntity> {
    private static final Logger LOG = LoggerFactory.getLogger(NamedEntityKeyProvider.class);
    private ServiceFactory serviceFactory = null;
    private NamedEntityKeyDefinition keyDefinition = null;
    
    /**
     * Constructor
     * @param serviceFactory
     * @param keyDefinition
     */
    public NamedEntityKeyProvider(
        ServiceFactory serviceFactory,
        NamedEntityKeyDefinition keyDefinition
    ) {
        this.serviceFactory = serviceFactory;
        this.keyDefinition = keyDefinition;
    }

    /**
     * The entity's name never affects the key; only its number is formatted.
     */
    @Override
    public String getRawKey(NamedEntity key) {
        // Regardless of the form of the key, this method will return only 
        // an odx representation.
        return keyDefinition.getOdx(key);
    }

    @Override
    public NamedEntity getRichKey(String key) throws DataDecodingException {
        // could be any of the supported named entities, query until one
        // of the queries completes without an exception.
        
        NamedEntity result = null;
        Throwable except = null;
        
        // An empty list, from a null or empty key, leads straight to the exception below.
        List<String> queries = keyDefinition.getMdx(key);
        
        for(String query : queries) {
            try {
                // A query that returns, even with null, ends the loop. Only a throw moves on to
                // the next pattern.
                result = serviceFactory.resolveMdx(NamedEntity.class, query);
            }
            catch(Throwable t) {
                // a failing query is expected, try the next one.
                except = t;
                continue;
            }
            
            break;
        }

        // The wrapped cause is the last Throwable caught, which is null when no query threw.
        if(result == null) {
            // wrap up any exception that was received.
            throw new DataDecodingException(except);
        }
        
        return result;
    }

    /**
     * True only for a non-null entity, since a null result makes getRichKey throw.
     */
    public boolean isKey(String key) {
        boolean result = false;
        
        try {
            getRichKey(key);
            result = true;
        }
        catch(Throwable t) {
            if(LOG.isDebugEnabled()) {
                LOG.debug("DISCARDING EXCEPTION", t);
            }
        }

        return result;
    }
    
    

}
