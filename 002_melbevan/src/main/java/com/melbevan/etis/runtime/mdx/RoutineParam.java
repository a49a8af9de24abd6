/*
 * Describes one routine parameter by name, shortname, description, long byte size and string id.
 * Nested structure comes from a getter-only SubField list and one settable SequenceOf, matching
 * its SubFieldContainer and common API RoutineParam supertypes.
 */
package com.melbevan.etis.runtime.mdx;

import java.util.List;

public interface RoutineParam extends MdxObject,SubFieldContainer,com.melbevan.fdrs.core.model.common.api.RoutineParam<SequenceOf>
{
   String getName();


   void setName( String value );


   String getShortname();


   void setShortname( String value );


   String getDescription();


   void setDescription( String value );


   long getByteSize();


   void setByteSize( long value );


   List<SubField> getSubField();


   SequenceOf getSequenceOf();


   void setSequenceOf( SequenceOf value );


   String getId();


   void setId( String value );
}
