/*
 * Each test runs the jar with --merge more than once under one project and test name. It then
 * reads test_result to see the slave row each run adds and the single master they share.
 */
package com.telvirel.qams;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * --merge: parallel runs of one test join a master row; the master sums their diffs and keeps the worst result.
 * Started by Jenkins (BUILD_URL), the master records the sibling jobs that are set to build. A run without diffs
 * joins the master too, and a passing run still adds its diffs to the master's.
 */
class MergeJobIT {

    @Test
    void parallelRunsJoinOneMaster() throws Exception {
        try (QamsSite sSite = new QamsSite("merge")) {
            // The trigger job lists three jobs below it; slaveB, passed false, is the one missing
            // from the master's list.
            sSite.jenkinsJob("nightly_trigger", null, true, "slaveA", "slaveB", "slaveC");
            sSite.jenkinsJob("slaveA", "nightly_trigger", true);
            sSite.jenkinsJob("slaveB", "nightly_trigger", false);
            sSite.jenkinsJob("slaveC", "nightly_trigger", true);
            // BUILD_URL, given as environment to both runs, points at a slaveA build; this is what
            // makes the master record its sibling jobs.
            List<String> sEnv = List.of("BUILD_URL", sSite.jenkinsUrl() + "/jenkins/job/slaveA/7/");

            sSite.testCase("TC/Server/qp/qp04/m1", "1\n", "2\n");
            sSite.testCase("TC/Server/qp/qp04/m2", "1\n", "3\n");
            // Each run reports a different single case, so each slave has one diff.
            sSite.report("FAIL TC/Server/qp/qp04/m1");
            AppRunner.Result sRun = sSite.run(sEnv, "--report", "--merge", "--project_name=P_MRG", "--test_name=par");
            assertEquals(0, sRun.code(), sRun.out());
            sSite.report("FATAL TC/Server/qp/qp04/m2");
            sRun = sSite.run(sEnv, "--report", "--merge", "--project_name=P_MRG", "--test_name=par");
            assertEquals(0, sRun.code(), sRun.out());

            // The first run makes slave 1 and master 2, and the second makes slave 3. Each row's
            // parallel_id is the master's id 2. The master's diff_total is 1 + 1 = 2, and its
            // result is Fatal, the worse of Fail and Fatal. slave_exist and test_case are set only
            // on the master.
            assertEquals("1|slave|2|Finished|Fail|1|null|null\n"
                    + "2|master|2|Finished|Fatal|2|y|slaveA,slaveC,\n"
                    + "3|slave|2|Finished|Fatal|1|null|null",
                    sSite.q("select test_id, role, parallel_id, state, result, diff_total, slave_exist, test_case"
                            + " from test_result order by test_id"));
            assertEquals("2", sSite.q("select test_id from merge_info"));
            // result_function rows stay on the slave that ran them, with the master's parallel_id.
            assertEquals("/TC/Server/qp/qp04/m1.sql|1|2|slave\n/TC/Server/qp/qp04/m2.sql|3|2|slave",
                    sSite.q("select testcase_name, test_id, parallel_id, role from result_function order by test_id"));
            assertEquals("altidev4|2\nnatc|1", sSite.q("select source_name, svn_revision from test_source_info"
                    + " where test_id = 2 order by source_name"));
        }
    }

    @Test
    void aRunWithoutDiffsJoinsTheMaster() throws Exception {
        try (QamsSite sSite = new QamsSite("merge-nodiff")) {
            // Matching outputs and a PASS report leave this slave with no diffs, yet master 2 is
            // still made.
            sSite.testCase("TC/Server/qp/qp04/m1", "1\n", "1\n");
            sSite.report("PASS TC/Server/qp/qp04/m1");
            AppRunner.Result sRun = sSite.run("--report", "--merge", "--project_name=P_MRGP", "--test_name=par");
            assertEquals(0, sRun.code(), sRun.out());
            assertEquals("1|slave|2|Finished|Pass|0\n2|master|2|Finished|Pass|0",
                    sSite.q("select test_id, role, parallel_id, state, result, diff_total from test_result order by test_id"));
        }
    }

    @Test
    void passingRunsStillAddTheirDiffsToTheMaster() throws Exception {
        try (QamsSite sSite = new QamsSite("merge-pass")) {
            sSite.testCase("TC/Server/qp/qp04/d1", "1\n", "2\n");
            sSite.report("DIFF TC/Server/qp/qp04/d1");
            // Both runs report one DIFF case. Each adds 1 to the master's diff_total, giving 2,
            // while the result stays Pass.
            for (int i = 0; i < 2; i++) {
                AppRunner.Result sRun = sSite.run("--report", "--merge", "--project_name=P_MPS", "--test_name=par");
                assertEquals(0, sRun.code(), sRun.out());
            }
            assertEquals("Pass|2", sSite.q("select result, diff_total from test_result where role = 'master'"));
        }
    }
}
