/*
 * Rebuilds a data source from a JNDI Reference such as the one DataSource.getReference produces.
 * The class is chosen by the ending of the reference's class name, and pool sizing is read only
 * for the pooling kind. Database, user, password, server, port and encoding are then set on any of
 * the three kinds through the DataSource type.
 */
package Telvirel.jdbc.driver;

import java.sql.SQLException;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

public class DataSourceObjectFactory implements ObjectFactory
{
    public synchronized Object getObjectInstance(Object obj, Name name, Context ctx, Hashtable env) throws Exception
    {
	Reference ref = (Reference) obj;
	String dbName = get(ref, "database", null);
	// A reference without a database entry is rejected with IllegalArgumentException.
	if (dbName == null)
	    throw new IllegalArgumentException(SQLStates.mFixmsg[40]);
	Object ds = null;

	// The leading dot keeps names that end in PoolingDataSource or XADataSource from matching
	// here.
	if (ref.getClassName().endsWith(".DataSource"))
	    ds = new DataSource();
	else if (ref.getClassName().endsWith("PoolingDataSource"))
	{
	    // Pool settings default to 0 and the initial size to 4; a non-numeric value throws
	    // NumberFormatException out of this method.
	    ds = new ABPoolingDataSource();
	    ((ABPoolingDataSource) ds).setMinPoolSize(Integer.parseInt(get(ref, "minPoolSize", "0")));
	    ((ABPoolingDataSource) ds).setMaxPoolSize(Integer.parseInt(get(ref, "maxPoolSize", "0")));
	    ((ABPoolingDataSource) ds).setPropertyCycle(Integer.parseInt(get(ref, "propertyCycle", "0")));
	    ((ABPoolingDataSource) ds).setMaxIdleTime(Integer.parseInt(get(ref, "maxIdleTime", "0")));
	    ((ABPoolingDataSource) ds).setInitialPoolSize(Integer.parseInt(get(ref, "initialPoolSize", "4")));
	}
	else
        {
	    // An unrecognized class name returns null, which JNDI treats as this factory declining the
	    // reference.
	    if (ref.getClassName().endsWith("XADataSource"))
		ds = new ABXADataSource();
	    else
		return null;
        }
	
	((DataSource) ds).setDatabaseName(dbName);
	((DataSource) ds).setUser(get(ref, "user", null));
	((DataSource) ds).setPassword(get(ref, "password", null));
	((DataSource) ds).setServerName(get(ref, "server", "localhost"));
	// A non-numeric port becomes an SQLException with state 08001.
	try
	{
	    ((DataSource) ds).setPortNumber(Integer.parseInt(get(ref, "port", "20300")));
	}
	catch (NumberFormatException ne)
	{
	    throw new SQLException(SQLStates.mFixmsg[41], "08001");
	}
        
	String enc = get(ref, "encoding", null);
	if (enc != null)
	    ((DataSource) ds).setEncoding(enc);
        
	return ds;
    }

    private String get(Reference ref, String name, String defaultValue)
    {
	RefAddr ra = ref.get(name);
	if (ra == null)
	    return defaultValue;
        
	return (String) ra.getContent();
    }
}
