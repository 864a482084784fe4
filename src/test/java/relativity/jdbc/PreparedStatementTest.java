/*
 * Tests parameter binding in the driver's prepared statements. One test binds each supported Java
 * type into a fifteen-column table over three rows and reads every value back ordered by I, so row
 * i holds the values of loop pass i. Another runs one query again with new parameter values under
 * both array fetch settings, and the last checks the SQL states and messages for cleared,
 * out-of-range and null BigDecimal parameters.
 */
package relativity.jdbc;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;

import org.junit.Test;

// Prepared statements
public class PreparedStatementTest extends StubServerTestBase
{
    /**
     * Columns N and O take a typed null and a string converted by setObject; the other thirteen
     * cover common SQL types in the order the binding loop uses.
     */
    private static final String szCreate = "CREATE TABLE P (I INTEGER, V VARCHAR(20), D DECIMAL(10,2), DB DOUBLE, "
        + "R REAL, L BIGINT, S SMALLINT, T TINYINT, BO BOOLEAN, DT DATE, TM TIME, TS TIMESTAMP, VB VARBINARY(8), "
        + "N INTEGER, O INTEGER)";

    @Test
    public void bindsEveryTypeAndReadsItBack() throws Exception
    {
        Connection conn = connect();
        conn.createStatement().executeUpdate(szCreate);
        PreparedStatement ps = conn.prepareStatement("INSERT INTO P VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        for(int i = 1; i <= 3; i++)
        {
            ps.setInt(1, i);
            ps.setString(2, "v" + i);
            ps.setBigDecimal(3, new BigDecimal(i + ".25"));
            ps.setDouble(4, i * 1.5);
            ps.setFloat(5, i * 0.5f);
            ps.setLong(6, i * 10000000000L);
            ps.setShort(7, (short)-i);
            ps.setByte(8, (byte)i);
            ps.setBoolean(9, i == 2);
            // Only the third row passes a Calendar, so both the plain and Calendar overloads are
            // used; it is the default Calendar, so reading back without one must give the same
            // values.
            if(i == 3)
            {
                ps.setDate(10, Date.valueOf("2020-01-0" + i), Calendar.getInstance());
                ps.setTime(11, Time.valueOf("10:00:0" + i), Calendar.getInstance());
                ps.setTimestamp(12, Timestamp.valueOf("2020-01-0" + i + " 10:00:00.5"), Calendar.getInstance());
            }
            else
            {
                ps.setDate(10, Date.valueOf("2020-01-0" + i));
                ps.setTime(11, Time.valueOf("10:00:0" + i));
                ps.setTimestamp(12, Timestamp.valueOf("2020-01-0" + i + " 10:00:00.5"));
            }
            ps.setBytes(13, new byte[] { (byte)i, 0 });
            ps.setNull(14, Types.INTEGER);
            // A string with target type INTEGER must be converted, e.g. row 2 binds "200" and
            // reads back 200.
            ps.setObject(15, "" + (i * 100), Types.INTEGER);
            assertEquals(1, ps.executeUpdate());
        }
        ResultSet rs = conn.createStatement().executeQuery("SELECT * FROM P ORDER BY I");
        for(int i = 1; i <= 3; i++)
        {
            assertTrue(rs.next());
            assertEquals(i, rs.getInt(1));
            assertEquals("v" + i, rs.getString(2));
            assertEquals(new BigDecimal(i + ".25"), rs.getBigDecimal(3));
            assertEquals(i * 1.5, rs.getDouble(4), 0);
            assertEquals(i * 0.5f, rs.getFloat(5), 0);
            assertEquals(i * 10000000000L, rs.getLong(6));
            assertEquals(-i, rs.getShort(7));
            assertEquals(i, rs.getByte(8));
            assertEquals(i == 2, rs.getBoolean(9));
            assertEquals(Date.valueOf("2020-01-0" + i), rs.getDate(10));
            assertEquals(Time.valueOf("10:00:0" + i), rs.getTime(11));
            assertEquals(Timestamp.valueOf("2020-01-0" + i + " 10:00:00.5"), rs.getTimestamp(12));
            assertArrayEquals(new byte[] { (byte)i, 0 }, rs.getBytes(13));
            // The value getInt returns for the NULL column is ignored; only wasNull is checked.
            rs.getInt(14);
            assertTrue(rs.wasNull());
            assertEquals(i * 100, rs.getInt(15));
        }
        assertFalse(rs.next());
        conn.close();
    }

    @Test
    public void queryWithParameterIsReexecuted() throws Exception
    {
        for(String szArrayFetchOn : new String[] { "0", "1" })
        {
            Connection conn = connect(newDSN(), szArrayFetchOn, "8");
            conn.createStatement().executeUpdate("CREATE TABLE Q AS SELECT X AS N FROM SYSTEM_RANGE(1, 6)");
            PreparedStatement ps = conn.prepareStatement("SELECT N FROM Q WHERE N > ? ORDER BY N");
            assertEquals(Types.BIGINT, ps.getMetaData().getColumnType(1));
            assertEquals("N", ps.getMetaData().getColumnName(1));
            // The parameter compared with N, a BIGINT column from SYSTEM_RANGE, is described as
            // BIGINT.
            RelativityParameterMetaData pmd = ((RelativityPreparedStatement)ps).getParameterMetaData_2();
            assertEquals(1, pmd.getParameterCount());
            assertEquals(Types.BIGINT, pmd.getParameterType(1));
            ps.setInt(1, 4);
            // With N above 4 only 5 and 6 remain of 1 to 6; after rebinding 1, running again must
            // give a fresh result of five rows.
            assertEquals("5,6", rows(ps.executeQuery()));
            ps.setInt(1, 1);
            assertEquals("2,3,4,5,6", rows(ps.executeQuery()));
            conn.close();
        }
    }

    private static String rows(ResultSet rs) throws SQLException
    {
        StringBuilder sb = new StringBuilder();
        while(rs.next())
            sb.append(sb.length() == 0 ? "" : ",").append(rs.getInt(1));
        return sb.toString();
    }

    @Test
    public void unsetParameterAndNullBigDecimalAreRefused() throws Exception
    {
        Connection conn = connect();
        conn.createStatement().executeUpdate("CREATE TABLE U (A INTEGER, B DECIMAL(5,1))");
        PreparedStatement ps = conn.prepareStatement("INSERT INTO U VALUES (?, ?)");
        ps.setInt(1, 1);
        // A null set through setNull with type DECIMAL is accepted, unlike the null BigDecimal
        // refused below.
        ps.setNull(2, Types.DECIMAL);
        assertEquals(1, ps.executeUpdate());
        ps.clearParameters();
        try
        {
            // With the parameters cleared nothing is bound, so execution fails with 07001 and a
            // wrong-count message.
            ps.execute();
            fail("executed with its parameters cleared");
        }
        catch(SQLException expected)
        {
            assertEquals("07001", expected.getSQLState());
            assertTrue(expected.getMessage().endsWith("Wrong number of parameters"));
        }
        try
        {
            ps.setInt(3, 1);
            fail("a third parameter was bound");
        }
        catch(SQLException expected)
        {
            // S1093 is the state for an index past the two placeholders.
            assertEquals("S1093", expected.getSQLState());
        }
        try
        {
            ps.setBigDecimal(2, null);
            fail("a null BigDecimal was bound");
        }
        catch(SQLException expected)
        {
            assertTrue(expected.getMessage().endsWith("BigDecimal is null"));
        }
        conn.close();
    }
}
