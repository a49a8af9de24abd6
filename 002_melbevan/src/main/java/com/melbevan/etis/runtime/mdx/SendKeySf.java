/*
 * Holds one SubfunctionParameter under the seed-reference accessors, the same shape as
 * RequestSeedSf.
 */
package com.melbevan.etis.runtime.mdx;

public interface SendKeySf extends MdxObject
{
   SubfunctionParameter getSeedRef();


   void setSeedRef( SubfunctionParameter value );

}
