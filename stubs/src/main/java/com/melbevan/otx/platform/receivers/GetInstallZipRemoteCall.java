/*
 * Stand-in for the host platform's "GetInstallZip" RemoteCall back end (015): the SYNC install
 * package server. It zips the software files of the request's install part numbers (iswfpn), taken
 * from the software folder, into the request's output stream. Its feedback goes to the
 * FeedbackWriter as a GetInstallZipRemoteCallFeedback (014).
 */
package com.melbevan.otx.platform.receivers;

import com.melbevan.etis.runtime.services.feedback.writer.ScreenFeedbackException;
import com.melbevan.etis.runtime.services.feedback.writer.common.remote.call.RemoteCallStatus;
import com.melbevan.etis.runtime.services.feedback.writer.common.remote.call.messages.GetInstallZipRemoteCallFeedback;
import com.melbevan.etis.runtime.services.feedback.writer.submit.FeedbackWriter;
import com.melbevan.etis.runtime.services.remote.call.RemoteCall;
import com.melbevan.etis.runtime.services.remote.call.RemoteRequest;
import com.melbevan.etis.runtime.services.remote.call.RemoteResponse;
import com.melbevan.etis.runtime.services.remote.call.feedback.FeedbackRemoteResponseImpl;
import com.melbevan.etis.runtime.services.remote.call.getinstall.GetInstallZipRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetInstallZipRemoteCall implements RemoteCall {

    private static final Logger LOG = LoggerFactory.getLogger(GetInstallZipRemoteCall.class);

    private final FeedbackWriter feedbackWriter;
    private volatile GetInstallZipRemoteCallFeedback lastFeedback;

    public GetInstallZipRemoteCall(FeedbackWriter feedbackWriter) {
        this.feedbackWriter = feedbackWriter;
    }

    @Override
    public String getName() {
        return "GetInstallZip";
    }

    @Override
    public RemoteResponse execute(RemoteRequest remoteRequest) throws Exception {
        GetInstallZipRequest request = (GetInstallZipRequest) remoteRequest;
        List<String> install = values(request, GetInstallZipRequest.INSTALL_SWPN);
        GetInstallZipRemoteCallFeedback feedback = new GetInstallZipRemoteCallFeedback();
        feedback.setVIN(request.getVin());
        feedback.setElectronicModuleSerialNumber(request.getElectronicModuleSerialNumber());
        feedback.setHardwarePartNumber(request.getEcuHardwarePartNumber());
        feedback.setImagePartNumber(request.getCurrentImagePartNumber());
        feedback.setRole(request.getRole());
        feedback.setInstallSoftwarePartNumber(install.toArray(new String[0]));
        lastFeedback = feedback;
        try {
            if (request.getOutputStream() == null) {
                throw new IllegalArgumentException("No output stream for " + request.getURL());
            }
            ZipOutputStream zip = new ZipOutputStream(request.getOutputStream());
            for (String partNo : install) {
                File file = PlatformFolders.softwareFile(partNo);
                if (file == null) {
                    throw new FileNotFoundException("No software " + partNo);
                }
                zip.putNextEntry(new ZipEntry(file.getName()));
                Files.copy(file.toPath(), zip);
                zip.closeEntry();
            }
            zip.finish();
            feedback.setStatus(RemoteCallStatus.SUCCESS);
        } catch (Exception e) {
            feedback.setStatus(RemoteCallStatus.FAILURE);
            feedback.setMessage(e.getMessage());
            throw e;
        }
        FeedbackRemoteResponseImpl response = new FeedbackRemoteResponseImpl();
        response.putParameterValue(FeedbackRemoteResponseImpl.STATUS, RemoteCallStatus.SUCCESS.name());
        response.putParameterValue("entries", Integer.toString(install.size()));
        return response;
    }

    private static List<String> values(GetInstallZipRequest request, String key) {
        List<String> values = new ArrayList<>();
        Object entry = request.getOptional().get(key);
        if (entry instanceof Collection) {
            for (Object value : (Collection<?>) entry) {
                values.add(String.valueOf(value));
            }
        }
        return values;
    }

    @Override
    public void sendRemoteCallFeedback() {
        if (lastFeedback == null) {
            return;
        }
        try {
            feedbackWriter.sendRemoteCallFeedback(lastFeedback);
        } catch (ScreenFeedbackException e) {
            LOG.error("Cannot send GetInstallZip feedback", e);
        }
    }
}
