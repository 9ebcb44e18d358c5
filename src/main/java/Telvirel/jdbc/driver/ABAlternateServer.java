/*
 * Holds one host and port pair with two timestamps, in whole seconds, marking when it was last
 * flagged as failed and as serving; equal matches two entries by exact host text and port.
 */
package Telvirel.jdbc.driver;

public class ABAlternateServer 
{
	private String mServer;
	private int    mPortNo;
	
	private long   mFailStartTime;
	private long   mServiceStartTime;

	public ABAlternateServer(String aServer, int aPortNo)
	{
		mServer = aServer;
		mPortNo = aPortNo;
	}
	
	public String getServer()
	{
		return mServer;
	}
	
	public int getPortNo()
	{
		return mPortNo;
	}
	
	public void setFailStartTime ()
	{
		// Milliseconds are truncated to seconds and then raised by one, so 1500 ms since the epoch
		// is stored as 2.
		mFailStartTime    = (System.currentTimeMillis()/1000)+1;
	}

	public void setServiceStartTime ()
	{
		mServiceStartTime = (System.currentTimeMillis()/1000)+1;
	}

	public long getFailStartTime ()
	{
		return mFailStartTime;
	}

	public long getServiceStartTime ()
	{
		return mServiceStartTime;
	}

	public String toString()
	{
		return new StringBuffer().append("Server :").append(mServer)
				.append(" PortNumber: ").append(mPortNo).toString();
	}

	public boolean equal(ABAlternateServer aServer)
	{
		if (aServer.mServer.equals(mServer))
		{
			if (aServer.mPortNo == mPortNo)
			{
				return true;
			}
			else
			{
				return false;
			}

		}
		else
		{
			return false;
		}
	}

}
