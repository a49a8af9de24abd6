/*
 * Helpers that turn GIVIS DID identifiers into MDX Did definitions and that check and unpack
 * diagnostic responses. resolveDid parses a hex identifier and asks the channel's MdxResolver for
 * the Did. processDidValue then joins the decoded bytes of each subfield, highest bit position
 * first, into one ByteFieldVariable. The remaining methods build "Negative" or "No" response
 * messages or exceptions from a transaction's response lists, and format a pin set as
 * comma-separated text. All methods are static and share no state; GGDSCommsUtil uses them in the
 * order resolve, request, then process or build an error message.
 */
package com.melbevan.etis.runtime.apps.otx.core;

import com.melbevan.etis.runtime.apps.otx.utils.types.common.ByteFieldVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.VehicleDidVariable;
import com.melbevan.etis.runtime.mdx.DataDefinition;
import com.melbevan.etis.runtime.mdx.DataType;
import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.SubField;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolutionException;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;
import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;
import com.melbevan.etis.runtime.services.common.exceptions.NegativeResponseException;
import com.melbevan.etis.runtime.services.common.exceptions.NoResponseException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.SubFieldValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

/**
 * Shared helpers for resolving DIDs and handling their responses.
 */
public class CommsUtil {

    public static Did resolveDid(ServiceFactory networkChannel, VehicleDidVariable vehicleDid) throws FordEtisRuntimeException {
        try {
            // The identifier is read as hexadecimal, e.g. "F190" becomes 61840; a non-hex string
            // throws NumberFormatException, which this catch does not handle.
            int intDidIdentifier = Integer.parseInt(vehicleDid.getGivisVehicleDidIdentifier(), 16);
            MdxResolver mdxResolver = networkChannel.getMdxResolver();
            // resolveByNumber looks the number up as a Did; a resolution failure is rethrown as a
            // new MdxResolutionException carrying the original message.
            return mdxResolver.resolveByNumber(Did.class, intDidIdentifier);
        } catch (MdxResolutionException e) {
            throw new MdxResolutionException("Could not resolve DID + " + e.getMessage());
        }
    }

    public static Did resolveDid(ServiceFactory networkChannel, String vehicleDidIdentifier) throws FordEtisRuntimeException {
        try {
            // Same as the VehicleDidVariable overload but takes the hex identifier string
            // directly, e.g. "DE00" gives 56832.
            int intDidIdentifier = Integer.parseInt(vehicleDidIdentifier, 16);
            MdxResolver mdxResolver = networkChannel.getMdxResolver();
            return mdxResolver.resolveByNumber(Did.class, intDidIdentifier);
        } catch (MdxResolutionException e) {
            throw new MdxResolutionException("Could not resolve DID + " + e.getMessage());
        }
    }

    public static ByteFieldVariable processDidValue(ServiceFactory networkChannel, Did did, DidValue didValue) throws FordEtisRuntimeException {
        // Subfields are sorted into a new list, so the Did's own list keeps its order.
        List<SubField> msbOrderedSubFields = getMSBOrdered(did.getSubField());
        ByteCollection value = new ByteCollection();
        // An encoded value that is empty or made only of zero bytes counts as no response and
        // aborts before any subfield is read.
        if (isZeroResponse(didValue.getEncodedValue())) {
            throw new FordEtisRuntimeException("No response from " + did.getId());
        } else {
            // Each subfield adds its decoded bytes in turn, so the result lays the subfields end
            // to end from the highest bit position down; subfields at MSB 23 and 7 give the 23
            // subfield's bytes first.
            for (SubField targetField : msbOrderedSubFields) {
                // The flag becomes true when any of the subfield's data definitions has type
                // ENUMERATED.
                boolean isEnumerated = false;
                for (DataDefinition dataDefinition : targetField.getDataDefinition()) {
                    if (dataDefinition.getDataType() == DataType.ENUMERATED) {
                        isEnumerated = true;
                        break;
                    }
                }
                SubFieldValue sfValue = didValue.getSubFieldValue(targetField);
                // A subfield with an empty encoded value stops the whole DID with an exception
                // naming it instead of being skipped, so a partial value is never returned.
                if (sfValue.getEncodedValue().getSize() > 0) {
                    if (isEnumerated) {
                        // For an enumerated subfield its own bytes are appended, taken from its bits
                        // (the encoded value holds the whole DID's bytes).
                        ByteCollection subValue = sfValue.getDecodedValue(ByteCollection.class);
                        value = ByteCollection.cat(value, subValue);
                    } else {
                        ByteCollection subValue = sfValue.getDecodedValue(ByteCollection.class);
                        value = ByteCollection.cat(value, subValue);
                    }
                } else {
                    throw new FordEtisRuntimeException("Null From - Did[" + did.getName() + "][" + did.getId() + "] = [null]");
                }
            }
        }
        return new ByteFieldVariable(value);
    }

    /**
     * Scans until the first non-zero byte; a zero-length collection never enters the loop and so
     * reports true.
     */
    private static boolean isZeroResponse(ByteCollection bytes) {
        boolean zeroResponse = true;
        for (int i = 0; i < bytes.getSize(); i++) {
            if (bytes.getByte(i) != 0) {
                zeroResponse = false;
                break;
            }
        }
        return zeroResponse;
    }

    /**
     * Chooses "Negative" when the list holds at least one entry and "No" when it is empty or null,
     * giving text such as "No response from " followed by the DID id.
     */
    protected static String generateNonPositiveResponseExceptionMessage(Did did, List<NegativeResponse> negativeResponses) {
        String badResponseType = null;
        if (CollectionUtils.isNotEmpty(negativeResponses)) {
            badResponseType = "Negative";
        } else {
            badResponseType = "No";
        }
        return badResponseType + " response from " + did.getId();
    }

    /**
     * Same wording rule as the Did overload, with a caller-supplied source name in place of the
     * DID id.
     */
    protected static String generateNonPositiveResponseExceptionMessage(String source, List<NegativeResponse> negativeResponses) {
        String badResponseType = null;
        if (CollectionUtils.isNotEmpty(negativeResponses)) {
            badResponseType = "Negative";
        } else {
            badResponseType = "No";
        }
        return badResponseType + " response from " + source;
    }

    /**
     * Throw an exception if there was not at least one positive response.
     *
     * @param transactionResult The transaction result being checked for a positive response.
     *
     * @throws NegativeResponseException Thrown if no positive responses were received but negative
     *                                   responses were.
     * @throws NoResponseException       Thrown if no positive or negative responses were received.
     */
    protected static void throwNegativeOrNoResponseException(TransactionResult<? extends Response> transactionResult)
            throws NegativeResponseException, NoResponseException {
        List<? extends Response> positiveResponses = transactionResult.getPositiveResponses();

        // A null positive list counts as empty; any positive response at all makes the method
        // return without throwing.
        if (CollectionUtils.isEmpty(positiveResponses)) {
            List<NegativeResponse> negativeResponses = transactionResult.getNegativeResponses();

            if (CollectionUtils.isNotEmpty(negativeResponses)) {
                // Only the first negative response is used, and its equivalent exception supplies
                // the code carried by the thrown exception.
                throw new NegativeResponseException(negativeResponses.get(0).getEquivalentException().getCode(),
                        "Negative response.");
            } else {
                throw new NoResponseException("No response.");
            }
        }
    }

    /**
     * Generate a string of network/CAN bus pin numbers.
     *
     * @param pins The set of pin numbers
     *
     * @return Returns the network/CAN bus pin numbers list
     */
    public static final String makeNetworkPinsString(Set<Integer> pins) {

        StringBuilder sb = new StringBuilder();

        // Pins appear in the set's iteration order, comma-separated with no trailing comma; a set
        // iterating 6 then 14 gives "6,14", and an empty set gives "".
        for (Iterator<Integer> i = pins.iterator(); i.hasNext(); ) {
            sb.append(i.next().intValue());
            if (i.hasNext()) {
                sb.append(',');
            }
        }
        return sb.toString();
    }

    private static List<SubField> getMSBOrdered(List<SubField> list) {

        ArrayList<SubField> newList = new ArrayList<SubField>(list);
        Collections.sort(newList, new Comparator<SubField>() {

            @Override
            public int compare(SubField l, SubField r) {
                // The arguments are reversed so larger most significant bits sort first;
                // Collections.sort is stable, so subfields sharing an MSB keep their original
                // relative order.
                return Long.compare(r.getMostSigBit(), l.getMostSigBit());
            }
        });
        return newList;
    }
}
