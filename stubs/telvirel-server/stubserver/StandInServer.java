/*
 * Stand-in for the Telvirel database server (the real one can't be had here). It speaks the
 * driver's wire protocol and hands the SQL to H2. This file: starting, serving, stopping.
 */
package stubserver;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;

/**
 * Listens on a loopback port and serves each client connection in its own thread. The database is
 * an in-memory H2 database in Oracle compatibility mode, named by dbName, kept alive while the
 * server runs and shared by all its client connections.
 */
public final class StandInServer implements AutoCloseable
{
    private final ServerSocket mListener;
    private final String mUrl;
    private final Connection mKeeper;
    private final Set<Session> mSessions = new HashSet<Session>();
    private final Thread mAcceptor;

    private StandInServer(ServerSocket aListener, String aUrl, Connection aKeeper)
    {
        mListener = aListener;
        mUrl = aUrl;
        mKeeper = aKeeper;
        mAcceptor = new Thread(this::accept, "stand-in server " + aListener.getLocalPort());
        mAcceptor.setDaemon(true);
    }

    /**
     * @param port 0 for a free port
     * @param dbName name of the in-memory database
     * @param sqlScriptPath SQL script run once at start, or null
     */
    public static StandInServer start(int port, String dbName, String sqlScriptPath) throws Exception
    {
        return start(InetAddress.getLoopbackAddress(), port, dbName, sqlScriptPath);
    }

    /** The same, listening on aBind (a loopback address, e.g. ::1). */
    public static StandInServer start(InetAddress aBind, int port, String dbName, String sqlScriptPath) throws Exception
    {
        Dialect.allowLimit();
        String sUrl = "jdbc:h2:mem:" + dbName + ";MODE=Oracle;DB_CLOSE_DELAY=-1";
        Connection sKeeper = DriverManager.getConnection(sUrl, "sa", "");
        try
        {
            Dialect.install(sKeeper);
            if (sqlScriptPath != null)
            {
                try (Statement s = sKeeper.createStatement())
                {
                    String sPath = new File(sqlScriptPath).getAbsolutePath().replace("'", "''");
                    s.execute("RUNSCRIPT FROM '" + sPath + "'");
                }
            }
            StandInServer sServer = new StandInServer(
                new ServerSocket(port, 50, aBind), sUrl, sKeeper);
            sServer.mAcceptor.start();
            return sServer;
        }
        catch (Exception e)
        {
            sKeeper.close();
            throw e;
        }
    }

    public int getPort()
    {
        return mListener.getLocalPort();
    }

    Connection openConnection() throws SQLException
    {
        return DriverManager.getConnection(mUrl, "sa", "");
    }

    private void accept()
    {
        while (!mListener.isClosed())
        {
            try
            {
                Socket sSocket = mListener.accept();
                if (mListener.isClosed()) // accepted while close() was under way
                {
                    sSocket.close();
                    break;
                }
                sSocket.setTcpNoDelay(true);
                Session sSession = new Session(this, sSocket);
                synchronized (mSessions)
                {
                    mSessions.add(sSession);
                }
                Thread t = new Thread(sSession, "stand-in session " + sSocket.getPort());
                t.setDaemon(true);
                t.start();
            }
            catch (Exception e)
            {
                if (!mListener.isClosed())
                    System.err.println("stand-in server: accept failed: " + e);
            }
        }
    }

    void ended(Session aSession)
    {
        synchronized (mSessions)
        {
            mSessions.remove(aSession);
        }
    }

    /** Stops listening, ends every client connection and drops the database. */
    public void close()
    {
        try
        {
            mListener.close();
        }
        catch (Exception e)
        {
            // closing anyway
        }
        Session[] sAll;
        synchronized (mSessions)
        {
            sAll = mSessions.toArray(new Session[0]);
        }
        for (Session s : sAll)
            s.close();
        try (Statement s = mKeeper.createStatement())
        {
            s.execute("SHUTDOWN");
        }
        catch (SQLException e)
        {
            // already down
        }
        try
        {
            mKeeper.close();
        }
        catch (SQLException e)
        {
            // already down
        }
    }

    /** args: port dbName [script.sql]; serves until killed. */
    public static void main(String[] args) throws Exception
    {
        if (args.length < 2)
        {
            System.err.println("usage: StandInServer <port> <dbName> [script.sql]");
            System.exit(2);
        }
        StandInServer sServer = start(Integer.parseInt(args[0]), args[1], args.length > 2 ? args[2] : null);
        System.out.println("stand-in database server: database " + args[1] + " on 127.0.0.1:" + sServer.getPort());
        sServer.mAcceptor.join();
    }
}
