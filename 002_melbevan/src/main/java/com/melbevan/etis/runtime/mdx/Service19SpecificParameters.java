/*
 * Holds a byte DTC format identifier, a getter-only MemorySelectionSupported list, a settable
 * string id and getter-only session references.
 */
package com.melbevan.etis.runtime.mdx;

import java.util.List;

public interface Service19SpecificParameters extends MdxObject
{
   /**
    * A signed Java byte, so 0xF0 cast to byte reads back as -16.
    */
   byte getDtcFormatIdentifierSupported();


   void setDtcFormatIdentifierSupported( byte value );


   List<MemorySelectionSupported> getMemorySelectionSupported();


   String getId();


   void setId( String value );


   List<Session> getSessionRefs();

}
