/*
 * Runs SQL text against one server statement handle through an RPCInterface and exposes the
 * outcome through the JDBC Statement interface. execute uses the connection properties and the
 * column metadata to choose between an array-fetch call and a direct-execution call, then wraps
 * any returned columns in a RelativityResultSet that shares the same metadata object. The
 * statement holds at most one result set and one update count at a time, and each new execution or
 * getMoreResults closes the previous result set. Once close has set the handle to null,
 * checkStatement makes most calls throw.
 */
package relativity.jdbc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Properties;

public class RelativityStatement implements Statement
{

    /**
     * m_iUpdateCount starts at -1, the value used throughout this class to mean no update count is
     * available.
     */
    protected RelativityStatement(Handle hstmt, RPCInterface rpcinterface, Properties properties, StmtOptions stmtoptions, Connection dbConn) throws SQLException
    {
        m_szCursorName = null;
        m_hStmt = hstmt;
        m_warnings = null;
        m_RPC = rpcinterface;
        m_StmtOpts = stmtoptions;
        m_lastResults = null;
        m_iUpdateCount = -1;
        m_connProps = properties;
        m_Connection = dbConn;
    }

    protected void finalize() throws SQLException
    {
        close();
    }

    protected void checkStatement() throws SQLException
    {
        // close sets m_hStmt to null, so every method that calls this one throws SQLState S100
        // after close.
        if(m_hStmt == null)
            throw new SQLException(Driver.szDriverName + "Statement is no longer valid", "S100", 2);
        else
            return;
    }

    public void cancel() throws SQLException
    {
        checkStatement();
        m_RPC.SQLCancelSP(m_hStmt);
    }

    public void clearWarnings() throws SQLException
    {
        checkStatement();
        // Clears both the server-side warnings for the handle and the locally cached chain.
        m_RPC.clearWarnings(null, m_hStmt);
        m_warnings = null;
    }

    public SQLWarning getWarnings() throws SQLException
    {
        checkStatement();
        // The cached chain is passed to the RPC and then replaced by whatever the RPC returns.
        m_warnings = m_RPC.getWarnings(null, m_hStmt, m_warnings);
        return m_warnings;
    }

    /**
     * Any exception is swallowed, so close never throws. The result set is closed first, the
     * server handle is freed only if it exists and is not null-valued, and then the RPC, warning
     * and handle references are dropped.
     */
    public void close()
    {
        try
        {
            if(m_lastResults != null)
                m_lastResults.close();
            if(m_RPC != null && m_hStmt != null && !m_hStmt.isNull())
                m_RPC.SQLFreeStmtSP(m_hStmt);
            m_RPC = null;
            m_warnings = null;
            m_hStmt = null;
        }
        catch(Exception ignored) { }
    }

    /**
     * Returns true when the execution produced column information, and so a result set, and false
     * when it produced only an update count.
     */
    public boolean execute(String szSQL) throws SQLException
    {
        checkStatement();
        ColumnInfoSet columninfoset = new ColumnInfoSet();
        // The previous result set is closed before anything is sent, so one statement never has
        // results from two executions open at once.
        if(m_lastResults != null)
        {
            m_lastResults.close();
            m_lastResults = null;
        }
        m_warnings = null;
        ArrayDataSet arraydataset = null;
        RelativityResultSetMetaData relativityresultsetmetadata = new RelativityResultSetMetaData(columninfoset);
        // Usable array fetch buffer size in bytes
        int iBufferSize = (Integer.parseInt(m_connProps.getProperty(Driver.m_prop_ArrayBufferSize, "8")) + 1) * 1024 - m_RPC.getPackBufHdrLen();
        // With the default buffer property of "8", iBufferSize is (8 + 1) * 1024 = 9216 bytes
        // minus the RPC header length. Array fetching is requested only when the ArrayFetchOn
        // property is not "0" and no column is long-typed or longer than that size.
        if(!m_connProps.getProperty(Driver.m_prop_ArrayFetchOn, "0").equals("0") && !relativityresultsetmetadata.containsLongData(iBufferSize))
        {
            arraydataset = new ArrayDataSet();
            m_iUpdateCount = m_RPC.SQLExecDirFetchMP(m_hStmt, szSQL, columninfoset, arraydataset);
            // An array data set that comes back disabled is discarded, so the result set is built
            // without one.
            if(arraydataset.m_fDisabled)
                arraydataset = null;
        } else
        {
            m_iUpdateCount = m_RPC.SQLExecDirectMP(m_hStmt, szSQL, columninfoset);
        }
        // No column info means no result set, so the update count returned by the RPC call stays
        // readable through getUpdateCount.
        if(columninfoset.m_aColumnInfo == null)
            return false;
        // The test runs again, now against the column info filled in by the execution, and its
        // outcome decides whether the new result set is built in array mode.
        if(!m_connProps.getProperty(Driver.m_prop_ArrayFetchOn, "0").equals("0") && !relativityresultsetmetadata.containsLongData(iBufferSize))
            m_lastResults = new RelativityResultSet(arraydataset, m_iUpdateCount, m_RPC, m_hStmt, relativityresultsetmetadata, true);
        else
            m_lastResults = new RelativityResultSet(null, m_iUpdateCount, m_RPC, m_hStmt, relativityresultsetmetadata, false);
        m_lastResults.setCursorName(m_szCursorName);
        m_lastResults.setStatement(this);
        // When a result set is present, the update count is reset to -1, as JDBC expects when the
        // current result is a result set.
        m_iUpdateCount = -1;
        return true;
    }

    /**
     * If the SQL yields a result set, this throws, but that result set stays open as m_lastResults
     * until the next execution, getMoreResults or close.
     */
    public int executeUpdate(String szSQL) throws SQLException
    {
        if(execute(szSQL))
            throw new SQLException(Driver.szDriverName + "Result of an executeUpdate was a java.sql.ResultSet", "S1000", 0);
        else
            return m_iUpdateCount;
    }

    public ResultSet executeQuery(String szSQL) throws SQLException
    {
        if(!execute(szSQL))
            throw new SQLException(Driver.szDriverName + "Result of an executeQuery was not a java.sql.ResultSet", "S1000", 0);
        m_iUpdateCount = -1;
        return m_lastResults;
    }

    public int getMaxFieldSize() throws SQLException
    {
        checkStatement();
        return m_StmtOpts.iMaxLength;
    }

    public int getMaxRows() throws SQLException
    {
        checkStatement();
        return m_StmtOpts.iMaxRows;
    }

    // A statement has one result: the current one is closed and no update count follows
    public boolean getMoreResults() throws SQLException
    {
        if(m_lastResults != null)
            m_lastResults.close();
        m_lastResults = null;
        m_iUpdateCount = -1;
        return false;
    }

    public int getQueryTimeout() throws SQLException
    {
        checkStatement();
        return m_StmtOpts.iQueryTimeout;
    }

    /**
     * Not guarded by checkStatement, so after close it still returns whatever result set was last
     * kept, or null.
     */
    public ResultSet getResultSet() throws SQLException
    {
        return m_lastResults;
    }

    public int getUpdateCount() throws SQLException
    {
        return m_iUpdateCount;
    }

    /**
     * The name is stored locally only if the RPC reports success, and it is passed to each result
     * set built by later executions.
     */
    public void setCursorName(String szCursorName) throws SQLException
    {
        checkStatement();
        if(m_RPC.SQLSetCursorNameSP(m_hStmt, szCursorName))
            m_szCursorName = szCursorName;
    }

    /**
     * The escape-processing setting is accepted and ignored; execute passes the SQL text to the
     * RPC unchanged.
     */
    public void setEscapeProcessing(boolean fEnable) throws SQLException
    {
    }

    public void setMaxFieldSize(int iMaxLength) throws SQLException
    {
        checkStatement();
        // The cached option changes only when the RPC accepts the new value, so getMaxFieldSize
        // reports the last accepted value; setMaxRows and setQueryTimeout follow the same pattern.
        if(m_RPC.SQLSetStmtOptionMP(m_hStmt, 3, iMaxLength))
            m_StmtOpts.iMaxLength = iMaxLength;
    }

    public void setMaxRows(int iMaxRows) throws SQLException
    {
        checkStatement();
        if(m_RPC.SQLSetStmtOptionMP(m_hStmt, 1, iMaxRows))
            m_StmtOpts.iMaxRows = iMaxRows;
    }

    public void setQueryTimeout(int iQueryTimeout) throws SQLException
    {
        checkStatement();
        if(m_RPC.SQLSetStmtOptionMP(m_hStmt, 0, iQueryTimeout))
            m_StmtOpts.iQueryTimeout = iQueryTimeout;
    }

    /**
     * Batch execution, fetch tuning, generated keys, holdability and pooling are not supported,
     * and these methods throw SQLException whatever their arguments.
     */
    public void addBatch(String szSQL) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void clearBatch() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public int[] executeBatch() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public Connection getConnection() throws SQLException
    {
        return m_Connection;
    }

    public int getFetchDirection() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public int getFetchSize() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void setFetchDirection(int iDirection) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void setFetchSize(int iRows) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public int getResultSetConcurrency() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public int getResultSetType() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean isClosed() throws SQLException
    {
        return m_hStmt == null;
    }

    public boolean getMoreResults(int iCurrent) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public ResultSet getGeneratedKeys() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public int executeUpdate(String szSQL, int iAutoGeneratedKeys) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public int executeUpdate(String szSQL, int aiColumnIndexes[]) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public int executeUpdate(String szSQL, String aszColumnNames[]) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean execute(String szSQL, int iAutoGeneratedKeys) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean execute(String szSQL, int aiColumnIndexes[]) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean execute(String szSQL, String aszColumnNames[]) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public int getResultSetHoldability() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void setPoolable(boolean fPoolable) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean isPoolable() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void closeOnCompletion() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean isCloseOnCompletion() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    /**
     * Null once the statement is closed; checkStatement and isClosed test this field.
     */
    protected Handle m_hStmt;
    protected SQLWarning m_warnings;
    protected RPCInterface m_RPC;
    protected StmtOptions m_StmtOpts;
    protected RelativityResultSet m_lastResults;
    protected int m_iUpdateCount;
    protected String m_szCursorName;
    protected Properties m_connProps;
    protected Connection m_Connection;
}
