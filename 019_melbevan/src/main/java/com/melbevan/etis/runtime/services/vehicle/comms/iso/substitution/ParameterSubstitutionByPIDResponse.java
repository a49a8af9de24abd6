/*
 * Reply to a substitution-by-PID request, giving the referenced Did and the data bytes carried in
 * the response.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso.substitution;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISOResponse;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

public interface ParameterSubstitutionByPIDResponse extends ISOResponse
{
    Did getPIDReference();

    ByteCollection getData();
}
