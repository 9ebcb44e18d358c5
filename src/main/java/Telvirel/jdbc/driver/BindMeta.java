/*
 * Holds the bind metadata and per-row values of one statement parameter or result column. It
 * converts stored values to the Java types callers ask for and moves them to and from the wire.
 * Each row lives in a slot of mColumnData. Primitive types mark SQL NULL with an in-band sentinel
 * (MIN_VALUE for integral types, NaN for floating types); holder objects keep their own null
 * state. Every getter reads through getData, which stores a NULL default in an empty slot.
 * Metadata setters raise mIsBindInfoParam on change, and writeBindProtocol sends the metadata and
 * clears the flag. writeOutParamData sends row values, and readDataFromCM decodes tagged values
 * into rows.
 */
package Telvirel.jdbc.driver;

import java.math.BigDecimal;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

class BindMeta implements cm, ABTypes, SQLStates, Cloneable
{
    /**
     * Default for mNullableFlag, set by the constructor and returned by isNullable until
     * setNullableFlag changes it.
     */
    static final byte NULABLE = (byte)1;
    static final byte P_KEY = (byte)64;

    /**
     * Shared marker that setData puts in the slots it skips over when a higher row is set first;
     * getData treats it exactly like a null slot and replaces it with a default.
     */
    static final Object NULL_OBJ = new Object();

    /**
     * Parameter or column number, sent by writeBindProtocol and writeOutParamData; the constructor
     * narrows it from int.
     */
    short         mColumnNo;
    short         mSize;
    
    /**
     * Internal type code that selects every conversion branch below; getTypeName gives the label
     * for each code, e.g. 12 is VARCHAR, 31 BLOB and 41 CLOB.
     */
    int           mDataType;
    int           mLanguage;
    /**
     * mPrecision sizes new value holders (numeric, bit set, byte buffer, and the string made by
     * set(String)) and is sent on the wire; mDataPrecision sizes only the string holders made by
     * getData and setNull.
     */
    int           mPrecision;
    int           mDataPrecision;
    int           mScale;

    /**
     * In/out mode, using the codes in the comment above modeInput; mode 4 makes writeOutParamData
     * send nothing.
     */
    byte          mInOutType;
    byte          mNullableFlag;
    byte          mArguments;

    String        mColumnName;
    /**
     * Per-row values indexed by row number; a slot holds a boxed primitive, a sentinel, NULL_OBJ
     * or a type-specific holder, depending on mDataType.
     */
    ArrayList     mColumnData;
    /**
     * Dirty flag: true while metadata has changed since the last writeBindProtocol call, which
     * sends it and clears the flag.
     */
    boolean       mIsBindInfoParam;
    ABEncoder     mEncoder;
    /**
     * String holder last made by setNull or by a tag 16/18 read; readDataFromCM's tag 25 restores
     * a row from it, so that tag must come after one of those.
     */
    Object        mBaseColumn;

    BindMeta(int idx)
    {
        // The cast keeps only the low 16 bits, so an index of 40000 becomes -25536.
        mColumnNo        = (short)idx;

        mDataType        = 0;
        mLanguage        = 0;
        mPrecision       = 0;
        mScale           = 0;
        mNullableFlag    = NULABLE;
        mInOutType       = 0;
        mArguments       = 0;
        mDataPrecision   = 0;

        mColumnName      = "";
        mColumnData      = new ArrayList();
        // Starts dirty so the first writeBindProtocol call sends this parameter's metadata.
        mIsBindInfoParam = true;

        mSize            = 0;
        mEncoder         = null;
        
        mBaseColumn      = null;
    }

    boolean after(cmp chn, short row) throws SQLException
    {
        // True only for codes 31 and 41 (BLOB and CLOB in getTypeName); the channel and row are
        // not read.
        switch(mDataType)
        {
            case 31 :
            case 41 : return true;
        }
        return false;
    }

    boolean writeBindProtocol(cmp chn, int aStmtId) throws SQLException 
    {
        // Sends nothing unless metadata changed; the CMO_PRM_SET fields go out in this order:
        // statement id, number, type, language, arguments, precision, scale, in/out mode.
        if (mIsBindInfoParam)
        {
            cmb cbw = chn.next(cmo.CMO_PRM_SET);
            cbw.putInt(aStmtId);
            cbw.putShort(mColumnNo);
            cbw.putInt(mDataType);
            cbw.putInt(mLanguage);
            cbw.putByte(mArguments);
            cbw.putInt(mPrecision);
            cbw.putInt(mScale);
            cbw.putByte(mInOutType);
            // Clearing the flag makes a repeat call return false until a setter changes a value
            // again.
            mIsBindInfoParam = false;
            return true;
        }
        else
        {
            return false;
        }
    }
    
    Blob blobValue(int row) throws SQLException
    {
        // Only type 31 opens the stored Blob first; any other type goes to ex.exception with code
        // 19 and then still reads the slot. The slot is read straight from the list, not through
        // getData, so the row must already exist.
        switch(mDataType)
        {
            case 31 :
                Blob x = (Blob)mColumnData.get(row);
                x.open();
                break;
            default :
                ex.exception((short)19);
        }
        return (Blob)mColumnData.get(row);
    }

    public boolean boolValue(int row) throws SQLException
    {
        // String types are true when their numeric value is nonzero, so "-1" gives true; numeric
        // types need a value above zero, so -1 gives false. A NULL sentinel (MIN_VALUE or NaN) is
        // never above zero, so NULL yields false, as do codes with no case.
        boolean ret = false;
        switch(mDataType)
        {
            case -9 :
            case -8 :
            case 1  :
            case 12 :
                BigDecimal sDecimal = getBigDecimal(row);
                if (sDecimal != null && sDecimal.doubleValue() != 0)
                {
                    ret = true;
                }
                break;
            case -5 : ret = ((Long   )getData(row, Long.class   )).longValue() > 0; break;
            case 2  :
            case 6  : ret = ((mtdNumeric)getData(row, mtdNumeric.class)).intValue() > 0; break;
            case 4  : ret = ((Integer)getData(row, Integer.class)).intValue() > 0; break;
            case 5  : ret = ((Short  )getData(row, Short.class  )).shortValue() > 0; break;
            case 7  : ret = ((Float  )getData(row, Float.class  )).floatValue() > 0; break;
            case 8  : ret = ((Double )getData(row, Double.class )).doubleValue()> 0; break;
            case 16 : ret = ((Byte   )getData(row, Byte.class   )).byteValue() > 0;  break;
            default :
        }
        return ret;
    }

    byte[] bytesValue(int row) throws SQLException
    {
        // Returns null for a NULL string, an empty buffer or a null Blob, never an empty array.
        byte[] ret = null;
        switch(mDataType)
        {
            case -9 :
            case -8 :
            case 1  :
            case 12 :
                ABString s = (ABString)getData(row, ABString.class);
                if (!s.isNull())
                {
                    ret = s.getBytes();
                }
                break;
            case -2    :
            case 20001 :
            case 20002 :
                ByteBuffer bb = (ByteBuffer)getData(row, ByteBuffer.class);
                // A limit of 0 is how a NULL binary value is stored; see setNull and
                // isnull(Buffer).
                if (bb.limit() > 0)
                {
                    ret = new byte[bb.limit()];
                    // get advances the stored buffer's position; resetting it to 0 lets the same
                    // buffer be read again by the next call.
                    bb.get(ret);
                    bb.position(0);
                }
                break;
            case 31 :
                Blob lob = (Blob)getData(row, Blob.class);
                if (lob != null)
                {
                    // The Blob is opened first, then read whole: length() bytes from position 1,
                    // narrowed to int.
                    lob.open();
                    ret = lob.getBytes(1, (int)lob.length());
                }
                break;
            default :
                ex.exception((short)37);
        }
        return ret;
    }

    byte byteValue(int row) throws SQLException
    {
        byte ret = 0;
        switch(mDataType)
        {
            case -9 :
            case -8 :
            case 1  :
            case 12 :
                try
                {
                    ret = ((ABString)getData(row, ABString.class)).byteValue();
                } 
                catch (NumberFormatException e) 
                {
                    // Text that does not parse is passed to ex.exception with code 42.
                    ex.exception((short)42);
                }
                break;
            case -5 :
                long v = dataLong(row);
                // Narrowing check: 300 casts to 44, and since 44 != 300 ex.test receives true with
                // code 37; values from -128 to 127 pass unchanged.
                ret = (byte)v;
                ex.test((ret != v), (short)37);
                break;
            // Type 0 leaves the result at 0 without reading the slot.
            case 0  : break;
            case 2     :
            case 6     :
            case 10002 :
                // A stored numeric object is read through Number; an empty slot gets a Float NaN
                // default from getData, and NaN converts to byte 0.
                ret = ((Number)getData(row, Float.class)).byteValue();
                break;
            case 4  :
                int v2 = dataInt(row);
                ret = (byte)v2;
                ex.test((ret != v2), (short)37);
                break;
            case 5  :
                int v3 = dataShort(row);
                ret = (byte)v3;
                ex.test((ret != v3), (short)37);
                break;
            case 7  :
                float v4 = dataFloat(row);
                // The range is tested on the float before casting: 200.5f falls outside -128..127
                // and is flagged, whereas the cast alone would give -56.
                ex.test((v4 > Byte.MAX_VALUE) || (v4 < Byte.MIN_VALUE), (short)37);
                ret = (byte)v4;
                break;
            case 8  :
                double v5 = dataDouble(row);
                ex.test((v5 > Byte.MAX_VALUE) || (v5 < Byte.MIN_VALUE), (short)37);
                ret = (byte)v5;
                break;
            case 16 :
                ret = dataByte(row);
                break;
            default :
                ex.exception((short)19);
        }
        return ret;
    }

    Clob clobValue(int row) throws SQLException
    {
        // Reads the slot straight from the list with no type check and no default, so the row must
        // already exist.
        return (Clob)mColumnData.get(row);
    }

    /**
     * Each dataX method reads the slot with getData, so an empty slot gets the sentinel, and then
     * maps the NULL sentinel to 0, the value JDBC getters return for SQL NULL.
     */
    protected final byte   dataByte   (int row) throws SQLException
    {
        byte sValue = ((Byte   )getData(row, Byte.class)).byteValue();
        if (isnull(sValue)) sValue = 0;
        return sValue;
    }
    final      double dataDouble (int row) throws SQLException
    {
        double sValue = ((Double )getData(row, Double.class)).doubleValue();
        if (isnull(sValue)) sValue = 0;
        return sValue;
    }
    final      float  dataFloat  (int row) throws SQLException
    {
        float sValue = ((Float  )getData(row, Float.class)).floatValue();
        if (isnull(sValue)) sValue = 0;
        return sValue;
    }
    final      int    dataInt    (int row) throws SQLException
    {
        int sValue = ((Integer  )getData(row, Integer.class)).intValue();
        if (isnull(sValue)) sValue = 0;
        return sValue;
    }
    final      long   dataLong   (int row) throws SQLException
    {
        long sValue = ((Long   )getData(row, Long.class)).longValue();
        if (isnull(sValue)) sValue = 0;
        return sValue;
    }
    final      short  dataShort  (int row) throws SQLException
    {
        short sValue = ((Short  )getData(row, Short.class)).shortValue();
        if (isnull(sValue)) sValue = 0;
        return sValue;
    }

    final byte getArguments()
    {
        return mArguments;
    }

    BigDecimal getBigDecimal(int row) throws SQLException
    {
        BigDecimal ret = null;
        Object sObj = null;

        // Only these codes pass; any other goes to ex.exception with code 19 before the slot is
        // read.
        switch (mDataType)
        {
            case -999  :
            case -9    :
            case -8    :
            case -5    :
            case 0     :
            case 1     :
            case 2     :
            case 4     :
            case 5     :
            case 6     :
            case 7     :
            case 8     :
            case 12    :
            case 10002 : break;
            default :
                ex.exception((short)19);
        }
        // Going through getObject turns a NULL sentinel into null, and codes 0 and -999, which
        // getObject has no case for, also give null.
        sObj = getObject(row);
        if (sObj != null)
        {
            String sStr = sObj.toString();
            if ( (mDataType == 1 ) || (mDataType == 12) || 
                 (mDataType == -8) || (mDataType == -9) )
            {
                // Surrounding whitespace would make the BigDecimal constructor fail, so the text
                // is trimmed: " 12.50 " gives 12.50 with scale 2.
                sStr = sStr.trim();
                try
                {
                    ret = new BigDecimal(sStr);
                }
                catch(Exception e)
                {
                    // Unparsable text goes to ex.exception with code 42 and the parser's message.
                    ex.exception((short)42, e.getMessage());
                }
            }
            else if (mDataType == 7)
            {
                Float sVar = (Float)sObj;
                // A whole-valued float is rebuilt from its long form so the result has scale 0:
                // 3.0f gives "3" instead of "3.0", and 1.0E10f gives "10000000000" instead of the
                // exponent form.
                if (( sVar.floatValue() == sVar.longValue()))
                {
                    sStr = String.valueOf(sVar.longValue());
                }
                ret = new BigDecimal(sStr);
            }
            else
            {
                // Other codes parse the toString of what getObject returns; for numeric codes that
                // is the object from mtdNumeric.getObject.
                ret = new BigDecimal(sStr);
            }
        }
        return ret;
    }

    private void setData(int index, Object data)
    {
        // Setting row 3 in an empty list first adds NULL_OBJ at 0..3 and then overwrites slot 3,
        // so rows may be filled in any order.
        if (mColumnData.size() <= index)
        {
            for (int i = mColumnData.size(); i <= index; i++)
            {
                mColumnData.add(NULL_OBJ); // placeholder until the row is set
            }
        }
        mColumnData.set(index, data);
    }

    private Object getData(int index, Class defaultObjType) throws SQLException 
    {
        Object ret = null;
        // A negative row is passed to ex.test with code 100 before the list is touched.
        ex.test(index < 0, (short)100); 
        if (index < mColumnData.size())
        {
            ret = mColumnData.get(index);
        }
        // An empty or NULL_OBJ slot gets a default that reads as NULL: MIN_VALUE or NaN for boxed
        // types, an empty buffer, or a fresh holder. setData stores it, so later reads and
        // in-place reads, as readDataFromCM does, see the same object.
        if (ret == null || ret == NULL_OBJ)
        {
            if (defaultObjType == Byte.class)
            {
                ret = new Byte(Byte.MIN_VALUE);
            }
            else if (defaultObjType == Short.class)
            {
                ret = new Short(Short.MIN_VALUE);
            }
            else if (defaultObjType == Integer.class)
            {
                ret = new Integer(Integer.MIN_VALUE);
            }
            else if (defaultObjType == Long.class)
            {
                ret = new Long(Long.MIN_VALUE);
            }
            else if (defaultObjType == Float.class)
            {
                ret = new Float(Float.NaN);
            }
            else if (defaultObjType == Double.class)
            {
                ret = new Double(Double.NaN);
            }
            else if (defaultObjType == ABString.class)
            {
                try
                {
                    // String holders are sized by mDataPrecision; if construction fails the trace
                    // is printed and ret stays null.
                    ret = new ABString(mEncoder, mDataPrecision);
                }
                catch(SQLException e)
                {
                    e.printStackTrace();
                }
            }
            else if (defaultObjType == ByteBuffer.class)
            {
                ByteBuffer bb = ByteBuffer.allocate(mPrecision);
                bb.clear();
                // allocate gives limit equal to capacity; limit(0) then marks the buffer empty,
                // the NULL state isnull(Buffer) tests.
                bb.limit(0);
                ret = bb;
            }
            else if (defaultObjType == mtdDate.class)
            {
                try
                {
                    ret = new mtdDate();
                }
                catch (SQLException e) 
                {
                }
            }
            else if (defaultObjType == mtdInterval.class)
            {
                ret = new mtdInterval();
            }
            else if (defaultObjType == mtdNumeric.class)
            {
                try 
                {
                    ret = new mtdNumeric(mPrecision);
                }
                catch (SQLException e) 
                {
                }
            }
            else if (defaultObjType == BitSet.class)
            {
                ret = new BitSet(mPrecision);
            }
            else if (defaultObjType == Blob.class)
            {
                ret = new Blob();
            }
            else if (defaultObjType == Clob.class)
            {
                ret = new Clob();
            }
            else if (defaultObjType == mtdDate.class)
            {
                try 
                {
                    ret = new mtdDate().sqlTimestamp();
                }
                catch (SQLException e) 
                {
                }
            }
            // Stored even when ret is null; null is treated like NULL_OBJ, so the next read builds
            // a default again.
            setData(index, ret);
        }
        return ret;
    }

    final String getClassName() throws SQLException
    {
        // Maps the type code to a class name string; codes with no case keep "Object".
        String ret = "Object";
        switch(mDataType)
        {
            case -100 :
            case -7   :
                ret = "java.unit.BitSet";
                break;
            case -9 :
            case -8 :
            case 1  :
            case 12 :
            case 40 :
                ret = "java.lang.String";
                break;
            case -5 :
                ret = "java.lang.Long";
                break;
            case -2    :
            case 20001 :
                ret = "byte";
                break;
            case 0  :
                ret = "null";
                break;
            case 2     :
            case 6     :
            case 10002 :
                ret = "java.math.BigDecimal";
                break;
            case 4  :
                ret = "java.lang.Integer";
                break;
            case 5  :
                ret = "java.lang.Short";
                break;
            case 7  :
                ret = "java.lang.Float";
                break;
            case 8  :
                ret = "java.lang.Double";
                break;
            case 9  :
                ret = "java.sql.Timestamp";
                break;
            case 10 :
                ret = "java.lang.Double";
                break;
            case 16 :
                ret = "java.lang.Boolean";
                break;
            case 30    :
            case 20002 :
                ret = "byte";
                break;
            case 31 :
                ret = "java.sql.Blob";
                break;
            case 41 :
                ret = "java.sql.Clob";
                break;
            case 10001 :
                ret = "Telvirel.jdbc.driver.GeometryList";
                break;
            case 10003 :
                ret = "Telvirel.jdbc.driver.Geometry";
                break;
            case 30001 :
                ret = "File";
                break;
        }
        return ret;
    }

    final int getDataType()
    {
        return mDataType;
    }

    Date getDate(int row) throws SQLException
    {
        Date ret = null;
        switch(mDataType)
        {
            // Type 0 yields null without reading the slot.
            case 0 :
                break;
            case -9 :
            case -8 :
            case 1  :
            case 12 :
                ret = ((ABString)getData(row, ABString.class)).dateValue();
                if (ret != null )
                {
                    // String conversions are cloned so the caller gets its own Date; type 9
                    // returns what mtdDate.sqlDate gives without a clone.
                    ret = (Date)ret.clone();
                }
                break;
            case 9 :
                ret = ((mtdDate)getData(row, mtdDate.class)).sqlDate();
                break;
            default :
                ex.exception((short)19);
        }
        return ret;
    }

    final int getDisplaySize()
    {
        int ret = 0;
        switch(mDataType)
        {
            // Fixed widths for several numeric codes; BIGINT's 20 fits Long.MIN_VALUE written out
            // with its sign. Every other code reports mPrecision.
            case -5 : ret = 20; break;
            case 4  : ret = 10; break;
            case 5  : ret = 5; break;
            case 7  : ret = 10; break;
            case 8  : ret = 20; break;
            case 9  : ret = 24; break;
            default :
            ret = mPrecision;
        }
        return ret;
    }

    double getDouble(int row) throws SQLException
    {
        double ret = 0;
        switch(mDataType)
        {
            case -9 :
            case -8 :
            case 1  :
            case 12 :
                try
                {
                    ret = ((ABString)getData(row, ABString.class)).doubleValue();
                } 
                catch (NumberFormatException e) {
                    ex.exception((short)42);
                }
                break;
            // Integral and float sources widen without checks; dataX has already mapped NULL to 0.
            case -5 : ret = dataLong(row);  break;
            case 0  : break;
            case 2     :
            case 6     :
            case 10002 :
                // An empty numeric slot gets a Float NaN default, which comes back as NaN, not 0.
                ret = ((Number)getData(row, Float.class)).doubleValue();
                break;
            case 4  : ret = dataInt(row);   break;
            case 5  : ret = dataShort(row); break;
            case 7  : ret = dataFloat(row); break;
            case 8  : ret = dataDouble(row);break;
            // Interval values are reported as their day count from getDays.
            case 10 : ret = ((mtdInterval)getData(row, mtdInterval.class)).getDays(); break;
            case 16 : ret = dataByte(row); break;
            default :
                ex.exception((short)19);
        }
        return ret;
    }
    float getFloat(int row) throws SQLException
    {
        float ret = 0;
        switch(mDataType)
        {
            case -9 :
            case -8 :
            case 1  :
            case 12 :
                try
                {
                    ret = ((ABString)getData(row, ABString.class)).floatValue();
                } 
                catch (NumberFormatException e) {
                    ex.exception((short)42);
                }
                break;
            case -5 :
                // Widening long to float can lose digits: 16777217 becomes 16777216.0f.
                ret = dataLong(row); break;
            case 0  : break;
            case 2     :
            case 6     :
            case 10002 :
                ret = ((Number)getData(row, Float.class)).floatValue();
                break;
            case 4  : ret = dataInt(row);   break;
            case 5  : ret = dataShort(row); break;
            case 7  : ret = dataFloat(row); break;
            case 8  :
                double v5 = dataDouble(row);
                // A double above Float.MAX_VALUE is passed to ex.test with code 37; otherwise the
                // cast rounds to the nearest float, e.g. 0.1 becomes 0.1f.
                ex.test(v5 > Float.MAX_VALUE, (short)37);
                ret = (float)v5;
                break;
            case 16 : ret = dataByte(row);  break;
            default :
                ex.exception((short)19);
        }
        return ret;
    }

    final short getId()
    {
        return mColumnNo;
    }

    final byte getInOutType()
    {
        return mInOutType;
    }

    
    int getInt(int row) throws SQLException
    {
        int ret = 0;
        switch(mDataType)
        {
            case -9 :
            case -8 :
            case 1  :
            case 12 :
                try
                {
                    ret = ((ABString)getData(row, ABString.class)).intValue();
                } 
                catch (NumberFormatException e) {
                    ex.exception((short)42);
                }
                break;
            case -5 :
                long v = dataLong(row);
                ret = (int)v;
                // This overflow check uses code 35, while the other narrowing getters use 37;
                // 3000000000L casts to -1294967296 and is flagged.
                ex.test(ret != v, (short)35);
                break;
            case 0  : break;
            case 2     :
            case 6     :
            case 10002 :
                ret = ((Number)getData(row, Float.class)).intValue();
                break;
            case 4  :   ret = dataInt(row); break;
            case 5  :   ret = dataShort(row); break;
            // The casts truncate toward zero, so 2.9 gives 2; out-of-range values saturate at
            // Integer.MIN_VALUE or MAX_VALUE.
            case 7  :   ret = (int)dataFloat(row); break;
            case 8  :   ret = (int)dataDouble(row);  break;
            case 16 :   ret = dataByte(row); break;
            default :
                ex.exception((short)19);
        }
        return ret;
    }

    String getLable()
    {
        return mColumnName;
    }

    final int getLanguage()
    {
        return mLanguage;
    }

    long getLong(int row) throws SQLException
    {
        long ret = 0;
        switch(mDataType)
        {
            case -9 :
            case -8 :
            case 1  :
            case 12 :
                try
                {
                    ret = ((ABString)getData(row, ABString.class)).longValue();
                }
                catch (NumberFormatException e)
                {
                    ex.exception((short)42);
                }
                break;
            case -5 : ret = dataLong(row);break;
            case 0  : break;
            case 2     :
            case 6     :
            case 10002 :
                ret = ((Number)getData(row, Float.class)).longValue();
                break;
            case 4  : ret = dataInt(row);   break;
            case 5  : ret = dataShort(row); break;
            // Float, double and interval days are truncated toward zero by the cast.
            case 7  : ret = (long)dataFloat(row); break;
            case 8  : ret = (long)dataDouble(row);  break;
            case 10 : ret = (long)((mtdInterval)getData(row, mtdInterval.class)).getDays();break;
            case 16 : ret = dataByte(row); break;
            default :
                ex.exception((short)19);
        }
        return ret;
    }

    String getName()
    {
        return mColumnName;
    }

    final byte  getNullableFlag()
    {
        return mNullableFlag;
    }
    
    final Object getObject(int row) throws SQLException
    {
        Object ret = null;
        // Boxed primitive codes return null when the slot holds the NULL sentinel, and codes with
        // no case return null; type 16 is the exception, giving Boolean.FALSE for NULL.
        switch(mDataType)
        {
            case -100 :
            case -7   :
                ret = (BitSet)getData(row, BitSet.class);
                break;
            case -9 :
            case -8 :
            case 1  :
            case 12 :
            case 40 :
                ret = ((ABString)getData(row, ABString.class)).toString();
                break;
            case -5 :
                Long longValue = (Long)getData(row, Long.class);
                if (!isnull(longValue.longValue()))
                {
                    ret = longValue;
                }
                break; 
            case -2    :
            case 30    :
            case 20001 :
            case 20002 :
                ByteBuffer bb = (ByteBuffer)getData(row, ByteBuffer.class);
                if (!isnull(bb))
                {
                    // Copies bytes 0..limit-1 of the backing array into a new array, so a buffer
                    // with limit 5 yields 5 bytes whatever its position.
                    ret = new byte[bb.limit()];
                    System.arraycopy(bb.array(), 0, ret, 0, bb.limit());
                }
                break;
            case 2     :
            case 6     :
            case 10002 :
                mtdNumeric sDecimal = (mtdNumeric)getData(row, mtdNumeric.class);
                ret = sDecimal.getObject();
                break;
            case 4 :
                Integer sInteger = (Integer)getData(row, Integer.class);
                if (!isnull(sInteger.intValue()))
                {
                    ret = sInteger;
                }
                break; 
            case 5 :
                Short shortValue = (Short)getData(row, Short.class);                
                if (!isnull(shortValue.shortValue()))
                {
                    ret = shortValue;
                }
                break; 
            case 7 :
                Float sFloat = (Float)getData(row, Float.class);
                if (!isnull(sFloat.floatValue()))
                {
                    ret = sFloat;
                }
                break;
            case 8 :
                Double sDouble = (Double)getData(row, Double.class);
                if (!isnull(sDouble.doubleValue()))
                {
                    ret = sDouble;
                }
                break;
            case 9 :
                mtdDate md = (mtdDate)getData(row, mtdDate.class);
                if (!md.isNull())
                {
                    // Returns a clone of the stored mtdDate rather than the stored object.
                    ret = md.clone();
                }
                break;
            case 10 :
                mtdInterval sInterval = (mtdInterval)getData(row, mtdInterval.class);
                if (!sInterval.isNull())
                {
                    // Intervals come back as a BigDecimal of the day count.
                    ret = new BigDecimal(sInterval.getDays());
                }
                break;
            case 16 : 
                byte byteValue = (Byte)getData(row, Byte.class);
                if (isnull(byteValue))
                {
                    ret = Boolean.FALSE;
                } else {
                    // Any nonzero byte is TRUE; set(int, boolean) stores 1 or 0.
                    ret = new Boolean(byteValue != 0);
                }
                break;
            case 31 :
                ret = blobValue(row);
                break;
            case 41 :
                ret = clobValue(row);
                break;
        }
        return ret;
    }

    final int     getPrecision()
    {
        return mPrecision;
    }

    final int     getScale()
    {
        return mScale;
    }

    short  getShort(int row) throws SQLException
    {
        short ret = 0;
        switch(mDataType)
        {
            case -9 :
            case -8 :
            case 1  :
            case 12 :
                try
                {
                    ret = ((ABString)getData(row, ABString.class)).shortValue();
                } 
                catch (NumberFormatException e)
                {
                    ex.exception((short)42);
                }
                break;
            case -5 :
                long v = dataLong(row);
                ret = (short)v;
                // The same narrowing checks as byteValue, against the short range: 40000 casts to
                // -25536 and is flagged with code 37.
                ex.test(ret != v, (short)37);
                break;
            case 0  : break;
            case 2     :
            case 6     :
            case 10002 :
                ret = ((Number)getData(row, Float.class)).shortValue();
                break;
            case 4  :
                int v2 = dataInt(row);
                ret = (short)v2;
                ex.test(ret != v2, (short)37);
                break;
            case 5  : ret = dataShort(row); break;
            case 7  :
                float v3 = dataFloat(row);
                ex.test((v3 > Short.MAX_VALUE) || (v3 < Short.MIN_VALUE), (short)37);
                ret = (short)v3;
                break;
            case 8  :
                double v4 = dataDouble(row);
                ex.test((v4 > Short.MAX_VALUE) || (v4 < Short.MIN_VALUE), (short)37);
                ret = (short)v4;
                break;
            case 16 : ret = dataByte(row);  break;
            default :
                ex.exception((short)19);
        }
        return ret;
    }

    final String getString(int row) throws SQLException
    {
        Object obj = getObject(row);
        if (obj == null)
        {
            return null;
        }
        else if (obj instanceof byte[]) 
        {
            // Binary values become hex text from byteToHex; other objects use toString, so a Long
            // 42 gives "42".
            return byteToHex((byte[])obj);
        }
        else
        {
            return obj.toString();
        }
    }

    String getTableName()
    {
        return "";
    }

    java.sql.Time   getTime(int row) throws SQLException 
    {
        java.sql.Time ret = null;
        switch(mDataType)
        {
            case 0 : break;
            case -9 :
            case -8 :
            case 1  :
            case 12 :
                ret = ((ABString)getData(row, ABString.class)).timeValue();
                if (ret != null )
                {
                    ret = (java.sql.Time)ret.clone();
                }            
                break;
            case 9 : 
                ret = ((mtdDate)getData(row, mtdDate.class)).sqlTime();
                break;
            default :
                ex.exception((short)19);
        }
        return ret;
    }

    java.sql.Timestamp   getTimestamp(int row) throws SQLException
    {
        java.sql.Timestamp ret = null;
        switch(mDataType)
        {
            case -9 :
            case -8 :
            case 1  :
            case 12 :
                ret = ((ABString)getData(row, ABString.class)).timestampValue();
                if (ret != null )
                {
                    ret = (java.sql.Timestamp)ret.clone();
                }
                break;
            case 0 : break;
            case 9 :
                ret = ((mtdDate)getData(row, mtdDate.class)).sqlTimestamp();
                if (ret != null )
                {
                    ret = (java.sql.Timestamp)ret.clone();
                }
                break;
            default :
                ex.exception((short)19);
        }
        return ret;
    }
    
    java.sql.Timestamp   getTimeStamp(short row) throws SQLException
    {
        java.sql.Timestamp ret = null;
        // Unlike getTimestamp there is no type check: the slot must hold an mtdDate or be empty,
        // in which case getData stores a fresh one.
        ret = ((mtdDate)getData(row, mtdDate.class)).sqlTimestamp();
        if (ret != null )
        {
            ret = (java.sql.Timestamp)ret.clone();
        }            
        return ret;
    }


    final int     getType() throws SQLException
    {
        // Codes that already equal a java.sql.Types constant (4 is Types.INTEGER, 12 is
        // Types.VARCHAR) pass through unchanged; only the codes below are translated, e.g. 9
        // becomes Types.TIMESTAMP.
        int type = mDataType;
        switch(mDataType)
        {
            case -2    : 
            case 20001 : 
            case 20002 : 
                type = java.sql.Types.BINARY;
                break;
            case 9     :  type = java.sql.Types.TIMESTAMP; break;
            case 10    :  type = java.sql.Types.DOUBLE; break;
            case 30    :  type = java.sql.Types.VARBINARY; break;
            case 31    :  type = java.sql.Types.BLOB; break;
            case 40    :  type = java.sql.Types.VARCHAR; break;
            case 41    :  type = java.sql.Types.CLOB; break;
            case 10001 :  type = java.sql.Types.OTHER; break;
            case 10002 :  type = java.sql.Types.NUMERIC; break;
        }
        return type;
    }

    String getTypeName()
    {
        // Codes with no label, including 0, report "UNKNOWN".
        String ret = "UNKNOWN";
        switch(mDataType)
        {
            case -100  : ret = "VARBIT"; break;
            case -9    : ret = "NVARCHAR"; break;
            case -8    : ret = "NCHAR"; break;
            case -7    : ret = "BIT"; break;
            case -5    : ret = "BIGINT"; break;
            case -2    : ret = "BINARY"; break;
            case 1     : ret = "CHAR"; break;
            case 2     :
            case 10002 :
                ret = "NUMERIC";
                break;
            case 4     : ret = "INTEGER";      break;
            case 5     : ret = "SMALLINT";     break;
            case 6     : ret = "FLOAT"; break;
            case 7     : ret = "REAL"; break;
            case 8     :
            case 10    :
                ret = "DOUBLE";
                break;
            case 9     : ret ="DATE"; break;
            case 12    : ret = "VARCHAR"; break;
            case 30    :
            case 31    : ret = "BLOB"; break;
            case 40    :
            case 41    : ret = "CLOB"; break;
            case 10003 : ret = "GEOMETRY"; break;
            case 20001 : ret = "BYTE"; break;
            case 20002 : ret = "NIBBLE"; break;
            case 30001 : ret = "FILE"; break;
        }
            
        return ret;
    }

    /**
     * The isnull overloads test the in-band NULL markers that setNull and getData store: limit 0
     * for buffers, MIN_VALUE for integral types, NaN for floating types. A real value equal to
     * MIN_VALUE therefore reads as NULL too.
     */
    protected final boolean isnull(Buffer v)
    {
        return (v.limit() == 0);
    }

    protected final boolean isnull(byte v)
    {
        return (v == Byte.MIN_VALUE);
    }
    
    protected final boolean isnull(double v)
    {
        return Double.isNaN(v);
    }
    
    protected final boolean isnull(float v)
    {
        return Float.isNaN(v);
    }
    
    protected final boolean isnull(int v)
    {
        return (v == Integer.MIN_VALUE);
    }

    protected final boolean isnull(long v)
    {
        return (v == Long.MIN_VALUE);
    }

    protected final boolean isnull(short v)
    {
        return (v == Short.MIN_VALUE);
    }

    final boolean isNull(int row) throws SQLException
    {
        // Starts true, so type 0 and any code without a case report NULL; the read also fills an
        // empty slot through getData.
        boolean ret = true;
        switch(mDataType)
        {
            case -100 :   
            case -7   : 
                ret = ((BitSet)getData(row, BitSet.class)).isNull(); 
                break;
            case -9 :
            case -8 :    
            case 1  :
            case 12 :
            case 40 :
                ret = ((ABString)getData(row, ABString.class)).isNull(); 
                break;
            case -5 :   
                ret = isnull(((Long)getData(row, Long.class)).longValue()); 
                break;
            case -2    :  
            case 30    :
            case 20001 :
            case 20002 :
                ret = isnull((ByteBuffer)getData(row, ByteBuffer.class)); 
                break;
            case 2     : 
            case 6     :
            case 10002 :
                ret = ((mtdNumeric)getData(row, mtdNumeric.class)).isNull();
                break;
            case 4 : 
                ret = isnull(((Integer)getData(row, Integer.class)).intValue()); 
                break;
            case 5 : 
                ret = isnull(((Short)getData(row, Short.class)).shortValue()); 
                break;
            case 7 :
                ret = isnull(((Float)getData(row, Float.class)).floatValue()); 
                break;
            case 8 :
                ret = isnull(((Double)getData(row, Double.class)).doubleValue()); 
                break;
            case 9 : 
                ret = ((mtdDate)getData(row, mtdDate.class)).isNull(); 
                break;
            case 10 :
                ret = ((mtdInterval)getData(row, mtdInterval.class)).isNull(); 
                break;
            case 16 : 
                ret = isnull(((Byte)getData(row, Byte.class)).byteValue()); 
                break;
            case 31 : 
                ret = ((Blob)getData(row, Blob.class)).isNull();
                break;
            case 41 : 
                ret = ((Clob)getData(row, Clob.class)).isNull();
                break;
        }
        return ret;
    }

    int     isNullable() throws SQLException
    {
        return mNullableFlag;
    }

    boolean isWritable() throws SQLException
    {
        boolean ret = false;
        // True for modes 1 and 2 (in and in-out); 0, 4 and anything else give false.
        switch (mInOutType)
        {
            case 1  : ret = true; break;
            case 2  : ret = true; break;
            default : ret = false; break;
        }
        return ret;
    }

    // in/out modes: 0 = none, 1 = in, 2 = in-out, 4 = out
    final boolean modeInput()
    {
        // None (0) becomes in (1), except that codes 31 and 41 become out (4); out becomes in-out
        // (2) unless the code is 31 or 41. Other modes stay as they are and the current flag is
        // returned, so a repeat call reports false once the metadata was sent.
        switch (mInOutType)
        {
            case 0 :
                switch(mDataType)
                {
                    case 31:
                    case 41:
                        mInOutType = 4; mIsBindInfoParam = true; break;
                    default:
                        mInOutType = 1; mIsBindInfoParam = true; break;
                }
                break;
            case 4 : 
            	switch(mDataType)
                {
                case 31:
                case 41:
                    break;
                default:
                    mInOutType = 2; mIsBindInfoParam = true; 
                } 
                break;

        }
        return mIsBindInfoParam;
    }

    final boolean modeOut()
    {
        // Adds output to the mode: 0 becomes 4 and 1 becomes 2; modes 2 and 4 already include
        // output and stay as they are.
        switch (mInOutType)
        {
            case 0 :
                mInOutType = 4; mIsBindInfoParam = true; break;
            case 1 : 
                mInOutType = 2; mIsBindInfoParam = true; break;
        }
        return mIsBindInfoParam;
    }

    final void readDataFromCM(cmp chn, int aRowNo) throws SQLException
    {
        cmb cbr;

        byte any;

        // A one-byte tag comes first; before each read, chn.remain is called with the width that
        // branch then reads (1, 2, 4 or 8 bytes).
        cbr = chn.remain(1);
        any = chn.getAny();

        // The tags mirror those writeOutParamData writes: 1 NULL, 3 byte, 4 short, 6 int, 8 long,
        // 10 float, 11 double, 12 date, 13 interval, 14 numeric, 15 string, 17 binary, 19 bit set,
        // 21 nibble; each pair such as 2/3 is decoded alike.
        switch (any)
        {
            case 0 :
            case 1 :
                setNull(aRowNo);
                break;

            case 2 :
            // Tags 2 to 11 store the boxed value whatever mDataType is; the getters then cast it
            // to the class their type code expects.
            case 3 :
                cbr = chn.remain(1);
                set(aRowNo, cbr.get());
                break;
            case 4 :
            case 5 :
                cbr = chn.remain(2);
                set(aRowNo, cbr.shortValue());
                break;
            case 6 :
            case 7 :
                cbr = chn.remain(4);
                set(aRowNo, cbr.intValue());
                break;
            case 8 :
            case 9 :
                cbr = chn.remain(8);
                set(aRowNo, cbr.longValue());
                break;
            case 10 :
                cbr = chn.remain(4);
                set(aRowNo, cbr.floatValue());
                break;
            case 11 :
                cbr = chn.remain(8);
                set(aRowNo, cbr.doubleValue());
                break;

            // Tags 12 to 14 read into the holder getData leaves in the slot, so the row keeps that
            // same object.
            case 12 :
                ((mtdDate)getData(aRowNo, mtdDate.class)).read(chn);
                break;
            case 13 :
                ((mtdInterval)getData(aRowNo, mtdInterval.class)).read(chn);
                break;
            case 14 :
                ((mtdNumeric)getData(aRowNo, mtdNumeric.class)).read(chn);
                break;

            case 15 :
            case 17 :
                // Tags 15 and 17 carry either string or raw bytes; the column type picks which,
                // and any other code goes to ex.exception with code 33.
                switch(mDataType)
                {
                    case -9 :
                    case -8 :
                    case 1  :
                    case 12 :
                    case 40 :
                        ABString s = (ABString)getData(aRowNo, ABString.class);
                        s.read(chn);
                        break;
                    case -2    :
                    case 30    :
                    case 20001 :
                    case 20002 :
                        chn.get((ByteBuffer)getData(aRowNo, ByteBuffer.class));
                        break;
                    default :
                        ex.exception((short)33);
               }
               break;

            case 16 :
            case 18 :
                switch(mDataType)
                {
                    case -9 :
                    case -8 :
                    case 1  :
                    case 12 :
                        // The string holder is kept in mBaseColumn so a later tag 25 can restore
                        // from it.
                        mBaseColumn = getData(aRowNo, ABString.class);
                        ((ABString)mBaseColumn).in_read(chn);
                        break; 
                    case -2    :
                    case 30    :
                    case 20001 :
                    case 20002 :
                        chn.in_get((ByteBuffer)getData(aRowNo, ByteBuffer.class));
                        break;
                    case 40 :
                        ((ABString)getData(aRowNo, ABString.class)).in_read(chn);
                        break;
                    default :
                        ex.exception((short)33);
               }
               // Tags 16 and 18 end with one extra byte that is read and discarded.
               cbr = chn.remain(1);
               cbr.getByte();
               break;

            case 19 :
                ((BitSet)getData(aRowNo, BitSet.class)).read(chn);
                break;
            case 20 :
                ((BitSet)getData(aRowNo, BitSet.class)).in_read(chn);
                // FETCH_PROTOCOL_TYPE is parsed on each call; Integer.parseInt raises
                // NumberFormatException if it is absent or not numeric, and a value of 0 means one
                // more byte is consumed.
                if (Integer.parseInt(chn.mProp.getProperty("FETCH_PROTOCOL_TYPE")) == 0)
                {
                    cbr.getByte();
                }
                break;

            case 21 :
                // Tag 21 starts with a four-byte count that is read and discarded before the
                // buffer bytes.
                cbr = chn.remain(4);
                cbr.intValue();
                chn.get((ByteBuffer)getData(aRowNo, ByteBuffer.class));
                break;
            case 22 :
                cbr = chn.remain(4);
                cbr.intValue();
                chn.in_get((ByteBuffer)getData(aRowNo, ByteBuffer.class));    
                if (Integer.parseInt(chn.mProp.getProperty("FETCH_PROTOCOL_TYPE")) == 0)
                {
                    cbr.getByte();
                }
            case 23 :
                switch (mDataType)
                {
                    case 31 :
                        // LOB columns get an eight-byte locator handed to the Blob or Clob in the
                        // slot, followed by four more bytes.
                        cbr = chn.remain(8);
                        ((Blob)getData(aRowNo, Blob.class)).init(cbr.longValue(), chn);
                        chn.remain(4);
                        cbr.intValue();
                        break;
                    case 41 :
                        cbr = chn.remain(8);
                        long sLocator = cbr.longValue();
                        ((Clob)getData(aRowNo, Clob.class)).setLocator(sLocator, chn);

                        chn.remain(4);
                        cbr.intValue();
                        break;
                }
                break;
            case 25 : 
            	switch(mDataType)
                {
                    case -9 :
                    case -8 :
                    case 1  :
                    case 12 :
                    	((ABString)getData(aRowNo, ABString.class)).restoreRedundantData((ABString)mBaseColumn);
                    	break;
                    default :
                        ex.exception((short)33);
               }
            	break;
                
            default :
                ex.exception((short)33);
        }
    }

    final Object reAlloc()
    {
        // Swaps in an empty list and returns the old rows, which replaceData can put back later.
        Object old = mColumnData;

        mColumnData = new ArrayList();
        return old;
    }

    final Object replaceData(ArrayList aObj)
    {
        // The given list is used as is, not copied; the previous list is returned.
        ArrayList old = mColumnData;
        mColumnData = aObj;
        return old;
    }

    final void    set(int row, ABString v) throws SQLException
    {
        setData(row, v);
    }
    final void    set(int row, BigDecimal v) throws SQLException
    {
        // Wraps the value in an mtdNumeric sized by mPrecision; null becomes a NULL numeric rather
        // than an empty slot.
        mtdNumeric numericValue = new mtdNumeric(mPrecision);
        if (v == null)
        {
            numericValue.setNull();
        }
        else
        {
            numericValue.set(v);
        }
        setData(row, numericValue);
    }
    final void    set(int row, Blob v) throws SQLException
    {
        setData(row, v);
    }
    final void    set(int row, Clob v) throws SQLException
    {
        setData(row, v);
    }
    final void    set(int row, boolean v)
    {
        // Stored as Byte 1 or 0, the form type 16 reads and writeOutParamData sends after tag 3.
        if (v)
        {
            setData(row, new Byte((byte)1));
        } 
        else
        {
            setData(row, new Byte((byte)0));
        }
    }
    final void    set(int row, byte v)
    {
        setData(row, new Byte(v));
    }
    final void    set(int row, ByteBuffer v)
    {
        setData(row, v);
    }
    final void    set(int row, double v)
    {
        setData(row, new Double(v));
    }
    final void    set(int row, float v)
    {
        setData(row, new Float(v));
    }
    final void    set(int row, int v)
    {
        setData(row, new Integer(v));
    }
    final void    set(int row, Date v) throws SQLException
    {
        // Date, Time and Timestamp all become an mtdDate, matching getMTType, which maps all three
        // to 9.
        mtdDate d = new mtdDate();
        d.setDate(v);
        setData(row, d);
    }
    final void    set(int row, Time v) throws SQLException
    {
        mtdDate d = new mtdDate();
        d.setTime(v);
        setData(row, d);
    }
    final void    set(int row, Timestamp v) throws SQLException
    {
        mtdDate d = new mtdDate();
        d.setTimestamp(v);
        setData(row, d);
    }
    final void    set(int row, long v)
    {
        setData(row, new Long(v));
    }
    final void    set(int row, short v)
    {
        setData(row, new Short(v));
    }

    final void    set(int row, String v) throws SQLException
    {
        // This holder is sized by mPrecision, whereas getData and setNull size string holders by
        // mDataPrecision.
        ABString str = new ABString(mEncoder, mPrecision);
        str.set(v);
        setData(row, str);
    }

    final void    set(int row, java.util.BitSet v) throws SQLException
    {
        // Converts a java.util.BitSet into this package's BitSet holder, sized by mPrecision.
        BitSet bs = new BitSet(mPrecision);
        bs.set(v);
        setData(row, bs);
    }

    final void    setBitSet(int row, byte[] v) throws SQLException
    {
        BitSet bs = new BitSet(mPrecision);
        bs.set(v);
        setData(row, bs);
    }

    final void    setBitSet(int row, String v) throws SQLException
    {
        BitSet bs = new BitSet(mPrecision);
        bs.set(v);
        setData(row, bs);
    }

    final void    setArguments(byte arguments)
    {
        mArguments = arguments;
    }

    void     setColumnName(String name)
    {
        // The name is trimmed, so "  ID " is stored and reported as "ID"; a null name throws
        // NullPointerException.
        mColumnName = name.trim();
    }
    
    private boolean isLobLocatorType(int aType)
    {
        return (aType == 31 || aType == 41);
    }
    
    final boolean setDataType(int aDataType, int aPrecision, int aDataPrecision) throws SQLException
    {
        // When both type and precision match, nothing changes and the current flag is returned;
        // mDataPrecision is only updated inside this branch.
        if ((mDataType != aDataType) || (mPrecision != aPrecision))
        {
            mArguments  = 0;
            mPrecision  = aPrecision;
            mDataPrecision = aDataPrecision;
            mScale      = 0;

            // Switching between a LOB locator code (31 or 41) and any other code resets the mode
            // to 0 for modeInput or modeOut to choose again; e.g. going from 12 to 31 drops an
            // earlier in mode 1.
            if ( (isLobLocatorType(mDataType) && !isLobLocatorType(aDataType)) || 
                 (!isLobLocatorType(mDataType) && isLobLocatorType(aDataType)) )
            {
                mInOutType = 0;
            }

            // Sets mArguments per code, 0 when unlisted; codes 2 and 10002 also force precision 38
            // and scale 20, and 6 forces precision 38, overriding aPrecision. So setDataType(2,
            // 10, 10) stores 38, and a repeat call with 10 differs from 38 and resets again.
            switch(aDataType)
            {
                case -100 : 
                case -7   :
                                    mArguments = 1; break;        
                case -9    :
                case -8    :
                case -2    :
                case 1     :
                case 12    :
                case 30    :
                case 40    :
                case 20001 :
                case 20002 :
                                    mArguments   = 1; break;
                case 2     :
                case 10002 :
                                    mPrecision   = 38; 
                                    mScale       = 20; 
                                    mArguments   = 2; break;
                case 6     :
                                    mPrecision   = 38; 
                                    mArguments   = 1; break;
            }
            
            mIsBindInfoParam = true;
            // The type is stored last so the checks above compare against the previous type.
            mDataType = aDataType;
        }
        return mIsBindInfoParam;
    }

    final boolean setInOutType(byte inOutType)
    {
        // Raises the flag only on a real change; the returned flag may still be true from an
        // earlier change that was not yet sent.
        if (mInOutType != inOutType)
        {
            mInOutType = inOutType;
            mIsBindInfoParam = true;
        }
        return mIsBindInfoParam;
    }

    final boolean setLanguage(int language)
    {
        // Same change-only rule as setInOutType.
        if (mLanguage != language)
        {
            mLanguage = language;
            mIsBindInfoParam = true;
        }
        return mIsBindInfoParam;
    }

    final void setEncoder(ABEncoder aEncoder)
    {
        mEncoder = aEncoder;
    }
    
    final void    setNull(int aRowNo) throws SQLException
    {
        ABString s = null;
        // Stores a fresh NULL-state value that matches the type; codes with no case leave the slot
        // untouched.
        switch(mDataType)
        {
            case -100 :
            case -7   :
                BitSet bs = new BitSet(mPrecision);
                bs.setNull();
                setData(aRowNo, bs);
                break; 

            case -9 :
            case -8 :
            case 1  :
            case 12 :
                s = new ABString(mEncoder, mDataPrecision);
                s.setNull();
                setData(aRowNo, s);
                // Also kept as the base for a later tag 25 read.
                mBaseColumn = s;
                break;

            case -5 : 
                setData(aRowNo, new Long(Long.MIN_VALUE));
                break;

            case -2    :
            case 30    :
            case 20001 :
            case 20002 :
                ByteBuffer bb = ByteBuffer.allocate(mPrecision);
                bb.clear();
                bb.limit(0);
                setData(aRowNo, bb);
                break; 
                
            case 2     :
            case 6     :
            case 10002 :
                mtdNumeric numeric = new mtdNumeric(mPrecision);
                numeric.setNull();
                setData(aRowNo, numeric);
                break;

            case 4 : 
                setData(aRowNo, new Integer(Integer.MIN_VALUE));
                break;
            case 5 : 
                setData(aRowNo, new Short(Short.MIN_VALUE));
                break;
            case 7 : 
                setData(aRowNo, new Float(Float.NaN));
                break;
            case 8 : 
                setData(aRowNo, new Double(Double.NaN)); 
                break;
                
            case 9 : 
                mtdDate d = new mtdDate();
                d.setNull();
                setData(aRowNo, d);
                break;

            case 10 :
                mtdInterval i = new mtdInterval();
                i.setNull();
                setData(aRowNo, i);
                break;

            case 16 : 
                setData(aRowNo, new Byte(Byte.MIN_VALUE)); 
                break;

            case 40 :
                s = new ABString(mEncoder, mDataPrecision);
                s.setNull();
                setData(aRowNo, s);
                break;
            
            case 31 :
                // LOB rows keep their existing Blob or Clob, created by getData if the slot is
                // empty, and only mark it NULL.
                Blob blob = (Blob)getData(aRowNo, Blob.class);
                blob.setNull();
                break;
            
            case 41 :
                Clob clob = (Clob)getData(aRowNo, Clob.class);
                clob.setNull();
                break;
            default :
        }
    }

    final void setNullableFlag(byte nullableFlag)
    {
        mNullableFlag = nullableFlag;
    }

    final boolean setScale(int scale)
    {
        // Same change-only rule as setInOutType.
        if (mScale != scale)
        {
            mScale = scale;
            mIsBindInfoParam = true;
        }
        return mIsBindInfoParam;
    }

    final int getMTType(int aDataType) throws SQLException
    {
        int sDataType = 0;
        // Translates java.sql.Types to the internal codes: TINYINT shares SMALLINT's 5, and DATE,
        // TIME and TIMESTAMP all become 9. Unsupported types go to ex.exception with code 103 and
        // message entry 30, and 0 is returned.
        switch (aDataType)
        {
            case Types.NVARCHAR :
                sDataType = -9;
                break;
            case -8 :
                sDataType = -8;
                break;
            case Types.BIT :
                sDataType = -100;
                break;
            case Types.TINYINT :
            case Types.SMALLINT :
                sDataType = 5;
                break;
            case Types.BIGINT :
                sDataType = -5;
                break;
            case Types.LONGVARBINARY :
            case Types.VARBINARY :
                sDataType = 30;
                break;
            case Types.BINARY :
                sDataType = -2;
                break;
            case Types.LONGVARCHAR :
            case Types.VARCHAR :
                sDataType = 12;
                break;
            case Types.NULL :
                sDataType = 0;
                break;
            case Types.CHAR :
                sDataType = 1;
                break;
            case Types.NUMERIC :
            case Types.DECIMAL :
                sDataType = 2;
                break;
            case Types.INTEGER :
                sDataType = 4;
                break;
            case Types.FLOAT :
                sDataType = 6;
                break;
            case Types.REAL :
                sDataType = 7;
                break;
            case Types.DOUBLE :
                sDataType = 8;
                break;
            case Types.BOOLEAN :
                sDataType = 16;
                break;
            case Types.DATE :
            case Types.TIME :
            case Types.TIMESTAMP :
                sDataType = 9;
                break;
            case Types.BLOB :
                sDataType = 31;
                break;
            case Types.CLOB :
                sDataType = 41;
                break;
            case 20001 :
                sDataType = 20001;
                break;
            case 20002 :
                sDataType = 20002;
                break;
            default:
                ex.exception((short)103, SQLStates.mFixmsg[30]);
        }
        return sDataType;
    }
    
    final boolean setSQLType(int aType) throws SQLException
    {
        boolean ret = false;
        // Picks the internal code with a default precision, e.g. Types.INTEGER gives code 4 with
        // precision 10. CHAR and LONGVARCHAR land on 12 here, whereas getMTType maps CHAR to 1;
        // the flag from setDataType is returned.
        switch(aType)
        {
            case Types.NVARCHAR    : ret = setDataType(-9,    32000, 32000); break;
            case -8                : ret = setDataType(-8,    32000, 32000); break;
            case Types.BIT         : ret = setDataType(-100,  65536, 65536); break;
            case Types.BIGINT      : ret = setDataType(-5,       19, 19); break;
            case Types.VARBINARY   : ret = setDataType(30,    32000, 32000); break;
            case Types.BINARY      : ret = setDataType(-2,    32000, 32000); break;
            case Types.LONGVARCHAR :
            case Types.CHAR        :
            case Types.VARCHAR     : ret = setDataType(12,    64000, 64000); break;
            case Types.NULL        : ret = setDataType(0,         4, 4); break;
            case Types.NUMERIC     :
            case Types.DECIMAL     : ret = setDataType(2,        38, 38); break;
            case Types.INTEGER     : ret = setDataType(4,        10, 10); break;
            case Types.SMALLINT    : ret = setDataType(5,         5, 5); break;
            case Types.FLOAT       : ret = setDataType(6,        38, 38); break;
            case Types.REAL        : ret = setDataType(7,         7, 7); break;
            case Types.DOUBLE      : ret = setDataType(8,        15, 15); break;
            case Types.BOOLEAN     : ret = setDataType(16,        1, 1); break;
            case Types.DATE        :
            case Types.TIME        :
            case Types.TIMESTAMP   : ret = setDataType(9,        30, 30); break;
            case Types.OTHER       : ret = setDataType(10003, 32000, 32000); break;
            case Types.BLOB        : ret = setDataType(31,       19, 19); break;
            case Types.CLOB        : ret = setDataType(41,       19, 19); break;
            default : ex.exception((short)103, SQLStates.mFixmsg[30]);
        }

        return ret;
    }

    @Override
    public String toString()
    {
        return mColumnName + 
            " [" + "  col:" + mColumnNo +
            ", arg:" + mArguments +
            ", typ:" + mDataType +
            ", ino:" + mInOutType +
            ", lan:" + mLanguage +
            ", nul:" + mNullableFlag +
            ", prc:" + mPrecision +
            ", scl:" + mScale +
            "]\n";
    }

    final void writeOutParamData(cmp chn, int aStmtId, short aRowNo) throws SQLException
    {
        cmb cbw;
        // Out-only parameters (mode 4) send nothing; any other mode writes a CMO_DATA_IN message
        // of statement id and column number followed by one tagged value.
        if (mInOutType != 4)
        {
            cbw = chn.next(cmo.CMO_DATA_IN);
            cbw.putInt(aStmtId);
            cbw.putShort(mColumnNo);
            switch (mDataType)
            {
                case -100 :
                case -7   :
                    BitSet sBitSet = (BitSet)getData(aRowNo, BitSet.class);
                    if (sBitSet.isNull())
                    {
                        // Tag 1 alone marks NULL.
                        cbw.putByte((byte)1);
                    }
                    else
                    {
                        // cbw is reassigned to what setAny returns before the precision is
                        // written.
                        cbw = chn.setAny((byte)19);
                        cbw.putInt(sBitSet.getPrecision());
                        sBitSet.write(chn);
                    }
                    break;
                case -9 :
                case -8 :
                case 1  : 
                case 12 : 
                case 40 : 
                    ABString str = (ABString)getData(aRowNo, ABString.class); 
                    if (str.isNull())
                    {
                        cbw.putByte((byte)1);
                    }
                    else
                    {
                        cbw = chn.setAny((byte)15);
                        str.write(chn);
                    }
                    break;
                case -5 :
                    // Fixed-width types send their tag and raw value with no NULL check, so a NULL
                    // row goes out as its sentinel, e.g. Long.MIN_VALUE after tag 8.
                    cbw.putByte((byte)8);
                    cbw.putLong(((Long)getData(aRowNo, Long.class)).longValue());
                    break;
                case -2    :
                case 30    :
                case 20001 :
                    ByteBuffer bb = (ByteBuffer)getData(aRowNo, ByteBuffer.class); 
                    if ( isnull(bb))
                    {
                        cbw.putByte((byte)1);
                    }
                    else
                    {
                        cbw = chn.setAny((byte)17);
                        chn.putBuffer(bb);
                    }
                    break;
                case 2     :
                case 6     :
                case 10002 :
                    mtdNumeric sNumeric = (mtdNumeric)getData(aRowNo, mtdNumeric.class);
            		if (sNumeric.isNull())
            		{
            			cbw.putByte((byte)1);
            		}
            		else
            		{
            			cbw = chn.setAny((byte)14);
            			sNumeric.write(chn);
            		}
                    break;
                case 4 :
                    cbw.putByte((byte)6);
                    cbw.putInt(((Integer)getData(aRowNo, Integer.class)).intValue());
                    break;
                case 5 : 
                    cbw.putByte((byte)4);                   
                    cbw.putShort(((Short)getData(aRowNo, Short.class)).shortValue());
                    break;
                case 7 :
                    cbw.putByte((byte)10);
                    cbw.putFloat(((Float)getData(aRowNo, Float.class)).floatValue());
                    break;
                case 8 :
                    cbw.putByte((byte)11);
                    cbw.putDouble(((Double)getData(aRowNo, Double.class)).doubleValue());
                    break;
                case 9 :
                    mtdDate sDate = (mtdDate)getData(aRowNo, mtdDate.class);
                    if (sDate.isNull())
            		{
            			cbw.putByte((byte)1);
            		}
            		else
            		{
                        cbw = chn.setAny((byte)12);
                        sDate.write(chn);
            		} 
                    break;
                case 10 :
                    mtdInterval sInterval = (mtdInterval)getData(aRowNo, mtdInterval.class);
                    if (sInterval.isNull())
                    {
                        cbw.putByte((byte)1);
                    }
                    else
                    {
                        cbw = chn.setAny((byte)13);
                        sInterval.write(chn);
                    }
                    break;
                case 16 :
                    cbw.putByte((byte)3);
                    cbw.putByte(((Byte)getData(aRowNo, Byte.class)).byteValue());
                    break;
                case 31 :
                    // LOBs send tag 9 and the eight-byte locator of the Blob or Clob in the slot.
                    cbw.putByte((byte)9);
                    cbw.putLong(((Blob)getData(aRowNo, Blob.class)).locator());
                    break;
                case 41 :
                	cbw.putByte((byte)9);
                    cbw.putLong(((Clob)getData(aRowNo, Clob.class)).locator());
                    break;
                case 20002 :
                    ByteBuffer nbb = (ByteBuffer)getData(aRowNo, ByteBuffer.class); 
                    if ( isnull(nbb))
                    {
                        cbw.putByte((byte)1);
                    }
                    else
                    {
                        // nibble length is sent as a count of half-bytes
                        cbw = chn.setAny((byte)21);
                        // A limit of 3 bytes is sent as 6.
                        cbw.putInt((nbb.limit() * 2));
                        chn.putBuffer(nbb);
                    }
                    break;
                default :
                    // Codes without a case send the NULL tag.
                    cbw.putByte((byte)1);
                    break;
            }
        }
    }

    // Copies the bind metadata (not the column data) of another instance.
	public void set(BindMeta aBindMeta)
	{
		// mColumnNo, mColumnName, mDataPrecision and mEncoder are kept, and the flag is not
		// raised, so writeBindProtocol sends the copied values only if a change was already
		// pending.
		mDataType = aBindMeta.mDataType;
        mLanguage = aBindMeta.mLanguage;
        mArguments = aBindMeta.mArguments;
        mPrecision = aBindMeta.mPrecision;
        mScale = aBindMeta.mScale;
        mInOutType = aBindMeta.mInOutType;
        mNullableFlag = aBindMeta.mNullableFlag;
	}
    
    public static String byteToHex(byte[] v)
    {
        // v.length is passed as the end index, so the whole array is rendered.
        return byteToHex( v, 0, v.length);
    }

    public static String byteToHex(byte[] v, int offset, int length)
    {
        StringBuffer sb = new StringBuffer();
        sb = byteToHex(sb, v, offset, length);
        return sb.toString();
    }

    public static StringBuffer byteToHex(StringBuffer sb, byte[] v, int offset, int length)
    {
        // Reserves 5n/4 more characters for n bytes, e.g. 10 for 8 bytes; the buffer still grows
        // past that as text is appended.
        sb.ensureCapacity(sb.length() + ((((length - offset) << 2) + (length - offset)) >> 2));
        // length is treated as an exclusive end index, not a count, and the space rule uses the
        // absolute index i, so bytes 0..4 give eight digits, a space, then two digits.
        for (int i = offset; i < length; i++)
        {
        	// The unsigned shift and the mask take the high four bits, so a negative byte still
        	// yields an index from 0 to 15.
        	sb.append(hex[(v[i] >>> 4) & 0x0F]);
            sb.append(hex[v[i] & 0x0F]);
            // a space after every four bytes
            if ((i + 1 & 0x03) == 0) sb.append(' ');
        }
        return sb;
    }

    public void clearColumnData()
    {
        // Empties the rows in place; unlike reAlloc the same list object is kept, so a list given
        // to replaceData is cleared as well.
        mColumnData.clear();
    }
}
