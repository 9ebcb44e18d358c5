package Telvirel.jdbc.driver;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;

import stubserver.StandInServer;

/** A pooling DataSource rebuilt from its JNDI reference hands a closed connection's session out again. */
class PoolingDataSourceTest
{
    @Test
    void closedConnectionGoesBackToThePool() throws Exception
    {
        try (StandInServer server = StandInServer.start(0, "pool", null))
        {
            ABPoolingDataSource sOrig = new ABPoolingDataSource();
            sOrig.setServerName("127.0.0.1");
            sOrig.setPortNumber(server.getPort());
            sOrig.setDatabaseName("mydb");
            sOrig.setUser("sys");
            sOrig.setPassword("manager");
            javax.sql.DataSource ds = (javax.sql.DataSource)
                new DataSourceObjectFactory().getObjectInstance(sOrig.getReference(), null, null, null);

            Connection c1 = ds.getConnection();
            Connection sSession = c1.createStatement().getConnection();
            c1.close();
            assertTrue(c1.isClosed());
            assertThrows(SQLException.class, c1::createStatement);
            assertFalse(sSession.isClosed());

            Connection c2 = ds.getConnection();
            assertSame(sSession, c2.createStatement().getConnection());
            try (ResultSet rs = c2.createStatement().executeQuery("select 1 from dual"))
            {
                assertTrue(rs.next());
            }
            c2.close();
        }
    }
}
