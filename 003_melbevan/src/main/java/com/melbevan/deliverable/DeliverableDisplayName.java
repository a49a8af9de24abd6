package com.melbevan.deliverable;

import com.melbevan.utils.DateUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "DisplayName")
@XmlAccessorType ( XmlAccessType.FIELD )
public class DeliverableDisplayName implements Serializable {

    public static final long serialVersionUID = 3457674109205506019L;

    // fields
    private int id;
    private String prefix;
    private Date startDate;
    private Date endDate;
    private String name;

    // Private no-argument constructor for JAXB, which fills the fields directly because access
    // type is FIELD.
    private DeliverableDisplayName() {
    }

    /**
     * @param id
     * @param prefix
     * @param startDate
     * @param endDate
     */
    public DeliverableDisplayName ( int id, String prefix, Date startDate, Date endDate ) {
        this.id = id;
        this.prefix = prefix;
        // Dates are copied in and out so that callers cannot mutate this object's state through a
        // shared Date.
        this.startDate = DateUtil.copyOf(startDate);
        this.endDate = DateUtil.copyOf(endDate);
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * @return the name
     */
    public String getName() {
        // The name is computed once and cached. Setters clear it, so changing prefix or dates
        // causes the name to be computed again on the next call.
        if ( this.name == null ) {
            // With no start date the name is just the prefix, and any end date is ignored.
            if ( this.startDate == null ) {
                this.name = this.prefix;
            }
            else {
                StringBuilder buffer = new StringBuilder();
                // Example: prefix "Q" with a start in March 2020 and no end gives "Q (03/2020-)".
                // The dash stays even when the end date is open.
                buffer.append(this.prefix).append(" (");
                buffer.append(formatDateForDisplayName(this.startDate));
                buffer.append('-');
                if (endDate != null) {
                    buffer.append(formatDateForDisplayName(this.endDate));
                }
                buffer.append(')');
                this.name = buffer.toString();
            }
        }
        return this.name;
    }

    /**
     * Formats the date as MM/yyyy in GMT after shifting it by two hours.
     * @param date
     */
    private String formatDateForDisplayName( final Date date ) {     
        final SimpleDateFormat formatter = new SimpleDateFormat("MM/yyyy");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // The two-hour shift moves an instant near a month boundary into the following month. For
        // example, 23:00 GMT on 31 Jan formats as 02/yyyy.
        cal.add(Calendar.HOUR_OF_DAY, 2);
        return formatter.format(cal.getTime());
    }

    /**
     * @return the id
     */
    public int getId() {
        return this.id;
    }

    /**
     * @param id the id to set
     */
    public void setId ( int id ) {
        this.id = id;
    }

    /**
     * @return the prefix
     */
    public String getPrefix() {
        return this.prefix;
    }

    /**
     * @param prefix the prefix to set
     */
    public void setPrefix ( String prefix ) {
        this.prefix = prefix;
        this.name = null;
    }

    /**
     * @return the endDate
     */
    public Date getEndDate() {
        return DateUtil.copyOf(this.endDate);
    }

    /**
     * @param endDate the endDate to set
     */
    public void setEndDate ( Date endDate ) {
        this.endDate = DateUtil.copyOf(endDate);
        this.name = null;
    }

    public Date getStartDate() {
        return DateUtil.copyOf(this.startDate);
    }

    public void setStartDate(Date startDate) {
        this.startDate = DateUtil.copyOf(startDate);
        this.name = null;
    }

    public String toXML() {
        StringBuilder xml = new StringBuilder();
        xml.append("<displayName>");
        xml.append("<id>").append(getId()).append("</id>");
        xml.append("<prefix>").append(getPrefix()).append("</prefix>");
        // A null date is written as 0, so it cannot be told apart from the epoch instant.
        long startTime = 0;
        if (getStartDate() != null)
            startTime = getStartDate().getTime();
        xml.append("<startDate>").append(startTime).append("</startDate>");
        long endTime = 0;
        if (getEndDate() != null)
            endTime = getEndDate().getTime();
        xml.append("<endDate>").append(endTime).append("</endDate>");
        xml.append("</displayName>");
        return xml.toString();
    }

    public void fromXML( String xml ) {
        setId(Integer.parseInt(getTagValue("id", xml)));
        setPrefix(getTagValue("prefix", xml));
        // A zero date comes back as null, matching how toXML writes a null date. A missing tag
        // yields "" and parseLong throws NumberFormatException.
        long startTime = Long.parseLong(getTagValue("startDate", xml));
        setStartDate(startTime == 0 ? null : new Date(startTime));
        long endTime = Long.parseLong(getTagValue("endDate", xml));
        setEndDate(endTime == 0 ? null : new Date(endTime));
    }

    public String getTagValue(String tagname, String xml) {
        if (xml != null) {
            String tag1 = "<" + tagname + ">";
            String tag2 = "</" + tagname + ">";
            int t1Loc = xml.indexOf(tag1);
            // Only the first occurrence of each tag is used, and content is neither escaped nor
            // unescaped. A prefix containing a closing tag breaks parsing.
            int t2Loc = xml.indexOf(tag2);
            if (t1Loc == -1 || t2Loc == -1)
                return "";
            // If the closing tag precedes the opening tag, substring throws
            // StringIndexOutOfBoundsException.
            String value = xml.substring(t1Loc + tag1.length(), t2Loc);
            return value;
        }
        return "";
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hash depend on id alone, so objects with different names or dates compare
        // equal when their ids match.
        if (!(obj instanceof DeliverableDisplayName)) {
            return false;
        }
        DeliverableDisplayName d = (DeliverableDisplayName) obj;
        return this.id == d.getId();
    }

    @Override
    public int hashCode() {
        return id;
    }

}
