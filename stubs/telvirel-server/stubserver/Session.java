/*
 * Stand-in for the Telvirel database server (the real one can't be had here). It speaks the
 * driver's wire protocol and hands the SQL to H2. This file: one client connection.
 */
package stubserver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Serves one client connection on its own H2 connection to the server's database. Each request
 * message is read whole, its ops are handled in order, and one reply message goes back (none for
 * a message of LOBFREE ops only). After an error the rest of the message is skipped, except for
 * the rows of an array execution, which each get their own result.
 */
final class Session implements Runnable
{
    /** Rows sent per FETCH when the client asks for none. */
    private static final int DEFAULT_FETCH = 100;

    /** Statement kinds of the prepare result: category mask in the upper 16 bits plus an index. */
    private static final int KIND_DDL = 0x00000001;
    private static final int KIND_SELECT = 0x00010000;
    private static final int KIND_LOCK = 0x00010001;
    private static final int KIND_INSERT = 0x00010002;
    private static final int KIND_UPDATE = 0x00010003;
    private static final int KIND_DELETE = 0x00010004;
    private static final int KIND_SELECT_FOR_UPDATE = 0x00010009;
    private static final int KIND_DCL = 0x00020001;
    private static final int KIND_SP = 0x00040001;

    /** One prepared statement, its bind values and its open cursor. */
    static final class Stmt
    {
        int id;
        PreparedStatement ps;
        boolean query;
        Values.Column[] cols;
        Object[] binds;
        boolean[] bound;
        int[] bindTypes;
        byte[] inOut;
        ResultSet rs;
        boolean hasRow;

        void closeCursor() throws SQLException
        {
            if (rs != null) rs.close();
            rs = null;
        }

        void close() throws SQLException
        {
            closeCursor();
            if (ps != null) ps.close();
            ps = null;
        }
    }

    final StandInServer mServer;
    private final Socket mSocket;
    Connection mConn;
    private final Map<Integer, Stmt> mStmts = new HashMap<Integer, Stmt>();
    private final Map<Integer, Object[]> mProps = new HashMap<Integer, Object[]>();
    private int mNextId = 1;
    private int mLastId = 0;
    private boolean mClosing = false;
    private final int[] mSeq = { 0 };
    private final ExtraOps mExtra = new ExtraOps(this);

    Session(StandInServer aServer, Socket aSocket)
    {
        mServer = aServer;
        mSocket = aSocket;
    }

    public void run()
    {
        try
        {
            mConn = mServer.openConnection();
            DataInputStream sIn = new DataInputStream(new BufferedInputStream(mSocket.getInputStream()));
            DataOutputStream sOut = new DataOutputStream(new BufferedOutputStream(mSocket.getOutputStream()));
            while (!mClosing)
            {
                InMessage sMsg = InMessage.read(sIn);
                if (sMsg == null) break;
                OutMessage sReply = new OutMessage();
                if (handle(sMsg, sReply)) sReply.send(sOut, mSeq);
            }
        }
        catch (IOException | SQLException e)
        {
            if (!mSocket.isClosed() && !mClosing)
                System.err.println("stand-in server: connection ended: " + e);
        }
        finally
        {
            close();
        }
    }

    void close()
    {
        try
        {
            mSocket.close();
        }
        catch (IOException e)
        {
            // already gone
        }
        try
        {
            for (Stmt s : mStmts.values()) s.close();
            if (mConn != null) mConn.close();
        }
        catch (SQLException e)
        {
            // the database may already be shut down
        }
        mServer.ended(this);
    }

    /** Handles every op of one message; returns whether a reply goes back. */
    private boolean handle(InMessage aIn, OutMessage aOut) throws IOException
    {
        boolean sReply = false;
        while (aIn.hasOp())
        {
            byte sOp = aIn.op();
            if (sOp != 56) sReply = true;
            try
            {
                dispatch(sOp, aIn, aOut);
            }
            catch (SQLException | RuntimeException e)
            {
                error(aOut, sOp, e);
                break;
            }
        }
        return sReply;
    }

    private void dispatch(byte aOp, InMessage aIn, OutMessage aOut) throws IOException, SQLException
    {
        mExtra.settle(aOp);
        switch (aOp)
        {
        case 1: // HANDSHAKE
            aIn.get(); aIn.get(); aIn.get();
            aOut.op(1, 3).putByte(0).putByte(OutMessage.MODULE_ID).putByte(OutMessage.MODULE_VERSION);
            break;
        case 4: // CONNECT: database, user, password, privilege; any login is accepted
            aIn.getPieces(); aIn.getPieces(); aIn.getPieces();
            aIn.getShort();
            aOut.op(5, 0);
            break;
        case 6: // DISCONNECT
            aIn.get();
            aOut.op(7, 0);
            mClosing = true;
            break;
        case 8: // PROPERTYGET
            getProperty(aIn.getShort(), aOut);
            break;
        case 10: // PROPERTYSET
            setProperty(aIn);
            aOut.op(11, 0);
            break;
        case 12: // PREPARE
            prepare(aIn, aOut);
            break;
        case 16: // COL_GET
            columns(aIn, aOut);
            break;
        case 21: // PRM_GET
            params(aIn, aOut);
            break;
        case 23: // PRM_SET: the data type and the in/out mode are kept
        {
            Stmt s = stmt(aIn.getInt());
            int sNo = aIn.getShort();
            int sType = aIn.getInt();
            aIn.getInt(); aIn.get(); aIn.getInt(); aIn.getInt();
            s.inOut[param(s, sNo)] = aIn.get();
            s.bindTypes[param(s, sNo)] = sType;
            break;
        }
        case 27: // DATA_IN
        {
            Stmt s = stmt(aIn.getInt());
            int sNo = param(s, aIn.getShort());
            s.binds[sNo] = Values.readBind(aIn, s.bindTypes[sNo]);
            s.bound[sNo] = true;
            break;
        }
        case 32: // EXECUTE: mode 1 normal; array run: 3 begin, 2 one row, 4 end
        {
            Stmt s = stmt(aIn.getInt());
            aIn.getShort();
            byte sMode = aIn.get();
            if (sMode == 1)
                execute(s, aOut);
            else if (sMode == 2)
            {
                try
                {
                    execute(s, aOut);
                }
                catch (SQLException e)
                {
                    error(aOut, aOp, e);
                }
            }
            break;
        }
        case 36: // FETCH
            fetch(aIn, aOut);
            break;
        case 41: // FREE: drop 1 removes the statement, 0 closes its cursor
        {
            int sId = aIn.getInt();
            aIn.getShort();
            byte sDrop = aIn.get();
            Stmt s = mStmts.get(sId);
            if (s != null)
            {
                if (sDrop != 0)
                {
                    mStmts.remove(sId);
                    s.close();
                }
                else
                    s.closeCursor();
            }
            aOut.op(42, 0);
            break;
        }
        case 45: // TRANSACTION: 1 commit, 2 rollback
        {
            byte sWhat = aIn.get();
            if (sWhat == 1)
                mConn.commit();
            else if (sWhat == 2)
                mConn.rollback();
            else
                throw new SQLException("unknown transaction request " + sWhat);
            aOut.op(46, 0);
            break;
        }
        case 56: // LOBFREE: no reply
            mExtra.free(aIn.getLong());
            break;
        default:
            if (mExtra.dispatch(aOp, aIn, aOut)) break;
            throw new SQLException("request op " + aOp + " is not supported by the stand-in server");
        }
    }

    private Stmt stmt(int aId) throws SQLException
    {
        Stmt s = mStmts.get(aId == 0 ? mLastId : aId);
        if (s == null || s.ps == null)
            throw new SQLException("statement " + aId + " is not prepared");
        return s;
    }

    private static int param(Stmt s, int aNo) throws SQLException
    {
        if (aNo < 1 || aNo >= s.binds.length)
            throw new SQLException("parameter " + aNo + " out of range");
        return aNo;
    }

    private void prepare(InMessage aIn, OutMessage aOut) throws IOException, SQLException
    {
        int sId = aIn.getInt();
        String sSql = ExtraOps.sqlText(aIn.getPieces(), mProps.get(19));
        aIn.get(); // mode
        Stmt s = mStmts.get(sId);
        if (s == null)
        {
            s = new Stmt();
            s.id = mNextId++;
        }
        else
            s.close();
        s.ps = mConn.prepareStatement(Dialect.rewrite(sSql));
        ResultSetMetaData sMeta = s.ps.getMetaData();
        s.query = sMeta != null;
        s.cols = new Values.Column[s.query ? sMeta.getColumnCount() : 0];
        for (int i = 0; i < s.cols.length; i++)
            s.cols[i] = Values.column(sMeta, i + 1);
        int sParams = s.ps.getParameterMetaData().getParameterCount();
        s.binds = new Object[sParams + 1];
        s.bound = new boolean[sParams + 1];
        s.bindTypes = new int[sParams + 1];
        s.inOut = new byte[sParams + 1];
        mStmts.put(s.id, s);
        mLastId = s.id;

        aOut.op(13, 4 + 4 + 2 + 2 + 7 + 7 + 2 + 7).putInt(s.id).putInt(kind(sSql, s.query))
            .putShort(sParams).putShort(s.query ? 1 : 0)
            .putPiece(new byte[0]).putPiece(new byte[0]).putShort(s.cols.length).putPiece(new byte[0]);
    }

    private static int kind(String aSql, boolean aQuery)
    {
        if (aSql.trim().matches("(?s)\\{?\\s*\\?\\s*=.*")) return KIND_SP; // {? = call f(?)}
        String sSql = aSql.trim().replaceFirst("^\\(+\\s*", "").toUpperCase(Locale.ROOT);
        String sWord = sSql.split("[\\s(]", 2)[0];
        if (aQuery)
            return sSql.matches("(?s).*\\bFOR\\s+UPDATE\\b.*") ? KIND_SELECT_FOR_UPDATE : KIND_SELECT;
        switch (sWord)
        {
        case "INSERT": case "MERGE": return KIND_INSERT;
        case "UPDATE": return KIND_UPDATE;
        case "DELETE": return KIND_DELETE;
        case "LOCK": return KIND_LOCK;
        case "GRANT": case "REVOKE": case "COMMIT": case "ROLLBACK": case "SAVEPOINT":
        case "RELEASE": case "SET": return KIND_DCL;
        case "CALL": case "EXEC": case "EXECUTE": case "BEGIN": case "DECLARE": return KIND_SP;
        default: return KIND_DDL;
        }
    }

    private void columns(InMessage aIn, OutMessage aOut) throws IOException, SQLException
    {
        Stmt s = stmt(aIn.getInt());
        aIn.getShort(); aIn.getShort();
        for (int i = 0; i < s.cols.length; i++)
        {
            Values.Column c = s.cols[i];
            byte[] sName = c.name.getBytes(Values.CS);
            aOut.op(17, 4 + 2 + 2 + 4 + 4 + 1 + 4 + 4 + 1 + 7 + sName.length)
                .putInt(s.id).putShort(0).putShort(i + 1).putInt(c.type).putInt(0).putByte(c.arguments)
                .putInt(c.precision).putInt(c.scale).putByte(c.nullable).putPiece(sName);
        }
    }

    private void params(InMessage aIn, OutMessage aOut) throws IOException, SQLException
    {
        Stmt s = stmt(aIn.getInt());
        aIn.getShort();
        ParameterMetaData sMeta = s.ps.getParameterMetaData();
        for (int i = 1; i < s.binds.length; i++)
        {
            Values.Column c = Values.column(null, sMeta.getParameterType(i), sMeta.getPrecision(i),
                                            sMeta.getScale(i), true);
            aOut.op(22, 4 + 2 + 4 + 4 + 1 + 4 + 4 + 1 + 1).putInt(s.id).putShort(i).putInt(c.type).putInt(0)
                .putByte(c.arguments).putInt(c.precision).putInt(c.scale).putByte(1).putByte(1);
        }
    }

    private void execute(Stmt s, OutMessage aOut) throws SQLException
    {
        s.closeCursor();
        s.ps.clearParameters();
        for (int i = 1; i < s.binds.length; i++)
            if (s.bound[i]) s.ps.setObject(i, s.binds[i]);
        mExtra.beforeExecute(s);
        long sRows = 0;
        if (s.ps.execute())
        {
            s.rs = s.ps.getResultSet();
            s.hasRow = s.rs.next();
        }
        else
            sRows = Math.max(s.ps.getLargeUpdateCount(), 0);
        mExtra.afterExecute(s, aOut);
        aOut.op(33, 16).putInt(0).putShort(0).putShort(s.rs != null ? 1 : 0).putLong(sRows);
    }

    private void fetch(InMessage aIn, OutMessage aOut) throws IOException, SQLException
    {
        Stmt s = stmt(aIn.getInt());
        aIn.getShort();
        int sCount = aIn.getShort();
        aIn.getShort(); aIn.getShort();
        if (!s.query) return;
        aOut.op(37, 6).putInt(s.id).putShort(0);
        if (s.rs != null)
        {
            for (int n = 0; n < (sCount > 0 ? sCount : DEFAULT_FETCH) && s.hasRow; n++)
            {
                for (int i = 0; i < s.cols.length; i++)
                    mExtra.writeFetch(aOut, s.rs, i + 1, s.cols[i]);
                s.hasRow = s.rs.next();
            }
            if (!s.hasRow) s.closeCursor();
        }
        if (s.rs == null) aOut.op(40, 6).putInt(s.id).putShort(0);
    }

    private void setProperty(InMessage aIn) throws IOException, SQLException
    {
        int sId = aIn.getShort();
        byte sTag = aIn.get();
        Object sValue;
        switch (sTag)
        {
        case 2: case 3: sValue = aIn.get(); break;
        case 4: case 5: sValue = aIn.getShort(); break;
        case 6: case 7: sValue = aIn.getInt(); break;
        case 8: case 9: sValue = aIn.getLong(); break;
        case 15: sValue = new String(aIn.getPieces(), Values.CS); break;
        default: throw new SQLException("property value tag " + sTag + " is not supported");
        }
        if (sId == 6) // autocommit
            mConn.setAutoCommit(((Number)sValue).intValue() != 0);
        mProps.put(sId, new Object[] { sTag, sValue });
    }

    private void getProperty(int aId, OutMessage aOut) throws SQLException
    {
        Object[] sProp;
        if (aId == 20)
            sProp = new Object[] { (byte)15, Values.CHARSET };
        else if (aId == 21)
            sProp = new Object[] { (byte)15, "UTF16" };
        else if (aId == 6)
            sProp = new Object[] { (byte)3, (byte)(mConn.getAutoCommit() ? 1 : 0) };
        else
            sProp = mProps.get(aId);
        if (sProp == null)
        {
            aOut.op(9, 3).putShort(aId).putByte(1);
            return;
        }
        byte sTag = (Byte)sProp[0];
        Object v = sProp[1];
        switch (sTag)
        {
        case 2: case 3: aOut.op(9, 4).putShort(aId).putByte(sTag).putByte((Byte)v); break;
        case 4: case 5: aOut.op(9, 5).putShort(aId).putByte(sTag).putShort((Short)v); break;
        case 6: case 7: aOut.op(9, 7).putShort(aId).putByte(sTag).putInt((Integer)v); break;
        case 8: case 9: aOut.op(9, 11).putShort(aId).putByte(sTag).putLong((Long)v); break;
        default:
            byte[] b = ((String)v).getBytes(Values.CS);
            aOut.op(9, 3 + 7 + b.length).putShort(aId).putByte(15).putPiece(b);
        }
    }

    /**
     * Error reply: failing op, index, code, message. The code is the vendor code shifted left 12
     * bits; bit 0x02000000 marks errors the driver ignores, so that bit stays clear.
     */
    private static void error(OutMessage aOut, byte aOp, Exception e)
    {
        int sVendor = e instanceof SQLException ? ((SQLException)e).getErrorCode() : 0;
        String sMsg = e.getMessage() != null ? e.getMessage() : e.toString();
        byte[] b = sMsg.getBytes(StandardCharsets.UTF_8);
        if (b.length > 4000)
            b = new String(b, 0, 4000, StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8);
        aOut.op(1, 1 + 2 + 4 + 7 + b.length).putByte(aOp).putShort(0)
            .putInt((sVendor << 12) & ~0x02000000).putPiece(b);
    }
}
