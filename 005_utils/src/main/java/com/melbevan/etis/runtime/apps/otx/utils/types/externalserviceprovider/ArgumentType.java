/*
 * Argument directions; ServiceArguments routes each argument into its matching list by this value.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.externalserviceprovider;

public enum ArgumentType {
  IN,
  OUT,
  IN_OUT;
}
