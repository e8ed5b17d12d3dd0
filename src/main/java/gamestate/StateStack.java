/*
 * Keeps the game states in a Vector whose last element is the top, and moves their status as
 * states are replaced, pushed and popped. Each frame, dispatchEvent and paint walk from bottom to
 * top and act only on active states, so a state drawn later lies over earlier ones. pushState
 * suspends the old top, which then drops out of both walks. Keys go only to the top state, and
 * only while it is active.
 */
package gamestate;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class StateStack
{
    private Vector stack = new Vector( );

    public final void dispatchEvent( int ms )
    {
        for( int i = 0; i < this.stack.size( ); i++ )
        {
            GameState state = (GameState) this.stack.elementAt( i );
            {
                if( state == null )
                    continue;

                if( state.getStatus( ) != GameState.ACTIVE_STATE )
                    continue;

                state.tick( ms );
            }
        }
    }

    public final void paint( Graphics g )
    {
        for( int i = 0; i < this.stack.size( ); i++ )
        {
            GameState state = (GameState) this.stack.elementAt( i );
            {
                if( state == null )
                    continue;

                if( state.getStatus( ) != GameState.ACTIVE_STATE )
                    continue;

                if( !state.isVisible( ) )
                    continue;

                state.paintSelf( g );
                if( state.childCount( ) > 0 )
                    state.paintAll( g, state.getLevel( ) );
            }
        }
    }

    public final void updateTop( int keyCode )
    {
        GameState currentState = topState( );
        {
            if( currentState == null )
                return;

            if( currentState.getStatus( ) != GameState.ACTIVE_STATE )
                return;

            currentState.updateChildren( keyCode );
        }
    }

    /**
     * Returns null on an empty stack, as its callers expect.
     */
    private GameState topState( )
    {
        if( this.stack.isEmpty( ) )
            return null;
        return (GameState) this.stack.lastElement( );
    }

    public final int getDepth( )
    {
        return this.stack.size( );
    }

    /**
     * Ends every state whose status is above 1, which covers active, inactive and stopped but not
     * pending. It then empties the stack and enters the new state, so that state's loader and load
     * run before it becomes the only entry.
     */
    public final void setState( GameState state )
    {
        for( int i = 0; i < this.stack.size( ); i++ )
        {
            GameState s = (GameState) this.stack.elementAt( i );
            {
                if( s == null )
                    continue;

                if( s.getStatus( ) > 1 )
                    s.end( );
            }
        }
        this.stack.removeAllElements( );
        state.enter( );
        this.stack.addElement( state );
    }

    /**
     * The pushed state is resumed rather than entered, so its ResourceLoader is not filled here.
     * Only its own load runs, and only if it has not loaded yet.
     */
    public final void pushState( GameState state )
    {
        GameState current = null;
        if( ( current = topState( ) ) != null )
            current.suspend( );
        this.stack.addElement( state );
        state.resume( );
    }

    /**
     * Suspends and removes the top, then resumes and returns the state below it. Returns null when
     * no state is left.
     */
    public final GameState popState( )
    {
        GameState current = null;
        if( ( current = topState( ) ) != null )
        {
            current.suspend( );
            this.stack.removeElement( current );
        }

        if( ( current = topState( ) ) != null )
            current.resume( );

        return current;
    }
}
