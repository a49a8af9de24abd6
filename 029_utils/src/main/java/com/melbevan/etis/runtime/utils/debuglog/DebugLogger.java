/*
 * Contract for function-trace debug loggers: callers record entry, exit, messages and thrown or
 * caught exceptions by function name, and can read the name parts.
 */
package com.melbevan.etis.runtime.utils.debuglog;

public interface DebugLogger {
	
	public String getPrefixName();
	public String getGroupName();
	public String getClassName();
	public String getLoggerName();
	
	/**
	 * Callers can check this before building costly argument strings.
	 */
	public boolean isEnabled();

	public void logFnEntry(String funcName);
	public void logFnEntry(String funcName, String params);
	public void logFnThrow(String funcName, Throwable e);
	public void logFnCatch(String funcName, Throwable e);
	public void logFnCatch(String funcName, String msg, Throwable e);
	public void logFn(String funcName, String message);
	public void logFnExit(String funcName);
	public void logFnExit(String funcName, String returns);
	public void logFnExit(String funcName, Throwable e);

}
