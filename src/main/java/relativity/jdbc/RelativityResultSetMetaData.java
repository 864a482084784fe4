/*
 * Answers JDBC result-set metadata queries from a ColumnInfoSet whose m_aColumnInfo array holds
 * one entry per column, with column n stored at index n - 1. Each per-column accessor first calls
 * checkColumn and then reads one field of that entry, and getColumnType translates the stored type
 * code into a java.sql.Types value. The column set is held by reference, not copied, and close
 * empties it in place; after that the count is 0 and every checked accessor throws.
 */
package relativity.jdbc;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

public class RelativityResultSetMetaData implements ResultSetMetaData
{

    /**
     * Keeps the given set by reference, so column entries the caller fills in later are visible
     * through this object.
     */
    public RelativityResultSetMetaData(ColumnInfoSet columninfoset)
    {
        m_ColumnInfoSet = columninfoset;
    }

    /**
     * Nulls each entry and then the array inside the shared set itself, so any other holder of the
     * same ColumnInfoSet loses its columns too; each step checks for null first, so the method
     * does not fail on a set that is already empty.
     */
    public void close()
    {
        if(m_ColumnInfoSet != null && m_ColumnInfoSet.m_aColumnInfo != null)
        {
            for(int i = 0; i < m_ColumnInfoSet.m_aColumnInfo.length; i++)
                m_ColumnInfoSet.m_aColumnInfo[i] = null;

            m_ColumnInfoSet.m_aColumnInfo = null;
        }
        m_ColumnInfoSet = null;
    }

    /**
     * Accepts only 1 through the column count. With three columns, 3 passes, 4 fails the length
     * test and 0 fails the i <= 0 test, each raising SQLState S1002; a closed or empty set rejects
     * every number.
     */
    private void checkColumn(int i)
        throws SQLException
    {
        if(m_ColumnInfoSet == null || m_ColumnInfoSet.m_aColumnInfo == null || m_ColumnInfoSet.m_aColumnInfo.length < i || i <= 0)
            throw new SQLException(Driver.szDriverName + "Invalid column number", "S1002", 0);
        else
            return;
    }

    /**
     * Returns the raw stored type code, before any mapping to java.sql.Types.
     */
    protected int getSQLType(int i)
        throws SQLException
    {
        checkColumn(i);
        return m_ColumnInfoSet.m_aColumnInfo[i - 1].sSQLType;
    }

    protected ColumnInfoSet getColumnInfoSet()
        throws SQLException
    {
        return m_ColumnInfoSet;
    }

    /**
     * Returns 0 instead of throwing once the set or its array is gone, so it can still be called
     * after close.
     */
    public int getColumnCount()
        throws SQLException
    {
        if(m_ColumnInfoSet == null || m_ColumnInfoSet.m_aColumnInfo == null)
            return 0;
        else
            return m_ColumnInfoSet.m_aColumnInfo.length;
    }

    public String getCatalogName(int i)
        throws SQLException
    {
        checkColumn(i);
        return m_ColumnInfoSet.m_aColumnInfo[i - 1].szQualifierName;
    }

    public int getColumnDisplaySize(int i)
        throws SQLException
    {
        checkColumn(i);
        return m_ColumnInfoSet.m_aColumnInfo[i - 1].iDispSize;
    }

    public String getColumnLabel(int i)
        throws SQLException
    {
        checkColumn(i);
        return m_ColumnInfoSet.m_aColumnInfo[i - 1].szColumnLabel;
    }

    public String getColumnName(int i)
        throws SQLException
    {
        checkColumn(i);
        return m_ColumnInfoSet.m_aColumnInfo[i - 1].szColumnName;
    }

    // True if any column is a long type or longer than the given length
    public boolean containsLongData(int i)
    {
        // Unlike the accessors, this does not go through checkColumn, and an absent array gives
        // false. The three listed codes count as long at any length; with i = 9216, a column of
        // length 10000 or of code -4 makes the result true.
        if(m_ColumnInfoSet.m_aColumnInfo != null)
        {
            for(int j = 0; j < m_ColumnInfoSet.m_aColumnInfo.length; j++)
                if(m_ColumnInfoSet.m_aColumnInfo[j].sSQLType == -1 || m_ColumnInfoSet.m_aColumnInfo[j].sSQLType == -10 || m_ColumnInfoSet.m_aColumnInfo[j].sSQLType == -4 || m_ColumnInfoSet.m_aColumnInfo[j].iLength > i)
                    return true;

        }
        return false;
    }

    // Maps the ODBC SQL type to the java.sql.Types value
    public int getColumnType(int i)
        throws SQLException
    {
        // Starts at 0, the value of Types.NULL, and keeps that value for any stored code the
        // switch does not list.
        short columnType = 0;
        checkColumn(i);
        switch(m_ColumnInfoSet.m_aColumnInfo[i - 1].sSQLType)
        {
        case -1: 
        case -10: 
            columnType = Types.LONGVARCHAR;
            break;

        // Here and in the other two-label cases, two stored codes map to one JDBC type, so this
        // method cannot tell them apart; getColumnTypeName still works from the raw code.
        case 12: 
        case -9: 
            columnType = Types.VARCHAR;
            break;

        case 1: 
        case -8: 
            columnType = Types.CHAR;
            break;

        case -7: 
            columnType = Types.BIT;
            break;

        case -6: 
            columnType = Types.TINYINT;
            break;

        case -5: 
            columnType = Types.BIGINT;
            break;

        case -4: 
            columnType = Types.LONGVARBINARY;
            break;

        case -3: 
            columnType = Types.VARBINARY;
            break;

        case -2: 
            columnType = Types.BINARY;
            break;

        case 2: 
            columnType = Types.NUMERIC;
            break;

        case 3: 
            columnType = Types.DECIMAL;
            break;

        case 4: 
            columnType = Types.INTEGER;
            break;

        case 5: 
            columnType = Types.SMALLINT;
            break;

        case 6: 
            columnType = Types.FLOAT;
            break;

        case 7: 
            columnType = Types.REAL;
            break;

        case 8: 
            columnType = Types.DOUBLE;
            break;

        case 9: 
            columnType = Types.DATE;
            break;

        case 10: 
            columnType = Types.TIME;
            break;

        case 11: 
            columnType = Types.TIMESTAMP;
            break;
        }
        return columnType;
    }

    public String getColumnTypeName(int i)
        throws SQLException
    {
        checkColumn(i);
        return SQLDefines.ODBCTypeToString(m_ColumnInfoSet.m_aColumnInfo[i - 1].sSQLType);
    }

    public int getPrecision(int i)
        throws SQLException
    {
        checkColumn(i);
        return m_ColumnInfoSet.m_aColumnInfo[i - 1].iPrecision;
    }

    public int getScale(int i)
        throws SQLException
    {
        checkColumn(i);
        return m_ColumnInfoSet.m_aColumnInfo[i - 1].sScale;
    }

    public String getSchemaName(int i)
        throws SQLException
    {
        checkColumn(i);
        return m_ColumnInfoSet.m_aColumnInfo[i - 1].szOwnerName;
    }

    public String getTableName(int i)
        throws SQLException
    {
        checkColumn(i);
        return m_ColumnInfoSet.m_aColumnInfo[i - 1].szTableName;
    }

    public int isNullable(int i)
        throws SQLException
    {
        checkColumn(i);
        // The stored value is returned untranslated, so it matches columnNoNulls, columnNullable
        // or columnNullableUnknown only if it already uses the codes 0, 1 and 2.
        return m_ColumnInfoSet.m_aColumnInfo[i - 1].sNullable;
    }

    public boolean isAutoIncrement(int i)
        throws SQLException
    {
        checkColumn(i);
        return (m_ColumnInfoSet.m_aColumnInfo[i - 1].iAttributes & 0) != 0 && (m_ColumnInfoSet.m_aColumnInfo[i - 1].iAttributes & 0) == 0;
    }

    public boolean isCaseSensitive(int i)
        throws SQLException
    {
        checkColumn(i);
        return (m_ColumnInfoSet.m_aColumnInfo[i - 1].iAttributes & 0) != 0;
    }

    public boolean isCurrency(int i)
        throws SQLException
    {
        checkColumn(i);
        return (m_ColumnInfoSet.m_aColumnInfo[i - 1].iAttributes & 0) != 0;
    }

    public boolean isDefinitelyWritable(int i)
        throws SQLException
    {
        checkColumn(i);
        return (m_ColumnInfoSet.m_aColumnInfo[i - 1].iAttributes & 0) != 0 && (m_ColumnInfoSet.m_aColumnInfo[i - 1].iAttributes & 0) != 0;
    }

    public boolean isReadOnly(int i)
        throws SQLException
    {
        checkColumn(i);
        return (m_ColumnInfoSet.m_aColumnInfo[i - 1].iAttributes & 0) != 0 && (m_ColumnInfoSet.m_aColumnInfo[i - 1].iAttributes & 0) == 0;
    }

    public boolean isWritable(int i)
        throws SQLException
    {
        // Defined only as the negation of isReadOnly, so for a valid column the two methods give
        // opposite answers; an invalid column still throws through isReadOnly's check.
        return !isReadOnly(i);
    }

    public boolean isSearchable(int i)
        throws SQLException
    {
        checkColumn(i);
        return (m_ColumnInfoSet.m_aColumnInfo[i - 1].iAttributes & 0) != 0;
    }

    public boolean isSigned(int i)
        throws SQLException
    {
        checkColumn(i);
        return (m_ColumnInfoSet.m_aColumnInfo[i - 1].iAttributes & 0) != 0;
    }

    public String getColumnClassName(int i)
        throws SQLException
    {
        checkColumn(i);
        // Passes both the raw type code and the column number to DataSet, which chooses the class
        // name.
        return DataSet.getColumnClassName(m_ColumnInfoSet.m_aColumnInfo[i - 1].sSQLType, i);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        // Unwrapping is not offered for any interface; both wrapper methods throw instead of
        // returning false.
        throw new SQLException("Driver Not Capable.");
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    private ColumnInfoSet m_ColumnInfoSet;
    /**
     * These static fields hide the ResultSetMetaData constants of the same names and hold the same
     * values, 0, 1 and 2, but unlike those constants they are not final.
     */
    public static int columnNoNulls = 0;
    public static int columnNullable = 1;
    public static int columnNullableUnknown = 2;

}
