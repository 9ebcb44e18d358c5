/*
 * Keeps the named source's base properties and lays caller-supplied ones over a fresh copy.
 */
package Telvirel.jdbc.driver;

import java.util.Enumeration;
import java.util.Properties;

public class ABDataSource
{
	private String mDataSourceName = null;
	private Properties mProperties = null;
	
	ABDataSource(String aDataSourceName)
	{
		mDataSourceName = aDataSourceName;
		mProperties     = new Properties();
	}
	
	Properties getProperties()
	{
		return mProperties;
	}
	
	Properties getProperties(Properties aProp)
	{		
		// mProperties becomes the defaults, so caller keys win without changing it: base user=a
		// plus given user=b gives user=b.
		Properties sProp     = new Properties(mProperties); 
		Enumeration sEnum    = aProp.propertyNames();

		while (sEnum.hasMoreElements())
		{
			String sKey = (String)sEnum.nextElement();
			
			sProp.setProperty(sKey, aProp.getProperty(sKey));
		}
		
		return sProp;
	}

}
