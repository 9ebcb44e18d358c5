/*
 * Lets a caller read back a called procedure's output parameters and set inputs by name, on top of
 * the inherited prepared statement. Each index getter hands the work straight to pmeta, and each
 * name form turns the name into an index with pmeta.getColumnNo before calling the index form.
 * Output parameters are registered through pmeta as well, and a requested scale is stored on that
 * parameter's metadata column. Types this class does not handle go to ex.exception with code 103,
 * and the stream, national-character, row id and XML forms at the end throw
 * SQLFeatureNotSupportedException.
 */
package Telvirel.jdbc.driver;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.CallableStatement;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Name-based accessors and setters resolve the name with pmeta.getColumnNo and then call the index
 * form, so a name and its index always behave the same.
 */
public class ABCallableStatement extends ABPreparedStatement implements CallableStatement
{
	static final long serialVersionUID = 5L;

	ABCallableStatement(ABConnection c, String sql) throws SQLException
	{
		// The SQL is trimmed and passed through nativeSQL before the prepared statement is built.
		super(c, c.nativeSQL(sql.trim()));
	}

	/**
	 * Gets the same trimming and nativeSQL pass as the short constructor; the result set type,
	 * concurrency and holdability go to the parent unchanged, so any check on them happens there.
	 */
	ABCallableStatement(ABConnection aConnection, String sql, int aResultSetType, int aResultSetConcurrency, int aResultSetHoldability) throws SQLException
	{
		super(aConnection, aConnection.nativeSQL(sql.trim()), aResultSetType, aResultSetConcurrency, aResultSetHoldability);
	}

	public Array getArray(int parameterIndex) throws SQLException
	{
		// Array parameters are not supported and are reported as error 103.
		ex.exception((short)103);
		
		// Reached only if the call above returns instead of throwing; the caller then gets null as
		// the array.
		return null;
	}

	public Array getArray(String parameterName) throws SQLException
	{
		// The name is never looked up, so an unknown parameter name gets the same code 103 as a
		// known one.
		ex.exception((short)103);
		
		return null;
	}

	public BigDecimal getBigDecimal(int parameterIndex) throws SQLException
	{
		// The value comes from the parameter's metadata column with argument 0, the same argument
		// wasNull passes to isNull.
		return pmeta.getMetaColumn(parameterIndex).getBigDecimal(0);
	}
	
	public BigDecimal getBigDecimal(int idx, int scale) throws SQLException
	{
		// This form reuses the unscaled getter and then rescales. setScale is called without a
		// rounding mode, so widening works, as 1.2 at scale 3 gives 1.200, but any change that
		// drops nonzero digits, as 1.25 at scale 1, throws ArithmeticException instead of
		// rounding.
		BigDecimal bd = getBigDecimal(idx);

		// A null parameter skips the rescale and comes back as null.
		if (bd != null)
			bd = bd.setScale(scale);

		return bd;
	}

	public BigDecimal getBigDecimal(String parameterName) throws SQLException
	{
		// An unknown name is handled however pmeta.getColumnNo handles it; neither this method nor
		// any later name form that looks up a name adds a check of its own.
		int columnIndex = pmeta.getColumnNo(parameterName);
		return getBigDecimal(columnIndex);
	}

	public java.sql.Blob getBlob(int parameterIndex) throws SQLException
	{
		// Blob and Clob reads are passed whole to pmeta, unlike the Blob and Clob setters by name
		// at the end, which throw.
		return pmeta.getBlob(parameterIndex);
	}

	public java.sql.Blob getBlob(String parameterName) throws SQLException
	{
		int columnIndex = pmeta.getColumnNo(parameterName);
		return getBlob(columnIndex);
	}

	public boolean getBoolean(int parameterIndex) throws SQLException
	{
		// The parameter text is parsed with Boolean.valueOf, so only "true" in any letter case
		// gives true, and null text gives false.
		return Boolean.valueOf(getString(parameterIndex));
	}

	public boolean getBoolean(String parameterName) throws SQLException
	{
		// The name resolves to its index and then to getString, so getBoolean and getString by the
		// same name read the same parameter text.
		int columnIndex = pmeta.getColumnNo(parameterName);
		return getBoolean(columnIndex);
	}

	public byte getByte(int parameterIndex) throws SQLException
	{
		// Converting the stored value, including what happens when it does not fit a byte, is left
		// entirely to pmeta.
		return pmeta.getByte(parameterIndex);
	}

	public byte getByte(String parameterName) throws SQLException
	{
		int columnIndex = pmeta.getColumnNo(parameterName);

		return getByte(columnIndex);
	}

	public byte[] getBytes(int parameterIndex) throws SQLException
	{
		return pmeta.getBytes(parameterIndex);
	}

	public byte[] getBytes(String parameterName) throws SQLException
	{
		int columnIndex = pmeta.getColumnNo(parameterName);
		return getBytes(columnIndex);
	}

	public java.sql.Clob getClob(int parameterIndex) throws SQLException
	{
		return pmeta.getClob(parameterIndex);
	}

	public java.sql.Clob getClob(String parameterName) throws SQLException
	{
		int columnIndex = pmeta.getColumnNo(parameterName);
		return getClob(columnIndex);
	}

	public Date getDate(int parameterIndex) throws SQLException
	{
		return pmeta.getDate(parameterIndex);
	}

	/**
	 * The Calendar is ignored; the date comes back as pmeta returns it.
	 */
	public Date getDate(int parameterIndex, Calendar cal) throws SQLException
	{
		return getDate(parameterIndex);
	}

	public Date getDate(String parameterName) throws SQLException
	{
		int columnIndex = pmeta.getColumnNo(parameterName);
		return getDate(columnIndex);
	}

	public Date getDate(String parameterName, Calendar cal) throws SQLException
	{
		int columnIndex = pmeta.getColumnNo(parameterName);
		// The Calendar is carried to the index form, which then ignores it.
		return getDate(columnIndex, cal);
	}

	public double getDouble(int parameterIndex) throws SQLException
	{
		return pmeta.getDouble(parameterIndex);
	}

	public double getDouble(String parameterName) throws SQLException
	{
		int columnIndex = pmeta.getColumnNo(parameterName);
		return getDouble(columnIndex);
	}

	public float getFloat(int parameterIndex) throws SQLException
	{
		return pmeta.getFloat(parameterIndex);
	}

	public float getFloat(String parameterName) throws SQLException
	{
		int columnIndex = pmeta.getColumnNo(parameterName);
		return getFloat(columnIndex);
	}

	public int getInt(int parameterIndex) throws SQLException
	{
		return pmeta.getInt(parameterIndex);
	}

	public int getInt(String parameterName) throws SQLException
	{
		int columnIndex = pmeta.getColumnNo(parameterName);
		return getInt(columnIndex);
	}

	public long getLong(int parameterIndex) throws SQLException
	{
		return pmeta.getLong(parameterIndex);
	}

	public long getLong(String parameterName) throws SQLException
	{
		int columnIndex = pmeta.getColumnNo(parameterName);
		return getLong(columnIndex);
	}

	public Object getObject(int parameterIndex) throws SQLException
	{
		// getObject(int, Map) and both name forms of getObject end up at this one call.
		return pmeta.getObject(parameterIndex);
	}

	/**
	 * The type map is ignored.
	 */
	public Object getObject(int parameterIndex, Map map) throws SQLException
	{
		return getObject(parameterIndex);
	}

	public Object getObject(String parameterName) throws SQLException
	{
		int columnIndex = pmeta.getColumnNo(parameterName);
		return getObject(columnIndex);
	}

	public Object getObject(String parameterName, Map map) throws SQLException
	{
		// Goes through the name form rather than resolving the index itself, so the map is dropped
		// and the name is looked up once.
		return getObject(parameterName);
	}

	/**
	 * Ref parameters are not supported and are reported as error 103.
	 */
	public Ref getRef(int parameterIndex) throws SQLException
	{
		ex.exception((short)103);

		return null;
	}

	public Ref getRef(String parameterName) throws SQLException
	{
		ex.exception((short)103);

		return null;
	}

	public short getShort(int parameterIndex) throws SQLException
	{
		return pmeta.getShort(parameterIndex);
	}

	public short getShort(String parameterName) throws SQLException
	{
		int columnIndex = pmeta.getColumnNo(parameterName);
		return getShort(columnIndex);
	}

	public String getString(int parameterIndex) throws SQLException
	{
		// getBoolean reads through this method, so whatever text pmeta gives for a parameter also
		// decides its boolean value.
		return pmeta.getString(parameterIndex);
	}

	public String getString(String parameterName) throws SQLException
	{
		int columnIndex = pmeta.getColumnNo(parameterName);
		return getString(columnIndex);
	}

	public Time getTime(int parameterIndex) throws SQLException
	{
		return pmeta.getTime(parameterIndex);
	}

	/**
	 * The Calendar is ignored; the time comes back as pmeta returns it.
	 */
	public Time getTime(int parameterIndex, Calendar cal) throws SQLException
	{
		return getTime(parameterIndex);
	}

	public Time getTime(String parameterName) throws SQLException
	{
		int columnIndex = pmeta.getColumnNo(parameterName);
		return getTime(columnIndex);
	}

	public Time getTime(String parameterName, Calendar cal) throws SQLException
	{
		int columnIndex = pmeta.getColumnNo(parameterName);
		return getTime(columnIndex, cal);
	}

	public Timestamp getTimestamp(int parameterIndex) throws SQLException
	{
		return pmeta.getTimestamp(parameterIndex);
	}

	/**
	 * The Calendar is ignored; the timestamp comes back as pmeta returns it.
	 */
	public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException
	{
		return getTimestamp(parameterIndex);
	}

	public Timestamp getTimestamp(String parameterName) throws SQLException
	{
		int columnIndex = pmeta.getColumnNo(parameterName);
		return getTimestamp(columnIndex);
	}

	public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException
	{
		int columnIndex = pmeta.getColumnNo(parameterName);
		return getTimestamp(columnIndex, cal);
	}

	/**
	 * URL parameters are not supported and are reported as error 103.
	 */
	public URL getURL(int parameterIndex) throws SQLException
	{
		ex.exception((short)103);

		return null;
	}

	public URL getURL(String parameterName) throws SQLException
	{
		ex.exception((short)103);

		return null;
	}

	public void registerOutParameter(int parameterIndex, int jdbcType) throws SQLException
	{
		// Registers the type only; this method does not touch the scale on the metadata column.
		pmeta.registerOutParameter(parameterIndex, jdbcType);
	}

	/**
	 * The type is registered first, then the scale is set on that parameter's metadata column,
	 * because pmeta's registration takes no scale.
	 */
	public void registerOutParameter(int parameterIndex, int type, int scale) throws SQLException
	{
		pmeta.registerOutParameter(parameterIndex, type);
		pmeta.getMetaColumn(parameterIndex).setScale(scale);
	}

	/**
	 * typeName is ignored; only the JDBC type is registered.
	 */
	public void registerOutParameter(int parameterIndex, int jdbcType, String typeName) throws SQLException
	{
		pmeta.registerOutParameter(parameterIndex, jdbcType);
	}

	public void registerOutParameter(String parameterName, int type) throws SQLException
	{
		registerOutParameter(pmeta.getColumnNo(parameterName), type);
	}

	public void registerOutParameter(String parameterName, int type, int scale) throws SQLException
	{
		// The name resolves to an index first and then takes the index path, so the scale step of
		// the three-argument form applies to named parameters as well.
		registerOutParameter(pmeta.getColumnNo(parameterName), type, scale);
	}

	/**
	 * typeName is ignored; only the JDBC type is registered.
	 */
	public void registerOutParameter(String parameterName, int type, String typeName) throws SQLException
	{
		registerOutParameter(pmeta.getColumnNo(parameterName), type);
	}

	/**
	 * ASCII streams are passed on unchanged as binary streams.
	 */
	public void setAsciiStream(String parameterName, InputStream is, int length) throws SQLException
	{
		setBinaryStream(parameterName, is, length);
	}

	public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException
	{
		int columnIndex = pmeta.getColumnNo(parameterName);
		setBigDecimal(columnIndex, x);
	}

	public void setBinaryStream(String parameterName, InputStream is, int length) throws SQLException
	{
		int columnIndex = pmeta.getColumnNo(parameterName);
		// setAsciiStream by name lands here too, so ASCII and binary input reach the same
		// inherited index setter.
		setBinaryStream(columnIndex, is, length);
	}

	public void setBoolean(String parameterName, boolean x) throws SQLException
	{
		int columnIndex = pmeta.getColumnNo(parameterName);
		setBoolean(columnIndex, x);
	}

	public void setByte(String parameterName, byte x) throws SQLException
	{
		int columnIndex = pmeta.getColumnNo(parameterName);
		setByte(columnIndex, x);
	}

	public void setBytes(String parameterName, byte[] x) throws SQLException
	{
		int columnIndex = pmeta.getColumnNo(parameterName);
		setBytes(columnIndex, x);
	}

	public void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException
	{
		int columnIndex = pmeta.getColumnNo(parameterName);
		setCharacterStream(columnIndex, reader, length);
	}

	public void setDate(String parameterName, Date x) throws SQLException
	{
		int columnIndex = pmeta.getColumnNo(parameterName);
		setDate(columnIndex, x);
	}

	/**
	 * The Calendar is dropped here, while the named setTime and setTimestamp pass theirs on.
	 */
	public void setDate(String parameterName, Date x, Calendar cal) throws SQLException
	{
		int columnIndex = pmeta.getColumnNo(parameterName);
		setDate(columnIndex, x);
	}

	public void setDouble(String parameterName, double x) throws SQLException
	{
		int columnIndex = pmeta.getColumnNo(parameterName);
		setDouble(columnIndex, x);
	}

	public void setFloat(String parameterName, float x) throws SQLException
	{
		int columnIndex = pmeta.getColumnNo(parameterName);
		setFloat(columnIndex, x);
	}

	public void setInt(String parameterName, int x) throws SQLException
	{
		int columnIndex = pmeta.getColumnNo(parameterName);
		setInt(columnIndex, x);
	}

	public void setLong(String parameterName, long x) throws SQLException
	{
		int columnIndex = pmeta.getColumnNo(parameterName);
		setLong(columnIndex, x);
	}

	public void setNull(String parameterName, int type) throws SQLException
	{
		int columnIndex = pmeta.getColumnNo(parameterName);
		setNull(columnIndex, type);
	}

	/**
	 * typeName is ignored.
	 */
	public void setNull(String parameterName, int type, String typeName) throws SQLException
	{
		int columnIndex = pmeta.getColumnNo(parameterName);
		setNull(columnIndex, type);
	}

	public void setObject(String parameterName, Object x) throws SQLException
	{
		int columnIndex = pmeta.getColumnNo(parameterName);
		setObject(columnIndex, x);
	}

	public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException
	{
		int columnIndex = pmeta.getColumnNo(parameterName);
		// The target type is passed unchanged to the inherited index setObject.
		setObject(columnIndex, x, targetSqlType);
	}

	public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException
	{
		int columnIndex = pmeta.getColumnNo(parameterName);
		// Target type and scale are both passed unchanged to the inherited index setObject.
		setObject(columnIndex, x, targetSqlType, scale);
	}

	public void setShort(String parameterName, short x) throws SQLException
	{
		int columnIndex = pmeta.getColumnNo(parameterName);
		setShort(columnIndex, x);
	}

	public void setString(String parameterName, String x) throws SQLException
	{
		int columnIndex = pmeta.getColumnNo(parameterName);
		setString(columnIndex, x);
	}

	public void setTime(String parameterName, Time x) throws SQLException
	{
		int columnIndex = pmeta.getColumnNo(parameterName);
		setTime(columnIndex, x);
	}

	public void setTime(String parameterName, Time x, Calendar cal) throws SQLException
	{
		int columnIndex = pmeta.getColumnNo(parameterName);
		// The Calendar is passed to the inherited index setter, so setting a time by name or by
		// index with a Calendar takes the same path.
		setTime(columnIndex, x, cal);
	}

	public void setTimestamp(String parameterName, Timestamp x) throws SQLException
	{
		int columnIndex = pmeta.getColumnNo(parameterName);
		setTimestamp(columnIndex, x);
	}

	public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException
	{
		int columnIndex = pmeta.getColumnNo(parameterName);
		setTimestamp(columnIndex, x, cal);
	}

	public void setURL(String parameterName, URL val) throws SQLException
	{
		int columnIndex = pmeta.getColumnNo(parameterName);
		// The inherited index setURL decides what happens to the value; this path does not call
		// ex.exception with code 103 the way getURL does.
		setURL(columnIndex, val);
	}

	public boolean wasNull() throws SQLException
	{
		// c is the position that pmeta.getLastGetterColPos returns. A position of 0 or less makes
		// wasNull answer false without reading any metadata column; otherwise the answer is that
		// column's isNull(0). For example, if pmeta reports 2, column 2 is asked.
		short c = pmeta.getLastGetterColPos();
		// Short-circuit order matters here: getMetaColumn is only called with a positive position.
		return (c > 0) && pmeta.getMetaColumn(c).isNull(0);
	}
	

	// JDBC 4 accessors that no caller of the driver uses.
	public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public <T> T getObject(String parameterName, Class<T> type) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Reader getCharacterStream(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Reader getCharacterStream(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Reader getNCharacterStream(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Reader getNCharacterStream(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public NClob getNClob(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public NClob getNClob(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public String getNString(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public String getNString(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public RowId getRowId(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public RowId getRowId(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public SQLXML getSQLXML(int parameterIndex) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public SQLXML getSQLXML(String parameterName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * Stream setters by name work only in the int-length forms above; these no-length and
	 * long-length forms throw, so a caller with a stream must pass its length as an int.
	 */
	public void setAsciiStream(String parameterName, InputStream is) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setAsciiStream(String parameterName, InputStream is, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setBinaryStream(String parameterName, InputStream is) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setBinaryStream(String parameterName, InputStream is, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setCharacterStream(String parameterName, Reader reader) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setNCharacterStream(String parameterName, Reader reader) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setNCharacterStream(String parameterName, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * Setting a Blob or Clob by name throws here, though getBlob and getClob by index or name read
	 * through pmeta.
	 */
	public void setBlob(String parameterName, java.sql.Blob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setBlob(String parameterName, InputStream is) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setBlob(String parameterName, InputStream is, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setClob(String parameterName, java.sql.Clob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setClob(String parameterName, Reader reader) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setClob(String parameterName, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setNClob(String parameterName, NClob x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setNClob(String parameterName, Reader reader) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setNClob(String parameterName, Reader reader, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * National-character, row id and XML values are refused both ways, since their getters above
	 * throw as well.
	 */
	public void setNString(String parameterName, String x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setRowId(String parameterName, RowId x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setSQLXML(String parameterName, SQLXML x) throws SQLException { throw new SQLFeatureNotSupportedException(); }
}
