package relativity.jdbc;

import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import relativity.stub.RelativityStubServer;

// Starts the stub server on a free port below 32768 for the tests of a class
public abstract class StubServerTestBase
{
    protected static RelativityStubServer s_server;
    protected static int s_iPort;
    private static int s_iDSN = 0;

    @BeforeClass
    public static void startServer() throws Exception
    {
        // Starts at 20000 plus pid mod 5000 so that JVMs running in parallel begin apart; e.g. pid
        // 123456 starts at 23456.
        for(int iPort = 20000 + (int)(ProcessHandle.current().pid() % 5000); s_server == null; iPort++)
        {
            // The probe socket is closed before the stub binds, and a port that can't be bound is
            // skipped.
            try(ServerSocket probe = new ServerSocket(iPort))
            {
            }
            catch(java.io.IOException inUse)
            {
                continue;
            }
            // The loop ends as soon as s_server is set.
            s_server = new RelativityStubServer(iPort);
            s_server.start();
            s_iPort = s_server.getPort();
        }
    }

    @AfterClass
    public static void stopServer()
    {
        s_server.stop();
        // Cleared so that startServer of the next test class runs its loop again.
        s_server = null;
    }

    // A data source name of its own for each call, so that tests share no tables
    protected static synchronized String newDSN()
    {
        // A counter plus nanoTime keeps names apart, and synchronized means concurrent calls never
        // get the same count.
        return "T" + (++s_iDSN) + "X" + System.nanoTime();
    }

    protected static String url(String szDSN)
    {
        return "jdbc:relativity:localhost:" + s_iPort + "/" + szDSN;
    }

    protected static Connection connect(String szDSN, String szArrayFetchOn, String szArrayBufferSize)
        throws SQLException
    {
        new Driver();
        Properties props = new Properties();
        props.put("user", "sa");
        props.put("password", "pw");
        props.put("ArrayFetchOn", szArrayFetchOn);
        props.put("ArrayBufferSize", szArrayBufferSize);
        return DriverManager.getConnection(url(szDSN), props);
    }

    protected static Connection connect() throws SQLException
    {
        // Defaults to row-at-a-time fetch and buffer size 8, on a fresh data source.
        return connect(newDSN(), "0", "8");
    }
}
