package jp.co.telranex.util.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.commons.io.HexDump;

/**
 * Stand-in for the maker's utility library: a hex dump of bytes, by commons-io's HexDump.
 */
public class DumpTool {

	public String dump(byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		HexDump.dump(data, 0, out, 0);
		return out.toString("US-ASCII");
	}
}
