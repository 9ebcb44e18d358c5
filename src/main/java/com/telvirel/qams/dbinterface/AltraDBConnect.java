/*
 * Builds a DBCP connection pool around the database driver and registers it under the name
 * altra_pool. It then returns a connection drawn from that pool through the pooling driver URL.
 * getInstance hands out one shared instance, created on first use.
 */
package com.telvirel.qams.dbinterface;

import java.sql.Connection;
import java.sql.DriverManager;

import org.apache.commons.dbcp.DriverManagerConnectionFactory;
import org.apache.commons.dbcp.PoolableConnectionFactory;
import org.apache.commons.dbcp.PoolingDriver;
import org.apache.commons.pool.impl.GenericObjectPool;

public class AltraDBConnect {

  private static AltraDBConnect dbconnect = null;

  Connection conn = null;

  AltraDBConnect() {
  }

  /** 
   * DB 연결 객체를 반환 한다. 
   */
  public Connection getConnection() throws Exception {
    try {
      GenericObjectPool objectPool = new GenericObjectPool();
      DriverManagerConnectionFactory connectionFactory = new DriverManagerConnectionFactory("jdbc:Telvirel://reportdb.example:8801/mydb", "qa2", "<password>");
      // 생성 시 objectPool에 factory로 등록된다.
      new PoolableConnectionFactory(connectionFactory, objectPool, null, null, false, true);

      PoolingDriver driver = new PoolingDriver();
      driver.registerPool("/altra_pool", objectPool);

      Class.forName("org.apache.commons.dbcp.PoolingDriver");
	  Class.forName("Telvirel.jdbc.driver.TelvirelDriver");

      // The pool name in this URL must match the name passed to registerPool above.
      conn = DriverManager.getConnection("jdbc:apache:commons:dbcp:/altra_pool");
    } catch ( Exception e ) {
      // Any failure is printed and rethrown as a plain Exception, so callers lose the original
      // exception type.
      e.printStackTrace();
      throw new Exception("DB Connection Pool Error. debug");
    }
    return conn;
  }

  public static AltraDBConnect getInstance() throws Exception{
    // The instance is created on the first call and reused afterwards.
    if( dbconnect == null ) dbconnect = new AltraDBConnect();
    return dbconnect;
  }
}
