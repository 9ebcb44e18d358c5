package com.telvirel.qams.performance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import com.telvirel.qams.AppRunner;

import stubserver.StandInServer;

/**
 * --performance runs of the program against the stand-in server and the stand-in benchmark kit
 * (stubs/perf-kit, imported into a file:// svn repository), each item once, reading the stored rows
 * back through the driver. The tests build on each other's checkouts, so they run in order.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PerfRunIT {

    /**
     * JUnit creates and removes this directory once for the class, since the field is static.
     */
    @TempDir
    static Path mDir;
    static StandInServer mServer;
    static File mHome;
    static File mPerfHome;
    /**
     * The same environment goes to every run: home, PERF_HOME, TELVIREL_HOME and a PATH that
     * starts with the product's bin directory.
     */
    static Map<String, String> mEnv = new HashMap<>();
    static List<String> mSettings;
    static String mProductUrl;
    static ZoneOffset mZone;
    /**
     * The hour just before and just after a run; a run that crosses an hour boundary may store
     * either one.
     */
    static int mHourBefore;
    static int mHourAfter;

    @BeforeAll
    static void setUp() throws Exception {
        mServer = StandInServer.start(0, "qams", new File("src/main/resources/qams-schema.sql").getPath());
        File sDir = mDir.toFile();
        String sRepo = "file://" + mDir.resolve("svnrepo");
        AppRunner.exec(sDir, "svnadmin", "create", "svnrepo");
        // The kit import is r1 and the product import r2, which is the TELVIREL_REVISION the first
        // test expects.
        AppRunner.exec(sDir, "svn", "import", "-q", "-m", "perf kit", new File("stubs/perf-kit/repo").getAbsolutePath(), sRepo + "/perf");
        AppRunner.exec(sDir, "svn", "import", "-q", "-m", "product", new File("stubs/perf-kit/product").getAbsolutePath(), sRepo + "/altidev4/trunk");
        mHome = Files.createDirectories(mDir.resolve("home")).toFile();
        // The product is checked out under home/altidev4, so TELVIREL_HOME points into that
        // working copy.
        AppRunner.exec(sDir, "svn", "co", "-q", sRepo + "/altidev4/trunk", new File(mHome, "altidev4").getPath());
        mPerfHome = new File(mHome, "perf_home");
        mEnv.put("HOME", mHome.getPath());
        mEnv.put("PERF_HOME", mPerfHome.getPath());
        mEnv.put("TELVIREL_HOME", mHome + "/altidev4/telvirel_home");
        mEnv.put("PATH", mHome + "/altidev4/telvirel_home/bin:" + System.getenv("PATH"));
        // the runs' local time is made an afternoon hour, where a 12-hour date mask goes wrong
        int sOffset = (15 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 24) % 24;
        // sOffset is in 0..23 and is moved to -11..12 so the zone reads like a real one; local
        // time is then 15. For example, UTC hour 20 gives (15-20+24)%24 = 19, hence -5, and 20-5 =
        // 15.
        mZone = ZoneOffset.ofHours(sOffset > 12 ? sOffset - 24 : sOffset);
        // The GMT%+03d:00 pattern turns the offset into a zone id such as GMT-05:00 or GMT+12:00.
        mSettings = List.of("-DQAMS_PERF_SVN_URL=" + sRepo + "/perf", String.format("-Duser.timezone=GMT%+03d:00", mZone.getTotalSeconds() / 3600));
        mProductUrl = sRepo + "/altidev4/trunk";
        // Loads the driver class once so the DriverManager calls in rows can find it.
        Class.forName("Telvirel.jdbc.driver.TelvirelDriver");
    }

    @AfterAll
    static void tearDown() throws Exception {
        if (mServer != null) {
            mServer.close();
        }
    }

    static AppRunner.Result perf(String... aArgs) throws Exception {
        List<String> sArgs = new ArrayList<>(List.of("--performance", "--db_name=127.0.0.1:" + mServer.getPort() + "/qams"));
        sArgs.addAll(List.of(aArgs));
        return AppRunner.run(mHome, mEnv, mSettings, sArgs.toArray(new String[0]));
    }

    /** Runs the item and returns the per_test_id the run stored. */
    static int runItem(String... aArgs) throws Exception {
        // Records the hour around the run so assertStartHour can accept either side of an hour
        // change.
        mHourBefore = ZonedDateTime.now(mZone).getHour();
        AppRunner.Result sRun = perf(aArgs);
        assertEquals(0, sRun.code(), sRun.out());
        mHourAfter = ZonedDateTime.now(mZone).getHour();
        // Takes the largest per_test_id in performance_test_info as the id of the run just made.
        return ((Number) rows("select max(per_test_id) id from performance_test_info").get(0).get("ID")).intValue();
    }

    /** The start time stored with the rows is the run's local start time (its hour). */
    static void assertStartHour(String aTable, int aId) throws Exception {
        // to_char with hh24 yields the 24-hour hour, which rules out a 12-hour mask: the zone puts
        // the run near 15, which such a mask would store as 03.
        for (Map<String, Object> sRow : rows("select to_char(test_start_time, 'hh24') h from " + aTable + " where per_test_id = " + aId)) {
            int sHour = Integer.parseInt((String) sRow.get("H"));
            assertTrue(sHour == mHourBefore || sHour == mHourAfter, sHour + " not " + mHourBefore);
        }
    }

    /**
     * Opens a new connection for each query, so no state is held between calls.
     */
    static List<Map<String, Object>> rows(String aSql) throws Exception {
        List<Map<String, Object>> sRows = new ArrayList<>();
        try (Connection sConn = DriverManager.getConnection("jdbc:Telvirel://127.0.0.1:" + mServer.getPort() + "/qams", "sys", "x");
             Statement sStmt = sConn.createStatement();
             ResultSet sRs = sStmt.executeQuery(aSql)) {
            ResultSetMetaData sMeta = sRs.getMetaData();
            while (sRs.next()) {
                Map<String, Object> sRow = new HashMap<>();
                for (int i = 1; i <= sMeta.getColumnCount(); i++) {
                    // Keys are upper-cased column labels, so callers look up "ID", "H" or
                    // "TEST_RESULT_2" whatever case the server reports.
                    sRow.put(sMeta.getColumnLabel(i).toUpperCase(), sRs.getObject(i));
                }
                sRows.add(sRow);
            }
        }
        return sRows;
    }

    static double num(Map<String, Object> aRow, String aColumn) {
        // A missing value fails with the column and the whole row in the message; a non-numeric
        // value would throw on the cast.
        assertNotNull(aRow.get(aColumn), aColumn + " in " + aRow);
        return ((Number) aRow.get(aColumn)).doubleValue();
    }

    /** Figures pass through float on their way in: equal to about 7 digits. */
    static void assertNear(double aExpected, double aActual) {
        // The tolerance has a relative and an absolute part: for an expected 1234.5 it is
        // 0.0012345 + 0.0001 = 0.0013345.
        assertEquals(aExpected, aActual, Math.abs(aExpected) * 1e-6 + 1e-4);
    }

    /** Lines of a result file the kit left, split on aSep, header lines left out. */
    static List<String[]> resultLines(File aFile, String aSep, String aHeader) throws Exception {
        List<String[]> sLines = new ArrayList<>();
        for (String sLine : Files.readAllLines(aFile.toPath())) {
            // Blank lines and any line containing the header marker are dropped, wherever they
            // occur in the file.
            if (!sLine.isEmpty() && !sLine.contains(aHeader)) {
                sLines.add(sLine.split(aSep));
            }
        }
        return sLines;
    }

    @Test
    @Order(1)
    void standardItemStoresEachRunAndSummary() throws Exception {
        // A file placed in the kit's checkout directory must be gone after the run.
        File sStale = new File(mHome, "performance/stale.txt");
        sStale.getParentFile().mkdirs();
        Files.writeString(sStale.toPath(), "left from an earlier checkout");

        int sId = runItem("--item=s01-1", "--times=2");

        assertFalse(sStale.exists(), "the kit is checked out afresh");
        Map<String, Object> sInfo = rows("select * from performance_test_info where per_test_id = " + sId).get(0);
        assertEquals("7.1.0.3.5", sInfo.get("TELVIREL_VERSION"));
        assertEquals(mProductUrl, sInfo.get("TELVIREL_URL"));
        assertEquals("2", sInfo.get("TELVIREL_REVISION"));
        assertEquals(2, ((Number) sInfo.get("TEST_TIMES")).intValue());
        // In final_result, column 5 is the data control, 7 the thread count, 9 the last run's
        // result and 14 its CPU usage.
        List<String[]> sLast = resultLines(new File(mHome, "performance/source/STANDARDBMT/result/final_result"), ",", "Date,");
        assertEquals(4, sLast.size());
        for (String[] sLine : sLast) {
            Map<String, Object> sRow = rows("select * from standard_test_result where per_test_id = " + sId
                    + " and test_item = 's01-1' and data_control = '" + sLine[5] + "'").get(0);
            assertEquals("M", sRow.get("DATA_CATEGORY"));
            assertEquals("SQLCLI", sRow.get("INTERFACE"));
            assertEquals(Integer.parseInt(sLine[7]), ((Number) sRow.get("THREAD")).intValue());
            assertNear(Double.parseDouble(sLine[9]), num(sRow, "TEST_RESULT_2"));
            assertNear(Double.parseDouble(sLine[14]), num(sRow, "CPU_USAGE_2"));
            // With --times=2 only two result columns are filled, and the average is taken over
            // those two.
            assertNull(sRow.get("TEST_RESULT_3"));
            assertNear((num(sRow, "TEST_RESULT_1") + num(sRow, "TEST_RESULT_2")) / 2, num(sRow, "TEST_RESULT_AVG"));
        }
        Map<String, Object> sSummary = rows("select * from standard_test_summary where per_test_id = " + sId).get(0);
        Map<String, Object> sInsert = rows("select test_result_avg from standard_test_result where per_test_id = " + sId
                + " and data_control = 'Insert'").get(0);
        // The summary's INSERT_AVG must equal the average of the Insert row.
        assertNear(num(sInsert, "TEST_RESULT_AVG"), num(sSummary, "INSERT_AVG"));
        assertNotNull(sSummary.get("DELETE_AVG"));
        assertStartHour("standard_test_result", sId);
    }

    @Test
    @Order(2)
    void noperfRunsTheCheckedOutKitAsItIs() throws Exception {
        // Relies on the performance checkout made by the first test.
        File sMark = new File(mHome, "performance/local.txt");
        Files.writeString(sMark.toPath(), "local change");

        int sId = runItem("--item=s01-1", "--times=1", "--noperf");

        assertTrue(sMark.exists(), "--noperf leaves the working copy alone");
        // All four rows of the single run have a positive first result.
        assertEquals(4, rows("select * from standard_test_result where per_test_id = " + sId + " and test_result_1 > 0").size());
    }

    @Test
    @Order(3)
    void tpchItemStoresQueryTimes() throws Exception {
        int sId = runItem("--item=s03-1", "--times=1");

        List<String[]> sLines = resultLines(new File(mHome, "performance/source/TPC-H/outfile/final_result"), ",", "Date,");
        assertEquals(3, sLines.size());
        for (String[] sLine : sLines) {
            Map<String, Object> sRow = rows("select * from tpch_test_result where per_test_id = " + sId
                    + " and query_num = '" + sLine[5].substring(1) + "'").get(0);
            assertNear(Double.parseDouble(sLine[9]), num(sRow, "TEST_RESULT_1"));
            assertEquals("0", sRow.get("NODE_ID"));
            assertEquals(10, num(sRow, "DATA_SCALE"), 0);
        }
    }

    @Test
    @Order(4)
    void shardingItemStoresEveryNodeAndRun() throws Exception {
        // --node=2 covers nodes 0, 1 and 2, which is why the loop below runs three times.
        int sId = runItem("--item=sd01-1", "--node=2", "--times=2");

        assertTrue(new File(mHome, "sd_nodes/node2/sdrun.sh").exists(), "copySourceTonodes.sh ran for 2 nodes");
        for (int sNode = 0; sNode <= 2; sNode++) {
            File sDir = new File(mHome, "perf_result/" + sNode + "nodes");
            // resultname.log lists one result name per run; the second name belongs to the second
            // run, whose values are compared with the _2 columns.
            List<String> sRuns = Files.readAllLines(new File(sDir, "resultname.log").toPath());
            assertEquals(2, sRuns.size());
            for (String[] sLine : resultLines(new File(sDir, "final_result_" + sRuns.get(1)), ",", "Date,")) {
                Map<String, Object> sRow = rows("select * from standard_test_result where per_test_id = " + sId
                        + " and node_id = '" + sNode + "' and data_control = '" + sLine[5] + "'").get(0);
                assertNear(Double.parseDouble(sLine[9]), num(sRow, "TEST_RESULT_2"));
                assertNear(Double.parseDouble(sLine[12]), num(sRow, "MAX_2"));
                assertNotNull(sRow.get("LATENCY_1"));
            }
            // Each node gets exactly one summary row.
            assertEquals(1, rows("select * from standard_test_summary where per_test_id = " + sId + " and node_id = '" + sNode + "'").size());
        }
        assertStartHour("standard_test_result", sId);
    }

    @Test
    @Order(5)
    void dataTypeItemStoresRunsUsageAndSummary() throws Exception {
        int sId = runItem("--item=p01-1", "--times=2");

        // This log is space-separated: column 5 is the data type, 6 the data control and 7 the
        // last run's result.
        List<String[]> sLines = resultLines(new File(mPerfHome, "AT-P01-datatype/result_dml.log"), " ", "DB_CATEGORY");
        assertEquals(12, sLines.size());
        for (String[] sLine : sLines) {
            Map<String, Object> sRow = rows("select * from performance_test_result_p01 where per_test_id = " + sId
                    + " and data_type = '" + sLine[5] + "' and data_control = '" + sLine[6] + "'").get(0);
            assertNear(Double.parseDouble(sLine[7]), num(sRow, "TEST_RESULT_2"));
            assertEquals(100000, num(sRow, "DATA_SCALE"), 0);
        }
        Map<String, Object> sUsage = rows("select * from performance_test_resource_info where per_test_id = " + sId).get(0);
        // Called only for its non-null check on CPU_USAGE_2.
        num(sUsage, "CPU_USAGE_2");
        assertTrue(num(sUsage, "MEMORY_USAGE_1") > 0);
        List<Map<String, Object>> sSummary = rows("select * from performance_test_summary_p01_1 where per_test_id = " + sId
                + " and data_type = 'DOUBLE_TYPE'");
        Map<String, Object> sSelect = rows("select test_result_avg from performance_test_result_p01 where per_test_id = " + sId
                + " and data_type = 'DOUBLE_TYPE' and data_control = 'SELECT'").get(0);
        assertNear(num(sSelect, "TEST_RESULT_AVG"), num(sSummary.get(0), "SELECT_VAL"));
        assertStartHour("performance_test_result_p01", sId);
    }

    @Test
    @Order(6)
    void notestLoadsTheLogsLeftWithoutRunning() throws Exception {
        File sLog = new File(mPerfHome, "AT-P01-datatype/result_dml.log");
        // The log was left by the previous test's run; its modification time shows whether
        // anything rewrote it.
        long sModified = sLog.lastModified();

        int sId = runItem("--item=p01-1", "--times=1", "--notest");

        assertEquals(sModified, sLog.lastModified(), "no script ran");
        Map<String, Object> sRow = rows("select * from performance_test_result_p01 where per_test_id = " + sId
                + " and data_type = 'BIGINT_TYPE' and data_control = 'INSERT'").get(0);
        Map<String, Object> sBefore = rows("select * from performance_test_result_p01 where per_test_id = " + (sId - 1)
                + " and data_type = 'BIGINT_TYPE' and data_control = 'INSERT'").get(0);
        // The single reloaded value must equal the previous run's second result, because the log
        // still holds the last of that run's two runs; sId - 1 is taken to be that run's id.
        assertEquals(num(sBefore, "TEST_RESULT_2"), num(sRow, "TEST_RESULT_1"), 0.0001);
        // A --notest run stores no resource usage row.
        assertTrue(rows("select * from performance_test_resource_info where per_test_id = " + sId).isEmpty());
    }

    @Test
    @Order(7)
    void scalabilityItemStoresClientsAndSummary() throws Exception {
        int sId = runItem("--item=p03-1", "--times=1");

        List<String[]> sLines = resultLines(new File(mPerfHome, "AT-P03-nScalability/PSM/m_s_d3.log"), " ", "DB_CATEGORY");
        assertEquals(5, sLines.size());
        Map<String, Object> sSummary = rows("select * from performance_test_summary_p03_1 where per_test_id = " + sId).get(0);
        assertEquals("p03-1", sSummary.get("TEST_ITEM"));
        assertNotNull(sSummary.get("TEST_START_TIME"));
        for (String[] sLine : sLines) {
            // Column 3 is the client count, which selects the summary column CLIENT<n>_VAL
            // compared with column 7.
            assertNear(Double.parseDouble(sLine[7]), num(sSummary, "CLIENT" + sLine[3] + "_VAL"));
        }
    }

    @Test
    @Order(8)
    void unknownItemStopsBeforeAnyRun() throws Exception {
        // Counted first so the test can show that the refused run added no performance_test_info
        // row.
        int sBefore = rows("select * from performance_test_info").size();

        // perf is called directly rather than through runItem, because runItem asserts exit code
        // 0.
        AppRunner.Result sRun = perf("--item=p99-9");

        assertEquals(255, sRun.code(), sRun.out());
        assertTrue(sRun.out().contains("please check input item value p99-9"), sRun.out());
        assertEquals(sBefore, rows("select * from performance_test_info").size());
    }
}
