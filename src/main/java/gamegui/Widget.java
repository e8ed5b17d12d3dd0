/*
 * Base class for menu elements, holding a name, text, a tag index, an optional image, a game
 * state, an owner listener and a visibility flag. Subclasses override onKey, paint, getText and
 * loadLabel. ChoiceItem appends child text in getText, and the containers send menu events to the
 * owner. The text can later be replaced from a ConfigReader through labelKey.
 */
package gamegui;

import gamestate.GameState;
import gameutil.ConfigReader;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Widget {

    protected String name;
    protected String text;
    /**
     * Tag used to find a child by value; it stays 0 unless ChoiceItem's three-argument constructor
     * sets it. ChoiceItem.findByTag compares against it.
     */
    protected int index;
    protected Image image;
    protected GameState state;
    /**
     * Receives onMenuAction and onMenuChange from subclasses, which check it for null before each
     * call, so a null owner drops events.
     */
    protected MenuListener owner;
    /**
     * ItemList skips hidden items on Up and Down and draws its highlight only while the list
     * itself is visible.
     */
    protected boolean visible;
    // Key looked up in loadLabel(); null keeps the text as set by setText().
    protected String labelKey = null;

    public final Widget asWidget() {
        return this;
    }

    public final MenuListener getOwner() {
        return owner;
    }

    public Widget(String name, String text) {
        this.name = name;
        setText(text);
        this.index = 0;
        this.visible = true;
        this.image = null;
    }

    public final void setState(GameState state) {
        this.state = state;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final void setLabelKey(String key) {
        this.labelKey = key;
    }

    // Replaces the text with the value stored under labelKey, if one is set.
    // Containers override this to reach their children.
    public void loadLabel(ConfigReader cfg) {
        if (labelKey != null) {
            setText(cfg.getProperty(labelKey));
        }
    }

    public final void setImage(Image image) {
        this.image = image;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public final int getIndex() {
        return index;
    }

    public void onKey(int keyCode) {
    }

    public final void setOwner(MenuListener owner) {
        this.owner = owner;
    }

    /**
     * Draws the image at the top-left corner. ItemList calls this first, while SoftKey places its
     * image itself.
     */
    public void paint(Graphics g) {
        if (image != null) {
            g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }
}
