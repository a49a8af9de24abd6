package com.melbevan.service.vehicle.topology.node;

import com.melbevan.etis.util.AnyTypeAdapter;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Vehicle topology warning to let user know that there are warnings based on some rule.
 *
 *
 **/
@XmlJavaTypeAdapter(AnyTypeAdapter.class)
public interface Warning extends Comparable<Warning> {

    /**
     * @return code used to indicate warning type
     */
    int getCode();

    /**
     * @return source string associated by the warning
     */
    String getSource();

    /**
     * @return details about this particular warning
     */
    String getDetails();

    /**
     * @return node address this particular warning was generated for
     */
    String getNodeAddress();



}
