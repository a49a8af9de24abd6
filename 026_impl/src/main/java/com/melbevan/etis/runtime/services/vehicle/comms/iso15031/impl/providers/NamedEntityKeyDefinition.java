package com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.providers;

import com.melbevan.etis.runtime.mdx.NamedEntity;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.data.Transform;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * List of key definitions currently supported.
 *
 */
public enum NamedEntityKeyDefinition {
    OBDMID(
        "obdMidValue", // fixed key, the entity number is not inserted
        "//OBDMID[NUMBER=''{0}'']",
        "//OBDMID[NAME=''{0}'']"
    ),
    TESTID(
        "obdtid_{0}",
        "//TEST[NUMBER=''{0}'']",
        "//TEST[NAME=''{0}'']",
        "//TEST[@ID=''{0}'']"
    )
    ;
    
    private static final int EMPTY = 0;
    
    private String odx = null;
    private String[] mdx = null;
    
    private NamedEntityKeyDefinition(String odxPattern, String ...mdxPatterns) {
        odx = odxPattern;
        mdx = mdxPatterns;
    }
    
    /**
     * Returns the ODX that represents the given entity. This will always
     * be the same result for a given entity.
     * @param entity
     * @return ODX query string that is unique to the given entity
     */
    public String getOdx(NamedEntity entity) {
        // only the number is used, never the name
        
        int i = entity.getNumber();
        String id = Transform.toHexByte(i);
        
        // Only {0} is supplied. A pattern without {0} gives the same string for every entity.
        String result = MessageFormat.format(odx, id);
        
        return result;
    }
    
    /**
     * Performs a best effort set of MDX queries using the given key pattern.
     * The returned list holds each possible full MDX query string in 
     * the order of the definition's patterns.
     * @param key
     * @return MDX query strings that may be used independently to resolve
     * an element that matches the given key.
     */
    public List<String> getMdx(String key) {
        List<String> result = new ArrayList<String>();
        
        // A null or empty key yields an empty list, so no query is made.
        if(key != null && key.length() > EMPTY) {
            for(int i=0;i<mdx.length;i++) {
                // Queries keep the declaration order of the patterns, and callers try them in that
                // order.
                String query = MessageFormat.format(mdx[i], key);
                result.add(query);
            }
        }

        return result;
    }
}
