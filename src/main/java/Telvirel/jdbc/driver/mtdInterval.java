/*
 * Holds an interval as whole seconds plus microseconds, with both fields at Long.MIN_VALUE meaning
 * null, and exchanges the pair as two 8-byte longs, seconds first. The getters derive days and
 * milliseconds from the pair and return 0 for null.
 */
package Telvirel.jdbc.driver;

import java.io.Serializable;
import java.sql.SQLException;

public class mtdInterval implements ABSerialize, Serializable
{
    static final long serialVersionUID = 111111112L;

    static final double SECOND_OF_DAY = 24*60*60;

    long mSeconds;
    long mMicroSeconds;

    mtdInterval()
    {
        setNull();
    }

    public mtdInterval( long aInterval )
    {
        // Splits a millisecond count: 1500 gives 1 s and 500000 µs. A negative input makes both
        // parts negative, so -1500 gives -1 and -500000.
        mSeconds = aInterval/1000;
        mMicroSeconds = (aInterval%1000)*1000;
    }

    // millisecond를 더해 계산한다.
    public long addTimestamp( long aMiliSeconds )
    {
        return getMilliseconds() + aMiliSeconds;
    }

    public double getDays()
    {
        double val = 0;
        if ( !isNull() )
        {
            val = ( (double)mSeconds ) / SECOND_OF_DAY;
            // For example, 129600 s and 0 µs give 1.5 days.
            val += ( ((double)mMicroSeconds) * 1e-6 ) / SECOND_OF_DAY;
        }
        return val;
    }

    public long getMicroseconds()
    {
        return mMicroSeconds;
    }

    public long getMilliseconds()
    {
        long val = 0;
        if( !isNull() )
        {
            // For example, 1 s and 500000 µs give 1500.
            val = mSeconds * 1000 + mMicroSeconds / 1000;
        }
        return val;
    }

    public long getSeconds()
    {
        return mSeconds;
    }

    final boolean isNull()
    {
        return mSeconds == Long.MIN_VALUE && mMicroSeconds == Long.MIN_VALUE;
    }
        
    public void read( cmp chn ) throws SQLException 
    {
        cmb cbr = chn.remain(8);
        mSeconds = cbr.longValue();
        
        cbr = chn.remain(8);
        mMicroSeconds = cbr.longValue();
    }
    
    public void setMicroseconds( long aMicroSeconds )
    {
        if ( isNull() )
        {
            // Leaving the null state sets the other part to 0, so a setter does not leave the pair
            // half null.
            mSeconds = 0;
        }
        mMicroSeconds = aMicroSeconds;
    }

    final void setNull() 
    {
        mSeconds = Long.MIN_VALUE;
        mMicroSeconds = Long.MIN_VALUE;
    }

    public void setSeconds( long sec )
    {
        if ( isNull() )
        {
            mMicroSeconds = 0;
        }
        mSeconds = sec;
    }
    
    public void write( cmp chn ) throws SQLException 
    {
        cmb cbw = chn.next();
        cbw.putLong( mSeconds );
        cbw.putLong( mMicroSeconds );
    }
    
    public String toString()
    {
        // Whole day counts print without a decimal: 86400 s gives "1", while 43200 s gives "0.5".
        if ( getDays() == (int)getDays() )
            return String.valueOf( (int)getDays() );
        else 
            return String.valueOf( getDays() );        
    }
    
    public boolean equals(Object obj)
    {
        // Compares the raw fields, so two null intervals are equal.
        return obj instanceof mtdInterval ? (((mtdInterval)obj).getSeconds() == getSeconds() && 
                ((mtdInterval)obj).getMicroseconds() == getMicroseconds()) : false;
    }
    
    public int hashCode()
    {
        // Folds the 64-bit millisecond count into 32 bits; equal intervals have equal millisecond
        // counts and so equal hashes.
        long ht = getMilliseconds();
        return (int)ht ^ (int)(ht >> 32);
    }
}
