/*
 * Keeps the latest lines in a list guarded by its own lock, rebuilds the text for each new line
 * and hands every view change to the activity's UI thread. onStart attaches the TextView over the
 * content once, onStop detaches it, and onToggle only changes its visibility. Errors are shown
 * with an "E " prefix.
 */
package kr.pridero.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.LinkedList;

import kr.pridero.core.callback.EventListener;

/**
 * An on-screen log over the activity: the LogDispatcher's listener
 * (Kernel.getLogDispatcher().setListener). It shows the latest lines; onToggle shows or hides it.
 * Lines may come from any thread, the view is changed on the UI thread.
 */
public class DebugView implements EventListener {
	/**
	 * When a 13th line arrives the oldest is dropped, so at most 12 are shown.
	 */
	protected final int maxLines = 12;

	protected Activity activity = null;
	protected TextView textView = null;
	protected LinkedList<String> lines = new LinkedList<String>();

	public DebugView(Activity activity) {
		this.activity = activity;

		textView = new TextView(activity);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(10.0f);
		// An alpha of 0x66 gives a translucent black backdrop, about 40 percent opaque.
		textView.setBackgroundColor(0x66000000);
	}

	@Override
	public void onStart() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Returning here keeps a repeated onStart from adding the view again, which would
				// throw because a view can have only one parent.
				if (null != textView.getParent())
					return;
				activity.addContentView(textView, new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.WRAP_CONTENT));
			}
		});
	}

	@Override
	public void onStop() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ViewGroup parent = (ViewGroup) textView.getParent();
				if (null != parent)
					parent.removeView(textView);
			}
		});
	}

	@Override
	public void onError(String error) {
		addLine("E " + error);
	}

	@Override
	public void onMessage(String json) {
		addLine(json);
	}

	@Override
	public void onToggle(final boolean enable) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				textView.setVisibility(true == enable ? View.VISIBLE : View.GONE);
			}
		});
	}

	protected void addLine(String line) {
		final String text;
		synchronized (lines) {
			lines.add(line);
			if (maxLines < lines.size())
				lines.removeFirst();
			// The text is built under the lock, so the UI thread gets a fixed string rather than
			// the list that other threads keep changing.
			text = android.text.TextUtils.join("\n", lines);
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				textView.setText(text);
				// Widgets added later lie over the log, so it is brought back on top.
				textView.bringToFront();
			}
		});
	}
}
