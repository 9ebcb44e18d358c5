/*
 * Central holder of shared constants that is never instantiated: the private constructor throws
 * AssertionError, so even a reflective call fails. Most values are compile-time literals: file
 * suffixes and separators, property keys, keywords and small integer codes in groups that each
 * start at 0. The rest are computed once when the class is initialized, from system properties and
 * Support calls, and never change afterwards. MODULE_NAME and MODULE_PATTERN are parallel 21-entry
 * arrays, where index i pairs a module name with a path regex. Several patterns share one name,
 * and the final ".*" matches any path, so a first-match scan always finds an index. perfPattern
 * builds a fresh lookup table from performance test key to run description on every call.
 */
package com.telvirel.qams.utility;

import java.util.HashMap;

/**
 * 모든 호출 클래스에서 사용되는 상수들이 정의된 클래스들 (선언만으로 수행되는 클래스)
 */
public class Consts {

    /* constructor */
    private Consts() {
        //not invoked
        throw new AssertionError();
    }

    /**
     * Both separators are chars, not Strings, so they work with indexOf or replace(char, char) but
     * need String.valueOf before use with split or concatenation-based APIs that expect strings.
     */
    public static final char UNIX_FILE_SEP = '/';
    public static final char WINDOWS_FILE_SEP = '\\';
    /**
     * Read once during class initialization. System.getProperty returns null for an unset key, so
     * these stay null if the JVM does not define them; line.separator is typically "\n" on Unix
     * and "\r\n" on Windows.
     */
    public static final String OS_NAME = System.getProperty("os.name");
    public static final String LINE_SEP = System.getProperty("line.separator");

    /* oracle suffix & commands */    
    public static final String ENV_ORACLE_SUFFIX = System.getProperty("ATAF_ORACLE_SUFFIX");
    /**
     * Like the oracle suffix above, this comes from a JVM system property (a -D option), not from
     * an environment variable despite the ENV prefix. It is null when the property is not passed,
     * and it is captured only at class load, so setting it later has no effect.
     */
    public static final String ENV_RESULT_SUFFIX = System.getProperty("ATAF_RESULT_SUFFIX");
    /**
     * A single comma. Comma is not a regex metacharacter, so String.split with this value splits
     * on a literal comma.
     */
    public static final String ORACLE_SUFFIX_SEP = ",";
    /**
     * Literal fallback suffix. It shares no value with the two property-based suffixes above, so
     * it applies only where calling code chooses it.
     */
    public static final String ORACLE_DEFAULT_SUFFIX = "_A4_64";
    
    /* temporary file suffix */
    public static final String TEMP_DIFF_FILE_SUFFIX = ".qamstmp";
    /**
     * The two temporary suffixes differ, so a diff temp file and a partial output file built from
     * the same base name never collide.
     */
    public static final String TEMP_OUT_FILE_SUFFIX = ".part";
    
    /* file extension */
    public static final String ORACLE_EXTENSION = ".lst";
    public static final String RESULT_EXTENSION = ".out";
    /**
     * All three extensions include the leading dot, so they append directly to a base name:
     * "case1" + RESULT_EXTENSION gives "case1.out".
     */
    public static final String TDX_EXTENSION = ".tdx";
    
    /* file name */
    public static final String REPORT_FILE_NAME = "report.log";
    /**
     * The same "JUMP.ts" name is typed again inside QAMSJUMPLOG_PATH rather than built from this
     * constant, so renaming the file needs both places changed.
     */
    public static final String JUMP_FILE_NAME = "JUMP.ts";
    
    /* properties file flag */
    public static final String PROP_DIFF_PROGRAM = "DIFF_PROGRAM";
    /**
     * Keys under which window geometry is stored in a properties file; the values read for them
     * are numbers, but Properties stores them as strings.
     */
    public static final String PROP_WINDOW_X = "WINDOW_X";
    public static final String PROP_WINDOW_Y = "WINDOW_Y";
    public static final String PROP_WINDOW_WIDTH = "WINDOW_WIDTH";
    public static final String PROP_WINDOW_HEIGHT = "WINDOW_HEIGHT";
    public static final String PROP_CLASSFY_METHOD = "CLASSFY_METHOD";
    /**
     * Allowed values for the CLASSFY_METHOD key. DEFAULT_CLASSFY_METHOD below is set to the
     * TEST_SUITE value, so that classification applies when no other is chosen.
     */
    public static final String PROP_VALUE_CLASSFY_TESTSUITE = "TEST_SUITE";
    public static final String PROP_VALUE_CLASSFY_MODULE = "MODULE";
    public static final String PROP_VALUE_CLASSFY_NO = "NO";
    /**
     * A fourth value alongside the three classify values, matching the TREE_SEARCH_RESULT style
     * below in name only; the two are not linked in code.
     */
    public static final String PROP_VALUE_SEARCH_RESULT = "SEARCH";
    
    /* default window size */
    public static final int DEFAULT_WIDTH = 1000;   //* GUI window default width */
    /**
     * Together with DEFAULT_WIDTH gives a 1000 by 700 default window size.
     */
    public static final int DEFAULT_HEIGHT = 700;   //* GUI window default height */
    
    /* default diff program */
    public static final String DEFAULT_DIFF_PROG = "tkdiff";
    
    /* default classify method */
    public static final String DEFAULT_CLASSFY_METHOD = Consts.PROP_VALUE_CLASSFY_TESTSUITE;
    
    /* result flag sign */
    public static final int RESULT_DIFF = 0;    //* diff result flag */
    /**
     * Result flags run 0 through 7 with no gaps, so a flag can index an array of length 8
     * directly, for example counts[RESULT_HANG] for slot 2. The same small integers are reused by
     * the list, tree and node groups below, so the value alone does not tell which group it came
     * from.
     */
    public static final int RESULT_FATAL = 1;   //* fatal result flag */
    public static final int RESULT_HANG = 2;    //* hang result flag */
    public static final int RESULT_JUMP = 3;    //* jump result flag */
    public static final int RESULT_FILTERED = 4;//* filter result flag */
    public static final int RESULT_ERROR = 5;   //* error result flag */
    public static final int RESULT_DONE = 6;    //* done result flag */
    public static final int RESULT_CORED = 7;   //* cored result flag */
    
    /* result keyword */
    public static final String PASS_KEYWORD = "PASS";
    /**
     * The keyword text differs from the constant name: a search of result text for "DIFF" finds
     * nothing written through this constant, because the written word is "FAIL".
     */
    public static final String DIFF_KEYWORD = "FAIL";   // FAIL을 diff 결과 키워드로 사용
    public static final String FATAL_KEYWORD = "FATAL";
    public static final String HANG_KEYWORD = "HANG";
    public static final String JUMP_KEYWORD = "JUMP";
    public static final String ERROR_KEYWORD = "ERROR";
    public static final String DONE_KEYWORD = "DONE";
    public static final String CORED_KEYWORD = "CORED";
    
    /* oracle result suffix separater */    
    public static final String ORA_RES_SUFFIX_SEP = ":";
    
    /* report & save file separater */
    public static final String REPORT_FILE_SEP = "\\|";
    /**
     * Unlike REPORT_FILE_SEP above, which is written as the regex "\\|" so split matches a literal
     * pipe, this separator is plain text with spaces on both sides. Splitting "a # b" on it yields
     * "a" and "b" with no trimming needed.
     */
    public static final String SAVE_FILE_SEP = " # ";
    public static final String DEFAULT_SAVE_FILE = "result.ts";
    
    /* jump file separater */
    public static final String JUMP_FILE_SEP = "#";
    
    /* special unique Tree Node Name midfix */
    public static final String UNIQUE_MIDFIX = "#";
    /**
     * Every midfix here begins with "#", the same character as JUMP_FILE_SEP. A name containing
     * "#J" or "#F" therefore also contains the plain "#", so a test for UNIQUE_MIDFIX alone cannot
     * tell the three kinds apart; the longer midfixes must be checked first.
     */
    public static final String JUMP_UNIQUE_MIDFIX = "#J";
    public static final String FILTER_UNIQUE_MIDFIX = "#F";
    
    /* save file flag */
    public static final String SAVE_FILE_FLAG = "## DiffViewer Result ##";
    
    /* list flag */
    public static final int DEFAULT_LIST = 0;
    /**
     * List kinds 0 to 3 sit after DEFAULT_LIST, giving four contiguous values.
     */
    public static final int FILTERED_LIST = 1;
    public static final int COMPARE_LIST = 2;
    public static final int SEARCH_LIST = 3;
    
    /* tree default print style */
    public static final int TREE_DEFAULT_STYLE = 0;
    
    /* tree check box style */
    public static final int TREE_IGNORE_TS = 0;
    /**
     * Check box styles 0 to 3. TREE_IGNORE_TS shares 0 with TREE_DEFAULT_STYLE, so the two cannot
     * be told apart by value.
     */
    public static final int TREE_WITH_TS = 1;
    public static final int TREE_WITH_MODULE = 2;
    public static final int TREE_SEARCH_RESULT = 3;
    
    /**
     * 65536 is 2^16, a 64 KiB buffer.
     */
    public static final int BUFFER_SIZE = 65536;    /* Execute Thread Buffer Size */
    
    /* tree node kind */
    public static final int NODE_CASE = 0;          /* lowest level node(leaf node) */
    /**
     * Node kinds 0 to 2, ordered from leaf upward: case, then non-leaf, then the category at the
     * top.
     */
    public static final int NODE_NONLEAF = 1;       /* upper level node */
    public static final int NODE_CATEGORY = 2;      /* category node which is on top of tree */
    
    /* module name */
    public static final String MODULE_NAME[]    = {"SD", "MM", "MM", "MT", "RP",
                                                   "RP", "ETC", "ETC", "DK", "SM", 
                                                   "SM", "ST", "ID", "CM", "UL", 
                                                   "UT", "UAT", "QP", "QP", "QP",
                                                   "ETC"};
    
    /* test case path patterns, matched to MODULE_NAME by index */
    public static final String MODULE_PATTERN[][] = {
        {".*[/\\\\]+TC[/\\\\]+.*Shard.*"},
        {".*[/\\\\]+TC[/\\\\]+.*mm[0-9]+.*"},
        {".*[/\\\\]+TC[/\\\\]+.*[/\\\\]+mm[/\\\\]+.*"},
        {".*[/\\\\]+TC[/\\\\]+.*[/\\\\]mt[0-9]?[/\\\\]+.*"},
        {".*[/\\\\]+TC[/\\\\]+.*repl4.*"},
        {".*[/\\\\]+TC[/\\\\]+.*[/\\\\]+rp[/\\\\]+.*"},
        {".*[/\\\\]+TC[/\\\\]+.*dr6.*"},
        {".*[/\\\\]+TC[/\\\\]+.*[/\\\\]+dr[/\\\\]+.*"},
        {".*[/\\\\]+TC[/\\\\]+.*[/\\\\]+dk[/\\\\]+.*"},
        {".*[/\\\\]+TC[/\\\\]+.*sm[0-9]+.*"},
        {".*[/\\\\]+TC[/\\\\]+.*[/\\\\]+sm[/\\\\]+.*"},
        {".*[/\\\\]+TC[/\\\\]+.*[/\\\\]+st[/\\\\]+.*"},
        {".*[/\\\\]+TC[/\\\\]+.*[/\\\\]+id[/\\\\]+.*"},
        {".*[/\\\\]+TC[/\\\\]+.*[/\\\\]+cm[/\\\\]+.*"},
        {".*[/\\\\]+TC[/\\\\]+Interface[/\\\\]+.*"},                // Interface
        {".*[/\\\\]+TC[/\\\\]+Utility[/\\\\]+.*"},                  // Utility
        {".*[/\\\\]+TC[/\\\\]+UAT[/\\\\]+.*"},                      // User Acceptance Test
        {".*[/\\\\]+TC[/\\\\]+.*qp[0-9]+.*"},
        {".*[/\\\\]+TC[/\\\\]+.*PSM.*"},
        {".*[/\\\\]+TC[/\\\\]+.*[/\\\\]+qp[/\\\\]+.*"},
        {".*"}                                                      // etc.
    };
    
    /* number of execute thread */
    public static final int THREAD_NUMBER = 5;    
    
    /* save file flag */
    public static final int FILE_REPORT = 0;
    /**
     * Two file sources, 0 and 1, distinguishing a report file from a previously saved file.
     */
    public static final int FILE_SAVED = 1;
    
    /* default save filter file */
    public static final String DEFAULT_FILTER_FILE = "default.filter";
    
    /* exit process code */
    public static final int SUCCESS = 0;
    /**
     * SUCCESS is 0 and FAILURE is -1. As a process exit status on Unix-like systems, -1 is seen by
     * the shell as 255, because exit codes are truncated to 8 bits.
     */
    public static final int FAILURE = -1;
    
    /* file export type */
    public static final int EXPORT_FOR_ATSCLNT = 0;
    /**
     * Export targets numbered 0 to 2, one per output format.
     */
    public static final int EXPORT_FOR_NOK = 1;
    public static final int EXPORT_FOR_CSV = 2;

    /* pre-def rule prefix */
    public static final String RULE_ORDERING_PREFIX = "ORDERING";
    /**
     * Rule prefixes are plain uppercase words. Any code matching them with startsWith is
     * case-sensitive, so "rows" would not match ROWS.
     */
    public static final String RULE_ERRMSG_PREFIX = "ERR_MSG";
    public static final String RULE_PLAN_PREFIX = "EXPLAIN";
    public static final String RULE_ROWS_PREFIX = "ROWS";
    public static final String RULE_MAKE_PREFIX = "MAKE";
    public static final String RULE_BLANK_PREFIX = "BLANK";
    
    /**
     * Holds five of the six prefixes declared above: RULE_MAKE_PREFIX is declared but is not an
     * element of this array, so a loop over the array never visits MAKE.
     */
    public static final String PRE_DEFINED_RULE[] = {RULE_ORDERING_PREFIX, RULE_ERRMSG_PREFIX, RULE_PLAN_PREFIX,
                                                     RULE_ROWS_PREFIX, RULE_BLANK_PREFIX};
    
    /** QAMS 설치된 기본 디렉토리 */
    public static final String ATAF_HOME_PATH = Support.getUserHome() + "/ataf_home";
    
    /** Telvirel 및 TestCase 경로 */
    public static final String NATCDCHECKOUT_PATH = Support.getUserHome() + "/work/natcd";
    /**
     * NATC_XDB_PATH below builds the identical string from the same call plus "/conf", so both
     * names resolve to one directory. Only NATC_XDB_USER_PATH gives the XDB side a separate
     * location, under the user home.
     */
    public static final String NATC_HDB_PATH = Support.getAtafTestCase() + "/conf";
    public static final String NATC_BIN_PATH = Support.getAtafTestCase() + "/bin";
    public static final String NATC_XDB_USER_PATH = Support.getUserHome() + "/work/natcxdb/conf";
    public static final String NATC_XDB_PATH = Support.getAtafTestCase() + "/conf";
    /**
     * These two take the Support return value directly, so a null return stays null, while the
     * concatenated paths above would turn it into text such as "null/conf". All Support calls run
     * during class initialization. If one throws, Consts fails to initialize, and later uses of
     * the class fail as well.
     */
    public static final String TELVIREL_HDB_PATH = Support.getAltiHome();
    public static final String TELVIREL_XDB_PATH = Support.getAltiXdbHome();
    
    /**
     * A shell fragment: the "export" builtin and the ";" only work when the string is handed to a
     * shell, not executed as a plain program. The trailing space lets a target path be appended
     * directly.
     */
    public static final String SVNVERSION_COMMAND = "export LANG=c; svn info ";
    
    /** Report, Log 파일 경로 */
    public static final String REPORTLOG_PATH = Support.getAtafTestResult() + "/" + "work/log/report.log";
    /**
     * All log files share the Support.getAtafTestResult() + "/work/log/" prefix, fixed at class
     * load. REPORTLOG_PATH repeats the "report.log" literal instead of using REPORT_FILE_NAME.
     */
    public static final String LSTOUTLOG_PATH = Support.getAtafTestResult() + "/" + "work/log/lstout.log";
    public static final String QAMSERRORLOG_PATH = Support.getAtafTestResult() + "/" + "work/log/qamserror.log";
    public static final String QAMSDEBUGLOG_PATH = Support.getAtafTestResult() + "/" + "work/log/qamsdebug.log";
    public static final String QAMSTESTINFOLOG_PATH = Support.getAtafTestResult() + "/" + "work/log/testinfo.log";
    /**
     * Unlike the logs above, this file sits in work/ rather than work/log/.
     */
    public static final String QAMSJUMPLOG_PATH = Support.getAtafTestResult() + "/" + "work/JUMP.ts";
    
    /** QAMS Log 파일 복사 시 이동 경로 */
    public static final String COPY_LOG_TO_PATH_TEST = "home/qams/apache-tomcat-7.0.61/webapps/QamsTestLog";
    /**
     * Both copy targets lack a leading slash, so they resolve relative to whatever base they are
     * joined to or the working directory. They differ only in the first segment.
     */
    public static final String COPY_LOG_TO_PATH = "qa/qams/apache-tomcat-7.0.61/webapps/QamsTestLog";
    
    /** Performance Path */
    public static final String P01_HOME = Support.getPerHome() + "/" + "AT-P01-datatype";
    public static final String P02_HOME = Support.getPerHome() + "/" + "AT-P02-QueryProcessor";
    public static final String P03_HOME = Support.getPerHome() + "/" + "AT-P03-nScalability";
    public static final String P11_HOME = Support.getPerHome() + "/" + "AT-P11-MM-StmtAllocFree";
    /**
     * Each performance home is Support.getPerHome() + "/" + a directory name. The same directory
     * name, with a leading slash, is the middle field of the matching perfPattern entry:
     * P24_1_HOME ends in "AT-P24-PreFetch", and "p24-1" carries "/AT-P24-PreFetch". Renaming a
     * directory means changing both places.
     */
    public static final String P24_1_HOME = Support.getPerHome() + "/" + "AT-P24-PreFetch";
    public static final String P24_2_HOME = Support.getPerHome() + "/" + "AT-P24-PreFetch-jdbc";
    public static final String P25_1_HOME = Support.getPerHome() + "/" + "AT-P25-LongColumns-jdbc";
    public static final String P25_2_HOME = Support.getPerHome() + "/" + "AT-P25-LongColumns-psm";
    public static final String P25_3_HOME = Support.getPerHome() + "/" + "AT-P25-LongColumns-sesc";
    public static final String P26_HOME = Support.getPerHome() + "/" + "AT-P26-Replication";
    public static final String P34_HOME = Support.getPerHome() + "/" + "AT-P34-PSM-DynamicSQL";
    public static final String P36_1_HOME = Support.getPerHome() + "/" + "AT-P36-LongParamiters";
    public static final String P36_2_HOME = Support.getPerHome() + "/" + "AT-P36-LongParamiters-jdbc";
    /**
     * The P43 homes are two levels deep; the literal itself holds the inner "/" between the shared
     * AT-P43-QueryCache directory and each scenario.
     */
    public static final String P43_1_HOME = Support.getPerHome() + "/" + "AT-P43-QueryCache/selectDirectExecute-Scalability";
    public static final String P43_2_HOME = Support.getPerHome() + "/" + "AT-P43-QueryCache/selectPrepareExecute-Scalability";
    public static final String P43_3_HOME = Support.getPerHome() + "/" + "AT-P43-QueryCache/updateDirectExecute-Scalability";
    public static final String P43_4_HOME = Support.getPerHome() + "/" + "AT-P43-QueryCache/updatePrepareExecute-Scalability";
    public static final String P43_5_HOME = Support.getPerHome() + "/" + "AT-P43-QueryCache/InsertDirectExecute-Scalability";
    public static final String P43_6_HOME = Support.getPerHome() + "/" + "AT-P43-QueryCache/InsertPrepareExecute-Scalability";
    public static final String P43_7_HOME = Support.getPerHome() + "/" + "AT-P43-QueryCache/deleteDirectExecute-Scalability";
    public static final String P43_8_HOME = Support.getPerHome() + "/" + "AT-P43-QueryCache/deletePrepareExecute-Scalability";
    public static final String P55_HOME = Support.getPerHome() + "/" + "AT-P55-ReplicationSync";
    public static final String P57_HOME = Support.getPerHome() + "/" + "AT-P57-MERGE-RB";
    public static final String P58_HOME = Support.getPerHome() + "/" + "AT-P58-WITH-RB";
    public static final String P59_HOME = Support.getPerHome() + "/" + "AT-P59-MERGE2-RB";
    public static final String P60_HOME = Support.getPerHome() + "/" + "AT-P60-HIERARCHICAL-RB";
    public static final String P61_HOME = Support.getPerHome() + "/" + "AT-P61-UNION-OUTER-RB";
    public static final String P62_HOME = Support.getPerHome() + "/" + "AT-P62-UNION-AGGREGATION-RB";
    public static final String P63_HOME = Support.getPerHome() + "/" + "AT-P63-ScalarSubqueryCaching";
    public static final String P64_HOME = Support.getPerHome() + "/" + "AT-P64-QUERY-RB";
    public static final String P65_HOME = Support.getPerHome() + "/" + "AT-P65-HIERARCHY-QUERY-INDEX";
    public static final String P66_HOME = Support.getPerHome() + "/" + "AT-P66-SubqueryUnnesting";
    public static final String P67_HOME = Support.getPerHome() + "/" + "AT-P67-ProcedureTest-DNW";
    
    /**
     * Sits directly under the performance root, not inside any AT-* test directory.
     */
    public static final String P26SENDERTESTID_PATH = Support.getPerHome() + "/" + "testinfo.info";    
    /**
     * A single space, used as a separator in the same way as the other *_SEP strings.
     */
    public static final String P01_FILE_SEP = " ";

    /**
     * Builds and returns a new HashMap on every call, so callers may change their copy without
     * affecting later calls, at the cost of rebuilding it each time. Keys starting with "p" map to
     * "script,directory,log" triples, and the "s" and "sd" keys map to complete shell command
     * lines. HashMap keeps no insertion order, so iteration does not follow the order written
     * here.
     */
    public static HashMap<String, String> perfPattern() {

        // Each key below is put exactly once, so no entry overwrites another; a repeated put with
        // the same key would silently replace the earlier value.
        HashMap<String, String> PERFPATTERN = new HashMap<String, String>();
        // The first operand of each + is a String, so the char ',' is appended as a character
        // rather than added numerically. The result here is
        // "run_dml.sh,/AT-P01-datatype,/result_dml.log". Splitting it on "," gives three fields,
        // the last two starting with "/".
        PERFPATTERN.put("p01-1", "run_dml.sh"                   + ',' + "/AT-P01-datatype" + ','  + "/result_dml.log");           //p01-1
        PERFPATTERN.put("p01-2", "run_aggregation.sh"           + ',' + "/AT-P01-datatype" + ','  + "/result_aggregation.log");   //p01-2        
        PERFPATTERN.put("p01-3", "run_like.sh"                  + ',' + "/AT-P01-datatype" + ','  + "/result_like.log");          //p01-3
        // The middle field can reach below the test directory: "p03-1" yields
        // "run_m_s_d3.sh,/AT-P03-nScalability/PSM,/m_s_d3.log". The four p03 keys share script and
        // log names and differ only in the subdirectory.
        PERFPATTERN.put("p03-1", "run_m_s_d3.sh"                + ',' + "/AT-P03-nScalability" + "/PSM"   + ','  + "/m_s_d3.log");      //p03-1
        PERFPATTERN.put("p03-2", "run_m_s_d3.sh"                + ',' + "/AT-P03-nScalability" + "/APRE"  + ','  + "/m_s_d3.log");      //p03-2
        PERFPATTERN.put("p03-3", "run_m_s_d3.sh"                + ',' + "/AT-P03-nScalability" + "/CLI"   + ','  + "/m_s_d3.log");      //p03-3
        PERFPATTERN.put("p03-4", "run_m_s_d3.sh"                + ',' + "/AT-P03-nScalability" + "/JDBC"  + ','  + "/m_s_d3.log");      //p03-4
        // The two p11 entries use different scripts, subdirectories and log names under one test
        // directory.
        PERFPATTERN.put("p11-1", "run_jenkins.sh"               + ',' + "/AT-P11-MM-StmtAllocFree" + "/PerfviewEffectTest"  + ','  + "/run.log");      //p11-1
        PERFPATTERN.put("p11-2", "run.sh"                       + ',' + "/AT-P11-MM-StmtAllocFree" + "/ScalibilityTest"     + ','  + "/result.log");      //p11-2
        PERFPATTERN.put("p24-1", "run.sh"                       + ',' + "/AT-P24-PreFetch" + ','  + "/perf.log");                //p24-1        
        PERFPATTERN.put("p24-2", "run.sh"                       + ',' + "/AT-P24-PreFetch-jdbc" + ','  + "/perf.log");                //p24-2        
        PERFPATTERN.put("p25-1", "run.sh"                       + ',' + "/AT-P25-LongColumns-jdbc" + ','  + "/perf.log");                //p25-1
        PERFPATTERN.put("p25-2", "run.sh"                       + ',' + "/AT-P25-LongColumns-psm" + ','  + "/perf.log");                //p25-2
        PERFPATTERN.put("p25-3", "run.sh"                       + ',' + "/AT-P25-LongColumns-sesc" + ','  + "/perf.log");                //p25-3
        // For the p26 entries the third field is "/sar_receiver", "/sar_sender" or "/client", not
        // a name ending in .log or .out. Code that reads this field should not assume a file
        // extension.
        PERFPATTERN.put("p26-1-receive", "cron_r.sh"            + ',' + "/AT-P26-Replication" + ','  + "/sar_receiver");

        PERFPATTERN.put("p26-1-send", "cron_s.sh"               + ',' + "/AT-P26-Replication" + ','  + "/sar_sender");
        PERFPATTERN.put("p26-1-client", "cron_c.sh"             + ',' + "/AT-P26-Replication" + ','  + "/client");
        PERFPATTERN.put("p26-2-receive", "cron_r_disk.sh"       + ',' + "/AT-P26-Replication" + ','  + "/sar_receiver");
        PERFPATTERN.put("p26-2-send", "cron_s_disk.sh"          + ',' + "/AT-P26-Replication" + ','  + "/sar_sender");
        PERFPATTERN.put("p26-2-client", "cron_c_disk.sh"        + ',' + "/AT-P26-Replication" + ','  + "/client");
        PERFPATTERN.put("p26-3-receive", "cron_r_eager.sh"      + ',' + "/AT-P26-Replication" + ','  + "/sar_receiver");
        PERFPATTERN.put("p26-3-send", "cron_s_eager.sh"         + ',' + "/AT-P26-Replication" + ','  + "/sar_sender");
        PERFPATTERN.put("p26-3-client", "cron_c_eager.sh"       + ',' + "/AT-P26-Replication" + ','  + "/client");
        PERFPATTERN.put("p34", "run.sh"                         + ',' + "/AT-P34-PSM-DynamicSQL" + ','  + "/result.log");                //p34
        PERFPATTERN.put("p36-1", "run.sh"                       + ',' + "/AT-P36-LongParamiters" + ','  + "/AT-P36.log");             //p36-1
        PERFPATTERN.put("p36-2", "run.sh"                       + ',' + "/AT-P36-LongParamiters-jdbc" + ','  + "/perf.log");               //p36-2
        
        // The middle field contains two slashes, matching the two-level P43_*_HOME paths, while
        // every p43 entry uses the same "run.sh" script and "/run.log" file.
        PERFPATTERN.put("p43-1", "run.sh"                       + ',' + "/AT-P43-QueryCache/selectDirectExecute-Scalability"  + ','  + "/run.log");      //p43-1
        PERFPATTERN.put("p43-2", "run.sh"                       + ',' + "/AT-P43-QueryCache/selectPrepareExecute-Scalability" + ','   + "/run.log");      //p43-2
        PERFPATTERN.put("p43-3", "run.sh"                       + ',' + "/AT-P43-QueryCache/updateDirectExecute-Scalability"  + ','  + "/run.log");      //p43-3
        PERFPATTERN.put("p43-4", "run.sh"                       + ',' + "/AT-P43-QueryCache/updatePrepareExecute-Scalability" + ','   + "/run.log");      //p43-4
        PERFPATTERN.put("p43-5", "run.sh"                       + ',' + "/AT-P43-QueryCache/InsertDirectExecute-Scalability"  + ','  + "/run.log");      //p43-5
        PERFPATTERN.put("p43-6", "run.sh"                       + ',' + "/AT-P43-QueryCache/InsertPrepareExecute-Scalability" + ','   + "/run.log");      //p43-6
        PERFPATTERN.put("p43-7", "run.sh"                       + ',' + "/AT-P43-QueryCache/deleteDirectExecute-Scalability" + ','   + "/run.log");      //p43-7
        PERFPATTERN.put("p43-8", "run.sh"                       + ',' + "/AT-P43-QueryCache/deletePrepareExecute-Scalability" + ','   + "/run.log");      //p43-8
        // Receive and send sides log to different names, "/temp.log" and "/rps.log", and the disk
        // variants below change only the script.
        PERFPATTERN.put("p55-1-receive", "cron_r.sh"            + ',' + "/AT-P55-ReplicationSync"  + ','  + "/temp.log");
        PERFPATTERN.put("p55-1-send", "cron_s.sh"               + ',' + "/AT-P55-ReplicationSync" + ','   + "/rps.log");
        PERFPATTERN.put("p55-2-receive", "cron_r_disk.sh" + ',' + "/AT-P55-ReplicationSync"  + ','  + "/temp.log");
        PERFPATTERN.put("p55-2-send", "cron_s_disk.sh" + ',' + "/AT-P55-ReplicationSync" + ','   + "/rps.log");
        PERFPATTERN.put("p57", "run.sh"                         + ',' + "/AT-P57-MERGE-RB" + ','  + "/tmp.out");                //p57

        // The mem and disk pairs from p58 to p62 share a pattern: "run_mem.sh" writes
        // "/result-mem.out", and "run_disk.sh" writes "/result-disk.out".
        PERFPATTERN.put("p58-1", "run_mem.sh"                   + ',' + "/AT-P58-WITH-RB" + ','  + "/result-mem.out");            //p58-1
        PERFPATTERN.put("p58-2", "run_disk.sh"                  + ',' + "/AT-P58-WITH-RB" + ','  + "/result-disk.out");           //p58-2
        PERFPATTERN.put("p59-1", "run_mem.sh"                   + ',' + "/AT-P59-MERGE2-RB" + ','  + "/result-mem.out");            //p59-1
        PERFPATTERN.put("p59-2", "run_disk.sh"                  + ',' + "/AT-P59-MERGE2-RB" + ','  + "/result-disk.out");           //p59-2
        PERFPATTERN.put("p60-1", "run_mem.sh"                   + ',' + "/AT-P60-HIERARCHICAL-RB" + ','  + "/result-mem.out");            //p60-1
        PERFPATTERN.put("p60-2", "run_disk.sh"                  + ',' + "/AT-P60-HIERARCHICAL-RB" + ','  + "/result-disk.out");           //p60-2
        PERFPATTERN.put("p61-1", "run_mem.sh"                   + ',' + "/AT-P61-UNION-OUTER-RB" + ','  + "/result-mem.out");            //p61-1
        PERFPATTERN.put("p61-2", "run_disk.sh"                  + ',' + "/AT-P61-UNION-OUTER-RB" + ','  + "/result-disk.out");           //p61-2
        PERFPATTERN.put("p62-1", "run_mem.sh"                   + ',' + "/AT-P62-UNION-AGGREGATION-RB" + ','  + "/result-mem.out");            //p62-1
        PERFPATTERN.put("p62-2", "run_disk.sh"                  + ',' + "/AT-P62-UNION-AGGREGATION-RB" + ','  + "/result-disk.out");           //p62-2
        // The p63 log is named "report.log", the same text as REPORT_FILE_NAME, but it is a
        // separate literal inside the test directory.
        PERFPATTERN.put("p63-1", "run.sh"                       + ',' + "/AT-P63-ScalarSubqueryCaching" + ','  + "/report.log");               //p63-1
        PERFPATTERN.put("p63-2", "run_disk.sh"                  + ',' + "/AT-P63-ScalarSubqueryCaching" + ','  + "/report_disk.log");               //p63-2
        PERFPATTERN.put("p64-1", "run1.sh"                       + ',' + "/AT-P64-QUERY-RB" + ','  + "/result-rb1.out");              //p64-1
        PERFPATTERN.put("p64-2", "run2.sh"                       + ',' + "/AT-P64-QUERY-RB" + ','  + "/result-rb2.out");              //p64-2
        PERFPATTERN.put("p64-3", "run3.sh"                       + ',' + "/AT-P64-QUERY-RB" + ','  + "/result-rb3.out");              //p64-3
        PERFPATTERN.put("p64-4", "run4.sh"                       + ',' + "/AT-P64-QUERY-RB" + ','  + "/result-rb4.out");              //p64-4
        PERFPATTERN.put("p65-1", "run_memory.sh"               + ',' + "/AT-P65-HIERARCHY-QUERY-INDEX" + ','  + "/result-memory.out");           //p65-1
        PERFPATTERN.put("p65-2", "run_disk.sh"                  + ',' + "/AT-P65-HIERARCHY-QUERY-INDEX" + ','  + "/result-disk.out");            //p65-2
        PERFPATTERN.put("p66-1", "run.sh"                       + ',' + "/AT-P66-SubqueryUnnesting" + ','  + "/result-memory-last.out");               //p66-1
        PERFPATTERN.put("p66-2", "run_disk.sh"                  + ',' + "/AT-P66-SubqueryUnnesting" + ','  + "/result-disk-last.out");               //p66-2
        
        // The last field holds a subdirectory as well as a file name, "/outfile/result.out", so it
        // is a relative path, not always a bare file name.
        PERFPATTERN.put("p67", "run.sh"                         + ',' + "/AT-P67-ProcedureTest-DNW" + ','  + "/outfile/result.out");       //p67
        
        // From here on, values are whole command lines with no commas, so splitting on "," yields
        // a single field. The s01 variants differ only in the script (run.sh or run-disk.sh) and
        // the -i value.
        PERFPATTERN.put("s01-1", "sh run.sh -p HDB_TRUNK -s 10 -i SQLCLI -n STANDARDBMT");
        PERFPATTERN.put("s01-2", "sh run-disk.sh -p HDB_TRUNK -s 10 -i SQLCLI -n STANDARDBMT");
        PERFPATTERN.put("s01-3", "sh run.sh -p HDB_TRUNK -s 10 -i JDBC -n STANDARDBMT");
        PERFPATTERN.put("s01-4", "sh run-disk.sh -p HDB_TRUNK -s 10 -i JDBC -n STANDARDBMT");
        PERFPATTERN.put("s01-5", "sh run.sh -p HDB_TRUNK -s 10 -i APRE -n STANDARDBMT");
        PERFPATTERN.put("s01-6", "sh run-disk.sh -p HDB_TRUNK -s 10 -i APRE -n STANDARDBMT");
        
        // sdrun.sh commands add the -o 5 and -w 3 options; sd03-1 passes no -i option.
        PERFPATTERN.put("sd01-1", "sh sdrun.sh -p HDB_TRUNK -s 10 -o 5 -w 3 -i SQLCLI -n STANDARDBMT");
        PERFPATTERN.put("sd01-3", "sh sdrun.sh -p HDB_TRUNK -s 10 -o 5 -w 3 -i JDBC -n STANDARDBMT");
        PERFPATTERN.put("sd03-1", "sh sdrun.sh -p HDB_TRUNK -s 10 -o 5 -w 3 -n TPC-H");
        
        // The sd02 entries match the TPC-C options of the s02 entries below, with the extra -o and
        // -w options of sdrun.sh.
        PERFPATTERN.put("sd02-1", "sh sdrun.sh -p HDB_TRUNK -s 100 -o 5 -w 3 -n TPC-C -t 60 -i SQLCLI -k 32");
        PERFPATTERN.put("sd02-3", "sh sdrun.sh -p HDB_TRUNK -s 100 -o 5 -w 3 -n TPC-C -t 60 -i PSM -k 32");
        
        // Same options across s02-1 to s02-4, changing only the script and the -i value.
        PERFPATTERN.put("s02-1", "sh run.sh -p HDB_TRUNK -n TPC-C -t 60 -s 100 -i SQLCLI -k 32");//s02-1
        PERFPATTERN.put("s02-2", "sh run-disk.sh -p HDB_TRUNK -n TPC-C -t 60 -s 100 -i SQLCLI -k 32");//s02-2
        PERFPATTERN.put("s02-3", "sh run.sh -p HDB_TRUNK -n TPC-C -t 60 -s 100 -i PSM -k 32");//s02-3
        PERFPATTERN.put("s02-4", "sh run-disk.sh -p HDB_TRUNK -n TPC-C -t 60 -s 100 -i PSM -k 32");//s02-4
        
        PERFPATTERN.put("s03-1", "sh run.sh -p HDB_TRUNK -n TPC-H -s 10");//s03-1        
        PERFPATTERN.put("s03-2", "sh run-disk.sh -p HDB_TRUNK -n TPC-H -s 10");//s03-2
        
        PERFPATTERN.put("s04-1", "sh run.sh -p HDB_TRUNK -s 10 -i SQLCLI -n SIMPLEBMT");
        PERFPATTERN.put("s04-2", "sh run-disk.sh -p HDB_TRUNK -s 10 -i SQLCLI -n SIMPLEBMT");
        PERFPATTERN.put("s04-3", "sh run.sh -p HDB_TRUNK -s 10 -i JDBC -n SIMPLEBMT");
        PERFPATTERN.put("s04-4", "sh run-disk.sh -p HDB_TRUNK -s 10 -i JDBC -n SIMPLEBMT");
        PERFPATTERN.put("s04-5", "sh run.sh -p HDB_TRUNK -s 10 -i APRE -n SIMPLEBMT");
        PERFPATTERN.put("s04-6", "sh run-disk.sh -p HDB_TRUNK -s 10 -i APRE -n SIMPLEBMT");
        
        
        // These entries continue numbering from the earlier groups (s01-7 after s01-6) but use
        // run-volatile.sh in place of run.sh or run-disk.sh.
        PERFPATTERN.put("s01-7", "sh run-volatile.sh -p HDB_TRUNK -s 10 -i SQLCLI -n STANDARDBMT");//s01-7
        PERFPATTERN.put("s01-8", "sh run-volatile.sh -p HDB_TRUNK -s 10 -i JDBC -n STANDARDBMT");//s01-8
        PERFPATTERN.put("s01-9", "sh run-volatile.sh -p HDB_TRUNK -s 10 -i APRE -n STANDARDBMT");//s01-9
        PERFPATTERN.put("s02-5", "sh run-volatile.sh -p HDB_TRUNK -n TPC-C -t 60 -s 100 -i SQLCLI -k 32");//s02-5
        PERFPATTERN.put("s02-6", "sh run-volatile.sh -p HDB_TRUNK -n TPC-C -t 60 -s 100 -i PSM -k 32");//s02-6
        PERFPATTERN.put("s03-3", "sh run-volatile.sh -p HDB_TRUNK -n TPC-H -s 10");//s03-3
        PERFPATTERN.put("s04-7", "sh run-volatile.sh -p HDB_TRUNK -s 10 -i SQLCLI -n SIMPLEBMT");//s04-7
        PERFPATTERN.put("s04-8", "sh run-volatile.sh -p HDB_TRUNK -s 10 -i JDBC -n SIMPLEBMT");//s04-8
        PERFPATTERN.put("s04-9", "sh run-volatile.sh -p HDB_TRUNK -s 10 -i APRE -n SIMPLEBMT");//s04-9
        
        // The only group passing a fractional -s value, 0.02. The three scripts run_samesize,
        // run_samesize_disk and run_samesize_volatile each appear once for every -i value.
        PERFPATTERN.put("s05-1", "sh run_samesize.sh -p HDB_TRUNK -s 0.02 -i SQLCLI -n STANDARDBMT");//s05-1
        PERFPATTERN.put("s05-2", "sh run_samesize_disk.sh -p HDB_TRUNK -s 0.02 -i SQLCLI -n STANDARDBMT");//s05-2       
        PERFPATTERN.put("s05-3", "sh run_samesize_volatile.sh -p HDB_TRUNK -s 0.02 -i SQLCLI -n STANDARDBMT");//s05-3
        PERFPATTERN.put("s05-4", "sh run_samesize.sh -p HDB_TRUNK -s 0.02 -i JDBC -n STANDARDBMT");//s05-4        
        PERFPATTERN.put("s05-5", "sh run_samesize_disk.sh -p HDB_TRUNK -s 0.02 -i JDBC -n STANDARDBMT");//s05-5
        PERFPATTERN.put("s05-6", "sh run_samesize_volatile.sh -p HDB_TRUNK -s 0.02 -i JDBC -n STANDARDBMT");//s05-6           
        PERFPATTERN.put("s05-7", "sh run_samesize.sh -p HDB_TRUNK -s 0.02 -i APRE -n STANDARDBMT");//s05-7
        PERFPATTERN.put("s05-8", "sh run_samesize_disk.sh -p HDB_TRUNK -s 0.02 -i APRE -n STANDARDBMT");//s05-8
        PERFPATTERN.put("s05-9", "sh run_samesize_volatile.sh -p HDB_TRUNK -s 0.02 -i APRE -n STANDARDBMT");//s05-9
        
        // Returns the map built in this call; no reference is kept, so each caller owns its map.
        return PERFPATTERN;
    }
    
}
