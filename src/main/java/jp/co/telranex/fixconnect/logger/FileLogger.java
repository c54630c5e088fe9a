/*
 * Message logger that appends each message's raw bytes, and optionally a text dump, to one file.
 * init builds the path from the dir and filename attributes and opens the file once. log writes
 * through that shared stream while holding the object's lock, and close flushes and closes it.
 */
package jp.co.telranex.fixconnect.logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import jp.co.telranex.fixconnect.FIXException;
import jp.co.telranex.fixconnect.message.FIXMessage;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

public class FileLogger extends AbstractMessageLogger {

	final static CmnLogger logger = CmnLogFactory.getLogger();
			
	OutputStream os = null;
	Writer wr = null;

	String dir;
	String filename;
	
	String path;
	
	@Override
	public void init(IConfiguration config) throws Exception {
		super.init(config);
		
		IConfiguration attr = config.getAttributes();
		
		dir = attr.get("dir");
		filename = attr.get("filename");
		
		path = dir + File.separator + filename;
		File file = new File(path);

		try {
			// Append mode keeps earlier contents; the writer wraps the same buffered stream, so
			// dump text and raw bytes share one byte order.
			os = new BufferedOutputStream(new FileOutputStream(file, true)); 
			wr = new OutputStreamWriter(os);
		}
		catch (Exception ex) {
			throw new FIXException("logfile[" + path + "] open error");
		}
		logger.debug(this, "open log file: " + path);
	}
	
	@Override
	public synchronized void log(Direction direction, FIXMessage msg) throws FIXException {
	
		if (isLogging(msg) == false) return;
		
		try {
			os.write(msg.getBuffer());
			
			if (isDump()) {
				wr.write("\n" + dump(msg));
				// Flushing the writer pushes the dump text into the buffered stream right after
				// the raw bytes; otherwise the text could stay in the writer and land after later
				// messages.
				wr.flush();
			}
			
			os.flush();
		}
		catch (Exception ex) {
			throw new FIXException("log write error", ex);
		}
	}

	@Override
	public void close() throws FIXException {
		try {
			wr.flush();
			// Closing the writer also closes the file stream it wraps.
			wr.close();
		}
		catch (IOException ex) {
			throw new FIXException("logfile close error" , ex);
		}
	}
}
