/*
 * Holds a date-time value plus a time-zone field on top of Timestamp, using the time
 * Long.MIN_VALUE as its null marker, and converts it to and from a fixed wire layout. read and
 * write follow the same order: a 2-byte year, one byte each for month, day, hour, minute and
 * second, 4 bytes of microseconds and a 2-byte zone.
 */
package Telvirel.jdbc.driver;

import java.io.Serializable;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

class mtdDate extends Timestamp implements ABSerialize, Serializable
{
    static final long serialVersionUID = 111111111L;
    
    // 타임존 값 (기본값 Short.MIN_VALUE)
    short mTZ = Short.MIN_VALUE;

    mtdDate() throws SQLException
    {
        // Starts in the null state.
        super( Long.MIN_VALUE );
    }

    final boolean isNull()
    {
        return super.getTime() == Long.MIN_VALUE;
    }

    public void read( cmp chn ) throws SQLException 
    {
        cmb cbr = chn.remain(2);

        // The fields are decoded in the JVM's default time zone through Calendar.
        Calendar sCal = Calendar.getInstance();

        // set year : 4 digit
        sCal.set(Calendar.YEAR, cbr.shortValue());

        // set month
        cbr = chn.remain(1);

        // TELVIREL month(1~12) -> Calendar month(0~11)
        sCal.set(Calendar.MONTH, cbr.get()-1);

        // set date of month
        cbr = chn.remain(1);
        sCal.set(Calendar.DAY_OF_MONTH, cbr.get());

        // set hour (0~23)
        cbr = chn.remain(1);
        sCal.set(Calendar.HOUR_OF_DAY, cbr.get());

        // set minutes
        cbr = chn.remain(1);
        sCal.set(Calendar.MINUTE, cbr.get());

        // set seconds
        cbr = chn.remain(1);
        sCal.set(Calendar.SECOND, cbr.get());
        // Sets the whole seconds first; setNanos below then replaces the fraction.
        super.setTime( sCal.getTime().getTime() );

        cbr = chn.remain(4);
        // change microsecond to nanosecond 
        super.setNanos( cbr.intValue() * 1000 );
        
        cbr = chn.remain(2);
        mTZ = cbr.shortValue();
    }

    void setDate( Date v )
    {
        if ( v==null )
            setNull();
        else
            super.setTime( v.getTime() );
    }

    final void setNull()
    {
        super.setTime( Long.MIN_VALUE );
    }

    void setTime( Time v )
    {
        if ( v==null )
            setNull();
        else
            super.setTime( v.getTime() );
    }

    void setTimestamp( Timestamp v )
    {
        if ( v==null )
            setNull();
        else
        {
            super.setTime( v.getTime() );
            super.setNanos( v.getNanos() );
        }
    }
    
    public final void setTimeZone(short tz) throws SQLException
    {
        mTZ = tz;
    }

    Date sqlDate() throws SQLException
    {
        Date ret = null;
        if ( !isNull() ) ret = new Date( super.getTime() );
        return ret;
    }

    Time sqlTime() throws SQLException
    {
        Time ret = null;
        if ( !isNull() ) ret = new Time( super.getTime() );

        return ret;
    }

    Timestamp sqlTimestamp() throws SQLException
    {
        Timestamp ret = null;
        // Returns this object, not a copy, so later setters change what the caller holds.
        if( !isNull() ) ret = this;
        return ret;
    }

    public void write( cmp chn ) throws SQLException 
    {
        cmb cbw = chn.next();
        // The deprecated getters count years from 1900 and months from 0, so both are shifted
        // before sending; a getMonth of 0 is sent as 1.
        cbw.putShort( (short) (super.getYear() + 1900) /* short signExtension */);
        cbw.putByte( (byte) (super.getMonth() + 1) /* normalize */ );
        cbw.putByte( (byte) super.getDate());
        cbw.putByte( (byte) super.getHours());
        cbw.putByte( (byte) super.getMinutes());
        cbw.putByte( (byte) super.getSeconds());
        // The division truncates, so a round trip loses sub-microsecond digits: 123456789 ns is
        // sent as 123456 µs and reads back as 123456000 ns.
        cbw.putInt( super.getNanos() / 1000 );         // change nanosecond to microsecond        
        cbw.putShort( mTZ );
    }    
}
