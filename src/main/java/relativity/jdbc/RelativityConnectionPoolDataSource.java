package relativity.jdbc;

import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.Properties;
import java.util.logging.Logger;

import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;

//  JDBC 2.0 ConnectionPoolDataSource for server connection pooling.
//  Closed pooled connections are kept in a free list and handed out again
//  by getPooledConnection; the list is trimmed by count and by idle time.

public class RelativityConnectionPoolDataSource implements ConnectionPoolDataSource, ConnectionEventListener, Referenceable, Serializable {

    private String m_szConnectURL = null;
    private Properties m_connectProperties = null;
    private LinkedList m_pooledConFreeLinkedList = new LinkedList();
    
    private static final int iDefMaxConnections = 50;
    /**
     * A value of 0 turns off the count limit, because cleanPool only trims when this is above 0.
     */
    private short m_sMaxConnections = iDefMaxConnections; //default=50
    private static final int iDefMaxConnectionIdleTime = 60000;
    /**
     * A value of 0 turns off idle trimming, for the same reason.
     */
    private long m_lMaxConnectionIdleTime = iDefMaxConnectionIdleTime; //default=1 minute
    
    public RelativityConnectionPoolDataSource() throws SQLException {
        } 

    //delete pooled connections which have been not used or being idle too long
    private void cleanPool(){
        //pooling connections based on connection count
        if(m_sMaxConnections> 0){
            // The free list has the most recently returned connection at its head
            // (connectionClosed uses addFirst), so trimming from the tail drops the longest-idle
            // entries first.
            while(m_pooledConFreeLinkedList.size()> m_sMaxConnections){
                ((RelativityPooledConnection)m_pooledConFreeLinkedList.getLast()).close();
                m_pooledConFreeLinkedList.removeLast();
                }
        }
        
        //pooling connections based on elapsed time
        if(m_lMaxConnectionIdleTime> 0){
            long lCurrentTime = System.currentTimeMillis();
            // The tail holds the oldest close time, so the loop stops at the first entry that has
            // not expired. With a 60000 ms limit, an entry closed 90000 ms ago is closed and
            // removed, while one closed 30000 ms ago ends the loop.
            while(m_pooledConFreeLinkedList.size()> 0){
                RelativityPooledConnection connectionObj = (RelativityPooledConnection)m_pooledConFreeLinkedList.getLast();
                if ((lCurrentTime - connectionObj.getCloseTime()) > m_lMaxConnectionIdleTime){
                    connectionObj.close();
                    m_pooledConFreeLinkedList.removeLast();
                    }
                else
                    break;
                }
            }
    }

    // implementation of ConnectionPoolDataSource interface
    //Returns a free pooled connection if one is available, otherwise opens a new
    //physical connection and wraps it in a new pooled connection.
    public synchronized PooledConnection getPooledConnection() throws SQLException{
        //Get a free pooled connection
        RelativityPooledConnection pooledCon = null;
        if(m_pooledConFreeLinkedList.size()> 0)
            pooledCon = (RelativityPooledConnection)m_pooledConFreeLinkedList.removeLast();
        //A free connection made with other connect properties (another user) is closed, not handed out
        if(pooledCon != null && !pooledCon.m_connection.m_connProps.equals(m_connectProperties)){
            pooledCon.close();
            pooledCon = null;
            }
        //Create a new pooled connection
        if(pooledCon == null){
            Driver driver = new Driver();
            Connection connection = DriverManager.getConnection(m_szConnectURL, m_connectProperties);
            pooledCon =  new RelativityPooledConnection(connection);
            //Register this data source as event listener of the new pooled connection
            pooledCon.addConnectionEventListener(this);
            }
        return pooledCon;
    }
    
    public PooledConnection getPooledConnection(String User, String Password) throws SQLException {
        if(User!= null && Password!= null && User.length()> 0){
            //A connection of its own for the given user; the shared properties stay as they are
            Properties props = (Properties)m_connectProperties.clone();
            props.put(Driver.m_prop_User, User);
            props.put(Driver.m_prop_Password, Password);
            Driver driver = new Driver();
            RelativityPooledConnection pooledCon = new RelativityPooledConnection(DriverManager.getConnection(m_szConnectURL, props));
            // These per-user connections also return to the shared free list when closed. A later
            // call without a user will close them on the property check rather than reuse them.
            pooledCon.addConnectionEventListener(this);
            return pooledCon;
            }
        return this.getPooledConnection();
    }

    public void setConnectOptions(String szURL, Properties properties){
        m_szConnectURL = szURL; 
        m_connectProperties = properties;            
    }    
    
    public void setMaxConnections(short sMaxConnections){
        if(sMaxConnections < 0)
            sMaxConnections =0;
        // A negative value becomes 0, which disables the count limit.
        m_sMaxConnections = sMaxConnections;
        }

    //idle time is given in minutes
    public void setMaxConnectionIdleTime(int iMaxConnectionIdleTime){
        if(iMaxConnectionIdleTime < 0)
            iMaxConnectionIdleTime = 0;
        // Minutes are converted to milliseconds, so 5 becomes 300000. The product is computed in
        // int, so values above 35791 wrap around before widening to long. 0 disables idle
        // trimming.
        m_lMaxConnectionIdleTime = iMaxConnectionIdleTime*iDefMaxConnectionIdleTime;
        }
          
    // implementation of ConnectionEventListener interface
    public synchronized void connectionClosed(ConnectionEvent e){
        //reclaim the pooledConnection -> "addFirst"
        m_pooledConFreeLinkedList.addFirst(e.getSource());
        // cleanPool has no lock of its own and runs only here, under this method's monitor.
        cleanPool();
        }
        
    //The driver tests if an event error occurred. If SQL state "08S01"
    //occurred then close the connection
    public void connectionErrorOccurred(ConnectionEvent e){
        // Only SQL state 08S01 (communication link failure) closes the connection; other errors
        // leave it open. The listener is removed first so this data source gets no further events
        // from it.
        if("08S01".equals(e.getSQLException().getSQLState())){
            ((RelativityPooledConnection)e.getSource()).removeConnectionEventListener(this);
            ((RelativityPooledConnection)e.getSource()).close();
            }
        }
        
    //JDBC 2.0 standard methods
    //Sets the maximum time in seconds that this data source can wait while attempting to connect to a database.
    public void setLoginTimeout(int seconds) throws SQLException {
        // DriverManager settings are global to the JVM, so this affects every driver, not just
        // this data source.
        DriverManager.setLoginTimeout(seconds);
        }
        
    //Gets the maximum time in seconds that this data source can wait while attempting to connect to a database.
    public int getLoginTimeout() throws SQLException{
        return DriverManager.getLoginTimeout();
        }

    //Sets the log writer for this data source.
    public void setLogWriter(PrintWriter out) throws SQLException {
        DriverManager.setLogWriter(out);
        }  
        
    //Gets the log writer for this data source.
    public PrintWriter getLogWriter() throws SQLException {
        return DriverManager.getLogWriter();
        }
        
    //Implementation of Jdbc2 standard method - javax.sql.ConnectionPoolDataSource interface
    public Logger getParentLogger(){
        return null;
    }
        
    // implementation of Relativity specific methods
    public void setConnectProperties(Properties p) {
        m_connectProperties = p;
        }

    // implementation of Referenceable interface
    public Reference getReference() throws NamingException {
        Reference ref = new Reference(this.getClass().getName(),
        "relativity.jdbc.RelativityObjectFactory", null);
        // Only the URL goes into the reference. Connect properties are not stored, and the factory
        // restores them as an empty set.
        ref.add(new StringRefAddr("DataSourceName", m_szConnectURL));
        return ref;
        }
}
