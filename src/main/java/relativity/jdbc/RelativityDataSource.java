/*
 * Builds JDBC connections to a Relativity server, either directly through DriverManager or through
 * a RelativityConnectionPoolDataSource once a data source name has been set. Each getConnection
 * call rebuilds the URL and the connect properties from the current field values, so a setter
 * change applies to the next connection. The per-call username and password overload swaps those
 * fields only for the duration of one call. getReference publishes the server, database, port and
 * fetch buffer so that RelativityObjectFactory can rebuild an equal data source from JNDI.
 */
package relativity.jdbc;

import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Logger;

import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import javax.sql.DataSource;

//
//  JDBC 2.0 DataSource interface
//

public class RelativityDataSource implements DataSource, java.io.Serializable, Referenceable {

    /**
     * Sent as the execution-description property on every connection this class makes.
     */
    private final static String _CLIENT_APP_DESC ="Relativity JDBC Client";
    private String m_szDataSourceDesc = "Relativity JDBC DSN";

    private String m_szServerName = "127.0.0.1";
    /**
     * Zero switches array fetch off; any other value switches it on and is also sent as the buffer
     * size.
     */
    private short m_siArrayFetchBuffer = 8;
    private short m_siServerPort= 1583;
    
    private String m_szServerDSN = null;
    private String m_szUserID = null;
    private String m_szPassword = null;
    /**
     * When set, this URL is used as it stands and the server, port and database checks are
     * skipped.
     */
    private String m_szURL = null;
    private String m_szDataSourceName = null;
    
    // Used to support ConnectionPoolDataSource if set.
    private RelativityConnectionPoolDataSource  m_connectionPoolDataSource = null;  
    
    // General constructor
    public RelativityDataSource() throws SQLException {
        }

    // Implementation of the DataSource interface
    public synchronized Connection getConnection() throws SQLException {
        Connection connection = null;
        String urlConnect = null;
        Properties propConnect = null;

        // getConnectURL runs before either branch, so its validation exceptions are thrown even
        // when the pool is used.
        urlConnect = getConnectURL();
        propConnect = getConnectProperties();
        // if pooled connect needed, relay connect information to the ConnectionPoolDataSource.
        if (m_connectionPoolDataSource != null) {
            // The pool data source is handed the data source name as its connect URL, together
            // with properties freshly built from the current user and password.
            m_connectionPoolDataSource.setConnectOptions(m_szDataSourceName, propConnect);
            // Asks the pool for a pooled connection and returns a logical handle from it rather
            // than the physical connection.
            RelativityPooledConnection pooledConnection = (RelativityPooledConnection) m_connectionPoolDataSource.getPooledConnection();
            connection = pooledConnection.getConnection();
            }
        else {
            Driver driver = new Driver();
            connection = DriverManager.getConnection(urlConnect, propConnect);
            }
        return connection;

    }

    // The given user and password hold for this call only
    public synchronized Connection getConnection(String username, String password) throws SQLException {
        // Both overloads are synchronized on the same object, so no other thread can observe the
        // temporary credentials between the swap and the restore.
        String szUserID = m_szUserID, szPassword = m_szPassword;
        m_szUserID = username; m_szPassword = password;
        try {
            return getConnection();
            }
        finally {
            // Runs even when getConnection throws, so the stored credentials are never left
            // replaced.
            m_szUserID = szUserID; m_szPassword = szPassword;
            }
        }

    // Generates a new connection string based upon updated connection information
    private String getConnectURL() throws SQLException {        

        if (m_szURL != null)
            return m_szURL;            

        if ("".equals(m_szServerName))
            throw new SQLException("Server name cannot be empty.");
        if ((m_szServerDSN == null) || m_szServerDSN.isEmpty())
            throw new SQLException("Server DSN cannot be null or empty.");
        if(m_siServerPort== 0)
            throw new SQLException("Server port cannot be zero.");

        String szURL = new String("jdbc:relativity:"); 
        szURL += m_szServerName;
        szURL += ":"; szURL += m_siServerPort;
        szURL += "/"; szURL += m_szServerDSN;
        
        return szURL;
        }

    private Properties getConnectProperties() throws SQLException {
        // A new Properties object is built on each call, so callers never share or alter one
        // instance.
        Properties propConnect = new Properties();
        Integer arrayFetchBufferInteger = new Integer(m_siArrayFetchBuffer);

        // A null user or password is sent as an empty string.
        if(m_szUserID != null)
           propConnect.put(Driver.m_prop_User, m_szUserID);
        else
           propConnect.put(Driver.m_prop_User, "");
            
        if(m_szPassword != null)
            propConnect.put(Driver.m_prop_Password, m_szPassword);
        else
            propConnect.put(Driver.m_prop_Password, "");

        propConnect.put(Driver.m_prop_ExecDesc, _CLIENT_APP_DESC);
        // Example: a buffer of 0 sends array fetch "0" and size "0"; the default of 8 sends "1"
        // and "8".
        if( m_siArrayFetchBuffer== 0)
            propConnect.put(Driver.m_prop_ArrayFetchOn, "0");
        else
            propConnect.put(Driver.m_prop_ArrayFetchOn, "1");
            
        propConnect.put(Driver.m_prop_ArrayBufferSize, arrayFetchBufferInteger.toString() );
        
        return propConnect;
    }

    // Methods to set the connection options
    public void setDatabaseName(String dbName){
        this.m_szServerDSN = dbName; 
        }

    public String getDatabaseName() {
        return m_szServerDSN; 
        } 

    public void setDescription(String description){
        this.m_szDataSourceDesc = description; 
        }

    public String getDescription() {
        return m_szDataSourceDesc; 
        } 

    public void setUserID(String user){
        this.m_szUserID = user; 
        }

    public String getUserID() {
        return m_szUserID; 
        } 

    public void setPassword(String password){
        this.m_szPassword = password; 
        }

    public String getPassword() {
        return m_szPassword; 
        } 

    public void setPortNumber(short portnum){
        this.m_siServerPort = portnum; 
        }

    public short getPortNumber() {
        return m_siServerPort; 
        } 

    public void setServerName(String name){
        this.m_szServerName = name; 
        }

    public String getServerName() {
        return m_szServerName; 
        } 

    public void setArrayFetchBuffer(short size){
        this.m_siArrayFetchBuffer = size; 
        }

    public short getArrayFetchBuffer() {
        return m_siArrayFetchBuffer; 
        } 

    // Methods to set JDBC 2.0 properties
    public void setLoginTimeout(int seconds) throws SQLException {
        DriverManager.setLoginTimeout(seconds);
        }

    public int getLoginTimeout() throws SQLException {
        return DriverManager.getLoginTimeout();
        }

    public void setLogWriter(PrintWriter out) throws SQLException {
        DriverManager.setLogWriter(out);
        }  

    public PrintWriter getLogWriter() throws SQLException {
        return DriverManager.getLogWriter();
        }

    public void setURL(String url){
        this.m_szURL = url; 
        }

    public String getURL(){
        return m_szURL; 
        }
        
    //Implementation of Jdbc2 standard method - javax.sql.DataSource interface
    public Logger getParentLogger(){
        return null;
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Both wrapper methods throw for any interface, so this class can never be unwrapped.
        throw new SQLException("Driver Not Capable.");
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        throw new SQLException("Driver Not Capable.");
    }

    // Methods to support ConnectionPoolDataSource  
    public String getDataSourceName(){
        return m_szDataSourceName; 
        }

    public void setDataSourceName(String name) throws SQLException{
        // A new pool object is created on every call and replaces any earlier one; from then on
        // getConnection goes through the pool.
        m_connectionPoolDataSource = new RelativityConnectionPoolDataSource();
        m_szDataSourceName = name; 
        }
        
    // implementation of Referenceable interface
    public Reference getReference() throws NamingException {
        // Only server, database, port and fetch buffer are stored, so a data source rebuilt from
        // this reference has no user, password, URL or pool name.
        Reference ref = new Reference(this.getClass().getName(),
           "relativity.jdbc.RelativityObjectFactory", null);
        ref.add(new StringRefAddr("ServerName", getServerName()));
        ref.add(new StringRefAddr("DatabaseName", getDatabaseName()));
        ref.add(new StringRefAddr("PortNumber", String.valueOf(getPortNumber())));
        ref.add(new StringRefAddr("ArrayFetchBuffer", String.valueOf(getArrayFetchBuffer())));
        return ref;
        }
}
