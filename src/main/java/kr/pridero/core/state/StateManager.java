/*
 * Keeps named State objects and switches between them. requestState only posts a message to a
 * MessageHandler. The switch itself runs when that message reaches handleMessage, which calls
 * onExit on the current state and then onEnter on the requested one.
 */
package kr.pridero.core.state;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import kr.pridero.core.Kernel;
import kr.pridero.core.MessageHandler;
import kr.pridero.core.callback.MessageCallback;

/**
 * 클라이언트가 State를 사용하기 위해서 제공하는 기본적인 클래스
 * 상태 변경은 handler를 통해 메시지로 처리된다.
 */
public class StateManager implements MessageCallback {
    /**
     * Keyed by State.getName. These are the strong references that keep the weak references handed
     * out below from being cleared.
     */
    protected HashMap<String, State> states = new HashMap<>();
    protected WeakReference<State> currentState = null;
    protected MessageHandler handler = null;
    final protected int stateChangeMessage = 100;

    public StateManager() {
        handler = new MessageHandler(this);
    }

    public void addState(State state) {
        // A duplicate name is rejected with a log line, and the state registered first keeps the
        // name.
        if (false == states.containsKey(state.getName())) {
            states.put(state.getName(), state);
        }
        else {
            Kernel.log("state already exist: " + state.getName());
        }
    }

    /**
     * Returns null for an unknown name, which makes requestState drop the request without any log.
     */
    protected WeakReference<State> getStateRef(String stateName) {
        WeakReference<State> result = null;

        if (true == states.containsKey(stateName)) {
            result = new WeakReference<State>( states.get(stateName) );
        }

        return result;
    }

    /**
     * 주어지 상태로의 변환을 요청한다.
     */
    public void requestState(String stateName) {
        WeakReference<State> newState = getStateRef(stateName);

        if ((null != newState) && (null != handler)) {
            Message msg = handler.obtainMessage();
            msg.what = stateChangeMessage;
            msg.obj  = newState;

            handler.sendMessage(msg);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == stateChangeMessage) {
            WeakReference<State> newState = (WeakReference<State>) msg.obj;

            if (null != newState) {
                // On the first transition there is no current state, so only onEnter runs.
                if (null != currentState) {
                    currentState.get().onExit();
                    currentState = null;
                }

                currentState = newState;
                currentState.get().onEnter();
            }
        }
    }
}
