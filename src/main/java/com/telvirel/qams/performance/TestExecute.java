/*
 * Drives performance test runs through three static entry points. Each reads its run options from
 * the static getters of ParseArgument, builds or edits a shell command, runs setup scripts and the
 * test through Support, and hands the run's log to DataTypeResultFileParse for loading. An option
 * in the command is edited by splitting the text at its flag, dropping the old value up to the
 * next dash, and splicing in the configured value. When the no-test flag is set, no script runs
 * but the logs are still loaded, so existing results can be reloaded without rerunning. Within
 * this class, only the usage monitor is started on its own thread.
 */
package com.telvirel.qams.performance;

import com.telvirel.qams.commandmanager.ParseArgument;
import com.telvirel.qams.utility.Support;

/**
 * Holds only static methods; instances carry no state.
 */
public class TestExecute {
    public TestExecute() {
    }

    /**
     * Runs a standard test aItem for several rounds from $HOME/performance. It first edits the -t,
     * -k, -s and -c options of aRunShell from the parsed arguments, then for each round runs
     * ipcrm.sh and serverstart.sh, runs the command, and loads that round's log. When an argument
     * is empty, its option is left as it stands in aRunShell, but a default scale and connect type
     * are still chosen for the loader.
     */
    public static void standardTestExecute(String aItem, String aRunShell, 
                                           int aTestId, String aTestStartTime) throws Exception {
        System.out.println("standardTestExecute " + aItem);
        // A count of 0 is replaced by 3 rounds below.
        int sTimes = ParseArgument.getPerTimes();
        // Scripts and the command run in subdirectories of the home directory; if HOME is unset
        // this is null and the paths begin with the text null.
        String sPath = System.getenv("HOME");
        // When true, nothing is executed and each round only loads the log results already
        // present.
        boolean sNoTestExist = ParseArgument.getNoTestExist();
        String[] sRunShellArray;
        String sTpccTime = ParseArgument.getTpccTime();
        String sScale = ParseArgument.getScale();
        String sConnectType = ParseArgument.getConnectType();
        String sTpccthreadType = ParseArgument.getTpccthreadType();
        String sRunShell = aRunShell;
        String sRunShellBefore = "";
        String sRunShellAfter = "";
        int index = 0;
        // Replacing the -t value, traced: for "sh run.sh -t 60 -c TCP" and a time of 120, the
        // split gives "sh run.sh" and "60 -c TCP", the dash search finds index 3, the tail becomes
        // "-c TCP", and the command becomes "sh run.sh -t 120 -c TCP".
        if (!sTpccTime.equals("")) {
            if (aItem.contains("s02")) {
                // split takes a regular expression, but -t has no special characters, so it cuts
                // at every literal -t; only the parts before and after the first one are kept, so
                // any text after a second -t is dropped.
                sRunShellArray = sRunShell.split("-t");
                sRunShellBefore = sRunShellArray[0].trim();
                sRunShellAfter = sRunShellArray[1].trim();
                // The search starts at 1 so the first character of the old value is never taken as
                // the next option; another dash option must follow the value, or indexOf returns
                // -1 and substring throws StringIndexOutOfBoundsException.
                index = sRunShellAfter.indexOf("-", 1);
                sRunShellAfter = sRunShellAfter.substring(index);
                sRunShell = sRunShellBefore + " -t " + sTpccTime + " " + sRunShellAfter;
            }
        }
        if (!sTpccthreadType.equals("")) {
            if (aItem.contains("s02")) {
                // Everything after the first -k is discarded and the thread type is appended, so
                // -k has to be the last option or the options after it are lost.
                sRunShellArray = sRunShell.split("-k");
                sRunShellBefore = sRunShellArray[0].trim();
                sRunShell = sRunShellBefore + " -k " + sTpccthreadType;
            }
        }
        // With no scale given, the command keeps its own -s value and the scale only labels the
        // results for the loader: s02 gets 100, s05 gets 0.02, all others get 10. The s02 check
        // comes first, so an item containing both codes takes 100.
        if (sScale.equals("")) {
            if (aItem.contains("s02")) {
                sScale = "100";
            } else if (aItem.contains("s05")) {
                sScale = "0.02";
            } else {
                sScale = "10";
            }
        } else {
            // Unlike -t and -c, the -s value may be the last option: when no dash follows, the
            // tail is emptied and the command ends with the new scale and a trailing space.
            sRunShellArray = sRunShell.split("-s");
            sRunShellBefore = sRunShellArray[0].trim();
            sRunShellAfter = sRunShellArray[1].trim();
            if (sRunShellAfter.contains("-")) {
                index = sRunShellAfter.indexOf("-", 1);
                sRunShellAfter = sRunShellAfter.substring(index);
            } else {
                sRunShellAfter = "";
            }
            // For s02 a zero is appended to the text, so a scale of 10 becomes 100, both in the
            // command and in the value passed to the loader.
            if (aItem.contains("s02")) {
                sScale = sScale + "0";
            }
            sRunShell = sRunShellBefore + " -s " + sScale + " " + sRunShellAfter;
        }
        // Without a connect type the command is left untouched and TCP is recorded; otherwise the
        // -c value is replaced the same way as -t and needs an option after it.
        if (sConnectType.equals("")) {
            sConnectType = "TCP";
        } else {
            sRunShellArray = sRunShell.split("-c");
            sRunShellBefore = sRunShellArray[0].trim();
            sRunShellAfter = sRunShellArray[1].trim();
            index = sRunShellAfter.indexOf("-", 1);
            sRunShellAfter = sRunShellAfter.substring(index);
            sRunShell = sRunShellBefore + " -c " + sConnectType + " " + sRunShellAfter;
        }
        if (sTimes == 0)
            sTimes = 3;

        // Rounds are printed from 0, while the loader receives i + 1, so stored rounds count from
        // 1.
        for (int i = 0; i < sTimes; ++i) {
            System.out.println("test:" + aItem + " test shell:" + sRunShell);
            // ipcrm.sh runs before serverstart.sh in every round, and the test command runs after
            // both; the string returned by runSystemInDirectoryToString is not used here.
            if (sNoTestExist != true) {
                Support.runSystemInDirectoryNoReturn("sh ipcrm.sh", 
                                                     sPath + "/performance");
                Support.runSystemInDirectoryNoReturn("sh serverstart.sh", 
                                                     sPath + "/performance/bin");
                System.out.println("=============Number " + i + 
                                   "performance test start!=================");
                Support.runSystemInDirectoryToString(sRunShell, 
                                                     sPath + "/performance");
                System.out.println("test result start =========:");
                System.out.println("test result end =========:");
                System.out.println("=============Number " + i + 
                                   "performance test end!=================");
            }
            System.out.println("=============Number " + i + 
                               "performance test log load start!=================");
            // The loader gets the scale and connect type after defaulting, and the tpcc time as
            // given, which may be empty.
            DataTypeResultFileParse.loadTestResultFromLog(aItem, aTestId, i + 
                                                                          1, 
                                                          sPath, sTpccTime, 
                                                          sScale, 
                                                          sConnectType, 
                                                          aTestStartTime);
            System.out.println("=============Number " + i + 
                               "performance test log load end!=================");
        }
    }

    /**
     * Sharding variant for sd items: edits the command from the parsed arguments, runs it once in
     * $HOME/sd_performance and loads its log. There is no loop; the round count goes to the
     * command as -w and to the loader instead.
     */
    public static void sdstandardTestExecute(String aItem, String aRunShell, 
                                             int aTestId, 
                                             String aTestStartTime) throws Exception {
        System.out.println("sharding standardTestExecute " + aItem);
        // Here the round count does not repeat the run; it is only written into the command and
        // passed on.
        int sTimes = ParseArgument.getPerTimes();
        String sPath = System.getenv("HOME");
        boolean sNoTestExist = ParseArgument.getNoTestExist();
        String[] sRunShellArray;
        String sScale = ParseArgument.getScale();
        String sRecord = ParseArgument.getRecord();
        String sLevel = ParseArgument.getLevel();
        String sCliExist = ParseArgument.getCli();
        boolean scaleExist = false;
        int sNode = ParseArgument.getNode();
        String sConnectType = ParseArgument.getConnectType();
        String sCommitCT = ParseArgument.getCommitCT();
        String sTpccTime = ParseArgument.getTpccTime();
        String sTpccthreadType = ParseArgument.getTpccthreadType();
        String sRunShell = aRunShell;
        String sRunShellBefore = "";
        String sRunShellAfter = "";
        int index = 0;
        // The -t and -k edits match standardTestExecute but are keyed on sd02 and have the same
        // needs: another option after the -t value, and -k as the last option.
        if (!sTpccTime.equals("")) {
            if (aItem.contains("sd02")) {
                sRunShellArray = sRunShell.split("-t");
                sRunShellBefore = sRunShellArray[0].trim();
                sRunShellAfter = sRunShellArray[1].trim();
                index = sRunShellAfter.indexOf("-", 1);
                sRunShellAfter = sRunShellAfter.substring(index);
                sRunShell = sRunShellBefore + " -t " + sTpccTime + " " + sRunShellAfter;
            }
        }
        if (!sTpccthreadType.equals("")) {
            if (aItem.contains("sd02")) {
                sRunShellArray = sRunShell.split("-k");
                sRunShellBefore = sRunShellArray[0].trim();
                sRunShell = sRunShellBefore + " -k " + sTpccthreadType;
            }
        }
        // Scale takes precedence over record. With neither given, a default scale (100 for sd02,
        // 10 otherwise) goes only to the loader. With only a record, the -s option and its value
        // are replaced by -r and the record, and the record is passed to the loader as the scale.
        if (sScale.equals("")) {
            if (sRecord.equals("")) {
                scaleExist = true;
                if (aItem.contains("sd02"))
                    sScale = "100";
                else
                    sScale = "10";
            } else {
                scaleExist = false;
                sScale = sRecord;
                sRunShellArray = sRunShell.split("-s");
                sRunShellBefore = sRunShellArray[0].trim();
                sRunShellAfter = sRunShellArray[1].trim();
                if (sRunShellAfter.contains("-")) {
                    index = sRunShellAfter.indexOf("-", 1);
                    sRunShellAfter = sRunShellAfter.substring(index);
                } else {
                    sRunShellAfter = "";
                }
                // Example: "sh sd.sh -s 10 -c TCP" with record 5000 splits into "sh sd.sh" and "10
                // -c TCP", keeps the tail "-c TCP", and becomes "sh sd.sh -r 5000 -c TCP".
                sRunShell = sRunShellBefore + " -r " + sScale + " " + sRunShellAfter;
            }
        } else {
            sRunShellArray = sRunShell.split("-s");
            sRunShellBefore = sRunShellArray[0].trim();
            sRunShellAfter = sRunShellArray[1].trim();
            if (sRunShellAfter.contains("-")) {
                index = sRunShellAfter.indexOf("-", 1);
                sRunShellAfter = sRunShellAfter.substring(index);
            } else {
                sRunShellAfter = "";
            }
            // For sd02 the scale text gets a trailing zero, so 10 becomes 100.
            if (aItem.contains("sd02")) {
                sScale = sScale + "0";
            }
            sRunShell = sRunShellBefore + " -s " + sScale + " " + sRunShellAfter;
        }
        if (sConnectType.equals("")) {
            sConnectType = "TCP";
        } else {
            sRunShellArray = sRunShell.split("-c");
            sRunShellBefore = sRunShellArray[0].trim();
            sRunShellAfter = sRunShellArray[1].trim();
            index = sRunShellAfter.indexOf("-", 1);
            sRunShellAfter = sRunShellAfter.substring(index);
            sRunShell = sRunShellBefore + " -c " + sConnectType + " " + sRunShellAfter;
        }
        // A round count of 0 becomes 3 for the loader only and leaves the command's own -w value;
        // a nonzero count replaces the -w value, which needs another option after it.
        if (sTimes == 0)
            sTimes = 3;
        else {
            sRunShellArray = sRunShell.split("-w");
            sRunShellBefore = sRunShellArray[0].trim();
            sRunShellAfter = sRunShellArray[1].trim();
            index = sRunShellAfter.indexOf("-", 1);
            sRunShellAfter = sRunShellAfter.substring(index);
            sRunShell = sRunShellBefore + " -w " + sTimes + " " + sRunShellAfter;
        }
        // Likewise a node count of 0 defaults to 4 for the loader without changing the command,
        // and a nonzero count replaces the -o value.
        if (sNode == 0)
            sNode = 4;
        else {
            sRunShellArray = sRunShell.split("-o");
            sRunShellBefore = sRunShellArray[0].trim();
            sRunShellAfter = sRunShellArray[1].trim();
            index = sRunShellAfter.indexOf("-", 1);
            sRunShellAfter = sRunShellAfter.substring(index);
            sRunShell = sRunShellBefore + " -o " + sNode + " " + sRunShellAfter;
        }
        // -l is always appended, with level 1 when none is given; -a is added for any cli value
        // other than empty or 0.
        if ("".equals(sLevel)) {
            sRunShell = sRunShell + " -l 1";
        } else {
            sRunShell = sRunShell + " -l " + sLevel;
        }
        if (!"0".equals(sCliExist) && !"".equals(sCliExist)) {
            sRunShell = sRunShell + " -a";
        }
        // -m is left out only when the commit value is 1 and the item is sd02 or sd03. Otherwise
        // sd01 with no value gets -m 1, and every other case appends the value as given: value 1
        // on sd01 gives -m 1, and an empty value on sd04 gives -m with nothing after it.
        if (!"1".equals(sCommitCT) || 
            (!aItem.contains("sd03") && !aItem.contains("sd02"))) {
            if ("".equals(sCommitCT) && aItem.contains("sd01"))
                sRunShell = sRunShell + " -m 1";
            else
                sRunShell = sRunShell + " -m " + sCommitCT;
        }
        System.out.println("test:" + aItem + " test shell:" + sRunShell);
        // With the no-test flag the command is printed but not run, and the log already under the
        // home directory is loaded as it is.
        if (sNoTestExist != true) {
            System.out.println("=============Number " + 
                               "performance test start!=================");
            Support.runSystemInDirectoryToStringForMultiThread(sRunShell, 
                                                               sPath + 
                                                               "/sd_performance");
            System.out.println("test result start =========:");
            System.out.println("test result end =========:");
            System.out.println("=============Number " + 
                               "performance test end!=================");
        }
        System.out.println("=============Number " + 
                           "performance test log load start!=================");
        // The loader takes the node and round counts after defaulting, which match what the
        // command used whenever they were given.
        DataTypeResultFileParse.loadTestsdResultFromLog(aItem, aTestId, sPath, 
                                                        sScale, sConnectType, 
                                                        sNode, sTimes, 
                                                        aTestStartTime);
        System.out.println("=============Number " + 
                           "performance test log load end!=================");
    }

    /**
     * Runs a pattern test keyed by aPatternKey. Unless the no-test flag is set, it checks out the
     * test case folder, then runs sh aPatternValue0 in PERF_HOME plus aPatternValue1, in some
     * cases with a server start and a background usage monitor. It then loads results from the log
     * at PERF_HOME plus aPatternValue1 plus aPatternValue2.
     */
    public static void dataTypeTestExecute(String aPatternValue0, String aPatternValue1, 
                                           String aPatternValue2, String aPatternKey, 
                                           int aPerTestId, 
                                           String aTestStartTime) throws Exception {

        System.out.println("dataTypeTestExecute");
        int sTimes = ParseArgument.getPerTimes();
        // Unlike the other two methods, the paths here are rooted at the PERF_HOME environment
        // variable.
        String sPath = System.getenv("PERF_HOME");
        boolean sNoTestExist = ParseArgument.getNoTestExist();
        boolean sNoPerfExist = ParseArgument.getNoPerfExist();
        if (sNoTestExist != true) {
            // The no-perf flag skips only the checkout; the tests below still run.
            if (sNoPerfExist) {
                System.out.println("testcases don't check out!");
            } else {
                // Keys are tested with contains and the first match wins, so a key containing
                // several codes checks out only the earliest listed folder, and a key with none of
                // these codes checks out nothing.
                if (aPatternKey.contains("p01")) {
                    Support.checkOutPerTestCaseToSvn("AT-P01-datatype");
                } else if (aPatternKey.contains("p03")) {
                    Support.checkOutPerTestCaseToSvn("AT-P03-nScalability");
                } else if (aPatternKey.contains("p11")) {
                    Support.checkOutPerTestCaseToSvn("AT-P11-MM-StmtAllocFree");
                } else if (aPatternKey.contains("p24-1")) {
                    Support.checkOutPerTestCaseToSvn("AT-P24-PreFetch");
                } else if (aPatternKey.contains("p24-2")) {
                    Support.checkOutPerTestCaseToSvn("AT-P24-PreFetch-jdbc");
                } else if (aPatternKey.contains("p25-1")) {
                    Support.checkOutPerTestCaseToSvn("AT-P25-LongColumns-jdbc");
                } else if (aPatternKey.contains("p25-2")) {
                    Support.checkOutPerTestCaseToSvn("AT-P25-LongColumns-psm");
                } else if (aPatternKey.contains("p25-3")) {
                    Support.checkOutPerTestCaseToSvn("AT-P25-LongColumns-sesc");
                } else if (aPatternKey.contains("p26")) {
                    Support.checkOutPerTestCaseToSvn("AT-P26-Replication");
                } else if (aPatternKey.contains("p34")) {
                    Support.checkOutPerTestCaseToSvn("AT-P34-PSM-DynamicSQL");
                } else if (aPatternKey.contains("p36-1")) {
                    Support.checkOutPerTestCaseToSvn("AT-P36-LongParamiters");
                } else if (aPatternKey.contains("p36-2")) {
                    Support.checkOutPerTestCaseToSvn("AT-P36-LongParamiters-jdbc");
                } else if (aPatternKey.contains("p43")) {
                    Support.checkOutPerTestCaseToSvn("AT-P43-QueryCache");
                } else if (aPatternKey.contains("p57")) {
                    Support.checkOutPerTestCaseToSvn("AT-P57-MERGE-RB");
                } else if (aPatternKey.contains("p55")) {
                    Support.checkOutPerTestCaseToSvn("AT-P55-ReplicationSync");
                } else if (aPatternKey.contains("p58")) {
                    Support.checkOutPerTestCaseToSvn("AT-P58-WITH-RB");
                } else if (aPatternKey.contains("p59")) {
                    Support.checkOutPerTestCaseToSvn("AT-P59-MERGE2-RB");
                } else if (aPatternKey.contains("p60")) {
                    Support.checkOutPerTestCaseToSvn("AT-P60-HIERARCHICAL-RB");
                } else if (aPatternKey.contains("p61")) {
                    Support.checkOutPerTestCaseToSvn("AT-P61-UNION-OUTER-RB");
                } else if (aPatternKey.contains("p62")) {
                    Support.checkOutPerTestCaseToSvn("AT-P62-UNION-AGGREGATION-RB");
                } else if (aPatternKey.contains("p63")) {
                    Support.checkOutPerTestCaseToSvn("AT-P63-ScalarSubqueryCaching");
                } else if (aPatternKey.contains("p64")) {
                    Support.checkOutPerTestCaseToSvn("AT-P64-QUERY-RB");
                } else if (aPatternKey.contains("p65")) {
                    Support.checkOutPerTestCaseToSvn("AT-P65-HIERARCHY-QUERY-INDEX");
                } else if (aPatternKey.contains("p66")) {
                    Support.checkOutPerTestCaseToSvn("AT-P66-SubqueryUnnesting");
                } else if (aPatternKey.contains("p67")) {
                    Support.checkOutPerTestCaseToSvn("AT-P67-ProcedureTest-DNW");
                }
            }
        }
        // This count is used only by the looping branch; the seven single-run keys ignore it.
        if (sTimes == 0) {
            sTimes = 3;
        }
        System.out.println("test:" + aPatternKey + " test name:" + 
                           sPath + aPatternValue1 + "/" + aPatternValue0);
        // These seven keys run once instead of sTimes times: server start, background usage
        // monitor, test, usage stop and usage load, with 10 passed as the round number to both
        // loaders.
        if (aPatternKey.contains("p57") || aPatternKey.contains("p58") || 
            aPatternKey.contains("p59") || aPatternKey.contains("p60") || 
            aPatternKey.contains("p61") || aPatternKey.contains("p62") || 
            aPatternKey.contains("p64")) {
            if (sNoTestExist != true) {
                System.out.println("=============performance test ready!=================");
                Support.runSystemInDirectoryNoReturn("sh serverstart.sh", 
                                                     sPath + "/bin");
                // Declared final so the anonymous Runnable can read it; the name only chooses
                // between the HP and Linux script folders, and any name not containing HP takes
                // Linux.
                final String sSystemName = Support.systemName(sPath);
                // usagestart.sh runs on its own thread so that monitoring overlaps the test
                // script; the thread is never joined, and its failures are printed rather than
                // thrown to the caller.
                Thread threadOne = new Thread(new Runnable() {
                        public void run() {
                            if (sSystemName.contains("HP")) {
                                try {
                                    Support.runSystemInDirectoryNoReturn("sh usagestart.sh", 
                                                                         sPath + 
                                                                         "/bin/HP");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    Support.runSystemInDirectoryNoReturn("sh usagestart.sh", 
                                                                         sPath + 
                                                                         "/bin/Linux");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                threadOne.start();
                System.out.println("=============performance test start!=================");
                Support.runSystemInDirectoryNoReturn("sh " + aPatternValue0, 
                                                     sPath + aPatternValue1);
                System.out.println("=============performance test end!=================");
                // usageend.sh runs in the same folder as the start script before usage_result is
                // read, so the usage is read only after the test finishes.
                if (sSystemName.contains("HP")) {
                    Support.runSystemInDirectoryNoReturn("sh usageend.sh", 
                                                         sPath + "/bin/HP");
                    LogParse.loadUsageFromLog(sPath + "/bin/HP/usage_result", 
                                              aPerTestId, aPatternKey, 10);
                } else {
                    Support.runSystemInDirectoryNoReturn("sh usageend.sh", 
                                                         sPath + "/bin/Linux");
                    LogParse.loadUsageFromLog(sPath + "/bin/Linux/usage_result", 
                                              aPerTestId, aPatternKey, 10);
                }
            }
            System.out.println("=============performance test log load start!=================");
            // The result log is loaded even when the no-test flag skipped the run.
            DataTypeResultFileParse.loadTestResultFromLog(sPath + aPatternValue1 + 
                                                          aPatternValue2, aPerTestId, 
                                                          aPatternKey, 10, 
                                                          sPath, aPatternValue1, 
                                                          aTestStartTime);
            System.out.println("=============performance test log load end!=================");
        } else {
            // All other keys repeat sTimes rounds, passing i + 1 as the round number to both
            // loaders.
            for (int i = 0; i < sTimes; ++i) {
                if (sNoTestExist != true) {
                    System.out.println("=============performance test ready!=================");
                    // Keys containing p11, p26 or p55 do not start the server; the lone semicolon
                    // is the branch that does nothing.
                    if (aPatternKey.contains("p11") || 
                        aPatternKey.contains("p26") || 
                        aPatternKey.contains("p55"))
                        ;
                    else
                        Support.runSystemInDirectoryNoReturn("sh serverstart.sh", 
                                                             sPath + "/bin");
                    final String sSystemName = Support.systemName(sPath);
                    // Usage is not monitored for p03, p26, p55-1 and p55-2; the same test guards
                    // the stop below, so a monitor started in a round is also stopped in that
                    // round.
                    if ((!aPatternKey.contains("p03")) && 
                        (!aPatternKey.contains("p26")) && 
                        (!aPatternKey.contains("p55-1")) && 
                        (!aPatternKey.contains("p55-2"))) {
                        Thread threadOne = new Thread(new Runnable() {
                                public void run() {
                                    if (sSystemName.contains("HP")) {
                                        try {
                                            Support.runSystemInDirectoryNoReturn("sh usagestart.sh", 
                                                                                 sPath + 
                                                                                 "/bin/HP");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        try {
                                            Support.runSystemInDirectoryNoReturn("sh usagestart.sh", 
                                                                                 sPath + 
                                                                                 "/bin/Linux");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        threadOne.start();
                    }
                    System.out.println("=============Number " + i + 
                                       "performance test start!=================");
                    // The p26-1-client key first runs usleep 10000 in the replication folder,
                    // pausing before the same test command the other keys run.
                    if (aPatternKey.contains("p26-1-client")) {
                        Support.runSystemInDirectoryNoReturn("usleep 10000", 
                                                             sPath + 
                                                             "/AT-P26-Replication");
                        Support.runSystemInDirectoryNoReturn("sh " + aPatternValue0, 
                                                             sPath + 
                                                             aPatternValue1);
                    } else
                        Support.runSystemInDirectoryNoReturn("sh " + aPatternValue0, 
                                                             sPath + 
                                                             aPatternValue1);
                    System.out.println("=============Number " + i + 
                                       "performance test end!=================");
                    if ((!aPatternKey.contains("p03")) && 
                        (!aPatternKey.contains("p26")) && 
                        (!aPatternKey.contains("p55-1")) && 
                        (!aPatternKey.contains("p55-2"))) {
                        if (sSystemName.contains("HP")) {
                            Support.runSystemInDirectoryNoReturn("sh usageend.sh", 
                                                                 sPath + "/bin/HP");
                            LogParse.loadUsageFromLog(sPath + "/bin/HP/usage_result", 
                                                      aPerTestId, aPatternKey, 
                                                      i + 1);
                        } else {
                            Support.runSystemInDirectory("sh usageend.sh", 
                                                         sPath + "/bin/Linux");
                            LogParse.loadUsageFromLog(sPath + "/bin/Linux/usage_result", 
                                                      aPerTestId, aPatternKey, 
                                                      i + 1);
                        }
                    }
                }
                System.out.println("=============Number " + i + 
                                   "performance test log load start!=================");
                // Results are loaded in every round, including rounds whose run was skipped.
                DataTypeResultFileParse.loadTestResultFromLog(sPath + aPatternValue1 + 
                                                              aPatternValue2, aPerTestId, 
                                                              aPatternKey, i + 
                                                                           1, 
                                                              sPath, 
                                                              aPatternValue1, 
                                                              aTestStartTime);
                System.out.println("=============Number " + i + 
                                   "performance test log load end!=================");
            }
        }
    }
}
