/*
 * Prints the same function-trace messages as Slf4JLogger straight to standard output, without any
 * logging framework. isEnabled() is always true, so every call prints. DebugLoggerFactory never
 * returns this class, so callers construct it directly.
 */
package com.melbevan.etis.runtime.utils.debuglog;

public class StdOutLogger implements DebugLogger {

	private final String prefixName;
	private final String groupName;
	private final String className;
	private final String loggerName;
	
	public StdOutLogger(String prefixName, String groupName, String className) {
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
		// Kept as a field because debug() prints it on every line.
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
		// Because this is fixed at true, the isEnabled() guards in the log methods always pass.
		return true;
	}

	@Override
	public void logFnEntry(String funcName) {
		if (isEnabled()) {
			debug(funcName+"()");
		}
	}

	@Override
	public void logFnEntry(String funcName, String params) {
		if (isEnabled()) {
			debug(funcName+"("+params+")");
		}
	}

	@Override
	public void logFnThrow(String funcName, Throwable e) {
		if (isEnabled()) {
			debug(funcName+" throw="+e.getClass().getSimpleName()+"; value="+e.toString());
		}
	}

	@Override
	public void logFnCatch(String funcName, Throwable e) {
		if (isEnabled()) {
			debug(funcName+" caught="+e.getClass().getSimpleName()+"; value="+e.toString());
		}
	}

	@Override
	public void logFnCatch(String funcName, String msg, Throwable e) {
		if (isEnabled()) {
			debug(funcName+" "+msg+": caught="+e.getClass().getSimpleName()+"; value="+e.toString());
		}
	}

	@Override
	public void logFn(String funcName, String message) {
		if (isEnabled()) {
			debug(funcName+": "+message);
		}
	}

	@Override
	public void logFnExit(String funcName) {
		if (isEnabled()) {
			debug(funcName+"(...) return");
		}
	}

	@Override
	public void logFnExit(String funcName, String returns) {
		if (isEnabled()) {
			debug(funcName+"(...) return="+returns);
		}
	}

	@Override
	public void logFnExit(String funcName, Throwable e) {
		if (isEnabled()) {
			// e must be non-null, as its class and toString are read on every call.
			debug(funcName+"(...) throws="+e.getClass().getSimpleName()+"; value="+e.toString());
		}
	}
	
	/**
	 * Uses the same format as Slf4JLogger; the group part is left out when getThreadGroup()
	 * returns null, as it does for a thread that has ended.
	 */
	protected String getThreadString(Thread thread) {
		ThreadGroup group = thread.getThreadGroup();
		if (group != null) {
			return "Thread["+thread.getId()+","+thread.getName()+","+thread.getPriority()+","+group.getName()+","+thread.isInterrupted()+"]";
		} else {
			return "Thread["+thread.getId()+","+thread.getName()+","+thread.getPriority()+","+thread.isInterrupted()+"]";
		}
	}
	
	protected void debug(String msg) {
		String message = getThreadString(Thread.currentThread())+"; "+msg;
		// Each line holds the epoch milliseconds, the logger name, then the thread text and
		// message; for example, logger p.g.C prints the millis followed by p.g.C:
		// Thread[1,main,5,main,false]; open().
		System.out.println(System.currentTimeMillis()+" "+loggerName+": "+message);
	}

}
