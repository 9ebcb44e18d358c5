package Telvirel.jdbc.driver;

import javax.transaction.xa.Xid;

/**
 * A transaction branch id as the server returns it for XA recover.
 */
class XID implements Xid
{
    private int    mFormatId;
    private byte[] mGtrid;
    private byte[] mBqual;

    XID(long aFormatId, byte[] aGtrid, byte[] aBqual)
    {
        // The protocol carries the format id as a long; Xid defines it as an int.
        mFormatId = (int)aFormatId;
        mGtrid    = aGtrid;
        mBqual    = aBqual;
    }

    public int getFormatId()
    {
        return mFormatId;
    }

    public byte[] getGlobalTransactionId()
    {
        return mGtrid;
    }

    public byte[] getBranchQualifier()
    {
        return mBqual;
    }
}
