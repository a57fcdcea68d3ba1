package kr.pridero.core.callback;

import android.os.Message;

/**
 * Receives the messages that a MessageHandler delivers to handleMessage.
 */
public interface MessageCallback {
    /**
     * 안드로이드에서 사용하는 MessageHandler의 handleMessage를 콜백해 준다.
     */
    void handleMessage(Message msg);
}
