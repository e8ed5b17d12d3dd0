package gameutil;

/**
 * Screen position. setAnchor moves the point by the anchor's offset, so a cell at (28, 17)
 * anchored at (3, 11) lands at (31, 28).
 */
public final class Point
{
    public int x;
    public int y;

    public Point( int x, int y )
    {
        this.x = x;
        this.y = y;
    }

    public final void setAnchor( Point anchor )
    {
        this.x += anchor.x;
        this.y += anchor.y;
    }
}
