package com.melbevan.etis.procedure.beans;

import com.melbevan.etis.beans.CountryCode;
import com.melbevan.etis.beans.LanguageCode;
import com.melbevan.etis.content.Fqn;
import com.melbevan.etis.content.LocalizedKey;
import com.melbevan.etis.content.ObjectType;
import com.melbevan.etis.content.beans.ContentType;
import com.melbevan.etis.content.beans.StringFqn;
import com.melbevan.etis.content.beans.StringObjectType;
import com.melbevan.etis.content.exceptions.FqnConversionException;

import java.io.Serializable;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * There can be more than one content type stored in Lily for a procedure.
 * It is the responsibility of the application to keep the contentType and 
 * corresponding ID so these can be distinguished.  This object is also
 * localized.
 */
public class ProcedureKey implements LocalizedKey, Serializable
{   
    /**
     * Used for bean persistence
     */
    private static final long serialVersionUID = -2886821844544632928L;
    
    
    //Content type will ALWAYS be XML
    private static final ContentType CONTENT_TYPE = ContentType.XML;
 
    //Patterns used for parsing out the locale.
    protected static final Pattern LOCALE_PATTERN 
        = Pattern.compile("([a-z]{2})(_[A-Z]{3})?");
  
    /**
     * the content identifier.
     */
    private String uid;

    /**
     * the language code for this key.
     */
    private LanguageCode language;
    
    /**
     * the country code for this key.
     */
    private CountryCode country;
    
    
    /**
     * Subclasses hide this field with their own TYPE and override getObjectType to return it.
     */
    public static final ObjectType TYPE = new StringObjectType("proc");
    
    public ObjectType getObjectType()
    {
        return TYPE;
    }
    
	/**
	 * Accepts any ProcedureKey subclass, so an MDXKey and ODXKey with the same id and locale are
	 * equal to each other.
	 */
	@Override
	public boolean equals(Object obj) 
	{
		boolean retVal = false;
		if( obj instanceof ProcedureKey)
		{
			ProcedureKey rhs = (ProcedureKey)obj;
			retVal = new EqualsBuilder()
				.append(uid, rhs.getId())
				.append(country, rhs.getCountry())
				.append(language, rhs.getLanguage())
				.isEquals();
		}
		
		return retVal;
	}

	@Override
	public int hashCode() 
	{
		// Uses the same three fields as equals, keeping equal keys in the same hash bucket.
		return new HashCodeBuilder()
			.append(uid)
			.append(language)
			.append(country)
			.toHashCode();
	}

    /**
     * Default Constructor
     */
    public ProcedureKey()
    {
    }
    
    
    /**
     * Sets the key and locale
     * @param id The key.
     * @param language language code
     * @param country country code
     */
    public ProcedureKey(String id, LanguageCode language, CountryCode country)
    {
        uid = id;
        this.language = language;
        this.country = country;
    }
     
    
    
    /**
     * Translates a FQN into a ProcedureKey. Expects FQN's to conform to the
     * following pattern:
     * <code>/language_country/procs/last char/second last char/rest</code>
     */
    public static ProcedureKey fromFqn(Fqn fqn) throws FqnConversionException
    {
        
        if((fqn == null))
        {
            throw new FqnConversionException("Invalid FQN supplied - was null");
        }
        
        //Expected size of FQN's.
        if((fqn.size() < 3) || (fqn.size() > 5))
        {
            throw new FqnConversionException("Invalid FQN size, "
                    +"actual was - " + fqn.toString());
        }
        
        Iterator<String> iter = fqn.iterator();
        String localePart = iter.next();
        Matcher m = LOCALE_PATTERN.matcher(localePart);
        
        if(!m.matches())
        {
            throw new FqnConversionException("Invalid FQN. Unable to "
                    +"match locale.");
        }
        
        LanguageCode language = null;
        CountryCode country = null;
        
        //Try to parse out the language and the country from the locale.
        try
        {
            // Without a country suffix the country is derived from the language.
            if(m.group(2) == null)
            {
                language = LanguageCode.get(m.group(1));
                country = CountryCode.fromLanguage(language);
            }
            else
            {
                language = LanguageCode.get(m.group(1));
                // substring(1) drops the leading underscore captured by group 2.
                country = CountryCode.get(m.group(2).substring(1));
            }
        }
        catch(IndexOutOfBoundsException ioobe)
        {
            throw new FqnConversionException("Invalid FQN. bad language/country.");
        } 
        catch(IllegalStateException ise)
        {
            throw new FqnConversionException("Invalid FQN. bad languagecountry.");
        }
        catch(IllegalArgumentException iae)
        {
            throw new FqnConversionException("Invalid FQN. bad language/country.");
        }

        
        String procsPart = iter.next();
        
        if(!"procs".equals(procsPart))
        {
            throw new FqnConversionException("Invalid FQN. expected procs "
                    +"identifier.");
        }
        
        /**
         * The id parts are stored from the end of the id backwards,
         * so each later part is prepended.
         */
        StringBuilder idBuffer = new StringBuilder();
        // Example: parts "5", "4", "123" build "5", then "45", then "12345", reversing toFqn.
        while(iter.hasNext())
        {
            if(idBuffer.length() > 0)
            {
                idBuffer.insert(0, iter.next());
            }
            else
            {
                idBuffer.append(iter.next());
            }
        }
       

        // Always returns a plain ProcedureKey, even for an FQN built by a subclass.
        return new ProcedureKey(idBuffer.toString(), language, country);    
    }
        
    public String toString()
    {
        StringBuilder buf = new StringBuilder();

        buf.append("uid=").append(this.uid).append(' ');
        buf.append("language=").append(this.language).append(' ');
        buf.append("country=").append(this.country);

        return buf.toString();
    }
    
    
    public CountryCode getCountry()
    {
        return this.country;
    }

    public LanguageCode getLanguage()
    {
        return this.language;
    }
    
    public String getId()
    {
        return this.uid;
    }
     
    
    
    /**
     * Builds the FQN; ids of 3 or more characters are split into the last
     * character, the second last character and the rest.
     */    
    public Fqn toFqn()
    {
        StringFqn fqn = new StringFqn();
        // Only the language is written, so country comes back from CountryCode.fromLanguage and a
        // non-default country is lost on round trip.
        fqn.add(getLanguage().getLanguageCode());
        fqn.add("procs");
        
        // A null or short id is added as a single part; a null uid adds a null part.
        if(this.uid == null || (this.uid.length() < 3))
        {
            fqn.add(uid);
        }
        else
        {
            int len = this.uid.length();
            fqn.add(Character.toString(uid.charAt(len - 1)));
            fqn.add(Character.toString(uid.charAt(len - 2)));
            fqn.add(uid.substring(0, len - 2));
        }
        
        
        
        return fqn;
    }
        
    
    public ContentType getContentType()
    {
        return CONTENT_TYPE;
    }    
    
    
    public void setId(String id)
    {
        this.uid = id;
    }
}
