/*
 * Integer-valued variable type that adds no members to IntegerVariable.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.datatype;

import com.melbevan.etis.runtime.apps.otx.utils.types.core.IntegerVariable;

public class EnumerationVariable extends IntegerVariable
{

}
