package jp.co.telranex.util.config;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the maker's utility library: an XML configuration read with the JDK's DOM parser.
 * The root element is the configuration.
 */
public class DOMConfiguration implements IConfiguration {

	Element element;

	public DOMConfiguration(String file) throws Exception {
		this(newBuilder().parse(new File(file)).getDocumentElement());
	}

	/**
	 * Makes a builder whose DOM is fully expanded on parsing, so that threads may read it at once.
	 */
	static DocumentBuilder newBuilder() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/dom/defer-node-expansion", false);
		return factory.newDocumentBuilder();
	}

	DOMConfiguration(Element element) {
		this.element = element;
	}

	/**
	 * Reads a configuration from a classpath resource.
	 */
	public static DOMConfiguration findResource(String name) throws Exception {
		InputStream in = DOMConfiguration.class.getClassLoader().getResourceAsStream(name);
		if (in == null) {
			throw new Exception("resource[" + name + "] not found.");
		}
		try {
			return new DOMConfiguration(newBuilder().parse(in).getDocumentElement());
		}
		finally {
			in.close();
		}
	}

	@Override
	public IConfiguration getAttributes() {
		return this;
	}

	@Override
	public String get(String name) {
		return get(name, "");
	}

	@Override
	public String get(String name, String def) {
		if (!element.hasAttribute(name)) {
			return def;
		}
		return element.getAttribute(name);
	}

	@Override
	public IConfiguration getChild(String name) {
		List<IConfiguration> list = listChild(name);
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public List<IConfiguration> listChild(String name) {
		List<IConfiguration> ret = new ArrayList<IConfiguration>();
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (name == null || n.getNodeName().equals(name))) {
				ret.add(new DOMConfiguration((Element) n));
			}
		}
		return ret;
	}

	@Override
	public Iterator<IConfiguration> getChilds(String name) {
		return listChild(name).iterator();
	}

	@Override
	public List<IConfiguration> listChild() {
		return listChild(null);
	}

	@Override
	public String getName() {
		return element.getTagName();
	}
}
