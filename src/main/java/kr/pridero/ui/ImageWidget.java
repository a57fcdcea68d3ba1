/*
 * Displays up to two image assets in one ImageView: the primary as the view background, and the
 * secondary as the view's image drawable, set through a handler message and applied when
 * handleMessage runs. Each asset is loaded by path through the resource manager, optionally
 * asynchronously; when a load task finishes, onAsyncLoad reapplies the drawable whose asset name
 * matches the task and redoes the layout. In scaled mode the size comes from the asset's size
 * times scale and a scale matrix is applied to the view; otherwise the design size is used.
 * Touches on the view become button down, long and up events posted to the Kernel.
 */
package kr.pridero.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import kr.pridero.core.BaseTask;
import kr.pridero.core.ImageAsset;
import kr.pridero.core.Kernel;
import kr.pridero.core.Point2F;
import kr.pridero.core.ScaleHelper;
import kr.pridero.ui.common.Alignment;
import kr.pridero.ui.common.UiEnums.UiType;
import kr.pridero.ui.common.UiEvent;
import kr.pridero.listener.PressTouchListener;

public class ImageWidget extends BaseView {
	/**
	 * Radius applied to RoundedBitmapDrawable assets; 0 or less leaves the corners square.
	 */
	protected float cornerRadius = 0;
	
	protected android.graphics.drawable.Drawable primaryDrawable = null;
	protected android.graphics.drawable.Drawable secondaryDrawable = null;
	protected ImageView imageView = null;
	/**
	 * Used only in scaled mode, both for the computed size and for the image matrix; setScale
	 * writes the same value to both axes.
	 */
	protected Point2F scale = new Point2F(1.0f);
	protected boolean scaled = false;

	protected ImageAsset primaryImage = null;
	protected ImageAsset secondaryImage = null;

	public ImageWidget(android.content.Context context, String title) {
		super.init(context, title);

		// XXX : layout params & image view
		layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		imageView = new ImageView(this.context);
		// The view keeps this same params object, so the width, height and margins written in
		// updateLayoutParams land on it.
		imageView.setLayoutParams(layoutParams);
	}

	/* Properties */
	@Override
	public void setLayoutListener(PressTouchListener listener) {
		super.setLayoutListener(listener);
		// Touches on the image view go to the listener stored by the base class.
		imageView.setOnTouchListener(layoutListener);
	}

	/* Actions */
	@Override
	public void onPress(String action) {
		// The down event's first argument is the widget title's hash, with the action string as
		// the object.
		Kernel.getInstance().postEvent(UiEvent.EUI_BTN_DOWN.getValue(), getTitle().hashCode(), 0, action);
	}

	@Override
	public void onLongPress(String action, boolean inside) {		
		if (true == inside) {
			// A long press is reported only while the touch stays inside, keyed by the action's
			// hash.
			Kernel.getInstance().postEvent(UiEvent.EUI_BTN_DOWN_LONG.getValue(), action.hashCode(), 0, action);
		}
	}

	@Override
	public void onRelease(String action, boolean up, boolean longTouched, boolean doubleTouched) {
		// A release that ends a long touch posts no up event; a double touch is treated as a plain
		// up here.
		if ((true == up) && (false == longTouched)) {
			Kernel.getInstance().postEvent(UiEvent.EUI_BTN_UP.getValue(), action.hashCode(), 0, action);
		}
	}

	/* Destroy */
	@Override
	public void destroy() {
		// Both assets are released before the view is detached from its parent group.
		releasePrimaryImage();
		releaseSecondaryImage();
		removeAllFromGroup((ViewGroup)imageView.getParent());
		super.destroy();
	}

	/* Animation */
	@Override
	public UiType getUiType() { return UiType.EGUT_IMG_VIEW; }

	/* Handler frame */
	protected void releasePrimaryImage() {
		// The background is cleared even when no primary asset is held.
		setBackground(null);
		if (null == primaryImage) return;
		
		if (null != primaryDrawable) {
			// hand the drawable's bitmap back to the asset before releasing it
			if (primaryDrawable instanceof RoundedBitmapDrawable) {				
				primaryImage.releaseBitmap(((RoundedBitmapDrawable)primaryDrawable).getBitmap());
			}
			primaryDrawable = null;
		}
		
		// The asset goes back to the resource manager and the reference is dropped, so a later
		// setPrimaryImage starts fresh.
		Kernel.getResourceManager().release(primaryImage);
		primaryImage = null;
	}

	protected void releaseSecondaryImage() {
		postImage(null);
		if (null == secondaryImage) return;
		
		if (null != secondaryDrawable) {
			if (secondaryDrawable instanceof RoundedBitmapDrawable) {
				secondaryImage.releaseBitmap(((RoundedBitmapDrawable)secondaryDrawable).getBitmap());
			}
			secondaryDrawable = null;
		}
		
		Kernel.getResourceManager().release(secondaryImage);		
		secondaryImage = null;
	}
	
	protected void postImage(android.graphics.drawable.Drawable image) {
		// The drawable travels as the message object and reaches setDrawable in handleMessage; the
		// enum ordinal is the message code.
		handler.sendMessage(handler.obtainMessage(ImageMessage.EHM_SET_IMG.ordinal(), image));
	}
	
	protected void setDrawable(android.graphics.drawable.Drawable image) {
		if (null == imageView) return;	
		imageView.setImageDrawable(image);
	}

	/* Handler frame */
	@Override
	public View getView() 	{ return imageView; }

	/* Publish frame */
	@Override
	public void setActive(boolean active) {
		if (true == dirty)
			updateLayoutParams();

		if (isLoaded() == active)
			return;		
		imageView.setVisibility(true == active ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public boolean isLoaded() {
		if (null != imageView) {
			return View.VISIBLE == imageView.getVisibility() ? true : false;
		}
		return false;
	}

	/* Asset */
	public void setScaled(boolean scaled) {
		if (this.scaled == scaled)
			return;
		this.scaled = scaled;
	}

	public void setScale(float value) {
		this.scale.x = value;
		this.scale.y = value;
	}

	protected Point2F computeSize() {
		Point2F retValue = new Point2F(size);
		// Scaled means the asset's size times scale in pixels (screen width / 1080), and the primary
		// image takes precedence. Unscaled returns a copy of size.
		if (true == scaled) {
			if (null != primaryImage)
				retValue = primaryImage.getSize();
			else if (null != secondaryImage)
				retValue = secondaryImage.getSize();
			retValue.multiply(scale.toPixels(context));
		}
		return retValue;
	}
	
	@Override
	public Point2F getSize() 	{ return (true == scaled) ? computeSize().toDesign(context) : size; }

	/* Layout params */
	@Override
	public void updateLayoutParams() {
		if (null == layoutParams) return;

		// The anchor offset uses the size in design units. Width and height are then taken in
		// pixels, and the position is converted separately.
		Point2F finalSize = getSize();
		Point2F finalAlignment = Alignment.getOffset(anchor, finalSize.x, finalSize.y);
		finalAlignment.negate();
		Point2F finalPosition = new Point2F(position);
		finalPosition.add(finalAlignment);

		if (true == scaled)
			finalSize = computeSize();
		else
			finalSize = size.toPixels(context);

		layoutParams.width  = (int)finalSize.x;
		layoutParams.height = (int)finalSize.y;
		layoutParams.setMargins((int)finalPosition.toPixels(context).x, (int)finalPosition.toPixels(context).y, 0, 0);
		// The scale matrix is refreshed on every layout pass.
		applyMatrix();
		dirty = false;
	}

	protected void applyMatrix() {
		if ((null == layoutParams) || (null == imageView)) return;
		
		if (true == scaled) {
			// XXX : matrix
			ScaleHelper converter = new ScaleHelper();
			converter.setScale(scale.toPixels(context));
			// MATRIX makes the view draw the image through the given matrix instead of fitting it
			// to its bounds.
			imageView.setScaleType(android.widget.ImageView.ScaleType.MATRIX);
			imageView.setImageMatrix(converter.createScaleMatrix(context));
		}
	}

	/* Asset */
	protected void applyPrimaryDrawable() {
		// Nothing is applied while the asset is missing or not enabled; onAsyncLoad calls this
		// again when a task with the asset's name finishes.
		if ((null == primaryImage) || (false == primaryImage.isEnabled())) return;
		
		primaryDrawable = primaryImage.getDrawable(context);
		// The corners are rounded only for a positive radius.
		if ((0 < cornerRadius) && (primaryDrawable instanceof RoundedBitmapDrawable)) {
			((RoundedBitmapDrawable)primaryDrawable).setCornerRadius(cornerRadius);
			((RoundedBitmapDrawable)primaryDrawable).setAntiAlias(true);
		}
		// The primary drawable is set directly as the background, while the secondary goes through
		// the handler.
		setBackground(primaryDrawable);
	}

	protected void applySecondaryDrawable() {
		if ((null == secondaryImage) || (false == secondaryImage.isEnabled())) return;
		
		secondaryDrawable = secondaryImage.getDrawable(context);
		if ((0 < cornerRadius) && (secondaryDrawable instanceof RoundedBitmapDrawable)) {
			((RoundedBitmapDrawable)secondaryDrawable).setCornerRadius(cornerRadius);
			((RoundedBitmapDrawable)secondaryDrawable).setAntiAlias(true);
		}	
		postImage(secondaryDrawable);
	}

	@SuppressLint("NewApi")
	protected void setAlphaValue(float value) 			
	{ 
		// The value is multiplied by 255 and truncated, e.g. 0.5 gives (int)127.5 = 127;
		// setImageAlpha is used from Jelly Bean on, the older setAlpha(int) before it.
		if(true == Kernel.getDevice().isAtLeast(Build.VERSION_CODES.JELLY_BEAN)) imageView.setImageAlpha((int)(value * 255)); 
		else imageView.setAlpha((int)(value * 255));
	}
	
	/**
	 * Loads the primary image synchronously.
	 */
	public void setImage(String path) 				{ setPrimaryImage(path, false); }
	
	public void setPrimaryImage(String path, boolean async) {
		if ((null != primaryImage) && (path == primaryImage.getName())) return;
		// The old asset is released before the new one is requested, so its bitmap is handed back
		// first.
		releasePrimaryImage();
		Kernel.getResourceManager().load(ImageAsset.class, context, path, async);
		// The asset is fetched right after load; with async true it may not be enabled yet, and
		// applyPrimaryDrawable then does nothing until onAsyncLoad runs.
		primaryImage = (ImageAsset)Kernel.getResourceManager().get(path);
		applyPrimaryDrawable();		
	}
	
	public void setSecondaryImage(String path, boolean async) {
		if ((null != secondaryImage) && (secondaryImage.getName() == path)) return;
		releaseSecondaryImage();
		Kernel.getResourceManager().load(ImageAsset.class, context, path, async);
		secondaryImage = (ImageAsset)Kernel.getResourceManager().get(path);
		applySecondaryDrawable();		
	}
	
	public void setSecondaryImageAsync(String path) { setSecondaryImage(path, true); }

	/* Message handler frame */
	@Override
	protected void onAsyncLoad(int arg1, int arg2, BaseTask task) {
		if (null == task) return;
		// A task can match both assets when they share a name; each match reapplies its drawable
		// and redoes the layout.
		if ((null != primaryImage) && (primaryImage.getName() == task.getName())) {
			applyPrimaryDrawable();
			updateLayoutParams();
		}
		if ((null != secondaryImage) && (secondaryImage.getName() == task.getName())) {
			applySecondaryDrawable();
			updateLayoutParams();
		}
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Codes beyond this enum are left to the base handler, which has already been given every
		// message.
		if (ImageMessage.values().length <= msg.what) return;
		
		switch (ImageMessage.values()[msg.what]) {
		case EHM_SET_IMG:
		{
			android.graphics.drawable.Drawable image = (android.graphics.drawable.Drawable)msg.obj;
			if (null != image) {
				setDrawable(image);
			}
		}
			break;
		case EHM_SET_IMG_ALPHA:
			// This message's object must be a Float.
			setAlphaValue((Float)msg.obj);
			break;
		default:
			break;
		}
	}

	/**
	 * Ordinals serve as Message.what codes, so the order of these constants fixes the codes
	 * senders use.
	 */
	protected enum ImageMessage {
		EHM_SET_IMG,
		EHM_SET_IMG_ALPHA,
	};
}
