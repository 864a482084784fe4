/*
 * Opens a session with the server in its constructor, then creates statements, prepared statements
 * and metadata objects, which all share this connection's RPCInterface and connection handle.
 * Connection options are sent to the server and stored in ConnOptions only when the call reports
 * success. Their getters read that cache without a round trip. m_RPC being null is the closed
 * state, which checkConnection tests before each supported operation. Every feature the driver
 * lacks throws an exception.
 */
package relativity.jdbc;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * A connection to the Relativity server over one RPCInterface.
 */
public class RelativityConnection implements Connection
{

    protected RelativityConnection(String szHost, int iPort, String szDSN, Properties props, String szURL)
        throws SQLException
    {
        m_connProps = props;
        m_szURL = szURL;
        m_hConn = new Handle();
        m_connInfo = new ConnectionInfo();
        m_connOpts = new ConnOptions();
        m_stmtOpts = new StmtOptions();
        // These holders are handed to SQLConnectMP below. Statements later start from m_stmtOpts,
        // and getMetaData passes on m_connInfo and m_typeInfoSet.
        m_typeInfoSet = new TypeInfoSet();
        m_RPC = new RPCInterface(szHost, iPort, props);
        // With DSN DEMO and user and password both sa, this gives "DSN=DEMO;UID=sa;PWD=sa". A
        // missing user or password becomes an empty value.
        String szConnect = "DSN=" + szDSN + ";UID=" + props.getProperty(Driver.m_prop_User, "")
                           + ";PWD=" + props.getProperty(Driver.m_prop_Password, "");
        try
        {
            m_RPC.SQLConnectMP(szConnect, m_hConn, m_connInfo, m_connOpts, m_stmtOpts, m_typeInfoSet);
        }
        catch(SQLException e)
        {
            // On a failed connect the RPC interface is closed here, because the caller receives no
            // connection object to close it through.
            m_RPC.close();
            m_RPC = null;
            throw e;
        }
    }

    /**
     * Fails with SQLState 08003 once close has set m_RPC to null.
     */
    protected void checkConnection() throws SQLException
    {
        if(m_RPC == null)
            throw new SQLException(Driver.szDriverName + "Connection is closed", "08003", 0);
    }

    public Statement createStatement() throws SQLException
    {
        checkConnection();
        // Each plain statement gets its own server handle from SQLAllocStmtMP, plus a new
        // StmtOptions built from the connection's.
        Handle hstmt = m_RPC.SQLAllocStmtMP(m_hConn);
        return new RelativityStatement(hstmt, m_RPC, m_connProps, new StmtOptions(m_stmtOpts), this);
    }

    public PreparedStatement prepareStatement(String szSQL) throws SQLException
    {
        checkConnection();
        Handle hstmt = new Handle();
        ColumnInfoSet columninfoset = new ColumnInfoSet();
        ParameterDescSet parameterdescset = new ParameterDescSet();
        // SQLPrepareMP is given empty holders for the statement handle and the column and
        // parameter descriptions. Its return value becomes the statement's parameter count, and
        // the column descriptions are turned into result metadata.
        int cPara = m_RPC.SQLPrepareMP(m_hConn, hstmt, szSQL, columninfoset, parameterdescset);
        return new RelativityPreparedStatement(hstmt, m_RPC, m_connProps, new StmtOptions(m_stmtOpts),
                                               parameterdescset, cPara,
                                               new RelativityResultSetMetaData(columninfoset), this);
    }

    /**
     * A second close returns at once, so calling close again is harmless.
     */
    public void close()
    {
        if(m_RPC == null)
            return;
        try
        {
            // A failed disconnect is ignored, so the RPC interface is still closed and m_RPC
            // cleared. The connection therefore always ends up closed.
            m_RPC.SQLDisconnectSP(m_hConn);
        }
        catch(SQLException ignored) { }
        m_RPC.close();
        m_RPC = null;
    }

    public boolean isClosed()
    {
        return m_RPC == null;
    }

    public void setAutoCommit(boolean fAutoCommit) throws SQLException
    {
        checkConnection();
        // The flag is sent as 1 or 0. The cache changes only when the call reports success, so
        // getAutoCommit returns the last value the server accepted.
        if(m_RPC.SQLSetConnectionOptionMP(m_hConn, 102, fAutoCommit ? 1 : 0))
            m_connOpts.iAutoCommit = fAutoCommit ? 1 : 0;
    }

    public boolean getAutoCommit() throws SQLException
    {
        checkConnection();
        return m_connOpts.iAutoCommit != 0;
    }

    public void commit() throws SQLException
    {
        checkConnection();
        // commit and rollback differ only in the second argument: 0 here, 1 in rollback.
        m_RPC.SQLTransactSP(m_hConn, 0);
    }

    public void rollback() throws SQLException
    {
        checkConnection();
        m_RPC.SQLTransactSP(m_hConn, 1);
    }

    public void setReadOnly(boolean fReadOnly) throws SQLException
    {
        checkConnection();
        if(m_RPC.SQLSetConnectionOptionMP(m_hConn, 101, fReadOnly ? 1 : 0))
            m_connOpts.iAccessMode = fReadOnly ? 1 : 0;
    }

    public boolean isReadOnly() throws SQLException
    {
        checkConnection();
        // Only an access mode of exactly 1 counts as read-only.
        return m_connOpts.iAccessMode == 1;
    }

    public void setTransactionIsolation(int iLevel) throws SQLException
    {
        checkConnection();
        // The JDBC isolation level goes to the server as given, with no range check here. The
        // cache keeps it only if the server accepts it.
        if(m_RPC.SQLSetConnectionOptionMP(m_hConn, 108, iLevel))
            m_connOpts.iTxnIsolation = iLevel;
    }

    public int getTransactionIsolation() throws SQLException
    {
        checkConnection();
        return m_connOpts.iTxnIsolation;
    }

    public void setCatalog(String szCatalog) throws SQLException
    {
        checkConnection();
        if(m_RPC.SQLSetConnectionOptionMP(m_hConn, 109, szCatalog))
            m_connOpts.szCurrentQualifier = szCatalog;
    }

    public String getCatalog() throws SQLException
    {
        checkConnection();
        return m_connOpts.szCurrentQualifier;
    }

    public SQLWarning getWarnings() throws SQLException
    {
        checkConnection();
        // The chain held so far is passed in, and whatever comes back replaces it. Repeated calls
        // therefore work from the previous result.
        m_warnings = m_RPC.getWarnings(m_hConn, null, m_warnings);
        return m_warnings;
    }

    public void clearWarnings() throws SQLException
    {
        checkConnection();
        // Both the RPC layer's warnings for this handle and the cached chain are cleared, so the
        // next getWarnings starts from null.
        m_RPC.clearWarnings(m_hConn, null);
        m_warnings = null;
    }

    public DatabaseMetaData getMetaData() throws SQLException
    {
        checkConnection();
        // Each call builds a new metadata object over the same RPC interface and handle, and gives
        // it the URL from connect.
        return new RelativityDatabaseMetaData(this, m_RPC, m_hConn, m_connInfo, m_typeInfoSet, m_szURL);
    }

    public String nativeSQL(String szSQL) throws SQLException
    {
        // From here through isWrapperFor, every method throws an SQLException with no SQLState.
        // The client-info setters throw SQLClientInfoException instead, because their signatures
        // allow only that.
        throw new SQLException("Driver Not Capable.");
    }

    public CallableStatement prepareCall(String szSQL) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    /**
     * Asking for any explicit result set type or concurrency fails, even one that names the
     * default. Only the no-argument forms create statements.
     */
    public Statement createStatement(int iType, int iConcurrency) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public PreparedStatement prepareStatement(String szSQL, int iType, int iConcurrency) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public CallableStatement prepareCall(String szSQL, int iType, int iConcurrency) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public Map<String, Class<?>> getTypeMap() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void setTypeMap(Map<String, Class<?>> map) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void setHoldability(int iHoldability) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public int getHoldability() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public Savepoint setSavepoint() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public Savepoint setSavepoint(String szName) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void rollback(Savepoint savepoint) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void releaseSavepoint(Savepoint savepoint) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public Statement createStatement(int iType, int iConcurrency, int iHoldability) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public PreparedStatement prepareStatement(String szSQL, int iType, int iConcurrency, int iHoldability)
        throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public CallableStatement prepareCall(String szSQL, int iType, int iConcurrency, int iHoldability)
        throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public PreparedStatement prepareStatement(String szSQL, int iAutoGeneratedKeys) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public PreparedStatement prepareStatement(String szSQL, int aiColumnIndexes[]) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public PreparedStatement prepareStatement(String szSQL, String aszColumnNames[]) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public Clob createClob() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public Blob createBlob() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public NClob createNClob() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public SQLXML createSQLXML() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    /**
     * isValid throws rather than returning false, so it cannot be used to test this connection.
     */
    public boolean isValid(int iTimeout) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void setClientInfo(String szName, String szValue) throws SQLClientInfoException
    {
        throw new SQLClientInfoException("Driver Not Capable.", null);
    }

    public void setClientInfo(Properties properties) throws SQLClientInfoException
    {
        throw new SQLClientInfoException("Driver Not Capable.", null);
    }

    public String getClientInfo(String szName) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public Properties getClientInfo() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public Array createArrayOf(String szTypeName, Object aElements[]) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public Struct createStruct(String szTypeName, Object aAttributes[]) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void setSchema(String szSchema) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public String getSchema() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void abort(Executor executor) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public void setNetworkTimeout(Executor executor, int iMilliseconds) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public int getNetworkTimeout() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    /**
     * unwrap and isWrapperFor throw as well, even when asked about this class itself.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    /**
     * Null once closed, and the only closed flag that checkConnection and isClosed test.
     */
    protected RPCInterface m_RPC;
    protected Handle m_hConn;
    protected Properties m_connProps;
    protected String m_szURL;
    protected ConnectionInfo m_connInfo;
    /**
     * Cached connection options. Each setter updates its field only after the server accepts the
     * change.
     */
    protected ConnOptions m_connOpts;
    protected StmtOptions m_stmtOpts;
    protected TypeInfoSet m_typeInfoSet;
    /**
     * The chain kept by the last getWarnings, reset to null by clearWarnings.
     */
    protected SQLWarning m_warnings;
}
