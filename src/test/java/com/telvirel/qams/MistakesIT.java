/*
 * Each test runs the jar on a fresh site with a bad command or a missing input. It checks the exit
 * code 255, the printed message and what the database holds afterwards.
 */
package com.telvirel.qams;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** Harmless mistakes: a misspelled option or --result value stops the run with a message; --end without report.log fails the run. */
class MistakesIT {

    @Test
    void misspelledOptionStopsWithAMessage() throws Exception {
        try (QamsSite sSite = new QamsSite("mistake-option")) {
            // --projct_name is no known option, so command parsing fails before any work.
            AppRunner.Result sRun = sSite.run("--start", "--projct_name=P_MIS");
            assertEquals(255, sRun.code(), sRun.out());
            assertTrue(sRun.out().contains("command parse error!org.apache.commons.cli.UnrecognizedOptionException"), sRun.out());
            // The parse error is printed as a message, not thrown out of main.
            assertFalse(sRun.out().contains("Exception in thread"), sRun.out());
            String sErrors = Files.readString(new File(sSite.results, "work/log/qamserror.log").toPath());
            assertTrue(sErrors.contains("command parse error!"), sErrors);
            // The project option is valid now, but critcal is neither of the two accepted --result
            // values.
            sRun = sSite.run("--start", "--project_name=P_MIS", "--result=critcal");
            assertEquals(255, sRun.code(), sRun.out());
            assertTrue(sRun.out().contains("please check result value: critical or valgrind"), sRun.out());
            // Neither run created a test_result row; q gives an empty string when no row is found.
            assertEquals("", sSite.q("select test_id from test_result"));
        }
    }

    @Test
    void endWithoutReportFailsTheRun() throws Exception {
        try (QamsSite sSite = new QamsSite("mistake-noreport")) {
            assertEquals(0, sSite.run("--start", "--project_name=P_NOREP", "--test_name=n1").code());
            AppRunner.Result sRun = sSite.run("--end", "--project_name=P_NOREP", "--test_name=n1");
            // With no work/log/report.log the end step fails, and both the project and the run are
            // marked ExecuteError instead of Finished.
            assertEquals(255, sRun.code(), sRun.out());
            assertEquals("ExecuteError", sSite.q("select state from project"));
            assertEquals("ExecuteError", sSite.q("select state from test_result"));
        }
    }
}
