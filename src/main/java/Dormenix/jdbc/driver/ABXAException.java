package Dormenix.jdbc.driver;

import java.io.Serializable;

import javax.transaction.xa.XAException;

public class ABXAException
	extends XAException
	implements Serializable
{
	static final long serialVersionUID = 1010101001L;
	/**
	 * Every message starts with this prefix. Any text or code-specific suffix is appended after
	 * it.
	 */
	private static final String msg = SQLStates.mXamsg[0];

	/**
	 * Only the eight XAER_ codes listed get a suffix. Any other code, including the positive XA
	 * codes, yields the bare prefix.
	 */
	public static String  getMsgByErrorCode(int mErrCode)
	{
		switch(mErrCode)
		{
			case XAException.XAER_ASYNC:
			return msg + SQLStates.mXamsg[1];
			case XAException.XAER_DUPID:
			return msg + SQLStates.mXamsg[2];
			case XAException.XAER_INVAL:
			return msg + SQLStates.mXamsg[3];
			case XAException.XAER_NOTA:
			return msg + SQLStates.mXamsg[4];
			case XAException.XAER_OUTSIDE:
			return msg + SQLStates.mXamsg[5];
			case XAException.XAER_PROTO:
			return msg + SQLStates.mXamsg[6];
			case XAException.XAER_RMERR:
			return msg + SQLStates.mXamsg[7];
			case XAException.XAER_RMFAIL:
			return msg + SQLStates.mXamsg[8];
			default:
			return msg;
		}
	}

	public ABXAException(int errorCode) {
		super(getMsgByErrorCode(errorCode));
		// errorCode is the public XAException field. It is set after super because the message
		// constructor does not take a code.
		this.errorCode = errorCode;
	}
	
	/**
	 * Constructor for ABXAException.
	 * @param reason
	 */

	public ABXAException(String reason) {
		// errorCode keeps the XAException default of 0 here.
		super(msg+reason);
	}

	public ABXAException(String reason, int errorCode) {
		super(msg+reason);
		this.errorCode = errorCode;
	}

}
