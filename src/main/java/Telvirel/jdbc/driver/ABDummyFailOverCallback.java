/*
 * Failover callback that logs each of the three known events and, after a successful end event,
 * checks the connection with a trivial query. It returns 3 normally and 4 when that check fails.
 */
package Telvirel.jdbc.driver;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;

public class ABDummyFailOverCallback implements ABFailOverCallback 
{
	/**
	 * Implementation of FailOver Callback routine
	 * Client can provide continuation operation after failover complete in this callback.
	 *
	 */
	public int failOverCallback(Connection aConnection, Object aAppContext, int aFailOverEvent) 
	{
		// Event codes outside 0 to 2 fall through the switch and also get 3.
		int sRet = 3;
		
		switch (aFailOverEvent)
		{
			case 0:
				ABLogFile.getInstance().log (Level.INFO, new StringBuffer().append("Fail-Over Begin! ").append(((ABConnection)aConnection).toString()).toString());
				break;
			case 1:
				ABLogFile.getInstance().log (Level.INFO, new StringBuffer().append("Fail-Over SuccessFully End !").append(((ABConnection)aConnection).toString()).toString());
				if (!executeSimpleFailOverValidation(aConnection))
				{
					sRet = 4;
				}
				break;
			case 2:
				ABLogFile.getInstance().log (Level.INFO, new StringBuffer().append("Fail-Over Fail  End !").append(((ABConnection)aConnection).toString()).toString());
				break;
		}
		return sRet;
	}
	
	private boolean executeSimpleFailOverValidation(Connection aConnection)
	{
		Statement sStmt = null;
		ResultSet sRes  = null;
		boolean sValSuccess = false;
		
		try
		{
			sStmt = aConnection.createStatement();
		}
		catch (SQLException e)
		{
			// Without a statement nothing can be checked, so the check reports failure at once.
			return false;
		}	
			
		// The break leaves only the row loop, so the query is sent all ten times. A failed try
		// sleeps one second, and any single success makes the result true.
		for (int i = 0; i < 10; i++)
		{
			try
			{
					sRes = sStmt.executeQuery("select 1 from dual");
					while(sRes.next())
					{
						if (sRes.getInt(1) == 1)
						{
							sValSuccess = true;
							break;
						}
					}
			}
			catch (SQLException e)
			{
				try
				{
					Thread.sleep(1000);
				}
				catch (InterruptedException exSleep)
				{
				
				}
			}
		}
		
		try
		{
			sStmt.close();
		}
		catch (SQLException e)
		{
		}
		
		return sValSuccess;
	}
}
