/*
 * Builds feedback for the DTC reading screen, carrying the DTC list together with an elapsed time
 * and a status. Two factories fill the list from different sources: constructFeedback copies the
 * DTCs saved by ReadDtcHelper, while constructFeedbackV2 reads them as structures from the
 * DTC_LIST argument. Both read ELAPSED_TIME and STATUS the same way. toOtxScreenType adds one DTC
 * information block to the base bean, but only when the list is not empty.
 */
package com.melbevan.etis.runtime.services.feedback.writer.common.screen.messages;

import com.melbevan.etis.runtime.apps.otx.utils.ReadDtcHelper;
import com.melbevan.etis.runtime.apps.otx.utils.VehicleIdUtils;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.ListVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.datatype.Structure;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.DTC;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.Outcome;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.ProtocolType;
import com.melbevan.etis.runtime.services.ui.screens.UserScreen;
import com.melbevan.etis.runtime.services.ui.screens.arguments.Argument;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.DtcInformationType;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.OtxScreenType;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.SignatureNameType;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.vehicle.Dtc;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Screen feedback carrying a collection of read {@link DTC}'s.
 */
public class DTCScreenFeedback extends BasicScreenFeedback {
	private static final Logger LOG = LoggerFactory.getLogger(DTCScreenFeedback.class);

    private final List<DTC> dtcs;
    private final long elapsedTime;
    private final String status;

	protected DTCScreenFeedback(UserScreen screen, Outcome outcome, List<DTC> dtcs, long elapsedTime, String status) {
		super(screen, SignatureNameType.READ_DT_CS, outcome);
        this.dtcs = dtcs;
        this.elapsedTime = elapsedTime;
        this.status = status;
    }

	public static DTCScreenFeedback constructFeedback(UserScreen screen, Argument... args) {
        List<DTC> dtcs = new ArrayList<DTC>();
        // The protocol is mapped by enum constant name. Every protocol name on the saved DTCs must
        // also exist in ProtocolType, or valueOf throws IllegalArgumentException.
        for (final com.melbevan.etis.vehicle.beans.evis.DTC dtc : ReadDtcHelper.getSavedDtcs()) {
            dtcs.add(new DTC(
                    dtc.getNodeAddress(),
                    ProtocolType.valueOf(dtc.getProtocol().name()),
                    dtc.getDescription(),
                    dtc.getDTCId(),
                    dtc.getDTCValue(),
                    dtc.getDTCTransform(),
                    dtc.getDTCFailureType(),
                    dtc.getDTCStatusBit())
            );
        }
        // The elapsed time is read as an int and then widened to long.
        long elapsedTime = resolveArgumentToInteger("ELAPSED_TIME", args).intValue();
        String status = resolveArgumentToString("STATUS", args);

		Outcome outcome = Outcome.constructOutcome(SignatureNameType.READ_DT_CS, args);

        return new DTCScreenFeedback(screen, outcome, dtcs, elapsedTime, status);
    }

	public static DTCScreenFeedback constructFeedbackV2(UserScreen screen, Argument... args) {
		List<DTC> dtcs = new ArrayList<>();

		ListVariable<Structure> dtcList = resolveArgument(ListVariable.class, "DTC_LIST", args);

		// When the DTC_LIST lookup gives null, the list stays empty and toOtxScreenType writes no
		// DTC block.
		if (dtcList != null)
			for (Structure dtcStructure : dtcList.getValue()) {
				String nodeAddress;
				long number;
				// Arguments are evaluated left to right, so number is assigned while the id is
				// built, before the transform call reads it. The id has at least four upper-case
				// hex digits: 291 gives 0123 and 70000 gives 11170. A missing node address becomes
				// an empty string, and the protocol is left null.
				dtcs.add( new DTC(
						(nodeAddress=(String)dtcStructure.getMapValue("nodeAddressHex")) == null ? "" : nodeAddress, // nodeAddress
						null, // protocolType
						(String)dtcStructure.getMapValue("description"), // description
						// dtcId
						String.format("%04X", (number=(Long)dtcStructure.getMapValue("number"))),
						hexStringToByteArray((String)dtcStructure.getMapValue("rawHex")), // raw hex value
						VehicleIdUtils.getDtcTransformValue((int)number), // transform
						(String)dtcStructure.getMapValue("failureType"), // failureType
						(String)dtcStructure.getMapValue("status") // status
				));
			}

		long elapsedTime = resolveArgumentToInteger("ELAPSED_TIME", args).intValue();
		String status = resolveArgumentToString("STATUS", args);

		Outcome outcome = Outcome.constructOutcome(SignatureNameType.READ_DT_CS, args);

		return new DTCScreenFeedback(screen, outcome, dtcs, elapsedTime, status);
	}

	/**
	 * Returns an empty array when the string is not valid hex, such as an odd length; the failure
	 * is only logged.
	 */
	private static byte[] hexStringToByteArray(String hexString) {
		try {
			return Hex.decodeHex(hexString.toCharArray());
		} catch (DecoderException e) {
			LOG.error("Cannot map hex string to byte array", e);
			return new byte[0];
		}
	}

    public List<DTC> getDtcs() {
        return dtcs;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public String getStatus() {
        return status;
    }

    /**
     * The protocol is written only when known, which never happens for DTCs built by
     * constructFeedbackV2. The raw bytes are written as upper-case hex, so bytes 0x0a and 0x1b
     * give 0A1B, and an empty array from an undecodable rawHex gives an empty string.
     */
    private static Dtc createDtc(DTC dtc) {
        Dtc returnDtc = new Dtc();
        returnDtc.setNodeAddress(dtc.getNodeAddress());
        if (dtc.getProtocolType() != null) {
            returnDtc.setProtocol(com.melbevan.otx.services.session.feedback.model_.idsfeedback.vehicle.ProtocolType.fromValue(dtc.getProtocolType().name()));
        }
        returnDtc.setDescription(dtc.getDescription());
        returnDtc.setDtcId(dtc.getDtcId());
        returnDtc.setDtcValue(Hex.encodeHexString(dtc.getDtcValue()).toUpperCase(Locale.US));
        returnDtc.setDtcTransform(dtc.getDtcTransform());
        returnDtc.setDtcFailureType(dtc.getDtcFailureType());
        returnDtc.setDtcStatusBit(dtc.getDtcStatusBit());
        return returnDtc;
    }

    @Override
    public OtxScreenType toOtxScreenType() {
        OtxScreenType otxScreenType = super.toOtxScreenType();
        // An empty list adds no block, so the elapsed time, written as a decimal string, and the
        // status are then omitted as well.
        if (!dtcs.isEmpty()) {
            DtcInformationType dtcInformationType = new DtcInformationType();
            for (DTC dtc : dtcs) {
                dtcInformationType.getDtc().add(createDtc(dtc));
            }
            dtcInformationType.setElapsedTime(Long.toString(elapsedTime));
			dtcInformationType.setStatus(status);

            otxScreenType.getDtcInformation().add(dtcInformationType);
        }
        return otxScreenType;
    }
}
