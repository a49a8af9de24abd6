/*
 * Exposes flash-programming metadata and download data from an FRF file to OTX code through a
 * single OTXFlash instance kept in a static holder. getListOfValidFlashSessions must run first. It
 * reads the FRF name from the channel's FRF_file_name com parameter and reuses the held instance
 * if it belongs to that FRF. Otherwise it confirms the FRF is in the resource cache, resolves its
 * URI, builds a new OTXFlash and stores it in the holder. Each other accessor takes the held
 * instance through getOTXFlashOrThrow, unwraps the flash session from its variable, and wraps the
 * result in an OTX variable type. releaseOTXFlash empties the holder.
 */
package com.melbevan.etis.runtime.apps.otx.core;

import com.melbevan.etis.runtime.apps.otx.utils.types.common.ByteFieldVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.IntegerVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.ListVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.ListWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.flash.AudienceVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.flash.FlashSessionVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.flash.FlashSessionWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.ServiceFactoryReference;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.otx.command.exception.FdrsRuntimeException;
import com.melbevan.otx.flash.odx.services.OTXFlash;
import com.melbevan.otx.flash.support.api.IFlashSession;
import com.melbevan.otx.resource.command.RequestResource;
import com.melbevan.otx.resource.command.VerifyResourceAvailability;
import com.melbevan.otx.resource.data.ResourceKey;
import com.melbevan.otx.resource.data.ResourceType;
import com.melbevan.otx.resource.exception.ResourceException;
import com.melbevan.otx.services.manager.exception.ServiceManagerNotFoundException;
import com.melbevan.otx.services.manager.exception.ServiceNotAvailableException;

import java.io.File;
import java.net.URI;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Static helpers only; the private constructor prevents instantiation.
 */
public final class BinderFlash {

    /**
     * Stripped from the com parameter value, so "ABC.frf" and "ABC" name the same FRF in the cache
     * and in the holder.
     */
    public static final String FRF_FILE_EXTENSION = ".frf";
    /**
     * Static, so a single held OTXFlash is shared by every caller of this class in the same class
     * loader. Each new FRF replaces whatever instance was held before.
     */
    public static final OTXFlashHolder OTX_FLASH_HOLDER = new OTXFlashHolder();

    private BinderFlash() {

    }

    /**
     * This is the entry point that loads or reuses the OTXFlash for the channel's FRF. All the
     * session and block accessors below depend on it having run.
     */
    public static ListVariable<String> getListOfValidFlashSessions(BaseApplication baseApplication,
                                                                   ServiceFactoryReference channel,
                                                                   AudienceVariable audience) throws Exception {
        String frfFileName = getFrfFileName(channel);
        OTXFlash otxFlash;
        // The held instance is reused only when it was built for the same extension-less FRF name.
        // A different FRF triggers createOTXFlash, which replaces the held instance.
        if (OTX_FLASH_HOLDER.hasOtxFlashForFrf(frfFileName)) {
            otxFlash = OTX_FLASH_HOLDER.getOtxFlash();
        } else {
            otxFlash = createOTXFlash(frfFileName);
        }
        // The session ids come straight from OTXFlash and are wrapped as a String list variable.
        final List<String> validFlashSessions = otxFlash.getListOfValidFlashSessions();
        return new ListVariable<>(String.class,
                new ListWrapper<String>(validFlashSessions));
    }

    /**
     * Resolves a session id to the session object held by the current OTXFlash. Like every
     * accessor below, it throws FdrsRuntimeException if no OTXFlash is loaded.
     */
    public static FlashSessionVariable getFlashSession(BaseApplication baseApplication,
                                                       StringVariable id) {
        IFlashSession flashSession = getOTXFlashOrThrow().getFlashSession(id.getValue());
        return new FlashSessionVariable(new FlashSessionWrapper(flashSession));
    }

    /**
     * The reverse of getFlashSession: it turns a session object back into its id.
     */
    public static StringVariable getFlashSessionId(BaseApplication baseApplication,
                                                   FlashSessionVariable flashSessionVariable) {
        String flashSessionId =
                getOTXFlashOrThrow().getSessionId(flashSessionVariable.getValue().getInstance());
        return new StringVariable(flashSessionId);
    }

    /**
     * Returns the logical block id at the given index within the session.
     */
    public static StringVariable getLogicalBlockId(BaseApplication baseApplication,
                                                   FlashSessionVariable flashSession,
                                                   IntegerVariable index) {
        String logicalBlockId =
                getOTXFlashOrThrow().getLogicalBlockId(flashSession.getValue().getInstance(),
                        index.getValue().intValue());
        return new StringVariable(logicalBlockId);
    }

    /**
     * Returns the logical block type at the given index.
     */
    public static StringVariable getType(BaseApplication baseApplication,
                                         FlashSessionVariable flashSession,
                                         IntegerVariable index) {
        String logicalBlockType =
                getOTXFlashOrThrow().getLogicalBlockType(flashSession.getValue().getInstance(),
                        index.getValue().intValue());
        return new StringVariable(logicalBlockType);
    }

    /**
     * A null blockNumber selects the session-level two-argument getSignature. Otherwise the
     * block-level overload is used. securityNumber is dereferenced in both cases, so it must not
     * be null.
     */
    public static StringVariable getSignature(BaseApplication baseApplication,
                                              FlashSessionVariable flashSession,
                                              IntegerVariable blockNumber,
                                              IntegerVariable securityNumber) {
        OTXFlash otxFlash = getOTXFlashOrThrow();
        String signature;
        if (blockNumber == null) {
            signature =
                    otxFlash.getSignature(flashSession.getValue().getInstance(),
                            securityNumber.getValue().intValue());
        } else {
            signature =
                    otxFlash.getSignature(flashSession.getValue().getInstance(),
                            blockNumber.getValue().intValue(), securityNumber.getValue().intValue());
        }
        return new StringVariable(signature);
    }

    /**
     * Same selection as getSignature: a null blockNumber asks for session-level validity,
     * otherwise block-level. securityNumber is always required.
     */
    public static StringVariable getValidity(BaseApplication baseApplication,
                                             FlashSessionVariable flashSession,
                                             IntegerVariable blockNumber,
                                             IntegerVariable securityNumber) {
        OTXFlash otxFlash = getOTXFlashOrThrow();
        String validity;
        if (blockNumber == null) {
            validity =
                    otxFlash.getValidity(flashSession.getValue().getInstance(),
                            securityNumber.getValue().intValue());
        } else {
            validity =
                    otxFlash.getValidity(flashSession.getValue().getInstance(),
                            blockNumber.getValue().intValue(), securityNumber.getValue().intValue());
        }
        return new StringVariable(validity);
    }

    /**
     * Per-block only; blockNumber must not be null.
     */
    public static StringVariable getCompressionEncryption(BaseApplication baseApplication,
                                                          FlashSessionVariable flashSession,
                                                          IntegerVariable blockNumber) {
        String compressEncryption =
                getOTXFlashOrThrow().getCompressEncryption(flashSession.getValue().getInstance(),
                        blockNumber.getValue().intValue());
        return new StringVariable(compressEncryption);
    }

    /**
     * The block count is returned as an IntegerVariable and can bound the block indexes passed to
     * the other accessors.
     */
    public static IntegerVariable getNumberOfBlocks(BaseApplication baseApplication,
                                                    FlashSessionVariable flashSessionVariable) {
        int numberOfBlocks =
                getOTXFlashOrThrow().getNumBlocks(flashSessionVariable.getValue().getInstance());
        return new IntegerVariable(numberOfBlocks);
    }

    /**
     * Block and segment together pick the segment. The long result is wrapped without narrowing to
     * int.
     */
    public static IntegerVariable getStartAddress(BaseApplication baseApplication,
                                                  FlashSessionVariable flashSession,
                                                  IntegerVariable blockNumber,
                                                  IntegerVariable segmentNumber) {
        long startAddress =
                getOTXFlashOrThrow().getStartAddress(flashSession.getValue().getInstance(),
                        blockNumber.getValue().intValue(), segmentNumber.getValue().intValue());
        return new IntegerVariable(startAddress);
    }

    /**
     * Uses the same block and segment selection as getStartAddress; the long size is kept as is.
     */
    public static IntegerVariable getUncompressedSize(BaseApplication baseApplication,
                                                      FlashSessionVariable flashSession,
                                                      IntegerVariable blockNumber,
                                                      IntegerVariable segmentNumber) {
        long uncompressedSize = getOTXFlashOrThrow().getUncompressedSize(flashSession
                .getValue().getInstance(), blockNumber.getValue().intValue(),
                segmentNumber.getValue().intValue());
        return new IntegerVariable(uncompressedSize);
    }

    /**
     * Compressed counterpart of getUncompressedSize, with the same arguments.
     */
    public static IntegerVariable getCompressedSize(BaseApplication baseApplication,
                                                    FlashSessionVariable flashSession,
                                                    IntegerVariable blockNumber,
                                                    IntegerVariable segmentNumber) {
        long compressedSize = getOTXFlashOrThrow().getCompressedSize(flashSession
                .getValue().getInstance(), blockNumber.getValue().intValue(),
                segmentNumber.getValue().intValue());
        return new IntegerVariable(compressedSize);
    }

    /**
     * Unlike getSignature and getValidity, a null blockNumber does not switch to a separate
     * overload. It passes -1 as the block to the same three-argument call, so block 7 with
     * security 0 gives getChecksum(session, 7, 0) and no block gives getChecksum(session, -1, 0).
     */
    public static StringVariable getChecksum(BaseApplication baseApplication,
                                             FlashSessionVariable flashSession,
                                             IntegerVariable blockNumber,
                                             IntegerVariable securityNumber) throws Exception {
        StringVariable checksum;
        OTXFlash otxFlash = getOTXFlashOrThrow();
        String checksumData;
        if (blockNumber == null) {
            checksumData =
                    otxFlash.getChecksum(flashSession.getValue().getInstance(),
                            -1, securityNumber.getValue().intValue());
        } else {
            checksumData =
                    otxFlash.getChecksum(flashSession.getValue().getInstance(),
                            blockNumber.getValue().intValue(), securityNumber.getValue().intValue());
        }
        checksum = new StringVariable(checksumData);
        return checksum;

    }

    /**
     * Returns the segment count of one block; blockNumber is required.
     */
    public static IntegerVariable getNumberOfSegments(BaseApplication baseApplication,
                                                      FlashSessionVariable flashSession,
                                                      IntegerVariable blockNumber) {
        IntegerVariable numberOfSegments =
                new IntegerVariable(getOTXFlashOrThrow()
                        .getNumSegments(flashSession.getValue().getInstance(),
                                blockNumber.getValue().intValue()));
        return numberOfSegments;
    }

    /**
     * A null blockNumber counts securities at session level; otherwise it counts them for that
     * block.
     */
    public static IntegerVariable getNumberOfSecurities(BaseApplication baseApplication,
                                                        FlashSessionVariable flashSession,
                                                        IntegerVariable blockNumber) throws Exception {
        IntegerVariable numberOfSecurities;
        OTXFlash otxFlash = getOTXFlashOrThrow();
        if (blockNumber == null) {
            numberOfSecurities =
                    new IntegerVariable(otxFlash
                            .getNumSecurities(flashSession.getValue().getInstance()));
        } else {
            numberOfSecurities = new IntegerVariable(
                    otxFlash.getNumSecurities(flashSession.getValue().getInstance(),
                            blockNumber.getValue().intValue()));
        }
        return numberOfSecurities;
    }

    /**
     * Uses the same null-block rule as getSignature: a session-level method without a block, a
     * block-level method with one.
     */
    public static StringVariable getSecurityMethod(BaseApplication baseApplication,
                                                   FlashSessionVariable flashSession,
                                                   IntegerVariable blockNumber,
                                                   IntegerVariable securityNumber) throws Exception {
        StringVariable securityMethod;
        OTXFlash otxFlash = getOTXFlashOrThrow();
        String methodData;
        if (blockNumber == null) {
            methodData = otxFlash
                    .getSecurityMethod(flashSession.getValue().getInstance(),
                            securityNumber.getValue().intValue());
        } else {
            methodData = otxFlash.getSecurityMethod(flashSession.getValue().getInstance(),
                    blockNumber.getValue().intValue(), securityNumber.getValue().intValue());
        }
        securityMethod = new StringVariable(methodData);
        return securityMethod;
    }

    /**
     * Returns nothing. The bytes are written into the downloadData variable the caller passes in.
     * Every exception here, including the not-loaded error from getOTXFlashOrThrow, is rethrown as
     * a new FdrsRuntimeException with the original error as its cause.
     */
    public static void getDownloadData(BaseApplication baseApplication,
                                       FlashSessionVariable flashSession,
                                       IntegerVariable blockNumber,
                                       IntegerVariable segmentNumber,
                                       IntegerVariable offset,
                                       IntegerVariable length,
                                       ByteFieldVariable downloadData) {
        try {
            byte[] data =
                    getOTXFlashOrThrow()
                            .getDownloadData(flashSession.getValue().getInstance(),
                                    blockNumber.getValue().intValue(), segmentNumber.getValue().intValue(),
                                    offset.getValue().intValue(), length.getValue().intValue());

            // Replaces the variable's value with a ByteCollection built from the returned array.
            downloadData.setValue(ByteCollection.createWrap(data));

        } catch (Exception e) {
            throw new FdrsRuntimeException("Getting download data failed", e);

        }
    }

    /**
     * First asks the resource command invoker whether the FRF is cached, then requests its URI.
     * Building OTXFlash from the file path comes after the availability check, so a missing FRF
     * fails with a ResourceException that names the services to run first.
     */
    private static OTXFlash createOTXFlash(String frfFileName)
            throws ServiceNotAvailableException, ServiceManagerNotFoundException, ResourceException {

        final ResourceKey resourceKey = new ResourceKey(ResourceType.FRF_SOFTWARE, frfFileName);
        final VerifyResourceAvailability verifyResourceAvailabilityCommand = new VerifyResourceAvailability(resourceKey);
        Boolean isResourceAvailable = (Boolean) SharedLibrary.getCommandInvoker().invoke(verifyResourceAvailabilityCommand);

        if (!isResourceAvailable) {
            throw new ResourceException("The FRF " + frfFileName + " is not available in cache. Make sure to execute " +
                    "DOWNLOAD_FRF or DECODE_PARAMETRIZING_DATA_STREAM service first.");
        }
        // new File(URI) accepts only file URIs; any other scheme throws IllegalArgumentException.
        URI frfUri = (URI) SharedLibrary.getCommandInvoker().invoke(new RequestResource(resourceKey));
        final OTXFlash otxFlash = new OTXFlash(new File(frfUri).getPath(), frfFileName);
        // Stored before returning, so the accessors find this instance and the next call for the
        // same FRF reuses it.
        OTX_FLASH_HOLDER.setOTXFlash(otxFlash, frfFileName);
        return otxFlash;

    }

    /**
     * After this call, every accessor throws until getListOfValidFlashSessions loads an FRF again.
     */
    public static void releaseOTXFlash() {
        OTX_FLASH_HOLDER.clearOtxFlash();
    }

    /**
     * Reads the FRF_file_name com parameter and drops a trailing ".frf": "ABC.frf" becomes "ABC",
     * and "ABC" stays as it is. endsWith is case-sensitive, so "ABC.FRF" keeps its extension. A
     * null or empty value throws FdrsRuntimeException.
     */
    private static String getFrfFileName(ServiceFactoryReference channel) throws DiagnosticServerException {
        String frfComParameterValue = (String) channel.getValue().getComParameter("FRF_file_name");

        if (StringUtils.isEmpty(frfComParameterValue)) {
            throw new FdrsRuntimeException("FRF_file_name comms parameter not set!");
        }

        if (frfComParameterValue.endsWith(FRF_FILE_EXTENSION)) {
            return frfComParameterValue.substring(0, frfComParameterValue.length() - FRF_FILE_EXTENSION.length());
        } else {
            return frfComParameterValue;
        }
    }

    /**
     * The single guard behind every accessor. An empty holder means getListOfValidFlashSessions
     * has not run, or releaseOTXFlash has cleared it since.
     */
    private static OTXFlash getOTXFlashOrThrow() {
        OTXFlash otxFlash = OTX_FLASH_HOLDER.getOtxFlash();
        if (null == otxFlash) {
            throw new FdrsRuntimeException("OTX Flash not initialized. Get list of valid sessions first");
        }
        return otxFlash;
    }

}
