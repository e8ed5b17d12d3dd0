/*
 * Stores strings in MIDP record stores, one store per name and one record per id. writeRecord
 * encodes the value with writeUTF and pads the store with empty records until the id exists.
 * readString turns the raw record bytes straight into a String.
 */
package gameutil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStorage
{

    /**
     * Opens or creates the store. An empty store gets one empty record and returns null, so the
     * first read of a new store yields no data. Any RecordStoreException also yields null.
     */
    private static byte[] readRecord( String recStoreName, int recId )
    {
        RecordStore rs = null;
        byte[] data = null;
        try
        {
            rs = RecordStore.openRecordStore( recStoreName, true );
            if( rs.getNumRecords( ) == 0 )
            {
                rs.addRecord( null, 0, 0 );
            }
            else
            {
                data = rs.getRecord( recId );
                rs.closeRecordStore( );
            }
            if( data == null )
                return null;
        }
        catch( RecordStoreException ex )
        {
            return null;
        }
        finally
        {
            if( rs != null )
            {
                try
                {
                    rs.closeRecordStore( );
                }
                catch( Exception ex )
                {
                }
            }
        }
        return data;
    }

    public static boolean writeRecord( String recStoreName, String value,
            int recId )
    {
        RecordStore rs = null;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream( );
        DataOutputStream os = new DataOutputStream( byteArrayOutputStream );
        try
        {
            os.writeUTF( value );
            byte[] data = byteArrayOutputStream.toByteArray( );
            rs = RecordStore.openRecordStore( recStoreName, true );
            // Record ids in a fresh store start at 1 and rise by one per add, so padding up to
            // recId records lets setRecord find that id. For recId 3 in an empty store, three
            // empty records are added and the third is overwritten.
            while( rs.getNumRecords( ) < recId )
            {
                rs.addRecord( null, 0, 0 );
            }
            rs.setRecord( recId, data, 0, data.length );
        }
        catch( Exception ex )
        {
            return false;
        }
        finally
        {
            try
            {
                os.flush( );
                os.close( );
            }
            catch( Exception ex )
            {
            }
            if( rs != null )
            {
                try
                {
                    rs.closeRecordStore( );
                }
                catch( Exception ex )
                {
                }
            }
        }
        return true;
    }

    public final String readString( String recStoreName, int id )
    {
        return new String( readRecord( recStoreName, id ) );
    }
}
