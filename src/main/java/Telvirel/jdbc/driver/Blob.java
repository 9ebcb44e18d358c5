package Telvirel.jdbc.driver;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.sql.SQLException;

/**
 * This is a part that deals with the Blob implementation of a Abclient.
 *
 */
class	Blob
	implements java.sql.Blob, LobUpdater, SQLStates
{
	/**
	 * A locator of 0 means no server-side LOB is attached. Positions are 0-based here, while the
	 * public methods take 1-based positions.
	 */
	protected long		mLocator;
	protected cmp		mChn;
	/**
	 * -1 means the size is not known yet; open() loads it from the server.
	 */
	protected long		mCapacity; // maximum size
	protected long		mLimit;		// current length
	protected long		mPosition;
	protected long		mMark;
	/**
	 * At most one stream or pending input is attached at a time; checkIsUse refuses a second.
	 */
	protected Object	mLink;

	class	InputStream
		extends java.io.InputStream
	{
		ByteBuffer		mByteBuffer;
		Blob			mLob;

		InputStream(Blob aBlob)
			throws  SQLException
		{
			ex.test(
				(aBlob.locator() == 0L), (short)21);
			mLob = aBlob;
			mByteBuffer =
				ByteBuffer.allocate(32688);
			// An empty limit makes the first read refill from the Blob.
			mByteBuffer.limit(0);
		}

		public int  available()
			throws  IOException
		{
			// Server-side bytes not yet fetched plus bytes still buffered, capped at
			// Integer.MAX_VALUE.
			long        sRemain =
				mLob.remaining() + mByteBuffer.remaining();
			return      (sRemain < Integer.MAX_VALUE) ?
				(int)sRemain : Integer.MAX_VALUE;
		}

		public void close()
			throws  IOException
		{
			mLob.free(this);
			mLob = null;
			mByteBuffer = null;
		}

		@Override
		public synchronized void    mark(int aReadlimit)
		{
			// mPosition is already past the whole buffered chunk, so subtracting what is still
			// buffered marks the current read position. For example, 10 bytes read from a
			// 32688-byte fill at offset 0 give the mark 10.
			mLob.mark(-mByteBuffer.remaining());
		}

		public int  read()
			throws  IOException
		{
			return  (this.remaining() > 0) ?
				(mByteBuffer.get() & 0xFF) : -1;
		}

		public int  read(byte[] aByte,
						 int    aOffset,
						 int    aLength)
			throws  IOException
		{
			int sSize;
			int sSum = 0;

			for (int sRemain = this.remaining();
				 (aLength > 0) && (sRemain > 0);
				 sRemain = this.remaining())
			{
				sSize   =
					(sRemain > aLength) ? aLength : sRemain;
				mByteBuffer.get(aByte, aOffset, sSize);
				aOffset += sSize;
				aLength -= sSize;
				sSum    += sSize;
			}
			// a request for 0 bytes reads 0, as java.io.InputStream says; -1 only at the end
			return (sSum > 0 || aLength == 0) ? sSum : -1;
		}

		// refills the buffer from the Blob when it is empty
		private final  int  remaining()
			throws  IOException
		{
			// Refills only when the buffer is empty. The Blob's -1 at end of data passes through
			// as a non-positive size.
			int sSize = mByteBuffer.remaining();
			if (sSize == 0)
			{
				try
				{
					sSize =
						mLob.read(mByteBuffer.array(), 0, mByteBuffer.capacity());
					if (sSize > 0)
					{
						mByteBuffer.clear().limit(sSize);
					}
				}
				catch   (SQLException e)
				{
					throw new IOException(e.getMessage());
				}
			}
			return sSize;
		}

		@Override
		public synchronized void    reset()
			throws  IOException
		{
			mLob.reset();
			// the buffered chunk no longer follows the position, so the next read refills
			mByteBuffer.limit(0);
		}

		public long skip(long n)
			throws  IOException
		{
			if (n <= 0L)
				return 0L;
			int sBuffered = mByteBuffer.remaining();
			n -= sBuffered;
			// When the request exceeds what is buffered, the buffer is discarded and the rest is
			// skipped on the Blob itself; the count skipped is both parts.
			if (n > 0L)
			{
				mByteBuffer.limit(0);
				mLob.skip(n);
				return sBuffered + n;
			}
			n += sBuffered;
			mByteBuffer.position(
				(int)(mByteBuffer.position() + n));
			return n;
		}
	}

	class   OutputStream
		extends java.io.OutputStream
	{
		ByteBuffer  mByteBuffer;
		Blob        mLob;

		OutputStream(Blob aBlob)
			throws  SQLException
		{
			ex.test(
				(aBlob.locator() == 0L), (short)21);
			mByteBuffer =
				ByteBuffer.allocate(1400);
			mLob = aBlob;
		}

		public void close()
			throws  IOException
		{
			// Flushing first sends buffered bytes to the server before the stream detaches.
			flush();
			mLob.free(this);
			mLob = null;
			mByteBuffer = null;
		}

		public void flush()
			throws  IOException
		{
			if (mByteBuffer.position() > 0)
			{
				try
				{
					// flip exposes just the written bytes; clear afterwards makes the buffer
					// reusable.
					mByteBuffer.flip();
					mLob.append(mByteBuffer);
					mByteBuffer.clear();
				}
				catch   (SQLException se)
				{
					throw new IOException(se.getMessage());
				}
			}
		}

		public  void    write(byte[] aByte, int aOffset, int aLength)
			throws  IOException
		{
			// If a write still does not fit after a flush, it is sent directly from the caller's
			// array without copying.
			if (aLength > mByteBuffer.remaining())
			{
				flush();
				if (aLength > mByteBuffer.remaining())
				{
					ByteBuffer    sByteBuffer =
						ByteBuffer.wrap(aByte, aOffset, aLength);
					try
					{
						mLob.append(sByteBuffer);
					}
					catch   (SQLException se)
					{
						throw new IOException(se.getMessage());
					}
				}
				else
				{
					mByteBuffer.put(aByte, aOffset, aLength);
				}
			}
			else
			{
				mByteBuffer.put(aByte, aOffset, aLength);
			}
		}

		public  void    write(int aByte)
			throws  IOException
		{
			if (mByteBuffer.remaining() == 0)
			{
				flush();
			}
			mByteBuffer.put((byte)aByte);
		}
	}

	/**
	 * constructor.
	 */
	Blob()
	{
		// Starts with no locator, no channel and unknown size.
		mCapacity = -1L;
		init(0L, null);
	}

	/**
	 * the constructor that is exported to a user.
	 * Not supported; always throws.
	 *
	 * @param b The bytes to store.
	 *
	 * @exception SQLException
	 */
	public Blob(byte[] b)
		throws SQLException
	{
		this(b, 0, b.length);
	}

	/**
	 * the very constructor that is exported to a user.
	 * Not supported; always throws.
	 *
	 * @param b The bytes to store.
	 * @param off The offset to the first byte to store.
	 * @param len The number of bytes to store.
	 *
	 * @exception SQLException
	 */
	public Blob(byte[] b, int off, int len)
		throws SQLException
	{
		// Public construction from bytes is not supported and is always rejected.
		ex.exception((short)30);
	}

	/**
	 * Initialize a variable length Blob from a stream
	 * with unknown size.
	 *
	 */
	Blob(java.io.InputStream	is)
		throws SQLException
	{
		mLink = is;
		// Long.MAX_VALUE stands for a stream of unknown length, read until it ends.
		mCapacity = Long.MAX_VALUE;
	}

	/**
	 * Initialize a variable length Blob from a stream
	 * with known size.
	 *
	 */
	Blob(java.io.InputStream	is, long	length)
		throws SQLException
	{
		mLink = is;
		// A non-positive length is treated as unknown (-1).
		mCapacity = (length > 0) ? length : -1;
	}

	public void	doExecute()
		throws SQLException
	{
		// 32000-byte chunks when the size is unknown, 32688 otherwise. A size of Long.MAX_VALUE
		// means read until end of stream.
		int		bsize = (mCapacity < 0) ? 32000		: 32688;
		long	size  = (mCapacity < 0) ? Long.MAX_VALUE	: mCapacity;

		if (mLocator != 0)
		{
			open();

			if (mLink instanceof java.io.InputStream)
			{
				java.io.InputStream	is = (java.io.InputStream)mLink;
				ByteBuffer			bb = ByteBuffer.allocate(bsize);

				try
				{
					while (size > 0)
					{
						int	len = is.read(bb.array());

						if (len <= 0)
						{
							break;
						}
						size -= len;
						// Clears, positions then flips the buffer so it holds exactly the bytes just read.
						bb.clear().position(len).flip();
						this.append(bb);
					}
				}
				catch (IOException	ie)
				{
					throw new SQLException(ie.getMessage());
				}
			}
			else    if (mLink == null)
				this.setNull();
			else    ex.exception((short)103);
		}
	}

	protected  int	append(ByteBuffer aByteBuffer)
		throws SQLException
	{
		// Writes at mPosition, then length and position both move to the end of the data. For
		// example, position 100 with 50 bytes gives 150. lobPut receives the old length.
		mCapacity = mPosition + aByteBuffer.remaining();

		mChn.lobPut(mLocator, mPosition, mLimit, aByteBuffer);
		mPosition =
			mCapacity;
		mLimit	  =
			mCapacity;
		return aByteBuffer.position();
	}

	/**
	 * Identify a known size of this Blob.
	 *
	 * @return Byte length of the Blob.
	 */
	final long	capacity()
	{
		return
			mCapacity;
	}

	/**
	 * Give an exception if there is a link to this Blob from an Abclient object.
	 *
	 * @exception SQLException
	 */
	protected final void	checkIsUse()
		throws SQLException
	{
		ex.test(
			(mLink != null), (short)103, SQLStates.mFixmsg[31]);
	}

	/**
	 * clear.
	 */
	final void	clear()
	{
		mPosition =
			0L;
		mLimit =
			mCapacity;
		mMark =
			-1L;
		mLink =
			null;
	}

	/**
	 * finalize
	 */
	protected void	finalize()
		throws Throwable
	{
		// Releases the server locator if this object still holds one.
		if (mLocator != 0L)
		{
			mChn.lobFree(mLocator);
		}
		super.finalize();
	}

	/**
	 * Reset the link field of this Blob if it refers to the given object.
	 *
	 */
	protected void	free(Object aObj)
	{
		if (aObj == mLink)
		{
			mLink =
				null;
		}
	}

	/**
	 * get a stream attached to this Blob.
	 *
	 * @return The InputStream attached to this Blob.
	 */
	public synchronized java.io.InputStream	getBinaryStream()
		throws SQLException
	{
		if (mLocator != 0L)
		{
			checkIsUse();

			// Each new stream starts reading from offset 0.
			mPosition   =
				0L;
			mLink	    =
				new InputStream(this);
			return      (InputStream)mLink;
		}
		return null;
	}
	/**
	 * Shared zero-length result, returned when nothing is read; it has no elements to change.
	 */
	private static  byte[]  mZerob = new byte[0];
	/**
	 * get bytes attached to this Blob.
	 *
	 * @param aBytePos The position to start reading from
	 * @param aLength  The number of bytes
	 *
	 * @return The byte[] for this Blob.
	 */
	public  byte[]  getBytes(long aBytePos, int aLength)
		throws SQLException
	{
		byte[]  sByte = mZerob;

		// JDBC positions are 1-based, so 0 and below are rejected before converting.
		ex.test(
			(aBytePos <= 0L), (short)85);
		aBytePos -= 1L;

		mPosition   =
			aBytePos;
		long        sRemain = mLimit - mPosition;

		// Clipped to the stored length. For example, length 10, position 8 and request 5 gives 3
		// bytes; at or past the end the result is empty.
		aLength =
			(sRemain > aLength) ? aLength : (int)sRemain;
		if (aLength > 0)
		{
			sByte	= new byte[aLength];
			mChn	.lobGet(mLocator, mPosition, sByte, 0, aLength);
		}
		return sByte;
	}

	/**
	 * Return a hash code derived from the locator of this Blob.
	 *
	 * @return The locator id truncated to an int.
	 */
	public int	hashCode()
	{
		return (int)mLocator;
	}

	/**
	 * initialize this object.
	 */
	final void	init(long aLocatorId, cmp aChannel)
	{
		mChn =
			aChannel;
		// A different locator resets the size to unknown and clears the state. The same locator
		// keeps its position and size.
		if (mLocator != 0L)
		{
			if (mLocator != aLocatorId)
			{
				mCapacity = -1L;
				clear();
			}
		}
		mLocator =
			aLocatorId;
	}

	/**
	 * Determine if there is no value stored in this Blob.
	 *
	 * @return True if there is no value stored in this Blob.
	 */
	final boolean	isNull()
	{
		// An unknown size (-1) is not null; only a known length of 0 is.
		return	((mCapacity == 0L) && (mLimit == 0L));
	}

	/**
	 * Determine the length of this Blob.
	 *
	 * @return The stored byte length.
	 */
	public long	length()
		throws SQLException
	{
		// mLimit is -1 after init switches locator, until open() loads the size.
		ex.test(
			(mLimit < 0L), (short)47);
		return	mLimit;
	}

	/**
	 * Get a link object to this Blob.
	 *
	 * @return The link object to this Blob.
	 */
	final Object	link()
	{
		return mLink;
	}

	/**
	 * Get a locator id of this object.
	 *
	 * @return A locator id
	 */
	final long	locator()
	{
		return
			mLocator;
	}

	/**
	 * Mark a position relative to the current position in this Blob.
	 *
	 * @param aOffset The offset from the current position to mark.
	 *
	 * @return The marked position.
	 */
	final long  mark(final int	aOffset)
	{
		mMark =
			(mPosition + aOffset);
		return mMark;

	}

	final long  newsize()
	{
		return (mCapacity - mPosition);
	}

	/**
	 * Get a current offset address within Blob.
	 *
	 */
	final long	offset()
	{
		return
			mPosition;
	}

	final long  oldsize()
	{
		return (mLimit - mPosition);
	}

	final long  open()
		throws SQLException
	{
		ex.test(
			(mLocator == 0L), (short)32);
		// The size is fetched at most once per locator; clear then sets the length and rewinds.
		if (mCapacity == -1L)
		{
			mCapacity   =
				mChn.lobSize(mLocator);
			clear();
		}
		return mCapacity;
	}

	/**
	 * Get a current position within Blob.
	 *
	 */
	protected final long	position()
	{
		return	mPosition;
	}

	/**
	 * This is not implemented.
	 */
	public long position(byte[] a, long b)
		throws SQLException
	{
		ex.exception((short)30);
		return	mPosition;
	}

	/**
	 * This is not implemented.
	 */
	public long position(java.sql.Blob b, long c)
		throws SQLException
	{
		ex.exception((short)30);
		return	mPosition;
	}

	/**
	 * Attach an input stream whose data is written to this Blob on execution.
	 *
	 * @param aInStream The InputstreamStream to put data from.
	 * @param aOffset Not used.
	 * @param aLength Not used.
	 *
	 * @exception SQLException
	 */
	synchronized void	put(java.io.InputStream aInStream,
							 int                 aOffset,
							 int                 aLength)
		throws SQLException
	{
		checkIsUse();
		// The stream is only stored; doExecute copies it to the server later.
		mLink =
			aInStream;
	}

	/**
	 * Read from the Blob.
	 *
	 * @param aByte The byte[] to store the data read.
	 * @param aOffset The offset to start writing to.
	 * @param aLength The number of bytes to read.
	 *
	 * @return The number of bytes read. Or -1 if nothing remains.
	 *
	 * @exception SQLException
	 */
	int	read(byte[] aByte, int aOffset, int aLength)
		throws SQLException
	{
		int	sSize = -1;
		{
			long        sRemain = remaining();
			if (sRemain > 0L)
			{
				// Never reads past the stored length; the position advances by the count lobGet
				// reports.
				aLength =
					(sRemain >= aLength) ? aLength : (int)sRemain;
				sSize   =
					mChn.lobGet(mLocator, mPosition, aByte, aOffset, aLength);
				mPosition += sSize;
			}
		}
		return	sSize;
	}

	public final long   remaining()
	{
		return  (mLimit - mPosition);
	}

	/**
	 * Reset the stream back to the mark.
	 *
	 * @return The current position set to the mark.
	 */
	final long  reset()
	{
		mPosition =
			mMark;
		return mPosition;
	}

	/**
	 * Get a stream attached to this Blob.
	 *
	 * @param aPosition Arbitrary offset to set the stream to.
	 *
	 * @return Stream attached to this Blob.
	 */
	public synchronized java.io.OutputStream
	setBinaryStream(long aPosition)
		throws SQLException
	{
		checkIsUse();

		// 1-based as in setBytes
		ex.test(
			((aPosition -= 1L) < 0L), (short)85);
		ex.test(
			(aPosition > mCapacity), (short)32, SQLStates.mFixmsg[32]);
		mPosition =
			aPosition;
		mLink =
			new OutputStream(this);
		return (OutputStream)mLink;
	}

	/**
	 * Store the specified byte array as a value of this
	 * Blob object beginning at a given position.
	 *
	 * @param aPosition Arbitrary offset to set the stream to.
	 * @param aBytes Set byte[] to be stored.
	 *
	 * @return The number of bytes written.
	 */
	public int	setBytes(long aPosition, byte[] aBytes)
		throws SQLException
	{
		return  setBytes(aPosition, aBytes, 0, aBytes.length);
	}

	/**
	 * Store the specified byte array as a value of this
	 * Blob object beginning at a given position.
	 *
	 * @param aPosition Arbitrary offset to set the stream to.
	 * @param aBytes Set byte[] to be stored.
	 * @param aOffset Offset to start reading from.
	 * @param aLen Length of byte[] to be stored.
	 *
	 * @return The number of bytes written.
	 */
	public synchronized int	setBytes(long   aPosition,
									 byte[] aBytes,
									 int    aOffset,
									 int    aLen)
		throws SQLException
	{
		ByteBuffer  sByteBuffer =
			ByteBuffer.wrap(aBytes, aOffset, aLen);
		ex.test(
			((aPosition -= 1L) < 0L), (short)85);
		// The written range's end becomes the new size, e.g. 1-based position 3 with 4 bytes gives
		// 2 + 4 = 6.
		mCapacity = aPosition + aLen;
		mPosition =
			aPosition;
		mChn	.lobPut(mLocator, mPosition, mLimit, sByteBuffer);
		// clear makes that size the length, rewinds to 0, drops the mark and detaches any link.
		clear();
		return sByteBuffer.position();
	}

	/**
	 * Reset a link of this Blob to a locator.
	 */
	void	setNull()
		throws SQLException
	{
		if (mLocator != 0L)
		{
			mChn.lobFree(mLocator);
			mLocator    =
				0L;
			mCapacity   =
				-1L;
			clear();
		}
	}

	/**
	 * Reposition the stream to the given newt offset.
	 *
	 * @param n Arbitrary increase to the current position.
	 *
	 * @return The new position.
	 */
	protected  long skip(long n)
		throws IOException
	{
		// Moving past the known size raises EOFException. The new absolute position is returned,
		// not the count skipped.
		if ((n += mPosition) > mCapacity)
			throw new EOFException(SQLStates.mFixmsg[33]);
		mPosition =
			n;
		return n;
	}

	public String	toString()
	{
		return	(mLocator + ":[" + mPosition + "/" + mLimit + "/" + mCapacity + "]");
	}

	/**
	 * Trancate the Blob to a new size.
	 *
	 * @param aLen The size to trancate to.
	 *
	 * @exception SQLException
	 */
	public synchronized void	truncate(long aLen)
		throws SQLException
	{
		checkIsUse();
		// The new size is set before clear so it becomes the length. The server receives both the
		// old length and the new one.
		mCapacity =
			aLen;
		mChn	.lobTruncate(mLocator, mLimit, aLen);
		clear();
	}

	public void free() throws SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }

	public java.io.InputStream getBinaryStream(long aPos, long aLen) throws SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
}
