package relativity.jdbc;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Iterator;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

//  Wraps a physical RelativityConnection so it can be kept in the connection
//  pool; callers get logical RelativityConnectionHandle objects from it.
public class RelativityPooledConnection implements PooledConnection{
    RelativityConnection m_connection = null;
    RelativityConnectionHandle m_connectionHandle = null;
    private long m_lConnectionHandleCloseTime = 0;
    private HashSet m_eventListenerHashSet = new HashSet();
    
    public RelativityPooledConnection(Connection conn){
        m_connection = (RelativityConnection)conn;
        m_lConnectionHandleCloseTime = System.currentTimeMillis();
       }

    // implements PooledConnection interface
    public void addConnectionEventListener(ConnectionEventListener listener){
        //Add the Event Listener to the set
        m_eventListenerHashSet.add(listener);
        }
        
    public void close(){
        m_connection.close();
        }
        
    public void connectionClosed(){
       //Invoke the connectionClosed method on all registered listeners
       Iterator iterator = m_eventListenerHashSet.iterator();
       while (iterator.hasNext()) {
           ConnectionEventListener listener = (ConnectionEventListener) iterator.next();
           listener.connectionClosed(new ConnectionEvent(this));
           }
       m_connectionHandle = null;
       m_lConnectionHandleCloseTime = System.currentTimeMillis();
       }

    public void connectionErrorOccurred(SQLException error){
        //Invoke the connectionErrorOccurred method on all registered listeners
        Iterator iterator = m_eventListenerHashSet.iterator();
        while (iterator.hasNext()) {
            ConnectionEventListener listener = (ConnectionEventListener) iterator.next();
            listener.connectionErrorOccurred(new ConnectionEvent(this, error));
            }
        }

    public Connection getConnection() throws SQLException {
        if(m_connectionHandle!= null) m_connectionHandle.close();
        m_connectionHandle= new RelativityConnectionHandle(this, m_connection);
        return m_connectionHandle;
        }

    public long getCloseTime() {
        return m_lConnectionHandleCloseTime;
        }

    public void removeConnectionEventListener(ConnectionEventListener listener){
        //Remove the event listener from the hashSet
        m_eventListenerHashSet.remove(listener);
        }
        
    public void setCloseTime(long lCloseTime) {
        m_lConnectionHandleCloseTime = lCloseTime;
     }

    //implements PooledConnection interface; statement events are not supported
     public void addStatementEventListener(StatementEventListener listener) {}
     public void removeStatementEventListener(StatementEventListener listener){}
}
