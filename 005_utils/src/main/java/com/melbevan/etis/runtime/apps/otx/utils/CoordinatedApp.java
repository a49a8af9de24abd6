package com.melbevan.etis.runtime.apps.otx.utils;

import com.melbevan.etis.vehicle.diagnostics.model.OTXApplicationType;
import com.melbevan.etis.vehicle.diagnostics.model.OTXFunctionType;

/**
 * Same fields and constructor as OrchestratedApp but a separate, unrelated type, so instances of
 * one cannot be used where the other is expected.
 */
public class CoordinatedApp 
{
    private String appId;
    private String nodeAddress;
    private OTXApplicationType type;
    private OTXFunctionType functionType;
    /**
     * @param appId
     * @param nodeAddress
     * @param type
     * @param functionType
     */
    public CoordinatedApp(String appId, String nodeAddress, OTXApplicationType type, OTXFunctionType functionType) {
        super();
        // Arguments are stored unchecked, so any of them may be null.
        this.appId = appId;
        this.nodeAddress = nodeAddress;
        this.type = type;
        this.functionType = functionType;
    }
    
    public String getAppId() {
        return this.appId;
    }
    /**
     * All fields are mutable through setters, so an instance that is shared can change after it is
     * built.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }
    public String getNodeAddress() {
        return this.nodeAddress;
    }
    public void setNodeAddress(String nodeAddress) {
        this.nodeAddress = nodeAddress;
    }

	/**
	 * Returns the type.
	 * @return the type
	 */
	public OTXApplicationType getType() {
		return this.type;
	}

	/**
	 * Sets the type.
	 * @param type the type to set
	 */
	public void setType(OTXApplicationType type) {
		this.type = type;
	}

	/**
	 * Returns the functionType.
	 * @return the functionType
	 */
	public OTXFunctionType getFunctionType() {
		return this.functionType;
	}

	/**
	 * Sets the functionType.
	 * @param functionType the functionType to set
	 */
	public void setFunctionType(OTXFunctionType functionType) {
		this.functionType = functionType;
	}
    
    
}
