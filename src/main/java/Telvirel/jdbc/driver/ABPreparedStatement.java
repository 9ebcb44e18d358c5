/*
 * Implements a JDBC prepared statement whose SQL text is trimmed and handed to the connection for
 * preparation in the constructor. The overridden setParamsCount then sizes two parameter metadata
 * sets: pmeta holds what the caller binds, and mServerParamMeta holds the descriptions filled in
 * through setServerParamMeta. Each setter converts its argument and forwards it to pmeta, which
 * also collects batch rows and their per-row update counts. The execute methods pass the whole
 * statement to the connection, and bind and write expose pmeta's encoding of the bound values to a
 * channel.
 */
package Telvirel.jdbc.driver;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URL;
import java.nio.ByteBuffer;
import java.sql.Array;
import java.sql.BatchUpdateException;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;

public class ABPreparedStatement extends ABStatement implements PreparedStatement, ABTypes {
  
  static final long serialVersionUID          = 3;
  
  /**
   * parameter count in current prepareStatement
   */
  protected int                         pc;
  
  /**
   * meta information in each parameter
   */
  protected ABParameterMetaData         pmeta;
  
  /**
   * Parameter meta information as described by the server.
   */
  protected ABParameterMetaData         mServerParamMeta;

  /**
   * Shared zero-length result that executeBatch returns when no rows were added, so no array is
   * allocated for an empty batch.
   */
  private final static int[]              EMPTY_RESULT = new int[0];

  /**
   * Trims the SQL, asks the connection to prepare it, and marks the statement prepared with mState
   * 1; if preparation fails, the statement is closed before the exception is rethrown, so a failed
   * prepare leaves nothing open.
   */
  ABPreparedStatement(ABConnection conn, String sql) throws SQLException {
    super(conn);

    mQueryString = sql.trim();

    try {
      mConnection.prepare(this);
    } catch (SQLException e) {
      close();
      throw e;
    }
    // prepared
    this.mState = 1;
  }

  /**
   * Same preparation sequence as the two-argument constructor, with the result set type,
   * concurrency and holdability passed to the base statement first.
   */
  ABPreparedStatement(ABConnection conn, String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
    super(conn, resultSetType, resultSetConcurrency, resultSetHoldability);

    mQueryString = sql.trim();

    try {
      mConnection.prepare(this);
    } catch (SQLException e) {
      close();
      throw e;
    }
    // prepared
    this.mState = 1;
  }
  
  /**
   * Records the current values of the pc parameters as one more row in pmeta's batch array;
   * executeBatch later sends all collected rows at once.
   */
  public synchronized void addBatch() throws SQLException {
    pmeta.addBatch(pc);
  }

  /**
   * Lets pmeta send the bind description of the parameters over the given channel and returns
   * pmeta's result.
   */
  boolean bind(cmp chn) throws SQLException {
    return pmeta.sendBindInfo(chn);
  }

  @Override
  public synchronized void clearBatch() throws SQLException {
    // Drops every row collected through addBatch.
    pmeta.clearArray();
  }

  /**
   * Resets the in/out type of the parameter columns to 0 instead of discarding pmeta; before
   * setParamsCount has created pmeta nothing happens.
   */
  public synchronized void clearParameters() throws SQLException {
    if (pmeta != null) {
      for(int i = 1; i < pmeta.size(); i++)
        pmeta.getMetaColumn(i).mInOutType     = 0;
    }
  }

  /**
   * Closes any open default result set, sends a combined prepare-execute-fetch request, then lets
   * pmeta send pending LOB data; returns true when the statement holds at least one result
   * afterwards.
   */
  public synchronized boolean execute() throws SQLException {
    if (!isEmpty())
      getDefaultResultSet().close();

    try {
      mConnection.writePrepareExecuteFetchReq(this);
    }
    catch (SQLException e) {
      // pmeta.reset() runs before the error is rethrown, and LOB updates are not attempted on this
      // path.
      pmeta.reset();
      throw e;
    }

    pmeta.executeLobUpdate();
    
    return super.size() > 0;
  }

  @Override
  public synchronized int[] executeBatch() throws SQLException {
    int[] ret = EMPTY_RESULT;

    // Cancels pending work first, then rejects SELECT statements with error 103, since a batch
    // only yields update counts.
    cancel();
    ex.test(isSelect(), (short) 103, SQLStates.mFixmsg[17]);

    // execArray is called only when at least one row was added; with none, the shared empty array
    // is returned without contacting the server.
    if (pmeta.getCurrentSize() > 0) {
      // Result slots are allocated before execution because setUpdateCount forwards each
      // per-position count into pmeta while the batch runs.
      pmeta.allocBatchResult();
      try {
        int size = mConnection.execArray(this);
        ret = pmeta.getResultArray(size);
      } catch (SQLException e) {
        // On failure, the counts gathered so far, sized by the rows still held in pmeta, go into a
        // BatchUpdateException that chains the original error; the rows are not cleared on this
        // path.
        int sSize               = pmeta.getCurrentSize();
        
        BatchUpdateException sExceptBatch = new BatchUpdateException(e.getMessage(),SQLStates.status[65],pmeta.getResultArray(sSize));
        
        sExceptBatch.setNextException(e);
        throw sExceptBatch;
      }
    }

    // After success, pending LOB data is sent and the rows are cleared, so the next batch starts
    // empty.
    pmeta.executeLobUpdate();
    pmeta.clearArray();

    return ret;
  }

  public synchronized ResultSet executeQuery() throws SQLException {
    // Only SELECT statements are accepted here; anything else raises error 72 before any work is
    // cancelled.
    ex.test(!isSelect(), (short) 72, SQLStates.mFixmsg[18]);

    cancel();

    if (!isEmpty())
      getDefaultResultSet().close();

    mConnection.writePrepareExecuteFetchReq(this);
    // pmeta.reset() runs after the request is written, and the caller receives the statement's
    // default result set.
    pmeta.reset();

    return getDefaultResultSet();
  }

  @Override
  public synchronized ResultSet executeQuery(String aSqlString) throws SQLException {
    // Statement's SQL-taking variants always throw, because the SQL text was fixed when the
    // statement was prepared.
    throw new SQLException("Using the method PreparedStatement.executeQuery with a query parameter is not appropriate");
  }

  public synchronized int executeUpdate() throws SQLException {
    // SELECT statements raise error 72 here; after exec, pending LOB data is sent and mUpdateCount
    // is returned narrowed to int.
    ex.test(isSelect(), (short) 72, SQLStates.mFixmsg[19]);

    this.cancel();
    
    try
    {
      mConnection.exec(this);
    }
    catch ( SQLException sSqlEx )
    {
      // pmeta.reset() runs before the failure is rethrown, so LOB updates are skipped.
      pmeta.reset();
      throw sSqlEx;
    }

    pmeta.executeLobUpdate();
    return (int) mUpdateCount;
  }

  @Override
  public synchronized int executeUpdate(String aSqlString) throws SQLException {
    throw new SQLException("Using the method PreparedStatement.executeUpdate with a query parameter is not appropriate");
  }

  final short getArraySize() {
    return pmeta.reset();
  }

  /**
   * Returns 0 when parameters were never sized, otherwise the short that pmeta.reset() returns.
   */
  final short getBatchCount() {
    return (pmeta == null) ? 0 : pmeta.reset();
  }

  /**
   * Uses the first result held by the statement; if it has no table metadata yet, asks the
   * connection to fetch it and reads it again. Returns null when the statement holds no result.
   */
  public ResultSetMetaData getMetaData() throws SQLException {
    ABResultSetMetaData rsm  = null;
    
    if ( super.size() > 0 ) {
      ABResultSet rs = (ABResultSet)get(0);
      
      if ((rsm = rs.getTableMetaData()) == null ) {
        mConnection.meta(rs);
        rsm = rs.getTableMetaData();
      }
    }

    return rsm;
  }

  /**
   * These parameter queries delegate to pmeta with the caller's index passed unchanged.
   */
  public String getParameterClassName(int paramIdx) throws SQLException {
    return pmeta.getParameterClassName(paramIdx);
  }

  public int getParameterCount() throws SQLException {
    return pmeta.getParameterCount();
  }

  public ParameterMetaData getParameterMetaData() throws SQLException {
    return pmeta;
  }

  public int getParameterMode(int paramIdx) throws SQLException {
    return pmeta.getParameterMode(paramIdx);
  }

  public int getParameterType(int paramIdx) throws SQLException {
    return pmeta.getParameterType(paramIdx);
  }

  public String getParameterTypeName(int paramIdx) throws SQLException {
    return pmeta.getParameterTypeName(paramIdx);
  }

  /**
   * Returns pc narrowed to short, matching the short count that setParamsCount receives.
   */
  public short getParamsCount() {
    return (short) pc;
  }

  public int getPrecision(int paramIdx) throws SQLException {
    return pmeta.getPrecision(paramIdx);
  }

  public int getScale(int paramIdx) throws SQLException {
    return pmeta.getScale(paramIdx);
  }

  public int isNullable(int paramIdx) throws SQLException {
    return pmeta.isNullable(paramIdx);
  }

  public boolean isSigned(int paramIdx) throws SQLException {
    return pmeta.isSigned(paramIdx);
  }

  /**
   * Gives package code the bind column for one parameter index.
   */
  final BindMeta param(short paramIdx) throws SQLException {
    return pmeta.getMetaColumn(paramIdx);
  }
  
  public void setArray(int paramIdx, Array array) throws SQLException {
    ex.exception((short) 103);
  }

  /**
   * ASCII streams are bound exactly like binary streams, with no character conversion.
   */
  public void setAsciiStream(int paramIdx, InputStream in, int len) throws SQLException {
    setBinaryStream(paramIdx, in, len);
  }

  /**
   * The public form binds as NUMERIC; the three-argument form lets setObject choose between
   * NUMERIC and FLOAT.
   */
  public void setBigDecimal(int paramIdx, BigDecimal value) throws SQLException {
    setBigDecimal(paramIdx, value, Types.NUMERIC);
  }
  
  void setBigDecimal(int paramIdx, BigDecimal value, int dataType) throws SQLException {
    pmeta.set(paramIdx, value, dataType);
  }

  /**
   * Null binds a BLOB null. The int length is widened as unsigned, so the -1 passed by setObject
   * becomes 4294967295 instead of a negative length.
   */
  public void setBinaryStream(int paramIdx, InputStream in, int len) throws SQLException {
    if (in == null) {
      pmeta.setNull(paramIdx, Types.BLOB);
    } else {
      Blob b = new Blob(in, len&0xffffffffL);
      pmeta.set(paramIdx, b);
    }
  }

  /**
   * The source blob's size is not queried; its binary stream is wrapped with Long.MAX_VALUE as the
   * length.
   */
  public void setBlob(int paramIdx, java.sql.Blob blob) throws SQLException {
    Blob b  = null;
    if (blob == null) {
      pmeta.setNull(paramIdx, Types.BLOB);
    } else {
      b     = new Blob(blob.getBinaryStream(), Long.MAX_VALUE);
      pmeta.set(paramIdx, b);
    }
  }

  /**
   * Booleans are bound as the short values 1 and 0.
   */
  public void setBoolean(int paramIdx, boolean value) throws SQLException {
    if (value)
      pmeta.set(paramIdx, (short) 1);
    else
      pmeta.set(paramIdx, (short) 0);
  }

  public void setByte(int paramIdx, byte value) throws SQLException {
    pmeta.set(paramIdx, value);
  }

  /**
   * Null binds a BINARY null; otherwise the array is wrapped by ByteBuffer.wrap without being
   * copied.
   */
  public void setBytes(int paramIdx, byte[] value) throws SQLException {
    if (value == null) {
      pmeta.setNull(paramIdx, Types.BINARY);
    } else {
      ByteBuffer bb = ByteBuffer.wrap(value);
      pmeta.set(paramIdx, bb);
    }
  }

  /**
   * Null binds a CLOB null; otherwise the reader and its length are wrapped in a Clob for pmeta.
   */
  public void setCharacterStream(int paramIdx, Reader in, int len) throws SQLException {
    if (in == null) {
      pmeta.setNull(paramIdx, Types.CLOB);
    } else {
      Clob b = new Clob(in, len);
      pmeta.set(paramIdx, b);
    }
  }

  public void setClob(int paramIdx, java.sql.Clob clob) throws SQLException {
    if (clob == null) {
      pmeta.setNull(paramIdx, Types.CLOB);
    } else {
      // The source clob's length is not queried; its reader is wrapped with Integer.MAX_VALUE as
      // the length.
      pmeta.set(paramIdx, new Clob(clob.getCharacterStream(), Integer.MAX_VALUE));
    }
  }

  public void setDate(int paramIdx, Date value) throws SQLException {
    if (value == null)
      pmeta.setNull(paramIdx, Types.DATE);
    else
      pmeta.set(paramIdx, value);
  }
  
  /**
   * The calendar argument is not used; the date is bound the same way as in the two-argument
   * setDate.
   */
  public void setDate(int paramIdx, Date value, Calendar cal) throws SQLException {
    if (value == null) {
      pmeta.setNull(paramIdx, Types.DATE);
    } else {
      pmeta.set(paramIdx, value);
    }
  }

  public void setDouble(int paramIdx, double value) throws SQLException {
    pmeta.set(paramIdx, value);
  }

  public void setFloat(int paramIdx, float value) throws SQLException {
    pmeta.set(paramIdx, value);
  }

  public void setInt(int paramIdx, int value) throws SQLException {
    pmeta.set(paramIdx, value);
  }

  public void setLong(int paramIdx, long value) throws SQLException {
    pmeta.set(paramIdx, value);
  }

  public void setNull(int paramIdx, int type) throws SQLException {
    pmeta.setNull(paramIdx, type);
  }

  /**
   * The type name is ignored, and only the SQL type reaches pmeta.
   */
  public void setNull(int paramIdx, int type, String tname) throws SQLException {
    setNull(paramIdx, type);
  }

  /**
   * Picks a SQL type from the runtime class, testing the classes in order: null becomes
   * Types.NULL, numeric wrappers map to their usual types, streams and readers go to the LOB
   * setters, and any unlisted class is sent through the typed overload as BINARY. For example, an
   * Integer 5 goes to setObject(idx, 5, INTEGER), which binds 5L through longValue.
   */
  public void setObject(int aParamIdx, Object aObj) throws SQLException {
    aParamIdx = validateIndex(aParamIdx);
    if (aObj == null) {
      setObject(aParamIdx, aObj, Types.NULL);
    } else if (aObj instanceof StringBuffer) {
      setString(aParamIdx, aObj.toString());
    } else if (aObj instanceof Short) { 
      setObject(aParamIdx, aObj, Types.SMALLINT);
    } else if (aObj instanceof Integer) {
      setObject(aParamIdx, aObj, Types.INTEGER);
    } else if (aObj instanceof Long) {
      setObject(aParamIdx, aObj, Types.BIGINT);
    } else if (aObj instanceof Float) {
      setObject(aParamIdx, aObj, Types.REAL);
    } else if (aObj instanceof Double) {
      setObject(aParamIdx, aObj, Types.DOUBLE);
    } else if (aObj instanceof byte[]) {
      setBytes(aParamIdx, (byte[])aObj);
    } else if (aObj instanceof Blob) {
      setBlob(aParamIdx, (Blob)aObj);
    } else if (aObj instanceof Clob) {
      setClob(aParamIdx, (Clob)aObj);
    } else if (aObj instanceof InputStream) {
      // Length -1 is passed for a plain stream; setBinaryStream widens it to 4294967295.
      setBinaryStream(aParamIdx, (InputStream)aObj, -1);
    } else if (aObj instanceof Reader) {
      setCharacterStream(aParamIdx, (Reader)aObj, Integer.MAX_VALUE);
    } else if (aObj instanceof BigDecimal) {
      setBigDecimal(aParamIdx, (BigDecimal)aObj);
    } else if (aObj instanceof Geometry) {
      ex.exception((short) 30);
      setObject(aParamIdx, aObj, 10003);
    } else if (aObj instanceof Date) {
      setDate(aParamIdx, (Date)aObj);
    } else if (aObj instanceof Time) {
      setTime(aParamIdx, (Time)aObj);
    } else if (aObj instanceof Timestamp) {
      setTimestamp(aParamIdx, (Timestamp)aObj);
    } else if (aObj instanceof String) {
      setString(aParamIdx, aObj.toString());
    } else { 
      setObject(aParamIdx, aObj, Types.BINARY);
    }
  }

  public void setObject(int aParamIdx, Object aObj, int aSqlType) throws SQLException {
    // The three-argument form uses scale 0.
    setObject(aParamIdx, aObj, aSqlType, 0);
  }

  /**
   * Null binds a null of the requested type. Otherwise the object is converted for the target
   * type, and any type or object pair not listed raises error 19.
   */
  public void setObject(int aParamIdx, Object aObj, int aSqlType, int aScale) throws SQLException {
    if (aObj == null) {
      pmeta.setNull(aParamIdx, aSqlType);
    } else {
      switch (aSqlType) {
        case Types.BIT:
          if (aObj instanceof byte[])
            pmeta.setBitSet(aParamIdx, (byte[])aObj);
          else if (aObj instanceof String)
            pmeta.setBitSet(aParamIdx, (String)aObj);
          else if (aObj instanceof java.util.BitSet)
            pmeta.set(aParamIdx, (java.util.BitSet)aObj);
          else
            ex.exception((short) 19);
          break;
        // All integer types bind as long; a String is parsed with Long.parseLong, so non-numeric
        // text throws NumberFormatException.
        case Types.TINYINT:
        case Types.BIGINT:
        case Types.INTEGER:
        case Types.SMALLINT:
          if (aObj instanceof Number)
            pmeta.set(aParamIdx, ((Number)aObj).longValue());
          else if (aObj instanceof String)
            pmeta.set(aParamIdx, Long.parseLong((String)aObj));
          else
            ex.exception((short) 19);
          break;
        case Types.LONGVARBINARY:
        case Types.VARBINARY:
        case Types.BINARY:
          ex.test(!(aObj instanceof byte[]), (short) 19);
          setBytes(aParamIdx, (byte[])aObj);
          break;
        // Character types accept any object through toString.
        case Types.LONGVARCHAR:
        case Types.CHAR:
        case Types.VARCHAR:
          if (aObj instanceof String)
            setString(aParamIdx, (String)aObj);
          else
            setString(aParamIdx, aObj.toString());
          break;
        // DECIMAL is bound as NUMERIC. A BigInteger is used as the unscaled value with aScale, so
        // 12345 with scale 2 binds 123.45; other objects are parsed from their toString.
        case Types.NUMERIC:
        case Types.DECIMAL:
          if (aObj instanceof BigDecimal)
            setBigDecimal(aParamIdx, (BigDecimal)aObj, Types.NUMERIC);
          else if (aObj instanceof BigInteger)
            setBigDecimal(aParamIdx, new BigDecimal((BigInteger)aObj, aScale), Types.NUMERIC);
          else
            setBigDecimal(aParamIdx, new BigDecimal(aObj.toString()), Types.NUMERIC);
          break;
        // Same conversions as NUMERIC, but the value is tagged FLOAT.
        case Types.FLOAT:
          if (aObj instanceof BigDecimal)
            setBigDecimal(aParamIdx, (BigDecimal)aObj, Types.FLOAT);
          else if (aObj instanceof BigInteger)
            setBigDecimal(aParamIdx, new BigDecimal((BigInteger)aObj, aScale), Types.FLOAT);
          else
            setBigDecimal(aParamIdx, new BigDecimal(aObj.toString()), Types.FLOAT);
          break;
        // REAL and DOUBLE both bind as double; a String is parsed with Double.parseDouble.
        case Types.REAL:
        case Types.DOUBLE:
          if (aObj instanceof Number)
            setDouble(aParamIdx, ((Number) aObj).doubleValue());
          else if (aObj instanceof String)
            setDouble(aParamIdx, Double.parseDouble((String) aObj));
          else
            ex.exception((short) 19);
          break;
        // A Timestamp is bound as a timestamp, so its time part is kept; Strings are parsed by the
        // statement's encoder.
        case Types.DATE:
          if (aObj instanceof Date)
            setDate(aParamIdx, (Date)aObj);
          else if (aObj instanceof Timestamp)
            setTimestamp(aParamIdx, (Timestamp)aObj);
          else if (aObj instanceof String)
            setDate(aParamIdx, getEncoder().parseDate((String)aObj));
          else
            ex.exception((short) 19);
          break;
        case Types.TIME:
          if (aObj instanceof Time)
            setTime(aParamIdx, (Time)aObj);
          else if (aObj instanceof Timestamp)
            setTimestamp(aParamIdx, (Timestamp)aObj);
          else if (aObj instanceof String)
            setTime(aParamIdx, getEncoder().parseTime((String)aObj));
          else
            ex.exception((short) 19);
          break;
        // Date and Time objects keep their own kind here rather than being widened to a timestamp.
        case Types.TIMESTAMP:
          if (aObj instanceof Timestamp)
            setTimestamp(aParamIdx, (Timestamp)aObj);
          else if (aObj instanceof Date)
            setDate(aParamIdx, (Date)aObj);
          else if (aObj instanceof Time)
            setTime(aParamIdx, (Time)aObj);
          else if (aObj instanceof String)
            setTimestamp(aParamIdx, getEncoder().parseTimestamp((String)aObj));
          else
            ex.exception((short) 19);
          break;
        case Types.BLOB:
          if (aObj instanceof java.sql.Blob)
            setBlob(aParamIdx, (java.sql.Blob)aObj);
          else if (aObj instanceof InputStream)
            setBinaryStream(aParamIdx, (InputStream)aObj, -1);
          else
            ex.exception((short) 19);
          break;
        case Types.CLOB:
          if (aObj instanceof java.sql.Clob)
            setClob(aParamIdx, (java.sql.Clob)aObj);
          else if (aObj instanceof Reader)
            setCharacterStream(aParamIdx, (Reader)aObj, Integer.MAX_VALUE);
          else
            ex.exception((short) 19);
          break;
        // Driver-specific type codes accept only byte arrays, which are wrapped and passed to
        // pmeta's dedicated setters.
        case 20001:
          ex.test(!(aObj instanceof byte[]), (short) 19);
          pmeta.setTelvirelBytes(aParamIdx, ByteBuffer.wrap((byte[])aObj));
          break;
        case 20002:
          ex.test(!(aObj instanceof byte[]), (short) 19);
          pmeta.setNibble(aParamIdx, ByteBuffer.wrap((byte[])aObj));
          break;
        default:
          ex.exception((short) 19);
          break;
      }
    }
  }

  @Override
  void setParamsCount(short params) throws SQLException {
    // Both metadata sets are created fresh with the given count, so values bound to an earlier
    // pmeta are no longer reachable.
    pc                      = params;
    pmeta                   = new ABParameterMetaData(this, params);
    mServerParamMeta        = new ABParameterMetaData(this, params);
  }

  public void setRef(int paramIdx, Ref ref) throws SQLException {
    // REF, URL, Calendar-based time and timestamp, and Unicode stream setters all raise error 30.
    ex.exception((short) 30);
  }

  public void setShort(int paramIdx, short value) throws SQLException {
    pmeta.set(paramIdx, value);
  }

  /**
   * Reads the server's description of the parameter. For null, it binds a null of the server's
   * type when that type is -9, -8, 1 or 12, and 12 otherwise; for example, a server type of 5
   * binds a null of type 12. A non-null string goes to pmeta together with the server metadata.
   */
  public void setString(int paramIdx, String str) throws SQLException {
    ParameterMetaData sServerMeta = getServerParamMeta();

    if (str == null)
    {
      // The cast relies on the server metadata object being an ABResultSetMetaData.
      BindMeta sBindMeta = ((ABResultSetMetaData)sServerMeta).getMetaColumn(paramIdx);

      int sDataType;

      // keep the server's character type for the null value
      switch (sBindMeta.mDataType)
      {
      case -9:
        sDataType = -9;
        break;
      case -8:
        sDataType = -8;
        break;
      case 1:
        sDataType = 1;
        break;
      case 12:
        sDataType = 12;
        break;
      default:
        sDataType = 12;
        break;
      }
      pmeta.setNull(paramIdx, sDataType);
    }
    else
    {
      pmeta.set(paramIdx, str, sServerMeta);
    }
  }

  public void setTime(int paramIdx, Time value) throws SQLException {
    if (value == null)
      pmeta.setNull(paramIdx, Types.TIME);
    else
      pmeta.set(paramIdx, value);
  }

  public void setTime(int paramIdx, Time value, Calendar cal) throws SQLException {
    ex.exception((short) 30);
  }

  public void setTimestamp(int paramIdx, Timestamp value) throws SQLException {
    if(value==null)
      pmeta.setNull(paramIdx, Types.TIMESTAMP);
    else
      pmeta.set(paramIdx, value);
  }

  public void setTimestamp(int paramIdx, Timestamp value, Calendar cal) throws SQLException {
    ex.exception((short) 30);
  }

  public void setUnicodeStream(int paramIdx, InputStream in, int length) throws SQLException {
    ex.exception((short) 30, SQLStates.mFixmsg[20]);
  }

  /**
   * Records the count in the base statement and, once parameters are sized, at the same position
   * in pmeta, which is where executeBatch gets its per-row results.
   */
  @Override
  void setUpdateCount(long count, int pos) throws SQLException {
    super.setUpdateCount(count, pos);
    if (pmeta != null) {
      pmeta.setUpdateCount(count, pos);
    }
  }

  public void setURL(int paramIdx, URL url) throws SQLException {
    ex.exception((short) 30);
  }
  
  private int validateIndex(int index) throws SQLException {
    return index;
  }

  /**
   * Lets pmeta write the bound values to the channel and returns pmeta's result.
   */
  boolean write(cmp chn) throws SQLException {
    return pmeta.write(chn);
  }

  /**
   * Copies a server-supplied description into the matching slot of mServerParamMeta, so
   * setParamsCount must have run first.
   */
  public void setServerParamMeta(short aParamNo, BindMeta aBindMeta) throws SQLException
  {
    mServerParamMeta.getMetaColumn(aParamNo).set(aBindMeta);
  }

  /**
   * Gets the server metadata of parameters
   *
   * @return server metadata of parameters
   */
  public ParameterMetaData getServerParamMeta() throws SQLException {
    return mServerParamMeta;
  }

  // JDBC 4 setters that no caller of the driver uses.
  public void setAsciiStream(int paramIdx, InputStream in) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setAsciiStream(int paramIdx, InputStream in, long len) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setBinaryStream(int paramIdx, InputStream in) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setBinaryStream(int paramIdx, InputStream in, long len) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setCharacterStream(int paramIdx, Reader in) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setCharacterStream(int paramIdx, Reader in, long len) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  /**
   * The stream-only and long-length LOB setters are rejected too, so LOBs must go through the
   * int-length setters or setObject.
   */
  public void setBlob(int paramIdx, InputStream in) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setBlob(int paramIdx, InputStream in, long len) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setClob(int paramIdx, Reader in) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setClob(int paramIdx, Reader in, long len) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setNCharacterStream(int paramIdx, Reader in) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setNCharacterStream(int paramIdx, Reader in, long len) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setNClob(int paramIdx, NClob value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setNClob(int paramIdx, Reader in) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setNClob(int paramIdx, Reader in, long len) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setNString(int paramIdx, String value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setRowId(int paramIdx, RowId value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
  public void setSQLXML(int paramIdx, SQLXML value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
}
