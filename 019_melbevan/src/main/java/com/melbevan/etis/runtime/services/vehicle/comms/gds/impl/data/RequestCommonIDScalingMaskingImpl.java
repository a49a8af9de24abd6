/*
 * Asks the target for the scaling and masking information of a common identifier and returns it
 * through a RequestCommonIDScalingMaskingResponseImpl template. The request method pairs that
 * positive template with the base class's negative template in a TransactionResultImpl. It binds
 * them to the ODX transaction named by TRANSACTION_ID through an anonymous Servicelet and runs it
 * with execute. The servicelet's getRequestData encodes the identifier as a two-byte unsigned
 * value under the commonId parameter, and the results are logged and returned.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.data;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DataEncodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.data.RequestCommonIDScalingMasking;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.data.RequestCommonIDScalingMaskingResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.GDSServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.RequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RequestCommonIDScalingMaskingImpl extends GDSServiceImpl implements RequestCommonIDScalingMasking {

    private static final Logger LOG = LoggerFactory.getLogger(RequestCommonIDScalingMaskingImpl.class);

    /**
     * Key handed to getOdxTransaction to pick the transaction definition.
     */
    private static final String TRANSACTION_ID = "request-common-ID-scaling-masking";

    /**
     * Request parameter name under which the encoded identifier is put.
     */
    private static final String COMMON_ID = "commonId";

    public RequestCommonIDScalingMaskingImpl(Service mdxService, OdxService odxService) {
        super(mdxService, odxService);
    }

    /**
     * Request the value at the specified common identifier.
     * @param recordCommonIdentfier Common Identifier of data being requested
     * @return Data corresponding to the response.
     * @throws DiagnosticServerException Exception thrown from diags layer.
     * @throws VciDeviceException Exception thrown from device layer.
     */
    public TransactionResult<RequestCommonIDScalingMaskingResponse> request(final Integer recordCommonIdentfier)
        throws DiagnosticServerException, VciDeviceException {
        // Checked only with assertions enabled. With them off, a null identifier is printed as
        // null by the debug log and only fails later, when it is unboxed inside getRequestData.
        assert recordCommonIdentfier != null;
        if (LOG.isDebugEnabled()) {
            LOG.debug("request(recordCommonIdentfier=" + recordCommonIdentfier + ") - start");
        }

        final NegativeResponse negativeTemplate = createNegativeResponseTemplate();
        // Positive template whose accessors read the scalingMaskValue and scalingMaskFormat
        // fields; true marks it as positive.
        RequestCommonIDScalingMaskingResponse positiveTemplate = new RequestCommonIDScalingMaskingResponseImpl(true, UnsignedIntegerCodec.SINGLETON);

        TransactionResultImpl<RequestCommonIDScalingMaskingResponse> results =
            new TransactionResultImpl<RequestCommonIDScalingMaskingResponse>(positiveTemplate, negativeTemplate);

        final Servicelet requestServicelet = new Servicelet(getOdxTransaction(TRANSACTION_ID), results) {
            public Request getRequestData() throws DataEncodingException {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("$Servicelet.getRequestData() - start");
                }
                long address = getServiceFactory().getTargetAddress();
                Request requestData = new RequestDataImpl(address, UnsignedIntegerCodec.SINGLETON);
                // The Integer is widened to long and encoded into exactly two bytes, and two
                // unsigned bytes cover 0..0xFFFF. For example, 0x1234 yields two bytes holding
                // 0x12 and 0x34 in the codec's byte order.
                ByteCollection commonIdentifierBytes = UnsignedIntegerCodec.SINGLETON.encode(new Long(recordCommonIdentfier), 2);
                requestData.put(COMMON_ID, commonIdentifierBytes);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("$Servicelet.getRequestData() - end");
                }
                return requestData;
            }
        };

        // Exceptions from execute propagate unchanged and skip the logging; on a normal return the
        // same results object is logged and returned.
        execute(requestServicelet);
        logTransactionResults(LOG, results);
        return results;
    }
}
