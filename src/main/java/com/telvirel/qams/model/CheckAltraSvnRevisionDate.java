/*
 * Looks up when one revision was registered on a branch, in one of four per-product Subversion log
 * tables picked by the branch name, and returns that date as text. The method takes the shared
 * query object, builds the SQL for the chosen table, reads the first row, then closes the result
 * set and disposes the query object.
 */
package com.telvirel.qams.model;

import com.telvirel.qams.dbinterface.AltraQueryProcess;

import java.sql.ResultSet;

public class CheckAltraSvnRevisionDate {
    /**
     * Static, so every caller shares it. It is replaced from getInstance on every call before any
     * query runs.
     */
    private static AltraQueryProcess queryProc = null;

    public CheckAltraSvnRevisionDate() {
    }

    /**
     * Returns the registration date of one revision on a branch, formatted as yyyy/mm/dd
     * HH24:MI:ss. Returns "" when no row matches or the branch names none of the four products.
     */
    public static String selectPassSvnList(int aPassRevision, String aBranchName) throws Exception {
        queryProc = AltraQueryProcess.getInstance();

        StringBuffer qry = new StringBuffer();
        ResultSet result = null;
        String sRegDate = "";
        // The first 30 characters of aBranchName are dropped, so a name shorter than 30 throws
        // StringIndexOutOfBoundsException. For a 40-character name, only the last 10 characters
        // are kept and trimmed. Single quotes are doubled so the name stays inside the SQL string
        // literal.
        String branchName = aBranchName.substring(30, aBranchName.length()).trim().replace("'", "''");

        // The checks run in order and the first match wins, so a name containing both "altidev4"
        // and "xdb" uses the altidev4 table. contains is case-sensitive, so "dsm" does not match
        // "DSM".
        if (aBranchName.contains("altidev4")) {
            qry.append("select revision, \n");
            qry.append("to_char(reg_date,'yyyy/mm/dd HH24:MI:ss') reg_date, \n");
            qry.append("author, \n");
            qry.append("message, \n");
            qry.append("branchname\n");
            qry.append("from mis.T_SUBVERSION_LOGENTRY\n");
            qry.append("where branchname ='" + branchName + "'\n");
            // The revision is an int, so it is concatenated without quotes.
            qry.append("and revision= " + aPassRevision + "\n");
            qry.append("order by revision desc\n");
        } else if (aBranchName.contains("xdb")) {
            qry.append("select revision, \n");
            qry.append("to_char(reg_date,'yyyy/mm/dd HH24:MI:ss') reg_date, \n");
            qry.append("author, \n");
            qry.append("message, \n");
            qry.append("branchname\n");
            qry.append("from mis.T_SUBVERSION_LOGENTRY_XDB\n");
            qry.append("where branchname ='" + branchName + "'\n");
            qry.append("and revision= " + aPassRevision + "\n");
            qry.append("order by revision desc\n");
        } else if (aBranchName.contains("cep")) {
            qry.append("select revision, \n");
            qry.append("to_char(reg_date,'yyyy/mm/dd HH24:MI:ss') reg_date, \n");
            qry.append("author, \n");
            qry.append("message, \n");
            qry.append("branchname\n");
            qry.append("from mis.T_SUBVERSION_LOGENTRY_CEP\n");
            qry.append("where branchname ='" + branchName + "'\n");
            qry.append("and revision= " + aPassRevision + "\n");
            qry.append("order by revision desc\n");
        } else if (aBranchName.contains("DSM")) {
            qry.append("select revision, \n");
            qry.append("to_char(reg_date,'yyyy/mm/dd HH24:MI:ss') reg_date, \n");
            qry.append("author, \n");
            qry.append("message, \n");
            qry.append("branchname\n");
            qry.append("from mis.T_SUBVERSION_LOGENTRY_DSM\n");
            qry.append("where branchname ='" + branchName + "'\n");
            qry.append("and revision= " + aPassRevision + "\n");
            qry.append("order by revision desc\n");

        } else {
            // Altra keeps no log of another branch, so there is no date to read.
            return sRegDate;
        }

        // Only the first row is read. With revision fixed by the where clause, the descending sort
        // only orders duplicates of that revision.
        result = queryProc.selectQuery(qry.toString());
        if (result.next()) {
            sRegDate = result.getString("REG_DATE");
        } else {
            sRegDate = "";
        }

        // If selectQuery or next throws, neither close nor dispose runs.
        result.close();
        queryProc.dispose();
        return sRegDate;
    }
}
