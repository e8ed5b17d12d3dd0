package gameutil;

/**
 * One resource a ResourceLoader still has to load: its key, type (0 is an image) and path.
 */
public final class ResourceEntry
{
    private String key;
    private int type;
    private String path;

    public ResourceEntry( String key, int type, String path )
    {
        this.key = key;
        this.type = type;
        this.path = path;
    }

    public final String getKey( )
    {
        return this.key;
    }

    public final int getType( )
    {
        return this.type;
    }

    public final String getPath( )
    {
        return this.path;
    }
}
