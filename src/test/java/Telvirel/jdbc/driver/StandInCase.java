package Telvirel.jdbc.driver;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

import stubserver.StandInServer;

/** A test class's own stand-in database server, reached through the driver as a caller reaches it. */
abstract class StandInCase
{
    static StandInServer server;
    static String url;

    @BeforeAll
    static void start() throws Exception
    {
        server = StandInServer.start(0, "driver", null);
        url = "jdbc:Telvirel://127.0.0.1:" + server.getPort() + "/mydb";
        Class.forName("Telvirel.jdbc.driver.TelvirelDriver");
    }

    @AfterAll
    static void stop()
    {
        server.close();
    }

    static Connection connect() throws SQLException
    {
        return DriverManager.getConnection(url, "sys", "manager");
    }

    /** The data source pointed at the stand-in server, signed in as connect() signs in. */
    static <T extends DataSource> T atServer(T ds)
    {
        ds.setServerName("127.0.0.1");
        ds.setPortNumber(server.getPort());
        ds.setUser("sys");
        ds.setPassword("manager");
        return ds;
    }

    /** The first column of every row, joined by spaces. */
    static String query(Connection c, String sql) throws SQLException
    {
        StringBuilder b = new StringBuilder();
        try (Statement s = c.createStatement(); ResultSet rs = s.executeQuery(sql))
        {
            while (rs.next()) b.append(rs.getString(1)).append(' ');
        }
        return b.toString().trim();
    }
}
