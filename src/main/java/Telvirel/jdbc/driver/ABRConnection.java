/*
 * Wraps a primary connection together with a second connection that DriverManager opens from the
 * SLAVE_ properties. Both are kept in manual-commit mode, and commit, rollback, savepoint release
 * and close are repeated on the second connection. Auto-commit is only a recorded flag that
 * getAutoCommit reports and setSavepoint checks. Statements created here are ABRStatement and
 * ABRPreparedStatement objects bound to this connection with held cursors.
 */
package Telvirel.jdbc.driver;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Properties;

public class ABRConnection extends ABConnection {

  protected Connection      s_con;
  protected Properties      s_prop;
  protected String          s_url;
  protected boolean         autocommit;

  /**
   * Requires SLAVE_URL and throws without it. Each property starting with SLAVE_ is copied with
   * its six-character prefix removed, so SLAVE_user=x becomes user=x, and SLAVE_URL itself is also
   * copied as URL.
   */
  public ABRConnection(Properties props) throws SQLException {
    super(props);
    s_url = props.getProperty("SLAVE_URL");
    s_con = null;
    if (s_url != null) {
      Enumeration names = props.propertyNames();
      s_prop = new Properties();
      // copy the SLAVE_ properties without their prefix
      while (names.hasMoreElements()) {
        String pn = (String) names.nextElement();
        if (pn.startsWith("SLAVE_")) {
          String key = pn.substring(6);
          String val = props.getProperty(pn);
          s_prop.setProperty(key, val);
        }
      }
      s_con = DriverManager.getConnection(s_url, s_prop);
      // Both connections are put into manual commit on the driver side, while the reported flag
      // starts as true.
      s_con.setAutoCommit(false);
      super.setAutoCommit(false);
      autocommit = true;
    } else
      throw new SQLException(SQLStates.mFixmsg[21]);
  }

  @Override
  public synchronized void close() throws SQLException {
    // The second connection is closed first; if that throws, the primary stays open.
    s_con.close();
    super.close();
  }

  @Override
  public synchronized void commit() throws SQLException {
    // The primary commits first; if its commit throws, the second connection is not committed.
    super.commit();
    s_con.commit();
  }

  @Override
  public synchronized Statement createStatement() throws SQLException {
    return createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
  }

  @Override
  public synchronized Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
    return new ABRStatement(this, resultSetType, resultSetConcurrency, ResultSet.HOLD_CURSORS_OVER_COMMIT);
  }

  @Override
  public synchronized boolean getAutoCommit() {
    return autocommit;
  }

  @Override
  public synchronized boolean isClosed() throws SQLException {
    // Reports closed only when both connections are closed.
    return super.isClosed() && s_con.isClosed();
  }

  @Override
  public synchronized PreparedStatement prepareStatement(String sql) throws SQLException {
    return prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
  }

  @Override
  public synchronized PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
    return new ABRPreparedStatement(this, sql, resultSetType, resultSetConcurrency, ResultSet.HOLD_CURSORS_OVER_COMMIT);
  }

  @Override
  public synchronized void releaseSavepoint(Savepoint savepoint) throws SQLException {
    super.releaseSavepoint(savepoint);
    s_con.releaseSavepoint(savepoint);
  }

  @Override
  public synchronized void rollback() throws SQLException {
    super.rollback();
    s_con.rollback();
  }

  @Override
  public synchronized void rollback(Savepoint savepoint) throws SQLException {
    super.rollback(savepoint);
    s_con.rollback(savepoint);
  }

  @Override
  public synchronized void setAutoCommit(boolean ac) throws SQLException {
    // Only stores the flag; the commit mode of neither connection changes.
    autocommit = ac;
  }

  @Override
  public synchronized Savepoint setSavepoint() throws SQLException {
    return setSavepoint(null);
  }

  @Override
  public synchronized Savepoint setSavepoint(String name) throws SQLException {
    // Savepoints are refused with error 31 while the flag is true, which is its state right after
    // construction.
    ex.test(getAutoCommit(), (short) 31);
    return new ABRSavepoint(this, name);
  }

}
