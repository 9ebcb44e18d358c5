/*
 * Opens one connection when constructed, from a BasicDataSource set up for the database driver.
 * getConnection returns that same connection on every call, and getInstance keeps a single shared
 * instance.
 */
package com.telvirel.qams.dbinterface;

import java.sql.Connection;

import org.apache.commons.dbcp.BasicDataSource;

public class AltraDBInit {

  public static AltraDBInit dbinit = null;

  private Connection mConn;
  private BasicDataSource mDataSource = new BasicDataSource();
    
  public AltraDBInit() throws Exception {
    mDataSource.setDriverClassName("Telvirel.jdbc.driver.TelvirelDriver");
    mDataSource.setUrl("jdbc:Telvirel://reportdb.example:8801/mydb");
    mDataSource.setUsername("qa2");
    mDataSource.setPassword("<password>");
    mDataSource.setInitialSize(10);

    mConn = mDataSource.getConnection();

    // A null connection makes the constructor throw, so getInstance leaves dbinit null and the
    // next call tries again.
    if (mConn == null) {
      System.out.println("statement start fail!3" );
      throw new Exception("db connect fail");
    }
  }
   
  public Connection getConnection() {
    // Returns the constructor's connection without checking whether it is still open.
    return mConn;
  }

  public static AltraDBInit getInstance() throws Exception {
    if( dbinit == null ) dbinit = new AltraDBInit();
    return dbinit;
  }
}
