/*
 * Writes function-trace messages at SLF4J debug level to a logger named prefix.group.className.
 * Each log method checks isEnabled(), which asks the SLF4J logger on every call, so level changes
 * take effect at once and no message string is built while debug is off. Messages go through
 * debug(), which prefixes a description of the calling thread.
 */
package com.melbevan.etis.runtime.utils.debuglog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Slf4JLogger implements DebugLogger {

	private final String prefixName;
	private final String groupName;
	private final String className;
	private final Logger logger;
	
	public Slf4JLogger(String prefixName, String groupName, String className) {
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
		String loggerName = prefixName+"."+groupName+"."+className;
		// getLoggerName reads this logger's name rather than keeping a copy.
		this.logger = LoggerFactory.getLogger(loggerName);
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
		return logger.getName();
	}

	@Override
	public boolean isEnabled() {
		return logger.isDebugEnabled();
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
			// e must be non-null whenever debug is enabled, since its class and toString are read.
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
			// Exit lines use "(...)" in place of the parameters.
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
			debug(funcName+"(...) throws="+e.getClass().getSimpleName()+"; value="+e.toString());
		}
	}
	
	/**
	 * Gives the thread's id, name, priority, group name when present, and interrupt flag. A thread
	 * that has ended has no group, so the group field is dropped.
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
		// For example, logFnEntry("open", "port=5") on thread 1, named main, in group main at
		// priority 5 logs Thread[1,main,5,main,false]; open(port=5).
		String message = getThreadString(Thread.currentThread())+"; "+msg;
		logger.debug(message);
	}

}
