/*
 * Each test fills dashboard_input_info by SQL, runs the jar through a site built by site(), then
 * reads the stored chart back with chartOf and checks what the shared SMTP server received. The
 * GreenMail extension is static, so both tests use the one server. chartOf first checks that this
 * run stamped the row, so a row left over from the insert fails the test.
 */
package com.telvirel.qams;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.internet.MimeMessage;
import net.sf.json.JSONArray;

/**
 * --email=TRIG_TABLE_NAME: each dashboard_input_info row of that trigger table gets its INPUT_SQL result stored as
 * JSON, and the last row's chart is mailed to its teams when EMAILORNOT is 'E' (alone with --mailonly, or after
 * the end step).
 */
class DashboardMailIT {

    /**
     * Port 0 lets the server take a free port, which site() then hands to each run.
     */
    @RegisterExtension
    static GreenMailExtension sSmtp = new GreenMailExtension(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));

    @Test
    void mailOnlyStoresTheChartAndMailsTheTeams() throws Exception {
        try (QamsSite sSite = site("dashboard")) {
            // Two DASH_P rows become the chart's first and last points: diffs go from 3 to 5 and
            // jumps from 7 to 4.
            sSite.update("insert into test_result (test_id, project_name, diff_total, jump_total, start_date)"
                    + " values (901, 'DASH_P', 3, 7, to_date('2026/12/01', 'YYYY/MM/DD'))");
            sSite.update("insert into test_result (test_id, project_name, diff_total, jump_total, start_date)"
                    + " values (902, 'DASH_P', 5, 4, to_date('2026/12/02', 'YYYY/MM/DD'))");
            // INPUT_SQL is itself an SQL string literal, so its inner quotes are doubled.
            // EMAILORNOT 'E' and the two team codes in EMAIL_TEAM make the run send mail.
            sSite.update("insert into dashboard_input_info (id, trig_table_name, chart_title, input_sql, email_team,"
                    + " detail_link, y_unit, emailornot) values (11, 'TEST_RESULT', '주간 diff 추이', 'select to_char(start_date,"
                    + " ''YYYY/MM/DD'') TEST_DATE, DIFF_TOTAL, JUMP_TOTAL from test_result where project_name = ''DASH_P''"
                    + " order by test_id', 'SM,QC', 'detail', 'cases', 'E')");
            // --mailonly runs the dashboard step alone. --project_name=any names no project the
            // input SQL selects, so the chart can hold only the two DASH_P rows.
            AppRunner.Result sRun = sSite.run("--report", "--mailonly", "--email=TEST_RESULT", "--project_name=any");
            assertEquals(0, sRun.code(), sRun.out());

            // Rows keep the input SQL's order by test_id, so index 0 is test 901 and index 1 is
            // test 902.
            JSONArray sChart = chartOf(sSite, 11);
            assertEquals(2, sChart.size(), sChart.toString());
            assertEquals("2026/12/01", sChart.getJSONObject(0).getString("TEST_DATE"));
            assertEquals(5, sChart.getJSONObject(1).getInt("DIFF_TOTAL"));

            MimeMessage[] sMails = sSmtp.getReceivedMessages();
            assertEquals(2, sMails.length, "one copy per recipient");
            assertEquals("주간 diff 추이", sMails[0].getSubject());
            // The team codes SM and QC each give one recipient, in that order.
            assertEquals("[dbsm.rnd@company.example, qc.rnd@company.example]", Arrays.toString(sMails[0].getAllRecipients()));
            assertTrue(sMails[0].getContentType().startsWith("text/html"), sMails[0].getContentType());
            String sHtml = (String) sMails[0].getContent();
            String sTd = "<td width=\"10%\">";
            // The header takes its dates from the first and last chart rows, and Y_UNIT 'cases'
            // labels the change column.
            assertTrue(sHtml.contains(sTd + "Before(2026/12/01)</td>" + sTd + "After(2026/12/02)</td>"
                    + "<td style=\"color:#f00\" width=\"5%\">Change(cases)</td></tr>"), sHtml);
            // Change is last minus first, shown without the unit: 5 - 3 = 2 for diffs and 4 - 7 =
            // -3 for jumps.
            assertTrue(sHtml.contains("<tr>" + sTd + "DIFF_TOTAL</td>" + sTd + "3 cases</td>" + sTd + "5 cases</td>"
                    + sTd + "2</td></tr>"), sHtml);
            assertTrue(sHtml.contains("<tr>" + sTd + "JUMP_TOTAL</td>" + sTd + "7 cases</td>" + sTd + "4 cases</td>"
                    + sTd + "-3</td></tr>"), sHtml);
            // DETAIL_LINK 'detail' becomes the link text, while the link target does not come from
            // the row.
            assertTrue(sHtml.contains("<a href='http://qa-server.example:1234/qams'>detail</a>"), sHtml);
        }
    }

    @Test
    void endStepStoresTheChartWithoutMailWhenNotE() throws Exception {
        try (QamsSite sSite = site("dashboard-end")) {
            // One FAIL case with differing outputs gives this run's test_result row a DIFF_TOTAL
            // of 1.
            sSite.testCase("TC/Server/qp/qp03/sel1", "1 row selected.\n", "0 rows selected.\n");
            sSite.report("FAIL TC/Server/qp/qp03/sel1");
            // The trigger table PROJECT matches --email=PROJECT, and EMAILORNOT 'N' keeps the
            // chart update but sends no mail.
            sSite.update("insert into dashboard_input_info (id, trig_table_name, chart_title, input_sql, email_team,"
                    + " emailornot) values (12, 'PROJECT', 'diffs', 'select test_id, diff_total from test_result', 'MX', 'N')");
            // Without --mailonly the dashboard runs after the end step, so the input SQL already
            // sees this run's row.
            AppRunner.Result sRun = sSite.run("--report", "--email=PROJECT", "--project_name=P_DASH", "--test_name=d1");
            assertEquals(0, sRun.code(), sRun.out());

            JSONArray sChart = chartOf(sSite, 12);
            // test_result holds only this run, so the unfiltered input SQL yields one row.
            assertEquals(1, sChart.size(), sChart.toString());
            assertEquals(1, sChart.getJSONObject(0).getInt("DIFF_TOTAL"));
            assertEquals(0, sSmtp.getReceivedMessages().length);
        }
    }

    /** A site whose runs mail through the SMTP server above. */
    private static QamsSite site(String aName) throws Exception {
        QamsSite sSite = new QamsSite(aName);
        // The -D settings reach the program's JVM, so its mail goes to this test's SMTP server on
        // its free port.
        sSite.settings.addAll(List.of("-DQAMS_SMTP_HOST=127.0.0.1", "-DQAMS_SMTP_PORT=" + sSmtp.getSmtp().getPort()));
        return sSite;
    }

    /** CHART_RESULT (its '!' back to '"'), after checking that this run stamped the row. */
    private static JSONArray chartOf(QamsSite aSite, int aId) throws Exception {
        // The result is expected as "date|modifier": the run must have rewritten the row today,
        // which shows that CHART_RESULT is this run's and not left over from the insert.
        assertEquals(LocalDate.now() + "|qamsautotest", aSite.q("select to_char(modify_date, 'YYYY-MM-DD'), modifier"
                + " from dashboard_input_info where id = " + aId));
        // The stored JSON has '!' in place of '"', so the replace restores valid JSON before
        // parsing.
        return JSONArray.fromObject(aSite.q("select chart_result from dashboard_input_info where id = " + aId).replace('!', '"'));
    }
}
