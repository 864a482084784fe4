/*
 * Round-trips driver objects through JNDI references: NamingManager.getObjectInstance rebuilds
 * each object through the factory named in its reference. The test checks that settings survive
 * and that the rebuilt object still reaches the stub server. The row set reference is built by
 * hand from string address entries, while the data source and pool data source supply their own
 * references.
 */
package relativity.jdbc;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.util.Properties;

import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.naming.spi.NamingManager;

import org.junit.Test;

// JNDI references rebuilt by RelativityObjectFactory
public class JndiTest extends StubServerTestBase
{
    @Test
    public void dataSourceComesBackAndConnects() throws Exception
    {
        RelativityDataSource ds = DataSourceTest.dataSource(newDSN());
        // Set to zero so the assertion on the rebuilt object shows this setting is carried in the
        // reference.
        ds.setArrayFetchBuffer((short)0);
        Object obj = NamingManager.getObjectInstance(ds.getReference(), null, null, null);
        RelativityDataSource rebuilt = (RelativityDataSource)obj;
        assertEquals("localhost", rebuilt.getServerName());
        assertEquals(ds.getDatabaseName(), rebuilt.getDatabaseName());
        assertEquals(s_iPort, rebuilt.getPortNumber());
        assertEquals(0, rebuilt.getArrayFetchBuffer());
        Connection conn = rebuilt.getConnection("sa", "pw");
        assertEquals(42, DataSourceTest.answer(conn));
        conn.close();
    }

    @Test
    public void rowSetAndPoolDataSourceComeBack() throws Exception
    {
        Reference ref = new Reference("relativity.jdbc.RelativityRowSet", "relativity.jdbc.RelativityObjectFactory", null);
        ref.add(new StringRefAddr("DataSourceName", "jdbc/demo"));
        ref.add(new StringRefAddr("Url", url("DEMO")));
        ref.add(new StringRefAddr("Username", "sa"));
        ref.add(new StringRefAddr("Password", "pw"));
        RelativityRowSet rowSet = (RelativityRowSet)NamingManager.getObjectInstance(ref, null, null, null);
        assertEquals(url("DEMO"), rowSet.getUrl());
        assertEquals("sa", rowSet.getUsername());
        assertEquals("pw", rowSet.getPassword());

        RelativityConnectionPoolDataSource cpds = new RelativityConnectionPoolDataSource();
        Properties props = new Properties();
        cpds.setConnectOptions(url(newDSN()), props);
        RelativityConnectionPoolDataSource rebuilt = (RelativityConnectionPoolDataSource)
            NamingManager.getObjectInstance(cpds.getReference(), null, null, null);
        // User and password are put into this same Properties instance only after the call, so the
        // connection below succeeds only if the pool sees entries added later.
        rebuilt.setConnectProperties(props);
        props.put("user", "sa");
        props.put("password", "pw");
        Connection conn = rebuilt.getPooledConnection().getConnection();
        assertEquals(42, DataSourceTest.answer(conn));
        conn.close();
    }
}
