package Telvirel.jdbc.driver;

import java.sql.SQLException;
import java.sql.Savepoint;

/**
 * Savepoint interface을 구현하는 클래스이다.
 * 
 * 이 클래스의 객체는 트랜젝션의 Rollback시 사용된다.
 * 
 *  
 */
public class ABSavepoint extends ABStatement  implements Savepoint {

    // savepoint명
    private String savePointName;

    // 생성된 savepoint의 수
    private static int savePointId=0;

    // 이 savepoint의 id
    private int savePointNo;

    private final static String SQL_SAVEPOINT = "SAVEPOINT ";

    /**
     * Savepoint객체를 생성한다.
     *  
     * @param con Connection객체
     * @param name Savepoint명
     */
    public ABSavepoint( ABConnection con, String name) throws SQLException {
        super(con);
        // The counter is static, shared by all connections, and advances even for named
        // savepoints. Unnamed savepoints become "SP" plus their own number, for example SP3.
        synchronized (ABSavepoint.class) { savePointNo = ++savePointId; }
        savePointName = name==null?"SP" + savePointNo:name;
        mQueryString =  SQL_SAVEPOINT + savePointName;
        // The savepoint is set now. mQueryString is then replaced so that rollback simply
        // re-executes this statement.
        con.exec(this);
        // rollback을 위한 savepoint쿼리 생성
        mQueryString =  "rollback to savepoint "+savePointName;

    }

    /**
     * Savepoint의 고유한 값을 리턴한다.
     * @return Savepoint ID
     */
    public int getSavepointId() throws SQLException
    {
        return savePointNo;
    }
    
    public String getSavepointName() throws SQLException
    {
    	return savePointName;
    }
    
    /**
     * Object#toString()를 override한다.
     */
    public String toString() {
        return savePointName;
    }

    void rollback()  throws SQLException
    {
        mConnection.exec(this);
    }

}
