package Telvirel.jdbc.driver;

import java.sql.SQLException;

/**
 * A LOB whose data is streamed to the server after the statement that binds it has run
 * (ABResultSetMetaData.executeLobUpdate).
 */
interface LobUpdater
{
    void doExecute() throws SQLException;
}
