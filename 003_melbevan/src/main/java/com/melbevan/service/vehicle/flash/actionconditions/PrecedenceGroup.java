package com.melbevan.service.vehicle.flash.actionconditions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for precedenceElementType complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="precedenceElementType">
 *   &lt;complexContent>
 *     &lt;sequence>
 *       &lt;element name="precedenceGroup" type="precedenceElementType" minOccurs="0"/>
 *       &lt;element name="firstCondition" type="conditionType"/>
 *       &lt;element name="additionalConditions" type="additionalConditionsType" maxOccurs="unbounded"/>
 *     &lt;/sequence>
 *     &lt;attribute name="negation" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "precedenceElementType", 
         propOrder = {"precedenceGroup", "firstCondition", "additionalConditions", })
public class PrecedenceGroup implements Serializable {
    
    // Changing this breaks Java deserialisation of instances serialised earlier.
    private static final long serialVersionUID = -2989259942515806887L;

    /** The precedence group. */
    private PrecedenceGroup precedenceGroup;
    
    /** The first condition. */
    private Condition firstCondition;
    
    /** The additional conditions. */
    private List<AdditionalCondition> additionalConditions;
    
    /** The negation. */
    @XmlAttribute(name = "negation", required = false)
    private boolean negation;
    
    
    /**
     * Gets the precedence group.
     *
     * @return the precedence group
     */
    public PrecedenceGroup getPrecedenceGroup() {
        // The nested group is optional, so this may be null. Groups can nest to any depth.
        return precedenceGroup;
    }

    /**
     * Sets the precedence group.
     *
     * @param precedenceGroup the new precedence group
     */
    public void setPrecedenceGroup(PrecedenceGroup precedenceGroup) {
        this.precedenceGroup = precedenceGroup;
    }

    /**
     * Gets the first condition.
     *
     * @return the first condition
     */
    public Condition getFirstCondition() {
        return firstCondition;
    }

    /**
     * Sets the first condition.
     *
     * @param condition the new first condition
     */
    public void setFirstCondition(Condition condition) {
        this.firstCondition = condition;
    }

    /**
     * Gets the additional conditions, creating an empty list if none is set.
     *
     * @return the additional conditions
     */
    public List<AdditionalCondition> getAdditionalConditions() {
        // The list is created lazily, so callers can add entries to the returned list directly.
        // With field access, XML without additional conditions leaves the field null until the
        // first call.
        if (additionalConditions == null) {
            additionalConditions = new ArrayList<AdditionalCondition>();
        }
        return additionalConditions;
    }
    
    /**
     * Sets the additional conditions.
     *
     * @param additionalConditions the new additional conditions
     */
    public void setAdditionalConditions(List<AdditionalCondition> additionalConditions) {
    	// The list reference is stored, so later changes to the caller's list show up here.
    	// Passing null brings back the lazy empty list on the next get.
    	this.additionalConditions = additionalConditions;
    }
    
    /**
     * Gets the negation.
     * 
     * @return the negation
     */
    public boolean isNegation() {
        // This is a primitive, so it is false when the attribute is absent.
        return negation;
    }
    
    /**
     * Sets the negation.
     *
     * @param negation the new negation
     */
    public void setNegation(boolean negation) {
        this.negation = negation;
    }

}
