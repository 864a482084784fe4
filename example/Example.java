/*
 * Loads the driver, connects with user and password both "sa", rebuilds a three-row table, reads
 * it back in ID order and prints one line per row. The try-with-resources block closes the
 * connection even when a statement fails.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

// Connects to a Relativity server (or the stub server in stubs/), creates a
// table, inserts rows, reads them back and prints them.
public class Example
{
    public static void main(String[] args) throws Exception
    {
        // The first command-line argument, when given, replaces the default URL. The default's
        // port, 1583, is also the port the driver uses when a URL leaves it out.
        String szURL = args.length > 0 ? args[0] : "jdbc:relativity:localhost:1583/DEMO";
        // Loading the class runs Driver's static block, which registers a driver instance with
        // DriverManager so that getConnection can match the jdbc:relativity: URL to it.
        Class.forName("relativity.jdbc.Driver");
        try(Connection conn = DriverManager.getConnection(szURL, "sa", "sa"))
        {
            Statement stmt = conn.createStatement();
            // Dropping the table first lets the example run again against the same database
            // without failing on CREATE.
            stmt.executeUpdate("DROP TABLE IF EXISTS EXAMPLE_PEOPLE");
            stmt.executeUpdate("CREATE TABLE EXAMPLE_PEOPLE (ID INTEGER PRIMARY KEY, NAME VARCHAR(40), BORN DATE)");
            stmt.executeUpdate("INSERT INTO EXAMPLE_PEOPLE VALUES (1, 'Ada', DATE '1815-12-10')");
            stmt.executeUpdate("INSERT INTO EXAMPLE_PEOPLE VALUES (2, 'Alan', DATE '1912-06-23')");
            // This row's date is NULL, so getDate returns null and string concatenation prints it
            // as "3 Grace null".
            stmt.executeUpdate("INSERT INTO EXAMPLE_PEOPLE VALUES (3, 'Grace', NULL)");
            ResultSet rs = stmt.executeQuery("SELECT ID, NAME, BORN FROM EXAMPLE_PEOPLE ORDER BY ID");
            while(rs.next())
                System.out.println(rs.getInt("ID") + " " + rs.getString("NAME") + " " + rs.getDate("BORN"));
            rs.close();
            stmt.close();
        }
    }
}
