package cn.evledex.android.framework.log;

/**
 *  日志输出器。
 *
 */
public abstract class Logger {
	
	/**
	 * 日志输出的等级。
	 */
	protected int level = LogLevelProxy.getInstance().getLevel();

	/**
	 * 使用的日志记录器。
	 */
	private static Logger logger = null;
	

	
	/**
	 * 设置日志记录器。同时只能有一个日志记录器。
	 * @param logger 日志记录器。
	 */
	public static void setLogger(Logger logger) {
		// Passing null reverts getLogger to DefaultLogger.
		Logger.logger = logger;
	}
	
	/**
	 * 获取日志记录器。如果日志记录器未定义，则默认返回DefaultLogger。
	 * @return 日志记录器。如果logger没有实例化，则logger默认返回DefaultLogger。
	 */
	public static Logger getLogger(){
		// When unset, each call builds a new DefaultLogger instead of storing one, so callers
		// should not rely on getting the same instance back.
		return logger == null ?new DefaultLogger() : logger;
	}
	

	/**
	 * 输出一般信息。
	 * @param tag   Log信息标记
	 * @param msg   Log信息内容
	 */
	public abstract void i(String tag, String msg);	
	
	/**
	 * 输出一般信息。
	 * @param tag   Log信息标记
	 * @param msg   Log信息内容
	 * @param tr    异常堆栈信息
	 */
	public abstract void i(String tag, String msg, Throwable tr );
    
	/**
	 * 输出Debug调试信息。
	 * @param tag   Log信息标记
	 * @param msg   Log信息内容
	 */
	public abstract void d(String tag, String msg);	

	/**
	 * 输出Debug调试信息。
	 * @param tag   Log信息标记
	 * @param msg   Log信息内容
	 * @param tr    异常堆栈信息
	 */
	public abstract void d(String tag, String msg, Throwable tr);
	
	/**
	 * 输出详尽信息。
	 * @param tag   Log信息标记
	 * @param msg   Log信息内容
	 */
	public abstract void v(String tag, String msg);	
	
	/**
	 * 输出详尽信息。
	 * @param tag   Log信息标记
	 * @param msg   Log信息内容
	 * @param tr    异常堆栈信息
	 */
	public abstract void v(String tag, String msg, Throwable tr);	

	/**
	 * 输出错误信息。
	 * @param tag   Log信息标记
	 * @param msg   Log信息内容
	 */
	public abstract void e(String tag, String msg);	

	/**
	 * 输出错误信息。
	 * @param tag   Log信息标记
	 * @param msg   Log信息内容
	 * @param tr    异常堆栈信息    
	 */
	public abstract void e(String tag, String msg, Throwable tr);	
	
	/**
	 * 输出警告信息。
	 * @param tag   Log信息标记
	 * @param msg   Log信息内容
	 */
	public abstract void w(String tag, String msg);	
	
	/**
	 * 输出警告信息。
	 * @param tag   Log信息标记
	 * @param msg   Log信息内容
	 * @param tr    异常堆栈信息  
	 */
	public abstract void w(String tag, String msg, Throwable tr);	
	
	
}
