package zenrovio;

import gamegui.MenuListener;
import gamegui.SoftKey;
import gamegui.Widget;
import gamestate.GameState;
import gameutil.ConfigReader;
import gameutil.GameCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Screen shown before a stage starts: the stage name and minimum score, with OK to play and back
 * to return.
 */
public final class StageIntroState extends GameState implements MenuListener
{

    /**
     * Static; StageSelectState sets it before pushing this screen. It is -1 until then, and
     * paintSelf indexes arrays with it, so it must be set before the first paint.
     */
    private static int selectedStage = -1;
    public SoftKey     okButton;
    public SoftKey     backButton;

    public StageIntroState (String name ,  MainApp gameApp)
    {
        super(name, gameApp);

    }

    public final void paintSelf (Graphics g)
    {
        super.paintSelf(g);

        // Display the select backdrop

        g.drawImage(getCanvas().getLoader("main_loader").getImage("/bg_main.png"), 0, 0, Graphics.TOP
                | Graphics.LEFT);

        Font   bigFont  = g.getFont();
        // item height
        int    itemHgt  = bigFont.getHeight();

        int    swing    = GameCanvas.getSwing();
        // The mirrored offset moves the score line opposite to the name line.
        int    invSwing = GameConfig.amplitudeMax - swing;

        // Display a message from getConfig().getProperty ("INTRO_CAPTION")
        g.setColor(0xffff00);
        g.drawString(getCanvas().getCurrentConfig().getProperty("INTRO_CAPTION"),
                     GameConfig.titleOrigin.x,
                     GameConfig.titleOrigin.y,
                     Graphics.HCENTER | Graphics.BOTTOM);

        // Display the name of the current stage
        g.setColor(0xffff00);
        // Both lines sit half a line step from the centre: with a font height of 16 and spacing of
        // 4, the name is 10 pixels above and the score 10 below.
        g.drawString(GameConfig.stageSongNames[selectedStage],
                     GameConfig.centerOrigin.x + swing,
                     GameConfig.centerOrigin.y - (itemHgt + (GameConfig.lineSpacing)) / 2,
                     Graphics.HCENTER | Graphics.BOTTOM);

        g.drawString("" + GameConfig.stageMinScores[selectedStage],
                     GameConfig.centerOrigin.x + invSwing,
                     GameConfig.centerOrigin.y + (itemHgt + (GameConfig.lineSpacing)) / 2,
                     Graphics.HCENTER | Graphics.BOTTOM);
    }

    public static void setSelectedStage (int item)
    {
        selectedStage = item;
    }

    public final void load ()
    {
        super.load(); // Initialize itself
        // Get configuration settings
        final ConfigReader m_Config = getCanvas().getCurrentConfig();

        okButton = new SoftKey("gui_soft_ok", m_Config.getProperty("GUI_SOFT_OK_CAPTION"), 0);
        okButton.setLabelKey("GUI_SOFT_OK_CAPTION");
        // Set the softkey's image
        okButton.setImage(getCanvas().getLoader("main_loader").getImage("/gui_soft_l.png"));
        // Set the callback
        okButton.setOwner(this);
        addOverlay(okButton.asWidget());
        // Create a softkey and add the cancel button
        backButton = new SoftKey("gui_soft_back", m_Config.getProperty("GUI_SOFT_BACK_CAPTION"), 1);
        backButton.setLabelKey("GUI_SOFT_BACK_CAPTION");
        // Set the softkey's image
        backButton.setImage(getCanvas().getLoader("main_loader").getImage("/gui_soft_r.png"));
        // Set the cancel callback
        backButton.setOwner(this);
        addOverlay(backButton.asWidget());

    }

    public final void enter ()
    {
        super.enter();
    }

    public final void onMenuAction (Widget t)
    {
        if (t.getName().equals("gui_soft_back"))
        {
            GameCanvas.stateStack.popState();
        }
        else if (t.getName().equals("gui_soft_ok"))
        {
            GameplayState gameState = (GameplayState) getCanvas().getState("state_game");
            // Replacing removes this screen from the stack, and the state then gets its stage,
            // which also sets its phase to 0.
            GameCanvas.stateStack.setState(gameState.self());
            // A game already in progress only moves to this stage, while a fresh one also resets
            // the running flag and total score.
            if (gameState.isRunning() == true)
            {
                gameState.newStage(selectedStage);
            }
            else
            {
                gameState.newGame(selectedStage);
            }
        }

    }

    public final void onMenuChange (Widget t)
    {
        // Nothing to do on a change
    }

}
