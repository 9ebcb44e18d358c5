/*
 * Runs the program's --report mode end to end, each test on a fresh QamsSite under its own
 * directory name so no two tests share files or servers. A test first lays out case files with
 * testCase and the harness's report.log with report (or writes it by hand), then makes a single
 * run, then inspects what the run left: rows read back through q, the diff committed to the natcd
 * repository and read with svn cat, and the logs uploaded to the FTP root. All setup must come
 * before run, and the try-with-resources block stops the site's servers even when an assertion
 * fails.
 */
package com.telvirel.qams;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

/**
 * --report: the start and the end step in one run; with --error (the harness failed) the run's result is Error; a home
 * with a space in its path and an older report line without the suffix field work as any other; a natcd commit that
 * fails again on its retry stops the run.
 */
class ReportJobIT {

    @Test
    void reportStartsAndEndsTheRunInOneGo() throws Exception {
        // The constructor deletes any earlier target/it/report tree, so the run always starts on
        // an empty database and new repositories.
        try (QamsSite sSite = new QamsSite("report")) {
            // The expected output "1 row selected." differs from the result "0 rows selected.", so
            // join1 has a diff; join2's two texts match.
            sSite.testCase("TC/Server/qp/qp02/join1", "1 row selected.\n", "0 rows selected.\n");
            sSite.testCase("TC/Server/qp/qp02/join2", "ok\n", "ok\n");
            // Each argument is "RESULT path"; report turns it into one harness line carrying the
            // case path under the test-case root and the site's suffix.
            sSite.report("FAIL TC/Server/qp/qp02/join1", "PASS TC/Server/qp/qp02/join2");
            AppRunner.Result sRun = sSite.run("--report", "--project_name=P_REP", "--test_name=r1");
            // The program's output is the failure message, so a nonzero exit shows why.
            assertEquals(0, sRun.code(), sRun.out());

            // test_id is 1 because this is the first run on a fresh database; result is Fail and
            // diff_total is 1 because only join1 failed.
            assertEquals("1|r1|Finished|Fail|1|1", sSite.q("select test_id, test_name, state, result, diff_total, parallel_id"
                    + " from test_result"));
            assertEquals("Finished", sSite.q("select state from project"));
            // Three sources are stored: the product and natc checkouts, and natcd, where the diff
            // was committed.
            assertEquals("altidev4\nnatc\nnatcd", sSite.q("select source_name from test_source_info order by source_name"));
            // Only the failing case gets a row. The revision part is 3: the layout mkdir made r1,
            // the product commit r2, and the diff commit r3.
            assertEquals("/TC/Server/qp/qp02/join1.sql|FAIL|Rows|/TC/Server/qp/qp02/join1.sql3",
                    sSite.q("select testcase_name, result_code, classification, diff_file_revision from result_function"));
            // The committed diff holds the expected line marked "<" and the actual line marked
            // ">".
            assertEquals("< 1 row selected.\n> 0 rows selected.\n",
                    sSite.svn("cat", sSite.repo + "/natcd/trunk/TC/Server/qp/qp02/join1_A4_64.diff"));
            // Uploads land under project/test name/test id/atafLog in the FTP root, with test id 1
            // as stored above.
            assertNotNull(sSite.uploaded("P_REP", "r1", "1", "atafLog", "testinfo.log"));
        }
    }

    @Test
    void errorOptionMarksTheRunAsError() throws Exception {
        try (QamsSite sSite = new QamsSite("report-error")) {
            sSite.testCase("TC/Server/qp/qp02/join1", "1 row selected.\n", "0 rows selected.\n");
            sSite.report("FAIL TC/Server/qp/qp02/join1");
            // Same failing case as above, but with --error the stored result is Error rather than
            // Fail, while diff_total still counts the one diff.
            AppRunner.Result sRun = sSite.run("--report", "--error", "--project_name=P_ERR", "--test_name=r1");
            assertEquals(0, sRun.code(), sRun.out());
            assertEquals("Finished|Error|1", sSite.q("select state, result, diff_total from test_result"));
        }
    }

    @Test
    void homeWithASpaceAndAnOlderReportLine() throws Exception {
        try (QamsSite sSite = new QamsSite("report-home")) {
            // The directory name contains a space; it is appended after the site's own
            // -Duser.home, so the run receives both settings.
            File sHome = new File(sSite.root, "qa home");
            sHome.mkdirs();
            sSite.settings.add("-Duser.home=" + sHome);
            sSite.testCase("TC/Server/qp/qp02/join1", "1 row selected.\n", "0 rows selected.\n");
            // The older report form has only seven fields and stops at "Server", without the
            // ":suffix" field that report appends.
            QamsSite.write(new File(sSite.results, "work/log/report.log"), "[2026/12/17 10:00:00]|FAIL|" + sSite.cases
                    + "/TC/Server/qp/qp02/join1.sql|12|qa|qa-host|Server\n");
            AppRunner.Result sRun = sSite.run("--report", "--project_name=P_HOME", "--test_name=h1");
            assertEquals(0, sRun.code(), sRun.out());

            // The .lst name still carries the _A4_64 suffix even though the report line lacks that
            // field.
            assertEquals("/TC/Server/qp/qp02/join1_A4_64.lst|/TC/Server/qp/qp02/join1.sql3", sSite.q("select lst_file_name,"
                    + " diff_file_revision from result_function"));
            assertEquals("< 1 row selected.\n> 0 rows selected.\n",
                    sSite.svn("cat", sSite.repo + "/natcd/trunk/TC/Server/qp/qp02/join1_A4_64.diff"));
            // natcd is at r3: r1 from the layout mkdir, r2 from the product commit, r3 from this
            // run's diff commit.
            assertEquals("3", sSite.q("select svn_revision from test_source_info where source_name = 'natcd'"));
            // The run leaves no work/natcd working copy under the spaced home.
            assertFalse(new File(sHome, "work/natcd").exists());
        }
    }

    @Test
    void aCommitRefusedTwiceStopsTheRun() throws Exception {
        try (QamsSite sSite = new QamsSite("report-refused")) {
            // A pre-commit hook that always exits 1 makes svn refuse every commit, including the
            // program's retry.
            File sHook = new File(sSite.root, "repo/hooks/pre-commit");
            QamsSite.write(sHook, "#!/bin/sh\necho refused >&2\nexit 1\n");
            sHook.setExecutable(true);
            sSite.testCase("TC/Server/qp/qp02/join1", "1 row selected.\n", "0 rows selected.\n");
            sSite.report("FAIL TC/Server/qp/qp02/join1");
            // Replaces the empty lstout.log the site wrote with one line pairing join1's .lst with
            // its .out.
            QamsSite.write(new File(sSite.results, "work/log/lstout.log"), sSite.cases + "/TC/Server/qp/qp02/join1_A4_64.lst "
                    + sSite.results + "/TC/Server/qp/qp02/join1_A4_64.out\n");
            AppRunner.Result sRun = sSite.run("--report", "--project_name=P_REF", "--test_name=f1");
            // A commit refused on both tries ends the run with exit code 255 and this message.
            assertEquals(255, sRun.code(), sRun.out());
            assertTrue(sRun.out().contains("natcd svn commit fail"), sRun.out());
        }
    }
}
