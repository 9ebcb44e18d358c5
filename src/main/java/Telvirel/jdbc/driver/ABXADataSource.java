/*
 * Hands out XA connections by taking a pooled connection from the parent data source, casting it
 * to ABXAConnection and calling xa_open before returning it; both overloads follow this path.
 */
package Telvirel.jdbc.driver;

import java.sql.SQLException;

import javax.sql.XAConnection;
import javax.sql.XADataSource;

public class ABXADataSource extends ABConnectionPoolDataSource
	implements XADataSource
{
	static final long serialVersionUID = 10101010L;

	public XAConnection getXAConnection() throws SQLException {
        // The cast throws ClassCastException if the parent yields another connection type.
        ABXAConnection pc = (ABXAConnection)super.getPooledConnection();
		pc.xa_open();
        return pc;
    }

	public XAConnection getXAConnection(String user, String password)
        throws SQLException {
        ABXAConnection pc = (ABXAConnection)super.getPooledConnection(user, password);
		pc.xa_open();
        return pc;
    }
}
