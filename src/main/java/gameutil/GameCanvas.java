/*
 * Full-screen canvas that owns the state stack and runs the game loop. run ticks the stack with a
 * fixed frame time, asks for a repaint and sleeps out the rest of the frame; paint clears the
 * screen and then either draws the loading bar or lets the stack paint. Key presses go to the top
 * state. It also keeps named states and resource loaders, a list of configs chosen by index, a
 * swing counter advanced each frame, and string storage through RecordStorage. The static state
 * stack is replaced each time a canvas is constructed.
 */
package gameutil;

import com.nokia.mid.ui.FullCanvas;

import gamestate.GameState;
import gamestate.StateStack;
import zenrovio.GameConfig;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GameCanvas extends FullCanvas implements Runnable, CommandListener
{
    public static StateStack stateStack;
    private static long startTimeMs = 0;
    private static long endTimeMs = 0;
    public static int lastFrameMs;
    private Hashtable resourceLoaders;
    private Hashtable states;
    protected Graphics graphics;
    private RecordStorage storage;
    private int configIndex;
    private static Image loadingImage = null;
    private Vector configs;
    protected static Random random;
    private boolean firstFrame = true;
    private GameState pendingState = null;
    private MIDlet midlet;
    private static int swing = 0;
    private static int swingDirection = 0;
    public boolean loading = false;
    private int loadingProgress = 0;
    private int loadingTotal = 1;

    public static void setLoadingImage( Image img )
    {
        loadingImage = img;
    }

    /**
     * Configs are indexed in the order they are loaded, and that index is what selectConfig and
     * GameState.setLevel use.
     */
    public final void loadConfig( String path )
    {
        ConfigReader r = new ConfigReader( path );
        configs.addElement( r );
    }

    public final ConfigReader getConfig( int index )
    {
        if( configs == null )
            return null;
        if( configs.size( ) > index )
        {
            return (ConfigReader) configs.elementAt( index );
        }
        return null;
    }

    public final int configCount( )
    {
        if( configs == null )
            return 0;
        return configs.size( );
    }

    public GameCanvas( MIDlet app )
    {
        midlet = app;
        stateStack = new StateStack( );
        resourceLoaders = new Hashtable( );
        states = new Hashtable( );
        graphics = null;
        storage = new RecordStorage( );
        configIndex = 0;
        configs = new Vector( );
        loadingProgress = 0;
        loading = false;
        random = new Random( );
    }

    /**
     * Drops the sign of a random int and takes the remainder by range. For example, -17 with range
     * 5 gives 17 % 5 = 2. A range of zero makes the remainder throw ArithmeticException.
     */
    public static int randomInt( int range )
    {
        int v = random.nextInt( );
        if( v < 0 )
            v = -v;
        return v % range;
    }

    public final void quit( )
    {
        try
        {
            this.stopStates( );
            midlet.notifyDestroyed( );
        }
        catch( Exception ex )
        {
            ex.printStackTrace( );
        }
    }

    public final Graphics getGraphics( )
    {
        return this.graphics;
    }

    public final void addState( String key, GameState state )
    {
        this.states.put( key, state );
    }

    public final GameState getState( String key )
    {
        return (GameState) this.states.get( key );
    }

    public final void addLoader( String key )
    {
        ResourceLoader l = new ResourceLoader( key, this );
        this.resourceLoaders.put( key, l );
    }

    public final ResourceLoader getLoader( String name )
    {
        return (ResourceLoader) resourceLoaders.get( name );
    }

    /**
     * Draws through the Graphics kept by the last paint. The screen is split into sixths across
     * and twentieths down: the bar runs from xDelta to five xDeltas, sixteen twentieths down, and
     * its red fill grows with elemCount/maxElements. With a 120-pixel-wide screen, xDelta is 20
     * and the bar is 80 wide, so 3 of 6 elements fill 40. maxElements must not be zero.
     */
    public final void drawLoadingBar( int elemCount, int maxElements )
    {
        Graphics g = getGraphics( );
        int xDelta = GameConfig.screenWidth / 6;
        int yDelta = GameConfig.screenHeight / 20;
        int width = ( ( 4 * xDelta ) * elemCount ) / maxElements;
        g.drawImage( loadingImage, 0, 0, Graphics.TOP | Graphics.LEFT );
        g.setColor( 0x00ffffff );
        g.drawRect( xDelta - 1, ( yDelta * 16 ) - 1, ( xDelta * 4 ) + 1, yDelta + 1 );
        g.setColor( 0x00000000 );
        g.fillRect( xDelta, yDelta * 16, xDelta * 4, yDelta );
        g.setColor( 0x00ff0000 );
        g.fillRect( xDelta, yDelta * 16, width, yDelta );
        g.setColor( 0x00ffffff );
        g.drawString( "Loading", xDelta, yDelta * 14, 0 );
    }

    public final void setLoadingProgress( int p, int total )
    {
        this.loadingProgress = p;
        this.loadingTotal = total;
    }

    public synchronized void paint( Graphics g )
    {
        // The Graphics is stored first because drawLoadingBar reads it back through getGraphics.
        this.graphics = g;
        g.setFont( Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL ) );
        g.setClip( 0, 0, GameConfig.screenWidth, GameConfig.screenHeight );
        g.setColor( 0x00ffffff );
        g.fillRect( 0, 0, GameConfig.screenWidth, GameConfig.screenHeight );
        // While a verbose loader runs, only the background and the loading bar are drawn, and the
        // states are not painted.
        if( this.loading )
        {
            drawLoadingBar( this.loadingProgress, this.loadingTotal );
            return;
        }
        stateStack.paint( g );
    }

    /**
     * Each pass ticks the states with GameConfig.frameTimeMs as the elapsed time, then sleeps so
     * the pass lasts at least that long. For example, if frameTimeMs is 50 and the pass took 20 ms,
     * it sleeps 30 ms.
     */
    public void run( )
    {
        while( true )
        {
            startTimeMs = System.currentTimeMillis( );
            stateStack.dispatchEvent( GameConfig.frameTimeMs );
            this.repaint( );
            endTimeMs = System.currentTimeMillis( );
            updateSwing( );
            // The measured time covers the tick and the repaint request but not the paint itself,
            // since repaint only schedules one.
            lastFrameMs = (int) ( endTimeMs - startTimeMs );
            if( lastFrameMs < GameConfig.frameTimeMs )
                sleep( GameConfig.frameTimeMs - lastFrameMs );
            // The pending state is installed once, on the first pass after one has been set. Until
            // then firstFrame stays true and each pass checks again.
            if( this.firstFrame )
            {
                if( this.pendingState != null )
                {
                    stateStack.setState( this.pendingState );
                    this.firstFrame = false;
                }
            }
        }
    }

    protected final void setPendingState( GameState state )
    {
        this.pendingState = state;
    }

    public void commandAction( Command arg0, Displayable arg1 )
    {
    }

    protected void keyPressed( int key )
    {
        stateStack.updateTop( key );
    }

    public static void sleep( int ms )
    {
        try
        {
            Thread.sleep( ms );
        }
        catch( InterruptedException ex )
        {
        }
    }

    public final ConfigReader getCurrentConfig( )
    {
        return getConfig( this.configIndex );
    }

    /**
     * Indices outside 0 to config count minus 1 are refused with false and change nothing. A valid
     * index is stored, and every state registered with addState reloads its widget labels, whether
     * or not it is on the stack.
     */
    public final boolean selectConfig( int index )
    {
        if( configs == null )
            return false;
        if( ( index >= 0 ) && ( index < configs.size( ) ) )
        {
            this.configIndex = index;

            Enumeration _enum = states.elements( );
            GameState state;
            for( ; _enum.hasMoreElements( ); )
            {
                state = (GameState) _enum.nextElement( );
                state.setLevel( this.configIndex );
            }
            return true;
        }
        return false;
    }

    /**
     * Ends each registered state whose status is 1 or more, which leaves pending states as they
     * are.
     */
    public void stopStates( )
    {
        Enumeration _enum = this.states.elements( );
        GameState e;
        for( ; _enum.hasMoreElements( ); )
        {
            e = (GameState) _enum.nextElement( );
            if( e.getStatus( ) >= 1 )
                e.end( );
        }
    }

    public static int getSwing( )
    {
        return swing;
    }

    public static int getSwingDirection( )
    {
        return swingDirection;
    }

    /**
     * Called once per frame. The swing climbs to GameConfig.amplitudeMax, which sets its direction
     * to 1, then falls to 0, which sets it back to 0. With amplitudeMax 3: 1, 2, 3 (direction 1),
     * 2, 1, 0 (direction 0).
     */
    private static void updateSwing( )
    {
        if( swingDirection == 0 )
        {
            swing++;
            if( swing < GameConfig.amplitudeMax )
                return;
            swingDirection = 1;
        }
        else if( swingDirection == 1 )
        {
            swing--;
            if( swing > 0 )
                return;
            swingDirection = 0;
        }
    }

    /**
     * Any failure falls back to defValue. This includes a store with no records yet, where
     * readRecord yields null and building the String from it throws.
     */
    public final String getStoredString( String varName, String defValue,
            int varId )
    {
        String value = "";
        System.out.println( "YakCanvas.GetStorageVar( name[" + varName
                + "], def[" + defValue + "] );" );
        try
        {
            value = storage.readString( varName, varId ).trim( );
        }
        catch( Exception ex )
        {
            value = defValue;
        }
        return value;
    }

    public final void setStoredString( String varName, String value,
            int varId )
    {
        System.out.println( "YakCanvas.SetStorageVar( name[" + varName
                + "], def[" + value + "] );" );
        RecordStorage.writeRecord( varName, value, varId );
    }
}
