package Telvirel.jdbc.driver;

import java.util.Properties;

/**
 * The process environment variables as Properties.
 */
class ABOSEnvironment
{
    static Properties get()
    {
        Properties sProp = new Properties();
        sProp.putAll(System.getenv());
        return sProp;
    }
}
