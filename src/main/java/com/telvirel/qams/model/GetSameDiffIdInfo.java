/*
 * Finds the most recently modified result_function row that has the same diff file revision as a
 * given test but belongs to a different test. It keeps that row's classification, cause, owner,
 * modifier, comment, bts id, module code and person in charge in static fields. Callers must run
 * getSameDiffIdInfo first and then read the values through the static getters. The fields are
 * shared by every caller, so each lookup replaces what the previous one stored. When no row
 * matches, every field is reset to the empty string.
 */
package com.telvirel.qams.model;

import com.telvirel.qams.dbinterface.QueryProcess;
import com.telvirel.qams.utility.Support;

import java.sql.ResultSet;

public class GetSameDiffIdInfo
{

    /**
     * Reassigned from QueryProcess.getInstance() on each lookup and disposed once the row has been
     * read.
     */
    private static QueryProcess queryProc = null;
    
    /**
     * Static state that only getSameDiffIdInfo writes and the getters below read. These
     * empty-string defaults are what the getters return before the first lookup.
     */
    static String              sClassification = "";
    static String              sCause          = "";
    static String              sOwner          = "";
    static String              sModifier       = "";
    static String              sComment        = "";
    static String              sBts            = "";
    static String              sModule         = "";
    static String              sInchargeName   = "";

    public GetSameDiffIdInfo() throws Exception
    {
    }

    /**
     * <p>
     * load the most recently modified result of another test with the same diff file revision
     * </p>
     * 
     * @param aDiffFileRevision
     *            diff file revision
     * @param aTestId
     *            test id to exclude
     * @throws Exception
     */
    public static void getSameDiffIdInfo(String aDiffFileRevision, int aTestId) throws Exception
    {

        queryProc = QueryProcess.getInstance();

        StringBuffer selectSql = new StringBuffer();
        
        ResultSet result = null;
        
        // escape single quotes so the value stays inside the SQL literal
        String sDiffFileRevision = (aDiffFileRevision == null) ? null : aDiffFileRevision.replace("'", "''");
                
        selectSql.append("select diff_id,                                                                   \n");
        selectSql.append("classification,                                                                   \n");
        selectSql.append("cause,                                                                            \n");
        selectSql.append("owner,                                                                            \n");
        selectSql.append("modifier,                                                                         \n");
        selectSql.append("module_code,                                                                         \n");
        selectSql.append("comment,                                                                          \n");
        selectSql.append("incharge_name,                                                                          \n");
        selectSql.append("test_id,                                                                           \n");
        selectSql.append("bts_id                                                                           \n");
        selectSql.append("from result_function                                                               \n");
        selectSql.append("where diff_file_revision = '" + sDiffFileRevision + "'                          \n");
        // The test id is an int and is appended without quotes, so 42 gives "and test_id <> 42".
        // This leaves out the caller's own result.
        selectSql.append("and test_id <> " + aTestId + "                                                  \n");
        // Sorting by newest modify_date first, together with limit 1, keeps only the latest
        // matching row from another test.
        selectSql.append("order by modify_date desc                                                         \n");
        selectSql.append("limit 1                                                                           \n");
        
        
        result = queryProc.selectQuery(selectSql.toString());
        
        if (result.next())
        {
            // Each column goes through Support.nullToEmpty before being stored in its static
            // field.
            sClassification = Support.nullToEmpty(result.getString("CLASSIFICATION"));
            sCause          = Support.nullToEmpty(result.getString("CAUSE"));
            sOwner          = Support.nullToEmpty(result.getString("OWNER"));
            sModifier       = Support.nullToEmpty(result.getString("MODIFIER"));
            sComment        = Support.nullToEmpty(result.getString("COMMENT"));
            
            sBts            = Support.nullToEmpty(result.getString("BTS_ID"));
            sModule          = Support.nullToEmpty(result.getString("MODULE_CODE"));
            sInchargeName   = Support.nullToEmpty(result.getString("INCHARGE_NAME"));
        }
        else
        {
            // Clearing every field matters here: without it, the getters would still return the
            // previous lookup's row for a revision that has no match.
            sClassification = "";
            sCause          = "";
            sOwner          = "";
            sModifier       = "";
            sComment        = "";
            
            sBts            = "";
            sModule         = "";
            sInchargeName   = "";
        }
        
        result.close();
        queryProc.dispose();
    }
    
    /**
     * Returns the classification from the latest getSameDiffIdInfo call. It is the empty string if
     * no lookup has run or no row matched. The other getters behave the same way for their own
     * fields.
     */
    public static String getClassification() throws Exception
    {
        return sClassification;
    }
    
    public static String getOwner() throws Exception
    {
        return sOwner;
    }
    
    public static String getCause() throws Exception
    {
        return sCause;
    }
    
    public static String getModifier() throws Exception
    {
        return sModifier;
    }
    
    public static String getComment() throws Exception
    {
        return sComment;
    }
    
    public static String getBts() throws Exception
    {
        return sBts;
    }
    
    public static String getModule() throws Exception
    {
        return sModule;
    }
    
    public static String getInchargeName() throws Exception
    {
        return sInchargeName;
    }
}
