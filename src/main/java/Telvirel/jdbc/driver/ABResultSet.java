/*
 * Delivers query rows to JDBC callers one buffered batch at a time: next() walks mCursor through
 * the stored slots and asks the connection for another batch through writeFetchRequest only while
 * the state is 1. mRowNo counts rows across batches, so a maxRows limit ends iteration even while
 * rows are still buffered. Each supported typed getter goes through column(), which tests the
 * closed flag and the cursor range before reading slot mCursor of the chosen column; the
 * name-based getters resolve the name first and then take the same path. close() releases the
 * server cursor only in state 1, and setState(1) reopens the object for a new execution.
 * Scrolling, updating and the remaining ResultSet calls throw SQLFeatureNotSupportedException.
 */
package Telvirel.jdbc.driver;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Forward-only, read-only cursor over one result set of a statement. The columns are this
 * object's BindMeta entries (it is its own metadata); each fetch fills their row slots 0..n-1,
 * and next() asks cmp for the next rows once they are used up while the server cursor is open
 * (state 1 after FETCHBEGIN, 2 after FETCHEND).
 */
public class ABResultSet extends ABResultSetMetaData implements ResultSet
{
    static final long serialVersionUID = 1L;

    /**
     * Identifier given at construction; getResultSetID returns it and nothing here changes it.
     */
    private short   mResultSetID;
    /**
     * 0 before the server opens a cursor and after close, 1 while it is open and more rows can be
     * requested, 2 once it reported no more rows; next() only fetches in state 1 and close() only
     * releases in state 1.
     */
    private int     mState = 0;
    /**
     * Column and row counters kept for the code that fills the slots; this class stores,
     * increments and resets them but does not read them in its own logic.
     */
    private short   mFetchedColNumber = 0;
    private int     mFetchedRowNumber = 0;
    /**
     * Number of rows now stored in the slots; mCursor must stay below it for a getter to pass the
     * range test.
     */
    private int     mRowCount = 0;
    /**
     * Slot index of the current row: -1 before the first next() of a batch, 0..mRowCount-1 on a
     * row, and mRowCount once maxRows has stopped iteration.
     */
    private int     mCursor = -1;
    /**
     * Rows returned by next() since the cursor was last opened, summed over all batches; compared
     * with mMaxRows and zeroed by setState(1).
     */
    private int     mRowNo = 0;
    /**
     * Value kept by setFetchSize and returned by getFetchSize; 0 by default.
     */
    private int     mFetchSize = 0;
    /**
     * Row limit from setMaxRows; next() tests mMaxRows > 0, so 0 or a negative value means no
     * limit.
     */
    private int     mMaxRows = 0;
    /**
     * Set by close() and cleared again by setState(1), so the same object can serve a
     * re-execution.
     */
    private boolean mClosed = false;

    ABResultSet(ABStatement aStatement, short aResultSetID) throws SQLException
    {
        // The statement goes to the metadata superclass, which also supplies the statement id that
        // getStatementID returns.
        super(aStatement);
        mResultSetID = aResultSetID;
    }

    ////////////////////////////////////////////////////////////////
    // used by cmp while it reads a reply (no I/O here)
    ////////////////////////////////////////////////////////////////

    /**
     * True while the column info has not arrived, so the request must ask for it.
     */
    final boolean checkAndAllocateMeta()
    {
        // Decided by the column count alone: with 3 columns known it returns false, with none it
        // returns true.
        return getColumnCount() == 0;
    }

    final short getFetchedColNumber()            { return mFetchedColNumber; }
    final void  setFetchedColNumber(short c)     { mFetchedColNumber = c; }
    final void  incFetchedColNumber()            { mFetchedColNumber++; }
    final int   getFetchedRowNumber()            { return mFetchedRowNumber; }
    final void  setFetchedRowNumber(int r)       { mFetchedRowNumber = r; }
    final void  incFetchedRowNumber()            { mFetchedRowNumber++; }

    final void initFetchedRowAndColNumber()
    {
        // Both counters restart at 0 in one call.
        mFetchedRowNumber = 0;
        mFetchedColNumber = 0;
    }

    /**
     * rows have been stored in slots 0..rows-1; next() starts before the first of them.
     */
    final void initFetchPosition(int rows)
    {
        mRowCount = rows;
        // -1 so that the next call to next() moves onto slot 0; with rows 0 the range test in
        // column() fails for any getter.
        mCursor = -1;
    }

    /**
     * 1 when the server opened the cursor, 2 when it has no more rows.
     */
    final void setState(int aState)
    {
        // Only the change into state 1 resets: 0 -> 1 or 2 -> 1 reopens and zeroes mRowNo, while
        // setState(1) in state 1 keeps the running row count that maxRows is checked against.
        if (aState == 1 && mState != 1)
        {
            // a new execution: the cursor is open again
            mClosed = false;
            mRowNo = 0;
        }
        // Any other value, 2 included, is stored as it is without touching mClosed or the buffer.
        mState = aState;
    }

    final short getResultSetID()
    {
        return mResultSetID;
    }

    final int getStatementID()
    {
        // Taken from the metadata superclass rather than stored here.
        return getStmtID();
    }

    final ABResultSetMetaData getTableMetaData()
    {
        // Returns this object as table metadata only once columns exist; with a column count of 0
        // callers get null.
        return (getColumnCount() > 0) ? this : null;
    }

    final void setMaxRows(int aMaxRows)
    {
        mMaxRows = aMaxRows;
    }

    /**
     * Shared gate for every supported typed getter: ex.test gets mClosed first, then the range
     * condition, which holds when mCursor is -1 (no next() yet, or an empty batch) or at least
     * mRowCount (past the end, or cut by maxRows); only after both is the column looked up by c.
     */
    private BindMeta column(int c) throws SQLException
    {
        ex.test(mClosed, (short)38);
        ex.test(mCursor < 0 || mCursor >= mRowCount, (short)39);
        return getMetaColumn(c);
    }

    ////////////////////////////////////////////////////////////////
    // java.sql.ResultSet
    ////////////////////////////////////////////////////////////////

    public synchronized boolean next() throws SQLException
    {
        // Same closed test as column(), so next() on a closed result set sends no fetch request.
        ex.test(mClosed, (short)38);
        // Example with maxRows 3: after three successful calls mRowNo is 3, so the fourth returns
        // false without a fetch; mCursor is set to mRowCount so getters then fail the range test
        // instead of reading the old row.
        if (mMaxRows > 0 && mRowNo >= mMaxRows)
        {
            mCursor = mRowCount;
            return false;
        }
        // Buffer used up: with mRowCount 2 the cursor goes -1, 0, 1, and the third call finds 1 +
        // 1 >= 2 and turns to fetching.
        if (mCursor + 1 >= mRowCount)
        {
            // fetch more only while the server cursor is open
            int n = 0;
            // In state 0 or 2 no request is sent and n stays 0, so the buffer is emptied and
            // next() reports the end.
            if (mState == 1)
            {
                // The connection is given this result set and returns how many rows arrived in its
                // slots.
                n = mStatement.mConnection.writeFetchRequest(this);
            }
            // Done before the zero test, so an empty reply also leaves mRowCount 0 and mCursor -1
            // and getters then fail the range test.
            initFetchPosition(n);
            if (n == 0)
            {
                return false;
            }
        }
        // mCursor moves within the batch while mRowNo counts across batches for the maxRows test.
        mCursor++;
        mRowNo++;
        // Resets the column position that wasNull reads, for the row just entered.
        initLastGetterColPos();
        return true;
    }

    /**
     * Frees the server cursor when rows may still be pending there.
     */
    public synchronized void close() throws SQLException
    {
        // A second close returns at once, so the release request is sent at most once per opening.
        if (mClosed) return;
        mClosed = true;
        // Dropping the buffer makes column() see no current row.
        mRowCount = 0;
        mCursor = -1;
        // Only an open server cursor (state 1) on a connection that is not closed is released; in
        // state 2 the server has no rows left and nothing is sent.
        if (mState == 1 && !mStatement.mConnection.isClosed())
        {
            // State drops to 0 before the call, so it is already 0 if the release throws.
            mState = 0;
            mStatement.mConnection.close(this);
        }
        // Covers states 0 and 2 and the closed-connection case, which skip the release.
        mState = 0;
    }

    public boolean wasNull() throws SQLException
    {
        // 0 or below when no getter has set a position on this row; then the answer is false
        // without looking at any column.
        short c = getLastGetterColPos();
        // Reads the null flag of slot mCursor in the column last read by a getter; it does not go
        // through column()'s tests.
        return (c > 0) && getMetaColumn(c).isNull(mCursor);
    }

    public int findColumn(String name) throws SQLException
    {
        // Name lookup belongs to the metadata; the index it returns feeds the index-based getters.
        return getColumnNo(name);
    }

    public ResultSetMetaData getMetaData() throws SQLException
    {
        // Returns the same object, so the column info it reports is the one the rows are stored
        // in.
        return this;
    }

    public int getFetchSize() throws SQLException
    {
        return mFetchSize;
    }

    public void setFetchSize(int rows) throws SQLException
    {
        // ex.test gets true for negative sizes (code 106); 0 and positive values are stored.
        ex.test(rows < 0, (short)106);
        mFetchSize = rows;
    }

    /**
     * Each index getter passes column()'s tests and then asks that column to convert the value in
     * slot mCursor; the byte, boolean, bytes, Blob and Clob getters call the column's *Value
     * methods instead of get*.
     */
    public String getString(int c) throws SQLException         { return column(c).getString(mCursor); }
    public int getInt(int c) throws SQLException               { return column(c).getInt(mCursor); }
    public long getLong(int c) throws SQLException             { return column(c).getLong(mCursor); }
    public short getShort(int c) throws SQLException           { return column(c).getShort(mCursor); }
    public byte getByte(int c) throws SQLException             { return column(c).byteValue(mCursor); }
    public boolean getBoolean(int c) throws SQLException       { return column(c).boolValue(mCursor); }
    public double getDouble(int c) throws SQLException         { return column(c).getDouble(mCursor); }
    public float getFloat(int c) throws SQLException           { return column(c).getFloat(mCursor); }
    public BigDecimal getBigDecimal(int c) throws SQLException { return column(c).getBigDecimal(mCursor); }
    public byte[] getBytes(int c) throws SQLException          { return column(c).bytesValue(mCursor); }
    public Date getDate(int c) throws SQLException             { return column(c).getDate(mCursor); }
    public Time getTime(int c) throws SQLException             { return column(c).getTime(mCursor); }
    public Timestamp getTimestamp(int c) throws SQLException   { return column(c).getTimestamp(mCursor); }
    public Object getObject(int c) throws SQLException         { return column(c).getObject(mCursor); }
    public java.sql.Blob getBlob(int c) throws SQLException    { return column(c).blobValue(mCursor); }
    public java.sql.Clob getClob(int c) throws SQLException    { return column(c).clobValue(mCursor); }

    /**
     * Each name getter resolves the name with findColumn and then calls the index getter, so the
     * closed and range tests and the conversion are the same; the name is looked up again on every
     * call.
     */
    public String getString(String n) throws SQLException         { return getString(findColumn(n)); }
    public int getInt(String n) throws SQLException               { return getInt(findColumn(n)); }
    public long getLong(String n) throws SQLException             { return getLong(findColumn(n)); }
    public short getShort(String n) throws SQLException           { return getShort(findColumn(n)); }
    public byte getByte(String n) throws SQLException             { return getByte(findColumn(n)); }
    public boolean getBoolean(String n) throws SQLException       { return getBoolean(findColumn(n)); }
    public double getDouble(String n) throws SQLException         { return getDouble(findColumn(n)); }
    public float getFloat(String n) throws SQLException           { return getFloat(findColumn(n)); }
    public BigDecimal getBigDecimal(String n) throws SQLException { return getBigDecimal(findColumn(n)); }
    public byte[] getBytes(String n) throws SQLException          { return getBytes(findColumn(n)); }
    public Date getDate(String n) throws SQLException             { return getDate(findColumn(n)); }
    public Time getTime(String n) throws SQLException             { return getTime(findColumn(n)); }
    public Timestamp getTimestamp(String n) throws SQLException   { return getTimestamp(findColumn(n)); }
    public Object getObject(String n) throws SQLException         { return getObject(findColumn(n)); }
    public java.sql.Blob getBlob(String n) throws SQLException    { return getBlob(findColumn(n)); }
    public java.sql.Clob getClob(String n) throws SQLException    { return getClob(findColumn(n)); }

    // ResultSet methods that no caller of the driver uses.
    public boolean absolute(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    /**
     * Scrolling is not offered: afterLast, beforeFirst, first, last, previous and relative all
     * throw, so next() is the only way to move the cursor.
     */
    public void afterLast() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void beforeFirst() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void cancelRowUpdates() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    /**
     * clearWarnings and getWarnings throw as well, so a caller that clears warnings after use gets
     * an exception here.
     */
    public void clearWarnings() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void deleteRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean first() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Array getArray(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Array getArray(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public InputStream getAsciiStream(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public InputStream getAsciiStream(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    /**
     * The scale-taking getBigDecimal variants throw; the one-argument versions above read the
     * value through the column.
     */
    public BigDecimal getBigDecimal(String a0, int a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public BigDecimal getBigDecimal(int a0, int a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public InputStream getBinaryStream(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public InputStream getBinaryStream(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Reader getCharacterStream(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Reader getCharacterStream(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public int getConcurrency() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public String getCursorName() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    /**
     * Calendar variants of getDate, getTime and getTimestamp throw; only the plain getters convert
     * date and time values.
     */
    public Date getDate(String a0, Calendar a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Date getDate(int a0, Calendar a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public int getFetchDirection() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public int getHoldability() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Reader getNCharacterStream(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Reader getNCharacterStream(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public NClob getNClob(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public NClob getNClob(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public String getNString(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public String getNString(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    /**
     * Typed and type-map forms of getObject throw; the plain getObject returns what the column's
     * getObject gives for slot mCursor.
     */
    public <T> T getObject(String a0, Class<T> a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Object getObject(String a0, Map<String, Class<?>> a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public <T> T getObject(int a0, Class<T> a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Object getObject(int a0, Map<String, Class<?>> a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Ref getRef(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Ref getRef(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    /**
     * getRow throws; the count kept in mRowNo serves only the maxRows test in next().
     */
    public int getRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public RowId getRowId(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public RowId getRowId(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public SQLXML getSQLXML(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public SQLXML getSQLXML(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    /**
     * getStatement throws; the statement is reached internally through mStatement, as next() and
     * close() do.
     */
    public Statement getStatement() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Time getTime(String a0, Calendar a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Time getTime(int a0, Calendar a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Timestamp getTimestamp(String a0, Calendar a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public Timestamp getTimestamp(int a0, Calendar a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public int getType() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public URL getURL(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public URL getURL(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public InputStream getUnicodeStream(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public InputStream getUnicodeStream(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public SQLWarning getWarnings() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    /**
     * insertRow, deleteRow, updateRow and every update method below throw, which keeps the cursor
     * read-only.
     */
    public void insertRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean isAfterLast() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean isBeforeFirst() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean isClosed() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean isFirst() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean isLast() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean last() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void moveToCurrentRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void moveToInsertRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean previous() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void refreshRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean relative(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean rowDeleted() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean rowInserted() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public boolean rowUpdated() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    /**
     * setFetchDirection throws, so the forward direction cannot be changed.
     */
    public void setFetchDirection(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateArray(String a0, Array a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateArray(int a0, Array a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateAsciiStream(String a0, InputStream a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateAsciiStream(String a0, InputStream a1, int a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateAsciiStream(String a0, InputStream a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateAsciiStream(int a0, InputStream a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateAsciiStream(int a0, InputStream a1, int a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateAsciiStream(int a0, InputStream a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBigDecimal(String a0, BigDecimal a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBigDecimal(int a0, BigDecimal a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBinaryStream(String a0, InputStream a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBinaryStream(String a0, InputStream a1, int a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBinaryStream(String a0, InputStream a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBinaryStream(int a0, InputStream a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBinaryStream(int a0, InputStream a1, int a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBinaryStream(int a0, InputStream a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBlob(String a0, java.sql.Blob a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBlob(String a0, InputStream a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBlob(String a0, InputStream a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBlob(int a0, java.sql.Blob a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBlob(int a0, InputStream a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBlob(int a0, InputStream a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBoolean(String a0, boolean a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBoolean(int a0, boolean a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateByte(String a0, byte a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateByte(int a0, byte a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBytes(String a0, byte[] a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateBytes(int a0, byte[] a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateCharacterStream(String a0, Reader a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateCharacterStream(String a0, Reader a1, int a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateCharacterStream(String a0, Reader a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateCharacterStream(int a0, Reader a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateCharacterStream(int a0, Reader a1, int a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateCharacterStream(int a0, Reader a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateClob(String a0, java.sql.Clob a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateClob(String a0, Reader a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateClob(String a0, Reader a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateClob(int a0, java.sql.Clob a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateClob(int a0, Reader a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateClob(int a0, Reader a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateDate(String a0, Date a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateDate(int a0, Date a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateDouble(String a0, double a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateDouble(int a0, double a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateFloat(String a0, float a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateFloat(int a0, float a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateInt(String a0, int a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateInt(int a0, int a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateLong(String a0, long a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateLong(int a0, long a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateNCharacterStream(String a0, Reader a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateNCharacterStream(String a0, Reader a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateNCharacterStream(int a0, Reader a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateNCharacterStream(int a0, Reader a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateNClob(String a0, NClob a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateNClob(String a0, Reader a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateNClob(String a0, Reader a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateNClob(int a0, NClob a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateNClob(int a0, Reader a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateNClob(int a0, Reader a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateNString(String a0, String a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateNString(int a0, String a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateNull(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateNull(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateObject(String a0, Object a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateObject(String a0, Object a1, int a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateObject(int a0, Object a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateObject(int a0, Object a1, int a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateRef(String a0, Ref a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateRef(int a0, Ref a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateRowId(String a0, RowId a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateRowId(int a0, RowId a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateSQLXML(String a0, SQLXML a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateSQLXML(int a0, SQLXML a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateShort(String a0, short a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateShort(int a0, short a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateString(String a0, String a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateString(int a0, String a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateTime(String a0, Time a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateTime(int a0, Time a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    public void updateTimestamp(String a0, Timestamp a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
    /**
     * Last of the update methods; like the rest it throws without touching the buffer, the state
     * or the server.
     */
    public void updateTimestamp(int a0, Timestamp a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
}
