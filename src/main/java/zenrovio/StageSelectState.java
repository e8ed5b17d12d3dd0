/*
 * Shows the stage list, built from the stored count of unlocked stages, and opens the intro screen
 * for a chosen unlocked stage. buildStageItems reads that count into unlockedStages, unlockStage
 * compares against it and raises and stores it, and unlockAndSelect chains the two before
 * selecting an item. load must run first, because buildStageItems, unlockAndSelect and onBack all
 * use the menu it creates, and only setLevel checks for it.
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
import javax.microedition.lcdui.Graphics;

public final class StageSelectState extends GameState implements MenuListener
{

    // An ItemList controls the menu items
    private ItemList   menu;
    /**
     * Holds -1 until buildStageItems reads the stored value, then the count from the last build or
     * unlock.
     */
    private int        unlockedStages = -1;

    public StageSelectState (String name ,  MainApp gameApp)
    {
        super(name, gameApp);
    }

    //////////////////////////////////////////////////////////////////////////
    //Forms can have an interface background image
    public final void paintSelf (Graphics g)
    {

        super.paintSelf(g);

        // Display the select backdrop
        g.drawImage(getCanvas().getLoader("main_loader").getImage("/bg_main.png"), 0, 0, Graphics.TOP
                | Graphics.LEFT);

    }

    //////////////////////////////////////////////////////////////////////////
    //Rebuilds the stage list from the stored number of unlocked stages
    public final void buildStageItems ()
    {
        final ConfigReader m_Config = getCanvas().getCurrentConfig();
        // The default "1" means a first run unlocks only stage 0; parseInt needs the stored text
        // to be a decimal integer.
        unlockedStages = Integer.parseInt(getCanvas().getStoredString("storage_stage_unlocked",
                                                                      "1",
                                                                      2));
        // Clearing first lets setLevel and unlockAndSelect rebuild the list without duplicating
        // items.
        menu.clear();
        // Display Stages and mark locked levels
        for (int i = 0; i < GameConfig.stageCount; i++)
        {
            ChoiceItem t = new ChoiceItem("gui_item_stage",
                                          m_Config.getProperty("SELECT_ITEM_STAGES"),
                                          i);

            // The label gets a 1-based number, so index 0 shows as the caption followed by " 1".
            t.setText(t.getText() + " " + (i + 1));
            // With unlockedStages at 2, indices 0 and 1 stay plain, and index 2 onward gets the
            // locked caption and is hidden.
            if (i >= unlockedStages)
            {
                t.setText(t.getText() + " " + m_Config.getProperty("SELECT_ITEM_LOCKED"));
                t.setVisible(false);
            }
            // Locked items are still added, so every stage index from 0 to stageCount - 1 keeps an
            // entry.
            menu.addItem(t);
        }
    }

    //////////////////////////////////////////////////////////////////////////
    public final void setLevel (int id)
    {
        super.setLevel(id);
        // The null check skips the rebuild when load has not yet created the menu.
        if (menu != null)
        {
            buildStageItems();
        }
    }

    //////////////////////////////////////////////////////////////////////////
    public final void load ()
    {
        super.load();
        final ConfigReader m_Config = getCanvas().getCurrentConfig();

        // Create menu item list
        menu = new ItemList("gui_select", m_Config.getProperty("SELECT_CAPTION"));
        menu.setLabelKey("SELECT_CAPTION");
        menu.setOwner(this);
        buildStageItems();

        addControl(menu.asWidget());

        SoftKey soft;

        // Create cancel button
        soft = new SoftKey("gui_soft_back", m_Config.getProperty("GUI_SOFT_BACK_CAPTION"), 1);
        soft.setLabelKey("GUI_SOFT_BACK_CAPTION");
        soft.setImage(getCanvas().getLoader("main_loader").getImage("/gui_soft_r.png"));
        soft.setOwner(this);
        addOverlay(soft.asWidget());
    }

    //////////////////////////////////////////////////////////////////////////
    private void unlockStage (int level)
    {
        // The count only rises and never passes stageCount; with 3 unlocked, unlockStage(2) does
        // nothing, while unlockStage(4) stores "4" when stageCount is at least 4.
        if (level > unlockedStages && level <= GameConfig.stageCount)
        {
            unlockedStages = level;
            getCanvas().setStoredString("storage_stage_unlocked",
                                        Integer.toString(unlockedStages),
                                        2);
        }
    }

    //////////////////////////////////////////////////////////////////////////
    public final void unlockAndSelect (int stage)
    {
        // stage is a zero-based stage index, so stages 0 to stage become unlocked. The list is
        // then rebuilt and that item is selected.
        unlockStage(stage + 1);
        buildStageItems();
        menu.select(stage);
    }

    //////////////////////////////////////////////////////////////////////////
    public final void onBack ()
    {
        // Makes the whole list visible again and turns propagation on.
        menu.setVisible(true);
        setPropagate(true);
    }

    public final void enter ()
    {
        super.enter();
    }

    /////////////////////////////////////////////////////////////////////////////
    public final void onMenuAction (Widget t)
    {
        if (t.getName().equals("gui_item_stage"))
        {
            final int level = t.getIndex();

            // Both the range and visibility must hold, so a hidden locked stage opens nothing.
            if (level >= 0 && level < GameConfig.stageCount && t.isVisible() == true)
            {
                StageIntroState form = (StageIntroState) getCanvas().getState("state_game_intro");
                // The stage goes through a static setter before the push, because StageIntroState
                // reads it when painting the name and minimum score.
                StageIntroState.setSelectedStage(level);
                GameCanvas.stateStack.pushState(form.self());
            }

        }
        else if (t.getName().equals("gui_soft_back"))
        {
            // Back swaps in the main state with setState instead of popping this one.
            GameCanvas.stateStack.setState(getCanvas().getState("state_main"));
        }
    }

    /////////////////////////////////////////////////////////////////////////////
    public final void onMenuChange (Widget t)
    {
        // Nothing to do on a change
    }
}
