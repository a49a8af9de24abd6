/*
 * Stand-in for the host platform: helpers of the session event model.
 */
package com.melbevan.otx.services.session.feedback.model.event;

import com.melbevan.otx.command.exception.FdrsRuntimeException;
import java.util.Date;
import java.util.GregorianCalendar;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

public final class EventUtils {

    private EventUtils() {
    }

    /**
     * @return the date as an XML date-time, or null for null.
     */
    public static XMLGregorianCalendar toXMLGregorianCalendar(Date date) {
        if (date == null) {
            return null;
        }
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        try {
            return DatatypeFactory.newInstance().newXMLGregorianCalendar(calendar);
        } catch (DatatypeConfigurationException e) {
            throw new FdrsRuntimeException(e);
        }
    }
}
