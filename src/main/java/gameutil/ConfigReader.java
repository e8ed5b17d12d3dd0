package gameutil;

import java.io.InputStream;
import java.util.Hashtable;

public final class ConfigReader
{
    private Hashtable properties = null;
    private InputStream stream;
    private Tokenizer pair;

    /**
     * Expects lines of "key:value", each ending in CR plus one more byte, and ending with a line
     * reading "EOF" or with the data. Empty lines are skipped, and only the text between the first
     * and second colon becomes the value.
     */
    public ConfigReader( String path )
    {
        try
        {
            stream = getClass( ).getResourceAsStream( path );
            properties = new Hashtable( );
            String line = "";
            while( ( line = readLine( ) ) != null && !line.equals( "EOF" ) )
            {
                if( isNotEmpty( line ) )
                {
                    pair = new Tokenizer( line, ":" );
                    this.putProperty( pair.nextToken( ), pair.nextToken( ) );
                }
            }
            stream.close( );
            System.gc( );
        }
        catch( Exception e )
        {
            e.printStackTrace( );
        }
    }

    private static boolean isNotEmpty( String line )
    {
        if( line.equals( "" ) )
        {
            return false;
        }
        return true;
    }

    private String readLine( )
    {
        String line = "";
        try
        {
            int c = 0;
            while( ( c = stream.read( ) ) != 13 )
            {
                // Data may end without a last CR or an EOF line; null then ends the reading.
                if( c < 0 )
                    return isNotEmpty( line ) ? line : null;
                // Each byte becomes one char, so only single-byte characters come through
                // unchanged.
                line = line + ( (char) c );
            }
            if( !line.equals( "EOF" ) )
                stream.read( );
        }
        catch( Exception e )
        {
            e.printStackTrace( );
            return null;
        }
        return line;
    }

    private void putProperty( String key, String value )
    {
        if( this.properties == null )
            return;
        this.properties.put( key, value );
    }

    /**
     * String.valueOf turns a missing key into the text "null", so getInt on a missing key throws
     * NumberFormatException.
     */
    public final String getProperty( String key )
    {
        if( this.properties == null )
            return null;
        return String.valueOf( this.properties.get( key ) );
    }

    public final int getInt( String key )
    {
        return Integer.parseInt( this.getProperty( key ) );
    }
}
