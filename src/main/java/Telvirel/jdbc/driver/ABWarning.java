package Telvirel.jdbc.driver;

import java.util.logging.Level;

/**
 * A warning raised where no statement holds a warning chain: it is written to the driver log
 * and execution goes on.
 */
class ABWarning
{
    static void warning(short aState, String aStr)
    {
        if (aStr == null)
        {
            aStr = SQLStates.msg[aState];
        }
        ABLogFile.getInstance().log(Level.WARNING, aStr + " (SQLState " + SQLStates.status[aState] + ")");
    }
}
