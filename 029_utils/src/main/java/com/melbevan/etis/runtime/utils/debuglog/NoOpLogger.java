/*
 * Stands in for a debug logger when its prefix and group were not chosen for output. It keeps the
 * name parts and reports isEnabled() as false, and every logging method does nothing, so callers
 * can log unconditionally at little cost.
 */
package com.melbevan.etis.runtime.utils.debuglog;

public class NoOpLogger implements DebugLogger {

	private final String prefixName;
	private final String groupName;
	private final String className;
	private final String loggerName;
	
	public NoOpLogger(String prefixName, String groupName, String className) {
		if (prefixName == null) {
			throw new NullPointerException("Logger prefix name cannot be null!");
		}
		if (groupName == null) {
			throw new NullPointerException("Logger group name cannot be null!");
		}
		if (className == null) {
			throw new NullPointerException("Logger class name cannot be null!");
		}
		this.prefixName = prefixName;
		this.groupName = groupName;
		this.className = className;
		// Built with the same dot-joined pattern as Slf4JLogger, so getLoggerName reports the name
		// that logger would use; for example, prefix p, group g and class C give p.g.C.
		this.loggerName = prefixName+"."+groupName+"."+className;
	}

	@Override
	public String getPrefixName() {
		return prefixName;
	}

	@Override
	public String getGroupName() {
		return groupName;
	}

	@Override
	public String getClassName() {
		return className;
	}

	@Override
	public String getLoggerName() {
		return loggerName;
	}

	@Override
	public boolean isEnabled() {
		// Lets callers skip building argument strings for the log calls.
		return false;
	}

	@Override
	public void logFnEntry(String funcName) {
		// No-op
	}

	@Override
	public void logFnEntry(String funcName, String params) {
		// No-op
	}

	@Override
	public void logFnThrow(String funcName, Throwable e) {
		// No-op
	}

	@Override
	public void logFnCatch(String funcName, Throwable e) {
		// No-op
	}

	@Override
	public void logFnCatch(String funcName, String msg, Throwable e) {
		// No-op
	}

	@Override
	public void logFn(String funcName, String message) {
		// No-op
	}

	@Override
	public void logFnExit(String funcName) {
		// No-op
	}

	@Override
	public void logFnExit(String funcName, String returns) {
		// No-op
	}

	@Override
	public void logFnExit(String funcName, Throwable e) {
		// No-op
	}

}
