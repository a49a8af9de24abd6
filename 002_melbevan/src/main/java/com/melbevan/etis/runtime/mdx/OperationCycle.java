/*
 * Holds a single operation-cycle reference as a plain string, read and replaced through one getter
 * and setter pair.
 */
package com.melbevan.etis.runtime.mdx;

public interface OperationCycle extends MdxObject
{
   String getOpCycleRef();


   void setOpCycleRef( String value );

}
