package zenrovio;

import gamegui.ChoiceItem;
import gamegui.ItemList;
import gamegui.MenuListener;
import gamegui.SoftKey;
import gamegui.Widget;
import gamestate.GameState;
import gameutil.ConfigReader;
import gameutil.GameCanvas;
import gameutil.Tokenizer;
import javax.microedition.lcdui.Graphics;


/**
 * Instructions screen: one non-navigable list line per segment of the INST_TEXT entry.
 */
public final class InstructionsState extends GameState implements MenuListener
{

    ////////////////////////////////////////////////////
    // Set of textual instructions
    private ItemList m_instMenu = null;

    public InstructionsState (String name ,  MainApp gameApp)
    {
        super(name, gameApp);
    }

    //Forms can have an interface background image
    public final void paintSelf (Graphics g)
    {
        super.paintSelf(g); // Draw background
    }

    //////////////////////////////////////////////////////////////////////////
    // Slices the configuration text entry and creates an item for each line.
    private void fillInstructions ()
    {
        // Clearing first lets setLevel refill the list, for example after a language change,
        // without duplicates.
        m_instMenu.clear();

        final ConfigReader m_Config = getCanvas().getCurrentConfig();
        // Fill menu
        final Tokenizer m_InstText = new Tokenizer(m_Config.getProperty("INST_TEXT"), ";");

        while (m_InstText.hasMoreTokens())
        {
            m_instMenu.addItem(new ChoiceItem("t", m_InstText.nextToken()));
        }
    }

    //////////////////////////////////////////////////////////////////////////
    // Refills the instructions and scrolls back to the first line
    public final void setLevel (int item)
    {
        super.setLevel(item);

        // The list is null until load runs, and load fills it itself.
        if (m_instMenu != null)
        {
            fillInstructions();
            // After a refill the view returns to the first line.
            m_instMenu.setFirstRow(0);
        }

    }

    //////////////////////////////////////////////////////////////////////////
    public final void load ()
    {
        super.load(); // Init itself

        // Get configuration settings
        final ConfigReader m_Config = getCanvas().getCurrentConfig();

        // Create menu item list
        m_instMenu = new ItemList("gui_inst", m_Config.getProperty("INST_CAPTION"));
        // Not navigable, so the items serve as text lines rather than choices.
        m_instMenu.setNavigable(false);
        m_instMenu.setLabelKey("INST_CAPTION");

        // Set background image
        m_instMenu.setImage(getCanvas().getLoader("main_loader").getImage("/bg_main.png"));
        // Add list as a control
        addControl(m_instMenu.asWidget());

        // Fill menu
        fillInstructions();

        // Create cancel button
        SoftKey m_softBack = new SoftKey("gui_soft_back", m_Config.getProperty("GUI_SOFT_BACK_CAPTION"), 1);
        m_softBack.setLabelKey("GUI_SOFT_BACK_CAPTION");
        m_softBack.setImage(getCanvas().getLoader("main_loader").getImage("/gui_soft_r.png"));
        m_softBack.setOwner(this);
        addOverlay(m_softBack.asWidget());
    }

    public final void enter ()
    {
        super.enter();
    }

    /////////////////////////////////////////////////////////////////////////////
    public final void onMenuAction (Widget t)
    {
        if (t.getName().equals("gui_soft_back"))
        {
            // Returns to whichever screen pushed this one.
            GameCanvas.stateStack.popState();
        }
    }

    /////////////////////////////////////////////////////////////////////////////
    public final void onMenuChange (Widget t)
    {
        // Nothing to do on a change
    }
}
