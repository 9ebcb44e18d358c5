/*
 * Opens a session on the first server that answers, from the primary server and then the listed
 * alternates, and sends most statement, transaction and property requests through that session's
 * cmp. Nearly every request first checks the closed flag, then hands any SQLException to failOver.
 * failOver can reconnect, moving mProtocol and mCurrentServer to a working server. It resets and
 * prepares again the statements kept in mStatements, tells the registered callback, and still
 * returns the original error for the caller to throw. Statements join and leave mStatements
 * through addStatement and removeStatement, and close() or a fail-over that finds no server sets
 * mClosed for good.
 */
package Telvirel.jdbc.driver;

import java.sql.Array;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

/**
 * A connection to the server; the requests of its statements go through cmp.
 *
 * Fail-over: the property alternateservers, e.g. "(host1:20300,host2:20301)", lists servers tried
 * in turn when the server cannot be reached or the link is lost. When the link is lost, the
 * ABFailOverCallback hears the start (0) and the successful (1) or failed (2) end; the call that
 * lost the link still reports its error.
 */
public class ABConnection implements Connection
{
    /**
     * Replaced by open on each successful login, so after a fail-over every request goes through
     * the new server's session.
     */
    private cmp         mProtocol;
    private Properties  mProp;
    private String      mDatabase;
    private String      mUser;
    private String      mPassword;
    private int         mLoginTimeout;
    /**
     * Cached flag: setAutoCommit sends a request only when the value changes, and getAutoCommit
     * never asks the server.
     */
    private boolean     mAutoCommit;
    /**
     * Starts as READ_COMMITTED without asking the server; setTransactionIsolation compares against
     * this cached value before sending.
     */
    private int         mIsolation = Connection.TRANSACTION_READ_COMMITTED;
    /**
     * Set by close() and by a fail-over that found no usable server; checkClosed looks only at
     * this flag.
     */
    private boolean     mClosed = false;
    /**
     * While true, commit() and rollback() pass code 103 instead of reaching the server.
     */
    private boolean     mXaStarted = false;
    private ex          wn = new ex();

    /**
     * Open statements, compared by identity (a statement is a list and equals by content).
     */
    private ArrayList   mStatements = new ArrayList();

    /**
     * The server in use first, then the alternate servers.
     */
    private ArrayList   mServers = new ArrayList();
    /**
     * The mServers entry logged in last; failOverTo starts its search at this entry's position.
     */
    private ABAlternateServer mCurrentServer;
    /**
     * Never null, so failOverTo can call it without a check; registerFailOverCallback puts a dummy
     * back when given null.
     */
    private ABFailOverCallback mFailOverCallback = new ABDummyFailOverCallback();
    private Object      mFailOverAppContext;
    /**
     * Guard flag that stops a request made from inside the callback from starting a nested
     * fail-over.
     */
    private boolean     mInFailOver = false;

    /**
     * Example: server=db1, port=20300 and alternateservers="(db2:20301)" give mServers [db1:20300,
     * db2:20301], tried in that order.
     */
    public ABConnection(Properties aProp) throws SQLException
    {
        mProp = aProp;
        mDatabase = aProp.getProperty("database", "MYDB");
        mUser = aProp.getProperty("user", "");
        mPassword = aProp.getProperty("password", "");
        String sValue = aProp.getProperty("logintimeout");
        // The logintimeout property overrides DriverManager's global login timeout; a non-numeric
        // value throws NumberFormatException.
        mLoginTimeout = (sValue != null) ? Integer.parseInt(sValue.trim()) : DriverManager.getLoginTimeout();
        // the same rule cmp.connect applies when it sends the autocommit property
        sValue = aProp.getProperty("auto_commit");
        // A missing property means true; "1...", "true" or "T..." in any case give true, while
        // "0", "false" or "yes" give false.
        mAutoCommit = (sValue == null) || sValue.startsWith("1") || sValue.toUpperCase().startsWith("T");

        mServers.add(new ABAlternateServer(aProp.getProperty("server", "localhost"),
                                           Integer.parseInt(aProp.getProperty("port", "20300").trim())));
        sValue = aProp.getProperty("alternateservers");
        if (sValue != null)
        {
            // Parentheses, commas and spaces all separate tokens, so "(host1:20300, host2:20301)"
            // yields "host1:20300" and "host2:20301".
            StringTokenizer st = new StringTokenizer(sValue, "(), ");
            while (st.hasMoreTokens())
            {
                String s = st.nextToken();
                // The last colon is taken so a bracketed IPv6 host keeps its own colons.
                int i = s.lastIndexOf(':');
                // True for a token with no colon or an empty host (i <= 0), or whose last colon
                // lies inside brackets such as "[::1]" with no port; "[::1]:20300" gives i = 5 and
                // ']' at 4, so it passes.
                ex.test(i <= 0 || i < s.lastIndexOf(']'), (short)106);
                // No trim is needed because a space is a delimiter; a non-numeric port throws
                // NumberFormatException rather than SQLException.
                mServers.add(new ABAlternateServer(s.substring(0, i), Integer.parseInt(s.substring(i + 1))));
            }
        }

        // Keeps the first error so the caller learns why the primary failed, not why the last
        // alternate failed.
        SQLException sFirst = null;
        for (int i = 0; i < mServers.size(); i++)
        {
            try
            {
                open((ABAlternateServer)mServers.get(i));
                return;
            }
            catch (SQLException e)
            {
                if (sFirst == null) sFirst = e;
                // only a server that cannot be reached is a reason to try the next one
                if (!isLinkError(e)) break;
            }
        }
        // mServers always holds at least the primary, so sFirst is set whenever this line is
        // reached.
        throw sFirst;
    }

    /**
     * Connects and logs in to one server.
     */
    private void open(ABAlternateServer aServer) throws SQLException
    {
        String sHost = aServer.getServer();
        // False unless the JVM system property is set to "true".
        boolean sPreferIPv6 = Boolean.getBoolean("java.net.preferIPv6Addresses");
        cmp sProtocol = cmp.connect(sHost, aServer.getPortNo(), sPreferIPv6);
        try
        {
            // Logs in with the connection's stored database, user, password, timeout and full
            // property set.
            sProtocol.connect(mDatabase, mUser, mPassword, mLoginTimeout, mProp);
        }
        catch (SQLException e)
        {
            // Marks this server as failing before the error goes back to the constructor or to
            // failOverTo.
            aServer.setFailStartTime();
            throw e;
        }
        aServer.setServiceStartTime();
        // The fields change only after a successful login, so a failed attempt leaves the previous
        // session's fields as they were.
        mProtocol = sProtocol;
        mCurrentServer = aServer;
    }

    /**
     * Communication errors (SQLState class 08): the server cannot be reached or the link broke.
     */
    private static boolean isLinkError(SQLException e)
    {
        // A null SQLState counts as no link error, so such errors never trigger fail-over or a try
        // of the next server.
        return e.getSQLState() != null && e.getSQLState().startsWith("08");
    }

    /**
     * Called with the error of a request: when the link broke and alternate servers are known,
     * reconnects to the same server or else to the next one that answers. Returns the error for
     * the caller to throw.
     */
    private SQLException failOver(SQLException e)
    {
        // The error passes through untouched when there is only one server, the connection is
        // closed, a fail-over is already running, or the error is not in class 08.
        if (mServers.size() < 2 || mClosed || mInFailOver || !isLinkError(e))
            return e;

        // the callback's own check query must not start another fail-over
        mInFailOver = true;
        try
        {
            return failOverTo(e);
        }
        finally
        {
            // Cleared in finally so a callback that throws does not leave fail-over disabled.
            mInFailOver = false;
        }
    }

    private SQLException failOverTo(SQLException e)
    {
        mFailOverCallback.failOverCallback(this, mFailOverAppContext, 0);
        int sStart = mServers.indexOf(mCurrentServer);
        for (int i = 0; i < mServers.size(); i++)
        {
            // Wraps around the list: with three servers and the current one at index 1, the order
            // tried is 1, 2, 0.
            ABAlternateServer sServer = (ABAlternateServer)mServers.get((sStart + i) % mServers.size());
            try
            {
                // The first try reconnects to the same server through the existing cmp; later
                // tries open new sessions that replace mProtocol.
                if (i == 0)
                {
                    // closes the broken link first
                    mProtocol.reconnect();
                    sServer.setServiceStartTime();
                }
                else
                {
                    open(sServer);
                }
            }
            catch (SQLException e2)
            {
                // Records the failure and moves on; open has already marked its own failures the
                // same way.
                sServer.setFailStartTime();
                continue;
            }
            // statements of the lost session are prepared again on the new one
            for (int j = 0; j < mStatements.size(); j++)
            {
                ABStatement s = (ABStatement)mStatements.get(j);
                // Every statement loses its server ID from the lost session; a prepared statement
                // that fails to prepare again keeps ID 0.
                s.setID(0);
                if (s instanceof ABPreparedStatement)
                {
                    try { mProtocol.writePrepareProtocol((ABPreparedStatement)s); }
                    catch (SQLException e3) { }
                }
            }
            // Any answer other than 4 accepts the session, but the original error is still
            // returned, so the interrupted call fails and must be retried by the caller.
            if (mFailOverCallback.failOverCallback(this, mFailOverAppContext, 1) != 4)
                return e;
            // With 4 the new session is dropped and the loop goes on to the next server; after the
            // last server the failure event follows.
            try { mProtocol.disconnect((byte)0); } catch (SQLException e4) { }
        }
        mFailOverCallback.failOverCallback(this, mFailOverAppContext, 2);
        // No server was usable, so from here every checked request is rejected as closed.
        mClosed = true;
        return e;
    }

    /**
     * Replaces the callback told about fail-over; appContext is handed to it.
     */
    public void registerFailOverCallback(ABFailOverCallback aCallback, Object aAppContext)
    {
        mFailOverCallback = (aCallback != null) ? aCallback : new ABDummyFailOverCallback();
        mFailOverAppContext = aAppContext;
    }

    private void checkClosed() throws SQLException
    {
        // Looks only at mClosed; a lost link on a single-server connection passes here and fails
        // in mProtocol instead.
        ex.test(mClosed, (short)38);
    }

    ////////////////////////////////////////////////////////////////
    // used by the statements, result sets and XA classes
    ////////////////////////////////////////////////////////////////

    final void addStatement(ABStatement s)
    {
        // Only statements added here are prepared again by failOverTo and closed by close().
        mStatements.add(s);
    }

    final void removeStatement(ABStatement s)
    {
        // Compares by identity and walks backwards, so removing entries keeps the remaining
        // indices valid and removes every occurrence.
        for (int i = mStatements.size() - 1; i >= 0; i--)
            if (mStatements.get(i) == s) mStatements.remove(i);
    }

    final ABEncoder getEncoder()
    {
        // Read from the current session, so after a fail-over the encoder comes from the new
        // server's session.
        return mProtocol.getEncoder();
    }

    final ABEncoder getEncoderNChar()
    {
        return mProtocol.getEncoderNChar();
    }

    public String getUser()
    {
        return mUser;
    }

    /**
     * Logs in again on the same link as another user.
     */
    void setConnect(String aUser, String aPassword) throws SQLException
    {
        checkClosed();
        // User and password are stored only after the login succeeds, so a failed login leaves the
        // old credentials for later fail-over logins.
        mProtocol.connect(mDatabase, aUser, aPassword, mLoginTimeout, mProp);
        mUser = aUser;
        mPassword = aPassword;
    }

    void setXaStarted(boolean aStarted)
    {
        mXaStarted = aStarted;
    }

    Xid[] xa_recover(int rmid, int flag, long count) throws SQLException, XAException
    {
        checkClosed();
        // XA requests skip failOver, so a lost link is reported as it is and no alternate server
        // is tried.
        return mProtocol.xa_recover(rmid, flag, count);
    }

    int xa_trans(Xid xid, byte funcId, int rmid, long flags, long arg) throws SQLException, XAException
    {
        checkClosed();
        return mProtocol.xa_trans(xid, funcId, rmid, flags, arg);
    }

    int xa_exec_conn(Xid xid, byte funcId, int rmid, long flags, long arg) throws SQLException
    {
        checkClosed();
        return mProtocol.xa_exec_conn(xid, funcId, rmid, flags, arg);
    }

    void prepare(ABPreparedStatement s) throws SQLException
    {
        checkClosed();
        // The pattern for each request below: reject when closed, forward to mProtocol, and throw
        // whatever error failOver returns, which is always the original one.
        try { mProtocol.writePrepareProtocol(s); }
        catch (SQLException e) { throw failOver(e); }
    }

    int exec(ABStatement s) throws SQLException
    {
        checkClosed();
        try { return mProtocol.exec(s); }
        catch (SQLException e) { throw failOver(e); }
    }

    int exec(ABPreparedStatement s) throws SQLException
    {
        checkClosed();
        try { return mProtocol.exec(s); }
        catch (SQLException e) { throw failOver(e); }
    }

    int execArray(ABPreparedStatement s) throws SQLException
    {
        checkClosed();
        try { return mProtocol.execArray(s); }
        catch (SQLException e) { throw failOver(e); }
    }

    int writePrepareExecuteFetchReq(ABPreparedStatement s) throws SQLException
    {
        checkClosed();
        try { return mProtocol.writePrepareExecuteFetchReq(s); }
        catch (SQLException e) { throw failOver(e); }
    }

    int writeDirectExecuteAndFetchReq(ABStatement s) throws SQLException
    {
        checkClosed();
        try { return mProtocol.writeDirectExecuteAndFetchReq(s); }
        catch (SQLException e) { throw failOver(e); }
    }

    int writeFetchRequest(ABResultSet rs) throws SQLException
    {
        checkClosed();
        try { return mProtocol.writeFetchRequest(rs); }
        catch (SQLException e) { throw failOver(e); }
    }

    void meta(ABResultSet rs) throws SQLException
    {
        checkClosed();
        try { mProtocol.meta(rs); }
        catch (SQLException e) { throw failOver(e); }
    }

    void close(ABResultSet rs) throws SQLException
    {
        // close, free and cancel skip both checkClosed and failOver, so they still reach mProtocol
        // after mClosed has been set.
        mProtocol.close(rs);
    }

    void free(ABStatement s) throws SQLException
    {
        mProtocol.free(s);
    }

    void cancel(ABStatement s) throws SQLException
    {
        // Cancels by the statement's server ID, which failOverTo resets to 0 and prepares again.
        mProtocol.cancel(s.getID());
    }

    ////////////////////////////////////////////////////////////////
    // java.sql.Connection
    ////////////////////////////////////////////////////////////////

    public Statement createStatement() throws SQLException
    {
        checkClosed();
        return new ABStatement(this);
    }

    public Statement createStatement(int type, int concurrency) throws SQLException
    {
        checkClosed();
        // The two-argument forms fix HOLD_CURSORS_OVER_COMMIT; the forms that take a holdability
        // are not supported.
        return new ABStatement(this, type, concurrency, ResultSet.HOLD_CURSORS_OVER_COMMIT);
    }

    public PreparedStatement prepareStatement(String sql) throws SQLException
    {
        checkClosed();
        return new ABPreparedStatement(this, sql);
    }

    public PreparedStatement prepareStatement(String sql, int type, int concurrency) throws SQLException
    {
        checkClosed();
        return new ABPreparedStatement(this, sql, type, concurrency, ResultSet.HOLD_CURSORS_OVER_COMMIT);
    }

    public CallableStatement prepareCall(String sql) throws SQLException
    {
        checkClosed();
        return new ABCallableStatement(this, sql);
    }

    /**
     * The server takes the SQL as it is.
     */
    public String nativeSQL(String sql) throws SQLException
    {
        // Unlike most methods here, it does not reject a closed connection.
        return sql;
    }

    public synchronized void setAutoCommit(boolean aAutoCommit) throws SQLException
    {
        checkClosed();
        if (aAutoCommit != mAutoCommit)
        {
            // The cached flag changes only after the server accepts the change, so a failed
            // request leaves it as it was.
            try { mProtocol.setProperty(cmo.CMP_PROPERTY_AUTOCOMMIT, (byte)(aAutoCommit ? 1 : 0)); }
            catch (SQLException e) { throw failOver(e); }
            mAutoCommit = aAutoCommit;
        }
    }

    public synchronized boolean getAutoCommit() throws SQLException
    {
        return mAutoCommit;
    }

    /**
     * Not allowed while an XA branch is active on this connection.
     */
    public synchronized void commit() throws SQLException
    {
        checkClosed();
        ex.test(mXaStarted, (short)103);
        // 1 asks mProtocol for a commit and 2 for a rollback.
        try { mProtocol.transaction((byte)1); }
        catch (SQLException e) { throw failOver(e); }
    }

    public synchronized void rollback() throws SQLException
    {
        checkClosed();
        ex.test(mXaStarted, (short)103);
        try { mProtocol.transaction((byte)2); }
        catch (SQLException e) { throw failOver(e); }
    }

    public synchronized Savepoint setSavepoint() throws SQLException
    {
        // A null name is passed on to ABSavepoint.
        return setSavepoint(null);
    }

    public synchronized Savepoint setSavepoint(String name) throws SQLException
    {
        checkClosed();
        // A savepoint needs an open transaction, so the check is made with code 31 when autocommit
        // is on.
        ex.test(getAutoCommit(), (short)31);
        return new ABSavepoint(this, name);
    }

    /**
     * By name, so that a savepoint set on another connection of an ABRConnection works here too.
     */
    public synchronized void rollback(Savepoint aSavepoint) throws SQLException
    {
        checkClosed();
        // A savepoint made on this connection rolls back itself; any other is addressed by the
        // name it reports.
        if (aSavepoint instanceof ABSavepoint && ((ABSavepoint)aSavepoint).mConnection == this)
        {
            ((ABSavepoint)aSavepoint).rollback();
        }
        else
        {
            ABStatement s = new ABStatement(this);
            try
            {
                s.mQueryString = "rollback to savepoint " + aSavepoint.getSavepointName();
                exec(s);
            }
            finally
            {
                // The temporary statement is closed in finally, so it is released even when exec
                // throws.
                s.close();
            }
        }
    }

    /**
     * The savepoint's server statement is dropped; the savepoint itself ends with the transaction.
     */
    public synchronized void releaseSavepoint(Savepoint aSavepoint) throws SQLException
    {
        checkClosed();
        // A savepoint from another connection is ignored without error.
        if (aSavepoint instanceof ABSavepoint && ((ABSavepoint)aSavepoint).mConnection == this)
        {
            ((ABSavepoint)aSavepoint).close();
        }
    }

    public synchronized void close() throws SQLException
    {
        if (mClosed) return;
        // Set before the statements close, so a second close() returns at once.
        mClosed = true;
        // the server drops the session's statements itself
        Object[] sStatements = mStatements.toArray();
        for (int i = 0; i < sStatements.length; i++)
            ((ABStatement)sStatements[i]).close();
        // Disconnects only a link that is still up, so closing after a lost link does not fail.
        if (mProtocol.isConnected())
            mProtocol.disconnect((byte)0);
    }

    public boolean isClosed() throws SQLException
    {
        // Also true when the link is lost but mClosed was never set, as with a single-server
        // connection.
        return mClosed || !mProtocol.isConnected();
    }

    public boolean isReadOnly() throws SQLException
    {
        // Always false; setReadOnly is not supported.
        return false;
    }

    public int getTransactionIsolation() throws SQLException
    {
        return mIsolation;
    }

    public void setTransactionIsolation(int aLevel) throws SQLException
    {
        checkClosed();
        if (aLevel != mIsolation)
        {
            // The JDBC level constant is sent as it is; the cache changes only after success.
            try { mProtocol.setProperty(cmo.CMP_PROPERTY_ISOLATION_LEVEL, aLevel); }
            catch (SQLException e) { throw failOver(e); }
            mIsolation = aLevel;
        }
    }

    /**
     * The database name; read while a reply is parsed, so it never asks the server.
     */
    public String getCatalog() throws SQLException
    {
        // Needs no open connection.
        return mDatabase;
    }

    public SQLWarning getWarnings() throws SQLException
    {
        return wn.getWarnings();
    }

    public void clearWarnings() throws SQLException
    {
        wn.clearWarnings();
    }

    // Connection methods that no caller of the driver uses.
    public void abort(java.util.concurrent.Executor a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Array createArrayOf(String a0, Object[] a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public java.sql.Blob createBlob() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public java.sql.Clob createClob() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public NClob createNClob() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public SQLXML createSQLXML() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    /**
     * Unsupported even though the two-argument form already uses HOLD_CURSORS_OVER_COMMIT.
     */
    public Statement createStatement(int a0, int a1, int a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Struct createStruct(String a0, Object[] a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Properties getClientInfo() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public String getClientInfo(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public int getHoldability() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    /**
     * Callers get no DatabaseMetaData from this driver.
     */
    public DatabaseMetaData getMetaData() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public int getNetworkTimeout() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public String getSchema() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Map<String, Class<?>> getTypeMap() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean isValid(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean isWrapperFor(Class<?> a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public CallableStatement prepareCall(String a0, int a1, int a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public CallableStatement prepareCall(String a0, int a1, int a2, int a3) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public PreparedStatement prepareStatement(String a0, String[] a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public PreparedStatement prepareStatement(String a0, int a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public PreparedStatement prepareStatement(String a0, int[] a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public PreparedStatement prepareStatement(String a0, int a1, int a2, int a3) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setCatalog(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    /**
     * Throws SQLClientInfoException because the Connection signature allows only that exception
     * here.
     */
    public void setClientInfo(Properties a0) throws SQLClientInfoException { throw new SQLClientInfoException(); }
    public void setClientInfo(String a0, String a1) throws SQLClientInfoException { throw new SQLClientInfoException(); }
    public void setHoldability(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setNetworkTimeout(java.util.concurrent.Executor a0, int a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setReadOnly(boolean a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setSchema(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setTypeMap(Map<String, Class<?>> a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public <T> T unwrap(Class<T> a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
}
