package com.melbevan.service.vehicle.flash.actionconditions;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for conditionType complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="conditionType">
 *   &lt;complexContent>
 *     &lt;sequence>
 *       &lt;element name="conditionType" type="conditionTypeEnum"/>
 *       &lt;element name="format" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;element name="nodeAddr" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;element name="gatewayNodeID" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;element name="didValue" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;element name="questionId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;element name="questionText" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;element name="logicalOperator" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;element name="target" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;element name="minimumTarget" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;element name="maximumTarget" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *     &lt;/sequence>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "conditionType", 
         propOrder = {"conditionType", "format", "nodeAddr", "gatewayNodeID", "didValue", "questionId", "questionText",
         "logicalOperator", "target", "minimumTarget", "maximumTarget", })
public class Condition implements Serializable {

    // Fields bind straight to XML elements through field access. Renaming a field changes the
    // element name, and JAXB skips the setters when unmarshalling.
    private static final long serialVersionUID = -1707622074917304751L;

    // QUESTION is the only value, so setConditionType(String) rejects every other name.
    public enum ConditionTypeEnum { QUESTION };
    
    /** The condition type. */
    private ConditionTypeEnum conditionType;
    
    /** The format. */
    private String format;
    
    /** The node addr. */
    private String nodeAddr;
    
    /** The gateway node id. */
    private String gatewayNodeID;
    
    /** The did value. */
    private String didValue;
    
    /** The question id. */
    private String questionId;
    
    /** The question text. */
    private String questionText;

    /** The logical operator. */
    private String logicalOperator;
    
    /** The target. */
    private String target;
    
    /** The minimum target. */
    private String minimumTarget;
    
    /** The maximum target. */
    private String maximumTarget;
    

    /**
     * Gets the condition type.
     *
     * @return the condition type
     */
    public ConditionTypeEnum getConditionType() {
     	// This is null until it is set, including after unmarshalling XML that lacks the element.
     	return conditionType;
    }
    
    /**
     * Sets the condition type.
     *
     * @param conditionType the new condition type
     */
    public void setConditionType(ConditionTypeEnum conditionType) {
    	this.conditionType = conditionType;
    }
    
    /**
     * Sets the condition type from its name.
     *
     * @param conditionType the new condition type
     */
    public void setConditionType(String conditionType) {
        // valueOf is case-sensitive. Any name other than "QUESTION" throws
        // IllegalArgumentException, and null throws NullPointerException.
        this.conditionType = ConditionTypeEnum.valueOf(conditionType);
    }
    
    /**
     * Gets the format.
     *
     * @return the format
     */
    public String getFormat() {
    	return format;
    }
    
    /**
     * Sets the format.
     *
     * @param format the new format
     */
    public void setFormat(String format) {
    	this.format = format;
    }
    
    /**
     * Gets the node addr.
     *
     * @return the node addr
     */
    public String getNodeAddr() {
    	return nodeAddr;
    }
    
    /**
     * Sets the node addr.
     *
     * @param nodeAddr the new node addr
     */
    public void setNodeAddr(String nodeAddr) {
    	this.nodeAddr = nodeAddr;
    }
    
    /**
     * Gets the gateway node id.
     *
     * @return the gateway node id
     */
    public String getGatewayNodeID() {
    	return gatewayNodeID;
    }
    
    /**
     * Sets the gateway node id.
     *
     * @param gatewayNodeID the new gateway node id
     */
    public void setGatewayNodeID(String gatewayNodeID) {
    	this.gatewayNodeID = gatewayNodeID;
    }
    
    /**
     * Gets the did value.
     *
     * @return the did value
     */
    public String getDidValue() {
    	return didValue;
    }
    
    /**
     * Sets the did value.
     *
     * @param didValue the new did value
     */
    public void setDidValue(String didValue) {
    	// The value is stored exactly as given, with no format check.
    	this.didValue = didValue;
    }
    
    /**
     * Gets the question id.
     *
     * @return the question id
     */
    public String getQuestionId() {
    	return questionId;
    }
    
    /**
     * Sets the question id.
     *
     * @param questionId the new question id
     */
    public void setQuestionId(String questionId) {
    	this.questionId = questionId;
    }
    
    /**
     * Gets the question text.
     *
     * @return the question text
     */
    public String getQuestionText() {
    	return questionText;
    }
    
    /**
     * Sets the question text.
     *
     * @param questionText the new question text
     */
    public void setQuestionText(String questionText) {
    	this.questionText = questionText;
    }

    /**
     * Gets the logical operator.
     *
     * @return the logical operator
     */
    public String getLogicalOperator() {
    	return logicalOperator;
    }
    
    /**
     * Sets the logical operator.
     *
     * @param logicalOperator the new logical operator
     */
    public void setLogicalOperator(String logicalOperator) {
    	// This is kept as free text and is not checked against any set of operators.
    	this.logicalOperator = logicalOperator;
    }
    
    /**
     * Gets the target.
     *
     * @return the target
     */
    public String getTarget() {
    	return target;
    }
    
    /**
     * Sets the target.
     *
     * @param target the new target
     */
    public void setTarget(String target) {
    	// The target and its minimum and maximum are kept as text. Empty or non-numeric values are
    	// accepted unchanged, and nothing checks that the minimum is not above the maximum.
    	this.target = target;
    }
    
    /**
     * Gets the minimum target.
     *
     * @return the minimum target
     */
    public String getMinimumTarget() {
    	return minimumTarget;
    }
    
    /**
     * Sets the minimum target.
     *
     * @param minimumTarget the new minimum target
     */
    public void setMinimumTarget(String minimumTarget) {
    	this.minimumTarget = minimumTarget;
    }
    
    /**
     * Gets the maximum target.
     *
     * @return the maximum target
     */
    public String getMaximumTarget() {
    	return maximumTarget;
    }
    
    /**
     * Sets the maximum target.
     *
     * @param maximumTarget the new maximum target
     */
    public void setMaximumTarget(String maximumTarget) {
    	this.maximumTarget = maximumTarget;
    }
}
