package Telvirel.jdbc.driver;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * A statement and, as a list, its result sets: element 0 is the default result set. The server
 * statement id is 0 until the first prepare; the server's reply fills the id, the statement kind
 * and the number of result sets.
 */
public class ABStatement extends ArrayList implements Statement
{
    static final long serialVersionUID = 1L;

    protected ABConnection mConnection;

    /**
     * SQL text sent by the next prepare or direct execution.
     */
    protected String mQueryString;

    /**
     * 0 new, 1 prepared.
     */
    protected int mState;

    protected long mUpdateCount = -1;

    /**
     * Warnings of this statement.
     */
    ex wn = new ex();

    private int     mID = 0;
    private int     mStmtType = 0;
    private String  mTableOwnerName;
    private String  mBaseTableName;
    private int     mFetchSize = 0;
    private int     mMaxRows = 0;
    private boolean mClosed = false;
    private ArrayList mBatch = new ArrayList();

    ABStatement(ABConnection aConnection) throws SQLException
    {
        mConnection = aConnection;
        mConnection.addStatement(this);
    }

    /**
     * Only forward-only, read-only cursors exist, so the type, concurrency and holdability are not
     * kept.
     */
    ABStatement(ABConnection aConnection, int aType, int aConcurrency, int aHoldability)
        throws SQLException
    {
        this(aConnection);
    }

    ////////////////////////////////////////////////////////////////
    // used by cmp while it reads a reply (no I/O here)
    ////////////////////////////////////////////////////////////////

    final int getID()
    {
        return mID;
    }

    final void setID(int aID)
    {
        mID = aID;
    }

    final void setStmtType(int aStmtType)
    {
        mStmtType = aStmtType;
    }

    final boolean isSelect()
    {
        return mStmtType == cmo.QCP_STMT_SELECT || mStmtType == cmo.QCP_STMT_SELECT_FOR_UPDATE;
    }

    final void setTableOwnerName(String aName)
    {
        mTableOwnerName = aName;
    }

    final void setBaseTableName(String aName)
    {
        mBaseTableName = aName;
    }

    final String getBaseTableName()
    {
        return mBaseTableName;
    }

    /**
     * Keeps the first n result sets and adds new ones up to n.
     */
    final void setResultSetCount(short n) throws SQLException
    {
        while (size() > n)
            remove(size() - 1);
        while (size() < n)
            add(new ABResultSet(this, (short)size()));
    }

    /**
     * A plain statement has no parameters; ABPreparedStatement builds its parameter metadata here.
     */
    void setParamsCount(short n) throws SQLException
    {
    }

    void setUpdateCount(long count, int pos) throws SQLException
    {
        mUpdateCount = count;
    }

    final ABResultSet getDefaultResultSet()
    {
        return (ABResultSet)get(0);
    }

    final ABEncoder getEncoder()
    {
        return mConnection.getEncoder();
    }

    private void checkClosed() throws SQLException
    {
        ex.test(mConnection.isClosed(), (short)26);
        ex.test(mClosed, (short)38);
    }

    private void closeResultSets() throws SQLException
    {
        for (int i = 0; i < size(); i++)
            ((ABResultSet)get(i)).close();
    }

    /**
     * Readies the statement for a new SQL text.
     */
    private void newQuery(String sql) throws SQLException
    {
        checkClosed();
        closeResultSets();
        // a new query gets new result sets, because column info is sent again
        super.clear();
        mUpdateCount = -1;
        mQueryString = sql;
    }

    /**
     * Sends prepare, execute, column info and the first fetch in one message.
     */
    private void executeDirect(String sql) throws SQLException
    {
        newQuery(sql);
        mConnection.writeDirectExecuteAndFetchReq(this);
        if (!isEmpty())
        {
            // later fetches of the result set use the statement's settings
            getDefaultResultSet().setFetchSize(mFetchSize);
            getDefaultResultSet().setMaxRows(mMaxRows);
        }
    }

    ////////////////////////////////////////////////////////////////
    // java.sql.Statement
    ////////////////////////////////////////////////////////////////

    public synchronized ResultSet executeQuery(String sql) throws SQLException
    {
        executeDirect(sql);
        ex.test(isEmpty(), (short)72, SQLStates.mFixmsg[18]);
        return getDefaultResultSet();
    }

    /**
     * One update on this statement's own connection. executeBatch calls this, not executeUpdate,
     * which a subclass may override to run the text again elsewhere.
     */
    private int update(String sql) throws SQLException
    {
        newQuery(sql);
        mConnection.exec(this);
        return (int)mUpdateCount;
    }

    public synchronized int executeUpdate(String sql) throws SQLException
    {
        return update(sql);
    }

    public synchronized boolean execute(String sql) throws SQLException
    {
        executeDirect(sql);
        return !isEmpty();
    }

    public synchronized void addBatch(String sql) throws SQLException
    {
        mBatch.add(sql);
    }

    public synchronized void clearBatch() throws SQLException
    {
        mBatch.clear();
    }

    /**
     * Runs the queued SQL texts one by one; a failure reports the counts of the rows before it.
     */
    public synchronized int[] executeBatch() throws SQLException
    {
        int[] ret = new int[mBatch.size()];
        try
        {
            for (int i = 0; i < ret.length; i++)
            {
                try
                {
                    ret[i] = update((String)mBatch.get(i));
                }
                catch (SQLException e)
                {
                    int[] done = new int[i];
                    System.arraycopy(ret, 0, done, 0, i);
                    BatchUpdateException b = new BatchUpdateException(e.getMessage(), SQLStates.status[65], done);
                    b.setNextException(e);
                    throw b;
                }
            }
        }
        finally
        {
            mBatch.clear();
        }
        return ret;
    }

    /**
     * Closes the result sets and drops the statement on the server.
     */
    public synchronized void close() throws SQLException
    {
        if (mClosed) return;
        try
        {
            // cmp.free closes the result sets (getMoreResults) and drops a prepared statement
            if (!mConnection.isClosed())
                mConnection.free(this);
        }
        finally
        {
            mClosed = true;
            mConnection.removeStatement(this);
        }
    }

    public void cancel() throws SQLException
    {
        mConnection.cancel(this);
    }

    public Connection getConnection() throws SQLException
    {
        return mConnection;
    }

    public int getFetchSize() throws SQLException
    {
        return mFetchSize;
    }

    public void setFetchSize(int rows) throws SQLException
    {
        ex.test(rows < 0, (short)106);
        mFetchSize = rows;
    }

    public int getMaxRows() throws SQLException
    {
        return mMaxRows;
    }

    public void setMaxRows(int max) throws SQLException
    {
        ex.test(max < 0, (short)106);
        mMaxRows = max;
    }

    public ResultSet getResultSet() throws SQLException
    {
        return isEmpty() ? null : getDefaultResultSet();
    }

    public int getUpdateCount() throws SQLException
    {
        return isEmpty() ? (int)mUpdateCount : -1;
    }

    /**
     * There is one result per execution: the current result set is closed and false returned.
     */
    public boolean getMoreResults() throws SQLException
    {
        closeResultSets();
        mUpdateCount = -1;
        return false;
    }

    public SQLWarning getWarnings() throws SQLException
    {
        return wn.getWarnings();
    }

    public void clearWarnings() throws SQLException
    {
        wn.clearWarnings();
    }

    // Statement methods that no caller of the driver uses.
    public void closeOnCompletion() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean execute(String a0, String[] a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean execute(String a0, int a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean execute(String a0, int[] a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public int executeUpdate(String a0, String[] a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public int executeUpdate(String a0, int a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public int executeUpdate(String a0, int[] a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public int getFetchDirection() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public ResultSet getGeneratedKeys() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public int getMaxFieldSize() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean getMoreResults(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public int getQueryTimeout() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public int getResultSetConcurrency() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public int getResultSetHoldability() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public int getResultSetType() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean isClosed() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean isCloseOnCompletion() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean isPoolable() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean isWrapperFor(Class<?> a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setCursorName(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setEscapeProcessing(boolean a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setFetchDirection(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setMaxFieldSize(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setPoolable(boolean a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void setQueryTimeout(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public <T> T unwrap(Class<T> a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
}
