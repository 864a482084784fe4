package relativity.jdbc;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.Test;

// Transactions and connection options
public class TransactionTest extends StubServerTestBase
{
    private static int count(Connection conn) throws SQLException
    {
        // COUNT(*) always yields one row, so the result of next is not checked.
        ResultSet rs = conn.createStatement().executeQuery("SELECT COUNT(*) FROM TX");
        rs.next();
        return rs.getInt(1);
    }

    @Test
    public void rollbackUndoesAndCommitShows() throws Exception
    {
        String szDSN = newDSN();
        Connection conn = connect(szDSN, "0", "8");
        // A second session on the same data source sees the table but not rows that are still
        // uncommitted.
        Connection other = connect(szDSN, "0", "8");
        conn.createStatement().executeUpdate("CREATE TABLE TX (ID INTEGER)");
        conn.setAutoCommit(false);
        assertFalse(conn.getAutoCommit());
        Statement stmt = conn.createStatement();
        stmt.executeUpdate("INSERT INTO TX VALUES (1)");
        assertEquals(1, count(conn));
        // Rollback also removes the row that the same session could already see.
        conn.rollback();
        assertEquals(0, count(conn));
        stmt.executeUpdate("INSERT INTO TX VALUES (1)");
        // Until the commit, only conn sees the new row.
        assertEquals(0, count(other));
        conn.commit();
        assertEquals(1, count(other));
        conn.close();
        other.close();
    }

    @Test
    public void optionsReadBackWhatWasSet() throws Exception
    {
        Connection conn = connect();
        assertTrue(conn.getAutoCommit());
        conn.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
        assertEquals(Connection.TRANSACTION_SERIALIZABLE, conn.getTransactionIsolation());
        conn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
        assertEquals(Connection.TRANSACTION_READ_COMMITTED, conn.getTransactionIsolation());
        String szCatalog = conn.getCatalog();
        assertNotNull(szCatalog);
        // The catalog it reports must be accepted back unchanged.
        conn.setCatalog(szCatalog);
        assertEquals(szCatalog, conn.getCatalog());
        conn.setReadOnly(true);
        assertTrue(conn.isReadOnly());
        conn.setReadOnly(false);
        assertFalse(conn.isReadOnly());
        conn.getWarnings();
        conn.clearWarnings();
        assertNull(conn.getWarnings());
        try
        {
            // 3 matches no JDBC isolation constant, and the refusal must leave READ_COMMITTED in
            // place.
            conn.setTransactionIsolation(3);
            fail("an unknown isolation level was set");
        }
        catch(SQLException expected)
        {
            assertEquals(Connection.TRANSACTION_READ_COMMITTED, conn.getTransactionIsolation());
        }
        conn.close();
    }
}
