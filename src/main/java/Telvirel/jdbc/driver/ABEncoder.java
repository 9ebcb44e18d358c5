package Telvirel.jdbc.driver;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Converts between Java characters and the bytes of one database character set. The database
 * names (US7ASCII, KSC5601, UTF8, UTF16, ...) and Java charset names are both accepted.
 */
class ABEncoder
{
    private Charset        mCharset;
    private CharsetEncoder mEncoder;
    private CharsetDecoder mDecoder;
    private boolean        mForNChar = false;

    ABEncoder(String aCharset) throws SQLException
    {
        String sName = javaName(aCharset);
        try
        {
            mCharset = Charset.forName(sName);
        }
        catch (Exception e)
        {
            ex.exception((short)30, "Unsupported character set: " + aCharset);
        }
        mEncoder = mCharset.newEncoder()
            .onMalformedInput(CodingErrorAction.REPLACE)
            .onUnmappableCharacter(CodingErrorAction.REPLACE);
        mDecoder = mCharset.newDecoder()
            .onMalformedInput(CodingErrorAction.REPLACE)
            .onUnmappableCharacter(CodingErrorAction.REPLACE);
    }

    private static String javaName(String aCharset)
    {
        if (aCharset == null || aCharset.length() == 0) return "US-ASCII";
        String s = aCharset.toUpperCase();
        // Java resolves the other database names (UTF8, MS949, CP1251, BIG5, EUCJP) itself
        if (s.equals("US7ASCII"))  return "US-ASCII";
        if (s.equals("KSC5601"))   return "x-windows-949";
        if (s.equals("UTF16"))     return "UTF-16BE";
        if (s.equals("SHIFTJIS"))  return "Shift_JIS";
        return aCharset;
    }

    /**
     * Encodes as much of in as out holds. Returns true when out ran out of room (overflow), so
     * the caller goes on in another buffer.
     */
    boolean encode(CharBuffer in, ByteBuffer out) throws SQLException
    {
        // bad input is replaced, so the results are only underflow and overflow
        if (mEncoder.encode(in, out, true).isOverflow() || mEncoder.flush(out).isOverflow())
        {
            return true;
        }
        mEncoder.reset();
        return false;
    }

    /**
     * Decodes in into out. With endOfInput false, a character split at the end of in waits for
     * the next call.
     */
    void decode(ByteBuffer in, CharBuffer out, boolean endOfInput) throws SQLException
    {
        mDecoder.decode(in, out, endOfInput);
        if (endOfInput)
        {
            mDecoder.flush(out);
            mDecoder.reset();
        }
    }

    int maxBytesPerChar()
    {
        return (int)Math.ceil(mEncoder.maxBytesPerChar());
    }

    String getCharset()
    {
        return mCharset.name();
    }

    boolean isForNChar()
    {
        return mForNChar;
    }

    void setForNChar(boolean aForNChar)
    {
        mForNChar = aForNChar;
    }

    Date parseDate(String s) throws SQLException
    {
        try
        {
            return Date.valueOf(s);
        }
        catch (IllegalArgumentException e)
        {
            return new Date(parseTimestamp(s).getTime());
        }
    }

    Time parseTime(String s) throws SQLException
    {
        try
        {
            return Time.valueOf(s);
        }
        catch (IllegalArgumentException e)
        {
            return new Time(parseTimestamp(s).getTime());
        }
    }

    Timestamp parseTimestamp(String s) throws SQLException
    {
        try
        {
            return Timestamp.valueOf(s);
        }
        catch (IllegalArgumentException e)
        {
            try
            {
                return new Timestamp(Date.valueOf(s).getTime());
            }
            catch (IllegalArgumentException e2)
            {
                ex.exception((short)19, e2.getMessage());
                return null;
            }
        }
    }
}
