/*
 * Shows a list of text pages in a dialog with one button that steps through them. Pages are
 * collected with addGuide() before build(), which lays out the text area and the button, shows
 * page 0 and subscribes to Kernel events. pageIndex holds the current page. update() advances it
 * on each release of the button and, on the last page, posts a close for UiTags.GUIDE instead.
 */
package kr.lorriren.ui;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.Observable;

import kr.lorriren.common.AppColors;
import kr.lorriren.common.AppEvent;
import kr.lorriren.common.UiTags;
import kr.lorriren.quizbtsglobal.R;
import kr.pridero.core.Kernel;
import kr.pridero.core.Point2F;
import kr.pridero.core.events.EventMessage;
import kr.pridero.ui.BaseView;
import kr.pridero.ui.DialogWidget;
import kr.pridero.ui.ShapeFactory;
import kr.pridero.ui.TextButton;
import kr.pridero.ui.TextButton2;
import kr.pridero.ui.common.Alignment.Anchor;
import kr.pridero.ui.common.UiEvent;

/**
 * Shows the guide one page at a time. The button turns to the next page, and after the last one
 * it closes the guide.
 */
public class GuidePanel extends BasePanel {
	/**
	 * guides.size() is read on every release, so pages added after build() still count toward the
	 * last-page check.
	 */
	protected ArrayList<String> guides = new ArrayList<String>();
	protected int pageIndex = 0;
	protected DialogWidget dialog = null;

	protected final String textTag = "GuideText";
	protected final String nextTag = "GuideNext";

	public GuidePanel(Context context) {
		super(context);
	}

	public void addGuide(String guide) {
		guides.add(guide);
	}

	/**
	 * The pages must be added first. Shows the first page.
	 */
	public void build() {
		dialog = new DialogWidget(context, UiTags.GUIDE);
		dialog.registerObserver();
		// Example: a 1080x1920 screen gives a 918x960 box, the text over its upper 75%.
		Point2F boxSize = new Point2F(Kernel.getDevice().getScreenSize().x * 0.85f, Kernel.getDevice().getScreenSize().y * 0.5f);
		dialog.setSize(boxSize);
		dialog.setBackground(ShapeFactory.createRoundRect(20f, AppColors.BOX_BG_COLOR, 3, 0xdd000000));

		TextButton2 text = new TextButton2(context, textTag);
		text.registerObserver();
		// The text sits 5% in from the top-left and is 90% wide and 70% high: 826x672 in the
		// 1080x1920 example, ending at 75% of the height.
		text.setPosition(new Point2F(boxSize.x * 0.05f, boxSize.y * 0.05f));
		text.setSize(new Point2F(boxSize.x * 0.9f, boxSize.y * 0.7f));
		text.setTextColor(Color.WHITE);
		text.setTextSize(40.0f);
		dialog.addChild(text);

		TextButton next = new TextButton(context, nextTag);
		next.registerObserver();
		next.postBackground(ShapeFactory.createRoundRect(8.0f, AppColors.TOP_BG_COLOR, 3, 0xdd000000));
		next.setAnchor(Anchor.EA_CB);
		// Bottom-centre anchored 30 above the box bottom; 40% wide and 15% high, which is 367x144
		// in the example.
		next.setPosition(new Point2F(boxSize.half().x, boxSize.y - 30.0f));
		next.setSize(new Point2F(boxSize.x * 0.4f, boxSize.y * 0.15f));
		next.setGravity(Anchor.EA_CC);
		next.setTextColor(Color.WHITE);
		next.setTextSizeDp(32.0f);
		next.setText(context.getString(R.string.ok));
		dialog.addChild(next);

		showPage(0);

		Kernel.getInstance().addObserver(this);
	}

	protected void showPage(int index) {
		pageIndex = index;

		// The text is looked up by its tag rather than kept in a field.
		TextButton2 text = (TextButton2)dialog.findChild(textTag);
		// With no pages added, index 0 is out of range and the text is never set.
		if (null != text && pageIndex < guides.size()) text.setText(guides.get(pageIndex));
	}

	@Override
	public BaseView getRoot() {
		return dialog;
	}

	@Override
	public void destroy() {
		Kernel.getInstance().deleteObserver(this);

		if (null != dialog) {
			dialog.destroy();
			dialog = null;
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		EventMessage msg = (EventMessage)data;
		if (UiEvent.EUI_BTN_UP.getValue() == msg.id && nextTag.hashCode() == msg.arg1) {
			// Example: with 3 pages, releases on pages 0 and 1 advance and a release on page 2
			// closes; with no pages, the first release closes.
			if (pageIndex + 1 < guides.size()) showPage(pageIndex + 1);
			else Kernel.getInstance().postEvent(AppEvent.EAPP_CLOSE_CURRENT_UI.getValue(), 0, 0, UiTags.GUIDE);
		}
	}
}
