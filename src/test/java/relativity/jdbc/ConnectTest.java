/*
 * Checks connecting and disconnecting through the relativity Driver against the server on s_iPort.
 * A good URL and login yield an open connection that closes and then refuses statements. URLs of
 * another driver, URLs without a DSN, ports with no listener and wrong passwords are each refused
 * with a given SQL state or message.
 */
package relativity.jdbc;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.junit.Test;

// Connect and disconnect
public class ConnectTest extends StubServerTestBase
{
    @Test
    public void connectsThroughDriverManagerAndCloses() throws Exception
    {
        // Loads the driver class before DriverManager is asked for the URL.
        Class.forName("relativity.jdbc.Driver");
        Connection conn = DriverManager.getConnection(url(newDSN()), "sa", "pw");
        assertFalse(conn.isClosed());
        conn.close();
        assertTrue(conn.isClosed());
        try
        {
            conn.createStatement();
            fail("a closed connection made a statement");
        }
        catch(SQLException expected)
        {
            // 08003 is the standard SQL state for a connection that does not exist, here because
            // it was closed.
            assertEquals("08003", expected.getSQLState());
        }
    }

    @Test
    public void urlOfAnotherDriverGetsNoConnection() throws Exception
    {
        // Following the JDBC contract, connect returns null for a URL it does not accept instead
        // of throwing, so DriverManager finds no driver and throws.
        assertNull(new Driver().connect("jdbc:odbc:DEMO", new Properties()));
        try
        {
            DriverManager.getConnection("jdbc:odbc:DEMO", "sa", "pw");
            fail("a URL of another driver got a connection");
        }
        catch(SQLException expected)
        {
        }
    }

    @Test
    public void malformedUrlIsRefused() throws Exception
    {
        try
        {
            // The URL has a host and port but no /DSN part, so connect must throw with 08001,
            // unable to establish a connection, rather than return null.
            new Driver().connect("jdbc:relativity:localhost:" + s_iPort, new Properties());
            fail("a URL without DSN got a connection");
        }
        catch(SQLException expected)
        {
            assertEquals("08001", expected.getSQLState());
        }
    }

    @Test
    public void portWithNoServerCannotCreateSocket() throws Exception
    {
        int iFreePort;
        // Binding port 0 lets the OS pick a free port, and closing the probe at once leaves that
        // port with no listener.
        try(java.net.ServerSocket probe = new java.net.ServerSocket(0))
        {
            iFreePort = probe.getLocalPort();
        }
        try
        {
            new Driver().connect("jdbc:relativity:localhost:" + iFreePort + "/DEMO", new Properties());
            fail("connected to a port with no server");
        }
        catch(SQLException expected)
        {
            assertTrue(expected.getMessage(), expected.getMessage().contains("Unable to create socket"));
        }
    }

    @Test
    public void socketOfAStackNeverOpenedIsClosed() throws Exception
    {
        // Builds an RPC stack that was never opened, and after close its RelativitySocket must
        // still hold no TCP socket.
        RPCInterface rpc = new RPCInterface("localhost", s_iPort, new Properties());
        RelativitySocket socket = rpc.m_protoStack.m_simbaSocket;
        rpc.close();
        assertNull(socket.m_tcpSocket);
    }

    @Test
    public void wrongPasswordFailsWithTheServersMessage() throws Exception
    {
        String szDSN = newDSN();
        // This connection stays open across the refused login, and the CREATE TABLE below shows it
        // is still usable.
        Connection conn = DriverManager.getConnection(url(szDSN), "sa", "pw");
        try
        {
            DriverManager.getConnection(url(szDSN), "sa", "wrong");
            fail("a wrong password connected");
        }
        catch(SQLException expected)
        {
            assertTrue(expected.getMessage(), expected.getMessage().contains("Wrong user name or password"));
        }
        Statement stmt = conn.createStatement();
        assertEquals(0, stmt.executeUpdate("CREATE TABLE STILL_WORKS (ID INT)"));
        conn.close();

        // a password whose bytes outnumber its characters is sent whole
        szDSN = newDSN();
        // In UTF-8 "pässwört" is 8 characters but 10 bytes, and its first 8 bytes spell "pässwö"
        // just as in "pässwöXX". A password cut to its character count would make the wrong one
        // match.
        DriverManager.getConnection(url(szDSN), "sa", "pässwört").close();
        try
        {
            DriverManager.getConnection(url(szDSN), "sa", "pässwöXX");
            fail("a wrong password that differs in its last characters connected");
        }
        catch(SQLException expected)
        {
            assertTrue(expected.getMessage(), expected.getMessage().contains("Wrong user name or password"));
        }
    }
}
