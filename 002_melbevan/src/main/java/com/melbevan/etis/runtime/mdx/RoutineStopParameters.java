/*
 * Pairs one request and one response parameter set with a string id, all settable. Its common API
 * supertype is typed on the same RoutineRequestParameters and RoutineResponseParameters classes.
 */
package com.melbevan.etis.runtime.mdx;

public interface RoutineStopParameters extends MdxObject,com.melbevan.fdrs.core.model.common.api.RoutineStopParameters<RoutineRequestParameters, RoutineResponseParameters>
{
   RoutineRequestParameters getRoutineRequestParameters();


   void setRoutineRequestParameters( RoutineRequestParameters value );


   RoutineResponseParameters getRoutineResponseParameters();


   void setRoutineResponseParameters( RoutineResponseParameters value );


   String getId();


   void setId( String value );
}
