/*
 * Plays an animation from a sprite sheet cut into rows times columns equal frames, numbered row by
 * row. update advances at most one frame per call once the frame delay has built up, and
 * advanceFrame picks the next frame by play mode. setFrame turns the frame number into a sheet
 * offset that draw uses behind a clip sized to one frame. A trigger frame makes the sprite remove
 * itself from its SpriteManager, and looping mode raises a one-shot flag at each wrap.
 */
package obvozo;

import gameutil.Point;
import zenrovio.GameConfig;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimatedSprite
{
    private int playMode;

    private boolean forward;

    private int sheetWidth;
    private int sheetHeight;
    private Image image;

    private int rows;
    private int columns;
    private int frame;
    private int frameCount;
    private int frameWidth;
    private int frameHeight;
    private int anchor;
    private int triggerFrame;
    private int clipX;
    private int clipY;

    private int frameDelayMs;
    private long elapsedMs;
    protected int kind;
    protected int index;

    private boolean active;

    private boolean frameEnded = false;
    private Point position;
    private int layer;
    private SpriteManager owner;

    public AnimatedSprite( Image image, int rows, int columns, int fps )
    {
        // With fps at or below zero, or no image, the constructor returns before any setup,
        // leaving active false and image null, so draw does nothing.
        if( fps <= 0 )
            return;
        if( image == null )
            return;
        setSheet( image, rows, columns );
        active = true;
        kind = -1;
        index = -1;
        playMode = 0x0;
        frameDelayMs = 1000 / fps;
        elapsedMs = 0;
        clipX = 0;
        clipY = 0;
        layer = 0;
        triggerFrame = -1;
        anchor = Graphics.TOP | Graphics.LEFT;
        forward = true;
        position = new Point( 0, 0 );
        setFrame( frame );
        owner = null;
    }

    public final int getKind( )
    {
        return this.kind;
    }

    public final int getIndex( )
    {
        return this.index;
    }

    public final void setIndex( int i )
    {
        this.index = i;
    }

    public final void setLayer( int l )
    {
        this.layer = l;
    }

    public final int getLayer( )
    {
        return this.layer;
    }

    public final void setTriggerAtEnd( )
    {
        setTriggerFrame( frameCount );
    }

    public final void setTriggerFrame( int f )
    {
        if( f <= 0 )
            return;
        // Trigger values are 1-based: a trigger of f fires when frame f-1 is shown. Values past
        // the frame count are clamped to it, so the end trigger fires on the last frame.
        this.triggerFrame = ( f < this.frameCount ) ? f : this.frameCount;
    }

    public final void setOwner( SpriteManager m )
    {
        this.owner = m;
    }

    public final void setPosition( Point p )
    {
        this.position = p;
    }

    public final void setPositionXY( int x, int y )
    {
        this.setPosition( new Point( x, y ) );
    }

    public final Point getPosition( )
    {
        return this.position;
    }

    public final void draw( Graphics g )
    {
        if( !this.active )
            return;
        if( this.image == null )
            return;
        // The clip exposes one frame-sized window at the position, and the sheet is shifted left
        // and up by the frame's offset so only that cell shows. The clip is then reset to the full
        // screen.
        g.setClip( this.position.x, this.position.y, this.frameWidth, this.frameHeight );
        g.drawImage( this.image, this.position.x - this.clipX, this.position.y - this.clipY, this.anchor );
        g.setClip( 0, 0, GameConfig.screenWidth, GameConfig.screenHeight );
    }

    public final void setSheet( Image sheetImage, int rows, int columns )
    {
        this.image = sheetImage;
        this.sheetWidth = this.image.getWidth( );
        this.sheetHeight = this.image.getHeight( );
        this.columns = columns;
        this.rows = rows;
        this.frameWidth = ( sheetWidth / this.columns );
        this.frameHeight = ( sheetHeight / this.rows );
        this.frame = 0;
        this.frameCount = this.columns * this.rows;
    }

    public final void setPlayMode( int pm )
    {
        this.playMode = pm;
    }

    // Mode 2 stops on the last frame, mode 0 loops, mode 1 plays back and forth.
    public final void advanceFrame( )
    {
        if( this.playMode == 2 )
        {
            this.frame++;
            if( this.frame >= this.frameCount )
                this.frame = this.frameCount - 1;
        }
        else if( this.playMode == 0 )
        {
            this.frame++;
            if( this.frame >= this.frameCount )
            {
                this.frame = 0;
                this.frameEnded = true;
            }
        }
        else if( this.playMode == 1 )
        {
            // At each end the step goes one past the range and setFrame refuses it, so each end
            // frame stays shown for three calls. With 3 frames starting at 0, the frames shown are
            // 1, 2, 2, 2, 1, 0, 0, 0, 1.
            if( this.forward )
            {
                this.frame++;
                if( this.frame >= this.frameCount )
                    this.forward = false;
            }
            else
            {
                this.frame--;
                if( this.frame < 0 )
                    this.forward = true;
            }
        }
        setFrame( this.frame );
    }

    public final void update( int elapsedMs )
    {
        // Time beyond the delay is dropped when elapsedMs resets to zero. With a 125 ms delay and
        // 50 ms ticks, the frame moves on the third tick and the extra 25 ms is lost.
        this.elapsedMs += elapsedMs;
        if( this.elapsedMs >= this.frameDelayMs )
        {
            advanceFrame( );
            this.elapsedMs = 0;
            // The owner must already be set by SpriteManager.addSprite when a trigger fires.
            if( ( this.triggerFrame > -1 ) && ( this.frame == ( this.triggerFrame - 1 ) ) )
            {
                this.owner.removeSprite( this.self( ) );
            }
        }
    }

    public final AnimatedSprite self( )
    {
        return this;
    }

    public final boolean consumeFrameEnd( )
    {
        if( this.frameEnded )
        {
            this.frameEnded = false;
            return true;
        }
        return false;
    }

    public final void setFrame( int f )
    {
        if( this.frameCount < 0 )
            return;

        if( f < 0 )
            return;

        if( f >= this.frameCount )
            return;

        this.frame = f;
        // For example, with 4 columns and 16-pixel frames, frame 6 is column 2, row 1, giving
        // clipX 32 and clipY one frame height.
        int col = ( this.frame % this.columns );
        int row = ( this.frame / this.columns );
        this.clipX = col * this.frameWidth;
        this.clipY = row * this.frameHeight;
    }

    public final void setActive( boolean state )
    {
        this.active = state;
    }
}
