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
 * Language picker with one item per loaded configuration. The choice is persisted under
 * "storage_lang".
 */
public final class LanguageState extends GameState implements MenuListener
{

    // An ItemList controls all menu items
    private ItemList   langMenu;

    //////////////////////////////////////////////////////////////////////////
    public LanguageState (String name ,  MainApp gameApp)
    {
        super(name, gameApp);
    }

    //////////////////////////////////////////////////////////////////////////
    // Creation of the language menu, automatically detecting the number of languages
    public final void load ()
    {
        super.load(); // Initialize its settings

        // Configuration 0 is selected before the captions below are read, so this screen's own
        // texts come from it.
        getCanvas().selectConfig(0);

        //debug
        System.out.println("-->strLang[" + level + "]");

        // Get configuration settings
        final ConfigReader m_Config = getCanvas().getCurrentConfig();

        // Create menu item list and set a selected item/update callback
        langMenu = new ItemList("gui_lang", m_Config.getProperty("LANG_CAPTION"));
        langMenu.setImage(getCanvas().getLoader("main_loader").getImage("/bg_main.png"));

        // Add a ChoiceItem for each language
        for (int i = 0; i < getCanvas().configCount(); i++)
        {
            // Each item is named and labelled by its LANG_NAME. The index i is the configuration
            // index passed later to selectConfig.
            langMenu.addItem(new ChoiceItem(getCanvas().getConfig(i).getProperty("LANG_NAME"),
                    getCanvas().getConfig(i).getProperty("LANG_NAME"),
                    i));
        }

        langMenu.setOwner(this);
        // Add the list as a Control
        addControl(langMenu.asWidget());

        // Create and add cancel button
        SoftKey soft = new SoftKey("gui_soft_back", m_Config.getProperty("GUI_SOFT_BACK_CAPTION"), 1);
        soft.setImage(getCanvas().getLoader("main_loader").getImage("/gui_soft_r.png"));
        soft.setOwner(this);
        addOverlay(soft.asWidget());
    }

    public final void enter ()
    {
        super.enter();
    }

    /////////////////////////////////////////////////////////////////////////////
    public final void onMenuAction (Widget t)
    {
        System.out.println("LangState.OnSelected( gui[" + t.getName() + "] )");

        if (t.getName().equals("gui_soft_back"))
        {
            GameCanvas.stateStack.popState();
        }
        else if (getCanvas().selectConfig(t.getIndex()) == true)
        {
            //Stores the language preference in the storage memory
            System.out.println("-->SetStorageVar( " + Integer.toString(t.getIndex()) + " )");
            // The choice is stored only after selectConfig accepted the index.
            getCanvas().setStoredString("storage_lang", Integer.toString(t.getIndex()), 1);
            // Exit form
            if (GameCanvas.stateStack.getDepth() > 1)
            {
                // When opened over another screen, such as options, it simply pops back.
                GameCanvas.stateStack.popState();
            }
            else //Replaces the opening scene with the title screen
            {
                // When this is the only state on the stack, it is replaced by the main screen.
                GameCanvas.stateStack.setState(getCanvas().getState("state_main"));
            }
        }
    }

    /////////////////////////////////////////////////////////////////////////////
    public final void onMenuChange (Widget t)
    {
        // Nothing to do on a change
    }
}
