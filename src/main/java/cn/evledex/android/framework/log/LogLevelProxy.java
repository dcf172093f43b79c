/*
 * A process-wide singleton holding a log level that stays at Log.VERBOSE, since nothing here sets
 * it.
 */
package cn.evledex.android.framework.log;

import android.util.Log;

/**
 * 日志等级代理
 */
public class LogLevelProxy {
	private static final LogLevelProxy instance = new LogLevelProxy();

	private int level = Log.VERBOSE;

	private LogLevelProxy() {}

	public static LogLevelProxy getInstance() {
		return instance;
	}

	public int getLevel() {
		return level;
	}
}
