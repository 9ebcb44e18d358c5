/*
 * Records performance-test results in database tables and keeps their average columns current.
 * Each static method builds one SQL statement in a StringBuffer while bind collects the string
 * values for its ? markers in order, then runs it through QueryProcess. Result-saving methods
 * insert a row with run slot 1 filled, and update methods write slot n of an existing row. Both
 * then call the matching average method, which divides the sum of slots 1 to 5 by the run number.
 * Count methods match rows on the same key columns the matching update filters on, and the summary
 * methods copy joined averages into STANDARD_TEST_SUMMARY.
 */
package com.telvirel.qams.model;

import com.telvirel.qams.dbinterface.QueryProcess;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * All members are static, so callers use the methods without creating an instance. The methods
 * fall into groups by target table: the P26 table; the standard, tpcc and tpch tables chosen from
 * the item code; and the sd methods, which write to those same three tables but add node_id as an
 * extra key column.
 */
public class SaveStandardResult {

    /**
     * Holds the QueryProcess that the running method works with. Every public method reassigns it
     * from QueryProcess.getInstance() before its first use, so no method depends on a value left
     * behind by an earlier call.
     */
    static QueryProcess queryProc = null;

    /**
     * Adds aValue to the values of the statement being built and returns the ? that stands for it,
     * so the text and its values stay in the same order.
     */
    private static String bind(ArrayList<String> aValues, String aValue) {
        aValues.add(aValue);
        return "?";
    }

    /**
     * Inserts one PERFORMANCE_TEST_RESULT_P26 row holding a single result in TEST_RESULT_1, then
     * recomputes test_result_avg for the same key. The return value reflects only the insert: it
     * is true when updateQuery reports a count above zero, and the boolean from updateP26Avg is
     * discarded. aNumber is not stored here; it is only passed on as the average's divisor. For
     * example, a first run passed with aNumber 1 and a result of 40 leaves test_result_avg at 40 /
     * 1 = 40.
     */
    public static boolean saveP26Result(int aTestId, String aDataCategory, String aConnectType, String aAutoCommitYn, int aClient,
            int aDataScale, String aItem1Code, String aItem2Code, String aItem, Number aResultValue, String aPerfProperty, int aNumber, String aTestStartTime) throws Exception {
        queryProc = QueryProcess.getInstance();
        StringBuffer insertResultSql = new StringBuffer();
        ArrayList<String> sValues = new ArrayList<String>();
        // The parse happens before any SQL is built, so a non-numeric aPerfProperty such as "x"
        // throws NumberFormatException and nothing is written. The parsed number goes into the
        // insert text as a literal, whereas the P26 count, update and average methods bind the
        // same property as a string in their where clauses.
        int sPerfProperty = Integer.parseInt(aPerfProperty);

        // The column list and the values list must keep the same order and length. There are 12 of
        // each, running from per_test_id through TEST_START_TIME. Six of the values are bound
        // strings, in this order: data category, connect type, item 1 code, item 2 code, item and
        // start time.
        insertResultSql.append("insert into PERFORMANCE_TEST_RESULT_P26(per_test_id,  \n");
        insertResultSql.append("db_category,  \n");
        insertResultSql.append("connect_type,  \n");
        insertResultSql.append("data_scale,  \n");
        insertResultSql.append("CLIENT_SCALE,  \n");
        insertResultSql.append("ITEM1_CODE,  \n");
        insertResultSql.append("ITEM2_CODE,  \n");
        insertResultSql.append("LAST_UPDATE,  \n");
        insertResultSql.append("PERF_PROPERTY,  \n");
        insertResultSql.append("test_item, TEST_RESULT_1,TEST_START_TIME ) \n");
        // The int and Number arguments are concatenated straight into the text; only String
        // arguments pass through bind. Reordering a bind line therefore also reorders sValues,
        // which keeps each ? matched to its value.
        insertResultSql.append(" values(" + aTestId + ", \n");
        insertResultSql.append(bind(sValues, aDataCategory) + ",  \n");
        insertResultSql.append(bind(sValues, aConnectType) + ",  \n");
        insertResultSql.append("" + aDataScale + ",  \n");
        insertResultSql.append("" + aClient + ",  \n");
        insertResultSql.append(bind(sValues, aItem1Code) + ",  \n");
        insertResultSql.append(bind(sValues, aItem2Code) + ",  \n");
        // LAST_UPDATE receives the database server's clock at the moment the insert runs, not a
        // time taken on the Java side.
        insertResultSql.append(" sysdate, \n");
        insertResultSql.append("" + sPerfProperty + " , \n");
        insertResultSql.append(bind(sValues, aItem) + ",   \n");
        // A null aResultValue is concatenated as the word null, which the database stores as NULL.
        // The nvl calls in the average then count that NULL as 0.
        insertResultSql.append("" + aResultValue + ",   \n");
        // aTestStartTime must fit the mask year/month/day followed by a 24-hour time with seconds,
        // such as 13:05:09. Text that does not match makes the database reject the whole insert.
        insertResultSql.append("to_date(" + bind(sValues, aTestStartTime) + ",'yyyy/mm/dd hh24:mi:ss')) \n");
        // Prints only the statement text. Bound values are not part of that text, so the log shows
        // a ? wherever a string value goes.
        System.out.println("insertResultSql=" + insertResultSql.toString());

        // If updateQuery throws, the exception leaves the method and the average is not
        // recomputed. If the insert returns zero, the average update still runs and simply matches
        // whatever rows already carry the key.
        int result = queryProc.updateQuery(insertResultSql.toString(), sValues.toArray());
        // The key passed here (test id, item, client, item 1 code, property) matches the key the
        // average method filters on, so the recomputed average lands on the row just inserted.
        updateP26Avg( aTestId,aItem,aNumber,aClient, aItem1Code,aPerfProperty);
        if (result > 0) {
            return true;
        } else
            return false;

    }

    /**
     * Works like the single-result overload, but stores CPU, memory, RX and TX usage in slot 1. It
     * then calls updateP26ResourceAvg, which recomputes the four usage averages and leaves
     * test_result_avg untouched. The insert has 15 columns and 15 values, with the same six bound
     * strings in the same order as the other overload.
     */
    public static boolean saveP26Result(int aTestId, String aDataCategory, String aConnectType, String aAutoCommitYn, int aClient,
            int aDataScale, String aItem1Code, String aItem2Code, String aItem, Number aCpuTestResult, Number aMemoryTestResult,Number aNetworkRXTestResult,
            Number aNetworkTXTestResult, String aPerfProperty, int aNumber, String aTestStartTime) throws Exception {
        queryProc = QueryProcess.getInstance();
        StringBuffer insertResultSql = new StringBuffer();
        ArrayList<String> sValues = new ArrayList<String>();
        int sPerfProperty = Integer.parseInt(aPerfProperty);

        insertResultSql.append("insert into PERFORMANCE_TEST_RESULT_P26(per_test_id,  \n");
        insertResultSql.append("db_category,  \n");
        insertResultSql.append("connect_type,  \n");
        insertResultSql.append("data_scale,  \n");
        insertResultSql.append("CLIENT_SCALE,  \n");
        insertResultSql.append("ITEM1_CODE,  \n");
        insertResultSql.append("ITEM2_CODE,  \n");
        insertResultSql.append("LAST_UPDATE,  \n");
        insertResultSql.append("PERF_PROPERTY,  \n");
        // RX comes before TX both in this column list and in the values further down. In the
        // resource average each assignment names its own column, so the order used there does not
        // matter.
        insertResultSql.append("test_item, CPU_USAGE_1, MEMORY_USAGE_1,RX_NETWORK_USAGE_1,TX_NETWORK_USAGE_1,TEST_START_TIME) \n");
        insertResultSql.append(" values(" + aTestId + ", \n");
        insertResultSql.append(bind(sValues, aDataCategory) + ",  \n");
        insertResultSql.append(bind(sValues, aConnectType) + ",  \n");
        insertResultSql.append("" + aDataScale + ",  \n");
        insertResultSql.append("" + aClient + ",  \n");
        insertResultSql.append(bind(sValues, aItem1Code) + ",  \n");
        insertResultSql.append(bind(sValues, aItem2Code) + ",  \n");
        insertResultSql.append(" sysdate, \n");
        insertResultSql.append("" + sPerfProperty + " , \n");
        insertResultSql.append(bind(sValues, aItem) + ",   \n");
        insertResultSql.append("" + aCpuTestResult + ",   \n");
        insertResultSql.append("" + aMemoryTestResult + ",   \n");
        insertResultSql.append("" + aNetworkRXTestResult + ",   \n");
        insertResultSql.append("" + aNetworkTXTestResult + ",   \n");
        insertResultSql.append("to_date(" + bind(sValues, aTestStartTime) + ",'yyyy/mm/dd hh24:mi:ss'))   \n");


        System.out.println("insertResultSql=" + insertResultSql.toString());

        // The boolean returned reflects only this insert; the result of the resource average call
        // that follows is ignored.
        int result = queryProc.updateQuery(insertResultSql.toString(), sValues.toArray());
        updateP26ResourceAvg( aTestId,aItem,aNumber,aClient, aItem1Code,aPerfProperty);
        if (result > 0) {
            return true;
        } else
            return false;

    }
    

    /**
     * Counts P26 rows that share the five key values filtered on by updateP26formanceResult and
     * both average methods. A return of 0 therefore means those updates would change no row. Three
     * values are bound in this order: item, item 1 code and property. Test id and client are
     * written as literals.
     */
    public static int checkP26TestIdExistOrNot(int aTestId,String aItem, int aClient, String aItem1Code,String aPerfProperty) throws Exception {
        queryProc = QueryProcess.getInstance();
        StringBuffer selectSql = new StringBuffer();
        ArrayList<String> sValues = new ArrayList<String>();
        int sCount = 0;

        selectSql.append("select count(*) cnt from PERFORMANCE_TEST_RESULT_P26 \n");
        selectSql.append("where per_test_id = " + aTestId + " \n");
        selectSql.append("and test_item =" + bind(sValues, aItem) + " \n");
        selectSql.append("and CLIENT_SCALE =" + aClient + " \n");
        selectSql.append("and ITEM1_CODE =" + bind(sValues, aItem1Code) + " \n");
        selectSql.append("and PERF_PROPERTY =" + bind(sValues, aPerfProperty) + " \n");
        ResultSet result = queryProc.selectQuery(selectSql.toString(), sValues.toArray());

        // A count(*) query without group by yields one row, so this loop reads CNT once. Because
        // sCount starts at 0, an empty result would still return 0.
        while (result.next()) {
            sCount = result.getInt("CNT");

        }
        // The result set is closed before dispose is called on the shared QueryProcess, and only
        // then is the count returned.
        result.close();
        queryProc.dispose();
        return sCount;

    }

    /**
     * Sets test_result_avg to the sum of slots 1 to 5 divided by aNumber, and returns true when
     * updateQuery reports a count above zero. nvl turns empty slots into 0, so the divisor decides
     * the mean. For example, with test_result_1 = 12, test_result_2 = 18 and aNumber = 2, the
     * result is (12+18+0+0+0)/2 = 15. If aNumber is 0, the text divides by zero and the database
     * rejects the statement. Slots beyond 5 are never summed.
     */
    public static boolean updateP26Avg(int aTestId, String aItem, int aNumber, int aClient, String aItem1Code, String aPerfProperty) throws Exception {
        queryProc = QueryProcess.getInstance();
        StringBuffer insertResultSql = new StringBuffer();
        ArrayList<String> sValues = new ArrayList<String>();

        insertResultSql.append("update PERFORMANCE_TEST_RESULT_P26   \n");
        // aNumber is spliced into the arithmetic as a literal divisor; only the where-clause
        // strings are bound.
        insertResultSql.append(
                "set test_result_avg = (nvl(test_result_1, 0)  + nvl(test_result_2, 0)  + nvl(test_result_3, 0) + nvl(test_result_4, 0) + nvl(test_result_5,  0) )/"
                        + aNumber +  " \n");
        // The key filters here must stay identical to the ones in the insert and slot-update
        // methods, or the average would be written to different rows than the ones the results
        // went to.
        insertResultSql.append("where per_test_id = " + aTestId + " \n");
        insertResultSql.append("and test_item =" + bind(sValues, aItem) + "  \n");
        insertResultSql.append("and CLIENT_SCALE =" + aClient + " \n");
        insertResultSql.append("and ITEM1_CODE =" + bind(sValues, aItem1Code) + " \n");
        insertResultSql.append("and PERF_PROPERTY =" + bind(sValues, aPerfProperty) + " \n");

        int result = queryProc.updateQuery(insertResultSql.toString(), sValues.toArray());

        if (result > 0) {
            return true;
        } else

            return false;

    }

    /**
     * Recomputes CPU, memory, TX and RX usage averages in one update, each as the sum of its slots
     * 1 to 5 divided by aNumber. It uses the same five-column key and the same bound order as
     * updateP26Avg. For example, with CPU_USAGE_1 = 30, CPU_USAGE_2 = 50 and aNumber = 2,
     * CPU_USAGE_AVG becomes 40.
     */
    public static boolean updateP26ResourceAvg(int aTestId, String aItem, int aNumber, int aClient, String aItem1Code, String aPerfProperty) throws Exception {
        queryProc = QueryProcess.getInstance();
        StringBuffer insertResultSql = new StringBuffer();
        ArrayList<String> sValues = new ArrayList<String>();

        insertResultSql.append("update PERFORMANCE_TEST_RESULT_P26   \n");
        // All four expressions share the divisor aNumber, so a zero run number breaks the whole
        // statement, not just one column.
        insertResultSql.append("set CPU_USAGE_AVG = (nvl(CPU_USAGE_1, 0)  + nvl(CPU_USAGE_2, 0)  + nvl(CPU_USAGE_3, 0) + nvl(CPU_USAGE_4, 0) + nvl(CPU_USAGE_5,  0) )/" + aNumber +  " ,\n");
        insertResultSql.append("MEMORY_USAGE_AVG = (nvl(MEMORY_USAGE_1, 0)  + nvl(MEMORY_USAGE_2, 0)  + nvl(MEMORY_USAGE_3, 0) + nvl(MEMORY_USAGE_4, 0) + nvl(MEMORY_USAGE_5,  0) )/" + aNumber +  " ,\n");
        insertResultSql.append("TX_NETWORK_USAGE_AVG = (nvl(TX_NETWORK_USAGE_1, 0)  + nvl(TX_NETWORK_USAGE_2, 0)  + nvl(TX_NETWORK_USAGE_3, 0) + nvl(TX_NETWORK_USAGE_4, 0) + nvl(TX_NETWORK_USAGE_5,  0) )/" + aNumber +  " ,\n");
        insertResultSql.append("RX_NETWORK_USAGE_AVG = (nvl(RX_NETWORK_USAGE_1, 0)  + nvl(RX_NETWORK_USAGE_2, 0)  + nvl(RX_NETWORK_USAGE_3, 0) + nvl(RX_NETWORK_USAGE_4, 0) + nvl(RX_NETWORK_USAGE_5,  0) )/" + aNumber +  " \n");
        insertResultSql.append("where per_test_id = " + aTestId + " \n");
        insertResultSql.append("and test_item =" + bind(sValues, aItem) + "  \n");
        insertResultSql.append("and CLIENT_SCALE =" + aClient + " \n");
        insertResultSql.append("and ITEM1_CODE =" + bind(sValues, aItem1Code) + " \n");
        insertResultSql.append("and PERF_PROPERTY =" + bind(sValues, aPerfProperty) + " \n");

        int result = queryProc.updateQuery(insertResultSql.toString(), sValues.toArray());

        if (result > 0) {
            return true;
        } else

            return false;

    }

    /**
     * Writes a result into slot aNumber of an existing P26 row, refreshes LAST_UPDATE, and then
     * recomputes test_result_avg with the same aNumber as divisor. The boolean reflects only the
     * slot update. For example, aNumber 3 with aResult 21 sets test_result_3 = 21. If slots 1 and
     * 2 hold 15 and 18, the average becomes (15+18+21)/3 = 18.
     */
    public static boolean updateP26formanceResult(int aTestId, Number aResult, int aNumber,String aItem, int aClient, String aItem1Code, String aPerfProperty) throws Exception {
        queryProc = QueryProcess.getInstance();
        StringBuffer insertResultSql = new StringBuffer();
        ArrayList<String> sValues = new ArrayList<String>();
        // The column name is built from aNumber as text because a ? can stand only for a value,
        // not for an identifier. aNumber 4 yields test_result_4, and a number with no matching
        // column makes the database reject the update.
        insertResultSql.append("update PERFORMANCE_TEST_RESULT_P26  set test_result_" + aNumber + " = " + aResult + ",\n");
        insertResultSql.append("LAST_UPDATE = sysdate \n");
        insertResultSql.append("where per_test_id = " + aTestId + "\n");
        insertResultSql.append("and test_item =" + bind(sValues, aItem) + "  \n");
        insertResultSql.append("and CLIENT_SCALE =" + aClient + " \n");
        insertResultSql.append("and ITEM1_CODE =" + bind(sValues, aItem1Code) + " \n");
        insertResultSql.append("and PERF_PROPERTY =" + bind(sValues, aPerfProperty) + " \n");


        int result = queryProc.updateQuery(insertResultSql.toString(), sValues.toArray());
        // The average runs even when the update matched no row; in that case it also matches none
        // and changes nothing.
        updateP26Avg( aTestId,aItem,aNumber,aClient, aItem1Code,aPerfProperty);
        if (result > 0) {
            return true;
        } else

            return false;

    }

    /**
     * The four-metric counterpart of the slot update. It writes CPU, memory, RX and TX usage into
     * slot aNumber and stamps LAST_UPDATE, then calls updateP26ResourceAvg. The where clause uses
     * the same five-value key and bound order as the single-result version.
     */
    public static boolean updateP26formanceResult(int aTestId, Number aCpuTestResult, Number aMemoryTestResult,Number aNetworkRXTestResult,
            Number aNetworkTXTestResult, int aNumber,String aItem, int aClient, String aItem1Code, String aPerfProperty) throws Exception {
        queryProc = QueryProcess.getInstance();
        StringBuffer insertResultSql = new StringBuffer();
        ArrayList<String> sValues = new ArrayList<String>();
        // The four column names all take the same aNumber suffix. For example, aNumber 2 sets
        // CPU_USAGE_2, MEMORY_USAGE_2, RX_NETWORK_USAGE_2 and TX_NETWORK_USAGE_2 in one statement.
        insertResultSql.append("update PERFORMANCE_TEST_RESULT_P26  set CPU_USAGE_" + aNumber + " = " + aCpuTestResult + ",\n");
        insertResultSql.append("LAST_UPDATE = sysdate ,\n");
        insertResultSql.append("MEMORY_USAGE_" + aNumber + " = " + aMemoryTestResult + ",\n");
        insertResultSql.append("RX_NETWORK_USAGE_" + aNumber + " = " + aNetworkRXTestResult + ",\n");
        insertResultSql.append("TX_NETWORK_USAGE_" + aNumber + " = " + aNetworkTXTestResult + "\n");
        insertResultSql.append("where per_test_id = " + aTestId + "\n");
        insertResultSql.append("and test_item =" + bind(sValues, aItem) + "  \n");
        insertResultSql.append("and CLIENT_SCALE =" + aClient + " \n");
        insertResultSql.append("and ITEM1_CODE =" + bind(sValues, aItem1Code) + " \n");
        insertResultSql.append("and PERF_PROPERTY =" + bind(sValues, aPerfProperty) + " \n");

        int result = queryProc.updateQuery(insertResultSql.toString(), sValues.toArray());
        updateP26ResourceAvg( aTestId,aItem,aNumber,aClient, aItem1Code,aPerfProperty);
        if (result > 0) {
            return true;
        } else

            return false;

    }
    
    
    /**
     * Counts rows in the table chosen from aItem, filtering on the same key columns that
     * updateStandardResult and updateStandardAvg use. For an item containing s01, the bound values
     * are data control, connect type, interface, data scale and item. For an item containing s02,
     * execute_time is a literal, so four values are bound: connect type, interface, data scale and
     * item.
     */
    public static int checkPerStandardTestIdExistOrNot(int aTestId,String aDataControl, int aThread, String aConnectType,String aDataScale,String aItem,String aInterface, int aExecuteTime) throws Exception {
        queryProc = QueryProcess.getInstance();
        StringBuffer selectSql = new StringBuffer();
        ArrayList<String> sValues = new ArrayList<String>();
        int sCount = 0;
        
            // contains is a substring test, so any item code that includes s01, s04 or s05 goes to
            // standard_test_result. The s0x checks are made in the order s01/s04/s05, then s02. An
            // item matching none of them, s03 included, falls through to tpch_test_result.
            if(aItem.contains("s01")||aItem.contains("s04")||aItem.contains("s05")){
                selectSql.append("select count(*) cnt from standard_test_result \n");    
            }
            else if(aItem.contains("s02")){
                selectSql.append("select count(*) cnt from tpcc_test_result \n");    
            }
            else{
                selectSql.append("select count(*) cnt from tpch_test_result \n");    
            }
            
            selectSql.append("where per_test_id = " + aTestId + " \n");   
            // The table choice above is an else-if chain, but these filters are separate if tests
            // that are each checked on their own. An item with none of the codes gets only the
            // shared filters that follow.
            if(aItem.contains("s01")||aItem.contains("s04")||aItem.contains("s05")){
            selectSql.append("and data_control = " + bind(sValues, aDataControl) + " \n");
            }
            if(aItem.contains("s02")){
            selectSql.append("and execute_time = "+ aExecuteTime + " \n");
            }
            // For s03 items, aDataControl supplies the query_num value rather than a data control
            // name.
            if(aItem.contains("s03")){
            selectSql.append("and query_num = " + bind(sValues, aDataControl) + " \n");
            }
            selectSql.append("and thread = "+ aThread + " \n");
            selectSql.append("and connect_type = " + bind(sValues, aConnectType) + " \n");
            selectSql.append("and interface = " + bind(sValues, aInterface) + " \n");
            selectSql.append("and data_scale = "+ bind(sValues, aDataScale) + " \n"); 
            // Here test_item is compared with =, whereas the summary methods match it with like.
            selectSql.append("and test_item =" + bind(sValues, aItem) + " \n");
        
        ResultSet result = queryProc.selectQuery(selectSql.toString(), sValues.toArray());

        // As in the P26 count, the single count row is read once, and sCount stays 0 if no row
        // comes back.
        while (result.next()) {
            sCount = result.getInt("CNT");

        }
        result.close();
        queryProc.dispose();
        return sCount;

    }

    /**
     * Inserts the first run of a standard, tpcc or tpch test, with the table chosen from aItem. It
     * fills test_result_1, memory_usage_1 and cpu_usage_1, then recomputes the three averages with
     * aNumber as divisor. The optional columns and their values are added by matching if blocks,
     * so the column list and the values list grow together.
     */
    public static boolean saveStandardResult(int aTestId, String aDataCategory, String aConnectType,String aDataScale,
            String aDataControl, int aThread, String aInterface, int aNumber, String aItem,  Number aTestResult1, Number aMemoryResult, Number aCpuResult, int aExecuteTime, String aTestStartTime) throws Exception {
        queryProc = QueryProcess.getInstance();
        StringBuffer insertResultSql = new StringBuffer();
        ArrayList<String> sValues = new ArrayList<String>();

        // These routing rules must match those in checkPerStandardTestIdExistOrNot,
        // updateStandardAvg and updateStandardResult, so that later updates and counts look in the
        // table this insert wrote to.
        if(aItem.contains("s01")||aItem.contains("s04")||aItem.contains("s05")){
            insertResultSql.append("insert into standard_test_result(per_test_id,  \n");
        }
        else if(aItem.contains("s02")){
            insertResultSql.append("insert into tpcc_test_result(per_test_id,  \n");
        }
        else{
            insertResultSql.append("insert into tpch_test_result(per_test_id,  \n");
        }
        
        // Worked example for an item containing s02. There are 13 columns: per_test_id,
        // data_category, connect_type, data_scale, execute_time, interface, thread, the three
        // slot-1 results, test_end_time, test_item and test_start_time. The 13 values line up one
        // for one, and six of them are bound strings.
        insertResultSql.append("data_category,  \n");
        insertResultSql.append("connect_type,  \n");
        insertResultSql.append("data_scale,  \n");        
        if(aItem.contains("s01")||aItem.contains("s04")||aItem.contains("s05")){
        insertResultSql.append("data_control,  \n");
        }  
        if(aItem.contains("s02")){
        insertResultSql.append("execute_time,  \n");
        } 
        // An s03 item adds two columns in one append. The values side answers with query_num,
        // bound from aDataControl, and the literal '0' for node_id.
        if(aItem.contains("s03")){
        insertResultSql.append("query_num,"
        + "node_id,"); }
        insertResultSql.append("interface,  \n");
        insertResultSql.append("thread,test_result_1, memory_usage_1, cpu_usage_1,\n");
        insertResultSql.append("test_end_time, test_item,test_start_time ) \n");
        // The conditional value blocks below repeat the same tests in the same order as the column
        // blocks above. Changing one side without the other shifts every later value into the
        // wrong column.
        insertResultSql.append(" values(" + aTestId + ", \n");
        insertResultSql.append(bind(sValues, aDataCategory) + ",  \n");
        insertResultSql.append(bind(sValues, aConnectType) + ",  \n");
        insertResultSql.append(bind(sValues, aDataScale) + ",  \n");
        if(aItem.contains("s01")||aItem.contains("s04")||aItem.contains("s05")){
        insertResultSql.append(bind(sValues, aDataControl) + ",  \n");}
        if(aItem.contains("s02")){
        insertResultSql.append("" + aExecuteTime + ",  \n");}
        if(aItem.contains("s03")){
        insertResultSql.append(bind(sValues, aDataControl) + ",  \n");
        // The node id for non-sd tpch rows is written as the fixed text '0'.
        insertResultSql.append("'0',  \n");}
        insertResultSql.append(bind(sValues, aInterface) + ",  \n");
        insertResultSql.append("" + aThread + ",  \n");       
        // The three Number results are concatenated as text, so a null one becomes the SQL word
        // null and is stored as NULL.
        insertResultSql.append("" + aTestResult1 + ", \n");
        insertResultSql.append("" + aMemoryResult + ", \n");
        insertResultSql.append("" + aCpuResult + ", \n");
        // test_end_time is set to the database clock at insert time. The later slot updates move
        // it forward to the time of each newer run.
        insertResultSql.append(" sysdate, \n");
        insertResultSql.append(bind(sValues, aItem) + ",  \n");
        insertResultSql.append("to_date(" + bind(sValues, aTestStartTime) + ",'yyyy/mm/dd hh24:mi:ss')) \n");

        int result = queryProc.updateQuery(insertResultSql.toString(), sValues.toArray());
        // aExecuteTime is passed on because, for s02 items, the average filters on execute_time.
        // For other items it is carried along but not placed in the filter.
        updateStandardAvg( aTestId,aItem,aNumber,aDataControl, aThread,aConnectType,aDataScale,aInterface,aExecuteTime);
        if (result > 0) {
            return true;
        } else

            return false;

    }

    /**
     * Recomputes test_result_avg, CPU_USAGE_avg and MEMORY_USAGE_avg in the table chosen from
     * aItem, each as the sum of slots 1 to 5 divided by aNumber. For example, with test_result
     * slots 100, 120 and 110 and aNumber 3, test_result_avg becomes 330/3 = 110. The where clause
     * adds the same item-dependent filter as the count and slot-update methods.
     */
    public static boolean updateStandardAvg(int aTestId, String aItem, int aNumber,String aDataControl, int aThread,String aConnectType,String aDataScale,String aInterface, int aExecuteTime) throws Exception {
        queryProc = QueryProcess.getInstance();
        StringBuffer insertResultSql = new StringBuffer();
        ArrayList<String> sValues = new ArrayList<String>();

        if(aItem.contains("s01")||aItem.contains("s04")||aItem.contains("s05")){
            insertResultSql.append("update standard_test_result   \n");
        }
        else if(aItem.contains("s02")){
            insertResultSql.append("update tpcc_test_result   \n");
        }
        else{
            insertResultSql.append("update tpch_test_result   \n");
        }
        // All three averages are set for every table. The tpcc and tpch routes therefore rely on
        // those tables having the same slot and average columns as standard_test_result.
        insertResultSql.append(
                "set test_result_avg = (nvl(test_result_1, 0)  + nvl(test_result_2, 0)  + nvl(test_result_3, 0) + nvl(test_result_4, 0) + nvl(test_result_5,  0) )/" + aNumber +  ", \n");
        insertResultSql.append("CPU_USAGE_avg = (nvl(CPU_USAGE_1, 0)  + nvl(CPU_USAGE_2, 0)  + nvl(CPU_USAGE_3, 0) + nvl(CPU_USAGE_4, 0) + nvl(CPU_USAGE_5,  0) )/" + aNumber +  ", \n");
        insertResultSql.append("MEMORY_USAGE_avg = (nvl(MEMORY_USAGE_1, 0)  + nvl(MEMORY_USAGE_2, 0)  + nvl(MEMORY_USAGE_3, 0) + nvl(MEMORY_USAGE_4, 0) + nvl(MEMORY_USAGE_5,  0) )/" + aNumber +  "\n");
        insertResultSql.append("where per_test_id = " + aTestId + " \n");
        // The item-dependent filters follow the same separate-if pattern as the count query, and
        // the bound values follow the text order: data control or query number first when present,
        // then connect type, interface, data scale and item.
        if(aItem.contains("s01")||aItem.contains("s04")||aItem.contains("s05")){
        insertResultSql.append("and data_control = " + bind(sValues, aDataControl) + " \n");
        }
        if(aItem.contains("s02")){
        insertResultSql.append("and execute_time = "+ aExecuteTime + " \n");
        }
        if(aItem.contains("s03")){
        insertResultSql.append("and query_num = " + bind(sValues, aDataControl) + " \n");
        }
        insertResultSql.append("and thread = "+ aThread + " \n");
        insertResultSql.append("and connect_type = " + bind(sValues, aConnectType) + " \n");
        insertResultSql.append("and interface = " + bind(sValues, aInterface) + " \n");
        insertResultSql.append("and data_scale = " + bind(sValues, aDataScale) + " \n"); 
        insertResultSql.append("and test_item =" + bind(sValues, aItem) + "  \n");

        int result = queryProc.updateQuery(insertResultSql.toString(), sValues.toArray());

        if (result > 0) {
            return true;
        } else

            return false;

    }


    /**
     * Writes run aNumber into an existing standard, tpcc or tpch row. It sets test_result,
     * MEMORY_USAGE and CPU_USAGE for that slot and moves test_end_time to the database clock, then
     * recomputes the averages. The boolean reflects only this update. aMemExcuteTime feeds
     * MEMORY_USAGE_n, and aCpuExcuteTime feeds CPU_USAGE_n.
     */
    public static boolean updateStandardResult(int aTestId, String aConnectType,String aDataScale,String aDataControl, int aThread,String aInterface, Number aResult, int aNumber,String aItem, Number aMemExcuteTime, Number aCpuExcuteTime, int aExecuteTime) throws Exception {
        queryProc = QueryProcess.getInstance();
        StringBuffer insertResultSql = new StringBuffer();
        ArrayList<String> sValues = new ArrayList<String>();
        if(aItem.contains("s01")||aItem.contains("s04")||aItem.contains("s05")){
        // Each table branch builds the same assignment; only the table name differs. aNumber 5
        // yields test_result_5, the last slot the average sums.
        insertResultSql.append("update standard_test_result  set test_result_" + aNumber + " = " + aResult +", \n");}
        else if(aItem.contains("s02")){
            insertResultSql.append("update tpcc_test_result  set test_result_" + aNumber + " = " + aResult +", \n");
        }
        else{
            insertResultSql.append("update tpch_test_result  set test_result_" + aNumber + " = " + aResult +", \n");            
        }
        insertResultSql.append("MEMORY_USAGE_" + aNumber + " = " + aMemExcuteTime + " ,\n");
        // Because test_end_time is reset on every run update, after the last run it holds the time
        // of that run.
        insertResultSql.append("test_end_time = sysdate ,\n");
        insertResultSql.append("CPU_USAGE_" + aNumber + " = " + aCpuExcuteTime + " \n");        
        insertResultSql.append("where per_test_id = " + aTestId + "\n");
        if(aItem.contains("s01")||aItem.contains("s04")||aItem.contains("s05")){
            insertResultSql.append("and data_control = " + bind(sValues, aDataControl) + " \n");
            }
            if(aItem.contains("s02")){
            insertResultSql.append("and execute_time = "+ aExecuteTime + " \n");
            }
            if(aItem.contains("s03")){
            insertResultSql.append("and query_num = " + bind(sValues, aDataControl) + " \n");
            }
            insertResultSql.append("and thread = "+ aThread + " \n");
            insertResultSql.append("and connect_type = " + bind(sValues, aConnectType) + " \n");
            insertResultSql.append("and interface = " + bind(sValues, aInterface) + " \n");
            insertResultSql.append("and data_scale = " + bind(sValues, aDataScale) + " \n"); 
            insertResultSql.append("and test_item =" + bind(sValues, aItem) + "  \n");

        int result = queryProc.updateQuery(insertResultSql.toString(), sValues.toArray());
        // This passes the same key values and aNumber, so the recomputed averages cover the slot
        // just written.
        updateStandardAvg( aTestId, aItem, aNumber, aDataControl, aThread, aConnectType, aDataScale, aInterface, aExecuteTime);
        if (result > 0) {
            return true;
        } else

            return false;

    }

    /**
     * Copies joined averages for one test into STANDARD_TEST_SUMMARY in a single insert-select.
     * All data comes from standard_test_result rows whose test_item contains aItem. Each summary
     * row combines the insert, select, update and delete averages that share per_test_id, thread,
     * interface, data category, connect type and data scale. The method returns true when
     * updateQuery reports a count above zero, so if no rows match it returns false.
     */
    public static boolean saveStandardToSummary(int aTestId,String aItem) throws Exception {
        System.out.println(aItem + "save to standard summary");
        queryProc = QueryProcess.getInstance();

        StringBuffer sql = new StringBuffer();
        ArrayList<String> sValues = new ArrayList<String>();
        // The 16 target columns line up with the 16 expressions of the outer select. The start and
        // end times, test_item and the key columns are taken from the Insert row i.
        sql.append("insert into STANDARD_TEST_SUMMARY(per_test_id, data_category, connect_type,   \n");
        sql.append("data_scale, thread, interface, test_item, test_start_time,TEST_END_TIME,                                      \n");
        sql.append("insert_avg,update_avg,select_avg,delete_avg, insert_select_avg, select_update_avg, insert_select_update_avg)  \n");
        sql.append("select i.per_test_id,                                                                            \n");
        sql.append("i.data_category,                                                                                 \n");
        sql.append("i.connect_type,                                                                                  \n");
        sql.append("i.data_scale,                                                                                    \n");
        sql.append("i.thread,                                                                                        \n");
        sql.append("i.interface,                                                                                     \n");
        sql.append("i.test_item,                                                                                     \n");
        // The inner select turns each timestamp into text with to_char, and this to_date turns it
        // back using the same mask. The round trip keeps values to whole seconds.
        sql.append("to_date(i.test_start_time,'yyyy/mm/dd hh24:mi:ss'),                                               \n");
        sql.append("to_date(i.test_end_time,'yyyy/mm/dd hh24:mi:ss'),                                               \n");
        sql.append("insert_avg,                                                                                      \n");
        sql.append("update_avg,                                                                                      \n");
        sql.append("select_avg,                                                                                      \n");
        sql.append("delete_avg,                                                                                      \n");
        sql.append("insert_select_avg,                                                                               \n");
        sql.append("select_update_avg,                                                                               \n");
        sql.append("insert_select_update_avg                                   \n");
        // Subquery i supplies the Insert rows, and the other six subqueries each supply the
        // test_result_avg of one data_control value. These are renamed to the matching summary
        // column.
        sql.append("from (select                                                                                     \n");
        sql.append("per_test_id, thread,interface,data_category,                                                     \n");
        sql.append("test_result_avg insert_avg,                                                                      \n");
        sql.append("test_item,connect_type,data_scale,                                                               \n");
        sql.append("to_char(test_start_time, 'yyyy/mm/dd hh24:mi:ss') test_start_time, to_char(test_end_time, 'yyyy/mm/dd hh24:mi:ss') test_end_time,CPU_USAGE_AVG, MEMORY_USAGE_AVG  \n");
        sql.append("from standard_test_result                                                                        \n");
        sql.append("where per_test_id=" + aTestId + "                                            \n");
        // The bound item is wrapped in %, so any test_item containing it matches. aItem is bound
        // once in each of the seven subqueries, so sValues ends up holding seven copies in
        // subquery order.
        sql.append("and test_item like '%' || " + bind(sValues, aItem) + " || '%'                                                                    \n");
        sql.append("and data_control='Insert'                                                                        \n");
        sql.append(") i                                                                                              \n");
        // The Select, Update and Delete subqueries are inner joins. A key set that lacks any of
        // those three, or the Insert row, produces no summary row. If a subquery has several rows
        // for one key, for example because the like pattern matched two items, the join emits one
        // summary row for each combination.
        sql.append("join                                                                                             \n");
        sql.append("(select per_test_id, thread, interface,data_category,                                            \n");
        sql.append("connect_type,data_scale,                                                                         \n");        
        sql.append("test_result_avg select_avg from standard_test_result                                             \n");
        sql.append("where per_test_id=" + aTestId + "                                             \n");
        sql.append("and test_item like '%' || " + bind(sValues, aItem) + " || '%'                                                                    \n");
        sql.append("and data_control='Select'                                                                        \n");
        sql.append(") s                                                                                              \n");
        sql.append("on i.per_test_id = s.per_test_id                                                                 \n");
        sql.append("and i.thread = s.thread                                                                          \n");
        sql.append("and i.interface = s.interface                                                                    \n");
        sql.append("and i.data_category=s.data_category                                                              \n");
        sql.append("and i.connect_type = s.connect_type                                                              \n");
        sql.append("and i.data_scale=s.data_scale                                                                    \n");
        sql.append("join                                                                                             \n");
        sql.append("(select per_test_id, thread, interface,data_category,                                            \n");
        sql.append("connect_type,data_scale,                                                                         \n");
        sql.append("test_result_avg update_avg from standard_test_result                                             \n");
        sql.append("where per_test_id=" + aTestId + "                                           \n");
        sql.append("and test_item like '%' || " + bind(sValues, aItem) + " || '%'                                                                 \n");
        sql.append("and data_control='Update'                                                                        \n");
        sql.append(") u                                                                                              \n");
        sql.append("on i.per_test_id = u.per_test_id                                                                 \n");
        sql.append("and i.thread = u.thread                                                                          \n");
        sql.append("and i.interface = u.interface                                                                    \n");
        sql.append("and i.data_category=u.data_category                                                              \n");
        sql.append("and i.connect_type = u.connect_type                                                              \n");
        sql.append("and i.data_scale=u.data_scale                                                                    \n");
        sql.append("join                                                                                             \n");
        sql.append("(select per_test_id, thread, interface,data_category,                                            \n");
        sql.append("connect_type,data_scale,                                                                         \n");        
        sql.append("test_result_avg delete_avg from standard_test_result                                             \n");
        sql.append("where per_test_id=" + aTestId + "                                             \n");
        sql.append("and test_item like '%' || " + bind(sValues, aItem) + " || '%'                                                                    \n");
        sql.append("and data_control='Delete'                                                                        \n");
        sql.append(") d                                                                                              \n");
        sql.append("on i.per_test_id = d.per_test_id                                                                 \n");
        sql.append("and i.thread = d.thread                                                                          \n");
        sql.append("and i.interface = d.interface                                                                    \n");
        sql.append("and i.data_category=d.data_category                                                              \n");
        sql.append("and i.connect_type = d.connect_type                                                              \n");
        sql.append("and i.data_scale=d.data_scale                                                                    \n");
        // The three combined modes are left joins. When no Insert+Select, Select+Update or
        // Insert+Select+Update row shares the key, that summary column is NULL while the row is
        // still written.
        sql.append("left join                                                                                        \n");
        sql.append("(select per_test_id, thread, interface,data_category,                                            \n");
        sql.append("connect_type,data_scale,                                                                         \n");        
        sql.append("test_result_avg insert_select_avg from standard_test_result                                      \n");
        sql.append("where per_test_id=" + aTestId + "                                           \n");
        sql.append("and test_item like '%' || " + bind(sValues, aItem) + " || '%'                                                                 \n");
        sql.append("and data_control='Insert+Select'                                                                 \n");
        sql.append(") ise                                                                                            \n");
        sql.append("on i.per_test_id = ise.per_test_id                                                               \n");
        sql.append("and i.thread = ise.thread                                                                        \n");
        sql.append("and i.interface = ise.interface                                                                  \n");
        sql.append("and i.data_category=ise.data_category                                                            \n");
        sql.append("and i.connect_type = ise.connect_type                                                            \n");
        sql.append("and i.data_scale=ise.data_scale                                                                  \n");
        sql.append("                                                                                                 \n");
        sql.append("left join                                                                                        \n");
        sql.append("(select per_test_id, thread, interface,                                                          \n");
        sql.append("connect_type,data_scale,                                                                         \n");
        sql.append("data_category,test_result_avg select_update_avg from standard_test_result                        \n");
        sql.append("where per_test_id=" + aTestId + "                                            \n");
        sql.append("and test_item like '%' || " + bind(sValues, aItem) + " || '%'                                                                  \n");
        sql.append("and data_control='Select+Update'                                                                 \n");
        sql.append(") su                                                                                             \n");
        sql.append("on i.per_test_id = su.per_test_id                                                                \n");
        sql.append("and i.thread = su.thread                                                                         \n");
        sql.append("and i.interface = su.interface                                                                   \n");
        sql.append("and i.data_category=su.data_category                                                             \n");
        sql.append("and i.connect_type = su.connect_type                                                             \n");
        sql.append("and i.data_scale=su.data_scale                                                                   \n");
        sql.append("left join                                                                                        \n");
        sql.append("(select per_test_id, thread, interface,data_category,                                            \n");
        sql.append("connect_type,data_scale,                                                                         \n");        
        sql.append("test_result_avg insert_select_update_avg from standard_test_result                               \n");
        sql.append("where per_test_id=" + aTestId + "                                            \n");
        sql.append("and test_item like '%' || " + bind(sValues, aItem) + " || '%'                                                                   \n");
        sql.append("and data_control='Insert+Select+Update'                                                          \n");
        sql.append(") isu                                                                                            \n");
        sql.append("on i.per_test_id = isu.per_test_id                                                               \n");
        sql.append("and i.thread = isu.thread                                                                        \n");
        sql.append("and i.interface = isu.interface                                                                  \n");
        sql.append("and i.data_category=isu.data_category                                                            \n");
        sql.append("and i.connect_type = isu.connect_type                                                            \n");
        sql.append("and i.data_scale=isu.data_scale                                                                  \n");
        int result = queryProc.updateQuery(sql.toString(), sValues.toArray());
        if (result > 0) {
            return true;
        } else
            return false;
    }
    
    
    /**
     * Writes summary rows node by node for sd tests. Each pass runs its own insert-select,
     * covering node ids 0 through aNodeId inclusive. For example, aNodeId 2 runs three statements,
     * for nodes 0, 1 and 2, and a negative aNodeId runs none. Only Insert, Select, Update and
     * Delete are joined here, all as inner joins, so every node needs all four rows for a key to
     * yield a summary row.
     */
    public static void savesdStandardToSummary( int aTestId, String aItem, int aNodeId) throws Exception {
        
        queryProc = QueryProcess.getInstance();  
        for(int node = 0;node<=aNodeId;node++){
        // The buffer and value list are created fresh in each pass, so every statement binds
        // exactly four copies of aItem and never carries values over from the previous node.
        StringBuffer sql = new StringBuffer();
        ArrayList<String> sValues = new ArrayList<String>();
        sql.append("insert into STANDARD_TEST_SUMMARY(per_test_id, data_category, connect_type,   \n");
        sql.append("data_scale, thread, interface, test_item, test_start_time, TEST_END_TIME,                                      \n");
        sql.append("insert_avg,update_avg,select_avg,delete_avg,node_id)  \n");
        sql.append("select i.per_test_id,                                                                            \n");
        sql.append("i.data_category,                                                                                 \n");
        sql.append("i.connect_type,                                                                                  \n");
        sql.append("i.data_scale,                                                                                    \n");
        sql.append("i.thread,                                                                                        \n");
        sql.append("i.interface,                                                                                     \n");
        sql.append("i.test_item,                                                                                     \n");
        sql.append("to_date(i.test_start_time,'yyyy/mm/dd hh24:mi:ss'),                                               \n");
        sql.append("to_date(i.test_end_time,'yyyy/mm/dd hh24:mi:ss'),                                               \n");
        sql.append("insert_avg,                                                                                      \n");
        sql.append("update_avg,                                                                                      \n");
        sql.append("select_avg,                                                                                      \n");
        sql.append("delete_avg,    i.node_id                                                                                  \n");
        sql.append("from (select                                                                                     \n");
        sql.append("per_test_id, thread,interface,data_category,                                                     \n");
        sql.append("test_result_avg insert_avg,                                                                      \n");
        sql.append("test_item,connect_type,data_scale,                                                               \n");
        sql.append("to_char(test_start_time, 'yyyy/mm/dd hh24:mi:ss') test_start_time, to_char(test_end_time, 'yyyy/mm/dd hh24:mi:ss') test_end_time,node_id,CPU_USAGE_AVG, MEMORY_USAGE_AVG  \n");
        sql.append("from standard_test_result                                                                        \n");
        sql.append("where per_test_id=" + aTestId + "                                            \n");
        sql.append("and test_item like '%' || " + bind(sValues, aItem) + " || '%'                                                                    \n");
        sql.append("and data_control='Insert'                                                                        \n");
        // The loop counter goes into the text as a quoted literal, so node 1 is compared as '1'.
        // The node does not go through bind.
        sql.append("and node_id='"+node +"'\n");
        sql.append(") i                                                                                              \n");
        sql.append("join                                                                                             \n");
        sql.append("(select per_test_id, thread, interface,data_category,                                            \n");
        sql.append("connect_type,data_scale,  node_id,                                                                       \n");        
        sql.append("test_result_avg select_avg from standard_test_result                                             \n");
        sql.append("where per_test_id=" + aTestId + "                                             \n");
        sql.append("and test_item like '%' || " + bind(sValues, aItem) + " || '%'                                                                    \n");
        sql.append("and data_control='Select'                                                                        \n");
        sql.append("and node_id='"+node +"'\n");
        sql.append(") s                                                                                              \n");
        sql.append("on i.per_test_id = s.per_test_id                                                                 \n");
        sql.append("and i.thread = s.thread                                                                          \n");
        sql.append("and i.interface = s.interface                                                                    \n");
        sql.append("and i.data_category=s.data_category                                                              \n");
        sql.append("and i.connect_type = s.connect_type                                                              \n");
        sql.append("and i.data_scale=s.data_scale                                                                    \n");
        // node_id is part of every join condition, so rows from different nodes are never paired
        // even when all other keys match.
        sql.append("and i.node_id=s.node_id                                                                    \n");
        sql.append("join                                                                                             \n");
        sql.append("(select per_test_id, thread, interface,data_category,                                            \n");
        sql.append("connect_type,data_scale,   node_id,                                                                           \n");
        sql.append("test_result_avg update_avg from standard_test_result                                             \n");
        sql.append("where per_test_id=" + aTestId + "                                           \n");
        sql.append("and test_item like '%' || " + bind(sValues, aItem) + " || '%'                                                                 \n");
        sql.append("and data_control='Update'                                                                        \n");
        sql.append("and node_id='"+node +"'\n");
        sql.append(") u                                                                                              \n");
        sql.append("on i.per_test_id = u.per_test_id                                                                 \n");
        sql.append("and i.thread = u.thread                                                                          \n");
        sql.append("and i.interface = u.interface                                                                    \n");
        sql.append("and i.data_category=u.data_category                                                              \n");
        sql.append("and i.connect_type = u.connect_type                                                              \n");
        sql.append("and i.data_scale=u.data_scale                                                                    \n");
        sql.append("and i.node_id=u.node_id                                                                    \n");
        sql.append("join                                                                                             \n");
        sql.append("(select per_test_id, thread, interface,data_category,                                            \n");
        sql.append("connect_type,data_scale,      node_id,                                                                        \n");        
        sql.append("test_result_avg delete_avg from standard_test_result                                             \n");
        sql.append("where per_test_id=" + aTestId + "                                             \n");
        sql.append("and test_item like '%' || " + bind(sValues, aItem) + " || '%'                                                                    \n");
        sql.append("and data_control='Delete'                                                                        \n");
        sql.append("and node_id='"+node +"'\n");
        sql.append(") d                                                                                              \n");
        sql.append("on i.per_test_id = d.per_test_id                                                                 \n");
        sql.append("and i.thread = d.thread                                                                          \n");
        sql.append("and i.interface = d.interface                                                                    \n");
        sql.append("and i.data_category=d.data_category                                                              \n");
        sql.append("and i.connect_type = d.connect_type                                                              \n");
        sql.append("and i.data_scale=d.data_scale                                                                    \n");
        sql.append("and i.node_id=d.node_id                                                                    \n");           

        // The count returned by each statement is ignored. If one node's statement throws, the
        // loop ends there and the remaining nodes are not processed.
        queryProc.updateQuery(sql.toString(), sValues.toArray());
        }
        
    }

    
    /**
     * Counts sd rows in the table chosen from aItem, filtering on the same key columns as the
     * matching sd slot update, node_id included. An sd01 item checks standard_test_result by
     * data_control, an sd03 item checks tpch_test_result by query_num, and an sd02 item checks
     * tpcc_test_result by execute_time.
     */
    public static int checkPersdStandardTestIdExistOrNot(int aTestId,String aDataControl, int aThread, String aConnectType,String aDataScale,String aItem,String aInterface,int nodeId, int aExecuteTime) throws Exception {
        queryProc = QueryProcess.getInstance();
        StringBuffer selectSql = new StringBuffer();
        ArrayList<String> sValues = new ArrayList<String>();
        int sCount = 0;
        // The node id is turned into text so that it can be bound like the other string keys. For
        // example, 3 becomes "3".
        String sNodeId = nodeId + "";
        // The checks run in the order sd01, sd03, sd02, and an item containing none of the three
        // leaves the statement empty. That empty text and an empty value list are then passed to
        // selectQuery.
        if(aItem.contains("sd01")){
            selectSql.append("select count(*) cnt from standard_test_result \n");
            selectSql.append("where per_test_id = " + aTestId + " \n");
            selectSql.append("and data_control = " + bind(sValues, aDataControl) + " \n");
            selectSql.append("and thread = " + aThread + " \n");
            selectSql.append("and connect_type = " + bind(sValues, aConnectType) + " \n");
            selectSql.append("and interface = " + bind(sValues, aInterface) + " \n");
            selectSql.append("and data_scale = " + bind(sValues, aDataScale) + " \n");
            selectSql.append("and test_item =" + bind(sValues, aItem) + " \n");            
            selectSql.append("and node_id = " + bind(sValues, sNodeId) + " \n");
        }
        else if(aItem.contains("sd03")){
            selectSql.append("select count(*) cnt from tpch_test_result \n");
            selectSql.append("where per_test_id = " + aTestId + " \n");
            // For sd03 items, aDataControl holds the query number.
            selectSql.append("and query_num = " + bind(sValues, aDataControl) + " \n");
            selectSql.append("and thread = " + aThread + " \n");
            selectSql.append("and connect_type = " + bind(sValues, aConnectType) + " \n");
            selectSql.append("and interface = " + bind(sValues, aInterface) + " \n");            
            selectSql.append("and data_scale = " + bind(sValues, aDataScale) + " \n");
            selectSql.append("and test_item =" + bind(sValues, aItem) + " \n");            
            selectSql.append("and node_id = " + bind(sValues, sNodeId) + " \n");
        }
        else if(aItem.contains("sd02")){
            selectSql.append("select count(*) cnt from tpcc_test_result \n");
            selectSql.append("where per_test_id = " + aTestId + " \n");
            selectSql.append("and thread = " + aThread + " \n");
            selectSql.append("and connect_type = " + bind(sValues, aConnectType) + " \n");
            selectSql.append("and interface = " + bind(sValues, aInterface) + " \n");            
            selectSql.append("and data_scale = " + bind(sValues, aDataScale) + " \n");
            selectSql.append("and test_item =" + bind(sValues, aItem) + " \n");
            // execute_time is written as a literal and node_id is bound last, so the bound order
            // for sd02 is connect type, interface, data scale, item and node id.
            selectSql.append("and execute_time = "+ aExecuteTime + " \n");
            selectSql.append("and node_id = " + bind(sValues, sNodeId) + " \n");
        }
        
       
        // The printed text shows a ? for each bound key, so the actual values do not appear in the
        // log.
        System.out.println("standard count sql="+selectSql.toString());
        ResultSet result = queryProc.selectQuery(selectSql.toString(), sValues.toArray());

        while (result.next()) {
            sCount = result.getInt("CNT");

        }
        result.close();
        queryProc.dispose();
        return sCount;

    }
    

    /**
     * Inserts the first run of an sd01-style test into standard_test_result. It fills the slot-1
     * result, memory, CPU, latency, min, max and avg columns together with node_id, then
     * recomputes all seven averages for that node. The 18 columns and 18 values line up, and eight
     * of the values are bound strings.
     */
    public static boolean savesdStandardResult(int aTestId, String aDataCategory, String aConnectType,String aDataScale,
            String aDataControl, int aThread, String aInterface, int aNumber, String aItem,  Number aTestResult1, Number aMemoryResult, Number aCpuResult,int nodeId, String aTestStartTime, Number aLatency, Number aMin, Number aMax,Number aAvg) throws Exception {
        queryProc = QueryProcess.getInstance();
        String sNodeId = nodeId + "";
        StringBuffer insertResultSql = new StringBuffer();
        ArrayList<String> sValues = new ArrayList<String>();
            insertResultSql.append("insert into standard_test_result(per_test_id,  \n");
            insertResultSql.append("data_category,  \n");
            insertResultSql.append("connect_type,  \n");
            insertResultSql.append("data_scale,  \n");            
            insertResultSql.append("data_control,  \n");
            insertResultSql.append("interface,  \n");
            insertResultSql.append("thread,test_result_1, memory_usage_1, cpu_usage_1,\n");
            // The four latency-related values go into slot 1. Later runs reach slots 2 to 5
            // through updatesdStandardResult.
            insertResultSql.append("LATENCY_1,MIN_1, MAX_1, AVG_1,\n");
            insertResultSql.append("test_end_time, test_item,node_id, test_start_time ) \n");
            insertResultSql.append(" values(" + aTestId + ", \n");
            insertResultSql.append(bind(sValues, aDataCategory) + ",  \n");
            insertResultSql.append(bind(sValues, aConnectType) + ",  \n");
            insertResultSql.append(bind(sValues, aDataScale) + ",  \n");            
            insertResultSql.append(bind(sValues, aDataControl) + ",  \n");
            insertResultSql.append(bind(sValues, aInterface) + ",  \n");
            insertResultSql.append("" + aThread + ",  \n");       
            insertResultSql.append("" + aTestResult1 + ", \n");
            insertResultSql.append("" + aMemoryResult + ", \n");
            insertResultSql.append("" + aCpuResult + ", \n");
            insertResultSql.append("" + aLatency + ", \n");
            insertResultSql.append("" + aMin + ", \n");
            insertResultSql.append("" + aMax + ", \n");
            insertResultSql.append("" + aAvg + ", \n");
            insertResultSql.append(" sysdate, \n");
            insertResultSql.append(bind(sValues, aItem) + ",  \n");
            // node_id is bound as text, which matches how the sd count, update and average methods
            // compare it.
            insertResultSql.append(bind(sValues, sNodeId) + ",  \n");
            insertResultSql.append("to_date(" + bind(sValues, aTestStartTime) + ",'yyyy/mm/dd hh24:mi:ss')) \n");

        int result = queryProc.updateQuery(insertResultSql.toString(), sValues.toArray());
        // aNumber is only the divisor for this average call; the row itself always starts in slot
        // 1.
        updatesdStandardAvg( aTestId,aItem,aNumber,aDataControl, aThread,aConnectType,aDataScale,aInterface,nodeId);
        if (result > 0) {
            return true;
        } else

            return false;

    }
    
    


    /**
     * Writes run aNumber of an sd row in standard_test_result. It fills seven slot columns and
     * moves test_end_time to the database clock, then recomputes the averages. Rows are matched by
     * data control, thread, connect type, interface, data scale, item and node id. The boolean
     * reflects only this update.
     */
    public static boolean updatesdStandardResult(int aTestId, String aConnectType,String aDataScale,String aDataControl, int aThread,String aInterface, Number aResult, int aNumber,String aItem, Number aMemExcuteTime, Number aCpuExcuteTime,int nodeId, Number aLatency, Number aMin, Number aMax,Number aAvg) throws Exception {
        queryProc = QueryProcess.getInstance();
        StringBuffer insertResultSql = new StringBuffer();
        ArrayList<String> sValues = new ArrayList<String>();
        String sNodeId = nodeId + "";
        // All seven slot columns take the same suffix. For example, aNumber 2 sets test_result_2,
        // LATENCY_2, MIN_2, MAX_2, AVG_2, MEMORY_USAGE_2 and CPU_USAGE_2.
        insertResultSql.append("update standard_test_result  set test_result_" + aNumber + " = " + aResult +", \n");
        insertResultSql.append("LATENCY_" + aNumber + " = " + aLatency + " ,\n");
        insertResultSql.append("MIN_" + aNumber + " = " + aMin + " ,\n");
        insertResultSql.append("MAX_" + aNumber + " = " + aMax + " ,\n");
        insertResultSql.append("AVG_" + aNumber + " = " + aAvg + " ,\n");
        insertResultSql.append("MEMORY_USAGE_" + aNumber + " = " + aMemExcuteTime + " ,\n");
        insertResultSql.append("test_end_time = sysdate ,\n");
        insertResultSql.append("CPU_USAGE_" + aNumber + " = " + aCpuExcuteTime + " \n");
        insertResultSql.append("where per_test_id = " + aTestId + "\n");
            insertResultSql.append("and data_control = " + bind(sValues, aDataControl) + " \n");
            insertResultSql.append("and thread = "+ aThread + " \n");
            insertResultSql.append("and connect_type = " + bind(sValues, aConnectType) + " \n");
            insertResultSql.append("and interface = " + bind(sValues, aInterface) + " \n");
            insertResultSql.append("and data_scale = " + bind(sValues, aDataScale) + " \n"); 
            insertResultSql.append("and test_item =" + bind(sValues, aItem) + "  \n");
            // The node id is bound last, after the item, so sValues holds six values in the order
            // they appear in the text.
            insertResultSql.append("and node_id =" + bind(sValues, sNodeId) + "  \n");
        
        int result = queryProc.updateQuery(insertResultSql.toString(), sValues.toArray());
        updatesdStandardAvg( aTestId, aItem, aNumber, aDataControl, aThread, aConnectType, aDataScale, aInterface, nodeId);
        if (result > 0) {
            return true;
        } else

            return false;

    }


    /**
     * Recomputes seven averages on standard_test_result for one node's row, each as the sum of
     * slots 1 to 5 divided by aNumber. For example, LATENCY_1 = 4, LATENCY_2 = 6 and aNumber 2
     * give LATENCY_AVG = 5. An empty slot counts as 0, and an aNumber of 0 puts a division by zero
     * into every expression.
     */
    public static boolean updatesdStandardAvg(int aTestId, String aItem, int aNumber,String aDataControl, int aThread,String aConnectType,String aDataScale,String aInterface, int nodeId) throws Exception {
        queryProc = QueryProcess.getInstance();
        StringBuffer insertResultSql = new StringBuffer();
        ArrayList<String> sValues = new ArrayList<String>();
        String sNodeId = nodeId + "";

        insertResultSql.append("update standard_test_result   \n");
        insertResultSql.append(
                "set test_result_avg = (nvl(test_result_1, 0)  + nvl(test_result_2, 0)  + nvl(test_result_3, 0) + nvl(test_result_4, 0) + nvl(test_result_5,  0) )/" + aNumber +  ", \n");
        insertResultSql.append("LATENCY_AVG = (nvl(LATENCY_1, 0)  + nvl(LATENCY_2, 0)  + nvl(LATENCY_3, 0) + nvl(LATENCY_4, 0) + nvl(LATENCY_5,  0) )/" + aNumber +  ", \n");
        insertResultSql.append("MIN_AVG = (nvl(MIN_1, 0)  + nvl(MIN_2, 0)  + nvl(MIN_3, 0) + nvl(MIN_4, 0) + nvl(MIN_5,  0) )/" + aNumber +  ", \n");
        insertResultSql.append("MAX_AVG = (nvl(MAX_1, 0)  + nvl(MAX_2, 0)  + nvl(MAX_3, 0) + nvl(MAX_4, 0) + nvl(MAX_5,  0) )/" + aNumber +  ", \n");
        insertResultSql.append("AVG_AVG = (nvl(AVG_1, 0)  + nvl(AVG_2, 0)  + nvl(AVG_3, 0) + nvl(AVG_4, 0) + nvl(AVG_5,  0) )/" + aNumber +  ", \n");
        insertResultSql.append("CPU_USAGE_avg = (nvl(CPU_USAGE_1, 0)  + nvl(CPU_USAGE_2, 0)  + nvl(CPU_USAGE_3, 0) + nvl(CPU_USAGE_4, 0) + nvl(CPU_USAGE_5,  0) )/" + aNumber +  ", \n");
        insertResultSql.append("MEMORY_USAGE_avg = (nvl(MEMORY_USAGE_1, 0)  + nvl(MEMORY_USAGE_2, 0)  + nvl(MEMORY_USAGE_3, 0) + nvl(MEMORY_USAGE_4, 0) + nvl(MEMORY_USAGE_5,  0) )/" + aNumber +  "\n");
        insertResultSql.append("where per_test_id = " + aTestId + " \n");
            insertResultSql.append("and data_control = " + bind(sValues, aDataControl) + " \n");
            insertResultSql.append("and thread = "+ aThread + " \n");
            insertResultSql.append("and connect_type = " + bind(sValues, aConnectType) + " \n");
            insertResultSql.append("and interface = " + bind(sValues, aInterface) + " \n");
            insertResultSql.append("and data_scale = " + bind(sValues, aDataScale) + " \n"); 
            insertResultSql.append("and test_item =" + bind(sValues, aItem) + "  \n");
            insertResultSql.append("and node_id =" + bind(sValues, sNodeId) + "  \n");
        
        int result = queryProc.updateQuery(insertResultSql.toString(), sValues.toArray());

        if (result > 0) {
            return true;
        } else

            return false;

    }
    

    /**
     * Inserts the first run of an sd tpch test, using aDataControl as the query number, then
     * recomputes the tpch averages for that node. The column list ends with node_id and the values
     * end with the bound node id, so both lists have 14 entries.
     */
    public static boolean savesdTpchResult(int aTestId, String aDataCategory, String aConnectType,String aDataScale,
            String aDataControl, int aThread, String aInterface, int aNumber,String aItem,  Number aTestResult1, Number aMemoryResult, Number aCpuResult, int aExecuteTime, String aTestStartTime,int aNodeId) throws Exception {
        queryProc = QueryProcess.getInstance();
        String sNodeId = aNodeId + "";
        StringBuffer insertResultSql = new StringBuffer();
        ArrayList<String> sValues = new ArrayList<String>();

            insertResultSql.append("insert into tpch_test_result(per_test_id,  \n");
            insertResultSql.append("data_category,  \n");
            insertResultSql.append("connect_type,  \n");
            insertResultSql.append("data_scale,  \n");                  
            // query_num is appended without a line break, which still leaves a comma before
            // interface, so the column list stays valid.
            insertResultSql.append("query_num,"
            + ""); 
            insertResultSql.append("interface,  \n");
            insertResultSql.append("thread,test_result_1, memory_usage_1, cpu_usage_1,\n");
            insertResultSql.append("test_end_time, test_item,test_start_time,node_id ) \n");
            insertResultSql.append(" values(" + aTestId + ", \n");
            insertResultSql.append(bind(sValues, aDataCategory) + ",  \n");
            insertResultSql.append(bind(sValues, aConnectType) + ",  \n");
            insertResultSql.append(bind(sValues, aDataScale) + ",  \n");            
            insertResultSql.append(bind(sValues, aDataControl) + ",  \n");
            insertResultSql.append(bind(sValues, aInterface) + ",  \n");
            insertResultSql.append("" + aThread + ",  \n");       
            insertResultSql.append("" + aTestResult1 + ", \n");
            insertResultSql.append("" + aMemoryResult + ", \n");
            insertResultSql.append("" + aCpuResult + ", \n");
            insertResultSql.append(" sysdate, \n");
            insertResultSql.append(bind(sValues, aItem) + ",  \n");
            insertResultSql.append("to_date(" + bind(sValues, aTestStartTime) + ",'yyyy/mm/dd hh24:mi:ss'), \n");
            // The node id is bound last, after the start time, matching its position at the end of
            // the column list.
            insertResultSql.append(bind(sValues, sNodeId) + ") \n");

        int result = queryProc.updateQuery(insertResultSql.toString(), sValues.toArray());
        updatesdTpchAvg( aTestId,aItem,aNumber,aDataControl, aThread,aConnectType,aDataScale,aInterface,aNodeId);
        if (result > 0) {
            return true;
        } else

            return false;

    }
    
    

    /**
     * Recomputes test_result_avg, CPU_USAGE_avg and MEMORY_USAGE_avg on tpch_test_result for one
     * query number, thread, connect type, interface, data scale, item and node. Each average is
     * the sum of slots 1 to 5 divided by aNumber. For example, query results of 8, 10 and 12 with
     * aNumber 3 average to 10.
     */
    public static boolean updatesdTpchAvg(int aTestId, String aItem, int aNumber,String aDataControl, int aThread,String aConnectType,String aDataScale,String aInterface, int nodeId) throws Exception {
        queryProc = QueryProcess.getInstance();
        StringBuffer insertResultSql = new StringBuffer();
        ArrayList<String> sValues = new ArrayList<String>();
        String sNodeId = nodeId + "";

        insertResultSql.append("update tpch_test_result   \n");
        insertResultSql.append(
                "set test_result_avg = (nvl(test_result_1, 0)  + nvl(test_result_2, 0)  + nvl(test_result_3, 0) + nvl(test_result_4, 0) + nvl(test_result_5,  0) )/" + aNumber +  ", \n");
        insertResultSql.append("CPU_USAGE_avg = (nvl(CPU_USAGE_1, 0)  + nvl(CPU_USAGE_2, 0)  + nvl(CPU_USAGE_3, 0) + nvl(CPU_USAGE_4, 0) + nvl(CPU_USAGE_5,  0) )/" + aNumber +  ", \n");
        insertResultSql.append("MEMORY_USAGE_avg = (nvl(MEMORY_USAGE_1, 0)  + nvl(MEMORY_USAGE_2, 0)  + nvl(MEMORY_USAGE_3, 0) + nvl(MEMORY_USAGE_4, 0) + nvl(MEMORY_USAGE_5,  0) )/" + aNumber +  "\n");
        insertResultSql.append("where per_test_id = " + aTestId + " \n");
        // aDataControl supplies the query number here, in the same way as in the tpch insert and
        // slot update, so all three match the same row.
        insertResultSql.append("and query_num = " + bind(sValues, aDataControl) + " \n");
        insertResultSql.append("and thread = "+ aThread + " \n");           
        insertResultSql.append("and connect_type = " + bind(sValues, aConnectType) + " \n");
        insertResultSql.append("and interface = " + bind(sValues, aInterface) + " \n");
        insertResultSql.append("and data_scale = " + bind(sValues, aDataScale) + " \n"); 
        insertResultSql.append("and test_item =" + bind(sValues, aItem) + "  \n");
        insertResultSql.append("and node_id =" + bind(sValues, sNodeId) + "  \n");

        int result = queryProc.updateQuery(insertResultSql.toString(), sValues.toArray());

        if (result > 0) {
            return true;
        } else

            return false;

    }
    

    /**
     * Writes run aNumber of an sd tpch row by setting the result, memory and CPU slots and
     * test_end_time, then recomputes the averages with the same key. Six values are bound, from
     * query number through node id. The boolean reflects only this update.
     */
    public static boolean updatesdTpchresult(int aTestId, String aConnectType,String aDataScale,String aDataControl, int aThread,String aInterface, Number aResult, int aNumber,String aItem, Number aMemExcuteTime, Number aCpuExcuteTime,int nodeId) throws Exception {
        queryProc = QueryProcess.getInstance();
        String sNodeId = nodeId + "";
        StringBuffer insertResultSql = new StringBuffer();
        ArrayList<String> sValues = new ArrayList<String>();
        insertResultSql.append("update tpch_test_result  set test_result_" + aNumber + " = " + aResult +", \n");
        insertResultSql.append("MEMORY_USAGE_" + aNumber + " = " + aMemExcuteTime + " ,\n");
        insertResultSql.append("test_end_time = sysdate ,\n");
        insertResultSql.append("CPU_USAGE_" + aNumber + " = " + aCpuExcuteTime + " \n");
        insertResultSql.append("where per_test_id = " + aTestId + "\n");
            insertResultSql.append("and query_num = " + bind(sValues, aDataControl) + " \n");
            insertResultSql.append("and thread = "+ aThread + " \n");
            insertResultSql.append("and connect_type = " + bind(sValues, aConnectType) + " \n");
            insertResultSql.append("and interface = " + bind(sValues, aInterface) + " \n");
            insertResultSql.append("and data_scale = " + bind(sValues, aDataScale) + " \n"); 
            insertResultSql.append("and test_item =" + bind(sValues, aItem) + "  \n");
            insertResultSql.append("and node_id =" + bind(sValues, sNodeId) + "  \n");
        
        int result = queryProc.updateQuery(insertResultSql.toString(), sValues.toArray());
        updatesdTpchAvg( aTestId, aItem, aNumber, aDataControl, aThread, aConnectType, aDataScale, aInterface, nodeId);
        if (result > 0) {
            return true;
        } else

            return false;

    }
    
    
    /**
     * Inserts the first run of an sd tpcc test and stores aExecuteTime and the node id as
     * literals, then recomputes the tpcc averages. The average call receives aExecuteTime, which
     * its where clause uses to find the row just written.
     */
    public static boolean savesdTpccResult(int aTestId, String aDataCategory, String aConnectType,String aDataScale,
            String aDataControl, int aThread, String aInterface, int aNumber, String aItem,  Number aTestResult1, Number aMemoryResult, Number aCpuResult, int aExecuteTime, String aTestStartTime,int aNodeId) throws Exception {
        queryProc = QueryProcess.getInstance();
        StringBuffer insertResultSql = new StringBuffer();
        ArrayList<String> sValues = new ArrayList<String>();

            insertResultSql.append("insert into tpcc_test_result(per_test_id,  \n");
            insertResultSql.append("data_category,  \n");
            insertResultSql.append("connect_type,  \n");
            insertResultSql.append("data_scale,  \n");
            insertResultSql.append("execute_time,  \n");
            insertResultSql.append("interface,  \n");
            insertResultSql.append("thread,test_result_1, memory_usage_1, cpu_usage_1,\n");
            insertResultSql.append("test_end_time, test_item,test_start_time,node_id ) \n");
            insertResultSql.append(" values(" + aTestId + ", \n");
            insertResultSql.append(bind(sValues, aDataCategory) + ",  \n");
            insertResultSql.append(bind(sValues, aConnectType) + ",  \n");
            insertResultSql.append(bind(sValues, aDataScale) + ",  \n");            
            // execute_time is part of the tpcc row key, so the value written here must equal the
            // one later passed to updatesdTpccResult and updatesdTpccAvg.
            insertResultSql.append("" + aExecuteTime + ",  \n");
            insertResultSql.append(bind(sValues, aInterface) + ",  \n");
            insertResultSql.append("" + aThread + ",  \n");       
            insertResultSql.append("" + aTestResult1 + ", \n");
            insertResultSql.append("" + aMemoryResult + ", \n");
            insertResultSql.append("" + aCpuResult + ", \n");
            insertResultSql.append(" sysdate, \n");
            insertResultSql.append(bind(sValues, aItem) + ",  \n");
            insertResultSql.append("to_date(" + bind(sValues, aTestStartTime) + ",'yyyy/mm/dd hh24:mi:ss'), \n");
            // Unlike the other sd inserts, the node id goes in as a numeric literal rather than a
            // bound string.
            insertResultSql.append("" + aNodeId +") \n");

        int result = queryProc.updateQuery(insertResultSql.toString(), sValues.toArray());
        updatesdTpccAvg( aTestId,aItem,aNumber,aDataControl, aThread,aConnectType,aDataScale,aInterface,aNodeId,aExecuteTime);
        if (result > 0) {
            return true;
        } else

            return false;

    }
    
    

    /**
     * Writes run aNumber of an sd tpcc row, matched by execute time, thread, connect type,
     * interface, data scale, item and node id. It then recomputes the averages. aDataControl is
     * only passed along to the average call, and the boolean reflects only this update.
     */
    public static boolean updatesdTpccResult(int aTestId, String aConnectType,String aDataScale,String aDataControl, int aThread,String aInterface, Number aResult, int aNumber,String aItem, Number aMemExcuteTime, Number aCpuExcuteTime, int aExecuteTime,int nodeId) throws Exception {
        queryProc = QueryProcess.getInstance();
        String sNodeId = nodeId + "";
        StringBuffer insertResultSql = new StringBuffer();
        ArrayList<String> sValues = new ArrayList<String>();
        insertResultSql.append("update tpcc_test_result  set test_result_" + aNumber + " = " + aResult +", \n");
        insertResultSql.append("MEMORY_USAGE_" + aNumber + " = " + aMemExcuteTime + " ,\n");
        insertResultSql.append("test_end_time = sysdate ,\n");
        insertResultSql.append("CPU_USAGE_" + aNumber + " = " + aCpuExcuteTime + " \n");
        insertResultSql.append("where per_test_id = " + aTestId + "\n");
            // execute_time is a literal, so the bound values here are connect type, interface,
            // data scale, item and node id, in that order.
            insertResultSql.append("and execute_time = "+ aExecuteTime + " \n");
            insertResultSql.append("and thread = "+ aThread + " \n");
            insertResultSql.append("and connect_type = " + bind(sValues, aConnectType) + " \n");
            insertResultSql.append("and interface = " + bind(sValues, aInterface) + " \n");
            insertResultSql.append("and data_scale = " + bind(sValues, aDataScale) + " \n"); 
            insertResultSql.append("and test_item =" + bind(sValues, aItem) + "  \n");
            insertResultSql.append("and node_id =" + bind(sValues, sNodeId) + "  \n");
        
        int result = queryProc.updateQuery(insertResultSql.toString(), sValues.toArray());
        updatesdTpccAvg( aTestId, aItem, aNumber, aDataControl, aThread, aConnectType, aDataScale, aInterface,nodeId, aExecuteTime);
        if (result > 0) {
            return true;
        } else

            return false;

    }
    
    
    /**
     * Recomputes the three tpcc averages for one row, each as the sum of slots 1 to 5 divided by
     * aNumber. For example, with test_result slots 500 and 700 and aNumber 2, test_result_avg
     * becomes 600. The row is found by the same execute-time and node key that the tpcc insert and
     * slot update use.
     */
    public static boolean updatesdTpccAvg(int aTestId, String aItem, int aNumber,String aDataControl, int aThread,String aConnectType,String aDataScale,String aInterface,int nodeId, int aExecuteTime) throws Exception {
        queryProc = QueryProcess.getInstance();
        StringBuffer insertResultSql = new StringBuffer();
        ArrayList<String> sValues = new ArrayList<String>();
        String sNodeId = nodeId + "";

        insertResultSql.append("update tpcc_test_result   \n");
        insertResultSql.append(
                "set test_result_avg = (nvl(test_result_1, 0)  + nvl(test_result_2, 0)  + nvl(test_result_3, 0) + nvl(test_result_4, 0) + nvl(test_result_5,  0) )/" + aNumber +  ", \n");
        insertResultSql.append("CPU_USAGE_avg = (nvl(CPU_USAGE_1, 0)  + nvl(CPU_USAGE_2, 0)  + nvl(CPU_USAGE_3, 0) + nvl(CPU_USAGE_4, 0) + nvl(CPU_USAGE_5,  0) )/" + aNumber +  ", \n");
        insertResultSql.append("MEMORY_USAGE_avg = (nvl(MEMORY_USAGE_1, 0)  + nvl(MEMORY_USAGE_2, 0)  + nvl(MEMORY_USAGE_3, 0) + nvl(MEMORY_USAGE_4, 0) + nvl(MEMORY_USAGE_5,  0) )/" + aNumber +  "\n");
        insertResultSql.append("where per_test_id = " + aTestId + " \n");
        // execute_time is written as a literal and placed ahead of the bound keys, so the order of
        // sValues starts with connect type.
        insertResultSql.append("and execute_time = "+ aExecuteTime + " \n");            
        insertResultSql.append("and thread = "+ aThread + " \n");
        insertResultSql.append("and connect_type = " + bind(sValues, aConnectType) + " \n");
        insertResultSql.append("and interface = " + bind(sValues, aInterface) + " \n");
        insertResultSql.append("and data_scale = " + bind(sValues, aDataScale) + " \n"); 
        insertResultSql.append("and test_item =" + bind(sValues, aItem) + "  \n");
        insertResultSql.append("and node_id =" + bind(sValues, sNodeId) + "  \n");
        

        int result = queryProc.updateQuery(insertResultSql.toString(), sValues.toArray());

        if (result > 0) {
            return true;
        } else

            return false;

    }
}
