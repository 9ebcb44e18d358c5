/*
 * Records automated test runs in a relational database by building SQL statements as strings and
 * passing them to the QueryProcess singleton: update methods call updateQuery and report whether
 * any row changed, while select methods call selectQuery, read the rows, then close the result and
 * call dispose. A run starts with a test_result row created by insertTestId, which is then filled
 * in by insertTestName, role, state and date updates, per-testcase rows in result_function, and a
 * final summary from updateTestResultInfo. The static m* fields are written by checkMasterInfo,
 * checkSlaveInfo and checkProjectStateInfo and read back through getters, so callers must run the
 * check method first. Text values pass through escapeLiteral before being quoted into the SQL.
 */
package com.telvirel.qams.model;

import com.telvirel.qams.commandmanager.ParseArgument;
import com.telvirel.qams.dbinterface.QueryProcess;
import com.telvirel.qams.logfilemanager.JumpFileParse;
import com.telvirel.qams.logfilemanager.TestInfoWriter;

import java.sql.ResultSet;
import java.util.ArrayList;

public class SaveResultFunctionRecord {
	/**
	 * Reassigned from QueryProcess.getInstance() at the start of every method, so no method relies
	 * on an earlier call having set it.
	 */
	static QueryProcess queryProc = null;
	
	/**
	 * Master-row values cached by checkMasterInfo; they stay as they are until that method runs
	 * again.
	 */
	static Integer mDiffTotal = 0;
	static String  mResult = "";
	static String  mState = "";	
	static String  mEndTime = "";
	static String  mSlaveEndTime = "";
	/**
	 * Slave-row values cached by checkSlaveInfo; when its query returns no rows they keep whatever
	 * the previous call left.
	 */
	static Integer mSlaveParallelId = 0;
	static String  mSlaveState = "";
	/**
	 * Result mode read from ParseArgument.getResult() in updateTestResultInfo; "critical" changes
	 * how FAIL entries are counted.
	 */
	static String  mResultOption = "";
	/**
	 * Last state read by checkProjectStateInfo, kept only for its debug log line.
	 */
	static String mProjectState = "";
	
	public SaveResultFunctionRecord() throws Exception {
		
	}
	
	/**
	 * Inserts one result_function row for a single testcase; testcase_id and diff_id come from the
	 * TESTCASEID and DIFFID sequences, so callers never supply them, and the method returns true
	 * when updateQuery reports at least one affected row.
	 */
	public static boolean saveDiffResultInfo(int aTestId, 
											 int aParallelId,
										     String aTestResult,
										     String aTestCasePath,
										     String aTestCaseName,
										     String aLstFilePath, 
										     String aOutFilePath,										     
										     String aModuleCode,
											 String aDiffFileRevision,
											 String aRole, 
											 String aClassification, 
											 String aCause,
											 String aOwner, 
											 String aModifier, 
											 String aComment,
											 String aBts, int aPassRevsion,
											 String aInchargeName,
											 String aPassRevisionDate) throws Exception {
		queryProc = QueryProcess.getInstance();
		
		StringBuffer insertResultSql = new StringBuffer();
		
		insertResultSql.append("insert into result_function(testcase_id, testcase_name, result_code,  \n");
		insertResultSql.append("test_id, parallel_id, lst_file_name, \n");
		insertResultSql.append("out_file_name, module_code, diff_file_revision, role, \n");
		insertResultSql.append("classification, cause, owner, modifier,diff_id, comment, bts_id, pass_revision,incharge_name, pass_revision_date ) values(TESTCASEID.NEXTVAL, \n");
		insertResultSql.append("'" + escapeLiteral(aTestCaseName) +"',\n ");
		insertResultSql.append(" '" + escapeLiteral(aTestResult) + "',  \n");
		// The int arguments are appended without quotes, while every text argument is wrapped in
		// quotes after escapeLiteral.
		insertResultSql.append(aTestId + ",\n");
		insertResultSql.append(aParallelId + ",\n");
		insertResultSql.append(" '" + escapeLiteral(aLstFilePath) + "',  \n");
		insertResultSql.append(" '" + escapeLiteral(aOutFilePath) + "',  \n");
		insertResultSql.append(" '" + escapeLiteral(aModuleCode) + "',  \n");
		insertResultSql.append("'" + escapeLiteral(aDiffFileRevision) + "',  \n");

		insertResultSql.append(" '" + escapeLiteral(aRole) + "', \n");
		insertResultSql.append(" '" + escapeLiteral(aClassification) + "',  \n");
		insertResultSql.append(" '" + escapeLiteral(aCause) + "',  \n");
		insertResultSql.append(" '" + escapeLiteral(aOwner) + "',  \n");
		insertResultSql.append(" '" + escapeLiteral(aModifier) + "',  \n");
		insertResultSql.append(" DIFFID.NEXTVAL,  \n");
		insertResultSql.append(" '" + escapeLiteral(aComment) + "',  \n");
		insertResultSql.append(" '" + escapeLiteral(aBts) + "', \n");
		insertResultSql.append(aPassRevsion + ", \n");		
		insertResultSql.append("'" + escapeLiteral(aInchargeName) + "', \n");	
		// aPassRevisionDate must match yyyy/mm/dd hh24:mi:ss or to_date fails when the statement
		// runs.
		insertResultSql.append("to_date('" + escapeLiteral(aPassRevisionDate) + "','yyyy/mm/dd hh24:mi:ss')) \n");		

		int result = queryProc.updateQuery(insertResultSql.toString());
		
		if( result > 0){
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * Writes the run's overall result, diff count, jump count and product name to test_result,
	 * then, in merge mode, folds the result into the master row whose test_id is aParallelId. Only
	 * the first update decides the return value; the master updates' results are ignored.
	 */
	public static boolean updateTestResultInfo(int aTestId, 
											   ArrayList aTestResult , 
			   								   String aTestSuite,
			   								   int aDiffTotal,
			   								   String aSourceName,
			   								   int aParallelId ) throws Exception {
		queryProc = QueryProcess.getInstance();
		String sTestResult = "";
		int	sFatalNum = 0;
		int sHangNum = 0;
		int sCoredNum = 0;
		int sFailNum = 0;
		boolean sMergeExist = false;
		Integer sMasterTotal = 0;
		String sMasterResult = "";
		
		int sJumpTotal = 0;
		// The jump count is two less than what jumpInfoLog reports, floored at zero: 5 gives 3,
		// while 1 gives -1 and is stored as 0.
		sJumpTotal = JumpFileParse.jumpInfoLog();
		sJumpTotal = sJumpTotal-2;
		if(sJumpTotal < 0){
			sJumpTotal = 0;
		}
		
		boolean sAtafErrorExist = ParseArgument.getAtafErrorExist();
		
			// Read before the error check, so mResultOption is updated even when the run is marked
			// Error.
			mResultOption = ParseArgument.getResult();
			
			if(sAtafErrorExist) { // an ATAF error marks the whole run as Error
				sTestResult = "Error";
			}else {
				// In critical mode FAIL entries are not counted, so a list holding only PASS and
				// FAIL entries ends as "Pass"; HANG and CORED still count in both modes.
				if(mResultOption.equals("critical")) {   //critical
					for( int i = 0; i < aTestResult.size(); i++) {
						sTestResult = (String)aTestResult.get(i);			
						if(sTestResult.equals("FATAL")) {
							sFatalNum++;
							break; // stop at the first fatal result
						}else if( sTestResult.equals("HANG")) {
							sHangNum++;
						}else if( sTestResult.equals("CORED")) {
							sCoredNum++;
						}else if( sTestResult.equals("FAIL")) {
							
						}
					}
				}else {									//normal
					for( int i = 0; i < aTestResult.size(); i++) {
						sTestResult = (String)aTestResult.get(i);			
						if(sTestResult.equals("FATAL")) {
							sFatalNum++;
							break; // stop at the first fatal result
						}else if( sTestResult.equals("HANG")) {
							sHangNum++;
						}else if( sTestResult.equals("CORED")) {
							sCoredNum++;
						}else if( sTestResult.equals("FAIL")) {
							sFailNum++;
						}else if( sTestResult.equals("PASS")) {
							
						}
					}
				}
				
				// pick the most severe result to record in test_result
				if(sFatalNum > 0) {
					sTestResult = "Fatal";
				}else if(sHangNum >0){
					sTestResult = "Hang";
				}else if(sCoredNum >0){
					sTestResult = "Cored";
				}else if(sFailNum >0){
					sTestResult = "Fail";
				}else {
					sTestResult = "Pass";
				}
		
		}
		
		StringBuffer updateResultSql = new StringBuffer();
		updateResultSql.append("update test_result set   \n");
		updateResultSql.append("  result = '" + sTestResult + "', \n");
		// diff_total and jump_total are written as quoted text, so the database has to convert
		// them to numbers.
		updateResultSql.append("  diff_total = '" + aDiffTotal + "', \n");
		updateResultSql.append("  jump_total = '" + sJumpTotal + "', \n");
		updateResultSql.append("  product_name = '" + escapeLiteral(aSourceName) + "' \n");
		updateResultSql.append("  where test_id = " + aTestId + "\n");

		int result = queryProc.updateQuery(updateResultSql.toString());
		
		sMergeExist = ParseArgument.getMergeExist();
		if(sMergeExist) {
			// merge this result into the master record, keeping the more severe result
			checkMasterInfo(aParallelId);			
			// The master total is the master's stored diff_total plus this run's aDiffTotal: 4
			// stored plus 3 here gives 7.
			sMasterTotal = getDiffTotal();
			sMasterResult = getResult();			
			sMasterTotal = sMasterTotal + aDiffTotal;	
			// Matching uses contains, so "Core" matches the stored "Cored". A null RESULT column
			// leaves sMasterResult null and contains then throws NullPointerException.
			if(sMasterResult.contains("Fatal")) {
				// Fatal is the most severe result, so only the total changes.
				updateMasterTotal(aParallelId, sMasterTotal);
			}else if(sMasterResult.contains("Hang")) {
				if(sTestResult.contains("Fatal")) {
					updateMasterInfo(aParallelId, sMasterTotal, sTestResult);	
				}else{
					updateMasterTotal(aParallelId, sMasterTotal);
				}
			}else if(sMasterResult.contains("Core")) {
				if(sTestResult.contains("Fatal")) {
					updateMasterInfo(aParallelId, sMasterTotal, sTestResult);	
				}else if(sTestResult.contains("Hang")) {
					updateMasterInfo(aParallelId, sMasterTotal, sTestResult);	
				}else{
					updateMasterTotal(aParallelId, sMasterTotal);
				}
			}else if(sMasterResult.contains("Fail")) {
				if(sTestResult.contains("Fatal")) {
					updateMasterInfo(aParallelId, sMasterTotal, sTestResult);	
				}else if(sTestResult.contains("Hang")) {
					updateMasterInfo(aParallelId, sMasterTotal, sTestResult);	
				}else if(sTestResult.contains("Core")) {
					updateMasterInfo(aParallelId, sMasterTotal, sTestResult);	
				}else{
					updateMasterTotal(aParallelId, sMasterTotal);
				}
			}else if(sMasterResult.contains("Pass")) {
				if(sTestResult.contains("Fatal")) {
					updateMasterInfo(aParallelId, sMasterTotal, sTestResult);	
				}else if(sTestResult.contains("Hang")) {
					updateMasterInfo(aParallelId, sMasterTotal, sTestResult);	
				}else if(sTestResult.contains("Core")) {
					updateMasterInfo(aParallelId, sMasterTotal, sTestResult);	
				}else if(sTestResult.contains("Fail")) {
					updateMasterInfo(aParallelId, sMasterTotal, sTestResult);	
				}else{
					updateMasterTotal(aParallelId, sMasterTotal);
				}
			}
			else{
				// Any other master result, such as "" when checkMasterInfo found no row or
				// "Error", is overwritten with this run's result.
				updateMasterInfo(aParallelId, sMasterTotal, sTestResult);			
			}			
		}
		
		if( result > 0){
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * Records the source name, repository URL and revision used by a run, stamped with the
	 * database's sysdate.
	 */
	public static boolean saveRevision(int aTestId, 
									   String aSourceName, 
						 			   String aRevision,
						 			   String aSourceUrl) throws Exception {
		
		queryProc = QueryProcess.getInstance();
		StringBuffer insertRevisionSql = new StringBuffer();
		insertRevisionSql.append("insert into test_source_info(test_id, source_name, svn_info_url, svn_revision, last_update) values(\n");
		insertRevisionSql.append( aTestId + ",\n ");
		insertRevisionSql.append( " '" + escapeLiteral(aSourceName) + "', \n");
		insertRevisionSql.append( " '" + escapeLiteral(aSourceUrl) + "',  \n");
		insertRevisionSql.append( " '" + escapeLiteral(aRevision) + "',  \n");
		insertRevisionSql.append( " sysdate)  \n");
		
		int result = queryProc.updateQuery(insertRevisionSql.toString());
				
		if( result > 0){
			return true;
		}else {
			return false;
		}		
	}
	
	/**
	 * Doubles each single quote so the value fits inside a quoted SQL literal: it's becomes it''s.
	 * Null is returned unchanged, and string concatenation then writes it into the SQL as 'null'.
	 */
	private static String escapeLiteral(String aValue) {
		return aValue == null ? null : aValue.replace("'", "''");
	}
	
	/**
	 * Acts as an upsert keyed on project_name: when CheckProjectAndOsName.getProjectNameInfo
	 * reports at least one matching project, its state is replaced and start_date is reset to
	 * sysdate; otherwise a new row is inserted.
	 */
	public static boolean insertProjectName(String aProjectName, String aState) throws Exception {
		queryProc = QueryProcess.getInstance();
		StringBuffer insertProjectSql = new StringBuffer();
		int sCount = 0;
		
		sCount = CheckProjectAndOsName.getProjectNameInfo(aProjectName);
		if(sCount > 0) { // project already exists: update it
			
			insertProjectSql.append("update project set state = '" + escapeLiteral(aState) + "', \n");
			insertProjectSql.append("start_date = sysdate \n");
			insertProjectSql.append("where project_name = '" + escapeLiteral(aProjectName) + "' \n");
			
		}else {			
			insertProjectSql.append("insert into project(project_name, state, start_date) values( \n");
			insertProjectSql.append("'" + escapeLiteral(aProjectName) + "',\n ");
			insertProjectSql.append("'" + escapeLiteral(aState) + "',\n ");
			insertProjectSql.append(" sysdate)\n ");
		}
		
		int result = queryProc.updateQuery(insertProjectSql.toString());
		
		if( result > 0){
			return true;
		}else {
			return false;
		}	
	}
	
	/**
	 * synchronized serialises calls on this class within one JVM only; the new test_id comes from
	 * the TESTID sequence, and checkMaxTestId is the way this class reads it back.
	 */
	public static synchronized boolean insertTestId(String aProjectName ) throws Exception {
		queryProc = QueryProcess.getInstance();
		StringBuffer insertProjectSql = new StringBuffer();
		insertProjectSql.append("insert into test_result(test_id, project_name ) \n");
		insertProjectSql.append("  values \n");
		insertProjectSql.append("(TESTID.NEXTVAL, " + "'"+ escapeLiteral(aProjectName) +  "' ) \n ");
		int result = queryProc.updateQuery(insertProjectSql.toString());
		if( result > 0){
			return true;
		}else {
			return false;
		}	
	}
	
	/**
	 * Completes the row made by insertTestId with run metadata from environment variables and
	 * system properties, resetting diff_total, parallel_id and jump_total to zero.
	 */
	public static boolean insertTestName(int aTestId, String aTestName, String aState) throws Exception {
		queryProc = QueryProcess.getInstance();
		StringBuffer updateTestSql = new StringBuffer();
		String sBuildUrl = "";
		String sTestStartTime = "";
		String sTestcase="";
		
		sBuildUrl = System.getenv("BUILD_URL");
		sTestStartTime = System.getenv("TEST_START_TIME");
		sTestcase = System.getenv("TEST_CASE");
		
		if(sBuildUrl == null) sBuildUrl = "";
		if(sTestcase == null) sTestcase = "";
		
		if(sTestStartTime == null) {		//local
			sTestStartTime = "";
		}else {								// jenkins
			// Carets become spaces so the value can match the to_date pattern below;
			// yyyy/mm/dd^hh24:mi:ss becomes yyyy/mm/dd hh24:mi:ss.
			sTestStartTime = sTestStartTime.replace("^", " ");
		}
		
		// HOSTNAME has no null check, so an unset variable is written as the text null through
		// escapeLiteral.
		String sHostName = System.getenv("HOSTNAME");		
		String sOs = System.getProperty("os.name") + " " + System.getProperty("os.version");
		int sJumpTotal = 0;
		String sAccount = System.getProperty("user.name");	
		
		updateTestSql.append("update test_result set  \n");
		updateTestSql.append("state = " + "'" + escapeLiteral(aState) + "', \n");
		updateTestSql.append("test_name = " + "'" + escapeLiteral(aTestName) + "', \n");
		updateTestSql.append("diff_total = 0, \n");
		updateTestSql.append("parallel_id = 0, \n");
		// Without TEST_START_TIME the database clock is used instead of the supplied time.
		if(sTestStartTime.equals("")) {
			updateTestSql.append("start_date = sysdate, \n");
		}else {
			updateTestSql.append("start_date = to_date('"+escapeLiteral(sTestStartTime)+"','yyyy/mm/dd hh24:mi:ss'), \n");
		}
		
		// TEST_CASE is written only when set, so an earlier value in that column is left in place
		// otherwise.
		if( !(sTestcase.equals("")) ) {
			System.out.println("env testcasename="+sTestcase);
			updateTestSql.append("TEST_CASE = " + "'" + escapeLiteral(sTestcase) + "', \n");
		}
		updateTestSql.append("host_name = " + "'" + escapeLiteral(sHostName) + "',  \n");
		updateTestSql.append("os = " + "'" + escapeLiteral(sOs) + "', \n");
		updateTestSql.append("account = " + "'" + escapeLiteral(sAccount) + "', \n");
		updateTestSql.append("jump_total = " + "'" + sJumpTotal + "', \n");
		updateTestSql.append("jenkins_build_url = " + "'" + escapeLiteral(sBuildUrl) + "' \n");
		updateTestSql.append("where test_id =" + aTestId +" \n");
				
		int result = queryProc.updateQuery(updateTestSql.toString());
		
		if( result > 0){
			return true;
		}else {
			return false;
		}	
	}
	
	public static boolean updteTestState(int aTestId, String aState ) throws Exception {
		
		queryProc = QueryProcess.getInstance();
		StringBuffer updateSql = new StringBuffer();
		updateSql.append("update test_result set state= '" + escapeLiteral(aState) + "' " + "\n");
		updateSql.append("where test_id = " + aTestId + "\n ");
		
		int result = queryProc.updateQuery(updateSql.toString());
		
		if( result > 0){
			return true;
		}else {
			return false;
		}
	}
	
	public static boolean updteTestEndDate(int aTestId) throws Exception {
		
		queryProc = QueryProcess.getInstance();
		StringBuffer updateSql = new StringBuffer();
		updateSql.append("update test_result set  \n");
		updateSql.append("end_date = sysdate \n");
		updateSql.append("where test_id = " + aTestId + "\n ");
		
		int result = queryProc.updateQuery(updateSql.toString());
		
		if( result > 0){
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * Date subtraction yields days, and multiplying by 24*60 converts them to minutes: a 1.5-hour
	 * run gives 0.0625 days, stored as 90. end_date must already be set by updteTestEndDate or
	 * updteMasterTestEndDate, otherwise the result is null.
	 */
	public static boolean updteExecuteTimeState(int aTestId) throws Exception {
		
		queryProc = QueryProcess.getInstance();
		StringBuffer updateSql = new StringBuffer();
		updateSql.append("update test_result set  \n");
		updateSql.append("EXECUTE_TIME = to_char((end_date - start_date)*24*60)" + " \n");
		updateSql.append("where test_id = " + aTestId + "\n ");
		
		int result = queryProc.updateQuery(updateSql.toString());
		
		if( result > 0){
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * Sets both the role and the parallel group id; the parallel id is what checkSlaveState and
	 * the merge step in updateTestResultInfo use to find related rows.
	 */
	public static boolean updteTestRole(int aTestId, String aRole, int aParallelId ) throws Exception {
		
		queryProc = QueryProcess.getInstance();
		StringBuffer updateSql = new StringBuffer();
		
		updateSql.append("update test_result set role= '" + escapeLiteral(aRole) + "', \n");
		updateSql.append("PARALLEL_ID = " + aParallelId + "\n");
		updateSql.append("where test_id = " + aTestId + "\n ");
		
		int result = queryProc.updateQuery(updateSql.toString());
		
		if( result > 0){
			return true;
		}else {
			return false;
		}
	}
	
	public static boolean updteProjectState(String aProjectName, String aState ) throws Exception {		
		queryProc = QueryProcess.getInstance();
		StringBuffer updateSql = new StringBuffer();
		updateSql.append("update project set state= '" + escapeLiteral(aState) + "' \n");
		updateSql.append("where project_name = '" + escapeLiteral(aProjectName) + "'\n ");		
		int result = queryProc.updateQuery(updateSql.toString());		
		if( result > 0){
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * max() always returns one row; on an empty table that row holds null and Integer.parseInt
	 * throws NumberFormatException.
	 */
	public static int checkMaxTestId() throws Exception {
		queryProc = QueryProcess.getInstance();
		int sTestId = 0;
		String sTestName = null;
		
		StringBuffer selectSql = new StringBuffer();
		selectSql.append("select max(test_id) test_id from test_result \n");
		ResultSet result = queryProc.selectQuery(selectSql.toString());
		
		String sTestIdString = null;
		
        while (result.next()) {
        	sTestIdString = result.getString("TEST_ID");
        }
        
        sTestId = Integer.parseInt(sTestIdString);
		result.close();
		queryProc.dispose();
		return sTestId;
	}
	
	/**
	 * Returns null when no row has this test_id; if several do, the last one read wins.
	 */
	public static String checkMaxTestName(int aTestId) throws Exception {
		queryProc = QueryProcess.getInstance();
		String sTestName = null;
		
		StringBuffer selectSql = new StringBuffer();
		selectSql.append("select test_name from test_result where test_Id =" + aTestId + "\n");
		ResultSet result = queryProc.selectQuery(selectSql.toString());
		
        while (result.next()) {
        	sTestName = result.getString("TEST_NAME");
        }
        
		result.close();
		queryProc.dispose();
		return sTestName;
	}
	
	public static boolean updteNewDiffFileRevision(String aTestCaseName, String aRevision, Integer aTestId ) throws Exception {
		queryProc = QueryProcess.getInstance();
		StringBuffer updateSql = new StringBuffer();
		// The stored revision is the testcase name followed by the revision: "caseA" with "12"
		// becomes "caseA12".
		updateSql.append("update result_function set diff_file_revision = '" + escapeLiteral(aTestCaseName + aRevision)  + "' \n");
		updateSql.append("where testcase_name = '" + escapeLiteral(aTestCaseName) + "'\n ");
		updateSql.append("and test_id = " + aTestId + "\n ");
		int result = queryProc.updateQuery(updateSql.toString());
		
		if( result > 0){
			return true;
		}else {
			return false;
		}		
	}
	
	/**
	 * Returns "" when no row matches, otherwise the start date formatted as yyyy/mm/dd HH24:MI:ss,
	 * the same pattern updteMasterTestEndDate parses.
	 */
	public static String checkStartDate(int aTestId) throws Exception {
		queryProc = QueryProcess.getInstance();
		String sStartDate = "";
		
		StringBuffer selectSql = new StringBuffer();
		selectSql.append("select to_char(start_date, 'yyyy/mm/dd HH24:MI:ss') start_date from test_result where test_Id =" + aTestId + "\n");
		ResultSet result = queryProc.selectQuery(selectSql.toString());
		
        while (result.next()) {
        	sStartDate = result.getString("START_DATE");
        }
		result.close();
		queryProc.dispose();
		return sStartDate;
	}
	
	
	/**
	 * Loads the row's diff_total, result, state and end_date into the static m* fields for the
	 * getters below. When no row exists it sets defaults of "", 0 and "Testing" but leaves
	 * mEndTime unchanged.
	 */
	public static void checkMasterInfo(int aTestId) throws Exception {
		queryProc = QueryProcess.getInstance();
		
		StringBuffer selectSql = new StringBuffer();
		selectSql.append("select diff_total, result, state,  to_char(end_date,'yyyy/mm/dd HH24:MI:ss') end_date  from test_result where test_Id =");
		selectSql.append(aTestId + "\n");
		TestInfoWriter.writeDebugToFile("selectSql:" + selectSql.toString());
		
		ResultSet result = queryProc.selectQuery(selectSql.toString());	
		
        if (result.next()) {
        	mResult = result.getString("RESULT");
        	// getInt returns 0 for a null column, so a missing diff_total adds nothing to the
        	// merged total.
        	mDiffTotal = result.getInt("DIFF_TOTAL");
        	mState = result.getString("STATE");
        	mEndTime = result.getString("END_DATE");
        }else {        	
        	mResult = "";
        	mDiffTotal = 0;
        	mState = "Testing";
        }
        TestInfoWriter.writeDebugToFile("master mResult:" + mResult + "," + mDiffTotal + "," + mState);        
		result.close();
		queryProc.dispose();
	}
	
	public static int getDiffTotal() {		
		return mDiffTotal;
	}
	
	public static String getResult() {		
		return mResult;
	}
	
	public static String getState() {		
		return mState;
	}
	
	public static String getEndTime() {		
		return mEndTime;
	}
	
	/**
	 * Overwrites both the diff total and the result; updateTestResultInfo calls it only when the
	 * new result should replace the stored one.
	 */
	public static boolean updateMasterInfo(int aTestId, int aMasterTotal, String aResult  ) throws Exception {	
		queryProc = QueryProcess.getInstance();
		StringBuffer updateSql = new StringBuffer();
		updateSql.append("update test_result set diff_total = " + aMasterTotal + ", \n");
		updateSql.append("result = '" + escapeLiteral(aResult) + "' \n");
		updateSql.append("where test_id = " + aTestId + "\n ");
		
		int result = queryProc.updateQuery(updateSql.toString());
		
		if( result > 0){
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * Changes only the total, keeping the stored result.
	 */
	public static boolean updateMasterTotal(int aTestId, int aMasterTotal) throws Exception {	
		queryProc = QueryProcess.getInstance();
		StringBuffer updateSql = new StringBuffer();
		updateSql.append("update test_result set diff_total = " + aMasterTotal + " \n");
		updateSql.append("where test_id = " + aTestId + "\n ");		
		int result = queryProc.updateQuery(updateSql.toString());
		
		if( result > 0){
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * aEndDate must use the yyyy/mm/dd HH24:MI:ss pattern, as returned by getEndTime or
	 * checkStartDate.
	 */
	public static boolean updteMasterTestEndDate(int aTestId, String aEndDate) throws Exception {
		queryProc = QueryProcess.getInstance();
		StringBuffer updateSql = new StringBuffer();
		
		updateSql.append("update test_result set  \n");
		updateSql.append("end_date = to_date('" + escapeLiteral(aEndDate) + "', 'yyyy/mm/dd HH24:MI:ss')  \n");
		updateSql.append("where test_id = " + aTestId + "\n ");
		
		int result = queryProc.updateQuery(updateSql.toString());
		
		if( result > 0){
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * Every matching row overwrites the slave fields, so the last row read wins; with no rows, the
	 * values from the previous call remain.
	 */
	public static void checkSlaveInfo(int aTestId) throws Exception {
		queryProc = QueryProcess.getInstance();		
		StringBuffer selectSql = new StringBuffer();
		selectSql.append("select parallel_id, state,  to_char(end_date,'yyyy/mm/dd HH24:MI:ss') end_date  from test_result where test_Id =");
		selectSql.append(aTestId + "\n");		
		TestInfoWriter.writeDebugToFile("slave selectSql:" + selectSql.toString());
		ResultSet result = queryProc.selectQuery(selectSql.toString());		
        while (result.next()) {        	        	
        	mSlaveState = result.getString("STATE");
        	mSlaveEndTime = result.getString("END_DATE");  
        	mSlaveParallelId = result.getInt("PARALLEL_ID");
        }
        TestInfoWriter.writeDebugToFile("slave mResult:" + mSlaveState + "," + mSlaveEndTime + "," +mSlaveParallelId);        
		result.close();
		queryProc.dispose();
	}
	
	public static int getSlaveParallelId() {		
		return mSlaveParallelId;
	}
	
	public static String getSlaveState() {
		return mSlaveState;
	}
	
	public static String getSlaveEndTime() {
		return mSlaveEndTime;
	}
	
	/**
	 * Collects the state of every row in the parallel group except the master; rows whose role is
	 * null are also left out, because a <> comparison with null is never true in SQL.
	 */
	public static ArrayList<String> checkSlaveState(int aParallelId) throws Exception {
		ArrayList<String> sSlaveState = new ArrayList<String>();
		queryProc = QueryProcess.getInstance();		
		ResultSet result = null;	
		String sState = "";	
		
		StringBuffer selectSql = new StringBuffer();		
		selectSql.append("select state from test_result  where parallel_id =" + aParallelId + "     \n");
		selectSql.append("and role <> 'master'    \n");
		
		result = queryProc.selectQuery(selectSql.toString());
		
		while (result.next()) {
			sState = result.getString("STATE");
			sSlaveState.add(sState);	
		}		
		
		result.close();
		queryProc.dispose();
		return sSlaveState;
	}
	
	/**
	 * Returns the state of every run in the project, in the order the database returns them; an
	 * empty list means the project has no runs.
	 */
	public static ArrayList<String> checkProjectStateInfo(String aProjectName) throws Exception {
		ArrayList<String> sProjectState = new ArrayList<String>();
		queryProc = QueryProcess.getInstance();
		
		StringBuffer selectSql = new StringBuffer();
		selectSql.append("select state from test_result where project_name ='" + escapeLiteral(aProjectName) + "'\n");
		TestInfoWriter.writeDebugToFile("mProjectState selectSql:" + selectSql.toString());		
		ResultSet result = queryProc.selectQuery(selectSql.toString());
		
		while (result.next()) {
			mProjectState = result.getString("STATE");
			sProjectState.add(mProjectState);
        }	
        
        // Logs only the last state read, or the value kept from an earlier call if this query
        // found no rows.
        TestInfoWriter.writeDebugToFile("mProjectState=" + mProjectState);	
		result.close();
		queryProc.dispose();
		return sProjectState;		
	}
}
