/*
 * Holds the protocol's numeric codes as interface constants. These are message operation ids, mode
 * bytes for prepare, execute and fetch-move, session property ids, and statement-kind codes built
 * from a category mask. Classes that implement or reference the interface share these values, so
 * each value must match what the server sends and expects.
 */
package Telvirel.jdbc.driver;

interface cmo
{
    /**
     * CMO_ERROR and CMO_MESSAGE are both 0, and CMO_HANDSHAKE and CMO_ERRORRESULT are both 1, so a
     * byte value alone does not tell which of these was meant.
     */
    byte CMO_ERROR                  = 0;
    byte CMO_HANDSHAKE              = 1;
    byte CMO_MESSAGE                = 0;
    byte CMO_ERRORRESULT            = 1;
    byte CMO_ERRORINFO              = 2;
    byte CMO_ERRORINFORESULT        = 3;

    /**
     * Operation ids run consecutively from here, and a request is usually followed by its result
     * id, e.g. CONNECT 4 and CONNECTRESULT 5. The list variants break any even/odd pairing:
     * COL_SET is 19 and its result is 20.
     */
    byte CMO_CONNECT                = 4;
    byte CMO_CONNECTRESULT          = 5;
    byte CMO_DISCONNECT             = 6;
    byte CMO_DISCONNECTRESULT       = 7;
    byte CMO_PROPERTYGET            = 8;
    byte CMO_PROPERTYGETRESULT      = 9;
    byte CMO_PROPERTYSET            = 10;
    byte CMO_PROPERTYSETRESULT      = 11;

    byte CMO_PREPARE                = 12;
    byte CMO_PREPARERESULT          = 13;
    byte CMO_PLANGET                = 14;
    byte CMO_PLANGETRESULT          = 15;

    byte CMO_COL_GET                = 16;
    byte CMO_COL_GETRESULT          = 17;
    byte CMO_COL_GETRESULTLIST      = 18;
    byte CMO_COL_SET                = 19;
    byte CMO_COL_SETRESULT          = 20;

    byte CMO_PRM_GET                = 21;
    byte CMO_PRM_GETRESULT          = 22;
    byte CMO_PRM_SET                = 23;
    byte CMO_PRM_SETRESULT          = 24;
    byte CMO_PRM_SETLIST            = 25;
    byte CMO_PRM_SETLISTRESULT      = 26;

    byte CMO_DATA_IN                = 27;
    byte CMO_DATA_OUT               = 28;
    byte CMO_DATA_OUTLIST           = 29;
    byte CMO_DATA_INLIST            = 30;
    byte CMO_DATA_INLISTRESULT      = 31;

    byte CMO_EXECUTE                = 32;
    byte CMO_EXECUTERESULT          = 33;
    byte CMO_FETCHMOVE              = 34;
    byte CMO_FETCHMOVERESULT        = 35;
    byte CMO_FETCH                  = 36;
    byte CMO_FETCHBEGINRESULT       = 37;
    byte CMO_FETCHRESULT            = 38;
    byte CMO_FETCHRESULTLIST        = 39;
    byte CMO_FETCHENDRESULT         = 40;

    byte CMO_FREE                   = 41;
    byte CMO_FREERESULT             = 42;
    byte CMO_CANCEL                 = 43;
    byte CMO_CANCELRESULT           = 44;
    byte CMO_TRANSACTION            = 45;
    byte CMO_TRANSACTIONRESULT      = 46;

    byte CMO_LOBGETSIZE             = 47;
    byte CMO_LOBGETSIZERESULT       = 48;
    byte CMO_LOBGET                 = 49;
    byte CMO_LOBGETRESULT           = 50;

    byte CMO_LOBPUTBEGIN            = 51;
    byte CMO_LOBPUTBEGINRESULT      = 52;
    byte CMO_LOBPUT                 = 53;
    byte CMO_LOBPUTEND              = 54;
    byte CMO_LOBPUTENDRESULT        = 55;

    byte CMO_LOBFREE                = 56;
    byte CMO_LOBFREERESULT          = 57;
    byte CMO_LOBFREEALL             = 58;
    byte CMO_LOBFREEALLRESULT       = 59;

    /**
     * The XA requests share a single result id, 62, rather than having one each.
     */
    byte CMO_XA_OP                  = 60;
    byte CMO_XA_XID                 = 61;
    byte CMO_XARESULT               = 62;
    byte CMO_XA_TRANS               = 63;

    byte CMO_LOBGET2                = 64;
    byte CMO_LOBGET2RESULT          = 65;

    byte CMO_LOBGET3                = 66;
    byte CMO_LOBBYTEPOS             = 67;
    byte CMO_LOBBYTEPOSRESULT       = 68;
    byte CMO_LOBCHARLENGTH          = 69;
    byte CMO_LOBCHARLENGTHRESULT    = 70;


    /**
     * One past the highest id, 70, so it equals the number of ids from 0 to 70.
     */
    byte CMO_MAX_VER1               = 71;


    /**
     * Each of these small groups is its own value set starting at 0, and the groups reuse numbers
     * already taken by the operation ids above.
     */
    byte CMP_PREPARE_MODE_PREPARE    = 0x00;   // Statement prepare
    byte CMP_PREPARE_MODE_EXECDIRECT = 0x01;   // Immediate Statement execution

    byte CMP_EXECUTE_NONE            = 0x00;
    byte CMP_EXECUTE_NORMAL_EXECUTE  = 0x01;
    byte CMP_EXECUTE_ARRAY_EXECUTE   = 0x02;   // Array execution
    byte CMP_EXECUTE_ARRAY_BEGIN     = 0x03;   // Array execution begin
    byte CMP_EXECUTE_ARRAY_END       = 0x04;   // Array execution end

    byte CMP_DB_FETCHMOVE_SET        = 0x00;
    byte CMP_DB_FETCHMOVE_CUR        = 0x01;
    byte CMP_DB_FETCHMOVE_END        = 0x02;

    /**
     * Property ids are contiguous from 0 to 28, so the next property would take 29.
     */
    byte CMP_PROPERTY_CLIENT_PACKAGE_VERSION       = 0;
    byte CMP_PROPERTY_CLIENT_PROTOCOL_VERSION      = 1;
    byte CMP_PROPERTY_CLIENT_PID                   = 2;
    byte CMP_PROPERTY_CLIENT_TYPE                  = 3;
    byte CMP_PROPERTY_APP_INFO                     = 4;
    byte CMP_PROPERTY_NLS                          = 5;
    byte CMP_PROPERTY_AUTOCOMMIT                   = 6;
    byte CMP_PROPERTY_EXPLAIN_PLAN                 = 7;
    byte CMP_PROPERTY_ISOLATION_LEVEL              = 8;
    byte CMP_PROPERTY_OPTIMIZER_MODE               = 9;
    byte CMP_PROPERTY_HEADER_DISPLAY_MODE          = 10;
    byte CMP_PROPERTY_STACK_SIZE                   = 11;
    byte CMP_PROPERTY_IDLE_TIMEOUT                 = 12;
    byte CMP_PROPERTY_QUERY_TIMEOUT                = 13;
    byte CMP_PROPERTY_FETCH_TIMEOUT                = 14;
    byte CMP_PROPERTY_UTRANS_TIMEOUT               = 15;
    byte CMP_PROPERTY_DATE_FORMAT                  = 16;
    byte CMP_PROPERTY_NORMALFORM_MAXIMUM           = 17;
    byte CMP_PROPERTY_SERVER_PACKAGE_VERSION       = 18;
    byte CMP_PROPERTY_NLS_NCHAR_LITERAL_REPLACE    = 19;
    byte CMP_PROPERTY_NLS_CHARACTERSET             = 20;
    byte CMP_PROPERTY_NLS_NCHAR_CHARACTERSET       = 21;
    byte CMP_PROPERTY_ENDIAN                       = 22;
    byte CMP_PROPERTY_MAX_STATEMENTS_PER_SESSION   = 23;
    byte CMP_PROPERTY_FAILOVER_SOURCE              = 24;
    byte CMP_PROPERTY_DDL_TIMEOUT                  = 25;
    byte CMP_PROPERTY_TIME_ZONE                    = 26;
    byte CMP_PROPERTY_FETCH_PROTOCOL_TYPE          = 27;
    byte CMP_PROPERTY_REMOVE_REDUNDANT_TRANSMISSION= 28;

    /**
     * Declared as int, unlike the byte property ids: LIST is 1 and NORMAL is 0.
     */
    int  CMP_PROPERTY_FETCH_PROTOCOL_LIST          = 1;
    int  CMP_PROPERTY_FETCH_PROTOCOL_NORMAL        = 0;

    /**
     * The category sits in bits 16 and up, and the kind within it in the low bits. The DDL mask is
     * 0, so DDL kinds carry no category bits.
     */
    int QCP_STMT_MASK_DDL = 0x00000000;
    int QCP_STMT_MASK_DML = 0x00010000;
    int QCP_STMT_MASK_DCL = 0x00020000;
    int QCP_STMT_MASK_EAP = 0x00030000;
    int QCP_STMT_MASK_SP  = 0x00040000;
    int QCP_STMT_MASK_DB  = 0x00050000;

    /**
     * Each value ORs the DML mask with a small index, e.g. UPDATE is 0x00010000 | 0x03 =
     * 0x00010003.
     */
    int QCP_STMT_SELECT            = QCP_STMT_MASK_DML | 0x00;
    int QCP_STMT_LOCK_TABLE        = QCP_STMT_MASK_DML | 0x01;
    int QCP_STMT_INSERT            = QCP_STMT_MASK_DML | 0x02;
    int QCP_STMT_UPDATE            = QCP_STMT_MASK_DML | 0x03;
    int QCP_STMT_DELETE            = QCP_STMT_MASK_DML | 0x04;
    int QCP_STMT_CHECK_SEQUENCE    = QCP_STMT_MASK_DML | 0x05;
    int QCP_STMT_MOVE              = QCP_STMT_MASK_DML | 0x06;
    int QCP_STMT_ENQUEUE           = QCP_STMT_MASK_DML | 0x07;
    int QCP_STMT_DEQUEUE           = QCP_STMT_MASK_DML | 0x08;
    int QCP_STMT_SELECT_FOR_UPDATE = QCP_STMT_MASK_DML | 0x09;
   
    // unsigned short 최대값
    short CMP_USHORT_MAX = (short)65535;
}
