package com.melbevan.etis.runtime.services.feedback.writer.common.remote.call.messages;

import com.melbevan.etis.runtime.services.feedback.writer.common.remote.call.RemoteCallStatus;

import java.io.Serializable;

/**
 * Class that defines properties common to all OTX remote call feedback objects.<br>
 * <br>
 * Subclasses contain the inputs of the corresponding OTX remote call and render them via <code>toXML</code>.
 */
public abstract class OTXRemoteCallFeedback implements Serializable {

	/**
	 * Holds the VIN, status and message that every subclass places in its XML.
	 */
	private static final long serialVersionUID = 6806563092046786289L;
	
	private String vIN;
	private RemoteCallStatus status;
	private String message;
	
	/**
	 * Returns a complete XML document for the remote call. Subclasses set the element names and
	 * their order.
	 */
	public abstract String toXML();

	public RemoteCallStatus getStatus() {
		return status;
	}

	public void setStatus(final RemoteCallStatus status) {
		this.status = status;
	}

	public String getVIN() {
		return vIN;
	}

	public void setVIN(final String vIN) {
		this.vIN = vIN;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(final String message) {
		this.message = message;
	}
}
