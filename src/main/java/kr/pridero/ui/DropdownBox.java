/*
 * Shows a list of strings as a label that expands into a scrolling list directly below it.
 * Releases on the label (onRelease) and row clicks (onItemClick) set expanded, rebuild root's
 * children through applyExpanded and then resize root in updateLayoutParams: full screen while
 * expanded, the collapsed size otherwise. Choosing a row changes the label text and sends a
 * selection-changed event carrying the title hash and the new index. The expanded flag is read by
 * updateText, computeSize and updateLayoutParams, so it has to be set before they run.
 */
package kr.pridero.ui;

import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

import kr.pridero.core.BaseTask;
import kr.pridero.core.Kernel;
import kr.pridero.core.Point2F;
import kr.pridero.ui.common.Alignment;
import kr.pridero.ui.common.UiEnums.UiType;
import kr.pridero.ui.common.UiEvent;

public class DropdownBox extends BaseView {
	protected ArrayList<String> items;
	protected ItemAdapter adapter;
	protected VerticalListView scroll;
	protected FrameLayout root;
	protected TextButton label;	
	/**
	 * Text for the third of the label's four compound-image slots, picked by expanded; when the
	 * picked text is empty the label is left as it is.
	 */
	protected String expandedText;
	protected String collapsedText;
	
	protected boolean expanded;
	protected int maxVisibleItems;
	/**
	 * A negative value makes updateLayoutParams select row 0.
	 */
	protected int selectedIndex;
	
	@Override
	public void destroy(){
		// Root is detached from its parent before the label and list it holds are destroyed.
		removeFromGroup(root);
		if(null != label) label.destroy();
		if(null != scroll) scroll.destroy();
		if(null != items) items.clear();
		super.destroy();
	}
	
	@Override
	public UiType getUiType()	{ return	UiType.EGUT_DROPDOWN; }
	
	@Override
	public void setViewEnabled(boolean enabled){
		label.setEnabledState(enabled);
	}
	
	@Override
	public View getView(){
		return root;
	}
	
	@Override
	public void setActive(boolean active){
		// Pending layout is applied before the visibility check, even when visibility ends up
		// unchanged.
		if (true == dirty) updateLayoutParams();
		if (isLoaded() == active) return;
		root.setVisibility(true == active ? View.VISIBLE : View.INVISIBLE);
	}
	
	@Override
	public boolean isLoaded(){
		// Without a label the widget counts as not loaded; otherwise loaded means root is visible.
		if(null != label){
			return View.VISIBLE == root.getVisibility() ? true : false;
		}
		return false;
	}
	
	protected void selectItem(int index){
		// Indexes past the end and reselecting the current row are ignored, so no event is sent
		// for them.
		if (items.size() <= index) return;
		if (selectedIndex == index) return;
		label.setText(items.get(index));
		selectedIndex = index;
		// The event carries the title's hash as the first argument and the new index as the
		// second.
		Kernel.getInstance().sendEvent(UiEvent.EUI_DROPDOWN_SELCHANGED.getValue(), getTitle().hashCode(), selectedIndex);		
	}
	
	public void onItemClick(int position, long id) {
		selectItem(position);
		
		// Picking a row always collapses the list, whatever its state was.
		expanded = false;
		applyExpanded(expanded);		
		updateLayoutParams();
	}
	
	public void onItemLongClick(int index, long id) {
		updateLayoutParams();
	}
	
	@Override
	public void onRelease(String title, boolean up, boolean longTouched, boolean doubleTouched) {		
		// Only the finger-up release acts.
		if (false == up) return;		
		
		// A release on the label toggles the list; a release reported for any other title
		// collapses it.
		if(title == label.getTitle()){
			expanded = !expanded;
			applyExpanded(expanded);
		}
		else{
			expanded = false;
			applyExpanded(expanded);		
		}	
		
		updateLayoutParams();
	}	
	
	protected void updateText(){
		if(null != label){
			String text = collapsedText;
			if(true == expanded) text = expandedText;
			
			if(false == text.isEmpty()){
				label.setCompoundImages(new String[]{ "", "" , text, ""});
			}
		}
	}

	protected Point2F computeSize(){		
		Point2F retValue = new Point2F(size);
		if(false == expanded) return retValue;
		
		// XXX : calculates view size
		scroll.setPosition(new Point2F(label.getPosition().x, label.getPosition().y + label.getSize().y));
				
		Point2F scrollSize = new Point2F(0.0f);
		if (0 < adapter.getCount()) {
			WidgetGroup child = (WidgetGroup)adapter.getItem(0);
			scrollSize.x = child.getSize().x;
			scrollSize.y = child.getSize().y;
			// Rows that fit below the list top, which already includes position.y. E.g. screen 800,
			// list top 150, row 50 gives 13. A maxVisibleItems of 0 means no cap. 13 rows give
			// 650 + 12 * 2 = 674.
			int target = (int)((Kernel.getDevice().getScreenSize().y - scroll.getPosition().y) / child.getSize().y);
			int visibles = Math.min(target, 0 == maxVisibleItems ? adapter.getCount() : maxVisibleItems);
			scrollSize.y *= visibles;
			scrollSize.y += (visibles - 1) * 2.0f;
		}						
		// With no items the list is given zero size.
		scroll.setSize(scrollSize);
		scroll.updateLayoutParams();
		adapter.notifyDataSetChanged();
				
		// Expanded height is the label height plus the list height.
		retValue.y += scroll.getSize().y;
		return retValue;
	}

	@Override
	public void updateLayoutParams(){		
		if(null == layoutParams) return;
		
		if(0 > selectedIndex) selectItem(0);
		
		label.setSize(new Point2F(size.x, size.y));
		
		if (true == expanded) {
			Point2F margin = new Point2F(0.0f);
			Point2F labelPosition = new Point2F(position);
			label.setPosition(labelPosition);
			label.updateLayoutParams();
				
			// Called for its effect of placing and sizing the list under the label; the returned
			// size is not used in this branch.
			computeSize();
		
			// XXX : application size
			Point2F appSize = new Point2F(Kernel.getDevice().getScreenSize());
			layoutParams.width  = (int)appSize.toPixels(context).x;
			layoutParams.height = (int)appSize.toPixels(context).y;
			layoutParams.setMargins((int)margin.toPixels(context).x, (int)margin.toPixels(context).y, 0, 0);
			root.setLayoutParams(layoutParams);
		}
		else{
			// While collapsed, root sits at position shifted back by the anchor offset, with the
			// label at root's origin and root sized by computeSize, which is just size here.
			Point2F margin = new Point2F(position);
			Point2F labelPosition = new Point2F(0.0f);
			label.setPosition(labelPosition);
			label.updateLayoutParams();
						
			Point2F listSize = computeSize();
			Point2F offset = Alignment.getOffset(anchor, listSize.x, listSize.y);
			offset.negate();
			margin.add(offset);
			
			layoutParams.width  = (int)listSize.toPixels(context).x;
			layoutParams.height = (int)listSize.toPixels(context).y;
			layoutParams.setMargins((int)margin.toPixels(context).x, (int)margin.toPixels(context).y, 0, 0);
			root.setLayoutParams(layoutParams);			
		}
		
		root.setPadding(0, 0, 0, 0);
		dirty = false;
	}
	
	protected void applyExpanded(boolean expanded) {
		// Root is emptied and rebuilt: the label alone when collapsed, the label and then the list
		// when expanded.
		removeAllFromGroup(root);		
		
		if (true == expanded) {
			label.addToGroup(root);
			scroll.addToGroup(root);
		}
		else{
			label.addToGroup(root);
		}
		scroll.setViewVisible(expanded);
		updateText();
	}

	@Override
	protected void onAsyncLoad(int arg1, int arg2, BaseTask task) {
	}

	@Override
	public void onPress(String action) {
	}
}
