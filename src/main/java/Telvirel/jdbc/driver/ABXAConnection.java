package Telvirel.jdbc.driver;

import java.sql.SQLException;
import java.util.Properties;

import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

/**
 * A pooled connection that takes part in distributed transactions through its ABXAResource.
 */
public class ABXAConnection extends ABPooledConnection implements XAConnection, ABXAConsts
{
    private ABXAResource mXAResource;

    public ABXAConnection(Properties aProp) throws SQLException
    {
        super(aProp);
        mXAResource = new ABXAResource(con);
    }

    /**
     * Opens the XA session of the resource manager on the server.
     */
    void xa_open() throws SQLException
    {
        int sRet = con.xa_exec_conn(null, XA_OPEN, mXAResource.rmid(), XAResource.TMNOFLAGS, 0L);
        if (sRet < 0)
        {
            throw new SQLException(ABXAException.getMsgByErrorCode(sRet), null, sRet);
        }
    }

    public XAResource getXAResource() throws SQLException
    {
        return mXAResource;
    }

    /**
     * Closes the XA session before the physical connection.
     */
    public synchronized void close() throws SQLException
    {
        try
        {
            if (!con.isClosed())
            {
                con.xa_exec_conn(null, XA_CLOSE, mXAResource.rmid(), XAResource.TMNOFLAGS, 0L);
            }
        }
        finally
        {
            super.close();
        }
    }
}
