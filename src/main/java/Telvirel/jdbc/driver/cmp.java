/*
 * Runs the client side of a request/response wire protocol over a channel object: it logs in,
 * prepares and executes SQL, fetches rows and metadata, moves LOB data, sets session properties
 * and drives XA transactions. Each request starts with begin, which resets the read buffer cbr and
 * opens the write buffer cbw with an opcode, appends more sub-operations with next(op), then flush
 * sends and waits for the reply. Replies are read as a stream of opcodes via op() until the end
 * marker 127; errors are chained and thrown only after the stream is drained. Packets that span
 * several buffers are joined by next() on the write side and remain() on the read side, which
 * share the any byte and mCurOpCode. The entry points are synchronized so that requests and
 * replies on one connection do not interleave.
 */
package Telvirel.jdbc.driver;

import java.nio.ByteBuffer;
import java.sql.SQLException;
import java.util.Properties;

import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

/**
 * Instances come only from the static connect(addr, port, ...), which builds the channel. The
 * instance connect(...) must run next, because it sets param and, through handshake on a fresh
 * channel, allocates cbw and cbr.
 */
class cmp implements SQLStates, cm, cmo, ABTypes
{
    /**
     * Extra byte tied to the value being moved. next() writes it again after the opcode of each
     * continuation packet. remain() skips it on received continuation packets when it is nonzero,
     * and does no opcode check at all when it is 1. begin(byte) and the fetch paths reset it to 0.
     */
    private byte any = 0;
    /**
     * Opcode of the packet being read. op() sets it, and remain() compares the first byte of each
     * continuation packet against it.
     */
    private byte mCurOpCode;

    /**
     * Read and write buffers. chn.send and chn.recv return the buffer to use next and it is
     * assigned back every time, so a caller must never keep a reference across those calls.
     */
    private cmb cbr;
    private cmb cbw;
    private cmn chn;

    /**
     * connect() sets it first to US7ASCII and then replaces it with the server charset reported in
     * the login reply.
     */
    private ABEncoder  mCoder;    // Default Encoder
    private ABEncoder  mCoderNChar;
    private ABEncoder  mCoderNliteral; // UTF-16BE

    /**
     * Seconds since the epoch plus one, refreshed on every send. It stays at Integer.MAX_VALUE
     * until the first flush.
     */
    private int mTimeStamp = Integer.MAX_VALUE;

    /**
     * A single string codec reused for every string read or written. Callers must take the String
     * out of it before the next string operation overwrites it.
     */
    private ABString param;

    /**
     * Scratch buffer handed out by getTmpBuffer. It is 128 bytes at first and grows on demand.
     * xa_transaction and readXid both take it, so its contents last only until the next call.
     */
    private ByteBuffer tmp;
    
    /**
     * Login values kept so that reconnect() can run connect again with the same arguments.
     */
    private String sDBN;
    private String sUID;
    private String sPWD;
    private int sTimeout;

    Properties mProp;

    private boolean mNliteralReplace;

    /**
     * Allocated at 30000 bytes only when connect sees ncharliteralreplace set to "true". getBigBuf
     * reads its capacity.
     */
    private ByteBuffer mBigBuf;

    /**
     * Direct buffer of MAX_PRIMITIVE_TYPE_SIZE bytes, created on first use by remain(int). It
     * holds the leftover bytes of a number that is split across two packets.
     */
    private ByteBuffer mSmallTempBuffer;

    private static final int MAX_PRIMITIVE_TYPE_SIZE = 8;

    /**
     * True only while fetchResultListData runs. It makes get(byte[],int) use the path that can
     * span packets.
     */
    private boolean mIsInCmtVariable = false;

    /**
     * Keeps only the channel and the 128-byte tmp buffer. No traffic happens here.
     */
    private cmp(cmn channel) throws SQLException
    {
        chn = channel;
        tmp = ByteBuffer.allocate(128);
    }

    /**
     * Each overload appends one CMO_PROPERTYSET sub-operation: a 2-byte id, a type tag, then the
     * value. The tags 3, 7, 9 and 15 used for byte, int, long and String match the cases that
     * readProperty decodes into the same Java types.
     */
    private final void appendProperty(byte aPropertyId, byte aProperty)
        throws SQLException
    {
        next(CMO_PROPERTYSET);
        cbw.putShort(aPropertyId);
        cbw.putByte((byte)3);
        cbw.putByte(aProperty);
    }

    private final void appendProperty(byte aPropertyId, int aProperty)
        throws SQLException
    {
        next(CMO_PROPERTYSET);
        cbw.putShort(aPropertyId);
        cbw.putByte((byte)7);
        cbw.putInt(aProperty);
    }

    private final void appendProperty(byte aPropertyId, long aProperty)
        throws SQLException
    {
        next(CMO_PROPERTYSET);
        cbw.putShort(aPropertyId);
        cbw.putByte((byte)9);
        cbw.putLong(aProperty);
    }

    /**
     * The string goes into param before the header is written, so param.write(this) can emit it
     * right after tag 15.
     */
    private final void appendProperty(byte aPropertyId, String aProperty)
        throws SQLException
    {
        param.set(aProperty);
        next(CMO_PROPERTYSET);
        cbw.putShort(aPropertyId);
        cbw.putByte((byte)15);
        param.write(this);
    }

    /**
     * Clearing any here stops a byte left over from an earlier request from being inserted into
     * this request's continuation packets.
     */
    private final void begin(byte operation) throws SQLException
    {
        cbr.init();
        cbw.begin();
        cbw.op(operation);
        any = 0;
    }

    /**
     * Reads opcodes until the wanted one arrives and returns true, with cbr placed at its payload.
     * The listed acknowledgement opcodes are passed over with no bytes consumed. Errors are
     * chained by error(). If the end marker 127 comes first, any chained error is thrown,
     * otherwise it returns false. A reply of ERRORRESULT then 127 therefore throws, while a lone
     * 127 returns false.
     */
    private final boolean check(byte operation) throws SQLException
    {
        SQLException e = null;
        byte op;
        for(op = op(); op != operation; op = op())
            switch(op) {
            case CMO_ERRORRESULT: // error
                e = error(e);
                break;

            case CMO_CONNECTRESULT:
            case CMO_DISCONNECTRESULT:
            case CMO_PROPERTYSETRESULT:
            case CMO_FREERESULT:
            case CMO_CANCELRESULT:
            case CMO_TRANSACTIONRESULT:
            case CMO_LOBPUTBEGINRESULT:
            case CMO_LOBPUTENDRESULT:
            case CMO_LOBFREERESULT:
                break;

            case 127: // end of response
                if(e != null)
                    throw e;
                return false;

            default:
                ex.exception((short)30);
            }        
        if(e != null)
            throw e;
        return op == operation;
    }

    /**
     * Output-parameter data. The statement id is read and dropped, then the row and the parameter
     * column choose which BindMeta reads the value. The statement must be an ABPreparedStatement
     * or the cast fails.
     */
    private void dataout(ABStatement stmt) throws SQLException
    {
        cbr.intValue(); // statementId
        short row = cbr.shortValue();
        short col = cbr.shortValue();
        BindMeta pm = ((ABPreparedStatement) stmt).param(col);
        pm.readDataFromCM(this, row);
    }

    /**
     * Skips one byte, then reads the error index, the code and the message. A code with bit
     * 0x02000000 set is consumed with no exception made. Otherwise code 65 is built with the text
     * "[index]:msg" and the code shifted right by 12 as the vendor code; for example 0x00051003
     * gives 81. The new exception is appended to the chain.
     */
    private final SQLException error (SQLException e) throws SQLException
    {
        SQLException sex = null;
        cbr.get();

        short sErrorIndex = cbr.shortValue();
        int sErrorCode = cbr.intValue();
        String msg = getString();        

        if ((sErrorCode & 0x02000000) == 0) 
        {
            sex = ex.exception ((short)65,
                                "[" + sErrorIndex + "]:" + msg,
                                sErrorCode >> 12);

            if (e == null) e = sex;
            else e.setNextException (sex);
        }
        return e;
    }

    /**
     * Each field goes through remain() so that it may start in a new packet. Only the result-set
     * count, when it differs from stmt.size(), and the 64-bit affected-row count are used.
     */
    private final long executeresult(ABStatement stmt) throws SQLException
    {
        /**
         * cmtInteger                 len;
         * cmtShort                   flag;
         * cmtShort                   result;
         * cmtLong                    qualification-affected-row-count;
         */
        any = 0;

        cbr.intValue();//&len;
        cbr = remain ();
        cbr.shortValue();//&flag;
        cbr = remain ();
        short scnt = cbr.shortValue();//&result;
        cbr = remain ();

        if (stmt.size() != scnt) stmt.setResultSetCount(scnt);
        return cbr.longValue();
    }

    /**
     * The column counter goes up before the lookup, so columns are 1-based. With 3 columns the
     * counter goes 1, 2, 3, then the row number goes up and the counter is reset to 0 for the next
     * row.
     */
    private final void fetchResultData (ABResultSet rs) throws SQLException
    {
        any = 0;
        
        rs.incFetchedColNumber();
        BindMeta bm = 
            rs.getMetaColumn(rs.getFetchedColNumber());

        bm.readDataFromCM(this, rs.getFetchedRowNumber());

        if(rs.getFetchedColNumber() == rs.getColumnCount()) {
            rs.incFetchedRowNumber();
            rs.setFetchedColNumber((short)0);
        }
        any = 0;
    }

    /**
     * A type byte read through getAny picks the header layout. Type 15 skips an int, a short and a
     * byte. Type 16, the column-wise form, skips a statement id here and an end byte after the
     * rows. Then rowCount times the column count cells are read in order.
     */
    private final void fetchResultListData (ABResultSet rs, short rowCount) 
        throws SQLException
    {
        cbr = remain ();
        byte sDataType = getAny();

        cbr = remain ();
        if (sDataType == 15)
        {
            cbr.intValue();
            cbr = remain ();
            cbr.shortValue();
            cbr = remain ();
            cbr.get();
        }
        else if (sDataType == 16)  // Column Wise Fetch
        {
            cbr.intValue();//sStatementId
        }
       
        // While this is set, the value readers go through get(byte[],int)'s packet-spanning path.
        // A value in a list may run across packet boundaries.
        mIsInCmtVariable = true;
        
        for (int i = 1; i <= rowCount; i++)
        {
            for (int j = 1; j <= rs.getColumnCount(); j++)
            {
                fetchResultData (rs);
            }
        }

        if (sDataType == 16)
        {
            cbr = remain ();
            cbr.get();//eof
        }        

        mIsInCmtVariable = false;            
        
    }

    /**
     * Sends the finished request and blocks until the first reply packet is in cbr. Every caller
     * then parses the reply from that point.
     */
    private final void flush() throws SQLException
    {
        cbw.end();
        cbw = chn.send(cbw);
        cbr = chn.recv(cbr);
        mTimeStamp = (int)((System.currentTimeMillis() / 1000) + 1);
    }

    /**
     * Sends without reading a reply. The next begin resets cbr, so nothing is read for this
     * request.
     */
    private final void flushOnly() throws SQLException
    {
        cbw.end();
        cbw = chn.send(cbw);
        mTimeStamp = (int)((System.currentTimeMillis() / 1000) + 1);
    }

    /**
     * Reads chunk records into buff, each made of an offset relative to aOffset, a size, and a
     * flag byte where 0 means more chunks follow. Each chunk's offset and size are checked against
     * the array through ex.test with code 29. It returns the sum of the chunk sizes, which is not
     * the end offset.
     */
    private final int get(byte[] buff, int aOffset) throws SQLException
    {
        int size = 0;
        int len = 0;
        int r = 0;
        boolean next = true;

        if (mIsInCmtVariable)
        {
            // In list mode a chunk may cross packets. For a 100-byte chunk with 40 bytes left in
            // the packet, 40 bytes are copied, remain(60) loads the next packet, and the last 60
            // bytes are copied.
            do
            {
                cbr = remain (4);
                int offset = aOffset + cbr.intValue();//&offset;
                cbr = remain (2);
                size = cbr.shortValue();//&size;
                ex.test(offset < 0 || size < 0 || offset > buff.length - size, (short)29);
                int sOrgSize = size;

                cbr = remain (1);
                next = (cbr.get() == 0);
                while (size > (len = cbr.remaining()))
                {
                    cbr.getBytes(buff, offset, len);
                    size -= len;
                    offset += len;
                    remain (size);
                }
                remain (size);
                cbr.getBytes(buff, offset, size);
                r += sOrgSize;
            }
            while (next);
        }        
        else
        {
            // Outside list mode each header field goes through remain(), but the chunk data is
            // copied from the current packet in one getBytes call.
            do
            {
                cbr = remain ();
                int offset = aOffset + cbr.intValue();//&offset;
                cbr = remain ();
                size = cbr.shortValue();//&size;
                ex.test(offset < 0 || size < 0 || offset > buff.length - size, (short)29);
                cbr = remain ();
                next = (cbr.get() == 0);

                cbr.getBytes(buff, offset, size);
                r += size;
            }
            while (next);
        }
        return r;
    }    

    /**
     * Reads one blob whose size is an int, starting at aOffset, and follows it across packets the
     * same way the list path of get does. It returns the declared size.
     */
    private final int in_get(byte[] buff, int aOffset) throws SQLException
    {
        int size = 0;
        int len = 0;

        cbr = remain ();
        size = cbr.intValue();
        ex.test(aOffset < 0 || size < 0 || aOffset > buff.length - size, (short)29);
        int sOrgSize = size;

        while (size > (len = cbr.remaining()))
        {
            cbr.getBytes(buff, aOffset, len);
            size -= len;
            aOffset += len;
            remain (size);
        }
        remain (size);
        cbr.getBytes(buff, aOffset, size);
        
        return sOrgSize;
    }

    /**
     * Column metadata arrives in a fixed order, and each field may begin a new packet. The
     * precision is passed twice to setDataType. Types -8 and -9 get the national-charset encoder;
     * every other type gets the main encoder.
     */
    private final void getcolresult(ABResultSet rs) throws SQLException
    {
        int sDataType = 0;
        cbr = remain ();                             
        cbr.intValue();//&statementId);
        cbr = remain ();                        
        cbr.shortValue();//&resultId);
        cbr = remain();                
        short col = cbr.shortValue();//col);
        BindMeta bm= new BindMeta(col);
        bm.setInOutType((byte)4);
        cbr = remain();
        sDataType = cbr.intValue();//&bm.type);        
        cbr = remain();                
        bm.setLanguage(cbr.intValue());//&bm.language);
        cbr = remain();
        bm.setArguments(cbr.get());//&bm.arguments);
        cbr = remain();
        int sPrecision = cbr.intValue();//&bm.precision);
        cbr = remain();
        bm.setScale(cbr.intValue());//&bm.scale);
        cbr = remain();
        bm.setNullableFlag(cbr.get());//&bm.nullable);
        bm.mColumnName = getString();
        bm.setDataType(sDataType, sPrecision, sPrecision);
        if(sDataType == -8 || sDataType == -9) 
        {
            bm.setEncoder(mCoderNChar);
        } else {
            bm.setEncoder(mCoder);
        }            
                    
        rs.addMetaColumn(bm);
    }        

    /**
     * Reads straight from cbr with no remain() calls, so the whole record must be in the current
     * packet.
     */
    private final void getParamInfoFromServer(ABPreparedStatement stmt)
        throws SQLException
    {
        cbr.intValue();//StmtID
        short sParamNo = cbr.shortValue();

        BindMeta sBindMeta = new BindMeta(sParamNo);
        sBindMeta.mDataType = cbr.intValue();
        sBindMeta.mLanguage = cbr.intValue();
        sBindMeta.mArguments = cbr.get();
        sBindMeta.mPrecision = cbr.intValue();
        sBindMeta.mScale = cbr.intValue();
        sBindMeta.mInOutType = cbr.get();
        sBindMeta.mNullableFlag = cbr.get();

        stmt.setServerParamMeta(sParamNo, sBindMeta);

    }

    
    /**
     * All three readers go through the shared param. The returned String is the only copy that
     * lasts.
     */
    private String getString() throws SQLException
    {
        param.read(this);
        return param.toString();
    }

    private String getBigString() throws SQLException
    {
        param.readBig(this);
        return param.toString();
    }

    private String getWarningString() throws SQLException
    {
        param.readWarning(this);
        return param.toString();
    }

    /**
     * Both buffers are allocated through the channel here, which is why connect runs this only on
     * a fresh channel. After the handshake reply one byte is skipped, and the module id and
     * version are stored in cbw for later packets.
     */
    private final void handshake() throws SQLException
    {
        cbw = chn.alloc(new cmb());
        cbr = chn.alloc(new cmb());

        begin(CMO_HANDSHAKE);
        cbw.putByte((byte)1);
        cbw.putByte((byte)1);
        cbw.putByte((byte)2);
        flush();

        check(CMO_HANDSHAKE);

        cbr.get();
        cbw.setModuleID(cbr.get()); //set cmn module id
        cbw.setModuleVersion(cbr.get()); //set cmn module version
    }

    private final void put(String v) throws SQLException
    {
        param.set(v);
        param.write(this);
    }

    /**
     * Parses a fetch or metadata reply until 127 and counts each cell read. It returns cells
     * divided by columns, so a 10-record list over 4 columns adds 40 and returns 10. Errors are
     * thrown only after the reply is drained, so the stream stays in step.
     */
    private final int result(ABResultSet rs) throws SQLException
    {
        int id = rs.getStatementID();
        short sv = 0;
        int i = 0;
        SQLException e = null;
        for(byte op = op(); op != 127; op = op())
            switch(op) {
            case CMO_ERRORRESULT: // error
                e = error(e);
                break;

            case CMO_COL_GETRESULT:
                getcolresult(rs);
                break;

            case CMO_FETCHRESULT:
                fetchResultData(rs);
                ++ i;
                break;

            // The statement id and the short read here are not used. Only the state change, 1 at
            // begin and 2 at end, matters.
            case CMO_FETCHBEGINRESULT:
                id = cbr.intValue();//&id;
                cbr = remain ();
                sv = cbr.shortValue();//&sv;
                rs.setState(1);
                break;

            case CMO_FETCHRESULTLIST:
            {
                short recCount = cbr.shortValue();
                cbr = remain ();
                cbr.intValue();//statementId
                fetchResultListData(rs, recCount);
                i += (recCount * rs.getColumnCount());
                break;
            }

            case CMO_FETCHENDRESULT:
                id = cbr.intValue();//&id;
                cbr = remain ();
                sv = cbr.shortValue();//&sv;
                rs.setState(2);
                break;

            case CMO_COL_SETRESULT:
            case CMO_FETCHMOVERESULT:
                break;

            default:
                ex.exception((short)30);
            }        
        if(e != null)
            throw e;
        return (i > 0) ? (i / rs.getColumnCount()) : 0;
    }

    /**
     * Main reply parser for statements. Each prepare, execute result and error entry takes the
     * next slot, rsc. Execute results store their update counts in those slots in order, and error
     * slots get -3.
     */
    public final int result(ABStatement aStatement) throws SQLException
    {
        SQLException e = null;
        byte op;
        int rsc = 0;
        int i = 0;
        short sShortVal;
        int sIntVal;
        for(op = op(); op != 127; op = op())
            switch(op) {
            case CMO_ERRORRESULT: // error
                e = error(e);
                // e is the whole chain so far. Once any error has been kept, every later error
                // entry, including one that is dropped, still fills a -3 slot.
                if (e != null) 
                    aStatement.setUpdateCount(-3L, rsc++);
                break;

            case CMO_MESSAGE: // warning
                aStatement.wn.warning((short) 0, getWarningString());
                break;

            case CMO_COL_GETRESULT:
                getcolresult(aStatement.getDefaultResultSet());
                break;

            case CMO_PREPARERESULT:
                ++ rsc;
                rPrepare(aStatement);
                break;

            case CMO_FETCHRESULT:
                fetchResultData (aStatement.getDefaultResultSet());
                ++ i;
                break;

            case CMO_FETCHRESULTLIST:
            {
                short recCount = cbr.shortValue();
                cbr = remain ();
                cbr.intValue();//statementId
                fetchResultListData(aStatement.getDefaultResultSet(), recCount);
                i += (recCount * aStatement.getDefaultResultSet().getColumnCount());
                break;
            }

            case CMO_FETCHBEGINRESULT:
                sIntVal = cbr.intValue();//&id;
                cbr = remain ();
                sShortVal = cbr.shortValue();//&sv;
                aStatement.getDefaultResultSet().setState(1);
                break;

            case CMO_FETCHENDRESULT:
                sIntVal = cbr.intValue();//&id;
                cbr = remain ();
                sShortVal = cbr.shortValue();//&sv;
                // The default result set is marked finished only if no error came before it and
                // the statement has a result set.
                if (e == null)
                {
                    if (!aStatement.isEmpty())
                    {
                        aStatement.getDefaultResultSet().setState(2);
                    }
                }
                break;

            case CMO_EXECUTERESULT:
                aStatement.setUpdateCount(executeresult(aStatement), rsc++);
                break;

            case CMO_DATA_OUT:
                dataout(aStatement);
                break;

            case CMO_PRM_GETRESULT:
                getParamInfoFromServer ((ABPreparedStatement) aStatement);
                break;

            case CMO_COL_SETRESULT:
            case CMO_PRM_SETRESULT:
            case CMO_FETCHMOVERESULT:
                break;

            default:
                ex.exception((short)30);
            }        
        if(e != null)
            throw e;
        // If rows were fetched, the fetch position is set and the row count is returned, for
        // example 20 cells over 4 columns gives 5. Otherwise it returns the number of slots used.
        if(i > 0)
        {
            aStatement.getDefaultResultSet().initFetchPosition(i / aStatement.getDefaultResultSet().getColumnCount());
            return i / aStatement.getDefaultResultSet().getColumnCount();
        }
        else
            return rsc;
    }

    /**
     * Fields must be read in wire order: id, statement type, parameter count, result-set count,
     * owner name, base table name, a column count that is dropped, and one string that is skipped.
     */
    private final int rPrepare(ABStatement stmt) throws SQLException
    {
        stmt.setID(cbr.intValue());
        int sStmtType = cbr.intValue();
        stmt.setStmtType(sStmtType);
        short sParamsCount = cbr.shortValue();//paramCount);
        short sResultSetCount = cbr.shortValue();

        param.read(this);
        stmt.setTableOwnerName(param.toString());

        param.read(this);
        stmt.setBaseTableName(param.toString());

        cbr.shortValue(); // Column Count.
        param.readAndSkip (this);

        stmt.setResultSetCount(sResultSetCount);
        stmt.setParamsCount(sParamsCount);
        return sStmtType;
    }

    /**
     * Starts a request with no opcode; the first sub-operation comes from next(op). Unlike
     * begin(byte), it does not clear any.
     */
    final void begin() throws SQLException
    {
        cbr.init();
        cbw.begin();
    }
    
    synchronized void cancel(int id) throws SQLException
    {
    }

    /**
     * Flag 0 tells the server not to delete a zero-column result set. The call blocks until
     * CMO_FREERESULT.
     */
    synchronized void close(ABResultSet rs) throws SQLException
    {
        begin (CMO_FREE);
        
        cbw.putInt (rs.getStatementID());
        cbw.putShort (rs.getResultSetID());
        cbw.putByte ((byte)0);      /* Need not delete result zero-column ResultSet after-close */

        flush ();

        check (CMO_FREERESULT);
    }

    synchronized void connect(String aDBN, String aUID, String aPWD, int timeout, Properties aProp)
        throws SQLException
    {
        sDBN = aDBN;        
        sUID = aUID;
        sPWD = aPWD;
        String sCharset = "";
        sTimeout = timeout;
        
        // Credentials and properties are encoded in US7ASCII because the server charset is not
        // known until the reply. param gets a 4096 buffer.
        mCoder = new ABEncoder("US7ASCII");
        param = new ABString(mCoder, 4096);
        
        // A channel that is already open skips the handshake and keeps its existing buffers, and
        // only its timeout is updated. reconnect() closes the channel first so that the handshake
        // runs again.
        if(!chn.isConnected())
        {
            chn.connect(timeout);

            try
            {
                handshake();
            }
            catch(SQLException e)
            {
                chn.disconnect();
                throw e;
            }
        }
        else
        {
            chn.timeout(timeout);    
        }

        begin(CMO_CONNECT);
        put(aDBN);
        put(aUID);
        put(aPWD);

        mProp = aProp;
        
        // Only "SYSDBA", in any case, sends 1; everything else sends 0.
        String sPropValue = mProp.getProperty("PRIVILEGE");
        if(sPropValue != null && sPropValue.equalsIgnoreCase("SYSDBA"))
        {
            cbw.putShort((short)1);
        }
        else
        {
            cbw.putShort((short)0);        
        }

        // All properties go in the same request as the credentials, each through next(), so a long
        // list simply spills into more packets.
        appendProperty(CMP_PROPERTY_CLIENT_PACKAGE_VERSION, version.pkgVersion);        
        appendProperty(CMP_PROPERTY_CLIENT_PROTOCOL_VERSION, 1407400653357058L);
        // The hashCode of the current Thread object is sent as the CLIENT_PID value.
        appendProperty(CMP_PROPERTY_CLIENT_PID, Thread.currentThread().hashCode());
        sPropValue = mProp.getProperty("APP_INFO");
        if(sPropValue != null)
            appendProperty(CMP_PROPERTY_APP_INFO, sPropValue);
                
        appendProperty(CMP_PROPERTY_CLIENT_TYPE, "JDBC");
        appendProperty(CMP_PROPERTY_NLS, "UTF16");
        appendProperty(CMP_PROPERTY_HEADER_DISPLAY_MODE, 1);
        
        sPropValue = mProp.getProperty("auto_commit");
        if(sPropValue != null) {
           byte sAutoCommit;
            // A value starting with "1", or with "T" in either case, means on; anything else, such
            // as "yes" or "0", means off.
            if(sPropValue.startsWith("1") || sPropValue.toUpperCase().startsWith("T"))
                sAutoCommit = 1;
            else
                sAutoCommit = 0;
            appendProperty(CMP_PROPERTY_AUTOCOMMIT, sAutoCommit);
        }
        
        sPropValue = mProp.getProperty("DATE_FORMAT");
        if(sPropValue != null)
            appendProperty(CMP_PROPERTY_DATE_FORMAT, sPropValue);

        mNliteralReplace = false;
        // The match is exact and case-sensitive: "true" turns it on, "TRUE" does not. Turning it
        // on also allocates mBigBuf.
        sPropValue = mProp.getProperty("ncharliteralreplace", "false");
        if(sPropValue.equals("true")) {
            appendProperty(CMP_PROPERTY_NLS_NCHAR_LITERAL_REPLACE, 1);
            mNliteralReplace = true;
            mBigBuf = ByteBuffer.allocate (30000);
        }

        sPropValue = mProp.getProperty("MAX_STATEMENTS_PER_SESSION");
        if(sPropValue != null) {
            int sMaxStatementsPerSession = 
                Integer.parseInt(sPropValue);
            appendProperty(CMP_PROPERTY_MAX_STATEMENTS_PER_SESSION,
                           sMaxStatementsPerSession);
        }
        
        // The key read here is lowercase. The default is written back under the uppercase key
        // "FETCH_PROTOCOL_TYPE", which Properties treats as a different key.
        sPropValue = mProp.getProperty("fetch_protocol_type");
        if(sPropValue != null)
            appendProperty(CMP_PROPERTY_FETCH_PROTOCOL_TYPE, Integer.parseInt(sPropValue));
        else
        {
            appendProperty(CMP_PROPERTY_FETCH_PROTOCOL_TYPE, CMP_PROPERTY_FETCH_PROTOCOL_LIST);
            mProp.setProperty("FETCH_PROTOCOL_TYPE", String.valueOf(CMP_PROPERTY_FETCH_PROTOCOL_LIST));
        }

        sPropValue = mProp.getProperty("remove_redundant_transmission");
        if(sPropValue != null)
            appendProperty(CMP_PROPERTY_REMOVE_REDUNDANT_TRANSMISSION, Integer.parseInt(sPropValue));

        // request the server charset and the national charset
        cbw.putByte (CMO_PROPERTYGET);
        // These two gets are written with putByte instead of next(), so there is no free-space
        // check before them. The replies come back in this order and are read in this order below.
        cbw.putShort (CMP_PROPERTY_NLS_CHARACTERSET);
        cbw.putByte (CMO_PROPERTYGET);
        cbw.putShort (CMP_PROPERTY_NLS_NCHAR_CHARACTERSET);

        flush();

        try
        {
            // The first reply gives the database charset and replaces mCoder. The second
            // overwrites sCharset with the national charset. If a reply is missing, sCharset keeps
            // its earlier value, which may be the empty string.
            if(check(CMO_PROPERTYGETRESULT) == true)
            {
                param.allocCharBuffer(256);
                sCharset = (String)readProperty (CMP_PROPERTY_NLS_CHARACTERSET);                
                mCoder = new ABEncoder(sCharset);
            }
        
            if(check(CMO_PROPERTYGETRESULT) == true)
                sCharset = (String)readProperty (CMP_PROPERTY_NLS_NCHAR_CHARACTERSET);
        }
        catch (SQLException e)
        {
            chn.disconnect();
            throw e;
        }

        // Only "UTF16" selects UTF-16BE for national data; any other value, including the empty
        // string, selects UTF-8.
        if(sCharset.equals("UTF16"))
        {
            sCharset = "UTF-16BE";
        }
        else
        {
            sCharset = "UTF-8";
        }
        mCoderNChar = new ABEncoder(sCharset);
        mCoderNChar.setForNChar(true);
        mCoderNliteral = new ABEncoder ("UTF-16BE");
        // param switches to the server charset only now, after all login strings have been sent.
        param.encoder (mCoder);
        
    }

    /**
     * Option 0 closes the channel right after sending. Option 1 expects the first reply byte to be
     * CMO_DISCONNECTRESULT and otherwise closes the channel and hands code 29 to ex.exception. Any
     * other option goes to ex.exception with code 106, but only after the request has already been
     * sent.
     */
    synchronized void disconnect(byte aOption) throws SQLException
    {
        begin (CMO_DISCONNECT);
        cbw.putByte (aOption);
        flush();
        
        switch(aOption) {
        case 0:
            chn.disconnect();
            break;

        case 1:
            if(cbr.get() != CMO_DISCONNECTRESULT) {
                chn.disconnect();
                ex.exception((short)29);
            }
            break;
            
        default:
            ex.exception((short)106);
            break;
        }
    }

    /**
     * If the statement has no id, the prepare is sent alone to learn the id, and the execute
     * becomes a second request. If it has an id, prepare and execute travel together in one packet
     * under the old id.
     */
    synchronized int exec(ABStatement stmt) throws SQLException
    {
        String sql = stmt.mQueryString;
        int stmtId = stmt.getID();
        begin(CMO_PREPARE);
        cbw.putInt(stmtId);
        put(sql);
        cbw.putByte(CMP_PREPARE_MODE_PREPARE);
        
        if(stmtId == 0)
        {
            flush();
            result(stmt);
            stmtId = stmt.getID();  
            begin(CMO_EXECUTE);
        }
        else
        {
            next(CMO_EXECUTE);
        }

        cbw.putInt(stmtId);
        cbw.putShort((short)0);
        cbw.putByte(CMP_EXECUTE_NORMAL_EXECUTE);
        
        flush();        
        return result(stmt);
    }

    /**
     * Parameter binding and values are written ahead of the execute in the same request, so the
     * server has them when it executes.
     */
    synchronized int exec(ABPreparedStatement aStatement) throws SQLException
    {
        begin();
        aStatement.bind (this);
        aStatement.write(this);

        next(CMO_EXECUTE);
        cbw.putInt(aStatement.getID());
        cbw.putShort((short)0);
        cbw.putByte(CMP_EXECUTE_NORMAL_EXECUTE);

        flush();
        
        return result(aStatement);
    }

    /**
     * Execute, the optional column metadata and the first fetch go in one round trip. The fetch
     * runs from position 1 with end position 0 and a fetch size cut to a short, so 70000 becomes
     * 4464.
     */
    synchronized int writePrepareExecuteFetchReq(ABPreparedStatement aStatement)
        throws SQLException
    {
        int sStmtID = aStatement.getID();
        short sResultSetID = 0; 
        short sFromPos = 1;
        short sToPos = 0;
        short sFetchSize = (short) aStatement.getFetchSize();
        
        begin();

        aStatement.bind(this);
        aStatement.write(this);

        next(CMO_EXECUTE);
        cbw.putInt(sStmtID);
        cbw.putShort((short)0);
        cbw.putByte(CMP_EXECUTE_NORMAL_EXECUTE);
        
        if (!aStatement.isEmpty() && 
            aStatement.getDefaultResultSet().checkAndAllocateMeta())
        {
            /* ResultSet Meta */
            next(CMO_COL_GET);
            cbw.putInt(sStmtID);
            cbw.putShort(sResultSetID);
            cbw.putShort((short)0);
        }
        
        next(CMO_FETCH);
        cbw.putInt(sStmtID);
        cbw.putShort(sResultSetID);
        cbw.putShort(sFetchSize);
        cbw.putShort(sFromPos);
        cbw.putShort(sToPos);
        
        flush();
        
        // The counters are reset before result() runs because result() fills rows through
        // fetchResultData, which relies on them starting at 0.
        if(!aStatement.isEmpty())
        {
            aStatement.getDefaultResultSet().setFetchedRowNumber(0);
            aStatement.getDefaultResultSet().setFetchedColNumber((short)0);
            aStatement.getDefaultResultSet().setMaxRows(aStatement.getMaxRows());
            aStatement.getDefaultResultSet().setFetchSize(aStatement.getFetchSize());
        }

        return result(aStatement);        
    }
    
    /**
     * Prepare, execute, metadata and fetch all use the statement's current id, and all go in one
     * round trip.
     */
    synchronized int writeDirectExecuteAndFetchReq(ABStatement aStatement)
        throws SQLException
    {
        String sSqlString = aStatement.mQueryString;
        int sStmtID = aStatement.getID();
        short sResultSetID = 0; 
        short sFromPos = 1;
        short sToPos = 0;
        short sFetchSize = (short) aStatement.getFetchSize();
             
        begin(CMO_PREPARE);
        
        cbw.putInt(sStmtID);
        put(sSqlString);
        cbw.putByte(CMP_PREPARE_MODE_PREPARE);
        
        next(CMO_EXECUTE);
        cbw.putInt(sStmtID);
        cbw.putShort((short)0);
        cbw.putByte(CMP_EXECUTE_NORMAL_EXECUTE);

        /* ResultSet Meta */
        next(CMO_COL_GET);
        cbw.putInt(sStmtID);
        cbw.putShort(sResultSetID);
        cbw.putShort((short)0);
        
        next(CMO_FETCH);
        cbw.putInt(sStmtID);
        cbw.putShort(sResultSetID);
        cbw.putShort(sFetchSize);
        cbw.putShort(sFromPos);
        cbw.putShort(sToPos);
        
        flush();
        
        return result(aStatement);        
    }

    /**
     * Parameters are bound once, then each batch row is written and followed by its own execute. A
     * batch of 3 sends ARRAY_BEGIN(0), EXECUTE(0), EXECUTE(1), EXECUTE(2), ARRAY_END(0).
     */
    synchronized int execArray(ABPreparedStatement stmt) throws SQLException
    {
        int id = stmt.getID();
        short i = 0;
        short size = stmt.getBatchCount();

        begin();
        stmt.bind(this);

        next(CMO_EXECUTE);
        cbw.putInt(id);
        cbw.putShort(i);
        cbw.putByte(CMP_EXECUTE_ARRAY_BEGIN);
        
        for(i = 0; i < size; ++ i) {
            
            stmt.write(this);

            next(CMO_EXECUTE);
            cbw.putInt(id);
            cbw.putShort(i);
            cbw.putByte(CMP_EXECUTE_ARRAY_EXECUTE);

        }        
        next(CMO_EXECUTE);
        cbw.putInt(id);
        i = 0;
        cbw.putShort(i);
        cbw.putByte(CMP_EXECUTE_ARRAY_END);

        flush();
        
        return result(stmt);
    }
    
    /**
     * Metadata is requested only when checkAndAllocateMeta says so. The fetch counters are reset
     * before the rows are parsed.
     */
    synchronized int writeFetchRequest(ABResultSet aResultSet)
        throws SQLException
    {
        int sStmtID = aResultSet.getStatementID();
        short sResultSetID = aResultSet.getResultSetID();
        short sFromPos = 1;
        short sToPos = 0;
        short sFetchSize = (short) aResultSet.getFetchSize();
             
        begin();
        
        if (aResultSet.checkAndAllocateMeta())
        {
            /* ResultSet Meta */
            next(CMO_COL_GET);
            cbw.putInt(sStmtID);
            cbw.putShort(sResultSetID);
            cbw.putShort((short)0);
        }
        
        next(CMO_FETCH);
        cbw.putInt(sStmtID);
        cbw.putShort(sResultSetID);
        cbw.putShort(sFetchSize);
        cbw.putShort(sFromPos);
        cbw.putShort(sToPos);
        
        flush();
        
        aResultSet.initFetchedRowAndColNumber();
        
        return result(aResultSet);        
    }
    
    /**
     * The id is cleared before the request, so the statement reads as unprepared even if the free
     * fails. Result-set id -1 with flag 1 asks the server to drop the statement's results. No
     * request is sent when the id is 0 and there are no more results.
     */
    synchronized void free(ABStatement stmt) throws SQLException
    {
        int sStmtID = stmt.getID();
        stmt.setID(0);

        if(stmt.getMoreResults() || sStmtID != 0)
        {
            begin(CMO_FREE);
            cbw.putInt(sStmtID);
            cbw.putShort((short)-1);
            cbw.putByte((byte)1);       /* Need to delete result  after-close */
            flush();
            
            check (CMO_FREERESULT);
        }
    }

    /**
     * Fills the backing array from the buffer's position and sets the limit to position plus the
     * bytes read, leaving the position where it was. For example, position 10 and 50 bytes read
     * give limit 60. The buffer must have an accessible array.
     */
    final ByteBuffer get(ByteBuffer bb) throws SQLException
    {
        final int offset = bb.position();
        final int limit = offset + get(bb.array(), offset);
        return (ByteBuffer)bb.limit(limit);
    }

    final ByteBuffer in_get(ByteBuffer bb) throws SQLException
    {
        final int offset = bb.position();
        final int limit = offset + in_get(bb.array(), offset);
        return (ByteBuffer)bb.limit(limit);
    }

    /**
     * Records the type byte in any, so that remain() and next() handle it again on continuation
     * packets of this value.
     */
    final byte getAny() throws SQLException
    {
        cbr = remain ();
        any = cbr.get();
        return any;
    }
    
    final ABEncoder getEncoder()
    {
        return mCoder;
    }

    final ABEncoder getEncoderNChar()
    {
        return mCoderNChar;
    }

    final ABEncoder getEncoderNliteral()
    {
        return mCoderNliteral;
    }    

    /**
     * The reply must echo the requested id; otherwise ex.test receives code 29. The plan text is
     * read with the large-string reader.
     */
    final synchronized String getExplainPlan(int id) throws SQLException
    {
        begin(CMO_PLANGET);
        cbw.putInt(id);
        flush();
        
        check (CMO_PLANGETRESULT);
        ex.test(id != cbr.intValue (), (short)29);
        return getBigString();
    }

    synchronized Object getProperty (byte aPropertyId) throws SQLException
    {
        begin(CMO_PROPERTYGET);
        cbw.putShort(aPropertyId);
        flush();
        check (CMO_PROPERTYGETRESULT);
        return readProperty (aPropertyId);
    }

    /**
     * The echoed id is checked under code 28, and the plan bytes are read into bb as described for
     * get(ByteBuffer).
     */
    synchronized ByteBuffer getQueryPlan(ABStatement stmt, ByteBuffer bb)
        throws SQLException
    {
        begin(CMO_PLANGET);
        cbw.putInt(stmt.getID());
        flush();
        check (CMO_PLANGETRESULT);
        ex.test(cbr.intValue () != stmt.getID (),
                (short)28);
        return get(bb);
    }

    final int getTimtStamp() { return mTimeStamp; }

    /**
     * Returns the shared buffer, cleared and limited to size. It grows when needed and never
     * shrinks, so an earlier borrower's data is lost.
     */
    final ByteBuffer getTmpBuffer(int size)
    {
        if(size > tmp.capacity())
            tmp = ByteBuffer.allocate(size);
        tmp.clear().limit(size);
        return tmp;
    }

    boolean isConnected()
    {
        return chn.isConnected();
    }
    
    /**
     * No reply is read. The request is only sent.
     */
    synchronized void lobFree(long aLobLocator) throws SQLException
    {
        begin (CMO_LOBFREE);
        cbw.putLong (aLobLocator);
        flushOnly();
    }
    
    /**
     * Each LOBGETRESULT repeats the locator, which must match (code 28), then an int that is
     * dropped, then data chunks. The loop ends when check meets the end marker, and the return
     * value is the total bytes written into b.
     */
    synchronized int lobGet(long aLobLocator, long aLobPosition, byte[] b, int aOffset, int length) throws SQLException
    {
        int v = 0;

        begin(CMO_LOBGET);
        cbw.putLong(aLobLocator);                         /* Locator */
        cbw.putInt(aLobPosition);                         /* Offset */
        cbw.putInt(length);                               /* MaxByteSize */
        
        flush();

        int offset = aOffset;

        // Repeat until not continue result.
        while(check(CMO_LOBGETRESULT)){
            ex.test(cbr.longValue () != aLobLocator,
                    (short)28);
            cbr.intValue();
            v = get(b, offset);    
            offset += v;
        }
        
        return offset-aOffset;
    }

    /**
     * Same as lobGet, but each result also carries a character count, which is summed into
     * aRetCharLength[0]. The return value is still a byte count.
     */
    synchronized int lobGet2(long aLobLocator,
                             long aByteOffset,
                             byte[] aByteArr,
                             int aOffset,
                             int aCharLength,
                             int[] aRetCharLength )
        throws SQLException
    {
        int sReadByteLength = 0;
        begin( CMO_LOBGET2 );
        cbw.putLong( aLobLocator );                     /* Locator               */
        cbw.putInt( aByteOffset );                      /* Byte offset           */
        cbw.putInt( aCharLength );
        
        flush();

        aRetCharLength[0] = 0;
        int sOffset = aOffset;

        // Repeat until not continue result.
        while(check(CMO_LOBGET2RESULT)){
            ex.test( cbr.longValue() != aLobLocator, (short)28 );
            cbr.intValue();
            aRetCharLength[0] += cbr.intValue();//read char len            
            sReadByteLength = get( aByteArr, sOffset );    
            sOffset += sReadByteLength;
        }
        
        return sOffset-aOffset;
    }    

    /**
     * The position is a character offset here. The replies use the same LOBGET2RESULT opcode as
     * lobGet2.
     */
    synchronized int lobGet3(long aLobLocator,
                             long aCharOffset,
                             byte[] aByteArr,
                             int aOffset,
                             int aCharLength,
                             int[] aRetCharLength )
        throws SQLException
    {
        int sReadByteLength = 0;
        begin( CMO_LOBGET3 );
        cbw.putLong( aLobLocator );                     /* Locator               */
        cbw.putInt( aCharOffset );                      /* Char offset           */
        cbw.putInt( aCharLength );                      
        
        flush();

        aRetCharLength[0] = 0;        
        int sOffset = aOffset;

        // Repeat until not continue result.
        while(check(CMO_LOBGET2RESULT)){
            ex.test( cbr.longValue() != aLobLocator, (short)28 );
            cbr.intValue();
            aRetCharLength[0] += cbr.intValue();//read char len             
            sReadByteLength = get( aByteArr, sOffset );    
            sOffset += sReadByteLength;
        }
        
        return sOffset-aOffset;
    }    
    
    final synchronized long lobPut(long aLobLocator,
                                   long aLobPosition,
                                   long aLobLength,
                                   ByteBuffer aBuffer) throws SQLException
    {
        long   writtenLength = 0;
        // The new size covers the rest of the LOB if the data fits inside it, otherwise just the
        // data. With position 10, 20 bytes and length 100 it is 90. With position 90, 20 bytes and
        // length 100 it is 20.
        long   newSize        =
             (aLobPosition + aBuffer.remaining()) <= aLobLength ?
            aLobLength - (aLobPosition) : aBuffer.remaining();

        begin(CMO_LOBPUTBEGIN);
        cbw.putLong    (aLobLocator);                    /* Locator   */
        cbw.putInt (aLobPosition);                       /* Offset    */
        cbw.putInt (aLobLength - aLobPosition);          /* Old Size  */
        cbw.putInt (newSize);                            /* New Size  */

        int sRemainedDataSize = aBuffer.remaining();
        int sCurrentPos = (int)aLobPosition;
        
        // The data is sent in LOBPUT pieces of at most 32000 bytes, so 70000 bytes go as 32000,
        // 32000 and 6000. The buffer limit is moved for each piece, and putBufferWithSlice
        // advances the position past it.
        while( sRemainedDataSize > 0 )
        {
            next(CMO_LOBPUT);
            cbw.putLong    (aLobLocator);                /* Locator   */
            cbw.putInt     (sCurrentPos);                   /* Offset    */

            int  sendDataSize ;
            
            if( sRemainedDataSize > 32000 )
            {
                sendDataSize = 32000;
            }
            else
            {
                sendDataSize = sRemainedDataSize;
            }
            
            aBuffer.limit( aBuffer.position() + sendDataSize );
            sCurrentPos += sendDataSize;
            sRemainedDataSize -= sendDataSize;

            putBufferWithSlice (aBuffer);
            writtenLength += sendDataSize;
        }

        // All pieces belong to one request. next() may send full packets early, but the reply is
        // only awaited after LOBPUTEND.
        next(CMO_LOBPUTEND);
        cbw.putLong(aLobLocator);
        
        flush();

        check( CMO_LOBPUTENDRESULT );

        return writtenLength;
    }

    /**
     * Returns 0 if the reply has no size result. The size is read as an int and widened to long.
     */
    synchronized long lobSize (long aLobLocator) throws SQLException
    {
        long v = 0;

        begin (CMO_LOBGETSIZE);
        cbw.putLong (aLobLocator);
        flush();

        if (check (CMO_LOBGETSIZERESULT))
        {
            ex.test(cbr.longValue () != aLobLocator, (short)28);

            v = cbr.intValue ();
        }

        return v;
    }

    synchronized long lobCharLength( long aLobLocator ) throws SQLException
    {
        long v = 0;

        begin ( CMO_LOBCHARLENGTH );
        cbw.putLong (aLobLocator);
        flush();

        if (check (CMO_LOBCHARLENGTHRESULT))
        {
            ex.test(cbr.longValue () != aLobLocator, (short)28);

            v = cbr.intValue ();
        }
        
       return v;
    }    

    synchronized long lobBytePos( long aLobLocator, long aCharPos ) throws SQLException
    {
        long result = 0;

        begin (CMO_LOBBYTEPOS);
        cbw.putLong (aLobLocator);
        cbw.putInt( (int)aCharPos );                 
        
        flush();

        if ( check(CMO_LOBBYTEPOSRESULT) )
        {
            ex.test( cbr.longValue() != aLobLocator, (short)28 );

            result = cbr.intValue();
        }

        return result;
    }
    
    
    /**
     * A LOBPUTBEGIN with new size 0 and no LOBPUT pieces cuts the LOB. Length 100 cut to 40 sends
     * offset 40, old size 60, new size 0. If the new length is not shorter, nothing is sent and it
     * returns false.
     */
    final synchronized boolean lobTruncate(long aLobLocator,
                                           long aLobLength,
                                           long aNewLength) throws SQLException
    {
        if (aNewLength < aLobLength)
        {
            begin(CMO_LOBPUTBEGIN);
            cbw.putLong    (aLobLocator);                /* Locator   */
            cbw.putInt (aNewLength);                     /* Offset    */
            cbw.putInt (aLobLength - aNewLength);        /* Old Size  */
            cbw.putInt (0);                              /* New Size  */
            next(CMO_LOBPUTEND);
            cbw.putLong(aLobLocator);
            flush();
            
            return check (CMO_LOBPUTENDRESULT);
        }
        else
            return false;
    }

    synchronized void meta(ABResultSet rs) throws SQLException
    {
        begin (CMO_COL_GET);
        cbw.putInt (rs.getStatementID());
        cbw.putShort (rs.getResultSetID());
        cbw.putShort ((short)0);
        flush();    
        result(rs);
    }

    /**
     * Continues the current sub-operation. With fewer than 64 bytes free, the packet is sent and a
     * new one starts with the same opcode and, if set, the any byte. Value writers call this
     * between parts of one value.
     */
    final cmb next() throws SQLException
    {
        if(cbw.remaining() < 64)
        {
            cbw.flush();
            cbw = chn.send(cbw);
            cbw.next();
            cbw.op(cbw.op);
            if(any != 0) cbw.putByte(any);
        }
        return cbw;
    }

    /**
     * Starts a new sub-operation in the same request. The any byte is not written again.
     */
    final cmb next(byte op) throws SQLException
    {
        if(cbw.remaining() < 64)
        {
            cbw.flush();
            cbw = chn.send(cbw);
            cbw.next();
        }
        cbw.op(op);
        return cbw;
    }

    /**
     * Returns 127 once the last packet is used up. If only one byte is left, it is taken as the
     * opcode on the last packet. On other packets that byte is dropped, and the opcode is read
     * from the next packet.
     */
    final byte op() throws SQLException
    {
        mCurOpCode = 127;
        
        if ( cbr.remaining() == 1 )
        {
            mCurOpCode = cbr.get();
        }
        
        if ( cbr.remaining() == 0 )
        {
            if(cbr.isLast()) return mCurOpCode;
            cbr = chn.recv(cbr);
        }
        
        mCurOpCode = cbr.get();  // opcode
        return mCurOpCode;
    }

    /**
     * Prepare plus a parameter-metadata request in one round trip. result() stores the server's
     * parameter info before isSelect is read.
     */
    synchronized boolean writePrepareProtocol( ABPreparedStatement aStatement ) throws SQLException
    {       
        String sql = aStatement.mQueryString;        
        int stmtId = aStatement.getID();

        short sParamNo = 0;    
        int   sParamCnt = 0;

        begin ( CMO_PREPARE );
        
        cbw.putInt(stmtId);
        put(sql);
        cbw.putByte(CMP_PREPARE_MODE_PREPARE);

        next(CMO_PRM_GET);
        cbw.putInt( stmtId );
        cbw.putShort( (short)0 );
        flush();
        
        result( aStatement ); 
        
        return aStatement.isSelect();
    }
    
    /**
     * A buffer at position 0 is sliced, while one already part-read is written from its own
     * position. Either way its position ends past the bytes written.
     */
    final void putBuffer(ByteBuffer aBuffer) throws SQLException
    {
        if (aBuffer.position() > 0) {
            putBufferDirectly(aBuffer);
        } else {
            // zero-copy
            putBufferWithSlice(aBuffer);
        }
    }

    /**
     * The slice starts at the buffer's position. Its own position after the copy is how many bytes
     * were used, and the source buffer is moved forward by that count.
     */
    private void putBufferWithSlice(ByteBuffer aBuffer) throws SQLException {
        
        final ByteBuffer sSlice = aBuffer.slice();
        
        putBufferDirectly(sSlice);
        
        aBuffer.position(aBuffer.position() + sSlice.position());
    }

    /**
     * next() is called before each put, so a full packet is sent and a fresh one opened. The loop
     * repeats while cbw.put returns true.
     */
    private void putBufferDirectly(ByteBuffer aBuffer) throws SQLException {
        do {
            next();
        } while (cbw.put (aBuffer));
    }
    
    /**
     * The echoed id must match, otherwise code 23. Each pair of type tags maps to one Java type:
     * 0/1 null, 2/3 byte, 4/5 short, 6/7 int, 8/9 long, 10 float, 11 double, 12 timestamp, 15
     * string.
     */
    Object readProperty (short aPropertyId) throws SQLException
    {
        ex.test(aPropertyId != cbr.shortValue(), (short)23);
        
        // the returned type follows the property type sent by the server
        switch(cbr.get()) {
        case 0:
        case 1:
            return null;
        case 2:
        case 3:
            return cbr.getByte();
        case 4:
        case 5:
            return cbr.getShort();
        case 6:
        case 7:
            return cbr.getInteger();
        case 8:
        case 9:
            return cbr.getLong();   
        case 10:
            return cbr.getFloat();
        case 11:
            return cbr.getDouble();
        case 12:
            return cbr.getTimestamp(null);
        case 15:
            return getString();
        default:
            ex.exception((short)23);
            return null;
        }
    }
    

    
    /**
     * Loads the next packet only when the current one is used up and is not the last. Its first
     * byte must equal mCurOpCode (code 29) unless any is 1, and a nonzero any byte is then
     * skipped. On the last packet it only clears any.
     */
    final cmb remain() throws SQLException
    {
        if(cbr.remaining() == 0)
        {
            if(cbr.isLast()) {
    //let result at the end.
                any = 0;
            } else {
                cbr = chn.recv(cbr);
                if(any != 1)
                {
                    final byte sNewOpCode = cbr.get();
                    ex.test( (sNewOpCode != mCurOpCode), (short)29, mBugmsg[2]);
                    mCurOpCode = sNewOpCode;
                    if(any != 0) cbr.get(); //disregard any
                }
            }
        }
        return cbr;
    }
    
    /**
     * Makes sure aSize bytes, up to 8 for numbers, can be read together. The leftover bytes are
     * saved, the next packet is loaded, and for a fetch list its header (byte, int, short, byte)
     * is skipped. The position then steps back over the leftover, which is copied in. With 3 of an
     * int's 4 bytes left, those 3 land just before the fourth.
     */
    final cmb remain(int aSize) throws SQLException
    {
        if(cbr.isLast()) {
            //let result at the end.
            any = 0;
        } 
        else 
        {
            if(cbr.remaining() < aSize) 
            {

                if(mSmallTempBuffer == null) 
                {
                    mSmallTempBuffer = ByteBuffer.allocateDirect(MAX_PRIMITIVE_TYPE_SIZE);
                }
                int sRemain = cbr.remaining();
                if(sRemain > 0)
                {
                    mSmallTempBuffer.clear();
                    mSmallTempBuffer.put(cbr.buffer());
                    mSmallTempBuffer.flip();
                }
                cbr = chn.recv(cbr);

                mCurOpCode = cbr.get();
                if (mCurOpCode == CMO_FETCHRESULTLIST)
                {
                    // skip the fetch list header of the continued packet
                    cbr.get();
                    cbr.intValue();
                    cbr.shortValue();
                    cbr.get();

                    if(sRemain > 0)
                    {
                        cbr.position(cbr.position() - sRemain);
                        int sPos = cbr.position();
                        cbr.buffer().put(mSmallTempBuffer);
                        cbr.position(sPos);
                    }
                }
                else
                {
                    if(any != 0) cbr.get(); //disregard any
                }
            }
        }
        return cbr;
    }

    /**
     * Writes the byte now and keeps it for next() to repeat on continuation packets.
     */
    final cmb setAny(final byte any) throws SQLException
    {
        this.any = any;
        cbw.putByte(any);
        return cbw;
    }

    /**
     * Each setProperty overload is a standalone round trip that waits for CMO_PROPERTYSETRESULT.
     */
    synchronized void setProperty(byte aPropertyId, byte aProperty) throws SQLException
    {
        begin();
        
        appendProperty (aPropertyId, aProperty);
        
        flush();
        
        check (CMO_PROPERTYSETRESULT);
    }

    synchronized void setProperty(byte aPropertyId, int aProperty) throws SQLException
    {
        begin();

        appendProperty (aPropertyId, aProperty);
        
        flush();
        
        check (CMO_PROPERTYSETRESULT);
    }

    synchronized void setProperty(byte aPropertyId, long aProperty) throws SQLException
    {
        begin();

        appendProperty (aPropertyId, aProperty);
        
        flush();

        check (CMO_PROPERTYSETRESULT);
    }
    
    synchronized void setProperty(byte aPropertyId, String aProperty) throws SQLException
    {
        begin();

        appendProperty (aPropertyId, aProperty);
        
        flush();

        check (CMO_PROPERTYSETRESULT);
    }
    
    /**
     * stmtId is not sent. The property is set at connection level through the int overload.
     */
    void setProperty(int stmtId, byte aPropertyId, int aProperty)
        throws SQLException
    {
        setProperty(aPropertyId, aProperty);
    }

    int timeout() throws SQLException
    {
        return chn.timeout;
    }

    /**
     * Sends a one-byte transaction operation and waits for CMO_TRANSACTIONRESULT.
     */
    synchronized void transaction(byte op) throws SQLException
    {
        begin(CMO_TRANSACTION);
        cbw.putByte (op);
        flush();
        check (CMO_TRANSACTIONRESULT);
    }
    
    /**
     * Only appends the XA header; aXid is not written. The caller must have started the request
     * and must flush it.
     */
    final void xa_conn( Xid     aXid,
                        byte    aFunctionCode,
                        int     aVal1,
                        long    aFlag,
                        long    aArg)
        throws SQLException
    {
        next(CMO_XA_OP);                /* Opcode              */
        cbw.putByte(aFunctionCode);    /* FunctionCode        */
        cbw.putInt(aVal1);
        cbw.putLong(aFlag);            /* Xa Flag             */
        cbw.putLong(aArg);
    }

    final void xa_transaction( Xid      aXid,
                               byte     aFunctionCode,
                               int      aVal1,
                               long     aFlag,
                               long     aArg)
        throws SQLException, XAException
    {
        byte[]     sBqualData   = aXid.getBranchQualifier();
        byte[]     sGtridData   = aXid.getGlobalTransactionId();
        ByteBuffer sXidData     = getTmpBuffer( 128 );

        // Missing or out-of-range parts, meaning length 0 or over 64, are rejected with XAER_NOTA
        // before any byte is written.
        if( ( sGtridData == null ) || ( sBqualData == null ) )
        {
            throw new ABXAException( XAException.XAER_NOTA );
        }

        long sGtridDataLen = (long) sGtridData.length;
        long sBqualDataLen = (long) sBqualData.length;
        
        if( ( sGtridDataLen <= 0 ) ||( sGtridDataLen > 64 ) ||
            ( sBqualDataLen <= 0 ) ||( sBqualDataLen > 64 ) )
        {
            throw new ABXAException( XAException.XAER_NOTA );
        }

        next(CMO_XA_TRANS);
        cbw.putByte(aFunctionCode);                          /* FunctionCode        */
        cbw.putInt(aVal1);
        cbw.putLong(aFlag);                                  /* Xa Flag             */
        cbw.putLong(aArg);
        cbw.putLong((long) aXid.getFormatId());              /* Xid formatId        */
        cbw.putLong(sGtridDataLen);                          /* gtridData Len       */
        cbw.putLong(sBqualDataLen);                          /* bqualData Len       */

        // The XID area is always 128 bytes: the gtrid, then the bqual, then zeros. A 10-byte gtrid
        // and a 5-byte bqual leave 113 zero bytes.
        for( int i = 0; i < sGtridDataLen; i++ )
        {
            sXidData.put( sGtridData[i] );
        }
        for( int i = 0; i < sBqualDataLen; i++ )
        {
            sXidData.put( sBqualData[i] );
        }
        // zero-fill the rest of the XID data area
        for( int i = (int) (sGtridDataLen + sBqualDataLen); i < 128; i++ )
        {
            sXidData.put( (byte)0 );
        }
        sXidData.flip();
        
        putBuffer( sXidData );
    }
    
    /**
     * Sends the request itself, then reads opcodes until an XA result carries the same function
     * code. The reply code from that result is returned after any chained error is thrown.
     */
    final int xa_exec_result(byte aFunctionCode)
        throws SQLException
    {
        SQLException e = null;
        byte fc = 2;
        int rc = 0;
        flush();
        do {
            switch(op()) {
            case CMO_ERRORRESULT: // error
                e = error(e);
                break;
                
            case CMO_CANCELRESULT:
            case CMO_TRANSACTIONRESULT:
                break;
                
            case CMO_XARESULT:
                fc = cbr.get();                  /* FunctionCode   */
                rc = cbr.intValue();                /* ReplyCode      */
                break;

            default:
                ex.exception((short)23);
                break;
            }
        } while(fc != aFunctionCode);
        
        if(e != null) throw e;        
        return rc;
    }
    
    /**
     * A negative reply code becomes an ABXAException with that code. A positive one is the number
     * of XIDs that follow, each read by readXid.
     */
    final synchronized Xid[]    xa_recover( int    aVal1,
                                            long   aFlag,
                                            long   aArg)
        throws XAException, SQLException
    {
        Xid[] sXid = new Xid[0];
        int   sRet = xa_exec_conn( null, (byte)9, aVal1, aFlag, aArg );
        int   i    = 0;

        if( sRet < 0 )
        {
            throw new ABXAException( sRet );
        }
        else if( sRet > 0 )
        {
            sXid = new Xid[sRet];
            
            for( i = 0; i < sRet; i++ )
            {
                sXid[i] = readXid();
            }
        }
        return sXid;
    }
    
    /**
     * The opcode is read and not checked. Lengths from 0 to 64 pass here, so unlike the send side
     * a length of 0 is accepted. The data arrives in chunks in the shared tmp buffer and must hold
     * both parts.
     */
    private final XID readXid()
        throws XAException, SQLException
    {
        XID  xid = null;
        op();
        
        long    sFormatId = cbr.longValue();        /* xid formatId.        */
        long    sGLength  = cbr.longValue();        /* gtrid length.        */
        long    sBLength  = cbr.longValue();        /* bqual length.        */

        if( ( sGLength < 0 ) || ( sGLength > 64 ) ||
            ( sBLength < 0 ) || ( sBLength > 64 ) )
        {
            throw new XAException( XAException.XAER_NOTA );
        }

        ByteBuffer xaData = getTmpBuffer( 128 );
        get( xaData );

        if( xaData.remaining() < ( sGLength + sBLength ) )
        {
            throw new XAException( XAException.XAER_NOTA );
        }

        byte[]     sGtridData = new byte[(int)sGLength];
        byte[]     sBqualData = new byte[(int)sBLength];

        xaData.get( sGtridData );
        xaData.get( sBqualData );
        
        xid = new XID(sFormatId,
                      sGtridData, sBqualData);
        
        return xid;
    }    
    
    /**
     * Starts with begin(), which has no opcode, because xa_conn opens its own sub-operation
     * through next.
     */
    final synchronized int xa_exec_conn( Xid     aXid,
                                         byte    aFunctionCode,
                                         int     aVal1,
                                         long    aFlag,
                                         long    aArg)
        throws SQLException
    {
        begin();
        xa_conn(aXid, aFunctionCode, aVal1, aFlag, aArg);
        return xa_exec_result(aFunctionCode);
    }

    final synchronized int xa_trans( Xid    aXid,
                                     byte   aFunctionCode,
                                     int    aVal1,
                                     long   aFlag,
                                     long   aArg)
        throws SQLException, XAException
    {
        begin ();
        xa_transaction(aXid, aFunctionCode, aVal1, aFlag, aArg);
        return xa_exec_result(aFunctionCode);
    }
    
    /**
     * Builds the TCP channel and the protocol object but sends nothing. The instance connect(...)
     * opens the channel and logs in.
     */
    static cmp connect(String addr, int port, boolean aPreferIPv6) throws SQLException
    {
        cmn channel = new cmnTCP(addr, port, aPreferIPv6);
        cmp protocol = new cmp(channel);
	    
	    return protocol;
    }

    /**
     * Closing the channel first makes connect run the handshake again. The saved properties
     * include the FETCH_PROTOCOL_TYPE default stored by the earlier login.
     */
    synchronized void reconnect() throws SQLException
    {
        chn.disconnect();
        
        connect(sDBN, sUID, sPWD, sTimeout, mProp);
    }

    public boolean getNliteralReplace() { return mNliteralReplace; }

    /**
     * Grows mBigBuf only when the request is larger, then clears it and limits it to the requested
     * size. The caller gets the shared buffer, not a copy.
     */
    synchronized ByteBuffer getBigBuf (int aNeedSize) {
        if(aNeedSize > mBigBuf.capacity())
            mBigBuf = ByteBuffer.allocate(aNeedSize);
        mBigBuf.clear().limit(aNeedSize);
        return mBigBuf;
    }
}
