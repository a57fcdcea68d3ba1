/*
 * Wraps a banner ad in a FrameLayout that starts invisible, so the panel only shows once something
 * makes it active. load() builds the ad controller inside that layout, loads the ad unit and sizes
 * the panel from the ad. setActive changes both the layout's visibility and the ad's visibility,
 * but only when the requested state differs from the current one. The panel listens to kernel
 * events from construction until destroy(), and it passes system pause and resume on to the ad.
 */
package kr.lorriren.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.lorriren.ads.BannerAdController;
import com.lorriren.ads.common.BannerSizes;

import java.util.Observable;

import kr.lorriren.common.AppConfig;
import kr.pridero.core.BaseTask;
import kr.pridero.core.Kernel;
import kr.pridero.core.Point2F;
import kr.pridero.core.events.Event;
import kr.pridero.core.events.EventMessage;
import kr.pridero.ui.BaseView;
import kr.pridero.ui.common.UiEnums;

public class BannerAdPanel extends BaseView {

    protected BannerAdController adView = null;
    protected FrameLayout bannerLayout = null;


    public BannerAdPanel(Context context, String title) {
        super.init(context, title);

        // The observer is added as soon as the panel is built, and only destroy() removes it, so
        // every panel that is constructed needs destroy() to stop getting kernel events.
        Kernel.getInstance().addObserver(this);

        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        bannerLayout = new FrameLayout(context);
        bannerLayout.setVisibility(View.INVISIBLE);
        bannerLayout.setLayoutParams(layoutParams);

        if(true == AppConfig.isDebug())
        {
            // Debug builds tint the banner area translucent green, which makes its bounds visible
            // even when no ad fills it.
            bannerLayout.setBackgroundColor(0x5500ff00);
        }
    }

    @Override
    protected void onAsyncLoad(int arg1, int arg2, BaseTask task) {

    }

    public void load(String id, BannerSizes.BannerType anchor)
    {
        super.registerObserver();

        // The controller gets bannerLayout as its container, so the ad lives inside the view that
        // getView() returns.
        adView = new BannerAdController(context, bannerLayout, anchor);
        adView.setAdUnitId(id);
        adView.load();

        // The panel size follows the ad's banner size, in design units.
        setSize(new Point2F(adView.getSize()));
    }

    @Override
    public void destroy() {
        Kernel.getInstance().deleteObserver(this);

        if(adView != null)
            adView.requestDestroy();

        super.destroy();
    }

    @Override
    public UiEnums.UiType getUiType() {
        return UiEnums.UiType.EGUT_AD_BANNER;
    }

    @Override
    public View getView() {
        return bannerLayout;
    }

    @Override
    public boolean isLoaded() {
        boolean loaded = false;

        // This reports whether the layout is visible, not whether an ad has arrived; isAdLoaded()
        // asks the controller instead.
        if(bannerLayout != null)
        {
            loaded = (bannerLayout.getVisibility() == View.VISIBLE ? true : false);
        }

        return loaded;
    }

    public boolean isAdLoaded() {
        return (null != adView ? adView.isLoaded() : false);
    }

    public void refresh()
    {
        if(null != adView)
            adView.load();
    }

    @Override
    public void setActive(boolean visible) {
        // Pending layout changes are applied before the visibility check.
        if(true == dirty) updateLayoutParams();

        boolean loaded = isLoaded();
        // Calling setActive(true) twice changes visibility and calls adView.show only once,
        // because the second call finds the layout already visible.
        if(loaded != visible)
        {
            bannerLayout.setVisibility(true == visible ? View.VISIBLE : View.INVISIBLE);
            adView.show(visible);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Every notification is assumed to carry an EventMessage.
        EventMessage eventMsg = (EventMessage)data;

        // Only pause and resume are routed to the ad. Every other event goes to the base
        // view.
        if(Event.EVE_SYS_PAUSE.getValue() == eventMsg.id) {
            if(null != adView) adView.pauseBanner();
        }
        else if(Event.EVE_SYS_RESUME.getValue() == eventMsg.id) {
            if(null != adView) adView.resumeBanner();
        }
        else super.update(observable, data);
    }


}
