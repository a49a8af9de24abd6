/*
 * Stand-in for the host platform's session feedback model (JAXB; 014 marshals it to XML): the dealer of an indictment.
 */
package com.melbevan.otx.services.session.feedback.model_.idsfeedback;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dealer", propOrder = {"name", "warrantyCode", "etisCode", "dealerMarket"})
public class Dealer {

    @XmlElement(name = "name")
    protected String name;

    @XmlElement(name = "warrantyCode")
    protected String warrantyCode;

    @XmlElement(name = "etisCode")
    protected String etisCode;

    @XmlElement(name = "dealerMarket")
    protected String dealerMarket;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getWarrantyCode() {
        return warrantyCode;
    }

    public void setWarrantyCode(String value) {
        this.warrantyCode = value;
    }

    public String getEtisCode() {
        return etisCode;
    }

    public void setEtisCode(String value) {
        this.etisCode = value;
    }

    public String getDealerMarket() {
        return dealerMarket;
    }

    public void setDealerMarket(String value) {
        this.dealerMarket = value;
    }
}
