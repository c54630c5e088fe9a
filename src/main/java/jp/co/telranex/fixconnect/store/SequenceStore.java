/*
 * Persists the send and receive sequence numbers to a two-line text file named by the "file"
 * attribute: init reads the file if it exists, and both save and close rewrite it whole. The send
 * number is on the first line and the receive number on the second, so a file holding "12" then
 * "7" restores send=12, recv=7. Messages are never stored; save ignores its message argument and
 * load returns null.
 */
package jp.co.telranex.fixconnect.store;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import jp.co.telranex.fixconnect.message.FIXMessage;
import jp.co.telranex.fixconnect.transport.FIXSession;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

/**
 * シーケンス格納クラス。<br>
 * ファイル上へ送信／受信シーケンス番号を保存する。<br>
 *
 */
public class SequenceStore
	extends AbstractStore {

	/** ロガー */
	static final CmnLogger logger = CmnLogFactory.getLogger();

	/**
	 * Path set by init and reused by every later write; null until init runs.
	 */
	String filename;


	/**
	 * 初期化。<br>
	 *
	 * 設定に下記を定義
	 * file = ファイル名
	 *
	 * @param conf 設定
	 * @throws Exception
	 */
	@Override
	public void init(IConfiguration conf) throws Exception {
		setSendSeqNum(0);
		setRecvSeqNum(0);

		IConfiguration attr = conf.getAttributes();
		filename = attr.get("file");

		// Only a missing file is tolerated, leaving both counters at zero; a malformed file makes
		// init throw.
		try {
			readFile(filename);
		}
		catch (FileNotFoundException ex) {
			logger.debug(this, "file not found. create[" + filename + "]");
		}

		logger.debug(this, "initialized. send seq=" + getSendSeqNum()
				+ " recv seq=" + getRecvSeqNum());
	}

	void readFile(String filename) throws Exception {
		BufferedReader rd = null;
		try {
			rd = new BufferedReader(new FileReader(filename));
			String line;

			line = rd.readLine();
			int send = Integer.valueOf(line).intValue();

			line = rd.readLine();
			int recv = Integer.valueOf(line).intValue();

			// Both values are applied only after both lines parse, so a bad second line leaves the
			// zero defaults untouched.
			setSendSeqNum(send);
			setRecvSeqNum(recv);
		}
		catch (Exception ex) {
			throw ex;
		}
		finally {
			try {
				rd.close();
			}
			catch (Exception ex) {
			}
		}
	}

	void saveFile(String filename) throws Exception {
		PrintWriter wr = null;
		try {
			// FileWriter truncates the file, so each write replaces both numbers.
			wr = new PrintWriter(new FileWriter(filename));

			wr.println(getSendSeqNum());
			wr.println(getRecvSeqNum());
			wr.flush();
			// PrintWriter records write failures instead of throwing, so checkError is what turns
			// a failed write into an IOException.
			if (wr.checkError()) {
				throw new IOException("write error. file=[" + filename + "]");
			}
		}
		catch (Exception ex) {
			throw ex;
		}
		finally {
			try {
				wr.close();
			}
			catch (Exception ex) {
			}
		}
	}

	/**
	 * save。<br>
	 *
	 * @param session 対象FIXセッション
	 * @param msg FIXメッセージ
	 * @throws Exception
	 */
	@Override
	public void save(FIXSession session, FIXMessage msg) throws Exception {
		// Writes the counters as they stand, so they must be updated before this call for the file
		// to match.
		saveFile(filename);
	}

	/**
	 * 意味なし。<br>
	 *
	 * @param session 対象FIXセッション
	 * @param seqNo シーケンス番号
	 * @throws Exception
	 */
	@Override
	public FIXMessage load(FIXSession session, int seqNo) throws Exception {
		return null;
	}

	/**
	 * close。<br>
	 * シーケンス番号をファイルへ書き込む。<br>
	 *
	 * @throws Exception
	 */
	@Override
	public void close() throws Exception {
		saveFile(filename);
	}
}
