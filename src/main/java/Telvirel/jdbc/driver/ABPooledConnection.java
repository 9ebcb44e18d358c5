package Telvirel.jdbc.driver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

/**
 * One physical connection for a connection pool. getConnection hands out a handle to it; closing
 * the handle keeps the physical connection open and tells the listeners, so that the pool can
 * hand it out again.
 */
public class ABPooledConnection implements PooledConnection
{
    ABConnection con;

    private Vector  mListeners = new Vector();
    private Handle  mHandle;

    public ABPooledConnection(Properties aProp) throws SQLException
    {
        con = new ABConnection(aProp);
    }

    public synchronized Connection getConnection() throws SQLException
    {
        ex.test(con.isClosed(), (short)26);
        // Only the newest handle is usable; the one handed out before is closed without an event.
        if (mHandle != null)
        {
            mHandle.closed = true;
        }
        mHandle = new Handle();
        return (Connection)Proxy.newProxyInstance(Connection.class.getClassLoader(),
                                                  new Class[] { Connection.class }, mHandle);
    }

    public synchronized void close() throws SQLException
    {
        if (mHandle != null)
        {
            mHandle.closed = true;
        }
        con.close();
    }

    public void addConnectionEventListener(ConnectionEventListener aListener)
    {
        mListeners.add(aListener);
    }

    public void removeConnectionEventListener(ConnectionEventListener aListener)
    {
        mListeners.remove(aListener);
    }

    // Statements are not pooled, so there are no statement events to report.
    public void addStatementEventListener(StatementEventListener aListener) { }

    public void removeStatementEventListener(StatementEventListener aListener) { }

    /**
     * Tells every listener that the handle was closed (aError null) or that the physical
     * connection failed.
     */
    private void fireEvent(SQLException aError)
    {
        ConnectionEvent sEvent = new ConnectionEvent(this, aError);
        Object[] sListeners = mListeners.toArray();
        for (int i = 0; i < sListeners.length; i++)
        {
            if (aError == null)
                ((ConnectionEventListener)sListeners[i]).connectionClosed(sEvent);
            else
                ((ConnectionEventListener)sListeners[i]).connectionErrorOccurred(sEvent);
        }
    }

    /**
     * The handle: every Connection call goes to the physical connection, except close, which only
     * closes the handle.
     */
    private final class Handle implements InvocationHandler
    {
        boolean closed = false;

        public Object invoke(Object aProxy, Method aMethod, Object[] aArgs) throws Throwable
        {
            String sName = aMethod.getName();
            if (sName.equals("close") && aArgs == null)
            {
                if (!closed)
                {
                    closed = true;
                    fireEvent(null);
                }
                return null;
            }
            if (sName.equals("isClosed") && aArgs == null)
            {
                return Boolean.valueOf(closed || con.isClosed());
            }
            ex.test(closed, (short)26);
            try
            {
                return aMethod.invoke(con, aArgs);
            }
            catch (InvocationTargetException e)
            {
                Throwable sCause = e.getTargetException();
                // A connection-class SQLState (08xxx) means the physical connection is lost.
                if (sCause instanceof SQLException && ((SQLException)sCause).getSQLState() != null
                    && ((SQLException)sCause).getSQLState().startsWith("08"))
                {
                    fireEvent((SQLException)sCause);
                }
                throw sCause;
            }
        }
    }
}
