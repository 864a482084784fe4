/*
 * Forwards each JDBC call to a RelativityConnection through one helper, call. That helper refuses
 * calls once this handle is closed, and reports every SQLException from the physical connection to
 * the pooled connection before rethrowing it. Closing this object does not close the physical
 * connection: it drops the reference and tells the pooled connection. Objects returned by the
 * physical connection, such as statements, are handed out as they are.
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
 * The logical connection a pooled connection hands out.  It works through the
 * physical connection; closing it hands the physical connection back to its
 * pooled connection, and an SQLException it passes on is first reported to
 * the pooled connection's listeners.
 */
public class RelativityConnectionHandle implements Connection
{

    public RelativityConnectionHandle(RelativityPooledConnection pooledConnection, RelativityConnection connection)
    {
        m_pooledConnection = pooledConnection;
        m_connection = connection;
    }

    // One call on the physical connection
    private interface PhysicalCall<T>
    {
        /**
         * Lets each Connection method be written as one lambda, so call can apply the closed check
         * and the error reporting in one place. Void methods return null to fit.
         */
        T call(RelativityConnection connection) throws SQLException;
    }

    private <T> T call(PhysicalCall<T> physicalCall) throws SQLException
    {
        // The check comes before the try, so a closed handle never reaches the physical connection
        // and no error is reported for it.
        if(m_connection == null)
            throw new SQLException(Driver.szDriverName + "Connection is closed", "08003", 0);
        try
        {
            return physicalCall.call(m_connection);
        }
        catch(SQLException e)
        {
            // Every SQLException is reported, including those thrown for features the physical
            // connection lacks. Listeners therefore see those as connection errors too.
            m_pooledConnection.connectionErrorOccurred(e);
            throw e;
        }
    }

    public void close() throws SQLException
    {
        // A repeated close returns here, so connectionClosed runs at most once per handle.
        if(m_connection == null)
            return;
        // The reference is dropped before the pooled connection is told, so this handle reads as
        // closed even if connectionClosed throws.
        m_connection = null;
        m_pooledConnection.connectionClosed();
    }

    public boolean isClosed()
    {
        return m_connection == null;
    }

    public Statement createStatement() throws SQLException
    {
        // The statement returned is the physical connection's own object, not wrapped. Its later
        // SQLExceptions therefore do not pass through call and are not reported to the pooled
        // connection.
        return call(c -> c.createStatement());
    }

    public PreparedStatement prepareStatement(String szSQL) throws SQLException
    {
        return call(c -> c.prepareStatement(szSQL));
    }

    public CallableStatement prepareCall(String szSQL) throws SQLException
    {
        return call(c -> c.prepareCall(szSQL));
    }

    public String nativeSQL(String szSQL) throws SQLException
    {
        return call(c -> c.nativeSQL(szSQL));
    }

    public void setAutoCommit(boolean fAutoCommit) throws SQLException
    {
        // The lambda returns null only so a void method fits PhysicalCall's return type. The value
        // is discarded.
        call(c -> { c.setAutoCommit(fAutoCommit); return null; });
    }

    public boolean getAutoCommit() throws SQLException
    {
        return call(c -> c.getAutoCommit());
    }

    public void commit() throws SQLException
    {
        call(c -> { c.commit(); return null; });
    }

    public void rollback() throws SQLException
    {
        call(c -> { c.rollback(); return null; });
    }

    public DatabaseMetaData getMetaData() throws SQLException
    {
        return call(c -> c.getMetaData());
    }

    public void setReadOnly(boolean fReadOnly) throws SQLException
    {
        call(c -> { c.setReadOnly(fReadOnly); return null; });
    }

    public boolean isReadOnly() throws SQLException
    {
        return call(c -> c.isReadOnly());
    }

    public void setCatalog(String szCatalog) throws SQLException
    {
        call(c -> { c.setCatalog(szCatalog); return null; });
    }

    public String getCatalog() throws SQLException
    {
        return call(c -> c.getCatalog());
    }

    public void setTransactionIsolation(int iLevel) throws SQLException
    {
        call(c -> { c.setTransactionIsolation(iLevel); return null; });
    }

    public int getTransactionIsolation() throws SQLException
    {
        return call(c -> c.getTransactionIsolation());
    }

    public SQLWarning getWarnings() throws SQLException
    {
        // The warning chain is stored in the physical connection. Warnings kept there before this
        // handle was handed out can still show up here.
        return call(c -> c.getWarnings());
    }

    public void clearWarnings() throws SQLException
    {
        call(c -> { c.clearWarnings(); return null; });
    }

    public Statement createStatement(int iType, int iConcurrency) throws SQLException
    {
        return call(c -> c.createStatement(iType, iConcurrency));
    }

    public PreparedStatement prepareStatement(String szSQL, int iType, int iConcurrency) throws SQLException
    {
        return call(c -> c.prepareStatement(szSQL, iType, iConcurrency));
    }

    public CallableStatement prepareCall(String szSQL, int iType, int iConcurrency) throws SQLException
    {
        return call(c -> c.prepareCall(szSQL, iType, iConcurrency));
    }

    public Map<String, Class<?>> getTypeMap() throws SQLException
    {
        return call(c -> c.getTypeMap());
    }

    public void setTypeMap(Map<String, Class<?>> map) throws SQLException
    {
        call(c -> { c.setTypeMap(map); return null; });
    }

    public void setHoldability(int iHoldability) throws SQLException
    {
        call(c -> { c.setHoldability(iHoldability); return null; });
    }

    public int getHoldability() throws SQLException
    {
        return call(c -> c.getHoldability());
    }

    public Savepoint setSavepoint() throws SQLException
    {
        return call(c -> c.setSavepoint());
    }

    public Savepoint setSavepoint(String szName) throws SQLException
    {
        return call(c -> c.setSavepoint(szName));
    }

    public void rollback(Savepoint savepoint) throws SQLException
    {
        call(c -> { c.rollback(savepoint); return null; });
    }

    public void releaseSavepoint(Savepoint savepoint) throws SQLException
    {
        call(c -> { c.releaseSavepoint(savepoint); return null; });
    }

    public Statement createStatement(int iType, int iConcurrency, int iHoldability) throws SQLException
    {
        return call(c -> c.createStatement(iType, iConcurrency, iHoldability));
    }

    public PreparedStatement prepareStatement(String szSQL, int iType, int iConcurrency, int iHoldability)
        throws SQLException
    {
        return call(c -> c.prepareStatement(szSQL, iType, iConcurrency, iHoldability));
    }

    public CallableStatement prepareCall(String szSQL, int iType, int iConcurrency, int iHoldability)
        throws SQLException
    {
        return call(c -> c.prepareCall(szSQL, iType, iConcurrency, iHoldability));
    }

    public PreparedStatement prepareStatement(String szSQL, int iAutoGeneratedKeys) throws SQLException
    {
        return call(c -> c.prepareStatement(szSQL, iAutoGeneratedKeys));
    }

    public PreparedStatement prepareStatement(String szSQL, int aiColumnIndexes[]) throws SQLException
    {
        return call(c -> c.prepareStatement(szSQL, aiColumnIndexes));
    }

    public PreparedStatement prepareStatement(String szSQL, String aszColumnNames[]) throws SQLException
    {
        return call(c -> c.prepareStatement(szSQL, aszColumnNames));
    }

    public Clob createClob() throws SQLException
    {
        return call(c -> c.createClob());
    }

    public Blob createBlob() throws SQLException
    {
        return call(c -> c.createBlob());
    }

    public NClob createNClob() throws SQLException
    {
        return call(c -> c.createNClob());
    }

    public SQLXML createSQLXML() throws SQLException
    {
        return call(c -> c.createSQLXML());
    }

    public boolean isValid(int iTimeout) throws SQLException
    {
        return call(c -> c.isValid(iTimeout));
    }

    public void setClientInfo(String szName, String szValue) throws SQLClientInfoException
    {
        // The client-info setters throw directly instead of using call, because call may throw a
        // plain SQLException, which these signatures do not allow. No error is reported to the
        // pooled connection for them.
        throw new SQLClientInfoException("Driver Not Capable.", null);
    }

    public void setClientInfo(Properties properties) throws SQLClientInfoException
    {
        throw new SQLClientInfoException("Driver Not Capable.", null);
    }

    public String getClientInfo(String szName) throws SQLException
    {
        // Unlike the setters, the client-info getters go through call, so their failure is
        // reported to the listeners.
        return call(c -> c.getClientInfo(szName));
    }

    public Properties getClientInfo() throws SQLException
    {
        return call(c -> c.getClientInfo());
    }

    public Array createArrayOf(String szTypeName, Object aElements[]) throws SQLException
    {
        return call(c -> c.createArrayOf(szTypeName, aElements));
    }

    public Struct createStruct(String szTypeName, Object aAttributes[]) throws SQLException
    {
        return call(c -> c.createStruct(szTypeName, aAttributes));
    }

    public void setSchema(String szSchema) throws SQLException
    {
        call(c -> { c.setSchema(szSchema); return null; });
    }

    public String getSchema() throws SQLException
    {
        return call(c -> c.getSchema());
    }

    public void abort(Executor executor) throws SQLException
    {
        call(c -> { c.abort(executor); return null; });
    }

    public void setNetworkTimeout(Executor executor, int iMilliseconds) throws SQLException
    {
        call(c -> { c.setNetworkTimeout(executor, iMilliseconds); return null; });
    }

    public int getNetworkTimeout() throws SQLException
    {
        return call(c -> c.getNetworkTimeout());
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        // unwrap and isWrapperFor are answered by the physical connection, not by this handle.
        return call(c -> c.unwrap(iface));
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return call(c -> c.isWrapperFor(iface));
    }

    /**
     * Never reset, so the same pooled connection is told of every error and of the close.
     */
    private RelativityPooledConnection m_pooledConnection;
    /**
     * Null after close. This is the handle's only closed flag, checked by call, close and
     * isClosed.
     */
    private RelativityConnection m_connection;
}
