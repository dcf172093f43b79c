/*
 * Static logging front for Logger. Debug, info and warning calls log only while
 * Constants.USE_DEBUG_LOG is true, and error calls always log. The flag is read on every call, not
 * cached.
 */
package cn.evledex.android.library.util;

import cn.evledex.android.framework.log.Logger;
import cn.evledex.android.library.data.Constants;

/**
 * 日志工具，输出到 Logger。调试日志受 debug_log_enable 配置控制，错误日志总是输出。
 * 不在静态初始化中读取 Constants，Constants 的静态块本身会调用这里。
 */
public class EvtLog {

	private EvtLog() {}

	public static void d(String tag, String msg) {
		if (Constants.USE_DEBUG_LOG) {
			Logger.getLogger().d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (Constants.USE_DEBUG_LOG) {
			Logger.getLogger().i(tag, msg);
		}
	}

	public static void i(Class<?> cls, String tag, String msg) {
		// Prefixes the class's simple name, so Foo.class with "start" logs "Foo: start".
		i(tag, cls.getSimpleName() + ": " + msg);
	}

	public static void w(String tag, String msg) {
		if (Constants.USE_DEBUG_LOG) {
			Logger.getLogger().w(tag, msg);
		}
	}

	public static void w(String tag, Throwable tr) {
		if (Constants.USE_DEBUG_LOG) {
			// The throwable's toString becomes the message, so the log line names the exception
			// even with no text of its own.
			Logger.getLogger().w(tag, String.valueOf(tr), tr);
		}
	}

	public static void e(String tag, String msg) {
		Logger.getLogger().e(tag, msg);
	}

	public static void e(String tag, Throwable tr) {
		Logger.getLogger().e(tag, String.valueOf(tr), tr);
	}

	public static void e(String tag, String msg, Throwable tr) {
		// A null throwable takes the two-argument error call instead of passing null on to Logger.
		if (tr == null) {
			Logger.getLogger().e(tag, msg);
		} else {
			Logger.getLogger().e(tag, msg, tr);
		}
	}
}
