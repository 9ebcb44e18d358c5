package Telvirel.jdbc.driver;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.sql.Date;
import java.sql.ParameterMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * The parameters of a prepared statement: BindMeta 1..n, each holding its bind info and one value
 * per batch row. A setter fixes the parameter's type and in/out mode, marks changed bind info for
 * sendBindInfo, and stores the value at the current row; write sends the values of one row.
 */
public class ABParameterMetaData extends ABResultSetMetaData implements ParameterMetaData
{
    static final long serialVersionUID = 1L;

    /**
     * Update count of each batch row, filled while an array execution is read.
     */
    private int[] mBatchResult;

    ABParameterMetaData(ABPreparedStatement aStatement, short aCount) throws SQLException
    {
        super(aStatement);
        for (int i = 1; i <= aCount; i++)
        {
            allocAndAddMetaColumn(new BindMeta(i));
        }
    }

    /**
     * Gives parameter idx the SQL type and input mode; returns its BindMeta.
     */
    private BindMeta bind(int idx, int aSqlType) throws SQLException
    {
        BindMeta bm = getMetaColumn(idx);
        mExecuteReady |= bm.setSQLType(aSqlType);
        mExecuteReady |= bm.modeInput();
        return bm;
    }

    /**
     * Same as bind, for the driver's own types that setSQLType does not map.
     */
    private BindMeta bindType(int idx, int aDataType) throws SQLException
    {
        BindMeta bm = getMetaColumn(idx);
        mExecuteReady |= bm.setDataType(aDataType, 32000, 32000);
        mExecuteReady |= bm.modeInput();
        return bm;
    }

    void set(int idx, BigDecimal v, int aSqlType) throws SQLException
    {
        bind(idx, aSqlType).set(mCurrentPos, v);
    }

    /**
     * National character parameters keep the server's NCHAR type and encoding; any other string
     * is sent as VARCHAR.
     */
    void set(int idx, String v, ParameterMetaData aServerMeta) throws SQLException
    {
        int sType = ((ABResultSetMetaData)aServerMeta).getMetaColumn(idx).mDataType;
        BindMeta bm;
        if (sType == -9 || sType == -8)
        {
            bm = bind(idx, sType);
            bm.setEncoder(mStatement.mConnection.getEncoderNChar());
        }
        else
        {
            bm = bind(idx, Types.VARCHAR);
            bm.setEncoder(getEncoder());
        }
        bm.set(mCurrentPos, v);
    }

    void setNull(int idx, int aSqlType) throws SQLException
    {
        bind(idx, aSqlType).setNull(mCurrentPos);
    }

    void setBitSet(int idx, byte[] v) throws SQLException
    {
        bind(idx, Types.BIT).setBitSet(mCurrentPos, v);
    }

    void setBitSet(int idx, String v) throws SQLException
    {
        bind(idx, Types.BIT).setBitSet(mCurrentPos, v);
    }

    void setTelvirelBytes(int idx, ByteBuffer v) throws SQLException
    {
        bindType(idx, 20001).set(mCurrentPos, v);
    }

    void setNibble(int idx, ByteBuffer v) throws SQLException
    {
        bindType(idx, 20002).set(mCurrentPos, v);
    }

    /**
     * The Blob is written through its locator after execution (executeLobUpdate).
     */
    void set(int idx, Blob v) throws SQLException
    {
        bind(idx, Types.BLOB).set(mCurrentPos, v);
        mLobUpdater.put(Integer.valueOf(idx), v);
    }

    void set(int idx, Clob v) throws SQLException
    {
        bind(idx, Types.CLOB).set(mCurrentPos, v);
        mLobUpdater.put(Integer.valueOf(idx), v);
    }

    void set(int idx, short v) throws SQLException          { bind(idx, Types.SMALLINT).set(mCurrentPos, v); }
    void set(int idx, ByteBuffer v) throws SQLException     { bind(idx, Types.BINARY).set(mCurrentPos, v); }
    void set(int idx, Date v) throws SQLException           { bind(idx, Types.DATE).set(mCurrentPos, v); }
    void set(int idx, Time v) throws SQLException           { bind(idx, Types.TIME).set(mCurrentPos, v); }
    void set(int idx, Timestamp v) throws SQLException      { bind(idx, Types.TIMESTAMP).set(mCurrentPos, v); }
    void set(int idx, double v) throws SQLException         { bind(idx, Types.DOUBLE).set(mCurrentPos, v); }
    void set(int idx, float v) throws SQLException          { bind(idx, Types.REAL).set(mCurrentPos, v); }
    void set(int idx, int v) throws SQLException            { bind(idx, Types.INTEGER).set(mCurrentPos, v); }
    void set(int idx, long v) throws SQLException           { bind(idx, Types.BIGINT).set(mCurrentPos, v); }
    void set(int idx, java.util.BitSet v) throws SQLException { bind(idx, Types.BIT).set(mCurrentPos, v); }

    ////////////////////////////////////////////////////////////////
    // batch
    ////////////////////////////////////////////////////////////////

    /**
     * Queues the current row; the next setters fill the row after it.
     */
    void addBatch(int aParamCount) throws SQLException
    {
        mCurrentSize++;
        mCurrentPos = mCurrentSize;
    }

    void allocBatchResult()
    {
        mBatchResult = new int[mCurrentSize];
        java.util.Arrays.fill(mBatchResult, java.sql.Statement.EXECUTE_FAILED);
    }

    void setUpdateCount(long count, int pos)
    {
        if (mBatchResult != null && pos >= 0 && pos < mBatchResult.length)
            mBatchResult[pos] = (int)count;
    }

    /**
     * The counts of the first n rows.
     */
    int[] getResultArray(int n)
    {
        int[] ret = new int[n];
        if (mBatchResult != null)
            System.arraycopy(mBatchResult, 0, ret, 0, Math.min(n, mBatchResult.length));
        mBatchResult = null;
        return ret;
    }

    /**
     * Sends the values of the current row and moves to the next row of a batch.
     */
    boolean write(cmp chn) throws SQLException
    {
        short row = mCurrentPos;
        for (int i = 1; i <= getColumnCount(); i++)
        {
            getMetaColumn(i).writeOutParamData(chn, getStmtID(), row);
        }
        if (mCurrentSize > 0)
            getNextPos();
        return getColumnCount() > 0;
    }

    ////////////////////////////////////////////////////////////////
    // OUT parameter values (row 0)
    ////////////////////////////////////////////////////////////////

    Blob getBlob(int idx) throws SQLException                  { return getMetaColumn(idx).blobValue(0); }
    Clob getClob(int idx) throws SQLException                  { return getMetaColumn(idx).clobValue(0); }
    byte getByte(int idx) throws SQLException                  { return getMetaColumn(idx).byteValue(0); }
    byte[] getBytes(int idx) throws SQLException               { return getMetaColumn(idx).bytesValue(0); }
    Date getDate(int idx) throws SQLException                  { return getMetaColumn(idx).getDate(0); }
    double getDouble(int idx) throws SQLException              { return getMetaColumn(idx).getDouble(0); }
    float getFloat(int idx) throws SQLException                { return getMetaColumn(idx).getFloat(0); }
    int getInt(int idx) throws SQLException                    { return getMetaColumn(idx).getInt(0); }
    long getLong(int idx) throws SQLException                  { return getMetaColumn(idx).getLong(0); }
    Object getObject(int idx) throws SQLException              { return getMetaColumn(idx).getObject(0); }
    short getShort(int idx) throws SQLException                { return getMetaColumn(idx).getShort(0); }
    String getString(int idx) throws SQLException              { return getMetaColumn(idx).getString(0); }
    Time getTime(int idx) throws SQLException                  { return getMetaColumn(idx).getTime(0); }
    Timestamp getTimestamp(int idx) throws SQLException        { return getMetaColumn(idx).getTimestamp(0); }

    ////////////////////////////////////////////////////////////////
    // java.sql.ParameterMetaData
    ////////////////////////////////////////////////////////////////

    public int getParameterCount() throws SQLException
    {
        return getColumnCount();
    }

    public int getParameterType(int idx) throws SQLException
    {
        return getMetaColumn(idx).getType();
    }

    public String getParameterTypeName(int idx) throws SQLException
    {
        return getMetaColumn(idx).getTypeName();
    }

    public String getParameterClassName(int idx) throws SQLException
    {
        return getMetaColumn(idx).getClassName();
    }

    /**
     * The in/out codes 0, 1, 2 and 4 are JDBC's unknown, in, in-out and out.
     */
    public int getParameterMode(int idx) throws SQLException
    {
        return getMetaColumn(idx).getInOutType();
    }
}
