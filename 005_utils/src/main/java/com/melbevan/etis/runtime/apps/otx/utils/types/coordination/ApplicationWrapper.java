/*
 * Bundles a RunnableApplication with its number, name and title, and orders such bundles by
 * application number. Ordering depends only on the number and on whether an instance is present,
 * while equals and hashCode compare all four fields.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.coordination;

import com.melbevan.etis.runtime.apps.otx.utils.core.RunnableApplication;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApplicationWrapper implements Comparable<ApplicationWrapper> {

    private static final transient Logger LOG = LoggerFactory.getLogger(ApplicationWrapper.class);

    private RunnableApplication instance = null;
    private Integer applicationNumber;
    private String applicationName;
    private String applicationTitle;

    public ApplicationWrapper(RunnableApplication instance, Integer applicationNumber, String applicationName, String applicationTitle) {
        this.instance = instance;
        this.applicationNumber = applicationNumber;
        this.applicationName = applicationName;
        this.applicationTitle = applicationTitle;
    }

    @Override
    public int compareTo(ApplicationWrapper right) {
        // The message is built only when an instance exists and debug logging is on, so string
        // concatenation is skipped otherwise; String.valueOf lets a null right side print as text.
        if (this.instance != null && LOG.isDebugEnabled()) {
            LOG.debug("Comparing [" + this.instance.toString() + "] and [" + String.valueOf(right) + "]");
        }

        // Cases in order: a null right, or a right with no number, gives 1; otherwise this side
        // lacking an instance or a number gives -1; otherwise the numbers are compared. Example:
        // numbers 3 and 7 with an instance present give a negative result, so 3 sorts first.
        if (right != null && right.getApplicationNumber() != null) {
            if (this.instance != null && this.getApplicationNumber() != null) {
                return getApplicationNumber().compareTo(right.getApplicationNumber());
            } else {
                return -1;
            }
        } else {
            return 1;
        }
    }

    public Integer getApplicationNumber() {
        return applicationNumber;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public String getApplicationTitle() {
        return applicationTitle;
    }

    public RunnableApplication getInstance() {
        return instance;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ApplicationWrapper)) return false;

        ApplicationWrapper that = (ApplicationWrapper) o;

        return Objects.equals(applicationName, that.applicationName) && Objects.equals(applicationNumber, that.applicationNumber)
                && Objects.equals(applicationTitle, that.applicationTitle) && Objects.equals(instance, that.instance);
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, with null counted as 0, so wrappers that are equal
        // get equal hashes. Each step multiplies the running result by 31 before adding the next
        // field.
        int result = instance != null ? instance.hashCode() : 0;
        result = 31 * result + (applicationNumber != null ? applicationNumber.hashCode() : 0);
        result = 31 * result + (applicationName != null ? applicationName.hashCode() : 0);
        result = 31 * result + (applicationTitle != null ? applicationTitle.hashCode() : 0);
        return result;
    }
}
