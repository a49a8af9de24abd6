/*
 * Groups the monitors, tests and units-and-scaling parts of an MDX object, each held as one object
 * with its own getter and setter.
 */
package com.melbevan.etis.runtime.mdx;

public interface OnBoardDiagnosticData extends MdxObject
{
   Monitors getMonitors();


   void setMonitors( Monitors value );


   Tests getTests();


   void setTests( Tests value );


   UnitsAndScaling getUnitsAndScaling();


   void setUnitsAndScaling( UnitsAndScaling value );

}
