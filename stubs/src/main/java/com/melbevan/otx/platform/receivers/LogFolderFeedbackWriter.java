/*
 * Stand-in for the host platform's FeedbackWriter (014): each screen feedback is marshalled with
 * JAXB, each remote call feedback is rendered with its toXML, and the XML is written to a new file
 * in the log folder (PlatformFolders.logDir): screen-feedback-N.xml, remote-call-feedback-N.xml.
 */
package com.melbevan.otx.platform.receivers;

import com.melbevan.etis.runtime.services.feedback.writer.ScreenFeedbackException;
import com.melbevan.etis.runtime.services.feedback.writer.common.remote.call.messages.OTXRemoteCallFeedback;
import com.melbevan.etis.runtime.services.feedback.writer.submit.FeedbackWriter;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.OtxScreenType;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchema;
import javax.xml.namespace.QName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogFolderFeedbackWriter implements FeedbackWriter {

    private static final Logger LOG = LoggerFactory.getLogger(LogFolderFeedbackWriter.class);

    private final AtomicInteger screenCount = new AtomicInteger();
    private final AtomicInteger remoteCallCount = new AtomicInteger();

    @Override
    public void sendScreenFeedback(OtxScreenType otxScreenType) throws ScreenFeedbackException {
        if (otxScreenType == null) {
            throw new ScreenFeedbackException("No screen feedback given");
        }
        String xml;
        try {
            xml = marshal(otxScreenType);
        } catch (JAXBException e) {
            throw new ScreenFeedbackException("Cannot marshal screen feedback", e);
        }
        write("screen-feedback-" + screenCount.incrementAndGet() + ".xml", xml);
    }

    @Override
    public void sendRemoteCallFeedback(OTXRemoteCallFeedback otxRemoteCallFeedback) throws ScreenFeedbackException {
        if (otxRemoteCallFeedback == null) {
            throw new ScreenFeedbackException("No remote call feedback given");
        }
        write("remote-call-feedback-" + remoteCallCount.incrementAndGet() + ".xml", otxRemoteCallFeedback.toXML());
    }

    /** Marshals a JAXB object; a type without a root element is written as an otxScreen element. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static String marshal(Object value) throws JAXBException {
        Class<?> type = value.getClass();
        Marshaller marshaller = JAXBContext.newInstance(type).createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
        Object root = value;
        if (!type.isAnnotationPresent(XmlRootElement.class)) {
            XmlSchema schema = type.getPackage().getAnnotation(XmlSchema.class);
            root = new JAXBElement(new QName(schema == null ? "" : schema.namespace(), "otxScreen"), type, value);
        }
        StringWriter out = new StringWriter();
        marshaller.marshal(root, out);
        return out.toString();
    }

    private void write(String name, String xml) throws ScreenFeedbackException {
        File dir = PlatformFolders.logDir();
        File file = new File(dir, name);
        try {
            Files.createDirectories(dir.toPath());
            Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new ScreenFeedbackException("Cannot write feedback " + file, e);
        }
        LOG.info("Feedback written to {}", file);
    }
}
