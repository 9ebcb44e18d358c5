/*
 * Wraps a character LOB held on the server, addressed by a locator number and reached through a
 * cmp channel that does the fetching, writing, sizing and freeing. Reads go through ClobReader and
 * writes through ClobWriter. Both keep a byte offset into the LOB and convert between chars and
 * bytes with the channel's ABEncoder. A Clob can also be built around a Reader and a length before
 * it has a locator; once setLocator has supplied one, doExecute copies that input into the LOB.
 * Callers give 1-based character positions, which are turned into 0-based offsets or byte
 * positions before they reach the channel.
 */
package Telvirel.jdbc.driver;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.sql.SQLException;

class Clob implements java.sql.Clob, LobUpdater
{
    /**
     * Zero means no server LOB is attached; setNull and finalize check this before freeing.
     */
    private long         mLobLocator     = 0;
    private cmp          mChannel        ;
    /**
     * Pending input and its char count, which doExecute copies into the LOB; a length of -1 marks
     * that none was given.
     */
    private Reader       mInputSource    ;
    private int          mInputLength    ;

    /**
     * Streams the LOB's characters forward from the start, with one channel fetch per read call
     * and no buffering between calls.
     */
    class ClobReader extends Reader
    {
        private long           mLocator    ;
        /**
         * Byte offset into the LOB. It advances by the bytes each fetch returns, not by the chars
         * decoded.
         */
        private long           mPosition   ;
        private cmp            mChannel    ;
        private boolean        mClosed     ;
        private ABEncoder      mEncoder    ;
        /**
         * Scratch space reused by read() so that single-char reads allocate nothing; the byte
         * array is sized for the widest encoded char.
         */
        private byte[]         mByteArrForOneChar;
        private CharBuffer     mCharBufForOneChar;

        ClobReader(long aLobLocator, cmp aChannel) throws SQLException
        {
            mLocator    = aLobLocator;
            mChannel    = aChannel;
            mPosition   = 0;
            mClosed     = false;
            mEncoder    = aChannel.getEncoder();
            mByteArrForOneChar = new byte[mEncoder.maxBytesPerChar()];
            mCharBufForOneChar = CharBuffer.allocate(1);
        }

        public void close() throws IOException
        {
            mClosed = true;
        }

        public void mark(int aReadAheadLimit) throws IOException
        {
            throw new IOException("mark() not supported");
        }

        public boolean markSupported()
        {
            return false;
        }

        /**
         * Fetches up to aCharLen chars starting at mPosition into aByteArr, then decodes them into
         * aCharArr from aOff. aByteArr must hold aCharLen times maxBytesPerChar bytes. Channel and
         * decode errors are rethrown as IOException carrying only the message.
         */
        private int read(byte[] aByteArr, char[] aCharArr, int aOff, int aCharLen)
            throws IOException
        {
            int[] sReadCharLength = new int[1];
            int   sReadBytes;
            try
            {
                sReadBytes = mChannel.lobGet2(mLocator, mPosition, aByteArr, 0,
                                            aCharLen, sReadCharLength);
            }
            catch (SQLException e)
            {
                throw new IOException(e.getMessage());
            }
            // The position advances before decoding, so a decode failure still moves past the
            // fetched bytes.
            mPosition  += sReadBytes;
            ByteBuffer sByteBuf = ByteBuffer.wrap(aByteArr, 0, sReadBytes);
            CharBuffer sCharBuf = CharBuffer.wrap(aCharArr, aOff, aCharLen);
            try
            {
                mEncoder.decode(sByteBuf, sCharBuf, true);
            }
            catch (SQLException e)
            {
                throw new IOException(e.getMessage());
            }
            // Returns the character count reported by the fetch, not the number of chars decoded;
            // -1 once nothing is left.
            return (sReadCharLength[0] == 0 && aCharLen > 0) ? -1 : sReadCharLength[0];
        }

        public int read() throws IOException
        {
            if (mClosed)
            {
                throw new IOException("Stream closed");
            }

            // Clearing resets the one-char buffer; the decode writes straight into its backing
            // array, so the char is taken from array()[0].
            mCharBufForOneChar.clear();
            int rc = this.read(mByteArrForOneChar, mCharBufForOneChar.array(), 0, 1);
            if (rc == -1)
                return rc;
            // A char in 0..65535 comes back as a non-negative int, so it can never be mistaken for
            // the -1 end marker.
            return mCharBufForOneChar.array()[0];
        }

        public int read(char[] aCbuf) throws IOException
        {
            if (mClosed)
            {
                throw new IOException("Stream closed");
            }
            return this.read(aCbuf,0,aCbuf.length);
        }

        public int read(char[] aCbuf, int aOff, int aLen) throws IOException
        {
            if (mClosed)
            {
                throw new IOException("Stream closed");
            }
            // Worst-case byte size for aLen chars: for example, 100 chars at 3 bytes per char need
            // 300 bytes. A fresh array is made on every call.
            byte[] sByteArr = new byte[aLen*mEncoder.maxBytesPerChar()];
            return this.read(sByteArr, aCbuf, aOff, aLen);
        }

        /**
         * Reports true whenever the stream is open, whether or not any data is left.
         */
        public boolean ready() throws IOException
        {
            if (mClosed)
            {
                return false;
            }
            return true;
        }

        public void reset() throws IOException
        {
            throw new IOException("reset() not supported");
        }

        public long skip(long aN) throws IOException
        {
            throw new IOException("skip() not supported");
        }
    }

    /**
     * Buffers chars and writes them to the LOB in encoded blocks, starting at a given byte offset.
     * Data reaches the server only on flush, on close, or when the buffer fills during a write.
     */
    class ClobWriter extends Writer
    {
        private long          mLocator   ;
        private cmp           mChannel   ;
        private long          mPosition  ;
        private boolean       mClosed    ;
        private ABEncoder     mEncoder   ;
        private CharBuffer    mCharBuf   ;
        private ByteBuffer    mByteBuf   ;

        ClobWriter(long aLobLocator, long aPosition, cmp aChannel) throws SQLException
        {
            mLocator    = aLobLocator;
            mChannel    = aChannel;
            mPosition   = aPosition;
            mClosed     = false;
            mEncoder    = aChannel.getEncoder();
            // The char buffer holds 32000 / maxBytesPerChar chars, so a full buffer always encodes
            // within the 32000-byte buffer; at 4 bytes per char that is 8000 chars and at most
            // 32000 bytes.
            mByteBuf    = ByteBuffer.allocate(             32000);
            mCharBuf    = CharBuffer.allocate(32000 / mEncoder.maxBytesPerChar());
        }

        /**
         * Sends the buffered characters, then marks the stream closed; closing again does nothing.
         */
        public void close() throws IOException
        {
            if (!mClosed)
                flush();
            mClosed = true;
        }

        /**
         * Encodes everything buffered and sends it in one lobPut at mPosition, then advances
         * mPosition by the count lobPut returns so that the next block follows on. The LOB size is
         * queried afresh each time because earlier puts may have grown it. An empty buffer sends
         * nothing.
         */
        public void flush() throws IOException
        {
            if (mClosed)
            {
                throw new IOException("Stream closed");
            }
            if (mCharBuf.position() > 0)
            {
                // flip makes the filled region the input for encode, and mByteBuf is cleared so
                // that bytes from the previous block are not sent again.
                mCharBuf.flip();
                mByteBuf.clear();
                try
                {
                    mEncoder.encode(mCharBuf, mByteBuf);
                    mByteBuf.flip();
                    long sLobSize = mChannel.lobSize(mLocator);
                    mPosition += mChannel.lobPut(mLocator, mPosition, sLobSize, mByteBuf);
                }
                catch (SQLException e)
                {
                    throw new IOException(e.getMessage());
                }
                mCharBuf.clear();
            }
        }

        public void write(char[] aCbuf) throws IOException
        {
            if (mClosed)
            {
                throw new IOException("Stream closed");
            }
            this.write(aCbuf, 0, aCbuf.length);
        }

        public void write(char[] aCbuf, int aOff, int aLen) throws IOException
        {
            if (mClosed)
            {
                throw new IOException("Stream closed");
            }
            // Fills the buffer's free space and flushes each time it runs out. For example, with
            // 8000 chars free and aLen 20000: put 8000 and flush, put 8000 and flush, then 4000
            // stay buffered. Input that exactly fills the buffer leaves it full, unflushed, until
            // the next write or flush.
            while (aLen>0)
            {
                int sRemaining = mCharBuf.remaining();
                if (sRemaining >= aLen)
                {
                    mCharBuf.put(aCbuf, aOff, aLen);
                    break;
                }
                else
                {
                    mCharBuf.put(aCbuf, aOff, sRemaining);
                    aOff += sRemaining;
                    aLen -= sRemaining;
                    this.flush();
                }
            }
        }

        public void write(int aC) throws IOException
        {
            if (mClosed)
            {
                throw new IOException("Stream closed");
            }
            char[] sOneChar = new char[1];
            // The cast keeps only the low 16 bits of aC.
            sOneChar[0] = (char)aC;
            this.write(sOneChar, 0, 1);
        }

        public void write(String aStr) throws IOException
        {
            if (mClosed)
            {
                throw new IOException("Stream closed");
            }
            if (aStr == null)
            {
                throw new IOException("String is null");
            }
            this.write(aStr, 0, aStr.length());
        }

        public void write(String aStr, int aOff, int aLen) throws IOException
        {
            if (mClosed)
            {
                throw new IOException("Stream closed");
            }
            if (aStr == null)
            {
                throw new IOException("String is null");
            }
            // The whole string is copied, and aOff and aLen then index into the copy.
            char[] sCharArr = aStr.toCharArray();
            this.write(sCharArr, aOff, aLen);
        }
    }

    /**
     * Attaches an existing server LOB with no pending input.
     */
    Clob (long aLobLocator, cmp aChannel)
    {
        setLocator(aLobLocator, aChannel);
    }

    /**
     * Holds aLen chars of input from aIn without a locator or channel; doExecute writes nothing
     * until setLocator supplies a locator.
     */
    Clob (Reader aIn, int aLen)
    {
        mInputSource = aIn;
        mInputLength = aLen;
    }

    /**
     * Empty Clob: no locator, no channel, no input, and a length of -1.
     */
    Clob()
    {
        setLocator(0, null);
        mInputSource = null;
        mInputLength = -1;
    }

    /**
     * Copies pending input into the LOB from its first character, reading up to 16000 chars at a
     * time until mInputLength chars are done or the reader ends. For example, 40000 chars are read
     * as 16000, 16000 and 8000, then a zero-length read returns 0 and stops the loop. Nothing
     * happens unless both input and locator are present, and read or write errors surface as
     * SQLException with the message only.
     */
    public void doExecute() throws SQLException
    {
        if ((mInputSource != null) && (mLobLocator != 0))
        {
            Writer sWriter = this.setCharacterStream(1);
            char[] sBuf    = new char[16000];
            int sRemainLen = mInputLength;
            try
            {
                while (true)
                {
                    int sLenToRead = Math.min(sRemainLen, 16000);
                    int sReadLen = mInputSource.read(sBuf, 0, sLenToRead);
                    if (sReadLen <= 0)
                    {
                        break;
                    }
                    sWriter.write(sBuf, 0, sReadLen);
                    sRemainLen -= sReadLen;
                }
                // Sends the last partial block; the writer is only flushed, not closed.
                sWriter.flush();
            }
            catch (IOException e)
            {
                throw new SQLException(e.getMessage());
            }
        }
    }

    /**
     * Replaces the locator and channel without freeing any LOB held before.
     */
    void setLocator(long aLobLocator, cmp aChannel)
    {
        mLobLocator = aLobLocator;
        mChannel    = aChannel;
    }

    void setAsciiStream (java.io.InputStream aIn, int aLen)
    {
    }

    void setCharacterStream (Reader aReader, int aLen)
    {
        mInputSource = aReader;
        mInputLength = aLen;
    }

    public java.io.InputStream getAsciiStream() throws SQLException
    {
        return null;
    }

    /**
     * Each call returns a new reader positioned at the LOB's start.
     */
    public Reader getCharacterStream() throws SQLException
    {
        return new ClobReader(mLobLocator, mChannel);
    }

    /**
     * aPos is 1-based; 0 is rejected and offset aPos-1 is fetched.
     */
    public String getSubString(long aPos, int aLength) throws SQLException
    {
        if (aPos == 0)
        {
            throw new SQLException("invalid position");
        }
        // The byte array fits aLength chars at the widest encoding, and the char array holds twice
        // aLength. lobGet3 fills the bytes from offset aPos-1 and reports how many chars it
        // fetched.
        ABEncoder sEncoder = mChannel.getEncoder();
        byte[] sByteArr = new byte[aLength*sEncoder.maxBytesPerChar()];
        char[] sCharArr = new char[aLength*2];
        int[]  sReadCharLength = new int[1];
        int    sReadBytes;
        try
        {
            sReadBytes = mChannel.lobGet3(mLobLocator, aPos-1, sByteArr, 0,
                                        aLength, sReadCharLength);
        }
        catch (SQLException e)
        {
            throw e;
        }
        // The reported count is doubled to set the decode window inside the char array; for
        // example, aLength 10 at 3 bytes per char gives 30 bytes and 20 chars of room.
        sReadCharLength[0] *= 2;
        ByteBuffer sByteBuf = ByteBuffer.wrap(sByteArr, 0, sReadBytes);
        CharBuffer sCharBuf = CharBuffer.wrap(sCharArr, 0, sReadCharLength[0]);
        sEncoder.decode(sByteBuf, sCharBuf, true);
        // The result length is how far the decoder advanced, not the reported count.
        return new String(sCharArr, 0, sCharBuf.position());
    }

    public long position(java.sql.Clob aSearchstr, long aStart) throws SQLException
    {
        throw new SQLException("position() not supported");
    }

    public long position(String aSearchstr, long aStart) throws SQLException
    {
        throw new SQLException("position() not supported");
    }

    public OutputStream setAsciiStream(long aPos) throws SQLException
    {
        return null;
    }

    /**
     * Maps the 1-based char position to a byte offset so that the writer starts there.
     */
    public Writer setCharacterStream(long aPos) throws SQLException
    {
        long sBytePos = mChannel.lobBytePos(mLobLocator, aPos-1);
        return new ClobWriter(mLobLocator, sBytePos, mChannel);
    }

    public int setString(long aPos, String aStr) throws SQLException
    {
        if (aStr == null)
        {
            throw new SQLException("String is null");
        }
        return setString(aPos, aStr, 0, aStr.length());
    }

    /**
     * Encodes aLen chars of aStr from aOffset into a buffer sized for the widest encoding, then
     * writes them with one lobPut at the byte offset of char aPos, passing the current LOB size
     * along. Returns aLen, not the count lobPut gives back.
     */
    public int setString(long aPos, String aStr, int aOffset, int aLen)
        throws SQLException
    {
        if (aStr == null)
        {
            throw new SQLException("String is null");
        }
        long sBytePos = mChannel.lobBytePos(mLobLocator, aPos-1);
        long sLobSize = mChannel.lobSize(mLobLocator);
        ABEncoder sEncoder = mChannel.getEncoder();
        ByteBuffer sByteBuf = ByteBuffer.allocate(aLen*sEncoder.maxBytesPerChar());
        char[] sCharArr = aStr.toCharArray();
        CharBuffer sCharBuf = CharBuffer.wrap(sCharArr, aOffset, aLen);
        sEncoder.encode(sCharBuf, sByteBuf);
        sByteBuf.flip();
        mChannel.lobPut(mLobLocator, sBytePos, sLobSize, sByteBuf);
        return aLen;
    }

    /**
     * Passes the current LOB size to the channel along with the target length.
     */
    public void truncate(long aLen) throws SQLException
    {
        long sLobSize = mChannel.lobSize(mLobLocator);
        mChannel.lobTruncate(mLobLocator, sLobSize, aLen);
    }

    /**
     * A LOB of size 0 counts as null. If the size query throws, sLobSize stays 0, so a failing
     * query also reports null.
     */
    final boolean isNull()
    {
        long sLobSize = 0;
        try
        {
            sLobSize = mChannel.lobSize(mLobLocator);
        }
        catch (SQLException e)
        {
        }
        return (sLobSize == 0);
    }

    /**
     * Zeroing the locator after freeing keeps finalize and a repeated call from freeing it a
     * second time.
     */
    void setNull() throws SQLException
    {
        if (mLobLocator != 0)
        {
            mChannel.lobFree(mLobLocator);
            mLobLocator = 0;
        }
    }

    long locator()
    {
        return mLobLocator;
    }

    /**
     * Char length from the channel, as opposed to the lobSize value the write paths pass to the
     * channel.
     */
    public long length() throws SQLException
    {
        return mChannel.lobCharLength(mLobLocator);
    }

    /**
     * Reads the whole LOB as one string, casting the length to int; on SQLException it falls back
     * to Object's form.
     */
    public String toString()
    {
        try
        {
            return this.getSubString(1, (int)length());
        }
        catch (SQLException e)
        {
            return super.toString();
        }
    }

    /**
     * Frees a LOB that is still attached when the object is collected, unless setNull has already
     * freed it.
     */
    protected void finalize() throws Throwable
    {
        if (mLobLocator != 0)
        {
            mChannel.lobFree(mLobLocator);
        }
        super.finalize();
    }

    public void free() throws SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }

    public java.io.Reader getCharacterStream(long aPos, long aLen) throws SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
}
