/*
 * Builds the main menu in load: a list with Select and Option items plus an exit soft key.
 * onMenuAction reacts by matching widget names, pushing the stage-select or option state or
 * quitting. enter starts the menu music.
 */
package zenrovio;

import gamegui.ChoiceItem;
import gamegui.ItemList;
import gamegui.MenuListener;
import gamegui.SoftKey;
import gamegui.Widget;
import gamestate.GameState;
import gameutil.ConfigReader;
import gameutil.GameCanvas;

/**
 * The main menu of Zed Floor.  Displays a list of menu items (Select Stage,
 * Options) and handles navigation to the appropriate sub-states.
 */
public final class MainMenuState extends GameState implements MenuListener {

    private ItemList menu;

    public MainMenuState(String name, MainApp gameApp) {
        super(name, gameApp);
    }

    /**
     * Placed in enter rather than load, so it repeats on each entry.
     */
    public final void enter() {
        super.enter();
        MainApp.startMusic();
    }

    public final void load() {
        super.load();

        ConfigReader config = getCanvas().getCurrentConfig();
        menu = new ItemList("gui_main", config.getProperty("MAIN_CAPTION"));
        menu.setLabelKey("MAIN_CAPTION");
        menu.setImage(getCanvas().getLoader("main_loader").getImage("/bg_main.png"));

        ChoiceItem selectItem = new ChoiceItem("gui_item_select",
                config.getProperty("SELECT_CAPTION"));
        selectItem.setLabelKey("SELECT_CAPTION");
        menu.addItem(selectItem);

        ChoiceItem optionItem = new ChoiceItem("gui_item_option",
                config.getProperty("OPTION_CAPTION"));
        optionItem.setLabelKey("OPTION_CAPTION");
        menu.addItem(optionItem);

        menu.setOwner(this);
        addControl(menu.asWidget());

        // The exit key is added as its own control, apart from the item list.
        SoftKey exitKey = new SoftKey("gui_soft_exit",
                config.getProperty("GUI_SOFT_EXIT_CAPTION"),
                1);
        exitKey.setLabelKey("GUI_SOFT_EXIT_CAPTION");
        exitKey.setImage(getCanvas().getLoader("main_loader").getImage("/gui_soft_r.png"));
        exitKey.setOwner(this);
        addControl(exitKey.asWidget());
    }

    /**
     * Dispatches menu actions: pushing sub-states for "Select" and "Option",
     * or exiting the application.
     */
    public final void onMenuAction(Widget source) {
        // Dispatch compares names only, so these strings must match the names given to the widgets
        // in load.
        if (source.getName().equals("gui_item_select")) {
            StageSelectState selectState =
                    (StageSelectState) getCanvas().getState("state_select");
            // The select state is pushed first and then asked to rebuild its stage items, so the
            // list is rebuilt every time Select is chosen.
            GameCanvas.stateStack.pushState(selectState.self());
            selectState.buildStageItems();
        } else if (source.getName().equals("gui_soft_exit")) {
            // Music is stopped before the canvas quits.
            MainApp.stopMusic();
            getCanvas().quit();
        } else if (source.getName().equals("gui_item_option")) {
            GameCanvas.stateStack.pushState(MainApp.optionState);
        }
    }

    public final void onMenuChange(Widget source) {
    }
}
