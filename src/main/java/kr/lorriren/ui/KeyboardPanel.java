/*
 * Lays out a grid of keys labelled from a JSON array and places it where the caller asks. Callers
 * set the labels with setArgs() before build(), then call setPosition(). The panel subscribes to
 * nothing and its update() ignores events, so key presses are handled by whoever listens for the
 * key names; keyPrefix is public so that listener can build the same names.
 */
package kr.lorriren.ui;

import android.content.Context;
import android.graphics.Color;

import java.util.Observable;

import kr.lorriren.common.AppColors;
import kr.pridero.core.JsonArray;
import kr.pridero.core.Kernel;
import kr.pridero.core.Point2F;
import kr.pridero.ui.BaseView;
import kr.pridero.ui.Helper;
import kr.pridero.ui.ShapeFactory;
import kr.pridero.ui.TextButton;
import kr.pridero.ui.WidgetGroup;
import kr.pridero.ui.common.Alignment.Anchor;

/**
 * One key per argument, two to a row, across the screen width. A tap on key i posts EUI_BTN_UP
 * with the hash of keyPrefix + i.
 */
public class KeyboardPanel extends BasePanel {
	/**
	 * Replaced by setArgs(); build() reads whichever array is set when it runs, so later calls to
	 * setArgs() do not change keys already built.
	 */
	protected JsonArray args = new JsonArray("");
	protected WidgetGroup rootPanel = null;

	public static final String keyPrefix = "KeyboardKey";
	protected final String rootTag = "Keyboard";

	public KeyboardPanel(Context context) {
		super(context);

		// The keyboard is part of the screen below it, so the back key leaves it open.
		modal = false;
	}

	public void setArgs(JsonArray args) {
		this.args = args;
	}

	public void build() {
		rootPanel = new WidgetGroup(context, rootTag);
		rootPanel.registerObserver();

		// Example: a 1080-wide screen gives 530x110 keys with 10 between them.
		Point2F keySize = new Point2F((Kernel.getDevice().getScreenSize().x - 10 - 10) * 0.5f, 110.0f);

		for (int i = 0; i < args.length(); i++) {
			TextButton key = new TextButton(context, Helper.concat(keyPrefix, i));
			key.registerObserver();
			key.postBackground(ShapeFactory.createRoundRect(8.0f, AppColors.BOX_BG_COLOR, 3, 0xdd000000));
			// Even i goes in the left column and odd i in the right; the row is i / 2. Key 3 lands
			// at (540, 120) on a 1080-wide screen.
			key.setPosition(new Point2F((i % 2) * (keySize.x + 10), (i / 2) * (keySize.y + 10)));
			key.setSize(new Point2F(keySize));
			key.setGravity(Anchor.EA_CC);
			key.setTextColor(Color.WHITE);
			key.setTextSizeDp(30.0f);
			key.setText(args.getString(i));
			rootPanel.addChild(key);
		}

		rootPanel.updateLayoutParams();
	}

	/**
	 * Needs build() first, since rootPanel is null before it.
	 */
	public void setPosition(Point2F pos) {
		rootPanel.setPosition(pos);
		rootPanel.updateLayoutParams();
	}

	@Override
	public BaseView getRoot() {
		return rootPanel;
	}

	@Override
	public void destroy() {
		if (null != rootPanel) {
			rootPanel.destroy();
			rootPanel = null;
		}
	}

	@Override
	public void update(Observable observable, Object data) {
	}
}
