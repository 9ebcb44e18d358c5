package Dormenix.jdbc.driver;

import java.nio.ByteBuffer;
import java.sql.SQLException;

/**
 * Utility Class For BitStream Manipulation
 */
public class BitSet extends java.util.BitSet implements ABSerialize
{

	static final long serialVersionUID = 3354354352423523647L;

	/**
	 * 길이
	 */
	private int precision= 0;

	/**
	 * 생성
	 */
	public BitSet(int nbits)
	{
		super(nbits);
		precision= 0;
	}

	/**
	 * 생성
	 */
	public BitSet(String v) throws SQLException
	{
		super(v.length());
		set(v);
	}

	/**
	 * null여부
	 */
	final boolean isNull()
	{
		// Zero precision means SQL NULL, so a zero-length bit string also reads as null.
		return precision == 0;
	}

	/**
	 * CM과의 입력 인터페이스
	 */
	public void read(cmp chn) throws SQLException
	{
		cmb cbr = chn.remain();
		int precision = cbr.intValue();
		// Byte count is precision rounded up to whole bytes. For example, 10 bits need 2 bytes.
		ByteBuffer bb = chn.getTmpBuffer((precision+7) >>> 3);
		chn.get(bb);
		set(bb.array(), 0, bb.limit(), precision);
	}

	/**
	 * CM과의 입력 인터페이스
	 */
	public void in_read(cmp chn) throws SQLException
	{
		cmb cbr = chn.remain();
		int precision = cbr.intValue();
		ByteBuffer bb = chn.getTmpBuffer((precision+7) >>> 3);
		chn.in_get(bb);
		set(bb.array(), 0, bb.limit(), precision);
	}

	/**
	 * Byte Array를 받음
	 */
	final void set(byte[] v) throws SQLException
	{
		if (v == null)
		{
			super.clear();
		}
		else
		{
			set(v, 0, v.length, v.length << 3);
		}
	}

	/**
	 * Byte Array의 일부를 prc 비트만큼 받음
	 */
	final void set(byte[] v, int from, int to, int prc) throws SQLException
	{
		super.clear();
		byte b;
		int mask, i= 0;
		// Bits are read most significant first. With byte 0xA0 and prc 3, bits 0..2 become 1,0,1.
		b= v[from];
		while (to > from)
		{
			for (mask= 0x80; mask != 0; mask >>>= 1)
			{	
				super.set(i, (b & mask) != 0);
				// Decoding stops exactly at prc bits, even in the middle of a byte.
				if (++i == prc)
				{
					precision = prc; 
					return;
				}
			}
			++from;
			b= v[from];
		}
		precision = prc;
		return;
	}
	
	/**
	 * 비트스트림 클래스
	 */
	final public void set(java.util.BitSet v, int scale) throws SQLException
	{
		super.clear();
		ex.test(v != null && scale > v.size(), (short) 45);

		if (v != null)
			super.or(v);

		precision = scale;
	}

	/**
	 * 비트스트림
	 */
	final public void set(String v) throws SQLException
	{
		int precision = v.length();
		super.clear();
		for (int i= 0; i < precision; ++i)
		{
			switch (v.charAt(i))
			{
				case '0': super.clear(i); break;
				case '1': super.set(i); break;
				// Any character other than '0' or '1' clears all bits and reports error 42.
				default: super.clear(); ex.exception((short) 42); break;
			}
		}

		this.precision= precision;
	}

	final public void setNull()
	{
		super.clear();
	}

	/**
	 * 데이타의 스트링 표현법
	 */
	public String toString()
	{
		// Zero precision yields null, not an empty string.
		if (precision >  0)
		{
			StringBuffer sb = new StringBuffer(precision);
			for (int i = 0; i < precision; i++)
				sb.append(get(i) ? '1' : '0');
			return sb.toString();
		}
        return null;
	}

	/**
	 * CM과의 출력 인터페이스
	 */
	public void write(cmp chn) throws SQLException
	{
		chn.next();
		// Packs precision bits most significant first into precision rounded up to whole bytes.
		// The do-while always emits at least one byte.
		ByteBuffer bb = chn.getTmpBuffer((precision + 7) >>> 3);
		int i = 0, mask;
		do
		{
			byte b = 0;
			for (mask= 0x80; mask != 0; mask >>>= 1)
			{
				if (super.get(i)) 
					b |= mask;
				if (i++ >= precision)
					break;
			}
			bb.put(b);
		}
		while (i < precision);
		// The buffer is rewound so that putBuffer sends it from the start.
		bb.position(0);
		chn.putBuffer(bb);
	}

	public int getPrecision() throws SQLException
	{
		return precision;
	}

}
