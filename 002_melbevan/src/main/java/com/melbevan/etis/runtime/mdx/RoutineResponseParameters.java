/*
 * Same shape as RoutineRequestParameters: a getter-only RoutineParam list and a settable string
 * id.
 */
package com.melbevan.etis.runtime.mdx;

import java.util.List;

public interface RoutineResponseParameters extends MdxObject,com.melbevan.fdrs.core.model.common.api.RoutineResponseParameters
{
   List<RoutineParam> getRoutineParam();


   String getId();


   void setId( String value );
}
