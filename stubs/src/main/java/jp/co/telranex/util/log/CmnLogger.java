package jp.co.telranex.util.log;

/**
 * Stand-in for the maker's utility library: writes each call as one line to standard output
 * with the level, the source's class name and the message, then the stack trace where given.
 */
public class CmnLogger {

	private static final CmnLogger instance = new CmnLogger();

	public static CmnLogger getInstance() {
		return instance;
	}

	public void trace(Object source, String msg) {
		write("TRACE", source, msg, null);
	}

	public void debug(Object source, String msg) {
		write("DEBUG", source, msg, null);
	}

	public void debug(Object source, String msg, Throwable ex) {
		write("DEBUG", source, msg, ex);
	}

	public void info(Object source, String msg) {
		write("INFO", source, msg, null);
	}

	public void warn(Object source, String msg) {
		write("WARN", source, msg, null);
	}

	public void error(Object source, String msg) {
		write("ERROR", source, msg, null);
	}

	public void error(Object source, String msg, Throwable ex) {
		write("ERROR", source, msg, ex);
	}

	synchronized void write(String level, Object source, String msg, Throwable ex) {
		System.out.println(level + " [" + source.getClass().getName() + "] " + msg);
		if (ex != null) {
			ex.printStackTrace(System.out);
		}
	}
}
