/*
 * Makes one --start run on a fresh site and checks what it registers before any test has run: the
 * project and test_result rows, the test id written to testinfo.log, the svn source rows, and the
 * debug log. The extra environment supplies the test case and start time that end up in
 * test_result.
 */
package com.telvirel.qams;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

/** --start: the project and test_result rows, testinfo.log, and the svn sources of the run in test_source_info. */
class StartJobIT {

    @Test
    void startRegistersTheRunAndItsSources() throws Exception {
        try (QamsSite sSite = new QamsSite("start")) {
            // TEST_START_TIME uses "^" between date and time; the stored start_date reads back
            // with a space in its place.
            AppRunner.Result sRun = sSite.run(List.of("TEST_CASE", "qp_suite", "TEST_START_TIME", "2026/12/17^14:30:00"),
                    "--start", "--project_name=HDB_TRUNK", "--test_name=nightly_1");
            assertEquals(0, sRun.code(), sRun.out());

            assertEquals("HDB_TRUNK|Testing", sSite.q("select project_name, state from project"));
            // At start both totals are 0 and role is null; the host name is the HOSTNAME the site
            // sets.
            assertEquals("1|HDB_TRUNK|nightly_1|Testing|0|0|1|null|qp_suite|qa-host|2026/12/17 14:30:00",
                    sSite.q("select test_id, project_name, test_name, state, diff_total, jump_total, parallel_id, role,"
                            + " test_case, host_name, to_char(start_date, 'yyyy/mm/dd HH24:MI:ss') from test_result"));
            assertEquals("testId:1", Files.readString(new File(sSite.results, "work/log/testinfo.log").toPath()).trim());
            // natc is at r1, from the layout mkdir, and the product at r2, from its commit; natcd
            // has no row at start.
            assertEquals("altidev4|" + sSite.repo + "/altidev4/trunk|2\nnatc|" + sSite.repo + "/natc/trunk|1",
                    sSite.q("select source_name, svn_info_url, svn_revision from test_source_info where test_id = 1"
                            + " order by source_name"));
            String sDebug = Files.readString(new File(sSite.results, "work/log/qamsdebug.log").toPath());
            // Each debug line starts with a bracketed prefix, so the file itself starts with "[".
            assertTrue(sDebug.startsWith("[") && sDebug.contains("\ninput project name is HDB_TRUNK\n"), sDebug);
        }
    }
}
