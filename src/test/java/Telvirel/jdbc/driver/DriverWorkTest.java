/*
 * Covers connection work beyond single statements. The topics are savepoints, plain and prepared
 * batches with their counts, N'' literals under the ncharliteralreplace property, and XA branches
 * through ABXADataSource. Callable statements with out parameters and BLOB and CLOB values round
 * them out: the values are written through binds, then read or changed through locators. Each test
 * creates the tables it uses and checks results through the same connection or a second one.
 */
package Telvirel.jdbc.driver;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.SequenceInputStream;
import java.io.StringReader;
import java.io.Writer;
import java.sql.BatchUpdateException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Types;
import java.util.Arrays;
import java.util.Properties;

import javax.sql.XAConnection;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import org.junit.jupiter.api.Test;

/** Work on a connection beyond plain statements: savepoints, batches, N'' literals, XA, calls, LOBs. */
class DriverWorkTest extends StandInCase
{
    @Test
    void savepointsRollBackPartOfATransaction() throws Exception
    {
        try (Connection c = connect(); Statement s = c.createStatement())
        {
            s.executeUpdate("create table sv (id int)");
            c.setAutoCommit(false);
            s.executeUpdate("insert into sv values (1)");
            // An unnamed savepoint is taken after row 1, and a named one after row 2.
            Savepoint a = c.setSavepoint();
            s.executeUpdate("insert into sv values (2)");
            Savepoint b = c.setSavepoint("B");
            s.executeUpdate("insert into sv values (3)");
            // Rolling back to b drops only row 3, and the transaction stays open with rows 1 and
            // 2.
            c.rollback(b);
            assertEquals("1 2", query(c, "select id from sv order by id"));
            c.releaseSavepoint(b);
            // After b is released, a is still valid. Rolling back to a drops row 2, so only row 1
            // is committed.
            c.rollback(a);
            c.commit();
            assertEquals("1", query(c, "select id from sv order by id"));
            // b was released, so using it again must fail.
            assertThrows(SQLException.class, () -> c.rollback(b));
        }
    }

    @Test
    void batchesReturnTheirCounts() throws Exception
    {
        try (Connection c = connect(); Statement s = c.createStatement())
        {
            s.executeUpdate("create table bt (id int primary key, name varchar(10))");
            s.addBatch("insert into bt values (1, 'a')");
            // This statement inserts 2 and 3, and the update then changes both, which gives the
            // counts 1, 2, 2.
            s.addBatch("insert into bt select x + 1, 'b' from system_range(1, 2)");
            s.addBatch("update bt set name = 'c' where id > 1");
            assertArrayEquals(new int[] { 1, 2, 2 }, s.executeBatch());

            PreparedStatement p = c.prepareStatement("insert into bt values (?, ?)");
            for (int i = 10; i < 14; i++)
            {
                p.setInt(1, i);
                p.setString(2, "p" + i);
                p.addBatch();
            }
            assertArrayEquals(new int[] { 1, 1, 1, 1 }, p.executeBatch());
            assertEquals("1 2 3 10 11 12 13", query(c, "select id from bt order by id"));

            // Id 10 already exists, so the second entry breaks the primary key. The counts show 1
            // for the first entry and EXECUTE_FAILED for the second.
            p.setInt(1, 20);
            p.setString(2, "ok");
            p.addBatch();
            p.setInt(1, 10);
            p.setString(2, "dup");
            p.addBatch();
            BatchUpdateException e = assertThrows(BatchUpdateException.class, p::executeBatch);
            assertEquals(1, e.getUpdateCounts()[0]);
            assertEquals(Statement.EXECUTE_FAILED, e.getUpdateCounts()[1]);
        }
    }

    @Test
    void ncharLiteralsKeepTheirText() throws Exception
    {
        Properties p = new Properties();
        p.setProperty("user", "sys");
        p.setProperty("password", "manager");
        // With ncharliteralreplace set, N'...' literals must keep non-ASCII text. The sample mixes
        // characters from three scripts.
        p.setProperty("ncharliteralreplace", "true");
        String sText = "\uD55C\uAE00 \u00E9t\u00E9 \u4E2D";
        try (Connection c = DriverManager.getConnection(url, p); Statement s = c.createStatement())
        {
            s.executeUpdate("create table nc (id int, t nvarchar(20))");
            s.executeUpdate("insert into nc values (1, N'" + sText + "')");
            // The select also holds a plain literal with a doubled quote and an empty N'' literal.
            // The first must still read back as n'x.
            try (ResultSet rs = s.executeQuery("select t, 'n''x', N'' from nc where t = N'" + sText + "'"))
            {
                assertTrue(rs.next());
                assertEquals(sText, rs.getString(1));
                assertEquals("n'x", rs.getString(2));
            }
        }
    }
    @Test
    void xaBranchCommittedIsSeenRolledBackIsNot() throws Exception
    {
        try (Connection c = connect(); Statement s = c.createStatement())
        {
            s.executeUpdate("create table xt (id int)");
        }
        ABXADataSource ds = atServer(new ABXADataSource());
        XAConnection xc = ds.getXAConnection();
        XAResource r = xc.getXAResource();
        Connection c = xc.getConnection();
        // Two branches share format 7 and global id {1,2} but have different branch qualifiers.
        // The third is a separate global transaction.
        Xid[] x = { new XID(7, new byte[] { 1, 2 }, new byte[] { 1 }), new XID(7, new byte[] { 1, 2 }, new byte[] { 2 }),
                    new XID(8, new byte[] { 3 }, new byte[] { 3 }) };
        for (int i = 0; i < 3; i++)
        {
            r.start(x[i], XAResource.TMNOFLAGS);
            PreparedStatement p = c.prepareStatement("insert into xt values (?)");
            p.setInt(1, i + 1);
            p.executeUpdate();
            // While a branch is active, the transaction belongs to the XA resource, so a local
            // commit is refused.
            assertThrows(SQLException.class, c::commit);
            r.end(x[i], XAResource.TMSUCCESS);
        }
        // Only the first two branches are prepared. The third stays ended but unprepared, and
        // later gets a one-phase commit.
        assertEquals(XAResource.XA_OK, r.prepare(x[0]));
        assertEquals(XAResource.XA_OK, r.prepare(x[1]));
        try (Connection o = connect())
        {
            // Before any commit, another connection sees no rows.
            assertEquals("", query(o, "select id from xt order by id"));
            // recover lists only the prepared branches: two, both of the shared global id.
            Xid[] sPrepared = r.recover(XAResource.TMSTARTRSCAN | XAResource.TMENDRSCAN);
            assertEquals(2, sPrepared.length);
            for (Xid p : sPrepared)
            {
                assertEquals(7, p.getFormatId());
                assertArrayEquals(new byte[] { 1, 2 }, p.getGlobalTransactionId());
            }
            // Committing x[0] keeps 1, rolling back x[1] discards 2, and the one-phase commit of
            // x[2] keeps 3, hence "1 3". After that, recover finds nothing in doubt.
            r.commit(x[0], false);
            r.rollback(x[1]);
            r.commit(x[2], true);
            assertEquals("1 3", query(o, "select id from xt order by id"));
            assertEquals(0, r.recover(XAResource.TMSTARTRSCAN).length);
        }
        // x[1] was already rolled back, so forget reports XAER_NOTA, an unknown branch.
        XAException e = assertThrows(XAException.class, () -> r.forget(x[1]));
        assertEquals(XAException.XAER_NOTA, e.errorCode);
        xc.close();
    }

    @Test
    void callableStatementFillsOutParameters() throws Exception
    {
        try (Connection c = connect())
        {
            // Escape syntax with a return value: parameter 1 is out only and parameter 2 is in.
            CallableStatement cs = c.prepareCall("{? = call abs(cast(? as int))}");
            cs.registerOutParameter(1, Types.INTEGER);
            cs.setInt(2, -42);
            assertFalse(cs.execute());
            assertEquals(42, cs.getInt(1));
            assertFalse(cs.wasNull());
            // Running again with a new input refreshes the out value, which can also be read as a
            // string.
            cs.setInt(2, 7);
            cs.execute();
            assertEquals(7, cs.getInt(1));
            assertEquals("7", cs.getString(1));

            cs = c.prepareCall("{? = call round(cast(? as decimal(10, 2)), 1)}");
            cs.registerOutParameter(1, Types.NUMERIC);
            cs.setBigDecimal(2, new java.math.BigDecimal("2.46"));
            cs.execute();
            // Rounding 2.46 to one place gives 2.5. compareTo ignores the scale, which equals
            // would also compare.
            assertEquals(0, new java.math.BigDecimal("2.5").compareTo(cs.getBigDecimal(1)));
            // A NULL input gives a NULL result, shown both by the null from getBigDecimal and by
            // wasNull.
            cs.setNull(2, Types.NUMERIC);
            cs.execute();
            assertEquals(null, cs.getBigDecimal(1));
            assertTrue(cs.wasNull());

            // A call with no input parameters at all.
            cs = c.prepareCall("{? = call upper('out only')}");
            cs.registerOutParameter(1, Types.VARCHAR);
            cs.execute();
            assertEquals("OUT ONLY", cs.getString(1));
        }
    }

    @Test
    void lobsWrittenThroughBindsAndReadThroughLocators() throws Exception
    {
        byte[] sBytes = new byte[70000];
        // The multiplier by 7 makes neighbouring bytes differ, so a read from a wrong offset does
        // not match.
        for (int i = 0; i < sBytes.length; i++) sBytes[i] = (byte)(i * 7);
        char[] sChars = new char[40000];
        // In a multibyte encoding such as UTF-8, 'é' takes two bytes, so the byte length and the
        // char length differ. The leading 'a' checks the start.
        Arrays.fill(sChars, '\u00E9');
        sChars[0] = 'a';
        String sText = new String(sChars);
        try (Connection c = connect(); Statement s = c.createStatement())
        {
            s.executeUpdate("create table lb (id int, b blob, t clob)");
            PreparedStatement p = c.prepareStatement("insert into lb values (?, ?, ?)");
            p.setInt(1, 1);
            p.setBinaryStream(2, new ByteArrayInputStream(sBytes), sBytes.length);
            p.setCharacterStream(3, new StringReader(sText), sText.length());
            assertEquals(1, p.executeUpdate());
            p.setInt(1, 2);
            // Row 2 binds Blob and Clob objects from javax.sql.rowset.serial instead of streams.
            p.setBlob(2, new javax.sql.rowset.serial.SerialBlob(new byte[] { 5, 6, 7 }));
            p.setClob(3, new javax.sql.rowset.serial.SerialClob("short".toCharArray()));
            assertEquals(1, p.executeUpdate());
            p.setInt(1, 3);
            p.setNull(2, Types.BLOB);
            p.setNull(3, Types.CLOB);
            assertEquals(1, p.executeUpdate());
            assertEquals("3", query(c, "select id from lb where b is null and t is null"));

            try (ResultSet rs = s.executeQuery("select b, t from lb order by id"))
            {
                assertTrue(rs.next());
                java.sql.Blob b = rs.getBlob(1);
                assertEquals(sBytes.length, b.length());
                // Blob positions start at 1, so position 101 is array index 100.
                assertArrayEquals(Arrays.copyOfRange(sBytes, 100, 110), b.getBytes(101, 10));
                assertArrayEquals(sBytes, b.getBinaryStream().readAllBytes());
                java.sql.Clob t = rs.getClob(2);
                assertEquals(sText.length(), t.length());
                assertEquals("a\u00E9\u00E9", t.getSubString(1, 3));
                Reader r = t.getCharacterStream();
                StringBuilder sb = new StringBuilder();
                char[] buf = new char[1000];
                for (int n; (n = r.read(buf)) != -1; ) sb.append(buf, 0, n);
                assertEquals(sText, sb.toString());
                assertTrue(rs.next());
                // getBytes on the BLOB column reads the whole small value.
                assertArrayEquals(new byte[] { 5, 6, 7 }, rs.getBytes(1));
                assertEquals("short", rs.getClob(2).getSubString(1, 5));
            }
        }
    }

    @Test
    void lobStreamsWriteSkipAndFailWhereAsked() throws Exception
    {
        byte[] sBytes = new byte[50000];
        for (int i = 0; i < sBytes.length; i++) sBytes[i] = (byte)(i * 7);
        Connection c = connect();
        Statement s = c.createStatement();
        s.executeUpdate("create table ls (b blob, t clob)");
        PreparedStatement p = c.prepareStatement("insert into ls values (?, ?)");
        // the stream gives a short chunk first, then a long one
        p.setBinaryStream(1, new SequenceInputStream(new ByteArrayInputStream(sBytes, 0, 10),
            new ByteArrayInputStream(sBytes, 10, sBytes.length - 10)), sBytes.length);
        // The BLOB source gives a 10-byte chunk and then the rest, so the bind must keep reading
        // until it has the declared length.
        p.setCharacterStream(2, new StringReader("short"), 5);
        assertEquals(1, p.executeUpdate());
        ResultSet rs = s.executeQuery("select b, t from ls");
        assertTrue(rs.next());
        java.sql.Blob b = rs.getBlob(1);
        InputStream in = b.getBinaryStream();
        // After byte 0 and skips of 10 and 40000, the next read returns index 40011.
        assertEquals(sBytes[0] & 0xFF, in.read());
        assertEquals(10, in.skip(10));
        assertEquals(40000, in.skip(40000));
        assertEquals(sBytes[40011] & 0xFF, in.read());
        in.close();
        // The stream at position 1 overwrites the first two bytes.
        OutputStream os = b.setBinaryStream(1);
        os.write(new byte[] { 9, 9 });
        os.close();
        assertArrayEquals(new byte[] { 9, 9 }, b.getBytes(1, 2));

        java.sql.Clob t = rs.getClob(2);
        Writer w = t.setCharacterStream(1);
        w.write("xy");
        w.close();
        assertEquals("xy", t.getSubString(1, 2));
        // The reader is made before the connection closes. After the close it fails with
        // IOException, and the Clob fails with SQLException.
        Reader r = t.getCharacterStream();
        c.close();
        assertThrows(IOException.class, r::read);
        assertThrows(SQLException.class, () -> t.getSubString(1, 2));
    }

    @Test
    void dateOfAnotherClassIsRefusedAndServerWarningsAreKept() throws Exception
    {
        try (Connection c = connect(); ABStatement s = (ABStatement)c.createStatement())
        {
            PreparedStatement p = c.prepareStatement("select cast(? as date) from dual");
            // A java.util.Date that is not a java.sql.Date is refused for both DATE and TIME
            // targets.
            assertThrows(SQLException.class, () -> p.setObject(1, new java.util.Date(), Types.DATE));
            assertThrows(SQLException.class, () -> p.setObject(1, new java.util.Date(), Types.TIME));
            s.wn.warning((short) 0, "from the server"); // as cmp.result records a server warning
            // 01000 is the general SQLState for a warning.
            assertEquals("01000", s.getWarnings().getSQLState());
        }
    }
}
