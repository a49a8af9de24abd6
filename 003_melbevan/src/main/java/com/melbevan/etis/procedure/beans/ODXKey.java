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
public class ODXKey extends ProcedureKey
{
    /**
     * Same value as in MDXKey; each class serializes separately, so the shared number causes no
     * clash.
     */
    private static final long serialVersionUID = 7401934383963703699L;
    public static final ObjectType TYPE = new StringObjectType("odx");
        
	/**
	 * Not part of equals, hashCode or the FQN, so two keys differing only in protocol compare
	 * equal.
	 */
	private String protocol;
	
    /**
     * Default Constructor
     */
    public ODXKey()
    {
    }
    
    /**
     * Sets the key, language and country (US/English)
     * @param id The key.
     */    
    public ODXKey(String id)
    {
        super(id, LanguageCode.ENGLISH, CountryCode.US);
    }
    
    public ContentType getContentType()
    {
        return ContentType.ODX;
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
        // A null id throws NullPointerException at id.length(), unlike the base class.
        String id = getId();
        
        StringFqn fqn = new StringFqn();
        // The FQN starts with "odx" rather than a locale, so it does not round-trip through
        // ProcedureKey.fromFqn.
        fqn.add(TYPE.getTypeName());       
        
        int len = id.length();
        if(len < 3)
        {
            fqn.add(id);
        }
        else
        {
            // Example: id "ABCD" gives parts "D", "C", "AB".
            fqn.add(Character.toString(id.charAt(len - 1)));
            fqn.add(Character.toString(id.charAt(len - 2)));
            fqn.add(id.substring(0, len - 2));
        }
        
        return fqn;
    }
    
	public String getProtocol() 
	{
		return protocol;
	}
	
	public void setProtocol(String protocol) 
	{
		this.protocol = protocol;
	}
}
