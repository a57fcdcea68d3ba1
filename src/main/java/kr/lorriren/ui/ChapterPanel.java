/*
 * Builds the chapter-select dialog from the quiz table: it counts the chapters, lays out one
 * numbered button per chapter in a scrolling group, and enables only those up to the chapter
 * reached. initialize() must run before getRoot() returns anything, and it also subscribes to
 * Kernel events. update() maps a button release back to its chapter by comparing name hashes.
 * reachedChapter is read only in initialize(), so a chapter reached later stays shut until the
 * panel is built again.
 */
package kr.lorriren.ui;

import android.content.Context;
import android.graphics.Color;

import java.util.Observable;

import kr.lorriren.common.AppColors;
import kr.lorriren.common.AppEvent;
import kr.lorriren.common.GameModes;
import kr.lorriren.common.UiTags;
import kr.lorriren.quizbtsglobal.AppServices;
import kr.lorriren.quizbtsglobal.R;
import kr.pridero.core.Kernel;
import kr.pridero.core.Point2F;
import kr.pridero.core.datafile.DataFileLoader;
import kr.pridero.core.datafile.Table;
import kr.pridero.core.events.EventMessage;
import kr.pridero.ui.BaseView;
import kr.pridero.ui.DialogWidget;
import kr.pridero.ui.Helper;
import kr.pridero.ui.ScrollContainer;
import kr.pridero.ui.ShapeFactory;
import kr.pridero.ui.TextButton;
import kr.pridero.ui.TextButton2;
import kr.pridero.ui.WidgetGroup;
import kr.pridero.ui.common.Alignment.Anchor;
import kr.pridero.ui.common.UiEvent;

/**
 * One button per chapter of the quiz data. Chapters up to the one reached are open; a tap on one
 * closes the panel and posts EAPP_QUIZ_START with the chapter mode in arg1 and the chapter in arg2.
 * Later chapters are shut.
 */
public class ChapterPanel extends BasePanel {
	protected DialogWidget dialog = null;
	/**
	 * Zero until initialize(); it stays zero when the table has no records, which leaves the list
	 * empty.
	 */
	protected int chapterCount = 0;
	protected int reachedChapter = 1;

	protected final String quizDataName = "Data/Bts.ED";
	protected final String titleTag = "ChapterTitle";
	protected final String scrollTag = "ChapterScroll";
	protected final String groupTag = "ChapterGroup";
	protected final String buttonPrefix = "ChapterBtn";

	public ChapterPanel(Context context) {
		super(context);
	}

	public void initialize() {
		chapterCount = countChapters();
		// As on the status bar, the first chapter counts as reached from the start.
		reachedChapter = Math.max(AppServices.getGameData().getHighChapter(), 1);

		dialog = new DialogWidget(context, UiTags.CHAPTER);
		dialog.registerObserver();
		// Example: a 1080x1920 screen gives a 918x1344 box: a 120-high title, the list below it.
		Point2F boxSize = new Point2F(Kernel.getDevice().getScreenSize().x * 0.85f, Kernel.getDevice().getScreenSize().y * 0.7f);
		dialog.setSize(boxSize);
		dialog.setBackground(ShapeFactory.createRoundRect(20f, AppColors.BOX_BG_COLOR, 3, 0xdd000000));

		TextButton2 title = new TextButton2(context, titleTag);
		title.registerObserver();
		title.setSize(new Point2F(boxSize.x, 120.0f));
		title.setTextColor(Color.WHITE);
		title.setTextSize(45.0f);
		title.setText(context.getString(R.string.MenuChapter));
		dialog.addChild(title);

		WidgetGroup group = new WidgetGroup(context, groupTag);
		group.registerObserver();

		// Buttons are 80% of the box wide and 120 high: 734x120 in the 1080x1920 example.
		Point2F buttonSize = new Point2F(boxSize.x * 0.8f, 120.0f);
		for (int chapter = 1; chapter <= chapterCount; chapter++) {
			TextButton button = new TextButton(context, Helper.concat(buttonPrefix, chapter));
			button.registerObserver();
			button.postBackground(ShapeFactory.createRoundRect(8.0f, AppColors.TOP_BG_COLOR, 3, 0xdd000000));
			button.setAnchor(Anchor.EA_CT);
			// Top-centre anchored at half the box width and stacked 140 apart: chapter 1 sits at y
			// = 0 and chapter 3 at y = (3 - 1) * 140 = 280.
			button.setPosition(new Point2F(boxSize.half().x, (chapter - 1) * (buttonSize.y + 20.0f)));
			button.setSize(new Point2F(buttonSize));
			button.setGravity(Anchor.EA_CC);
			button.setTextColor(Color.WHITE);
			button.setTextSizeDp(36.0f);
			button.setText(String.valueOf(chapter));
			// Shut chapters are still built and shown, only disabled; update() also ignores them
			// on its own.
			button.setEnabledState(chapter <= reachedChapter);
			group.addChild(button);
		}
		group.updateLayoutParams();

		ScrollContainer scroll = new ScrollContainer(context, scrollTag);
		scroll.registerObserver();
		// The list starts at y = 140, 20 below the 120-high title, and stops 20 above the bottom:
		// 1344 - 160 = 1184 high in the 1080x1920 example.
		scroll.setPosition(new Point2F(0.0f, 140.0f));
		scroll.setSize(new Point2F(boxSize.x, boxSize.y - 160.0f));
		scroll.updateLayoutParams();
		scroll.addChild(group);
		dialog.addChild(scroll);

		// Subscribing last means update() never runs against a half-built dialog.
		Kernel.getInstance().addObserver(this);
	}

	/**
	 * The highest chapter number in the loaded quiz data.
	 */
	protected int countChapters() {
		// Returns 0 for an empty table.
		int count = 0;

		// Expects the resource manager to hold quizDataName as a DataFileLoader whose data file
		// has a Quiz table.
		Table quiz = ((DataFileLoader)Kernel.getResourceManager().get(quizDataName)).getDataFile().getTable("Quiz");
		for (int i = 0; i < quiz.getRecordCount(); i++) {
			// Chapter numbers need not be contiguous or sorted: the largest one wins, so chapters
			// 1, 2 and 5 give five buttons.
			count = Math.max(count, quiz.getRecord(i).getField("chapter").getIntValue());
		}

		return count;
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
		if (UiEvent.EUI_BTN_UP.getValue() == msg.id) {
			// Bounded by both reachedChapter and chapterCount, so a release on a shut chapter
			// matches nothing here.
			for (int chapter = 1; chapter <= reachedChapter && chapter <= chapterCount; chapter++) {
				if (Helper.concat(buttonPrefix, chapter).hashCode() != msg.arg1) continue;

				// The close names UiTags.CHAPTER, the tag the dialog was built under, and it is
				// posted before the quiz start.
				Kernel.getInstance().postEvent(AppEvent.EAPP_CLOSE_CURRENT_UI.getValue(), 0, 0, UiTags.CHAPTER);
				Kernel.getInstance().postEvent(AppEvent.EAPP_QUIZ_START.getValue(), GameModes.GameMode.EGT_CHAPTER.getValue(), chapter);
				break;
			}
		}
	}
}
