package zenrovio;

import gamegui.MenuListener;
import gamegui.SoftKey;
import gamegui.Widget;
import gamesound.MidiParser;
import gamesound.MidiReader;
import gamesound.SoundEvent;
import gamesound.SoundPlayer;
import obvozo.SpriteManager;
import gamestate.GameState;
import gameutil.ConfigReader;
import gameutil.GameCanvas;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;

/**
 * Gameplay screen. It loads the stage song, queues its notes and feeds them to FloorField in step
 * with the music position.
 */
public final class GameplayState extends GameState implements MenuListener
{

    ////////////////////////////////////////////////////
    // Properties of current (displayed) music
    private boolean       m_bRolling          = false;
    private MidiParser    m_MidiParser;
    private MidiReader    m_MidiReader;
    private SoundEvent    m_SoundEvent;
    // Queue of notes to display
    private Vector        m_NoteQueue;
    private PendingItem   m_NextNote;
    private int           m_nQueueIndex;
    // State of game (load music and play loop)
    private int           m_Phase;
    // Game Score properties
    public  int           m_nStage;
    public  int           m_nMinScore;
    public  int           m_nTotalScore;
    public  int           m_nScore;
    public  int           m_nDisplayScore;
    public  int           m_nCombo;
    public  int           m_nExtraNum;
    // Game Layers
    private SpriteManager m_SpriteManager;
    private FloorField m_FloorField;
    public  SpriteTrack   m_Character;

    ////////////////////////////////////////////////////
    // Time manager for note timing
    private static long   frameTime           = 0;
    /**
     * Static fields, shared by every instance. newStage sets both back to zero.
     */
    private static long   currentTime         = 0;

    public GameplayState (String name ,  MainApp gameApp)
    {
        super(name, gameApp);
    }

    ////////////////////////////////////////////////////
    public final void load ()
    {
        super.load();

        final ConfigReader m_Config = getCanvas().getCurrentConfig();
        m_SpriteManager = new SpriteManager();
        m_FloorField = new FloorField(this);
        m_Character = new SpriteTrack(getCanvas(), m_SpriteManager, 5);

        SoftKey soft;

        // Option setting key
        soft = new SoftKey("gui_option", m_Config.getProperty("OPTION_CAPTION"), 0);
        soft.setLabelKey("OPTION_CAPTION");

        soft.setImage(getCanvas().getLoader("main_loader").getImage("/gui_soft_l.png"));
        soft.setOwner(this);
        addControl(soft.asWidget());

        soft = new SoftKey("gui_soft_exit", m_Config.getProperty("GUI_SOFT_EXIT_CAPTION"), 1);
        soft.setLabelKey("GUI_SOFT_EXIT_CAPTION");

        soft.setImage(getCanvas().getLoader("main_loader").getImage("/gui_soft_r.png"));
        soft.setOwner(this);
        addControl(soft.asWidget());

        m_NoteQueue = new Vector();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    /*
     * Update the timings of an active song
     */
    private void updateTiming ()
    {
        //get time elapsed from the last moment
        currentTime = MainApp.musicPlayer.getPosition();

        // Time since the previous tick, taken from the player position. Both values are divided by
        // 1000 before use, so a delta of 33000 becomes 33.
        long  deltaTime        = currentTime - frameTime;

        // This must follow the delta so the next tick measures only its own interval.
        frameTime = currentTime;

        // Enqueue the next note once it is close enough
        long time = currentTime / 1000;

        if (m_NextNote != null)
        {
            // Notes are enqueued arrowTotalSteps ahead of their time so they have room to travel
            // before they are due. With arrowTotalSteps of 1000, a note at 5000 enters once time
            // reaches 4000. At most one note is enqueued per tick.
            if (time + (GameConfig.arrowTotalSteps) >= m_NextNote.getTime())
            {
                m_FloorField.enqueue(m_NextNote);
                m_NextNote = pollNextNote();
            }
        }
        // The field advances by the scaled delta, truncated to int.
        m_FloorField.tick((int) (deltaTime / 1000));

        // The shown score climbs by 2 per tick toward m_nScore.
        if (m_nDisplayScore < m_nScore)
        {
            m_nDisplayScore += 2;
        }
        // This clamp stops an overshoot: from 9 toward 10 the score goes to 11 and is cut back to
        // 10. It also snaps the score down at once after m_nScore is halved.
        if (m_nDisplayScore > m_nScore)
        {
            m_nDisplayScore = m_nScore;
        }

        // endStage replaces this state, so it runs as the last step of the tick.
        if (MainApp.musicPlayer.isEnded())
        {
            endStage();
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    private PendingItem pollNextNote ()
    {
        // Notes come out in queue order. null means the queue is exhausted, and then nothing more
        // is enqueued.
        if (m_nQueueIndex < m_NoteQueue.size())
        {
            return (PendingItem) m_NoteQueue.elementAt(m_nQueueIndex++);
        }
        return null;
    }

    /*
     * Reading Notes inside a midi file
     */
    private static PendingItem parsePendingItem(SoundEvent event, int nTime , int nNumer , int nDenom )
    {
        // The first data byte is dropped, so the event data needs at least one byte or the String
        // constructor throws.
        String tempStr = new String(event.data, 1, event.data.length - 1);

        // Only three-character text starting with '[' becomes a note; every other event yields
        // null.
        if(tempStr.length() == 3 && tempStr.charAt(0) == '[')
        {
            // Character offset from '0': digits give 0 to 9, '+' gives -5, '-' gives -3 and '?'
            // gives 15.
            int eff = tempStr.charAt(1) - '0';
            int effType = -1;
            // Digits 1 to 9 become type 1 and keep their value. '0' and any unlisted character
            // keep type -1.
            if(eff > 0 && eff < 10)
            {
                effType = 1;
            }
            else if(eff == -5 || eff == 15 || eff == -3)
            {
                // The three symbols are remapped to 0, 1 and 2 under type 2.
                effType = 2;
                if(eff == -5)
                    eff = 0;
                else if(eff == 15)
                    eff = 1;
                else if(eff == -3)
                    eff = 2;
            }
            // Multiplying before dividing keeps integer precision: 960*411/480 = 822. nTime above
            // about 5.2 million overflows the int product with a numerator of 411.
            return new PendingItem(nTime*nNumer/nDenom, effType, eff);
        }
        return null;
    }

    /*
     * Loads the stage song and its notes
     */
    private void loadSong ()
    {
        InputStream in = null;
        // Extract record path from current level
        try
        {
            ///////////////////////////////////////////////////////////////////////////////////
            // Loading the current music file
            MainApp.musicPlayer    = new SoundPlayer(GameConfig.stageSongFiles[m_nStage]);
            ///////////////////////////////////////////////////////////////////////////////////
            // Load a Parser to read the current music file
            in = getClass().getResourceAsStream(GameConfig.stageSongFiles[m_nStage]);
            // The parser and the reader below share this one stream, so the skipped chunks move
            // where MidiReader starts. The playback player opens the file on its own.
            m_MidiParser = new MidiParser(in);
            // Skip the leading chunks
            m_MidiParser.skipChunk();
            // Event reading starts only after the third chunk is skipped.
            m_MidiParser.skipChunk();
            m_MidiParser.skipChunk();
        
            ///////////////////////////////////////////////////////////////////////////////////
            // Stores all notes in a Queue
            int currentTime = 0;
            m_MidiReader = new MidiReader(in);
            // This drops the previous stage's notes and rewinds the read index.
            m_NoteQueue.removeAllElements();
            m_nQueueIndex = 0;
            while((m_SoundEvent = m_MidiReader.nextEvent()) != null)
            {
                // Event deltas are relative, so the running sum gives each event its absolute
                // time. This local shadows the static currentTime, which stays untouched here.
                currentTime+= m_SoundEvent.delta;

                PendingItem note = parsePendingItem(m_SoundEvent, currentTime, 411, 480);
                if(note != null)
                {
                    m_NoteQueue.addElement(note);
                }
            }
            // The first note is primed before playback starts.
            m_NextNote = pollNextNote();
            in.close();
            MainApp.musicPlayer.play(1);
            MainApp.setMusicVolume(MainApp.getMusicVolume());
            // Playback is entered only when loading succeeded. After an exception the phase stays
            // 0, so the next tick calls loadSong again.
            m_Phase = 2;

        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Loading runs again on the next tick, so this attempt's player and stream are let go.
            MainApp.musicPlayer.release();
            try
            {
                in.close();
            }
            catch (Exception ex)
            {
            }
        }
    }

    /**
     * Phases: 0 loads the song, 1 waits, 2 plays, and 3 is paused (set by pauseGame), in which
     * tick does no phase work.
     */
    public final void tick (int timeElapsed)
    {
        // Tell children to update themselves
        super.tick(timeElapsed);
        // Notify the sprite manager to update all sprites
        m_SpriteManager.updateAll(timeElapsed);
        // Handle current phase of game
        if (m_Phase == 0)
        {
            // "Analyzing song" ...
            loadSong();
        }
        else if (m_Phase == 1)
        {
            //none, wait for end of pending animations 
        }
        else if (m_Phase == 2)
        {
            // Playing song
            updateTiming();
        }
    }

    //////////////////////////////////////////////////////////////////////////
    //Display all messages and the interface background image of the current level
    public final void paintSelf (Graphics g)
    {

        super.paintSelf(g);
        // Display the game background
        g.drawImage(getCanvas().getLoader("game_loader").getImage("/game_bg.png"),
                    GameConfig.panelOrigin.x,
                    GameConfig.panelOrigin.y,
                    Graphics.TOP | Graphics.LEFT);
        // Display a loading message during loading
        int swing = GameCanvas.getSwing();
        // The mirrored offset makes the two loading lines sway in opposite directions.
        int invSwing = GameConfig.amplitudeMax - swing;

        if (m_Phase == 0)
        {
            g.drawString("Song",
                         GameConfig.panelOrigin.x + GameConfig.panelCenterX + swing,
                         GameConfig.panelOrigin.y + GameConfig.panelCenterY - 10,
                         Graphics.HCENTER | Graphics.BOTTOM);
            g.drawString("Loading",
                         GameConfig.panelOrigin.x + GameConfig.panelCenterX + invSwing,
                         GameConfig.panelOrigin.y + GameConfig.panelCenterY + 10,
                         Graphics.HCENTER | Graphics.BOTTOM);
        }
        // The note field is drawn only while playing, not while loading or paused.
        if (m_Phase == 2)
        {
            m_FloorField.paint(g);
        }

        // Display the game foreground
        g.drawImage(getCanvas().getLoader("game_loader").getImage("/game_fg.png"), 0, 0, Graphics.TOP
                | Graphics.LEFT);
        // Display score
        g.drawString("score",
                     GameConfig.leftTopOrigin.x,
                     GameConfig.leftTopOrigin.y,
                     Graphics.HCENTER | Graphics.BOTTOM);
        g.drawString("combo",
                     GameConfig.leftMidOrigin.x,
                     GameConfig.leftMidOrigin.y,
                     Graphics.HCENTER | Graphics.BOTTOM);
        g.drawString("extra",
                     GameConfig.leftBottomOrigin.x,
                     GameConfig.leftBottomOrigin.y,
                     Graphics.HCENTER | Graphics.BOTTOM);
        g.drawString("" + m_nDisplayScore,
                     GameConfig.rightTopOrigin.x,
                     GameConfig.rightTopOrigin.y,
                     Graphics.RIGHT | Graphics.BOTTOM);
        g.drawString("" + m_nCombo,
                     GameConfig.rightMidOrigin.x,
                     GameConfig.rightMidOrigin.y,
                     Graphics.RIGHT | Graphics.BOTTOM);
        g.drawString("" + m_nExtraNum,
                     GameConfig.rightBottomOrigin.x,
                     GameConfig.rightBottomOrigin.y,
                     Graphics.RIGHT | Graphics.BOTTOM);


        // Display the character
        m_Character.paint(g);


    }

    public final void newGame (int stageIndex)
    {
        System.out.println("NewGame(" + stageIndex + ");");
        m_bRolling = true;
        // The total score restarts at 0 with each new game.
        m_nTotalScore = 0;
        newStage(stageIndex);
    }

    public final void newStage (int stageIndex)
    {
        System.out.println("NewStage(" + stageIndex + ");");

        // Clear the floor field first, so the notes it ends score nothing in this stage
        m_FloorField.reset();
        // Get the music from the current level
        m_nStage     = stageIndex;
        // stageIndex must lie within stageMinScores, or array access throws.
        m_nMinScore  = GameConfig.stageMinScores[m_nStage];
        m_nScore     = 0;
        m_nCombo     = 0;
        m_nExtraNum  = 0;
        // Reset time
        currentTime  = 0;
        // With both clocks at zero, the first updateTiming delta is measured from the start of the
        // song.
        frameTime    = 0;

        // Phase 0 makes the next tick load the song for this stage.
        m_Phase      = 0;
    }

    private void endStage ()
    {
        System.out.println("EndStage(" + m_nStage + ");");
        // The song is released first, and the result screen receives this state before this screen
        // is replaced.
        MainApp.musicPlayer.release();
        m_Character.reset();
        ResultState form = (ResultState) getCanvas().getState("state_result");
        form.begin(this);
        GameCanvas.stateStack.setState(form);
        System.gc();
    }

    /**
     * Only an active song pauses, so suspending during loading leaves the phase alone.
     */
    private void pauseGame ()
    {
        if (m_Phase == 2)
        {
            MainApp.musicPlayer.stop();
            m_Phase = 3;
        }
    }

    /**
     * Only a pause made by pauseGame is resumed.
     */
    private void resumeGame ()
    {
        if (m_Phase == 3)
        {
            MainApp.musicPlayer.restart();
            m_Phase = 2;
        }
    }

    public final void endGame ()
    {
        System.out.println("EndGame(" + m_nStage + ");");
        m_bRolling = false;
    }

    //////////////////////////////////////////////////////////////////////////
    //Counts a combo and animates the character
    public final void applyCombo ()
    {
        System.out.println("GameState.DoCombo()");
        m_Character.requestRandom();
        m_nCombo++;
    }

    //////////////////////////////////////////////////////////////////////////
    //Several bonuses for different types of extras
    public final void applyExtra (int extraType)
    {
        System.out.println("GameState.DoExtra()");

        switch (extraType)
        {
            case 0: // double
                m_nScore *= 2;
                break;
            case 1: // halve
                // Integer division truncates, so 15 halves to 7.
                m_nScore /= 2;
                break;
            case 2: // coin flip
                if (MainApp.randomInt(2) == 0)
                {
                    m_nScore *= 2;
                }
                else
                {
                    m_nScore /= 2;
                }
                break;
        }
        // The extra count rises for every call, including types that leave m_nScore unchanged.
        m_nExtraNum++;
        m_Character.requestFirst();
    }

    //////////////////////////////////////////////////////////////////////////
    public final boolean isRunning ()
    {
        return m_bRolling;
    }

    //////////////////////////////////////////////////////////////////////////
    // Returns true if the current stage is the last one
    public final boolean isLastStage ()
    {
        if (m_nStage == GameConfig.stageCount - 1)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public final void enter ()
    {
        super.enter();
        // Stops the menu music before the stage song starts.
        MainApp.stopMusic();
    }

    public final void end ()
    {
        super.end();
    }

    public final void suspend ()
    {
        super.suspend();
        pauseGame();
    }

    //////////////////////////////////////////////////////////////////////////
    public final void resume ()
    {
        super.resume();
        resumeGame();
    }

    //////////////////////////////////////////////////////////////////////////
    // Distribute key events to the sprites
    public final void updateChildren (int key)
    {
        super.updateChildren(key);

        // The field sees the key after the children have handled it.
        m_FloorField.handleKey(key);
    }

    //////////////////////////////////////////////////////////////////////////
    public final SpriteManager getSpriteManager ()
    {
        return m_SpriteManager;
    }

    //////////////////////////////////////////////////////////////////////////
    public final void onMenuAction (Widget t)
    {
        if (t.getName().equals("gui_option"))
        {
            GameCanvas.stateStack.pushState(getCanvas().getState("state_option"));
        }
        else if (t.getName().equals("gui_soft_exit"))
        {
            // The stage song is released before leaving for the main screen.
            MainApp.musicPlayer.release();
            GameCanvas.stateStack.setState(getCanvas().getState("state_main"));
        }
    }

    /////////////////////////////////////////////////////////////////////////////
    public final void onMenuChange (Widget t)
    {
    // Nothing to do on a change
    }
}
