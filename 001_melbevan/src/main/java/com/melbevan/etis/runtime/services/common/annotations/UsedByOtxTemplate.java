package com.melbevan.etis.runtime.services.common.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks code that is used by the OTX template.
 * 
 *
 */
@Retention(RetentionPolicy.SOURCE)
public @interface UsedByOtxTemplate {
	
}
