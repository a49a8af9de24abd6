/*
 * An acquisition event that carries an error message, a class name and stacktrace text.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.data.events;

public interface ErrorEvent extends DaqEvent {

    String getMessage();

    String getClassName();

    String getStacktrace();

}
