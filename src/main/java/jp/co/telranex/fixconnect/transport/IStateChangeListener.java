/*
 * Callback that StateSupport invokes once per session state transition.
 */
package jp.co.telranex.fixconnect.transport;

/**
 * <p>
 * 状態変更イベントのイベントリスナーです。
 * </p>
 */
public interface IStateChangeListener {
    public void stateChanged(StateChangeEvent ev);
}
