/*
 * Converts type codes between the ODBC codes named in ODBCTypeToString and java.sql.Types, in both
 * directions, and gives ODBC codes their names. The three static methods share no state and can be
 * called in any order; each maps a few codes explicitly and handles the rest by a fallback.
 */
package relativity.jdbc;

import java.sql.Types;

// Maps between the server's ODBC type codes and java.sql.Types
public class SQLDefines
{

    // The java.sql.Types code of an ODBC type
    public static int ODBCTypeToJava(int iODBCType)
    {
        // Only the listed codes change; any other code is returned unchanged, so 4 comes back as
        // 4.
        switch(iODBCType)
        {
        case 9:
            return Types.DATE;
        case 10:
            return Types.TIME;
        case 11:
            return Types.TIMESTAMP;
        case -10:
            return Types.LONGVARCHAR;
        case -9:
            return Types.VARCHAR;
        case -8:
            return Types.CHAR;
        }
        return iODBCType;
    }

    // The ODBC type code of a java.sql.Types code
    public static int JavaTypeToODBC(int iJavaType)
    {
        // Several Java codes fold onto one ODBC code: LONGNVARCHAR and NCLOB both give -10.
        // Unlisted codes pass through as they are. For example, Types.DATE gives 9, and
        // ODBCTypeToJava(9) gives back Types.DATE.
        switch(iJavaType)
        {
        case Types.DATE:
            return 9;
        case Types.TIME:
            return 10;
        case Types.TIMESTAMP:
            return 11;
        case Types.BOOLEAN:
            return -7;
        case Types.CLOB:
            return -1;
        case Types.BLOB:
            return -4;
        case Types.NCHAR:
            return -8;
        case Types.NVARCHAR:
            return -9;
        case Types.LONGNVARCHAR:
        case Types.NCLOB:
            return -10;
        }
        return iJavaType;
    }

    // The name of an ODBC type
    public static String ODBCTypeToString(int iODBCType)
    {
        // Expects an ODBC code, not a java.sql.Types one: Types.DATE (91) has no case here and
        // yields "UNKNOWN", while 9 yields "DATE".
        switch(iODBCType)
        {
        case 1:
            return "CHAR";
        case 12:
            return "VARCHAR";
        case -1:
            return "LONGVARCHAR";
        case -8:
            return "WCHAR";
        case -9:
            return "WVARCHAR";
        case -10:
            return "WLONGVARCHAR";
        case -7:
            return "BIT";
        case -6:
            return "TINYINT";
        case -5:
            return "BIGINT";
        case -4:
            return "LONGVARBINARY";
        case -3:
            return "VARBINARY";
        case -2:
            return "BINARY";
        case 2:
            return "NUMERIC";
        case 3:
            return "DECIMAL";
        case 4:
            return "INTEGER";
        case 5:
            return "SMALLINT";
        case 6:
            return "FLOAT";
        case 7:
            return "REAL";
        case 8:
            return "DOUBLE";
        case 9:
            return "DATE";
        case 10:
            return "TIME";
        case 11:
            return "TIMESTAMP";
        }
        // Reached for every code without a case, including 0 and negative codes such as -11.
        return "UNKNOWN";
    }
}
