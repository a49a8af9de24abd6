package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.mgmt;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.mdx.SubfunctionParameter;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.RequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.SimpleDataResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.data.ISO14229ServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.mgmt.ControlDTCSetting;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields.OdxFieldException;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends the ISO 14229 ControlDTCSetting request for a given DTC setting type.
 */
public class ControlDTCSettingImpl extends ISO14229ServiceImpl implements ControlDTCSetting {

    /**
     * Class LOG for this class.
     */
    private static final Logger LOG = LoggerFactory.getLogger(ControlDTCSettingImpl.class);

    /**
     * ODX transaction name.
     */
    private static final String CONTROL_DTC_SETTING = "control-dtc-setting";

    /**
     * Instantiate the ControlDTCSetting instance.
     * <p/>
     * 
     * @param mdxService the MDX service to execute
     * @param odxService the ODX service to process
     */
    public ControlDTCSettingImpl(Service mdxService, OdxService odxService) {
        super(mdxService, odxService);
    }

    /**
     * Execute this ControlDTCSetting request
     * <br><br>
     *
     * @param subFunction the MDX subfunction parameter
     * @return the transaction result for this request operation
     * @throws DiagnosticServerException soft error executing request
     * @throws VciDeviceException        hard error communicating to VCI device
     * @throws OdxFieldException         refer to the javadoc for getName in {@link SubfunctionParameter}
     */
    @Override
    public TransactionResult<SimpleDataResponse<Byte>> request(final SubfunctionParameter subFunction) throws
            VciDeviceException, DiagnosticServerException, OdxFieldException {
        // Only an assert, so with assertions disabled a null argument fails at getName with a
        // NullPointerException.
        assert subFunction != null;
        if (LOG.isDebugEnabled()) {
            LOG.debug("request(subFunction=" + subFunction.getName() + ") - start");
        }
        // The subfunction number is boxed as a Byte; the Byte overload is where the request is
        // actually built.
        return request(Byte.valueOf(subFunction.getNumber()));
    }

    /**
     * Execute this ControlDTCSetting request
     * <br><br>
     *
     * @param subFunction the subfunction value
     * @return the transaction result for this request operation
     * @throws DiagnosticServerException soft error executing request
     * @throws VciDeviceException        hard error communicating to VCI device
     * @throws OdxFieldException         error populating the request fields
     */
    @Override
    public TransactionResult<SimpleDataResponse<Byte>> request(final Byte subFunction) throws VciDeviceException,
            DiagnosticServerException, OdxFieldException {
        // With assertions disabled, a null value fails later at byteValue, when the request is
        // built.
        assert subFunction != null;
        if (LOG.isDebugEnabled()) {
            LOG.debug("request(subFunction=" + subFunction + ") - start");
        }

        // define response
        SimpleDataResponse<Byte> response = SimpleDataResponseImpl.createNumericResponseImpl(true, UnsignedIntegerCodec
                                                .SINGLETON, "DTCSettingType", Byte.class);

        // define negative response
        NegativeResponse negativeResponseCodes = createNegativeResponseTemplate();

        // create results object
        TransactionResultImpl<SimpleDataResponse<Byte>> results =
                                            new TransactionResultImpl<SimpleDataResponse<Byte>>(response,
                                                        negativeResponseCodes);

        // The anonymous servicelet captures subFunction, which is why the parameter is final.
        Servicelet requestServicelet = new Servicelet(getOdxTransaction(CONTROL_DTC_SETTING), results) {
                
                @Override
                public Request getRequestData() throws OdxFieldException {

                    long address = ControlDTCSettingImpl.this.getServiceFactory().getTargetAddress();
                    Request requestData = new RequestDataImpl(address, UnsignedIntegerCodec.SINGLETON);

                    // The suppress-positive-response settings are added before the DTCSettingType
                    // field.
                    ControlDTCSettingImpl.this.populateSprData(requestData);
                    
                    // The setting type is sent as exactly one byte.
                    ByteCollection dtcTypeSetting = new ByteCollection(subFunction.byteValue(), 1);
                    requestData.put("DTCSettingType", dtcTypeSetting);
                    
                    return requestData;
                }
            };
        // Unlike the other services here, the results are not logged after execution.
        execute(requestServicelet);
        return results;
    }
}
