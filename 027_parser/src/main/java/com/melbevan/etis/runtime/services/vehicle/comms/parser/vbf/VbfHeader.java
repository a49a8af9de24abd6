/*
 * Holds the parsed VBF header as one map from the string key constants to typed values. Setters
 * are package-private, so only parser code in this package fills it, while getters and the generic
 * Header methods are public. Each typed getter casts the stored value back to its own type and
 * returns null when its key was never set. The generic getKeySet, isValueSpecified and getValue
 * read the same map by key, so both views always agree.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.parser.vbf;

import com.melbevan.etis.runtime.services.vehicle.comms.parser.Header;
import com.melbevan.etis.runtime.services.vehicle.comms.parser.ParsingException;
import com.melbevan.etis.runtime.services.vehicle.comms.parser.core.AddressBlock;

import java.util.HashMap;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Container for VBF Header
 */
public class VbfHeader implements Header {

    /**
     * These strings are the map keys, so generic lookups through getValue or isValueSpecified must
     * use exactly these spellings.
     */
    public static final String DESCRIPTION = "description";
    public static final String SW_PART_NUMBER = "sw_part_number";
    public static final String ALT_SW_PART_NUMBER = "alt_sw_part_number";
    public static final String SW_PART_TYPE = "sw_part_type";
    public static final String DATA_FORMAT_IDENTIFIER = "data_format_identifier";
    public static final String NETWORK = "network";
    public static final String ECU_ADDRESS = "ecu_address";
    public static final String FRAME_FORMAT = "frame_format";
    public static final String CAN_FRAME_FORMAT = "can_frame_format";
    public static final String ERASE = "erase";
    public static final String OMIT = "omit";
    public static final String CALL = "call";
    public static final String CHECKSUM_TABLE = "checksum_table";
    public static final String FILE_CHECKSUM = "file_checksum";
    public static final String VERIFICATION_STRUCTURE_ADDRESS = "verification_structure_address";
    public static final String PUBLIC_KEY_HASH = "public_key_hash";
    public static final String SW_SIGNATURE = "sw_signature";

    /**
     * Values have mixed types (String arrays, enums, boxed numbers, AddressBlock and
     * ChecksumTableEntry arrays), so the map holds Object and each getter casts.
     */
    private HashMap<String, Object> header = new HashMap<String, Object>(12);
    private static final Logger LOG = LoggerFactory.getLogger(VbfHeader.class);

    VbfHeader() {
    }

    /**
     * The stored array itself is returned, so a change to its elements is seen by later readers of
     * the header.
     */
    public String[] getDescription() {
        return (String[]) header.get(DESCRIPTION);
    }

    void setDescription(String[] dataDescription) {
        header.put(DESCRIPTION, dataDescription);
    }

    public String[] getSWPartNumber() {
        return (String[]) header.get(SW_PART_NUMBER);
    }

    void setSWPartNumber(String[] dataSwPartNumber) {
        header.put(SW_PART_NUMBER, dataSwPartNumber);
    }

    public String[] getAltSWPartNumber() {
        return (String[]) header.get(ALT_SW_PART_NUMBER);
    }

    void setAltSWPartNumber(String[] altSwPartNumber) {
        header.put(ALT_SW_PART_NUMBER, altSwPartNumber);
    }

    public SoftwarePartType getSWPartType() {
        return (SoftwarePartType) header.get(SW_PART_TYPE);
    }

    void setSWPartType(SoftwarePartType type) {
        header.put(SW_PART_TYPE, type);
    }

    /**
     * Returns a boxed Byte, which is null when no identifier was set, so unboxing it directly
     * throws NullPointerException.
     */
    public Byte dataFormatIdentifier() {
        return (Byte) header.get(DATA_FORMAT_IDENTIFIER);
    }

    void setDataFormatIdentifier(Byte id) {
        header.put(DATA_FORMAT_IDENTIFIER, id);
    }

    public Network[] getNetworkIdentifier() {
        return (Network[]) header.get(NETWORK);
    }

    void setNetworkIdentifier(Network[] networkID) {
        header.put(NETWORK, networkID);
    }

    public int[] getECUAddress() {
        return (int[]) header.get(ECU_ADDRESS);
    }

    void setECUAddress(int[] ecuAddress) throws ParsingException {
        header.put(ECU_ADDRESS, ecuAddress);
    }

    public FrameFormat getFrameFormat() {
        return (FrameFormat) header.get(FRAME_FORMAT);
    }

    void setFrameFormat(FrameFormat frameFormat) {
        header.put(FRAME_FORMAT, frameFormat);
    }

    public AddressBlock[] getErase() {
        return (AddressBlock[]) header.get(ERASE);
    }

    void setErase(AddressBlock[] dataErase) throws ParsingException {
        header.put(ERASE, dataErase);
    }

    public AddressBlock[] getOmit() {
        return (AddressBlock[]) header.get(OMIT);
    }

    void setOmit(AddressBlock[] omitData) throws ParsingException {
        header.put(OMIT, omitData);
    }

    public Long getCall() {
        return (Long) header.get(CALL);
    }

    void setCall(Long address) {
        header.put(CALL, address);
    }

    public ChecksumTableEntry[] getChecksumTable() {
        return (ChecksumTableEntry[]) header.get(CHECKSUM_TABLE);
    }

    /**
     * Stores the entries under the checksum table key, which getChecksumTable reads; it is
     * separate from the file checksum value.
     */
    void setChecksum(ChecksumTableEntry[] checksumData) {
        header.put(CHECKSUM_TABLE, checksumData);
    }

    public Long getFileChecksum() {
        return (Long) header.get(FILE_CHECKSUM);
    }

    void setFileChecksum(Long fileChecksum) {
        header.put(FILE_CHECKSUM, fileChecksum);
    }

    public Long[] getVerificationStructureAddress() {
        return (Long[]) header.get(VERIFICATION_STRUCTURE_ADDRESS);
    }

    void setVerificationStructureAddress(Long[] address) {
        header.put(VERIFICATION_STRUCTURE_ADDRESS, address);
    }

    public String getPublicKeyHash() {
        return (String) header.get(PUBLIC_KEY_HASH);
    }

    void setPublicKeyHash(String publicKeyHash) {
        header.put(PUBLIC_KEY_HASH, publicKeyHash);
    }

    public String[] getSWSignature() {
        return (String[]) header.get(SW_SIGNATURE);
    }

    void setSWSignature(String[] swSignature) {
        header.put(SW_SIGNATURE, swSignature);
    }

    @Override
    public Set<String> getKeySet() {
        // HashMap.keySet is a live view of the map, so removing a key through it also removes that
        // header value.
        return header.keySet();
    }

    @Override
    public boolean isValueSpecified(String key) {
        // Uses containsKey, so a key set to null counts as specified even though its getter
        // returns null.
        return header.containsKey(key);
    }

    @Override
    public Object getValue(String key) {
        // Returns the raw stored object; the caller must cast it to the type that the matching
        // typed getter uses.
        return header.get(key);
    }
}
