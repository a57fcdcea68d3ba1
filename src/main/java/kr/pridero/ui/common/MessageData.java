/*
 * Holds the text, the per-button labels and event ids, and an optional callback for one message
 * box, with one array slot per dialog button.
 */
package kr.pridero.ui.common;

import kr.pridero.core.callback.VoidCallback;

/**
 * What a message box shows. Each slot is indexed by UiEnums.DialogButton: an empty text hides the
 * button, and an event of -1 sends nothing. The listener, when set, runs on any button.
 */
public class MessageData {
	public String message = "";
	public String[] buttonTexts = new String[UiEnums.DialogButton.EMT_MAX.getValue()];
	public int[] buttonEvents = new int[UiEnums.DialogButton.EMT_MAX.getValue()];
	public VoidCallback listener = null;

	public MessageData() {
		// Every slot is filled so none is null and each button starts hidden.
		for (int i = 0; i < UiEnums.DialogButton.EMT_MAX.getValue(); ++i) {
			buttonTexts[i] = "";
			buttonEvents[i] = -1;
		}
	}
}
