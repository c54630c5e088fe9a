/*
 * Message logger that sends the direction, the message's readable form and, when dumping is on,
 * the buffer dump to the common logger as one debug entry; it holds no resources, so close does
 * nothing.
 */
package jp.co.telranex.fixconnect.logger;

import jp.co.telranex.fixconnect.FIXException;
import jp.co.telranex.fixconnect.message.FIXMessage;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

public class SimpleLogger extends AbstractMessageLogger {

	final static CmnLogger logger = CmnLogFactory.getLogger();
	
	@Override
	public void init(IConfiguration config) throws Exception {
		super.init(config);
	}
	
	public void log(Direction direction, FIXMessage msg) throws FIXException {
		if (isLogging(msg) == false) return;
		
		String log = direction + "\n" + msg.toString();
		
		if (isDump()) {
			try {
				log = log + "\n" + dump(msg);
			}
			catch (Exception ex) {
				throw new FIXException("log dump error", ex);
			}
		}
		
		logger.debug(this, log);
	}

	@Override
	public void close() {
	}
}
