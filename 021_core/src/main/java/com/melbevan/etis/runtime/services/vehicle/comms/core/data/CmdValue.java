package com.melbevan.etis.runtime.services.vehicle.comms.core.data;

import com.melbevan.etis.runtime.mdx.Cmd;
import com.melbevan.etis.runtime.mdx.CmdParam;

/**
 * Provides data value access to a CMD record.
 */
public interface CmdValue {
    /**
     * @return get the CMD object represented by this value.
     */
    Cmd getCommand();

    /**
     * Gets the DataValue for a parameter in this CMD.
     *
     * @param param the param that has a registered value with this interface
     * @return the value for the param; may not be null
     */
    SubFieldContainerValue<CmdParam> getCommandParamValue(CmdParam param);
}
