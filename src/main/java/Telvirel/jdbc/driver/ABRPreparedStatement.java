/*
 * Mirrors a prepared statement onto a second connection. Each parameter binding, batch call and
 * update runs first through the superclass on the driver's own connection, then on sstmt, a plain
 * PreparedStatement prepared from the same SQL on the connection's s_con; executeQuery is the one
 * exception. Callers get the superclass's results, and the mirror's results are dropped. When the
 * connection's autocommit flag is set, a successful change is committed on both connections. A
 * failure is rolled back through mConnection, and executeUpdate rolls back even without
 * autocommit.
 */
package Telvirel.jdbc.driver;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Statement interface으로 부터 상속을 받은 내부 구현체로 구현된다.
 *
 */
public class ABRPreparedStatement extends ABPreparedStatement
{
	static final long		serialVersionUID	= 3L;
	/**
	 * The mirror statement; every setter and batch call is repeated on it, so its parameters stay
	 * in step with the superclass's.
	 */
	protected PreparedStatement sstmt;

	public ABRPreparedStatement(ABRConnection c, String sql)
		throws SQLException
	{
		super(c, sql);
		sstmt = c.s_con.prepareStatement(sql);
	}

	public ABRPreparedStatement(ABRConnection c, String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
		throws SQLException
	{
		super(c, sql, resultSetType, resultSetConcurrency, resultSetHoldability);
		// Holdability reaches only the superclass; the mirror is prepared with type and
		// concurrency alone, so it keeps s_con's default holdability.
		sstmt = c.s_con.prepareStatement(sql, resultSetType, resultSetConcurrency);
	}

	public boolean execute() throws SQLException
	{
        boolean ret = false;
		
		// 실행
        if (super.execute())
        {
        	ret = true;
        }
        else
        {
        	try
        	{
        		sstmt.execute();
        	}
        	catch (SQLException e)
        	{
        		// Under autocommit the superclass change is rolled back, on both connections.
        		if (((ABRConnection) mConnection).autocommit)
        			mConnection.rollback();
        		throw e;
        	}
        }
		
        // autocommit 상태이면 커밋
        if (!ret && ((ABRConnection) mConnection).autocommit) 
        {
            ((ABRConnection) mConnection).s_con.commit();
            mConnection.commit();
        }
		return ret;
	}

	public void addBatch() throws SQLException
	{
		super.addBatch();
		sstmt.addBatch();
	}

	public void clearBatch() throws SQLException
	{
		super.clearBatch();
		sstmt.clearBatch();
	}

	public int[] executeBatch() throws SQLException
	{
		int[] ret;
		
		// If the superclass batch throws, the mirror batch never runs; the counts returned are the
		// superclass's and the mirror's are dropped.
		try
		{
			ret = super.executeBatch();
			sstmt.executeBatch();
		}
		catch (SQLException e)
		{
			// Under autocommit what either batch did is rolled back, on both connections.
			if (((ABRConnection) mConnection).autocommit)
				mConnection.rollback();
			throw e;
		}
		// ABRConnection.commit commits both connections
		if (((ABRConnection) mConnection).autocommit)
			mConnection.commit();
		return ret;
	}

	/**
	 * Queries run on the superclass alone, so the values bound to sstmt play no part here.
	 */
	public synchronized ResultSet executeQuery()	throws SQLException
	{
		return super.executeQuery();
	}

	public int executeUpdate() throws SQLException
	{
		int ret = -1;
		
		// A failure in either execution rolls back mConnection, which rolls back s_con too,
		// whether or not autocommit is on, then rethrows. The returned count comes from the
		// superclass.
		try 
		{
			ret = super.executeUpdate();
			sstmt.executeUpdate();
		} 
		catch (SQLException e) 
		{
			// The message is printed before the rollback, so it appears even if the rollback
			// itself throws.
			System.err.println(e.getMessage());
			mConnection.rollback();
			throw e;
		}
		
        // Same commit order as execute: s_con first, then mConnection.
        if (((ABRConnection) mConnection).autocommit) {
            ((ABRConnection) mConnection).s_con.commit();
            mConnection.commit();
        }
		return ret;
	}

	public void setAsciiStream(int idx, InputStream in, int len)
		throws SQLException
	{
		// Every setter binds the superclass first. If that call throws, the mirror keeps its
		// previous value for this index. A stream is read once and each side gets its own copy.
		InputStream[] ins = twice(in, len);
		super.setAsciiStream(idx, ins[0], len);
        sstmt.setAsciiStream(idx, ins[1], len);
	}
	public void setBigDecimal(int idx, BigDecimal d) throws SQLException
	{
		super.setBigDecimal(idx, d);
        sstmt.setBigDecimal(idx, d);
	}
	public void setBinaryStream(int idx, InputStream in, int len)
		throws SQLException
	{
		InputStream[] ins = twice(in, len);
		super.setBinaryStream(idx, ins[0], len);
        sstmt.setBinaryStream(idx, ins[1], len);
	}
	public void setBlob(int idx, Blob x) throws SQLException
	{
		super.setBlob(idx, x);
		sstmt.setBlob(idx, x);
	}
	public void setBoolean(int idx, boolean b) throws SQLException
	{
		super.setBoolean(idx, b);
		sstmt.setBoolean(idx, b);
	}
	public void setByte(int idx, byte b) throws SQLException
	{
        super.setByte(idx, b);
        sstmt.setByte(idx, b);
	}
	public void setBytes(int idx, byte[] data) throws SQLException
	{
        super.setBytes(idx, data);
        sstmt.setBytes(idx, data);
	}
	public void setCharacterStream(int idx, Reader in, int len)
		throws SQLException
	{
        Reader[] ins = twice(in);
        super.setCharacterStream(idx, ins[0], len);
        sstmt.setCharacterStream(idx, ins[1], len);
	}

	/**
	 * A stream parameter read once into two copies, one for each connection, as the first
	 * execution would otherwise leave the mirror nothing to read. A null stream stays null.
	 */
	static InputStream[] twice(InputStream in, int len) throws SQLException
	{
		// Both slots are null, so each side is then bound with a null stream.
		if (in == null)
			return new InputStream[2];
		try
		{
			// A negative len reads the stream to its end; otherwise readNBytes stops at len bytes
			// or at end of stream. With a 10-byte stream and len 4, both copies hold the first 4
			// bytes and the last 6 stay unread in the source.
			byte[] data = (len < 0) ? in.readAllBytes() : in.readNBytes(len);
			// Both streams wrap the same array but keep their own positions, so reading one does
			// not advance the other.
			return new InputStream[] { new ByteArrayInputStream(data), new ByteArrayInputStream(data) };
		}
		catch (IOException ie)
		{
			// Only the IOException's message is carried over; the exception is not attached as the
			// cause.
			throw new SQLException(ie.getMessage());
		}
	}

	/**
	 * Reads the whole Reader whatever len the caller passed; that len still goes unchanged to both
	 * setCharacterStream calls.
	 */
	static Reader[] twice(Reader in) throws SQLException
	{
		if (in == null)
			return new Reader[2];
		try
		{
			StringWriter data = new StringWriter();
			in.transferTo(data);
			// Two readers over equal strings, each starting at the first character.
			return new Reader[] { new StringReader(data.toString()), new StringReader(data.toString()) };
		}
		catch (IOException ie)
		{
			throw new SQLException(ie.getMessage());
		}
	}
	public void setDate(int idx, Date d) throws SQLException
	{
        super.setDate(idx, d);
        sstmt.setDate(idx, d);
	}
	public void setDouble(int idx, double d) throws SQLException
	{
        super.setDouble(idx, d);
        sstmt.setDouble(idx, d);
	}
	public void setFloat(int idx, float f) throws SQLException
	{
        super.setFloat(idx, f);
        sstmt.setFloat(idx, f);
	}
	public void setInt(int idx, int x) throws SQLException
	{
		super.setInt(idx, x);
		sstmt.setInt(idx, x);
	}
	public void setLong(int idx, long l) throws SQLException
	{
        super.setLong(idx, l);
        sstmt.setLong(idx, l);
	}
	public void setNull(int idx, int type) throws SQLException
	{
        super.setNull(idx, type);
        sstmt.setNull(idx, type);
	}
	public void setNull(int idx, int type, String tname) throws SQLException
	{
        super.setNull(idx, type, tname);
        sstmt.setNull(idx, type, tname);    
	}
	public void setObject(int idx, Object ob) throws SQLException
	{
        super.setObject(idx, ob);
        sstmt.setObject(idx, ob);       
	}
	public void setObject(int idx, Object o, int type) throws SQLException
	{
        super.setObject(idx, o, type);
        sstmt.setObject(idx, o, type);
	}
	public void setObject(int idx, Object o, int type, int scale)
		throws SQLException
	{
        super.setObject(idx, o, type, scale);
        sstmt.setObject(idx, o, type, scale);
	}
	public void setShort(int idx, short s) throws SQLException
	{
        super.setShort(idx, s);
        sstmt.setShort(idx, s);
	}
	public void setString(int idx, String str) throws SQLException
	{
        super.setString(idx, str);
        sstmt.setString(idx, str);
	}
	public void setTime(int idx, Time t) throws SQLException
	{
        super.setTime(idx, t);
        sstmt.setTime(idx, t);
	}
	public void setTimestamp(int idx, Timestamp t) throws SQLException
	{
        super.setTimestamp(idx, t);
        sstmt.setTimestamp(idx, t);
	}
}
