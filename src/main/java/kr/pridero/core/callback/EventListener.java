/*
 * Callbacks a listener receives for start, stop, errors, JSON messages and toggling.
 */
package kr.pridero.core.callback;

public interface EventListener {
    void onStart();
    void onStop();
    void onError(String error);
    void onMessage(String json);
    void onToggle(boolean enable);
}
