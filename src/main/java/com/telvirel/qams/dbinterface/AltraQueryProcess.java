/*
 * Runs SQL text over the single connection held by AltraDBInit. updateQuery returns the row count
 * and closes its statement. selectQuery leaves its statement and result set open in instance
 * fields until closeResult or dispose is called. Since rs and pstmt are single fields on a shared
 * singleton, a second selectQuery before closeResult replaces the references to the first result
 * set.
 */
package com.telvirel.qams.dbinterface;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class AltraQueryProcess {

  private static AltraQueryProcess queryProcess = null;
  private static AltraDBInit dbInit = null;
  /**
   * Public and static; each query resets it and then reloads it with AltraDBInit's connection.
   */
  public  static Connection        conn      = null;
  private PreparedStatement        pstmt     = null;
  private ResultSet                rs        = null;

  private AltraQueryProcess() throws Exception 
  {
    // Creating the first instance also opens the database connection through AltraDBInit, and that
    // may throw.
    dbInit = AltraDBInit.getInstance();
  }

  /**
   * 싱글턴 인스턴스를 반환한다.
   */
  public static AltraQueryProcess getInstance() throws Exception
  {
    if( queryProcess == null )
      queryProcess = new AltraQueryProcess();

    return queryProcess;
  }

  /** 
   * 업데이트수를 반환한다.
   */
  public int updateQuery( String aSQL ) throws Exception
  {
    conn = null;
    int ret = 0;
    pstmt = null;

    try {
      conn = dbInit.getConnection();

      pstmt = conn.prepareStatement(aSQL);
      ret = pstmt.executeUpdate();       
    } catch(SQLException ex) {
      System.out.println("updateQuery errrror");
      System.out.println("updateQuery exception:" + ex.toString());
    } finally {
      // Only the statement is closed; the connection is shared and stays open for later calls.
      try {
        if ( pstmt != null ) {
          pstmt.close(); 
          pstmt = null; 
        }    
      } catch (Exception ex) {
        System.out.println("updateQuery exception:" + ex.toString());
        System.out.println("updateQuery exception:" + ex.getMessage());
        ex.printStackTrace();
      }
    }
    return ret;
  }

  
  /** 
   * ResultSet반환한다.
   */
  public ResultSet selectQuery(String aSQL) throws Exception {
    rs = null;
    pstmt = null; 
    conn = null;
    try {
        conn = dbInit.getConnection();

        pstmt = conn.prepareStatement(aSQL);
        // The result set is returned still open; the caller must call closeResult when done with
        // it.
        rs = pstmt.executeQuery(); 
       
    } catch(SQLException ex) {
      System.out.println("selectQuery Sql error");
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
      // The result set is closed before its statement, and each close has its own try, so one
      // failing does not skip the other.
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
      System.out.println("closeResult pstmt close exception:");
      System.out.println("closeResult pstmt close exception:" + ex.getMessage());
      ex.printStackTrace();
    }
  }

  public void dispose() throws Exception 
  {
    // Closes only the current result set and statement; the shared connection stays open.
    closeResult();
  }

}
