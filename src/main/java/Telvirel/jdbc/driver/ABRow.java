/*
 * A row of column values, pre-filled with nulls to a fixed size, that remembers whether the last
 * value read was null.
 */
package Telvirel.jdbc.driver;

import java.util.ArrayList;
import java.util.Iterator;

public class ABRow extends ArrayList
{
	static final long serialVersionUID = 1L;
	boolean lastIsNull = true;

    ABRow(int cap)
    {
		super(cap);
		for (int i = 0; i < cap; i++)
			add(null);
    }
    
	public Object get(int id)
	{
		Object obj = super.get(id);
		// Each get overwrites the flag, so wasNull reflects only the most recent get.
		lastIsNull = (obj == null);
		return obj;
	}

	public String toString()
	{
		StringBuffer val = new StringBuffer();
		Iterator sets = super.iterator();
		val.append("|");
		sets.next();
		while (sets.hasNext())
		{
			val.append(sets.next());
			val.append("|");
		}	
		return val.toString();
	}
	
	boolean wasNull()
	{
		return lastIsNull;
	}
}
