/*
 * Guarded holder for a ParamResponseWrapper around a routine-parameter response. The extra
 * setValue overload takes a bare KeyedDataResponse and wraps it before storing, so callers need
 * not build the wrapper themselves. Each call stores a new wrapper.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.mdx.RoutineParam;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.RoutineParamValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse;

public class ParamResponseReference extends GuardedValue<com.melbevan.etis.runtime.apps.otx.utils.types.ford.ParamResponseWrapper>
{

  private static final long serialVersionUID = 1L;

  public ParamResponseReference() {
    super(null);
  }

  public ParamResponseReference(final ParamResponseWrapper value) {
    super(value);
  }

  public void setValue(final KeyedDataResponse<RoutineParam, RoutineParamValue> instance) {
    super.setValue(new ParamResponseWrapper(instance));
  }
}
