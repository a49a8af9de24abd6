package com.melbevan.fdrs.core.model.common.api;

/**
 * One value of an enumerated parameter. Common to the module descriptions of every protocol.
 */
public interface EnumMember
{
}
