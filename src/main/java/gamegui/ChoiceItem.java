/*
 * A labelled option that can hold child options, one of which is selected at a time. Without
 * children its text is just its own label. With children its text is the label followed by the
 * selected child's text, framed by markers that show whether a move left or right is possible.
 * ItemList reads and changes the public selected field directly for key input. loadLabel passes
 * the config reader down to every child.
 */
package gamegui;

import gameutil.ConfigReader;

import java.util.Vector;

public final class ChoiceItem extends Widget {

    private Vector children = new Vector();
    /**
     * Position in children of the chosen child. addChild moves it to the newest child, and
     * selectTag moves it to a tagged one. selectedChild returns null when it is out of range.
     */
    public int selected = 0;

    public ChoiceItem(String name, String text) {
        super(name, text);
    }

    public ChoiceItem(String name, String text, int index) {
        super(name, text);
        this.index = index;
    }

    public final String getText() {
        if (!hasChildren()) {
            return text;
        }
        return text + buildLabel();
    }

    public final void onKey(int keyCode) {
    }

    private String buildLabel() {
        String str = "";
        String childStr = ((ChoiceItem) children.elementAt(selected)).getText();
        // Example with three children: selected 0 gives two spaces, the child text, then " >";
        // selected 2 gives "< ", the child text, then two spaces; a single child gets spaces on
        // both sides.
        str = str + ((selected == 0) ? "  " : "< ");
        str = str + childStr;
        str = str + ((selected == getChildCount() - 1) ? "  " : " >");
        return str;
    }

    public final void loadLabel(ConfigReader cfg) {
        super.loadLabel(cfg);
        for (int i = 0; i < children.size(); i++) {
            ChoiceItem item;
            if ((item = (ChoiceItem) children.elementAt(i)) != null) {
                item.loadLabel(cfg);
            }
        }
    }

    public final void addChild(ChoiceItem child) {
        children.addElement(child);
        // Each add selects the newest child, so after building the list the last choice stays
        // selected until selectTag or a key changes it.
        selected = children.size() - 1;
    }

    private boolean selectItem(ChoiceItem ci) {
        selected = children.indexOf(ci);
        return false;
    }

    /**
     * Matches on each child's tag index set by the three-argument constructor, not on its
     * position. With no match the current selection is left as it is.
     */
    public final boolean selectTag(int indexTag) {
        ChoiceItem ci;
        if ((ci = findByTag(indexTag)) != null) {
            selectItem(ci);
        }
        return false;
    }

    public final int getChildCount() {
        return children.size();
    }

    private ChoiceItem childAt(int index) {
        if (index >= 0 && index < children.size()) {
            return (ChoiceItem) children.elementAt(index);
        }
        return null;
    }

    /**
     * Scans in order and returns the first match, so a later child with the same tag can never be
     * found.
     */
    private ChoiceItem findByTag(int indexTag) {
        for (int i = 0; i < children.size(); i++) {
            ChoiceItem item = (ChoiceItem) children.elementAt(i);
            if (indexTag == item.getIndex()) {
                return item;
            }
        }
        return null;
    }

    public final ChoiceItem selectedChild() {
        return childAt(selected);
    }

    public final boolean hasChildren() {
        if (children.size() > 0) {
            return true;
        }
        return false;
    }
}
