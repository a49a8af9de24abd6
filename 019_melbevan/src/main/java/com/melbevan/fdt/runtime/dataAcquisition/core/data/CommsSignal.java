/*
 * Describes a comms signal with units by its subfield, node id and Did, with a minimum size and a
 * mask whose computation can throw CommsException.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.data;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.SubField;
import com.melbevan.etis.runtime.services.common.exceptions.CommsException;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

public interface CommsSignal extends SignalWithUnits {

    SubField getSubField();

    long getNodeId();

    Did getDid();

    int getMinimumSize();

    ByteCollection computeMask() throws CommsException;

}
