/*
 * Checks the driver's DatabaseMetaData against schema objects the test creates over a connection
 * from the shared stub-server base: two tables joined by a foreign key, an index and a function
 * alias. Each catalog call is reduced by the column helper to the string values of one column, so
 * the assertions compare plain lists. A second test confirms that lookups of an absent table give
 * empty result sets, not errors.
 */
package relativity.jdbc;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

// Database metadata
public class DatabaseMetaDataTest extends StubServerTestBase
{
    /**
     * Drains the result set into the values of one named column, in row order, then closes it; an
     * empty result gives an empty list.
     */
    private static List<String> column(ResultSet rs, String szColumn) throws Exception
    {
        List<String> values = new ArrayList<String>();
        while(rs.next())
            values.add(rs.getString(szColumn));
        rs.close();
        return values;
    }

    @Test
    public void describesTablesKeysIndexesAndProcedures() throws Exception
    {
        Connection conn = connect();
        Statement stmt = conn.createStatement();
        stmt.executeUpdate("CREATE TABLE A (ID INTEGER PRIMARY KEY, NAME VARCHAR(20) NOT NULL)");
        stmt.executeUpdate("CREATE TABLE B (BID INTEGER, AID INTEGER, CONSTRAINT FK_B_A FOREIGN KEY (AID) REFERENCES A(ID))");
        stmt.executeUpdate("CREATE INDEX IDX_B ON B(BID)");
        stmt.executeUpdate("CREATE ALIAS TWICE FOR 'java.lang.Math.multiplyExact(int, int)'");
        DatabaseMetaData md = conn.getMetaData();
        assertSame(conn, md.getConnection());

        // Only the two tables made above are expected, in the order A then B, so the PUBLIC schema
        // must hold no other objects of type TABLE.
        ResultSet rs = md.getTables(null, "PUBLIC", "%", new String[] { "TABLE" });
        List<String> tables = new ArrayList<String>();
        while(rs.next())
        {
            tables.add(rs.getString("TABLE_NAME"));
            assertEquals("TABLE", rs.getString("TABLE_TYPE"));
        }
        assertEquals(List.of("A", "B"), tables);

        // Columns come back in declaration order: ID first, then NAME, whose declared length 20 is
        // its size and whose NOT NULL is reported as columnNoNulls.
        rs = md.getColumns(null, "PUBLIC", "A", "%");
        assertTrue(rs.next());
        assertEquals("ID", rs.getString("COLUMN_NAME"));
        assertEquals(Types.INTEGER, rs.getInt("DATA_TYPE"));
        assertTrue(rs.next());
        assertEquals("NAME", rs.getString("COLUMN_NAME"));
        assertEquals(20, rs.getInt("COLUMN_SIZE"));
        assertEquals(DatabaseMetaData.columnNoNulls, rs.getInt("NULLABLE"));
        assertFalse(rs.next());

        assertEquals(List.of("ID"), column(md.getPrimaryKeys(null, "PUBLIC", "A"), "COLUMN_NAME"));
        assertEquals(List.of("AID"), column(md.getImportedKeys(null, "PUBLIC", "B"), "FKCOLUMN_NAME"));
        assertEquals(List.of("B"), column(md.getExportedKeys(null, "PUBLIC", "A"), "FKTABLE_NAME"));
        // The parent table is named first and the child second, so A to B yields the constraint
        // FK_B_A.
        assertEquals(List.of("FK_B_A"), column(md.getCrossReference(null, "PUBLIC", "A", null, "PUBLIC", "B"), "FK_NAME"));
        // The check uses contains, so other indexes on B may be listed besides IDX_B.
        assertTrue(column(md.getIndexInfo(null, "PUBLIC", "B", false, true), "INDEX_NAME").contains("IDX_B"));
        assertEquals(List.of("ID"), column(md.getBestRowIdentifier(null, "PUBLIC", "A", DatabaseMetaData.bestRowSession, true), "COLUMN_NAME"));
        assertEquals(List.of("TWICE"), column(md.getProcedures(null, "PUBLIC", "TWICE"), "PROCEDURE_NAME"));
        // the result value and the two parameters
        assertEquals(3, column(md.getProcedureColumns(null, "PUBLIC", "TWICE", "%"), "COLUMN_NAME").size());

        // DATA_TYPE is read as a string, so the java.sql.Types codes are compared in decimal text,
        // e.g. Types.INTEGER as "4".
        List<String> types = column(md.getTypeInfo(), "DATA_TYPE");
        assertTrue(types.toString(), types.contains("" + Types.INTEGER));
        assertTrue(types.toString(), types.contains("" + Types.VARCHAR));
        assertTrue(column(md.getTableTypes(), "TABLE_TYPE").contains("TABLE"));
        assertEquals("H2", md.getDatabaseProductName());
        assertEquals("\"", md.getIdentifierQuoteString());
        conn.close();
    }

    @Test
    public void missingTableGivesEmptyResults() throws Exception
    {
        Connection conn = connect();
        DatabaseMetaData md = conn.getMetaData();
        // Null schema, column and type arguments widen the search, yet nothing matches the absent
        // name, so each first next() is false.
        assertFalse(md.getTables(null, null, "NO_SUCH_TABLE", null).next());
        assertFalse(md.getColumns(null, null, "NO_SUCH_TABLE", null).next());
        assertFalse(md.getPrimaryKeys(null, null, "NO_SUCH_TABLE").next());
        assertFalse(md.getImportedKeys(null, null, "NO_SUCH_TABLE").next());
        conn.close();
    }
}
