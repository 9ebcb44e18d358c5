package Telvirel.jdbc.driver;

import java.sql.SQLException;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * Exposes one ABConnection as an XA resource. Every branch operation goes through xa_trans with a
 * one-byte function id (the XA_* command codes of ABXAConsts) and the fixed rmid.
 */
public class ABXAResource implements XAResource, ABXAConsts
{
    static final long	serialVersionUID = 11242352364797L;
    
    private ABConnection con;
    
    /**
     * Every instance shares this value, so hashCode is equal for all of them, while isSameRM still
     * compares by identity.
     */
    private static final int rmid = 1105; // resource manager id
    
    private int timeout_ignored;

    ABXAResource(ABConnection aConnection)
        throws SQLException
    {
        con = aConnection;
    }
    
    /**
     * <code>commit() </code> -- End the work performed on behalf of a transaction
     * branch. Commit the global transaction specified by xid.
     *
     * @param xid A global transaction identifier to be committed.
     *
     * @param onePhase If true, the resource manager should use a
     * one-phase commit protocol to commit the work done on behalf of
     * xid.
     *
     * @throws XAException An error has occurred, or the server returned
     * a non-zero result.
     */
    public void commit(Xid xid, boolean onePhase) throws XAException
    {
        int flags = XAResource.TMNOFLAGS;
        int ret;
        
        // flags starts at 0 (TMNOFLAGS), and TMONEPHASE is added only for a one-phase commit.
        if(onePhase)
            flags |= XAResource.TMONEPHASE;
        
        ret = xa_trans(xid,XA_COMMIT,rmid,flags);
        
        // xa_trans already throws on negative codes; this also rejects positive codes, so commit
        // succeeds only on exactly 0.
        if(ret != 0)
        {
            throw new ABXAException(ret);
        }
    }
    
    /**
     * <code>end() </code> -- tell the resource manager that the work
     * has been done for the specified transaction branch. Note that end()
     * does not imply that the transaction is complete.
     *
     * @param xid A global transaction identifier that is the same as
     * the identifier used previously in the
     * previous start() method.
     *
     * @param flags <code>TMSUCCESS</code>, <code>TMFAIL</code> or
     * <code>TMSUSPEND</code>.
     *
     * @throws XAException An error has occurred.
     */
    public void end(Xid xid, int flags) throws XAException
    {
        if(xid == null)
            throw new ABXAException(XAException.XAER_INVAL);
        // The return code is dropped, but negative codes still throw inside xa_trans. In that case
        // the line below is not reached and the connection stays marked as started.
        xa_trans(xid,XA_END,rmid,flags);

        con.setXaStarted(false);
    }
    
    /**
     * <code> forget() </code> -- tells the resource manager to forget
     * about a heuristically completed transaction branch.
     *
     * @param xid A global transecation identifier.
     *
     * @throws XAException An error has occurred.
     */
    public void forget(Xid xid) throws XAException
    {
        if(xid == null)
            throw new ABXAException(XAException.XAER_INVAL);
        xa_trans(xid,XA_FORGET,rmid,XAResource.TMNOFLAGS);
    }
    
    /**
     * <code> getTransactionTimeout() </code> -- Get the transaction
     * timeout value last passed to setTransactionTimeout().
     * <B>Note</B>: the value is stored but not applied.
     *
     * @return Current transaction timeout value.
     *
     * @throws XAException An error has occurred.
     */
    public int getTransactionTimeout() throws XAException
    {
        // Returns 0 until setTransactionTimeout has been called.
        return timeout_ignored;
    }
    
    /**
     * <code>hashCode()</code> method returns the resource manager id.
     *
     * @return The resource manager id.
     */
    public int hashCode()
    {
        return rmid;
    }
    
    /**
     * <code> isSameRM() </code> -- determines whether the given resource
     * is this very object.
     *
     * @param res An object that implements <code>XAResource</code>,
     * referencing the resource manager with which this object
     * is compared.
     *
     * @return True if the given object is this object.
     *
     * @throws XAException An error has occurred.
     */
    public boolean isSameRM(XAResource res) throws XAException
    {
        // Identity only: two resources over the same connection or server still report different
        // resource managers.
        return (res == this);
    }
    
    /**
     * <code>prepare()</code> -- asks the resource manager to prepare
     * for a transaction commit of the transaction specified by xid.
     *
     * @param xid A global transaction ID
     *
     * @return XA_RDONLY or XA_OK
     *
     * @throws XAException An error has occurred.
     */
    public int prepare(Xid xid) throws XAException
    {
        if(xid == null)
            throw new ABXAException(XAException.XAER_INVAL);
        // Zero and positive codes reach the caller unchanged; negative codes have already been
        // thrown as XAException.
        return xa_trans(xid,XA_PREPARE,rmid,XAResource.TMNOFLAGS);
    }
    
    /**
     * <code>recover()</code> -- obtain a list of prepared transaction
     * branches from a resource manager. The transaction manager
     * call's this method during recovery to obtain the list of
     * transaction branches that are currently in prepared or
     * heuristically completed states.
     *
     * @param flag - One of TMSTARTRSCAN, TMENDRSCAN, TMNOFLAGS. TMNOFLAGS
     * must be used when no other flags are set in the argument.
     *
     * @return The resource manager returns zero or more XIDs for
     * the transaction which are in tiis states for the resource manager.
     *
     * @throws XAException An error has occurred.
     */
    public Xid[] recover(int flag) throws XAException
    {
        try
        {
            // An SQLException becomes XAER_PROTO. Its message is se.toString(), so the exception
            // class name is kept, unlike xa_trans, which uses getMessage().
            return con.xa_recover(rmid,flag,1024L);
        }
        catch(SQLException se)
        {
            throw new ABXAException(se.toString(), XAException.XAER_PROTO);
        }
    }
    
    /**
     * <code>rollback()</code> -- informs the resource manager
     * to roll back work done on behalf of a transaction branch.
     *
     * @param xid A global transaction identifier.
     *
     * @throws XAException An error has occurred.
     */
    public void rollback(Xid xid) throws XAException
    {
        if(xid == null)
            throw new ABXAException(XAException.XAER_INVAL);
        xa_trans(xid,XA_ROLLBACK,rmid,XAResource.TMNOFLAGS);
    }
    
    /**
     * <code>setTransactionTimeout()</code> -- stores the given
     * transaction timeout value without applying it.
     *
     * @param timeout The transaction timeout value.
     *
     * @return Always false, since the timeout is not applied.
     *
     * @throws XAException An error has occurred.
     */
    public boolean setTransactionTimeout(int timeout) throws XAException
    {
        // The timeout is only stored. Returning false tells the transaction manager that it was
        // not applied.
        timeout_ignored = timeout;
        return false;
    }
    
    /**
     * <code>start()</code> -- This method associates a tansaction
     * branch with the calling thread and transaction ID (xid).<p>
     *
     * @param xid A global transaction identifier to be associated
     * with subsequent work done by the calling server and
     * application.<p>
     *
     * @param flags <code>TMNOFLAGS,TMRESUME,TMJOIN</code>.
     * TMNOFLAGS must be used when no other flags are set in the
     * argument.
     *
     * @throws XAException An error has occurred.
     */
    public void start(Xid xid, int flags) throws XAException
    {
        if(xid == null)
            throw new ABXAException(XAException.XAER_INVAL);
        
        xa_trans(xid,XA_START,rmid,flags);

        // Set only after the server accepted the start, because a failing xa_trans throws before
        // this line.
        con.setXaStarted(true);

    }
    
    //--------------------------------------------------------------------
    // Actual methods for emumerated XA operations begin here
    //--------------------------------------------------------------------
    
    private final int xa_trans(Xid id, byte funcId, int rmid, long flags)
        throws XAException
    {
        try
        {
            // The last argument is always 0 for every operation sent from this class.
            int rc = con.xa_trans(id,funcId,rmid,flags,0);
            // Negative codes are errors; zero and positive codes are results that callers such as
            // prepare pass on.
            if(rc < 0)
                throw new ABXAException(rc);
            return rc;
        }
        catch(SQLException e)
        {
            throw new ABXAException(e.getMessage(),XAException.XAER_PROTO);
        }
    }
    
    //--------------------------------------------------------------------
    // Utility methods for XA
    //--------------------------------------------------------------------
    
    /*
     * This methods returns the fixed rmid of this XAResource object.
     *
     * @return The resource manager id.
     */
    final int rmid()
    {
        return rmid;
    }
    /*
     * This methods returns the flag in a printable format.
     *
     * @param flag The xa_transaction flags like TMNOFLAGS,TMRESUME,
     *             TMJOIN, TMSUSPEND, TMSUCCESS,TMFAIL,
     *             TMONEPHASE,TMREGISTER,TMNOMIGRATE,TMNOWAIT
     *
     * @return The flag passed in a string format.
     */
    
    static final String flagsToStrng(long flag)
    {
        String strng;
        // The flag is compared as an int, so 0x80000000 matches a negative int. A combination such
        // as TMJOIN|TMONEPHASE matches no case and yields "UNKNOWN". Known names carry a leading
        // space and "UNKNOWN" does not.
        switch((int)flag)
        {
        case XAResource.TMNOFLAGS:  strng = " TMNOFLAGS"; break;
        case XAResource.TMSUCCESS:  strng = " TMSUCCESS"; break;
        case XAResource.TMFAIL:     strng = " TMFAIL"; break;
        case XAResource.TMRESUME:   strng = " TMRESUME"; break;
        case XAResource.TMSUSPEND:  strng = " TMSUSPEND"; break;
        case XAResource.TMONEPHASE: strng = " TMONEPHASE"; break;
        case XAResource.TMSTARTRSCAN: strng = " TMSTARTRSCAN"; break;
        case XAResource.TMENDRSCAN:   strng = " TMENDRSCAN"; break;
        case TMREGISTER:   strng = " TMREGISTER"; break;
        case XAResource.TMJOIN:       strng = " TMJOIN"; break;
        case TMMULTIPLE:   strng = " TMMULTIPLE"; break;
        case TMUSEASYNC:   strng = " TMUSEASYNC"; break;
        case TMMIGRATE:    strng = " TMMIGRATE"; break;
        case TMNOMIGRATE:  strng = " TMNOMIGRATE"; break;
        case TMASYNC:      strng = " TMASYNC"; break;
        case TMNOWAIT:     strng = " TMNOWAIT"; break;
        default:
            strng = "UNKNOWN";
        }
        return strng;
    }
    /*
     * This method returns the function Id in a printable format.
     *
     * @param funcId The function passed to the xa_trans() method.
     *
     * @return The function passed in a string format.
     *
     */
    static final String getFunToString(int funcId)
    {
        // An unknown id gives an empty string, not an error.
        String strng;
        switch(funcId)
        {
        case 1: strng = " MMD_FID_XA_OPEN"; break;
        case 5: strng = " MMD_FID_XA_PREPARE"; break;
        case 8: strng = " MMD_FID_XA_FORGET";  break;
        case 6: strng = " MMD_FID_XA_COMMIT"; break;
        case 7: strng = " MMD_FID_XA_ROLLBACK"; break;
        case 2: strng = " MMD_FID_XA_RECOVER"; break;
        case 9: strng = " MMD_FID_XA_CLOSE"; break;
        case 3: strng = " MMD_FID_XA_START";   break;
        case 4: strng = " MMD_FID_XA_END"; break;
        default: strng = "";
        }
        return strng;
    }
}
