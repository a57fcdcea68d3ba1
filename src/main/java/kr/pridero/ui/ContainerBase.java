/*
 * Holds an ordered list of child widget groups for a view. clearChildren destroys every non-null
 * child and then empties the list. findChild searches the children by title, depth first.
 */
package kr.pridero.ui;

import java.util.ArrayList;

public abstract class ContainerBase extends BaseView {

    public ContainerBase() {
        super();
        children = new ArrayList<>();
    }


    /**
     * Null is accepted and stored; clearChildren and findChild skip null entries.
     */
    public void addChild(WidgetGroup aChild) {
        children.add(aChild);
    }

    public void clearChildren() {
        for (WidgetGroup child : children) {
            if (null == child) continue;

            child.destroy();
        }
        children.clear();
    }

    /**
     * Depth-first search: each child is tested before its own descendants, which are searched
     * only when aRecursive is set.
     */
    public BaseView findChild(String aTitle, boolean aRecursive) {
        for (WidgetGroup child : children) {
            if (null == child) continue;

            // A match is decided by equal title hash codes, so aTitle must be non-null.
            if (child.getTitle().hashCode() == aTitle.hashCode()) return child;
            if (false == aRecursive) continue;
            BaseView found = child.findChild(aTitle, aRecursive);
            if (null != found) return found;
        }
        return null;
    }

    protected ArrayList<WidgetGroup> children;

}
