/*
 * Stand-in for the Telvirel database server (the real one can't be had here). It speaks the
 * driver's wire protocol and hands the SQL to H2. This file: column types and typed values.
 */
package stubserver;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.Duration;
import java.time.LocalDateTime;

/**
 * Maps H2 column types to the driver's data types and value tags, writes column values as the
 * driver's BindMeta reads them, and reads bind values as BindMeta writes them.
 */
final class Values
{
    /** The server charset answered for property 20; strings go out and come in in it. */
    static final String CHARSET = "UTF8";
    static final Charset CS = StandardCharsets.UTF_8;
    /** Client buffer size for text and binary columns with no useful length. */
    static final int MAX_BYTES = 65534;

    /** Wire description of one result column: driver data type, arguments, precision, scale, tag. */
    static final class Column
    {
        String name;
        int type;
        int arguments;
        int precision;
        int scale;
        int nullable;
        int tag;
    }

    private Values()
    {
    }

    static Column column(ResultSetMetaData aMeta, int i) throws SQLException
    {
        return column(aMeta.getColumnLabel(i), aMeta.getColumnType(i), aMeta.getPrecision(i),
                      aMeta.getScale(i), aMeta.isNullable(i) != ResultSetMetaData.columnNoNulls);
    }

    static Column column(String aName, int aJdbcType, int aPrec, int aScale, boolean aNullable)
    {
        Column c = new Column();
        c.name = aName;
        c.nullable = aNullable ? 1 : 0;
        switch (aJdbcType)
        {
        case Types.INTEGER:
            set(c, 4, 0, 10, 0, 6); break;
        case Types.SMALLINT:
        case Types.TINYINT:
            set(c, 5, 0, 5, 0, 4); break;
        case Types.BIGINT:
            set(c, -5, 0, 19, 0, 8); break;
        case Types.REAL:
            set(c, 7, 0, 7, 0, 10); break;
        case Types.FLOAT:
        case Types.DOUBLE:
            set(c, 8, 0, 15, 0, 11); break;
        case Types.NUMERIC:
        case Types.DECIMAL:
            set(c, 2, 2, Math.min(Math.max(aPrec, 1), 38), aScale, 14); break;
        case Types.BOOLEAN:
        case Types.BIT:
            set(c, 16, 0, 1, 0, 3); break;
        case Types.DATE:
        case Types.TIME:
        case Types.TIMESTAMP:
        case Types.TIME_WITH_TIMEZONE:
        case Types.TIMESTAMP_WITH_TIMEZONE:
            set(c, 9, 0, 30, 0, 12); break;
        case Types.BINARY:
        case Types.VARBINARY:
        case Types.LONGVARBINARY:
            set(c, -2, 1, bytes(aPrec, 1), 0, 17); break;
        case Types.BLOB: // as a locator (ExtraOps)
            set(c, 31, 0, Integer.MAX_VALUE, 0, 23); break;
        case Types.CLOB:
        case Types.NCLOB:
            set(c, 41, 0, Integer.MAX_VALUE, 0, 23); break;
        case Types.CHAR:
        case Types.NCHAR:
            set(c, 1, 1, bytes(aPrec, 3), 0, 15); break;
        default: // VARCHAR and whatever else H2 can give as text
            set(c, 12, 1, bytes(aPrec, 3), 0, 15); break;
        }
        return c;
    }

    private static void set(Column c, int aType, int aArgs, int aPrec, int aScale, int aTag)
    {
        c.type = aType;
        c.arguments = aArgs;
        c.precision = aPrec;
        c.scale = aScale;
        c.tag = aTag;
    }

    /** Client buffer bytes for aChars characters of at most aPerChar bytes each. */
    private static int bytes(int aChars, int aPerChar)
    {
        long sBytes = (long)Math.max(aChars, 1) * aPerChar;
        return (int)Math.min(sBytes, MAX_BYTES);
    }

    /** Writes column i of the current row as one op 38 (FETCHRESULT) value. */
    static void writeFetch(OutMessage aOut, ResultSet aRs, int i, Column c) throws SQLException
    {
        Object v = read(aRs, i, c.tag, CS);
        if (v instanceof byte[] && ((byte[])v).length > c.precision)
            throw new SQLException("value of column " + c.name + " longer than " + c.precision + " bytes");
        writeValue(aOut, 38, NO_HEAD, c.tag, v);
    }

    /** Column i of the current row as writeValue takes it for aTag, or null; text in aText. */
    static Object read(ResultSet aRs, int i, int aTag, Charset aText) throws SQLException
    {
        switch (aTag)
        {
        case 6: { int x = aRs.getInt(i); return aRs.wasNull() ? null : (Object)x; }
        case 4: { short x = aRs.getShort(i); return aRs.wasNull() ? null : (Object)x; }
        case 8: { long x = aRs.getLong(i); return aRs.wasNull() ? null : (Object)x; }
        case 10: { float x = aRs.getFloat(i); return aRs.wasNull() ? null : (Object)x; }
        case 11: { double x = aRs.getDouble(i); return aRs.wasNull() ? null : (Object)x; }
        case 3: { boolean x = aRs.getBoolean(i); return aRs.wasNull() ? null : (Object)x; }
        case 14: return aRs.getBigDecimal(i);
        case 12: return aRs.getTimestamp(i);
        case 17: return aRs.getBytes(i);
        default:
            String s = aRs.getString(i);
            return (s == null || s.isEmpty()) ? null : s.getBytes(aText);
        }
    }

    /** An op's fixed fields when it has none (op 38). */
    static final byte[] NO_HEAD = new byte[0];

    /** An op carrying its fixed fields aHead and then one typed value (tag and body). */
    static void writeValue(OutMessage aOut, int aOp, byte[] aHead, int aTag, Object v)
    {
        if (v == null)
        {
            start(aOut, aOp, aHead, 1).putByte(1);
            return;
        }
        switch (aTag)
        {
        case 6: start(aOut, aOp, aHead, 5).putByte(6).putInt((Integer)v); break;
        case 4: start(aOut, aOp, aHead, 3).putByte(4).putShort((Short)v); break;
        case 8: start(aOut, aOp, aHead, 9).putByte(8).putLong((Long)v); break;
        case 10: start(aOut, aOp, aHead, 5).putByte(10).putFloat((Float)v); break;
        case 11: start(aOut, aOp, aHead, 9).putByte(11).putDouble((Double)v); break;
        case 3: start(aOut, aOp, aHead, 2).putByte(3).putByte((Boolean)v ? 1 : 0); break;
        case 14:
        {
            BigDecimal d = (BigDecimal)v;
            byte[] sMag = d.unscaledValue().abs().toByteArray();
            start(aOut, aOp, aHead, 6 + sMag.length).putByte(14).putByte(sMag.length).putByte(38)
                .putShort(d.scale()).putByte(d.signum() >= 0 ? 1 : 0).putBytes(sMag);
            break;
        }
        case 12:
        {
            Timestamp t = (Timestamp)v;
            LocalDateTime l = t.toLocalDateTime();
            start(aOut, aOp, aHead, 14).putByte(12).putShort(l.getYear()).putByte(l.getMonthValue())
                .putByte(l.getDayOfMonth()).putByte(l.getHour()).putByte(l.getMinute())
                .putByte(l.getSecond()).putInt(l.getNano() / 1000).putShort(Short.MIN_VALUE);
            break;
        }
        case 23: // LOB locator (ExtraOps)
            start(aOut, aOp, aHead, 13).putByte(23).putLong((Long)v).putInt(0);
            break;
        default: // 15 text, 17 binary: piece bytes, long ones over several packets
            start(aOut, aOp, aHead, 9).putByte(aTag).putPieces((byte[])v, aOp, aTag);
        }
    }

    private static OutMessage start(OutMessage aOut, int aOp, byte[] aHead, int aRoom)
    {
        return aOut.op(aOp, aHead.length + aRoom).putBytes(aHead);
    }

    /**
     * Reads the tag and body of one bind value (op 27) and returns it as a Java object for H2, or
     * null for SQL NULL. The fixed-width types carry NULL in-band as sentinels. aType is the
     * parameter's data type from PRM_SET (0 if none came), which picks UTF-16 for NCHAR text.
     */
    static Object readBind(InMessage aIn, int aType) throws IOException, SQLException
    {
        byte sTag = aIn.get();
        switch (sTag)
        {
        case 0:
        case 1:
            return null;
        case 2:
        case 3: { byte x = aIn.get(); return x == Byte.MIN_VALUE ? null : (Object)x; }
        case 4:
        case 5: { short x = aIn.getShort(); return x == Short.MIN_VALUE ? null : (Object)x; }
        case 6:
        case 7: { int x = aIn.getInt(); return x == Integer.MIN_VALUE ? null : (Object)x; }
        case 8:
        case 9: { long x = aIn.getLong(); return x == Long.MIN_VALUE ? null : (Object)x; }
        case 10: { float x = aIn.getFloat(); return Float.isNaN(x) ? null : (Object)x; }
        case 11: { double x = aIn.getDouble(); return Double.isNaN(x) ? null : (Object)x; }
        default:
        }
        aIn.setAny(sTag);
        switch (sTag)
        {
        case 12:
        {
            int sYear = aIn.getShort();
            int sMonth = aIn.get(), sDay = aIn.get(), sHour = aIn.get(), sMin = aIn.get(), sSec = aIn.get();
            int sMicros = aIn.getInt();
            aIn.getShort(); // time zone, unused
            return LocalDateTime.of(sYear, sMonth, sDay, sHour, sMin, sSec, sMicros * 1000);
        }
        case 13:
            return Duration.ofSeconds(aIn.getLong()).plusNanos(aIn.getLong() * 1000);
        case 14:
        {
            int sSize = aIn.get();
            aIn.get(); // precision
            int sScale = aIn.getShort();
            byte sSign = aIn.get();
            byte[] sMag = new byte[sSize];
            aIn.getBytes(sMag, 0, sSize);
            BigInteger sUnscaled = new BigInteger(1, sMag);
            return new BigDecimal(sSign == 1 ? sUnscaled : sUnscaled.negate(), sScale);
        }
        case 15:
        {
            byte[] b = aIn.getPieces();
            boolean sNChar = aType == -8 || aType == -9;
            return new String(b, sNChar ? StandardCharsets.UTF_16BE : CS);
        }
        case 17:
            return aIn.getPieces();
        case 19:
        case 21:
            aIn.getInt(); // bit or nibble count
            return aIn.getPieces();
        default: // 9 (LOB locator) is not served yet
            throw new SQLException("bind value tag " + sTag + " is not supported by the stand-in server");
        }
    }
}
