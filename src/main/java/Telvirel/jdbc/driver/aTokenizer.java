package Telvirel.jdbc.driver;

import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Reads the query part of a connection URL and builds a URL back from connection properties.
 */
class aTokenizer
{
    /**
     * Stores each key=value pair of "key1=value1&key2=value2" in aProp. Keys are lower-cased, as
     * every reader of the connection properties expects.
     */
    static void setProperties(String aQuery, Properties aProp)
    {
        StringTokenizer sTokens = new StringTokenizer(aQuery, "&");
        while (sTokens.hasMoreTokens())
        {
            String sPair = sTokens.nextToken();
            int sIdxEqual = sPair.indexOf('=');
            if (sIdxEqual == -1)
            {
                aProp.setProperty(sPair.toLowerCase(), "");
            }
            else
            {
                aProp.setProperty(sPair.substring(0, sIdxEqual).toLowerCase(), sPair.substring(sIdxEqual + 1));
            }
        }
    }

    /**
     * jdbc:Telvirel://server:port/database from the connection properties.
     */
    static String getUrl(Properties aProp)
    {
        return "jdbc:Telvirel://" + aProp.getProperty("server", "localhost") + ":"
            + aProp.getProperty("port", "20300") + "/" + aProp.getProperty("database", "MYDB");
    }
}
