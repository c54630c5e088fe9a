/*
 * Base for message loggers. init reads the logging direction, the dump flag and a list of excluded
 * message types from configuration. Subclasses call isLogging to drop excluded types and dump to
 * render a message's raw buffer as text, and they implement log and close themselves. The
 * exclusion list and the dump flag are filled only by init.
 */
package jp.co.telranex.fixconnect.logger;

import java.util.ArrayList;
import java.util.List;

import jp.co.telranex.fixconnect.FIXException;
import jp.co.telranex.fixconnect.message.FIXMessage;
import jp.co.telranex.util.common.DumpTool;
import jp.co.telranex.util.config.IConfiguration;

public abstract class AbstractMessageLogger implements IMessageLogger {

	DumpTool dumpTool = new DumpTool();
	ArrayList<String> excludeList = new ArrayList<String>();
	Direction direction;
	boolean dump;
	
	@Override
	public void init(IConfiguration config) throws Exception {

		IConfiguration attr = config.getAttributes();
		
		// Direction defaults to NONE, so any type value other than BOTH, RECV or SEND leaves it
		// there.
		setDirection(Direction.NONE);
		
		String value = attr.get("type");
		if (value.equals("BOTH")) {
			setDirection(Direction.BOTH);
		}
		else if (value.equals("RECV")) {
			setDirection(Direction.RECV);
		}
		else if (value.equals("SEND")) {
			setDirection(Direction.SEND);
		}
		
		// Only the exact string "true" turns dumping on; any other value leaves dump false.
		value = attr.get("dump");
		if (value.equals("true")) {
			setDump(true);
		}
		
		// Each exclude child whose MsgType attribute is present and non-empty adds one message
		// type, which isLogging then matches by equals.
		List<IConfiguration> list = config.listChild("exclude");
		for (IConfiguration exCfg : list) {
			String type = exCfg.getAttributes().get("MsgType", null);
			if (type != null && type.length() > 0) {
				excludeList.add(type);
			}
		}
	}
	
	@Override
	public abstract void log(Direction direction, FIXMessage msg) throws FIXException;
	
	public String dump(FIXMessage msg) throws Exception {
		String ret = dumpTool.dump(msg.getBuffer());
		return ret;
	}

	public boolean isLogging(FIXMessage msg) {
		String type = msg.getMsgType();
		if (excludeList.contains(type)) {
			return false;
		}
		return true;
	}
	
	public void setDirection(Direction direction) {
		this.direction = direction;
	}

	public Direction getDirection() {
		return direction;
	}
	
	public void setDump(boolean dump) {
		this.dump = dump;
	}

	public boolean isDump() {
		return dump;
	}
}
