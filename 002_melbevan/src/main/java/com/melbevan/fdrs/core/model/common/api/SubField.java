package com.melbevan.fdrs.core.model.common.api;

/**
 * A named bit range within a data identifier, routine parameter or command. Common to the module descriptions of every protocol.
 */
public interface SubField
{
}
