package Dormenix.jdbc.driver;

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

	static java.io.PrintWriter logger = null;
	private static Pattern urlPattern = null;

	static {
		try {
			// Registration runs when the class is loaded. If it fails the error is swallowed and
			// logger stays null.
			DriverManager.registerDriver(new TelvirelDriver());
			logger = DriverManager.getLogWriter();
		}
		catch (SQLException e) {
		}

		urlPattern = Pattern.compile("^jdbc:Altibase(_[\\d]\\.[\\d]\\.[\\d])?:{1}//.*$");
	}

	/**
	 * Constructor for TelvirelDriver.
	 */

	public TelvirelDriver() throws SQLException {
	}

	public boolean acceptsURL(String url) throws SQLException {
		if( urlPattern.matcher(url).find() )
			return true;
		else
			return false;
	}

	/**
	 * Connect method for the TelvirelDriver.
	 * 
	 *  URL 표기법은
	 *  jdbc:Telvirel://IP:port/DATABASE_ID?param1=aaa&param2=bbb
	 *  '/'가 없으면 설정 파일에 정의된 데이터소스 이름으로 본다.
	 */
	public Connection connect(String url, Properties p) throws SQLException {
		String orig = url;
		ABUlConfigFile	sULConfigFile = null;
		ABDataSource	sDataSource = null;
		Properties		sProp = null;
		
		if( p == null )
		{
			sProp = new Properties();
		}
		else
		{
			// Keys are lower-cased, so lookups elsewhere must use lower-case names.
			sProp = convertLowerCasePropName(p);
		}

		// Per the Driver contract, a URL this driver does not accept returns null so DriverManager
		// can try other drivers.
		if( !acceptsURL(url) )
			return null;
		
		int sIdx2Slash = url.indexOf("//");
		
		// 버전이 붙은 URL(jdbc:Telvirel_x.y.z:)은 5.6.2만 받는다.
		String sConnDbType = url.substring(0, sIdx2Slash);
		int sIdxUnderBar = sConnDbType.indexOf('_');
		
		if( sIdxUnderBar != -1 )
		{
			// Drops the leading '_' and the trailing ':'. For example, "jdbc:Telvirel_5.6.2:"
			// gives "5.6.2".
			String sCmVer = sConnDbType.substring(sIdxUnderBar + 1, sConnDbType.length() - 1);
			
			if( sCmVer.equals("5.6.2") )
			{
				// nothing to do
			}
			else
			{
				return null;
			}
		}
		
		url = url.substring(sIdx2Slash + 2);

		int i = 0;
		int sIdxSlash = url.indexOf('/');
		// With no '/' after "//", the whole rest is a data source name from the config file. An
		// unknown name throws SQLState 01S00.
		if( sIdxSlash == -1 )
		{
			sULConfigFile = ABUlConfigFile.getInstance();
			sDataSource = sULConfigFile.getDataSource(url);
			
			if( sDataSource == null )
			{
				throw new SQLException(SQLStates.mFixmsg[29] + orig, "01S00");
			}
			else
			{
				sProp = sDataSource.getProperties(sProp);
			}
		}
		else
		{
			// IPv6 주소는 [ ]로 감싸야 포트와 구분된다.
			String sMainURL = url.substring(0, sIdxSlash);
			
			int sIdxPort = sMainURL.lastIndexOf(':');
			int sIdxBracketEnd = sMainURL.lastIndexOf(']');
			
			// There is no port when no ':' exists or the last ':' lies inside brackets. For
			// "[::1]" the ':' is at index 3 and ']' at 4, so the default port 20300 is used.
			if (sIdxPort == -1 || sIdxPort < sIdxBracketEnd)
			{
				sProp.put("server", sMainURL);
				sProp.put("port", "20300");
			}
			else
			{
				// Taking from url is equivalent to sMainURL because the port colon precedes the
				// first '/'. An unbracketed host that still contains ':' is rejected.
				String sServer = url.substring(0, sIdxPort);
				
				if( !sServer.startsWith("[") && sServer.indexOf(':') != -1 )
				{
					throw new SQLException(SQLStates.mFixmsg[47] + sServer, "01S00");
				}
				
				sProp.put("server", sServer);
				sProp.put("port", url.substring(sIdxPort+1, sIdxSlash));	
			}
			
			url = url.substring(sIdxSlash+1);
			i = url.indexOf('?');
			if( i == -1 )	// ? not found
			{
				sProp.put("database", url.substring(0));
			}
			else
			{
				// The post-increment stores the name up to '?' and then moves i past it. For
				// "db?a=1", "db" is stored and parsing resumes at "a=1".
				sProp.put("database", url.substring(0, i++));	// i++: Start after '?'
				
				url = url.substring(i);
				aTokenizer.setProperties(url, sProp);
			}

		}

		return new ABConnection(sProp);
	}

	/**
	 * Returns the majorVersion.
	 * @return int
	 */
	public int getMajorVersion() 
	{
		return 5;
	}

	/**
	 * Returns the minorVersion.
	 * @return int
	 */
	public int getMinorVersion() 
	{
		return 6;
	}

	private Properties convertLowerCasePropName(Properties aProp)
	{
		// The original properties serve as defaults, so their original-case keys remain readable
		// through getProperty.
		Properties sProp = new Properties(aProp);
		
		Enumeration sEnum = aProp.propertyNames();
		while( sEnum.hasMoreElements() )
		{
			String sKey = (String)sEnum.nextElement();
			
			sProp.setProperty(sKey.toLowerCase(), aProp.getProperty(sKey));
		}
		
		return sProp;
	}

	/**
	 * Returns the propertyInfo.
	 * @return DriverPropertyInfo[]
	 */
	public java.sql.DriverPropertyInfo[] getPropertyInfo(String url, Properties info) 
		throws SQLException
	{
		// This fills defaults into the caller's info object itself.
		info.setProperty("user", info.getProperty("user", "SYS    "));
		info.setProperty("password", info.getProperty("password", "MANAGER"));

		if(info.containsKey("encoding"))
		{
			info.setProperty("encoding", info.getProperty("encoding"));
		}
		else
		{
			String[] encoding={"KSC5601","US7ASCII","KOI8-R","CP1251","GB2312","BIG5","UTF-8"};
			// Without an encoding, the list of choices is stored as a String[]. put is used
			// because setProperty accepts only strings.
			info.put("encoding", encoding);
		}
		info.setProperty("auto_commit", info.getProperty("auto_commit", "1")); // auto commit
		info.setProperty("CONNTYPE", info.getProperty("CONNTYPE", "1"));
		info.setProperty("FETCH_ENOUGH", info.getProperty("FETCH_ENOUGH", "1024"));
		info.setProperty("CM_PATCH_VERSION", String.valueOf (2));

		DriverPropertyInfo[] ret = new DriverPropertyInfo[info.size()];
		int i=0;
		for (Enumeration e=info.propertyNames(); e.hasMoreElements(); i++)
		{
			String key = (String) e.nextElement();
			Object val = info.get(key);
			// String[] values become the choices of a DriverPropertyInfo.
			if (val instanceof String)
			{
				ret[i] = new DriverPropertyInfo(key, (String) val);
			}
			else
			{
				ret[i] = new DriverPropertyInfo(key, (String[]) val);
			}
		}

		return ret;
	}

	/**
	 * Returns the jdbcCompliant.
	 * @return boolean
	 */
	public boolean jdbcCompliant() 
	{
		return false;
	}
}
