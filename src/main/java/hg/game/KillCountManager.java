/*
 * Counts kills per id in a list of Vector2D pairs, with x as the id and y as the count. addKill
 * creates a pair at 1 or increments an existing one, and getKillCount returns 0 for an id never
 * seen. save and load write and read the pairs as ints.
 */
package hg.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public class KillCountManager 
{			
	public 				Vector 	entries = new Vector();						
							
	public final void addKill( int id )
	{	
		Vector2D st = null;
		
		if ( ( st = findEntry( id ) ) == null ) entries.addElement( new Vector2D( id, 1 ) );
		else st.y++;
	}
		
	public final int getKillCount( int id ) 
	{
		int count = 0;
		Vector2D st = null;
		if ( ( st = findEntry( id ) ) != null )
			  count = st.y; 
		
		return count;
	}
			
	/**
	 * Scans the whole list and returns the last pair with that id, or null if there is none.
	 */
	private Vector2D findEntry( int id )
	{		
		Vector2D st = null, result = null;
		
		for ( int i = 0; i < entries.size(); i++ )
			if ( ( st = (Vector2D)entries.elementAt( i ) ).x == id ) result = st;
		
		return result;
	}	
	
	/**
	 * Writes an int count, then per entry its id and its count.
	 */
	public final void save( DataOutputStream dos )
	{
		try
		{
			dos.writeInt( entries.size() );
			for ( int i = 0; i < entries.size(); i++ )
			{
				Vector2D st = (Vector2D)entries.elementAt( i );
				dos.writeInt( st.x );
				dos.writeInt( st.y );
			}
		}
		catch ( Throwable t ) {}
	}
	
	/**
	 * Mirrors save, appending the entries read.
	 */
	public final void load( DataInputStream dis )
	{
		// A read error ends the loop silently, keeping the entries read so far.
		try
		{
			int c = dis.readInt();
			for ( int i = 0; i < c; i++ )
				entries.addElement( new Vector2D( dis.readInt(), dis.readInt() ) );
		}
		catch ( Throwable t ) {}
	}
	
}
