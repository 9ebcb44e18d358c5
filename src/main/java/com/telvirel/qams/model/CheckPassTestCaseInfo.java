/*
 * Keeps a registry of passed test cases: pass_testcase_info maps a case name to an id, and
 * pass_test_info links that id to test ids whose rows in test_source_info are compared by source
 * name and source URL. getPassTestCaseName is the write path: it replaces the link of a test with
 * the same source name and URL, adds a link when none matches, or inserts a new name with its
 * first link. getSameTestCaseName is the read path and returns the revision of the first linked
 * test that matches. getPassTestProductInfo passes that revision back through the static
 * mSvnRevision, which the caller reads right after the call.
 */
package com.telvirel.qams.model;

import com.telvirel.qams.dbinterface.QueryProcess;
import com.telvirel.qams.logfilemanager.TestInfoWriter;

import java.sql.ResultSet;

/**
 * Pass한 테스트 케이스와 그 테스트의 소스 정보를 조회/저장
 */
public class CheckPassTestCaseInfo {
  /**
   * Reassigned from QueryProcess.getInstance() at the start of every method; the query methods
   * dispose it after reading.
   */
  private static QueryProcess queryProc = null;
  /**
   * Set by getPassTestProductInfo to the matched row's SVN_REVISION, or "" on no match.
   */
  static String mSvnRevision = "";

  public CheckPassTestCaseInfo() throws Exception {
  }

  /**
   * Same quote doubling as in the merge code: "it's" becomes "it''s"; null stays null.
   */
  private static String escapeSqlLiteral(String aValue) {
    return aValue == null ? null : aValue.replace("'", "''");
  }

  /**
   * A known name passes its id to the four-argument TestProductInfoCompare, which updates or adds
   * the link for aCurrTestId; an unknown name gets a new name row plus link.
   */
  public static void getPassTestCaseName(String aCurrTestCaseName,
      String aProductName, String aSvnInfo, Integer aCurrTestId)
      throws Exception {

    TestInfoWriter.writeDebugToFile("getTestproductInfo aSvnInfo:" + aSvnInfo);

    queryProc = QueryProcess.getInstance();
    StringBuffer selectSql = new StringBuffer();
    ResultSet result = null;

    String sTestcaseName = "";
    Integer sTestCaseId = 0;

    selectSql.append("select pass_testcase_id, pass_testcase_name                                       \n");
    selectSql.append("from pass_testcase_info                                                           \n");
    selectSql.append("where pass_testcase_name = '" + escapeSqlLiteral(aCurrTestCaseName)
        + "'                                \n");
    result = queryProc.selectQuery(selectSql.toString());

    if (result.next()) {
      sTestcaseName = result.getString("PASS_TESTCASE_NAME");
      sTestCaseId = result.getInt("PASS_TESTCASE_ID");

      TestProductInfoCompare(sTestCaseId, aProductName, aSvnInfo, aCurrTestId);
    } else { // torture이지만, pass test인 경우 새로운 testcase name을 insert
      insertPassTestCaseName(aCurrTestCaseName, aCurrTestId);
    }
    result.close();
    queryProc.dispose();
  }

  // 동일한 소스 정보로 성공한 테스트가 있으면 pass_test_info의 테스트 id를 update,
  // 없으면 pass_test_info테이블에 성공한 테스트 id 저장

  public static boolean TestProductInfoCompare(Integer aTestcaseId,
      String aProductName, String aSvnInfo, Integer aCurrTestId)
      throws Exception {

    // The scan stops at the first linked test whose source row matches, so sTestId then holds that
    // test's id; e.g. links to tests 10 and 12 where only 12 matches lead to replacing 12 with
    // aCurrTestId, and no match adds a new link.
    queryProc = QueryProcess.getInstance();
    StringBuffer selectSql = new StringBuffer();
    ResultSet result = null;
    Integer sTestId = 0;
    boolean sSameInfoExists = false;
    boolean sUpdateInfo = false;

    selectSql.append("select pass_testcase_id, test_id                                                 \n");
    selectSql.append("from pass_test_info                                                              \n");
    selectSql.append("where pass_testcase_id = " + aTestcaseId
        + "                                     \n");

    result = queryProc.selectQuery(selectSql.toString());

    while (result.next()) {
      sTestId = result.getInt("TEST_ID");

      sSameInfoExists = getTestProductInfo(sTestId, aProductName, aSvnInfo);

      if (sSameInfoExists) {
        sUpdateInfo = true;
        break;
      } else
        sUpdateInfo = false;
    }

    result.close();
    queryProc.dispose();

    if (sUpdateInfo) {
      updatePassTestInfo(aTestcaseId, sTestId, aCurrTestId);
    } else
      insertPassTestInfo(aTestcaseId, aCurrTestId);

    return sUpdateInfo;
  }

  /**
   * Read-only overload: returns the revision of the first linked test matching the source name and
   * URL, taken from mSvnRevision right after getPassTestProductInfo sets it, or "" when none match
   * or the case has no links.
   */
  public static String TestProductInfoCompare(Integer aTestcaseId,
      String aProductName, String aSvnInfo) throws Exception {

    queryProc = QueryProcess.getInstance();
    StringBuffer selectSql = new StringBuffer();
    ResultSet result = null;
    Integer sTestId = 0;
    String sPassRevision = "";
    boolean sSameInfoExists = false;

    selectSql.append("select pass_testcase_id, test_id                                                 \n");
    selectSql.append("from pass_test_info                                                              \n");
    selectSql.append("where pass_testcase_id = " + aTestcaseId
        + "                                     \n");

    result = queryProc.selectQuery(selectSql.toString());

    while (result.next()) {
      sTestId = result.getInt("TEST_ID");

      sSameInfoExists = getPassTestProductInfo(sTestId, aProductName, aSvnInfo);
      if (sSameInfoExists) {
        sPassRevision = mSvnRevision;
        break;
      }
    }

    result.close();
    queryProc.dispose();

    return sPassRevision;
  }

  /**
   * True when test_source_info has a row for this test with exactly this source name and URL; the
   * selected revision is not read here.
   */
  public static boolean getTestProductInfo(Integer aTestId,
      String aProductName, String aSvnInfo) throws Exception {

    queryProc = QueryProcess.getInstance();
    StringBuffer selectSql = new StringBuffer();
    ResultSet result = null;
    boolean sSameInfoExists = false;

    selectSql.append("select source_name, svn_info_url, svn_revision                                     \n");
    selectSql.append("from test_source_info                                                              \n");
    selectSql.append("where test_id = " + aTestId
        + "                                            \n");
    selectSql.append("and source_name = '" + escapeSqlLiteral(aProductName)
        + "'                                            \n");
    selectSql.append("and svn_info_url = '" + escapeSqlLiteral(aSvnInfo)
        + "'                                              \n");

    TestInfoWriter.writeDebugToFile("getTestproductInfo selectSql:"
        + selectSql.toString());
    result = queryProc.selectQuery(selectSql.toString());

    if (result.next()) {
      sSameInfoExists = true;
      TestInfoWriter.writeDebugToFile("sSameInfoExists:true="
          + sSameInfoExists);

    } else {
      sSameInfoExists = false;
      TestInfoWriter.writeDebugToFile("sSameInfoExists:false="
          + sSameInfoExists);
    }
    result.close();
    queryProc.dispose();

    return sSameInfoExists;
  }

  /**
   * Same query as getTestProductInfo, but it also records the matched revision, and it clears
   * mSvnRevision to "" on no match so a value from an earlier test is not returned.
   */
  public static boolean getPassTestProductInfo(Integer aTestId,
      String aProductName, String aSvnInfo) throws Exception {

    queryProc = QueryProcess.getInstance();
    StringBuffer selectSql = new StringBuffer();
    ResultSet result = null;
    boolean sSameInfoExist = false;

    selectSql.append("select source_name, svn_info_url, svn_revision                                     \n");
    selectSql.append("from test_source_info                                                              \n");
    selectSql.append("where test_id = " + aTestId
        + "                                            \n");
    selectSql.append("and source_name = '" + escapeSqlLiteral(aProductName)
        + "'                                            \n");
    selectSql.append("and svn_info_url = '" + escapeSqlLiteral(aSvnInfo)
        + "'                                              \n");

    result = queryProc.selectQuery(selectSql.toString());

    if (result.next()) {
      mSvnRevision = result.getString("SVN_REVISION");
      sSameInfoExist = true;
    } else {
      mSvnRevision = "";
      sSameInfoExist = false;
    }
    result.close();
    queryProc.dispose();

    return sSameInfoExist;
  }

  /**
   * The name row's id comes from PASSTESTCASEID.NEXTVAL, then the highest pass_testcase_id is read
   * back as that id and linked to aTestId; true only when both inserts report affected rows.
   */
  public static boolean insertPassTestCaseName(String aTestCaseName,
      Integer aTestId) throws Exception {

    queryProc = QueryProcess.getInstance();

    StringBuffer inserTestCaseNameSql = new StringBuffer();
    StringBuffer inserTestInfoSql = new StringBuffer();

    Integer sTestcaseId = 0;

    inserTestCaseNameSql
        .append("insert into pass_testcase_info(pass_testcase_id, pass_testcase_name) \n");
    inserTestCaseNameSql.append("values(   PASSTESTCASEID.NEXTVAL,  \n ");
    inserTestCaseNameSql.append(" '" + escapeSqlLiteral(aTestCaseName) + "') \n");

    int result = queryProc.updateQuery(inserTestCaseNameSql.toString());

    // 최종 등록된 pass 테스트 케이스 아이디 추출
    sTestcaseId = checkMaxTestcaseId();

    inserTestInfoSql
        .append("insert into pass_test_info(pass_testcase_id, test_id) \n");
    inserTestInfoSql.append("values(" + sTestcaseId + ",  \n ");
    inserTestInfoSql.append(aTestId + ") \n");

    int testResult = queryProc.updateQuery(inserTestInfoSql.toString());

    if (result > 0 && testResult > 0)
      return true;
    else
      return false;
  }

  public static boolean insertPassTestInfo(Integer aTestCaseId,
      Integer aTestId) throws Exception {

    queryProc = QueryProcess.getInstance();

    StringBuffer inserTestInfoSql = new StringBuffer();

    inserTestInfoSql
        .append("insert into pass_test_info(pass_testcase_id, test_id) \n");
    inserTestInfoSql.append("values(" + aTestCaseId + ",  \n ");
    inserTestInfoSql.append(aTestId + ") \n");

    int result = queryProc.updateQuery(inserTestInfoSql.toString());

    if (result > 0)
      return true;
    else
      return false;
  }

  /**
   * Repoints the existing (aTestCaseId, aPassTestId) link to aTestId, so the newer test replaces
   * the older one instead of adding a second link.
   */
  public static boolean updatePassTestInfo(int aTestCaseId, int aPassTestId, int aTestId)
      throws Exception {

    queryProc = QueryProcess.getInstance();
    StringBuffer updateTestInfoSql = new StringBuffer();

    updateTestInfoSql.append("update pass_test_info set test_id = " + aTestId
        + "\n");
    updateTestInfoSql.append("where pass_testcase_id=" + aTestCaseId
        + "         \n ");
    updateTestInfoSql.append("and test_id=" + aPassTestId + "\n ");

    int result = queryProc.updateQuery(updateTestInfoSql.toString());

    if (result > 0)
      return true;
    else
      return false;
  }

  /**
   * MAX over an empty table yields one NULL row, leaving sTestcaseIdString null so parseInt throws
   * NumberFormatException; called right after an insert, at least one row exists.
   */
  public static int checkMaxTestcaseId() throws Exception {

    queryProc = QueryProcess.getInstance();

    int sTestcaseId = 0;
    String sTestcaseIdString = null;

    StringBuffer selectSql = new StringBuffer();

    selectSql
        .append("select max(pass_testcase_id) testcase_id from pass_testcase_info \n");

    ResultSet result = queryProc.selectQuery(selectSql.toString());

    while (result.next()) {
      sTestcaseIdString = result.getString("TESTCASE_ID");
    }

    sTestcaseId = Integer.parseInt(sTestcaseIdString);

    result.close();
    queryProc.dispose();

    return sTestcaseId;
  }

  /**
   * Keeps the last row read when the test has several source rows, and "" when it has none.
   */
  public static String getTestRevision(Integer aTestId) throws Exception {

    queryProc = QueryProcess.getInstance();
    String sRevision = "";
    StringBuffer selectSql = new StringBuffer();

    selectSql.append("select svn_revision from test_source_info where test_id ="
        + aTestId + " \n");

    ResultSet result = queryProc.selectQuery(selectSql.toString());

    while (result.next()) {
      sRevision = result.getString("SVN_REVISION");
    }

    result.close();
    queryProc.dispose();

    return sRevision;
  }

  /**
   * Pass한 테스트 케이스 중 동일한 소스 정보를 가진 테스트의 revision을 가져옴
   *
   * @return sRevision 없으면 빈 문자열
   * @throws Exception
   */
  public static String getSameTestCaseName(String aCurrTestCaseName,
      String aProductName, String aSvnInfo) throws Exception {
    // Unlike getPassTestCaseName this never writes: an unknown name returns "" without inserting
    // anything.
    queryProc = QueryProcess.getInstance();
    StringBuffer selectSql = new StringBuffer();
    ResultSet result = null;

    String sTestcaseName = "";
    String sRevision = "";
    Integer sTestCaseId = 0;

    selectSql.append("select pass_testcase_id, pass_testcase_name                                       \n");
    selectSql.append("from pass_testcase_info                                                           \n");
    selectSql.append("where pass_testcase_name = '" + escapeSqlLiteral(aCurrTestCaseName)
        + "'                                \n");
    result = queryProc.selectQuery(selectSql.toString());

    if (result.next()) {
      sTestcaseName = result.getString("PASS_TESTCASE_NAME");
      sTestCaseId = result.getInt("PASS_TESTCASE_ID");

      sRevision = TestProductInfoCompare(sTestCaseId, aProductName, aSvnInfo);

    } else {
      sRevision = "";
    }
    result.close();
    queryProc.dispose();

    return sRevision;
  }
}
