/*
 * Stand-in for the Telvirel database server (the real one can't be had here). It speaks the
 * driver's wire protocol and hands the SQL to H2. This file: XA branches, LOB locators, OUT
 * parameters of calls and N'' literals.
 */
package stubserver;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The session's requests beyond plain statements.
 * XA: each branch runs on its own H2 connection; start associates it with the session (its
 * statements prepared from then on run there), end dissociates it, commit/rollback end it, and
 * prepared branches stay listed for recover from any session of the server.
 * LOBs: a BLOB/CLOB column value goes out as a locator holding a copy of the value. A LOB bound
 * as a parameter gets an empty locator, sent back as DATA_OUT; the statement runs at once inside
 * a savepoint with the empty value and runs again with the written data (NULL if there is none)
 * before the next request that is not a LOB request (then it commits if the session is in
 * autocommit).
 * Calls: "{? = call f(?)}" runs in H2 as a query; its row fills the OUT parameters in order.
 */
final class ExtraOps
{
    private static final byte XA_OPEN = 1, XA_CLOSE = 2, XA_START = 3, XA_END = 4, XA_PREPARE = 5,
        XA_COMMIT = 6, XA_ROLLBACK = 7, XA_FORGET = 8, XA_RECOVER = 9;
    private static final int XAER_NOTA = -4, XAER_PROTO = -6, XAER_DUPID = -8;
    private static final long TMJOIN = 0x00200000L, TMRESUME = 0x08000000L, TMONEPHASE = 0x40000000L;
    private static final int CHUNK = 32000;

    /** A transaction branch on its own connection. */
    private static final class Branch
    {
        long formatId;
        byte[] gtrid, bqual;
        Connection conn;
        boolean prepared;
    }

    /** Branches by server, then by xid text; shared by all sessions of a server. */
    private static final Map<StandInServer, Map<String, Branch>> BRANCHES = new WeakHashMap<>();

    /** A locator's value: bytes, UTF-8 for a CLOB. */
    private static final class Lob
    {
        boolean text;
        byte[] data = new byte[0];
    }

    /** An execution with LOB parameters, to be run again once their data has come. */
    private static final class Pending
    {
        Session.Stmt stmt;
        Object[] values;
        Map<Integer, Lob> lobs = new LinkedHashMap<>();
        Savepoint savepoint;
        boolean autoCommit;
    }

    private final Session mSession;
    private final Map<Long, Lob> mLobs = new HashMap<>();
    private long mNextLocator = 1;
    private Pending mPending;
    private Connection mOwnConn;
    private Branch mActive;

    ExtraOps(Session aSession)
    {
        mSession = aSession;
    }

    /** SQL text; with N'' literal replacement on (property 19), their contents come in UTF-16BE. */
    static String sqlText(byte[] b, Object[] aNliteralProp)
    {
        if (aNliteralProp == null || ((Number)aNliteralProp[1]).intValue() != 1)
            return new String(b, Values.CS);
        StringBuilder sOut = new StringBuilder();
        int sStart = 0;
        boolean sQuoted = false;
        for (int i = 0; i < b.length; i++)
        {
            if (b[i] == '\'')
                sQuoted = !sQuoted;
            else if (!sQuoted && (b[i] == 'N' || b[i] == 'n') && i + 1 < b.length && b[i + 1] == '\''
                     && (i + 2 >= b.length || b[i + 2] != '\''))
            {
                sOut.append(new String(b, sStart, i + 2 - sStart, Values.CS));
                int j = i + 2;
                while (j + 1 < b.length && b[j] != '\'')
                    j += 2;
                sOut.append(new String(b, i + 2, j - i - 2, StandardCharsets.UTF_16BE));
                sStart = j;
                i = j;
            }
        }
        return sOut.append(new String(b, sStart, b.length - sStart, Values.CS)).toString();
    }

    /** Called before every request op: a LOB-bound execution is finished before any other. */
    void settle(byte aOp) throws SQLException
    {
        if (mPending == null || isLobOp(aOp))
            return;
        Pending p = mPending;
        mPending = null;
        Connection c = mSession.mConn;
        c.rollback(p.savepoint);
        for (int i = 1; i < p.values.length; i++)
        {
            Lob l = p.lobs.get(i);
            // no data written stands for NULL (setNull), as '' does in H2's Oracle mode
            p.stmt.ps.setObject(i, l == null ? p.values[i] : l.data.length == 0 ? null : value(l));
        }
        p.stmt.ps.execute();
        if (p.autoCommit)
            c.setAutoCommit(true);
        else
            c.releaseSavepoint(p.savepoint);
    }

    private static boolean isLobOp(byte aOp)
    {
        return aOp == 47 || aOp == 49 || aOp == 51 || aOp == 53 || aOp == 54 || aOp == 56
            || aOp == 64 || aOp == 66 || aOp == 67 || aOp == 69;
    }

    private static Object value(Lob l)
    {
        return l.text ? new String(l.data, Values.CS) : l.data;
    }

    /** Binds OUT-only parameters as NULL and LOB parameters as new empty locators. */
    void beforeExecute(Session.Stmt s) throws SQLException
    {
        Pending p = null;
        for (int i = 1; i < s.binds.length; i++)
        {
            if (s.inOut[i] != 4) continue;
            if (s.bindTypes[i] == 31 || s.bindTypes[i] == 41)
            {
                if (p == null) p = new Pending();
                Lob l = new Lob();
                l.text = s.bindTypes[i] == 41;
                p.lobs.put(i, l);
                s.ps.setObject(i, value(l));
            }
            else
                s.ps.setNull(i, Types.NULL);
        }
        if (p == null) return;
        Connection c = mSession.mConn;
        p.stmt = s;
        p.values = s.binds.clone();
        p.autoCommit = c.getAutoCommit();
        c.setAutoCommit(false);
        p.savepoint = c.setSavepoint();
        mPending = p;
    }

    /** DATA_OUT (op 28) for the LOB locators and the OUT parameters of a call. */
    void afterExecute(Session.Stmt s, OutMessage aOut) throws SQLException
    {
        if (mPending != null && mPending.stmt == s)
        {
            for (Map.Entry<Integer, Lob> e : mPending.lobs.entrySet())
                Values.writeValue(aOut, 28, outHead(s, e.getKey()), 23, open(e.getValue()));
        }
        int sCol = 0;
        for (int i = 1; i < s.binds.length; i++)
        {
            if ((s.inOut[i] != 4 && s.inOut[i] != 2) || s.bindTypes[i] == 31 || s.bindTypes[i] == 41)
                continue;
            if (s.rs == null || !s.hasRow || sCol >= s.rs.getMetaData().getColumnCount())
                throw new SQLException("no value for OUT parameter " + i);
            int sTag = outTag(s.bindTypes[i]);
            Charset sText = s.bindTypes[i] == -8 || s.bindTypes[i] == -9 ? StandardCharsets.UTF_16BE : Values.CS;
            Values.writeValue(aOut, 28, outHead(s, i), sTag, Values.read(s.rs, ++sCol, sTag, sText));
        }
        if (sCol > 0)
        {
            s.closeCursor();
            s.query = false; // a call: no result set, no columns
            s.cols = new Values.Column[0];
        }
    }

    /** DATA_OUT's fixed fields: statement, row 0, parameter aNo. */
    private static byte[] outHead(Session.Stmt s, int aNo)
    {
        return ByteBuffer.allocate(8).putInt(s.id).putShort((short)0).putShort((short)aNo).array();
    }

    /** The value tag the driver reads for its data type aType. */
    private static int outTag(int aType)
    {
        switch (aType)
        {
        case 4: return 6;
        case 5: return 4;
        case -5: return 8;
        case 7: return 10;
        case 8: return 11;
        case 16: return 3;
        case 2: case 6: return 14;
        case 9: return 12;
        case -2: case 30: case 20001: return 17; // binary
        default: return 15; // text
        }
    }

    /** A fetched column value: LOB columns as locators, the rest as Values writes them. */
    void writeFetch(OutMessage aOut, ResultSet aRs, int i, Values.Column c) throws SQLException
    {
        if (c.tag != 23)
        {
            Values.writeFetch(aOut, aRs, i, c);
            return;
        }
        Lob l = new Lob();
        l.text = c.type == 41;
        if (l.text)
        {
            String s = aRs.getString(i);
            if (s != null) l.data = s.getBytes(Values.CS);
        }
        else
            l.data = aRs.getBytes(i);
        Values.writeValue(aOut, 38, Values.NO_HEAD, 23, l.data == null ? null : open(l));
    }

    /** A new locator for l. */
    private Long open(Lob l)
    {
        long sLoc = mNextLocator++;
        mLobs.put(sLoc, l);
        return sLoc;
    }

    void free(long aLocator)
    {
        mLobs.remove(aLocator);
    }

    /** Handles the XA and LOB requests; false for any other op. */
    boolean dispatch(byte aOp, InMessage aIn, OutMessage aOut) throws IOException, SQLException
    {
        switch (aOp)
        {
        case 60: // XA_OP: open, close, recover
        {
            byte sFc = aIn.get();
            aIn.getInt(); aIn.getLong(); aIn.getLong();
            if (sFc == XA_RECOVER)
                recover(aOut);
            else
            {
                if (sFc == XA_CLOSE && mActive != null) dissociate();
                aOut.op(62, 5).putByte(sFc).putInt(sFc == XA_OPEN || sFc == XA_CLOSE ? 0 : XAER_PROTO);
            }
            return true;
        }
        case 63: // XA_TRANS: a branch operation on one xid
        {
            byte sFc = aIn.get();
            aIn.getInt();
            long sFlags = aIn.getLong();
            aIn.getLong();
            Branch x = new Branch();
            x.formatId = aIn.getLong();
            int sGLen = (int)aIn.getLong(), sBLen = (int)aIn.getLong();
            byte[] sXid = aIn.getPieces();
            x.gtrid = java.util.Arrays.copyOfRange(sXid, 0, sGLen);
            x.bqual = java.util.Arrays.copyOfRange(sXid, sGLen, sGLen + sBLen);
            aOut.op(62, 5).putByte(sFc).putInt(xa(sFc, sFlags, x));
            return true;
        }
        case 47: // LOBGETSIZE
        {
            long sLoc = aIn.getLong();
            aOut.op(48, 12).putLong(sLoc).putInt(lob(sLoc).data.length);
            return true;
        }
        case 69: // LOBCHARLENGTH
        {
            long sLoc = aIn.getLong();
            aOut.op(70, 12).putLong(sLoc).putInt(text(lob(sLoc)).length());
            return true;
        }
        case 67: // LOBBYTEPOS: byte offset of a 0-based char position
        {
            long sLoc = aIn.getLong();
            String s = text(lob(sLoc));
            int sPos = Math.min(aIn.getInt(), s.length());
            aOut.op(68, 12).putLong(sLoc).putInt(s.substring(0, sPos).getBytes(Values.CS).length);
            return true;
        }
        case 49: // LOBGET: bytes from an offset
        {
            long sLoc = aIn.getLong();
            byte[] d = lob(sLoc).data;
            int sOff = Math.min(aIn.getInt(), d.length);
            int sEnd = Math.min(d.length, sOff + Math.max(aIn.getInt(), 0));
            for (int p = sOff; p < sEnd; p += CHUNK)
                aOut.op(50, 19 + CHUNK).putLong(sLoc).putInt(0)
                    .putPiece(java.util.Arrays.copyOfRange(d, p, Math.min(sEnd, p + CHUNK)));
            return true;
        }
        case 64: // LOBGET2: chars from a byte offset
        case 66: // LOBGET3: chars from a char offset; answered with op 65 as well
        {
            long sLoc = aIn.getLong();
            byte[] d = lob(sLoc).data;
            int sOff = aIn.getInt(), sCount = aIn.getInt();
            String s = aOp == 64 ? new String(d, Math.min(sOff, d.length), d.length - Math.min(sOff, d.length), Values.CS)
                                 : new String(d, Values.CS);
            if (aOp == 66) s = s.substring(Math.min(sOff, s.length()));
            s = s.substring(0, Math.min(Math.max(sCount, 0), s.length()));
            for (int p = 0; p < s.length(); )
            {
                int q = Math.min(s.length(), p + CHUNK / 4);
                byte[] b = s.substring(p, q).getBytes(Values.CS);
                aOut.op(65, 23 + b.length).putLong(sLoc).putInt(0).putInt(q - p).putPiece(b);
                p = q;
            }
            return true;
        }
        case 51: // LOBPUTBEGIN: oldSize bytes at offset make room for newSize bytes
        {
            Lob l = lob(aIn.getLong());
            int sOff = aIn.getInt(), sOld = aIn.getInt(), sNew = aIn.getInt();
            sOff = Math.min(sOff, l.data.length);
            int sTail = Math.min(l.data.length, sOff + sOld);
            byte[] d = new byte[sOff + sNew + l.data.length - sTail];
            System.arraycopy(l.data, 0, d, 0, sOff);
            System.arraycopy(l.data, sTail, d, sOff + sNew, l.data.length - sTail);
            l.data = d;
            return true;
        }
        case 53: // LOBPUT: data at an absolute offset
        {
            Lob l = lob(aIn.getLong());
            int sOff = aIn.getInt();
            byte[] b = aIn.getPieces();
            if (sOff + b.length > l.data.length)
                l.data = java.util.Arrays.copyOf(l.data, sOff + b.length);
            System.arraycopy(b, 0, l.data, sOff, b.length);
            return true;
        }
        case 54: // LOBPUTEND
            lob(aIn.getLong());
            aOut.op(55, 0);
            return true;
        default:
            return false;
        }
    }

    private Lob lob(long aLocator) throws SQLException
    {
        Lob l = mLobs.get(aLocator);
        if (l == null)
            throw new SQLException("LOB locator " + aLocator + " is not open");
        return l;
    }

    private static String text(Lob l)
    {
        return new String(l.data, Values.CS);
    }

    private Map<String, Branch> branches()
    {
        synchronized (BRANCHES)
        {
            return BRANCHES.computeIfAbsent(mSession.mServer, k -> new HashMap<String, Branch>());
        }
    }

    private static String key(Branch x)
    {
        return x.formatId + ":" + new java.math.BigInteger(1, x.gtrid).toString(16) + ":" + x.gtrid.length
            + ":" + new java.math.BigInteger(1, x.bqual).toString(16) + ":" + x.bqual.length;
    }

    /** One branch operation; returns the XA reply code. */
    private int xa(byte aFc, long aFlags, Branch x) throws SQLException
    {
        Map<String, Branch> sAll = branches();
        String sKey = key(x);
        synchronized (sAll)
        {
            Branch b = sAll.get(sKey);
            switch (aFc)
            {
            case XA_START:
                if ((aFlags & (TMJOIN | TMRESUME)) != 0)
                {
                    if (b == null || b.prepared) return XAER_NOTA;
                }
                else
                {
                    if (b != null) return XAER_DUPID;
                    b = x;
                    b.conn = mSession.mServer.openConnection();
                    b.conn.setAutoCommit(false);
                    sAll.put(sKey, b);
                }
                if (mActive != null) return XAER_PROTO;
                mOwnConn = mSession.mConn;
                mSession.mConn = b.conn;
                mActive = b;
                return 0;
            case XA_END:
                if (b == null || b != mActive) return XAER_NOTA;
                dissociate();
                return 0;
            case XA_PREPARE:
                if (b == null || b == mActive) return XAER_NOTA;
                b.prepared = true;
                return 0;
            case XA_COMMIT:
            case XA_ROLLBACK:
            case XA_FORGET:
                if (b == null || b == mActive) return XAER_NOTA;
                if (aFc == XA_COMMIT && !b.prepared && (aFlags & TMONEPHASE) == 0) return XAER_PROTO;
                sAll.remove(sKey);
                if (aFc == XA_COMMIT)
                    b.conn.commit();
                else
                    b.conn.rollback();
                b.conn.close();
                return 0;
            default:
                return XAER_PROTO;
            }
        }
    }

    private void dissociate()
    {
        mSession.mConn = mOwnConn;
        mActive = null;
    }

    /** XARESULT with the number of prepared branches, then each xid as op 61. */
    private void recover(OutMessage aOut)
    {
        List<Branch> sPrepared = new ArrayList<>();
        Map<String, Branch> sAll = branches();
        synchronized (sAll)
        {
            for (Branch b : sAll.values())
                if (b.prepared) sPrepared.add(b);
        }
        aOut.op(62, 5).putByte(XA_RECOVER).putInt(sPrepared.size());
        for (Branch b : sPrepared)
        {
            byte[] sXid = new byte[128];
            System.arraycopy(b.gtrid, 0, sXid, 0, b.gtrid.length);
            System.arraycopy(b.bqual, 0, sXid, b.gtrid.length, b.bqual.length);
            aOut.op(61, 24 + 7 + 128).putLong(b.formatId).putLong(b.gtrid.length).putLong(b.bqual.length)
                .putPiece(sXid);
        }
    }
}
