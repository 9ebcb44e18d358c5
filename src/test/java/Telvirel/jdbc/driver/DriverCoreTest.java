/*
 * Drives the driver through the standard JDBC interfaces the way an application would, against the
 * server that StandInCase provides. Most tests open a connection with the inherited connect(), run
 * SQL, and assert on what comes back. The cases cover prepared binds read back over several
 * fetches, update counts and transactions, execute() results and null reporting, and errors turned
 * into SQLException with a SQLState. A few cases call the driver's value-holder classes directly,
 * and one goes through a BasicDataSource pool.
 */
package Telvirel.jdbc.driver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.dbcp.BasicDataSource;
import org.junit.jupiter.api.Test;

/** The driver's core jobs, used as a caller uses them, against the stand-in database server. */
class DriverCoreTest extends StandInCase
{
    @Test
    void insertsWithBindsReadBackOverSeveralFetches() throws Exception
    {
        try (Connection c = connect(); Statement s = c.createStatement())
        {
            s.executeUpdate("create table rw (id int, name varchar(20), amount numeric(10,2), created date)");
            PreparedStatement ins = c.prepareStatement("insert into rw values (?, ?, ?, ?)");
            // Seven rows with a fetch size of 3 should need fetches of 3, 3 and 1 rows. That makes
            // row 4, the all-null row, the first row of the second fetch.
            for (int i = 1; i <= 7; i++)
            {
                ins.setInt(1, i);
                if (i == 4)
                {
                    ins.setNull(2, Types.VARCHAR);
                    ins.setNull(3, Types.NUMERIC);
                    ins.setNull(4, Types.DATE);
                }
                else
                {
                    ins.setString(2, "name" + i);
                    // The amount is i*10 - 12.50, so row 1 gets -2.50, row 2 gets 7.50 and row 7
                    // gets 57.50. Negative and positive values are both sent.
                    ins.setBigDecimal(3, new BigDecimal("-12.50").add(BigDecimal.valueOf(i * 10)));
                    // The last digit of the date follows the row id, so each row has its own
                    // value, which the read-back matches as text.
                    ins.setDate(4, Date.valueOf("2024-05-1" + i));
                }
                assertEquals(1, ins.executeUpdate());
            }
            ins.close();

            PreparedStatement q = c.prepareStatement("select id, name, amount, created from rw where id > ? order by id");
            q.setFetchSize(3);
            q.setInt(1, 0);
            ResultSet rs = q.executeQuery();
            ResultSetMetaData md = rs.getMetaData();
            assertEquals(4, md.getColumnCount());
            // The metadata gives the names in upper case, although the DDL wrote them in lower
            // case.
            assertEquals("ID", md.getColumnName(1));
            assertEquals("CREATED", md.getColumnName(4));
            int n = 0;
            while (rs.next())
            {
                n++;
                assertEquals(n, rs.getInt(1));
                // getObject on the int column must give an Integer, because assertEquals compares
                // types as well as values.
                assertEquals(Integer.valueOf(n), rs.getObject("ID"));
                if (n == 4)
                {
                    // Row 4 checks that SQL NULL comes back as Java null through the typed getters
                    // and through getObject alike.
                    assertNull(rs.getString(2));
                    assertNull(rs.getObject(3));
                    assertNull(rs.getDate(4));
                }
                else
                {
                    assertEquals("name" + n, rs.getString("NAME"));
                    // compareTo is used instead of equals, because BigDecimal.equals also compares
                    // scale. The column has scale 2, while new BigDecimal(7.5) for row 2 has scale
                    // 1.
                    assertEquals(0, new BigDecimal(n * 10 - 12.5).compareTo((BigDecimal)rs.getObject(3)));
                    assertEquals("2024-05-1" + n, rs.getDate(4).toString());
                }
            }
            // The count shows the loop did not stop early at a fetch boundary.
            assertEquals(7, n);
            rs.close();
            q.close();
        }
    }

    @Test
    void updateCountsCommitAndRollback() throws Exception
    {
        try (Connection c = connect(); Statement s = c.createStatement())
        {
            s.executeUpdate("create table tx (id int)");
            // Rows 1, 2 and 3 go in, and the update changes 2 and 3, which leaves 1, 12 and 13.
            assertEquals(3, s.executeUpdate("insert into tx select x from system_range(1, 3)"));
            assertEquals(2, s.executeUpdate("update tx set id = id + 10 where id > 1"));

            // Up to here each statement committed on its own. From now on the delete stays
            // pending, so rollback can undo it.
            c.setAutoCommit(false);
            assertEquals(3, s.executeUpdate("delete from tx"));
            c.rollback();
            s.executeUpdate("insert into tx values (99)");
            c.commit();
            // A second connection sees only committed rows. A count of 4 and a max of 99 show that
            // the rollback restored all three rows and that the commit published 99.
            try (Connection other = connect(); Statement o = other.createStatement();
                 ResultSet rs = o.executeQuery("select count(*), max(id) from tx"))
            {
                assertTrue(rs.next());
                assertEquals(4, rs.getInt(1));
                assertEquals(99, rs.getInt(2));
            }
        }
    }

    @Test
    void executeIsFollowedByItsResultAndNullsAreTold() throws Exception
    {
        try (Connection c = connect(); Statement s = c.createStatement())
        {
            s.executeUpdate("create table ex (id int, v varchar(5), n int)");
            s.executeUpdate("insert into ex values (1, 'a', null)");
            // execute returns false for an update. The count is then available and there is no
            // result set.
            assertFalse(s.execute("update ex set v = 'x' where id = 1"));
            assertEquals(1, s.getUpdateCount());
            assertNull(s.getResultSet());
            assertTrue(s.execute("select id, n from ex"));
            // After a query, the update count is -1, the JDBC value for no count.
            assertEquals(-1, s.getUpdateCount());
            ResultSet rs = s.getResultSet();
            assertTrue(rs.next());
            // getLong on the NULL column gives 0, so only wasNull tells NULL apart from a real
            // zero. wasNull refers to the last getter called, so the check for column 1 comes
            // after its own getInt.
            assertEquals(0, rs.getLong(2));
            assertTrue(rs.wasNull());
            assertEquals(1, rs.getInt(1));
            assertFalse(rs.wasNull());
        }
    }

    @Test
    void errorsComeBackAsSQLExceptions() throws Exception
    {
        try (Connection c = connect(); Statement s = c.createStatement())
        {
            // The error text must name the unknown column, and the statement must still run the
            // next query afterwards.
            SQLException e = assertThrows(SQLException.class, () -> s.executeQuery("select nosuch from dual"));
            assertTrue(e.getMessage().contains("NOSUCH"), e.getMessage());
            try (ResultSet rs = s.executeQuery("select 1 from dual"))
            {
                assertTrue(rs.next());
            }
        }
        int freePort;
        // Binding port 0 lets the system choose a free port. After the socket closes, nothing
        // listens on that port, so the connect attempt meets a closed port.
        try (ServerSocket ss = new ServerSocket(0))
        {
            freePort = ss.getLocalPort();
        }
        SQLException e = assertThrows(SQLException.class,
            () -> DriverManager.getConnection("jdbc:Telvirel://127.0.0.1:" + freePort + "/mydb", "sys", "manager"));
        // 08001 is the SQLState for a client that cannot establish the connection.
        assertEquals("08001", e.getSQLState());
    }

    @Test
    void numericsKeepTheWireSignAndByteOrder() throws Exception
    {
        // Each set followed by a get round-trips one value through mtdNumeric. The values are a
        // small positive, a negative, a long beyond int range (5 << 40 = 5497558138880), and a
        // decimal fraction.
        mtdNumeric n = new mtdNumeric(38);
        n.set(5);
        assertEquals(BigInteger.valueOf(5), n.getBigInteger());
        n.set(-300);
        assertEquals(new BigDecimal(-300), n.getBigDecimal());
        n.set(-(5L << 40));
        assertEquals(-(5L << 40), n.longValue());
        // The expected value is BigDecimal("0.1"), not the long binary expansion of the double, so
        // the holder must keep the decimal digits.
        n.set(0.1);
        assertEquals(new BigDecimal("0.1"), n.getBigDecimal());
        // After setNull, toString gives null, not a text such as "0".
        n.setNull();
        assertNull(n.toString());
    }

    @Test
    void valueHoldersReadNullsAndBounds() throws Exception
    {
        BindMeta d = new BindMeta(1);
        d.setDataType(9, 30, 30);
        // A holder that is typed but never given a value reads as a null date instead of throwing.
        assertNull(d.getDate(0));
        BindMeta iv = new BindMeta(1);
        iv.setDataType(10, 0, 0);
        // List.of is immutable, so the value is copied into an ArrayList before being handed to
        // replaceData.
        iv.replaceData(new ArrayList(List.of(new mtdInterval(1500))));
        iv.setNull(0);
        assertTrue(iv.isNull(0));

        // BitSet here is the driver's own class from this package, built from a text of bits, not
        // java.util.BitSet. Setting it to a null byte array after a value must make it null again.
        BitSet b = new BitSet("101");
        b.setNull();
        assertNull(b.toString());
        b.set("11");
        b.set((byte[])null);
        assertNull(b.toString());

        ABEncoder en = new ABEncoder("UTF-8");
        // An ABString made only from a length has no text, so getNumeric gives null. Trailing
        // blanks, as in "12.5  ", are ignored when parsing.
        assertNull(new ABString(en, 10).getNumeric());
        assertEquals(new BigDecimal("12.5"), new ABString(en, "12.5  ").getNumeric());

        GeometryList all = new GeometryList((byte)4), one = new GeometryList((byte)2);
        one.minX = 2; one.minY = 3; one.maxX = 4; one.maxY = 5;
        // resetMBR takes the bounds of one, so all four getters of all return 2, 3, 4 and 5.
        all.resetMBR(one);
        assertEquals(List.of(2.0, 3.0, 4.0, 5.0), List.of(all.getMinX(), all.getMinY(), all.getMaxX(), all.getMaxY()));
    }

    @Test
    void basicDataSourceWithTheDriverClassName() throws Exception
    {
        BasicDataSource ds = new BasicDataSource();
        // The pool gets only the driver's class name and loads the driver from it. The initial
        // size asks for two connections to be opened up front.
        ds.setDriverClassName("Telvirel.jdbc.driver.TelvirelDriver");
        ds.setUrl(url);
        ds.setUsername("sys");
        ds.setPassword("manager");
        ds.setInitialSize(2);
        // The pool applies this isolation level to its connections, and the driver must report the
        // same level back.
        ds.setDefaultTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
        try (Connection c = ds.getConnection(); Statement s = c.createStatement();
             ResultSet rs = s.executeQuery("select 'pooled' from dual"))
        {
            assertEquals(Connection.TRANSACTION_READ_COMMITTED, c.getTransactionIsolation());
            assertTrue(rs.next());
            assertEquals("pooled", rs.getString(1));
            assertFalse(rs.next());
        }
        ds.close();
    }
}
