/*
 * Sets each Statement option in turn on one statement and checks it takes effect on the next
 * query: row limit, field size, query timeout and cursor name, then that a cancel with nothing
 * running leaves the statement usable.
 */
package relativity.jdbc;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

// Statement options
public class StatementOptionsTest extends StubServerTestBase
{
    @Test
    public void optionsShapeTheResults() throws Exception
    {
        Connection conn = connect();
        Statement stmt = conn.createStatement();
        stmt.executeUpdate("CREATE TABLE F AS SELECT X AS N, 'value' || X AS TXT FROM SYSTEM_RANGE(1, 5)");

        stmt.setMaxRows(2);
        assertEquals(2, stmt.getMaxRows());
        ResultSet rs = stmt.executeQuery("SELECT N FROM F ORDER BY N");
        assertTrue(rs.next());
        assertTrue(rs.next());
        assertFalse(rs.next());
        // Reset to 0, no limit, so later queries on this statement are not cut to two rows.
        stmt.setMaxRows(0);

        stmt.setMaxFieldSize(3);
        assertEquals(3, stmt.getMaxFieldSize());
        rs = stmt.executeQuery("SELECT TXT FROM F WHERE N = 1");
        assertTrue(rs.next());
        // Field size 3 cuts 'value1' to its first three characters; the setting stays for the rest
        // of the test.
        assertEquals("val", rs.getString(1));

        stmt.setQueryTimeout(5);
        assertEquals(5, stmt.getQueryTimeout());
        stmt.setCursorName("C1");
        rs = stmt.executeQuery("SELECT N FROM F");
        assertEquals("C1", rs.getCursorName());

        stmt.cancel();
        rs = stmt.executeQuery("SELECT COUNT(*) FROM F");
        assertTrue(rs.next());
        assertEquals(5, rs.getInt(1));
        stmt.getWarnings();
        stmt.clearWarnings();
        conn.close();
    }
}
