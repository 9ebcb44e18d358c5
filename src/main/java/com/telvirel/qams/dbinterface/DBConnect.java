/*
 * Builds a DBCP pool for the database driver, registers it as qams_pool and returns a connection
 * from it. The target depends on ParseArgument.getDbName. When that value is non-empty, the URL
 * comes from the QAMS_DB_URL system property or its built-in default; when it is empty, a fixed
 * URL is used. The dbName value is only tested for emptiness and is never placed in the URL.
 * getInstance returns one shared instance created on first use.
 */
package com.telvirel.qams.dbinterface;

import com.telvirel.qams.commandmanager.ParseArgument;

import java.sql.Connection;
import java.sql.DriverManager;

import org.apache.commons.dbcp.DriverManagerConnectionFactory;
import org.apache.commons.dbcp.PoolableConnectionFactory;
import org.apache.commons.dbcp.PoolingDriver;
import org.apache.commons.pool.impl.GenericObjectPool;

public class DBConnect {

  private static DBConnect dbconnect = null;

  Connection conn = null;

  DBConnect() {
  }

  /** 
   * DB 연결 객체를 반환 한다. 
   */
  public Connection getConnection() throws Exception 
  {
    try 
    {
    	String dbName = ParseArgument.getDbName();
    	// A null from getDbName would throw NullPointerException here, and the catch below turns
    	// that into the generic pool error.
    	if(!dbName.equals(""))
    	{
    	      GenericObjectPool objectPool = new GenericObjectPool();
    	      // The system property can override the URL only in this branch.
    	      DriverManagerConnectionFactory connectionFactory = new DriverManagerConnectionFactory(System.getProperty("QAMS_DB_URL", "jdbc:Telvirel://192.168.1.18:41217/mydb"), "qadb", "<password>");
    	      // 생성 시 objectPool에 factory로 등록된다.
    	      new PoolableConnectionFactory(connectionFactory, objectPool, null, null, false, true);

    	      PoolingDriver driver = new PoolingDriver();
    	      // Both branches register under the same pool name, so the single lookup below works
    	      // either way.
    	      driver.registerPool("/qams_pool", objectPool);
    	}
    	else
    	{
    		GenericObjectPool objectPool = new GenericObjectPool();
    		DriverManagerConnectionFactory connectionFactory = new DriverManagerConnectionFactory("jdbc:Telvirel://qadb.example:41218/mydb", "qadb", "<password>");
    		new PoolableConnectionFactory(connectionFactory, objectPool, null, null, false, true);

    		PoolingDriver driver = new PoolingDriver();
    		driver.registerPool("/qams_pool", objectPool);
    	}

      Class.forName("org.apache.commons.dbcp.PoolingDriver");
	  Class.forName("Telvirel.jdbc.driver.TelvirelDriver");

      // Resolves to whichever pool was registered above.
      conn = DriverManager.getConnection("jdbc:apache:commons:dbcp:/qams_pool");
    } 
    catch ( Exception e ) 
    {
      // Failures are printed and rethrown as a plain Exception without the original type.
      e.printStackTrace();
      throw new Exception("DB Connection Pool Error. debug");
    }
    return conn;
  }

  public static DBConnect getInstance() throws Exception{
    if( dbconnect == null ) dbconnect = new DBConnect();
    return dbconnect;
  }
}
