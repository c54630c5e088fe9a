package jp.co.telranex.fixconnect.message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.telranex.fixconnect.FIXException;
import jp.co.telranex.util.config.DOMConfiguration;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

/**
 * FIXメッセージのレイアウトを構築します。
 */
public class LayoutBuilder {
	static final CmnLogger logger = CmnLogFactory.getLogger();
	
	/**
	 * One message definition: its MsgType, its display name and the element whose children define
	 * the body fields.
	 */
	static class Config {
		String msgType;
		String name;
		IConfiguration config;
	}
	Map<String,Config> mapConfig;
	IConfiguration headerConfig;
	IConfiguration trailerConfig;
	
	private static LayoutBuilder instance = new LayoutBuilder();
	private boolean initialized = false;
	private LayoutBuilder() {}
	public static LayoutBuilder getInstance() throws FIXException {
		// The instance is created eagerly, so the lock object is never null. If readConfig throws,
		// initialized stays false and the next call rebuilds the map and retries.
		synchronized(instance) {
			if (!instance.initialized) {
				instance.mapConfig = new HashMap<String,Config>();
				try {
					instance.readConfig();
				} catch(Exception ex) {
					throw new FIXException("config load error.", ex);
				}
				instance.initialized = true;
			}
		}
		return instance;
	}	
	
	void readConfig() throws Exception {
		DOMConfiguration doc = DOMConfiguration.findResource("fixmessage.xml");
		this.headerConfig = doc.getChild("FIXHeader");
		if (headerConfig == null) {
			throw new Exception("header config not found.");
		}
		this.trailerConfig = doc.getChild("FIXTrailer");
		if (trailerConfig == null) {
			throw new Exception("trailer config not found.");
		}
		// When two message elements share a MsgType, the later one replaces the earlier in the
		// map.
		List<IConfiguration> list = doc.listChild("message");
		for (int i = 0; i < list.size(); ++i) {
			IConfiguration element = list.get(i);
			Config msgCfg = new Config();
			msgCfg.msgType = element.getAttributes().get("MsgType");
			msgCfg.name = element.getAttributes().get("name");
			msgCfg.config = element;
			logger.debug(this, "load message type=" + msgCfg.msgType + " name=" + msgCfg.name);
			mapConfig.put(msgCfg.msgType, msgCfg);
		}
	}
	
	void createLayout(FIXMessage msg, String msgType) throws FIXException {
		Layout layout = msg.getLayout();
		
		Config config = mapConfig.get(msgType);
		if (config == null) {
			throw new FIXException("MessageType[" + msgType + "] not found.");
		}
		
		// The order sets the field order in the root component: header, then body, then trailer.
		createLayout(layout, headerConfig);
		createLayout(layout, config.config);
		createLayout(layout, trailerConfig);
		// The MsgType value is set only after all three sections are added to the layout.
		msg.setMsgType(msgType);
		msg.setMsgTypeName(config.name);
		msg.setField("MsgType", msgType);
	}
	
	void createLayout(Layout layout, IConfiguration config) throws FIXException {
		try {
			List<IConfiguration> list = config.listChild();
			for (int i = 0; i < list.size(); ++i) {
				IConfiguration element = list.get(i);
				Field field = createField(element);
				// Unrecognized elements come back as null and are skipped, so they leave no gap in
				// the layout.
				if (field != null) 
					layout.addField(field);
			}
		} catch(Exception ex) {
			throw new FIXException("create layout error.", ex);
		}
	}
	
	protected Field createField(IConfiguration element) throws Exception {
		String tagname = element.getName();
		if (tagname.equals("component")) {
			Component component = createComponent(element);
			return component;
		} else if (tagname.equals("tag")) {
			// The id attribute must parse as an integer; "abc" throws FIXException naming the bad
			// id.
			int id = -1;
			String sid = element.getAttributes().get("id");
			String name = element.getAttributes().get("name");
			String def = element.getAttributes().get("default", null);
			try {
				id = Integer.valueOf(sid);
			} catch(Exception ex) {
				throw new FIXException("id(" + sid + ") must be number.", ex);
			}
			
			Tag tag = new Tag(id, name);
			Field ret = new Field(tag);
			// An empty default attribute counts as no default, so getValue returns null and
			// serialize omits the field.
			if (def != null && def.length() > 0) {
				ret.setDefaultValue(def);
			}
			return ret;
		} else {
			logger.warn(this, "unknown tag[" + tagname + "]");
			return null;
		}
	}
	
	protected Component createComponent(IConfiguration element) throws Exception {
		Component ret = null;
		String name = element.getAttributes().get("name");
		// A missing, empty, non-numeric, zero or negative count all lead to the one-argument
		// Component constructor.
		int count = -1;
		String scount = element.getAttributes().get("count", null);
		if (scount != null && scount.length() > 0) {
			try {
				count = Integer.valueOf(scount);
			} catch(NumberFormatException ex) {
				// ignore
			}
		}

		if (count > 0) {
			ret = new Component(name, count);
		} else {
			ret = new Component(name);
		}
		
		try {
			// With a repeat child, the element's tag child becomes the group's count field and
			// only the repeat child's elements become members. Without one, every child element
			// becomes a member.
			IConfiguration repeat = element.getChild("repeat");
			if (repeat != null) {
				// A repeating component must have a tag child; if it is absent, cntCfg is null and
				// the failure surfaces as the wrapped FIXException below.
				IConfiguration cntCfg = element.getChild("tag");
				Field cnt = createField(cntCfg);
				cnt.setCountField(true);
				// The count field is linked back to its group but is stored apart from the
				// members, which is why Layout.findField checks getCountField separately.
				cnt.setComponent(ret);
				ret.setCountField(cnt);
				ret.setRepeat(true);
				List<IConfiguration> list = repeat.listChild();
				for (int i = 0; i < list.size(); ++i) {
					IConfiguration child = list.get(i);
					Field field = createField(child);
					if (field != null) {
						field.setComponent(ret);
						ret.addField(field);
					}
				}
			} else {
				List<IConfiguration> list = element.listChild();
				for (int i = 0; i < list.size(); ++i) {
					IConfiguration child = list.get(i);
					Field field = createField(child);
					if (field != null) {
						field.setComponent(ret);
						ret.addField(field);
					}
				}
			}
			return ret;
		} catch(Exception ex) {
			throw new FIXException("create layout error.", ex);
		}
	}
	
	
}
