/*
 * Registers itself with DriverManager when the class loads, and turns a jdbc:Telvirel URL into the
 * Properties that an ABConnection is built from. connect checks the URL against urlPattern and
 * accepts only the version suffix 5.6.2. It then either resolves a data source name through
 * ABUlConfigFile or parses host, port, database and query options from the URL. Caller property
 * names are copied in lower case, and the values taken from the URL are put into that copy.
 * getPropertyInfo fills defaults into the caller's Properties and reports every name it then
 * holds.
 */
package Telvirel.jdbc.driver;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.regex.Pattern;

public class TelvirelDriver implements Driver
{
	static PrintWriter		logger;
	public TelvirelDriver() throws SQLException
	{
	}

	/**
	 * A failed registration is swallowed before logger is assigned, so logger stays null in that
	 * case.
	 */
	static
	{
		try{
			DriverManager.registerDriver(new TelvirelDriver());
			logger = 
			DriverManager.getLogWriter();

		}catch(SQLException Se){}
	}

	private static Pattern urlPattern;
	
	static
	{
		urlPattern = Pattern.compile("^jdbc:Telvirel(_[\\d]\\.[\\d]\\.[\\d])?:{1}//.*$");
	}

	public boolean acceptsURL(String url)throws SQLException
	{
		if( urlPattern.matcher(url).find() )
		{
			return true;
		}
		return false;
	}

	public Connection connect(String url, Properties aProp) throws SQLException
	{
		String			orig = url; // for error message
		ABUlConfigFile	sULConfigFile = null;
		ABDataSource	sDataSource = null;
		Properties		sProp = null;
		if (aProp == null)
		{
			sProp = new Properties();
		}
		else
		{
			sProp = convertLowerCasePropName(aProp);
		}
		
		// Returning null instead of throwing lets DriverManager offer the URL to other registered
		// drivers.
		if( !acceptsURL(url) )
		{
			return null;
		}

		// check protocol version given in the url
		int sIdx2Slash = url.indexOf( "//" );
		String sConnDbType = url.substring( 0, sIdx2Slash );
		String sCmVer;

        int sIdxUnderBar = sConnDbType.indexOf('_');
		if ( sIdxUnderBar != -1 )
		{
			// For "jdbc:Telvirel_5.6.2:" this takes the text after '_' and drops the trailing ':',
			// giving "5.6.2". Any other version is declined with null.
			sCmVer = sConnDbType.substring( sIdxUnderBar + 1,
											sConnDbType.length() - 1 );
			if ( ! sCmVer.equals( "5.6.2" ) )
			{
				return null;
			}
		}

		// parse url
		url = url.substring(sIdx2Slash + 2); // remove jdbc:Telvirel://
		
		int sIdxQuestion = 0;
		int sIdxSlash = url.indexOf('/');
		// With no slash, the remainder, e.g. "mydsn", is treated as a data source name; an unknown
		// name throws with SQLState 01S00.
		if( sIdxSlash == -1 )
		{
			sULConfigFile = ABUlConfigFile.getInstance();
			sDataSource = sULConfigFile.getDataSource(url);
			if( sDataSource == null )
			{
				throw new SQLException( SQLStates.mFixmsg[29] + orig, "01S00" );
			}
			sProp = sDataSource.getProperties(sProp);
		}
		else
		{
			String sMainURL = url.substring(0, sIdxSlash);
			int sIdxPort = sMainURL.lastIndexOf(':');
			// The last colon counts as a port separator only if it follows the last ']'. So
			// "[::1]:20300" gives server "[::1]" and port "20300", while a bare "[::1]" gets the
			// default port.
			int sIdxBracketEnd = sMainURL.lastIndexOf(']');
			if( sIdxPort != -1 && sIdxPort >= sIdxBracketEnd )
			{
				String sServer = url.substring(0, sIdxPort);
				if( !sServer.startsWith("[") && sServer.indexOf(':') != -1 )
				{
					throw new SQLException( SQLStates.mFixmsg[47] + sServer, "01S00" );
				}
				sProp.put("server", sServer);
				sProp.put("port", url.substring(sIdxPort + 1, sIdxSlash));
			}
			else
			{
				sProp.put("server", sMainURL);
				sProp.put("port", "20300");
			}
			url = url.substring(sIdxSlash + 1);
			sIdxQuestion = url.indexOf('?');
			if( sIdxQuestion == -1 )
			{
				sProp.put("database", url.substring(0));
			}
			else
			{
				// The post-increment skips the '?', so the tokenizer receives only the text after
				// it.
				sProp.put("database", url.substring(0, sIdxQuestion++));
				url = url.substring(sIdxQuestion);
				aTokenizer.setProperties(url, sProp);
			}
		}

		return new ABConnection(sProp);
	}

	public int getMajorVersion()
	{
		return 5;
	}

	public int getMinorVersion()
	{
		return 6;
	}

	private Properties  convertLowerCasePropName(Properties aProp)
	{
		// The caller's Properties become defaults of the copy, so original-case names still
		// resolve through getProperty while the caller's object stays unchanged.
		Properties      sProp = new Properties(aProp);

		Enumeration     sEnum = aProp.propertyNames();

		while (sEnum.hasMoreElements())
		{
			String key = (String)sEnum.nextElement();

			sProp.setProperty(key.toLowerCase(), aProp.getProperty(key));
		}

		return sProp;
	}

	public java.sql.DriverPropertyInfo[] getPropertyInfo( String url, Properties info )  throws SQLException
	{
		// Defaults are written into the caller's info itself; an absent encoding becomes a
		// String[] of choices, which is why each value is type-checked below.
		info.setProperty("user", info.getProperty("user", "SYS    "));
		info.setProperty("password", info.getProperty("password", "MANAGER"));

		if (info.containsKey("encoding"))
		{
			info.setProperty("encoding", info.getProperty("encoding"));
		}
		else
		{
			String[] encoding =
				{
					"KSC5601",
					"US7ASCII",
					"KOI8-R",
					"CP1251",
					"GB2312",
					"BIG5",
					"UTF-8"
				};
			info.put("encoding", encoding);
		}

		info.setProperty("auto_commit", info.getProperty("auto_commit", "1"));
		info.setProperty("CONNTYPE", info.getProperty("CONNTYPE", "1"));
		
		info.setProperty("FETCH_ENOUGH", info.getProperty("FETCH_ENOUGH", "1024"));

		info.setProperty(
				"CM_PATCH_VERSION",
				String.valueOf(2));

		// propertyNames also lists the defaults, which size and get leave out
		DriverPropertyInfo[] ret = new DriverPropertyInfo[java.util.Collections.list(info.propertyNames()).size()];

		int idx = 0;
		Enumeration e = info.propertyNames();
		while( e.hasMoreElements() )
		{
			String key = (String) e.nextElement();
			// Keys that exist only as defaults are invisible to get, so getProperty supplies their
			// values.
			Object val = info.containsKey(key) ? info.get(key) : info.getProperty(key);
			if( val instanceof String )
			{
				ret[idx] = new DriverPropertyInfo(key, (String)val);
			}
			else
			{
				ret[idx] = new DriverPropertyInfo(key, (String[])val);
			}
			idx++;
		}
		return ret;
	}

	public boolean jdbcCompliant()
	{
		return false;
	}

	public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException { throw new java.sql.SQLFeatureNotSupportedException(); }
}
