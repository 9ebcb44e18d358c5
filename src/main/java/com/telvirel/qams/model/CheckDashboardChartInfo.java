/*
 * For each dashboard chart definition linked to a trigger table, runs the chart's stored SQL and
 * saves the result rows back into dashboard_input_info as JSON-like text. Afterwards it may build
 * an HTML table that compares the last two result rows and mail it. The mail step uses only the
 * values left by the last loop pass, so only the last chart definition can drive a mail. The
 * constructor must run before checkDashTrigTestResult, because it sets the static queryProcess
 * that the method uses.
 */
package com.telvirel.qams.model;

import com.telvirel.qams.dbinterface.QueryProcess;
import com.telvirel.qams.utility.SendMail;
import com.telvirel.qams.utility.Support;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import net.sf.json.JSONArray;

public class CheckDashboardChartInfo {
    /**
     * Static and set by each constructor call, so all instances share the most recent instance
     * returned by getInstance.
     */
    private static QueryProcess queryProcess =null;

    public CheckDashboardChartInfo() throws Exception {
        queryProcess =  QueryProcess.getInstance();
    }
    /**
     * Refreshes the stored result of every chart whose TRIG_TABLE_NAME equals aTrigTblName. If the
     * last chart's EMAILORNOT is "E" and its query returned rows, it mails a before/after
     * comparison to the team list.
     */
    public void checkDashTrigTestResult(String aTrigTblName) throws Exception
    {
        String chartName = "";
        String emailTeam = "";
        String emailCondition= "";
        String detailLink= "";
        String yunit= "";
        String emailOrNot= "";
        String yAxisName = "";
        String chartTitle ="";
        String graphType ="";

        ArrayList<Hashtable<String, Object>> sqlResultList = null;
        JSONArray jsonArray = null;
        
        
        StringBuffer selectSql = new StringBuffer();
        // Single quotes in the trigger table name are doubled to keep it inside the SQL literal.
        selectSql.append("select ID,CHART_TITLE, INPUT_SQL,EMAIL_TEAM,EMAIL_CONDITION,DETAIL_LINK,EMAIL_PERIOD,Y_UNIT,EMAILORNOT from dashboard_input_info where TRIG_TABLE_NAME ='"+aTrigTblName.replace("'", "''")+"'\n");
        
        ArrayList<Hashtable<String, Object>> sqlList = queryProcess.selectQueryList(selectSql.toString());
        for(int i=0; i<sqlList.size(); i++){
             Hashtable mHt =  sqlList.get(i);
            
            String chartSql =  Support.nullToEmpty((String) mHt.get("INPUT_SQL")).trim();
            // Relies on the query layer returning ID as an Integer; any other type throws
            // ClassCastException here.
            int chartId = (Integer) mHt.get("ID");
            
            StringBuffer sql = new StringBuffer();
            // The chart's INPUT_SQL is run exactly as stored in the table.
            sql.append(chartSql +"\n");
            ArrayList<Hashtable<String, Object> >getSqlResultList =  queryProcess.selectQueryList(sql.toString());
             
            // 결과 값을 JSON 형태로 변환
            jsonArray = JSONArray.fromObject(getSqlResultList);
            String chartJson = jsonArray.toString();            
            // Every double quote becomes '!', so [{"A":1}] is stored as [{!A!:1}].
            chartJson = chartJson.replace("\"", "!");
            
            // Holds only the current chart's rows, so after the loop it holds the last chart's
            // rows.
            sqlResultList = getSqlResultList;
            chartName =  Support.nullToEmpty((String) mHt.get("CHART_TITLE")).trim();
            emailTeam =  Support.nullToEmpty((String) mHt.get("EMAIL_TEAM")).trim();
            emailTeam = emailTeam.replace(",", "@company.example,");
            emailTeam = emailTeam.replace("SM", "dbsm.rnd");
            emailTeam = emailTeam.replace("MM", "dbmm.rnd");
            emailTeam = emailTeam.replace("UX", "ux.rnd");
            emailTeam = emailTeam.replace("DM", "dbdm.rnd");
            emailTeam = emailTeam.replace("SD", "sharding.rnd");
            emailTeam = emailTeam.replace("QP", "dbqp.rnd");
            emailTeam = emailTeam.replace("MX", "mx.rnd");
            emailTeam = emailTeam.replace("QC", "qc.rnd");
            emailCondition =  Support.nullToEmpty((String) mHt.get("EMAIL_CONDITION")).trim();
            detailLink =  Support.nullToEmpty((String) mHt.get("DETAIL_LINK")).trim();
            yunit =  Support.nullToEmpty((String) mHt.get("Y_UNIT")).trim();
            emailOrNot =  Support.nullToEmpty((String) mHt.get("EMAILORNOT")).trim();
            yAxisName =  Support.nullToEmpty((String) mHt.get("Y_AXIS_NAME")).trim();
            chartTitle = Support.nullToEmpty((String) mHt.get("CHART_TITLE")).trim();
            graphType = Support.nullToEmpty((String) mHt.get("GRAPH_TYPE")).trim();
            
            
            // 차트 결과를 dashboard_input_info에 저장
            StringBuffer updateSql = new StringBuffer();
            updateSql.append("update dashboard_input_info \n");
            // Quotes in the JSON text are doubled for the SQL literal.
            updateSql.append("set CHART_RESULT = '"+ chartJson.replace("'", "''") +"', \n");
            updateSql.append("MODIFY_DATE = sysdate, \n");
            updateSql.append("MODIFIER = 'qamsautotest' \n");
            updateSql.append("where id="+chartId+"\n");
            
            // Each chart's result is saved before, and regardless of, any mail decision.
            queryProcess.updateQuery(updateSql.toString());
        }
        
        boolean sendMailorNot =false;
        // If no chart definition matched, emailOrNot is still "" and this block is skipped.
        if(emailOrNot.equals("E")){
            yAxisName.split(",");
            String title = chartTitle;
            int sqlListSize = sqlResultList.size();
            
            // f is the index of the newest row. An empty result gets an empty Hashtable, so the
            // key loops below do nothing.
            int f = sqlResultList.size()-1;
            Hashtable mHtAfter =  sqlListSize > 0 ? sqlResultList.get(f) : new Hashtable();
            // Hashtable enumeration order is unspecified, so the order of rows in the mailed table
            // follows it.
            Enumeration<String> e = mHtAfter.keys();
            Number columnResultbefore=0D;
            Number columnResultAfter=0D;
            String tdHead="<td width=\"10%\"></td>";;
            String tdRow="";
            String tdBody="";
            String table="";
            String subject="";

            String emailContent ="";
            boolean dateColumnExists = false;
            String[] emailConditionArray = new String[]{};

            // No rows means nothing to compare and no mail.
            if(sqlListSize<1)
            {
                sendMailorNot = false;
            }
            else
            {
                // With one row there is no earlier row, so the before side is filled with
                // placeholders.
                if(sqlListSize==1)
                {
                    sendMailorNot = true;
                    while (e.hasMoreElements())
                    {
                        String key = (String) e.nextElement();
                        // A column name containing DATE (but not UPDATE), or containing TIME,
                        // labels the header columns. For example, TEST_DATE goes to the header,
                        // while LAST_UPDATE falls through to the numeric branch.
                        if((key.contains("DATE")&& !key.contains("UPDATE")) || key.contains("TIME"))
                        {
                            dateColumnExists =true;
                            tdHead +="<td width=\"10%\">Before(NoRecord)</td><td width=\"10%\">After("+mHtAfter.get(key)+")</td>";
                        }
                        else if (key.contains("PRODUCT_REVISION"))
                        {
                            tdRow    +="<tr><td width=\"10%\">"+key+"</td>";
                            tdRow    +="<td width=\"10%\">(NoRecored)</td>";
                            tdRow    +="<td width=\"10%\">"+mHtAfter.get(key)+"</td>";
                            tdRow    +="</tr>";
                        }
                        else if(key.contains("NATC_REVISION"))
                        {
                            tdRow += "<tr><td width=\"10%\">"+key+"</td>";
                            tdRow += "<td width=\"10%\">(NoRecored)</td>";
                            tdRow += "<td width=\"10%\">"+ mHtAfter.get(key) +"</td>";
                            tdRow += "</tr>";
                        }
                        else if(key.contains("ATAF_REVISION"))
                        {
                            tdRow +="<tr><td width=\"10%\">"+key+"</td>";
                            tdRow +="<td width=\"10%\">(NoRecored)</td>";
                            tdRow +="<td width=\"10%\">" + mHtAfter.get(key) + "</td>";
                            tdRow +="</tr>";
                        }
                        else
                        {
                            String columnResultAfterString= String.valueOf(mHtAfter.get(key));
                            // Parsed with the default-locale NumberFormat. A non-numeric value,
                            // including "null" from a missing key, throws ParseException, which
                            // leaves the method before any mail is sent.
                            columnResultAfter=  NumberFormat.getInstance().parse(columnResultAfterString);

                            tdBody += "<tr><td width=\"10%\">"+key +" "+yunit+"</td>";
                            // Before and change are shown as 0 for a single row.
                            tdBody += "<td width=\"10%\">0</td>";
                            tdBody += "<td width=\"10%\">"+ columnResultAfterString+" "+yunit+"</td>";
                            tdBody += "<td width=\"10%\">0</td>";
                            tdBody +="</tr>";
                        }
                    }
                }
                else
                {
                    sendMailorNot = true;
                    while (e.hasMoreElements())
                    {
                        String key = (String) e.nextElement();
                        if((key.contains("DATE")&& !key.contains("UPDATE")) || key.contains("TIME"))
                        {
                            dateColumnExists = true;
                            // The second-to-last row is the before value; f-1 is at least 0
                            // because this branch needs two or more rows.
                            Hashtable mHtBefore =  sqlResultList.get(f-1);
                            String beforeDate= String.valueOf(mHtBefore.get(key));
                            tdHead += "<td width=\"10%\">Before("+beforeDate+")</td>";
                            tdHead += "<td width=\"10%\">After("+mHtAfter.get(key)+")</td>";
                        }
                        else if(key.contains("PRODUCT_REVISION"))
                        {
                            Hashtable mHtBefore =  sqlResultList.get(f-1);
                            String beforeProductRevision=String.valueOf(mHtBefore.get(key));;
                            tdRow += "<tr><td width=\"10%\">"+key+"</td>";
                            tdRow += "<td width=\"10%\">"+ beforeProductRevision +"</td>";
                            tdRow += "<td width=\"10%\">"+ mHtAfter.get(key) +"</td>";
                            tdRow += "<td width=\"10%\"></td>";
                            tdRow += "</tr>";
                        }
                        else if(key.contains("NATC_REVISION"))
                        {
                            Hashtable mHtBefore =  sqlResultList.get(f-1);
                            String beforeNatcRevision= String.valueOf(mHtBefore.get(key));
                            tdRow += "<tr><td width=\"10%\">"+key+"</td>";
                            tdRow += "<td width=\"10%\">"+ beforeNatcRevision +"</td>";
                            tdRow += "<td width=\"10%\">"+ mHtAfter.get(key) +"</td>";
                            tdRow += "<td width=\"10%\"></td>";
                            tdRow += "</tr>";
                        }
                        else if(key.contains("ATAF_REVISION"))
                        {
                            Hashtable mHtBefore =  sqlResultList.get(f-1);
                            String beforeAtafRevision=String.valueOf(mHtBefore.get(key));
                            tdRow += "<tr><td width=\"10%\">"+key+"</td>";
                            tdRow += "<td width=\"10%\">"+ beforeAtafRevision +"</td>";
                            tdRow += "<td width=\"10%\">"+ mHtAfter.get(key) +"</td>";
                            tdRow += "<td width=\"10%\"></td>";
                            tdRow += "</tr>";
                        }
                        else
                        {
                            String columnResultAfterString= String.valueOf(mHtAfter.get(key));
                            columnResultAfter=  NumberFormat.getInstance().parse(columnResultAfterString);

                            Hashtable mHtBefore =  sqlResultList.get(f-1);
                            String columnResultbeforeString= String.valueOf(mHtBefore.get(key));
                            columnResultbefore= NumberFormat.getInstance().parse(columnResultbeforeString);
                            Double columnResultGap= 0D;
                            try {
                                // For example, after 12.7 and before 10.2 gives 2.5.
                                columnResultGap = columnResultAfter.doubleValue() - columnResultbefore.doubleValue();
                            } catch (Exception ex) {
                                columnResultGap = Support.round(0D, 3);
                            }
                            // intValue truncates toward zero: 2.5 is shown as 2 and -2.5 as -2.
                            int columnResultGapInt= columnResultGap.intValue();

                            tdBody += "<tr><td width=\"10%\">"+key +"</td>";
                            tdBody += "<td width=\"10%\">"+ columnResultbeforeString +" "+yunit+"</td>";
                            tdBody += "<td width=\"10%\">"+ columnResultAfterString+" "+yunit+"</td>";
                            tdBody += "<td width=\"10%\">"+ columnResultGapInt +"</td>";
                            tdBody += "</tr>";
                        }
                    }
                }
            }

            // Adds a row with a fixed href that shows detailLink as the link text.
            if(!detailLink.equals(""))
                tdBody +="<tr>"
                        + "<td colspan='4'><a href='http://qa-server.example:1234/qams'>"+detailLink+"</a></td>"
                        +"</tr>";

            // When a date column was found, the header already holds Before/After cells carrying
            // the dates, so only the change cell is added; otherwise generic Before and After
            // labels come first.
            if(dateColumnExists)
                tdHead += "<td style=\"color:#f00\" width=\"5%\">Change("+yunit+")</td>";
            else
            {
                tdHead += "<td width=\"10%\">Before</td><td width=\"10%\">After</td>";
                tdHead += "<td style=\"color:#f00\" width=\"5%\">Change("+yunit+")</td>";
            }

            emailContent += "<table width=\"100%\" border=\"1\" cellspacing=\"0\" cellpadding=\"2\" bordercolor=\"#009900\"> <tr>"
                    + tdHead +"</tr>";
            emailContent += tdRow;
            emailContent += tdBody;
            emailContent += "</table>";

            // True whenever the last chart's query returned at least one row.
            if(sendMailorNot)
            {
                SendMail mail = new SendMail(); 
                mail.sendToMail(emailContent, emailTeam, chartName, subject);
            }         
        }
    }
     
}
