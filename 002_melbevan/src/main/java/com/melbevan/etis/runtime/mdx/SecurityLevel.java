/*
 * Describes one security level by name, description and string id, linking one RequestSeedSf and
 * one SendKeySf, each settable, plus a getter-only list of dependency references.
 */
package com.melbevan.etis.runtime.mdx;

import java.util.List;

public interface SecurityLevel extends MdxObject
{
   String getName();


   void setName( String value );


   RequestSeedSf getRequestSeedSf();


   void setRequestSeedSf( RequestSeedSf value );


   SendKeySf getSendKeySf();


   void setSendKeySf( SendKeySf value );


   String getDescription();


   void setDescription( String value );


   List<Dependency> getDepRef();


   String getId();


   void setId( String value );

}
