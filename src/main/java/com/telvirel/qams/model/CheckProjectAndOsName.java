/*
 * Two database lookups go through QueryProcess: how many project rows carry a given name, and the
 * operating system name and version stored for a host. Each static method doubles the single
 * quotes in its argument and builds one SELECT with the value embedded as a string literal. It
 * reads at most the first row, then disposes the QueryProcess in a finally block. Both methods
 * reassign the one static queryProc field.
 */
package com.telvirel.qams.model;

import com.telvirel.qams.dbinterface.QueryProcess;

import java.sql.ResultSet;
import java.util.Objects;

public class CheckProjectAndOsName
{

    private static QueryProcess queryProc = null;
    
    static String              sClassification = "";
    static String              sCause          = "";
    static String              sOwner          = "";
    static String              sModifier       = "";
    static String              sComment        = "";

    public CheckProjectAndOsName() throws Exception
    {
    }
    

    /**
     * <p>
     * get project name information
     * </p>
     * 
     * @param aProjectName
     *            project name
     * @throws Exception
     */
    public static int getProjectNameInfo(String aProjectName) throws Exception
    {

        queryProc = QueryProcess.getInstance();

        StringBuffer selectSql = new StringBuffer();
        
        ResultSet result = null;
        
        int sCountName = 0;
        
        // escape single quotes so the value stays inside the SQL literal
        String sProjectName = (aProjectName == null) ? null : aProjectName.replace("'", "''");
                
        selectSql.append("select count(*) count                                                             \n");
        selectSql.append("from project                                                                      \n");
        // With the quote doubling above, a name such as O'Brien is sent as 'O''Brien'. A null name
        // is concatenated as the text null inside the quotes.
        selectSql.append("where project_name = '" + sProjectName + "'                                       \n");
        result = queryProc.selectQuery(selectSql.toString());
        
        try
        {
            // count(*) without grouping returns a single row, so next() normally succeeds. The
            // else branch keeps 0 if no row comes back.
            if (result.next())
            {
                sCountName = result.getInt("COUNT");
            }
            else
            {
                sCountName = 0;
            }
            
            result.close();
        }
        finally
        {
            // Runs even when reading the row throws, so the QueryProcess is released on every path
            // after the query.
            queryProc.dispose();
        }
        return sCountName;
    }
    
    /**
     * <p>
     * get os name information
     * </p>
     * 
     * @param aHostName
     *            host name
     * @throws Exception
     */
    public static String getOsInfo(String aHostName) throws Exception
    {

        queryProc = QueryProcess.getInstance();

        StringBuffer selectSql = new StringBuffer();
        
        ResultSet result = null;
        
        String sOsName = "";
        String sOsVersion = "";
        String sOs = "";
        
        // escape single quotes so the value stays inside the SQL literal
        String sHostName = (aHostName == null) ? null : aHostName.replace("'", "''");
                
        selectSql.append("select os_name, os_version, host_name, platform_name, ip_address                         \n");
        selectSql.append("from platform_info                                                                \n");
        selectSql.append("where host_name = '" + sHostName + "'                                             \n");
        result = queryProc.selectQuery(selectSql.toString());
        
        try
        {
            if (result.next())
            {
                // a NULL name or version reads as an empty one
                sOsName = Objects.toString(result.getString("OS_NAME"), "").trim();
                sOsVersion = Objects.toString(result.getString("OS_VERSION"), "").trim();
                
                // Joined with one space: Linux and 5.4 give "Linux 5.4". A row with both columns
                // NULL gives a single space, not an empty string.
                sOs = sOsName + " " + sOsVersion;
                
            }
            else
            {
                // An unknown host yields the empty string, which a caller can tell apart from the
                // single space of an all-NULL row.
                sOs = "";
            }
            
            result.close();
        }
        finally
        {
            queryProc.dispose();
        }
        return sOs;
    }
    
}
