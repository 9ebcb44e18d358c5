/*
 * Drives the two reporting phases chosen on the command line. The start phase saves the parsed
 * arguments and test info, checks the environment and hands off to the merge step. The end phase
 * parses the report log and moves the test, master and (unless merging) project records from
 * Analyzing to Finished. Both phases read their inputs from ParseArgument's static getters, so
 * argument parsing must already have run. The end phase takes its test id from
 * TestInfoFileParse.testInfoLog rather than from the arguments.
 */
package com.telvirel.qams.commandmanager;

import java.io.File;

import com.telvirel.qams.logfilemanager.CopyLogToDir;
import com.telvirel.qams.logfilemanager.ReportFileParse;
import com.telvirel.qams.logfilemanager.TestInfoFileParse;
import com.telvirel.qams.logfilemanager.TestInfoWriter;
import com.telvirel.qams.model.CheckDashboardChartInfo;
import com.telvirel.qams.model.CheckMasterInfo;
import com.telvirel.qams.model.SaveResultFunctionRecord;
import com.telvirel.qams.utility.Consts;
import com.telvirel.qams.utility.Support;

public class StartEndOptionProcess {
    /**
     *  reporting -start option 처리를 위한 함수
     */        
    public static void startProcess() throws Exception{

    	// Nothing runs unless the -start flag was parsed; without it the method returns quietly.
    	boolean sStartExist = ParseArgument.getStartExist();
        if(sStartExist == true){
            startOptionStepAction();
        }
    }
    
    
    /**
     * DB에서 수행되는 각 step action을 정의하는 함수
     */
    public static void startOptionStepAction() throws Exception{
    	
        String  sProjectName   = ParseArgument.getProjectName();
        String  sTestName      = ParseArgument.getTestName();
        // Only the returned File's name is used, printed as a banner ahead of the phase log.
        File sFileDateTime = Support.createFileNameForCurrentDate("", "");                
        System.out.println("["+sFileDateTime.getName()+"] "+"\n");        
		System.out.println("=============Qams Report Analyzing Begin!=================");
        TestInfoWriter.writeDebugToFile("=============save argument value begin!=================");		
        ParseArgument.saveCommandValue();    
        TestInfoWriter.writeDebugToFile("=============save argument value end!===================");        
        // The id is fetched only after saveCommandValue has run, then written to the test info
        // file and passed to the merge step.
        int sTestId = ParseArgument.getTestId();
        TestInfoWriter.writeDebugToFile("test id is "+sTestId);        
        TestInfoWriter.writeTestInfoToFile(sTestId);
        TestInfoWriter.writeDebugToFile("=============env check begin!=================");
		// The environment check comes after the test info is written, so if it throws, the info
		// file is already in place.
		Support.envCheck();
		TestInfoWriter.writeDebugToFile("=============env check end!=================");        
        // Merging is the last step of the start phase and receives the same id, project and test
        // name.
        MergeOptionProcess.mergeProcess(sTestId, sProjectName, sTestName);
    }
    

    /**
     *  reporting -end option 처리를 위한 함수
     */            
    public static void endOptionProcess() throws Exception{

    	// Mirrors startProcess for the -end flag.
    	boolean sEndExists = ParseArgument.getEndExist();
        if( sEndExists == true){
        	endOptionStepAction();
        }
    }
    

    /**
     * DB에서 수행되는 각 step action을 정의하는 함수, parsing action이 실제로 동작하는 함수.
     */
    public static void endOptionStepAction() throws Exception{
       	
        String  sProjectName   = ParseArgument.getProjectName();
        String  sTestName      = ParseArgument.getTestName();
        String  sEmailInfo     = ParseArgument.getEmail();    
        // When merge is set, project-level state is left alone and only the test and master
        // records change.
        boolean sMergeExist    = ParseArgument.getMergeExist();

        File sFileDateTime = Support.createFileNameForCurrentDate("", "");                
        System.out.println("["+sFileDateTime.getName()+"] "+"\n");        
		System.out.println("=============Report Log Analyzing=================");    	
    	// Unlike the start phase, the id comes from the test info log, not from ParseArgument.
    	int sTestId = TestInfoFileParse.testInfoLog();
        
		TestInfoWriter.writeDebugToFile("=============merge check!=================");    	        
		// The test is set to Analyzing first, then the master state is recomputed for it, then the
		// project is updated when not merging.
		SaveResultFunctionRecord.updteTestState(sTestId, "Analyzing");
		CheckMasterInfo.modifyMasterState(sTestId, sProjectName);        
		if( sMergeExist == false){
			CheckMasterInfo.modifyProjectState(sProjectName, "Analyzing");  
		}
				
		TestInfoWriter.writeDebugToFile("=============parsing report log begin!=================");    	    	        
		
        sFileDateTime = Support.createFileNameForCurrentDate("", "");                
        System.out.println("["+sFileDateTime.getName()+"] "+"\n");        
		System.out.println("=============Diff Analyzing=================");    	        	        	
		
		// reporting log가 없는 경우 project, test 실패 시키기 위한 함수
	    if( Support.fileCheck(Support.convertPath(Consts.REPORTLOG_PATH)) == true){
	    	SaveResultFunctionRecord.updteProjectState(sProjectName, "ExecuteError");        	
	    	SaveResultFunctionRecord.updteTestState(sTestId, "ExecuteError");
	    	System.exit(Consts.FAILURE);
	    }
	    
		// Parses the report log into case records tied to sTestId.
		ReportFileParse.loadCaseInfoFromLog(Support.convertPath(Consts.REPORTLOG_PATH), sTestId);
		TestInfoWriter.writeDebugToFile("=============parsing report log end!===================");
		TestInfoWriter.writeDebugToFile("=============copy telvirel, ataf log begin!=================");				
		CopyLogToDir.copyLogToDir(sProjectName, sTestId, sTestName);
		TestInfoWriter.writeDebugToFile("=============copy telvirel, ataf log end!===================");				
		// Finished is written only after parsing and log copying succeed; an exception from either
		// propagates out and leaves the test in Analyzing.
		SaveResultFunctionRecord.updteTestState(sTestId, "Finished");		
		CheckMasterInfo.modifyMasterState(sTestId, sProjectName);        
		if( sMergeExist == false){
			CheckMasterInfo.modifyProjectState(sProjectName, "Finished");  
		}
		// end time을 update하는 부분
		SaveResultFunctionRecord.updteTestEndDate(sTestId);
		// test execute time을 계산하기 위해서 사용
		SaveResultFunctionRecord.updteExecuteTimeState(sTestId);
		// total execute time을 계산하기 위해서 사용
		CheckMasterInfo.modifyMasterEndTime(sTestId);

        sFileDateTime = Support.createFileNameForCurrentDate("", "");                
        System.out.println("["+sFileDateTime.getName()+"] "+"\n");
		System.out.println("=============Qams Report Analyzing End!=================");
		
		// Both null and an empty string skip the dashboard email check.
		if((sEmailInfo != null)&&(!sEmailInfo.equals(""))){
			CheckDashboardChartInfo checkInfo = new CheckDashboardChartInfo();
			//project를 dashboard에서 수행한 경우에 email로 전송하는 기능
			checkInfo.checkDashTrigTestResult(sEmailInfo);
		}
		
    }
    
}
