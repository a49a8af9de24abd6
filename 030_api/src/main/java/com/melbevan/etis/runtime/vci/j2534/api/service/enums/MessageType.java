package com.melbevan.etis.runtime.vci.j2534.api.service.enums;

/**
 * Tells doRender whether to format a message as outgoing or incoming.
 */
public enum MessageType {
	/**
	 * The message is a normal TX message in which all required data has been set
	 * and the resulting message is formatted as a outgoing message.
	 */
	TxMessage,
	/**
	 * The message is a normal RX message.
	 */
	RxMessage;
}
