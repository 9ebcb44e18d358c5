package com.telvirel.qams.dbinterface;

import com.telvirel.qams.commandmanager.ParseArgument;

import java.sql.Connection;

import org.apache.commons.dbcp.BasicDataSource;

public class QamsDBInit {

  private static QamsDBInit dbinit = null;

  private Connection mConn;
  private BasicDataSource mDataSource;
    
  private QamsDBInit() throws Exception
  {
	  // dbName must not be null, since equals is called on it below.
	  String dbName = ParseArgument.getDbName();
	  System.out.println("dbName="+dbName);
	  if(!dbName.equals(""))
	  {
		  mDataSource = new BasicDataSource();
		  mDataSource.setDriverClassName("Telvirel.jdbc.driver.TelvirelDriver");
		  mDataSource.setUrl("jdbc:Telvirel://"+dbName);
		  mDataSource.setUsername("sys");
		  mDataSource.setPassword("<password>");
		  mDataSource.setInitialSize(10);
		  
		  mConn = mDataSource.getConnection();
	  }
	  else
	  {
	      mDataSource = new BasicDataSource();
	      mDataSource.setDriverClassName("Telvirel.jdbc.driver.TelvirelDriver");
	      mDataSource.setUrl("jdbc:Telvirel://qadb.example:41218/mydb");
	      mDataSource.setUsername("qadb");
	      mDataSource.setPassword("<password>");
	      mDataSource.setInitialSize(10);
	      mConn = mDataSource.getConnection();  
	  }
    
    // A null connection makes the constructor throw, so dbinit stays null and the next getInstance
    // call tries again.
    if (mConn == null) 
    {
      System.out.println("statement start fail!3" );
      throw new Exception("db connect fail");
    }
  }
   
  public Connection getConnection() {
    return mConn;
  }

  public static QamsDBInit getInstance() throws Exception 
  {
    if( dbinit == null ) dbinit = new QamsDBInit();
    return dbinit;
  }
}
