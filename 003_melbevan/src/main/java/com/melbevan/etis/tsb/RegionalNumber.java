package com.melbevan.etis.tsb;

import java.io.Serializable;
import java.util.Comparator;

/**
 * A Regional Number identifies a very specific variant of a TSB.  The most common example of this is
 * a recall.  The G number only identifies the Recall in general, but different regional information
 * is included to identify the individual regions affected.  Sometimes multiple G numbers are used
 * to identify a recall as well.
 */
public class RegionalNumber implements Serializable, Comparator<RegionalNumber>
{
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1086422530525111234L;
    
    /**
     * sequence
     */
    private final int sequence;
    
    /**
     * year
     */
    private final int year;
    
    
    /**
     * Regional numbers cannot be changed, only created.
     *
     * @param sequence
     * @param year
     */
    public RegionalNumber(int sequence, int year)  
    {
        // Years before 1900 and non-positive sequences are rejected, so every instance holds
        // sequence >= 1 and year >= 1900.
        if(sequence < 1 || year < 1900)
        {
            throw new IllegalArgumentException(
                "Unlikely regional number: " + sequence + "/" + year);
        }
        
        this.sequence = sequence;
        this.year = year;
    }
    
    /**
     * Retrieves the sequence.
     */
    public int getSequence()
    {
        return this.sequence;
    }
    
    /** 
     * Retrieves the year. 
     */
    public int getYear()
    {
        return this.year;
    }
    
    /**
     * Represents as an XML fragment.
     */
    public String toXml()
    {
        // Values are ints, so no escaping is needed in the attributes.
        return "<regional-number sequence='" +  sequence + "' year='" + year + "' />";
    }
    
    /**
     * Displays as seq/year.
     */
    public String toString()
    {
        return sequence + "/" + year;
    }
    
    /**
     * Generate a hashcode based solely on seq and year.
     */
    public int hashCode()
    {
        // Example: 17, then 37*17 + year, then 37*that + sequence, matching the fields used in
        // equals.
        int result = 17;
        result = 37 * result + year;
        result = 37 * result + sequence;
        return result;
    }
    
    
    /**
     * Defines equals.
     */
    public boolean equals(Object obj)
    {
        if(!(obj instanceof RegionalNumber))
        {
            return false;
        }
        
        RegionalNumber that = (RegionalNumber) obj;
        return ((that.getYear() == this.getYear()) 
                    && (that.getSequence() == this.getSequence()));
    }
    

    /**
     * For comparison it is<br>
     * r1 &lt; r2 = 1  <br>
     * r1 &gt; r2 = -1<br>
     * r1 = r2 = 0<br>
     *
     * @param r1
     * @param r2
     */
    public int compare(RegionalNumber r1, RegionalNumber r2)
    {
        // Order is descending: newer years first, then higher sequence first. Subtraction cannot
        // overflow given the constructor's lower bounds and int ranges of realistic years.
        if(r1.getYear() != r2.getYear())
        {
            // Example: r1 2020, r2 2021 gives 1, so r1 sorts after r2.
            return r2.getYear() - r1.getYear();
        }
        
        return r2.getSequence() - r1.getSequence();
    }
    
}
