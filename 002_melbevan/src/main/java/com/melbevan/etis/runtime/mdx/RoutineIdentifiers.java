/*
 * Exposes the routine list through a getter only, typing the common API RoutineIdentifiers on this
 * package's Routine.
 */
package com.melbevan.etis.runtime.mdx;

import java.util.List;

public interface RoutineIdentifiers extends MdxObject,com.melbevan.fdrs.core.model.common.api.RoutineIdentifiers<Routine>
{
   List<Routine> getRoutine();

}
