package Telvirel.jdbc.driver;

import java.sql.SQLException;
import java.sql.SQLWarning;

/**
 * &lt;OBJECT-NAME&gt;
 *     ex
 *
 * &lt;NOTES&gt;
 * static final methods in class -  exceptions
 * instance methods in class - warnings
 *
 **/
public class ex implements SQLStates
{
    static final String svnVersion = "$Revision: 14502 $";
    static final String errPrefix = "Telvirel JDBC "+ svnVersion + " ERROR:";
    static final String wrnPrefix = "Telvirel JDBC "+ svnVersion + " WARNING:";

    /**
     * This is static, so toggle() switches the prefix for every message in the JVM, not for one
     * connection.
     */
    static boolean prefix = false;

    /**
     * 메시지 앞에 헤더와 버전정보를 붙일지 여부를 전환한다.
     */
    public static boolean toggle() { prefix = !prefix; return prefix; }

    /**
     * JDBC에서 발생하는 SQL Exception의 execption code 입니다.
     */
    static final void exception( short aErrCode )
        throws SQLException
    {
        // The three-argument overload only returns the exception; these wrappers throw it.
        throw exception( aErrCode, null, 0 );
    }

    /**
     * JDBC에서 발생하는 SQL Exception의 execption code 입니다.
     * 각 SQL Exception별로 String message를 첨부한 경우에 사용합니다.
     */
    static final void exception( short aErrCode, String aStr )
        throws SQLException
    {
        throw exception( aErrCode, aStr, 0 );
    }

    /**
     * JDBC에서 발생하는 SQL Exception의 execption code 입니다.
     * java.sql.getErrorCode() 함수로 표현되는 vendor 를 설정합니다.
     */
    static final SQLException exception( short aErrCode, String aStr, int aServerErrCode )
    {
        // aErrCode indexes msg, status and statusCode, so it must be a valid index into all three
        // tables.
        if( aStr == null )
        {
            aStr = msg[aErrCode];
        }

        if( prefix )
        {
            aStr = errPrefix + aStr;
        }

        // A nonzero server code becomes the vendor code. A code of 0 falls back to the driver's
        // own statusCode entry.
        if( aServerErrCode != 0 )
        {
            return new SQLException(aStr, status[aErrCode], aServerErrCode );
        }
        else
        {
            return new SQLException(aStr, status[aErrCode], statusCode[aErrCode]);
        }
    }

    /**
     * JDBC에서 Exception 발생시 Cause 예외를 같이 발생한다.
     */
    static final void exception( short aErrCode, String aStr, Throwable aCause )
        throws SQLException
    {
        if( aStr == null )
        {
            aStr = msg[aErrCode];
        }

        if( prefix )
        {
            aStr = errPrefix + aStr;
        }

        SQLException sException;
        // Unlike the int overload, this one always takes the vendor code from statusCode.
        sException = new SQLException(aStr, status[aErrCode], statusCode[aErrCode]);
        sException.initCause(aCause);

        throw sException;
    }

    /**
     * if condition 'cond' is met , then throw the SQL exception of state 'state'.
     */
    static final void test( boolean cond, short state )
        throws SQLException
    {
        if ( cond ) { exception(state); }
    }

    /**
     * if 'cond' is true, throw the SQL Exception of execption code.
     * 각 SQL Exception 별로 String message를 첨부한 경우에 사용합니다.
     */
    static final void test( boolean cond, short state, String msg )
        throws SQLException
    {
        if( cond ) { exception( state, msg ); }
    }

    ////////////////////////////////////////////////////////////////
    // SQLWarnings
    ////////////////////////////////////////////////////////////////

    public SQLWarning mWarnings = null;

    /**
     * mWarnings is per instance, unlike the static prefix.
     */
    public void clearWarnings() throws SQLException { mWarnings = null; }

    public SQLWarning getWarnings() throws SQLException { return mWarnings; }

    /**
     * setNextWarning appends to the end of the chain, so warnings keep the order they were raised
     * in.
     */
    private final void addWarning(SQLWarning warn)
    {
        if(mWarnings != null) { mWarnings.setNextWarning(warn); }
        else                  { mWarnings = warn; }
    }

    final void warning( short state )
        throws SQLException
    {
        warning( state, msg[state], 0 );
    }

    final void warning( short state, String aStr )
        throws SQLException
    {
        warning( state, aStr, 0 );
    }

    final void warning( short state, String aStr, int aErrVendor )
        throws SQLException
    {
        if( 14 < state )
        {
            // state가 14보다 크면 (오류 코드) 경고 대신 예외를 발생시킨다.
            throw exception( state, aStr, aErrVendor );
        }
        else
        {
            if( prefix )
            {
                aStr = wrnPrefix + aStr;
            }

            // Warnings (states 14 and below, SQLState 01000) are chained, not thrown.
            addWarning(new SQLWarning(aStr, status[state], aErrVendor ));
        }
    }
}
