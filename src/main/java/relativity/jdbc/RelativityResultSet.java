package relativity.jdbc;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

// A forward-only, read-only result set; its rows come from an ArrayDataSet
// (a block at a time) or, when none is given, from a DataSet (a row at a time)
public class RelativityResultSet implements ResultSet
{

    public RelativityResultSet(ArrayDataSet arraydataset, int iUpdateCount, RPCInterface rpcinterface, Handle hstmt,
                               RelativityResultSetMetaData resultsetmetadata, boolean fInline)
    {
        m_RPC = rpcinterface;
        m_hStmt = hstmt;
        m_resultMetaData = resultsetmetadata;
        m_dataSet = arraydataset != null ? arraydataset : new DataSet(rpcinterface, hstmt, resultsetmetadata);
        m_szCursorName = null;
        m_warnings = null;
        m_fClosed = false;
        m_fDropOnClose = false;
    }

    void setCursorName(String s)
    {
        m_szCursorName = s;
    }

    // Kept so that the statement, whose finalize() closes this result set, lives while it is read
    void setStatement(Statement statement)
    {
        m_Statement = statement;
    }

    // Made for a catalog call: close() drops the statement instead of closing its cursor
    void setDropOnClose()
    {
        m_fDropOnClose = true;
    }

    private void checkResultSet() throws SQLException
    {
        if(m_fClosed)
            throw new SQLException(Driver.szDriverName + "Result set is no longer valid", "S100", 2);
    }

    // Checks that the result set is open and, while the data set is (it closes itself
    // after the last row), that it stands on a row
    private void checkRow() throws SQLException
    {
        checkResultSet();
        if(m_dataSet.m_resultMetaData != null && (m_dataSet.m_aaObjects == null || m_dataSet.m_iRowIndex < 0))
            throw new SQLException(Driver.szDriverName + "Invalid cursor state", "24000", 0);
    }

    private Object getValue(int i) throws SQLException
    {
        checkRow();
        return m_dataSet.getValue(i);
    }

    private int getType(int i) throws SQLException
    {
        checkResultSet();
        return m_resultMetaData.getSQLType(i);
    }

    private boolean isLongColumn(int i) throws SQLException
    {
        int iType = getType(i);
        return iType == -1 || iType == -10 || iType == -4;
    }

    private InputStream getLongStream(int i) throws SQLException
    {
        checkRow();
        InputStream inputstream = m_dataSet.getLongData(i);
        m_dataSet.m_fWasNull = inputstream == null;
        return inputstream;
    }

    public boolean next() throws SQLException
    {
        if(m_fClosed || m_dataSet.m_resultMetaData == null)
            return false;
        return m_dataSet.next();
    }

    public void close() throws SQLException
    {
        if(m_fClosed)
            return;
        m_fClosed = true;
        try
        {
            if(m_dataSet.m_LastStream != null)
                m_dataSet.m_LastStream.close();
        }
        catch(Exception ignored) { }
        m_dataSet.close();
        if(m_hStmt != null && !m_hStmt.isNull())
            m_RPC.SQLFreeStmtSP(m_hStmt, m_fDropOnClose ? (short) 1 : (short) 0);
    }

    public boolean isClosed() throws SQLException
    {
        return m_fClosed;
    }

    public boolean wasNull() throws SQLException
    {
        checkResultSet();
        return m_dataSet.m_fWasNull;
    }

    public int findColumn(String s) throws SQLException
    {
        checkResultSet();
        for(int i = 1; s != null && i <= m_resultMetaData.getColumnCount(); i++)
            if(s.equalsIgnoreCase(m_resultMetaData.getColumnName(i)) || s.equalsIgnoreCase(m_resultMetaData.getColumnLabel(i)))
                return i;
        throw new SQLException(Driver.szDriverName + "Column not found", "S0022", 0);
    }

    public ResultSetMetaData getMetaData() throws SQLException
    {
        checkResultSet();
        return m_resultMetaData;
    }

    public String getCursorName() throws SQLException
    {
        checkResultSet();
        return m_szCursorName;
    }

    public SQLWarning getWarnings() throws SQLException
    {
        checkResultSet();
        if(m_hStmt != null && !m_hStmt.isNull())
            m_warnings = m_RPC.getWarnings(null, m_hStmt, m_warnings);
        return m_warnings;
    }

    public void clearWarnings() throws SQLException
    {
        checkResultSet();
        if(m_hStmt != null && !m_hStmt.isNull())
            m_RPC.clearWarnings(null, m_hStmt);
        m_warnings = null;
    }

    public String getString(int i) throws SQLException
    {
        return m_dataSet.convertToString(getValue(i), getType(i));
    }

    public boolean getBoolean(int i) throws SQLException
    {
        return m_dataSet.convertToBoolean(getValue(i), getType(i));
    }

    public byte getByte(int i) throws SQLException
    {
        return m_dataSet.convertToByte(getValue(i), getType(i));
    }

    public short getShort(int i) throws SQLException
    {
        return m_dataSet.convertToShort(getValue(i), getType(i));
    }

    public int getInt(int i) throws SQLException
    {
        return m_dataSet.convertToInt(getValue(i), getType(i));
    }

    public long getLong(int i) throws SQLException
    {
        return m_dataSet.convertToLong(getValue(i), getType(i));
    }

    public float getFloat(int i) throws SQLException
    {
        return m_dataSet.convertToFloat(getValue(i), getType(i));
    }

    public double getDouble(int i) throws SQLException
    {
        return m_dataSet.convertToDouble(getValue(i), getType(i));
    }

    public BigDecimal getBigDecimal(int i) throws SQLException
    {
        return m_dataSet.convertToBigDecimal(getValue(i), getType(i), 0);
    }

    public BigDecimal getBigDecimal(int i, int j) throws SQLException
    {
        BigDecimal bigdecimal = getBigDecimal(i);
        return bigdecimal == null ? null : bigdecimal.setScale(j, RoundingMode.HALF_UP);
    }

    public byte[] getBytes(int i) throws SQLException
    {
        if(!m_dataSet.canConvert(getType(i), DataSet.BINARY))
            throw new SQLException(Driver.szDriverName + "The data value cannot be converted to the type specified", "07006", 2);
        Object obj = getValue(i);
        m_dataSet.m_fWasNull = obj == null;
        return (byte[])obj;
    }

    public Date getDate(int i) throws SQLException
    {
        return m_dataSet.convertToDate(getValue(i), getType(i));
    }

    public Time getTime(int i) throws SQLException
    {
        return m_dataSet.convertToTime(getValue(i), getType(i));
    }

    public Timestamp getTimestamp(int i) throws SQLException
    {
        return m_dataSet.convertToTimestamp(getValue(i), getType(i));
    }

    public Object getObject(int i) throws SQLException
    {
        Object obj = getValue(i);
        int iType = getType(i);
        m_dataSet.m_fWasNull = obj == null;
        if(obj != null && (iType == -1 || iType == -10))
            return m_dataSet.convertToString(obj, iType);
        return obj;
    }

    public InputStream getAsciiStream(int i) throws SQLException
    {
        if(isLongColumn(i))
            return getLongStream(i);
        String s = getString(i);
        return s == null ? null : new ByteArrayInputStream(s.getBytes());
    }

    public InputStream getBinaryStream(int i) throws SQLException
    {
        if(isLongColumn(i))
            return getLongStream(i);
        byte abyte0[] = getBytes(i);
        return abyte0 == null ? null : new ByteArrayInputStream(abyte0);
    }

    public String getString(String s) throws SQLException
    {
        return getString(findColumn(s));
    }

    public boolean getBoolean(String s) throws SQLException
    {
        return getBoolean(findColumn(s));
    }

    public byte getByte(String s) throws SQLException
    {
        return getByte(findColumn(s));
    }

    public short getShort(String s) throws SQLException
    {
        return getShort(findColumn(s));
    }

    public int getInt(String s) throws SQLException
    {
        return getInt(findColumn(s));
    }

    public long getLong(String s) throws SQLException
    {
        return getLong(findColumn(s));
    }

    public float getFloat(String s) throws SQLException
    {
        return getFloat(findColumn(s));
    }

    public double getDouble(String s) throws SQLException
    {
        return getDouble(findColumn(s));
    }

    public BigDecimal getBigDecimal(String s) throws SQLException
    {
        return getBigDecimal(findColumn(s));
    }

    public BigDecimal getBigDecimal(String s, int i) throws SQLException
    {
        return getBigDecimal(findColumn(s), i);
    }

    public byte[] getBytes(String s) throws SQLException
    {
        return getBytes(findColumn(s));
    }

    public Date getDate(String s) throws SQLException
    {
        return getDate(findColumn(s));
    }

    public Time getTime(String s) throws SQLException
    {
        return getTime(findColumn(s));
    }

    public Timestamp getTimestamp(String s) throws SQLException
    {
        return getTimestamp(findColumn(s));
    }

    public Object getObject(String s) throws SQLException
    {
        return getObject(findColumn(s));
    }

    public InputStream getAsciiStream(String s) throws SQLException
    {
        return getAsciiStream(findColumn(s));
    }

    public InputStream getBinaryStream(String s) throws SQLException
    {
        return getBinaryStream(findColumn(s));
    }

    public InputStream getUnicodeStream(int i) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public InputStream getUnicodeStream(String s) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public Reader getCharacterStream(int i) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public Reader getCharacterStream(String s) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean isBeforeFirst() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean isAfterLast() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean isFirst() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean isLast() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void beforeFirst() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void afterLast() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean first() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean last() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public int getRow() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean absolute(int i) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean relative(int i) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean previous() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void setFetchDirection(int i) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public int getFetchDirection() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void setFetchSize(int i) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public int getFetchSize() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public int getType() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public int getConcurrency() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean rowUpdated() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean rowInserted() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean rowDeleted() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateNull(int i) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateBoolean(int i, boolean flag) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateByte(int i, byte byte0) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateShort(int i, short word0) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateInt(int i, int i1) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateLong(int i, long l) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateFloat(int i, float f) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateDouble(int i, double d) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateBigDecimal(int i, BigDecimal bigdecimal) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateString(int i, String s) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateBytes(int i, byte[] abyte0) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateDate(int i, Date date) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateTime(int i, Time time) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateTimestamp(int i, Timestamp timestamp) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateAsciiStream(int i, InputStream inputstream, int i1) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateBinaryStream(int i, InputStream inputstream, int i1) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateCharacterStream(int i, Reader reader, int i1) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateObject(int i, Object obj, int i1) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateObject(int i, Object obj) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateNull(String s) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateBoolean(String s, boolean flag) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateByte(String s, byte byte0) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateShort(String s, short word0) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateInt(String s, int i) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateLong(String s, long l) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateFloat(String s, float f) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateDouble(String s, double d) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateBigDecimal(String s, BigDecimal bigdecimal) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateString(String s, String s1) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateBytes(String s, byte[] abyte0) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateDate(String s, Date date) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateTime(String s, Time time) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateTimestamp(String s, Timestamp timestamp) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateAsciiStream(String s, InputStream inputstream, int i) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateBinaryStream(String s, InputStream inputstream, int i) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateCharacterStream(String s, Reader reader, int i) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateObject(String s, Object obj, int i) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateObject(String s, Object obj) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void insertRow() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateRow() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void deleteRow() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void refreshRow() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void cancelRowUpdates() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void moveToInsertRow() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void moveToCurrentRow() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public Statement getStatement() throws SQLException
    {
        return m_Statement;
    }

    public Object getObject(int i, Map<String, Class<?>> map) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public Ref getRef(int i) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public Blob getBlob(int i) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public Clob getClob(int i) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public Array getArray(int i) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public Object getObject(String s, Map<String, Class<?>> map) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public Ref getRef(String s) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public Blob getBlob(String s) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public Clob getClob(String s) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public Array getArray(String s) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public Date getDate(int i, Calendar calendar) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public Date getDate(String s, Calendar calendar) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public Time getTime(int i, Calendar calendar) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public Time getTime(String s, Calendar calendar) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public Timestamp getTimestamp(int i, Calendar calendar) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public Timestamp getTimestamp(String s, Calendar calendar) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public URL getURL(int i) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public URL getURL(String s) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateRef(int i, Ref ref) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateRef(String s, Ref ref) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateBlob(int i, Blob blob) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateBlob(String s, Blob blob) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateClob(int i, Clob clob) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateClob(String s, Clob clob) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateArray(int i, Array array) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateArray(String s, Array array) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public RowId getRowId(int i) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public RowId getRowId(String s) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateRowId(int i, RowId rowid) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateRowId(String s, RowId rowid) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public int getHoldability() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateNString(int i, String s) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateNString(String s, String s1) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateNClob(int i, NClob nclob) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateNClob(String s, NClob nclob) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public NClob getNClob(int i) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public NClob getNClob(String s) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public SQLXML getSQLXML(int i) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public SQLXML getSQLXML(String s) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateSQLXML(int i, SQLXML sqlxml) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateSQLXML(String s, SQLXML sqlxml) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public String getNString(int i) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public String getNString(String s) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public Reader getNCharacterStream(int i) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public Reader getNCharacterStream(String s) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateNCharacterStream(int i, Reader reader, long l) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateNCharacterStream(String s, Reader reader, long l) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateAsciiStream(int i, InputStream inputstream, long l) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateBinaryStream(int i, InputStream inputstream, long l) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateCharacterStream(int i, Reader reader, long l) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateAsciiStream(String s, InputStream inputstream, long l) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateBinaryStream(String s, InputStream inputstream, long l) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateCharacterStream(String s, Reader reader, long l) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateBlob(int i, InputStream inputstream, long l) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateBlob(String s, InputStream inputstream, long l) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateClob(int i, Reader reader, long l) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateClob(String s, Reader reader, long l) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateNClob(int i, Reader reader, long l) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateNClob(String s, Reader reader, long l) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateNCharacterStream(int i, Reader reader) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateNCharacterStream(String s, Reader reader) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateAsciiStream(int i, InputStream inputstream) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateBinaryStream(int i, InputStream inputstream) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateCharacterStream(int i, Reader reader) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateAsciiStream(String s, InputStream inputstream) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateBinaryStream(String s, InputStream inputstream) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateCharacterStream(String s, Reader reader) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateBlob(int i, InputStream inputstream) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateBlob(String s, InputStream inputstream) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateClob(int i, Reader reader) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateClob(String s, Reader reader) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateNClob(int i, Reader reader) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateNClob(String s, Reader reader) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public <T> T getObject(int i, Class<T> type) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public <T> T getObject(String s, Class<T> type) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public <T> T unwrap(Class<T> type) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean isWrapperFor(Class<?> type) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    protected DataSet m_dataSet;
    protected RPCInterface m_RPC;
    protected Handle m_hStmt;
    protected RelativityResultSetMetaData m_resultMetaData;
    protected String m_szCursorName;
    protected Statement m_Statement;
    protected SQLWarning m_warnings;
    protected boolean m_fClosed;
    protected boolean m_fDropOnClose;
}
