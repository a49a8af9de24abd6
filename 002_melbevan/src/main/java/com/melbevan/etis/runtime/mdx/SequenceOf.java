/*
 * Holds long sequence minimum and maximum values, a getter-only SubField list and a settable
 * string id. It also implements the common API SequenceOf.
 */
package com.melbevan.etis.runtime.mdx;

import java.util.List;

public interface SequenceOf extends MdxObject,com.melbevan.fdrs.core.model.common.api.SequenceOf
{
   long getSequenceMin();


   void setSequenceMin( long value );


   long getSequenceMax();


   void setSequenceMax( long value );


   List<SubField> getSubField();


   String getId();


   void setId( String value );
}
