/*
 * Presents a modal-style dialog: a full-screen FrameLayout hosts a root panel, which holds a
 * content panel, which holds a background button that can be resized and given an image. The
 * constructor only builds rootLayout; registerObserver must run next, because it creates the
 * panels that setSize, setAnchor, findChild and addChild dereference. Position and size are kept
 * in panelPosition and panelSize, and a dirty flag defers pushing them to the root panel until
 * updateLayoutParams or setActive runs. Showing and hiding toggle rootLayout's visibility, and
 * isLoaded reads that visibility back.
 */
package kr.pridero.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import kr.pridero.core.BaseTask;
import kr.pridero.core.Kernel;
import kr.pridero.core.Point2F;
import kr.pridero.ui.common.Alignment.Anchor;
import kr.pridero.ui.common.UiEnums.UiType;
import kr.pridero.listener.PressTouchListener;

public class DialogWidget extends BaseView {
	protected WidgetGroup rootPanel = null;
	protected WidgetGroup secondaryPanel = null;
	protected WidgetGroup contentPanel = null;
	protected FrameLayout rootLayout = null;
	
	protected Point2F panelSize = new Point2F(0);
	protected Point2F panelPosition = new Point2F(0);
	protected boolean visibleOnLayout = true;
	protected boolean autoLayout = true;

	/**
	 * These tags name the dialog's internal widgets; setSize, setBackgroundImage and
	 * applyBackground find the background button only through backgroundTag.
	 */
	protected final String rootTag = "DlgRootBack";
	protected final String dialogRootTag = "DlgRoot";
	protected final String contentsTag = "DlgContents";
	protected final String backgroundTag = "DlgBg";
	protected final int backColor = 0x55000000;

	public DialogWidget(Context context, String title) {
		
		super.init(context, title);
		this.layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		
		// rootLayout is what getView returns, so visibility and touch handling for the whole
		// dialog sit on it; its listener reports presses under dialogRootTag.
		this.rootLayout = new FrameLayout(this.context);
		this.rootLayout.setLayoutParams(this.layoutParams);
		this.rootLayout.setOnTouchListener(new PressTouchListener(this, dialogRootTag));
		this.rootLayout.setBackgroundColor(0x77000000);
	}
	
	@Override
	public void registerObserver()
	{
		super.registerObserver();
		
		// size takes the screen size and the position its half; panelSize is separate and changes
		// only through setSize.
		this.size = Kernel.getDevice().getScreenSize();
		this.setPosition(size.half());
		
		
		// rootPanel and contentPanel exist only from here on; calling setSize, findChild, addChild
		// or setAnchor before registerObserver dereferences null.
		this.rootPanel = new WidgetGroup(context, this.dialogRootTag);
		this.rootPanel.registerObserver();
		this.rootPanel.setLayoutListener(new PressTouchListener(rootPanel, dialogRootTag));
		this.contentPanel = new WidgetGroup(this.context, this.contentsTag);
		this.contentPanel.registerObserver();
		// The content panel's listener targets rootPanel with dialogRootTag, so touches on the
		// content are reported as touches on the dialog root.
		this.contentPanel.setLayoutListener(new PressTouchListener(rootPanel, dialogRootTag));
		this.rootPanel.addChild(this.contentPanel);
		
		TextButton2 bg = new TextButton2(context, this.backgroundTag);
		
		bg.registerObserver();
		
		this.contentPanel.addChild(bg);
		
		this.rootPanel.updateLayoutParams();
		
		// setAnchor is forwarded to rootPanel, so this call has to come after rootPanel is created
		// above.
		setAnchor(Anchor.EA_CC);
		
		this.rootLayout.addView(this.rootPanel.getView());
		
		Kernel.getInstance().addObserver(this);
	}
	
	@Override
	public void destroy() {
		// Unregistering first stops Kernel notifications from reaching the widget while its views
		// are being torn down.
		Kernel.getInstance().deleteObserver(this);
		
		removeAllFromGroup(rootLayout);
		
		if(this.rootPanel != null)
		{
			this.rootPanel.destroy();
		}
		
		super.destroy();
	}
	
	@Override
	protected void applyBackgroundColor(int color)
	{
		if(contentPanel != null)
		{
			contentPanel.setBackgroundColor(color);
		}
	}
	
	public WidgetGroup getRootPanel()
	{
		return this.rootPanel;
	}
	
	@Override
	public void setPosition(Point2F position) {
		// The position is kept in panelPosition and handed to rootPanel in updateLayoutParams.
		if(this.panelPosition != position )
		{
			this.panelPosition = position;
			markDirty();

		}
	}

	@Override
	public void setSize(Point2F size) {
		// As in setPosition, only a different Point2F reference counts as a change; passing the
		// same object again after mutating it does not mark the dialog dirty.
		if(this.panelSize != size)
		{
			// The size is kept in panelSize and also applied to the background child, if it
			// exists.
			this.panelSize = size;
			
			TextButton2 b = (TextButton2)findChild(backgroundTag);
			if(b != null)
			{
				b.setSize(this.panelSize);
			}

			markDirty();
		}
	}
	
	@Override
	public Point2F getPosition()
	{
		return panelPosition;
	}
	
	@Override
	public Point2F getSize()
	{
		return panelSize;
	}

	@Override
	public UiType getUiType() {
		return UiType.EGUT_DLG;
	}
	
	public void setBackgroundImage(String imgPath)
	{
		TextButton2 bg = (TextButton2)findChild(this.backgroundTag);
		
		if(bg != null)
		{
			bg.setBackground(imgPath);
		}
	}
	
	@Override
	protected void applyBackground(Drawable bg)
	{
		TextButton2 bgLayout = (TextButton2)findChild(this.backgroundTag);
		
		if(bgLayout != null)
		{
			bgLayout.setBackground(bg);
		}
	}


	@Override
	public View getView() {
		return this.rootLayout;
	}

	@Override
	protected void onAsyncLoad(int arg1, int arg2, BaseTask task) {}

	public void addChild(BaseView child) {
		this.contentPanel.addChild(child);
	}
	
	public BaseView findChild(String tag)
	{
		return rootPanel.findChild(tag, true);
	}
	
	protected BaseView findChildInternal(String tag)
	{
		return findChild(tag);
	}
	
	@Override
	public void setAnchor(Anchor eAnchor) {
		this.rootPanel.setAnchor(eAnchor);
	}
	
	@Override
	public void setActive(boolean active) {
		// Pending position changes are flushed before visibility changes, so the dialog never
		// appears at a stale place.
		if (true == this.dirty) {
			updateLayoutParams();
		}

		// Visibility changes only when it differs from the requested state; inactive means
		// INVISIBLE, which keeps the layout space.
		if (isLoaded() != active) {
			this.rootLayout.setVisibility(
					((true == active)
							? View.VISIBLE
							: View.INVISIBLE));
		}
	}

	@Override
	public boolean isLoaded() {
		if (this.rootLayout != null) {
			return (this.rootLayout.getVisibility() == View.VISIBLE) ? true
					: false;
		}
		return false;
	}

	@Override
	public void updateLayoutParams() {
		// When dirty, the stored position is handed to rootPanel and rootPanel is marked dirty so
		// its own updateLayoutParams recomputes instead of returning early.
		if(true == this.dirty)
		{
			rootPanel.setPosition(panelPosition);
			rootPanel.markDirty();
			rootPanel.updateLayoutParams();
		}

		super.updateLayoutParams();
	}
}
