package gamegui;

/**
 * Owner of menu widgets. onMenuAction gets a chosen list item or a pressed soft key;
 * onMenuChange gets the newly chosen child when an item's child choice changes.
 */
public interface MenuListener {

    void onMenuAction(Widget source);

    void onMenuChange(Widget source);
}
