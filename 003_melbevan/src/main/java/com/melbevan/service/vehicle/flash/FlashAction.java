package com.melbevan.service.vehicle.flash;

import com.melbevan.etis.tsb.TSBKey;
import com.melbevan.etis.user.EtisUser;
import com.melbevan.etis.util.AnyTypeAdapter;
import com.melbevan.service.vehicle.flash.exceptions.MethodNotSupportedException;

import java.util.List;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Interface bound through a generic adapter so that implementations can be marshalled through the
 * interface type.
 */
@XmlJavaTypeAdapter(value = AnyTypeAdapter.class)
public interface FlashAction extends Comparable<FlashAction> {

    /**
     * Assemblies this action updates; the utility class tolerates null here.
     */
    List<Assembly> getAssemblies();
    /**
     * Returns which parser to be used when processing the software for this action
     */
    String getParser();

    /**
     * @param user The user to get the tsb id for
     * @return the Tsb id for the TSB ID list object
     */
    TSBKey getTsbKey(EtisUser user) throws MethodNotSupportedException;
}
