/*
 * Stand-in for the host platform's session feedback model (JAXB; 014 marshals it to XML): the feedback of one OTX screen.
 */
package com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "otxScreenType", propOrder = {"questions", "outcome", "values", "dtcInformation", "imageName", "ignitionState", "tsbLink", "syncInformation"})
public class OtxScreenType {

    @XmlAttribute(name = "otx")
    protected String otx;

    @XmlAttribute(name = "version")
    protected String version;

    @XmlAttribute(name = "vci")
    protected boolean vci;

    @XmlAttribute(name = "vmi")
    protected boolean vmi;

    @XmlAttribute(name = "screenName")
    protected SignatureNameType screenName;

    @XmlAttribute(name = "screenLocation")
    protected String screenLocation;

    @XmlAttribute(name = "time")
    protected XMLGregorianCalendar time;

    @XmlElement(name = "questions")
    protected QuestionsType questions;

    @XmlElement(name = "outcome")
    protected OutcomeType outcome;

    @XmlElement(name = "values")
    protected ValuesType values;

    @XmlElement(name = "dtcInformation")
    protected List<DtcInformationType> dtcInformation;

    @XmlElement(name = "imageName")
    protected String imageName;

    @XmlElement(name = "ignitionState")
    protected BigInteger ignitionState;

    @XmlElement(name = "tsbLink")
    protected List<TsbLinkType> tsbLink;

    @XmlElement(name = "syncInformation")
    protected List<SyncInformationType> syncInformation;

    public String getOtx() {
        return otx;
    }

    public void setOtx(String value) {
        this.otx = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    public boolean isVci() {
        return vci;
    }

    public void setVci(boolean value) {
        this.vci = value;
    }

    public boolean isVmi() {
        return vmi;
    }

    public void setVmi(boolean value) {
        this.vmi = value;
    }

    public SignatureNameType getScreenName() {
        return screenName;
    }

    public void setScreenName(SignatureNameType value) {
        this.screenName = value;
    }

    public String getScreenLocation() {
        return screenLocation;
    }

    public void setScreenLocation(String value) {
        this.screenLocation = value;
    }

    public XMLGregorianCalendar getTime() {
        return time;
    }

    public void setTime(XMLGregorianCalendar value) {
        this.time = value;
    }

    public QuestionsType getQuestions() {
        return questions;
    }

    public void setQuestions(QuestionsType value) {
        this.questions = value;
    }

    public OutcomeType getOutcome() {
        return outcome;
    }

    public void setOutcome(OutcomeType value) {
        this.outcome = value;
    }

    public ValuesType getValues() {
        return values;
    }

    public void setValues(ValuesType value) {
        this.values = value;
    }

    /**
     * @return the live list of dtcInformation; add to it to add elements.
     */
    public List<DtcInformationType> getDtcInformation() {
        if (dtcInformation == null) {
            dtcInformation = new ArrayList<>();
        }
        return dtcInformation;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String value) {
        this.imageName = value;
    }

    public BigInteger getIgnitionState() {
        return ignitionState;
    }

    public void setIgnitionState(BigInteger value) {
        this.ignitionState = value;
    }

    /**
     * @return the live list of tsbLink; add to it to add elements.
     */
    public List<TsbLinkType> getTsbLink() {
        if (tsbLink == null) {
            tsbLink = new ArrayList<>();
        }
        return tsbLink;
    }

    /**
     * @return the live list of syncInformation; add to it to add elements.
     */
    public List<SyncInformationType> getSyncInformation() {
        if (syncInformation == null) {
            syncInformation = new ArrayList<>();
        }
        return syncInformation;
    }
}
