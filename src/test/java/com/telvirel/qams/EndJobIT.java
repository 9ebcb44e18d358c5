/*
 * One site gets five test cases and a report, then runs --start and --end twice against the same
 * database and repository. The second pass therefore sees the first pass's result_function rows
 * and natcd commits. Between the two passes a triage is written by hand on case1, to show that a
 * repeated diff carries it over.
 */
package com.telvirel.qams;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * --end: diffs made and committed to natcd, result_function rows classified by diffc, the run's result and totals,
 * logs uploaded by FTP, states Finished; in a second run a repeated diff is found as the old one and takes its
 * triage, while a changed diff of a case that has one stays new.
 */
class EndJobIT {

    /**
     * Path prefix of the qp01 cases; natcd keeps their files under the same path.
     */
    static final String QP = "TC/Server/qp/qp01/";

    @Test
    void endStoresDiffsResultsAndLogs() throws Exception {
        try (QamsSite sSite = new QamsSite("end")) {
            // In the diff the first output shows with < and the second with >, so here an error
            // line replaces the row count.
            sSite.testCase(QP + "case1", "1 row selected.\n", "[ERR-31001 : Table not found]\n");
            sSite.testCase("TC/Server/sm/recovery/case2", "ok\n", "ok\n");
            sSite.testCase(QP + "case3", "a\nb\n", "b\na\n");
            sSite.testCase("TC/Server/dk/case4", "x\n", "");
            sSite.testCase("TC/Server/rp/case5", "3 rows selected.\n", "2 rows selected.\n");
            // case2 passes with matching outputs, while each of the other four ends in a different
            // failure kind.
            sSite.report("FAIL " + QP + "case1", "PASS TC/Server/sm/recovery/case2", "HANG " + QP + "case3",
                    "FATAL TC/Server/dk/case4", "CORED TC/Server/rp/case5");
            assertEquals(0, sSite.run("--start", "--project_name=P_END", "--test_name=t1").code());
            AppRunner.Result sRun = sSite.run("--end", "--project_name=P_END", "--test_name=t1");
            assertEquals(0, sRun.code(), sRun.out());

            // Fatal, not Fail, Hang or Cored, becomes the run's result, and diff_total 4 counts
            // the four cases not reported PASS.
            assertEquals("Finished|Fatal|4|1|true", sSite.q("select state, result, diff_total, jump_total,"
                    + " case when end_date is not null then 'true' end from test_result where test_id = 1"));
            assertEquals("Finished", sSite.q("select state from project where project_name = 'P_END'"));
            String sRev = sSite.q("select svn_revision from test_source_info where test_id = 1 and source_name = 'natcd'");
            // This run's natcd commit is repository revision 3, which the diff revisions below
            // refer to.
            assertEquals("3", sRev);
            // Classification follows the kind of difference: empty output is Make Fail, an ERR
            // line is Error Message, the same lines reordered are Ordering, and differing row
            // counts are Rows. The module code is the path part after Server, in capitals.
            assertEquals("/TC/Server/dk/case4.sql|FATAL|DK|Make Fail|/TC/Server/dk/case4_A4_64.lst|/TC/Server/dk/case4_A4_64.out|1\n"
                    + "/TC/Server/qp/qp01/case1.sql|FAIL|QP|Error Message|/" + QP + "case1_A4_64.lst|/" + QP + "case1_A4_64.out|1\n"
                    + "/TC/Server/qp/qp01/case3.sql|HANG|QP|Ordering|/" + QP + "case3_A4_64.lst|/" + QP + "case3_A4_64.out|1\n"
                    + "/TC/Server/rp/case5.sql|CORED|RP|Rows|/TC/Server/rp/case5_A4_64.lst|/TC/Server/rp/case5_A4_64.out|1",
                    sSite.q("select testcase_name, result_code, module_code, classification, lst_file_name, out_file_name,"
                            + " parallel_id from result_function where test_id = 1 order by testcase_name"));
            // diff_file_revision joins the case name with the natcd revision, here 3.
            assertEquals("/TC/Server/qp/qp01/case1.sql3", sSite.q("select diff_file_revision from result_function"
                    + " where testcase_name like '%case1.sql'"));
            String sNatcd = sSite.repo + "/natcd/trunk/" + QP;
            assertEquals("< 1 row selected.\n> [ERR-31001 : Table not found]\n", sSite.svn("cat", sNatcd + "case1_A4_64.diff"));
            assertEquals("b\na\n", sSite.svn("cat", sNatcd + "case3_A4_64.out"));

            // Each log is expected under project, test name, test id and log kind on the FTP side.
            String sReport = Files.readString(new File(sSite.results, "work/log/report.log").toPath());
            assertEquals(sReport, sSite.uploaded("P_END", "t1", "1", "atafLog", "report.log"));
            assertEquals("server started\n", sSite.uploaded("P_END", "t1", "1", "telvirelLog", "server_boot.log"));

            // The triage goes only on test 1's case1 row; 'it''s' is the SQL escape of one quote.
            sSite.update("update result_function set cause = 'TC Bug', owner = 'kim', comment = 'it''s known'"
                    + " where testcase_name like '%case1.sql'");
            // case3 now differs only by a leading space, so its diff is unlike run 1's.
            sSite.testCase(QP + "case3", "a\nb\n", "a\n b\n");
            sSite.report("FAIL " + QP + "case1", "HANG " + QP + "case3");
            assertEquals(0, sSite.run("--start", "--project_name=P_END", "--test_name=t2").code());
            sRun = sSite.run("--end", "--project_name=P_END", "--test_name=t2");
            assertEquals(0, sRun.code(), sRun.out());

            // case1's diff equals run 1's, so it keeps revision 3 with its classification and
            // triage. case3's new diff is committed as revision 4, classified Space Character,
            // with cause and owner None and no comment.
            assertEquals("/TC/Server/qp/qp01/case1.sql|/TC/Server/qp/qp01/case1.sql3|Error Message|TC Bug|kim|it's known\n"
                    + "/TC/Server/qp/qp01/case3.sql|/TC/Server/qp/qp01/case3.sql4|Space Character|None|None|null",
                    sSite.q("select testcase_name, diff_file_revision, classification, cause, owner, comment"
                            + " from result_function where test_id = 2 order by testcase_name"));
            assertEquals("< b\n> " + " b\n", sSite.svn("cat", sNatcd + "case3_A4_64.diff"));
            // The qp01 folder holds one .diff and one .out for each failing qp01 case, replaced in
            // place by the second run.
            assertEquals("case1_A4_64.diff\ncase1_A4_64.out\ncase3_A4_64.diff\ncase3_A4_64.out\n", sSite.svn("ls", sNatcd));
        }
    }
}
