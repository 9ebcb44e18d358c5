/*
 * Records performance test measurements in database tables by building SQL text and passing it to
 * the QueryProcess instance kept in the static field queryProc. Each result row is keyed by test
 * id, item and some per-table fields, and it holds numbered columns, one per run. The count
 * methods report whether a row exists, the result-save methods insert a row holding the run-1
 * values, and the update methods write run N into that row. Many save and update methods then
 * recompute the row's averages as nvl-guarded sums divided by the run count passed in. Test ids
 * come from the PERTESTID sequence through performance_test_info, and saveToSummary pivots the
 * averaged rows into per-item summary tables.
 */
package com.telvirel.qams.model;

import com.telvirel.qams.dbinterface.QueryProcess;

import java.sql.ResultSet;

/***********************************************************
 * Performance Result Insert Model                          *
 * *********************************************************/

public class SavePerformanceResult {

    /**
     * Shared by every static method below. Each one reassigns it from QueryProcess.getInstance()
     * before running its SQL, and the average routines called from the save and update methods
     * reassign it again partway through the call. Nothing reads it between calls, so it carries no
     * state a caller can rely on. The select methods call dispose on it after closing their
     * ResultSet.
     */
    static QueryProcess queryProc = null;

    /**
     * Its body is empty and every member of the class is static, so callers use the methods
     * through the class name and creating an instance sets nothing up.
     */
    public SavePerformanceResult() throws Exception {
    }
    
    //p01 Performance Test Id Exist
    public static int checkPerTestIdExistOrNot(int aTestId, String aDataType, String aDataControl) throws Exception {
        
        // Counts p01-table rows matching test id, data type and data control, the fields that
        // updatePerformanceResult and updatePerformanceResultAvg filter on besides test_item. A
        // count of 0 points to savePerformanceResult, which inserts the run-1 row, and a positive
        // count points to the update path. test_item is not part of this filter, so rows of
        // different items that share the id, type and control are all counted together.
        queryProc = QueryProcess.getInstance();     

        StringBuffer selectSql = new StringBuffer();
        int sCount = 0;
                
        selectSql.append("select count(*) cnt from performance_test_result_p01 \n");
        selectSql.append("where per_test_id = " + aTestId + " \n");
        selectSql.append("and data_type  = '" + aDataType + "' \n");
        selectSql.append("and data_control = '" + aDataControl + "' \n");
        
        // Every appended fragment ends in a space or newline, so the clauses stay separated when
        // the buffer is turned into one SQL string for selectQuery.
        ResultSet result = queryProc.selectQuery(selectSql.toString());

        // A count(*) without GROUP BY yields exactly one row, so the loop reads it once. sCount
        // starts at 0, so the method still returns 0 if no row came back.
        while (result.next()) {
            sCount = result.getInt("CNT");
        }
        // The ResultSet is closed before dispose is called on the helper, so the rows are fully
        // read before the helper is disposed. The other count and max lookups in this file follow
        // the same order.
        result.close();
        queryProc.dispose();
        
        return sCount;
    }
    
    //Resource Info Exist in the given table
    public static int checkPerResourceTestIdExistOrNot(int aTestId, String aItem, String aTableName) throws Exception {
    
        // aTableName is spliced in as the table name, so this one count serves any table that has
        // per_test_id and test_item columns, such as PERFORMANCE_TEST_RESOURCE_INFO written by
        // savePerformanceResource. The name must refer to a table with both of those columns.
        queryProc = QueryProcess.getInstance();
    
        StringBuffer selectSql = new StringBuffer();
        int sCount = 0;
        
        selectSql.append("select count(*) cnt from "+aTableName+"  \n");
        selectSql.append("where per_test_id = " + aTestId + " \n");
        selectSql.append("and test_item  = '" + aItem + "' \n");
        
        ResultSet result = queryProc.selectQuery(selectSql.toString());
        
        while (result.next()) {
            sCount = result.getInt("CNT");
        }
        result.close();
        queryProc.dispose();
        
        return sCount;
    }

    //p66 Exist
    public static int checkP66TestIdExistOrNot(int aTestId, String aItem) throws Exception {
        
        // Counts P66 rows by test id and item, the key in the WHERE clause of
        // updatePerformanceP66Result and updatePerformanceP66Avg. A positive result means a run-1
        // row from savePerformanceP66Result exists to receive later runs.
        queryProc = QueryProcess.getInstance();     

        StringBuffer selectSql = new StringBuffer();
        int sCount = 0;
                
        selectSql.append("select count(*) cnt from PERFORMANCE_TEST_RESULT_P66   \n");
        selectSql.append("where per_test_id = " + aTestId + " \n");
        selectSql.append("and test_item  = '" + aItem + "' \n");
        
        ResultSet result = queryProc.selectQuery(selectSql.toString());

        while (result.next()) {
            sCount = result.getInt("CNT");
        }
        result.close();
        queryProc.dispose();
        
        return sCount;
    }

    //p63 p65 Exist (stored in the p57 result table)
    public static int checkP6365TestIdExistOrNot(int aTestId, String aItem) throws Exception {
            
        // p63 and p65 results share PERFORMANCE_TEST_RESULT_P57 with the p57 items, so existence
        // is checked there by test id and item. The two-value save and update overloads and
        // updatePerformanceP6365Avg address the same rows.
        queryProc = QueryProcess.getInstance();     
    
        StringBuffer selectSql = new StringBuffer();
        int sCount = 0;
                
        selectSql.append("select count(*) cnt from PERFORMANCE_TEST_RESULT_P57   \n");
        selectSql.append("where per_test_id = " + aTestId + " \n");
        selectSql.append("and test_item  = '" + aItem + "' \n");
            
        ResultSet result = queryProc.selectQuery(selectSql.toString());
    
        while (result.next()) {
            sCount = result.getInt("CNT");
        }
        result.close();
        queryProc.dispose();
        
        return sCount;
    }


    //p55 Exist
    public static int checkPer55TestIdExistOrNot(int aTestId, String aItem) throws Exception {
        
        queryProc = QueryProcess.getInstance();     
    
        StringBuffer selectSql = new StringBuffer();
        int sCount = 0;
           
        // The item is cut to its first two dash-separated parts before the lookup, e.g.
        // "p55-1-send" becomes "p55-1", the form the p55 save and update methods store in
        // test_item. Any further parts are dropped. An item with no dash has no sItem[1], so the
        // split throws ArrayIndexOutOfBoundsException before any SQL is built.
        String[] sItem = aItem.split("-");
        String item = sItem[0]+"-"+sItem[1];
        
        selectSql.append("select count(*) cnt from PERFORMANCE_TEST_RESULT_P55   \n");
        selectSql.append("where per_test_id = " + aTestId + " \n");
        selectSql.append("and test_item  = '" + item + "' \n");
        
        ResultSet result = queryProc.selectQuery(selectSql.toString());
    
        while (result.next()) {
            sCount = result.getInt("CNT");
        }
        result.close();
        queryProc.dispose();
        
        return sCount;
    }

    //p67 Exist
    public static int checkP67TestIdExistOrNot(int aTestId, String aItem) throws Exception {
        
        // Counts P67 rows by test id and item, matching the key that updatePerformanceP67Result
        // and updatePerformanceP67Avg update.
        queryProc = QueryProcess.getInstance();     
    
        StringBuffer selectSql = new StringBuffer();
        int sCount = 0;
        
        selectSql.append("select count(*) cnt from PERFORMANCE_TEST_RESULT_P67   \n");
        selectSql.append("where per_test_id = " + aTestId + " \n");
        selectSql.append("and test_item  = '" + aItem + "' \n");
        
        ResultSet result = queryProc.selectQuery(selectSql.toString());
    
        while (result.next()) {
            sCount = result.getInt("CNT");
        }
        result.close();
        queryProc.dispose();
        
        return sCount;
    }

    //p11-2 Performance Test Id Exist
    public static int checkPerP11_2TestIdExistOrNot(int aTestId,String aDataType, String aItem) throws Exception {
        // Counts p01-table rows by test id, data type and item. Unlike the first p01 check,
        // data_control is not compared, so rows with any control value for that type are counted.
        queryProc = QueryProcess.getInstance();     

        StringBuffer selectSql = new StringBuffer();
        int sCount = 0;
                
        selectSql.append("select count(*) cnt from performance_test_result_p01 \n");
        selectSql.append("where per_test_id = " + aTestId + " \n");
        selectSql.append("and data_type  = '" + aDataType + "' \n");
        selectSql.append("and test_item  = '" + aItem + "' \n");
        
        
        ResultSet result = queryProc.selectQuery(selectSql.toString());

        while (result.next()) {
            sCount = result.getInt("CNT");
        }
        result.close();
        queryProc.dispose();
        
        return sCount;
    }
    
    //p24 Performance Test Id Exist
    public static int checkPerP24TestIdExistOrNot(int aTestId,String aDataType, String aItem) throws Exception {
        // Runs the same query as the p11-2 check, by data type and item over the p01 table. p24
        // rows are told apart from p11-2 rows only by their test_item value.
        queryProc = QueryProcess.getInstance();     

        StringBuffer selectSql = new StringBuffer();
        int sCount = 0;
                
        selectSql.append("select count(*) cnt from performance_test_result_p01 \n");
        selectSql.append("where per_test_id = " + aTestId + " \n");
        selectSql.append("and data_type  = '" + aDataType + "' \n");
        selectSql.append("and test_item  = '" + aItem + "' \n");
        
        
        ResultSet result = queryProc.selectQuery(selectSql.toString());

        while (result.next()) {
            sCount = result.getInt("CNT");
        }
        result.close();
        queryProc.dispose();
        
        return sCount;
    }
    
    //p25-2 Performance Test Id Exist
    public static int checkPerP25_2TestIdExistOrNot(int aTestId, String aDataControl, String aItem) throws Exception {
        // Keys the count on data_control instead of data_type. That is the field the p25-2 branch
        // of saveToSummary pivots on, while other p25 items pivot on data_type.
        queryProc = QueryProcess.getInstance();     

        StringBuffer selectSql = new StringBuffer();
        int sCount = 0;
                
        selectSql.append("select count(*) cnt from performance_test_result_p01 \n");
        selectSql.append("where per_test_id = " + aTestId + " \n");
        selectSql.append("and data_control  = '" + aDataControl + "' \n");
        selectSql.append("and test_item  = '" + aItem + "' \n");
        
        
        ResultSet result = queryProc.selectQuery(selectSql.toString());

        while (result.next()) {
            sCount = result.getInt("CNT");
        }
        result.close();
        queryProc.dispose();
        
        return sCount;
    }
    
    //p03 Performance Test Id Exist
    public static int checkPerTestIdExistOrNot(String aItem, int aTestId, String aConnectType, int aClientScale, String aDataType) throws Exception {
        // This overload differs from the first one by taking the item first, plus a connect type
        // and a client scale. It counts p03 rows on the five fields that
        // updatePerformanceP03Result and updatePerformanceP03ResultAvg also filter on.
        queryProc = QueryProcess.getInstance();     

        // For the exact item "p03-3" only, the codes "1", "2" and "3" become "TCP", "UNIX" and
        // "IPC" before the lookup, as savePerformanceResult does before storing. For example,
        // ("p03-3", "2") searches connect_type 'UNIX'. Any other code, or any other item such as
        // "p03-1", is searched as passed. A null connect type throws NullPointerException here
        // only when the item is "p03-3".
        if(aItem.equals("p03-3")){
            if(aConnectType.equals("1")){
                aConnectType = "TCP";
            }else if(aConnectType.equals("2")){
                aConnectType = "UNIX";
            }else if(aConnectType.equals("3")){
                aConnectType = "IPC";
            }
        }
        StringBuffer selectSql = new StringBuffer();
        int sCount = 0;
                
        selectSql.append("select count(*) cnt from performance_test_result_p01 \n");
        selectSql.append("where per_test_id = " + aTestId + " \n");
        selectSql.append("and data_type  = '" + aDataType + "' \n");
        selectSql.append("and connect_type = '" + aConnectType + "' \n");
        // In the p01 table client_scale is appended without quotes, as a number. The p11-1 table
        // stores client_scale as quoted text instead.
        selectSql.append("and client_scale = " + aClientScale + " \n");
        selectSql.append("and test_item = '" + aItem + "' \n");
        
        
        ResultSet result = queryProc.selectQuery(selectSql.toString());

        while (result.next()) {
            sCount = result.getInt("CNT");
        }
        result.close();
        queryProc.dispose();
        
        return sCount;
    }
    
    //p11-1 Performance Test Id Exist
    public static int checkPer11_1TestIdExistOrNot(int aTestId, String aClientScale, String aItem) throws Exception {
        // Counts p11-1 rows by test id, client scale and item. The scale is compared as quoted
        // text, so non-numeric scales such as '16PV', which saveToSummary reads, can be matched.
        queryProc = QueryProcess.getInstance();     

        StringBuffer selectSql = new StringBuffer();
        int sCount = 0;
                
        selectSql.append("select count(1) cnt from performance_test_result_p11_1 \n");
        selectSql.append("where per_test_id = " + aTestId + " \n");
        selectSql.append("and client_scale = '" + aClientScale + "' \n");
        selectSql.append("and test_item = '" + aItem + "' \n");
        
        
        ResultSet result = queryProc.selectQuery(selectSql.toString());

        while (result.next()) {
            // The count is read by position, column 1, rather than by the CNT label the other
            // checks use. Both forms read the same single value.
            sCount = result.getInt(1);
        }
        result.close();
        queryProc.dispose();
        
        return sCount;
    }
    
    //p55 Performance Test Result Save
    public static boolean savePerformanceP55Result(int aTestId, int aNumber,String aItem, Number TotalRecords, Number SyncTime, Number Rps ) throws Exception {
        // Inserts a new P55 row with the run-1 record count, sync time and rps, tagged with a
        // category derived from the item. It then recomputes the averages with aNumber as the
        // divisor. The returned boolean reflects only the insert's result from updateQuery, not
        // the average update.
        queryProc = QueryProcess.getInstance();     

        StringBuffer insertResultSql = new StringBuffer();

        String sDbCategory = "";
        // item is the two-part form stored in test_item, e.g. "p55-1-send" gives "p55-1". The full
        // aItem is still what the category test below inspects.
        String[] sItem = aItem.split("-");
        String item = sItem[0]+"-"+sItem[1];
        
        // The contains tests run in order. An item holding "p55-1" is tagged 'M', one holding
        // "p55-2" is tagged 'D', and any other item keeps the initial value, which is still
        // written inside quotes.
        if(aItem.contains("p55-1")){
            sDbCategory = "M";    
        }
        else if(aItem.contains("p55-2")){
            sDbCategory = "D";
        }
        
        insertResultSql.append("insert into PERFORMANCE_TEST_RESULT_P55( per_test_id, test_item, \n");
        insertResultSql.append(" TOTAL_RECORD_1,  \n");
        insertResultSql.append(" SYNC_TIME_1,  \n");
        insertResultSql.append(" rps_1,  \n");
        insertResultSql.append(" DB_CATEGORY,  \n");
        insertResultSql.append(" last_update ) \n");
        insertResultSql.append(" values(" + aTestId + ", \n");
        insertResultSql.append("'" + item + "', \n");
        // Number arguments are appended through string concatenation, so an Integer 500 is written
        // as 500 and a null Number as the SQL keyword null. No formatting or rounding is applied.
        insertResultSql.append(TotalRecords + ", \n");
        insertResultSql.append(SyncTime + ", \n");
        insertResultSql.append(Rps + ", \n");
        insertResultSql.append("'" + sDbCategory + "', \n");
        insertResultSql.append(" sysdate )\n");
        
        // The average update runs on the shortened item right after the insert, whether or not the
        // insert reported success. With aNumber 1 each average equals its run-1 value, e.g. rps_1
        // of 500 gives RPS_AVG = 500 / 1 = 500.
        int result = queryProc.updateQuery(insertResultSql.toString());
        updatePerformanceP55Avg(aTestId, item, aNumber);
        if (result > 0) {
            return true;
        }
        else {
            return false;
        }
    }

    //p55 Performance Test Result Avg Update 
    public static boolean updatePerformanceP55Avg(int aTestId, String aItem, int aCount) throws Exception {
        // Each average is the sum of run columns 1 to 5, with nvl turning missing runs into 0,
        // divided by aCount. Example: TOTAL_RECORD_1 = 1000, TOTAL_RECORD_2 = 1200 and the rest
        // null, with aCount 2, give (1000 + 1200 + 0 + 0 + 0) / 2 = 1100. aCount must be positive,
        // since 0 makes the SQL divide by zero. aItem must already be in the two-part form that
        // the save and update methods pass.
        queryProc = QueryProcess.getInstance();     

        StringBuffer insertResultSql = new StringBuffer();
        
        insertResultSql.append( "update PERFORMANCE_TEST_RESULT_P55   \n" );
        insertResultSql.append( "set TOTAL_RECORD_AVG = (nvl(TOTAL_RECORD_1, 0)  + nvl(TOTAL_RECORD_2, 0)  + nvl(TOTAL_RECORD_3, 0) + nvl(TOTAL_RECORD_4, 0) + nvl(TOTAL_RECORD_5,  0) )/"+aCount +", \n");
        insertResultSql.append( "SYNC_TIME_AVG = (nvl(SYNC_TIME_1, 0)  + nvl(SYNC_TIME_2, 0)  + nvl(SYNC_TIME_3, 0) + nvl(SYNC_TIME_4, 0) + nvl(SYNC_TIME_5,  0) )/"+aCount +",\n");
        insertResultSql.append( "RPS_AVG = (nvl(rps_1, 0)  + nvl(rps_2, 0)  + nvl(rps_3, 0) + nvl(rps_4, 0) + nvl(rps_5,  0) )/"+aCount +" \n");
        insertResultSql.append( "where per_test_id = " + aTestId + "\n" );
        insertResultSql.append( "and  test_item = '" + aItem + "' \n" );
       
        
        int result = queryProc.updateQuery(insertResultSql.toString());

        if (result > 0) {
            return true;
        }
        else {
            return false;
        }
    }

    
    //p55 Performance Test Result Update 
    public static boolean updatePerformanceP55Result(int aTestId, int aNumber, String aItem, Number TotalRecords, Number SyncTime, Number Rps ) throws Exception {
        // aNumber is spliced into the column names, so 3 writes TOTAL_RECORD_3, SYNC_TIME_3 and
        // rps_3 of the existing row, and only 1 to 5 are summed by the average. The averages are
        // then recomputed with aNumber as the divisor. That gives the mean when runs 1 through
        // aNumber are the ones filled, e.g. runs of 90, 100 and 110 give RPS_AVG = 300 / 3 = 100.
        queryProc = QueryProcess.getInstance();     

        StringBuffer insertResultSql = new StringBuffer();
        // Shortened the same way as in savePerformanceP55Result, so the WHERE clause finds the row
        // inserted under the two-part item.
        String[] sItem = aItem.split("-");
        String item = sItem[0]+"-"+sItem[1];
       
        insertResultSql.append("update PERFORMANCE_TEST_RESULT_P55 set TOTAL_RECORD_"+aNumber+" = "+TotalRecords+" ,\n");
        insertResultSql.append("LAST_UPDATE = sysdate ,\n");
        insertResultSql.append("SYNC_TIME_"+aNumber+" = "+SyncTime+",\n");
        insertResultSql.append("rps_"+aNumber+" = "+Rps+"\n");
        insertResultSql.append( "where per_test_id = " + aTestId + "\n" );
        insertResultSql.append( "and  test_item = '" + item + "' \n" );
        
        int result = queryProc.updateQuery(insertResultSql.toString());
        updatePerformanceP55Avg(aTestId, item, aNumber);
        
        if (result > 0) {
            return true;
        }
        else {
            return false;
        }
    }
    
    //p01 Performance Test Result Save
    public static boolean savePerformanceResult(int aTestId, String aDbCategory, String aConnectType,
                                                String aAutocommitYN, Integer aClientScale, Integer aDataScale, String aDataType, String aDataControl, 
                                                Number aExcuteTime, String aItem, int aNumber, String aTestStartTime) throws Exception {

        // Inserts the run-1 row of the p01 result table, filling test_result_1 with aExcuteTime
        // and last_update with sysdate. It then recomputes the average through the routine whose
        // WHERE clause matches the item's key fields.
        queryProc = QueryProcess.getInstance();     

        StringBuffer insertResultSql = new StringBuffer();

        // For the exact item "p03-3", the numeric connect type is mapped to its name before the
        // insert. The p03 check, update and average methods apply the same mapping, so their WHERE
        // clauses compare against the stored name. The mapped value is also what the p03 average
        // call below receives.
        if(aItem.equals("p03-3")){
            if(aConnectType.equals("1")){
                aConnectType = "TCP";
            }else if(aConnectType.equals("2")){
                aConnectType = "UNIX";
            }else if(aConnectType.equals("3")){
                aConnectType = "IPC";
            }
        }
        insertResultSql.append("insert into performance_test_result_p01(per_test_id, db_category, connect_type,  \n");
        insertResultSql.append("autocommit_yn, client_scale, data_scale, \n");
        insertResultSql.append("data_type, data_control,test_result_1,last_update,test_item,TEST_START_TIME) \n");
        insertResultSql.append(" values(" + aTestId + ", \n");
        insertResultSql.append("'" + aDbCategory + "',\n ");
        insertResultSql.append(" '" + aConnectType + "',  \n");
        insertResultSql.append("'" + aAutocommitYN + "',\n");
        // The two boxed Integers are concatenated as text, so a null client or data scale is
        // written as the SQL keyword null rather than failing in Java.
        insertResultSql.append(aClientScale + ",  \n");
        insertResultSql.append(aDataScale + ",  \n");
        insertResultSql.append(" '" + aDataType + "',  \n");
        insertResultSql.append("'" + aDataControl + "',  \n");
        insertResultSql.append(aExcuteTime + ", \n");
        insertResultSql.append(" sysdate, \n");
        insertResultSql.append("'"+aItem+"' ,\n"); 
        // to_date parses aTestStartTime with the mask yyyy/mm/dd hh24:mi:ss. The text must give
        // year, month and day separated by slashes, then a 24-hour time separated by colons, or
        // the database cannot convert it.
        insertResultSql.append("to_date('"+aTestStartTime+"','yyyy/mm/dd hh24:mi:ss')) \n");
        
        int result = queryProc.updateQuery(insertResultSql.toString());

        // The average routine is picked by substring. Items containing p01, p11-2, p24, p25, p34
        // or p36 are averaged by data type and data control, and items containing p03 by connect
        // type, client scale and data type. Any other item gets no average. aNumber is the
        // divisor, so with aNumber 1 a test_result_1 of 250 gives test_result_avg = 250 / 1 = 250.
        if(aItem.contains("p01")||aItem.contains("p11-2")||aItem.contains("p24")||aItem.contains("p25")||aItem.contains("p34")||aItem.contains("p36")){
            updatePerformanceResultAvg(aTestId, aNumber, aDataType, aDataControl, aItem);
        }
        else if(aItem.contains("p03")){
            updatePerformanceP03ResultAvg(aTestId, aNumber, aConnectType, aClientScale, aDataType, aItem);
        }
        
        if (result > 0) {
            return true;
        }
        else {
            return false;
        }
    }
    
    //p66 Performance Test Result Save
    public static boolean savePerformanceP66Result(int aTestId, int aNumber, String aItem, Number Q1_1Time, Number Q1_2Time, Number Q2_1Time, Number Q2_2Time, Number Q3_1Time, Number Q3_2Time, Number Q4_1Time, Number Q4_2Time, String aTestStartTime ) throws Exception {
        // Inserts run 1 of the eight query timings Q1_1 to Q4_2 with the parsed start time, then
        // recomputes all eight averages with aNumber as the divisor. The value list follows the
        // column list one to one, so adding a timing means adding it to both lists at the same
        // position.
        queryProc = QueryProcess.getInstance();     

        StringBuffer insertResultSql = new StringBuffer();
       
        insertResultSql.append("insert into PERFORMANCE_TEST_RESULT_P66( per_test_id, test_item, \n");
        insertResultSql.append(" Q1_1_TIME_1,  \n");
        insertResultSql.append(" Q1_2_TIME_1,  \n");
        insertResultSql.append(" Q2_1_TIME_1,  \n");
        insertResultSql.append(" Q2_2_TIME_1,  \n");
        insertResultSql.append(" Q3_1_TIME_1,  \n");
        insertResultSql.append(" Q3_2_TIME_1,  \n");
        insertResultSql.append(" Q4_1_TIME_1,  \n");
        insertResultSql.append(" Q4_2_TIME_1,  \n");
        insertResultSql.append(" last_update,TEST_START_TIME ) \n");
        insertResultSql.append(" values(" + aTestId + ", \n");
        insertResultSql.append("'" + aItem + "', \n");
        insertResultSql.append(Q1_1Time + ", \n");
        insertResultSql.append(Q1_2Time + ", \n");
        insertResultSql.append(Q2_1Time + ", \n");
        insertResultSql.append(Q2_2Time + ", \n");
        insertResultSql.append(Q3_1Time + ", \n");
        insertResultSql.append(Q3_2Time + ", \n");
        insertResultSql.append(Q4_1Time + ", \n");
        insertResultSql.append(Q4_2Time + ", \n");
        // last_update takes the database clock through sysdate, while TEST_START_TIME comes from
        // the caller's text, so the two can differ by the length of the run.
        insertResultSql.append(" sysdate ,\n");
        insertResultSql.append("to_date('"+aTestStartTime+"','yyyy/mm/dd hh24:mi:ss')) \n");
        int result = queryProc.updateQuery(insertResultSql.toString());

        updatePerformanceP66Avg(aTestId, aItem, aNumber);

        if (result > 0) {
            return true;
        }
        else {
            return false;
        }
    }
    
    //p66 Performance Test Result Avg Update 
    public static boolean updatePerformanceP66Avg(int aTestId, String aItem,int aCount) throws Exception {
        // Each of the eight averages is the nvl-guarded sum of its five run columns divided by
        // aCount. For example, Q2_1_TIME_1 = 30, Q2_1_TIME_2 = 50 and Q2_1_TIME_3 = 40 with aCount
        // 3 give Q2_1_TIME_AVG = 120 / 3 = 40. Runs 4 and 5 add 0 while empty, and a value already
        // present in a run above aCount is still added to the sum.
        queryProc = QueryProcess.getInstance();     

        StringBuffer insertResultSql = new StringBuffer();
        
        insertResultSql.append( "update PERFORMANCE_TEST_RESULT_P66   \n" );
        insertResultSql.append( "set Q1_1_TIME_AVG = (nvl(Q1_1_TIME_1, 0)  + nvl(Q1_1_TIME_2, 0)  + nvl(Q1_1_TIME_3, 0) + nvl(Q1_1_TIME_4, 0) + nvl(Q1_1_TIME_5,  0) )/"+aCount +", \n");
        insertResultSql.append( "Q1_2_TIME_AVG = (nvl(Q1_2_TIME_1, 0)  + nvl(Q1_2_TIME_2, 0)  + nvl(Q1_2_TIME_3, 0) + nvl(Q1_2_TIME_4, 0) + nvl(Q1_2_TIME_5,  0) )/"+aCount +",\n");
        insertResultSql.append( "Q2_1_TIME_AVG = (nvl(Q2_1_TIME_1, 0)  + nvl(Q2_1_TIME_2, 0)  + nvl(Q2_1_TIME_3, 0) + nvl(Q2_1_TIME_4, 0) + nvl(Q2_1_TIME_5,  0) )/"+aCount +", \n");
        insertResultSql.append( "Q2_2_TIME_AVG = (nvl(Q2_2_TIME_1, 0)  + nvl(Q2_2_TIME_2, 0)  + nvl(Q2_2_TIME_3, 0) + nvl(Q2_2_TIME_4, 0) + nvl(Q2_2_TIME_5,  0) )/"+aCount +",\n");
        insertResultSql.append( "Q3_1_TIME_AVG = (nvl(Q3_1_TIME_1, 0)  + nvl(Q3_1_TIME_2, 0)  + nvl(Q3_1_TIME_3, 0) + nvl(Q3_1_TIME_4, 0) + nvl(Q3_1_TIME_5,  0) )/"+aCount +",\n");
        insertResultSql.append( "Q3_2_TIME_AVG = (nvl(Q3_2_TIME_1, 0)  + nvl(Q3_2_TIME_2, 0)  + nvl(Q3_2_TIME_3, 0) + nvl(Q3_2_TIME_4, 0) + nvl(Q3_2_TIME_5,  0) )/"+aCount +",\n");
        insertResultSql.append( "Q4_1_TIME_AVG = (nvl(Q4_1_TIME_1, 0)  + nvl(Q4_1_TIME_2, 0)  + nvl(Q4_1_TIME_3, 0) + nvl(Q4_1_TIME_4, 0) + nvl(Q4_1_TIME_5,  0) )/"+aCount +",\n");
        insertResultSql.append( "Q4_2_TIME_AVG = (nvl(Q4_2_TIME_1, 0)  + nvl(Q4_2_TIME_2, 0)  + nvl(Q4_2_TIME_3, 0) + nvl(Q4_2_TIME_4, 0) + nvl(Q4_2_TIME_5,  0) )/"+aCount +"\n");
        insertResultSql.append( "where per_test_id = " + aTestId + "\n" );
        insertResultSql.append( "and  test_item = '" + aItem + "' \n" );
        
       
        
        int result = queryProc.updateQuery(insertResultSql.toString());

        if (result > 0) {
            return true;
        }
        else {
            return false;
        }
    }

    //p66 Performance Test Result Update 
    public static boolean updatePerformanceP66Result(int aTestId, int aNumber, String aItem, Number Q1_1Time, Number Q1_2Time, Number Q2_1Time, Number Q2_2Time, Number Q3_1Time, Number Q3_2Time, Number Q4_1Time, Number Q4_2Time ) throws Exception {
        // aNumber becomes the suffix of all eight column names, e.g. 2 sets Q1_1_TIME_2 through
        // Q4_2_TIME_2, and LAST_UPDATE is refreshed in the same statement. The averages are then
        // recomputed over aNumber runs for the same test id and item.
        queryProc = QueryProcess.getInstance();     

        StringBuffer insertResultSql = new StringBuffer();

       
        insertResultSql.append("update PERFORMANCE_TEST_RESULT_P66  set Q1_1_TIME_"+aNumber+" = "+Q1_1Time+" ,\n");
        insertResultSql.append("Q1_2_TIME_"+aNumber+" = "+Q1_2Time+",\n");
        insertResultSql.append("LAST_UPDATE = sysdate ,\n");
        insertResultSql.append("Q2_1_TIME_"+aNumber+" = "+Q2_1Time+",\n");
        insertResultSql.append("Q2_2_TIME_"+aNumber+" = "+Q2_2Time+",\n");
        insertResultSql.append("Q3_1_TIME_"+aNumber+" = "+Q3_1Time+",\n");
        insertResultSql.append("Q3_2_TIME_"+aNumber+" = "+Q3_2Time+",\n");
        insertResultSql.append("Q4_1_TIME_"+aNumber+" = "+Q4_1Time+",\n");
        insertResultSql.append("Q4_2_TIME_"+aNumber+" = "+Q4_2Time+"\n");
        insertResultSql.append( "where per_test_id = " + aTestId + "\n" );
        insertResultSql.append( "and  test_item = '" + aItem + "' \n" );
        
        int result = queryProc.updateQuery(insertResultSql.toString());

        updatePerformanceP66Avg(aTestId, aItem, aNumber);

        if (result > 0) {
            return true;
        }
        else {
            return false;
        }
    }
    
      //p67 Performance Test Result Save
    public static boolean savePerformanceP67Result(int aTestId, int aNumber, String aItem, Number aInsertTime, Number aUpdateTime, Number aDeleteTime, Number aSelectTime, String aTestStartTime ) throws Exception {
        // Inserts run 1 of the insert, delete, update and select timings. The parameters arrive as
        // insert, update, delete, select, while the column list reads insert, delete, update,
        // select. For that reason aDeleteTime is appended before aUpdateTime. Keep values and
        // columns at matching positions when editing either list.
        queryProc = QueryProcess.getInstance();     

        StringBuffer insertResultSql = new StringBuffer();
       
        insertResultSql.append("insert into PERFORMANCE_TEST_RESULT_P67(per_test_id,  \n");
        insertResultSql.append(" insert_time_1,  \n");
        insertResultSql.append(" delete_time_1,  \n");
        insertResultSql.append(" update_time_1,  \n");
        insertResultSql.append(" select_time_1,  \n");
        insertResultSql.append(" last_update,test_item,TEST_START_TIME ) \n");
        insertResultSql.append(" values(" + aTestId + ", \n");
        insertResultSql.append(aInsertTime + ", \n");
        insertResultSql.append(aDeleteTime + ", \n");
        insertResultSql.append(aUpdateTime + ", \n");
        insertResultSql.append(aSelectTime + ", \n");
        insertResultSql.append(" sysdate, \n");
        insertResultSql.append("'"+aItem+"',  \n");
        insertResultSql.append("to_date('"+aTestStartTime+"','yyyy/mm/dd hh24:mi:ss')) \n");
        
        int result = queryProc.updateQuery(insertResultSql.toString());

        updatePerformanceP67Avg(aTestId, aItem, aNumber);

        if (result > 0) {
            return true;
        }
        else {
            return false;
        }
    }
    
    
    //p67 Performance Test Result Avg Update 
    public static boolean updatePerformanceP67Avg(int aTestId, String aItem, int aCount) throws Exception {
        // Averages the four operation timings of one P67 row over runs 1 to 5, with missing runs
        // counted as 0. For example, insert_time_1 = 12 and insert_time_2 = 18 with aCount 2 give
        // insert_time_avg = 30 / 2 = 15. No LAST_UPDATE is set here; the P67 save and update
        // methods set it themselves.
        queryProc = QueryProcess.getInstance();     

        StringBuffer insertResultSql = new StringBuffer();
        
        insertResultSql.append( "update PERFORMANCE_TEST_RESULT_P67   \n" );
        insertResultSql.append( "set insert_time_avg = (nvl(insert_time_1, 0)  + nvl(insert_time_2, 0)  + nvl(insert_time_3, 0) + nvl(insert_time_4, 0) + nvl(insert_time_5,  0) )/"+aCount +", \n");
        insertResultSql.append( "delete_time_avg = (nvl(delete_time_1, 0)  + nvl(delete_time_2, 0)  + nvl(delete_time_3, 0) + nvl(delete_time_4, 0) + nvl(delete_time_5,  0) )/"+aCount +",\n");
        insertResultSql.append( "select_time_avg = (nvl(select_time_1, 0)  + nvl(select_time_2, 0)  + nvl(select_time_3, 0) + nvl(select_time_4, 0) + nvl(select_time_5,  0) )/"+aCount +", \n");
        insertResultSql.append( "update_time_avg = (nvl(update_time_1, 0)  + nvl(update_time_2, 0)  + nvl(update_time_3, 0) + nvl(update_time_4, 0) + nvl(update_time_5,  0) )/"+aCount +"\n");
        insertResultSql.append( "where per_test_id = " + aTestId + "\n" );
        insertResultSql.append( "and  test_item = '" + aItem + "' \n" );
        
       
        
        int result = queryProc.updateQuery(insertResultSql.toString());

        if (result > 0) {
            return true;
        }
        else {
            return false;
        }
    }
    
     //p67 Performance Test Result Update 
    public static boolean updatePerformanceP67Result(int aTestId, int aNumber, String aItem, Number aInsertTime, Number aUpdateTime, Number aDeleteTime, Number aSelectTime) throws Exception {
        // Writes run aNumber's four timings and LAST_UPDATE into the existing P67 row, e.g.
        // aNumber 4 sets insert_time_4 through update_time_4. It then recomputes the averages,
        // dividing by aNumber.
        queryProc = QueryProcess.getInstance();     

        StringBuffer insertResultSql = new StringBuffer();

       
        insertResultSql.append("update PERFORMANCE_TEST_RESULT_P67  set insert_time_"+aNumber+" = "+aInsertTime+" ,\n");
        insertResultSql.append("LAST_UPDATE = sysdate ,\n");
        insertResultSql.append("delete_time_"+aNumber+" = "+aDeleteTime+",\n");
        insertResultSql.append("select_time_"+aNumber+" = "+aSelectTime+",\n");
        insertResultSql.append("update_time_"+aNumber+" = "+aUpdateTime+"\n");
        insertResultSql.append( "where per_test_id = " + aTestId + "\n" );
        insertResultSql.append( "and  test_item = '" + aItem + "' \n" );
        
        int result = queryProc.updateQuery(insertResultSql.toString());

        updatePerformanceP67Avg(aTestId, aItem, aNumber);

        if (result > 0) {
            return true;
        }
        else {
            return false;
        }
    }

    //Performance Test Resource Usage Result Save
    public static boolean savePerformanceResource(int aTestId, Number aMemExcuteTime, Number aCpuExcuteTime, int aNumber, String aItem) throws Exception {
        // Inserts run-1 resource figures into PERFORMANCE_TEST_RESOURCE_INFO. The method takes
        // memory before CPU, while the column list starts with cpu_usage_1, so aCpuExcuteTime is
        // appended first. Unlike the result tables, this row gets no last_update or start time.
        queryProc = QueryProcess.getInstance();     

        StringBuffer insertResultSql = new StringBuffer();
       
        insertResultSql.append("insert into PERFORMANCE_TEST_RESOURCE_INFO(per_test_id,  \n");
        insertResultSql.append(" cpu_usage_1,  \n");
        insertResultSql.append("memory_usage_1, test_item ) \n");
        insertResultSql.append(" values(" + aTestId + ", \n");
        insertResultSql.append(aCpuExcuteTime + ",  \n");
        insertResultSql.append(aMemExcuteTime + ", \n");
        insertResultSql.append("'"+aItem+"')  \n");
        
        int result = queryProc.updateQuery(insertResultSql.toString());

        updatePerformanceResourceAvg(aTestId, aItem, aNumber);

        if (result > 0) {
            return true;
        }
        else {
            return false;
        }
    }

    //Performance Test Resource Usage Avg Update 
    public static boolean updatePerformanceResourceAvg(int aTestId, String aItem,int aCount) throws Exception {
        // The CPU and memory averages are the nvl-guarded sums of runs 1 to 5 divided by aCount.
        // For example, CPU_USAGE_1 = 40 and CPU_USAGE_2 = 60 with aCount 2 give CPU_USAGE_avg =
        // 100 / 2 = 50.
        queryProc = QueryProcess.getInstance();     

        StringBuffer insertResultSql = new StringBuffer();
        
        insertResultSql.append( "update PERFORMANCE_TEST_RESOURCE_INFO   \n" );
        insertResultSql.append( "set CPU_USAGE_avg = (nvl(CPU_USAGE_1, 0)  + nvl(CPU_USAGE_2, 0)  + nvl(CPU_USAGE_3, 0) + nvl(CPU_USAGE_4, 0) + nvl(CPU_USAGE_5,  0) )/"+aCount +", \n");
        insertResultSql.append( "MEMORY_USAGE_avg = (nvl(MEMORY_USAGE_1, 0)  + nvl(MEMORY_USAGE_2, 0)  + nvl(MEMORY_USAGE_3, 0) + nvl(MEMORY_USAGE_4, 0) + nvl(MEMORY_USAGE_5,  0) )/"+aCount+"\n" );
        insertResultSql.append( "where per_test_id = " + aTestId + "\n" );
        insertResultSql.append( "and  test_item = '" + aItem + "' \n" );
        
        int result = queryProc.updateQuery(insertResultSql.toString());

        if (result > 0) {
            return true;
        }
        else {
            return false;
        }
    }

    //Performance Test Resource Usage Result Update 
    public static boolean updatePerformanceResource(int aTestId, Number aMemExcuteTime, Number aCpuExcuteTime, int aNumber, String aItem ) throws Exception {
        // Sets MEMORY_USAGE_N and CPU_USAGE_N for run aNumber in the existing row without changing
        // any timestamp, then recomputes both averages over aNumber runs.
        queryProc = QueryProcess.getInstance();     

        StringBuffer insertResultSql = new StringBuffer();

       
        insertResultSql.append("update PERFORMANCE_TEST_RESOURCE_INFO  set MEMORY_USAGE_"+aNumber+" = "+aMemExcuteTime+" ,\n");
        insertResultSql.append("CPU_USAGE_"+aNumber+" = "+aCpuExcuteTime+" \n");
        insertResultSql.append( "where per_test_id = " + aTestId + "\n" );
        insertResultSql.append( "and  test_item = '" + aItem + "' \n" );
        
        int result = queryProc.updateQuery(insertResultSql.toString());

        updatePerformanceResourceAvg(aTestId, aItem, aNumber);

        if (result > 0) {
            return true;
        }
        else {
            return false;
        }
    }

    //p55 Performance Test Resource Usage Result Update 
    public static boolean updateP55Resource(int aTestId, Number aMemExcuteTime, Number aCpuExcuteTime, int aNumber, String aItem, String aType ) throws Exception {
        // aType is a column-name prefix, so aType SENDER with aNumber 2 sets SENDER_MEMORY_USAGE_2
        // and SENDER_CPU_USAGE_2. The p55 branch of saveToSummary reads averages under the sender_
        // and receiver_ prefixes. The item is shortened to two dash parts, so the update and the
        // average address the row keyed as the p55 save methods key it.
        queryProc = QueryProcess.getInstance();     

        StringBuffer insertResultSql = new StringBuffer();

        String[] sItem = aItem.split("-");
        String item = sItem[0]+"-"+sItem[1];
       
        insertResultSql.append("update performance_test_result_p55  set "+aType+"_MEMORY_USAGE_"+aNumber+" = "+aMemExcuteTime+" ,\n");
        insertResultSql.append("LAST_UPDATE = sysdate ,\n");
        insertResultSql.append(aType+"_CPU_USAGE_"+aNumber+" = "+aCpuExcuteTime+" \n");
        insertResultSql.append( "where per_test_id = " + aTestId + "\n" );
        insertResultSql.append( "and  test_item = '" + item + "' \n" );
        
        int result = queryProc.updateQuery(insertResultSql.toString());

        updateP55ResourceAvg(aTestId, item, aNumber, aType);

        if (result > 0) {
            return true;
        }
        else {
            return false;
        }
    }

    //p55 Performance Test Resource Usage Result Save 
    public static boolean saveP55Resource(int aTestId, Number aMemExcuteTime, Number aCpuExcuteTime, int aNumber, String aItem, String aType, String aTestStartTime) throws Exception {
        // Inserts a P55 row holding only the aType-prefixed run-1 CPU and memory figures, the
        // category and the parsed start time. Item shortening and the M or D category follow
        // savePerformanceP55Result, so rows from both methods carry the same test_item and
        // DB_CATEGORY for a given item.
        queryProc = QueryProcess.getInstance();     

        StringBuffer insertResultSql = new StringBuffer();

        String[] sItem = aItem.split("-");
        String item = sItem[0]+"-"+sItem[1];
        String sDbCategory = "";
        if(aItem.contains("p55-1")){
            sDbCategory = "M";    
        }
        else if(aItem.contains("p55-2")){
            sDbCategory = "D";
        }
       
        insertResultSql.append("insert into performance_test_result_p55(per_test_id,  \n");
        insertResultSql.append(aType+"_cpu_usage_1,  \n");
        insertResultSql.append(" DB_CATEGORY,  \n");
        insertResultSql.append(aType+"_memory_usage_1, test_item, last_update,TEST_START_TIME  ) \n");
        insertResultSql.append(" values(" + aTestId + ", \n");
        // Values follow the column list: CPU, category, memory, then item with sysdate, then the
        // start time. The parameters, in contrast, list memory before CPU.
        insertResultSql.append(aCpuExcuteTime + ",  \n");
        insertResultSql.append("'" + sDbCategory + "', \n");
        insertResultSql.append(aMemExcuteTime + ", \n");
        insertResultSql.append("'"+item+"', sysdate,  \n");
        insertResultSql.append("to_date('"+aTestStartTime+"','yyyy/mm/dd hh24:mi:ss')) \n");
        
        int result = queryProc.updateQuery(insertResultSql.toString());

        updateP55ResourceAvg(aTestId, item, aNumber, aType);

        if (result > 0) {
            return true;
        }
        else {
            return false;
        }
    }

    //p55 Performance Test Resource Usage Avg Update 
    public static boolean updateP55ResourceAvg(int aTestId, String aItem,int aCount, String aType) throws Exception {
        // Averages the aType-prefixed CPU and memory columns over runs 1 to 5, divided by aCount.
        // For example, aType RECEIVER with RECEIVER_CPU_USAGE_1 = 30 and RECEIVER_CPU_USAGE_2 = 50
        // and aCount 2 gives RECEIVER_CPU_USAGE_avg = 40. Only that prefix's columns change, so
        // sender and receiver averages stay separate within the same row.
        queryProc = QueryProcess.getInstance();     

        StringBuffer insertResultSql = new StringBuffer();
        
        insertResultSql.append( "update performance_test_result_p55   \n" );
        insertResultSql.append( "set "+aType+"_CPU_USAGE_avg = (nvl( "+aType+"_CPU_USAGE_1, 0)  + nvl("+aType+"_CPU_USAGE_2, 0)  + nvl("+aType+"_CPU_USAGE_3, 0) + nvl("+aType+"_CPU_USAGE_4, 0) + nvl("+aType+"_CPU_USAGE_5,  0) )/"+aCount +", \n");
        insertResultSql.append( aType+"_MEMORY_USAGE_avg = (nvl("+aType+"_MEMORY_USAGE_1, 0)  + nvl("+aType+"_MEMORY_USAGE_2, 0)  + nvl("+aType+"_MEMORY_USAGE_3, 0) + nvl("+aType+"_MEMORY_USAGE_4, 0) + nvl("+aType+"_MEMORY_USAGE_5,  0) )/"+aCount+"\n" );
        insertResultSql.append( "where per_test_id = " + aTestId + "\n" );
        insertResultSql.append( "and  test_item = '" + aItem + "' \n" );
        
        int result = queryProc.updateQuery(insertResultSql.toString());

        if (result > 0) {
            return true;
        }
        else {
            return false;
        }
    }

    //p11-1 Performance Test Result Save
    public static boolean savePerformanceP11_1_Result(int aTestId, String aClientScale, Number aExcuteTime, int aNumber, String aItem ) throws Exception {
        // Inserts the run-1 p11-1 row with client_scale as quoted text, the form the p11-1 check,
        // update and average methods compare against. It then averages with aNumber as the
        // divisor. No start time is written by this method.
        queryProc = QueryProcess.getInstance();     

        StringBuffer insertResultSql = new StringBuffer();
       
        insertResultSql.append("insert into performance_test_result_p11_1(per_test_id,  \n");
        insertResultSql.append(" client_scale,  \n");
        insertResultSql.append("test_result_1,last_update, test_item ) \n");
        insertResultSql.append(" values(" + aTestId + ", \n");
        insertResultSql.append("'" + aClientScale + "',  \n");
        insertResultSql.append(aExcuteTime + ", \n");
        insertResultSql.append("sysdate,  \n");
        insertResultSql.append("'"+aItem+"')  \n");
        
        int result = queryProc.updateQuery(insertResultSql.toString());

        updatePerformanceP11_1ResultAvg(aTestId, aNumber, aClientScale, aItem);

        if (result > 0) {
            return true;
        }
        else {
            return false;
        }
    }

    //p57 Performance Test Result Save One
    public static boolean savePerformanceP57_Result(int aTestId, Number aExcuteTime, String aItem, String aTestStartTime ) throws Exception {
        // This single-value overload inserts run 1 into test_result_1 and computes no average.
        // test_result_avg, which the p57 branch of saveToSummary copies, gets a value only once
        // updatePerformanceP57ResultAvg, updatePerformanceP58ResultAvg or
        // updatePerformanceP6365Avg runs for the row.
        queryProc = QueryProcess.getInstance();     

        StringBuffer insertResultSql = new StringBuffer();
       
        insertResultSql.append("insert into performance_test_result_p57(per_test_id,  \n");
        insertResultSql.append("test_result_1,last_update, test_item,TEST_START_TIME) \n");
        insertResultSql.append(" values(" + aTestId + ", \n");
        insertResultSql.append(aExcuteTime + ", \n");
        insertResultSql.append("sysdate,  \n");
        insertResultSql.append("'"+aItem+"',  \n");
        insertResultSql.append("to_date('"+aTestStartTime+"','yyyy/mm/dd hh24:mi:ss')) \n");
        int result = queryProc.updateQuery(insertResultSql.toString());
        if (result > 0) {
            return true;
        }
        else {
            return false;
        }
    }

    //p57 Performance Test Result Save Two
    public static boolean savePerformanceP57_Result(int aTestId, Number aExcuteTime1, Number aExcuteTime2,  String aItem, String aTestStartTime ) throws Exception {
        // The two-value overload fills test_result_1 and TEST_RESULT2_1, then averages with a
        // fixed count of 1. With the other run columns empty, both averages equal the run-1
        // values, e.g. 80 and 35 give test_result_avg 80 and test_result2_avg 35.
        queryProc = QueryProcess.getInstance();     

        StringBuffer insertResultSql = new StringBuffer();
       
        insertResultSql.append("insert into performance_test_result_p57(per_test_id,  \n");
        insertResultSql.append("test_result_1,TEST_RESULT2_1,last_update, test_item,TEST_START_TIME ) \n");
        insertResultSql.append(" values(" + aTestId + ", \n");
        insertResultSql.append(aExcuteTime1 + ", \n");
        insertResultSql.append(aExcuteTime2 + ", \n");
        insertResultSql.append("sysdate,  \n");
        insertResultSql.append("'"+aItem+"',  \n");
        insertResultSql.append("to_date('"+aTestStartTime+"','yyyy/mm/dd hh24:mi:ss')) \n");
        int result = queryProc.updateQuery(insertResultSql.toString());
        updatePerformanceP6365Avg(aTestId, aItem, 1);
        if (result > 0) {
            return true;
        }
        else {
            return false;
        }
    }

    
    //p57 Performance Test Result Update One
    public static boolean updatePerformanceP57Result(int aTestId, Number aExcuteTime,int aNumber, String aItem) throws Exception {
        // Writes test_result_N and LAST_UPDATE only, so the average keeps its old value until an
        // average method runs. updatePerformanceP57ResultAvg sums ten run columns and counts
        // aNumber 1 to 10, while updatePerformanceP58ResultAvg counts only 1 to 5.
        queryProc = QueryProcess.getInstance();     

        StringBuffer insertResultSql = new StringBuffer();

       
        // The column name is built from aNumber, e.g. 7 addresses test_result_7.
        insertResultSql.append("update performance_test_result_p57  set test_result_"+aNumber+" = "+aExcuteTime+", \n");
        insertResultSql.append("LAST_UPDATE = sysdate \n");
        insertResultSql.append( "where per_test_id = " + aTestId + "\n" );
        insertResultSql.append( "and  test_item = '" + aItem + "' \n" );
        int result = queryProc.updateQuery(insertResultSql.toString());
        if (result > 0) {
            return true;
        }
        else {
            return false;
        }
    }

    //p57 Performance Test Result Update two
    public static boolean updatePerformanceP57Result(int aTestId, Number aExcuteTime1, Number aExcuteTime2,int aNumber, String aItem) throws Exception {
        // Sets both numbered columns for run aNumber, e.g. 4 writes test_result_4 and
        // test_result2_4. It then recomputes both averages through updatePerformanceP6365Avg,
        // dividing the ten-column sums by aNumber.
        queryProc = QueryProcess.getInstance();     

        StringBuffer insertResultSql = new StringBuffer();

       
        insertResultSql.append("update performance_test_result_p57  set test_result_"+aNumber+" = "+aExcuteTime1+", \n");
        insertResultSql.append("test_result2_"+aNumber+"="+aExcuteTime2+",\n");
        insertResultSql.append("LAST_UPDATE = sysdate \n");
        insertResultSql.append( "where per_test_id = " + aTestId + "\n" );
        insertResultSql.append( "and  test_item = '" + aItem + "' \n" );
        int result = queryProc.updateQuery(insertResultSql.toString());

        updatePerformanceP6365Avg(aTestId, aItem, aNumber);
        
        if (result > 0) {
            return true;
        }
        else {
            return false;
        }
    }

    //p63 p65 Performance Test Result Avg Update (p57 result table)
    public static boolean updatePerformanceP6365Avg(int aTestId, String aItem,int aCount) throws Exception {
        // Averages both result series of a p57-table row over ten run columns each, with nvl
        // turning empty runs into 0. With test_result_1 to 3 at 10, 12 and 14 and aCount 3,
        // test_result_avg = 36 / 3 = 12. test_result2_avg comes from the test_result2 columns the
        // same way. LAST_UPDATE is left unchanged.
        queryProc = QueryProcess.getInstance();     

        StringBuffer insertResultSql = new StringBuffer();
        
        insertResultSql.append( "update PERFORMANCE_TEST_RESULT_P57   \n" );
        insertResultSql.append( "set test_result_avg = (nvl(test_result_1, 0)  + nvl(test_result_2, 0)  + nvl(test_result_3, 0) + nvl(test_result_4, 0) + nvl(test_result_5,  0) + nvl(test_result_6,  0) +  nvl(test_result_7,  0) +  nvl(test_result_8,  0) +  nvl(test_result_9,  0) +  nvl(test_result_10,  0) )/"+aCount +", \n");
        insertResultSql.append( "test_result2_avg = (nvl(test_result2_1, 0)  + nvl(test_result2_2, 0)  + nvl(test_result2_3, 0) + nvl(test_result2_4, 0) + nvl(test_result2_5,  0) + nvl(test_result2_6,  0) +  nvl(test_result2_7,  0) +  nvl(test_result2_8,  0) +  nvl(test_result2_9,  0) +  nvl(test_result2_10,  0) )/"+aCount +" \n");
        insertResultSql.append( "where per_test_id = " + aTestId + "\n" );
        insertResultSql.append( "and  test_item = '" + aItem + "' \n" );
        
        int result = queryProc.updateQuery(insertResultSql.toString());

        if (result > 0) {
            return true;
        }
        else {
            return false;
        }
    }

    //p57 Performance Test Result Avg Update 
    public static boolean updatePerformanceP57ResultAvg(int aTestId, String aItem,int aCount) throws Exception {
        // Uses the same ten-column sum as the p63 and p65 average, but only for test_result_avg,
        // and it also refreshes LAST_UPDATE. test_result2_avg is not touched.
        queryProc = QueryProcess.getInstance();     

        StringBuffer insertResultSql = new StringBuffer();
        
        insertResultSql.append( "update performance_test_result_p57   \n" );
        insertResultSql.append( "set test_result_avg = (nvl(test_result_1, 0)  + nvl(test_result_2, 0)  + nvl(test_result_3, 0) + nvl(test_result_4, 0) + nvl(test_result_5,  0) + nvl(test_result_6,  0) +  nvl(test_result_7,  0) +  nvl(test_result_8,  0) +  nvl(test_result_9,  0) +  nvl(test_result_10,  0) )/"+aCount +",\n");
        insertResultSql.append( "LAST_UPDATE = sysdate \n" );
        
        insertResultSql.append( "where per_test_id = " + aTestId + "\n" );
        insertResultSql.append( "and  test_item = '" + aItem + "' \n" );
        
        int result = queryProc.updateQuery(insertResultSql.toString());

        if (result > 0) {
            return true;
        }
        else {
            return false;
        }
    }
    
     //p58 Performance Test Result Avg Update 
    public static boolean updatePerformanceP58ResultAvg(int aTestId, String aItem,int aCount) throws Exception {
        // Also updates the p57 table, but sums only test_result_1 to 5, so values in runs 6 to 10
        // do not enter this average. For example, five runs of 20 with aCount 5 give 100 / 5 = 20.
        queryProc = QueryProcess.getInstance();     

        StringBuffer insertResultSql = new StringBuffer();
        
        insertResultSql.append( "update performance_test_result_p57   \n" );
        insertResultSql.append( "set test_result_avg = (nvl(test_result_1, 0)  + nvl(test_result_2, 0)  + nvl(test_result_3, 0) + nvl(test_result_4, 0) + nvl(test_result_5,  0) ) /"+aCount +" , \n");
        insertResultSql.append("LAST_UPDATE = sysdate \n" );
        insertResultSql.append( "where per_test_id = " + aTestId + "\n" );
        insertResultSql.append( "and  test_item = '" + aItem + "' \n" );
        
        int result = queryProc.updateQuery(insertResultSql.toString());

        if (result > 0) {
            return true;
        }
        else {
            return false;
        }
    }


    //p03 Performance Test Result Update 
    public static boolean updatePerformanceP03Result(int aTestId, Number aExcuteTime, int aNumber, String aConnectType, int aClientScale, String aDataType, String aItem) throws Exception {
        // The connect type is mapped first, so the WHERE clause matches the name stored at insert
        // for "p03-3". The mapped value goes on to updatePerformanceP03ResultAvg, whose own
        // mapping leaves it unchanged because TCP, UNIX and IPC are not "1", "2" or "3".
        if(aItem.equals("p03-3")){
            if(aConnectType.equals("1")){
                aConnectType = "TCP";
            }else if(aConnectType.equals("2")){
                aConnectType = "UNIX";
            }else if(aConnectType.equals("3")){
                aConnectType = "IPC";
            }
        }
        queryProc = QueryProcess.getInstance();     

        StringBuffer insertResultSql = new StringBuffer();

       
        // The five-field WHERE clause (test id, data type, connect type, client scale and item) is
        // the same one the p03 check counts on and the p03 average updates, so all three address
        // the same row.
        insertResultSql.append("update performance_test_result_p01  set test_result_"+aNumber+" = "+aExcuteTime+", \n");
        insertResultSql.append("LAST_UPDATE = sysdate \n");
        insertResultSql.append( "where per_test_id = " + aTestId + "\n" );
        insertResultSql.append( "and data_type  = '" + aDataType + "' \n" );
        insertResultSql.append( "and connect_type = '" + aConnectType + "' \n" );
        insertResultSql.append( "and client_scale = " + aClientScale + " \n" );
        insertResultSql.append( "and  test_item = '" + aItem + "' \n" );
        
        int result = queryProc.updateQuery(insertResultSql.toString());

        updatePerformanceP03ResultAvg(aTestId, aNumber, aConnectType, aClientScale, aDataType, aItem);

        if (result > 0) {
            return true;
        }
        else {
            return false;
        }
    }

    //p11-1 Performance Test Result Update 
    public static boolean updatePerformanceP11_1_Result(int aTestId, Number aExcuteTime,  int aNumber, String aClientScale, String aItem) throws Exception {
        // Writes test_result_N and LAST_UPDATE of the p11-1 row chosen by test id, quoted client
        // scale and item, then averages that row over aNumber runs.
        queryProc = QueryProcess.getInstance();     

        StringBuffer insertResultSql = new StringBuffer();

       
        insertResultSql.append("update PERFORMANCE_TEST_RESULT_P11_1  set test_result_"+aNumber+" = "+aExcuteTime+", \n");
        insertResultSql.append("LAST_UPDATE = sysdate \n");
        insertResultSql.append( "where per_test_id = " + aTestId + "\n" );
        insertResultSql.append( "and client_scale = '" + aClientScale + "' \n" );
        insertResultSql.append( "and test_item = '" + aItem + "' \n" );
        
        int result = queryProc.updateQuery(insertResultSql.toString());

        updatePerformanceP11_1ResultAvg(aTestId, aNumber, aClientScale, aItem);

        if (result > 0) {
            return true;
        }
        else {
            return false;
        }
    }
    
    
    //p01 Performance Test Result Update 
    public static boolean updatePerformanceResult(int aTestId, Number aExcuteTime,  int aNumber, String aDataType, String aDataControl, String aItem) throws Exception {
        // Writes run aNumber's time into the p01-table row chosen by test id, data type, data
        // control and item, e.g. aNumber 3 sets test_result_3. It then recomputes that row's
        // average with aNumber as the divisor.
        queryProc = QueryProcess.getInstance();     

        StringBuffer insertResultSql = new StringBuffer();

       
        insertResultSql.append("update performance_test_result_p01  set test_result_"+aNumber+" = "+aExcuteTime+", \n");
        insertResultSql.append("LAST_UPDATE = sysdate \n");
        insertResultSql.append( "where per_test_id = " + aTestId + "\n" );
        insertResultSql.append( "and data_type = '" + aDataType + "' \n" );
        insertResultSql.append( "and  data_control = '" + aDataControl + "' \n" );
        insertResultSql.append( "and  test_item = '" + aItem + "' \n" );
        
        int result = queryProc.updateQuery(insertResultSql.toString());

        updatePerformanceResultAvg(aTestId, aNumber, aDataType, aDataControl, aItem);

        if (result > 0) {
            return true;
        }
        else {
            return false;
        }
    }

    //p01 Performance Test Result Avg Update 
    public static boolean updatePerformanceResultAvg(int aTestId, int aNumber, String aDataType, String aDataControl, String aItem) throws Exception {
        queryProc = QueryProcess.getInstance();     

        StringBuffer insertResultSql = new StringBuffer();

       
        // The average is the nvl-guarded sum of test_result_1 to 5 divided by aNumber. For
        // example, test_result_1 = 200 and test_result_2 = 220 with aNumber 2 give 420 / 2 = 210.
        // aNumber 0 makes the SQL divide by zero, so callers pass the number of the run just
        // written.
        insertResultSql.append("update performance_test_result_p01 set test_result_avg = "+
        "(nvl(test_result_1, 0)  + nvl(test_result_2, 0)  + nvl(test_result_3, 0) + nvl(test_result_4, 0) + nvl(test_result_5,  0) ) /"
        +aNumber+" \n");
        insertResultSql.append( "where per_test_id = " + aTestId + "\n" );
        insertResultSql.append( "and data_type = '" + aDataType + "' \n" );
        insertResultSql.append( "and  data_control = '" + aDataControl + "' \n" );
        insertResultSql.append( "and  test_item = '" + aItem + "' \n" );
        
        int result = queryProc.updateQuery(insertResultSql.toString());

        if (result > 0) {
            return true;
        }
        else {
            return false;
        }
    }

    //p03 Performance Test Result Avg Update 
    public static boolean updatePerformanceP03ResultAvg(int aTestId, int aNumber, String aConnectType, int aClientScale, String aDataType, String aItem) throws Exception {
        // Repeats the "p03-3" connect type mapping, so this method builds the same WHERE clause
        // whether it receives the numeric code or a name already mapped by its caller.
        if(aItem.equals("p03-3")){
            if(aConnectType.equals("1")){
                aConnectType = "TCP";
            }else if(aConnectType.equals("2")){
                aConnectType = "UNIX";
            }else if(aConnectType.equals("3")){
                aConnectType = "IPC";
            }
        }
        queryProc = QueryProcess.getInstance();     

        StringBuffer insertResultSql = new StringBuffer();
       
        // Sums test_result_1 to 5 with nvl and divides by aNumber. For example, p03 runs of 300
        // and 340 with aNumber 2 give test_result_avg 320 for the row of that connect type, client
        // scale and data type.
        insertResultSql.append("update performance_test_result_p01  set test_result_avg = "+
        "(nvl(test_result_1, 0)  + nvl(test_result_2, 0)  + nvl(test_result_3, 0) + nvl(test_result_4, 0) + nvl(test_result_5,  0) ) /"
        +aNumber+" \n");
        insertResultSql.append( "where per_test_id = " + aTestId + "\n" );
        insertResultSql.append( "and data_type  = '" + aDataType + "' \n" );
        insertResultSql.append( "and connect_type = '" + aConnectType + "' \n" );
        insertResultSql.append( "and client_scale = " + aClientScale + " \n" );
        insertResultSql.append( "and  test_item = '" + aItem + "' \n" );
        
        int result = queryProc.updateQuery(insertResultSql.toString());

        if (result > 0) {
            return true;
        }
        else {
            return false;
        }
     }

    //p11-1 Performance Test Result Avg Update 
    public static boolean updatePerformanceP11_1ResultAvg(int aTestId, int aNumber, String aClientScale, String aItem) throws Exception {
        // Averages the p11-1 row over aNumber runs with client_scale compared as quoted text, so
        // rows with scale '16' and '16PV' are averaged separately.
        queryProc = QueryProcess.getInstance();     

        StringBuffer insertResultSql = new StringBuffer();
       
        // Likewise sums five run columns. A run value of 0 and a missing run both add 0, so they
        // affect the average in the same way.
        insertResultSql.append("update performance_test_result_p11_1  set test_result_avg = "+
        "(nvl(test_result_1, 0)  + nvl(test_result_2, 0)  + nvl(test_result_3, 0) + nvl(test_result_4, 0) + nvl(test_result_5,  0) ) /"+aNumber+" \n");
        insertResultSql.append( "where per_test_id = " + aTestId + "\n" );
        insertResultSql.append( "and client_scale = '" + aClientScale + "' \n" );
        insertResultSql.append( "and test_item = '" + aItem + "' \n" );
        
        int result = queryProc.updateQuery(insertResultSql.toString());

        if (result > 0) {
            return true;
        }
        else {
            return false;
        }
    }

    //Performance Test Info Save
    public static boolean savePerformTestInfo(int aTestId, String aTelvirelUrl, String aTelvirelVerion,
                                              String aTelvirelRevision, int aTestTimes, String aUserName,
                                              String aOs, String aHostName, String aAccount, String aItem, String aLevel, String aCliExist, String aCommitCT) throws Exception {
        // Fills in the descriptive fields of performance_test_info for one test id by UPDATE, not
        // INSERT. The row must already exist, created by insertPerTestId or one of the sender,
        // receiver or client inserts. The method returns true only when updateQuery returns a
        // positive value.
        queryProc = QueryProcess.getInstance();     

        StringBuffer insertResultSql = new StringBuffer();

        String sBuildUrl = "";
        // BUILD_URL is read from the process environment and stored in jenkins_build_url. When the
        // variable is unset, getenv returns null and an empty string is stored instead of the text
        // null.
        sBuildUrl = System.getenv("BUILD_URL");

        if (sBuildUrl == null) {
            sBuildUrl = "";
        }
        insertResultSql.append("update performance_test_info  \n");
        insertResultSql.append(" set \n");
        insertResultSql.append(" telvirel_version= '" + aTelvirelVerion + "',\n ");
        insertResultSql.append(" telvirel_url= '" + aTelvirelUrl + "',\n ");
        insertResultSql.append("telvirel_revision= '" + aTelvirelRevision + "',  \n");
        insertResultSql.append(" last_update = sysdate, \n");        
        insertResultSql.append("test_times=" + aTestTimes + ",  \n");
        insertResultSql.append("user_name= '" + aUserName + "',  \n");
        insertResultSql.append("os='" + aOs + "',  \n");
        insertResultSql.append("host_name='" + aHostName + "', \n");
        insertResultSql.append("jenkins_build_url='" + sBuildUrl + "', \n");
        insertResultSql.append("account='" + aAccount + "' \n");
        // For items containing "sd", a level of "0" becomes "1" and a commit count of "0" becomes
        // "2" before they are written. Other items keep the values passed.
        if(aItem.contains("sd")){
            if(aLevel.equals("0")){
                aLevel = "1";
            }
            if(aCommitCT.equals("0")){
                aCommitCT = "2";
            }
        }
        // The transaction level, commit count and client flag are written only when aLevel is
        // non-empty, and aLevel must not be null because equals is called on it. Both values go
        // through Integer.parseInt, so non-numeric text throws NumberFormatException before any
        // SQL runs. That includes an empty aCommitCT passed with a non-empty level.
        if(!aLevel.equals("")){
            int sLevelInt = Integer.parseInt(aLevel);
            insertResultSql.append(",TX_LEVEL=" + sLevelInt + " \n");
            int sCommitCTInt = Integer.parseInt(aCommitCT);
            insertResultSql.append(",COMMITCT=" + sCommitCTInt + " \n");
            // CLIORNOT is 'O' when aCliExist is "0" or empty, and 'S' otherwise. A null aCliExist
            // also yields 'S', because the constant-first equals calls return false on null
            // instead of throwing.
            if(!("0".equals(aCliExist) || "".equals(aCliExist))){
                insertResultSql.append(",CLIORNOT='S' \n");
            }else{
                insertResultSql.append(",CLIORNOT='O' \n");
            }
            
        }
            
        // The source_name filter is chosen by substring, in order. An item containing p55 matches
        // its own full name, then send, receive and client select 'sender', 'receiver' and
        // 'client'. "p55-1-send" therefore matches source_name 'p55-1-send', because the p55 test
        // comes first. An item matching none of these gets no source filter, and every info row
        // with that test id is updated.
        insertResultSql.append("where per_test_id=" + aTestId + " \n");
        if(aItem.contains("p55")){
            insertResultSql.append("and source_name='"+aItem+"' \n");
        } else if(aItem.contains("send")){
            insertResultSql.append("and source_name='sender' \n");
        }
        else if(aItem.contains("receive")){
            insertResultSql.append("and source_name='receiver' \n");
        }
        else if(aItem.contains("client")){
            insertResultSql.append("and source_name='client' \n");
        }
        int result = queryProc.updateQuery(insertResultSql.toString());

        if (result > 0) {
            return true;
        }
        else {
            return false;
        }
    }
   
    
    //Performance Test ID Check Exist
    public static int checkMaxPerTestId() throws Exception {
        // Returns the largest per_test_id over all info rows, regardless of source_name. max over
        // an empty table is SQL NULL, which getInt reads as 0, so a result of 0 means no test ids
        // exist yet.
        queryProc = QueryProcess.getInstance();     

        int sTestId=0;
        StringBuffer selectSql = new StringBuffer();
        selectSql.append("select max(per_test_id) per_test_id from performance_test_info \n");
        ResultSet result = queryProc.selectQuery(selectSql.toString());

        while (result.next()) {
            sTestId = result.getInt("PER_TEST_ID");
        }

        result.close();
        queryProc.dispose();
        return sTestId;
    }
    
    //Performance P26 Receiver Info Max Test ID
    public static int checkMaxP26TestId() throws Exception {
        // Takes the same maximum, limited to rows whose source_name is 'receiver', the tag that
        // insertReceiverInfoTestId() writes.
        queryProc = QueryProcess.getInstance();     

        int sTestId=0;
        StringBuffer selectSql = new StringBuffer();
        selectSql.append("select max(per_test_id) per_test_id from performance_test_info where source_name='receiver' \n");
        ResultSet result = queryProc.selectQuery(selectSql.toString());

        while (result.next()) {
            sTestId = result.getInt("PER_TEST_ID");
        }

        result.close();
        queryProc.dispose();
        return sTestId;
    }

    //Performance P26 Receiver Info Max Test ID for the given type
    public static int checkMaxP26TestId(String aType) throws Exception {
        queryProc = QueryProcess.getInstance();     

        int sTestId=0;
        // The receiver name is built from the first two dash parts of aType plus "-receive", e.g.
        // "p26-1-send" gives "p26-1-receive". insertReceiverInfoTestId(String) must have stored
        // exactly that name for the row to be found. A type without a dash throws
        // ArrayIndexOutOfBoundsException.
        String[] sItem = aType.split("-");
        String item = sItem[0]+"-"+sItem[1]+"-receive";
        StringBuffer selectSql = new StringBuffer();
        selectSql.append("select max(per_test_id) per_test_id from performance_test_info where source_name='"+item+"' \n");
        ResultSet result = queryProc.selectQuery(selectSql.toString());
        
        while (result.next()) {
            sTestId = result.getInt("PER_TEST_ID");
        }

        result.close();
        queryProc.dispose();
        return sTestId;
    }

    //Performance Test Test ID Save
    public static synchronized boolean insertPerTestId() throws Exception {
        // Creates a new info row whose id comes from the PERTESTID sequence. The id is not
        // returned, so callers read it back, for instance through checkMaxPerTestId. The six
        // synchronized insert methods share the class lock, so they run one at a time within this
        // JVM; the lock does not reach other processes writing the same table.
        queryProc = QueryProcess.getInstance();     

        StringBuffer insertProjectSql = new StringBuffer();
        insertProjectSql.append("insert into performance_test_info(per_test_id) \n");
        insertProjectSql.append("  values \n");
        // PERTESTID.NEXTVAL draws the next sequence value inside the insert itself, so no id is
        // passed in or computed in Java.
        insertProjectSql.append("(PERTESTID.NEXTVAL ) \n ");

        int result = queryProc.updateQuery(insertProjectSql.toString());

        if (result > 0) {
            return true;
        }
        else {
            return false;
        }
    }
    
    //Performance Test Receiver Test ID Save
    public static synchronized boolean insertReceiverInfoTestId() throws Exception {
        // Works like insertPerTestId but tags the new row with source_name 'receiver'.
        // checkMaxP26TestId() searches for that tag, and savePerformTestInfo selects it for items
        // containing receive.
        queryProc = QueryProcess.getInstance();     

        StringBuffer insertProjectSql = new StringBuffer();
        insertProjectSql.append("insert into performance_test_info(per_test_id,source_name) \n");
        insertProjectSql.append("  values \n");
        insertProjectSql.append("(PERTESTID.NEXTVAL,'receiver' ) \n ");

        int result = queryProc.updateQuery(insertProjectSql.toString());

        if (result > 0) {
            return true;
        }
        else {
            return false;
        }
    }
    
    //Performance Test Receiver Test ID Save
    public static synchronized boolean insertReceiverInfoTestId(String aType) throws Exception {
        // aType is stored verbatim as source_name. To be found by checkMaxP26TestId(String), it
        // must equal that method's derived name: the first two dash parts of the type followed by
        // "-receive".
        queryProc = QueryProcess.getInstance();     

        StringBuffer insertProjectSql = new StringBuffer();
        insertProjectSql.append("insert into performance_test_info(per_test_id,source_name) \n");
        insertProjectSql.append("  values \n");
        insertProjectSql.append("(PERTESTID.NEXTVAL,'"+aType+"' ) \n ");

        int result = queryProc.updateQuery(insertProjectSql.toString());

        if (result > 0) {
            return true;
        }
        else {
            return false;
        }
    }
    
    //Performance Test Sender Test ID Save
    public static synchronized boolean insertSenderInfoTestId(int aTestId) throws Exception {
        // Reuses an existing id instead of drawing from the sequence, so the sender row shares its
        // per_test_id with the row that supplied the id. savePerformTestInfo finds it through
        // source_name 'sender'.
        queryProc = QueryProcess.getInstance();     

        StringBuffer insertProjectSql = new StringBuffer();
        insertProjectSql.append("insert into performance_test_info(per_test_id,source_name) \n");
        insertProjectSql.append("  values \n");
        insertProjectSql.append("("+aTestId+",'sender' ) \n ");

        int result = queryProc.updateQuery(insertProjectSql.toString());

        if (result > 0) {
            return true;
        }
        else {
            return false;
        }
    }

    //Performance Test Sender Test ID Save
    public static synchronized boolean insertSenderInfoTestId(int aTestId, String aType) throws Exception {
        // Same as the sender insert above, with aType stored verbatim as source_name.
        // savePerformTestInfo matches such a row by its full name only when the item contains p55
        // and equals aType.
        queryProc = QueryProcess.getInstance();     

        StringBuffer insertProjectSql = new StringBuffer();
        insertProjectSql.append("insert into performance_test_info(per_test_id,source_name) \n");
        insertProjectSql.append("  values \n");
        insertProjectSql.append("("+aTestId+",'"+aType+"' ) \n ");

        int result = queryProc.updateQuery(insertProjectSql.toString());

        if (result > 0) {
            return true;
        }
        else {
            return false;
        }
    }
    
    //Performance Test Client Test ID Save
    public static synchronized boolean insertClientInfoTestId(int aTestId) throws Exception {
        // Inserts a row with the given id and source_name 'client', which savePerformTestInfo
        // selects for items containing client.
        queryProc = QueryProcess.getInstance();     

        StringBuffer insertProjectSql = new StringBuffer();
        insertProjectSql.append("insert into performance_test_info(per_test_id,source_name) \n");
        insertProjectSql.append("  values \n");
        insertProjectSql.append("("+aTestId+",'client' ) \n ");

        int result = queryProc.updateQuery(insertProjectSql.toString());

        if (result > 0) {
            return true;
        }
        else {
            return false;
        }
    }
    
    //Performance Test Result Save Summary
    public static boolean savePerformanceSummaryResult(int aTestId, String aTestItem) throws Exception {
      
        // Copies into performance_test_summary one row per distinct combination of test id,
        // category, connect type, autocommit flag, client scale, data scale, data type, data
        // control and item, with excute_time averaged within each group. A positive value from
        // updateQuery is reported as true.
        queryProc = QueryProcess.getInstance();     

        StringBuffer sql = new StringBuffer();
       
        // excute_time_avg receives avg(excute_time), computed by the database over each group's
        // rows. Every non-aggregated selected column also appears in the GROUP BY list, as SQL
        // requires.
        sql.append("insert into performance_test_summary(per_test_id, db_category, connect_type,   \n");
        sql.append("autocommit_yn, client_scale, data_scale,                                      \n");
        sql.append("data_type, data_control,excute_time_avg,last_update,test_item)                          \n");        
        sql.append(" select per_test_id, db_category, connect_type,                               \n");
        sql.append("autocommit_yn, client_scale, data_scale,                                      \n");
        sql.append("data_type, data_control,avg(excute_time), sysdate,test_item                             \n");
        sql.append("from performance_test_result_p01                                                  \n");
        sql.append("where per_test_id = " + aTestId + "                                        \n");
        sql.append("and test_item ='"+aTestItem+"'                          \n");
        sql.append("group by per_test_id, db_category, connect_type,                             \n");
        sql.append("autocommit_yn, client_scale, data_scale,                                     \n");
        sql.append("data_type, data_control,test_item                                                       \n");

        
        int result = queryProc.updateQuery(sql.toString());

        if (result > 0) {
            return true;
        }
        else {
            return false;
        }
    }

    //Performance Test Result Per-Item Summary Save
    public static boolean saveToSummary(int aTestId, String aItem) throws Exception {
        // Builds one INSERT ... SELECT chosen by the item and runs it. Most branches pivot rows
        // into columns: each pivot value gets its own derived table exposing test_result_avg, and
        // the derived tables are joined on per_test_id and the other key fields. Only the first
        // derived table is filtered by test id. Because the joins are inner joins, a missing pivot
        // value drops the whole row. An item matching no branch leaves the buffer empty, and that
        // empty text is what updateQuery receives.
        queryProc = QueryProcess.getInstance();     

        StringBuffer sql = new StringBuffer();
       
        // The three p01 items are matched by exact equality. Later branches use contains and are
        // tested in order, so an item is summarized by the first branch whose substring it holds.
        if(aItem.equals("p01-1")){
            
            sql.append("insert into performance_test_summary_p01_1(db_category, data_type, last_update,   \n");
            sql.append("per_test_id,                                       \n");
            sql.append("insert_val,select_val,delete_val,update_val,TEST_START_TIME)                          \n");
            sql.append("select                                                                                                                  \n");
            sql.append("d.db_category,                                                                                               \n");
            sql.append("d.data_type data_type,                                                                                                   \n");
            sql.append("d.last_update last_update, d.per_test_id, i.test_result_avg insert_val,                                                                                             \n");
            sql.append("s.test_result_avg select_val,d.test_result_avg delete_val,                                                                                     \n");
            sql.append("u.test_result_avg update_val,d.TEST_START_TIME                                                                                     \n");
            sql.append("from                                                                                                                     \n");
            // p01-1 pivots on data_control. The DELETE row supplies category, data type,
            // timestamps and delete_val, and the UPDATE, INSERT and SELECT rows join on test id
            // and data type to fill the other three value columns. One summary row results per
            // data type present in all four.
            sql.append("(select db_category, data_type, last_update, per_test_id, test_result_avg, TEST_START_TIME from performance_test_result_p01                   \n");
            sql.append("where data_control ='DELETE'                                                                                             \n");
            sql.append("and per_test_id = " + aTestId + "                                                                                       \n");
            sql.append("and test_item = 'p01-1') d                                                                                               \n");
            sql.append("join                                                                                                                     \n");
            // Only the driving subquery filters on per_test_id. The other subqueries read every
            // test's rows for the item and are narrowed by the join on per_test_id.
            sql.append("(select per_test_id, data_type, test_result_avg from performance_test_result_p01                                             \n");
            sql.append("where data_control='UPDATE'                                                                                              \n");
            sql.append("                                                                                                                         \n");
            sql.append("and test_item = 'p01-1') u                                                                                               \n");
            sql.append("on d.per_test_id = u.per_test_id                                                                                         \n");
            sql.append("and d.data_type = u.data_type                                                                                            \n");
            sql.append("join                                                                                                                     \n");
            sql.append("(select per_test_id, data_type,test_result_avg from performance_test_result_p01                                              \n");
            sql.append("where data_control='INSERT'                                                                                              \n");
            sql.append("and test_item = 'p01-1') i                                                                                               \n");
            sql.append("on d.per_test_id = i.per_test_id                                                                                         \n");
            sql.append("and d.data_type = i.data_type                                                                                            \n");
            sql.append("join                                                                                                                     \n");
            sql.append("(select per_test_id,data_type, test_result_avg from performance_test_result_p01                                              \n");
            sql.append("where data_control='SELECT'                                                                                              \n");
            sql.append("and test_item = 'p01-1') s                                                                                               \n");
            sql.append("on d.per_test_id = s.per_test_id                                                                                         \n");
            sql.append("and d.data_type = s.data_type                                                                                            \n");
        }
        else if(aItem.equals("p01-2")){
            // p01-2 pivots on data_type instead. Six type rows, with BIGINT_TYPE driving, join on
            // test id and data_control, giving one summary row per data_control value. Category,
            // timestamps and start time come from the BIGINT_TYPE row.
            sql.append("insert into performance_test_summary_p01_2(db_category, data_control, last_update,   \n");
            sql.append("per_test_id,                                     \n");
            sql.append("BIGINT_VAL,REAL_VAL,INTEGER_VAL,DOUBLE_VAL,SMALLINT_VAL,NUMBER_VAL,TEST_START_TIME)              \n");
            sql.append("select                                                                                                                                  \n");
            sql.append("bigint.db_category,                                                                                                         \n");
            sql.append("bigint.data_control data_control,                                                                                                       \n");
            sql.append("bigint.last_update last_update,  bigint.per_test_id,                                                                                                    \n");
            sql.append("bigint.test_result_avg BIGINT_VAL,                                                                                                      \n");
            sql.append("real.test_result_avg REAL_VAL,                                                                                                          \n");
            sql.append("int.test_result_avg INTEGER_VAL,                                                                                                        \n");
            sql.append("dobule.test_result_avg DOUBLE_VAL,                                                                                                      \n");
            sql.append("smallint.test_result_avg SMALLINT_VAL,                                                                                                  \n");
            sql.append("number.test_result_avg NUMBER_VAL,bigint.TEST_START_TIME                                                                                                      \n");
            sql.append("from                                                                                                                                    \n");
            sql.append("(select test_result_avg, per_test_id, data_control, data_type, db_category, last_update,TEST_START_TIME from performance_test_result_p01 where              \n");
            sql.append("data_type='BIGINT_TYPE'                                                                                                                 \n");
            sql.append("and per_test_id =" + aTestId + "                                                                                                                    \n");
            sql.append("and test_item = 'p01-2'                                                                                                                 \n");
            sql.append(" ) bigint                                                                                                                               \n");
            sql.append("join                                                                                                                                    \n");
            sql.append("(select test_result_avg, per_test_id, data_control, db_category, last_update from performance_test_result_p01 where                         \n");
            sql.append("data_type='REAL_TYPE'                                                                                                                   \n");
            sql.append("                                                                                                                                        \n");
            sql.append("and test_item = 'p01-2'                                                                                                                 \n");
            sql.append(" ) real                                                                                                                                 \n");
            sql.append("on bigint.per_test_id = real.per_test_id                                                                                                \n");
            sql.append("and bigint.data_control = real.data_control                                                                                             \n");
            sql.append("join                                                                                                                                    \n");
            sql.append("(select test_result_avg, per_test_id, data_control, db_category, last_update from performance_test_result_p01 where                         \n");
            sql.append("data_type='INTEGER_TYPE'                                                                                                                \n");
            sql.append("                                                                                                                                        \n");
            sql.append("and test_item = 'p01-2'                                                                                                                 \n");
            sql.append(" ) int                                                                                                                                  \n");
            sql.append("on bigint.per_test_id = int.per_test_id                                                                                                 \n");
            sql.append("and bigint.data_control = int.data_control                                                                                              \n");
            sql.append("join                                                                                                                                    \n");
            sql.append("(select test_result_avg, per_test_id, data_control, db_category, last_update from performance_test_result_p01 where                         \n");
            sql.append("data_type='DOUBLE_TYPE'                                                                                                                 \n");
            sql.append("                                                                                                                                        \n");
            sql.append("and test_item = 'p01-2'                                                                                                                 \n");
            sql.append(") dobule                                                                                                                                \n");
            sql.append("on bigint.per_test_id = dobule.per_test_id                                                                                              \n");
            sql.append("and bigint.data_control = dobule.data_control                                                                                           \n");
            sql.append("join                                                                                                                                    \n");
            sql.append("(select test_result_avg, per_test_id, data_control, db_category, last_update from performance_test_result_p01 where                         \n");
            sql.append("data_type='SMALLINT_TYPE'                                                                                                               \n");
            sql.append("                                                                                                                                        \n");
            sql.append("and test_item = 'p01-2'                                                                                                                 \n");
            sql.append(" ) smallint                                                                                                                             \n");
            sql.append("on bigint.per_test_id = smallint.per_test_id                                                                                            \n");
            sql.append("and bigint.data_control = smallint.data_control                                                                                         \n");
            sql.append("join                                                                                                                                    \n");
            sql.append("(select test_result_avg, per_test_id, data_control, db_category, last_update from performance_test_result_p01 where                         \n");
            sql.append("data_type='NUMBER_TYPE'                                                                                                                 \n");
            sql.append("                                                                                                                                        \n");
            sql.append("and test_item = 'p01-2'                                                                                                                 \n");
            sql.append(") number                                                                                                                                \n");
            sql.append("on bigint.per_test_id = number.per_test_id                                                                                              \n");
            sql.append("and bigint.data_control = number.data_control                                                                                           \n");
            sql.append("                                                                                                                                        \n");
            // The join to performance_test_info contributes no columns. It keeps only test ids
            // that have an info row, and it yields one output row for each matching info row.
            sql.append("join performance_test_info p on bigint.per_test_id= p.per_test_id                                                                       \n");
        }
        else if(aItem.equals("p01-3")){
            // p01-3 pivots on four data_control values, each feeding the output column at the same
            // position in the column list, joined on test id and data type. The ht subquery drives
            // and supplies category, timestamps and start time.
            sql.append("insert into performance_test_summary_p01_3(db_category, data_type, last_update,   \n");
            sql.append("per_test_id,                                      \n");
            sql.append("MILLION_VAL,FIVEHUNDREDTHOUS_VAL,TENTHOUS_VAL,FIFTYTHOUS_VAL,TEST_START_TIME)                          \n");
            sql.append("select ht.db_category,                                                                                                                \n");
            sql.append("ht.data_type data_type,                                                                                                   \n");
            sql.append("ht.last_update last_update,ht.per_test_id,                                                                                                \n");
            sql.append("ht.test_result_avg MILLION_VAL,                                                                                     \n");
            sql.append("ft.test_result_avg FIVEHUNDREDTHOUS_VAL,                                                                                     \n");
            sql.append("tt.test_result_avg TENTHOUS_VAL,                                                                                     \n");
            sql.append("fw.test_result_avg FIFTYTHOUS_VAL,ht.TEST_START_TIME                                                                                     \n");
            sql.append("from                                                                                                                     \n");
            sql.append("(select db_category, data_type, last_update, per_test_id, test_result_avg,TEST_START_TIME from performance_test_result_p01                   \n");
            sql.append("where data_control ='1000000'                                                                                             \n");
            sql.append("and per_test_id = " + aTestId + "                                                                                       \n");
            sql.append("and test_item = 'p01-3') ht                                                                                               \n");         
            sql.append("join                                                                                                                     \n");
            sql.append("(select per_test_id, data_type, test_result_avg from performance_test_result_p01                                             \n");
            sql.append("where data_control='500000'                                                                                              \n");
            sql.append("                                                                                                                         \n");
            sql.append("and test_item = 'p01-3') ft                                                                                               \n");
            sql.append("on ht.per_test_id = ft.per_test_id                                                                                         \n");
            sql.append("and ht.data_type = ft.data_type                                                                                            \n");
            sql.append("join                                                                                                                     \n");
            sql.append("(select per_test_id, data_type,test_result_avg from performance_test_result_p01                                              \n");
            sql.append("where data_control='100000'                                                                                              \n");
            sql.append("and test_item = 'p01-3') tt                                                                                               \n");
            sql.append("on ht.per_test_id = tt.per_test_id                                                                                         \n");
            sql.append("and ht.data_type = tt.data_type                                                                                            \n");
            sql.append("join                                                                                                                     \n");
            sql.append("(select per_test_id,data_type, test_result_avg from performance_test_result_p01                                              \n");
            sql.append("where data_control= '50000'                                                                                              \n");
            sql.append("and test_item = 'p01-3') fw                                                                                               \n");
            sql.append("on ht.per_test_id = fw.per_test_id                                                                                         \n");
            sql.append("and ht.data_type = fw.data_type                                                                                            \n");
        }
        else if(aItem.contains("p03")){
            // Items containing p03 pivot on client_scale 1, 4, 8, 16 and 32, joined on test id,
            // connect type and data type, so one summary row results per connect type and data
            // type pair. test_item comes from the scale-1 row, so several p03 items can share the
            // table.
            sql.append("insert into performance_test_summary_p03_1(db_category, last_update,   \n");
            sql.append("per_test_id,connect_type, data_type,                                      \n");
            sql.append("client1_val,client4_val,client8_val,client16_val,client32_val,test_item,TEST_START_TIME)          \n");
            sql.append("select c1.db_category,                                                                                                                \n");
            sql.append("c1.last_update last_update,c1.per_test_id, c1.connect_type,  c1.data_type,                                                                                                \n");
            sql.append("c1.test_result_avg client1_val,                                                                                     \n");
            sql.append("c4.test_result_avg client4_val,                                                                                     \n");
            sql.append("c8.test_result_avg client8_val,                                                                                     \n");
            sql.append("c16.test_result_avg client16_val,                                                                                     \n");
            sql.append("c32.test_result_avg client32_val,                                                                                     \n");
            sql.append("c1.test_item,c1.TEST_START_TIME                                                                                   \n");
            sql.append("from                                                                                                                     \n");
            sql.append("(select db_category, connect_type, client_scale,data_type,last_update,TEST_START_TIME, per_test_id, test_result_avg,test_item from performance_test_result_p01                   \n");
            sql.append("where CLIENT_SCALE =1                                                                                             \n");
            sql.append("and per_test_id = " + aTestId + "                                                                                       \n");
            sql.append("and test_item = '"+aItem+"') c1                                                                                               \n");
            sql.append("join                                                                                                                     \n");
            sql.append("(select connect_type, per_test_id, data_type,client_scale, test_result_avg from performance_test_result_p01                                             \n");
            sql.append("where CLIENT_SCALE=4                                                                                              \n");
            sql.append("and test_item = '"+aItem+"') c4                                                                                              \n");
            sql.append("on c1.per_test_id = c4.per_test_id                                                                                         \n");
            sql.append("and c1.connect_type = c4.connect_type                                                                                            \n");
            sql.append("and c1.data_type = c4.data_type                                                                                            \n");
            sql.append("join                                                                                                                     \n");
            sql.append("(select connect_type, per_test_id, data_type,client_scale,test_result_avg from performance_test_result_p01                                              \n");
            sql.append("where CLIENT_SCALE=8                                                                                              \n");
            sql.append("and test_item = '"+aItem+"') c8                                                                                               \n");
            sql.append("on c1.per_test_id = c8.per_test_id                                                                                         \n");
            sql.append("and c1.connect_type = c8.connect_type                                                                                            \n");
            sql.append("and c1.data_type = c8.data_type                                                                                            \n");
            sql.append("join                                                                                                                     \n");
            sql.append("(select connect_type,per_test_id,data_type, client_scale,test_result_avg from performance_test_result_p01                                              \n");
            sql.append("where CLIENT_SCALE=16                                                                                              \n");
            sql.append("and test_item = '"+aItem+"') c16                                                                                               \n");
            sql.append("on c1.per_test_id = c16.per_test_id                                                                                         \n");
            sql.append("and c1.connect_type = c16.connect_type                                                                                            \n");            
            sql.append("and c1.data_type = c16.data_type                                                                                            \n");            
            sql.append("join                                                                                                                     \n");
            sql.append("(select connect_type, per_test_id,data_type, client_scale,test_result_avg from performance_test_result_p01                                              \n");
            sql.append("where CLIENT_SCALE= 32                                                                                              \n");
            sql.append("and test_item = '"+aItem+"') c32                                                                                               \n");
            sql.append("on c1.per_test_id = c32.per_test_id                                                                                         \n");
            sql.append("and c1.connect_type = c32.connect_type                                                                                            \n");
            sql.append("and c1.data_type = c32.data_type                                                                                            \n");
        }
        else if(aItem.contains("p11-1")){
            
            // Items containing p11-1 read the p11-1 table, where the '16' row of this test id is
            // joined on per_test_id to a '16PV' row. The '16PV' subquery has no test id or item
            // filter, so the join alone ties it to this id. The '16' subquery does not filter on
            // test_item either.
            sql.append("insert into PERFORMANCE_TEST_SUMMARY_P11_1( last_update,   \n");
            sql.append("per_test_id,                                               \n");
            sql.append("client16_val, client16pv_val, test_item,TEST_START_TIME)                          \n");
            sql.append("select c16.last_update,                                                                                                                \n");
            sql.append("c16.per_test_id,                                                                                             \n");
            sql.append("c16.test_result_avg client16_val,                                                                                     \n");
            sql.append("c16pv.test_result_avg client16pv_val, c16.test_item,c16.TEST_START_TIME                                                                                     \n");
            sql.append("from                                                                                                                     \n");
            sql.append("(select last_update, per_test_id, test_result_avg,test_item,TEST_START_TIME from PERFORMANCE_TEST_RESULT_P11_1                   \n");
            sql.append("where CLIENT_SCALE = '16'                                                                                             \n");
            sql.append("and per_test_id = " + aTestId + ") c16                                                                                       \n");
            sql.append("join                                                                                                                     \n");
            sql.append("(select per_test_id, test_result_avg from PERFORMANCE_TEST_RESULT_P11_1                                             \n");
            sql.append("where CLIENT_SCALE='16PV') c16pv                                                                                                \n");
            sql.append("on c16.per_test_id = c16pv.per_test_id                                                                                         \n");
        }
        else if(aItem.contains("p11-2")){
            // Items containing p11-2 pivot the p01 table on data_type values '8' to '128' stored
            // as text. The five derived tables join on per_test_id alone, so each extra row per
            // value for the id multiplies the output rows.
            sql.append("insert into PERFORMANCE_TEST_SUMMARY_P11_2(db_category, last_update,   \n");
            sql.append("per_test_id,                                   \n");
            sql.append("client8_val,client16_val,client32_val,client64_val,client128_val,TEST_START_TIME)                          \n");
            sql.append("select c8.db_category,                                                                                                                \n");
            sql.append("c8.last_update last_update,c8.per_test_id,                                                                                             \n");
            sql.append("c8.test_result_avg client8_val,                                                                                     \n");
            sql.append("c16.test_result_avg client16_val,                                                                                     \n");
            sql.append("c32.test_result_avg client32_val,                                                                                     \n");
            sql.append("c64.test_result_avg client64_val,                                                                                     \n");
            sql.append("c128.test_result_avg client128_val,c8.TEST_START_TIME                                                                                    \n");
            sql.append("from                                                                                                                     \n");
            sql.append("(select db_category, client_scale,last_update, per_test_id, test_result_avg,test_item,TEST_START_TIME from performance_test_result_p01                   \n");
            sql.append("where data_type = '8'                                                                                             \n");
            sql.append("and per_test_id = " + aTestId + "                                                                                       \n");
            sql.append("and test_item = '"+aItem+"') c8                                                                                               \n");
            sql.append("join                                                                                                                     \n");
            sql.append("(select  per_test_id, client_scale, test_result_avg from performance_test_result_p01                                             \n");
            sql.append("where data_type= '16'                                                                                              \n");
            sql.append("and test_item = '"+aItem+"') c16                                                                                              \n");
            sql.append("on c8.per_test_id = c16.per_test_id                                                                                         \n");
            sql.append("join                                                                                                                     \n");
            sql.append("(select per_test_id,client_scale,test_result_avg from performance_test_result_p01                                              \n");
            sql.append("where data_type='32'                                                                                            \n");
            sql.append("and test_item = '"+aItem+"') c32                                                                                               \n");
            sql.append("on c8.per_test_id = c32.per_test_id                                                                                         \n");
            sql.append("join                                                                                                                     \n");
            sql.append("(select per_test_id, client_scale,test_result_avg from performance_test_result_p01                                              \n");
            sql.append("where data_type='64'                                                                                              \n");
            sql.append("and test_item = '"+aItem+"') c64                                                                                               \n");
            sql.append("on c8.per_test_id = c64.per_test_id                                                                                         \n");
            sql.append("join                                                                                                                     \n");
            sql.append("(select per_test_id,client_scale,test_result_avg from performance_test_result_p01                                              \n");
            sql.append("where data_type= '128'                                                                                             \n");
            sql.append("and test_item = '"+aItem+"') c128                                                                                              \n");
            sql.append("on c8.per_test_id = c128.per_test_id                                                                                         \n");
        }
        
        else if(aItem.contains("p24")){
            // Items containing p24 pivot on seven data_type values from '128' to '8192', joined on
            // per_test_id alone, and take test_item and start time from the '128' row.
            sql.append("insert into PERFORMANCE_TEST_SUMMARY_P24(db_category, last_update,   \n");
            sql.append("per_test_id,                                   \n");
            sql.append("COUNT128_VAL,COUNT256_VAL,COUNT512_VAL,COUNT1024_VAL,COUNT2048_VAL,COUNT4096_VAL, COUNT8192_VAL, TEST_ITEM,TEST_START_TIME)                          \n");
            sql.append("select c128.db_category,                                                                                                                \n");
            sql.append("c128.last_update last_update,c128.per_test_id,                                                                                             \n");
            sql.append("c128.test_result_avg COUNT128_VAL,                                                                                     \n");
            sql.append("c256.test_result_avg COUNT256_VAL,                                                                                     \n");
            sql.append("c512.test_result_avg COUNT512_VAL,                                                                                     \n");
            sql.append("c1024.test_result_avg COUNT1024_VAL,                                                                                     \n");
            sql.append("c2048.test_result_avg COUNT2048_VAL,                                                                                    \n");
            sql.append("c4096.test_result_avg COUNT4096_VAL,                                                                                    \n");
            sql.append("c8192.test_result_avg COUNT8192_VAL,                                                                                   \n");
            sql.append("c128.TEST_ITEM,c128.TEST_START_TIME                                                                                   \n");
            sql.append("from                                                                                                                     \n");
            sql.append("(select db_category,last_update, per_test_id, test_result_avg,test_item,TEST_START_TIME from performance_test_result_p01                   \n");
            sql.append("where data_type = '128'                                                                                             \n");
            sql.append("and per_test_id = " + aTestId + "                                                                                       \n");
            sql.append("and test_item = '"+aItem+"') c128                                                                                               \n");
            sql.append("join                                                                                                                     \n");
            sql.append("(select  per_test_id,  test_result_avg from performance_test_result_p01                                             \n");
            sql.append("where data_type= '256'                                                                                              \n");
            sql.append("and test_item = '"+aItem+"') c256                                                                                              \n");
            sql.append("on c128.per_test_id = c256.per_test_id                                                                                         \n");
            sql.append("join                                                                                                                     \n");
            sql.append("(select per_test_id,test_result_avg from performance_test_result_p01                                              \n");
            sql.append("where data_type='512'                                                                                            \n");
            sql.append("and test_item = '"+aItem+"') c512                                                                                               \n");
            sql.append("on c128.per_test_id = c512.per_test_id                                                                                         \n");
            sql.append("join                                                                                                                     \n");
            sql.append("(select per_test_id,test_result_avg from performance_test_result_p01                                              \n");
            sql.append("where data_type='1024'                                                                                              \n");
            sql.append("and test_item = '"+aItem+"') c1024                                                                                               \n");
            sql.append("on c128.per_test_id = c1024.per_test_id                                                                                         \n");
            sql.append("join                                                                                                                     \n");
            sql.append("(select per_test_id,test_result_avg from performance_test_result_p01                                              \n");
            sql.append("where data_type= '2048'                                                                                             \n");
            sql.append("and test_item = '"+aItem+"') c2048                                                                                              \n");
            sql.append("on c128.per_test_id = c2048.per_test_id                                                                                         \n");
            sql.append("join                                                                                                                     \n");
            sql.append("(select per_test_id,test_result_avg from performance_test_result_p01                                              \n");
            sql.append("where data_type= '4096'                                                                                             \n");
            sql.append("and test_item = '"+aItem+"') c4096                                                                                              \n");
            sql.append("on c128.per_test_id = c4096.per_test_id                                                                                         \n");
            sql.append("join                                                                                                                     \n");
            sql.append("(select per_test_id,test_result_avg from performance_test_result_p01                                              \n");
            sql.append("where data_type= '8192'                                                                                             \n");
            sql.append("and test_item = '"+aItem+"') c8192                                                                                              \n");
            sql.append("on c128.per_test_id = c8192.per_test_id                                                                                         \n");
        }
        
        else if(aItem.contains("p25")){
            // Items containing p25 pivot on five values from '16' to '256', with category,
            // test_item and start time taken from the '16' row.
            sql.append("insert into PERFORMANCE_TEST_SUMMARY_P25(db_category, last_update,   \n");
            sql.append("per_test_id,                                   \n");
            sql.append("COUNT16_VAL,COUNT32_VAL,COUNT64_VAL,COUNT128_VAL,COUNT256_VAL,test_item,TEST_START_TIME)                          \n");
            sql.append("select c16.db_category,                                                                                                                \n");
            sql.append("c16.last_update last_update,c16.per_test_id,                                                                                             \n");
            sql.append("c16.test_result_avg COUNT16_VAL,                                                                                     \n");
            sql.append("c32.test_result_avg COUNT32_VAL,                                                                                     \n");
            sql.append("c64.test_result_avg COUNT64_VAL,                                                                                     \n");
            sql.append("c128.test_result_avg COUNT128_VAL,                                                                                    \n");
            sql.append("c256.test_result_avg COUNT256_VAL,c16.test_item,c16.TEST_START_TIME                                                                                   \n");
            sql.append("from                                                                                                                     \n");
            sql.append("(select db_category, client_scale,last_update, per_test_id, test_result_avg,test_item,TEST_START_TIME from performance_test_result_p01                   \n");
            // p25-2 rows keep the pivot value in data_control, the field
            // checkPerP25_2TestIdExistOrNot keys on, while other p25 items keep it in data_type.
            // Each of the five subqueries picks its filter column with the same test, so the five
            // tests must stay in step.
            if(aItem.contains("p25-2"))
                sql.append("where data_control = '16'                                                                                             \n");
            else
                sql.append("where data_type = '16'                                                                                             \n");
            sql.append("and per_test_id = " + aTestId + "                                                                                       \n");
            sql.append("and test_item = '"+aItem+"') c16                                                                                              \n");
            sql.append("join                                                                                                                     \n");
            sql.append("(select  per_test_id, client_scale, test_result_avg from performance_test_result_p01                                             \n");
            if(aItem.contains("p25-2"))
                sql.append("where data_control = '256'                                                                                             \n");            
            else
                sql.append("where data_type = '256'                                                                                             \n");
            sql.append("and test_item = '"+aItem+"') c256                                                                                              \n");
            sql.append("on c16.per_test_id = c256.per_test_id                                                                                         \n");
            sql.append("join                                                                                                                     \n");
            sql.append("(select per_test_id,client_scale,test_result_avg from performance_test_result_p01                                              \n");
            if(aItem.contains("p25-2"))
                sql.append("where data_control = '32'                                                                                             \n");            
            else
                sql.append("where data_type = '32'                                                                                             \n");
            sql.append("and test_item = '"+aItem+"') c32                                                                                               \n");
            sql.append("on c16.per_test_id = c32.per_test_id                                                                                         \n");
            sql.append("join                                                                                                                     \n");
            sql.append("(select per_test_id, client_scale,test_result_avg from performance_test_result_p01                                              \n");
            if(aItem.contains("p25-2"))
                sql.append("where data_control = '64'                                                                                             \n");            
            else
                sql.append("where data_type = '64'                                                                                             \n");
            sql.append("and test_item = '"+aItem+"') c64                                                                                               \n");
            sql.append("on c16.per_test_id = c64.per_test_id                                                                                         \n");
            sql.append("join                                                                                                                     \n");
            sql.append("(select per_test_id,client_scale,test_result_avg from performance_test_result_p01                                              \n");
            if(aItem.contains("p25-2"))
                sql.append("where data_control = '128'                                                                                             \n");
            else
                sql.append("where data_type = '128'                                                                                             \n");
            sql.append("and test_item = '"+aItem+"') c128                                                                                              \n");
            sql.append("on c16.per_test_id = c128.per_test_id                                                                                         \n");
        }
        else if(aItem.equals("p34")){
            // p34 is matched exactly and mirrors p01-1 with the roles swapped. data_type holds
            // DELETE, UPDATE, INSERT or SELECT, and the subqueries join on data_control, giving
            // one summary row per data_control value.
            sql.append("insert into performance_test_summary_p34(db_category, data_control, last_update,   \n");
            sql.append("per_test_id,                                       \n");
            sql.append("insert_val,select_val,delete_val,update_val,TEST_START_TIME)                          \n");
            sql.append("select                                                                                                                  \n");
            sql.append("d.db_category,                                                                                               \n");
            sql.append("d.data_control data_control,                                                                                                   \n");
            sql.append("d.last_update last_update, d.per_test_id, i.test_result_avg insert_val,                                                                                             \n");
            sql.append("s.test_result_avg select_val,d.test_result_avg delete_val,                                                                                     \n");
            sql.append("u.test_result_avg update_val,d.TEST_START_TIME                                                                                     \n");
            sql.append("from                                                                                                                     \n");
            sql.append("(select db_category, data_control, last_update, per_test_id, test_result_avg,TEST_START_TIME from performance_test_result_p01                   \n");
            sql.append("where data_type='DELETE'                                                                                             \n");
            sql.append("and per_test_id = " + aTestId + "                                                                                       \n");
            sql.append("and test_item = 'p34') d                                                                                               \n");
            sql.append("join                                                                                                                     \n");
            sql.append("(select per_test_id, data_control, test_result_avg from performance_test_result_p01                                             \n");
            sql.append("where data_type='UPDATE'                                                                                              \n");            
            sql.append("and test_item = 'p34') u                                                                                               \n");
            sql.append("on d.per_test_id = u.per_test_id                                                                                         \n");
            sql.append("and d.data_control = u.data_control                                                                                            \n");
            sql.append("join                                                                                                                     \n");
            sql.append("(select per_test_id, data_control,test_result_avg from performance_test_result_p01                                              \n");
            sql.append("where data_type='INSERT'                                                                                              \n");
            sql.append("and test_item = 'p34') i                                                                                               \n");
            sql.append("on d.per_test_id = i.per_test_id                                                                                         \n");
            sql.append("and d.data_control = i.data_control                                                                                            \n");
            sql.append("join                                                                                                                     \n");
            sql.append("(select per_test_id,data_control, test_result_avg from performance_test_result_p01                                              \n");
            sql.append("where data_type='SELECT'                                                                                              \n");
            sql.append("and test_item = 'p34') s                                                                                               \n");
            sql.append("on d.per_test_id = s.per_test_id                                                                                         \n");
            sql.append("and d.data_control = s.data_control                                                                                            \n");
        }
        
        else if(aItem.contains("p36")){
            // Items containing p36 use the same five-value data_type pivot as the non-p25-2 p25
            // items and write to the p36 summary table. The subqueries select fewer columns but
            // produce the same values.
            sql.append("insert into PERFORMANCE_TEST_SUMMARY_P36(db_category, last_update,   \n");
            sql.append("per_test_id,                                   \n");
            sql.append("COUNT16_VAL,COUNT32_VAL,COUNT64_VAL,COUNT128_VAL,COUNT256_VAL,test_item,TEST_START_TIME)                          \n");
            sql.append("select c16.db_category,                                                                                                                \n");
            sql.append("c16.last_update last_update,c16.per_test_id,                                                                                             \n");
            sql.append("c16.test_result_avg COUNT16_VAL,                                                                                     \n");
            sql.append("c32.test_result_avg COUNT32_VAL,                                                                                     \n");
            sql.append("c64.test_result_avg COUNT64_VAL,                                                                                     \n");
            sql.append("c128.test_result_avg COUNT128_VAL,                                                                                    \n");
            sql.append("c256.test_result_avg COUNT256_VAL,c16.test_item,c16.TEST_START_TIME                                                                                   \n");
            sql.append("from                                                                                                                     \n");
            sql.append("(select db_category, last_update, per_test_id, test_result_avg,test_item,TEST_START_TIME from performance_test_result_p01                   \n");
            sql.append("where data_type = '16'                                                                                             \n");
            sql.append("and per_test_id = " + aTestId + "                                                                                       \n");
            sql.append("and test_item = '"+aItem+"') c16                                                                                              \n");
            sql.append("join                                                                                                                     \n");
            sql.append("(select  per_test_id, test_result_avg from performance_test_result_p01                                             \n");
            sql.append("where data_type = '256'                                                                                             \n");
            sql.append("and test_item = '"+aItem+"') c256                                                                                              \n");
            sql.append("on c16.per_test_id = c256.per_test_id                                                                                         \n");
            sql.append("join                                                                                                                     \n");
            sql.append("(select per_test_id,test_result_avg from performance_test_result_p01                                              \n");
            sql.append("where data_type = '32'                                                                                             \n");
            sql.append("and test_item = '"+aItem+"') c32                                                                                               \n");
            sql.append("on c16.per_test_id = c32.per_test_id                                                                                         \n");
            sql.append("join                                                                                                                     \n");
            sql.append("(select per_test_id,test_result_avg from performance_test_result_p01                                              \n");
            sql.append("where data_type = '64'                                                                                             \n");
            sql.append("and test_item = '"+aItem+"') c64                                                                                               \n");
            sql.append("on c16.per_test_id = c64.per_test_id                                                                                         \n");
            sql.append("join                                                                                                                     \n");
            sql.append("(select per_test_id,test_result_avg from performance_test_result_p01                                              \n");
            sql.append("where data_type = '128'                                                                                             \n");
            sql.append("and test_item = '"+aItem+"') c128                                                                                              \n");
            sql.append("on c16.per_test_id = c128.per_test_id                                                                                         \n");
        }
         
        else if(aItem.contains("p43")){
            
            // Items containing p43 take their values from the p11-1 result table, pivoting on
            // client_scale '1' to '32' as quoted text. They insert into the p03 summary table
            // without the category, connect type or data type columns.
            sql.append("insert into performance_test_summary_p03_1( last_update,   \n");
            sql.append("per_test_id,                                    \n");
            sql.append("client1_val,client4_val,client8_val,client16_val,client32_val,test_item,TEST_START_TIME)                          \n");
            sql.append("select                                                                                                                \n");
            sql.append("c1.last_update last_update,c1.per_test_id,                                                                                            \n");
            sql.append("c1.test_result_avg client1_val,                                                                                     \n");
            sql.append("c4.test_result_avg client4_val,                                                                                     \n");
            sql.append("c8.test_result_avg client8_val,                                                                                     \n");
            sql.append("c16.test_result_avg client16_val,                                                                                     \n");
            sql.append("c32.test_result_avg client32_val,                                                                                     \n");
            sql.append("c1.test_item,c1.TEST_START_TIME                                                                                   \n");
            sql.append("from                                                                                                                     \n");
            sql.append("(select client_scale,last_update, per_test_id, test_result_avg,test_item,TEST_START_TIME from PERFORMANCE_TEST_RESULT_P11_1                   \n");
            sql.append("where CLIENT_SCALE = '1'                                                                                             \n");
            sql.append("and per_test_id = " + aTestId + "                                                                                       \n");
            sql.append("and test_item = '"+aItem+"') c1                                                                                               \n");
            sql.append("join                                                                                                                     \n");
            sql.append("(select per_test_id, client_scale, test_result_avg from PERFORMANCE_TEST_RESULT_P11_1                                             \n");
            sql.append("where CLIENT_SCALE= '4'                                                                                              \n");
            sql.append("and test_item = '"+aItem+"') c4                                                                                              \n");
            sql.append("on c1.per_test_id = c4.per_test_id                                                                                         \n");
            sql.append("join                                                                                                                     \n");
            sql.append("(select per_test_id,client_scale,test_result_avg from PERFORMANCE_TEST_RESULT_P11_1                                              \n");
            sql.append("where CLIENT_SCALE= '8'                                                                                              \n");
            sql.append("and test_item = '"+aItem+"') c8                                                                                               \n");
            sql.append("on c1.per_test_id = c8.per_test_id                                                                                         \n");
            sql.append("join                                                                                                                     \n");
            sql.append("(select per_test_id,client_scale,test_result_avg from PERFORMANCE_TEST_RESULT_P11_1                                              \n");
            sql.append("where CLIENT_SCALE= '16'                                                                                              \n");
            sql.append("and test_item = '"+aItem+"') c16                                                                                               \n");
            sql.append("on c1.per_test_id = c16.per_test_id                                                                                         \n");
            sql.append("join                                                                                                                     \n");
            sql.append("(select per_test_id, client_scale,test_result_avg from PERFORMANCE_TEST_RESULT_P11_1                                              \n");
            sql.append("where CLIENT_SCALE= '32'                                                                                              \n");
            sql.append("and test_item = '"+aItem+"') c32                                                                                               \n");
            sql.append("on c1.per_test_id = c32.per_test_id                                                                                         \n");
           
        }else if(aItem.contains("p57") || aItem.contains("p58") 
        		|| aItem.contains("p59") || aItem.contains("p60") 
        		|| aItem.contains("p61") || aItem.contains("p62")
        		|| aItem.contains("p64")){
            
            // Items containing any of p57 to p62, or p64, copy test_result_avg of the p57-table
            // row for this id and item. No pivot is needed, because the runs are already folded
            // into that average.
            sql.append("insert into performance_test_summary_p57( last_update,   \n");
            sql.append("per_test_id,                                    \n");
            sql.append("result_val,test_item,TEST_START_TIME)                          \n");
            sql.append("select                                                                                                                \n");
            sql.append("c1.last_update last_update,c1.per_test_id,                                                                                            \n");
            sql.append("c1.test_result_avg result_val,                                                                                     \n");
            sql.append("c1.test_item,c1.TEST_START_TIME                                                                                   \n");
            sql.append("from                                                                                                                     \n");
            sql.append("(select last_update, per_test_id, test_result_avg,test_item,TEST_START_TIME from PERFORMANCE_TEST_RESULT_P57                  \n");
            sql.append("where per_test_id = " + aTestId + "                                                                                       \n");
            sql.append("and test_item = '"+aItem+"') c1                                                                                               \n");
           
            
        }else if(aItem.contains("p65") || aItem.contains("p63")){
            
            // p63 and p65 items also live in the p57 table. Both averages are copied:
            // test_result_avg as result_noindex_val and test_result2_avg as result_index_val.
            sql.append("insert into performance_test_summary_p65( last_update,   \n");
            sql.append("per_test_id,                                    \n");
            sql.append("result_noindex_val,result_index_val,test_item,TEST_START_TIME)                          \n");
            sql.append("select                                                                                                                \n");
            sql.append("c1.last_update last_update,c1.per_test_id,                                                                                            \n");
            sql.append("c1.test_result_avg result_noindex_val, c1.test_result2_avg result_index_val,                                                                                    \n");
            sql.append("c1.test_item,c1.TEST_START_TIME                                                                                   \n");
            sql.append("from                                                                                                                     \n");
            sql.append("(select last_update, per_test_id, test_result_avg,test_result2_avg, test_item,TEST_START_TIME from PERFORMANCE_TEST_RESULT_P57                  \n");
            sql.append("where per_test_id = " + aTestId + "                                                                                       \n");
            sql.append("and test_item = '"+aItem+"') c1                                                                                               \n");
           
            
        }
        
        else if(aItem.contains("p66")){
            
            // Items containing p66 copy the eight timing averages of the P66 row unchanged, with
            // matching column names on both sides.
            sql.append("insert into performance_test_summary_p66( last_update,   \n");
            sql.append("per_test_id,                                    \n");
            sql.append("Q1_1_TIME_AVG,Q1_2_TIME_AVG,Q2_1_TIME_AVG, Q2_2_TIME_AVG,Q3_1_TIME_AVG,Q3_2_TIME_AVG,Q4_1_TIME_AVG, Q4_2_TIME_AVG,test_item,TEST_START_TIME)  \n");
            sql.append("select                                                                                                                \n");
            sql.append("c1.last_update last_update,c1.per_test_id,                                                                                            \n");
            sql.append("c1.Q1_1_TIME_AVG,c1.Q1_2_TIME_AVG,c1.Q2_1_TIME_AVG, c1.Q2_2_TIME_AVG,c1.Q3_1_TIME_AVG,c1.Q3_2_TIME_AVG,c1.Q4_1_TIME_AVG, c1.Q4_2_TIME_AVG,   \n");
            sql.append("c1.test_item,c1.TEST_START_TIME                                                                                   \n");
            sql.append("from                                                                                                                     \n");
            sql.append("(select last_update, per_test_id, Q1_1_TIME_AVG,Q1_2_TIME_AVG,Q2_1_TIME_AVG, Q2_2_TIME_AVG,Q3_1_TIME_AVG,Q3_2_TIME_AVG,Q4_1_TIME_AVG, Q4_2_TIME_AVG, test_item,TEST_START_TIME from PERFORMANCE_TEST_RESULT_P66                  \n");
            sql.append("where per_test_id = " + aTestId + "                                                                                       \n");
            sql.append("and test_item = '"+aItem+"') c1                                                                                               \n");
           
            
        }
        else if(aItem.contains("p55")){

            // Reads the P55 row through the two-part item, e.g. "p55-2-receive" becomes "p55-2",
            // the form under which the p55 save methods stored it. The four prefixed CPU and
            // memory averages are copied alongside the record, sync time and rps averages.
            String[] sItem = aItem.split("-");
            String item = sItem[0]+"-"+sItem[1];
                        
            sql.append("insert into performance_test_summary_p55( last_update,   \n");
            sql.append("per_test_id,                                    \n");
            sql.append("TOTAL_RECORD_AVG,SYNC_TIME_AVG,RPS_AVG, test_item,SENDER_MEMORY_USAGE_AVG, RECEIVER_CPU_USAGE_AVG,RECEIVER_MEMORY_USAGE_AVG,SENDER_CPU_USAGE_AVG,TEST_START_TIME)  \n");
            sql.append("select                                                                                                                \n");
            sql.append("c1.last_update last_update,c1.per_test_id,                                                                                            \n");
            sql.append("c1.TOTAL_RECORD_AVG,c1.SYNC_TIME_AVG,c1.RPS_AVG,   \n");
            sql.append("c1.test_item,c1.sender_memory_usage_avg,c1.receiver_cpu_usage_avg,c1.receiver_memory_usage_avg,c1.sender_cpu_usage_avg,c1.TEST_START_TIME     \n");
            sql.append("from                                                                                                                     \n");
            sql.append("(select last_update, per_test_id, TOTAL_RECORD_AVG,SYNC_TIME_AVG,RPS_AVG, sender_cpu_usage_avg,receiver_cpu_usage_avg, receiver_memory_usage_avg,sender_memory_usage_avg, test_item,TEST_START_TIME from PERFORMANCE_TEST_RESULT_P55                 \n");
            sql.append("where per_test_id = " + aTestId + "                                                                                       \n");
            sql.append("and test_item = '"+item+"') c1                                                                                               \n");
            

        }
        
        else if(aItem.contains("p67")){
            
            // Items containing p67 copy the four operation averages of the P67 row for this id and
            // item.
            sql.append("insert into performance_test_summary_p67( last_update,   \n");
            sql.append("per_test_id,                                    \n");
            sql.append("INSERT_TIME_AVG,UPDATE_TIME_AVG,DELETE_TIME_AVG, SELECT_TIME_AVG,test_item,TEST_START_TIME)  \n");
            sql.append("select                                                                                                                \n");
            sql.append("c1.last_update last_update,c1.per_test_id,                                                                                            \n");
            sql.append("c1.INSERT_TIME_AVG,c1.UPDATE_TIME_AVG,c1.DELETE_TIME_AVG, c1.SELECT_TIME_AVG,  \n");
            sql.append("c1.test_item,c1.TEST_START_TIME                                                                                   \n");
            sql.append("from                                                                                                                     \n");
            sql.append("(select last_update, per_test_id, INSERT_TIME_AVG,UPDATE_TIME_AVG,DELETE_TIME_AVG, SELECT_TIME_AVG, test_item,TEST_START_TIME from PERFORMANCE_TEST_RESULT_P67                  \n");
            sql.append("where per_test_id = " + aTestId + "                                                                                       \n");
            sql.append("and test_item = '"+aItem+"') c1                                                                                               \n");
           
            
        }
        else if(aItem.contains("p26") &&  aItem.contains("client")){
            
            // Items containing both p26 and client pivot PERFORMANCE_TEST_RESULT_P26 on six
            // ITEM1_CODE values, each supplying one output column in listing order. The joins use
            // test id, PERF_PROPERTY and CLIENT_SCALE, so one summary row results per property and
            // client scale pair.
            sql.append("insert into PERFORMANCE_TEST_SUMMARY_P26( last_update, per_test_id,     \n");
            sql.append("ir_val,                                    \n");
            sql.append("is_val,                                    \n");
            sql.append("ix_val,                                    \n");
            sql.append("dr_val,                                    \n");
            sql.append("ds_val,                                    \n");
            sql.append("dx_val,                                    \n");
            sql.append("test_item,client_scale,db_category, perf_property,TEST_START_TIME)                          \n");
            sql.append("select                                                                                                                \n");
            sql.append("ir.last_update last_update,ir.per_test_id per_test_id,                                                                                            \n");
            sql.append("ir.test_result_avg ir_val,                                                                                     \n");
            sql.append("iss.test_result_avg is_val,                                                                                     \n");
            sql.append("ix.test_result_avg ix_val,                                                                                     \n");
            sql.append("dr.test_result_avg dr_val,                                                                                     \n");
            sql.append("ds.test_result_avg ds_val, dx.test_result_avg dx_val,                                                                                 \n");
            sql.append("ir.test_item test_item, ir.client_scale client_scale,ir.db_category, ir.perf_property,ir.TEST_START_TIME                                                                                  \n");
            sql.append("from                                                                                                                     \n");
            sql.append("(select DB_CATEGORY, client_scale,PERF_PROPERTY,last_update, per_test_id, test_result_avg ,test_item,TEST_START_TIME from PERFORMANCE_TEST_RESULT_P26                   \n");
            sql.append("where per_test_id = " + aTestId + "                                                                                       \n");
            // Only the driving subquery is limited to this test id. It also supplies category,
            // property, scale, item and start time for the output row.
            sql.append("and ITEM1_CODE = 'I-R'                                                                                      \n");
            sql.append("and test_item = '"+aItem+"') ir                                                                                         \n");
            sql.append("join                                                                                                                     \n");
            sql.append("(select per_test_id, client_scale, PERF_PROPERTY,test_result_avg from PERFORMANCE_TEST_RESULT_P26                                             \n");
            sql.append("where test_item = '"+aItem+"'                                                                               \n");
            sql.append("and ITEM1_CODE = 'I-S'      ) iss                                                                                             \n");
            sql.append("on ir.per_test_id = iss.per_test_id                                                                                         \n");
            sql.append("and ir.PERF_PROPERTY = iss.PERF_PROPERTY                                                                                         \n");
            sql.append("and ir.CLIENT_SCALE = iss.CLIENT_SCALE                                                                                         \n");
            sql.append("join                                                                                                                     \n");
            sql.append("(select per_test_id,client_scale,PERF_PROPERTY,test_result_avg from PERFORMANCE_TEST_RESULT_P26                                              \n");
            sql.append("where test_item = '"+aItem+"'                                                                                    \n");
            sql.append("and ITEM1_CODE = 'I-X'   ) ix                                                                                               \n");
            sql.append("on ir.per_test_id = ix.per_test_id                                                                                         \n");
            sql.append("and ir.PERF_PROPERTY = ix.PERF_PROPERTY                                                                                         \n");
            sql.append("and ir.CLIENT_SCALE = ix.CLIENT_SCALE                                                                                         \n");
            sql.append("join                                                                                                                     \n");
            sql.append("(select per_test_id,client_scale,PERF_PROPERTY,test_result_avg from PERFORMANCE_TEST_RESULT_P26                                              \n");
            sql.append("where test_item = '"+aItem+"'                                                                                    \n");
            sql.append("and ITEM1_CODE = 'D-R'  ) dr                                                                                               \n");
            sql.append("on ir.per_test_id = dr.per_test_id                                                                                         \n");
            sql.append("and ir.PERF_PROPERTY = dr.PERF_PROPERTY                                                                                         \n");
            sql.append("and ir.CLIENT_SCALE = dr.CLIENT_SCALE                                                                                         \n");
            sql.append("join                                                                                                                     \n");
            sql.append("(select per_test_id, client_scale,PERF_PROPERTY,test_result_avg from PERFORMANCE_TEST_RESULT_P26                                              \n");
            sql.append("where test_item = '"+aItem+"'                                                                                     \n");
            sql.append("and ITEM1_CODE = 'D-S' ) ds                                                                                             \n");
            sql.append("on ir.per_test_id = ds.per_test_id                                                                                         \n");
            sql.append("and ir.PERF_PROPERTY = ds.PERF_PROPERTY                                                                                         \n");
            sql.append("and ir.CLIENT_SCALE = ds.CLIENT_SCALE                                                                                         \n");
            sql.append("join                                                                                                                     \n");
            sql.append("(select per_test_id, client_scale,PERF_PROPERTY,test_result_avg from PERFORMANCE_TEST_RESULT_P26                                              \n");
            sql.append("where test_item = '"+aItem+"'                                                                                    \n");
            sql.append("and ITEM1_CODE = 'D-X'  ) dx                                                                                             \n");
            sql.append("on ir.per_test_id = dx.per_test_id                                                                                         \n");
            sql.append("and ir.PERF_PROPERTY = dx.PERF_PROPERTY                                                                                         \n");
            sql.append("and ir.CLIENT_SCALE = dx.CLIENT_SCALE                                                                                         \n");
           
        }
        
        // Only the one statement built above is run, and a positive value from updateQuery is
        // reported as true. An INSERT ... SELECT whose joins match nothing inserts no rows.
        int result = queryProc.updateQuery(sql.toString());
        if (result > 0) {
            return true;
        }
        else {
            return false;
        }
    }

}
