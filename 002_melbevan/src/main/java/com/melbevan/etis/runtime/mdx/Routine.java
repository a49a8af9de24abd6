/*
 * Describes a routine for both this model and the common API Routine: name, shortname, int number,
 * description, audience, string id, a long maximum run time and a restart-while-running flag.
 * Start, stop and request-results parameter groups and results-invalidation conditions are single
 * settable objects. Dependency, security, service and session references are getter-only lists.
 */
package com.melbevan.etis.runtime.mdx;

import java.util.List;

public interface Routine extends MdxObject,com.melbevan.fdrs.core.model.common.api.Routine
{
   String getName();


   void setName( String value );


   String getShortname();


   void setShortname( String value );


   /**
    * An int here, whereas Service keeps its number as a short and ProcedureStep as a long.
    */
   int getNumber();


   void setNumber( int value );


   String getDescription();


   void setDescription( String value );


   long getMaxRoutineRunTime();


   void setMaxRoutineRunTime( long value );


   boolean isRestartWhileRunning();


   void setRestartWhileRunning( boolean value );


   RoutineStartParameters getRoutineStartParameters();


   void setRoutineStartParameters( RoutineStartParameters value );


   RoutineStopParameters getRoutineStopParameters();


   void setRoutineStopParameters( RoutineStopParameters value );


   RoutineRequestResultsParameters getRoutineRequestResultsParameters();


   void setRoutineRequestResultsParameters( RoutineRequestResultsParameters value );


   ResultsInvalidationConditions getResultsInvalidationConditions();


   void setResultsInvalidationConditions( ResultsInvalidationConditions value );


   String getAudience();


   void setAudience( String value );


   List<Dependency> getDepRef();


   String getId();


   void setId( String value );


   List<SecurityLevel> getSecurityRefs();


   List<Service> getServiceRefs();


   List<Session> getSessionRefs();

}
