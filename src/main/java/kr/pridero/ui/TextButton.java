/*
 * Wraps an OutlinedButton as a text button with configurable text, color, stroke, gravity and
 * size, a per-state background image (idle or pressed) and up to four compound images placed by
 * CompoundPos. Images come from the resource manager with asynchronous loading; onAsyncLoad
 * rebuilds drawables once a task whose name matches a held asset finishes. Backgrounds and
 * compound drawables are applied through the widget's handler as messages whose what is a
 * TextButtonMessage ordinal, and handleMessage does the view work. Touch callbacks switch state,
 * swap the background and post UiEvents.
 */
package kr.pridero.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import kr.pridero.core.BaseTask;
import kr.pridero.core.ImageAsset;
import kr.pridero.core.Kernel;
import kr.pridero.core.Point2F;
import kr.pridero.ui.common.Alignment;
import kr.pridero.ui.common.Alignment.Anchor;
import kr.pridero.ui.common.UiEnums;
import kr.pridero.ui.common.UiEnums.ButtonState;
import kr.pridero.ui.common.UiEnums.CompoundPos;
import kr.pridero.ui.common.UiEnums.UiType;
import kr.pridero.ui.common.UiEvent;
import kr.pridero.listener.PressTouchListener;

public class TextButton extends BaseView {
	protected OutlinedButton lb = null;

	protected String text = "";
	protected float textSize = 0;
	protected int textColor = 0;
	protected boolean enabledFlag = false;
	protected boolean doubleClickable = false;
	protected boolean keepPadding = false;
	
	protected Point2F compoundScale = null;
	protected Point2F compoundOffset = new Point2F(0f, 0f);

	protected ButtonState state = ButtonState.EBTNS_IDLE;

	/**
	 * stateImages is indexed by ButtonState value, and compoundImages and compoundDrawables by
	 * CompoundPos value.
	 */
	protected ImageAsset[]stateImages = new ImageAsset[ButtonState.EBTNS_MAX.getValue()];
	protected ImageAsset[]compoundImages = new ImageAsset[CompoundPos.ECPT_MAX.getValue()];

	protected Drawable []stateDrawables = new Drawable[CompoundPos.ECPT_MAX.getValue()];
	protected Drawable []compoundDrawables = new Drawable[CompoundPos.ECPT_MAX.getValue()];

	/**
	 * Ordinals of these constants are sent as Message.what; handleMessage maps them back through
	 * values(), so their order matters.
	 */
	protected static enum TextButtonMessage
	{
		EHM_SET_BGIMG,
		EHM_SET_COMPOUND,
		EHM_DESTROY_COMPOUND,
		EHM_SELECT,
	}

	public TextButton(Context context, String title) {
		super.init(context, title);

		this.textColor = 0xFFF00000;

		this.layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);

		this.lb = new OutlinedButton(this.context);
		// A null transformation method shows the text exactly as set, without any transformation
		// the button would otherwise apply.
		this.lb.setTransformationMethod(null);
		this.lb.setLayoutParams(this.layoutParams);

		// The overridden setLayoutListener attaches to lb, so this has to follow lb's creation.
		setLayoutListener(new PressTouchListener(this));
		
		this.setGravity(UiEnums.DEFAULT_ANCHOR);
	}

	@Override
	public void setLayoutListener(PressTouchListener layoutListener) {
		super.setLayoutListener(layoutListener);
		this.lb.setOnTouchListener(this.layoutListener);
	}

	@Override
	public void destroy() {
		releaseState(ButtonState.EBTNS_IDLE);
		releaseState(ButtonState.EBTNS_PRESS);
		releaseCompoundImages();
		super.destroy();
	}

	@Override
	public UiType getUiType() {
		return UiType.EGUT_BTN;
	}

	protected void releaseState(ButtonState s) {
		if (this.stateImages[s.getValue()] != null) {
			Kernel.getResourceManager().release(this.stateImages[s.getValue()]);
			this.stateImages[s.getValue()] = null;
		}

		// Posting a null background makes handleMessage clear lb's background.
		postBackground(null);

		if (this.stateDrawables[s.getValue()] != null) {
			this.stateDrawables[s.getValue()] = null;
		}
	}

	protected void releaseCompoundImages() {
		// lb stops showing the compound drawables at once, before the assets are released.
		if(this.lb != null) this.lb.setCompoundDrawables(null, null, null, null);
		
		// Every slot is passed to release, including slots that were never loaded.
		for (ImageAsset img : this.compoundImages) {
			Kernel.getResourceManager().release(img);
		}
		
		for(int i=0; i<CompoundPos.ECPT_MAX.getValue(); ++i)
		{
			this.compoundImages[i] = null;
			if(this.compoundDrawables[i] != null)
			{
				this.compoundDrawables[i] = null;
			}
		}
	}

	@Override
	protected void setViewEnabled(boolean enabled) {
		// textColor is left untouched while disabled, so enabling again restores the last color
		// set.
		this.lb.setEnabled(enabled);
		this.lb.setFocusable(enabled);
		this.lb.setTextColor(!enabled ? 0xFFCECECE : this.textColor);
	}

	public void setText(String t) {
		if (t == null) 
		{
			return;
		}
		
		// Only the same String reference counts as unchanged; an equal string in a different
		// object is set again.
		if (this.text == t) 
		{
			return;
		}

		this.text = t;

		if (this.lb != null)
			this.lb.setText(this.text);
	}
	
	public void setTextAsync(String t) {
		if (t == null) 
		{
			return;
		}
		
		if (this.text == t) 
		{
			return;
		}
		
		final String value = t;
		
		// setText runs on the main looper, so this can be called from any thread; setText repeats
		// the null and duplicate checks there.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
		    @Override
		    public void run() {
		        setText(value);
		    }
		});
	}

	public void setGravity(Anchor eAnchor) {
		this.lb.setGravity(Alignment.toGravity(eAnchor));
	}

	public void setTextColor(int argb) {
		// The color is remembered so setViewEnabled can restore it after the disabled color.
		this.textColor = argb;
		this.lb.setTextColor(this.textColor);
	}

	public void setStrokeWidth(int width) {
		this.lb.setStrokeWidth(width);
	}

	public void setStrokeColor(int argb) {
		this.lb.setStrokeColor(argb);
	}

	public void setTextSizeDp(float dps) {
		if (this.textSize == dps)
			return;

		this.textSize = dps;
		
		// The dp value goes through toPixels and the device's convert, and the x component of the
		// result is passed to setTextSize as a DIP value; an unchanged dps returns early.
		Point2F size = new Point2F(dps);
		final float textSize = Kernel.getDevice().convert(this.context, size.toPixels(context)).x;
		
		this.lb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
	}

	public void postBackground(Drawable drawable) {
		this.handler.sendMessage(
				this.handler.obtainMessage(
						TextButtonMessage.EHM_SET_BGIMG.ordinal(), drawable));
	}

	@SuppressLint("NewApi")
	public void applyBackground2(Drawable drawable) {
		if (this.lb != null) {
			// API 16 and later use setBackground, older versions setBackgroundDrawable.
			if (true == Kernel.getDevice().isAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
				lb.setBackground(drawable);
			}
			else
			{
				lb.setBackgroundDrawable(drawable);
			}

			// From API 21, removing the state list animator stops the button's default press
			// elevation animation.
			if (true == Kernel.getDevice().isAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
				lb.setStateListAnimator(null);
			}
		}
	}

	public void setStateImage(ButtonState s, String img) {
		if (ButtonState.EBTNS_MAX == s) {
			return;
		}

		final ImageAsset sa = this.stateImages[s.getValue()];

		if (sa != null && img == sa.getName()) {
			return;
		}

		// The slot of the current state is released with its background; another slot's asset
		// is released alone.
		if (this.state == s) {
			releaseState(this.state);
		} else {
			Kernel.getResourceManager().release(sa);
		}

		// State images always load asynchronously; updateStateImage shows the new one only if it
		// is enabled and its slot is the current state.
		Kernel.getResourceManager().load(ImageAsset.class, this.context, img, true);
		this.stateImages[s.getValue()] = (ImageAsset) Kernel.getResourceManager().get(img);

		updateStateImage();
	}
	
	public void setImages(String []imgs, Point2F offset, Point2F scale)
	{
		// Offset and scale are stored before loading because updateCompoundImages reads them when
		// it builds the drawables.
		this.compoundScale = new Point2F(scale);
		this.compoundOffset = new Point2F(offset);
		setCompoundImages(imgs);
	}

	public void setCompoundImages(String []imgs) {
		// The array must hold exactly one entry per CompoundPos position, in CompoundPos order.
		if (CompoundPos.ECPT_MAX.getValue() != imgs.length) {
			throw new AssertionError("Check the image array num!");
		}

		releaseCompoundImages();

		for (int i = 0; i < imgs.length; ++i) {
			// An empty string leaves that position without an image; a null entry throws on
			// isEmpty.
			if (true != imgs[i].isEmpty()) {
				Kernel.getResourceManager().load(ImageAsset.class, this.context, imgs[i], true);
				this.compoundImages[i] = (ImageAsset) Kernel.getResourceManager().get(imgs[i]);
			}
		}

		updateCompoundImages();
	}

	public void setKeepPadding(boolean value)
	{
		this.keepPadding = value;
	}
	
	@Override
	public void updateLayoutParams() {
		if (this.layoutParams == null) {
			return;
		}

		super.updateLayoutParams();

		// Unless keepPadding is set, every padding source is zeroed so the text box matches the
		// laid-out size.
		if (false == this.keepPadding)
		{
			this.lb.setPadding(0, 0, 0, 0);
			this.lb.setCompoundDrawablePadding(0);
			this.lb.setIncludeFontPadding(false);
		}
	}

	@Override
	public void onPress(String tag) {
		if (this.state != ButtonState.EBTNS_PRESS) {
			this.state = ButtonState.EBTNS_PRESS;

			updateStateImage();

			// The down event carries the title's hash and a null object, while the release and
			// long-press events carry the tag.
			Kernel.getInstance().postEvent(
					UiEvent.EUI_BTN_DOWN.getValue(), this.getTitle().hashCode(), 0, null);
		}
	}

	@Override
	public void onRelease(String tag, boolean fired, boolean longPressed, boolean doubleTapped) {
		if (this.state != ButtonState.EBTNS_IDLE) {
			this.state = ButtonState.EBTNS_IDLE;

			updateStateImage();

			if (true == fired) {
				// A double tap takes precedence. A long-press release posts nothing here, because
				// long presses are reported by onLongPress.
				if (true == this.doubleClickable && true == doubleTapped) {
					Kernel.getInstance().postEvent(
							UiEvent.EUI_BTN_DOUBLE.getValue(), tag.hashCode(), 0, tag);

				} 
				else if (!longPressed) {
					Kernel.getInstance().postEvent(
							UiEvent.EUI_BTN_UP.getValue(), tag.hashCode(), 0, tag);
				}
			}
		}
	}

	@Override
	public void onLongPress(String tag, boolean fired) {
		if (true == fired) {
			Kernel.getInstance().postEvent(
					UiEvent.EUI_BTN_DOWN_LONG.getValue(), tag.hashCode(), 0, tag);
		}
	}

	protected void updateStateImage() {
		final ImageAsset img = this.stateImages[this.state.getValue()];

		if (img != null && true == img.isEnabled()) {
			this.stateDrawables[this.state.getValue()] = img.getDrawable(this.context);
			postBackground(this.stateDrawables[this.state.getValue()]);
		}
	}

	protected void updateCompoundImages() {
		// i follows the for-each position by hand, so each skipped slot must still increment it.
		int i=0;
		
		for(ImageAsset img : this.compoundImages)
		{
			if (img == null || false == img.isEnabled()) {
				i++;
				continue;
			}
			
			if(this.compoundScale == null)
			{
				this.compoundDrawables[i] = img.getDrawable(this.context);
			}
			else
			{
				this.compoundDrawables[i] = img.getDrawable(
					this.context, 
					compoundScale.toPixels(this.context));
			}

			if(this.compoundDrawables[i] != null)
			{
				Point2F offset = this.compoundOffset.toPixels(this.context);
				// setBounds takes right and bottom edges, so the intrinsic width and height act as
				// edge coordinates: offset (4, 2) with a 32x32 drawable gives bounds from 4,2 to
				// 32,32.
				this.compoundDrawables[i].setBounds((int)offset.x, (int)offset.y, this.compoundDrawables[i].getIntrinsicWidth(), this.compoundDrawables[i].getIntrinsicHeight());
			}
			i++;
		}
		
		// The drawables are handed to lb on the handler's thread; setCompoundDrawables there uses
		// the bounds set above.
		this.handler.sendEmptyMessage(TextButtonMessage.EHM_SET_COMPOUND.ordinal());
	}

	@Override
	public View getView() {
		return this.lb;
	}

	@Override
	public boolean isLoaded() {
		if (this.lb != null) {
			return (this.lb.getVisibility() == View.VISIBLE) ? true : false;
		}

		return false;
	}

	@Override
	public void setActive(boolean active) {
		if (true == this.dirty) {
			updateLayoutParams();
		}

		if (isLoaded() != active) {
			this.lb.setVisibility(((true == active) ? View.VISIBLE : View.INVISIBLE));
		}
	}

	@Override
	protected void onAsyncLoad(int arg1, int arg2, BaseTask task) {
		if (task == null) {
			return;
		}

		int i=0;
		for(; i<this.stateImages.length; ++i)
		{
			// The first state slot whose asset name equals the task name is taken; its image is
			// rebuilt only if that slot is the current state.
			if(null != this.stateImages[i] && this.stateImages[i].getName() == task.getName())
			{
				break;
			}
		}

		if(i < this.stateImages.length)
		{
			if(i == this.state.getValue())
			{
				updateStateImage();
				updateLayoutParams();
			}
		}

		// Any compound match rebuilds all four compound drawables, then the loop stops.
		for (ImageAsset img : this.compoundImages) {
			if (img != null && img.getName() == task.getName()) {
				updateCompoundImages();
				break;
			}
		}
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		// Codes outside this enum are left to the superclass call above.
		if (TextButtonMessage.values().length <= msg.what) {
			return;
		}

		switch (TextButtonMessage.values()[msg.what]) {
		case EHM_SET_BGIMG: {
			applyBackground2((Drawable) msg.obj);
		}
		break;
		case EHM_SET_COMPOUND: {
			if(this.lb != null)
			{
				this.lb.setCompoundDrawables(
					this.compoundDrawables[CompoundPos.ECPT_LEFT.getValue()],
	                this.compoundDrawables[CompoundPos.ECPT_TOP.getValue()],
	                this.compoundDrawables[CompoundPos.ECPT_RIGHT.getValue()],
	                this.compoundDrawables[CompoundPos.ECPT_BOTTOM.getValue()]);
			}
		}
		break;
		case EHM_DESTROY_COMPOUND: {
			if(this.lb != null)
			{
				this.lb.setCompoundDrawables(null, null, null, null);
			}
		}
		break;
		case EHM_SELECT:
			if(this.lb != null)
			{
				// arg1 carries the selection flag, with any nonzero value meaning selected.
				this.lb.setSelected(msg.arg1 != 0);
			}
			break;
		default:
			break;
		}
	}
}
