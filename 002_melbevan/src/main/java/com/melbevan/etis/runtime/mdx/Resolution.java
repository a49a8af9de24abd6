/*
 * Extends the common API Resolution with a BigInteger numerator and denominator, each settable, so
 * neither part is bounded by long range.
 */
package com.melbevan.etis.runtime.mdx;

import java.math.BigInteger;

public interface Resolution extends MdxObject,com.melbevan.fdrs.core.model.common.api.Resolution
{
   BigInteger getDenominator();


   void setDenominator( BigInteger value );


   BigInteger getNumerator();


   void setNumerator( BigInteger value );

}
