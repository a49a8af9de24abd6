/*
 * Represents a link either to a procedure variant or to a linkbase id and renders it as a
 * workshop-manual URL built from system properties.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.runtime;

import com.melbevan.etis.util.ValidationUtils;

public class EtisLink implements BaseLink, Comparable<EtisLink> {

    private String procUidRef;
    private int variantId;
    private String linkbaseIdref;
    private String link;

    public EtisLink(String procUidRef, int variantId) {
        this.procUidRef = procUidRef;
        this.variantId = variantId;
        // Computed once from the system properties at construction; getLink keeps this value,
        // while getURL rebuilds the URL on each call.
        this.link = getURL();
    }

    /**
     * For a linkbase id the procUidRef and variantId don't exist
     */
    public EtisLink(String linkbaseIdref) {
        this.linkbaseIdref = linkbaseIdref;
        this.link = getURL();
    }

    public String getProcUidRef() {
        return procUidRef;
    }

    public int getVariantId() {
        return variantId;
    }


    public String getLinkbaseIdref() {
        return linkbaseIdref;
    }

    @Override
    public String getURL() {
        // The locale has the form "language-country": "de-DE" gives de and DE, "fr" keeps the
        // country US, and a blank value keeps en and US.
        String givisLocale = System.getProperty("givis.locale");
        String language = "en";
        String country = "US";
        if (!ValidationUtils.isBlank(givisLocale)) {
            String[] split = givisLocale.split("-");
            language = split[0];
            if (split.length > 1) {
                country = split[1];
            }
        }

        StringBuilder workshopManualURL = new StringBuilder();
        workshopManualURL.append(System.getProperty("ford.etis.location"));
        workshopManualURL.append("/workShopManuals.do?");
        workshopManualURL.append("language=").append(language);
        workshopManualURL.append("&country=").append(country);

        // A procedure ref adds procedureId and variantId, for example
        // "&procedureId=P7&variantId=2"; otherwise only the pslink type is added, without the
        // linkbase id.
        if (ValidationUtils.notBlank(getProcUidRef())) {
            workshopManualURL.append("&procedureId=").append(getProcUidRef());
            workshopManualURL.append("&variantId=").append(getVariantId());
        } else {
            workshopManualURL.append("&linktype=").append("pslink");
        }
        return workshopManualURL.toString();
    }

    public String getLink() {
        return link;
    }

    @Override
    public int compareTo(EtisLink o) {
        // Compares the joined text of the three fields, with nulls written as "null"; a
        // linkbase-only link "L1" yields "null0L1".
        return (procUidRef + variantId + linkbaseIdref).compareTo(o.getProcUidRef() + o.getVariantId() + o.getLinkbaseIdref());
    }
}
