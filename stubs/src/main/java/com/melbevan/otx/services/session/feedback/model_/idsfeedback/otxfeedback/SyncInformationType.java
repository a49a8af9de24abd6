/*
 * Stand-in for the host platform's session feedback model (JAXB; 014 marshals it to XML): the SYNC applications to install and uninstall.
 */
package com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "syncInformationType", propOrder = {"installApplication", "uninstallApplication"})
public class SyncInformationType {

    @XmlElement(name = "installApplication")
    protected List<String> installApplication;

    @XmlElement(name = "uninstallApplication")
    protected List<String> uninstallApplication;

    /**
     * @return the live list of installApplication; add to it to add elements.
     */
    public List<String> getInstallApplication() {
        if (installApplication == null) {
            installApplication = new ArrayList<>();
        }
        return installApplication;
    }

    /**
     * @return the live list of uninstallApplication; add to it to add elements.
     */
    public List<String> getUninstallApplication() {
        if (uninstallApplication == null) {
            uninstallApplication = new ArrayList<>();
        }
        return uninstallApplication;
    }
}
