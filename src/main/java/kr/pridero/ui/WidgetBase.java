package kr.pridero.ui;

/**
 * Subclasses implement pressing, expanding, text, sizing and item callbacks, each addressed by
 * section and index.
 */
public abstract class WidgetBase extends BaseView {
	public abstract void setPressed(boolean section, int index);
	
	public abstract void setExpanded(boolean section, int index);
	
	public abstract void updateText();
	
	public abstract void computeSize();
	
	public abstract void onItemSelected(int index, long id);
	
	public abstract void onItemClick(int index, long id);
	
	public abstract void onPointerEvent(int message, int section, int index);

}
