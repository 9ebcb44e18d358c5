package Telvirel.jdbc.driver;

import java.sql.SQLException;

/**
 * Transport of one connection, as cmp drives it: it attaches buffers to packets, opens and closes
 * the link, and sends and receives one packet (cmb) at a time. cmnTCP is the TCP transport.
 */
abstract class cmn implements SQLStates
{
    /**
     * Transport kind; 1 is TCP.
     */
    int type;

    /**
     * Connect timeout in seconds.
     */
    int timeout;

    abstract cmb alloc(cmb cb) throws SQLException;

    abstract void connect(int timeout) throws SQLException;

    abstract void disconnect() throws SQLException;

    abstract boolean isConnected();

    abstract cmb recv(cmb cb) throws SQLException;

    abstract cmb send(cmb cb) throws SQLException;

    void timeout(int timeout) throws SQLException
    {
        this.timeout = timeout;
    }
}
