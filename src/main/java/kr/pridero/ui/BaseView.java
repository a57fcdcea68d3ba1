/*
 * Abstract wrapper that ties an Android View to the app's Kernel: it can observe Kernel for
 * async-load events and sends most view changes through a MessageHandler created in init. Callers
 * post messages, and handleMessage applies them to the view later: visibility, attaching,
 * detaching, background, alpha, enabled state and animations. init must run before any of those
 * calls, since handler is null until then. Subclasses supply the view, its layout params and
 * setActive. Position, size and anchor feed updateLayoutParams, which turns them into pixel width,
 * height and top-left margins.
 */
package kr.pridero.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import java.util.Observable;
import java.util.Observer;

import kr.pridero.core.BaseTask;
import kr.pridero.core.Kernel;
import kr.pridero.core.MessageHandler;
import kr.pridero.core.Point2F;
import kr.pridero.core.callback.MessageCallback;
import kr.pridero.core.events.Event;
import kr.pridero.core.events.EventMessage;
import kr.pridero.ui.common.Alignment;
import kr.pridero.ui.common.UiEnums;
import kr.pridero.listener.PressTouchListener;

public abstract class BaseView implements Observer, MessageCallback {

    /**
     * Message codes sent through handler; handleMessage compares msg.what with getCode() of each
     * constant, and EBHM_BASE and EBHM_MAX have no branch there.
     */
    protected enum HandlerMessage {
        EBHM_BASE(10000),
        EBHM_VISIBLE(10001),
        EBHM_START_ANI(10002),
        EBHM_CLEAR_ANI(10003),
        EBHM_ADD_CONTEXTVIEW(10004),
        EBHM_ADD_VIEWGROUP(10005),
        EBHM_REMOVEALL_VIEWGROUP(10006),
        EBHM_REMOVE_VIEWGROUP(10007),
        EBHM_SET_BG_COLOR(10008),
        EBHM_SET_BG(10009),
        EBHM_SET_BG_ALPHA(10010),
        EBHM_ENABLED(10011),
        EBHM_BRINGTOFRONT(10012),
        EBHM_MAX(20000);

        private int code;

        HandlerMessage(int i) {
            code = i;
        }

        public int getCode() { return code; }
    }
//-----------------------------------------------------------------------------
// Constructors & Destructor
//-----------------------------------------------------------------------------
    public void init(Context context, String title) {
        this.title = title;
        this.context = context;
        // The handler calls back into handleMessage on this object, so every post made by the
        // methods below is handled there.
        this.handler = new MessageHandler(this);
    }

    /**
     * Needed for update to receive Kernel notifications; destroy undoes it.
     */
    public void registerObserver() {
        Kernel.getInstance().addObserver(this);
    }

    public void setContainer(WidgetGroup container) {
        this.container = container;
    }

    public boolean isAttached() {
        // Attached means the view exists and has some parent, whether it came from addContentView
        // or a ViewGroup.
        if (null != getView())
            return null != getView().getParent();
        return false;
    }

    public void destroy() {
        // After this, update no longer receives Kernel events; close then hides and detaches the
        // view.
        Kernel.getInstance().deleteObserver(this);
        close();
    }

//-----------------------------------------------------------------------------
// Properties
//-----------------------------------------------------------------------------
    public String getTitle() {
        return this.title;
    }

    public void setEnabledState(boolean enabled) {
        // Both changes are posted, not applied here: enabled travels as arg1 (1 or 0) and the
        // alpha as a boxed Float in obj. With enabledAlpha at 1.0, a disabled view gets alpha 0.5.
        handler.sendMessage(handler.obtainMessage(HandlerMessage.EBHM_ENABLED.getCode(), true == enabled ? 1 : 0, 0));
        float value = (true == enabled ? enabledAlpha : enabledAlpha * 0.5f);
        handler.sendMessage(handler.obtainMessage(HandlerMessage.EBHM_SET_BG_ALPHA.getCode(), value));
    }
    protected void setViewEnabled(boolean enabled) {
        View v = getView();
        if (null != v) {
            v.setEnabled(enabled);
        }
    }

    public FrameLayout.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public void setAnchor(Alignment.Anchor anchor) {
        this.anchor = anchor;
    }

    public void setPosition(Point2F position) {
        // Compared by reference, so passing a new Point2F with the same values still marks dirty,
        // while mutating the stored instance in place does not.
        if (this.position != position) {
            this.position = position;
            markDirty();
        }
    }
    public void setSize(Point2F size) {
        if (this.size != size) {
            this.size = size;
            markDirty();
        }
    }

    public Point2F getPosition() {
        return position;
    }
    public Point2F getSize() {
        return size;
    }

    public abstract View getView();
    public abstract boolean isLoaded();

    /**
     * Only updateLayoutParams clears this flag again.
     */
    public void markDirty() {
        dirty = true;
    }

    public void setLayoutListener(PressTouchListener listener) {
        this.layoutListener = listener;
    }

    //-----------------------------------------------------------------------------
// Overrides or abstract
//-----------------------------------------------------------------------------
    public abstract void setActive(boolean active);
    public abstract UiEnums.UiType getUiType();

    /**
     * Touch hooks default to doing nothing; subclasses override the ones they need.
     */
    public void onPress(String key) {}
    public void onMove(String key) {}
    public void onLongPress(String key, boolean inside) {}
    public void onRelease(String key, boolean tapped, boolean longPressed, boolean doubleTapped) {}

//-----------------------------------------------------------------------------
// Intent
//-----------------------------------------------------------------------------
    public void setViewVisible(boolean isVisible) {
        // handleMessage turns this into setActive, so what visibility means is left to the
        // subclass.
        handler.sendMessage(handler.obtainMessage(HandlerMessage.EBHM_VISIBLE.getCode(), true == isVisible ? 1 : 0, 0));
    }

    public void show(boolean isVisible) {
        // The attach message is posted before the visibility message, so the handler processes
        // them in that order.
        handler.sendEmptyMessage(HandlerMessage.EBHM_ADD_CONTEXTVIEW.getCode());
        setViewVisible(isVisible);
    }

    public void close() {
        // With a container, the container removes this view and the link is dropped; otherwise a
        // removal with no parent is posted, which handleMessage resolves to the view's current
        // parent.
        setViewVisible(false);

        if (null != container) {
            container.removeChild(this);
            container = null;
            return;
        }
        removeFromParent();
    }

    protected void addToGroup(ViewGroup parent) {
        handler.sendMessage(handler.obtainMessage(HandlerMessage.EBHM_ADD_VIEWGROUP.getCode(), parent));
    }

    protected void removeFromGroup(ViewGroup parent) {
        handler.sendMessage(handler.obtainMessage(HandlerMessage.EBHM_REMOVE_VIEWGROUP.getCode(), parent));
    }

    public void removeFromParent() {
        handler.sendEmptyMessage(HandlerMessage.EBHM_REMOVE_VIEWGROUP.getCode());
    }

    protected void removeAllFromGroup(ViewGroup parent) {
        handler.sendMessage(handler.obtainMessage(HandlerMessage.EBHM_REMOVEALL_VIEWGROUP.getCode(), parent));
    }

    protected void setViewAlpha(float value) {
        View view = getView();
        if (null != view) {
            view.setAlpha(value);
        }
    }

    public void setBackgroundColor(int color) {
        this.bgColor = color;
        // The colour rides in arg1; handleMessage stores it into bgColor again before applying it.
        handler.sendMessage(handler.obtainMessage(HandlerMessage.EBHM_SET_BG_COLOR.getCode(), this.bgColor, 0));
    }

    protected void applyBackgroundColor(int color) {
        View v = getView();
        if (null != v) {
            v.setBackgroundColor(color);
        }
    }

    public void setBackground(Drawable background) {
        handler.sendMessage(handler.obtainMessage(HandlerMessage.EBHM_SET_BG.getCode(), background));
    }

    @SuppressLint("NewApi")
    protected void applyBackground(Drawable background) {
        View v = getView();
        if (null != v) {
            // setBackground exists from API 16 (Jelly Bean); older devices use the deprecated
            // setBackgroundDrawable.
            if (true == Kernel.getDevice().isAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
                v.setBackground(background);
            } else {
                v.setBackgroundDrawable(background);
            }
        }
    }

//-----------------------------------------------------------------------------
// compute position
//-----------------------------------------------------------------------------
    public Point2F computePosition() {
        Point2F viewSize = new Point2F(getSize());
        // The offset Alignment gives for the anchor and current size is negated and then added to
        // position by updateLayoutParams, so an offset of (50, 20) shifts the margins by (-50,
        // -20).
        Point2F offset = Alignment.getOffset(anchor, viewSize.x, viewSize.y);
        offset.negate();

        return offset;
    }

    public void updateLayoutParams() {
        // layoutParams starts null and is not created here, so this does nothing until a subclass
        // sets it, and dirty stays set.
        if (null == layoutParams) {
            return;
        }
        Point2F screenPos = new Point2F(position);
        screenPos.add(computePosition());

        Point2F screenSize = new Point2F(size);

        // toPixels converts using the context, and the int casts truncate toward zero, so 10.7
        // pixels becomes 10.
        layoutParams.width = (int) screenSize.toPixels(context).x;
        layoutParams.height = (int)  screenSize.toPixels(context).y;
        // Only the left and top margins carry the position; right and bottom are zero.
        layoutParams.setMargins( (int) screenPos.toPixels(context).x, (int)  screenPos.toPixels(context).y, 0, 0);
        dirty = false;
    }

    public void startAnimation(Animation animation) {
        // The Animation goes in obj and is started on the view only when handleMessage runs, and
        // only if getView is not null.
        handler.sendMessage(handler.obtainMessage(HandlerMessage.EBHM_START_ANI.getCode(), 0, 0, animation));
    }

    public void clearAnimation() {
        handler.sendEmptyMessage(HandlerMessage.EBHM_CLEAR_ANI.getCode());
    }

    @Override
    public void update(Observable o, Object arg) {
        // The cast assumes every notification this observer receives carries an EventMessage.
        EventMessage msg = (EventMessage) arg;

        // Only async-load-done events reach onAsyncLoad; task is null when the event carries no
        // data.
        if (Event.EVE_ASYNC_LOAD_DONE.getValue() == msg.id) {
            BaseTask task = null;
            if (msg.data != null) {
                task = (BaseTask) msg.data;
            }
            onAsyncLoad(msg.arg1, msg.arg2, task);
        }
    }

    protected abstract void onAsyncLoad(int arg1, int arg2, BaseTask task);

//-----------------------------------------------------------------------------
// Message Handler
//-----------------------------------------------------------------------------
    @Override
    public void handleMessage(Message msg)
    {
        if (HandlerMessage.EBHM_VISIBLE.getCode() == msg.what) {
            setActive((0 != msg.arg1));
        } else if (HandlerMessage.EBHM_START_ANI.getCode() == msg.what) {
            View v = getView();
            if (null != v) {
                v.startAnimation((Animation) msg.obj);
            }
        } else if (HandlerMessage.EBHM_CLEAR_ANI.getCode() == msg.what) {
            View v = getView();
            if (null != v) {
                v.clearAnimation();
            }
        } else if (HandlerMessage.EBHM_ADD_CONTEXTVIEW.getCode() == msg.what) {
            // Adding to the activity content needs an Activity context; a view that already has a
            // parent is refused with an error log.
            if (null == context) {
                return;
            }
            if (true == isAttached()) {
                Kernel.logError("Has view parent: " + getTitle());
                return;
            }
            if (context instanceof Activity) {
                ((Activity)context).addContentView(getView(), getLayoutParams());
            } else {
                Kernel.logError("context is not activity");
            }
        } else if (HandlerMessage.EBHM_ADD_VIEWGROUP.getCode() == msg.what) {
            ViewGroup parent = (ViewGroup) msg.obj;

            if (null == parent) {
                return;
            }
            // A view can have only one parent, and Android's addView throws if it already has one,
            // so the view is detached from its old parent first.
            if (true == isAttached()) {
                Kernel.log("Has view parent: " + getTitle());
                ViewGroup victim = (ViewGroup) getView().getParent();

                victim.removeView(getView());
            }
            parent.addView(getView());
        } else if (HandlerMessage.EBHM_REMOVE_VIEWGROUP.getCode() == msg.what) {
            ViewGroup parent = (ViewGroup) msg.obj;

            // A null parent, as sent by removeFromParent, means the current parent. A detached
            // view, or one its widget has already dropped, is left alone.
            if (null == parent && null != getView()) {
                parent = (ViewGroup) getView().getParent();
            }

            if (null != parent) {
                parent.removeView(getView());
            }
        } else if (HandlerMessage.EBHM_REMOVEALL_VIEWGROUP.getCode() == msg.what) {
            ViewGroup parent = (ViewGroup) msg.obj;

            // removeAllViews clears every child of the given group, not just this view.
            if (null == parent) {
                return;
            }
            parent.removeAllViews();
        } else if (HandlerMessage.EBHM_SET_BG_COLOR.getCode() == msg.what) {
            // bgColor is set here as well, so it matches the colour that was actually applied.
            bgColor = msg.arg1;
            applyBackgroundColor(msg.arg1);
        } else if (HandlerMessage.EBHM_SET_BG.getCode() == msg.what) {
            applyBackground((Drawable) msg.obj);
        } else if (HandlerMessage.EBHM_SET_BG_ALPHA.getCode() == msg.what) {
            // Unboxes the Float that setEnabledState put in obj.
            setViewAlpha((Float) msg.obj);
        } else if (HandlerMessage.EBHM_ENABLED.getCode() == msg.what) {
            setViewEnabled((0 != msg.arg1));
        } else if (HandlerMessage.EBHM_BRINGTOFRONT.getCode() == msg.what) {
            getView().bringToFront();
        }
    }
//-----------------------------------------------------------------------------
// data
//-----------------------------------------------------------------------------
    protected FrameLayout.LayoutParams layoutParams = null;
    /**
     * Set by init; used for pixel conversion and for addContentView.
     */
    protected Context context = null;
    /**
     * Starts true, so the layout counts as out of date until the first updateLayoutParams.
     */
    protected boolean dirty = true;
    protected Alignment.Anchor anchor = Alignment.Anchor.EA_LT;
    protected Point2F size = new Point2F(0);
    protected Point2F position = new Point2F(0);
    protected PressTouchListener layoutListener = null;
    /**
     * Set when this view lives inside a WidgetGroup; close asks that group to remove the child.
     */
    protected WidgetGroup container = null;
    protected MessageHandler handler = null;

    protected String title;

    protected int bgColor = 0x00000000 + 0x00ffffff;
    /**
     * Full alpha for the enabled state; setEnabledState halves it when disabled.
     */
    protected float enabledAlpha = 1.f;
}
