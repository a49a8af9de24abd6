/*
 * Issues a control-DTC-setting transaction that carries one mode byte and returns the decoded
 * result. The SubfunctionParameter overload only extracts the parameter's number and delegates, so
 * both entry points build identical requests. The Byte overload creates a numeric positive
 * template whose dtcSettingMode field is read as a Byte, and joins it with the base class's
 * negative template in one TransactionResultImpl. It then runs an anonymous Servicelet for the
 * "control-dtc-setting" ODX transaction, whose getRequestData emits the single mode byte. The
 * filled result is logged and returned.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.mgmt;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.mdx.SubfunctionParameter;
import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.GDSServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.mgmt.ControlDTCSetting;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.RequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.SimpleDataResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ControlDTCSettingImpl extends GDSServiceImpl implements ControlDTCSetting {

    private static final Logger LOG = LoggerFactory.getLogger(ControlDTCSettingImpl.class);

    private static final String TRANSACTION_ID = "control-dtc-setting";
    /**
     * One key names both the request field and the field read from the positive response.
     */
    private static final String DTC_SETTING_MODE = "dtcSettingMode";

    public ControlDTCSettingImpl(Service mdxService, OdxService odxService) {
        super(mdxService, odxService);
    }

    @Override
    public TransactionResult<SimpleDataResponse<Byte>> request(final SubfunctionParameter dtcSettingMode) throws DiagnosticServerException, DataDecodingException, VciDeviceException {
        // A null dtcSettingMode throws NullPointerException here, before any transaction starts; a
        // parameter whose number is 0x02 produces exactly the same request as request((byte)
        // 0x02).
        return request(dtcSettingMode.getNumber());
    }

    @Override
    public TransactionResult<SimpleDataResponse<Byte>> request(final Byte dtcSettingMode) throws DiagnosticServerException, DataDecodingException, VciDeviceException {

        // createNumericResponseImpl with Byte.class makes the response value a Byte, matching the
        // SimpleDataResponse<Byte> return type.
        SimpleDataResponseImpl impl = SimpleDataResponseImpl.createNumericResponseImpl(true, UnsignedIntegerCodec.SINGLETON,
                DTC_SETTING_MODE, Byte.class);

        NegativeResponse negativeTemplate = createNegativeResponseTemplate();
        TransactionResultImpl<SimpleDataResponse<Byte>> results = new TransactionResultImpl<SimpleDataResponse<Byte>>(impl,
                negativeTemplate);

        // setup the servicelet to handle the request
        Servicelet requestServicelet = new Servicelet(getOdxTransaction(TRANSACTION_ID), results) {

            @Override
            public Request getRequestData() {
                // The guard skips building the debug message when debug logging is off.
                if (LOG.isDebugEnabled()) {
                    LOG.debug("$Servicelet.getRequestData() - start");
                }

                long address = getServiceFactory().getTargetAddress();
                Request requestData = new RequestDataImpl(address, UnsignedIntegerCodec.SINGLETON);
                // Unboxing dtcSettingMode into the array throws NullPointerException for a null
                // Byte, and that happens inside this callback, not on entry to request. Example:
                // 0x01 becomes the one-element array [01].
                requestData.put(DTC_SETTING_MODE, ByteCollection.createWrap(new byte[] { dtcSettingMode }));

                if (LOG.isDebugEnabled()) {
                    LOG.debug("$Servicelet.getRequestData() - end");
                }
                return requestData;
            }
        };

        // execute runs before logTransactionResults, so the log reports the filled result.
        execute(requestServicelet);
        logTransactionResults(LOG, results);

        return results;
    }
}
