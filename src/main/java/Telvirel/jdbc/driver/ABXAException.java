/*
 * Builds XAException instances whose message is a common prefix from SQLStates.mXamsg[0] followed
 * by detail text, chosen either from the error code or passed in by the caller.
 */
package Telvirel.jdbc.driver;

import java.io.Serializable;

import javax.transaction.xa.XAException;

/**
 * An XA exception.
 */
public class ABXAException extends XAException implements Serializable
{
    private static final String msg = SQLStates.mXamsg[0];
    static final long serialVersionUID = 1010101001L;

    /**
     * Maps each standard XAER code to its matching suffix in the message table; for example,
     * XAER_NOTA appends mXamsg[4].
     */
    public static String getMsgByErrorCode(int errorCode)
    {
        switch(errorCode)
        {
            case XAException.XAER_ASYNC:
                return msg + SQLStates.mXamsg[1]; 
            case XAException.XAER_RMERR:
                return msg + SQLStates.mXamsg[7];
            case XAException.XAER_NOTA:
                return msg + SQLStates.mXamsg[4];
            case XAException.XAER_INVAL:
                return msg + SQLStates.mXamsg[3];
            case XAException.XAER_PROTO:
                return msg + SQLStates.mXamsg[6];
            case XAException.XAER_RMFAIL:
                return msg + SQLStates.mXamsg[8];
            case XAException.XAER_DUPID:
                return msg + SQLStates.mXamsg[2];
            case XAException.XAER_OUTSIDE:
                return msg + SQLStates.mXamsg[5];
            // Codes outside the listed XAER values, including the XA_RB and XA_RETRY families, get
            // the prefix alone.
            default:
                return msg;
        }
    }

    public ABXAException(int errorCode)
    {
        super(ABXAException.getMsgByErrorCode(errorCode));
        // errorCode is the public XAException field; it is assigned after super because no
        // XAException constructor takes both a message and a code.
        this.errorCode = errorCode;
    }

    /**
     * Leaves errorCode at its inherited default, so callers that inspect the code should use the
     * two-argument form.
     */
    public ABXAException(String reason)
    {
        super(msg + reason);
    }

    public ABXAException(String reason, int errorCode)
    {
        super(msg + reason);
        this.errorCode = errorCode;
    }
}
