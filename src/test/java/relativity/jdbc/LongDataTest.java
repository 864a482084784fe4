/*
 * Sends CLOB and BLOB values as parameter streams and reads them back both as whole values and as
 * streams, over connections with array fetch off and on and a fetch setting of 8. Content comes
 * from the deterministic text and binary generators, so each read is compared with a fresh copy.
 * The second test checks that an empty stream placed before a non-empty one does not lose the row.
 */
package relativity.jdbc;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Test;

// Long data sent as streams in chunks and read back
public class LongDataTest extends StubServerTestBase
{
    @Test
    public void longValuesGoAndComeBackInChunks() throws Exception
    {
        for(String szArrayFetchOn : new String[] { "0", "1" })
        {
            Connection conn = connect(newDSN(), szArrayFetchOn, "8");
            conn.createStatement().executeUpdate("CREATE TABLE L (ID INTEGER, C CLOB, B BLOB)");
            PreparedStatement ps = conn.prepareStatement("INSERT INTO L VALUES (?, ?, ?)");
            // One large value, one small, and one just under 8192, so values of quite different
            // length share the table.
            int aiSizes[] = { 20000, 100, 8191 };
            for(int i = 0; i < aiSizes.length; i++)
            {
                ps.setInt(1, i);
                ps.setAsciiStream(2, new ByteArrayInputStream(text(aiSizes[i]).getBytes()), aiSizes[i]);
                ps.setBinaryStream(3, new ByteArrayInputStream(binary(aiSizes[i])), aiSizes[i]);
                assertEquals(1, ps.executeUpdate());
            }
            ResultSet rs = conn.createStatement().executeQuery("SELECT ID, C, B FROM L ORDER BY ID");
            for(int i = 0; i < aiSizes.length; i++)
            {
                assertTrue(rs.next());
                assertEquals(text(aiSizes[i]), rs.getString(2));
                assertArrayEquals(binary(aiSizes[i]), rs.getBytes(3));
                // Each row is read twice, as getString/getBytes and as streams by column name, so
                // both read paths must return the full content.
                assertEquals(text(aiSizes[i]), new String(readAll(rs.getAsciiStream("C"))));
                assertArrayEquals(binary(aiSizes[i]), readAll(rs.getBinaryStream("B")));
            }
            assertFalse(rs.next());
            conn.close();
        }
    }

    @Test
    public void emptyStreamAfterAPlainParameterKeepsItsRow() throws Exception
    {
        Connection conn = connect();
        conn.createStatement().executeUpdate("CREATE TABLE L (ID INTEGER, T1 CLOB, T2 CLOB)");
        PreparedStatement ps = conn.prepareStatement("INSERT INTO L VALUES (?, ?, ?)");
        ps.setInt(1, 1);
        // A zero-length stream in the middle parameter; the insert must still count one row and
        // the third parameter must still land in T2.
        ps.setAsciiStream(2, new ByteArrayInputStream(new byte[0]), 0);
        ps.setAsciiStream(3, new ByteArrayInputStream("second".getBytes()), 6);
        assertEquals(1, ps.executeUpdate());
        ResultSet rs = conn.createStatement().executeQuery("SELECT ID, T2 FROM L");
        assertTrue(rs.next());
        assertEquals(1, rs.getInt(1));
        assertEquals("second", rs.getString(2));
        assertFalse(rs.next());
        conn.close();
    }

    private static String text(int iSize)
    {
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < iSize; i++)
            sb.append((char)('a' + i % 26));
        return sb.toString();
    }

    private static byte[] binary(int iSize)
    {
        byte aData[] = new byte[iSize];
        // Multiplies by 7 and keeps the low byte, so values wrap: index 37 gives 259, stored as 3.
        for(int i = 0; i < iSize; i++)
            aData[i] = (byte)(i * 7);
        return aData;
    }

    private static byte[] readAll(InputStream in) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Copies the stream to its end; the stream is not closed here.
        in.transferTo(out);
        return out.toByteArray();
    }
}
