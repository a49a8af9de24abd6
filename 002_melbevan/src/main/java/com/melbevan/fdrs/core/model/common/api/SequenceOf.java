package com.melbevan.fdrs.core.model.common.api;

/**
 * A repeated group of sub-fields within a routine parameter. Common to the module descriptions of every protocol.
 */
public interface SequenceOf
{
}
