/*
 * Runs SQL through plain Statements against the stub server and checks how results come back:
 * every column type, read row at a time and in blocks, many one-row blocks, a result set outliving
 * its unreferenced statement, column metadata, getMoreResults, server errors and the SQL states of
 * refused getter calls. The array fetch setting passed to connect chooses between row and block
 * delivery, and the shared readsEveryType body runs under both.
 */
package relativity.jdbc;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import org.junit.Test;

// SQL through a Statement, row at a time and in blocks
public class StatementTest extends StubServerTestBase
{
    private static final String szCreate = "CREATE TABLE ALLTYPES (I INTEGER, V VARCHAR(20), D DECIMAL(10,2), "
        + "S SMALLINT, B BIGINT, DB DOUBLE, R REAL, BO BOOLEAN, DT DATE, TM TIME, TS TIMESTAMP, VB VARBINARY(8))";

    @Test
    public void readsEveryTypeRowAtATime() throws Exception
    {
        readsEveryType("0");
    }

    @Test
    public void readsEveryTypeInBlocks() throws Exception
    {
        readsEveryType("1");
    }

    private void readsEveryType(String szArrayFetchOn) throws Exception
    {
        Connection conn = connect(newDSN(), szArrayFetchOn, "8");
        Statement stmt = conn.createStatement();
        // execute returns false because the statement gives an update count, not a result set.
        assertFalse(stmt.execute(szCreate));
        assertEquals(1, stmt.executeUpdate("INSERT INTO ALLTYPES VALUES (1, 'one', 12.34, 7, 9000000000, 1.5, 2.5, TRUE, "
            + "DATE '2024-02-29', TIME '13:14:15', TIMESTAMP '2024-02-29 13:14:15.123', X'0102')"));
        assertEquals(1, stmt.executeUpdate("INSERT INTO ALLTYPES VALUES (2, 'two', -0.5, -7, -1, -2.25, 0.5, FALSE, "
            + "DATE '1999-12-31', TIME '00:00:01', TIMESTAMP '1999-12-31 23:59:59', X'FF')"));
        assertEquals(1, stmt.executeUpdate("INSERT INTO ALLTYPES (I) VALUES (3)"));

        ResultSet rs = stmt.executeQuery("SELECT * FROM ALLTYPES ORDER BY I");
        assertTrue(rs.next());
        assertEquals(1, rs.getInt(1));
        assertEquals("one", rs.getString("V"));
        assertEquals(new BigDecimal("12.34"), rs.getBigDecimal("D"));
        assertEquals(7, rs.getShort(4));
        assertEquals(9000000000L, rs.getLong("B"));
        assertEquals(1.5, rs.getDouble("DB"), 0);
        assertEquals(2.5f, rs.getFloat("R"), 0);
        assertTrue(rs.getBoolean("BO"));
        assertEquals(Date.valueOf("2024-02-29"), rs.getDate("DT"));
        assertEquals(Time.valueOf("13:14:15"), rs.getTime("TM"));
        assertEquals(Timestamp.valueOf("2024-02-29 13:14:15.123"), rs.getTimestamp("TS"));
        assertArrayEquals(new byte[] { 1, 2 }, rs.getBytes("VB"));
        assertFalse(rs.wasNull());
        assertTrue(rs.next());
        // The DECIMAL(10,2) column keeps scale 2, so -0.5 reads back as -0.50, and BigDecimal
        // equality compares scale too.
        assertEquals(new BigDecimal("-0.50"), rs.getBigDecimal(3));
        assertEquals(-1L, rs.getLong(5));
        assertFalse(rs.getBoolean(8));
        assertArrayEquals(new byte[] { (byte)0xff }, rs.getBytes(12));
        assertTrue(rs.next());
        assertEquals(3, rs.getInt("I"));
        // Columns 2 to 12 of row 3 are NULL; getObject must give null and set wasNull for each.
        for(int i = 2; i <= 12; i++)
        {
            assertNull(rs.getObject(i));
            assertTrue("column " + i, rs.wasNull());
        }
        // A NULL SMALLINT reads as 0 from getInt, so only wasNull tells it apart from a stored
        // zero.
        assertEquals(0, rs.getInt("S"));
        assertTrue(rs.wasNull());
        assertFalse(rs.next());
        rs.close();
        conn.close();
    }

    @Test
    public void manySmallBlocksArriveWholeAndInOrder() throws Exception
    {
        // Array fetch on with a fetch value of 1, so the 200 rows come in many small blocks that
        // must join up in order without gaps.
        Connection conn = connect(newDSN(), "1", "1");
        Statement stmt = conn.createStatement();
        stmt.executeUpdate("CREATE TABLE MANY (N INTEGER, TXT VARCHAR(40))");
        stmt.executeUpdate("INSERT INTO MANY SELECT X, 'row number ' || X FROM SYSTEM_RANGE(1, 200)");
        ResultSet rs = stmt.executeQuery("SELECT N, TXT FROM MANY ORDER BY N");
        int n = 0;
        while(rs.next())
        {
            n++;
            assertEquals(n, rs.getInt(1));
            assertEquals("row number " + n, rs.getString(2));
        }
        assertEquals(200, n);
        conn.close();
    }

    @Test
    public void resultOfADroppedStatementIsReadToItsEnd() throws Exception
    {
        Connection conn = connect();
        conn.createStatement().executeUpdate("CREATE TABLE F AS SELECT X AS ID FROM SYSTEM_RANGE(1, 50)");
        // The statement is not kept in a variable, so it may be collected; the gc and finalization
        // calls try to make that happen mid-read, and rows 2 to 50 must still arrive.
        ResultSet rs = conn.createStatement().executeQuery("SELECT ID FROM F ORDER BY ID");
        assertTrue(rs.next());
        System.gc();
        System.runFinalization();
        int n = 1;
        while(rs.next())
            assertEquals(++n, rs.getInt(1));
        assertEquals(50, n);
        // The result set still reaches its statement, and that statement still reports it as its
        // current result.
        assertSame(rs, rs.getStatement().getResultSet());
        conn.close();
    }

    @Test
    public void metaDataGivesNamesAndTypes() throws Exception
    {
        Connection conn = connect();
        Statement stmt = conn.createStatement();
        stmt.executeUpdate(szCreate);
        ResultSetMetaData md = stmt.executeQuery("SELECT * FROM ALLTYPES").getMetaData();
        // BOOLEAN is expected as Types.BIT, not Types.BOOLEAN.
        int aiTypes[] = { Types.INTEGER, Types.VARCHAR, Types.DECIMAL, Types.SMALLINT, Types.BIGINT, Types.DOUBLE,
                          Types.REAL, Types.BIT, Types.DATE, Types.TIME, Types.TIMESTAMP, Types.VARBINARY };
        String aszNames[] = { "I", "V", "D", "S", "B", "DB", "R", "BO", "DT", "TM", "TS", "VB" };
        assertEquals(aiTypes.length, md.getColumnCount());
        for(int i = 0; i < aiTypes.length; i++)
        {
            assertEquals(aszNames[i], md.getColumnName(i + 1));
            assertEquals(aszNames[i], aiTypes[i], md.getColumnType(i + 1));
        }
        conn.close();
    }

    @Test
    public void getMoreResultsEndsTheResults() throws Exception
    {
        Connection conn = connect();
        Statement stmt = conn.createStatement();
        stmt.executeUpdate("CREATE TABLE ONE (ID INT)");
        assertFalse(stmt.execute("INSERT INTO ONE VALUES (1)"));
        assertEquals(1, stmt.getUpdateCount());
        // After an update count, getMoreResults gives false and the count turns to -1, meaning no
        // more results.
        assertFalse(stmt.getMoreResults());
        assertEquals(-1, stmt.getUpdateCount());
        assertTrue(stmt.execute("SELECT ID FROM ONE"));
        ResultSet rs = stmt.getResultSet();
        // getMoreResults also closes the open result set and clears getResultSet.
        assertFalse(stmt.getMoreResults());
        assertTrue(rs.isClosed());
        assertNull(stmt.getResultSet());
        assertEquals(-1, stmt.getUpdateCount());
        conn.close();
    }

    @Test
    public void serverErrorKeepsItsStateAndTheConnectionGoesOn() throws Exception
    {
        Connection conn = connect();
        Statement stmt = conn.createStatement();
        stmt.executeUpdate("CREATE TABLE SPELLED_TABLE (ID INT)");
        try
        {
            stmt.executeQuery("SELECT * FROM MISPELLED_TABLE");
            fail("a missing table gave a result");
        }
        catch(SQLException expected)
        {
            // 42S02 is the missing-table state; the message must name the table, and the statement
            // stays usable for the next query.
            assertEquals("42S02", expected.getSQLState());
            assertTrue(expected.getMessage(), expected.getMessage().contains("MISPELLED_TABLE"));
        }
        ResultSet rs = stmt.executeQuery("SELECT 41 + 1");
        assertTrue(rs.next());
        assertEquals(42, rs.getInt(1));
        conn.close();
    }

    @Test
    public void executeUpdateOfAQueryIsRefused() throws Exception
    {
        Connection conn = connect();
        try
        {
            conn.createStatement().executeUpdate("SELECT 1");
            fail("executeUpdate ran a query");
        }
        catch(SQLException expected)
        {
            // The refusal message names the ResultSet type the update produced.
            assertTrue(expected.getMessage().endsWith("Result of an executeUpdate was a java.sql.ResultSet"));
        }
        conn.close();
    }

    /**
     * Runs the call and fails unless it throws an SQLException with the given state; the
     * exception's message is shown when the state differs.
     */
    private static void refused(String szState, ResultSetCall call)
    {
        try
        {
            call.run();
            fail("not refused, expected " + szState);
        }
        catch(SQLException expected)
        {
            assertEquals(expected.getMessage(), szState, expected.getSQLState());
        }
    }

    /**
     * Lets the lambdas below throw SQLException, which Runnable cannot.
     */
    private interface ResultSetCall
    {
        void run() throws SQLException;
    }

    @Test
    public void gettersConvertOrRefuse() throws Exception
    {
        Connection conn = connect();
        Statement stmt = conn.createStatement();
        ResultSet rs = stmt.executeQuery("SELECT 300 AS BIG, TRUE AS FLAG, '12' AS TXT, 'x' AS WORD");
        assertTrue(rs.next());
        // TRUE read as a double gives 1.0, and the text '12' converts to both int and BigDecimal.
        assertEquals(1.0, rs.getDouble("FLAG"), 0);
        assertEquals(12, rs.getInt("TXT"));
        assertEquals(new BigDecimal("12"), rs.getBigDecimal("TXT"));
        assertEquals(300L, rs.getLong("BIG"));
        // 300 is out of byte range and 'x' is not a number, both 22003; a date from an integer and
        // bytes from text are refused with 07006.
        refused("22003", () -> rs.getByte("BIG"));
        refused("22003", () -> rs.getInt("WORD"));
        refused("07006", () -> rs.getDate("BIG"));
        refused("07006", () -> rs.getBytes("TXT"));
        // S0022 for an unknown column name, S1002 for index 5 of a four-column result.
        refused("S0022", () -> rs.getString("NO_SUCH_COLUMN"));
        refused("S1002", () -> rs.getString(5));
        rs.close();
        // After close, calls on the result set and on the statement both fail with S100.
        refused("S100", () -> rs.getString(1));
        stmt.close();
        refused("S100", () -> stmt.executeQuery("SELECT 1"));
        conn.close();
    }
}
