/*
 * Contract with one accessor that reports a compiled application's module as an Integer.
 */
package com.melbevan.etis.runtime.apps.otx;

public interface CompiledApplicationService {

    Integer getCompiledApplicationModule();
}
