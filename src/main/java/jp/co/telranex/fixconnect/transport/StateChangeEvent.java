/*
 * Carries one session state transition, holding the session and its old and new states.
 * StateSupport builds one per transition and hands the same object to each listener in turn, so a
 * listener that calls a setter changes what later listeners see. toString appends the transition
 * as [old->new].
 */
package jp.co.telranex.fixconnect.transport;

import jp.co.telranex.fixconnect.FIXEvent;

/**
 * <p>
 * 状態変更のイベントです。
 * </p>
 */
public class StateChangeEvent extends FIXEvent {
    FIXSession session;
    SessionState oldState;
    SessionState newState;

    public StateChangeEvent(FIXSession session, SessionState oldState, SessionState newState) {
        this.session = session;
        this.oldState = oldState;
        this.newState = newState;
    }

    @Override
    public String toString() {
        String ret = getClass().getName();
        ret += " session=[" + getSession() + "]";
        ret += " [" + getOldState() + "->" + getNewState() + "]";
        return ret;
    }

    /////////////////////
    // getter/setter
    /////////////////////

    public void setSession(FIXSession session) {
        this.session = session;
    }

    public FIXSession getSession() {
        return session;
    }

    public void setOldState(SessionState oldState) {
        this.oldState = oldState;
    }

    public SessionState getOldState() {
        return oldState;
    }

    public void setNewState(SessionState newState) {
        this.newState = newState;
    }

    public SessionState getNewState() {
        return newState;
    }
}
