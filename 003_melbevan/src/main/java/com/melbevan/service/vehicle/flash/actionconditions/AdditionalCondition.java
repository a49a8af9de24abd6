package com.melbevan.service.vehicle.flash.actionconditions;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for additionalConditionsType complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="additionalConditionsType">
 *   &lt;complexContent>
 *     &lt;sequence>
 *       &lt;element name="conjunction" type="conjunctionType"/>
 *       &lt;choice>
 *         &lt;element name="condition" type="conditionType"/>
 *         &lt;element name="precedenceGroup" type="precedenceElementType"/>
 *       &lt;/choice>
 *     &lt;/sequence>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "additionalConditionsType", 
         propOrder = {"conjunction", "condition", "precedenceGroup", })
public class AdditionalCondition implements Serializable {

    private static final long serialVersionUID = -4842967440411725805L;

    // Enum names must match the XML text exactly, because setConjunction(String) resolves them
    // with valueOf.
    public enum Conjunction {
        AND,
        OR
    }
    
    /** The conjunction. */
    private Conjunction conjunction;
    
    /** The condition. */
    private Condition condition;
    
    /** The precedence group. */
    private PrecedenceGroup precedenceGroup;
    

    /**
     * Gets the condition.
     *
     * @return the condition
     */
    public Condition getCondition() {
        return condition;
    }

    /**
     * Gets the conjunction.
     *
     * @return the conjunction
     */
    public Conjunction getConjunction() {
        return conjunction;
    }

    /**
     * Gets the precedence group.
     *
     * @return the precedence group
     */
    public PrecedenceGroup getPrecedenceGroup() {
        return precedenceGroup;
    }    
    
    /**
     * Sets the precedence group.
     *
     * @param precedenceGroup the new precedence group
     */
    public void setPrecedenceGroup(PrecedenceGroup precedenceGroup) {
		// The schema allows either a condition or a precedence group, but these setters do not
		// stop both being set.
		this.precedenceGroup = precedenceGroup;
	}	
    
    /**
     * Sets the condition.
     *
     * @param condition the new condition
     */
    public void setCondition(Condition condition) {
        this.condition = condition;
    }
    
    /**
     * Sets the conjunction.
     *
     * @param conjunction the new conjunction
     */
    public void setConjunction(Conjunction conjunction) {
    	this.conjunction = conjunction;
    }
    
    /**
     * Sets the conjunction from its name.
     *
     * @param conjunction the new conjunction
     */
    public void setConjunction(String conjunction) {
    	// valueOf is case-sensitive. An unknown name such as "and" throws
    	// IllegalArgumentException, and null throws NullPointerException.
    	this.conjunction = Conjunction.valueOf(conjunction);
    }
}
