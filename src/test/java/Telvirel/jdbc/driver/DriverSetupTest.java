/*
 * Checks the ways a caller obtains a connection. The ways are a data-source name looked up in a
 * telvirel_cli.ini file, a DataSource and its JNDI Reference rebuilt through
 * DataSourceObjectFactory, and pooled connections that notify listeners. It also checks a pooling
 * data source that reuses the session of a closed handle, and the driver's URL acceptance and
 * property info. Tests use the inherited server, atServer and query, and one starts its own IPv6
 * server.
 */
package Telvirel.jdbc.driver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.naming.Reference;
import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;

import org.junit.jupiter.api.Test;

import stubserver.StandInServer;

/** How a caller gets a connection: config-file names, data sources, pooled connections, driver properties. */
class DriverSetupTest extends StandInCase
{
    @Test
    void dataSourceNamedInTheConfigFile() throws Exception
    {
        // the file is read once, from the first of $TELVIREL_HOME/conf, $HOME and the working folder
        String sHome = System.getenv("HOME");
        // The test runs only when no config file would be found ahead of the one written here.
        // Otherwise the lookup could read a different file.
        assumeTrue(System.getenv("TELVIREL_HOME") == null
                   && (sHome == null || !new File(sHome, "telvirel_cli.ini").exists()));
        File sIni = new File("telvirel_cli.ini");
        // The test is skipped if the working folder already holds the file, so an existing file is
        // never overwritten, and finally deletes only the file written here.
        assumeTrue(!sIni.exists());
        // The section header has blanks inside the brackets, the key User is capitalised, and the
        // port line ends with a # comment. The parser must handle all three.
        Files.write(sIni.toPath(), List.of("# stand-in", "[ qadsn ]", "server = 127.0.0.1",
            "port = " + server.getPort() + "  # its port", "database = mydb", "User = sys", "password = manager"));
        try
        {
            try (Connection c = DriverManager.getConnection("jdbc:Telvirel://qadsn"))
            {
                assertEquals("one", query(c, "select 'one' from dual"));
            }
            SQLException e = assertThrows(SQLException.class,
                () -> DriverManager.getConnection("jdbc:Telvirel://nosuchdsn"));
            // A name that is not in the file is reported with SQLState 01S00.
            assertEquals("01S00", e.getSQLState());

            ByteArrayOutputStream sOut = new ByteArrayOutputStream();
            PrintStream sOld = System.out;
            // printDataSources writes to System.out, so the stream is swapped to capture it and
            // restored in finally even if the call throws.
            System.setOut(new PrintStream(sOut, true));
            try
            {
                ABUlConfigFile.getInstance().printDataSources();
            }
            finally
            {
                System.setOut(sOld);
            }
            assertTrue(sOut.toString().contains("DataSource:qadsn"), sOut.toString());
            // The newline right after the port shows that the trailing comment and blanks were cut
            // from the value. "user=sys" shows that key names are matched regardless of case.
            assertTrue(sOut.toString().contains("port=" + server.getPort() + "\n"), sOut.toString());
            assertTrue(sOut.toString().contains("user=sys"), sOut.toString());
        }
        finally
        {
            sIni.delete();
        }
    }

    @Test
    void dataSourceAndItsReference() throws Exception
    {
        DataSource ds = new DataSource();
        // The server name and port are parsed out of the URL, and the auto_commit=0 parameter
        // turns autocommit off on the connections this data source makes.
        ds.setUrl("jdbc:Telvirel_5.6.2://127.0.0.1:" + server.getPort() + "/mydb?auto_commit=0");
        assertEquals("127.0.0.1", ds.getServerName());
        assertEquals(server.getPort(), ds.getPortNumber());
        ds.setUser("sys");
        ds.setPassword("manager");
        try (Connection c = ds.getConnection())
        {
            assertFalse(c.getAutoCommit());
            assertEquals("one", query(c, "select 'one' from dual"));
        }
        // Credentials passed to getConnection override the user set on the data source.
        try (Connection c = ds.getConnection("other", "pw"))
        {
            assertEquals("other", ((ABConnection)c).getUser());
        }

        DataSourceObjectFactory f = new DataSourceObjectFactory();
        // The Reference and the factory must rebuild an object of the same class, with the
        // database name that came from the URL.
        Reference r = ds.getReference();
        DataSource back = (DataSource)f.getObjectInstance(r, null, null, null);
        assertEquals(DataSource.class, back.getClass());
        assertEquals("mydb", back.getDatabaseName());
        try (Connection c = back.getConnection())
        {
            assertEquals("one", query(c, "select 'one' from dual"));
        }
        ABXADataSource xa = new ABXADataSource();
        xa.setPortNumber(7);
        // The factory keeps the concrete class named in the reference, so an XA source comes back
        // as ABXADataSource with its port, and the cast shows it is also a DataSource.
        assertInstanceOf(ABXADataSource.class, f.getObjectInstance(xa.getReference(), null, null, null));
        assertEquals(7, ((DataSource)f.getObjectInstance(xa.getReference(), null, null, null)).getPortNumber());
    }

    @Test
    void pooledConnectionHandsOutHandlesAndTellsListeners() throws Exception
    {
        ABConnectionPoolDataSource ds = atServer(new ABConnectionPoolDataSource());
        PooledConnection pc = ds.getPooledConnection();
        List<ConnectionEvent> sEvents = new ArrayList<>();
        pc.addConnectionEventListener(new ConnectionEventListener()
        {
            public void connectionClosed(ConnectionEvent e) { sEvents.add(e); }
            public void connectionErrorOccurred(ConnectionEvent e) { sEvents.add(e); }
        });
        // A handle over the one physical connection. Closing it fires exactly one event, with no
        // SQLException attached, and leaves the handle unusable.
        Connection h = pc.getConnection();
        assertEquals("one", query(h, "select 'one' from dual"));
        h.close();
        assertTrue(h.isClosed());
        assertEquals(1, sEvents.size());
        assertNull(sEvents.get(0).getSQLException());
        assertThrows(SQLException.class, h::createStatement);
        // After a handle is closed, the pooled connection can still hand out a new one.
        assertEquals("one", query(pc.getConnection(), "select 'one' from dual"));
        pc.close();
        // Closing the pooled connection itself ends it, so it gives no more handles.
        assertThrows(SQLException.class, pc::getConnection);

        PooledConnection other = ds.getPooledConnection("someone", "pw");
        // con is the physical connection, and it carries the user given here.
        assertEquals("someone", ((ABPooledConnection)other).con.getUser());
        other.close();
    }

    @Test
    void poolingDataSourceFromItsReferenceReusesAClosedConnectionsSession() throws Exception
    {
        ABPoolingDataSource sOrig = atServer(new ABPoolingDataSource());
        sOrig.setDatabaseName("mydb");
        // The source is rebuilt from its Reference, so pooling must survive the factory round
        // trip.
        javax.sql.DataSource ds = (javax.sql.DataSource)
            new DataSourceObjectFactory().getObjectInstance(sOrig.getReference(), null, null, null);

        Connection c1 = ds.getConnection();
        // The statement's connection is the underlying session, not the handle, and it is kept for
        // an identity check.
        Connection sSession = c1.createStatement().getConnection();
        c1.close();
        assertTrue(c1.isClosed());
        assertThrows(SQLException.class, c1::createStatement);
        // Closing the handle leaves the session open for reuse.
        assertFalse(sSession.isClosed());

        Connection c2 = ds.getConnection();
        // assertSame shows that the next handle wraps the very same session object.
        assertSame(sSession, c2.createStatement().getConnection());
        assertEquals("1", query(c2, "select 1 from dual"));
        c2.close();
    }

    @Test
    void driverPropertiesVersionAndUrls() throws Exception
    {
        TelvirelDriver d = (TelvirelDriver)DriverManager.getDriver("jdbc:Telvirel://h/db");
        assertTrue(d.acceptsURL("jdbc:Telvirel_5.6.2://h:1/db"));
        assertFalse(d.acceptsURL("jdbc:h2:mem:x"));
        // The driver declines this URL form, so connect returns null, as JDBC asks of a driver for
        // a URL it does not take.
        assertNull(d.connect("jdbc:Telvirel_5.5.1://127.0.0.1:" + server.getPort() + "/mydb", new Properties()));

        Properties p = new Properties();
        p.setProperty("user", "sys");
        // The property info must echo the user passed in p and must list UTF-8 among the encoding
        // choices.
        java.sql.DriverPropertyInfo[] sInfo = d.getPropertyInfo("jdbc:Telvirel://h/db", p);
        boolean sUser = false, sEncodings = false;
        for (java.sql.DriverPropertyInfo i : sInfo)
        {
            sUser |= i.name.equals("user") && i.value.equals("sys");
            sEncodings |= i.name.equals("encoding") && i.choices != null && List.of(i.choices).contains("UTF-8");
        }
        assertTrue(sUser && sEncodings);

        // the IPv6 loopback in brackets, with a port
        StandInServer v6;
        try
        {
            // Port 0 lets the system choose a port. A SocketException means there is no IPv6
            // loopback, so the test is skipped, not failed.
            v6 = StandInServer.start(InetAddress.getByName("::1"), 0, "setup6", null);
        }
        catch (java.net.SocketException e)
        {
            assumeTrue(false, "no IPv6 loopback here: " + e);
            return;
        }
        // The brackets keep the colons of the address apart from the colon before the port.
        try (v6; Connection c = DriverManager.getConnection("jdbc:Telvirel://[::1]:" + v6.getPort() + "/mydb", "sys", "m"))
        {
            assertEquals("one", query(c, "select 'one' from dual"));
        }
    }
}
