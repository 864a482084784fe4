/*
 * Exercises the pooling data source: closing a logical connection returns its pooled connection
 * for reuse while the physical connection stays open. Tests reach the physical link through the
 * m_connection field to see which links were closed. They cover the pool maximum, idle expiry,
 * error events reaching listeners, a lost server link, separation by user, concurrent get and
 * close, and a plain data source routed through a pool by its data source name.
 */
package relativity.jdbc;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;

import org.junit.Test;

import relativity.stub.RelativityStubServer;

// Connection pooling
public class PoolingTest extends StubServerTestBase
{
    /**
     * Creates a pool data source for the given URL with sa and pw as its connect properties.
     */
    private static RelativityConnectionPoolDataSource pool(String szURL) throws SQLException
    {
        RelativityConnectionPoolDataSource cpds = new RelativityConnectionPoolDataSource();
        Properties props = new Properties();
        props.put("user", "sa");
        props.put("password", "pw");
        cpds.setConnectOptions(szURL, props);
        return cpds;
    }

    private static RelativityConnectionPoolDataSource pool() throws SQLException
    {
        return pool(url(newDSN()));
    }

    @Test
    public void closedLogicalConnectionHandsThePhysicalOneBack() throws Exception
    {
        RelativityConnectionPoolDataSource cpds = pool();
        PooledConnection pooled = cpds.getPooledConnection();
        Connection logical = pooled.getConnection();
        assertEquals(42, DataSourceTest.answer(logical));
        // Kept so its state can be checked after the logical connection closes.
        RelativityConnection physical = ((RelativityPooledConnection)pooled).m_connection;
        logical.close();
        assertTrue(logical.isClosed());
        assertFalse(physical.isClosed());

        // After the close the same pooled connection is handed out again; once it has given out a
        // new logical connection it is in use, so the next request yields a different one.
        assertSame(pooled, cpds.getPooledConnection());
        Connection again = pooled.getConnection();
        assertEquals(42, DataSourceTest.answer(again));
        assertNotSame(pooled, cpds.getPooledConnection());
    }

    @Test
    public void poolIsTrimmedToItsMaximum() throws Exception
    {
        RelativityConnectionPoolDataSource cpds = pool();
        // With a maximum of one, returning both connections leaves two idle, and the pool closes
        // the physical link of the one returned first, keeping the second.
        cpds.setMaxConnections((short)1);
        PooledConnection first = cpds.getPooledConnection();
        PooledConnection second = cpds.getPooledConnection();
        assertNotSame(first, second);
        first.getConnection().close();
        second.getConnection().close();
        assertTrue(((RelativityPooledConnection)first).m_connection.isClosed());
        assertFalse(((RelativityPooledConnection)second).m_connection.isClosed());
        assertSame(second, cpds.getPooledConnection());
    }

    @Test
    public void idlePooledConnectionsAreClosed() throws Exception
    {
        RelativityConnectionPoolDataSource cpds = pool();
        PooledConnection first = cpds.getPooledConnection();
        PooledConnection second = cpds.getPooledConnection();
        first.getConnection().close();
        ((RelativityPooledConnection)first).setCloseTime(System.currentTimeMillis() - 120000);
        second.getConnection().close();
        assertTrue(((RelativityPooledConnection)first).m_connection.isClosed());
        assertSame(second, cpds.getPooledConnection());
    }

    @Test
    public void errorOnLogicalConnectionReachesTheListener() throws Exception
    {
        PooledConnection pooled = pool().getPooledConnection();
        List<SQLException> heard = new ArrayList<SQLException>();
        pooled.addConnectionEventListener(new ConnectionEventListener()
        {
            public void connectionClosed(ConnectionEvent event)
            {
            }

            public void connectionErrorOccurred(ConnectionEvent event)
            {
                heard.add(event.getSQLException());
            }
        });
        Connection logical = pooled.getConnection();
        try
        {
            // 3 is none of the Connection TRANSACTION_ constants, so the call is refused, and by
            // the time it is caught the same exception object must have reached the listener's
            // error callback.
            logical.setTransactionIsolation(3);
            fail("an unknown isolation level was set");
        }
        catch(SQLException expected)
        {
            assertEquals(List.of(expected), heard);
        }
    }

    @Test
    public void aConnectionWhoseLinkIsLostIsClosedAndNotPooled() throws Exception
    {
        // A server of its own, which this test stops and restarts; its port is read back with
        // getPort.
        RelativityStubServer server = new RelativityStubServer(0);
        server.start();
        RelativityConnectionPoolDataSource cpds = pool("jdbc:relativity:localhost:" + server.getPort() + "/LOST");
        PooledConnection pooled = cpds.getPooledConnection();
        Connection logical = pooled.getConnection();
        server.stop();
        try
        {
            logical.createStatement();
            fail("a lost connection made a statement");
        }
        catch(SQLException expected)
        {
            // 08S01 is the communication link failure state; the physical link must already be
            // closed, and once the server is back the pool must hand out a different pooled
            // connection.
            assertEquals("08S01", expected.getSQLState());
        }
        assertTrue(((RelativityPooledConnection)pooled).m_connection.isClosed());
        logical.close();
        server.start();
        try
        {
            PooledConnection fresh = cpds.getPooledConnection();
            assertNotSame(pooled, fresh);
            assertEquals(42, DataSourceTest.answer(fresh.getConnection()));
        }
        finally
        {
            server.stop();
        }
    }

    private static String user(Connection conn) throws SQLException
    {
        ResultSet rs = conn.createStatement().executeQuery("SELECT CURRENT_USER");
        assertTrue(rs.next());
        return rs.getString(1);
    }

    @Test
    public void aConnectionOfOneUserIsNotHandedToAnother() throws Exception
    {
        String szDSN = newDSN();
        RelativityDataSource ds = DataSourceTest.dataSource(szDSN);
        // A data source name sends the data source's getConnection calls through a pool.
        ds.setDataSourceName(url(szDSN));
        Connection admin = ds.getConnection();
        admin.createStatement().executeUpdate("CREATE USER BOB PASSWORD 'bobpw'");
        admin.close();
        assertEquals("BOB", user(ds.getConnection("bob", "bobpw")));
        assertEquals("SA", user(ds.getConnection()));

        RelativityConnectionPoolDataSource cpds = pool(url(szDSN));
        // Leaves one idle pooled connection for sa, which the request for bob that follows must
        // not take; afterward sa must still get an sa connection.
        cpds.getPooledConnection().getConnection().close();
        Connection bob = cpds.getPooledConnection("bob", "bobpw").getConnection();
        assertEquals("BOB", user(bob));
        bob.close();
        assertEquals("SA", user(cpds.getPooledConnection().getConnection()));
    }

    @Test
    public void threadsGettingAndClosingConnectionsShareNone() throws Exception
    {
        // Twenty rounds, each with a new pool, eight threads and 100 get and close cycles per
        // thread, to make races more likely to show.
        for(int iRound = 0; iRound < 20; iRound++)
        {
            RelativityConnectionPoolDataSource cpds = pool();
            Set<PooledConnection> inUse = ConcurrentHashMap.newKeySet();
            CountDownLatch start = new CountDownLatch(1);
            ExecutorService threads = Executors.newFixedThreadPool(8);
            List<Future<Object>> results = new ArrayList<Future<Object>>();
            for(int iThread = 0; iThread < 8; iThread++)
                results.add(threads.submit(() -> {
                    // All threads wait on the latch so their loops start together.
                    start.await();
                    for(int i = 0; i < 100; i++)
                    {
                        PooledConnection pooled = cpds.getPooledConnection();
                        // add is false if another thread holds this pooled connection now;
                        // removing it before the logical close matters, since once closed the pool
                        // may give it to another thread whose add would otherwise fail.
                        assertTrue("two threads got one pooled connection", inUse.add(pooled));
                        Connection logical = pooled.getConnection();
                        inUse.remove(pooled);
                        logical.close();
                    }
                    return null;
                }));
            start.countDown();
            for(Future<Object> result : results)
                result.get();
            threads.shutdown();
        }
    }

    @Test
    public void dataSourceNameRoutesThroughThePool() throws Exception
    {
        RelativityDataSource ds = DataSourceTest.dataSource(newDSN());
        ds.setDataSourceName(url(ds.getDatabaseName()));
        Connection first = ds.getConnection();
        // A local temporary table exists only in its session, so the insert on the second
        // connection works only if the pool hands back the same physical session.
        first.createStatement().executeUpdate("CREATE LOCAL TEMPORARY TABLE MINE (ID INT)");
        first.close();
        Connection second = ds.getConnection();
        second.createStatement().executeUpdate("INSERT INTO MINE VALUES (1)");
        second.close();
    }
}
