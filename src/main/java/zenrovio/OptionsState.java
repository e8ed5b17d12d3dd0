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

/**
 * Options screen with music volume, language, instructions, about and high scores. Done pops back
 * to the caller.
 */
public final class OptionsState extends GameState implements MenuListener
{

    //////////////////////////////////////////////////////////////////////////
    public OptionsState (String name , MainApp gameApp)
    {
        super(name, gameApp);
    }

    //////////////////////////////////////////////////////////////////////////
    // This form has no background,& paint etc
    //The super call goes through all the children of the current form
    public final void paintSelf (Graphics g)
    {
        super.paintSelf(g);
    }

    //////////////////////////////////////////////////////////////////////////
    // This form has no background,& paint etc
    //The super call goes through all the children of the current form
    public final void paintAll (Graphics g, int level)
    {
        super.paintAll(g, level);
    }

    //////////////////////////////////////////////////////////////////////////
    public final void load ()
    {
        super.load();

        // Get configuration settings
        final ConfigReader m_Config = getCanvas().getCurrentConfig();

        // Create an item list and set its background image
        ItemList m_optionMenu = new ItemList("gui_option",
                                             m_Config.getProperty("OPTION_CAPTION"));
        m_optionMenu.setLabelKey("OPTION_CAPTION");

        m_optionMenu.setImage(getCanvas().getLoader("main_loader").getImage("/bg_main.png"));

        // Create a choice item for the music volume
        ChoiceItem m_menuMusic = new ChoiceItem("gui_music_volume",
                                                m_Config.getProperty("OPTION_ITEM_MUSIC_VOLUME"));
        m_menuMusic.setLabelKey("OPTION_ITEM_MUSIC_VOLUME");
        // The Off entry shares the volume item name, so onMenuChange handles it like the
        // percentage steps.
        ChoiceItem m_menuSound = new ChoiceItem("gui_music_volume",
                                                m_Config.getProperty("GUI_ITEM_OFF_CAPTION"), 0);
        m_menuSound.setLabelKey("GUI_ITEM_OFF_CAPTION");
        // Children run from Off (0) up to 100, in steps of 20.
        m_menuMusic.addChild(m_menuSound);
        m_menuMusic.addChild(new ChoiceItem("gui_music_volume", "20%", 20));
        m_menuMusic.addChild(new ChoiceItem("gui_music_volume", "40%", 40));
        m_menuMusic.addChild(new ChoiceItem("gui_music_volume", "60%", 60));
        m_menuMusic.addChild(new ChoiceItem("gui_music_volume", "80%", 80));
        m_menuMusic.addChild(new ChoiceItem("gui_music_volume", "100%", 100));
        // Set currently selected volume
        m_menuMusic.selectTag(MainApp.getMusicVolume());
        m_optionMenu.addItem(m_menuMusic);

        // Create a choice item for configuration language
        ChoiceItem m_menuConfig = new ChoiceItem("gui_item_lang",
                                                 m_Config.getProperty("LANG_CAPTION"));
        m_menuConfig.setLabelKey("LANG_CAPTION");
        m_optionMenu.addItem(m_menuConfig);

        // Create a choice item for instructions
        ChoiceItem m_menuInst = new ChoiceItem("gui_item_inst",
                                               m_Config.getProperty("INST_CAPTION"));
        m_menuInst.setLabelKey("INST_CAPTION");
        m_optionMenu.addItem(m_menuInst);
        // Create a choice item for the about page
        ChoiceItem m_menuAbout = new ChoiceItem("gui_item_about",
                                                m_Config.getProperty("ABOUT_CAPTION"));
        m_menuAbout.setLabelKey("ABOUT_CAPTION");
        m_optionMenu.addItem(m_menuAbout);
        // Create a choice item for the high score form
        ChoiceItem m_menuHiscore = new ChoiceItem("gui_item_hi",
                                                  m_Config.getProperty("HISCORE_CAPTION"));
        m_menuHiscore.setLabelKey("HISCORE_CAPTION");
        m_optionMenu.addItem(m_menuHiscore);

        // Set the menu callback and add the menu controls
        m_optionMenu.setOwner(this);
        addControl(m_optionMenu.asWidget());

        // Create a softkey and add the cancel button
        SoftKey m_softBack = new SoftKey("gui_soft_done", m_Config.getProperty("GUI_SOFT_DONE_CAPTION"), 1);
        m_softBack.setLabelKey("GUI_SOFT_DONE_CAPTION");
        // Set the softkey's image
        m_softBack.setImage(getCanvas().getLoader("main_loader").getImage("/gui_soft_r.png"));
        // Set the cancel callback
        m_softBack.setOwner(this);
        addOverlay(m_softBack.asWidget());
    }

    public final void resume ()
    {
        super.resume();
    }

    public final void enter ()
    {
        super.enter();
    }

    public final void onMenuChange (Widget t)
    {
        // Volume changes arrive through the change callback, not onMenuAction. The same number is
        // both applied and persisted.
        if (t.getName().equals("gui_music_volume"))
        {
            int volume = t.getIndex();
            MainApp.setMusicVolume(volume);
            // The volume is stored as text under "storage_music_volume".
            getCanvas().setStoredString("storage_music_volume", Integer.toString(t.getIndex()), 3);
        }
        else if (t.getName().equals("gui_item_sound"))
        {
        }
    }

    /////////////////////////////////////////////////////////////////////////////
    public final void onMenuAction (Widget t)
    {
        if (t.getName().equals("gui_item_lang"))
        {
            LanguageState langState = (LanguageState) getCanvas().getState("state_lang");
            // The flag is set on every push, not only the first.
            langState.setPropagate(true);
            GameCanvas.stateStack.pushState(langState.self());
        }
        else if (t.getName().equals("gui_item_inst"))
        {
            MainApp.stateStack.pushState(MainApp.instState);
        }
        else if (t.getName().equals("gui_item_about"))
        {
            MainApp.stateStack.pushState(MainApp.aboutState);
        }
        else if (t.getName().equals("gui_item_hi"))
        {
            // onBack runs before each push, so the high score screen is prepared every time it
            // opens.
            MainApp.hiscoreState.onBack();
            MainApp.stateStack.pushState(MainApp.hiscoreState);
        }
        else if (t.getName().equals("gui_soft_done"))
        {
            // Returns to whichever screen pushed options, for example gameplay.
            MainApp.stateStack.popState();
        }
    }
}
