/*
 * Holds the test responses of all nodes and answers whether a given node reported any result of
 * the accepted response types.
 */
package com.melbevan.etis.vehicle.beans.evis;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//CHECKSTYLE:OFF
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class TestResponseList implements Serializable {

    /**
     * Generated Serial Version UID.
     */
    private static final long serialVersionUID = -8580228944876873098L;

	private static final Logger LOGGER = LoggerFactory.getLogger(TestResponseList.class);

    @XmlElement(name = "testResponse")
    private List<TestResponse> testResponses;

    /**
     * Created on first call and returned live, so callers fill the list through this getter.
     */
    public List<TestResponse> getTestResponses() {
        if (testResponses == null) {
            testResponses = new ArrayList<>();
        }

        return testResponses;
    }

    /**
     * Returns true at the first result whose node address matches case-insensitively and whose
     * response type is among the accepted ones, otherwise false. With no accepted types the answer
     * is false, and a null nodeAddress matches nothing because equalsIgnoreCase(null) is false.
     */
    public boolean contains(String nodeAddress, ResponseType... acceptedResponseTypes) {
        try {
            for (TestResponse testResponse : getTestResponses()) {
                final List<TestResultResponse> testResultResponses = testResponse.getTestResultResponses();
                final String testResponseNodeAddress = testResponse.getNodeAddress();
                // Responses with no results or an empty address are skipped before the address is
                // compared.
                if (!CollectionUtils.isEmpty(testResultResponses)
                        && (!StringUtils.isEmpty(testResponseNodeAddress))
                        && testResponseNodeAddress.equalsIgnoreCase(nodeAddress)) {
                    for (TestResultResponse testResultResponse : testResultResponses) {
                        // Null entries and null response types are skipped, so they do not end the
                        // search.
                        if (testResultResponse == null) {
                            continue;
                        }
                        final ResponseType responseType = testResultResponse.getResponseType();
                        if (responseType != null && Arrays.asList(acceptedResponseTypes).contains(responseType)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        } catch (Exception e) {
        	LOGGER.error("Failed to process test responses", e);
            return false;
        }
    }

}
