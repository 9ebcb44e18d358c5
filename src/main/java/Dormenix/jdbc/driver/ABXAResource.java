package Dormenix.jdbc.driver;

import java.sql.SQLException;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

public class ABXAResource implements XAResource, ABXAConsts
{
	static final long serialVersionUID = 11242352364797L;
	private ABConnection con;
	/**
	 * One fixed id is shared by every instance, so all instances hash alike. isSameRM compares
	 * identity only, so two resources are never the same RM.
	 */
	private static final int rmid = 0x451;
	// the timeout is stored but not applied
	private int timeout_ignored;

	ABXAResource(ABConnection aConnection) throws SQLException {
		con = aConnection;
	}

	public void commit(Xid xid, boolean onePhase) throws XAException {
		int flags = 0;
		if (onePhase)
			flags |= TMONEPHASE;
		// Negative results are already thrown inside xa_trans. Positive non-XA_OK codes (heuristic
		// outcomes, XA_RETRY) are thrown here as well.
		int ret = xa_trans(xid, XA_COMMIT, rmid, flags);
		if (ret != XA_OK) {
			throw new ABXAException(ret);
		}
	}

	public void end(Xid xid, int flags) throws XAException {
		if (xid == null) {
			throw new ABXAException(XAException.XAER_INVAL);
		}
		// The server's result is dropped, so only negative codes or SQL errors surface. The
		// started flag is cleared only if no exception was thrown.
		xa_trans(xid, XA_END, rmid, flags);
		con.setXaStarted(false);
	}

	public void forget(Xid xid) throws XAException {
		if (xid == null) {
			throw new ABXAException(XAException.XAER_INVAL);
		}
		xa_trans(xid, XA_FORGET, rmid, 0);
	}

	public int getTransactionTimeout() throws XAException {
		return timeout_ignored;
	}

	public int hashCode() {
		return rmid;
	}

	public boolean isSameRM(XAResource res) throws XAException {
		return (res == this);
	}

	public int prepare(Xid xid) throws XAException {
		if (xid == null) {
			throw new ABXAException(XAException.XAER_INVAL);
		}
		// The non-negative server code is returned unchanged as the prepare vote.
		return xa_trans(xid, XA_PREPARE, rmid, 0);
	}

	public Xid[] recover(int flag) throws XAException {
		try {
			// A SQLException becomes XAER_PROTO, carrying the exception's text.
			return con.xa_recover(rmid, flag, 1024L);
		}
		catch (SQLException se) {
			throw new ABXAException(se.toString(), XAException.XAER_PROTO);
		}
	}

	public void rollback(Xid xid) throws XAException {
		if (xid == null) {
			throw new ABXAException(XAException.XAER_INVAL);
		}
		xa_trans(xid, XA_ROLLBACK, rmid, 0);
	}

	/**
	 * The value is kept only for getTransactionTimeout. Returning false tells the transaction
	 * manager that no timeout was applied.
	 */
	public boolean setTransactionTimeout(int timeout) throws XAException {
		timeout_ignored = timeout;
		return false;
	}

	public void start(Xid xid, int flags) throws XAException {
		if (xid == null) {
			throw new ABXAException(XAException.XAER_INVAL);
		}
		xa_trans(xid, XA_START, rmid, flags);
		// The connection is marked started only after the server accepted the start.
		con.setXaStarted(true);
	}

	/**
	 * Sends an XA command to the server; negative results are thrown as XA errors.
	 */

	private final int xa_trans(Xid id, byte funcId, int rmid, long flags) 
		throws XAException
	{
		try
		{
			int rc = con.xa_trans(id, funcId, rmid, flags, 0L);
			// XAER_ codes are negative, so rc is passed on directly as the XA error code.
			if (rc < 0)
			{
				throw new ABXAException(rc);
			}
			return rc;
		}
		catch (SQLException e)
		{
			// Any transport or driver SQL failure is reported as XAER_PROTO.
			throw new ABXAException(e.getMessage(), XAException.XAER_PROTO);
		}
	}

	final int rmid()
	{
		return rmid;
	}

	final static String flagsToStrng(long flag)
	{
		// Only exact single flags match. A combination such as TMSUCCESS|TMONEPHASE returns
		// "UNKNOWN".
		switch ((int)flag)
		{
			case (int)TMASYNC:
				return " TMASYNC";
			case (int)XAResource.TMNOFLAGS:
				return " TMNOFLAGS";
			case (int)XAResource.TMONEPHASE:
				return " TMONEPHASE";
			case (int)XAResource.TMFAIL:
				return " TMFAIL";
			case (int)XAResource.TMRESUME:
				return " TMRESUME";
			case (int)XAResource.TMSUCCESS:
				return " TMSUCCESS";
			case (int)XAResource.TMSUSPEND:
				return " TMSUSPEND";
			case (int)XAResource.TMJOIN:
				return " TMJOIN";
			case (int)XAResource.TMENDRSCAN:
				return " TMENDRSCAN";
			case (int)XAResource.TMSTARTRSCAN:
				return " TMSTARTRSCAN";
			case (int)TMREGISTER:
				return " TMREGISTER";
			case (int)TMNOMIGRATE:
				return " TMNOMIGRATE";
			case (int)TMUSEASYNC:
				return " TMUSEASYNC";
			case (int)TMNOWAIT:
				return " TMNOWAIT";
			case (int)TMMULTIPLE:
				return " TMMULTIPLE";
			case (int)TMMIGRATE:
				return " TMMIGRATE";
		}

		return "UNKNOWN";
	}

	final static String getFunToString(int funcId)
	{
		int i = (int)funcId;
		switch (i)
		{
			case (int)XA_OPEN:
				return " MMD_FID_XA_OPEN";
			case 2:
				return " MMD_FID_XA_RECOVER";
			case (int)XA_START:
				return " MMD_FID_XA_START";
			case (int)XA_END:
				return " MMD_FID_XA_END";
			case (int)XA_PREPARE:
				return " MMD_FID_XA_PREPARE";
			case (int)XA_COMMIT:
				return " MMD_FID_XA_COMMIT";
			case (int)XA_ROLLBACK:
				return " MMD_FID_XA_ROLLBACK";
			case (int)XA_FORGET:
				return " MMD_FID_XA_FORGET";
			case 9:
				return " MMD_FID_XA_CLOSE";
			// Unknown ids give an empty string, not "UNKNOWN".
			default :
				return "";
		}
	}
}
