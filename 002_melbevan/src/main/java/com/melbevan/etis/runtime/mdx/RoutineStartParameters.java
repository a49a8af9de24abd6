/*
 * Pairs one request and one response parameter set with a string id, all settable. It has the same
 * shape and common-API typing as RoutineRequestResultsParameters and RoutineStopParameters.
 */
package com.melbevan.etis.runtime.mdx;

public interface RoutineStartParameters extends MdxObject,com.melbevan.fdrs.core.model.common.api.RoutineStartParameters<RoutineRequestParameters, RoutineResponseParameters>
{
   RoutineRequestParameters getRoutineRequestParameters();


   void setRoutineRequestParameters( RoutineRequestParameters value );


   RoutineResponseParameters getRoutineResponseParameters();


   void setRoutineResponseParameters( RoutineResponseParameters value );


   String getId();


   void setId( String value );
}
