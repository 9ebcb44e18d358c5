/*
 * Each test runs the jar with --pass_info several times on one site, changing case outputs and the
 * report between runs. It then checks pass_testcase_info, pass_test_info and the pass columns of
 * result_function. The site's Altra database gives revision dates only for branches it has log
 * rows for.
 */
package com.telvirel.qams;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * --pass_info: passed cases are recorded with the run they passed in; a later run on the same product moves them to
 * itself, and a case failing after a pass gets that pass's product revision and its date from the Altra database.
 */
class PassInfoJobIT {

    static final String QP = "TC/Server/qp/qp05/";

    @Test
    void passedCasesAreRecordedAndLaterFailuresGetThePassRevision() throws Exception {
        try (QamsSite sSite = new QamsSite("passinfo")) {
            // The Altra row gives revision 2 of this branch a date.
            String sBranch = (sSite.repo + "/altidev4/trunk").substring(30);
            sSite.altra("insert into mis.T_SUBVERSION_LOGENTRY (revision, reg_date, author, message, branchname)"
                    + " values (2, timestamp '2026-12-16 09:30:00', 'lee', 'fix', '" + sBranch + "')");
            // pa and pb match their expected output and pass, while pc differs and fails.
            sSite.testCase(QP + "pa", "1\n", "1\n");
            sSite.testCase(QP + "pb", "1\n", "1\n");
            sSite.testCase(QP + "pc", "1\n", "2\n");
            sSite.report("PASS " + QP + "pa", "PASS " + QP + "pb", "FAIL " + QP + "pc");
            AppRunner.Result sRun = sSite.run("--report", "--pass_info", "--project_name=P_PASS", "--test_name=p1");
            assertEquals(0, sRun.code(), sRun.out());
            // Each passing case gets its own pass_testcase_id, linked to the test id of the run it
            // passed in.
            assertEquals("1|/TC/Server/qp/qp05/pa.sql|1\n2|/TC/Server/qp/qp05/pb.sql|1",
                    sSite.q("select c.pass_testcase_id, pass_testcase_name, test_id from pass_testcase_info c, pass_test_info t"
                            + " where c.pass_testcase_id = t.pass_testcase_id order by 1"));
            // pc has never passed, so its pass revision is 0 and it has no date.
            assertEquals("/TC/Server/qp/qp05/pc.sql|0|null", sSite.q("select testcase_name, pass_revision, pass_revision_date"
                    + " from result_function"));

            sSite.testCase(QP + "pb", "1\n", "3\n");
            sSite.report("PASS " + QP + "pa", "FAIL " + QP + "pb");
            sRun = sSite.run("--report", "--pass_info", "--project_name=P_PASS", "--test_name=p2");
            assertEquals(0, sRun.code(), sRun.out());
            // pa's pass record moves to test 2, while pb's stays at test 1, the run of its last
            // pass.
            assertEquals("1|2\n2|1", sSite.q("select pass_testcase_id, test_id from pass_test_info order by 1"));
            // pb takes revision 2 from its last pass, with the date of the Altra row inserted
            // above.
            assertEquals("/TC/Server/qp/qp05/pb.sql|2|2026/12/16 09:30:00", sSite.q("select testcase_name, pass_revision,"
                    + " to_char(pass_revision_date, 'yyyy/mm/dd HH24:MI:ss') from result_function where test_id = 2"));
        }
    }

    @Test
    void passesOnTwoBranchesKeepTheirOwnRecords() throws Exception {
        try (QamsSite sSite = new QamsSite("passinfo-branches")) {
            // No Altra log row is inserted in this test.
            sSite.altra();
            sSite.testCase(QP + "pa", "1\n", "1\n");
            sSite.report("PASS " + QP + "pa");
            assertEquals(0, sSite.run("--report", "--pass_info", "--project_name=P_PB", "--test_name=b1").code());
            // the product moves to a branch of none of the products whose svn logs Altra keeps
            sSite.svn("copy", "-q", "--parents", "-m", "branch", sSite.repo + "/altidev4/trunk", sSite.repo + "/product/trunk");
            AppRunner.exec(sSite.product, "svn", "switch", "-q", sSite.repo + "/product/trunk");
            // b2 repeats the passing report on the new branch.
            assertEquals(0, sSite.run("--report", "--pass_info", "--project_name=P_PB", "--test_name=b2").code());
            sSite.testCase(QP + "pa", "1\n", "2\n");
            sSite.report("FAIL " + QP + "pa");
            AppRunner.Result sRun = sSite.run("--report", "--pass_info", "--project_name=P_PB", "--test_name=b3");
            assertEquals(0, sRun.code(), sRun.out());
            // The failure takes revision 3, the copy's commit, from the pass on the new branch;
            // Altra has no log for that branch, so the date stays null.
            assertEquals("/TC/Server/qp/qp05/pa.sql|3|null", sSite.q("select testcase_name, pass_revision, pass_revision_date"
                    + " from result_function"));
            sSite.testCase(QP + "pa", "1\n", "1\n");
            sSite.report("PASS " + QP + "pa");
            assertEquals(0, sSite.run("--report", "--pass_info", "--project_name=P_PB", "--test_name=b4").code());
            // The pass on the first branch stays with test 1, while the new branch's record has
            // moved from test 2 to test 4, both under pass_testcase_id 1.
            assertEquals("1|1\n1|4", sSite.q("select pass_testcase_id, test_id from pass_test_info order by 2"));
        }
    }
}
