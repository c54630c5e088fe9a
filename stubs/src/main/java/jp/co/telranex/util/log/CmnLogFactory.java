package jp.co.telranex.util.log;

/**
 * Stand-in for the maker's utility library: hands out the common logger.
 */
public class CmnLogFactory {

	public static CmnLogger getLogger() {
		return CmnLogger.getInstance();
	}
}
