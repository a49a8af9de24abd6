package com.melbevan.etis.tsb;

import com.melbevan.etis.beans.CountryCode;
import com.melbevan.etis.beans.GNumber;
import com.melbevan.etis.beans.LanguageCode;
import com.melbevan.etis.content.Fqn;
import com.melbevan.etis.content.LocalizedKey;
import com.melbevan.etis.content.ObjectType;
import com.melbevan.etis.content.beans.ContentType;
import com.melbevan.etis.content.beans.StringFqn;
import com.melbevan.etis.content.beans.StringObjectType;

import java.io.Serializable;
import java.util.Objects;

/**
 * Abstraction for the combination of a document identifier and a locale.
 */
public class TSBKey implements Serializable, LocalizedKey
{
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 2033165881924420951L;
    
    private LanguageCode language;
    private CountryCode country;
    private RegionalNumber regionalNumber;
    private GNumber id;

    public static final ObjectType TYPE = new StringObjectType("tsb");
    
    
    /**
     * Generates a hashcode.
     */
    public int hashCode()
    {
        // id and regionalNumber may be null and are skipped, but language and country must be set
        // or this throws NullPointerException.
        int result = 17;
        
        if(id != null)
        {
            result = 37 * result + id.hashCode();
        }
        
        if(regionalNumber != null)
        {
            result = 37 * result + regionalNumber.hashCode();
        }
        
        result = 37 * result + language.hashCode();
        result = 37 * result + country.hashCode();
        
        return result;
    }
        
    
    /**
     * Determines equality.
     */
    public boolean equals(Object obj)
    {
         if(!(obj instanceof TSBKey))
         {
             return false;
         }
         
         TSBKey that = (TSBKey) obj;
         
         //By using Objects, it also ensures null conditions
         //are handled properly.
         return Objects.equals(this.regionalNumber, that.regionalNumber)
                    && this.language.equals(that.getLanguage())
                    && this.country.equals(that.getCountry())
                    && Objects.equals(this.id, that.id);
                    
    }

    /**
     * Retrieves the country code.
     */
    public CountryCode getCountry()
    {
        return this.country;    
    }

    /**
     * Retrieves the language code.
     */
    public LanguageCode getLanguage()
    {
        return this.language;
    }

    /**
     * Retrieves the regional number
     */
    public RegionalNumber getRegionalNumber()
    {
        return this.regionalNumber;
    }

    /**
     * Retrieves the ID as a string.
     */
    public String getId()
    {
        // A key built from a regional number alone has no id, and this returns null.
        if(this.id == null)
        {
            return null;
        }
        
        return this.id.toString();
    }

    /**
     * Displays as a string.
     */
    public String toString()
    {
        StringBuilder b = new StringBuilder();
        b.append("id=").append(id);
        b.append(" regionalNumber=").append(regionalNumber);
        b.append(' ').append(language);
        b.append(' ').append(country);
        return b.toString();
    }


    /**
     *  Only one content type supported for now.
     */
    public ContentType getContentType()
    {
        return ContentType.XML;
    }


    /**
     * Builds the FQN; ids of 3 or more characters are split into the last
     * character, the second last character and the rest.
     */
    public Fqn toFqn()
    {
        StringFqn fqn = new StringFqn();
        
        // Only the language goes into the FQN; country and regionalNumber do not, so keys
        // differing only in those share an FQN.
        fqn.add(getLanguage().getLanguageCode());
        fqn.add("tsbs");
                
        // A null id is added as one null part.
        if(getId() == null || (getId().length() < 3))
        {
            fqn.add(getId());
        }
        else
        {
            String id = getId();    
            int len = id.length();
            // Example: id "G1234" gives parts "4", "3", "G12".
            fqn.add(Character.toString(id.charAt(len - 1)));
            fqn.add(Character.toString(id.charAt(len - 2)));
            fqn.add(id.substring(0, len - 2));
        }
           
        return fqn;
    }
    
    
    /**
     * Default constructor.
     */
    public TSBKey()
    {
    }
        

    /**
     *
     * @param id
     * @param regionalNumber
     * @param language
     * @param country
     */
    public TSBKey(GNumber id, RegionalNumber regionalNumber, LanguageCode language, CountryCode country)
    {
        this.id = id;
        this.language = language;
        this.country = country;
        this.regionalNumber = regionalNumber;
    }
    
    
    /**
     * Leaves id null, so toFqn yields just language, "tsbs" and a null part.
     */
    public TSBKey(RegionalNumber regionalNumber, LanguageCode language, CountryCode country)
    {
        this.language = language;
        this.country = country;
        this.regionalNumber = regionalNumber;
    }
    
    /**
     * Generates a key based solely on just the id
     * @param id
     * @param language
     * @param country
     */
    public TSBKey(GNumber id, 
                    LanguageCode language,
                    CountryCode country)
    {
        this.id = id;
        this.language = language;
        this.country = country;
    }
    
    public ObjectType getObjectType()
    {
        return TYPE;
    }
}
