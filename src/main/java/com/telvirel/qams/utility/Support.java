package com.telvirel.qams.utility;

import com.telvirel.qams.commandmanager.ParseArgument;
import com.telvirel.qams.errormanager.ErrorDefine;
import com.telvirel.qams.logfilemanager.TestInfoFileParse;
import com.telvirel.qams.logfilemanager.TestInfoWriter;
import com.telvirel.qams.model.SaveResultFunctionRecord;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the whole tool. They read and cache environment paths, normalise
 * separators, run external commands such as svn, rm, mv, cp and uname, parse svn output, and
 * compare result files while ignoring line order.
 */
public class Support {
	
	/**
	 * Process-wide caches without synchronisation, filled lazily by the getters and overwritten by
	 * envCheck.
	 */
	static String mFileSep = null;
	static String mUserHome = null;
	static String mAtafTestCase = null;
	static String mAtafTestResult = null;
	static String mAtafHome = null;
	static String mAltiHome = null;
	static String mAltiXdbHome = null;
	static String mStafInstanceName = null;
	
	static String mProductType = null;
	static String mProductName = null;
	/**
	 * Start as empty strings and are filled by svnInfoToDB; readers see "" until then.
	 */
	static String mNatcdRevision = "";
	static String mNatcRevision = "";
	static String mNatcSvnInfo = "";
	static String mAltiSvnInfo = "";
	
	static String mPerfHome = null;
	/* performance svn base; the setting QAMS_PERF_SVN_URL points it elsewhere */
	static final String PERF_SVN_URL = System.getProperty("QAMS_PERF_SVN_URL", "svn://203.0.113.10/perf");
	/* svn account of these commands; the settings QAMS_SVN_USER and QAMS_SVN_PASSWORD replace it */
	static final String SVN_ACCOUNT = "--username=" + System.getProperty("QAMS_SVN_USER", "<SVN_USER>")
			+ " --password=" + System.getProperty("QAMS_SVN_PASSWORD", "<SVN_PASSWORD>");
	
	/*************************************************
	* function : check the required environment variables and log the result
	* param : no input
	* return : 
	**************************************************/
	public static void envCheck() throws Exception{
		// Missing variables are only logged and printed, never thrown. The message begins with
		// "null" because the value itself is printed. mAtafTestCase and mAltiHome are overwritten
		// here, so later getters return these values. After this runs for altixdb, getAltiHome
		// yields TELVIREL_XDB_HOME.
		ArrayList<String> envList = new ArrayList<String>(); //for envcheck list
		String sProductName = getProductName();
		
		mAtafTestCase  = System.getenv("ATAF_TEST_CASE");
		mAtafTestResult  = System.getenv("ATAF_TEST_RESULT");
		
		if ( sProductName.equals("altixdb") )
		{
		    mAltiHome   = System.getenv("TELVIREL_XDB_HOME");
		}
		else if ( sProductName.equals("altidev4"))
		{
		    mAltiHome = System.getenv("TELVIREL_HOME");
		}
		
		envList.add(mAtafTestCase);
		envList.add(mAtafTestResult);
		envList.add(mAltiHome);
		
		for(int j=0; j<envList.size(); j++) //check every value, report the null ones
		{
			String envValue =  envList.get(j);
			if (envValue == null)
			{
				TestInfoWriter.writeDebugToFile(envValue+"env Value is null! program will assert!"); //output error
				System.out.println(envValue+"env Value is null! program will assert!"); //output error
			}
			else
			{
				TestInfoWriter.writeDebugToFile(envValue+"check success!");
			}
		}
	}
	
	/**
	 * When PERF_HOME is unset this never returns, because checkOutPerEnvToSvn ends the JVM.
	 */
	public static void perEnvCheck() throws Exception{
		String sPerHome = System.getenv("PERF_HOME");
		if(sPerHome == null){
			System.out.println("check out perf env! ");
			checkOutPerEnvToSvn();
		}
	}
	
	/*************************************************
	* function : gather the atafPkg revision, then save it with saveRevision
	* param : aTestId: test id
	* 		aSourceName: source name
	* 		aSvnWorkHome: saved as the url
	* return : 
	**************************************************/
	public static void atafPkgInfoToDB(int aTestId, String aSourceName, String aSvnWorkHome) throws Exception
	{
		//get atafpkg revision
		String sRevision  = TestInfoFileParse.atafPkgInfoLog();
		//insert revision to DB
		SaveResultFunctionRecord.saveRevision(aTestId, aSourceName, sRevision, aSvnWorkHome);
	}
	
	/*************************************************
	* function : check out perf conf into the user home, then exit
	* param : 
	* return : 
	**************************************************/
	public static void checkOutPerEnvToSvn() throws Exception{
		//check out to where
		String sPerfEnvCheckOutPath =  convertPath(getUserHome());
		String sPerfEnvCheckOutCommand ="";
		
		if(isWindows()){
			// convertPath produced backslashes on Windows; this turns them back to forward slashes
			// for the svn target. The net effect is a path with "/" separators and no trailing
			// separator.
			sPerfEnvCheckOutPath = sPerfEnvCheckOutPath.replace('\\', '/');
		}
		
		if(svnVersionCheck()){
			sPerfEnvCheckOutCommand = "svn co " + PERF_SVN_URL + "/hdb/trunk/conf  " + SVN_ACCOUNT + " --trust-server-cert --non-interactive";
		}else{
			sPerfEnvCheckOutCommand = "svn co " + PERF_SVN_URL + "/hdb/trunk/conf " + SVN_ACCOUNT + " --non-interactive"; 
		}
		
		runSystem(sPerfEnvCheckOutCommand, sPerfEnvCheckOutPath);
		System.out.println("please check out perf env.");
		// The JVM exits with status 0 whatever the checkout printed, so the caller of perEnvCheck
		// never continues.
		System.exit(0);
	}
	
	/*************************************************
	* function : check out performance test cases into $HOME/performance
	* param : 
	* return : 
	**************************************************/
	public static void checkOutStandardTestCaseToSvn(String aType) throws Exception{
		//check out to where
		String sPath = "";
		sPath = System.getenv("HOME")+"/performance";
		String sPerfTestCaseCheckOutPath =  convertPath(sPath);
		String sPerfTestCaseCheckOutCommand = "";
        
		if(isWindows()){
			sPerfTestCaseCheckOutPath = sPerfTestCaseCheckOutPath.replace('\\', '/');
		}
		//if directory exists, remove
		checkAndForceCreateDirectory(sPerfTestCaseCheckOutPath);
		
		if(svnVersionCheck()){
			sPerfTestCaseCheckOutCommand = "svn co " + PERF_SVN_URL + "/performance " + SVN_ACCOUNT + " --trust-server-cert --non-interactive";
		}else{
			sPerfTestCaseCheckOutCommand = "svn co " + PERF_SVN_URL + "/performance " + SVN_ACCOUNT + " --non-interactive";
		} 
		
		runSystem(sPerfTestCaseCheckOutCommand, sPerfTestCaseCheckOutPath);
	}
	/**
	 * sd_performance
	 * @param aType
	 * @throws Exception
	 */
	public static void checkOutsdStandardTestCaseToSvn(String aType) throws Exception{
		//check out to where
		String sPath = "";
		String sBranch = ParseArgument.getBranch();
		sPath = System.getenv("HOME")+"/sd_performance";
		String sPerfTestCaseCheckOutPath =  convertPath(sPath);
		String sPerfTestCaseCheckOutCommand = "";
        
		if(isWindows()){
			sPerfTestCaseCheckOutPath = sPerfTestCaseCheckOutPath.replace('\\', '/');
		}
		//if directory exists, remove
		checkAndForceCreateDirectory(sPerfTestCaseCheckOutPath);
		
		if(sBranch.equals("710"))
		{
			if(svnVersionCheck()){
				sPerfTestCaseCheckOutCommand = "svn co " + PERF_SVN_URL + "/sd_performance/trunk " + SVN_ACCOUNT + " --trust-server-cert --non-interactive";
			}else{
				sPerfTestCaseCheckOutCommand = "svn co " + PERF_SVN_URL + "/sd_performance/trunk " + SVN_ACCOUNT + " --non-interactive";
			} 
		}
		else
		{
			if(svnVersionCheck()){
				sPerfTestCaseCheckOutCommand = "svn co " + PERF_SVN_URL + "/sd_performance/trunk " + SVN_ACCOUNT + " --trust-server-cert --non-interactive";
			}else{
				sPerfTestCaseCheckOutCommand = "svn co " + PERF_SVN_URL + "/sd_performance/trunk " + SVN_ACCOUNT + " --non-interactive";
			} 
		}
		
		runSystem(sPerfTestCaseCheckOutCommand, sPerfTestCaseCheckOutPath);
	}
	
	/*************************************************
	* function : check out the aItem test cases into $PERF_HOME/aItem
	* param : 
	* return : 
	**************************************************/
	public static void checkOutPerTestCaseToSvn(String aItem) throws Exception{
		//check out to where
		String sPath = System.getenv("PERF_HOME")+"/"+aItem;
		String sPerfTestCaseCheckOutPath =  convertPath(sPath);
		String sPerfTestCaseCheckOutCommand = "";
        
		if(isWindows()){
			sPerfTestCaseCheckOutPath = sPerfTestCaseCheckOutPath.replace('\\', '/');
		}
		//if directory do not exists, create it.
		checkCreateDirectory(sPerfTestCaseCheckOutPath);
		
		if(svnVersionCheck()){
			sPerfTestCaseCheckOutCommand = "svn co " + PERF_SVN_URL + "/hdb/trunk/"+aItem+" " + SVN_ACCOUNT + " --trust-server-cert --non-interactive";
		}else{
			sPerfTestCaseCheckOutCommand = "svn co " + PERF_SVN_URL + "/hdb/trunk/"+aItem+" " + SVN_ACCOUNT + " --non-interactive";
		}
		
		runSystem(sPerfTestCaseCheckOutCommand, sPerfTestCaseCheckOutPath);
	}
	
    /**
     * get relative path using Atafcasepath
     * @param aPath
     * @return
     */
	public static String getRelativePath(String aPath, String aAtafCasePath){
		// If aPath begins with aAtafCasePath, the prefix and one trailing separator are cut:
		// "/h/natc" and "/h/natc/TC/a/" give "/TC/a". Otherwise the part from "/TC/" onward is
		// kept, so "/x/TC/y" gives "/TC/y". A path without "/TC/" is returned unchanged.
		String sReturnValue = null;
        String sAtafTestCase = aAtafCasePath;

		if(aPath.startsWith(sAtafTestCase)){
		
			sReturnValue  = aPath.substring(sAtafTestCase.length());
			if(sReturnValue.endsWith(getFileSeparator())){
				sReturnValue = sReturnValue.substring(0,sReturnValue.length()-getFileSeparator().length());
			}
		}else{
            int sIndex = aPath.indexOf(getFileSeparator()+"TC"+getFileSeparator());
            
            if(sIndex >= 1){
                sReturnValue = aPath.substring(sIndex);
            }else{
                sReturnValue = aPath;
            }
		}
		
		return sReturnValue;
	}
	
	/**
	 * Turns every separator into the current OS's form and then strips one trailing separator.
	 * "C:/a/b/" becomes "C:\a\b" on Windows, and "a//" becomes "a/".
	 */
	public static String convertPath(String aPath){
		String sReturnValue = aPath; 
		if(aPath != null){
			if(isWindows()){
				sReturnValue = aPath.replace(Consts.UNIX_FILE_SEP, Consts.WINDOWS_FILE_SEP);
			}else{
				sReturnValue = aPath.replace(Consts.WINDOWS_FILE_SEP, Consts.UNIX_FILE_SEP);
			}
		}
		if(sReturnValue.endsWith(getFileSeparator())){
			sReturnValue = sReturnValue.substring(0,sReturnValue.length()-getFileSeparator().length());
		}
		return sReturnValue;
	}
    
    public static boolean isWindows()
    {
        boolean sReturnValue = false;
        
        // Any OS name containing "Win" or "WIN" counts as Windows; a null name counts as not
        // Windows.
        if( (Consts.OS_NAME != null) &&
            ( Consts.OS_NAME.matches(".*Win.*") ||
                    Consts.OS_NAME.matches(".*WIN.*"))){
            sReturnValue = true;
        }else{
            sReturnValue = false;
        }
        
        return sReturnValue;
    }
	
	/**
	 * Computed once and cached, so it follows whatever isWindows reported on the first call.
	 */
	public static String getFileSeparator(){
		if(mFileSep == null){
			if(isWindows()){
				mFileSep = Character.toString(Consts.WINDOWS_FILE_SEP);
			}else{
				mFileSep = Character.toString(Consts.UNIX_FILE_SEP);
			}
		}
		return mFileSep;
	}
	
	public static String getAtafTestCase(){
		if(mAtafTestCase == null){
			mAtafTestCase = System.getenv("ATAF_TEST_CASE");
		}
		return mAtafTestCase;
	}
	
	public static String getPerHome(){
		if(mPerfHome == null){
			mPerfHome = System.getenv("PERF_HOME");
		}
		return mPerfHome;
	}
	
	public static String getAtafTestResult(){
		if(mAtafTestResult == null){
			mAtafTestResult = System.getenv("ATAF_TEST_RESULT");
		}
		return mAtafTestResult;
	}
	
	public static String getAtafHome(){
		if(mAtafHome == null){
			mAtafHome = System.getenv("ATAF_HOME");
		}
		return mAtafHome;
	}
	
	/**
	 * Caches on first non-null read. A null result is read again on every call, and a value set
	 * earlier by envCheck takes precedence over TELVIREL_HOME.
	 */
	public static String getAltiHome(){
		if(mAltiHome == null){
			mAltiHome = System.getenv("TELVIREL_HOME");
		}
		return mAltiHome;
	}
	
	public static String getAltiXdbHome(){
		if(mAltiXdbHome == null){
			mAltiXdbHome =System.getenv("TELVIREL_XDB_HOME");
		}
		return mAltiXdbHome;
	}
	
	/**
	 * Reads the environment on every call, with no caching. "1" maps to altixdb; "0", unset or any
	 * other value maps to altidev4. Callers comparing against these two names always match one of
	 * them.
	 */
	public static String getProductName()throws Exception{
		mProductType = System.getenv("ATAF_PRODUCT_TYPE");
		
		if (mProductType == null) {
			//if product value is null, product use default altidev4
			mProductName = "altidev4";
		} else if (mProductType.equals("1")) {
			mProductName = "altixdb";
		} else if (mProductType.equals("0")) {
			mProductName = "altidev4";
		}else{
			System.out.println("$ATAF_PRODUCT_TYPE value is null, product name is altidev4");
			mProductName = "altidev4";
		}
		return mProductName;
	}
	
	/**
	 * On Windows a non-empty HOME variable wins over user.home. The result is normalised by
	 * convertPath and cached for the life of the process.
	 */
	public static String getUserHome(){
		if(mUserHome == null){
			String sUserHome = System.getProperty("user.home");
			if(isWindows()){
				String sEnvUserHome = System.getenv("HOME");
				if((sEnvUserHome != null) && (sEnvUserHome.length() > 0)){
					mUserHome = convertPath(sEnvUserHome);
				}else{
					mUserHome = convertPath(sUserHome);
				}
			}else{
				mUserHome = convertPath(sUserHome);
			}
		}
		return mUserHome;
	}
	
    /**
     * 
     * @param aFilePath
     * @return true if the file is missing
     */
	public static boolean fileCheck(String aFilePath){		
		File file = new File(aFilePath);
		// Returns true when nothing exists at the path, file or directory, after printing the
		// error banner.
		if (file.isFile() || file.exists()) {
		} else {
			//output error
			System.out.println("\n======================================");
			System.out.println("Error = "+ aFilePath + " No report.log File");
			System.out.println("======================================\n");
			return true;
		}
		return false;
	}
	
	/*************************************************
	* function : run command, check whether it writes to stdout
	* param : command           
	* return : boolean    
	**************************************************/
	public static boolean runSystemCommandToBoolean(String aCommand) throws Exception{
		BufferedReader stdInput;
		String sResultLine ="";
		StreamGobbler gb1;
		boolean soutExists =false;
		try {
			Process p = Runtime.getRuntime().exec(aCommand);//run command
			
			gb1 = new StreamGobbler(p.getErrorStream());
			gb1.start();
			StringBuffer buffer_helper = new StringBuffer();
			
			stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
			// True as soon as one stdout line exists. The rest of stdout is read to its end, so
			// the child never waits on a full stdout pipe.
			if ( (sResultLine = stdInput.readLine ()) != null)
				soutExists =true;
			else
				soutExists =false;
			while (stdInput.readLine() != null) {
			}

			// Spins without sleeping until the gobbler has drained stderr on its own thread.
			// Stdout is read here at the same time, so the child is not left waiting on a full
			// stderr pipe while stdout is consumed.
			while(gb1.isAlive()){  //also can use flag to tag the bgn and end of thread
			}
			p.waitFor();
			p.destroy();

		} catch (IOException e) {
			e.printStackTrace();
			//Add the handler for Exception
			TestInfoWriter.writeQamsErrorToFile("command execute error:"+e);
		}
		return soutExists;
	}
	
	
		
		/*************************************************
		* function : run command, return stdout lines joined by <br>
		* param : command, then paths each passed as one argument
		* return : 
		**************************************************/
		public static String runSystemCommand(String aCommand, String... aPaths) throws Exception{
			StringBuffer resultBufferString = new StringBuffer();
			String bufferString = "";
			String sResultLine;
			BufferedReader stdInput;
			boolean bigFileSize = false;
			StreamGobbler gb1;
			try {
				Process p = Runtime.getRuntime().exec(commandArgs(aCommand, aPaths));//run command
				
				gb1 = new StreamGobbler(p.getErrorStream());
				gb1.start();
				
				stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
				while ((sResultLine = stdInput.readLine ()) != null)
				{
					// The cap is 10485760 characters, i.e. 10 * 1024 * 1024. It is checked before
					// appending, so the result can exceed it by one line. Once hit, the process is
					// destroyed and waitFor is skipped, but the partial text is still returned.
					if(resultBufferString.toString().length() > 10485760){
						bigFileSize = true;
						System.out.println("runSystemCommand result is bigger than 10M size!="+aCommand);
						
						p.destroy();
						break;
					}
					resultBufferString.append(sResultLine).append("<br>");
				}
				while(gb1.isAlive()){  //also can use flag to tag the bgn and end of thread
				}
				if(!bigFileSize){
					p.waitFor();
					p.destroy();
				}
				
				bufferString = resultBufferString.toString();
			} catch (IOException e) {
				e.printStackTrace();
				//Add the handler for Exception
				TestInfoWriter.writeQamsErrorToFile("command execute error:"+e);
			}
			return bufferString;
		}
		
		/*************************************************
		* function : run command, write its stdout to the diff file
		* param : command              
		* return : 
		**************************************************/
		public static void runSystemCommandAndWriteToFile(String aCommand, File aDiffFileTempName) throws Exception{
			StringBuffer resultBufferString = new StringBuffer();
			String sResultLine ="";
			StreamGobbler gb1;
			
			Process p = Runtime.getRuntime().exec(aCommand);//run command
			try {
				gb1 = new StreamGobbler(p.getErrorStream());
				gb1.start();
				
				BufferedReader stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
				//stream directly to file
				while ((sResultLine = stdInput.readLine ()) != null)
				{
					// Here the buffer only counts characters, and each line also goes straight to
					// the diff file. The "\n" added to the file is not counted, so the file holds
					// slightly more than 10485760 characters before the notice line is written.
					if(resultBufferString.toString().length() >= 10485760){ //big than limit size, exit, destroy
						TestInfoWriter.writDiffToFile("file size is bigger than 10M!", aDiffFileTempName);
						
						System.out.println("diff file big line: "+resultBufferString.length());
						p.destroy();
						break;
					}
					resultBufferString.append(sResultLine);
					TestInfoWriter.writDiffToFile(sResultLine+"\n", aDiffFileTempName);
				}
				while(gb1.isAlive()){  //also can use flag to tag the bgn and end of thread
				}
				p.waitFor();
				
			} catch (IOException e) {
				e.printStackTrace();
				//Add the handler for Exception
				TestInfoWriter.writeQamsErrorToFile("command error"+e);
			} catch ( IllegalArgumentException e){
				TestInfoWriter.writeQamsErrorToFile(e.toString());
			} finally {
				// Runs after a normal finish, after the size-limit break and after an exception.
				// destroy on an already finished process has no effect.
				p.destroy();
			}
		}
		
		/*************************************************
		* function : run command, report error output
		* param : command, then paths each passed as one argument
		* return : false if the command wrote to stderr
		**************************************************/
		public static boolean runSystem(String aCommand, String... aPaths) throws Exception{
			StringBuffer buffer = new StringBuffer();
			String bufferResult = "";
			String sResultLine ="";
			BufferedReader stdInput;
			BufferedReader stdError;
			boolean sRc = false;

			try {
				Process p = Runtime.getRuntime().exec(commandArgs(aCommand, aPaths));//run command
				// Stderr is read on its own thread while stdout is read here, so the child never
				// waits on a full pipe; its text is taken once stdout has ended.
				FutureTask<byte[]> sErrorOutput = new FutureTask<byte[]>(p.getErrorStream()::readAllBytes);
				new Thread(sErrorOutput).start();
				
				stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
				
				// This readLine consumes the first stdout line without keeping it, so the buffer
				// holds only lines 2 onward. sRc is true in both branches; only stderr decides the
				// result.
				if (stdInput.readLine() != null)
				{
					while ((sResultLine = stdInput.readLine ()) != null)
					{
						buffer.append(sResultLine).append("\n");
					}
					
					sRc = true;
				}
				else
				{
					sRc = true;
				}
				stdError = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(sErrorOutput.get())));
				
				// The first stderr line is likewise consumed and neither printed nor buffered. Any
				// stderr output at all, even a warning, makes the result false.
				if (stdError.readLine() != null)
				{
					while ( (sResultLine = stdError.readLine()) != null )
					{
						System.out.println("line: "+sResultLine);
						buffer.append(sResultLine).append("\n");
					}
	
					// Marks the end of the text handed to ErrorDefine.altitestError with code
					// COMMAND_EXECUTE_FAIL. diffSvnRevisionList and headSvnRevisionList test output
					// for this same marker string.
					buffer.append("qamserrorhappend");
					ErrorDefine.altitestError(false, ErrorDefine.COMMAND_EXECUTE_FAIL, String.join(" ", commandArgs(aCommand, aPaths)), buffer.toString());
					sRc =false;
				}
				else
				{
					sRc = true;
				}
				
				p.waitFor();
				p.destroy();
				bufferResult = buffer.toString();

			} catch (IOException e) {
				e.printStackTrace();
				sRc = false;
				//Add the handler for Exception
				TestInfoWriter.writeQamsErrorToFile("command error"+e);
			}
			return sRc;
		}
		
		/**
		 * The argument list of a command: aCommand split on whitespace, as Runtime.exec(String)
		 * splits it, then each path as one argument, so a path with spaces stays whole.
		 */
		static String[] commandArgs(String aCommand, String... aPaths) {
			List<String> sArgs = new ArrayList<String>(Arrays.asList(aCommand.trim().split("\\s+")));
			sArgs.addAll(Arrays.asList(aPaths));
			return sArgs.toArray(new String[0]);
		}
		
		/*************************************************
		* function : run command in a directory, report error output
		* param : command              
		* return : false if the command wrote to stderr
		**************************************************/
		public static boolean runSystemInDirectory(String aCommand, String aDirectory) throws Exception{
			StringBuffer buffer = new StringBuffer();
			String bufferResult = "";
			String sResultLine ="";
			BufferedReader stdInput;
			BufferedReader stdError;
			boolean sRc = false;
			try {
				File file = new File(aDirectory);
								
                // A null environment array makes the child inherit this process's environment;
                // only the working directory changes.
                Process p = Runtime.getRuntime().exec(aCommand,null,file);//run command
				// As in runSystem, stderr is read on its own thread while stdout is read here.
				FutureTask<byte[]> sErrorOutput = new FutureTask<byte[]>(p.getErrorStream()::readAllBytes);
				new Thread(sErrorOutput).start();
				
				stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
				
				if (stdInput.readLine() != null)
				{
					while ((sResultLine = stdInput.readLine ()) != null)
					{
						buffer.append(sResultLine).append("\n");
					}
					sRc = true;
				}
				else
				{
					sRc = true;
				}
				stdError = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(sErrorOutput.get())));
				
				if (stdError.readLine() != null)
				{
					while ( (sResultLine = stdError.readLine()) != null )
					{
						System.out.println("line: "+sResultLine);
						buffer.append(sResultLine).append("\n");
					}
			
					buffer.append("qamserrorhappend");
					ErrorDefine.altitestError(false, ErrorDefine.COMMAND_EXECUTE_FAIL, aCommand, buffer.toString());
					sRc =false;
				}
				else
				{
					sRc = true;
				}
				p.waitFor();
				p.destroy();
				
				bufferResult = buffer.toString();
				
			} catch (IOException e) {
				e.printStackTrace();
				sRc = false;
				TestInfoWriter.writeQamsErrorToFile(aCommand+" command error"+e);
			}
			return sRc;
		}

		
		
		/*************************************************
		* function : run command in a directory, ignore its output
		* param : command  
		* 		aDirectory: working directory
		* return : 
		**************************************************/
		public static void runSystemInDirectoryNoReturn(String aCommand, String aDirectory) throws Exception{
			StringBuffer buffer = new StringBuffer();
			String bufferResult = "";
			String sResultLine ="";
			boolean sRc = false;
			try {
				File file = new File(aDirectory);
				
				Process p = Runtime.getRuntime().exec(aCommand,null,file);//run command
				StreamGobbler gb1 = new StreamGobbler(p.getErrorStream());
				gb1.start();
				BufferedReader stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
				
				// The collected stdout is discarded and a failing command is only logged, so
				// callers get no signal either way.
				if (stdInput.readLine() != null)
				{
					while ((sResultLine = stdInput.readLine ()) != null)
					{
						buffer.append(sResultLine).append("\n");
					}	
				
				}
				while(gb1.isAlive()){  //also can use flag to tag the bgn and end of thread
				}
				p.waitFor();
				p.destroy();
				bufferResult = buffer.toString();
			} catch (IOException e) {
				e.printStackTrace();
				sRc = false;
				TestInfoWriter.writeQamsErrorToFile(aCommand+" command error"+e);
			}
			return ;
		}	
	
		/*************************************************
		* function : run command in a directory, drain both output streams
		* param : command  
		* 		aDirectory: working directory
		* return : 
		**************************************************/
		public static void runSystemInDirectoryToStringForMultiThread(String aCommand, String aDirectory) throws Exception{
			try {
				File file = new File(aDirectory);
				Process p = Runtime.getRuntime().exec(aCommand,null,file);//run command
				// Both streams get their own gobbler, so neither pipe fills while the other is
				// being read. No output is kept.
				StreamGobbler gb1 = new StreamGobbler(p.getInputStream());
				StreamGobbler gb2 = new StreamGobbler(p.getErrorStream());
				gb1.start();
				gb2.start();
				while(gb1.isAlive() || gb2.isAlive()){  //also can use flag to tag the bgn and end of thread		
				}
					p.waitFor();
					//exit program, destroy
					p.destroy();
			} catch (IOException e) {
				e.printStackTrace();
				TestInfoWriter.writeQamsErrorToFile("command error"+e);
			}
		}
		
		
		/*************************************************
		* function : run command in a directory, return its stdout
		* param : command  
		* 		aDirectory: working directory
		* return : stdout lines joined by <br>
		**************************************************/
		public static String runSystemInDirectoryToString(String aCommand, String aDirectory) throws Exception{
			StringBuffer resultBufferString = new StringBuffer();
			String bufferString = "";
			String sResultLine ="";
			BufferedReader stdInput;
			StreamGobbler gb1;
			try {

				File file = new File(aDirectory);
				
				Process p = Runtime.getRuntime().exec(aCommand,null,file);//run command
				
				gb1 = new StreamGobbler(p.getErrorStream());
				gb1.start();
				
				stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
				// Unlike runSystemCommand this has no size cap. Every line, the last included, is
				// followed by <br>, so "a\nb" becomes "a<br>b<br>".
				while ((sResultLine = stdInput.readLine ()) != null)
				{
					resultBufferString.append(sResultLine).append("<br>");
				}
				while(gb1.isAlive()){  //also can use flag to tag the bgn and end of thread
				}
				p.waitFor();
				p.destroy();
				bufferString = resultBufferString.toString();
			
				
			} catch (IOException e) {
				e.printStackTrace();
				//Add the handler for Exception
				TestInfoWriter.writeQamsErrorToFile("command error"+e);
			}
			return bufferString;
		}
		
	    public static boolean directoryIsExist(String aDirectoryName){
	    	 boolean sRc = false;
	    	 
		 	 File f= new File(aDirectoryName);
		 	 
		 	 // A plain file at the path gives false.
		 	 if (f.exists() && f.isDirectory()){
			   sRc = true;
		 	 }else{
				sRc = false;		 	   	
		 	 }
		 	 return sRc;
	    }
	    
	    public static boolean fileIsExist(File file){
	    	boolean result = false;
	    	if(file.exists()){
	    		System.out.println("file exists");
	    		result = true;
	    	}else{
	    		System.out.println("file not exists, check it");
	    		result = false;	
	    	}
	    	return result;
	    }
	    
	    
	    /**
	     * check and then force create a directory.
	     * if directory exist, it will remove firstly.
	     * @param aDirectoryName
	     */
	   public static void checkAndForceCreateDirectory(String aDirectoryName) throws Exception{
			boolean sRc = true;
	 		boolean sIsExist = directoryIsExist(aDirectoryName);

	 		if(sIsExist){
	 			  rmCommand(aDirectoryName);
	 		}
			//mkdir
		 		sRc = new File(aDirectoryName).mkdirs();
				ErrorDefine.altitestError(sRc, ErrorDefine.DIRECTORY_CREATE_FAIL, aDirectoryName);
	   }
	   
	   /**
	     * check and then create a directory.
	     * if directory exist, it will not create
	     * @param aDirectoryName
	     */
		   public static void checkCreateDirectory(String aDirectoryName) throws Exception{
	 		boolean sRc = true;
	 		boolean sIsExist = directoryIsExist(aDirectoryName);

	 		if(!sIsExist){
	 		  sRc = new File(aDirectoryName).mkdirs();
			  ErrorDefine.altitestError(sRc, ErrorDefine.DIRECTORY_CREATE_FAIL, aDirectoryName);
	 		}
	   }
	    /*************************************************
		* function : collect source svn revision info and save it into db
		* param : aSvnWorkHome : svn working copy
		**************************************************/
		public static void svnInfoToDB(int aTestId, String aSourceName, String aSvnWorkHome) throws Exception{
			String sSvnInfoCommand = "svn info --xml " + aSvnWorkHome;
			TestInfoWriter.writeDebugToFile(aSourceName+" "+aSvnWorkHome+" "+ sSvnInfoCommand);
			String sRevision = "none";
			String sUrl = "none";
			boolean sRc = true;
			String sResult = "";
			String sNatcPath = "";
			
			// runSystemCommand catches IOException itself and returns an empty string. This catch
			// is reached only by other exceptions, e.g. InterruptedException from waitFor. A
			// failed svn run therefore usually continues with an empty result rather than taking
			// the else branch.
			try
			{
				sResult = runSystemCommand("svn info --xml", aSvnWorkHome);
			}
			catch (Exception e)
			{
				sRc = false;
			}
			
			if ( sRc )
			{
				String sSvnInfoPath = aSvnWorkHome + "/svninfo.xml";
				if(isWindows()){
					sSvnInfoPath = sSvnInfoPath.replace('\\', '/');
				}
				File file = new File( sSvnInfoPath );
				TestInfoWriter.writeRevisionInfoToFile(sResult, file);
				FileReader sXmlFileReader = null;
				BufferedReader sXmlFileBuf = null;
				String sLine  = "";

				try
				{
					sXmlFileReader = new FileReader(sSvnInfoPath);
					sXmlFileBuf    = new BufferedReader(sXmlFileReader);
	
					//read svn revision info from xml file : sLine>url
					while ( (sLine = sXmlFileBuf.readLine()) != null )
					{
						if ( sLine.length() != 0 )
						{
							//lines are joined by <br>
							String[] sFileResult = sLine.split("<br>");
							// Relies on the layout written by writeRevisionInfoToFile: field 0 of
							// a <br>-separated line holds the revision attribute and field 1 the
							// <url> element. Stripping revision=, quotes and ">" turns
							// revision="1234"> into 1234. Each non-empty line overwrites the
							// previous values, so the last one wins. A line with fewer than two
							// fields throws ArrayIndexOutOfBoundsException, which the generic
							// catch below turns into "none".
							sRevision = sFileResult[0].trim();
							sRevision = sRevision.replace("revision=", "");
							sRevision = sRevision.replace("\"", "");
							sRevision = sRevision.replace(">", "");
							sUrl    = sFileResult[1];
							sUrl = sUrl.replace("<url>", "").replace("</url>", "");
							//delete the /conf, only show the directory
							sUrl = sUrl.replace("/conf", "");
							mNatcSvnInfo = sUrl;
						}
						
					}
					
					//if current source is not natcd, then update last changed natc revision.
					if ( !aSourceName.equals("natcd") )
					{
						sNatcPath = Support.getAtafTestCase();
						if(isWindows()){
							sNatcPath = sNatcPath.replace('\\', '/');
						}
						//after got last updated revision, find last changed revision
						sSvnInfoCommand = "svn info --xml -r "+sRevision+" " + sUrl;
						TestInfoWriter.writeDebugToFile("natc last changed"+ sSvnInfoCommand);
						
						sResult = runSystemCommand(sSvnInfoCommand);
						
						sSvnInfoPath = sNatcPath + "/svninfo.xml";
						
						if(isWindows()){
							sSvnInfoPath = sSvnInfoPath.replace('\\', '/');
						}
						
						File natcFile = new File(sSvnInfoPath);
						
						TestInfoWriter.writeRevisionInfoToFile(sResult, natcFile);
						
						FileReader sLastChangedXmlFileReader = null;
						
						BufferedReader sLastChangedXmlFileBuf = null;
						
						String sLastChangedLine  = "";
						
						sLastChangedXmlFileReader = new FileReader(sSvnInfoPath);
						sLastChangedXmlFileBuf = new BufferedReader(sLastChangedXmlFileReader);
						while ( (sLastChangedLine = sLastChangedXmlFileBuf.readLine()) != null )
						{
							if ( sLastChangedLine.length() != 0 )
							{
								//lines are joined by <br>
								String[] sLastChangedFileResult = sLastChangedLine.split("<br>");
								// Index 2, not 0, is read from this second query's output. A line
								// with fewer than three fields falls into the generic catch and
								// records "none".
								sRevision = sLastChangedFileResult[2].trim();
								sRevision = sRevision.replace("revision=", "");
								sRevision = sRevision.replace("\"", "");
								sRevision = sRevision.replace(">", "");
								
								mNatcRevision = sRevision;
							}
						}
					}
					else
					{
						mNatcdRevision = sRevision;
					}
					
					//save into db
					SaveResultFunctionRecord.saveRevision(aTestId, aSourceName, sRevision, sUrl);
					
					//clean the file, not windows
					if (!isWindows())
					{
						// The scratch file is removed only off Windows; on Windows svninfo.xml
						// stays next to the working copy.
						rmFileCommand(aSvnWorkHome, "svninfo.xml");
					}
				}
				catch ( FileNotFoundException e )
				{
					TestInfoWriter.writeQamsErrorToFile("svnInfoToDB "+
		            				                    sSvnInfoCommand+" FileNotFoundException");
					TestInfoWriter.writeDebugToFile("svnInfoToDB "+
                                                    sSvnInfoCommand+" FileNotFoundException"); 
					System.out.println("svnInfoToDB "+
		                    		   sSvnInfoCommand+" FileNotFoundException, please check natc/conf direcotry, then use 'qamsreporter' command to report diff records!"); 
					
					String sReturnValue = runSystemCommand("ls -al", aSvnWorkHome);
					System.out.println("check natc direcotry: "+sReturnValue);
					mNatcRevision = "none";
					sUrl = "none";
					//save into db
					SaveResultFunctionRecord.saveRevision(aTestId, aSourceName, "none", "none");
				}
				catch ( IOException e )
				{
					TestInfoWriter.writeQamsErrorToFile("svnInfoToDB "+
					   sSvnInfoCommand+" IOException "); 
					TestInfoWriter.writeDebugToFile("svnInfoToDB "+
                                                    sSvnInfoCommand+" IOException "); 
					System.out.println("svnInfoToDB "+
                                                    sSvnInfoCommand+" IOException ");
					String sReturnValue = runSystemCommand("ls -al", aSvnWorkHome);
					System.out.println("check natc direcotry: "+sReturnValue);
					mNatcRevision = "none";
					sUrl = "none";
					//save into db
					SaveResultFunctionRecord.saveRevision(aTestId, aSourceName, "none", "none");
				}
				catch(Exception e)
				{
					mNatcRevision = "none";
					sUrl = "none";
					//save into db
					SaveResultFunctionRecord.saveRevision(aTestId, aSourceName, "none", "none");
				}
				finally
				{
					//close reader
					if ( sXmlFileBuf != null ) 
				    {
				         try 
				         {
				        	 sXmlFileBuf.close();
				         } 
				         catch ( IOException ioEx )
				         {
				        	 TestInfoWriter.writeQamsErrorToFile("svnInfoToDB "+
	                                                             sSvnInfoCommand+ " Failed to load svn_info.xml  : Can't close [ "+
	                                                             sSvnInfoPath+" ] file. ");
				        	 TestInfoWriter.writeDebugToFile("svnInfoToDB "+
                                                             sSvnInfoCommand+ " Failed to load svn_info.xml  : Can't close [ "+
                                                             sSvnInfoPath+" ] file. ");
					    	 System.out.println("svnInfoToDB "+
                                                sSvnInfoCommand+ " Failed to load svn_info.xml  : Can't close [ "+
                                                sSvnInfoPath+" ] file. ");
				        	 throw new IllegalArgumentException("Failed to load svn_info.xml : Can't close [ "+
				                                                sSvnInfoPath+" ] file.");
				         }
				     }
				}
			}
			else
			{
				//execute svn info command error : save error rev info into db
				mNatcRevision = "none";
				sUrl = sSvnInfoCommand + "error!";
				//save into db
				SaveResultFunctionRecord.saveRevision(aTestId, aSourceName, "none", sUrl);
			}
		}
		
		/**
		 * Empty until svnInfoToDB has run for the natcd source.
		 */
		public static String getNatcdRevision()
		{
			return mNatcdRevision;
		}
		
		/**********************************************************************
		 * save telvirel product svn url into db
		 **********************************************************************/
		public static void altiProductSvnInfoToDB(int aTestId,
                                                  String aSourceName, 
                                                  String aSvnWorkHome,
                                                  String aRevision) throws Exception {
			// A revision of "0" skips svn entirely and records none/none. headSvnRevisionList
			// returns "0" when it finds the error marker.
			if (aRevision.equals("0")) { //if aRevision = 0, no exec svn cmd.    
				SaveResultFunctionRecord.saveRevision(aTestId, aSourceName, "none", "none");
               
			} else {
				String sSvnInfoCommand = "svn info --xml " + aSvnWorkHome;
				TestInfoWriter.writeDebugToFile(aSourceName+" "+aSvnWorkHome+" "+ sSvnInfoCommand);
				String sRevision = null;
				String sUrl = null;
				boolean sRc = true;
				String sResult = "";


				try{
					sResult = runSystemCommand("svn info --xml", aSvnWorkHome);

				}catch (Exception e) {

					sRc = false;
				}

				if(sRc){

					String sSvnInfoPath = aSvnWorkHome + "/svninfo.xml";
					if(isWindows()){
						sSvnInfoPath = sSvnInfoPath.replace('\\', '/');
					}
					File file = new File( sSvnInfoPath );
					TestInfoWriter.writeRevisionInfoToFile(sResult, file);
					FileReader sXmlFileReader = null;
					BufferedReader sXmlFileBuf = null;
					String sLine  = "";


					try
					{

						sXmlFileReader = new FileReader(sSvnInfoPath);
						sXmlFileBuf    = new BufferedReader(sXmlFileReader);

						//read svn revision info from xml file : sLine>url
						while ( (sLine = sXmlFileBuf.readLine()) != null )
						{
							if ( sLine.length() != 0 )
							{
								//lines are joined by <br>
								String[] sFileResult = sLine.split("<br>");
								sUrl    = sFileResult[1];
								sUrl = sUrl.replace("<url>", "").replace("</url>", "");
							}

							// This runs for every line read, empty ones included, so one row is
							// saved per line. An empty line reuses the previous URL, or null if
							// none was parsed yet.
							mAltiSvnInfo = sUrl;
		 					TestInfoWriter.writeDebugToFile("to db mAltiSvnInfo ="+mAltiSvnInfo);
							//save into db
							SaveResultFunctionRecord.saveRevision(aTestId, aSourceName, aRevision, sUrl);

						}
                        
						//clean the file, not windows
						if (!isWindows()){
							rmFileCommand(aSvnWorkHome, "svninfo.xml");
						}
						
					
					}
					catch ( FileNotFoundException e )
					{

						TestInfoWriter.writeQamsErrorToFile("svnInfoToDB "+
		            				                    sSvnInfoCommand+" FileNotFoundException");
						TestInfoWriter.writeDebugToFile("svnInfoToDB "+
                                                    sSvnInfoCommand+" FileNotFoundException"); 
						System.out.println("svnInfoToDB "+
		                    		   sSvnInfoCommand+" FileNotFoundException, please check natc/conf direcotry, then use 'qamsreporter' command to report diff records!"); 
						
						String sReturnValue = runSystemCommand("ls -al", aSvnWorkHome);
						System.out.println("check telvirel direcotry: "+sReturnValue);


						// Ends the JVM with exit status 0 after printing the directory listing;
						// the caller never resumes.
						System.exit(0);
					}
					catch ( IOException e )
					{

						TestInfoWriter.writeQamsErrorToFile("svnInfoToDB "+
						   sSvnInfoCommand+" IOException "); 
						TestInfoWriter.writeDebugToFile("svnInfoToDB "+
                                                    sSvnInfoCommand+" IOException "); 
						System.out.println("svnInfoToDB "+
                                                    sSvnInfoCommand+" IOException ");
						String sReturnValue = runSystemCommand("ls -al", aSvnWorkHome);
						System.out.println("check telvirel direcotry: "+sReturnValue);

						System.exit(0);

					}
					finally
					{
						//close reader
						if ( sXmlFileBuf != null )
					    {
					         try
					         {
					        	 sXmlFileBuf.close();
					         }
					         catch ( IOException ioEx )
					         {
					        	 TestInfoWriter.writeQamsErrorToFile("svnInfoToDB "+
		                                                             sSvnInfoCommand+ " Failed to load svn_info.xml  : Can't close [ "+
		                                                             sSvnInfoPath+" ] file. ");
					        	 TestInfoWriter.writeDebugToFile("svnInfoToDB "+
	                                                             sSvnInfoCommand+ " Failed to load svn_info.xml  : Can't close [ "+
	                                                             sSvnInfoPath+" ] file. ");
						    	 System.out.println("svnInfoToDB "+
	                                                sSvnInfoCommand+ " Failed to load svn_info.xml  : Can't close [ "+
	                                                sSvnInfoPath+" ] file. ");
					        	 throw new IllegalArgumentException("Failed to load svn_info.xml : Can't close [ "+
					                                                sSvnInfoPath+" ] file.");
					         }
					     }
					}
				}
				else
				{
					//execute svn info command error : save error rev info into db
					SaveResultFunctionRecord.saveRevision(aTestId, aSourceName, "none", sSvnInfoCommand + "error!");

				}
				
			}
		}
        
        /*************************************************
        * function : get svn revision of a file
        * param : aSvnFileName : svn file
        *       : aSvnFilePath : directory for the temporary svninfo.xml
        **************************************************/
        public static String svnRevisionParser(String aSvnFileName, String aSvnFilePath) throws Exception{
                // The svninfo.xml scratch file is written into aSvnFilePath. The result is null
                // when the file has no non-empty line and "none" only when the svn call throws.
                String sSvnInfoCommand = "svn info --xml " + aSvnFileName;
                String sRevision = null;
				boolean sRc = true;
				String sResult = "";
				String sSvnInfoPath ="";
				  
				try{
					sResult = runSystemCommand("svn info --xml", aSvnFileName);

				}catch (Exception e) {

					sRc = false;
				}

				if(sRc){

					sSvnInfoPath = aSvnFilePath + "/svninfo.xml";
					if(isWindows()){
						sSvnInfoPath = sSvnInfoPath.replace('\\', '/');
					}
					File file = new File( sSvnInfoPath );
					TestInfoWriter.writeRevisionInfoToFile(sResult, file);
					FileReader sXmlFileReader = null;
					BufferedReader sXmlFileBuf = null;
					String sLine  = "";


					try
					{

						sXmlFileReader = new FileReader(sSvnInfoPath);
						sXmlFileBuf    = new BufferedReader(sXmlFileReader);

						//read svn revision info from xml file
						while ( (sLine = sXmlFileBuf.readLine()) != null )
						{
							if ( sLine.length() != 0 )
							{
								//lines are joined by <br>
								String[] sFileResult = sLine.split("<br>");
								sRevision = sFileResult[0].trim();
								sRevision = sRevision.replace("revision=", "");
								sRevision = sRevision.replace("\"", "");
								sRevision = sRevision.replace(">", "");
								
							}
						}
                        
						//clean the file, not windows
						if (!isWindows()){
						rmFileCommand(aSvnFilePath, "svninfo.xml");
						}

					}
					catch ( FileNotFoundException e )
					{
						TestInfoWriter.writeQamsErrorToFile("svnRevisionParser "+
		            				                    sSvnInfoCommand+" FileNotFoundException");

					}
					catch ( IOException e )
					{
						TestInfoWriter.writeQamsErrorToFile("svnRevisionParser "+
						   sSvnInfoCommand+" IOException ");


					}
					finally
					{
						//close reader
						if ( sXmlFileBuf != null )
					    {
					         try
					         {
					        	 sXmlFileBuf.close();
					         }
					         catch ( IOException ioEx )
					         {
					        	 TestInfoWriter.writeQamsErrorToFile("svnRevisionParser "+
		                                                             sSvnInfoCommand+ " Failed to load svn_info.xml  : Can't close [ "+
		                                                             sSvnInfoPath+" ] file. ");

					        	 throw new IllegalArgumentException("Failed to load svn_info.xml  : Can't close [ "+
					                                                sSvnInfoPath+" ] file.");
					         }
					     }
					}
				}
				else
				{
					//execute svn info command error
					sRevision = "none";
				}
				return sRevision;

        }
         /*************************************************
        * function : get svn revision of a working copy
        * param : aSvnFilePath : svn working copy
        **************************************************/
        public static String svnRevisionParser(String aSvnFilePath) throws Exception{
                String sSvnInfoCommand = "svn info --xml " + aSvnFilePath;
				String sRevision = null;
				boolean sRc = true;
				String sResult = "";
				String sSvnInfoPath = "";
				  
				try{
					sResult = runSystemCommand("svn info --xml", aSvnFilePath);
				}catch (Exception e) {

					sRc = false;
				}

				if(sRc){

					sSvnInfoPath = aSvnFilePath + "/svninfo.xml";				
					if(isWindows()){
						sSvnInfoPath = sSvnInfoPath.replace('\\', '/');
					}
					File file = new File( sSvnInfoPath );
					TestInfoWriter.writeRevisionInfoToFile(sResult, file);
					FileReader sXmlFileReader = null;
					BufferedReader sXmlFileBuf = null;
					String sLine  = "";


					try
					{

						sXmlFileReader = new FileReader(sSvnInfoPath);
						sXmlFileBuf    = new BufferedReader(sXmlFileReader);

						//read svn revision info from xml file
						while ( (sLine = sXmlFileBuf.readLine()) != null )
						{
							if ( sLine.length() != 0 )
							{
								//lines are joined by <br>
								String[] sFileResult = sLine.split("<br>");
								sRevision = sFileResult[0].trim();
								sRevision = sRevision.replace("revision=", "");
								sRevision = sRevision.replace("\"", "");
								sRevision = sRevision.replace(">", "");
								
							}
							
						}
                         
						//clean the file, not windows
						if (!isWindows()){
						rmFileCommand(aSvnFilePath, "svninfo.xml");
						}
					
					}
					catch ( FileNotFoundException e )
					{
						TestInfoWriter.writeQamsErrorToFile(sSvnInfoCommand+" FileNotFoundException");

					}
					catch ( IOException e )
					{
						TestInfoWriter.writeQamsErrorToFile(sSvnInfoCommand+" IOException ");
					}
					finally
					{
						//close reader
						if ( sXmlFileBuf != null )
					    {
					         try
					         {
					        	 sXmlFileBuf.close();
					         }
					         catch ( IOException ioEx )
					         {
					        	 TestInfoWriter.writeQamsErrorToFile(sSvnInfoCommand+ " Failed to load svn_info.xml  : Can't close [ "+
		                                                             sSvnInfoPath+" ] file. ");
					        	 throw new IllegalArgumentException("Failed to load lstout.log  : Can't close [ "+
					                                                sSvnInfoPath+" ] file.");
					         }
					     }
					}
				}
				else
				{
					//execute svn info command error
					sRevision = "none";
				}
				return sRevision;

        }
        /**
         * get source diff revision list
         * @param aSvnFileName
         * @param aSvnFilePath
         * @return
         * @throws Exception
         */
        public static ArrayList diffSvnRevisionList(String aSvnFileName, String aSvnFilePath) throws Exception{
        	ArrayList sSvnRevision = new ArrayList();
        	String sSvnLogCommand = "";
        	if(svnVersionCheck()){
        		sSvnLogCommand = "svn log "+aSvnFileName+ " " + SVN_ACCOUNT + " --trust-server-cert --non-interactive";
        	}else{
        		sSvnLogCommand = "svn log "+aSvnFileName+ " " + SVN_ACCOUNT + " --non-interactive";
        	}
        	
        	// Runs inside aSvnFilePath, so aSvnFileName is resolved relative to it. The list stays
        	// empty when the output contains the qamserrorhappend marker.
        	String sResult = runSystemInDirectoryToString(sSvnLogCommand,aSvnFilePath);
        	//string parser
        	if(!sResult.contains("qamserrorhappend")){
        		sSvnRevision = svnLogRevisionParse(sResult);
        	}
        	return sSvnRevision;	 
        }
        
        /**
         * get head revision list
         * @param aSvnFileName
         * @return
         * @throws Exception
         */
        public static ArrayList headSvnRevisionList(String aSvnFileName) throws Exception{
	       	String sSvnLogCommand = "";
	       	ArrayList sSvnRevision = new ArrayList();
	       	if(svnVersionCheck()){
        		sSvnLogCommand ="svn log --limit 1 " + SVN_ACCOUNT + " --trust-server-cert --non-interactive";
        	}else{
        		sSvnLogCommand = "svn log --limit 1 " + SVN_ACCOUNT + " --non-interactive";
        	}
        	// aSvnFileName is used as the working directory, not as an argument. With --limit 1
        	// the list holds at most one revision, or "0" when the marker is present.
        	String sResult = runSystemInDirectoryToString(sSvnLogCommand,aSvnFileName);
        	//string parser
			if(sResult.contains("qamserrorhappend")){
				System.out.println("no svn info");
				sSvnRevision.add("0");
			}else{
				sSvnRevision = svnLogRevisionParse(sResult);
			}
			
	       	return sSvnRevision;	 
        }
        
        /**
         * get target svn file
         * @param aRevision
         * @param aDiffFile
         * @return
         * @throws Exception
         */
        public static String diffSvnCat(String aRevision, String aDiffFile) throws Exception{
        	String sSvnCatCommand = "";
        	if(svnVersionCheck()){
        		sSvnCatCommand = "svn cat -r "+aRevision+" " + SVN_ACCOUNT + " --trust-server-cert --non-interactive";
        	}else{
        		sSvnCatCommand = "svn cat -r "+aRevision+" " + SVN_ACCOUNT + " --non-interactive";
        	}
        	TestInfoWriter.writeDebugToFile("old diff file exists! svn cat -r "+aRevision+" "+aDiffFile);
			return runSystemCommand(sSvnCatCommand, aDiffFile);
        	
        }
        
        /**
         * compare the svn file size of the target diff file with the local diff file size
         * @param aRevision
         * @param aDiffFile
         * @param aDiffFileSize
         * @return
         * @throws Exception
         */
        public static boolean diffSvnls(String aRevision, String aDiffFile, long aDiffFileSize) throws Exception{
        	String sSvnLsCommand = "";
        	boolean sSameSize = false;
        	if(svnVersionCheck()){
        		sSvnLsCommand = " svn ls --verbose -r "+aRevision+" " + SVN_ACCOUNT + " --trust-server-cert --non-interactive";
        	}else{
        		sSvnLsCommand = " svn ls --verbose -r "+aRevision+" " + SVN_ACCOUNT + " --non-interactive";
        	}

        	String result = runSystemCommand(sSvnLsCommand, aDiffFile);
        	result = result.replaceAll("\\s+"," ");
        	TestInfoWriter.writeDebugToFile("svn ls:  svn ls --verbose -r "+aRevision+" "+aDiffFile+"=>"+result);
        	// Whitespace runs were collapsed to single spaces, so index 3 assumes the svn ls
        	// --verbose line starts with whitespace. Token 0 is then empty and tokens 1 to 3 are
        	// revision, author and size. For example, " 1234 user 5678 ..." splits into "",
        	// "1234", "user", "5678", giving a size of 5678. A non-numeric token there throws
        	// NumberFormatException to the caller.
        	long sSize = Long.parseLong(result.split(" ")[3]);
        	TestInfoWriter.writeDebugToFile("svn ls size: "+ sSize+"diff file size: "+aDiffFileSize);
        	//if local diff size == svn diff size sign=true, else false
        	if(sSize == aDiffFileSize){
        		sSameSize = true;
        	}
        	
        	return sSameSize;	 	
        }
        
        
                
        /**
         * svn log revision parser
         * @param aResult
         * @return
         */
        public static ArrayList svnLogRevisionParse(String aResult){
        ArrayList sRevisionArray = new ArrayList();
        String sRevision = "";
        String sSvnLogString = aResult.replace("<br>","");
        // svn log separates entries with a 72-dash line. Part 0 is whatever precedes the first
        // separator, and the part after the last separator is empty and dropped by split. For two
        // entries, "---r12 | a | ...---r10 | b | ...---" yields ["12", "10"], in the order svn log
        // printed them. An empty input gives one empty part and so an empty list.
        String[] sSvnLogLine = sSvnLogString.split("------------------------------------------------------------------------");
        if(sSvnLogLine.length != 0){
        	//first part is empty, start with index=1;
        	for(int i=1;i<sSvnLogLine.length;i++){
	        	String[] sLine = sSvnLogLine[i].split("\\|");
	        	sRevision = sLine[0].trim();
	        	// Only field 0 before the first "|" is used, so removing every "r" leaves just the
	        	// digits, e.g. "r12" becomes "12". The <br> markers were removed with no
	        	// replacement, so message text runs into the header line, but that does not touch
	        	// field 0.
	        	sRevision = sRevision.replace("r", "");
	        	
	        	//set revision
	        	sRevisionArray.add(sRevision);
        	}
        }
		return sRevisionArray;
        }

    /**
     * build a file name with the current date
     * @return
     */
	public static File createFileNameForCurrentDate(String aFilePrefix, String aFileSuffix) {
		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd-HH-mm-ss");
		// The name has second resolution, so two calls within the same second give the same file.
		File file = new File(aFilePrefix + dateFormat.format(date)
				+ aFileSuffix);
		return file;
	}
    
	   /**
     * rm command
     * @param aFilePath
     * @throws Exception 
     */
	public static void rmCommand(String aFilePath) throws Exception{
		// No shell runs the command, so wildcards are not expanded; each path goes as one
		// argument, spaces included. The same holds for mv, mkdir and cp below.
		String rmCommand = "rm -rf";
        //run command
		runSystem(rmCommand, aFilePath);
	
	}
	
    /**
     * 
     * @param aFilePath
     * @param aFileName
     * @throws Exception 
     */
   public static void rmFileCommand(String aFilePath, String aFileName) throws Exception{
		// Runs inside aFilePath, so aFileName is resolved relative to that directory.
		String rmCommand = "rm -rf " + aFileName;
        //run command
        runSystemInDirectory(rmCommand,aFilePath);
	
    }
   
   /**
    * 
    * @param aOldFileName
    * @param aNewFileName
    * @throws Exception 
    */
  public static void mvCommand(String aOldFileName, String aNewFileName) throws Exception{
		String mvCommand = "mv";
       //run command
       runSystem(mvCommand, aOldFileName, aNewFileName);
   
   }
  /**
   * 
   * @param aFilePath
   * @throws Exception 
   */
 public static void mkdirCommand(String aFilePath) throws Exception{
		 String mkdirCommand = "mkdir -p  ";
		 TestInfoWriter.writeDebugToFile("creat directory in natcd " + mkdirCommand + aFilePath);
      //run command
      runSystem(mkdirCommand, aFilePath);
  
  }
 
 /**
  * 
  * @param aFromFilePath
  * @param aToFilePath
  * @throws Exception 
  */
public static void cpCommand(String aFromFilePath, String aToFilePath) throws Exception{
	String cpCommand = "cp -rf  ";
      //run command
	TestInfoWriter.writeDebugToFile("diff test case out file copy to natcd " + cpCommand + aFromFilePath + " " + aToFilePath);
	runSystem(cpCommand, aFromFilePath, aToFilePath);
 
 }


		/**
		 * Null to Empty String.
		 * 
		 * @param String
		 *            aString
		 * @return String
		 */
		public static String nullToEmpty(String aString) {

			// The literal strings "null" and "null " are also treated as missing and become "".
			if ((aString != null) && !(aString.equals("null"))
					&& !(aString.equals("null "))) {
				return aString;
			} else		
				return "";
		}
		
		
		
		/**
		 * Compare the old diff with the current diff, ignoring line order.
		 * @param aOldDiffFile
		 * @return
		 * @throws Exception 
		 */
		@SuppressWarnings("unchecked")
		public static boolean matchOrderingWithHighAccuracy(String aOldDiffFile,
                                                            String aCurrentDiffFile) throws Exception {
			boolean sReturn = false;
			ArrayList sOldDiff = new ArrayList();
			ArrayList sCurrentDiff = new ArrayList();
			// The old diff arrives <br>-joined from svn cat. Both sides drop their empty lines:
			// the old one in buildSvnCatContent, the current file in outFileResultToArrayList.
			String[] sOldDiffFileLine = aOldDiffFile.split("<br>");
			outFileResultToArrayList(aCurrentDiffFile, sCurrentDiff);
			
			buildSvnCatContent(sOldDiffFileLine, sOldDiff);
			
			// Compares the two sets of lines as multisets: both are sorted and matched position by
			// position. ["b","a","a"] matches ["a","b","a"], but ["a","b"] does not match
			// ["a","b","b"] because the sizes differ.
			if(sOldDiff.size() == sCurrentDiff.size()){
				Object[] sOldDiffLines = sOldDiff.toArray();
				Object[] sCurrentDiffLines = sCurrentDiff.toArray();
				// Arrays.sort on Object[] uses the natural String order; every element is a
				// String, so compareTo applies.
				Arrays.sort(sOldDiffLines);
				Arrays.sort(sCurrentDiffLines);
				boolean sIsAllMatch = true;
				
				for(int i=0;i<sOldDiffLines.length;i++) {
					if(!sOldDiffLines[i].equals(sCurrentDiffLines[i])){
						sIsAllMatch = false;
						break;
					}
				}
				
				if(sIsAllMatch){
					sReturn = true;
				}
				else{
					sReturn = false;
				}
				
			}else{
				sReturn = false;
			}
			
		    return sReturn;

		}
		
		/**
		 * Keeps every non-empty element in their original order.
		 */
		public static void buildSvnCatContent(String[] aOldDiff, ArrayList aOldDiffArrayList){
			for(int i=0; i<aOldDiff.length; i++){
				 if(aOldDiff[i].length() != 0)
					 aOldDiffArrayList.add(aOldDiff[i]);
			 }
		}
		
        /**
         * Compare the oracle file with the out file, ignoring line order.
         * @param aOracleFile
         * @return
         * @throws Exception 
         */
		@SuppressWarnings("unchecked")
		public static boolean matchOrdering(String aOracleFile, String aOutFile) throws Exception {
			boolean sReturn = false;
			ArrayList sOracleDiff = new ArrayList();
			ArrayList sResultDiff = new ArrayList();

			// A missing or unreadable file is only logged and leaves its list empty, so two
			// missing files compare as a match.
			outFileResultToArrayList(aOutFile, sResultDiff);
			oracleFileResultToArrayList(aOracleFile, sOracleDiff);
			
			if(sOracleDiff.size() == sResultDiff.size()){
				Object[] sOracleLines = sOracleDiff.toArray();
				Object[] sResultLines = sResultDiff.toArray();
				Arrays.sort(sOracleLines);
				Arrays.sort(sResultLines);
				boolean sIsAllMatch = true;
				for(int i=0;i<sOracleLines.length;i++) {
					if(!sResultLines[i].equals(sOracleLines[i])){
						sIsAllMatch = false;
						break;
					}
				}
				
				if(sIsAllMatch){
					sReturn = true;
				}
				else{
					sReturn = false;
				}
				
			}else{
				sReturn = false;
			}
			
		    return sReturn;

		}
		
		public static void outFileResultToArrayList(String aOutFile, ArrayList aOutArrayList) throws Exception {
			File file = new File(aOutFile);
	        StringBuffer sb = new StringBuffer();
	        String sOutFileLine = "";
			String resultString = "";
			FileReader sOutFileReader = null;
            BufferedReader sOutFileBuf = null;
            try {
            	sOutFileReader = new FileReader(file);
            	sOutFileBuf = new BufferedReader(sOutFileReader);
                
            	while ((sOutFileLine = sOutFileBuf.readLine()) != null) {
            		if ( sOutFileLine.length() != 0 )
					{
						aOutArrayList.add(sOutFileLine);
					}
            	}
			} catch (FileNotFoundException e) {
				TestInfoWriter.writeQamsErrorToFile(aOutFile+" FileNotFoundException(outFileResultToArrayList)"); 
			} catch (IOException ioEx) {
				TestInfoWriter.writeQamsErrorToFile(aOutFile+" IOException(outFileResultToArrayList) "); 
			} finally {
				if ( sOutFileBuf != null ) 
			    {
			         try {
			        	 sOutFileBuf.close();
			         } catch ( IOException ioEx ) {
			        	 TestInfoWriter.writeQamsErrorToFile(" Failed to load file  : Can't close [ "+aOutFile+" ] file. "); 
			        	 throw new IllegalArgumentException("Failed to load file  : Can't close [ "+aOutFile+" ] file.");
			         }
				}
			}
		}
		
		public static void oracleFileResultToArrayList(String aOracleFile, ArrayList aOracleArrayList) throws Exception {
			File file = new File(aOracleFile);
	        String sOracleFileLine = "";
			FileReader sOracleFileReader = null;
            BufferedReader sOracleFileBuf = null;
            try {
            	sOracleFileReader = new FileReader(file);
            	sOracleFileBuf = new BufferedReader(sOracleFileReader);
                
            	while ((sOracleFileLine = sOracleFileBuf.readLine()) != null) {
            		if ( sOracleFileLine.length() != 0 )
					{
            			aOracleArrayList.add(sOracleFileLine);
					}
            	}
			} catch (FileNotFoundException e) {
				TestInfoWriter.writeQamsErrorToFile(aOracleFile+" FileNotFoundException(oracleFileResultToArrayList)"); 
			} catch (IOException ioEx) {
				TestInfoWriter.writeQamsErrorToFile(aOracleFile+" IOException(oracleFileResultToArrayList) "); 
			} finally {
				if ( sOracleFileBuf != null ) 
			    {
			         try {
			        	 sOracleFileBuf.close();
			         } catch ( IOException ioEx ) {
			        	 TestInfoWriter.writeQamsErrorToFile(" Failed to load file  : Can't close [ "+aOracleFile+" ] file. "); 
			        	 throw new IllegalArgumentException("Failed to load file  : Can't close [ "+aOracleFile+" ] file.");
			         }
				}
			}
		}
		
		/**
		 * parse "test case # classification" lines into a map
		 * @param aResult
		 * @return
		 */
		public static HashMap diffClassificationParse(String aResult){
			HashMap hash = new HashMap();
			String atafCasePath = getAtafTestCase();
	        String[] sResultLine = aResult.split("<br>");
	        // Starts at index 1, so the first <br>-separated line never enters the map. A line
	        // without "#" gets "no define". A test case name seen twice keeps the classification
	        // of the later line.
	        for(int i=1;i<sResultLine.length;i++){
	        	if(sResultLine[1] != null){
	        	String[] sDiffInfo = sResultLine[i].split("#");
	        	String sTestCaseName = sDiffInfo[0].trim();
	        	sTestCaseName = getRelativePath(sTestCaseName, atafCasePath);
	        	String sTestResult;
	        	try{
	        	sTestResult = sDiffInfo[1].trim(); //some case ,will have no diff classification
	        	}catch(Exception e){
	        		sTestResult = "no define";
	        	}
	            hash.put(sTestCaseName, sTestResult);
	        	}
	        }
	        return hash;
		}
		
		public static String getNatcRevision()
		{
			return mNatcRevision;
		}
		
		/**
		 * Prints the value on every call; it stays empty until svnInfoToDB has parsed a URL.
		 */
		public static String getNatcSvnInfo()
		{
            
			System.out.println("mNatcSvnInfo="+mNatcSvnInfo);
			return mNatcSvnInfo;
		}
		
		public static String getAltiSvnInfo() throws Exception
		{
			TestInfoWriter.writeDebugToFile("to db return mAltiSvnInfo ="+mAltiSvnInfo);
			return mAltiSvnInfo;
		}
		
		
		/**
		 * if svn version 1.6 or more return true.
		 * @return
		 * @throws Exception
		 */
		public static boolean svnVersionCheck() throws Exception{
			String sSvnInfoCommand = "svn --version ";
			TestInfoWriter.writeDebugToFile("svn version="+ sSvnInfoCommand);
			boolean sSvnVersion = false;
			String sResult = runSystemCommand(sSvnInfoCommand);
            // This is a substring test over the whole <br>-joined version output. Any occurrence
            // of 1.1 through 1.5 yields false, and every caller then omits --trust-server-cert
            // from the svn command it builds. The method starts an svn process on every call; the
            // result is not cached.
            if((sResult.contains("1.1")) || (sResult.contains("1.2")) || (sResult.contains("1.3")) || (sResult.contains("1.4")) || (sResult.contains("1.5")))
            {
				sSvnVersion = false;
			}else{
				sSvnVersion = true;
			}
			return sSvnVersion;
		}
	
	
		/*************************************************
		* function : get the svn url of the product home's parent directory
		* param : 
		* return : svn url
		**************************************************/
		public static String checkAltiProductSvnInfo() throws Exception{
			
			String sProductName = getProductName();
			String sAltiHome = "";
			int sLastIndex = 0;
            if ( sProductName.equals("altixdb") )
          	{
          	    sAltiHome   = System.getenv("TELVIREL_XDB_HOME");
          	}
              else if ( sProductName.equals("altidev4"))
          	{
          	    sAltiHome = System.getenv("TELVIREL_HOME");
          	}
			
			if ( isWindows() )
			{
				// Cuts the home path at its last "/" to get the parent directory, e.g.
				// "/opt/a/home" becomes "/opt/a". svn info is then run on that parent.
				sAltiHome = sAltiHome.replace('\\', '/');
			    sLastIndex = sAltiHome.lastIndexOf("/");
			}
			else
			{
		          sLastIndex = sAltiHome.lastIndexOf('/');
			}
			TestInfoWriter.writeDebugToFile("sLastIndex ="+sLastIndex);
			sAltiHome = sAltiHome.substring(0,sLastIndex);
			TestInfoWriter.writeDebugToFile("sAltiHome ="+sAltiHome);
			String sSvnInfoCommand = "svn info --xml " + sAltiHome;
			String sUrl = null;
			boolean sRc = true;
			String sResult = "";
			
			
			try{
				sResult = runSystemCommand("svn info --xml", sAltiHome);
			}catch (Exception e) {
				sRc = false;
			}

			if(sRc){
				
				String sSvnInfoPath = sAltiHome + "/svninfo.xml";

				
				if(isWindows()){
					sSvnInfoPath = sSvnInfoPath.replace('\\', '/');
				}
				File file = new File( sSvnInfoPath );
				TestInfoWriter.writeRevisionInfoToFile(sResult, file);
				FileReader sXmlFileReader = null;
				BufferedReader sXmlFileBuf = null;
				String sLine  = "";


				try
				{

					sXmlFileReader = new FileReader(sSvnInfoPath);
					sXmlFileBuf    = new BufferedReader(sXmlFileReader);

					//read svn info from xml file : sLine>url
					while ( (sLine = sXmlFileBuf.readLine()) != null )
					{
						if ( sLine.length() != 0 )
						{
							//lines are joined by <br>
							String[] sFileResult = sLine.split("<br>");
							// Each non-empty line replaces sUrl, so the last one wins. A file with
							// only empty lines returns null, and a failed svn call returns the
							// command text plus "error!".
							sUrl    = sFileResult[1];
							sUrl = sUrl.replace("<url>", "").replace("</url>", "");

						}
						TestInfoWriter.writeDebugToFile("sUrl ="+sUrl);

					}
                    
					//clean the file, not windows
					if (!isWindows()){
						rmFileCommand(sAltiHome, "svninfo.xml");
					}
					
				
				}
				catch ( FileNotFoundException e )
				{
					TestInfoWriter.writeQamsErrorToFile("svnInfoToDB "+
	            				                    sSvnInfoCommand+" FileNotFoundException");
					TestInfoWriter.writeDebugToFile("svnInfoToDB "+
                                                    sSvnInfoCommand+" FileNotFoundException"); 
					System.out.println("svnInfoToDB "+
	                    		   sSvnInfoCommand+" FileNotFoundException"); 

				}
				catch ( IOException e )
				{
					TestInfoWriter.writeQamsErrorToFile("svnInfoToDB "+
					   sSvnInfoCommand+" IOException "); 
					TestInfoWriter.writeDebugToFile("svnInfoToDB "+
                                                sSvnInfoCommand+" IOException "); 
					System.out.println("svnInfoToDB "+
                                                sSvnInfoCommand+" IOException "); 


				}
				finally
				{
					//close reader
					if ( sXmlFileBuf != null ) 
				    {
				         try 
				         {
				        	 sXmlFileBuf.close();
				         } 
				         catch ( IOException ioEx )
				         {
				        	 TestInfoWriter.writeQamsErrorToFile("svnInfoToDB "+
	                                                             sSvnInfoCommand+ " Failed to load svn_info.xml  : Can't close [ "+
	                                                             sSvnInfoPath+" ] file. ");
				        	 TestInfoWriter.writeDebugToFile("svnInfoToDB "+
                                                             sSvnInfoCommand+ " Failed to load svn_info.xml  : Can't close [ "+
                                                             sSvnInfoPath+" ] file. ");
					    	 System.out.println("svnInfoToDB "+
                                                sSvnInfoCommand+ " Failed to load svn_info.xml  : Can't close [ "+
                                                sSvnInfoPath+" ] file. ");
				        	 throw new IllegalArgumentException("Failed to load svn_info.xml : Can't close [ "+
				                                                sSvnInfoPath+" ] file.");
				         }
				     }
				}
			}
			else
			{
				//execute svn info command error
				sUrl = sSvnInfoCommand + "error!";
			}
			return sUrl;
		}
		
		/**
		 * string change to float
		 */
		public static float stringToFloat(String floatstr){
            // A non-numeric string throws NumberFormatException; the Float is unboxed on return.
            return Float.valueOf(floatstr);
		}
		
		/*************************************************
		* function : get the svn url of a working copy
		* param : aSvnWorkHome : svn working copy
		* return : svn url
		**************************************************/
		public static String altiProductSvnInfo(String aSvnWorkHome) throws Exception{
			String sSvnInfoCommand = "svn info --xml " + aSvnWorkHome;
			String sUrl = null;
			String sResult ="";
			boolean sRc = true;
			
			
			try{
				sResult = runSystemCommand("svn info --xml", aSvnWorkHome);
			}catch (Exception e) {
				sRc = false;
			}
			
			if(sRc){
					String sSvnInfoPath = aSvnWorkHome + "/svninfo.xml";
					
					if(isWindows()){
						sSvnInfoPath = sSvnInfoPath.replace('\\', '/');
					}
					File file = new File( sSvnInfoPath );
					TestInfoWriter.writeRevisionInfoToFile(sResult, file);
					FileReader sXmlFileReader = null;
					BufferedReader sXmlFileBuf = null;
					String sLine  = "";
					
					try
					{
						sXmlFileReader = new FileReader(sSvnInfoPath);
						sXmlFileBuf    = new BufferedReader(sXmlFileReader);
			
						//read svn info from xml file : sLine>url
						while ( (sLine = sXmlFileBuf.readLine()) != null )
						{
							if ( sLine.length() != 0 )
							{
								//lines are joined by <br>
								String[] sFileResult = sLine.split("<br>");
								sUrl    = sFileResult[1];
								sUrl = sUrl.replace("<url>", "").replace("</url>", "");
								
							}	
							// Set on every line, empty ones included, so the last parsed URL is
							// kept. The field stays "none" only when the svn call throws.
							mAltiSvnInfo = sUrl;
							System.out.println("telvirel home ="+mAltiSvnInfo);
							
						}
						
						//clean the file, not windows
						if (!isWindows()){
								rmFileCommand(aSvnWorkHome, "svninfo.xml");
						}
					}
					catch ( FileNotFoundException e )
					{
						TestInfoWriter.writeQamsErrorToFile("svnInfoToDB "+
		            				                    sSvnInfoCommand+" FileNotFoundException");
						TestInfoWriter.writeDebugToFile("svnInfoToDB "+
	                                                    sSvnInfoCommand+" FileNotFoundException"); 
						System.out.println("svnInfoToDB "+
			                    		   sSvnInfoCommand+" FileNotFoundException, please check natc/conf direcotry, then use 'qamsreporter' command to report diff records!"); 
						
						String sReturnValue = runSystemCommand("ls -al", aSvnWorkHome);
						System.out.println("check telvirel direcotry: "+sReturnValue);
						
						System.exit(0);
						
					}
					catch ( IOException e )
					{
						TestInfoWriter.writeQamsErrorToFile("svnInfoToDB "+
						   sSvnInfoCommand+" IOException "); 
						TestInfoWriter.writeDebugToFile("svnInfoToDB "+
	                                                    sSvnInfoCommand+" IOException "); 
						System.out.println("svnInfoToDB "+
	                                                    sSvnInfoCommand+" IOException ");
						
						String sReturnValue = runSystemCommand("ls -al", aSvnWorkHome);
						System.out.println("check telvirel direcotry: "+sReturnValue);
						
						System.exit(0);
					}
					finally
					{
						//close reader
						if ( sXmlFileBuf != null ) 
					    {
					         try 
					         {
					        	 sXmlFileBuf.close();
					         } 
					         catch ( IOException ioEx )
					         {
					        	 TestInfoWriter.writeQamsErrorToFile("svnInfoToDB "+
		                                                             sSvnInfoCommand+ " Failed to load svn_info.xml  : Can't close [ "+
		                                                             sSvnInfoPath+" ] file. ");
					        	 TestInfoWriter.writeDebugToFile("svnInfoToDB "+
                                                                 sSvnInfoCommand+ " Failed to load svn_info.xml  : Can't close [ "+
                                                                 sSvnInfoPath+" ] file. ");
						    	 System.out.println("svnInfoToDB "+
                                                    sSvnInfoCommand+ " Failed to load svn_info.xml  : Can't close [ "+
                                                    sSvnInfoPath+" ] file. ");
					        	 throw new IllegalArgumentException("Failed to load svn_info.xml : Can't close [ "+
					                                                sSvnInfoPath+" ] file.");
					         }
					     }
					}
				}
				else
				{
					//execute svn info command error
					mAltiSvnInfo = "none";
				}
			return mAltiSvnInfo;
		}
		

		/**
		* systemInfo
		**/
		public static String systemName(String aPath) throws Exception
		{
			//uname
			String sSystemNameCommand = "uname";
			//getresult
			String sResult = runSystemInDirectoryToString(sSystemNameCommand, aPath);
			return sResult;
		}
		
		/**
		 * float accuracy
		 */
		public static double round(double d, int len) {
			// new BigDecimal(double) takes the exact binary value, so 2.675, stored just below
			// that, rounds to 2.67 at len 2. 0.125, which is exact, rounds HALF_UP to 0.13.
			// Dividing by 1 only applies the scale len.
			BigDecimal b1 = new BigDecimal(d);
			BigDecimal b2 = new BigDecimal(1);
		    return b1.divide(b2, len, BigDecimal.ROUND_HALF_UP).doubleValue();
		}
		
		/*************************************************
		* function : run command, return stdout lines joined by <br>
		* param : command              
		* return : 
		**************************************************/
		public static String runSystemCommandToOut(String aCommand) throws Exception{
			StringBuffer resultBufferString = new StringBuffer();
			String bufferString = "";
			String s, sResultLine ="";
			BufferedReader stdInput;
			try {
				Process p = Runtime.getRuntime().exec(aCommand);//run command
	
				stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
				BufferedReader stdError = new BufferedReader(new InputStreamReader(p.getErrorStream()));
				// Stderr is read only after stdout reaches end of stream, and its lines are
				// dropped.
				while ((sResultLine = stdInput.readLine ()) != null)
				{
					resultBufferString.append(sResultLine).append("<br>");
				}
				
				//drain error output
				while ( (s = stdError.readLine()) != null ) {
				}

				p.waitFor();
				p.destroy();
				bufferString = resultBufferString.toString();
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bufferString;
		}

		/**
		 * get Element from html
		 * @param html
		 * @param tag
		 * @return
		 */
		public static List getContextByTag(String html, String tag) {
		  // The opening tag must be followed by ">" directly, by " >", or by attributes containing
		  // none of < | ^ > or ".". An attribute value such as "a.b" prevents the match. .*? stops
		  // at the first closing tag and "." does not cross newlines, so nested or multi-line
		  // elements are cut or missed. "<td>1</td><td a=x>2</td>" with tag td gives
		  // ["<td>1</td>", "<td a=x>2</td>"]. The tag is inserted into the regex unescaped.
		  String reg = "<" + tag + "(([^<|^>|.]*>)|( >))" + ".*?</" + tag + ">";
		  List resultList = new ArrayList();
		  Pattern p = Pattern.compile(reg);
		  Matcher m = p.matcher(html);
		  while (m.find()) {
		   resultList.add(m.group());
		  }
		  return resultList;
		 }
		
		
		/**
		 * check whether the file size is within the given limit.
		 * @param fileLen
		 * @param fileSize
		 * @param fileUnit
		 * @return
		 */
		public static boolean checkFileSizeIsLimit(Long fileLen, int fileSize, String fileUnit){
			
			double fileSizeCom = 0;
			
			// Units are 1024-based and case-insensitive. 3145728 bytes in "M" is 3.0, which passes
			// a limit of 3 because equality counts as within the limit. An unrecognised unit
			// leaves the size at 0, so the check always passes.
			if("B".equals(fileUnit.toUpperCase())){
				fileSizeCom = fileLen;
			}else if("K".equals(fileUnit.toUpperCase())){
				fileSizeCom = fileLen.longValue() / 1024.0;
			}else if("M".equals(fileUnit.toUpperCase())){
				fileSizeCom = fileLen.longValue() / (1024.0 * 1024.0);
			}else if("G".equals(fileUnit.toUpperCase())){
				fileSizeCom = fileLen.longValue() / (1024.0 * 1024.0 * 1024.0);
			}
			
			if(fileSizeCom > fileSize){
				return false;
			}else{
				return true;
			}	
		}
		
		/**
		 * Write the first part of the file to aOutFileName.part
		 * @param file
		 * @param aOutFilePath
		 * @param aOutFileName
		 * @throws Exception 
		 */
		public static void splitFile(File file, String aOutFilePath, String aOutFileName,  long lstSize) throws Exception { 
			//buffer size is lst file size plus 1MB
			int SIZE = (int) lstSize + 1024 * 1024;
			try { 
					FileInputStream fs = new FileInputStream(file); 
					byte[] b = new byte[SIZE]; 
					int len = 0; 
					FileOutputStream fo = null; 
					File dir = new File(aOutFilePath); 
					fo = new FileOutputStream(new File(dir, aOutFileName + Consts.TEMP_OUT_FILE_SUFFIX)); 
					if ((len = fs.read(b)) != -1) { 
						fo.write(b, 0, len); 
					}
					//close streams 
					fo.close(); 
					fs.close(); 
			}catch (Exception e) { 
					e.printStackTrace(); 
	            }
		}

		
		/**
		 * Only files directly inside dir whose names end in .qamstmp are removed; subdirectories
		 * are not entered. listFiles returns null when dir is missing or not a directory, and then
		 * nothing happens.
		 */
		public static void getFileToRm(File dir) throws Exception{
            
			File[] files = dir.listFiles();	
			
			if ( files != null )
			{
				for (File file:files)   
		        {  
		         if(file.isDirectory()){
		        	 //skip directories

		         }else{  
		        	 if(file.getName().endsWith(Consts.TEMP_DIFF_FILE_SUFFIX)){
		        		 Support.rmCommand(file.getAbsolutePath());
		        	 }
		         }
			}
		}
		}
	
}
