package Telvirel.jdbc.driver;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The driver's log, written through java.util.logging under the name "Telvirel.jdbc.driver".
 * Unless the logging configuration sets a level for it, only warnings and errors are written.
 */
class ABLogFile
{
    private static final ABLogFile mInstance = new ABLogFile();

    private final Logger mLogger = Logger.getLogger("Telvirel.jdbc.driver");

    private ABLogFile()
    {
        if (mLogger.getLevel() == null)
        {
            mLogger.setLevel(Level.WARNING);
        }
    }

    static ABLogFile getInstance()
    {
        return mInstance;
    }

    void log(Level aLevel, String aMsg)
    {
        mLogger.log(aLevel, aMsg);
    }
}
