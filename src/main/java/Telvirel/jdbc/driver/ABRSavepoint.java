package Telvirel.jdbc.driver;

import java.sql.SQLException;

/**
 * A savepoint of an ABRConnection: set under one name on the primary and on the second
 * connection, so that rollback and release by name work on both.
 */
public class ABRSavepoint extends ABSavepoint
{
    ABRSavepoint(ABRConnection con, String name) throws SQLException
    {
        super(con, name);
        con.s_con.setSavepoint(getSavepointName());
    }
}
