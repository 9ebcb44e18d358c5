package Telvirel.jdbc.driver;

import java.nio.ByteBuffer;
import java.sql.SQLException;

/**
 * A variable size fixed precision set of bit values.
 *
 */
public class	BitSet
	extends	java.util.BitSet
	implements	ABSerialize
{
	static final long	serialVersionUID = 3354354352423523647L;
	/**
	 * Count of meaningful bits, 0 meaning null. It is kept separately because java.util.BitSet
	 * cannot hold trailing zero bits.
	 */
	private int	precision = 0;

	public	BitSet(int nbits)
	{
		super(nbits);
		precision = 0;
	}

	public BitSet(String v) throws SQLException
	{
		super(v.length());
		set(v);
	}

	/**
	 * test is null.
	 *
	 * @return True if precision is 0.
	 */
	final boolean	isNull()
	{
		return
			precision == 0;
	}

	/**
	 * read.
	 *
	 * @param chn The connection the protocol messages are to be
	 * read to.
	 *
	 */
	public void	read(cmp chn)
		throws	SQLException
	{
		cmb	cbr		= chn.remain(4);
		int		precision = cbr.intValue();
		// Rounds bits up to whole bytes, e.g. 10 bits need (10+7)>>>3 = 2 bytes.
		ByteBuffer	bb		= chn.getTmpBuffer((precision + 7) >>> 3);
		chn .get(bb);
		set(bb.array(), 0, bb.limit(), precision);
	}

	/**
	 * in_read.
	 *
	 * @param chn The connection the protocol messages are to be
	 * read to.
	 *
	 */
	public void in_read(cmp chn) throws SQLException
	{
		cmb	cbr		= chn.remain();
		int		precision = cbr.intValue();
		ByteBuffer	bb		= chn.getTmpBuffer((precision + 7) >>> 3);
		chn .in_get(bb);
		set(bb.array(), 0, bb.limit(), precision);
	}

	final void	set(byte[] v)
		throws	SQLException
	{
		if (v == null)
			setNull();
		else	set(v, 0, v.length, (v.length << 3));
	}

	final void	set(byte[] v, int from, int to, int prc)
		throws	SQLException
	{
		super.clear();

		int	i	= 0;
		// Bits are taken most significant first: bit 0 is 0x80 of the first byte. For example,
		// 0xA0 with prc 3 gives 1,0,1.
		int	b	= v[from];

		while (to > from)
		{
			for (int	mask = 0x80; mask != 0; mask = mask >>>1)
			{
				super.set(i, ((b & mask) != 0));

				// Stopping exactly at prc ignores the padding bits of the last byte.
				if ((++i) == prc)
				{
					precision =
						prc;
					return;
				}
			}
			b = v[++from];
		}
		precision =
			prc;
	}

	/**
	 * set the value from another bit set.
	 *
	 * @param v The BitSet value to store.
	 */
	public final void	set(java.util.BitSet v)
		throws	SQLException
	{
		super.clear();

		if (v != null)
		{
			super.or(v);

			// length() is the highest set bit plus one, so trailing zero bits are lost. An
			// all-zero source gives precision 0, which isNull treats as null.
			precision = v.length();
		}
		else	precision = 0;
	}

	/**
	 * set the value from another bit set, with the given precision.
	 */
	final public void set(java.util.BitSet v, int prc) throws SQLException
	{
		super.clear();
		ex.test(v != null && prc > v.size(), (short) 45);

		if (v != null)
			super.or(v);

		precision = prc;
	}

	/**
	 * set the value from a string.
	 *
	 * @param v The String value of '0' and '1' characters to store.
	 */
	public final void	set(String v)
		throws	SQLException
	{
		int	precision = v.length();

		super.clear();
		for (int	i = 0; i < precision; i++)
		{
			switch (v.charAt(i))
			{
			case '0':
				super.clear(i);
				break;
			case '1':
				super.set(i);
				break;
			default:
				// The bits are cleared before the error is reported.
				super.clear();
				ex.exception((short)42);
			}
		}
		this.precision =
			precision;
	}

	public final void	setNull()
	{
		super.clear();
		precision = 0;
	}


	/**
	 * Returns the bits as a string of '0' and '1' characters, or null
	 * if the precision is 0.
	 */
	public String	toString()
	{
		// Precision 0 means null, so null is returned instead of an empty string.
		if (precision > 0)
		{
			StringBuffer	sb =
				new StringBuffer(precision);
			for (int i = 0; i < precision; i++)
			{
				sb.append(get(i) ? '1' : '0');
			}
			return sb.toString();
		}
		else	return null;
	}

	/**
	 * write.
	 *
	 * @param chn The connection the protocol messages are to be
	 * writen to.
	 *
	 */
	public void	write(cmp chn)
		throws	SQLException
	{
		// Packs bits most significant first into (precision+7)>>>3 bytes, the same layout
		// set(byte[],int,int,int) reads.
		chn .next();
		ByteBuffer	bb = chn.getTmpBuffer((precision + 7) >>> 3);

		for (int	i = 0, b = 0;;)
		{
			for (int	mask = 0x80;;)
			{
				if (super.get(i))
					b |= mask;
				if   ((i++) >= precision)
					break;
				if ((mask = mask >>>1) == 0)
					break;
			}
			bb.put((byte)b);
			b = 0;
			if (i >= precision)
				break;
		}
		// Rewinds so the whole packed buffer is handed on.
		bb.position(0);
		chn.putBuffer(bb);
	}

	public int	getPrecision()
		throws	SQLException
	{
		return
			precision;
	}

}
