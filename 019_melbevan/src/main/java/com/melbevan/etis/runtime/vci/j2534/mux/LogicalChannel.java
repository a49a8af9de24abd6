/*
 * Declares one logical channel carried over a PhysicalChannel, which getMultiplexer returns.
 * Callers queue PassThruMsg transmissions with enque, read received and looped-back traffic from
 * two separate MessageQueues, and schedule repeats with startPeriodicMsg. Filtering works at two
 * levels: logical filters built from byte patterns, and J2534 filters applied and released as a
 * set, matching PhysicalChannel.applyFilters and releaseFilters, which each take a LogicalChannel.
 * J2534Exceptions are recorded with addException, read back through getFirstException and dropped
 * with clearExceptions.
 */
package com.melbevan.etis.runtime.vci.j2534.mux;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.filter.Filter;
import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;
import com.melbevan.etis.runtime.vci.j2534.api.service.CanMixedFormat;
import com.melbevan.etis.runtime.vci.j2534.api.service.PeriodicMessage;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.InputOutputControl;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg;
import com.melbevan.etis.runtime.vci.j2534.mux.endpoint.TransactionLock;

public interface LogicalChannel {

    public PhysicalChannel getMultiplexer();

    public CanMixedFormat getVciMixedModeState();

    public TransactionLock getTransactionLock();

    public abstract void enque(PassThruMsg pBuffer, long pMsgCount, long pTimeout, long pTxFlags, long pStartFilter) throws VciDeviceException;

    public abstract MessageQueue getReceiveQueue();

    public abstract MessageQueue getLoopbackQueue();

    public abstract Filter[] getFilters();

    public abstract void addFilter(Filter pFilter);

    public abstract void removeFilter(Filter pFilter);

    public abstract void close() throws VciDeviceException;

    public abstract void clear();

    public abstract PeriodicMessage startPeriodicMsg(PassThruMsg pBuffer, long pInterval) throws VciDeviceException;

    /**
     * Unlike createLogicalFilter, which returns the Filter it makes, createFlowFilter returns
     * nothing and declares both VCI and diagnostic-server failures.
     */
    public void createFlowFilter(long address) throws VciDeviceException, DiagnosticServerException;

    public Filter createLogicalFilter(ByteCollection passPattern);

    public void createLoopbackLogicalFilter(ByteCollection loopbackPattern);

    public void removeLoopBackLogicalFilter(ByteCollection loopbackPattern);

    public void addPassFilter(ByteCollection wildCard, ByteCollection passMatch) throws VciDeviceException, DiagnosticServerException;

    public void applyJ2534Filters() throws DiagnosticServerException;

    public void releaseJ2534Filters() throws DiagnosticServerException;

    public J2534Exception getFirstException();

    public void addException(J2534Exception e);

    public void clearExceptions();

    /**
     * Both the input and the result are plain Object, so the caller must know which concrete types
     * go with each InputOutputControl id and cast the result itself.
     */
    public Object ioControl(InputOutputControl desiredControlId, Object inputParams) throws J2534Exception;

    public boolean isCanFDResponseRecieved();

    public void setCanFDResponseRecieved(boolean canFDResponseRecieved);

    public void setFDCanProtocol(boolean flag);

    public void setDoIPGatewayAddress(int gatewayAddress);

    public int getDoIPGatewayAddress();

    public void addFunctionalResponseNode(Integer key, Integer value)throws DiagnosticServerException;

}
