/*
 * Executes SQL over the one connection held by QamsDBInit, binding optional varargs values to the
 * ? placeholders in order. updateQuery runs each statement in its own manual transaction and
 * commits or rolls back. selectQueryList copies every row into a column-name-to-value Hashtable
 * and returns the list. selectQuery hands back a live ResultSet kept in the rs and pstmt fields
 * until closeResult or dispose. Those fields are shared by every caller of the singleton, so each
 * query replaces the previous one's references.
 */
package com.telvirel.qams.dbinterface;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;

public class QueryProcess {

  private static QueryProcess queryProcess = null;
  private static QamsDBInit dbInit = null;
  /**
   * Public and static; every query resets it and then reloads it from QamsDBInit.
   */
  public  static Connection        conn      = null;
  private PreparedStatement        pstmt     = null;
  private ResultSet                rs        = null;

  private QueryProcess() throws Exception 
  {
    dbInit = QamsDBInit.getInstance();
  }

  /**
   * 싱글턴 인스턴스를 반환한다.
   */
  public static QueryProcess getInstance() throws Exception
  {
    if( queryProcess == null )
      queryProcess = new QueryProcess();

    return queryProcess;
  }

  /** 
   * 업데이트수를 반환한다. aValues, if given, are bound in order to the ?s of aSQL.
   */
  public int updateQuery( String aSQL, Object... aValues ) throws Exception
  {
    conn = null;
    int ret = 0;
    pstmt = null;

    try {
      conn = dbInit.getConnection();
      if(conn != null && !conn.isClosed())
      {
	  // Autocommit is switched off on the shared connection and stays off after this call, so
	  // every update made here must commit or roll back on its own.
	  conn.setAutoCommit(false);

      pstmt = conn.prepareStatement(aSQL);
      // For example, "UPDATE t SET a=? WHERE id=?" with values ("x", 5) binds "x" to parameter 1
      // and 5 to parameter 2; with no values the loop does nothing.
      for (int i = 0; i < aValues.length; i++)
        pstmt.setObject(i + 1, aValues[i]);
      ret = pstmt.executeUpdate();      
      // ret holds the affected row count from executeUpdate.
      conn.commit();
      }
      else
      {
    	  // When the connection is null or closed, no statement runs and the method returns 0.
    	  conn = dbInit.getConnection();
      }
    }
	// unique index 중복 오류는 출력하지 않는다.
	catch (Exception ex) {
		// Rollback runs first; the exception is then swallowed, so the caller gets 0 instead of an
		// error.
		conn.rollback();
		// Duplicate-key failures are recognised by this text in the message, and they are rolled
		// back without printing anything.
		if(ex.toString().contains("already exists in a unique index")==false)
		{
			System.out.println(aSQL + "updateQuery error");
			System.out.println("updateQuery exception:" + ex.toString());
			System.out.println("updateQuery exception:" + ex.getMessage());
			ex.printStackTrace();
		}
	} 
    finally {
      try {
        if ( pstmt != null ) {
          pstmt.close(); 
          pstmt = null; 
        }    
      } catch (Exception ex) {
    	System.out.println(aSQL + "pstmt close error");
        System.out.println("pstmt close exception:" + ex.toString());
        System.out.println("pstmt close exception:" + ex.getMessage());
        ex.printStackTrace();
      }
    }
    return ret;
  }
  
  /** 
   * 조회 결과를 컬럼명-값 Hashtable 리스트로 반환한다.
   */
  public ArrayList<Hashtable<String,Object>> selectQueryList( String aSQL ) throws Exception
  {
    rs = null;
    pstmt = null; 
    conn = null;
    // Callers get this list even when nothing is read, so an unusable connection or an empty
    // result both yield an empty list.
    ArrayList<Hashtable<String,Object>> dataList =   new  ArrayList<Hashtable<String,Object>>(); 
    try {
    	conn = dbInit.getConnection();	
    	System.out.println("conn success");
    	if(conn != null && !conn.isClosed())
    	{
    		System.out.println("conn is not null");
    		pstmt = conn.prepareStatement(aSQL);
    		rs = pstmt.executeQuery(); 
    	}
    	
    	// rs stays null when the connection is null or closed, which returns the empty list.
    	if(rs == null) return dataList;
        ResultSetMetaData metaData = rs.getMetaData();
        int columnCount = metaData.getColumnCount();
        
        while(rs.next())
        {
           Hashtable<String,Object> hashList = new Hashtable<String, Object>();
           // JDBC columns are 1-based, so index i reads column i+1. A SQL NULL is stored as ""
           // because Hashtable rejects null values. For example, a row (id=3, name=NULL) becomes
           // {id=3, name=""}.
           for ( int i = 0 ; i < columnCount ; i++ )
        	   if(rs.getObject(i+1) != null)
        		   hashList.put(metaData.getColumnName(i+1), rs.getObject(i+1));
        	   else
        		   hashList.put(metaData.getColumnName(i+1), "");
           dataList.add(hashList);
        }
        
    	
	} catch (SQLException se) 
	{
		// After an SQLException, the rows copied so far are still returned.
		System.out.println(aSQL.toString() + "selectQueryList errrror");
		se.printStackTrace();
	}
    return dataList;     
  }

  
  /** 
   * ResultSet반환한다. aValues, if given, are bound in order to the ?s of aSQL.
   */
  public ResultSet selectQuery(String aSQL, Object... aValues) throws Exception {
    rs = null;
    pstmt = null; 
    conn = null;
    try {
        conn = dbInit.getConnection();

        pstmt = conn.prepareStatement(aSQL);
        // Binds values the same way as updateQuery: the first value goes to the first ?.
        for (int i = 0; i < aValues.length; i++)
          pstmt.setObject(i + 1, aValues[i]);
        rs = pstmt.executeQuery(); 
       
    } catch(Exception ex) {
      System.out.println(aSQL + "selectQuery Sql error");
      System.out.println("selectQuery exception:" + ex.toString());
      System.out.println("selectQuery exception:" + ex.getMessage());        
      ex.printStackTrace();
    }
    return rs;     
  }

  /** 
   * resultSet를 닫는다.
   */
  public void closeResult() throws Exception 
  {    
    //rs Oject close
    try {
      // Closes the result set before its statement, each in its own try so a failure in one does
      // not skip the other.
      if ( rs != null ) {
        rs.close(); 
        rs = null;
      }
    } catch (Exception ex) {
      System.out.println("closeResult resultSet close exception:" + ex.toString());
      System.out.println("closeResult resultSet close exception:");
      System.out.println("closeResult resultSet close exception:" + ex.toString());
      System.out.println("closeResult resultSet close exception:" + ex.getMessage());    
      ex.printStackTrace();
    }
    //pstmt object close
    try {
      if ( pstmt != null ) {
        pstmt.close(); 
        pstmt = null; 
      }
    } catch (Exception ex) {
    	System.out.println("closeResult pstmt close exception:" + ex.toString());
    	System.out.println("closeResult pstmt close exception:" + ex.toString());
    	System.out.println("closeResult pstmt close exception:");
    	System.out.println("closeResult pstmt close exception:" + ex.toString());
    	System.out.println("closeResult pstmt close exception:" + ex.getMessage());
    	ex.printStackTrace();
    }
  }

  public void dispose() throws Exception 
  {
    // Closes only the result set and statement; the shared connection and its autocommit setting
    // are left as they are.
    closeResult();
  }

}
