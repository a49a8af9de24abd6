/*
 * Carries a getter-only ordered list of RoutineParam entries plus a settable string id.
 */
package com.melbevan.etis.runtime.mdx;

import java.util.List;

public interface RoutineRequestParameters extends MdxObject,com.melbevan.fdrs.core.model.common.api.RoutineRequestParameters
{
   List<RoutineParam> getRoutineParam();


   String getId();


   void setId( String value );
}
