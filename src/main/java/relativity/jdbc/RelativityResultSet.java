/*
 * Adapts server-side statement results to the JDBC ResultSet interface for sequential, read-only
 * use. The constructor picks the row source, and next() moves that source forward. Each typed
 * getter first checks state through checkResultSet or checkRow, pulls the raw column object from
 * the data set, takes the column's SQL type from the shared metadata, and passes both to a
 * conversion routine on the data set. Name-based getters resolve the name with findColumn and
 * reuse the index-based ones. close() shuts the last stream, the data set and the statement handle
 * in that order; after it, state-checked calls throw and next() returns false.
 */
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

    /**
     * When no ArrayDataSet is passed, a DataSet is built from the same RPC link, statement handle
     * and metadata, so rows are fetched through that handle; otherwise the given ArrayDataSet
     * supplies them. The result set starts open, with no cursor name, no warnings and the non-drop
     * close mode, and getStatement() returns null until setStatement is called.
     */
    public RelativityResultSet(ArrayDataSet arraydataset, int iUpdateCount, RPCInterface rpcinterface, Handle hstmt,
                               RelativityResultSetMetaData resultsetmetadata, boolean fInline)
    {
        m_RPC = rpcinterface;
        m_hStmt = hstmt;
        m_resultMetaData = resultsetmetadata;
        // The field is typed DataSet, so both sources are read through the same calls: next,
        // getValue, getLongData, the convertTo methods and close.
        m_dataSet = arraydataset != null ? arraydataset : new DataSet(rpcinterface, hstmt, resultsetmetadata);
        m_szCursorName = null;
        m_warnings = null;
        m_fClosed = false;
        m_fDropOnClose = false;
    }

    void setCursorName(String szCursorName)
    {
        // Only stored here for getCursorName(); nothing in this class sends it to the server.
        m_szCursorName = szCursorName;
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
        // Nearly every reader, including getType and therefore each typed getter, passes through
        // here, so all of them fail with state S100 once close() has run.
        if(m_fClosed)
            throw new SQLException(Driver.szDriverName + "Result set is no longer valid", "S100", 2);
    }

    // Checks that the result set is open and, while the data set is (it closes itself
    // after the last row), that it stands on a row
    private void checkRow() throws SQLException
    {
        checkResultSet();
        // Throws state 24000 when no row block is loaded or the row index is still negative, which
        // is the case before the first next(). When the data set's metadata is null the check
        // passes and the read goes straight to the data set.
        if(m_dataSet.m_resultMetaData != null && (m_dataSet.m_aaObjects == null || m_dataSet.m_iRowIndex < 0))
            throw new SQLException(Driver.szDriverName + "Invalid cursor state", "24000", 0);
    }

    /**
     * Every typed getter calls this before getType, since Java evaluates arguments left to right,
     * so a missing row is reported before any type lookup.
     */
    private Object getValue(int iColumn) throws SQLException
    {
        checkRow();
        return m_dataSet.getValue(iColumn);
    }

    /**
     * The type comes from this result set's metadata, not the data set, and only a closed check is
     * made, so it works before the first next().
     */
    private int getType(int iColumn) throws SQLException
    {
        checkResultSet();
        return m_resultMetaData.getSQLType(iColumn);
    }

    /**
     * Columns whose SQL type is -1, -10 or -4 are streamed through getLongStream by the two stream
     * getters; every other type is read whole and wrapped in a byte array stream.
     */
    private boolean isLongColumn(int iColumn) throws SQLException
    {
        int iType = getType(iColumn);
        return iType == -1 || iType == -10 || iType == -4;
    }

    /**
     * The stream comes from the data set rather than from the row's value, and wasNull is set here
     * because no conversion routine runs on this path: a null stream means a null column.
     */
    private InputStream getLongStream(int iColumn) throws SQLException
    {
        checkRow();
        InputStream inputstream = m_dataSet.getLongData(iColumn);
        m_dataSet.m_fWasNull = inputstream == null;
        return inputstream;
    }

    public boolean next() throws SQLException
    {
        // A null metadata reference on the data set is the same state checkRow treats as closed,
        // so once the rows run out further calls keep returning false without asking the data set
        // again.
        if(m_fClosed || m_dataSet.m_resultMetaData == null)
            return false;
        return m_dataSet.next();
    }

    public void close() throws SQLException
    {
        // Repeated close() calls do nothing after the first.
        if(m_fClosed)
            return;
        // The flag is set before any cleanup, so even if a later step throws, the result set still
        // counts as closed and every check reports it.
        m_fClosed = true;
        try
        {
            // Any exception from closing the last handed-out stream is ignored, so the data set
            // close and the statement free below still run.
            if(m_dataSet.m_LastStream != null)
                m_dataSet.m_LastStream.close();
        }
        catch(Exception ignored) { }
        m_dataSet.close();
        // The handle may be absent or a null handle; both are checked. The second argument is 1
        // when setDropOnClose() was called and 0 otherwise. An exception from m_dataSet.close()
        // above leaves this step unrun.
        if(m_hStmt != null && !m_hStmt.isNull())
            m_RPC.SQLFreeStmtSP(m_hStmt, m_fDropOnClose ? (short) 1 : (short) 0);
    }

    public boolean isClosed() throws SQLException
    {
        // Makes no state check, so it can be called at any time, including after close().
        return m_fClosed;
    }

    public boolean wasNull() throws SQLException
    {
        checkResultSet();
        // The flag sits on the data set and is overwritten by each read: getBytes, getObject and
        // getLongStream set it here, and the data set holds it for the other getters.
        return m_dataSet.m_fWasNull;
    }

    public int findColumn(String szColumn) throws SQLException
    {
        checkResultSet();
        // Matching ignores case and accepts either the column name or the label, scanning from
        // column 1 so that with duplicates the lowest index wins. For columns ID and Name, "name"
        // yields 2. A null name skips the loop and falls through to the S0022 error.
        for(int i = 1; szColumn != null && i <= m_resultMetaData.getColumnCount(); i++)
            if(szColumn.equalsIgnoreCase(m_resultMetaData.getColumnName(i)) || szColumn.equalsIgnoreCase(m_resultMetaData.getColumnLabel(i)))
                return i;
        throw new SQLException(Driver.szDriverName + "Column not found", "S0022", 0);
    }

    public ResultSetMetaData getMetaData() throws SQLException
    {
        checkResultSet();
        // Returns the same metadata object the constructor received, which the built DataSet also
        // shares.
        return m_resultMetaData;
    }

    public String getCursorName() throws SQLException
    {
        checkResultSet();
        // Null unless setCursorName was called.
        return m_szCursorName;
    }

    public SQLWarning getWarnings() throws SQLException
    {
        checkResultSet();
        // With a live handle, the current chain is passed in and the returned chain replaces it;
        // without one, whatever m_warnings already holds is returned, which is null from the
        // constructor.
        if(m_hStmt != null && !m_hStmt.isNull())
            m_warnings = m_RPC.getWarnings(null, m_hStmt, m_warnings);
        return m_warnings;
    }

    public void clearWarnings() throws SQLException
    {
        checkResultSet();
        // Clears the server-side warnings for the handle first, then drops the local chain, so a
        // later getWarnings() starts empty.
        if(m_hStmt != null && !m_hStmt.isNull())
            m_RPC.clearWarnings(null, m_hStmt);
        m_warnings = null;
    }

    public String getString(int iColumn) throws SQLException
    {
        // All typed getters from here through getTimestamp share this shape: fetch the raw value
        // after the row check, then let the data set convert it according to the column's SQL
        // type.
        return m_dataSet.convertToString(getValue(iColumn), getType(iColumn));
    }

    public boolean getBoolean(int iColumn) throws SQLException
    {
        return m_dataSet.convertToBoolean(getValue(iColumn), getType(iColumn));
    }

    public byte getByte(int iColumn) throws SQLException
    {
        return m_dataSet.convertToByte(getValue(iColumn), getType(iColumn));
    }

    public short getShort(int iColumn) throws SQLException
    {
        return m_dataSet.convertToShort(getValue(iColumn), getType(iColumn));
    }

    public int getInt(int iColumn) throws SQLException
    {
        return m_dataSet.convertToInt(getValue(iColumn), getType(iColumn));
    }

    public long getLong(int iColumn) throws SQLException
    {
        return m_dataSet.convertToLong(getValue(iColumn), getType(iColumn));
    }

    public float getFloat(int iColumn) throws SQLException
    {
        return m_dataSet.convertToFloat(getValue(iColumn), getType(iColumn));
    }

    public double getDouble(int iColumn) throws SQLException
    {
        return m_dataSet.convertToDouble(getValue(iColumn), getType(iColumn));
    }

    public BigDecimal getBigDecimal(int iColumn) throws SQLException
    {
        // The third argument is passed as 0 on every call from this class; rescaling is done by
        // the two-argument overload.
        return m_dataSet.convertToBigDecimal(getValue(iColumn), getType(iColumn), 0);
    }

    public BigDecimal getBigDecimal(int iColumn, int iScale) throws SQLException
    {
        // Rounds half up, away from zero on ties: a value of 12.345 with iScale 2 becomes 12.35,
        // and -12.345 becomes -12.35. A null column gives null rather than a scaled zero.
        BigDecimal bigdecimal = getBigDecimal(iColumn);
        return bigdecimal == null ? null : bigdecimal.setScale(iScale, RoundingMode.HALF_UP);
    }

    public byte[] getBytes(int iColumn) throws SQLException
    {
        // The type check runs before getValue, so a column that cannot become bytes raises 07006
        // even when no row is current.
        if(!m_dataSet.canConvert(getType(iColumn), DataSet.BINARY))
            throw new SQLException(Driver.szDriverName + "The data value cannot be converted to the type specified", "07006", 2);
        Object obj = getValue(iColumn);
        // No conversion routine runs on this path, so wasNull is set here. The value is cast as
        // stored, which requires the data set to hold byte arrays for every column that passes
        // canConvert.
        m_dataSet.m_fWasNull = obj == null;
        return (byte[])obj;
    }

    public Date getDate(int iColumn) throws SQLException
    {
        return m_dataSet.convertToDate(getValue(iColumn), getType(iColumn));
    }

    public Time getTime(int iColumn) throws SQLException
    {
        return m_dataSet.convertToTime(getValue(iColumn), getType(iColumn));
    }

    public Timestamp getTimestamp(int iColumn) throws SQLException
    {
        return m_dataSet.convertToTimestamp(getValue(iColumn), getType(iColumn));
    }

    public Object getObject(int iColumn) throws SQLException
    {
        Object obj = getValue(iColumn);
        int iType = getType(iColumn);
        // wasNull is set before any conversion, so it reflects the raw value even when the text
        // path below runs.
        m_dataSet.m_fWasNull = obj == null;
        // Non-null values of types -1 and -10 come back as Strings through the data set's string
        // conversion; values of every other type are returned exactly as the data set holds them.
        if(obj != null && (iType == -1 || iType == -10))
            return m_dataSet.convertToString(obj, iType);
        return obj;
    }

    public InputStream getAsciiStream(int iColumn) throws SQLException
    {
        // Long columns are streamed from the data set. Other columns are read as text and encoded
        // with the platform default charset by String.getBytes(), so the bytes may not be ASCII.
        if(isLongColumn(iColumn))
            return getLongStream(iColumn);
        String szValue = getString(iColumn);
        return szValue == null ? null : new ByteArrayInputStream(szValue.getBytes());
    }

    public InputStream getBinaryStream(int iColumn) throws SQLException
    {
        // Non-long columns go through getBytes, so they share its 07006 conversion check and its
        // null handling; a null column yields a null stream.
        if(isLongColumn(iColumn))
            return getLongStream(iColumn);
        byte aValue[] = getBytes(iColumn);
        return aValue == null ? null : new ByteArrayInputStream(aValue);
    }

    public String getString(String szColumn) throws SQLException
    {
        // Each name-based getter from here on resolves the name with findColumn, which checks for
        // a closed result set and throws S0022 for an unknown name, then calls the index overload.
        return getString(findColumn(szColumn));
    }

    public boolean getBoolean(String szColumn) throws SQLException
    {
        return getBoolean(findColumn(szColumn));
    }

    public byte getByte(String szColumn) throws SQLException
    {
        return getByte(findColumn(szColumn));
    }

    public short getShort(String szColumn) throws SQLException
    {
        return getShort(findColumn(szColumn));
    }

    public int getInt(String szColumn) throws SQLException
    {
        return getInt(findColumn(szColumn));
    }

    public long getLong(String szColumn) throws SQLException
    {
        return getLong(findColumn(szColumn));
    }

    public float getFloat(String szColumn) throws SQLException
    {
        return getFloat(findColumn(szColumn));
    }

    public double getDouble(String szColumn) throws SQLException
    {
        return getDouble(findColumn(szColumn));
    }

    public BigDecimal getBigDecimal(String szColumn) throws SQLException
    {
        return getBigDecimal(findColumn(szColumn));
    }

    public BigDecimal getBigDecimal(String szColumn, int iScale) throws SQLException
    {
        return getBigDecimal(findColumn(szColumn), iScale);
    }

    public byte[] getBytes(String szColumn) throws SQLException
    {
        return getBytes(findColumn(szColumn));
    }

    public Date getDate(String szColumn) throws SQLException
    {
        return getDate(findColumn(szColumn));
    }

    public Time getTime(String szColumn) throws SQLException
    {
        return getTime(findColumn(szColumn));
    }

    public Timestamp getTimestamp(String szColumn) throws SQLException
    {
        return getTimestamp(findColumn(szColumn));
    }

    public Object getObject(String szColumn) throws SQLException
    {
        return getObject(findColumn(szColumn));
    }

    public InputStream getAsciiStream(String szColumn) throws SQLException
    {
        return getAsciiStream(findColumn(szColumn));
    }

    public InputStream getBinaryStream(String szColumn) throws SQLException
    {
        return getBinaryStream(findColumn(szColumn));
    }

    public InputStream getUnicodeStream(int iColumn) throws SQLException
    {
        // The unsupported operations from here on throw a bare SQLException with no driver-name
        // prefix and no SQL state, unlike the errors raised by checkResultSet and checkRow.
        throw new SQLException("Driver Not Capable.");
    }

    public InputStream getUnicodeStream(String szColumn) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public Reader getCharacterStream(int iColumn) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public Reader getCharacterStream(String szColumn) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean isBeforeFirst() throws SQLException
    {
        // Position queries and moves other than next() are refused, as the rows can only be
        // traversed forward.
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

    public boolean absolute(int iRow) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean relative(int iRows) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean previous() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void setFetchDirection(int iDirection) throws SQLException
    {
        // Fetch direction and size cannot be read or changed, so callers may not assume the
        // defaults that a ResultSet normally reports.
        throw new SQLException("Driver Not Capable.");
    }

    public int getFetchDirection() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void setFetchSize(int iRows) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public int getFetchSize() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public int getType() throws SQLException
    {
        // The type and concurrency getters throw rather than report forward-only and read-only, so
        // code that probes them must catch the exception.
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

    public void updateNull(int iColumn) throws SQLException
    {
        // Every update, insert, delete and refresh operation through the end of this group throws,
        // because the result set is read-only.
        throw new SQLException("Driver Not Capable.");
    }

    public void updateBoolean(int iColumn, boolean x) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateByte(int iColumn, byte x) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateShort(int iColumn, short x) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateInt(int iColumn, int x) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateLong(int iColumn, long x) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateFloat(int iColumn, float x) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateDouble(int iColumn, double x) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateBigDecimal(int iColumn, BigDecimal bigdecimal) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateString(int iColumn, String x) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateBytes(int iColumn, byte[] x) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateDate(int iColumn, Date date) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateTime(int iColumn, Time time) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateTimestamp(int iColumn, Timestamp timestamp) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateAsciiStream(int iColumn, InputStream inputstream, int iLength) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateBinaryStream(int iColumn, InputStream inputstream, int iLength) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateCharacterStream(int iColumn, Reader reader, int iLength) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateObject(int iColumn, Object obj, int iScaleOrLength) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateObject(int iColumn, Object obj) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateNull(String szColumn) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateBoolean(String szColumn, boolean x) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateByte(String szColumn, byte x) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateShort(String szColumn, short x) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateInt(String szColumn, int x) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateLong(String szColumn, long x) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateFloat(String szColumn, float x) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateDouble(String szColumn, double x) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateBigDecimal(String szColumn, BigDecimal bigdecimal) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateString(String szColumn, String x) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateBytes(String szColumn, byte[] x) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateDate(String szColumn, Date date) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateTime(String szColumn, Time time) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateTimestamp(String szColumn, Timestamp timestamp) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateAsciiStream(String szColumn, InputStream inputstream, int iLength) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateBinaryStream(String szColumn, InputStream inputstream, int iLength) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateCharacterStream(String szColumn, Reader reader, int iLength) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateObject(String szColumn, Object obj, int iScaleOrLength) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateObject(String szColumn, Object obj) throws SQLException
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
        // Returns whatever setStatement stored, or null if it was never called, and makes no
        // closed check, so it still answers after close().
        return m_Statement;
    }

    public Object getObject(int iColumn, Map<String, Class<?>> map) throws SQLException
    {
        // Type-mapped objects, references, LOBs and arrays are not produced; long data is reached
        // through getAsciiStream or getBinaryStream instead.
        throw new SQLException("Driver Not Capable.");
    }

    public Ref getRef(int iColumn) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public Blob getBlob(int iColumn) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public Clob getClob(int iColumn) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public Array getArray(int iColumn) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public Object getObject(String szColumn, Map<String, Class<?>> map) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public Ref getRef(String szColumn) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public Blob getBlob(String szColumn) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public Clob getClob(String szColumn) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public Array getArray(String szColumn) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public Date getDate(int iColumn, Calendar calendar) throws SQLException
    {
        // Calendar-aware date and time reads throw; the plain getDate, getTime and getTimestamp
        // overloads convert without a calendar.
        throw new SQLException("Driver Not Capable.");
    }

    public Date getDate(String szColumn, Calendar calendar) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public Time getTime(int iColumn, Calendar calendar) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public Time getTime(String szColumn, Calendar calendar) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public Timestamp getTimestamp(int iColumn, Calendar calendar) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public Timestamp getTimestamp(String szColumn, Calendar calendar) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public URL getURL(int iColumn) throws SQLException
    {
        // URL columns are not produced; reading the value with getString and parsing it is the
        // supported route.
        throw new SQLException("Driver Not Capable.");
    }

    public URL getURL(String szColumn) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateRef(int iColumn, Ref ref) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateRef(String szColumn, Ref ref) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateBlob(int iColumn, Blob blob) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateBlob(String szColumn, Blob blob) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateClob(int iColumn, Clob clob) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateClob(String szColumn, Clob clob) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateArray(int iColumn, Array array) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateArray(String szColumn, Array array) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public RowId getRowId(int iColumn) throws SQLException
    {
        // Row ids and holdability cannot be queried.
        throw new SQLException("Driver Not Capable.");
    }

    public RowId getRowId(String szColumn) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateRowId(int iColumn, RowId rowid) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateRowId(String szColumn, RowId rowid) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public int getHoldability() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateNString(int iColumn, String x) throws SQLException
    {
        // National-character reads and writes, XML values, and the stream and LOB updates that
        // follow are all refused in the same way.
        throw new SQLException("Driver Not Capable.");
    }

    public void updateNString(String szColumn, String x) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateNClob(int iColumn, NClob nclob) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateNClob(String szColumn, NClob nclob) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public NClob getNClob(int iColumn) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public NClob getNClob(String szColumn) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public SQLXML getSQLXML(int iColumn) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public SQLXML getSQLXML(String szColumn) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateSQLXML(int iColumn, SQLXML sqlxml) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateSQLXML(String szColumn, SQLXML sqlxml) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public String getNString(int iColumn) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public String getNString(String szColumn) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public Reader getNCharacterStream(int iColumn) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public Reader getNCharacterStream(String szColumn) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateNCharacterStream(int iColumn, Reader reader, long lLength) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateNCharacterStream(String szColumn, Reader reader, long lLength) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateAsciiStream(int iColumn, InputStream inputstream, long lLength) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateBinaryStream(int iColumn, InputStream inputstream, long lLength) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateCharacterStream(int iColumn, Reader reader, long lLength) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateAsciiStream(String szColumn, InputStream inputstream, long lLength) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateBinaryStream(String szColumn, InputStream inputstream, long lLength) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateCharacterStream(String szColumn, Reader reader, long lLength) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateBlob(int iColumn, InputStream inputstream, long lLength) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateBlob(String szColumn, InputStream inputstream, long lLength) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateClob(int iColumn, Reader reader, long lLength) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateClob(String szColumn, Reader reader, long lLength) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateNClob(int iColumn, Reader reader, long lLength) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateNClob(String szColumn, Reader reader, long lLength) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateNCharacterStream(int iColumn, Reader reader) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateNCharacterStream(String szColumn, Reader reader) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateAsciiStream(int iColumn, InputStream inputstream) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateBinaryStream(int iColumn, InputStream inputstream) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateCharacterStream(int iColumn, Reader reader) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateAsciiStream(String szColumn, InputStream inputstream) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateBinaryStream(String szColumn, InputStream inputstream) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateCharacterStream(String szColumn, Reader reader) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateBlob(int iColumn, InputStream inputstream) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateBlob(String szColumn, InputStream inputstream) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateClob(int iColumn, Reader reader) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateClob(String szColumn, Reader reader) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateNClob(int iColumn, Reader reader) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void updateNClob(String szColumn, Reader reader) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public <T> T getObject(int iColumn, Class<T> type) throws SQLException
    {
        // Typed getObject with a target class throws; the untyped getObject returns the stored
        // value, or a String for types -1 and -10.
        throw new SQLException("Driver Not Capable.");
    }

    public <T> T getObject(String szColumn, Class<T> type) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public <T> T unwrap(Class<T> type) throws SQLException
    {
        // Wrapper lookups also throw, so callers cannot reach this class through unwrap and must
        // cast directly.
        throw new SQLException("Driver Not Capable.");
    }

    public boolean isWrapperFor(Class<?> type) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    /**
     * Row source for every read, cursor move and wasNull flag.
     */
    protected DataSet m_dataSet;
    /**
     * Used only for freeing the statement and for reading and clearing its warnings.
     */
    protected RPCInterface m_RPC;
    /**
     * May be null or a null handle; each use checks both before calling the RPC link.
     */
    protected Handle m_hStmt;
    /**
     * Source of column types, names and labels; shared with the built DataSet.
     */
    protected RelativityResultSetMetaData m_resultMetaData;
    protected String m_szCursorName;
    /**
     * Set through setStatement and returned unchanged by getStatement.
     */
    protected Statement m_Statement;
    /**
     * Local copy of the warning chain, replaced on each getWarnings() call that has a live handle.
     */
    protected SQLWarning m_warnings;
    /**
     * Set once by close() and never cleared, so a closed result set cannot be reopened.
     */
    protected boolean m_fClosed;
    /**
     * Chooses the option value passed to SQLFreeStmtSP in close().
     */
    protected boolean m_fDropOnClose;
}
