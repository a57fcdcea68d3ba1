/*
 * Holds child views inside one FrameLayout and lays them out as a unit. addChild records a child,
 * attaches its view to the frame and makes this group its container; clearChildren and destroy
 * undo that. updateLayoutParams first updates every child, then takes the union of their bounds as
 * the group's own size before writing the frame's params. Touches on the frame become button down,
 * long, double and up events keyed by the action string's hash, and findChild looks children up by
 * title, optionally through nested groups and scroll views.
 */
package kr.pridero.ui;

import android.view.View;
import android.widget.FrameLayout;

import java.util.Vector;

import kr.pridero.core.BaseTask;
import kr.pridero.core.FloatRect;
import kr.pridero.core.Kernel;
import kr.pridero.core.Point2F;
import kr.pridero.ui.common.UiEnums.UiType;
import kr.pridero.ui.common.UiEvent;
import kr.pridero.listener.PressTouchListener;

public class WidgetGroup extends BaseView {
	protected FrameLayout frameLayout = null;
	/**
	 * Kept in insertion order; layout, enable state, lookup and destroy all walk this list.
	 */
	protected Vector<BaseView> children = new Vector<BaseView>();

	public WidgetGroup(android.content.Context context, String title) {
		super.init(context, title);

		// XXX : layout params
		layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		
		// XXX : frame layout
		frameLayout = new FrameLayout(context);
		// The frame keeps this same params object, which updateLayoutParams later edits.
		frameLayout.setLayoutParams(layoutParams);
	}

	/* Properties */
	@Override
	public void setLayoutListener(PressTouchListener listener) {
		super.setLayoutListener(listener);
		frameLayout.setOnTouchListener(layoutListener);
	}

	/* Actions */
	@Override
	public void onPress(String action) {
		// The first argument is the action's hash and the action itself travels as the object.
		Kernel.getInstance().postEvent(UiEvent.EUI_BTN_DOWN.getValue(), action.hashCode(), 0, action);
	}

	@Override
	public void onLongPress(String action, boolean inside) {		
		if (true == inside) {
			Kernel.getInstance().postEvent(UiEvent.EUI_BTN_DOWN_LONG.getValue(), action.hashCode(), 0, action);
		}
	}

	@Override
	public void onRelease(String action, boolean up, boolean longTouched, boolean doubleTouched) {
		if (false == up) return;

		// A double tap posts only EUI_BTN_DOUBLE. Releasing after a long touch posts nothing,
		// because onLongPress posts the long event.
		if (true == doubleTouched) {
			Kernel.getInstance().postEvent(UiEvent.EUI_BTN_DOUBLE.getValue(), action.hashCode(), 0, action);
			return;
		}
		else if (true == longTouched) return;

		Kernel.getInstance().postEvent(UiEvent.EUI_BTN_UP.getValue(), action.hashCode(), 0, action);
	}

	/* Children group */
	public void addChild(BaseView uiWidget) {
		// XXX : overlap test
		if (true == Kernel.getDevice().isDebug()) {
			for (BaseView itr : children) {
				if (true == itr.getTitle().equals(uiWidget.getTitle())) {
					Kernel.log("CGuiGroup add overlapped child : " + itr.getTitle());
				}
			}
		}
		children.add(uiWidget);
		uiWidget.addToGroup(frameLayout);
		uiWidget.setContainer(this);
	}

	public void removeChild(BaseView uiWidget) {
		// The child's view is detached before the child leaves the list.
		uiWidget.removeFromParent();
		children.remove(uiWidget);
	}

	/* Animation */
	@Override
	public UiType getUiType() { return UiType.EGUT_GROUP; }

	/* View status */
	@Override
	public void setEnabledState(boolean enabled) {
		// Children are set before the group itself.
		for (BaseView itr : children) {
			itr.setEnabledState(enabled);
		}
		super.setEnabledState(enabled);
	}

	public BaseView findChild(String childId, boolean recursive) {
		for (BaseView itr : children) {
			// XXX : in case of group
			if (true == recursive) {
				if (UiType.EGUT_GROUP == itr.getUiType()) {
					BaseView temp = ((WidgetGroup)itr).findChild(childId, recursive);
					if (null != temp) return temp;
				} else if (UiType.EGUT_SCROLLVIEW_HORIZON == itr.getUiType()
				|| UiType.EGUT_SCROLLVIEW_VERTICAL == itr.getUiType()) {
					BaseView temp = ((ContainerBase)itr).findChild(childId, recursive);
					if (null != temp) return temp;
				}
			}
			// Titles are compared by their hash codes.
			if (itr.getTitle().hashCode() != childId.hashCode())
				continue;
			return itr;
		}
		return null;
	}

	/* Layout params */
	@Override
	public void updateLayoutParams() {
		if (null == layoutParams) return;
		if (null == children) return;

		// Children go first so that computeBounds reads their current positions and sizes.
		for (BaseView itr : children) {
			itr.updateLayoutParams();
		}

		/* compute rect & position */
		computeBounds();
		Point2F finalPosition = new Point2F(position);
		// The final position is position plus the offset computePosition returns.
		finalPosition.add(computePosition());
		Point2F finalSize = new Point2F(size);

		layoutParams.width  = (int)finalSize.toPixels(context).x;
		layoutParams.height = (int)finalSize.toPixels(context).y;
		layoutParams.setMargins((int)finalPosition.toPixels(context).x, (int)finalPosition.toPixels(context).y, 0, 0);
		dirty = false;
	}

	protected FloatRect computeBounds() {
		FloatRect retValue = null;
		for (BaseView itr : children) {
			Point2F childPos = new Point2F(itr.getPosition());
			childPos.add(itr.computePosition());
			if (null == retValue) {
				retValue = new FloatRect(childPos, itr.getSize());
				continue;
			}
			retValue.union(new FloatRect(childPos, itr.getSize()));
		}
		/* set current view's size */
		if (null != retValue) {
			// Size reaches from the origin to the far edge: a union with left -10, top 0, width 60
			// and height 60 gives 70 by 60. With no children size is left unchanged and null is
			// returned.
			setSize(new Point2F(Math.abs(retValue.getLeft()) + retValue.getWidth(), Math.abs(retValue.getTop()) + retValue.getHeight()));
		}
		return retValue;
	}

	/* Destroy */
	@Override
	public void destroy() {
		clearChildren();
		super.destroy();
	}

	public void clearChildren() {
		for (BaseView itr : children) {
			// The container link is cut before each child is destroyed.
			itr.setContainer(null);
			itr.destroy();
		}
		children.clear();

		// XXX : UI참조를 frame에서 제거함
		removeAllFromGroup(frameLayout);
	}	
	
	/* Handler frame */
	@Override
	public View getView() 	{ return frameLayout; }

	/* Publish frame */
	@Override
	public void setActive(boolean active) {
		// Pending layout is applied before the visibility check, even when visibility ends up
		// unchanged.
		if (true == dirty)
			updateLayoutParams();

		if (isLoaded() == active)
			return;

		if (null == frameLayout)
			return;

		frameLayout.setVisibility(true == active ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public boolean isLoaded() {
		if (null != frameLayout) {
			return View.VISIBLE == frameLayout.getVisibility() ? true : false;
		}
		return false;
	}
	
	/* Message handler frame */
	@Override
	protected void onAsyncLoad(int arg1, int arg2, BaseTask task) {
	}
}
