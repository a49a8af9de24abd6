package com.melbevan.etis.runtime.services.vehicle.comms.servicelet;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.ActiveServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.RequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxTransaction;

/**
 * This class is a basic implementation for the {@link Servicelet} for special situations
 * where it may be creating direct request data and have no other work.
 *
 */
public class SimpleServicelet<R extends Response> extends Servicelet<R>
{

    /**
     * Created empty with the instance; callers fill it through getRequest before execution.
     */
    private Request requestData = new RequestDataImpl();
    /**
     * Basic servicelet that allows for the creation of custom requests
     * to facilitate utility functions such as fault clear and attempts
     * to get to an uncanned allowed state.
     *
     * @param service         the owning service
     * @param odxTransaction  the original odx transaction
     * @param result		  the transaction result
     * @throws NullPointerException if transaction or result are null
     */
    public SimpleServicelet(final ActiveServiceImpl service,
            final OdxTransaction odxTransaction, final TransactionResultImpl<R> result)
        {
            super(service,odxTransaction, result );
        }

    /**
     * Creates the request data based on the implementation within the Servicelet
     * subclass. Note the ODX transaction is available to help identified and generate
     * complex data.
     *
     * @return the request data <strong>(never null)</strong>
     * @throws DiagnosticServerException on data related errors
     */
    @Override
    public Request getRequestData() throws DiagnosticServerException {
        // Returns the same instance as getRequest, so edits made there are what gets sent.
        return requestData;
    }

    /**
     * Use this method to access the request for accessors/mutators to be called to build
     * the request to the device
     */
    public Request getRequest()
    {
        return requestData;
    }

}
