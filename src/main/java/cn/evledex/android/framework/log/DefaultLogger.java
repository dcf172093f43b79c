/*
 * Writes log lines to standard output as [LEVEL][tag]msg, for example [INFO][net]connected. Each
 * Throwable overload logs the line first and then the stack trace, which goes to System.err for e
 * and to System.out for the other levels.
 */
package cn.evledex.android.framework.log;

/**
 *  默认的日志。
 *
 */
public class DefaultLogger extends Logger{

	private String format(String flag, String tag, String msg){
		return String.format("[%s][%s]%s", flag, tag, msg); 
	}
	
	@Override
	public void i(String tag, String msg) {
		System.out.println(format("INFO", tag, msg));
	}
	
	@Override
	public void i(String tag, String msg, Throwable tr) {
		i(tag, msg);
		// tr must not be null; its trace is printed right after the message line.
		tr.printStackTrace(System.out);
	}


	@Override
	public void d(String tag, String msg) {
		System.out.println(format("DEBUG", tag, msg));
	}

	@Override
	public void d(String tag, String msg, Throwable tr) {
		d(tag, msg);
		tr.printStackTrace(System.out);
	}

	@Override
	public void v(String tag, String msg) {
		System.out.println(format("VERBOS", tag, msg));
	}
	
	@Override
	public void v(String tag, String msg, Throwable tr) {
		v(tag, msg);
		tr.printStackTrace(System.out);
	}

	@Override
	public void e(String tag, String msg) {
		System.out.println(format("ERROR", tag, msg));
	}

	@Override
	public void e(String tag, String msg, Throwable tr) {
		e(tag, msg);
		tr.printStackTrace(System.err);
	}

	@Override
	public void w(String tag, String msg) {
		System.out.println(format("WARN", tag, msg));
	}

	@Override
	public void w(String tag, String msg, Throwable tr) {
		w(tag, msg);
		tr.printStackTrace(System.out);
	}


}
