/*
 * Starts the program's OSGi framework once for the class and stops it after the last test. It then
 * checks three remote-call behaviours. A back-end is found by its name, and an unknown name gives
 * null. An install-package request builds its REST path from its constructor arguments and chained
 * setters. An application-status request carries its status and usage log as Base64 text of
 * Java-serialized objects, which the private decode helper turns back into objects for the
 * asserts.
 */
package com.melbevan.etis.runtime.services.remote;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.melbevan.etis.runtime.services.StartedProgram;
import com.melbevan.etis.runtime.services.remote.call.RemoteCall;
import com.melbevan.etis.runtime.services.remote.call.RemoteCallPlugin;
import com.melbevan.etis.runtime.services.remote.call.RemoteResponse;
import com.melbevan.etis.runtime.services.remote.call.feedback.ApplicationStatusRequestImpl;
import com.melbevan.etis.runtime.services.remote.call.feedback.FeedbackRemoteResponseImpl;
import com.melbevan.etis.runtime.services.remote.call.getinstall.GetInstallZipRequest;
import com.melbevan.etis.runtime.services.remote.call.queue.update.UpdateQueueRequestImpl;
import com.melbevan.service.application.model.ApplicationClient;
import com.melbevan.service.application.model.ApplicationStatus;
import com.melbevan.service.application.model.UsageLog;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.Base64;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.launch.Framework;

/** 015 from the started program: the back-end lookup by name and the requests' encodings. */
class RemoteCallJobsTest {

    /**
     * Static so the one framework started in start is the one stop shuts down; every test in the
     * class runs against it.
     */
    private static Framework framework;

    @BeforeAll
    static void start() throws Exception {
        framework = StartedProgram.start();
    }

    @AfterAll
    static void stop() throws Exception {
        StartedProgram.stop(framework);
    }

    @Test
    void requestRemoteCallServiceFindsThePlatformBackEndByName() throws Exception {
        // The first lookup goes through StartedProgram.await because it runs right after the
        // framework starts; the later lookup for the missing name is made directly.
        RemoteCall queueAccess = StartedProgram.await(() -> RemoteCallPlugin.getDefault().requestRemoteCallService("QueueAccess"));
        assertEquals("QueueAccess", queueAccess.getName());

        // The back-end echoes the queue id back and reports UPDATED under the STATUS key. The key
        // is read through the constant rather than a literal.
        RemoteResponse response = queueAccess.execute(new UpdateQueueRequestImpl("Q-17"));
        assertEquals("Q-17", response.getParameterValue("queueId"));
        assertEquals("UPDATED", response.getParameterValue(FeedbackRemoteResponseImpl.STATUS));

        // An unknown name gives null rather than an exception, so a caller must check the result
        // before calling execute.
        assertNull(RemoteCallPlugin.getDefault().requestRemoteCallService("NoSuchCall"));
    }

    @Test
    void getInstallZipRequestBuildsItsPathFromItsParameters() {
        // The null fourth argument is written into the path as the text "null", and the role
        // segment is DEALER when no role has been set.
        GetInstallZipRequest request = new GetInstallZipRequest("1FA6P8TH0J5100001", "EMSN1", "HW-1", null);
        assertEquals("/rest/givis/getInstallPackage/1FA6P8TH0J5100001/EMSN1/HW-1/null/DEALER", request.getURL());

        // Each setter returns the request, so the calls chain. role replaces the last path
        // segment, and each installSWFPN value adds a repeated iswfpn query parameter in the order
        // given.
        request.role("TECH").installSWFPN("A", "B");
        assertEquals("/rest/givis/getInstallPackage/1FA6P8TH0J5100001/EMSN1/HW-1/null/TECH?iswfpn=A&iswfpn=B",
                request.getURL());
    }

    @Test
    void applicationStatusRequestEncodesStatusAndUsageLogAsBase64() throws Exception {
        ApplicationStatus status = new ApplicationStatus("pkg-1");
        status.setVin("1FA6P8TH0J5100001");
        UsageLog usageLog = new UsageLog();
        usageLog.setLogTrace("trace");

        ApplicationStatusRequestImpl request = new ApplicationStatusRequestImpl(status, usageLog);

        // The client comes back as IORS even though the test never sets it, so it is filled in by
        // the time the request has encoded the status.
        ApplicationStatus sent = (ApplicationStatus) decode(request.getParms().get("status"));
        assertEquals("1FA6P8TH0J5100001", sent.getVin());
        assertSame(ApplicationClient.IORS, sent.getClient());
        assertEquals("trace", ((UsageLog) decode(request.getParms().get("usageLog"))).getLogTrace());
        // Unlike the install-package path, this one has no leading slash.
        assertEquals("appResponse/status/", request.getURL());
    }

    /**
     * Reverses the request's encoding: Base64 text to bytes, then one readObject. Invalid Base64
     * or a stream that is not a serialized object makes it throw. try-with-resources closes the
     * stream on every path.
     */
    private static Object decode(String base64) throws Exception {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(base64)))) {
            return in.readObject();
        }
    }
}
