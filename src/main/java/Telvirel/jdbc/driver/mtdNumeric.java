/*
 * Number holding a decimal as a sign flag, an unsigned big-endian magnitude, a scale and a
 * precision, where a negative size or a missing magnitude means SQL NULL. The set overloads fill
 * these fields from Java values. read and write move them over the channel as size, precision, a
 * two-byte scale, sign and then the magnitude. The Number conversions go through getBigDecimal and
 * return zero for NULL.
 */
package Telvirel.jdbc.driver;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;

public class mtdNumeric extends Number implements Comparable, ABSerialize, SQLStates
{
	static final long serialVersionUID = 1L;
	final static byte BYTE_PRECISION = 2;
	final static byte SHORT_PRECISION = 4;
	final static byte INT_PRECISION = 9;
	final static byte LONG_PRECISION = 18;
	final static byte REAL_PRECISION = 7;
	final static byte DOUBLE_PRECISION = 15;

	final static byte PRECISION_MIN = 0;
	final static byte PRECISION_MAX = 38;

	byte precision, size, sign;
	short scale;
	byte[] mag;

	mtdNumeric(int aPrecision) throws SQLException
	{
		setPrecision(aPrecision);
		scale = 0;
		size = -1;
	}

	final void setPrecision(int aPrecision) throws SQLException
	{
		// Only precisions above PRECISION_MAX make the test condition true, and such a precision
		// is reported with code 37.
		ex.test(aPrecision > PRECISION_MAX && aPrecision > 0, (short)37);
		precision = (byte)aPrecision;
	}

	public int compareTo(Object aO)
	{
		return 0;
	}

	public double doubleValue()
	{
		BigDecimal bd = getBigDecimal();
		if (bd != null)
			return bd.doubleValue();
		else
			return 0.0;
	}

	public float floatValue()
	{
		BigDecimal bd = getBigDecimal();
		if (bd != null)
			return bd.floatValue();
		else
			return 0.0f;
	}

	final BigDecimal getBigDecimal()
	{
		if (isNull())
			return null;
		
		int bscale = scale;
		// A zero or negative scale multiplies instead: unscaled 12 with scale -2 gives 1200.
		if ( bscale > 0 )
			return new BigDecimal(getBigInteger(), bscale);
		else
			return new BigDecimal(getBigInteger()).movePointRight(-bscale);
	}

	final BigInteger getBigInteger()
	{
		if (isNull())
			return null;

		// Sign 1 means positive and any other value means negative; the magnitude bytes are read
		// as unsigned.
		int bsign = sign == 1 ? 1 : -1;
		return new BigInteger(bsign, mag);
	}

	public int intValue()
	{
		BigDecimal bd = getBigDecimal();
		if (bd != null)
			return bd.intValue();
		else
			return 0;
	}

	final boolean isNull()
	{
		return size < 0 || mag == null;
	}

	public long longValue()
	{
		BigDecimal bd = getBigDecimal();
		if (bd != null)
			return bd.longValue();
		else
			return 0l;
	}

	public void read(cmp chn) throws SQLException
	{
		cmb bb = chn.remain(5);
		int offset = 0;

		size = bb.get();
		precision = bb.get();
		scale = bb.shortValue();
		sign = bb.get();
		// A negative size marks NULL, and no magnitude follows on the wire.
		if (size < 0)
			return;
		mag = new byte[size];

		int remaining = bb.remaining();
		int left = size;
		// When the magnitude runs past the current buffer, the bytes already there are copied
		// first and left is cut to the number still to fetch; size keeps the whole count.
		if (left > remaining) {			
			left -= remaining;
			bb.getBytes(mag, 0, remaining);
			offset += remaining;
		}

		chn.remain(left);
		bb.getBytes(mag, offset, left);
	}

	/**
	 * Returns a reversed copy of the first z bytes; for {1,2,3} with z 3 the loop fills v as
	 * {3,2,1}, copying the middle byte onto itself.
	 */
	static final byte[] swap(byte[] b, byte z)
	{
		byte[] v = new byte[z];

		for (byte i = 0; i <= --z; ++i) {
			v[z] = b[i];
			v[i] = b[z];
		}

		return v;
	}

	final void set(BigDecimal aBigDecimal) throws SQLException
	{
		set(aBigDecimal.unscaledValue(), aBigDecimal.scale());
	}

	final void set(BigInteger aBigInteger, int aScale) throws SQLException
	{
		// Zero also gets sign 0; with a zero magnitude it still converts back to zero.
		if (aBigInteger.signum() > 0)
			sign = 1;
		else {
			sign = 0;
			aBigInteger = aBigInteger.negate();
		}

		// toByteArray keeps a leading zero byte when the top bit is set, so 128 becomes {0, -128}
		// with size 2. A magnitude longer than 16 bytes is tested with code 37.
		mag = aBigInteger.toByteArray();
		ex.test(mag.length > 16, (short)37);
		precision = PRECISION_MAX;
		size = (byte)(mag.length & 0xFF);
		// Scale keeps only its low 16 bits, so 70000 would be stored as 4464.
		scale = (short)(aScale & 0xFFFF);
	}

	final void set(byte v)
	{
		set((int)v);
	}

	final void set(double v) throws SQLException
	{
		set(BigDecimal.valueOf(v));
	}

	final void set(float v) throws SQLException
	{
		set((double)v);
	}

	final void set(int v)
	{
		sign = 1;

		if (v < 0) {
			// For Integer.MIN_VALUE, negation leaves the value unchanged, but its bits 0x80000000
			// read as the unsigned magnitude 2^31, so with sign 0 it still converts back
			// correctly.
			v = -v;
			sign = 0;
		}

		// Four bytes, most significant first, as read takes them.
		mag = new byte[4];
		mag[3] = (byte)(v >>>= 0);
		mag[2] = (byte)(v >>>= 8);
		mag[1] = (byte)(v >>>= 8);
		mag[0] = (byte)(v >>>= 8);
		size = 4;
		scale = 0;
		precision = 10;
	}

	final void set(long v)
	{
		sign = 1;

		if (v < 0) {
			v = -v;
			sign = 0;
		}

		// Eight bytes, most significant first, as read takes them.
		mag = new byte[8];
		mag[7] = (byte)(v >>>= 0);
		mag[6] = (byte)(v >>>= 8);
		mag[5] = (byte)(v >>>= 8);
		mag[4] = (byte)(v >>>= 8);
		mag[3] = (byte)(v >>>= 8);
		mag[2] = (byte)(v >>>= 8);
		mag[1] = (byte)(v >>>= 8);
		mag[0] = (byte)(v >>>= 8);
		size = 8;
		scale = 0;
		precision = LONG_PRECISION+1;
	}

	final void set(short v)
	{
		set((int)v);
	}

	final void setNull()
	{
		size = -1;
	}

	final Object getObject()
	{
		return isNull() ? null : getBigDecimal();
	}

	public String toString()
	{
		return isNull() ? null : getObject().toString();
	}

	public void write(cmp chn) throws SQLException
	{
		cmb cbw = chn.next();
		cbw.putByte(size);
		cbw.putByte(precision);
		cbw.putShort(scale);
		cbw.putByte(sign);
		cbw.putBytes(mag, 0, size);
	}
}
