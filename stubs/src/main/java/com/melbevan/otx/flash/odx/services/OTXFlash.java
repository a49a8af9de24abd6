/*
 * Stand-in for the host platform: the platform's reader of FRF flash containers. This stand-in reads an FRF written as a Java properties file: "sessions" lists the session ids; under "<session>." it finds "blocks" and "securities" counts, "security.<n>.signature|validity|checksum|method" for the session, and for each block "block.<b>.id|type|compressEncryption|segments|securities", "block.<b>.security.<n>.*" and "block.<b>.segment.<s>.start|uncompressedSize|compressedSize|data" (data in hex; numbers decimal or 0x hex).
 */
package com.melbevan.otx.flash.odx.services;

import com.melbevan.otx.command.exception.FdrsRuntimeException;
import com.melbevan.otx.flash.support.api.IFlashSession;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class OTXFlash {

    private final String frfName;
    private final Properties frf = new Properties();

    public OTXFlash(String path, String frfName) {
        this.frfName = frfName;
        try (InputStream in = Files.newInputStream(Paths.get(path))) {
            frf.load(in);
        } catch (IOException e) {
            throw new FdrsRuntimeException("Cannot read FRF " + path, e);
        }
    }

    public String getFrfName() {
        return frfName;
    }

    public List<String> getListOfValidFlashSessions() {
        List<String> sessions = new ArrayList<>();
        for (String id : frf.getProperty("sessions", "").split(",")) {
            if (!id.trim().isEmpty()) {
                sessions.add(id.trim());
            }
        }
        return sessions;
    }

    public IFlashSession getFlashSession(String id) {
        if (!getListOfValidFlashSessions().contains(id)) {
            throw new FdrsRuntimeException("No flash session " + id + " in " + frfName);
        }
        return () -> id;
    }

    public String getSessionId(IFlashSession session) {
        return session.getId();
    }

    public int getNumBlocks(IFlashSession session) {
        return (int) number(session, "blocks");
    }

    public String getLogicalBlockId(IFlashSession session, int block) {
        return text(session, "block." + block + ".id");
    }

    public String getLogicalBlockType(IFlashSession session, int block) {
        return text(session, "block." + block + ".type");
    }

    public String getCompressEncryption(IFlashSession session, int block) {
        return text(session, "block." + block + ".compressEncryption");
    }

    public int getNumSegments(IFlashSession session, int block) {
        return (int) number(session, "block." + block + ".segments");
    }

    public long getStartAddress(IFlashSession session, int block, int segment) {
        return number(session, segment(block, segment) + "start");
    }

    public long getUncompressedSize(IFlashSession session, int block, int segment) {
        return number(session, segment(block, segment) + "uncompressedSize");
    }

    public long getCompressedSize(IFlashSession session, int block, int segment) {
        return number(session, segment(block, segment) + "compressedSize");
    }

    public int getNumSecurities(IFlashSession session) {
        return (int) number(session, "securities");
    }

    public int getNumSecurities(IFlashSession session, int block) {
        return (int) number(session, "block." + block + ".securities");
    }

    public String getSignature(IFlashSession session, int security) {
        return text(session, security(-1, security) + "signature");
    }

    public String getSignature(IFlashSession session, int block, int security) {
        return text(session, security(block, security) + "signature");
    }

    public String getValidity(IFlashSession session, int security) {
        return text(session, security(-1, security) + "validity");
    }

    public String getValidity(IFlashSession session, int block, int security) {
        return text(session, security(block, security) + "validity");
    }

    /**
     * @param block the block, or -1 for the session's own security.
     */
    public String getChecksum(IFlashSession session, int block, int security) {
        return text(session, security(block, security) + "checksum");
    }

    public String getSecurityMethod(IFlashSession session, int security) {
        return text(session, security(-1, security) + "method");
    }

    public String getSecurityMethod(IFlashSession session, int block, int security) {
        return text(session, security(block, security) + "method");
    }

    /**
     * @return length bytes of the segment's data from offset.
     */
    public byte[] getDownloadData(IFlashSession session, int block, int segment, int offset, int length) {
        String hex = text(session, segment(block, segment) + "data").replaceAll("\\s", "");
        if (offset < 0 || length < 0 || (offset + length) * 2 > hex.length()) {
            throw new FdrsRuntimeException("Download data " + offset + "+" + length + " outside the segment");
        }
        byte[] data = new byte[length];
        for (int i = 0; i < length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring((offset + i) * 2, (offset + i) * 2 + 2), 16);
        }
        return data;
    }

    public void clear() {
        frf.clear();
    }

    private static String segment(int block, int segment) {
        return "block." + block + ".segment." + segment + ".";
    }

    private static String security(int block, int security) {
        return (block < 0 ? "" : "block." + block + ".") + "security." + security + ".";
    }

    private String text(IFlashSession session, String key) {
        String value = frf.getProperty(session.getId() + "." + key);
        if (value == null) {
            throw new FdrsRuntimeException("No " + key + " in flash session " + session.getId() + " of " + frfName);
        }
        return value.trim();
    }

    private long number(IFlashSession session, String key) {
        String value = text(session, key);
        return value.startsWith("0x") || value.startsWith("0X") ? Long.parseLong(value.substring(2), 16) : Long.parseLong(value);
    }
}
