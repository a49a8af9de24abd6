/*
 * Wraps one SubfunctionParameter, held as the seed reference, behind a getter and setter.
 */
package com.melbevan.etis.runtime.mdx;

public interface RequestSeedSf extends MdxObject
{
   SubfunctionParameter getSeedRef();


   void setSeedRef( SubfunctionParameter value );

}
