/*
 * Checks that a RelativityDataSource set up through its setters connects with array fetch on and
 * off, and with credentials given to getConnection. Missing server name, DSN or port must be
 * refused with exact messages.
 */
package relativity.jdbc;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.Test;

// The DataSource
public class DataSourceTest extends StubServerTestBase
{
    /**
     * Gives a fully set data source, so a test can change one setting and probe it.
     */
    static RelativityDataSource dataSource(String szDSN) throws SQLException
    {
        RelativityDataSource ds = new RelativityDataSource();
        ds.setServerName("localhost");
        ds.setPortNumber((short)s_iPort);
        ds.setDatabaseName(szDSN);
        ds.setUserID("sa");
        ds.setPassword("pw");
        return ds;
    }

    static int answer(Connection conn) throws SQLException
    {
        // A single row whose first column is 42 proves the connection runs queries.
        ResultSet rs = conn.createStatement().executeQuery("SELECT 6 * 7");
        assertTrue(rs.next());
        return rs.getInt(1);
    }

    @Test
    public void connectsWithAndWithoutArrayFetch() throws Exception
    {
        String szDSN = newDSN();
        // Runs the same query with a buffer of 8 and of 0, and both must give 42.
        for(short sBuffer : new short[] { 8, 0 })
        {
            RelativityDataSource ds = dataSource(szDSN);
            ds.setArrayFetchBuffer(sBuffer);
            Connection conn = ds.getConnection();
            assertEquals(42, answer(conn));
            conn.close();
        }
        RelativityDataSource ds = dataSource(szDSN);
        // With the stored user cleared, the two-argument getConnection must supply the credentials
        // itself.
        ds.setUserID(null);
        Connection conn = ds.getConnection("sa", "pw");
        assertEquals(42, answer(conn));
        conn.close();
    }

    private static void refused(RelativityDataSource ds, String szMessage)
    {
        try
        {
            ds.getConnection();
            fail("connected: " + szMessage);
        }
        catch(SQLException expected)
        {
            // The whole message is compared, so any change in its wording breaks this test.
            assertEquals(szMessage, expected.getMessage());
        }
    }

    @Test
    public void incompleteSettingsAreRefused() throws Exception
    {
        // Each case starts from a fresh data source, so only one setting is wrong at a time.
        RelativityDataSource ds = dataSource("DEMO");
        ds.setServerName("");
        refused(ds, "Server name cannot be empty.");
        ds = dataSource(null);
        refused(ds, "Server DSN cannot be null or empty.");
        ds = dataSource("DEMO");
        ds.setPortNumber((short)0);
        refused(ds, "Server port cannot be zero.");
    }
}
