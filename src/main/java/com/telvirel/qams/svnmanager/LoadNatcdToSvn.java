/*
 * Runs the svn command-line client to check out a natcd working copy under the user's home, then
 * add and commit its TC directory. It also records revision data for natcd, natc and the product
 * sources through Support's database helpers. All methods share static state: the checkout path
 * (forward slashes on Windows), the current test id and a retry flag. When an add or commit fails,
 * natcdToSvn calls ReportFileOnlyParse.cpOutToLstDir and tries again, raising the flag around that
 * call. natcAndAltiInfoToDB fills the revision and product name that the two getters return.
 */
package com.telvirel.qams.svnmanager;

import com.telvirel.qams.logfilemanager.ReportFileOnlyParse;
import com.telvirel.qams.logfilemanager.TestInfoWriter;
import com.telvirel.qams.utility.Consts;
import com.telvirel.qams.utility.Support;

import java.io.File;

public class LoadNatcdToSvn
{
    /**
     * Evaluated once at class load; each method below swaps backslashes for forward slashes on
     * Windows, which gives the same result when repeated.
     */
    static String sNatcdCheckOutPath = Support.convertPath(Support.getUserHome() + "/work/natcd");
    /* natcd repository; the setting QAMS_NATCD_SVN_URL points it elsewhere */
    static final String NATCD_SVN_URL = System.getProperty("QAMS_NATCD_SVN_URL", "svn://192.168.1.101/natcd/trunk");
    /* its account; the settings QAMS_NATCD_SVN_USER and QAMS_NATCD_SVN_PASSWORD replace it */
    static final String NATCD_SVN_ACCOUNT = "--username=" + System.getProperty("QAMS_NATCD_SVN_USER", "svnuser")
            + " --password=" + System.getProperty("QAMS_NATCD_SVN_PASSWORD", "<SVN_PASSWORD>");
    static int sTestId = 0;
    /* true while a retry runs; its cpOutToLstDir comes back to natcdToSvn, which then retries no further */
    static boolean sRetrying = false;
    static String mTelvirelRevision = "";
    static String mAltiSourceName = "";
    /* natcd jar file checkout */
    public static void checkOutNatcdToSvn() throws Exception
    {
        String sNatcdCheckOutCommand = "";
        
        if(Support.isWindows())
        {
            sNatcdCheckOutPath = sNatcdCheckOutPath.replace('\\', '/');
        }
        // Forces the checkout directory to exist before svn runs in it.
        Support.checkAndForceCreateDirectory(sNatcdCheckOutPath);

        // When svnVersionCheck is true, --trust-server-cert is added; both forms carry the account
        // and --non-interactive.
        if(Support.svnVersionCheck())
        {
            sNatcdCheckOutCommand = "svn co " + NATCD_SVN_URL + " " + NATCD_SVN_ACCOUNT + " --trust-server-cert --non-interactive";
        }
        else
        {
            sNatcdCheckOutCommand = "svn co " + NATCD_SVN_URL + " " + NATCD_SVN_ACCOUNT + " --non-interactive";
        }
        try
        {
            Support.runSystem(sNatcdCheckOutCommand, sNatcdCheckOutPath);
        }
        catch (Exception e)
        {
            // A failure to run the checkout ends the JVM with Consts.FAILURE rather than throwing
            // to the caller.
            System.out.println("please install svn command line client tools! svn checkout error!");
            System.exit(Consts.FAILURE);
        }
    }

    /* natcd jar file update */
    public static void natcdToSvn(int aTestId) throws Exception
    {        
    	if(Support.isWindows())
        {
            sNatcdCheckOutPath = sNatcdCheckOutPath.replace('\\', '/');
        }
        
    	// Kept in the shared field so other methods of this class see the same test id.
    	sTestId = aTestId;
    	boolean sRc = false;
        String sNatcdAddCommand = "";
        String sNatcdCommitCommand = "";
        
        int sCount = 0;
        
        // Only when svnVersionCheck is true does the add pass the account and --non-interactive;
        // the other form has neither.
        if(Support.svnVersionCheck())
        {
            sNatcdAddCommand = "svn add --force TC " + NATCD_SVN_ACCOUNT + " --trust-server-cert --non-interactive";  
        }
        else
        {
            sNatcdAddCommand = "svn add --force TC";
        }
        
        sRc = Support.runSystemInDirectory(sNatcdAddCommand, sNatcdCheckOutPath);
        
        // A failed add is retried once, after the wait, unless this call is itself nested inside a
        // retry.
        if(!sRc && !sRetrying)
        {
        	try
        	{
        		// Sleeps 7,200,000 ms (two hours) before regenerating output and adding again; the
        		// commit below runs whatever the second add returns.
        		Thread.sleep(7200000);
        		sRetrying = true;
        		ReportFileOnlyParse.cpOutToLstDir(Support.convertPath(Consts.REPORTLOG_PATH));
        		sRetrying = false;
        		Support.runSystemInDirectory(sNatcdAddCommand, sNatcdCheckOutPath);
		        	
        	} catch (InterruptedException e)
        	{
        		e.printStackTrace();
        	}
        }
        
        if(Support.svnVersionCheck())
        {
            sNatcdCommitCommand = "svn ci -m 'for_checking_diff' " + NATCD_SVN_ACCOUNT + " --trust-server-cert --non-interactive";
        }
        else
        {
            sNatcdCommitCommand = "svn ci -m 'for_checking_diff' " + NATCD_SVN_ACCOUNT + " --non-interactive";
        }
        
        // The commit runs in the checkout path with a fixed message and covers whatever the
        // working copy holds.
        sRc = Support.runSystemInDirectory(sNatcdCommitCommand, sNatcdCheckOutPath);

        if(!sRc)
        {
        	// A nested call (sRetrying true) skips the retry and goes straight to the failure
        	// check.
        	if (!sRetrying)
        	{
        		sCount = 0;
        		// Only an InterruptedException leads to another attempt; any other outcome ends
        		// the loop after a single commit call, and a failed one stops the program below.
        		while (sCount < 5) /* Retry the commit up to 5 times */
        		{
        			try
        			{
        				sRetrying = true;
        				ReportFileOnlyParse.cpOutToLstDir(Support.convertPath(Consts.REPORTLOG_PATH));
        				sRetrying = false;
        				sRc = Support.runSystemInDirectory(sNatcdCommitCommand, sNatcdCheckOutPath);
        				break;	
        	        	
        			} catch (InterruptedException e)
        			{
        				e.printStackTrace();
        				sCount = sCount + 1;
        			}
        		}
        	}
        	// A first failure inside a nested call, a failed retried commit, or five interrupted
        	// attempts all end the JVM with Consts.FAILURE.
        	if (!sRc)
        	{
        		System.out.println("natcd svn commit fail!!!! program stop!");
		        System.exit(Consts.FAILURE);
        	}
        }
    }

    /* natcd revision info to table */
    public static void natcdInfoToDB(int aTestId) throws Exception
    {   
    	sTestId = aTestId;
    	
    	if(Support.isWindows())
        {
            sNatcdCheckOutPath = sNatcdCheckOutPath.replace('\\', '/');
        }

        String sNatcdSvnUpCommand = "svn up";
        
        // Runs svn up in the checkout before svnInfoToDB reads it; the update's result is not
        // used.
        Support.runSystemInDirectory(sNatcdSvnUpCommand, sNatcdCheckOutPath);
        
    	Support.svnInfoToDB(sTestId, "natcd", sNatcdCheckOutPath);
    }
    
    /* natc and telvirel product upgrade number to table  */
    public static void natcAndAltiInfoToDB(int aTestId) throws Exception 
    {
    	String natcSourceName = "";
    	
    	sTestId = aTestId;
		// Only the product names altidev4 and altixdb do further work; any other name only sets
		// mAltiSourceName.
		mAltiSourceName = Support.getProductName();
    	
    	if(mAltiSourceName.equals("altidev4"))
    	{
    		String sNatcPath = Consts.NATC_HDB_PATH;
        	String sAtafHome = Consts.ATAF_HOME_PATH+"/PKGINFO";
        	
        	String sAltidevPath = Consts.TELVIREL_HDB_PATH;
        	// Reads the revision from the parent of telvirel_home, e.g.
        	// "/x/altidev4/telvirel_home" becomes "/x/altidev4".
        	sAltidevPath = sAltidevPath.trim().replace("/telvirel_home", "");
        	try
        	{
	            // Takes the first entry of the revision list; any exception, including one from an
	            // empty list, falls back to "0".
	            mTelvirelRevision = (String) Support.headSvnRevisionList(sAltidevPath).get(0);
        	}
        	catch(Exception e)
        	{
        		mTelvirelRevision = "0";
        	}
            System.out.println("mTelvirelRevision="+mTelvirelRevision);

            // Slashes are replaced after the revision lookup, so headSvnRevisionList receives the
            // path with its original separators.
            if(Support.isWindows()) {
            	sNatcPath = sNatcPath.replace('\\', '/');
            	sAltidevPath = sAltidevPath.replace('\\', '/');
            	sAtafHome = sAtafHome.replace('\\', '/'); 
            }
            
            TestInfoWriter.writeDebugToFile("telvirel source path:"+sAltidevPath);
    	    TestInfoWriter.writeDebugToFile("natc path:"+sNatcPath);
    		natcSourceName = "natc";
    		
    		Support.svnInfoToDB(sTestId, "natc", sNatcPath);
    		Support.altiProductSvnInfoToDB(sTestId, mAltiSourceName, sAltidevPath, mTelvirelRevision);
    		
    		// The ataf package info is recorded only when the PKGINFO file exists; otherwise only
    		// a message is printed.
    		File file = new File(sAtafHome);
    		if(Support.fileIsExist(file))
    		{    	
    			System.out.println("PKGINFOfile is exists "+file);
    			Support.atafPkgInfoToDB(sTestId, "ataf", sAtafHome);
    		}
    		else
    		{
    			System.out.println("PKGINFOfile is not exists "+file);
    		}
    		
    	}
    	else if(mAltiSourceName.equals("altixdb"))
    	{
    		String sNatcXdbPath = Consts.NATC_XDB_USER_PATH;
    		String sAltiDaPath = Consts.TELVIREL_XDB_PATH;
    		// Same parent-directory trim as the altidev4 branch, e.g. "/x/y/xdbaltibase_home"
    		// becomes "/x/y".
    		sAltiDaPath = sAltiDaPath.trim().replace("/xdbaltibase_home", "");
    		// Unlike the altidev4 branch, a failed lookup or an empty list here propagates to the
    		// caller.
    		mTelvirelRevision = (String) Support.headSvnRevisionList(sAltiDaPath).get(0); 

    		if(Support.isWindows()) {
            	sNatcXdbPath = sNatcXdbPath.replace('\\', '/');
            	sAltiDaPath = sAltiDaPath.replace('\\', '/');
            }
            
    		natcSourceName = "natcxdb";
    		
    		TestInfoWriter.writeDebugToFile("telvirel DA source path:" + sAltiDaPath);
    		TestInfoWriter.writeDebugToFile("natc DA path:" + Consts.NATC_XDB_PATH);
    		// Records natcxdb info from Consts.NATC_XDB_PATH, the same path written to the debug
    		// log above.
    		Support.svnInfoToDB(sTestId, "natcxdb", Consts.NATC_XDB_PATH);
    		Support.altiProductSvnInfoToDB(sTestId, mAltiSourceName, sAltiDaPath, mTelvirelRevision);
    	}	
    }

    /* get telvirel_home svn revision */
	public static String getAltiRevision() {
		// Holds the value from the last natcAndAltiInfoToDB run, "0" after a failed altidev4
		// lookup, or an empty string if never set.
		return mTelvirelRevision;
	}
	
	/* get telvirel product source name */
	public static String getAltiSourceName() {
		// Set on each natcAndAltiInfoToDB call from Support.getProductName, whichever branch
		// follows.
		return mAltiSourceName;
	}
}
