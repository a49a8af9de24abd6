package com.melbevan.etis.procedure.beans;

import com.melbevan.etis.beans.CountryCode;
import com.melbevan.etis.beans.LanguageCode;
import com.melbevan.etis.content.Fqn;
import com.melbevan.etis.content.ObjectType;
import com.melbevan.etis.content.beans.ContentType;
import com.melbevan.etis.content.beans.StringFqn;
import com.melbevan.etis.content.beans.StringObjectType;

/**
 * There can be more than one content type stored in Lily for a procedure.
 * It is the responsibility of the application to keep the contentType and 
 * corresponding ID so these can be distinguished.  This object is also
 * localized.
 */
public class MDXKey extends ProcedureKey
{
    private static final long serialVersionUID = 7401934383963703699L;
    public static final ObjectType TYPE = new StringObjectType("mdx");
    
    
    /**
     * Default Constructor
     */
    public MDXKey()
    {
    }
    
    /**
     * Sets the key, language and country (US/English)
     * @param id The key.
     */    
    public MDXKey(String id)
    {
        super(id, LanguageCode.ENGLISH, CountryCode.US);
    }
    
    /**
     * Overrides the XML content type of ProcedureKey; the locale is fixed to US/English only by
     * the one-argument constructor.
     */
    public ContentType getContentType()
    {
        return ContentType.MDX;
    }
    
    public ObjectType getObjectType()
    {
        return TYPE;
    }
     
    
    /**
     * Builds the FQN; ids of 3 or more characters are split into the last
     * character, the second last character and the rest.
     */    
    public Fqn toFqn()
    {
        // getId() is used unchecked, so a null id throws NullPointerException here, unlike
        // ProcedureKey.toFqn which allows null.
        String id = getId();
        
        StringFqn fqn = new StringFqn();
        // The first FQN part is the type name "mdx", not a language code, so ProcedureKey.fromFqn
        // cannot parse this FQN back.
        fqn.add(TYPE.getTypeName());       
        
        int len = id.length();
        if(len < 3)
        {
            fqn.add(id);
        }
        else
        {
            // Example: id "12345" gives parts "5", "4", "123"; the rest drops the last two
            // characters.
            fqn.add(Character.toString(id.charAt(len - 1)));
            fqn.add(Character.toString(id.charAt(len - 2)));
            fqn.add(id.substring(0, len - 2));
        }
        
        return fqn;
    }
}
