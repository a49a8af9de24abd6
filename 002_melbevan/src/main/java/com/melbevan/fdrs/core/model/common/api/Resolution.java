package com.melbevan.fdrs.core.model.common.api;

/**
 * The scaling ratio of a numeric parameter. Common to the module descriptions of every protocol.
 */
public interface Resolution
{
}
