package Telvirel.jdbc.driver;

import java.sql.Connection;

/**
 * Called by a connection while it fails over to an alternate server.
 * aFailOverEvent is 0 when fail-over begins, 1 when it ended successfully and 2 when it failed;
 * the callback returns 3 to go on, or 4 when the new session is not usable.
 */
public interface ABFailOverCallback
{
    int failOverCallback(Connection aConnection, Object aAppContext, int aFailOverEvent);
}
