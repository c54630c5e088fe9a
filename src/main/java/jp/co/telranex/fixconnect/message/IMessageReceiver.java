/*
 * Callback for incoming messages, handed a MessageReceiveEvent that carries the message and its
 * session.
 */
package jp.co.telranex.fixconnect.message;

/**
 * 受信メッセージ処理インターフェース。
 */
public interface IMessageReceiver {

	public void onMessage(MessageReceiveEvent event);
	
}
