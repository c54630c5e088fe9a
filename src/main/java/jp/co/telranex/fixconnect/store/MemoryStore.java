/*
 * Keeps the send and receive sequence numbers only in the fields inherited from AbstractStore, so
 * they restart from zero on each init and are lost when the process ends.
 */
package jp.co.telranex.fixconnect.store;

import java.util.HashMap;

import jp.co.telranex.fixconnect.message.FIXMessage;
import jp.co.telranex.fixconnect.transport.FIXSession;
import jp.co.telranex.util.config.IConfiguration;

/**
 * メモリ上のメッセージ格納クラス。<br>
 * save/load は何もしない。<br>
 *
 */
public class MemoryStore
	extends AbstractStore {

	HashMap<String, FIXMessage> mapMsg = new HashMap<String, FIXMessage>();

	@Override
	public void init(IConfiguration conf) throws Exception {
		setSendSeqNum(0);
		setRecvSeqNum(0);
	}

	@Override
	public void save(FIXSession session, FIXMessage msg) throws Exception {
	}

	@Override
	public FIXMessage load(FIXSession session, int seqNo) throws Exception {
		// Callers get null for every sequence number, whatever the session.
		return null;
	}

	@Override
	public void close() throws Exception {
	}
}
