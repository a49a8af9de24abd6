/*
 * Declares an enum of exactly three security request type constants, without fields or methods.
 */
package com.melbevan.etis.security;

public enum SecurityRequestType 
{
	FIMCO,
	GSEVIN,
	ETIS
}
