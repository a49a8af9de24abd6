/*
 * Exercises the string helpers of StringReference and StringLiteral on one fixed sentence: split,
 * substring, length, concatenation, index search and regular-expression matching. Each result
 * holder is overwritten by later calls, so only the final values remain, and nothing is returned,
 * logged or shown.
 */
package com.melbevan.etis.runtime.apps.otx;

import com.melbevan.etis.runtime.apps.otx.core.BaseApplication;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.BooleanReference;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.IntegerLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.IntegerReference;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.ListReference;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringReference;

public class StringUtilExamples extends BaseApplication {

	@Override
	public void main() throws Exception { 

		final StringReference simpleString = new StringReference("The big brown fox, jumped over the silly lazy dog.");
		final ListReference results = new ListReference();

		final StringReference result = new StringReference();
		final IntegerReference length = new IntegerReference();
		final IntegerReference index = new IntegerReference();
		
		final BooleanReference matches = new BooleanReference();

		// Splits using an empty literal as the separator and stores the returned collection in the
		// list holder.
		results.setValue(simpleString.splitString(new StringLiteral(""))); 
		result.setValue(simpleString.subString(new IntegerLiteral(4),new IntegerLiteral(3))); 
		length.setValue(simpleString.lengthOfString()); 
		result.setValue(new StringLiteral("wag").stringConcatenate(new StringLiteral("the"), new StringLiteral("dog"))); 
		// The index result overwrites the holder and is not reused; the last line performs its own
		// search.
		index.setValue(simpleString.indexOf(new StringLiteral("dog"))); 
		matches.setValue(simpleString.matchToRegularExpression(new StringLiteral("the[ ]+"))); 
		// The start comes from indexOf("brown") and the length from that word's length, so the
		// substring is located by content rather than a fixed offset and is passed as the third
		// part of the concatenation.
		result.setValue(new StringLiteral("My favourite colour").stringConcatenate(new StringLiteral("is"), simpleString.subString(simpleString.indexOf(new StringLiteral("brown")), new StringLiteral("brown").lengthOfString()))); }

}
