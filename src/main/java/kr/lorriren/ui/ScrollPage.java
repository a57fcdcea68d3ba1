/*
 * A page whose content sits in a scroll container that fills the top 98% of the page height, with
 * an empty dummy label taking the 2% below it. init extends Page's setup by adding the scroll
 * container and the dummy label to the page group and placing an inner scrollGroup inside the
 * scroll container. It then calls the subclass's buildContent to fill scrollGroup, and finally
 * applyOffset, which sizes the parts before the base class positions the group.
 */
package kr.lorriren.ui;

import android.content.Context;

import kr.pridero.core.Point2F;
import kr.pridero.ui.ScrollContainer;
import kr.pridero.ui.TextButton2;
import kr.pridero.ui.WidgetGroup;

public abstract class ScrollPage extends Page {
	protected WidgetGroup scrollGroup = null;
	protected TextButton2 dummyLabel = null;
	
	protected final String scrollKey = "PageScroll";
	protected final String groupKey = "ScrollGroup";
	
	public ScrollPage(Context context, Point2F size) {
		super(context, size);
	}
	
	@Override
	public void init() {
		super.init();
		
		ScrollContainer scroll = new ScrollContainer(context, scrollKey);
		scroll.registerObserver();
		scroll.updateLayoutParams();		
		group.addChild(scroll);
		
		dummyLabel = new TextButton2(context, groupKey + "dummy"); // 스크롤 영역 아래에 놓이는 더미 레이블
		dummyLabel.registerObserver();
		group.addChild(dummyLabel);
		
		scrollGroup = new WidgetGroup(context, groupKey);
		scrollGroup.registerObserver();		
		scroll.addChild(scrollGroup);
		
		// buildContent runs only after scrollGroup exists and is attached, so subclasses can add
		// children to it at once.
		buildContent();
		
		applyOffset();
	}
	
	@Override
	public void close() {
		super.close();
	}
	
	@Override
	protected void applyOffset() {
		// group must already exist, so applyOffset and setOffset work only after init.
		ScrollContainer scroll = (ScrollContainer) group.findChild(scrollKey, true);
		
		if (null != scroll) {
			scroll.setSize(new Point2F(size.x, size.y * 0.98f));
		}
		
		if (null != dummyLabel) {
			dummyLabel.setPosition(new Point2F(0, size.y * 0.98f));
			// The label takes the last 2% of the height with zero width; a 1000-pixel page gives a
			// 980-pixel scroll area and a 20-pixel label at y 980.
			dummyLabel.setSize(new Point2F(0, size.y * (1 - 0.98f)));
		}
		
		super.applyOffset();
	}
	
	/**
	 * buildContent
	 * scrollGroup에 페이지의 내용물을 생성한다. 
	 */
	protected abstract void buildContent();
}
