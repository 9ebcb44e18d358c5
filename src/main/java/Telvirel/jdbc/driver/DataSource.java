/*
 * Configures connections to a Telvirel server and hands them out as ABConnection objects built
 * from a single Properties map, prop, which every setter writes into. The same map feeds
 * getReference, which records the settings for JNDI so that DataSourceObjectFactory can rebuild
 * the object, and getUrl, which renders them as a URL. setUrl parses a URL, or looks up a named
 * data source, and fills prop from the result. The log writer is transient, so serialization does
 * not carry it over.
 */
package Telvirel.jdbc.driver;

import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;

import javax.naming.NamingException;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;

public class DataSource implements Referenceable, Serializable, javax.sql.DataSource
{
    static final long serialVersionUID = 1L;
    protected String dataSourceName = null;
    protected transient PrintWriter logger;
    protected Properties prop = new Properties();
    /**
     * Copies of the user and password that are also stored in prop; getUser and getPassword read
     * these fields, while connections read prop.
     */
    protected String user = new String();
    protected String password = new String();

    /**
     * Loading this class also loads the driver class; if that class is missing, a fixed message
     * goes to standard error and loading carries on.
     */
    static 
    {
        try
        {
            Class.forName("Telvirel.jdbc.driver.TelvirelDriver");
        }
        catch (ClassNotFoundException e)
        {
            System.err.println(SQLStates.mFixmsg[39]);
        }
    }
    
    public void close()
    {
    }

    /**
     * Uses prop as it stands, including any user and password set on this object.
     */
    public Connection getConnection() throws SQLException
    {
        return new ABConnection(prop);
    }

    public Connection getConnection(String user, String password) throws SQLException
    {
        // A cloned map carries the given credentials, so prop, and later connections from
        // getConnection(), keep the stored ones. Success and failure are logged only when a log
        // writer is set, and the failure is rethrown unchanged.
        Properties pnew = (Properties) prop.clone();
        pnew.setProperty("user", user);
        pnew.setProperty("password", password);
        try
        {
            Connection con = new ABConnection(pnew);
            if (logger != null)
                logger.println("Created a non-pooled connection for " + user +" at " + getUrl());
            return con;
        }
        catch (SQLException e)
        {
            if (logger != null)
                logger.println(SQLStates.mFixmsg[38] + user +
                                   " at " + getUrl() + ": " + e);
            throw e;
        }
    }

    public String getDatabaseName()
    {
        return prop.getProperty("database", "MYDB");
    }

    public String getDataSourceName()
    {
        return dataSourceName;
    }

    public String getDescription()
    {
        return prop.getProperty("description", "Simple Telvirel DataSource");
    }

    public String getEncoding()
    {
        return prop.getProperty("encoding");
    }

    public int getLoginTimeout() throws SQLException
    {
        // Returns 0 when unset; a non-numeric stored value makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(prop.getProperty("logintimeout", "0"));
    }

    public PrintWriter getLogWriter() throws SQLException
    {
        return logger;
    }

    public String getPassword()
    {
        return password;
    }

    public int getPortNumber()
    {
        return Integer.parseInt(prop.getProperty("port", "20300"));
    }

    /**
     * Returns null when the reference has no entry of that name.
     */
    String getProperty(Reference ref, String name)
    {
        RefAddr addr = ref.get(name);
        if (addr == null)
            return null;

        return (String) addr.getContent();
    }

    public Reference getReference() throws NamingException
    {
        // Records this object's runtime class name, so a subclass is rebuilt as that subclass by
        // the factory, which picks its class from the name's ending. Unset values are written with
        // the same defaults the getters use, and the data source name falls back to the field.
        Reference ref = new Reference(this.getClass().getName(),
                                      "Telvirel.jdbc.driver.DataSourceObjectFactory", null);
        ref.add(new StringRefAddr("dataSourceName",
                                  prop.getProperty("dataSourceName", dataSourceName)));
        ref.add(new StringRefAddr("server", prop.getProperty("server", "localhost")));
        ref.add(new StringRefAddr("port", prop.getProperty("port", "20300")));
        ref.add(new StringRefAddr("database", prop.getProperty("database", "MYDB")));
        ref.add(new StringRefAddr("user", prop.getProperty("user", "")));
        ref.add(new StringRefAddr("password", prop.getProperty("password", "")));
        ref.add(new StringRefAddr("description",
                                  prop.getProperty("description", "Simple Telvirel DataSource")));
        // Encoding is added only when set, so the factory leaves it unset when it is absent.
        if (prop.containsKey("encoding"))
            ref.add(new StringRefAddr("encoding", prop.getProperty("encoding")));

        return ref;
    }

    public String getServerName()
    {
        return prop.getProperty("server");
    }

    public String getUrl()
    {
        return aTokenizer.getUrl(prop);
    }

    public String getUser()
    {
        return user;
    }

    public void setDatabaseName(String databaseName)
    {
        prop.setProperty("database", databaseName);
    }

    public void setDataSourceName(String dsn)
    {
        dataSourceName = dsn;
        prop.setProperty("dataSourceName", dataSourceName);
    }

    public void setDescription(String ds)
    {
        prop.setProperty("description", ds);
    }

    public void setEncoding(String encode)
    {
        prop.setProperty("encoding", encode);
    }

    public void setLoginTimeout(int timeout) throws SQLException
    {
        prop.setProperty("logintimeout", Integer.toString(timeout));
    }

    public void setLogWriter(PrintWriter printWriter) throws SQLException
    {
        logger = printWriter;
    }

    public void setPassword(String password)
    {
        this.password = password;
        prop.setProperty("password", password);
    }

    public void setPortNumber(int portNumber)
    {
        prop.setProperty("port", Integer.toString(portNumber));
    }

    public void setServerName(String serverName)
    {
        // A null or empty name becomes localhost.
        if (serverName == null || serverName.equals(""))
            prop.setProperty("server", "localhost");
        else
            prop.setProperty("server", serverName);
    }

    public void setUrl(String url)
    {
        ABUlConfigFile sULConfigFile  = null;
        ABDataSource   sDataSource    = null;
        // jdbc:Telvirel:// or the versioned jdbc:Telvirel_5.6.2:// form
        if (url.startsWith("jdbc:Telvirel") && url.indexOf("//") != -1)
            url = url.substring(url.indexOf("//") + 2);
        int sIdxQuestion = 0;
        // Without a slash, the text is a data-source name looked up in the ABUlConfigFile
        // instance. An unknown name returns with nothing changed; a known one replaces prop with
        // what getProperties returns.
        int sIdxSlash = url.indexOf('/');
        if (sIdxSlash == -1)
        {
            sULConfigFile = ABUlConfigFile.getInstance();
            sDataSource = sULConfigFile.getDataSource(url);
            if (sDataSource == null)
                return;
            prop = sDataSource.getProperties(prop);
        }
        else 
        {
            String sMainURL = url.substring(0, sIdxSlash);
            // A port is present only if the last colon comes after any closing bracket, so
            // bracketed IPv6 hosts keep their colons. For example, [::1]:20300 gives server [::1]
            // and port 20300, while a bare [::1] has its last colon inside the brackets and gets
            // the default port 20300.
            int sIdxPort=sMainURL.lastIndexOf(':');
            int sIdxBracketEnd = sMainURL.lastIndexOf(']');

            String sPort = null;
            if (sIdxPort != -1 && sIdxPort >= sIdxBracketEnd)
            {
                String sServer = url.substring(0,sIdxPort);
                
                // An unbracketed host that still holds a colon, such as ::1:20300, ends parsing
                // with nothing set.
                if( !sServer.startsWith("[") && sServer.indexOf(':') != -1 )
                    return;
                
                try
                {
                    sPort = url.substring(sIdxPort+1, sIdxSlash);
                    this.setPortNumber(Integer.parseInt(sPort));
                }
                catch (NumberFormatException e)
                {
                    // A bad port ends parsing with nothing changed.
                    return;
                }
                this.setServerName(sServer);
            }
            else
            {
                this.setServerName(sMainURL);
                this.setPortNumber(20300);
            }
            // The rest is the database name, up to a question mark if there is one. For example,
            // host:1234/mydb?user=a sets database mydb and hands user=a to
            // aTokenizer.setProperties along with prop; the post-increment skips the question
            // mark.
            url = url.substring(sIdxSlash + 1);
            sIdxQuestion = url.indexOf('?');
            if (sIdxQuestion == -1)
            {
                this.setDatabaseName(url.substring(0));
            }
            else
            {
                this.setDatabaseName(url.substring(0, sIdxQuestion++));
                url = url.substring(sIdxQuestion);
                aTokenizer.setProperties(url, prop);
            }
        }
    }

    public void setUser(String user)
    {
        this.user = user;
        prop.setProperty("user", user);
    }

    /**
     * Merges into prop with lowercased keys, so a caller's Database key matches the database key
     * the getters read; existing keys missing from aProp stay.
     */
    public void setProperties(Properties aProp)
    {
        Enumeration sEnum = aProp.propertyNames();
        while (sEnum.hasMoreElements())
        {
            String sKey = (String)sEnum.nextElement();
            prop.setProperty(sKey.toLowerCase(), aProp.getProperty(sKey));
        }
    }

    /**
     * Parent-logger and wrapper lookups are not supported and throw on every call.
     */
    public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException { throw new java.sql.SQLFeatureNotSupportedException(); }

    public <T> T unwrap(Class<T> iface) throws SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }

    public boolean isWrapperFor(Class<?> iface) throws SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
}
