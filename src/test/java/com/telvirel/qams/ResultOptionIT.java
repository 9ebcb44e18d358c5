/*
 * Checks that --result filters which report lines become result_function rows and how the kept
 * cases set the run's result. site builds a site with one case per REPORT line and writes them all
 * into report.log; each test then makes one --report run with a filter and compares the rows kept
 * with test_result's result and diff_total.
 */
package com.telvirel.qams;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** --result=critical keeps only FATAL, HANG and CORED cases; --result=valgrind only the valgrind cases. */
class ResultOptionIT {

    /**
     * One line for each of FAIL, FATAL, HANG, CORED and PASS, plus a FAIL case under a valgrind
     * directory.
     */
    static final String[] REPORT = {"FAIL TC/Server/qp/qp03/f1", "FATAL TC/Server/qp/qp03/f2", "HANG TC/Server/qp/qp03/f3",
        "CORED TC/Server/qp/qp03/f4", "PASS TC/Server/qp/qp03/f5", "FAIL TC/Server/valgrind/qp03/v6"};

    static QamsSite site(String aName) throws Exception {
        QamsSite sSite = new QamsSite(aName);
        for (String sLine : REPORT) {
            String sPath = sLine.split(" ")[1];
            // Every expected output is "1" and every result "2" except f5's, so only the PASS case
            // has no diff.
            sSite.testCase(sPath, "1\n", sPath.endsWith("f5") ? "1\n" : "2\n");
        }
        sSite.report(REPORT);
        return sSite;
    }

    @Test
    void criticalKeepsFatalHangAndCoredCases() throws Exception {
        try (QamsSite sSite = site("result-critical")) {
            AppRunner.Result sRun = sSite.run("--report", "--result=critical", "--project_name=P_CRIT", "--test_name=c1");
            assertEquals(0, sRun.code(), sRun.out());
            assertEquals("/TC/Server/qp/qp03/f2.sql|FATAL\n/TC/Server/qp/qp03/f3.sql|HANG\n/TC/Server/qp/qp03/f4.sql|CORED",
                    sSite.q("select testcase_name, result_code from result_function order by testcase_name"));
            // The three critical cases kept give diff_total 3.
            assertEquals("Fatal|3", sSite.q("select result, diff_total from test_result"));
        }
    }

    @Test
    void valgrindKeepsTheValgrindCases() throws Exception {
        try (QamsSite sSite = site("result-valgrind")) {
            AppRunner.Result sRun = sSite.run("--report", "--result=valgrind", "--project_name=P_VAL", "--test_name=v1");
            assertEquals(0, sRun.code(), sRun.out());
            assertEquals("/TC/Server/valgrind/qp03/v6.sql|FAIL", sSite.q("select testcase_name, result_code from result_function"));
            // Only the valgrind FAIL case is kept, yet the run's result is Fatal, not Fail.
            assertEquals("Fatal|1", sSite.q("select result, diff_total from test_result"));
        }
    }
}
