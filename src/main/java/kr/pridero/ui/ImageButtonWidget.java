/*
 * Wraps an ImageButton that can show a plain image as its background and a per-state image (idle
 * or pressed) as its foreground. Images are loaded through the resource manager, possibly
 * asynchronously; onAsyncLoad re-runs the update for a finished task whose name matches a held
 * asset. Foreground changes go through the widget's handler as messages whose what is an
 * ImageButtonMessage ordinal, and handleMessage applies them. Touch callbacks switch state, swap
 * the state image and post UiEvents carrying the tag's hash. With the scale matrix enabled, the
 * view's size comes from the current state image's size times scale instead of the stored size.
 */
package kr.pridero.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import kr.pridero.core.BaseTask;
import kr.pridero.core.ImageAsset;
import kr.pridero.core.Kernel;
import kr.pridero.core.Point2F;
import kr.pridero.core.ScaleHelper;
import kr.pridero.ui.common.Alignment;
import kr.pridero.ui.common.UiEnums.ButtonState;
import kr.pridero.ui.common.UiEnums.UiType;
import kr.pridero.ui.common.UiEvent;
import kr.pridero.listener.PressTouchListener;

public class ImageButtonWidget extends BaseView {
	protected ImageButton ib;

	protected Point2F scale = new Point2F(1f);
	protected boolean scaleMatrixEnabled = false;
	
	protected boolean doubleClickable = false;

	protected ButtonState state = ButtonState.EBTNS_IDLE;

	/**
	 * Both arrays are indexed by ButtonState.getValue(); EBTNS_MAX only sizes them and is never a
	 * valid index.
	 */
	protected ImageAsset[] stateImages = new ImageAsset[ButtonState.EBTNS_MAX
			.getValue()];
	protected Drawable[] stateDrawables = new Drawable[ButtonState.EBTNS_MAX
			.getValue()];

	protected ImageAsset image = null;
	protected Drawable imageDrawable = null;
	
	/**
	 * Ordinals of this enum are used as Message.what, so reordering the constants changes which
	 * branch handleMessage takes.
	 */
	protected static enum ImageButtonMessage
	{
		EHM_SET_IMG,
		EHM_SET_IMG_ALPHA
	};

	public ImageButtonWidget(Context context, String title) {
		super.init(context, title);
		
		this.layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);

		this.ib = new ImageButton(this.context);
		this.ib.setLayoutParams(this.layoutParams);

		// setLayoutListener is overridden to attach the listener to ib, so this call must come
		// after ib is created.
		setLayoutListener(new PressTouchListener(this));
		
		setBackgroundColor(0);
	}

	@Override
	public void setLayoutListener(PressTouchListener layoutListener) {
		super.setLayoutListener(layoutListener);
		this.ib.setOnTouchListener(this.layoutListener);
	}

	@Override
	public void destroy() {
		// Idle and pressed slots are released one by one; each slot releases its bitmap and asset
		// before the view is detached from its parent group.
		releaseImage();
		releaseState(ButtonState.EBTNS_IDLE);
		releaseState(ButtonState.EBTNS_PRESS);
		removeFromGroup((ViewGroup) this.ib.getParent());
		super.destroy();
	}

	@Override
	public UiType getUiType() {
		return UiType.EGUT_BTN_IMG;
	}

	protected void releaseImage() {
		// The background is cleared first so the view stops referencing the drawable whose bitmap
		// is handed back below.
		setBackground(null);

		if (this.image != null) {
			if (this.imageDrawable != null) {
				// Before the asset is released, the drawable's bitmap is handed back to it through
				// releaseBitmap.
				if(this.imageDrawable instanceof RoundedBitmapDrawable){
					final RoundedBitmapDrawable drawable = (RoundedBitmapDrawable)imageDrawable;
					this.image.releaseBitmap(drawable.getBitmap());
				}
				
				this.imageDrawable = null;
			} 
				
			Kernel.getResourceManager().release(this.image);

			this.image = null;
		}
	}

	protected void releaseState(ButtonState state) {
		postImage(null);

		if (this.stateImages[state.getValue()] != null) {
			if (this.stateDrawables[state.getValue()] != null) {
				if(this.stateDrawables[state.getValue()] instanceof RoundedBitmapDrawable)
				{
					final RoundedBitmapDrawable drawable = (RoundedBitmapDrawable)this.stateDrawables[state.getValue()];
					final Bitmap bmp = drawable.getBitmap();
					this.stateImages[state.getValue()].releaseBitmap(bmp);
				}
				
				this.stateDrawables[state.getValue()] = null;
			}

			Kernel.getResourceManager().release(this.stateImages[state.getValue()]);

			this.stateImages[state.getValue()] = null;
		}
	}

	protected void postImage(Drawable drawable) {
		// The drawable is applied on the handler's thread via handleMessage, not directly here.
		this.handler.sendMessage(this.handler.obtainMessage(ImageButtonMessage.EHM_SET_IMG.ordinal(), drawable));
	}

	protected void applyImage(Drawable drawable) {
		if (this.ib != null) {
			this.ib.setImageDrawable(drawable);
		}
	}

	public void setImage(String img) {
		setImageAsset(img, false);
	}

	/**
	 * With async true the asset may not be enabled yet, so updateImage does nothing now and
	 * onAsyncLoad applies it when the task with this name finishes.
	 */
	public void setImageAsset(String img, boolean async) {
		if (this.image != null && img == this.image.getName()) {
			return;
		}

		releaseImage();

		Kernel.getResourceManager().load(ImageAsset.class, this.context, img,
				async);
		this.image = (ImageAsset) Kernel.getResourceManager().get(img);
		updateImage();
	}

	public void setStateImage(ButtonState s, String img) {
		// EBTNS_MAX would index past the end of stateImages, so it is rejected.
		if (ButtonState.EBTNS_MAX == s) {
			return;
		}

		final ImageAsset sa = this.stateImages[s.getValue()];

		if (sa != null && img == sa.getName()) {
			return;
		}

		releaseState(s);

		// State images are always loaded asynchronously, so they usually appear through
		// onAsyncLoad.
		Kernel.getResourceManager().load(ImageAsset.class, this.context, img, true);
		this.stateImages[s.getValue()] = (ImageAsset) Kernel.getResourceManager()
				.get(img);

		updateStateImage();
	}

	@SuppressLint("NewApi")
	protected void setImageAlpha(float a) {
		// The alpha a runs from 0 to 1 and is scaled to 0..255 by truncation, so 0.5 gives 127;
		// API 16 and later set the image alpha, older versions the view's alpha.
		if (true == Kernel.getDevice().isAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
			ib.setImageAlpha((int) (255f * a));
		} else {
			ib.setAlpha((int) (255f * a));
		}
	}
	
	public void setScaleMatrixEnabled(boolean enabled)
	{
		if(this.scaleMatrixEnabled == enabled)
		{
			return;
		}
		
		this.scaleMatrixEnabled = enabled;
	}
	
	public void setScale(float f)
	{
		this.scale.x = f;
		this.scale.y = f;
	}
	
	protected Point2F computeSize()
	{
		Point2F retValue = new Point2F(size);
		
		// The current state's image is only a size source when matrix mode is on; with image size
		// 100x50 and a scale of 2 in pixels the result is 200x100.
		if(true == this.scaleMatrixEnabled && this.stateImages[this.state.getValue()] != null)
		{
			retValue = this.stateImages[this.state.getValue()].getSize();
			retValue.multiply(this.scale.toPixels(this.context));
		}
		
		return retValue;
	}
	
	@Override
	public Point2F getSize()
	{
		if(true == this.scaleMatrixEnabled)
		{
			// In matrix mode the computed pixel size is returned in design units. Otherwise size is
			// returned as stored.
			return computeSize().toDesign(this.context);
		}
		
		return this.size;
	}

	@Override
	public void updateLayoutParams() {
		if (this.layoutParams == null) {
			return;
		}

		Point2F d = getSize();
		// The anchor offset is negated and added to the position to get the top-left margin; if
		// getOffset returns (50, 20) for position (200, 100), the margin is (150, 80) before pixel
		// conversion.
		Point2F aligned = Alignment.getOffset(this.anchor, d.x, d.y);
		aligned.negate();

		Point2F offset = new Point2F(this.position);
		offset.add(aligned);
		
		// update size & position
		Point2F scaled;
		
		// In matrix mode computeSize already yields pixels; otherwise the design-unit size is
		// converted, and both are truncated to int below.
		if (true == this.scaleMatrixEnabled) {
			scaled = computeSize();
		} else {
			scaled = this.size.toPixels(this.context);
		}

		this.layoutParams.width = (int) scaled.x;
		this.layoutParams.height = (int) scaled.y;
		this.layoutParams.setMargins(
				(int) offset.toPixels(this.context).x,
				(int) offset.toPixels(this.context).y, 
				0, 0);
		// Padding is removed so the image fills exactly the computed width and height.
		this.ib.setPadding(0, 0, 0, 0);

		updateMatrix();

		this.dirty = false;
	}

	protected void updateMatrix() {
		if (this.layoutParams == null || this.ib == null) {
			return;
		}

		// Outside matrix mode the scale type is left as it is and no matrix is set.
		if(true == this.scaleMatrixEnabled)
		{
			ScaleHelper matrix = new ScaleHelper();
			matrix.setScale(this.scale.toPixels(this.context));
			
			this.ib.setScaleType(ImageView.ScaleType.MATRIX);
			this.ib.setImageMatrix(matrix.createScaleMatrix(this.context));
		}
	}

	protected void updateImage() {
		// Nothing happens while the asset is absent or not enabled; the drawable becomes the view
		// background, not the image.
		if (this.image != null && true == this.image.isEnabled()) 
		{
			this.imageDrawable = this.image.getDrawable(this.context);
			setBackground(this.imageDrawable);
		}
	}

	protected void updateStateImage() {
		final ImageAsset img = this.stateImages[this.state.getValue()];

		if (img != null && true == img.isEnabled()) {
			// Only the current state's drawable is built; other slots get theirs when the state
			// changes to them.
			this.stateDrawables[this.state.getValue()] = 
					img.getDrawable(this.context);
			postImage(this.stateDrawables[this.state.getValue()]);
		}
	}

	@Override
	public void onPress(String tag) {
		// The state guard keeps repeated press callbacks from posting more than one down event per
		// press.
		if (this.state != ButtonState.EBTNS_PRESS) {
			this.state = ButtonState.EBTNS_PRESS;

			updateStateImage();

			Kernel.getInstance().postEvent(
					UiEvent.EUI_BTN_DOWN.getValue(), tag.hashCode(), 0, tag);
		}
	}

	@Override
	public void onLongPress(String tag, boolean fired) {
		if (true == fired) {
			Kernel.getInstance()
					.postEvent(UiEvent.EUI_BTN_DOWN_LONG.getValue(), tag.hashCode(), 0, tag);
		}
	}

	@Override
	public void onRelease(String tag, boolean fired, boolean longPressed, boolean doubleTapped) {
		// Release from idle posts nothing; an unfired release only restores the idle image.
		if (this.state != ButtonState.EBTNS_IDLE) {
			this.state = ButtonState.EBTNS_IDLE;

			updateStateImage();

			// A double tap wins when doubleClickable is set; otherwise a long-pressed release
			// posts EUI_BTN_UP_LONG and any other release EUI_BTN_UP.
			if (true == fired) {
				if (true == this.doubleClickable && true == doubleTapped) {
					Kernel.getInstance()
							.postEvent(
									UiEvent.EUI_BTN_DOUBLE.getValue(),
									tag.hashCode(), 0, tag);
				} else {
					Kernel.getInstance()
							.postEvent((longPressed ? UiEvent.EUI_BTN_UP_LONG
									: UiEvent.EUI_BTN_UP).getValue(),
									tag.hashCode(), 0, tag);
				}
			}
		}
	}

	@Override
	public View getView() {
		return this.ib;
	}

	@Override
	public void setActive(boolean active) {
		if (true == this.dirty) {
			updateLayoutParams();
		}

		if (isLoaded() != active) {
			this.ib.setVisibility(((true == active) ? View.VISIBLE
					: View.INVISIBLE));
		}
	}

	@Override
	public boolean isLoaded() {
		if (this.ib != null) {
			return (this.ib.getVisibility() == View.VISIBLE) ? true : false;
		}
		return false;
	}

	@Override
	protected void onAsyncLoad(int arg1, int arg2, BaseTask task) {
		if (task == null) {
			return;
		}

		// Task and asset are matched by name; a match rebuilds the background and layout.
		if (this.image != null && this.image.getName() == task.getName()) {
			updateImage();
			updateLayoutParams();
		}

		int i=0;
		
		// The loop stops at the first state slot whose asset name matches; i equal to the array
		// length means no slot matched.
		for(; i<this.stateImages.length; ++i)
		{
			if(null != this.stateImages[i] && this.stateImages[i].getName() == task.getName())
			{
				break;
			}
		}

		if(i < this.stateImages.length)
		{
			// A state image that finishes loading for a state not currently shown is left alone
			// until updateStateImage runs for that state.
			if(i == this.state.getValue())
			{
				updateStateImage();
				updateLayoutParams();
			}
		}
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		// Message codes outside this enum are left to the superclass call above.
		if(ImageButtonMessage.values().length <= msg.what)
		{
			return;
		}
		
		switch(ImageButtonMessage.values()[msg.what])
		{
		case EHM_SET_IMG:
		{
			Drawable img = (Drawable)msg.obj;
			// A null drawable is ignored here, so the image already shown stays on the button.
			if(null != img)
			{
				applyImage(img);
			}
		}
		break;
		case EHM_SET_IMG_ALPHA:
		{			
			// The object must be a Float alpha in 0..1 for setImageAlpha.
			setImageAlpha((Float)msg.obj);
		}
		break;
		default:
			break;
		}
	}
}
