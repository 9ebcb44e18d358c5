/*
 * Builds the driver's fixed message and SQLState tables once, when the interface is first used.
 * The table method turns a flat list of index and text pairs into a sparse array, and codes builds
 * the identity vendor-code array. Callers look up msg and status with the same short code, for
 * example code 38 in ABStatement gives "The statement or result set is closed" with SQLState
 * "24000", and ABWarning falls back to msg when it gets no text.
 */
package Telvirel.jdbc.driver;

/**
 * Message, SQLState and vendor-code tables of the driver.
 * msg, status and statusCode are indexed by the driver error code that ex takes;
 * the other tables hold text that callers add to a message. Unused slots are null.
 */
interface SQLStates
{
    /**
     * The size 107 fits the highest code, 106; any code of 107 or more makes a lookup throw
     * ArrayIndexOutOfBoundsException.
     */
    String[] msg = table(107, new Object[] {
        0,   "Warning from the server",
        10,  "Auto-generated keys are not supported; the statement is executed without them",
        19,  "The value cannot be converted to or from this type",
        21,  "Invalid column or parameter index, or the LOB has no locator",
        23,  "Unexpected property or reply in the server message",
        24,  "Cannot connect to the server",
        26,  "Not connected to the server",
        28,  "The server reply does not match the request",
        29,  "Communication error with the server",
        30,  "Not supported",
        31,  "A savepoint cannot be set while auto-commit is on",
        32,  "The LOB is not open",
        33,  "Unexpected data tag for the column type",
        35,  "The value is out of range for int",
        37,  "Numeric value out of range",
        38,  "The statement or result set is closed",
        39,  "The cursor is not on a row",
        42,  "Invalid number or bit string format",
        45,  "The precision is larger than the bit set",
        47,  "The LOB length is not known yet",
        65,  "Server error",
        72,  "The statement kind does not suit this execute method",
        85,  "LOB position must be 1 or greater",
        97,  "Parameter is not bound",
        100, "Invalid row index",
        103, "Operation not supported",
        105, "The server closed the connection",
        106, "Invalid argument",
    });

    /**
     * Every code that has a message here also has a SQLState, so msg and status can be looked up
     * with one index without a null check on either.
     */
    String[] status = table(107, new Object[] {
        0,   "01000",
        10,  "01000",
        19,  "07006",
        21,  "07009",
        23,  "08S01",
        24,  "08001",
        26,  "08003",
        28,  "08S01",
        29,  "08S01",
        30,  "0A000",
        31,  "3B000",
        32,  "0F001",
        33,  "08S01",
        35,  "22003",
        37,  "22003",
        38,  "24000",
        39,  "24000",
        42,  "22018",
        45,  "22003",
        47,  "0F001",
        65,  "HY000",
        72,  "HY000",
        85,  "22023",
        97,  "07001",
        100, "HY109",
        103, "0A000",
        105, "08S01",
        106, "22023",
    });

    /** The vendor code of a driver error is the error code itself. */
    int[] statusCode = codes(107);

    /**
     * ABStatement.executeQuery uses index 18. Entries 22 and 23 are the two halves of one message,
     * with a column name placed between them.
     */
    String[] mFixmsg = table(49, new Object[] {
        17, "A query cannot be executed as a batch",
        18, "executeQuery needs a statement that returns a result set",
        19, "executeUpdate cannot execute a query",
        20, "setUnicodeStream is not supported",
        21, "The SLAVE_URL property is required",
        22, "Column '",
        23, "' not found",
        29, "No data source in the configuration file for ",
        30, "Unsupported SQL type",
        31, "The LOB is already attached to a stream or value",
        32, "Position is beyond the end of the LOB",
        33, "Cannot skip past the end of the LOB",
        37, "Interrupted while waiting for the server",
        38, "Failed to create a non-pooled connection for ",
        39, "Cannot load Telvirel.jdbc.driver.TelvirelDriver",
        40, "The reference has no database",
        41, "Invalid port number",
        42, "Unknown geometry type",
        47, "Invalid server address (an IPv6 address must be in [ ]): ",
        48, "Cannot resolve the host",
    });

    /**
     * Positional array with no null slots: element 0 is a prefix, and the remaining elements are
     * descriptions.
     */
    String[] mXamsg = {
        "XA error: ",
        "an asynchronous operation is already outstanding",
        "the XID already exists",
        "invalid arguments",
        "the XID is not valid",
        "the resource manager is working outside a global transaction",
        "the routine was invoked in an improper context",
        "a resource manager error occurred",
        "the resource manager is unavailable",
    };

    /**
     * Only index 2 has text; indexes 0 and 1 are null.
     */
    String[] mWarmsg = { null, null, "Auto-generated keys are not supported" };

    String[] mBugmsg = { null, null, "The op code of a continuation packet does not match the current op" };

    /**
     * Even slots of aPairs hold Integer indexes and odd slots hold Strings. An odd-length array
     * throws at i + 1, and an index of aSize or more throws, which fails initialization of the
     * interface.
     */
    private static String[] table(int aSize, Object[] aPairs)
    {
        String[] sTable = new String[aSize];
        for (int i = 0; i < aPairs.length; i += 2)
        {
            // If an index appears twice, the later pair overwrites the earlier one.
            sTable[(Integer)aPairs[i]] = (String)aPairs[i + 1];
        }
        return sTable;
    }

    /**
     * Returns {0, 1, ..., aSize - 1}, so statusCode[i] == i for every driver code.
     */
    private static int[] codes(int aSize)
    {
        int[] sCodes = new int[aSize];
        for (int i = 0; i < aSize; i++)
        {
            sCodes[i] = i;
        }
        return sCodes;
    }
}
