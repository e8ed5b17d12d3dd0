/*
 * Holds one screen of the game: a status that moves from pending through active, inactive and
 * stopped, plus two name-keyed tables of widgets, controls and overlays, which it paints and
 * passes key codes to. StateStack drives it: it calls enter, resume, suspend and end to move the
 * status, and it calls tick, paintAll and updateChildren only while the status is active. The
 * first enter or resume calls load when the loaded flag is unset, and enter first fills the
 * attached ResourceLoader. When propagate is false, overlays are skipped in painting and key
 * handling, and only controls take part.
 */
package gamestate;

import gamegui.Widget;
import gameutil.ConfigReader;
import gameutil.GameCanvas;
import gameutil.ResourceLoader;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public class GameState
{
    private int status;
    protected GameCanvas canvas;
    private boolean visible;
    protected Hashtable controls;
    protected Hashtable overlays;
    protected int level;
    private ResourceLoader loader;
    protected boolean loaded = false;
    protected boolean propagate = true;

    public GameState( String name, GameCanvas c )
    {
        this.status = GameState.PENDING_STATE;
        this.controls = new Hashtable( );
        this.overlays = new Hashtable( );
        this.canvas = c;
        this.visible = true;
        this.level = 0;
        this.loader = null;
    }

    public final void setLoader( ResourceLoader l )
    {
        this.loader = l;
    }

    public final GameCanvas getCanvas( )
    {
        return this.canvas;
    }

    public final GameState self( )
    {
        return this;
    }

    public final boolean isVisible( )
    {
        return this.visible;
    }

    /**
     * Fetches the config at index l from the canvas and has every control and overlay reload its
     * label from it. The canvas returns null for an index at or past its config count, and that
     * null is passed on to each widget.
     */
    public void setLevel( int l )
    {
        this.level = l;
        ConfigReader config = getCanvas( ).getConfig( this.level );
        Enumeration widgets = this.controls.elements( );
        for( ; widgets.hasMoreElements( ); ( (Widget) widgets.nextElement( ) ).loadLabel( config ) );
        for( widgets = this.overlays.elements( ); widgets.hasMoreElements( ); ( (Widget) widgets.nextElement( ) )
                .loadLabel( config ) );
    }

    public final int getLevel( )
    {
        return this.level;
    }

    public final void setPropagate( boolean v )
    {
        this.propagate = v;
    }

    public static final int PENDING_STATE = 0;

    public static final int ACTIVE_STATE = 2;

    public static final int INACTIVE_STATE = 3;

    public static final int STOPPED_STATE = 4;

    /**
     * Widgets are keyed by name, so adding a second widget with the same name replaces the first
     * one in the table.
     */
    public final void addControl( Widget control )
    {
        control.setState( self( ) );
        this.controls.put( control.getName( ), control );
    }

    public final void addOverlay( Widget overlay )
    {
        overlay.setState( self( ) );
        this.overlays.put( overlay.getName( ), overlay );
    }

    public void load( )
    {
        this.loaded = true;
    }

    /**
     * A loader failure is only printed. load still runs afterwards, so the state goes active even
     * when its resources did not all load.
     */
    public void enter( )
    {
        this.status = GameState.ACTIVE_STATE;
        if( ( this.loader != null ) && ( !this.loader.isLoaded( ) ) )
        {
            try
            {
                this.loader.loadAll( );
            }
            catch( Exception ex )
            {
                System.out.println( "Can't load contents int Loader[" + this.loader.getName( ) + "]" );
            }
        }

        if( !this.isLoaded( ) )
        {
            this.load( );
        }
    }

    public void suspend( )
    {
        this.status = GameState.INACTIVE_STATE;
    }

    public void resume( )
    {
        this.status = GameState.ACTIVE_STATE;
        if( !this.isLoaded( ) )
            this.load( );
    }

    public void end( )
    {
        this.status = GameState.STOPPED_STATE;
    }

    public final boolean isLoaded( )
    {
        return this.loaded;
    }

    public void tick( int elapsedMs )
    {
        Enumeration _enum = this.controls.elements( );
        Widget e;
        for( ; _enum.hasMoreElements( ); e = (Widget) _enum.nextElement( ) );
        if( !this.propagate )
            return;
        for( _enum = this.overlays.elements( ); _enum.hasMoreElements( ); e = (Widget) _enum.nextElement( ) );
    }

    public void paintSelf( Graphics g )
    {
    }

    /**
     * Controls are painted before overlays, so overlays end up on top. Within each table the order
     * is the Hashtable's enumeration order, which is unspecified.
     */
    public void paintAll( Graphics g, int level )
    {
        Enumeration _enum = this.controls.elements( );
        Widget e;
        for( ; _enum.hasMoreElements( ); )
        {
            e = (Widget) _enum.nextElement( );
            e.paint( g );
        }

        if( !this.propagate )
            return;
        for( _enum = this.overlays.elements( ); _enum.hasMoreElements( ); )
        {
            e = (Widget) _enum.nextElement( );
            e.paint( g );
        }

    }

    public void updateChildren( int keyCode )
    {
        Enumeration _enum = this.controls.elements( );
        Widget e = null;
        // The update clause runs after the body has fetched the next widget, so each widget gets
        // onKey exactly once and the null start value is never dereferenced.
        for( ; _enum.hasMoreElements( ); e.onKey( keyCode ) )
        {
            e = (Widget) _enum.nextElement( );
        }

        if( !this.propagate )
            return;
        for( _enum = this.overlays.elements( ); _enum.hasMoreElements( ); e.onKey( keyCode ) )
        {
            e = (Widget) _enum.nextElement( );
        }

    }

    public final int childCount( )
    {
        return this.controls.size( ) + this.overlays.size( );
    }

    public final int getStatus( )
    {
        return this.status;
    }
}
