/*
 * Entry point that parses the command-line arguments, then chooses one of three runs: a
 * performance test, a report run (full start/end steps or an email-only dashboard check), or the
 * default start and end process. Outside the performance path, the test-result directory is
 * created before any work starts. Both report branches also create the report log directory when
 * Support.fileCheck on the report log path returns true.
 */
package com.telvirel.qams.qmsconnector;

import com.telvirel.qams.commandmanager.ParseArgument;
import com.telvirel.qams.commandmanager.StartEndOptionProcess;
import com.telvirel.qams.logfilemanager.TestInfoWriter;
import com.telvirel.qams.model.CheckDashboardChartInfo;
import com.telvirel.qams.performance.PerfTestExecute;
import com.telvirel.qams.utility.Consts;
import com.telvirel.qams.utility.Support;

public class DiffCore 
{   
    public static void main(String[] args) throws Exception {
        System.out.println("=============parsing argument begin!=================");
        
        // Must run before any getter below, because each getter reads values that this call
        // stores.
        ParseArgument.argumentValueParse(args);
        TestInfoWriter.writeDebugToFile("=============parsing argument begin!=================");

        /* DiffCore Argument */

        boolean sPerTest = ParseArgument.getPerTestExist();
        boolean sEmailOnly  = ParseArgument.getEmailOnlyExist();
        String sEmailInfo  = ParseArgument.getEmail();
        
        // Performance mode skips creating the result directory and all report handling.
        if(sPerTest) {
           PerfTestExecute.perfTestExcute();
        } else {
            Support.checkCreateDirectory(Support.convertPath(Support.getAtafTestResult())); 
            TestInfoWriter.writeDebugToFile("=============parsing argument end!=================");
            boolean sQamsReportExist = ParseArgument.getQamsReportExist();
            
            if(sQamsReportExist) {
                if(Support.fileCheck(Support.convertPath(Consts.REPORTLOG_PATH)) == true) {
                    System.out.println("log file not exists");
                    Support.checkCreateDirectory(Support.convertPath(Support.getAtafTestResult()+"/work/log"));
                }
                if(sEmailOnly == false ) {
                    // The start step action runs before the end step action.
                    StartEndOptionProcess.startOptionStepAction();
                    StartEndOptionProcess.endOptionStepAction();
                } else if(sEmailOnly == true && sEmailInfo != null && sEmailInfo.equals("") == false) {
                    CheckDashboardChartInfo checkInfo = new CheckDashboardChartInfo();
                    checkInfo.checkDashTrigTestResult(sEmailInfo);
                }
            } else {
                if(Support.fileCheck(Support.convertPath(Consts.REPORTLOG_PATH)) == true) {
                    System.out.println("log file not exists");
                    Support.checkCreateDirectory(Support.convertPath(Support.getAtafTestResult()+"/work/log"));
                }
                // Without the report flag, the plain start and end processes run, in that order.
                StartEndOptionProcess.startProcess();
                StartEndOptionProcess.endOptionProcess();
            }
        }
    }
}
