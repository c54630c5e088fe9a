/*
 * Checks that SequenceStore keeps its send and receive numbers in the file named by its settings
 * across new instances, written both by save and by close.
 */
package jp.co.telranex.fixconnect.store;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

import jp.co.telranex.util.config.DOMConfiguration;
import jp.co.telranex.util.config.IConfiguration;

public class SequenceStoreTest {

	@Test
	public void keepsSequenceNumbersInItsFile() throws Exception {
		IConfiguration config = DOMConfiguration.findResource("fixconnect-test.xml").getChild("SequenceStore");
		// The file is removed first so that both numbers start at 0.
		new File(config.getAttributes().get("file")).delete();

		SequenceStore store = new SequenceStore();
		store.init(config);
		assertEquals(0, store.getSendSeqNum());
		assertEquals(0, store.getRecvSeqNum());
		store.setSendSeqNum(5);
		store.setRecvSeqNum(7);
		// save writes the current numbers; this test passes null for both arguments.
		store.save(null, null);

		store = new SequenceStore();
		store.init(config);
		assertEquals(5, store.getSendSeqNum());
		assertEquals(7, store.getRecvSeqNum());
		store.setSendSeqNum(6);
		// 6 was set after the last save, so reading it back proves close writes too.
		store.close();

		store = new SequenceStore();
		store.init(config);
		assertEquals(6, store.getSendSeqNum());
		assertEquals(7, store.getRecvSeqNum());
	}
}
