/*
 * Tracks which DoIP response addresses still await a complete response, using a plain address set
 * and ignoring triggered alarms. addInitialAlarms registers the addresses, isValidMsg accepts
 * messages only from them, receivedCompletedResponse drops each finished one, and isEmpty reports
 * when none remain.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.servicelet.transaction;

import com.melbevan.etis.runtime.services.vehicle.comms.core.Time;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subclass of TransactionExecutorTimeMgr for DoIP requests
 */
public class DoipTransactionExecutorTimeMgr extends TransactionExecutorTimeMgr {

	private static final Logger LOG = LoggerFactory.getLogger( DoipTransactionExecutorTimeMgr.class );

	/**
	 * Keys are the addresses still awaiting a complete response; every value is TRUE, so only the
	 * presence of a key matters.
	 */
	private final Map<Long, Boolean> validAddresses = new HashMap<Long, Boolean>();

	/**
	 * <p>
	 * Basic Constructor
	 * </p>
	 * 
	 * @param transExec
	 */
	public DoipTransactionExecutorTimeMgr( TransactionExecutor transExec ) {
		super( transExec );
	}

	/**
	 * Get read timeout value
	 */
	@Override
	Time getReadTimeout() {
		if ( LOG.isTraceEnabled() ) {
			LOG.trace( "getReadTimeout()" );
		}

		// The read timeout is always the initial-response maximum time.
		return getReceiveInitialResponseMaxTime();
	}

	@Override
	void handleTriggeredAlarms() {
		// Timeouts are not handled for DoIP messages
	}

	@Override
	void addInitialAlarms( Long[] responseAddresses ) {

		if ( LOG.isDebugEnabled() ) {
			LOG.debug( "addInitialAlarms( responseAddresses )" );
		}

		if ( null == responseAddresses ) {
			throw new NullPointerException( "Response Addresses is null!" );
		}

		for ( Long responseAddress : responseAddresses ) {

			if ( LOG.isDebugEnabled() ) {
				LOG.debug( "Adding initial alarms for physical address: " + responseAddress );
			}

			// Duplicate addresses collapse into one entry, so a single completed response clears
			// them all.
			validAddresses.put( responseAddress, Boolean.TRUE );
		}
	}

	@Override
	boolean isValidMsg( long address ) {

		boolean isValid = validAddresses.containsKey( address );

		if ( LOG.isDebugEnabled() ) {
			LOG.debug( "Address: " + address + " is " + ( isValid ? "valid." : "invalid!" ) );
		}

		return isValid;
	}

	@Override
	public void receivedCompletedResponse( long address, boolean moreMsgs ) {
		if ( LOG.isDebugEnabled() ) {
			LOG.debug( "Address: " + address + " received complete message." );
		}

		if ( validAddresses.containsKey( address ) ) {
			// After removal, later messages from this address fail isValidMsg; unregistered
			// addresses are left alone.
			validAddresses.remove( address );
		}
	}

	@Override
	boolean isEmpty() {
		// True before any addresses are registered, or once every registered address has
		// completed.
		return validAddresses.isEmpty();
	}

}
