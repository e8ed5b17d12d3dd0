/*
 * Holds sprites in insertion order, updates them each frame and draws them one layer at a time.
 * Sprites may remove themselves from the list while being updated.
 */
package obvozo;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class SpriteManager
{
    private Vector sprites = new Vector();
    private int nextId = 0;

    /**
     * Ids count up from 0 per call and are only returned, not stored on the sprite, so removing a
     * sprite does not free its id.
     */
    public final int addSprite( AnimatedSprite sprite )
    {
        sprites.addElement( sprite );
        sprite.setOwner( this );
        return nextId++;
    }

    public final void removeSprite( AnimatedSprite sprite )
    {
        sprites.removeElement( sprite );
    }

    public final void paintLayer( Graphics g, int layer )
    {
        for( int i = 0; i < this.sprites.size(); i++ )
        {
            AnimatedSprite sprite = (AnimatedSprite) this.sprites.elementAt( i );
            {
                if( sprite.getLayer( ) == layer )
                    sprite.draw( g );
            }
        }
    }

    public final void updateAll( int elapsedMs )
    {
        for( int i = 0; i < this.sprites.size(); i++ )
        {
            AnimatedSprite sprite = (AnimatedSprite) this.sprites.elementAt( i );
            {
                // For example, with A, B and C, if B removes itself at i 1, C moves to slot 1, i
                // steps back to 0 and the loop's increment lands on C.
                sprite.update( elapsedMs );
                // A sprite that removed itself is not counted, so the next one is not skipped.
                if( i < this.sprites.size( ) && this.sprites.elementAt( i ) != sprite )
                    i--;
            }
        }
    }
}
