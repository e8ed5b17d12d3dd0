/*
 * Collects named resource entries and, on loadAll, turns each image entry into a loaded Image
 * stored under the same key, so the table holds entries before loading and images after. With
 * verbose set, it drives the canvas loading bar while it works. GameState.enter calls loadAll for
 * a loader that is not yet marked loaded.
 */
package gameutil;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ResourceLoader
{
    private String name;
    private Hashtable resources;
    private GameCanvas canvas;
    private boolean loaded;
    private boolean verbose;

    public ResourceLoader( String name, GameCanvas canvas )
    {
        this.name = name;
        this.resources = new Hashtable( );
        this.canvas = canvas;
        this.verbose = false;
    }

    public final void setVerbose( boolean verbose )
    {
        this.verbose = verbose;
    }

    public final String getName( )
    {
        return this.name;
    }

    private int countResources( )
    {
        return this.resources.size( );
    }

    public final void addResource( String key, int type, String path )
    {
        ResourceEntry res = new ResourceEntry( key, type, path );
        this.resources.put( key, res );
    }

    /**
     * Progress counts entries processed against the table size. serviceRepaints makes the canvas
     * paint the bar at once rather than after loading ends. An exception from createImage stops
     * the pass and leaves loaded false.
     */
    public final synchronized void loadAll( ) throws Exception
    {
        if( this.verbose )
            this.canvas.loading = true;
        Enumeration res = this.resources.elements( );
        int index = 1;
        ResourceEntry r;
        for( ; res.hasMoreElements( ); )
        {
            Object next = res.nextElement( );
            // An image loaded by an earlier call that failed part way is kept.
            if( !( next instanceof ResourceEntry ) )
                continue;
            r = (ResourceEntry) next;
            // Type 0 entries are images; the loaded image replaces the entry under its key.
            if( r.getType( ) == 0 )
            {
                Image image = Image.createImage( r.getPath( ) );
                if( image != null )
                {
                    this.resources.put( r.getKey( ), image );
                }
            }

            if( this.verbose )
            {
                this.canvas.setLoadingProgress( index, countResources( ) );
                this.canvas.serviceRepaints( );
            }

            System.out.println( "Loader[" + this.name + "].Load(" + r.getKey( ) + ")" );
            ++index;
        }

        if( this.verbose )
            this.canvas.loading = false;
        this.loaded = true;
    }

    public final boolean isLoaded( )
    {
        return this.loaded;
    }

    /**
     * Only meaningful after loadAll: before it, the value under an image key is its entry rather
     * than an Image, and the cast fails.
     */
    public final Image getImage( String key )
    {
        if( this.resources.get( key ) != null )
            return (Image) this.resources.get( key );
        return null;
    }
}
