/*
 * Wraps an Android ScrollView as a container. Each added child is recorded in the inherited list
 * and also attached to the scroll view with its own layout params. Visibility follows setActive.
 * destroy tears down the children, then the scroll view, then the base view, in that order.
 */
package kr.pridero.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import kr.pridero.ui.common.UiEnums;
import kr.pridero.core.BaseTask;

public class ScrollContainer extends ContainerBase {

    public ScrollContainer(Context aContext, String aTitle) {
        super.init(aContext, aTitle);

        // Starts at wrap-content; the same params object is shared with the scroll view.
        layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        scrollView = new ScrollView(aContext);
        scrollView.setLayoutParams(layoutParams);
    }

    @Override
    public UiEnums.UiType getUiType() {
        return UiEnums.UiType.EGUT_SCROLLVIEW_HORIZON;
    }

    @Override
    public View getView() {
        return scrollView;
    }

    @Override
    protected void onAsyncLoad(int arg1, int arg2, BaseTask task) {
    }

    @Override
    public void destroy() {
        // Child groups are destroyed (ContainerBase's teardown) before their views are detached
        // from the scroll view, and the base view last.
        clearChildren();

        if (null != scrollView) {

            scrollView.removeAllViews();
            scrollView = null;
        }
        super.destroy();
    }

    @Override
    public void setActive(boolean newState) {

        if (true == dirty) updateLayoutParams();

        if (isLoaded() == newState) {
            return;
        }
        // The hidden state is INVISIBLE, so the view keeps its layout space.
        scrollView.setVisibility(true == newState ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean isLoaded() {
        return scrollView != null ? scrollView.getVisibility() == View.VISIBLE : false;
    }

    @Override
    public void addChild(WidgetGroup aChild) {

        super.addChild(aChild);

        // A null child is still stored by the base class but is not attached to the scroll view.
        if (null != aChild) scrollView.addView(aChild.getView(), aChild.getLayoutParams());
    }


    /**
     * View Scroll
     *
     * @param distance scroll dist
     */
    public void scrollTo(int distance) {
        // Only the vertical offset is set; distance is in pixels, as ScrollView.scrollTo expects.
        scrollView.scrollTo(0, distance);
        scrollView.requestLayout();
    }

    protected ScrollView scrollView = null;
}
