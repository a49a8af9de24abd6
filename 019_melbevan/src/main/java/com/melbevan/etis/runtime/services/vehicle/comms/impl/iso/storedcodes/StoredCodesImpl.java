/*
 * Sends stored-code read, status and clear requests to the target controller and hands each reply
 * back inside a transaction result. Every operation that talks to the controller follows the same
 * path. It builds a positive template and a negative template, wraps them in a
 * TransactionResultImpl and binds that result to a named ODX transaction in an anonymous
 * Servicelet. It then passes the servicelet to the inherited execute, logs the outcome and returns
 * the same result object. The group and byte-array variants do no I/O of their own and delegate to
 * requestStatus or to the ByteCollection form of clearStoredCode.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.storedcodes;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.SubFunctionID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.ISOServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.transaction.ISORequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.transaction.ISOResponseData;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.transaction.ISOSimpleDataResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.storedcodes.ClearCodesResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.storedcodes.ReportStoredCodesResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.storedcodes.RequestLegislatedCodesByPIDResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.storedcodes.StoredCode;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.storedcodes.StoredCodeGroup;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISOMessageType;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISORequest;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISOResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no instance state of its own: each call builds a fresh template pair, result and
 * servicelet, so concurrent or repeated calls never share response objects. The string constants
 * below are what each operation passes to getOdxTransaction, so changing a value changes which
 * transaction definition that operation runs.
 */
public class StoredCodesImpl
        extends ISOServiceImpl
        implements StoredCode {

    /**
     * The {@code request} service transaction name
     */
    public static final String TRANSACTION = "request";

    /**
     * The {@code clearLegislatedStoredCodes} service transaction name
     */
    public static final String CLEAR_LEGISLATED_TRANSACTION = "clearLegislatedStoredCodes";

    /**
     * The {@code clearStoredCode} service transaction name
     */
    public static final String CLEAR_STORED_CODE_TRANSACTION = "clearStoredCode";

    /**
     * The {@code clearAllCodes} service transaction name
     */
    public static final String CLEAR_ALL_STORED_CODE_TRANSACTION = "clearAllCodes";

    /**
     * The {@code reportLegislatedStoredCodes} service transaction name
     */
    public static final String REPORT_LEGISLATED_CODES_TRANSACTION = "reportLegislatedStoredCodes";

    /**
     * The {@code requestLegislatedStoredCodes} service transaction name
     */
    public static final String REQUEST_LEGISLATED_CODES_TRANSACTION = "requestLegislatedStoredCodes";

    /**
     * The {@code requestStoredCodes} service transaction name
     */
    public static final String REQUEST_STORED_CODES_TRANSACTION = "requestStoredCodes";

    /**
     * The {@code reportStoredCodes} service transaction name
     */
    public static final String REPORT_STORED_CODES_TRANSACTION = "reportStoredCodes";

    /**
     * The {@code requestAllStoredCodesStatus} service transaction name
     */
    public static final String REQUEST_ALL_STORED_CODES_STATUS_TRANSACTION = "requestAllStoredCodesStatus";

    /**
     * The {@code requestStoredCodeStatus} service transaction name
     */
    public static final String REQUEST_STORED_CODE_STATUS_TRANSACTION = "requestStoredCodeStatus";

    /**
     * The {@code requestCodesByStatus} service transaction name
     */
    public static final String REQUEST_STORED_CODE_BY_STATUS_TRANSACTION = "requestCodesByStatus";

    /**
     * The Class Logger instance.
     */
    private static final Logger LOG = LoggerFactory.getLogger(StoredCodesImpl.class);

    /**
     * Constructor.
     */
    public StoredCodesImpl(final Service mdxService, final OdxService odxService) {
        // Both services go straight to ISOServiceImpl, which supplies getOdxTransaction, execute,
        // getServiceFactory, getPhysicalTesterAddress and createNegativeResponseTemplate used by
        // every method here.
        super(mdxService, odxService);
    }

    /**
     * Sends service byte 0x22 with a fixed two-byte pid-reference of {0x00, 0x01}. This is the
     * same request shape requestStoredCodes builds, with the PID hard-wired instead of taken from
     * a Did. The reply is decoded against a RequestLegislatedCodesByPIDResponseImpl template.
     */
    @Override
    public TransactionResult<RequestLegislatedCodesByPIDResponse> requestLegislatedCodes()
            throws VciDeviceException, DiagnosticServerException {
        // The isDebugEnabled guard keeps the logger call and its message off the hot path when
        // debug logging is off.
        if (LOG.isDebugEnabled()) {
            LOG.debug("\nrequestLegislatedCodes() - start");
        }

        final RequestLegislatedCodesByPIDResponse positiveTemplate
                = new RequestLegislatedCodesByPIDResponseImpl(true, UnsignedIntegerCodec.SINGLETON);
        final NegativeResponse negativeTemplate = createNegativeResponseTemplate();
        // The servicelet receives this result object and the method returns it, so whatever the
        // exchange writes into it is what the caller sees.
        TransactionResultImpl<RequestLegislatedCodesByPIDResponse> results =
                new TransactionResultImpl<RequestLegislatedCodesByPIDResponse>(positiveTemplate, negativeTemplate);

        // getOdxTransaction is resolved here, when the servicelet is constructed and before
        // execute runs, using the legislated-codes transaction name.
        Servicelet requestServicelet =
                new Servicelet(getOdxTransaction(REQUEST_LEGISLATED_CODES_TRANSACTION), results) {
                    @Override
                    public Request getRequestData() {
                        // Addresses are read inside getRequestData, not when the servicelet is
                        // built, so they reflect the factory's target at the moment the request is
                        // asked for.
                        long ecuAddress = StoredCodesImpl.this.getServiceFactory().getTargetAddress();
                        long testerAddress = StoredCodesImpl.this.getPhysicalTesterAddress();

                        // The int casts keep only the low 32 bits of each long address, while the
                        // full long ecu address is also passed as a separate argument. Every
                        // request in this class is built this way, physically addressed with the
                        // codec singleton.
                        ISORequest requestData =
                                new ISORequestDataImpl(
                                        ISOMessageType.PHYSICAL_ADDRESSED,
                                        (int) ecuAddress, (int) testerAddress,
                                        0x22,
                                        ecuAddress,
                                        UnsignedIntegerCodec.SINGLETON);
                        // createWrap turns this literal array into the value of pid-reference, the
                        // same parameter key and width that requestStoredCodes fills from a
                        // caller's Did.
                        byte[] parameter = new byte[]{0x00, 0x01};
                        ByteCollection pidReference = ByteCollection.createWrap(parameter);
                        requestData.put("pid-reference", pidReference);

                        return requestData;
                    }
                };

        // execute runs the servicelet and fills results. This method adds no handling of its own,
        // so failures surface either as one of the declared exceptions or as the content of
        // results.
        execute(requestServicelet);

        // Logging comes after execute, so results already holds whatever the exchange produced.
        logTransactionResults(LOG, results);

        return results;

    }

    /**
     * Sends service byte 0x03 with no parameters and decodes the reply through
     * ReportCodesResponseImpl. reportStoredCodes and requestStoredCodesByStatus use the same
     * template type.
     */
    @Override
    public TransactionResult<ReportStoredCodesResponse> reportLegislatedStoredCodes()
            throws VciDeviceException, DiagnosticServerException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("\nreportLegislatedStoredCodes() - start");
        }

        final ReportStoredCodesResponse positiveTemplate = new ReportCodesResponseImpl(true, UnsignedIntegerCodec.SINGLETON);
        final NegativeResponse negativeTemplate = createNegativeResponseTemplate();
        TransactionResultImpl<ReportStoredCodesResponse> results =
                new TransactionResultImpl<ReportStoredCodesResponse>(positiveTemplate, negativeTemplate);

        Servicelet requestServicelet =
                new Servicelet(getOdxTransaction(REPORT_LEGISLATED_CODES_TRANSACTION), results) {
                    @Override
                    public Request getRequestData() {
                        long ecuAddress = StoredCodesImpl.this.getServiceFactory().getTargetAddress();
                        long testerAddress = StoredCodesImpl.this.getPhysicalTesterAddress();

                        ISORequest requestData =
                                new ISORequestDataImpl(
                                        ISOMessageType.PHYSICAL_ADDRESSED,
                                        (int) ecuAddress, (int) testerAddress,
                                        0x03,
                                        ecuAddress,
                                        UnsignedIntegerCodec.SINGLETON);
                        // No parameters are put, so the request carries only the addressing and
                        // the service byte.
                        return requestData;
                    }
                };

        execute(requestServicelet);

        logTransactionResults(LOG, results);

        return results;
    }

    /**
     * Sends service byte 0x04 with no parameters. The positive template is a plain
     * ISOResponseData, so the reply is read as a generic ISOResponse rather than the
     * ClearCodesResponse type the clearStoredCode methods use.
     */
    @Override
    public TransactionResult<ISOResponse> clearLegislatedCodes()
            throws VciDeviceException, DiagnosticServerException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("\nclearLegislatedCodes() - start");
        }

        final ISOResponse positiveTemplate
                = new ISOResponseData(true, UnsignedIntegerCodec.SINGLETON);
        final NegativeResponse negativeTemplate = createNegativeResponseTemplate();
        TransactionResultImpl<ISOResponse> results =
                new TransactionResultImpl<ISOResponse>(positiveTemplate, negativeTemplate);

        Servicelet requestServicelet =
                new Servicelet(getOdxTransaction(CLEAR_LEGISLATED_TRANSACTION), results) {
                    @Override
                    public Request getRequestData() {
                        long ecuAddress = StoredCodesImpl.this.getServiceFactory().getTargetAddress();
                        long testerAddress = StoredCodesImpl.this.getPhysicalTesterAddress();

                        ISORequest requestData =
                                new ISORequestDataImpl(
                                        ISOMessageType.PHYSICAL_ADDRESSED,
                                        (int) ecuAddress, (int) testerAddress,
                                        0x04,
                                        ecuAddress,
                                        UnsignedIntegerCodec.SINGLETON);
                        return requestData;
                    }
                };

        execute(requestServicelet);

        logTransactionResults(LOG, results);

        return results;
    }

    /**
     * Builds pid-reference from the caller's Did, sent with service byte 0x22. The reply is read
     * as a single numeric field named number-of-codes and typed as Byte.
     */
    @Override
    public TransactionResult<SimpleDataResponse<Byte>> requestStoredCodes(Did pid)
            throws VciDeviceException, DiagnosticServerException {
        // The assert only runs with JVM assertions enabled. Without them a null pid passes through
        // the debug line and fails later, when getRequestData calls pid.getNumber().
        assert pid != null;

        if (LOG.isDebugEnabled()) {
            LOG.debug("\nrequestStoredCodes(" + pid + ") - start");
        }

        // createNumericResponseImpl takes the field name and Byte.class, which ties the response
        // value to the number-of-codes field of the reply.
        final SimpleDataResponse<Byte> positiveTemplate
                = ISOSimpleDataResponseImpl.createNumericResponseImpl(true,
                UnsignedIntegerCodec.SINGLETON, "number-of-codes", Byte.class);
        final NegativeResponse negativeTemplate = createNegativeResponseTemplate();
        TransactionResultImpl<SimpleDataResponse<Byte>> results =
                new TransactionResultImpl<SimpleDataResponse<Byte>>(positiveTemplate, negativeTemplate);

        Servicelet requestServicelet =
                new Servicelet(getOdxTransaction(REQUEST_STORED_CODES_TRANSACTION), results) {
                    @Override
                    public Request getRequestData() {
                        long ecuAddress = StoredCodesImpl.this.getServiceFactory().getTargetAddress();
                        long testerAddress = StoredCodesImpl.this.getPhysicalTesterAddress();

                        ISORequest requestData =
                                new ISORequestDataImpl(
                                        ISOMessageType.PHYSICAL_ADDRESSED,
                                        (int) ecuAddress, (int) testerAddress,
                                        0x22,
                                        ecuAddress,
                                        UnsignedIntegerCodec.SINGLETON);
                        // pid.getNumber() is widened to long for UnsignedIntegerCodec.encode, and
                        // the encoded array is wrapped with a size argument of 2. That matches the
                        // existing two-byte note and the literal pid-reference in
                        // requestLegislatedCodes.
                        byte[] parameter = UnsignedIntegerCodec.encode(Integer.valueOf(pid.getNumber()).longValue());
                        // two-byte PID reference
                        ByteCollection pidReference = new ByteCollection(parameter, 2);

                        requestData.put("pid-reference", pidReference);

                        return requestData;
                    }
                };

        execute(requestServicelet);

        logTransactionResults(LOG, results);

        return results;


    }

    /**
     * The SubFunctionID value 0x13 matches the service byte written into the request below. The
     * request sends no parameters and decodes the list reply into ReportCodesResponseImpl.
     * clearStoredCode sends the same 0x13 byte but adds strd-code, message-length and mode
     * parameters, and runs a different ODX transaction.
     */
    @Override
    @SubFunctionID(0x13)
    public TransactionResult<ReportStoredCodesResponse> reportStoredCodes()
            throws VciDeviceException, DiagnosticServerException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("\nrequestStoredCodes() - start");
        }

        final ReportStoredCodesResponse positiveTemplate = new ReportCodesResponseImpl(true, UnsignedIntegerCodec.SINGLETON);
        final NegativeResponse negativeTemplate = createNegativeResponseTemplate();
        TransactionResultImpl<ReportStoredCodesResponse> results =
                new TransactionResultImpl<ReportStoredCodesResponse>(positiveTemplate, negativeTemplate);

        Servicelet requestServicelet =
                new Servicelet(getOdxTransaction(REPORT_STORED_CODES_TRANSACTION), results) {
                    @Override
                    public Request getRequestData() {
                        long ecuAddress = StoredCodesImpl.this.getServiceFactory().getTargetAddress();
                        long testerAddress = StoredCodesImpl.this.getPhysicalTesterAddress();

                        ISORequest requestData =
                                new ISORequestDataImpl(
                                        ISOMessageType.PHYSICAL_ADDRESSED,
                                        (int) ecuAddress, (int) testerAddress,
                                        0x13,
                                        ecuAddress,
                                        UnsignedIntegerCodec.SINGLETON);

                        return requestData;
                    }
                };

        execute(requestServicelet);

        logTransactionResults(LOG, results);

        return results;

    }

    /**
     * Sends service byte 0x17 with the caller's bytes under the stored_code parameter and reads
     * back one Byte field named stored-code-status. requestStoredCodeGroupStatus reaches the
     * controller only through this method.
     */
    @Override
    public TransactionResult<SimpleDataResponse<Byte>> requestStatus(ByteCollection statusCode)
            throws VciDeviceException, DiagnosticServerException {
        // Checked only when assertions are enabled. Otherwise a null statusCode reaches
        // requestData.put unchecked.
        assert statusCode != null;

        if (LOG.isDebugEnabled()) {
            LOG.debug("\nrequestStatus(" + statusCode + ") - start");
        }

        final SimpleDataResponse<Byte> positiveTemplate
                = ISOSimpleDataResponseImpl.createNumericResponseImpl(true,
                UnsignedIntegerCodec.SINGLETON, "stored-code-status", Byte.class);
        final NegativeResponse negativeTemplate = createNegativeResponseTemplate();
        TransactionResultImpl<SimpleDataResponse<Byte>> results =
                new TransactionResultImpl<SimpleDataResponse<Byte>>(positiveTemplate, negativeTemplate);

        Servicelet requestServicelet =
                new Servicelet(getOdxTransaction(REQUEST_STORED_CODE_STATUS_TRANSACTION), results) {
                    @Override
                    public Request getRequestData() {
                        long ecuAddress = StoredCodesImpl.this.getServiceFactory().getTargetAddress();
                        long testerAddress = StoredCodesImpl.this.getPhysicalTesterAddress();

                        ISORequest requestData =
                                new ISORequestDataImpl(
                                        ISOMessageType.PHYSICAL_ADDRESSED,
                                        (int) ecuAddress, (int) testerAddress,
                                        0x17,
                                        ecuAddress,
                                        UnsignedIntegerCodec.SINGLETON);
                        // statusCode is captured by the anonymous servicelet. It is not declared
                        // final, but it is never reassigned, which Java requires for the capture
                        // to compile.
                        requestData.put("stored_code", statusCode);
                        return requestData;
                    }
                };

        execute(requestServicelet);

        logTransactionResults(LOG, results);

        return results;
    }

    /**
     * Uses the same service byte 0x17, template, field name and ODX pattern as requestStatus. The
     * only difference in the request is that it carries no stored_code parameter.
     */
    @Override
    public TransactionResult<SimpleDataResponse<Byte>> requestAllStoredCodesStatus()
            throws VciDeviceException, DiagnosticServerException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("\nrequestAllStoredCodesStatus() - start");
        }

        final SimpleDataResponse<Byte> positiveTemplate
                = ISOSimpleDataResponseImpl.createNumericResponseImpl(true,
                UnsignedIntegerCodec.SINGLETON, "stored-code-status", Byte.class);
        final NegativeResponse negativeTemplate = createNegativeResponseTemplate();
        TransactionResultImpl<SimpleDataResponse<Byte>> results =
                new TransactionResultImpl<SimpleDataResponse<Byte>>(positiveTemplate, negativeTemplate);

        Servicelet requestServicelet =
                new Servicelet(getOdxTransaction(REQUEST_ALL_STORED_CODES_STATUS_TRANSACTION), results) {
                    @Override
                    public Request getRequestData() {
                        long ecuAddress = StoredCodesImpl.this.getServiceFactory().getTargetAddress();
                        long testerAddress = StoredCodesImpl.this.getPhysicalTesterAddress();

                        ISORequest requestData =
                                new ISORequestDataImpl(
                                        ISOMessageType.PHYSICAL_ADDRESSED,
                                        (int) ecuAddress, (int) testerAddress,
                                        0x17,
                                        ecuAddress,
                                        UnsignedIntegerCodec.SINGLETON);
                        return requestData;
                    }
                };

        execute(requestServicelet);

        logTransactionResults(LOG, results);

        return results;
    }

    /**
     * Converts the group to its encoded bytes with getEncoding and delegates to requestStatus. It
     * therefore shares that method's transaction, template and result type, and its debug line is
     * logged in addition to requestStatus's own.
     */
    @Override
    public TransactionResult<SimpleDataResponse<Byte>> requestStoredCodeGroupStatus(StoredCodeGroup code)
            throws VciDeviceException, DiagnosticServerException {
        assert code != null;

        if (LOG.isDebugEnabled()) {
            LOG.debug("\nrequestStoredCodeGroupStatus(" + code + ") - start");
        }

        return requestStatus(code.getEncoding());
    }

    /**
     * Sends service byte 0x18 with a one-byte stored-code-status parameter and decodes the list
     * reply into ReportCodesResponseImpl, like reportStoredCodes.
     */
    @Override
    public TransactionResult<ReportStoredCodesResponse> requestStoredCodesByStatus(Short status)
            throws VciDeviceException, DiagnosticServerException {
        assert status != null;

        if (LOG.isDebugEnabled()) {
            LOG.debug("\nrequestStoredCodesByStatus(" + status + ") - start");
        }

        final ReportStoredCodesResponse positiveTemplate = new ReportCodesResponseImpl(true, UnsignedIntegerCodec.SINGLETON);
        final NegativeResponse negativeTemplate = createNegativeResponseTemplate();
        TransactionResultImpl<ReportStoredCodesResponse> results =
                new TransactionResultImpl<ReportStoredCodesResponse>(positiveTemplate, negativeTemplate);

        Servicelet requestServicelet =
                new Servicelet(getOdxTransaction(REQUEST_STORED_CODE_BY_STATUS_TRANSACTION), results) {
                    @Override
                    public Request getRequestData() {
                        long ecuAddress = StoredCodesImpl.this.getServiceFactory().getTargetAddress();
                        long testerAddress = StoredCodesImpl.this.getPhysicalTesterAddress();

                        ISORequest requestData =
                                new ISORequestDataImpl(
                                        ISOMessageType.PHYSICAL_ADDRESSED,
                                        (int) ecuAddress, (int) testerAddress,
                                        0x18,
                                        ecuAddress,
                                        UnsignedIntegerCodec.SINGLETON);
                        // byteValue keeps only the low eight bits of the Short. For example,
                        // 0x0180 (384) is sent as 0x80 and 0x00FF stays 0xFF, so any value above
                        // 255 loses its high byte without an error.
                        ByteCollection bc = new ByteCollection(status.byteValue(), 1);
                        requestData.put("stored-code-status", bc);

                        return requestData;
                    }
                };

        execute(requestServicelet);

        logTransactionResults(LOG, results);

        return results;
    }

    /**
     * Sends service byte 0x17 with a one-byte mode parameter of 0x14 and takes no code from the
     * caller. The template is a ClearCodesResponseImpl, but the result is typed as ISOResponse, so
     * callers receive it through the generic type.
     */
    @Override
    public TransactionResult<ISOResponse> clearAllStoredCodes()
            throws VciDeviceException, DiagnosticServerException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("\nclearAllStoredCodes() - start");
        }

        final ClearCodesResponse positiveTemplate = new ClearCodesResponseImpl(true, UnsignedIntegerCodec.SINGLETON);
        final NegativeResponse negativeTemplate = createNegativeResponseTemplate();
        // Assigning a ClearCodesResponse template to a TransactionResultImpl of ISOResponse
        // compiles because ClearCodesResponse is used here as an ISOResponse subtype.
        TransactionResultImpl<ISOResponse> results =
                new TransactionResultImpl<ISOResponse>(positiveTemplate, negativeTemplate);

        Servicelet requestServicelet =
                new Servicelet(getOdxTransaction(CLEAR_ALL_STORED_CODE_TRANSACTION), results) {
                    @Override
                    public Request getRequestData() {
                        long ecuAddress = StoredCodesImpl.this.getServiceFactory().getTargetAddress();
                        long testerAddress = StoredCodesImpl.this.getPhysicalTesterAddress();

                        ISORequest requestData =
                                new ISORequestDataImpl(
                                        ISOMessageType.PHYSICAL_ADDRESSED,
                                        (int) ecuAddress, (int) testerAddress,
                                        0x17,
                                        ecuAddress,
                                        UnsignedIntegerCodec.SINGLETON);
                        // The mode byte is the same 0x14 value clearStoredCode puts under the same
                        // key.
                        ByteCollection bc = new ByteCollection((byte) 0x14, 1);
                        requestData.put("mode", bc);

                        return requestData;
                    }
                };

        execute(requestServicelet);

        logTransactionResults(LOG, results);

        return results;
    }

    /**
     * Wraps the raw array as a ByteCollection with size 2 and delegates to the ByteCollection
     * overload, where the size check and the request are handled. A null array is caught only by
     * the assert, and only when assertions are enabled.
     */
    @Override
    public TransactionResult<ClearCodesResponse> clearStoredCode(byte[] code)
            throws VciDeviceException, DiagnosticServerException {
        assert code != null;

        if (LOG.isDebugEnabled()) {
            LOG.debug("\nclearStoredCode(" + code + ") - start");
        }

        return clearStoredCode(new ByteCollection(code, 2));
    }

    /**
     * Delegates with the group's encoding, so that encoding must be exactly two bytes to pass the
     * size assertion in the overload it calls, when assertions are enabled.
     */
    @Override
    public TransactionResult<ClearCodesResponse> clearStoredCodeGroup(StoredCodeGroup code)
            throws VciDeviceException, DiagnosticServerException {
        assert code != null;

        if (LOG.isDebugEnabled()) {
            LOG.debug("\nclearStoredCodeGroup(" + code + ") - start");
        }

        return clearStoredCode(code.getEncoding());
    }

    /**
     * Clears a single caller-supplied code, which must be exactly two bytes; both checks below run
     * only with assertions enabled. code is declared final because the anonymous servicelet reads
     * it inside getRequestData.
     */
    @Override
    public TransactionResult<ClearCodesResponse> clearStoredCode(final ByteCollection code)
            throws VciDeviceException, DiagnosticServerException {
        assert code != null;
        assert code.getSize() == 2;

        if (LOG.isDebugEnabled()) {
            LOG.debug("\nclearStoredCode(" + code + ") - start");
        }

        // ClearCodesResponseImpl is the positive template here and in clearAllStoredCodes, but
        // only this path returns it typed as ClearCodesResponse.
        final ClearCodesResponse positiveTemplate = new ClearCodesResponseImpl(true, UnsignedIntegerCodec.SINGLETON);
        final NegativeResponse negativeTemplate = createNegativeResponseTemplate();
        TransactionResultImpl<ClearCodesResponse> results =
                new TransactionResultImpl<ClearCodesResponse>(positiveTemplate, negativeTemplate);

        Servicelet requestServicelet =
                new Servicelet(getOdxTransaction(CLEAR_STORED_CODE_TRANSACTION), results) {
                    @Override
                    public Request getRequestData() {
                        long ecuAddress = StoredCodesImpl.this.getServiceFactory().getTargetAddress();
                        long testerAddress = StoredCodesImpl.this.getPhysicalTesterAddress();

                        // The service byte 0x13 is the same one reportStoredCodes uses. What
                        // separates the two is the transaction name and the three parameters put
                        // below.
                        ISORequest requestData =
                                new ISORequestDataImpl(
                                        ISOMessageType.PHYSICAL_ADDRESSED,
                                        (int) ecuAddress, (int) testerAddress,
                                        0x13,
                                        ecuAddress,
                                        UnsignedIntegerCodec.SINGLETON);

                        // Three parameters are put: the caller's two-byte code under strd-code, a
                        // fixed message-length of 0x06 and a mode of 0x14. The two fixed values do
                        // not change with the code being cleared.
                        requestData.put("strd-code", code);
                        requestData.put("message-length", new ByteCollection((byte) 0x06, 1));
                        requestData.put("mode", new ByteCollection((byte) 0x14, 1));

                        return requestData;
                    }
                };

        // As in every other operation, execute fills results and this method adds no handling
        // beyond logging and returning it.
        execute(requestServicelet);

        logTransactionResults(LOG, results);

        return results;
    }


}
