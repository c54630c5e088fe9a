package jp.co.telranex.util.config;

import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the maker's utility library: one element of an XML configuration.
 */
public interface IConfiguration {

	/** The element's attributes, read with get. */
	IConfiguration getAttributes();

	/** The attribute's value, "" when absent. */
	String get(String name);

	/** The attribute's value, def when absent. */
	String get(String name, String def);

	/** The first child element of that name, null when there is none. */
	IConfiguration getChild(String name);

	List<IConfiguration> listChild(String name);

	/** The child elements of that name, in document order. */
	Iterator<IConfiguration> getChilds(String name);

	/** All child elements in document order. */
	List<IConfiguration> listChild();

	/** The element's tag name. */
	String getName();
}
