/*
 * Implements a text button whose touch callbacks become Kernel button events and whose background
 * and compound images come from the resource manager. The text, padding and compound setters post
 * handler messages, and handleMessage applies them to the LabelView. Old images are released
 * before new ones are loaded, and onAsyncLoad reapplies the background or compound set once a load
 * task with a matching name completes. measureWidth estimates the width in design units from the
 * text bounds plus the left and right images.
 */
package kr.pridero.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Arrays;

import kr.pridero.ui.common.Alignment;
import kr.pridero.ui.common.UiEnums;
import kr.pridero.ui.common.UiEvent;
import kr.pridero.core.BaseTask;
import kr.pridero.core.ImageAsset;
import kr.pridero.core.FloatRect;
import kr.pridero.core.Kernel;
import kr.pridero.core.Point2F;
import kr.pridero.listener.PressTouchListener;

public class TextButton2 extends BaseView {

	public TextButton2(Context aContext, String aTitle) {
		super.init(aContext, aTitle);

		layoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		view = new LabelView(context);
		view.setLayoutParams(layoutParams);
		view.setId(getTitle().hashCode());
		setGravity(UiEnums.DEFAULT_ANCHOR);
	}

	@Override
	public void setLayoutListener(PressTouchListener aListener) {
		super.setLayoutListener(aListener);
		// The listener is read back from the field the base class set, so the super call must come
		// first.
		view.setOnTouchListener(layoutListener);
	}

	@Override
	public void onPress(String aName) {
		// Button events carry the name's hash code as the first argument and the name itself as
		// the object.
		Kernel.getInstance().sendEvent(UiEvent.EUI_BTN_DOWN.getValue(), aName.hashCode(), 0, aName);
	}

	@Override
	public void onLongPress(String aName, boolean inside) {
		// Only a long press that stays inside raises an event here.
		if (true == inside)
			Kernel.getInstance().sendEvent(UiEvent.EUI_BTN_DOWN_LONG.getValue(), aName.hashCode(), 0, aName);
	}

	@Override
	public void onRelease(String aName, boolean pressed, boolean longPressed, boolean doubleTap) {
		// When enabled, a double tap takes precedence over a plain release. A release outside the
		// bounds, or after a long press, sends nothing.
		if (true == pressed) {
			if (true == doubleTapEnabled && true == doubleTap)
				Kernel.getInstance().sendEvent(UiEvent.EUI_BTN_DOUBLE.getValue(), aName.hashCode(), 0, aName);
			else if (!longPressed)
				Kernel.getInstance().sendEvent(UiEvent.EUI_BTN_UP.getValue(), aName.hashCode(), 0, aName);
		}
	}

	@Override
	public void destroy() {
		releaseBackground();
		releaseCompounds();
		super.destroy();
	}

	/**
	 * release background . background != view.getBackground() !
	 */
	protected void releaseBackground() {

		// The view's background is cleared before the asset behind it is released.
		setBackground((Drawable) null);

		if (null != background) {
			// Only a RoundedBitmapDrawable hands its bitmap back to the asset; any other drawable
			// is released only through the resource manager.
			if (null != backgroundDrawable && backgroundDrawable instanceof RoundedBitmapDrawable)
				background.releaseBitmap(((RoundedBitmapDrawable) backgroundDrawable).getBitmap());
			Kernel.getResourceManager().release(background);
		}
	}

	protected void releaseCompounds() {

		// The view drops its compound drawables at once, before the images behind them are
		// released.
		if (view != null) view.setCompoundDrawables(null, null, null, null);

		// Hand the drawables' bitmaps back, then release compoundImages
		if (null != compoundImages) {
			if (null != compoundDrawables) {
				for (int i = 0; i < compoundDrawables.length; i++) {
					if (null != compoundDrawables[i]
							&& compoundDrawables[i] instanceof RoundedBitmapDrawable
							&& i < compoundImages.length)
						compoundImages[i].releaseBitmap(((RoundedBitmapDrawable) compoundDrawables[i]).getBitmap());
					// Every drawable slot is nulled, whether or not its bitmap was handed back.
					compoundDrawables[i] = null;
				}
			}
			for (ImageAsset compoundImage : compoundImages) {
				Kernel.getResourceManager().release(compoundImage);
			}
			Arrays.fill(compoundImages, null);
		}
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public UiEnums.UiType getUiType() {
		return UiEnums.UiType.EGUT_TEXT;
	}

	public void setText(String aText) {
		// The check compares references, so an equal string held in a different instance still
		// posts an update; null is ignored.
		if (null == aText || text == aText) return;

		text = aText;
		// The text reaches the view later, in handleMessage.
		handler.sendEmptyMessage(TextMessage.EHM_SET_TEXT.ordinal());
	}

	public String getText() {
		return text;
	}

	public void setGravity(Alignment.Anchor anchor) {
		int uiAnchor = Alignment.toGravity(anchor);
		view.setGravity(uiAnchor);
	}

	public void setShadow(float radius, float dx, float dy, int color) {
		view.setShadowLayer(radius, dx, dy, color);
	}

	public void setTextColor(int aColor) {
		view.setTextColor(aColor);
	}

	public void setStrokeWidth(int width) {
		view.setStrokeWidth(width);
	}

	public void setStrokeColor(int color) {
		view.setStrokeColor(color);
	}

	public void setFont(String aFileName, int aStyle) {
		Typeface tf = Typeface.createFromAsset(context.getAssets(), aFileName);
		view.setTypeface(tf, aStyle);
	}

	public void setTextSize(float aTextSize) {
		if (textSize == aTextSize) return;
		textSize = aTextSize;

		// The size goes through pixel conversion and the device converter before it is set in DIP
		// units.
		Point2F size = new Point2F(aTextSize);
		Point2F convert = Kernel.getDevice().convert(context, size.toPixels(context));
		float textSize = convert.x;

		view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
	}

	public float getTextSize() {
		return textSize;
	}

	public int getTextLength() {
		return text.length();
	}

	public float measureWidth() {
		Rect bounds = new Rect();
		Paint textPaint = view.getPaint();
		textPaint.getTextBounds(getText(), 0, getTextLength(), bounds);
		Point2F textSize = new Point2F(bounds.width(), 0);
		// One average character width is added as a margin: text 40 pixels wide with 4 characters
		// measures 40 + 40 / 4 = 50. Empty text skips this step, which avoids dividing by zero.
		if (0 < getTextLength()) textSize.x += textSize.x / getTextLength();

		// Only the left and right compound images add to the width; the top and bottom ones are
		// ignored.
		int[] poses = new int[]{UiEnums.CompoundPos.ECPT_LEFT.getValue(), UiEnums.CompoundPos.ECPT_RIGHT.getValue()};
		Point2F imageSize = new Point2F(0.0f);
		for (int i = 0; i < poses.length; i++) {
			if (compoundImages[poses[i]] != null)
				imageSize.add(compoundImages[poses[i]].getSize());
		}

		if (0 < imageSize.x) {
			// Image sizes are scaled by compoundScale in pixels and then converted back to design
			// units, matching the text width.
			imageSize.multiply(compoundScale.toPixels(context));
			imageSize = imageSize.toDesign(context);
		}

		return textSize.toDesign(context).x + imageSize.x;
	}

	public void setBackground(String aFileName) {
		// If the background is same, return
		if (null != background && aFileName == background.getName()) return;

		// Background must be reset
		releaseBackground();

		// The asset is loaded, then fetched from the resource manager. applyBackground uses it
		// only if it reports enabled; otherwise onAsyncLoad reapplies it when a task with the same
		// name finishes.
		Kernel.getResourceManager().load(ImageAsset.class, context, aFileName, true);

		// Do cache this
		background = (ImageAsset) Kernel.getResourceManager().get(aFileName);

		applyBackground();
	}

	public void setCompoundImages(String[] aFileNames, Point2F aScale) {
		compoundScale = aScale;
		setCompoundImages(aFileNames);
	}

	public void setCompoundImages(String[] aFileNames) {
		// Every CompoundPos slot needs an entry. Entries must be non-null, and an empty string
		// leaves that slot without an image.
		if (UiEnums.CompoundPos.ECPT_MAX.getValue() != aFileNames.length)
			throw new AssertionError("Check the image array num!");

		// Background must be reset
		releaseCompounds();

		for (int i = 0; i < aFileNames.length; i++) {
			if (false == aFileNames[i].isEmpty()) {
				Kernel.getResourceManager().load(ImageAsset.class, context, aFileNames[i], true);

				// Do cache this
				compoundImages[i] = (ImageAsset) Kernel.getResourceManager().get(aFileNames[i]);
			}
		}
		applyCompounds();
	}

	@Override
	public void updateLayoutParams() {
		super.updateLayoutParams();
		FloatRect padding = new FloatRect();
		// Padding is always zero; it is posted so that the view receives it through handleMessage.
		padding.set(0.0f, 0.0f, 0.0f, 0.0f);

		handler.sendMessage(handler.obtainMessage(
				TextMessage.EHM_SET_PADDING.ordinal(), padding));
	}

	protected void applyBackground() {

		if (null != background && true == background.isEnabled()) {
			backgroundDrawable = background.getDrawable(context);
			setBackground(backgroundDrawable);
		}
	}

	protected void applyCompounds() {

		int index = 0;
		for (ImageAsset compound : compoundImages) {
			// Missing or disabled images leave their drawable slot unchanged, which after
			// releaseCompounds is null.
			if (null != compound && true == compound.isEnabled()) {
				compoundDrawables[index] = compound.getDrawable(context);
				if (compoundDrawables[index] != null) {
					Point2F compoundSize = compoundScale.toPixels(context);
					// Bounds scale the intrinsic size by compoundScale in pixels: a 24x24 drawable
					// with a pixel scale of (1.5, 1.5) gets bounds 0,0,36,36.
					compoundDrawables[index].setBounds(0, 0,
							(int) (compoundDrawables[index].getIntrinsicWidth() * compoundSize.x),
							(int) (compoundDrawables[index].getIntrinsicHeight() * compoundSize.y));
				}
			}
			index++;
		}

		handler.sendEmptyMessage(TextMessage.EHM_SET_COMPOUND.ordinal());
	}

	@Override
	public void setActive(boolean newState) {
		if (true == dirty) updateLayoutParams();

		if (isLoaded() == newState) {
			return;
		}
		view.setVisibility(true == newState ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public boolean isLoaded() {
		return view != null ? view.getVisibility() == View.VISIBLE : false;
	}

	@Override
	protected void onAsyncLoad(int arg1, int arg2, BaseTask task) {

		if (null == task) return;

		// Names are compared by reference; a matching background is reapplied and the layout
		// refreshed.
		if (null != background && background.getName() == task.getName()) {
			applyBackground();
			updateLayoutParams();
		}

		for (ImageAsset compound : compoundImages) {
			if (null != compound && compound.getName() == task.getName()) {
				applyCompounds();
				// One matching compound is enough, because applyCompounds rebuilds every slot.
				break;
			}
		}
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		// Message codes at or beyond the number of TextMessage values are left to the base class
		// alone.
		if (TextMessage.values().length <= msg.what) return;

		TextMessage type = TextMessage.values()[msg.what];

		switch (type) {
			case EHM_SET_TEXT:
				if (view != null) {
					view.setText(text);
				}
				break;
			case EHM_SET_TEXT_SPANNED:
				Spanned spanned = (Spanned) msg.obj;
				if (view != null) {
					view.setText(spanned);
				}
				break;
			case EHM_SET_PADDING:
				FloatRect padding = (FloatRect) msg.obj;
				if (view != null)
					view.setPadding((int) padding.getLeft(), (int) padding.getTop(), (int) padding.getRight(), (int) padding.getBottom());
				break;
			case EHM_SET_COMPOUND:
				if (view != null) {
					// Arguments go in left, top, right, bottom order, read from the matching
					// CompoundPos slots.
					view.setCompoundDrawables(
							compoundDrawables[UiEnums.CompoundPos.ECPT_LEFT.getValue()],
							compoundDrawables[UiEnums.CompoundPos.ECPT_TOP.getValue()],
							compoundDrawables[UiEnums.CompoundPos.ECPT_RIGHT.getValue()],
							compoundDrawables[UiEnums.CompoundPos.ECPT_BOTTOM.getValue()]
					);
				}
				break;
			case EHM_DESTROY_COMPOUND:
				if (view != null) view.setCompoundDrawables(null, null, null, null);
				break;
			default:
				break;
		}
	}

	/**
	 * Each constant's ordinal is its handler message code, so reordering the constants changes the
	 * codes.
	 */
	protected enum TextMessage {
		EHM_SET_TEXT,
		EHM_SET_TEXT_SPANNED,
		EHM_SET_PADDING,
		EHM_SET_COMPOUND,
		EHM_DESTROY_COMPOUND
	}

	protected String text;
	protected LabelView view = null;
	protected float textSize = 0.0f;

	protected ImageAsset background = null;
	/**
	 * Both arrays are indexed by CompoundPos values and sized to ECPT_MAX.
	 */
	protected ImageAsset[] compoundImages = new ImageAsset[UiEnums.CompoundPos.ECPT_MAX.getValue()];

	protected Drawable backgroundDrawable = null;
	protected Drawable[] compoundDrawables = new Drawable[UiEnums.CompoundPos.ECPT_MAX.getValue()];

	protected boolean pressed = false;
	/**
	 * While this is false, a double tap is reported as an ordinary release.
	 */
	protected boolean doubleTapEnabled = false;
	/**
	 * Defaults to 1 in design units and is converted to pixels wherever it scales images.
	 */
	protected Point2F compoundScale = new Point2F(1.0f);
}
