/*
 * Holds the connector's parsed command line in public static fields, which the rest of the program
 * reads through the getters. argumentValueParse must run first. It registers each long option with
 * commons-cli's OptionBuilder, parses args with a PosixParser, and fills either the
 * performance-test fields or the function-test fields depending on --performance, leaving the
 * other group at its prior values. saveCommandValue and getTestId then insert rows through
 * SaveResultFunctionRecord and read back the largest test id, while savePerCommandValue and
 * getPerTestId do the same for performance runs through SavePerformanceResult. Because every field
 * is static, a second parse overwrites the first.
 */
package com.telvirel.qams.commandmanager;

import com.telvirel.qams.logfilemanager.TestInfoWriter;
import com.telvirel.qams.model.SavePerformanceResult;
import com.telvirel.qams.model.SaveResultFunctionRecord;
import com.telvirel.qams.utility.Consts;
import com.telvirel.qams.utility.Support;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;

public class ParseArgument 
{   
    /**
     * Set by getTestId from SaveResultFunctionRecord.checkMaxTestId, and 0 until that method runs.
     */
    public static int mTestId = 0;
    /**
     * Set by getPerTestId from SavePerformanceResult.checkMaxPerTestId, and 0 until that method
     * runs.
     */
    public static int mPerTestId = 0;
    
    /**
     * Value of --item, read only in performance mode, where a missing --item ends the process.
     */
    public static String mItem = "";
    public static String mScript = "";
    /**
     * Boxed Integer filled by Integer.parseInt from --times, or 0 when the option is absent;
     * getPerTimes unboxes it.
     */
    public static Integer mTimes = 0;
    public static boolean mUserExist = false;
    /**
     * Value of --user in performance mode, or an empty string when the option is absent; an
     * explicitly empty value ends the process.
     */
    public static String mUser = "";
    public static String mBranch = "";
    
    /* command value */
    public static boolean mNoTestExist     = false;
    public static boolean mNoCopyExist     = false;
    public static boolean mMergeExist      = false;
    public static boolean mEmailOnly       = false;
    
    /**
     * Function-mode flags for --start, --end and --report, reset to false when their option is
     * missing, but only when the function branch runs.
     */
    public static boolean mStartExist      = false;
    public static boolean mEndExist        = false;
    public static boolean mQamsReportExist = false;
    /**
     * Set from --performance before the branch is chosen; it decides which of the two option
     * groups argumentValueParse reads.
     */
    public static boolean mPerTestExist    = false;
    public static boolean mNoPerfExist     = false;
    
    /**
     * Performance-mode values of --shardcli, --commit and --level. They keep their initial null
     * unless the performance branch runs, where absent options become "", "0" and "0".
     */
    public static String mCli = null;
    public static String mCommit = null;
    public static String mLevel = null; //transaction level
    
    /**
     * Function-mode values, which stay null unless the function branch runs.
     */
    public static String mProjectName = null;
    public static String mTestName    = null;
    public static String mDbTestName  = null;
    /**
     * Read in both modes; an absent option gives an empty string.
     */
    public static String mDbName      = null;
    public static String mEmail       = null;

    /**
     * Read in both modes as raw strings, with "" when the option is absent; no numeric check
     * happens here.
     */
    public static String mTpcctime          = null;
    public static String mScale             = null;
    public static String mRecord            = null;
    public static String mConnectType       = null;
    public static String mTpccthreadType    = null;
    
    /**
     * Set from --node with Integer.parseInt in performance mode only, and 0 when absent.
     */
    public static Integer mNode = 0;
    
    /**
     * After a function-mode parse this is "critical", "valgrind" or ""; it stays null if the
     * function branch has not run.
     */
    public static String mResult = null;
    public static boolean mAtafErrorExist = false;
    
    /**
     * Starts as "T" or "F" from a substring test on the joined arguments. A performance parse then
     * replaces it with the --file_parse value itself, or with "F".
     */
    public static String mParseExist = null;
    
    public static boolean mEnablePassExist = false;
    
    /**
     * Parses args into the static fields. The --performance flag decides whether the performance
     * or the function options are read. A missing or malformed required value ends the process
     * through System.exit, not through an exception. Missing --item and --project_name exit with
     * status 0. A bad --result, and an empty --user, --branch, --level, --commit or --shardcli
     * value, exit with -1.
     */
    public static void argumentValueParse(String[] args) throws Exception
    {
        // Arguments are joined with no separator, so the test below matches "file_parse" anywhere,
        // even inside another value: --project_name=file_parse_x leaves "T" in function mode.
        String optionValue = "";
        
        for( int i = 0; i < args.length; i++ )
        {
            optionValue += args[i];
        }
        
        if(optionValue.contains("file_parse"))
        {
            mParseExist = "T";
        }
        else
        {
            mParseExist = "F";
        }
        
        // OptionBuilder keeps its settings in static state. Each create() builds one option from
        // the calls just before it and then clears them, so every withLongOpt must get its own
        // create before the next option begins.
        Options opt = new Options();
        
        OptionBuilder.withLongOpt("project_name");
        OptionBuilder.withDescription("create project name.");
        OptionBuilder.withValueSeparator('=');
        // hasArg gives the option a single value, written as --name=value in the usage text
        // printed below.
        OptionBuilder.hasArg();
        opt.addOption(OptionBuilder.create());     
           
        OptionBuilder.withLongOpt("test_name");
        OptionBuilder.withDescription("create test name.");
        OptionBuilder.withValueSeparator('=');
        OptionBuilder.hasArg();
        opt.addOption(OptionBuilder.create());
        
        // Built without hasArg, so --merge and the other options registered this way are flags
        // checked only with hasOption.
        OptionBuilder.withLongOpt("merge");
        OptionBuilder.withDescription("merge option.");
        opt.addOption(OptionBuilder.create());
        
        OptionBuilder.withLongOpt("mailonly");
        OptionBuilder.withDescription("emailonly option.");
        opt.addOption(OptionBuilder.create());

        OptionBuilder.withLongOpt("start");
        OptionBuilder.withDescription("qams connector start option.");
        opt.addOption(OptionBuilder.create());
        
        OptionBuilder.withLongOpt("end");
        OptionBuilder.withDescription("qams connector end option.");
        opt.addOption(OptionBuilder.create());

        OptionBuilder.withLongOpt("report");
        OptionBuilder.withDescription("qams connector all option.");
        opt.addOption(OptionBuilder.create());

        OptionBuilder.withLongOpt("performance");
        OptionBuilder.withDescription("qams connector performance test.");
        opt.addOption(OptionBuilder.create());
        
        OptionBuilder.withLongOpt("notest");
        OptionBuilder.withDescription("qams performance notest.");
        opt.addOption(OptionBuilder.create());

        OptionBuilder.withLongOpt("nocopy");
        OptionBuilder.withDescription("qams sharding performance test can't copy altibasse source to other nodes.");
        opt.addOption(OptionBuilder.create());
        
        OptionBuilder.withLongOpt("noperf");
        OptionBuilder.withDescription("qams performance performance files don't checkout.");
        opt.addOption(OptionBuilder.create());
        
        OptionBuilder.withLongOpt("item");
        OptionBuilder.withDescription("choose test case item.");
        OptionBuilder.withValueSeparator('=');
        OptionBuilder.hasArg();
        opt.addOption(OptionBuilder.create());
        
        OptionBuilder.withLongOpt("times");
        OptionBuilder.withDescription("test times.");
        OptionBuilder.withValueSeparator('=');
        OptionBuilder.hasArg();
        opt.addOption(OptionBuilder.create());
        
        OptionBuilder.withLongOpt("file_parse");
        OptionBuilder.withDescription("parse file option.");
        OptionBuilder.withValueSeparator('=');
        OptionBuilder.hasArg();
        opt.addOption(OptionBuilder.create());
        
        OptionBuilder.withLongOpt("user");
        OptionBuilder.withDescription("user table.");
        OptionBuilder.withValueSeparator('=');
        OptionBuilder.hasArg();
        opt.addOption(OptionBuilder.create());
        
        OptionBuilder.withLongOpt("shardcli");
        OptionBuilder.withDescription("choose use shardcli or not.");
        OptionBuilder.withValueSeparator('=');
        OptionBuilder.hasArg();
        opt.addOption(OptionBuilder.create());
        
        OptionBuilder.withLongOpt("commit");
        OptionBuilder.withDescription("choose commit count.");
        OptionBuilder.withValueSeparator('=');
        OptionBuilder.hasArg();
        opt.addOption(OptionBuilder.create());
        
        OptionBuilder.withLongOpt("level");
        OptionBuilder.withDescription("choose transaction level.");
        OptionBuilder.withValueSeparator('=');
        OptionBuilder.hasArg();
        opt.addOption(OptionBuilder.create());
        
        OptionBuilder.withLongOpt("db_name");
        OptionBuilder.withDescription("create db name.");
        OptionBuilder.withValueSeparator('=');
        OptionBuilder.hasArg();
        opt.addOption(OptionBuilder.create());
        
        OptionBuilder.withLongOpt("email");
        OptionBuilder.withDescription("email setting table");
        OptionBuilder.withValueSeparator('=');
        OptionBuilder.hasArg();
        opt.addOption(OptionBuilder.create());
        
        OptionBuilder.withLongOpt("error");
        OptionBuilder.withDescription("ataf error option.");
        opt.addOption(OptionBuilder.create());
        
        OptionBuilder.withLongOpt("pass_info");
        OptionBuilder.withDescription("qams connector pass option.");
        opt.addOption(OptionBuilder.create());
        
        OptionBuilder.withLongOpt("result");
        OptionBuilder.withDescription("create result value.");
        OptionBuilder.withValueSeparator('=');
        OptionBuilder.hasArg();
        opt.addOption(OptionBuilder.create());
        
        OptionBuilder.withLongOpt("tpcctime");
        OptionBuilder.withDescription("tpcc test time.");
        OptionBuilder.withValueSeparator('=');
        OptionBuilder.hasArg();
        opt.addOption(OptionBuilder.create());
        
        OptionBuilder.withLongOpt("scale");
        OptionBuilder.withDescription("db size");
        OptionBuilder.withValueSeparator('=');
        OptionBuilder.hasArg();
        opt.addOption(OptionBuilder.create());
        
        OptionBuilder.withLongOpt("record");
        OptionBuilder.withDescription("db record count");
        OptionBuilder.withValueSeparator('=');
        OptionBuilder.hasArg();
        opt.addOption(OptionBuilder.create());
        
        OptionBuilder.withLongOpt("connect_type");
        OptionBuilder.withDescription("test connect type");
        OptionBuilder.withValueSeparator('=');
        OptionBuilder.hasArg();
        opt.addOption(OptionBuilder.create());
        
        OptionBuilder.withLongOpt("tpccthread");
        OptionBuilder.withDescription("tpccthread");
        OptionBuilder.withValueSeparator('=');
        OptionBuilder.hasArg();
        opt.addOption(OptionBuilder.create());
        
        OptionBuilder.withLongOpt("node");
        OptionBuilder.withDescription("node count");
        OptionBuilder.withValueSeparator('=');
        OptionBuilder.hasArg();
        opt.addOption(OptionBuilder.create());
        
        OptionBuilder.withLongOpt("help");
        OptionBuilder.withDescription("qams connector help option.");
        opt.addOption(OptionBuilder.create());
        
        OptionBuilder.withLongOpt("branch");
        OptionBuilder.withDescription("choose product branch.");
        OptionBuilder.withValueSeparator('=');
        OptionBuilder.hasArg();
        opt.addOption(OptionBuilder.create());
             
        CommandLineParser parser = new PosixParser();
        CommandLine cl = null;
        try
        {
            // On a ParseException the message goes to both log files and stdout, and the process
            // exits with Consts.FAILURE; cl is used below only because exit does not return.
            cl = parser.parse(opt, args);
        }
        catch (ParseException e)
        {
            TestInfoWriter.writeDebugToFile("command parse error!" + e);
            TestInfoWriter.writeQamsErrorToFile("command parse error!" + e);
            System.out.println("command parse error!" + e);
            System.exit(Consts.FAILURE);
        }

        // Chooses the branch taken below. The values read before that branch, db_name through
        // tpccthread, are filled in both modes.
        if(cl.hasOption("performance"))
        {
            mPerTestExist = true;
        }
        else
        {
            mPerTestExist = false;
            
        }
        
        if(cl.hasOption("db_name"))
        {
            mDbName = cl.getOptionValue("db_name");
        }
        else
        {
            mDbName = "";
        }
        
        if(cl.hasOption("email"))
        {
            mEmail = cl.getOptionValue("email");
        }
        else
        {
            mEmail = "";
        }
        
        // --help prints the item list but does not stop the process, so the mode checks below
        // still run and may exit.
        if( cl.hasOption( "help" ) )
        {
            System.out.println("standard bmt item message:");
            System.out.println("s01-1: standardbmt sqlcli memory 10G");
            System.out.println("s01-2: standardbmt sqlcli disk 10G");
            System.out.println("s01-3: standardbmt jdbc memory 10G");
            System.out.println("s01-4: standardbmt jdbc disk 10G");
            System.out.println("s01-5: standardbmt apre memory 10G");
            System.out.println("s01-6: standardbmt apre disk 10G");
            System.out.println("s02-1: tpcc sqlcli memory 10G 60min 32thread");
            System.out.println("s02-2: tpcc sqlcli disk 10G 60min 32thread");
            System.out.println("s02-3: tpcc psm memory 10G 60min 32thread");
            System.out.println("s02-4: tpcc psm disk 10G 60min 32thread");
            System.out.println("s03-1: tpch memory 10G");
            System.out.println("s03-2: tpch disk 10G");
        }
        
        if(cl.hasOption("tpcctime"))
        {
            mTpcctime = cl.getOptionValue("tpcctime");
        }
        else
        {
            mTpcctime = "";
        }
        
        if(cl.hasOption("scale"))
        {
            mScale = cl.getOptionValue("scale");
        }
        else
        {
            mScale = "";
        }
        
        if(cl.hasOption("record"))
        {
            mRecord = cl.getOptionValue("record");
        }
        else
        {
            mRecord = "";
        }
        
        if(cl.hasOption("connect_type"))
        {
            mConnectType = cl.getOptionValue("connect_type");
        }
        else
        {
            mConnectType = "";
        }
        
        if(cl.hasOption("tpccthread"))
        {
            mTpccthreadType = cl.getOptionValue("tpccthread");
        }
        else
        {
            mTpccthreadType = "";
        }
        
        // Performance branch. Function-only fields such as mProjectName, mTestName and mResult are
        // not touched here.
        if(mPerTestExist)
        {
            if( cl.hasOption( "item" ) )
            {
                mItem = cl.getOptionValue("item");
            }
            else
            {
                // Without --item the process prints the item list and usage, then exits with
                // status 0 rather than Consts.FAILURE.
                System.out.println("standard bmt item message:");
                System.out.println("s01-1: standardbmt sqlcli memory 10G");
                System.out.println("s01-2: standardbmt sqlcli disk 10G");
                System.out.println("s01-3: standardbmt jdbc memory 10G");
                System.out.println("s01-4: standardbmt jdbc disk 10G");
                System.out.println("s01-5: standardbmt apre memory 10G");
                System.out.println("s01-6: standardbmt apre disk 10G");
                System.out.println("s02-1: tpcc sqlcli memory 10G 60min 32thread");
                System.out.println("s02-2: tpcc sqlcli disk 10G 60min 32thread");
                System.out.println("s02-3: tpcc psm memory 10G 60min 32thread");
                System.out.println("s02-4: tpcc psm disk 10G 60min 32thread");
                System.out.println("s03-1: tpch memory 10G");
                System.out.println("s03-2: tpch disk 10G");
                System.out.println(" performance option:");
                System.out.println("===========================================================================");
                System.out.println("USAGE: --item=p01-1,p01-2.. [--times=2] [--user=alti] [--notest]");
                System.out.println("===========================================================================");
                System.exit(0);
            }
            
            if(cl.hasOption("times"))
            {
                String sTimes = cl.getOptionValue("times"); 
                // Integer.parseInt throws NumberFormatException for a value such as "2x". Nothing
                // here catches it, so it propagates out of argumentValueParse.
                mTimes = Integer.parseInt(sTimes); 
            }
            else
            {
                mTimes = 0;
            }
            
            if(cl.hasOption("node"))
            {
                String sNode = cl.getOptionValue("node"); 
                // Same parsing rule as --times; a non-numeric --node propagates a
                // NumberFormatException.
                mNode = Integer.parseInt(sNode); 
            }
            else
            {
                mNode = 0;
            }
                         
            if(cl.hasOption("file_parse"))
            {
                // The raw value replaces the "T"/"F" from the substring test, so --file_parse=yes
                // yields "yes". Without the option the result is "F" here.
                mParseExist = cl.getOptionValue("file_parse");
            }
            else
            {
                mParseExist = "F";
            }
            
            if(cl.hasOption("user"))
            {
                mUser = cl.getOptionValue("user");
                // An option given with an empty value is rejected with Consts.FAILURE, while an
                // absent option is allowed and becomes an empty string.
                if(mUser == null || mUser.equals(""))
                {
                    System.out.println("please input username");
                    System.exit(Consts.FAILURE);
                }
            }
            else
            {
                mUser = "";
            }
            
            if(cl.hasOption("branch"))
            {
                mBranch = cl.getOptionValue("branch");
                if(mBranch == null || mBranch.equals(""))
                {
                    System.out.println("please input branch");
                    System.exit(Consts.FAILURE);
                }
            }
            else
            {
                mBranch = "";
            }

            if(cl.hasOption("level"))
            {
                mLevel = cl.getOptionValue("level");
                if(mLevel == null || mLevel.equals(""))
                {
                    System.out.println("please input tx level");
                    System.exit(Consts.FAILURE);
                }
            }
            else
            {
                // Absent --level and --commit default to the string "0", unlike --user, --branch
                // and --shardcli, which default to "".
                mLevel = "0";
            }
            if(cl.hasOption("commit"))
            {
                mCommit = cl.getOptionValue("commit");
                if(mCommit == null || mCommit.equals(""))
                {
                    System.out.println("please input commit count value");
                    System.exit(Consts.FAILURE);
                }
            }
            else
            {
                mCommit = "0";
            }
            if(cl.hasOption("shardcli"))
            {
                mCli = cl.getOptionValue("shardcli");
                if(mCli == null || mCli.equals(""))
                {
                    System.out.println("please input shardcli value");
                    System.exit(Consts.FAILURE);
                }
            }
            else
            {
                mCli = "";
            }
            // These three flags are reset to false whenever their option is missing, so they
            // reflect only the current arguments.
            if(cl.hasOption("notest"))
            {
                mNoTestExist = true;
            }
            else
            {
                mNoTestExist = false;
            }
            if(cl.hasOption("nocopy"))
            {
                mNoCopyExist = true;
            }
            else
            {
                mNoCopyExist = false;
            }
            if(cl.hasOption("noperf"))
            {
                mNoPerfExist = true;
            }
            else
            {
                mNoPerfExist = false;
            }
        }
        else
        {
            // Function branch: --project_name is required here, and the performance-only fields
            // keep their prior values.
            if(cl.hasOption("project_name"))
            {
                mProjectName = cl.getOptionValue("project_name");
                TestInfoWriter.writeDebugToFile("input project name is " + mProjectName);
            }
            else
            {
                // Usage goes to the debug log and to stdout, and the process exits with status 0.
                TestInfoWriter.writeDebugToFile("please input projectname");
                TestInfoWriter.writeDebugToFile("==================================================================");
                TestInfoWriter.writeDebugToFile("USAGE: --porject_name=PROJECT_NAME [test_name=TEST_NAME] [--merge]");
                TestInfoWriter.writeDebugToFile("==================================================================");
                System.out.println("input performance option or function option.");
                System.out.println(" function option:");
                System.out.println("==================================================================");
                System.out.println("USAGE: --porject_name=PROJECT_NAME [test_name=TEST_NAME] [--merge]");
                System.out.println("==================================================================");
                System.out.println(" performance option:");
                System.out.println("===========================================================================");
                System.out.println("USAGE: --item=p01-1,p01-2.. [--times=2] [--user] [--notest]");
                System.out.println("===========================================================================");
                System.exit(0);
            }
            
            if(cl.hasOption("test_name"))
            {
                mTestName = cl.getOptionValue("test_name");
            }
            else
            {
                // With no --test_name, the name part of the File returned by
                // Support.createFileNameForCurrentDate("","") is used.
                mTestName = Support.createFileNameForCurrentDate("","").getName();
            }
            
            TestInfoWriter.writeDebugToFile("input test name is "+mTestName);
            
            // The flags below are reset to false when their option is missing, matching the
            // performance-mode flags.
            if(cl.hasOption("merge"))
            {
                mMergeExist = true;
                TestInfoWriter.writeDebugToFile("merge option exists!");
            }
            else
            {
                mMergeExist = false;
            }
            
            if(cl.hasOption("mailonly"))
            {
                mEmailOnly = true;
                TestInfoWriter.writeDebugToFile("emailonly option exists!");
            }
            else
            {
                mEmailOnly = false;
            }
            
            if(cl.hasOption("start"))
            {
                mStartExist = true;
            }
            else
            {
                mStartExist = false;
            }
            
            if(cl.hasOption("end"))
            {
                mEndExist = true;
            }
            else
            {
                mEndExist = false;
            }

            if(cl.hasOption("report"))
            {
                mQamsReportExist = true;
                
            }
            else
            {
                mQamsReportExist = false;
            }

            if(cl.hasOption("error"))
            {
                mAtafErrorExist = true;
                
            }
            else
            {
                mAtafErrorExist = false;
            }
            if(cl.hasOption("pass_info"))
            {
                mEnablePassExist = true;
            }
            else
            {
                mEnablePassExist = false;
            }

            // Only "critical" or "valgrind" are accepted. Any other value prints usage and exits
            // with status -1, and an absent option leaves an empty string.
            if(cl.hasOption("result"))
            {
                mResult = cl.getOptionValue("result");
                if(!mResult.equals("critical") && !mResult.equals("valgrind"))
                {
                    TestInfoWriter.writeDebugToFile("please check result value: critical or valgrind");
                    TestInfoWriter.writeDebugToFile("==================================================================");
                    TestInfoWriter.writeDebugToFile("USAGE: --result=critical or --result=valgrind");
                    TestInfoWriter.writeDebugToFile("==================================================================");
                    System.out.println("please check result value: critical or valgrind");
                    System.out.println("==================================================================");
                    System.out.println("USAGE: --result=critical or --result=valgrind");
                    System.out.println("==================================================================");
                    System.exit(Consts.FAILURE);
                }
            }
            else
            {
                mResult = "";
            }
        }
    }
  
    /**
     * Needs a prior function-mode parse, because mProjectName and mTestName come from it. The id
     * passed to insertTestName is whatever checkMaxTestId returns after insertTestId, so these
     * calls must stay in this order.
     */
    public static void saveCommandValue() throws Exception
    {
        SaveResultFunctionRecord.insertProjectName(mProjectName, "Testing");
        SaveResultFunctionRecord.insertTestId(mProjectName);
        
        int sTestId = getTestId();
        
        SaveResultFunctionRecord.insertTestName(sTestId, mTestName, "Testing");
    }
    
    /**
     * Performance counterpart of saveCommandValue; getPerTestId reads the id back afterwards
     * through checkMaxPerTestId.
     */
    public static void savePerCommandValue() throws Exception
    {
        SavePerformanceResult.insertPerTestId();
    }
  
    /**
     * Not a plain getter: each call queries SaveResultFunctionRecord.checkMaxTestId and overwrites
     * mTestId with the result.
     */
    public static int getTestId() throws Exception
    {
        mTestId = SaveResultFunctionRecord.checkMaxTestId();
        return mTestId;
    }
    
    /**
     * Each call queries SavePerformanceResult.checkMaxPerTestId and overwrites mPerTestId.
     */
    public static int getPerTestId() throws Exception
    {
        mPerTestId = SavePerformanceResult.checkMaxPerTestId();
        return mPerTestId;
    }
    
    public static String getPerItem() throws Exception
    {
        return mItem;
    }
    
    /**
     * Unboxes mTimes, which is 0 unless --times was parsed in performance mode.
     */
    public static int getPerTimes() throws Exception
    {
        return mTimes;
    }

    /**
     * Returns null until a function-mode parse has run.
     */
    public static String getProjectName()
    {
        return mProjectName;
    }
    
    public static String getTestName() throws Exception
    {
       return mTestName;
    }

    /**
     * Returns "" unless a performance-mode parse read a non-empty --user.
     */
    public static String getUserName()
    {
        return mUser;
    }

    public static String getBranch()
    {
        return mBranch;
    }
    
    /**
     * Returns 0 unless --node was parsed in performance mode.
     */
    public static int getNode()
    {
        return mNode;
    }
    
    /**
     * MergeOptionProcess.mergeProcess reads this to choose between the CheckMergeProcess role
     * lookup and a plain run.
     */
    public static boolean getMergeExist()
    {
        return mMergeExist;
    }
    
    public static boolean getEmailOnlyExist()
    {
        return mEmailOnly;
    }
    
    public static boolean getNoPerfExist()
    {
        return mNoPerfExist;
    }
    
    public static boolean getStartExist()
    {
        return mStartExist;
    }
    
    public static boolean getEndExist()
    {
        return mEndExist;
    }

    public static boolean getQamsReportExist()
    {
        return mQamsReportExist;
    }
    
    public static boolean getPerTestExist()
    {
        return mPerTestExist;
    }
    
    public static boolean getNoTestExist()
    {
        return mNoTestExist;
    }
    
    public static boolean getNoCopyExist()
    {
        return mNoCopyExist;
    }
    
    public static String getDbName()
    {
        return mDbName;
    }
    
    public static String getEmail()
    {
        return mEmail;
    }
    
    public static String getTpccTime()
    {
        return mTpcctime;
    }
    
    public static String getScale()
    {
        return mScale;
    }
    
    public static String getRecord()
    {
        return mRecord;
    }
    
    public static String getConnectType()
    {
        return mConnectType;
    }
    
    public static String getTpccthreadType()
    {
        return mTpccthreadType;
    }
    
    public static boolean getAtafErrorExist()
    {
        return mAtafErrorExist;
    }
    
    /**
     * Returns null until a function-mode parse, and "" there when --result is absent.
     */
    public static String getResult()
    {
        return mResult;
    }
    
    public static boolean getEnablePassExist()
    {
        return mEnablePassExist;
    }
    
    /**
     * Returns "T"/"F" after a function-mode parse, or the raw --file_parse value or "F" after a
     * performance-mode parse.
     */
    public static String getParseExist()
    {
        return mParseExist;
    }
    
    /**
     * getLevel, getCli and getCommitCT return null until a performance-mode parse sets them.
     */
    public static String getLevel()
    {
        return mLevel;
    }
    
    public static String getCli()
    {
        return mCli;
    }
    
    public static String getCommitCT()
    {
        return mCommit;
    }
}
