/*
 * Splits a string on every occurrence of a delimiter when constructed and hands the pieces out in
 * order.
 */
package gameutil;

import java.util.Vector;

public final class Tokenizer
{
    private Vector tokens = new Vector( );

    /**
     * The rest after the last delimiter is always added, so "a:b" gives a and b, "a:" gives a and
     * an empty token, and "a::b" has an empty token between a and b. A null text or delimiter
     * gives no tokens.
     */
    public Tokenizer( String text, String delimiter )
    {
        try
        {
            if( ( text == null ) || ( delimiter == null ) )
                return;
            String remaining = new String( text );
            int index;
            while( ( index = remaining.indexOf( delimiter ) ) != -1 )
            {
                tokens.addElement( remaining.substring( 0, index ) );
                remaining = remaining.substring( index + delimiter.length( ) );
            }
            tokens.addElement( remaining );
        }
        catch( Exception e )
        {
        }
    }

    public final boolean hasMoreTokens( )
    {
        if( tokens == null )
            return false;
        if( tokens.isEmpty( ) )
            return false;
        return true;
    }

    /**
     * Returns null once all tokens are used.
     */
    public final String nextToken( )
    {
        String t = null;
                
        if( tokens.size( ) > 0 )
        {
            t = new String( ( String ) tokens.firstElement( ) );
            tokens.removeElementAt( 0 );
        }
        
        return t;
    }
}
