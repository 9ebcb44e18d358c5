/*
 * Decides, for a run identified by its test, project, source and revision values, whether it
 * registers a new master row or joins one already recorded in merge_info. It keeps the chosen
 * parallel id and role in static fields that the getters return. checkMergeRole does the
 * lookup-or-register work against merge_info and test_result, and diffMergeProcess reloads the
 * same two values from an existing test_result row. checkMasterTestcase queries a Jenkins server
 * through curl to fill the test_case column of the parallel row. All methods share one static
 * QueryProcess reference, and checkMasterTestcase uses it without fetching it, so another method
 * here must run first.
 */
package com.telvirel.qams.model;

import com.telvirel.qams.dbinterface.QueryProcess;
import com.telvirel.qams.logfilemanager.TestInfoWriter;
import com.telvirel.qams.utility.Support;

import java.sql.ResultSet;
import java.util.Iterator;
import java.util.List;

/**
 * merge 조건으로 병렬 테스트의 master/slave 역할과 parallel id를 결정
 */
public class CheckMergeProcess {
    /**
     * Shared by every method; each one except checkMasterTestcase reassigns it from
     * QueryProcess.getInstance() before use.
     */
    private static QueryProcess queryProc = null;
    /**
     * Static, so the JVM holds one value that the last checkMergeRole or diffMergeProcess call
     * assigned; it stays 0 until one of them runs.
     */
    static int mNewDiffParralId = 0;
    static String mNewDiffRole = "";
    /* Jenkins base; the setting QAMS_JENKINS_URL points it elsewhere */
    static final String JENKINS_URL = System.getProperty("QAMS_JENKINS_URL", "http://192.168.1.29:8080");

    public CheckMergeProcess() throws Exception {
    }

    /**
     * Looks up the merge key; if a merge_info row exists the run adopts its test_id, otherwise it
     * inserts a master test_result row, registers it in merge_info, points its parallel_id at
     * itself and stores both source revisions. aTestId is not read.
     */
    public static void checkMergeRole(int aTestId
            , String aCurProjectName
            , String aCurTestName
            , String aCurAltiRevision
            , String aAltiSvnInfo
            , String aNatcSvnInfo
            , String aNatcRevision
            , String aStartDate) throws Exception {


        queryProc = QueryProcess.getInstance();
        //insert merge info 쿼리
        StringBuffer insertSql = new StringBuffer();
        //insert master 테스트 정보 쿼리
        StringBuffer insertMasterSql = new StringBuffer();
        //select merge info 검색 쿼리
        StringBuffer selectSql = new StringBuffer();
        //update 쿼리
        StringBuffer updateSql = new StringBuffer();

        ResultSet result = null;
        int sTestId = 0;
        //sAltiSourceName:알티베이스 구분명
        String sAltiSourceName =  Support.getProductName();

        //merge조건
        String sMergeCondition = aCurTestName + aCurProjectName + aAltiSvnInfo + aCurAltiRevision
                + aNatcSvnInfo + aNatcRevision;

        selectSql.append("select test_id, merge_condition, master_exist from  merge_info        \n");
        selectSql.append("where merge_condition= '" + escapeSqlLiteral(sMergeCondition) + "'                     \n");
        // FOR UPDATE locks a matched merge_info row until the transaction ends; when no row
        // matches nothing is locked and the insert path below runs.
        selectSql.append("for update                                  \n");

        result = queryProc.selectQuery(selectSql.toString());

        // Existing key: this run takes that test_id as its parallel id, and that row's state is
        // set back to Testing.
        if (result.next()) {
            sTestId = result.getInt("TEST_ID");
            SaveResultFunctionRecord.updteTestState(sTestId, "Testing");
            mNewDiffParralId = sTestId;
            mNewDiffRole = "slave";
        } else {
            /*
             *  **마스터**
             * 실행된 적이 없는 테스트임.
             * 마스터로서 자기자신을 등록함.
             */

            //merge condition을 만들고,  master 테스트 정보를 넣는다
            insertMasterSql.append("insert into test_result( test_id, test_name, project_name, role, diff_total, jump_total, start_date, state, result, end_date ) values(     \n");
            // The id is drawn from the TESTID sequence inside the statement, so the caller only
            // learns it by reading it back afterwards.
            insertMasterSql.append("TESTID.NEXTVAL,                                                               \n");
            insertMasterSql.append("'" + escapeSqlLiteral(aCurTestName) + "',                                                        \n");
            insertMasterSql.append("'" + escapeSqlLiteral(aCurProjectName) + "'  ,                                                    \n");
            insertMasterSql.append(" 'master',                                                                    \n");
            insertMasterSql.append(" 0,                                                                           \n");
            insertMasterSql.append(" 0,                                                                           \n");
            insertMasterSql.append(" to_date('" + escapeSqlLiteral(aStartDate) + "', 'yyyy/mm/dd HH24:MI:ss') ,                     \n");
            insertMasterSql.append(" 'Testing',                    \n");
            insertMasterSql.append(" 'Test',                    \n");
            insertMasterSql.append(" '')                    \n");

            // After this insert the highest test_id in test_result, from checkMaxTestId, is taken
            // as the new row's id, and merge_info is keyed to that number.
            queryProc.updateQuery(insertMasterSql.toString());

            //최종 등록된 master row를 구별하기 위해 id 검색
            mNewDiffParralId = SaveResultFunctionRecord.checkMaxTestId();
            mNewDiffRole = "slave";

            insertSql.append("insert into merge_info( test_id, merge_condition) values(        \n");
            insertSql.append(mNewDiffParralId + ",                                         \n");
            insertSql.append("'" + escapeSqlLiteral(sMergeCondition) + "')                                        \n");

            TestInfoWriter.writeDebugToFile("insert merge_info sql=" + insertSql.toString());

            // The affected-row count picks the path: a positive count means this run registered
            // the key; otherwise the select is repeated to pick up the test_id stored under it.
            int masterInsertSuccess = queryProc.updateQuery(insertSql.toString());

            if (masterInsertSuccess > 0) {
                //마스터 등록성공
                //자기 자신을 페러럴 아이디로 update
                updateSql.append("update test_result set   \n");
                // Setting parallel_id to the row's own test_id makes it equal to the test_id in
                // merge_info, which later runs with the same key adopt.
                updateSql.append("parallel_id=" + mNewDiffParralId + "\n");
                updateSql.append(" where test_id=" + mNewDiffParralId + "\n");

                TestInfoWriter.writeDebugToFile("update master parallel id sql=" + updateSql.toString());
                queryProc.updateQuery(updateSql.toString());

                //telvirel revision정보 저장
                SaveResultFunctionRecord.saveRevision(mNewDiffParralId, sAltiSourceName, aCurAltiRevision, aAltiSvnInfo);

                //natc revision정보 저장
                String sNatcName = "";
                // Two revision rows are stored for the master: one under the product name from
                // Support.getProductName(), and one under "natc" when that name is "altidev4" or
                // "natcxdb" for any other value.
                if (sAltiSourceName.equals("altidev4")) {
                    sNatcName = "natc";
                } else {
                    sNatcName = "natcxdb";
                }
                SaveResultFunctionRecord.saveRevision(mNewDiffParralId, sNatcName, aNatcRevision, aNatcSvnInfo);
                // Sets slave_exist='y' on the master row itself right after registration.
                updateSlaveExist(mNewDiffParralId);
            } else {
                //마스터 등록실패
                //병렬 아이디를 가져옴
                result = queryProc.selectQuery(selectSql.toString());
                // If the re-select also finds nothing, the static fields keep the values assigned
                // after the master insert.
                if (result.next()) {
                    sTestId = result.getInt("TEST_ID");
                    // 검색된 결과가 있으면 update 시킨다
                    SaveResultFunctionRecord.updteTestState(sTestId, "Testing");
                    mNewDiffParralId = sTestId;
                    mNewDiffRole = "slave";

                }
            }
        }
        result.close();
        // dispose() on the shared QueryProcess runs at the end of every path through this method.
        queryProc.dispose();
    }

    public static int getNewDiffParralId() {
        return mNewDiffParralId;
    }

    /**
     * Doubles single quotes so the value fits inside a quoted SQL literal, e.g. "it's" becomes
     * "it''s"; null returns null.
     */
    private static String escapeSqlLiteral(String aValue) {
        return aValue == null ? null : aValue.replace("'", "''");
    }

    public static String getNewDiffRole() {
        return mNewDiffRole;
    }


    /**
     * Returns true when the update touched at least one row, false when no test_result row has
     * that id.
     */
    public static boolean updateSlaveExist(int aTestId) throws Exception {
        queryProc = QueryProcess.getInstance();

        StringBuffer updateSql = new StringBuffer();
        updateSql.append("update test_result set slave_exist='y'                       \n");
        updateSql.append("where test_id=" + aTestId + "                                \n");

        int result = queryProc.updateQuery(updateSql.toString());
        if (result > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Copies role and parallel_id from the test_result row into the static fields; if the id
     * matches no row they keep their previous values, and if several rows match the last one read
     * wins.
     */
    public static void diffMergeProcess(int aTestId) throws Exception {

        queryProc = QueryProcess.getInstance();
        ResultSet result = null;
        StringBuffer selectSql = new StringBuffer();
        selectSql.append("select role, parallel_id from test_result                    \n");
        selectSql.append("where test_id=" + aTestId + "                                \n");

        result = queryProc.selectQuery(selectSql.toString());

        while (result.next()) {
            mNewDiffParralId = result.getInt("PARALLEL_ID");
            mNewDiffRole = result.getString("ROLE");
        }

        result.close();
        queryProc.dispose();

    }

    /**
     * Acts only inside a Jenkins build (BUILD_URL set) and only while the parallel row's test_case
     * is NULL, which nvl maps to "none"; it then builds the comma-terminated list of triggered
     * jobs that are buildable and writes it to test_case, so later calls for the same row skip the
     * work.
     */
    public static void checkMasterTestcase(int aPallelId) throws Exception {
        String sBuildUrl = System.getenv("BUILD_URL");
        System.getenv("TEST_CASE");
        String triggerslaveJob = "";
        String buildornot = "";

        if (sBuildUrl != null) {
            ResultSet result = null;
            StringBuffer selectMasterTestcase = new StringBuffer();
            selectMasterTestcase.append("select test_id, nvl(test_case,'none') test_case from test_result        \n");
            selectMasterTestcase.append("where test_id= " + aPallelId + "                     \n");
            System.out.println("selectMasterTestcase=" + selectMasterTestcase.toString());

            // Uses the queryProc left by an earlier call in this class; nothing in this method
            // assigns it.
            result = queryProc.selectQuery(selectMasterTestcase.toString());

            if (result.next()) {
                String masterTestcase = result.getString("TEST_CASE");
                System.out.println("masterTestcase=" + masterTestcase);
                if (masterTestcase.equals("none")) {

                    String slaveJob = sBuildUrl.trim();
                    String upstreamJob = "";
                    String[] slaveJob1 = slaveJob.split("/");
                    String shortslaveUrl = slaveJob1[5];

                    // The job's XML description is searched for the text between the first
                    // "upstreamProject" and the following "/upstreamProject", which holds the
                    // upstream project entries.
                    String downstreamJobJsoncmd = "curl " + JENKINS_URL + "/jenkins/job/" + shortslaveUrl + "/api/xml";
                    String downstreamJobJson = Support.runSystemCommandToOut(downstreamJobJsoncmd);

                    if (downstreamJobJson != null && !downstreamJobJson.equals("") && downstreamJobJson.contains("<upstreamProject>")
                            && downstreamJobJson.contains("/upstreamProject")
                            ) {
                        int begin = downstreamJobJson.indexOf("upstreamProject");
                        int end = downstreamJobJson.indexOf("/upstreamProject");
                        String downstreamPart = downstreamJobJson.substring(begin, end).trim();


                        List resultList;
                        resultList = Support.getContextByTag(downstreamPart, "name");
                        Iterator iterator = resultList.iterator();

                        while (iterator.hasNext()) {
                            upstreamJob = (String) iterator.next();
                            // Each entry overwrites upstreamJob, so the last name found is used;
                            // if none is found it stays empty and the next URL has an empty job
                            // segment.
                            upstreamJob = upstreamJob.replace("<name>", "").
                                    replace("</name>", "");
                        }
                    }

                    String triggerJobJsoncmd = "curl " + JENKINS_URL + "/jenkins/job/" + upstreamJob + "/api/xml";
                    String triggerJobJson = Support.runSystemCommandToOut(triggerJobJsoncmd);

                    if (triggerJobJson != null && !triggerJobJson.equals("") && triggerJobJson.contains("</concurrentBuild>")
                            && triggerJobJson.contains("<scm>")
                            ) {
                        // The name entries between </concurrentBuild> and <scm> in the upstream
                        // job's XML are taken as the jobs it triggers.
                        int titleBegin = triggerJobJson.indexOf("</concurrentBuild>");
                        int titleEnd = triggerJobJson.indexOf("<scm>");
                        String titleContentPart = triggerJobJson.substring(titleBegin, titleEnd).trim();


                        List resultList = Support.getContextByTag(titleContentPart, "name");

                        Iterator iterator = resultList.iterator();

                        while (iterator.hasNext()) {

                            triggerslaveJob += (String) iterator.next();
                        }
                        // Each "<name>" becomes a comma, then the leading comma is cut and one is
                        // appended: "<name>a</name><name>b</name>" becomes ",a,b" and then "a,b,".
                        triggerslaveJob = triggerslaveJob.replace("<name>", ",")
                                .replace("</name>", "");
                        triggerslaveJob = triggerslaveJob.substring(1, triggerslaveJob.length()) + ",";
                        System.out.println("triggerslaveJob" + triggerslaveJob);
                    }


                    // slave job for check build has run test ot not
                    String[] triggerslaveJobArray = triggerslaveJob.split(",");
                    // Each listed job is queried again and removed from the list when its
                    // <buildable> slice contains "false"; buildornot is reset per job, so a job
                    // whose XML lacks the tag stays in the list.
                    for (int i = 0; i < triggerslaveJobArray.length; i++) {
                        String jobJsoncmd = "curl " + JENKINS_URL + "/jenkins/job/" + triggerslaveJobArray[i] + "/api/xml";
                        String jobJsoncmdOut = Support.runSystemCommandToOut(jobJsoncmd);
                        buildornot = "";
                        if (jobJsoncmdOut != null && !jobJsoncmdOut.equals("") && jobJsoncmdOut.contains("<buildable>")
                                && jobJsoncmdOut.contains("</buildable>")) {
                            int buildbegin = jobJsoncmdOut.indexOf("<buildable>");
                            int buildend = jobJsoncmdOut.indexOf("</buildable>");
                            buildornot = jobJsoncmdOut.substring(buildbegin, buildend).trim();
                            System.out.println("buildornot" + triggerslaveJobArray[i] + " "+buildornot);
                        }
                        if (buildornot.contains("false")) {
                            triggerslaveJob = triggerslaveJob.replace(triggerslaveJobArray[i] + ",", "");
                        }

                    }
                    System.out.println("triggerslaveJob" + triggerslaveJob);
                    StringBuffer updatejobTestSql = new StringBuffer();
                    updatejobTestSql.append("update test_result set  \n");
                    // Stores the filtered list, e.g. "a," when b was dropped from "a,b," as
                    // unbuildable.
                    updatejobTestSql.append("test_case = '" + escapeSqlLiteral(triggerslaveJob) + "' \n");
                    updatejobTestSql.append("where test_id = " + aPallelId + " \n");
                    queryProc.updateQuery(updatejobTestSql.toString());

                }
            }

        }
    }
}
