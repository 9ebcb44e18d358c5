/*
 * Hands out pooled connections built from the inherited prop settings: an XA connection when the
 * instance is an ABXADataSource, otherwise a plain pooled connection. The user-and-password
 * variant takes one of these and logs its connection in under the requested user.
 */
package Telvirel.jdbc.driver;

import java.io.Serializable;
import java.sql.SQLException;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;

public class ABConnectionPoolDataSource extends DataSource implements Serializable, ConnectionPoolDataSource
{
	static final long serialVersionUID = 1L;

	private final class LockObject implements Serializable
	{
		static final long serialVersionUID = 111111111L;
	}

	private transient ABConnection con;
	/**
	 * The lock is a serializable type so that serializing the data source carries it along, while
	 * the transient con is dropped.
	 */
	protected Object lock = new LockObject(); // for lock update value.

	public ABConnectionPoolDataSource()
	{
    	prop.setProperty("description", "ConnectionPool Telvirel DataSource");
	}

	public synchronized PooledConnection getPooledConnection() throws SQLException
	{
		PooledConnection pc = null;

		// Holding lock while the connection reads prop keeps any code that takes the same lock
		// from changing settings in the middle of construction.
		synchronized (lock) // Locking for prop setting for using ConnectionPool
		{
			if (this instanceof ABXADataSource)
			{
				pc = new ABXAConnection(prop);
			}
			else
			{
				pc = new ABPooledConnection(prop);
			}
		}

		return pc;
	}

	public void setInitialPoolSize(int poolSize) throws SQLException
	{
	}

	public void setMaxPoolSize(int maxPoolSize)
	{
	}

	public void setMinPoolSize(int minPoolSize) throws SQLException
	{
	}

	public void setPropertyCycle(int propertyCycle)
	{
	}

	public void setMaxIdleTime(int maxIdleTime)
	{
	}

	public synchronized PooledConnection getPooledConnection(String user, String password) throws SQLException
	{
		ABPooledConnection pc = (ABPooledConnection) getPooledConnection();
		con = pc.con;

		// setConnect runs only when the user name differs other than by case; the same name keeps
		// the existing login.
		if (!con.getUser().equalsIgnoreCase(user))
		{
			con.setConnect(user, password);
		}
		return pc;
	}
}
