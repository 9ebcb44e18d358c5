package Telvirel.jdbc.driver;

import java.nio.ByteBuffer;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * One packet of the channel: a 16-byte big-endian header followed by at most 32752 payload bytes,
 * in the direct buffer cmnTCP.alloc attaches. Header: version 0x01, module id, module version,
 * flags (bit 0 = last packet of the message), int payload length, int sequence, int reserved.
 * The buffer position is the read or write cursor; op bytes and fields follow each other in the
 * payload.
 */
class cmb
{
    static final int  HEADER_SIZE    = 16;
    static final byte HEADER_VERSION = 0x01;
    static final byte FLAG_LAST      = 0x01;

    private ByteBuffer mBuf;

    /**
     * Payload length of the packet last parsed.
     */
    int mPayloadLength;

    /**
     * Op code being written; a continuation packet starts with it again.
     */
    byte op;

    private boolean mLast = true;
    private byte    mModuleID = 0;
    private byte    mModuleVersion = 0;
    private int     mSeq = 0;
    private int     mMark = 0;

    cmb()
    {
    }

    final ByteBuffer buffer()
    {
        return mBuf;
    }

    final void set(ByteBuffer aBuf)
    {
        mBuf = aBuf;
    }

    final void setModuleID(byte aModuleID)
    {
        mModuleID = aModuleID;
    }

    final void setModuleVersion(byte aModuleVersion)
    {
        mModuleVersion = aModuleVersion;
    }

    ////////////////////////////////////////////////////////////////
    // receive side (cmnTCP.recv)
    ////////////////////////////////////////////////////////////////

    /**
     * Readies the buffer for the next header; nothing beyond one header is ever read ahead.
     */
    final int pending()
    {
        mBuf.clear();
        mBuf.limit(HEADER_SIZE);
        return 0;
    }

    /**
     * Checks the header just read and returns the payload bytes still to be read.
     */
    final int parse() throws SQLException
    {
        ex.test(mBuf.get(0) != HEADER_VERSION, (short)29);
        int len = mBuf.getInt(4);
        ex.test(len < 0 || len > mBuf.capacity() - HEADER_SIZE, (short)29);
        mLast = (mBuf.get(3) & FLAG_LAST) != 0;
        mPayloadLength = len;
        mBuf.limit(HEADER_SIZE + len);
        return len - (mBuf.position() - HEADER_SIZE);
    }

    final void afterfix()
    {
        mBuf.limit(HEADER_SIZE + mPayloadLength);
        mBuf.position(HEADER_SIZE);
    }

    /**
     * Nothing left to read: the previous reply is dropped before a new request.
     */
    final void init()
    {
        if (mBuf != null)
        {
            mBuf.clear();
            mBuf.limit(0);
        }
        mPayloadLength = 0;
        mLast = true;
    }

    final boolean isLast()
    {
        return mLast;
    }

    ////////////////////////////////////////////////////////////////
    // send side
    ////////////////////////////////////////////////////////////////

    final void begin()
    {
        mBuf.clear();
        mBuf.position(HEADER_SIZE);
        op = 0;
    }

    final void op(byte aOp)
    {
        op = aOp;
        mBuf.put(aOp);
    }

    /**
     * Closes a packet that more packets of the same message follow.
     */
    final void flush()
    {
        header(false);
    }

    /**
     * Closes the last packet of the message.
     */
    final void end()
    {
        header(true);
    }

    private void header(boolean aLast)
    {
        int len = mBuf.position() - HEADER_SIZE;
        mBuf.put(0, HEADER_VERSION);
        mBuf.put(1, mModuleID);
        mBuf.put(2, mModuleVersion);
        mBuf.put(3, aLast ? FLAG_LAST : 0);
        mBuf.putInt(4, len);
        mBuf.putInt(8, mSeq++);
        mBuf.putInt(12, 0);
        mBuf.flip();
    }

    /**
     * Starts the next packet after a send; the current op is kept.
     */
    final void next()
    {
        mBuf.clear();
        mBuf.position(HEADER_SIZE);
    }

    final void putByte(byte v)     { mBuf.put(v); }
    final void putShort(short v)   { mBuf.putShort(v); }
    final void putInt(int v)       { mBuf.putInt(v); }
    final void putInt(long v)      { mBuf.putInt((int)v); }
    final void putLong(long v)     { mBuf.putLong(v); }
    final void putFloat(float v)   { mBuf.putFloat(v); }
    final void putDouble(double v) { mBuf.putDouble(v); }
    final void putBool(boolean v)  { mBuf.put(v ? (byte)1 : (byte)0); }

    final void putBytes(byte[] v, int aOffset, int aLength)
    {
        mBuf.put(v, aOffset, aLength);
    }

    /**
     * Writes one piece of src (int offset, short size, byte last, data) into what room is left.
     * Returns true while src still has bytes, that is, when another packet is needed.
     */
    final boolean put(ByteBuffer src)
    {
        int offset = src.position();
        int n = Math.min(src.remaining(), Math.min(mBuf.remaining() - 7, Short.MAX_VALUE));
        if (n < 0) n = 0;
        mBuf.putInt(offset);
        mBuf.putShort((short)n);
        mBuf.put((n == src.remaining()) ? (byte)1 : (byte)0);
        int lim = src.limit();
        src.limit(src.position() + n);
        mBuf.put(src);
        src.limit(lim);
        return src.hasRemaining();
    }

    /**
     * Reserves n bytes for a header filled in later and returns where the data starts.
     */
    final int mark(int n)
    {
        mMark = mBuf.position();
        mBuf.position(mMark + n);
        return mBuf.position();
    }

    final void reset()
    {
        mBuf.position(mMark);
    }

    ////////////////////////////////////////////////////////////////
    // cursor
    ////////////////////////////////////////////////////////////////

    final int remaining()             { return mBuf.remaining(); }
    final int position()              { return mBuf.position(); }
    final ByteBuffer position(int p)  { return (ByteBuffer)mBuf.position(p); }
    final int limit()                 { return mBuf.limit(); }
    final ByteBuffer limit(int l)     { return (ByteBuffer)mBuf.limit(l); }

    ////////////////////////////////////////////////////////////////
    // read side
    ////////////////////////////////////////////////////////////////

    final byte   get()          { return mBuf.get(); }
    final short  shortValue()   { return mBuf.getShort(); }
    final int    intValue()     { return mBuf.getInt(); }
    final long   longValue()    { return mBuf.getLong(); }
    final float  floatValue()   { return mBuf.getFloat(); }
    final double doubleValue()  { return mBuf.getDouble(); }

    final Byte    getByte()     { return Byte.valueOf(mBuf.get()); }
    final Short   getShort()    { return Short.valueOf(mBuf.getShort()); }
    final Integer getInteger()  { return Integer.valueOf(mBuf.getInt()); }
    final Long    getLong()     { return Long.valueOf(mBuf.getLong()); }
    final Float   getFloat()    { return Float.valueOf(mBuf.getFloat()); }
    final Double  getDouble()   { return Double.valueOf(mBuf.getDouble()); }

    final void getBytes(byte[] b, int aOffset, int aLength)
    {
        mBuf.get(b, aOffset, aLength);
    }

    /**
     * Reads a 13-byte date (short year, month, day, hour, minute, second, int microseconds,
     * short time zone) in the calendar's zone, or the default zone when cal is null.
     */
    final Timestamp getTimestamp(Calendar cal)
    {
        Calendar sCal = (cal == null) ? Calendar.getInstance() : (Calendar)cal.clone();
        sCal.clear();
        int year  = mBuf.getShort();
        int month = mBuf.get();
        int day   = mBuf.get();
        int hour  = mBuf.get();
        int min   = mBuf.get();
        int sec   = mBuf.get();
        int micro = mBuf.getInt();
        mBuf.getShort(); // time zone
        sCal.set(year, month - 1, day, hour, min, sec);
        Timestamp ts = new Timestamp(sCal.getTimeInMillis());
        ts.setNanos(micro * 1000);
        return ts;
    }
}
