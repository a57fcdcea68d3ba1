/*
 * A tab bar in which each item pairs a text label with a Page. The labels split the bar width
 * equally, and the selected label is enlarged and recoloured while its page is shown. All addItem
 * calls must come before show, since show lays out, sizes and selects from the item list. onTap
 * turns a label press into a select message that handleMessage handles later, and it passes any
 * other event to the selected page. release closes every page and destroys the container.
 */
package kr.lorriren.ui;

import static kr.pridero.ui.common.Alignment.Anchor.EA_CC;
import static kr.pridero.ui.common.Alignment.Anchor.EA_LT;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;

import java.util.ArrayList;

import kr.pridero.core.MessageHandler;
import kr.pridero.core.Point2F;
import kr.pridero.core.callback.MessageCallback;
import kr.pridero.core.events.EventMessage;
import kr.pridero.listener.PressTouchListener;
import kr.pridero.ui.Helper;
import kr.pridero.ui.ShapeFactory;
import kr.pridero.ui.TextButton2;
import kr.pridero.ui.WidgetGroup;

public class TapBar implements MessageCallback {
	protected Context context = null;
	protected WidgetGroup container = null;
	protected Point2F barSize = new Point2F(0);
	protected Point2F position = new Point2F(0);
	protected int selectedIndex = 0;
	protected MessageHandler handler = null;
	
	/**
	 * Stays null until the first addItem call.
	 */
	protected ArrayList<TapItem> items = null;
	
	protected enum TapBarMessage {
		EHM_SELECT,
		EHM_SHOW_PAGE,
	}
	
	/**
	 * Holds one tab's label and page; release nulls both and closes the page.
	 */
	private class TapItem {
		public TextButton2 label = null;
		public Page page = null;
		
		TapItem(TextButton2 label, Page page) {
			this.label = label; this.page = page;
		}
	}
	
	protected final String tapKey = "TapBar";
	
	public TapBar(Context context) {
		this.context = context;
	}
	
	public void show(Point2F size) {
		handler = new MessageHandler(this);
		
		container = new WidgetGroup(context, tapKey);
		container.registerObserver();	
		
		barSize = new Point2F(size);
		
		layoutItems();
		updateItems();
		// The first tab starts selected.
		select(0);
	}
	
	public void release() {
		if (null != handler) {
			// Only pending select messages are removed before the handler is dropped.
			handler.removeMessages(TapBarMessage.EHM_SELECT.ordinal());
		}
		handler = null;
		
		if (null != items) {
			for (TapItem item: items) {
				item.label = null;
				if (null != item.page) {
					item.page.close();
					item.page = null;
				}
			}
			
			items.clear();
			items = null;
		}
		
		if (null != container) {
			container.destroy();
			container = null;
		}
	}
	
	public WidgetGroup getContainer() {
		return container;
	}
	
	public void setPosition(Point2F pos) {
		position = new Point2F(pos);
		updateItems();
	}
	
	public void addItem(String name, Page page) {
		if (null == items) {
			items = new ArrayList<TapItem>();
		}
		
		// The key is built from tapKey + "text" and the item index by Helper.concat; updateItems
		// and onTap rebuild the same key from the index, so items must stay in insertion order.
		TextButton2 label = new TextButton2(context, Helper.concat(tapKey + "text", items.size()));
		label.registerObserver();
		label.setLayoutListener(new PressTouchListener(label));
		label.setAnchor(EA_LT);
		label.setShadow(30, 0, 0, 0xffffa633);
		label.setGravity(EA_CC);
		label.setTextColor(Color.WHITE);
		label.setTextSize(45);
		label.setText(name);
		label.setStrokeWidth(3);
		label.setStrokeColor(Color.BLACK);
		label.updateLayoutParams();
		
		// Each page is initialised when added and then hidden through its handler.
		page.init();
		page.sendVisible(false);

		items.add(new TapItem(label, page));
	}
	
	protected void layoutItems() {
		// Children are rebuilt from scratch: each label and page container in item order, then a
		// 10-pixel line at barSize.y, just under the labels.
		container.clearChildren();
		
		for (TapItem item: items) {
			container.addChild(item.label);
			container.addChild(item.page.getContainer());
		}
		
		TextButton2 bar = new TextButton2(context, tapKey + "bar");
		bar.setBackground(ShapeFactory.createRoundRect( 0, Color.WHITE, 3, 0xDD000000 ));
		bar.setAnchor(EA_LT);		
		bar.setSize(new Point2F(barSize.x, 10));
		bar.setPosition(new Point2F(0, barSize.y));
		container.addChild(bar);
	}
	
	protected void updateItems() {
		// Each label gets an equal share of the width, so 900 pixels with 3 items gives 300 each.
		Point2F sizePerItem = new Point2F((barSize.x)  / items.size(), barSize.y);
		Point2F pos = new Point2F(0, 0);
		
		for (int i=0; i<items.size(); ++i) {
			TextButton2 label = (TextButton2) container.findChild(Helper.concat(tapKey + "text", i), true);
			if (null != label) {
				label.setSize(new Point2F(sizePerItem));
				label.setPosition(new Point2F(pos));
			}
			
			if (items.get(i).page != null) {
				// Every page is placed at the bar's x and just below the labels, at the bar
				// height.
				items.get(i).page.setOffset(new Point2F(position.x, sizePerItem.y));
			}
			
			pos.x += sizePerItem.x;
		}
		
		// The container moves to the bar position only after every label and page has been placed.
		container.setPosition(position);
		container.updateLayoutParams();
	}
	
	public void select(int index) {
		for (TapItem item: items) {
			// All tabs are first reset to the unselected look. An index past the end leaves every
			// page hidden and selectedIndex unchanged.
			item.page.hide();
			item.label.setTextSize(45);
			item.label.setTextColor(Color.WHITE);
			item.label.setStrokeColor(Color.BLACK);
			item.label.setShadow(5, 3, 3, 0x88ffffff);
		}
			
		if (items.size() > index) {
			TapItem item = items.get(index);
			item.page.show();
			// The selected label's text grows to 45 * 1.2 = 54.
			item.label.setTextSize(45*1.2f);
			item.label.setTextColor(0xffff9b30);
			item.label.setStrokeColor(Color.WHITE);
			item.label.setShadow(5, 3, 3, 0x88ffffff);
			selectedIndex = index;
		}
	}
	
	public void onTap(EventMessage msg) {
		boolean isLabel = false;
		
		for (int i=0; i<items.size(); ++i) {
			
			// arg1 is compared with each label key's hash; the first match posts a select carrying
			// that index in arg1.
			if (Helper.concat(tapKey + "text", i).hashCode() == msg.arg1) {
				isLabel = true;
				
				handler.sendMessage(handler.obtainMessage(TapBarMessage.EHM_SELECT.ordinal(), i, 0));
				break;
			}
		}
			
		// Events that are not label presses go to the selected page, and its return value is
		// ignored.
		if (!isLabel) {
			if (selectedIndex < items.size()) {
				if (items.get(selectedIndex).page != null) {
					items.get(selectedIndex).page.onEvent(msg);
				}
			}
		}
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Only select messages are acted on; the select runs here, after onTap has returned.
		if (TapBarMessage.EHM_SELECT.ordinal() == msg.what) {
			select(msg.arg1);
		}
	}
}
