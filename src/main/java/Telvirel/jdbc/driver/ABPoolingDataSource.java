package Telvirel.jdbc.driver;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;

/**
 * A DataSource whose getConnection reuses pooled connections: closing a connection it handed out
 * puts the physical connection back for the next getConnection. At most maxPoolSize connections
 * are kept for reuse (0: no limit); the other pool settings are accepted and have no effect.
 */
public class ABPoolingDataSource extends ABConnectionPoolDataSource implements ConnectionEventListener
{
    static final long serialVersionUID = 1L;

    private int              mMaxPoolSize = 0;
    private transient Vector mIdle;

    public ABPoolingDataSource()
    {
        prop.setProperty("description", "Pooling Telvirel DataSource");
    }

    public void setMaxPoolSize(int maxPoolSize)
    {
        mMaxPoolSize = maxPoolSize;
    }

    public synchronized Connection getConnection() throws SQLException
    {
        PooledConnection sPc;
        if (mIdle == null || mIdle.isEmpty())
        {
            sPc = getPooledConnection();
            sPc.addConnectionEventListener(this);
        }
        else
        {
            sPc = (PooledConnection)mIdle.remove(mIdle.size() - 1);
        }
        return sPc.getConnection();
    }

    public synchronized void connectionClosed(ConnectionEvent aEvent)
    {
        PooledConnection sPc = (PooledConnection)aEvent.getSource();
        if (mIdle == null)
        {
            mIdle = new Vector();
        }
        if (mMaxPoolSize > 0 && mIdle.size() >= mMaxPoolSize)
        {
            discard(sPc);
        }
        else
        {
            mIdle.add(sPc);
        }
    }

    public synchronized void connectionErrorOccurred(ConnectionEvent aEvent)
    {
        discard((PooledConnection)aEvent.getSource());
    }

    private void discard(PooledConnection aPc)
    {
        aPc.removeConnectionEventListener(this);
        try
        {
            aPc.close();
        }
        catch (SQLException e)
        {
            // The connection is dropped from the pool either way.
        }
    }
}
