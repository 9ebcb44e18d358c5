/*
 * Starts two servers on free ports in each test and checks the behaviour that spans both. One part
 * is fail-over, where an ABConnection with an AlternateServers property moves to the second server
 * once the first closes. The other part is ABRConnection, which repeats each change on a second
 * server named by SLAVE_ properties. The helpers build URLs, tag each server with a whoami row,
 * and read mt through fresh connections. That way, results are checked independently of the
 * connection under test.
 */
package Telvirel.jdbc.driver;

import static Telvirel.jdbc.driver.StandInCase.query;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import stubserver.StandInServer;

/** Two stand-in servers: fail-over to an alternate server, and the mirror connection. */
class DriverTwoServersTest
{
    static String url(StandInServer s)
    {
        return "jdbc:Telvirel://127.0.0.1:" + s.getPort() + "/mydb";
    }

    /**
     * Puts a one-row whoami table holding aName on the server, so a later query shows which server
     * a connection is really on.
     */
    static void name(StandInServer s, String aName) throws SQLException
    {
        try (Connection c = DriverManager.getConnection(url(s), "sys", "manager"); Statement st = c.createStatement())
        {
            st.executeUpdate("create table whoami (n varchar(5))");
            st.executeUpdate("insert into whoami values ('" + aName + "')");
        }
    }

    /** The rows of mt as other connections to each server see them. */
    static void seenOnBoth(StandInServer a, StandInServer b, String aRows) throws SQLException
    {
        // Fresh connections to each server read the ids. query joins them with single spaces, as
        // the expected texts show.
        for (StandInServer x : new StandInServer[] { a, b })
            try (Connection o = DriverManager.getConnection(url(x), "sys", "manager"))
            {
                assertEquals(aRows, query(o, "select id from mt order by id"));
            }
    }

    /** A mirror connection writing to a and b. */
    static ABRConnection mirror(StandInServer a, StandInServer b) throws SQLException
    {
        // The first server is given as separate server and port properties. The second is given as
        // a full URL with its own credentials under the SLAVE_ prefix.
        Properties p = new Properties();
        p.setProperty("server", "127.0.0.1");
        p.setProperty("port", String.valueOf(a.getPort()));
        p.setProperty("user", "sys");
        p.setProperty("password", "manager");
        p.setProperty("SLAVE_URL", url(b));
        p.setProperty("SLAVE_user", "sys");
        p.setProperty("SLAVE_password", "manager");
        return new ABRConnection(p);
    }

    @Test
    void failOverToTheAlternateServer() throws Exception
    {
        Class.forName("Telvirel.jdbc.driver.TelvirelDriver");
        try (StandInServer a = StandInServer.start(0, "foA", null); StandInServer b = StandInServer.start(0, "foB", null))
        {
            name(a, "A");
            name(b, "B");
            Properties p = new Properties();
            p.setProperty("user", "sys");
            p.setProperty("password", "manager");
            // The fallback server is written in parentheses as host:port.
            p.setProperty("AlternateServers", "(127.0.0.1:" + b.getPort() + ")");

            Connection c = DriverManager.getConnection(url(a), p);
            List<Integer> sEvents = new ArrayList<>();
            ((ABConnection)c).registerFailOverCallback((aConn, aCtx, aEvent) -> {
                // The callback records each event it receives. This is how the test sees which
                // events one fail-over produces.
                sEvents.add(aEvent);
                return 3;
            }, null);
            Connection d = DriverManager.getConnection(url(a), p); // keeps ABDummyFailOverCallback
            PreparedStatement ps = c.prepareStatement("select n from whoami where n > ?");
            ps.setString(1, " ");
            try (ResultSet rs = ps.executeQuery())
            {
                rs.next();
                assertEquals("A", rs.getString(1));
            }
            // Closing server a drops the connections to it, so the next statement on c fails.
            a.close();

            // The first call after the loss fails with a connection-class 08 SQLState while the
            // switch happens. The callback sees events 0 then 1, and the retry runs on b.
            SQLException e = assertThrows(SQLException.class, () -> query(c, "select n from whoami"));
            assertEquals("08", e.getSQLState().substring(0, 2));
            assertEquals(List.of(0, 1), sEvents);
            assertEquals("B", query(c, "select n from whoami"));
            ps.setString(1, " "); // prepared again on the new server, bound anew
            try (ResultSet rs = ps.executeQuery())
            {
                rs.next();
                assertEquals("B", rs.getString(1));
            }
            // d also needs one failed call before it reaches b.
            assertThrows(SQLException.class, () -> query(d, "select n from whoami"));
            assertEquals("B", query(d, "select n from whoami"));

            // the first server cannot be reached from the start
            try (Connection f = DriverManager.getConnection(url(a), p))
            {
                // Server a is closed before this connect, so the driver moves to the alternate at
                // connect time and no call fails.
                assertEquals("B", query(f, "select n from whoami"));
            }
            c.close();
            d.close();
        }
    }

    @Test
    void mirrorConnectionRepeatsChangesOnTheSecondServer() throws Exception
    {
        Class.forName("Telvirel.jdbc.driver.TelvirelDriver");
        try (StandInServer a = StandInServer.start(0, "rA", null); StandInServer b = StandInServer.start(0, "rB", null))
        {
            ABRConnection c = mirror(a, b);
            Statement s = c.createStatement();
            s.executeUpdate("create table mt (id int)");
            assertEquals(1, s.executeUpdate("insert into mt values (1)"));
            PreparedStatement ps = c.prepareStatement("insert into mt values (?)");
            ps.setInt(1, 2);
            assertEquals(1, ps.executeUpdate());
            ps.setInt(1, 3);
            // The batch sends 3 and 4. The value 10 is added and then cleared, so it must reach
            // neither server.
            ps.addBatch();
            ps.setInt(1, 4);
            ps.addBatch();
            ps.executeBatch();
            ps.setInt(1, 10);
            ps.addBatch();
            ps.clearBatch();
            ps.setInt(1, 5);
            ps.addBatch();
            ps.executeBatch();
            s.addBatch("insert into mt values (6)");
            s.addBatch("insert into mt values (7)");
            s.executeBatch();
            seenOnBoth(a, b, "1 2 3 4 5 6 7"); // committed under autocommit, each row once
            s.executeUpdate("create table ms (v varchar(9), t clob)");
            PreparedStatement pm = c.prepareStatement("insert into ms values (?, ?)");
            // A stream can be read only once, yet both servers must receive the full values. Each
            // server is then read on its own.
            pm.setAsciiStream(1, new ByteArrayInputStream("abc".getBytes()), 3);
            pm.setCharacterStream(2, new StringReader("xyz"), 3);
            pm.executeUpdate();
            for (StandInServer x : new StandInServer[] { a, b })
                try (Connection o = DriverManager.getConnection(url(x), "sys", "manager"))
                {
                    assertEquals("abc/xyz", query(o, "select v || '/' || t from ms")); // streams reach both
                }

            // With autocommit off, the savepoint, the rollback to it and the commit must reach
            // both servers, so 8 is undone and 9 is kept on each.
            c.setAutoCommit(false);
            Savepoint sp = c.setSavepoint("M");
            s.executeUpdate("insert into mt values (8)");
            c.rollback(sp);
            s.executeUpdate("insert into mt values (9)");
            c.commit();
            seenOnBoth(a, b, "1 2 3 4 5 6 7 9");
            c.close();
        }
    }

    @Test
    void mirrorFailureUnderAutocommitLeavesNeitherServerChanged() throws Exception
    {
        Class.forName("Telvirel.jdbc.driver.TelvirelDriver");
        try (StandInServer a = StandInServer.start(0, "rfA", null); StandInServer b = StandInServer.start(0, "rfB", null))
        {
            try (Connection o = DriverManager.getConnection(url(a), "sys", "manager"); Statement st = o.createStatement())
            {
                // Only server b has a primary key and already holds id 1. Inserting 1 therefore
                // succeeds on a but fails on b.
                st.executeUpdate("create table mt (id int)");
            }
            try (Connection o = DriverManager.getConnection(url(b), "sys", "manager"); Statement st = o.createStatement())
            {
                st.executeUpdate("create table mt (id int primary key)");
                st.executeUpdate("insert into mt values (1)");
            }
            ABRConnection c = mirror(a, b);
            Statement s = c.createStatement();
            assertThrows(SQLException.class, () -> s.execute("insert into mt values (1)")); // fails on b only
            s.execute("insert into mt values (2)");
            PreparedStatement ps = c.prepareStatement("insert into mt values (?)");
            // The same clash, this time through a prepared batch.
            ps.setInt(1, 1);
            ps.addBatch();
            assertThrows(SQLException.class, ps::executeBatch);
            s.execute("insert into mt values (3)");
            for (StandInServer x : new StandInServer[] { a, b })
                try (Connection o = DriverManager.getConnection(url(x), "sys", "manager"))
                {
                    // a holds only 2 and 3, so neither failed insert of 1 stayed committed on a.
                    // Under autocommit, a failure on one server leaves both unchanged.
                    assertEquals(x == a ? "2 3" : "1 2 3", query(o, "select id from mt order by id"));
                }
            c.close();
        }
    }
}
