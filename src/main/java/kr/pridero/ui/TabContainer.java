/*
 * Shows one tab widget group at a time inside a FrameLayout, with an optional horizontal tab bar.
 * selectTab closes the previous tab and adds the chosen tab's view to the frame. Layout first
 * sizes the container to the union of the tab bar and the tabs, then turns that size and the
 * anchored position into pixel layout params.
 */
package kr.pridero.ui;

import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

import kr.pridero.ui.common.Alignment;
import kr.pridero.ui.common.UiEnums;
import kr.pridero.core.BaseTask;
import kr.pridero.core.FloatRect;
import kr.pridero.core.Kernel;
import kr.pridero.core.Point2F;
import kr.pridero.ui.common.UiEvent;

public class TabContainer extends BaseView {

    public TabContainer() {
        super();
    }


    @Override
    protected void onAsyncLoad(int arg1, int arg2, BaseTask task) {

    }

    @Override
    public void destroy() {
        if (tabs != null) {
            // Every tab is destroyed before the list is cleared; the adapter and tab bar follow,
            // and the base view goes last.
            for (WidgetGroup tab : tabs) tab.destroy();
            tabs.clear();
        }

        if (tabAdapter != null) tabAdapter.release();
        if (tabBar != null) tabBar.destroy();

        super.destroy();
    }

    @Override
    public UiEnums.UiType getUiType() {
        return UiEnums.UiType.EGUT_TAB;
    }

    @Override
    public void setEnabledState(boolean enabled) {

        for (WidgetGroup tab : tabs) tab.setEnabledState(enabled);
        super.setEnabledState(enabled);
    }

    public void selectTab(int index) {
        // Reselecting the current tab does nothing; a selectedIndex of -1 is treated as having no
        // previous tab to close.
        if (selectedIndex == index) return;

        if (-1 != selectedIndex) {
            BaseView lastTab = tabs.get(selectedIndex);
            if (null != lastTab) lastTab.close();
        }
        selectedIndex = index;

        BaseView curTab = tabs.get(selectedIndex);
        if (null != curTab) {
            frame.addView(curTab.getView());
            // The new tab is made visible only if the container itself is visible.
            curTab.setViewVisible(isLoaded());
        }
    }

    @Override
    public View getView() {
        return frame;
    }


    @Override
    public void setActive(boolean newState) {

        if (true == dirty) updateLayoutParams();

        if (isLoaded() == newState) {
            return;
        }
        frame.setVisibility(true == newState ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean isLoaded() {
        return frame != null ? frame.getVisibility() == View.VISIBLE : false;
    }

    protected void layoutTabs() {

        FloatRect area = null;
        // The area starts from the tab bar if there is one, otherwise from the first tab, and each
        // further tab is merged in by union. For example, a bar at (0,0) sized 100x20 and a tab at
        // (0,20) sized 100x80 give a size of 100x100.
        if (tabBar != null) area = new FloatRect(tabBar.getPosition(), tabBar.getSize());

        FloatRect compoundArea;
        for (BaseView base : tabs) {
            base.updateLayoutParams();
            if (area == null) area = new FloatRect(base.getPosition(), base.getSize());
            else {
                compoundArea = new FloatRect(base.getPosition(), base.getSize());
                area.union(compoundArea);
            }
        }

        // With no tab bar and no tabs, the size is left unchanged.
        if (area != null) setSize(new Point2F(area.getWidth(), area.getHeight()));
    }

    @Override
    public void updateLayoutParams() {

        if (null == layoutParams) return;

        layoutTabs();

        Point2F origin, offset;
        Point2F widgetSize = new Point2F(size);
        // The anchor offset is subtracted from position to get the top-left margins: if getOffset
        // returned (50,10), a position of (200,100) gives margins of (150,90) before pixel
        // conversion.
        origin = Alignment.getOffset(anchor, widgetSize.x, widgetSize.y);
        origin.negate();
        offset = new Point2F(position);
        offset.add(origin);

        layoutParams.width = (int) widgetSize.toPixels(context).x;
        layoutParams.height = (int) widgetSize.toPixels(context).y;
        layoutParams.setMargins((int) offset.toPixels(context).x, (int) offset.toPixels(context).y, 0, 0);

        dirty = false;
    }

    public void onTabClick(int index, long id) {
        selectTab(index);
        Kernel.getInstance().sendEvent(UiEvent.EUI_TAB_ITEM_CLICK.getValue(), index, (int) id, this);
    }

    public void onTabLongClick(int index, long id) {
        // Sends the same event code as a click but does not change the selected tab.
        Kernel.getInstance().sendEvent(UiEvent.EUI_TAB_ITEM_CLICK.getValue(), index, (int) id, this);
    }

    protected int selectedIndex;

    protected ArrayList<WidgetGroup> tabs;
    protected FrameLayout frame;
    protected HorizontalListPanel tabBar;
    protected ItemAdapter tabAdapter;
}
