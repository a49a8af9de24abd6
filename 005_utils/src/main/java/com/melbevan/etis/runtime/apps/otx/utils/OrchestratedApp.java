package com.melbevan.etis.runtime.apps.otx.utils;

import com.melbevan.etis.vehicle.diagnostics.model.OTXApplicationType;
import com.melbevan.etis.vehicle.diagnostics.model.OTXFunctionType;

/**
 * This class represents the applications coordinated by an orchestrator. 
 * 
 */
public class OrchestratedApp 
{
    /**
     * One instance is built per application element by ApplicationListHandler.
     */
    private String                  appId;
    private String                  nodeAddress;
    private OTXApplicationType      type;
    private OTXFunctionType functionType;

    /**
     * Creates an instance of this class 
     * @param appId the appId
     * @param nodeAddress the nodeAddress
     * @param type the type
     * @param functionType the functionType
     */
    public OrchestratedApp(String appId, String nodeAddress, OTXApplicationType type, OTXFunctionType functionType) 
    {
        super();
        // Values are stored unchecked, so null attributes from the XML are kept as null.
        this.appId = appId;
        this.nodeAddress = nodeAddress;
        this.type = type;
        this.functionType = functionType;
    }
    
    /**
     * Returns the appId.
     * @return the appId
     */
    public String getAppId() 
    {
        return this.appId;
    }
    
    /**
     * Sets the appId.
     * @param appId the appId to set
     */
    public void setAppId(String appId) 
    {
        this.appId = appId;
    }
    
    /**
     * Returns the nodeAddress.
     * @return the nodeAddress
     */
    public String getNodeAddress() 
    {
        return this.nodeAddress;
    }
    
    /**
     * Sets the nodeAddress.
     * @param nodeAddress the nodeAddress to set
     */
    public void setNodeAddress(String nodeAddress) 
    {
        this.nodeAddress = nodeAddress;
    }

	/**
	 * Returns the application type.
	 * @return the application type
	 */
	public OTXApplicationType getType() 
	{
		return this.type;
	}

	/**
	 * Sets the application type.
	 * @param type the application type to set
	 */
	public void setType(OTXApplicationType type) 
	{
		this.type = type;
	}

	/**
	 * Returns the functionType.
	 * @return the functionType
	 */
	public OTXFunctionType getFunctionType() 
	{
		return this.functionType;
	}

	/**
	 * Sets the functionType.
	 * @param functionType the functionType to set
	 */
	public void setFunctionType(OTXFunctionType functionType) 
	{
		this.functionType = functionType;
	}
}
