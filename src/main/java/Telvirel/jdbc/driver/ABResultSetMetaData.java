/*
 * Holds one BindMeta per column, indexed from 1 with slot 0 kept for separate data, and answers
 * ResultSetMetaData queries from them. Catalog, schema and table come from the statement and
 * connection rather than from each column. The same object tracks array binding: mCurrentPos and
 * mCurrentSize walk the rows being set, and getModeOut marks bind info as pending. sendBindInfo
 * then writes each column's bind protocol to a channel once and clears that mark.
 * allocNewFetchBuffer snapshots the column data into a caller-owned list, and
 * readBufferIntoMetaData copies it back.
 */
package Telvirel.jdbc.driver;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * ResultSet의 MetaData를 저장 유지한다.
 * 
 */
public class ABResultSetMetaData extends ArrayList implements ResultSetMetaData, SQLStates {
    static final long serialVersionUID = 1L;

    /**
     * The owning statement; it supplies the encoder, the statement id, the base table name and the
     * connection.
     */
    protected ABStatement mStatement;

    // fetchbuffer를 사용할때... 현재 버퍼번호.
    protected int mCurrentBufferNo;

    /**
     * Set through getModeOut and cleared by sendBindInfo once the bind info has been written.
     */
    protected boolean mExecuteReady;

    /**
     * Column number of the last successful getMetaColumn call; it is 0 after construction or
     * initLastGetterColPos.
     */
    protected short mLastGetterColPos;

    /**
     * array일때 현재 위치. reset으로 zero 설정.
     */
    protected short mCurrentPos;

    /**
     * array일때 크기.
     */
    protected short mCurrentSize;

    // executeLobUpdate에서 실행할 LobUpdater들
    protected HashMap mLobUpdater;

    /**
     * true이면 sendBindInfo에서 모든 컬럼의 bind 정보를 다시 보낸다.
     */
    protected boolean mChangedBindInfo;

    /**
     * Read once in the constructor, so later catalog changes on the connection are not seen here.
     */
    protected String mCatalog;

    ABResultSetMetaData(ABStatement aStatement) throws SQLException {
        // The null placeholder at index 0 makes list positions equal JDBC's 1-based column
        // numbers, which is why getColumnCount subtracts one.
        super.add(null);

        mStatement = aStatement;
        mLastGetterColPos = 0;
        mCurrentPos = 0;
        mCurrentSize = 0;
        mExecuteReady = false;
        mChangedBindInfo = false;
        mLobUpdater = new HashMap();
        mCatalog = aStatement.getConnection().getCatalog();
    }

    final void allocAndAddMetaColumn(BindMeta bm) throws SQLException {
        bm.reAlloc();
        bm.setEncoder(mStatement.getEncoder());
        addMetaColumn(bm);
    }

    /**
     * BindMeta 객체를 추가한다.
     * 
     * @param aBindMeta
     *            추가시킬 BindMeta 객체
     */
    final void addMetaColumn(BindMeta aBindMeta) throws SQLException {
        // ArrayList.add(index, element) shifts any later entries up; the column number must lie
        // between 0 and size(), or IndexOutOfBoundsException is thrown. Adding columns 1, 2, 3 in
        // order appends each one.
        super.add(aBindMeta.mColumnNo, aBindMeta);
    }

    /**
     * shallow copy를 반환한다.
     * 
     * @see java.lang.Object#clone()
     */
    public Object clone() {
        // ArrayList.clone copies the fields too, so the clone shares the same BindMeta objects,
        // statement and mLobUpdater map.
        return super.clone();
    }

    /**
     * @see java.sql.ResultSetMetaData#getCatalogName(int)
     */
    public String getCatalogName(int c) throws SQLException {
        // Every column gets the same value, the catalog captured at construction.
        return mCatalog;
    }

    /**
     * @see java.sql.ResultSetMetaData#getColumnClassName(int)
     */
    public String getColumnClassName(int c) throws SQLException {
        return getMetaColumn(c).getClassName();
    }

    /**
     * @see java.sql.ResultSetMetaData#getColumnCount()
     */
    public int getColumnCount() {
        return size() - 1;
    }

    /**
     * @see java.sql.ResultSetMetaData#getColumnDisplaySize(int)
     */
    public int getColumnDisplaySize(int c) throws SQLException {
        return getMetaColumn(c).getDisplaySize();
    }

    /**
     * @see java.sql.ResultSetMetaData#getColumnLabel(int)
     */
    public String getColumnLabel(int c) throws SQLException {
        return getMetaColumn(c).getLable();
    }

    /**
     * @see java.sql.ResultSetMetaData#getColumnName(int)
     */
    public String getColumnName(int c) throws SQLException {
        return getMetaColumn(c).getName();
    }

    /**
     * @see java.sql.ResultSetMetaData#getColumnType(int)
     */
    public int getColumnType(int c) throws SQLException {
        return getMetaColumn(c).getType();
    }

    /**
     * @see java.sql.ResultSetMetaData#getColumnTypeName(int)
     */
    public String getColumnTypeName(int c) throws SQLException {
        return getMetaColumn(c).getTypeName();
    }

    /**
     * @see java.sql.ResultSetMetaData#getPrecision(int)
     */
    public int getPrecision(int c) throws SQLException {
        return getMetaColumn(c).getPrecision();
    }

    /**
     * @see java.sql.ResultSetMetaData#getScale(int)
     */
    public int getScale(int c) throws SQLException {
        return getMetaColumn(c).getScale();
    }

    /**
     * @see java.sql.ResultSetMetaData#getSchemaName(int)
     */
    public String getSchemaName(int column) throws SQLException {
        // Every column reports the connection's user as its schema.
        return ((ABConnection) mStatement.getConnection()).getUser();
    }

    /**
     * @see java.sql.ResultSetMetaData#getTableName(int)
     */
    public String getTableName(int c) throws SQLException {
        return mStatement.getBaseTableName();
    }

    /**
     * @see java.sql.ResultSetMetaData#isAutoIncrement(int)
     */
    public boolean isAutoIncrement(int c) throws SQLException {
        return false;
    }

    /**
     * @see java.sql.ResultSetMetaData#isCaseSensitive(int)
     */
    public boolean isCaseSensitive(int c) throws SQLException {
        return true;
    }

    /**
     * @see java.sql.ResultSetMetaData#isCurrency(int)
     */
    public boolean isCurrency(int c) throws SQLException {
        return false;
    }

    /**
     * @see java.sql.ResultSetMetaData#isDefinitelyWritable(int)
     */
    public boolean isDefinitelyWritable(int c) throws SQLException {
        return getMetaColumn(c).isWritable();
    }

    /**
     * @see java.sql.ResultSetMetaData#isNullable(int)
     */
    public int isNullable(int c) throws SQLException {
        return getMetaColumn(c).isNullable();
    }

    /**
     * @see java.sql.ResultSetMetaData#isReadOnly(int)
     */
    public boolean isReadOnly(int column) throws SQLException {
        return false;
    }

    /**
     * @see java.sql.ResultSetMetaData#isSearchable(int)
     */
    public boolean isSearchable(int c) throws SQLException {
        return true;
    }

    /**
     * @see java.sql.ResultSetMetaData#isSigned(int)
     */
    public boolean isSigned(int column) throws SQLException {
        // Only the eight listed numeric types count as signed; TINYINT, BIT and all non-numeric
        // types return false.
        switch (getColumnType(column)) {
        case Types.SMALLINT:
        case Types.INTEGER:
        case Types.BIGINT:
        case Types.FLOAT:
        case Types.REAL:
        case Types.DOUBLE:
        case Types.NUMERIC:
        case Types.DECIMAL:
            return true;
        default:
            return false;
        }
    }

    /**
     * @see java.sql.ResultSetMetaData#isWritable(int)
     */
    public boolean isWritable(int c) throws SQLException {
        return getMetaColumn(c).isWritable();
    }

    void executeLobUpdate() throws SQLException {
        // Runs each LobUpdater in HashMap order, which is unspecified; an exception from one stops
        // the rest and leaves mCurrentPos unchanged.
        Iterator e = mLobUpdater.values().iterator();
        LobUpdater updater;
        while (e.hasNext()) {
            updater = (LobUpdater) e.next();
            updater.doExecute();
        }

        mCurrentPos = 0;
    }

    /**
     * @param list fetch buffer 목록
     */
    final void allocNewFetchBuffer(ArrayList list) throws SQLException {
        // store current meta data into fetchBuffer
        Object[] sNewBuffer = new Object[getColumnCount() + 1];
        // set returns the old slot 0 value, which is saved into the buffer, and leaves null in the
        // live slot.
        sNewBuffer[0] = super.set(0, null);
        for (int i = 1; i < sNewBuffer.length; i++) {
            sNewBuffer[i] = ((BindMeta) super.get(i)).reAlloc();
        }
        list.add(sNewBuffer);
        // The buffer number becomes the list size after the add: 1 after the first buffer, 2 after
        // the second.
        mCurrentBufferNo = list.size();
    }

    /**
     * @param aBufferNo
     */
    final void readBufferIntoMetaData(ArrayList list, int aBufferNo) throws SQLException {
        // fetchbuffer로 부터 현재 meta data를 복사한다.
        if (mCurrentBufferNo != aBufferNo) {
            // Nothing is copied when aBufferNo equals mCurrentBufferNo, and mCurrentBufferNo is
            // not updated here.
            Object[] row = (Object[]) list.get(aBufferNo);
            super.set(0, row[0]);
            for (int i = 1; i < row.length; i++) {
                ((BindMeta) super.get(i)).replaceData((ArrayList) row[i]);
            }
        }
    }

    /**
     * mExecuteReady일 때 각 컬럼의 bind 정보를 채널에 기록한다.
     * 
     * @return 기록하였으면 true
     * @throws SQLException
     */
    boolean sendBindInfo(cmp aChn) throws SQLException {
        // Returns the flag as it was before this call, so a second call with no getModeOut in
        // between writes nothing and returns false.
        boolean sUpdate = mExecuteReady;
        if (mExecuteReady) {
            if (mChangedBindInfo)
            {
                // Every column is marked to resend its bind info; mChangedBindInfo itself stays
                // set.
                for (int i = 1; i <= getColumnCount(); i++) {
                    getMetaColumn(i).mIsBindInfoParam = true;
                }
            }
            for (int j = 1; j <= getColumnCount(); j++) {
                ABException.test(getMetaColumn(j).getInOutType() == 0, (short) 97);
                getMetaColumn(j).writeBindProtocol(aChn, getStmtID());
            }
            mExecuteReady = false;
        }
        return sUpdate;
    }

    /**
     * modeIn으로 설정되었던 모드를 modeOut으로 설정한다.
     */
    void getModeOut(int c) throws SQLException {
        // OR-assignment: once any column reports a mode change, the flag stays true until
        // sendBindInfo clears it.
        mExecuteReady |= getMetaColumn(c).modeOut();
    }

    /**
     * 현재 위치를 0으로 reset한다.
     * 
     * @return mCurrentSize
     */
    final short reset() {
        // Only the position is rewound; the size is kept and handed back to the caller.
        mCurrentPos = 0;
        return mCurrentSize;
    }

    void clearArray() throws SQLException {
        mCurrentPos = 0;
        mCurrentSize = 0;
        // mCurrentPos is already 0, so each column, from last to first, is nulled at position 0.
        for (int i = getColumnCount(); i > 0; i--) {
            getMetaColumn(i).setNull(mCurrentPos);
        }
    }

    /**
     * Array를 사용하여 bind 파라미터값을 설정하는 과정에서 몇개의 Row를 설정하였는지를 반환한다.
     */
    final short getCurrentSize() {
        return mCurrentSize;
    }

    /**
     * mCurrentPos를 증가시키고 mCurrentSize로 나눈 나머지를 반환한다.
     */
    final short getNextPos() {
        // Pre-increment, then wrap: with size 3, position 2 becomes 3 % 3 = 0, which is both
        // stored and returned.
        return mCurrentPos = (short) (++mCurrentPos % mCurrentSize);
    }

    final ABEncoder getEncoder() {
        return mStatement.getEncoder();
    }

    /**
     * 출력 파라미터로 등록한다.
     * 
     * @param i
     * @param type
     *            SQL 타입
     * @throws SQLException
     */
    void registerOutParameter(int i, int type) throws SQLException {
        BindMeta bm = getMetaColumn(i);
        bm.setSQLType(type);
        // through getModeOut, so that a call with OUT parameters only still sends its bind info
        getModeOut(i);
        // Size becomes position + 1, so position 2 gives 3.
        mCurrentSize = mCurrentPos;
        mCurrentSize++;
        bm.setEncoder(mStatement.getEncoder());
    }

    final short getCurrentPos() {
        return mCurrentPos;
    }

    /**
     * 각각의 column에 이름을 설정한다.
     */
    void setColumnName(int c, String name) throws SQLException {
        getMetaColumn(c).setColumnName(name);
    }

    final int getStmtID() {
        return mStatement.getID();
    }

    BindMeta getMetaColumn(int aColNo) throws SQLException {
        try {
            // Index 0 raises nothing here; its null placeholder comes back as null.
            BindMeta ret = (BindMeta) super.get(aColNo);
            mLastGetterColPos = (short) aColNo;
            return ret;
        } catch (Exception e) {
            // Any exception from get or the cast, such as an index past the last column, is
            // reported as code 21; the null return is reached only if that call returns.
            ABException.exception((short) 21);
            return null;
        }
    }

    int getColumnNo(String name) throws SQLException {
        // Case-insensitive linear scan where the first match wins. Each probe goes through
        // getMetaColumn, so mLastGetterColPos ends on the last column checked.
        for (int i = 1; i < size(); i++) {
            if (name.equalsIgnoreCase(getMetaColumn(i).getName())) {
                return i;
            }
        }
        ABException.exception((short) 21, mFixmsg[22] + name + mFixmsg[23]);
        return -1;
    }

    final void initLastGetterColPos() {
        mLastGetterColPos = 0;
    }

    final short getLastGetterColPos() {
        return mLastGetterColPos;
    }

    /**
     * Both wrapper methods throw SQLFeatureNotSupportedException for any interface.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }

    public boolean isWrapperFor(Class<?> iface) throws SQLException { throw new java.sql.SQLFeatureNotSupportedException(); }
}
