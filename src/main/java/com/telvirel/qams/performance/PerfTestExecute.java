/*
 * Runs a performance or standard test batch from parsed command-line arguments. It checks the
 * requested items against the pattern map, prepares test cases for the test family chosen by the
 * item prefix (sd for sharding standard, s for standard, p for AT-P), and settles a test id. It
 * then records the run's product, revision and host details, runs each matching item through
 * TestExecute and saves its summary where the item calls for one. Consts.perfPattern is read both
 * by checkItemAvailable and by the run loop, and the loop finds its items by comparing the two.
 * Unknown items, a times value above 5 or a missing PERF_HOME end the process with Consts.FAILURE.
 */
package com.telvirel.qams.performance;

import com.telvirel.qams.commandmanager.ParseArgument;
import com.telvirel.qams.logfilemanager.TestInfoFileParse;
import com.telvirel.qams.logfilemanager.TestInfoWriter;
import com.telvirel.qams.model.SavePerformanceResult;
import com.telvirel.qams.model.SaveStandardResult;
import com.telvirel.qams.utility.Consts;
import com.telvirel.qams.utility.Support;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class PerfTestExecute {
    public static void perfTestExcute() throws Exception {
        int    sNode           = ParseArgument.getNode();
        String sItem           = ParseArgument.getPerItem();
        int    sPerTestId      = 0;
        boolean sNoTestExist  = ParseArgument.getNoTestExist();
        boolean sStandardTestOrNot = false;
        boolean sSdStandardTestOrNot = false;
        boolean sAtpTestOrNot = false;
        boolean sNoPerfExist  = ParseArgument.getNoPerfExist();
        boolean sNoCopyExist  = ParseArgument.getNoCopyExist();
        ArrayList<String> sItemCheckList = new ArrayList<String>();

        // Validation runs before anything else, so an unknown item token exits the process before
        // any checkout, database insert or test run happens.
        sItemCheckList = checkItemAvailable(sItem);

        String sPath = System.getenv("HOME");

        // The sd test comes first because sharding item names also start with "s"; swapped, "sd01"
        // would be treated as a plain standard test.
        if(sItem.contains("sd")) {
            sSdStandardTestOrNot = true;
            System.out.println("sharding standard test!");
        } else if (sItem.startsWith("s")) {
            System.out.println("standard test!");
            sStandardTestOrNot = true;
        } else if (sItem.startsWith("p")) {
            System.out.println("AT-P test!");
            sAtpTestOrNot = true;
        }

        if(sStandardTestOrNot)
        {
            System.out.println("check out standard test case!");

            // Test cases are checked out only when neither the no-test flag nor the no-perf flag
            // is set.
            if(sNoTestExist == false) {
                if(sNoPerfExist == true) {
                    System.out.println("--noperf standard testcases don't check out!");
                } else {
                    Support.checkOutStandardTestCaseToSvn("s");
                }
            }
        }
        if(sSdStandardTestOrNot)
        {
            System.out.println("check out sharding standard test case!");

            if(sNoTestExist == false) {
                if(sNoPerfExist == true) {
                    System.out.println("--noperf sharding standard testcases don't check out!");
                } else {
                    Support.checkOutsdStandardTestCaseToSvn("sd");
                }
            }

            if(sNoCopyExist == true) {
                System.out.println("don't copy testcase and telvirel to other nodes");
            } else {
                System.out.println("copy testcase and telvirel to other nodes");
                // The raw node value is passed here, before the 0-to-4 default further down is
                // applied, so an unset node count reaches the copy script as 0.
                Support.runSystemInDirectoryNoReturn("sh copySourceTonodes.sh " + sNode, sPath + "/sd_performance");
            }
        }
        if(sAtpTestOrNot)
        {
            System.out.println(" ATP Test Ready!");
            Support.perEnvCheck();

            // The four checkouts below still run when the no-test flag is set; that flag only
            // skips creating the PERF_HOME directory.
            if(sNoPerfExist == false) {
                String sPerfHomeCheckOutPath = System.getenv("PERF_HOME");
                System.out.println("check perf_home=" + sPerfHomeCheckOutPath);
                // Backslashes become forward slashes so later path handling works the same way on
                // Windows.
                if(Support.isWindows() && sPerfHomeCheckOutPath != null) {
                    sPerfHomeCheckOutPath = sPerfHomeCheckOutPath.replace('\\', '/');
                }

                if(sPerfHomeCheckOutPath == null) {
                    System.out.println("perf_home is null");
                    System.exit(Consts.FAILURE);
                } else {
                    if(!sNoTestExist) {
                        Support.checkAndForceCreateDirectory(sPerfHomeCheckOutPath);
                    }
                }
                Support.checkOutPerTestCaseToSvn("bin");
                Support.checkOutPerTestCaseToSvn("conf");
                Support.checkOutPerTestCaseToSvn("include");
                Support.checkOutPerTestCaseToSvn("lib");
            }
        }

        int sTimes = ParseArgument.getPerTimes();

        // Only an upper bound is enforced; 0 is turned into the default of 3 after the run info is
        // gathered.
        if( sTimes > 5 )
        {
            System.out.println("times max value is 5.");
            System.exit(Consts.FAILURE);
        }

        // The same file links sender and client runs: a p26 or p55 sender writes its new test id
        // here and a client run reads it back.
        String sLogFileName = Support.convertPath(Consts.P26SENDERTESTID_PATH);

	// The first matching branch wins, so an item containing both "send" and "client" is handled as
	// a sender.
	if ((sItem.contains("send")) && (sItem.contains("p26")))
	{
	    sPerTestId = SavePerformanceResult.checkMaxP26TestId();
	    System.out.println("sender test id=" + sPerTestId);
	    SavePerformanceResult.insertSenderInfoTestId(sPerTestId);
	    TestInfoWriter.writeTestInfoToFile(sPerTestId, sLogFileName);
	}
        else if ( sItem.contains("client") )
        {
	    // The client reuses the id the sender wrote to the log file instead of allocating a new
	    // one.
	    sPerTestId = TestInfoFileParse.testInfoLog(sLogFileName);
	    SavePerformanceResult.insertClientInfoTestId(sPerTestId);
	    System.out.println("client test id=" + sPerTestId);
        }
	else if ((sItem.contains("receive")) && (sItem.contains("p26")))
	{
	    // Receivers insert their row without a computed id and take the test id from the command
	    // line.
	    SavePerformanceResult.insertReceiverInfoTestId();
	    sPerTestId = ParseArgument.getPerTestId();
	    System.out.println("receiver test id=" + sPerTestId);
	}
        else if ((sItem.contains("receive")) && (sItem.contains("p55")))
        {
            SavePerformanceResult.insertReceiverInfoTestId(sItem);
            sPerTestId = ParseArgument.getPerTestId();
            System.out.println("receiver test id=" + sPerTestId);
        }
	else if ((sItem.contains("send")) && (sItem.contains("p55")))
	{
	    sPerTestId = SavePerformanceResult.checkMaxP26TestId(sItem);
	    System.out.println("sender test id=" + sPerTestId);
	    SavePerformanceResult.insertSenderInfoTestId(sPerTestId, sItem);
	    TestInfoWriter.writeTestInfoToFile(sPerTestId, sLogFileName);
	}
	else
	{
            // For any other item the command values are saved first and the test id is then read
            // back through ParseArgument.
            ParseArgument.savePerCommandValue();
            sPerTestId = ParseArgument.getPerTestId();
	}

        System.out.println("TestId=" + sPerTestId);

        String sUserName = ParseArgument.getUserName();

        HashMap<String, String> sPerfPattern = new HashMap<String, String>();
        sPerfPattern = Consts.perfPattern();

        String sTelvirelRevision = "";
        String sTelvirelVersion = Support.getProductName();
        String sAltidevPath = "";
        String sAltidevUrl = "";
        String sAltidevVersion = "";
        String sHostName = "";
        boolean sItemExists = false;

        // Only the two named products get a repository URL and revision; any other product name
        // leaves both as empty strings.
        if (sTelvirelVersion.equals("altidev4")) {
            try {
                sAltidevPath = Consts.TELVIREL_HDB_PATH;
                sAltidevUrl = Support.altiProductSvnInfo(sAltidevPath);
                // The home directory suffix and the known repository base prefixes are stripped,
                // leaving the part of the URL that identifies the branch.
                sAltidevUrl = sAltidevUrl.trim().replace("/telvirel_home", "");
                sAltidevUrl = sAltidevUrl.replace("svn://svn.vendor.example/repo/", "");
                sAltidevUrl = sAltidevUrl.replace("svn://192.168.1.101/altidev4/", "");
                sAltidevPath = sAltidevPath.trim().replace("/telvirel_home", "");
                if(Support.isWindows()) {
                    sAltidevPath = sAltidevPath.replace('\\', '/');
                }
                // The first entry of the head revision list is taken as the product revision.
                sTelvirelRevision = (String) Support.headSvnRevisionList(sAltidevPath).get(0);
            } catch(Exception e) {
                sAltidevUrl = "none";
                sTelvirelRevision = "none";
            }
        } else if (sTelvirelVersion.equals("altixdb")) {
            try {
                sAltidevPath = Consts.TELVIREL_XDB_PATH;
                sAltidevUrl = Support.altiProductSvnInfo(sAltidevPath);
                sAltidevUrl = sAltidevUrl.trim().replace("/xdbaltibase_home", "");
                sAltidevUrl = sAltidevUrl.replace("svn://svn.vendor.example/repo/", "");
                sAltidevPath = sAltidevPath.trim().replace("/xdbaltibase_home", "");
                if(Support.isWindows()) {
                    sAltidevPath = sAltidevPath.replace('\\', '/');
                }
                sTelvirelRevision = (String) Support.headSvnRevisionList(sAltidevPath).get(0);
            } catch(Exception e) {
                sAltidevUrl = "none";
                sTelvirelRevision = "none";
            }
        }

        String sAltidevVersionString = Support.runSystemCommand("telvirel -v");
        String[] sAltidevVersionArray = sAltidevVersionString.split(" ");
        // The version is the second space-separated word of the command output; output with fewer
        // than two words throws ArrayIndexOutOfBoundsException.
        sAltidevVersion = sAltidevVersionArray[1];
        sHostName = System.getenv("HOSTNAME");

        String sOs = System.getProperty("os.name") + " " + System.getProperty("os.version");
        String sAccount = System.getProperty("user.name");

        if(sTimes == 0) {
            sTimes = 3;
        }
        String sLevel = ParseArgument.getLevel();

        String sCliExist = ParseArgument.getCli();
        String sCommitCT = ParseArgument.getCommitCT();

        System.out.println("save performance test info!");
        // Run info is saved once, before any item executes, so a failing item still leaves a
        // record under this test id.
        SavePerformanceResult.savePerformTestInfo(sPerTestId, sAltidevUrl, sAltidevVersion, sTelvirelRevision, sTimes,
                                                  sUserName, sOs, sHostName, sAccount, sItem, sLevel, sCliExist, sCommitCT);

        if(sNode == 0) {
            // The node default of 4 only affects the sharding summaries saved below.
            sNode = 4;
        }

        String testStartTime="";
        SimpleDateFormat formatter = new SimpleDateFormat ("yyyy/MM/dd HH:mm:ss");
        // The literal "all" is rejected with a message; no item runs.
        if(sItem.equals("all")) {
            System.out.println("check item name please");
        } else {
            // A comma list uses the full keys gathered by checkItemAvailable; each entry gets its
            // own start time.
            if (sItem.contains(",")) {
                for(int i = 0; i < sItemCheckList.size(); i++) {
                    Date date = new Date(System.currentTimeMillis());
                    testStartTime = formatter.format(date);

                    // HashMap iteration order is unspecified, but for a comma list the run order
                    // follows the list, and this loop only locates each entry's key.
                    Iterator<String> keys = sPerfPattern.keySet().iterator();

                    if (sItemCheckList.size() == 0) {
                        System.out.println("check item value!");
                        break;
                    }

                    while (keys.hasNext()) {
                        String sItemSplitString = sItemCheckList.get(i).trim();
                        String sHashMapString = keys.next().trim();


                        // Keys are trimmed before comparison, and list entries are full keys from
                        // checkItemAvailable, so equals is enough here.
                        if (sItemSplitString.equals(sHashMapString)) {
                            String sPerPatternValue = sPerfPattern.get(sItemSplitString);

                            if(sItemSplitString.contains("sd")) {
                                TestExecute.sdstandardTestExecute(sItemSplitString, sPerPatternValue, sPerTestId, testStartTime);
                                SaveStandardResult.savesdStandardToSummary(sPerTestId,sItemSplitString, sNode);
                            }
                            else if(sItemSplitString.startsWith("s")) {
                                TestExecute.standardTestExecute(sItemSplitString, sPerPatternValue, sPerTestId, testStartTime);
                                if (sItemSplitString.contains("s01") || sItemSplitString.contains("s04") || sItemSplitString.contains("s05") ||
                                    sItemSplitString.contains("sd01")) {
                                    SaveStandardResult.saveStandardToSummary(sPerTestId,sItemSplitString);
                                }
                            }
                            else
                            {
                                // The pattern value must hold at least three comma-separated
                                // parts; fewer throw ArrayIndexOutOfBoundsException when the parts
                                // are indexed.
                                String[] perPatternValueString = sPerPatternValue.split(",");

                                // p57 to p62 and p64 run without a summary, p63 and p65 always
                                // save one, and other p items save one unless they are receivers
                                // or p26 senders.
                                if (sHashMapString.contains("p57") || sHashMapString.contains("p58") || sHashMapString.contains("p59") ||
                                    sHashMapString.contains("p60") || sHashMapString.contains("p61") || sHashMapString.contains("p62") ||
                                    sHashMapString.contains("p64"))
                                {
                                    TestExecute.dataTypeTestExecute(perPatternValueString[0], perPatternValueString[1], perPatternValueString[2],
                                                                    sItemSplitString, sPerTestId, testStartTime);
                                } else if (sHashMapString.contains("p63") || sHashMapString.contains("p65")) {
                                    TestExecute.dataTypeTestExecute(perPatternValueString[0], perPatternValueString[1], perPatternValueString[2],
                                                                    sItemSplitString, sPerTestId, testStartTime);
                                    SavePerformanceResult.saveToSummary(sPerTestId,sItemSplitString);
                                } else {
                                    TestExecute.dataTypeTestExecute(perPatternValueString[0], perPatternValueString[1], perPatternValueString[2],
                                                                    sItemSplitString, sPerTestId, testStartTime);

                                    if((!sHashMapString.contains("receive")) && ( !( sHashMapString.contains("send") && sHashMapString.contains("p26"))))
                                    {
                                        System.out.println("item=" + sHashMapString);
                                        SavePerformanceResult.saveToSummary(sPerTestId,sItemSplitString);
                                    } else {
                                        System.out.println("receiver and sender no summary");
                                    }
                                }
                            }
                            // Stops scanning keys once the entry's exact key is handled, so each
                            // list entry runs once.
                            break;
                        }
                    }
                }
            } else {
                // A single item shares one start time across every key it matches.
                Date date = new Date(System.currentTimeMillis());
                testStartTime=formatter.format(date);

                Iterator<String> keys = sPerfPattern.keySet().iterator();
                while (keys.hasNext())
                {
                    String sHashMapString = keys.next().trim();

                    // This is a substring match, so an item such as "s01" runs every key that
                    // contains it, in HashMap iteration order.
                    if (sHashMapString.contains(sItem))
                    {
                        String sPerPatternValue = sPerfPattern.get(sHashMapString);
                        System.out.println("Item=" + sHashMapString);

                        // Family and summary choices here are made from the input item, not from
                        // each matched key.
                        if (sItem.contains("sd")) {
                            TestExecute.sdstandardTestExecute(sHashMapString, sPerPatternValue, sPerTestId, testStartTime);
                            SaveStandardResult.savesdStandardToSummary(sPerTestId,sHashMapString, sNode);
                        }
                        else if (sItem.startsWith("s")) {
                            TestExecute.standardTestExecute(sHashMapString, sPerPatternValue, sPerTestId, testStartTime);
                            if(sItem.contains("s01") || sItem.contains("s04") || sItem.contains("s05") || sItem.contains("sd01")) {
                                SaveStandardResult.saveStandardToSummary(sPerTestId,sHashMapString);
                            }
                        } else {
                            String[] perPatternValueString = sPerPatternValue.split(",");

                            if (sHashMapString.contains("p57") || sHashMapString.contains("p58") || sHashMapString.contains("p59") ||
                                sHashMapString.contains("p60") || sHashMapString.contains("p61") || sHashMapString.contains("p62") ||
                                sHashMapString.contains("p64")) {
                                TestExecute.dataTypeTestExecute(perPatternValueString[0], perPatternValueString[1], perPatternValueString[2],
                                    sHashMapString, sPerTestId, testStartTime);
                            } else if (sHashMapString.contains("p63") || sHashMapString.contains("p65")) {
                                TestExecute.dataTypeTestExecute(perPatternValueString[0], perPatternValueString[1], perPatternValueString[2],
                                    sHashMapString, sPerTestId, testStartTime);
                                SavePerformanceResult.saveToSummary(sPerTestId,sHashMapString);
                            } else {
                                TestExecute.dataTypeTestExecute(perPatternValueString[0], perPatternValueString[1], perPatternValueString[2],
                                    sHashMapString, sPerTestId, testStartTime);
                                if((!sHashMapString.contains("receive")) && ( !( sHashMapString.contains("send") && sHashMapString.contains("p26"))))
                                {
                                    SavePerformanceResult.saveToSummary(sPerTestId,sHashMapString);
                                } else {
                                    System.out.println("receiver and sender no summary");
                                }
                            }
                        }

                        sItemExists = true;
                    }
                }

                // Reached only when no key contains the input, which checkItemAvailable normally
                // prevents by exiting first.
                if (sItemExists == false) {
                    System.out.println("please check input item value" + sItem);
                }
            }
        }
    }

    /**
     * Splits the comma list and, for each token, adds every pattern key that contains it, so a
     * short token such as "s01" expands into all keys containing that text. A key is skipped when
     * the token already equals an entry collected earlier. The result holds full keys, which is
     * why the caller can compare them with equals. A token that matches no key prints a message
     * and exits with Consts.FAILURE, so callers only ever get a list for fully valid input.
     */
    public static ArrayList<String> checkItemAvailable(String aItem) throws Exception {
        HashMap<String, String> sPerfPattern = new HashMap<String, String>();
        sPerfPattern = Consts.perfPattern();

        ArrayList<String> sItemCheckList = new ArrayList<String>();
        boolean sExists = false;

        String[] sItemString = aItem.split(",");
        for(int i = 0; i < sItemString.length; i++) {
            Iterator<String> keys = sPerfPattern.keySet().iterator();
            boolean sItemExists = false;
            while (keys.hasNext()) {
                String sPerPatternKey = keys.next();
                if(sPerPatternKey.contains(sItemString[i])) {
                    sItemExists = true;

                    for(int j = 0; j < sItemCheckList.size(); j++) {
                        if(sItemString[i].equals(sItemCheckList.get(j))) {
                            sExists = true;
                            break;
                        }
                        else {
                            sExists = false;
                        }
                    }
                    if(!sExists) {
                        System.out.println("items="+sPerPatternKey);
                        sItemCheckList.add(sPerPatternKey);
                    }
                }
            }
            // Checked per token, so one unknown token fails the whole request even when the others
            // match.
            if (sItemExists == false) {
                System.out.println("please check input item value " + sItemString[i]);
                System.exit(Consts.FAILURE);
            }
        }

        return sItemCheckList;
    }
}
