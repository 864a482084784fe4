/*
 * Answers the JDBC catalog questions for one connection in four ways. The catalog queries each
 * open a new statement through an RPC catalog call and wrap it in a result set that reads its rows
 * from the server. Type info and table types are built locally, as an ArrayDataSet, from the
 * TypeInfoSet and ConnectionInfo captured at connect, so they cost no round trip. The descriptive
 * strings are asked of the server through SQLGetInfoSP on every call, and driver and URL details
 * come from fields and Driver constants. Most other methods throw SQLException with the message
 * "Driver Not Capable."
 */
package relativity.jdbc;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

// The catalog of the server: catalog result sets from the server's catalog calls,
// the type info and table types from what the server told at connect
public class RelativityDatabaseMetaData implements DatabaseMetaData
{

    /**
     * Keeps references to the objects handed in rather than copies, so getTypeInfo and
     * getTableTypes read whatever those objects hold at the time of the call. The connection
     * handle is used by every server call here, and nothing in this class opens or closes it.
     */
    public RelativityDatabaseMetaData(RelativityConnection connection, RPCInterface rpcinterface, Handle hconn,
                                      ConnectionInfo connectioninfo, TypeInfoSet typeinfoset, String szURL)
    {
        m_Connection = connection;
        m_RPC = rpcinterface;
        m_hConn = hconn;
        m_connInfo = connectioninfo;
        m_typeInfoSet = typeinfoset;
        m_szURL = szURL;
    }

    // The result set of a catalog call; closing it drops the catalog statement
    private ResultSet catalogResultSet(Handle hstmt, ColumnInfoSet columninfoset)
    {
        // A null data set is passed because the rows of a catalog call live on the server under
        // hstmt. This differs from localResultSet, which hands over a data set already holding
        // every row and a null handle.
        RelativityResultSet resultset = new RelativityResultSet(null, -1, m_RPC, hstmt,
                                                                new RelativityResultSetMetaData(columninfoset), false);
        resultset.setDropOnClose();
        return resultset;
    }

    // A result set of rows built here: ODBC types 12 (String values), 5 (Short), 4 (Integer)
    private ResultSet localResultSet(String aszNames[], short asTypes[], Object aaRows[][])
    {
        // Builds one column description per name, with precision, length and display size derived
        // from the type code. For type 12 all three are 128. For type 5 they are 5, 2 and 6
        // (precision plus one). Any other type, in practice 4, gets 10, 4 and 11. Every column is
        // marked nullable (1), and the table, owner and qualifier names stay null.
        ColumnInfoSet columninfoset = new ColumnInfoSet();
        columninfoset.m_aColumnInfo = new ColumnInfo[aszNames.length];
        for(int i = 0; i < aszNames.length; i++)
        {
            ColumnInfo columninfo = new ColumnInfo();
            columninfo.szColumnName = aszNames[i];
            columninfo.szColumnLabel = aszNames[i];
            columninfo.sSQLType = asTypes[i];
            columninfo.iPrecision = asTypes[i] == 12 ? 128 : asTypes[i] == 5 ? 5 : 10;
            columninfo.iLength = asTypes[i] == 12 ? 128 : asTypes[i] == 5 ? 2 : 4;
            columninfo.iDispSize = asTypes[i] == 12 ? 128 : columninfo.iPrecision + 1;
            columninfo.sNullable = 1;
            columninfoset.m_aColumnInfo[i] = columninfo;
        }
        // The return code -16 is negative, so setArrayDataSet leaves m_fMoreData false and next()
        // never calls SQLArrayFetchMP for this set. That matters because the handle is null. The
        // row count is the number of rows built here.
        ArrayDataSet ads = new ArrayDataSet();
        ads.setArrayDataSet(m_RPC, new Handle(), (short) -16, (short) aaRows.length, columninfoset);
        // This assignment must come after setArrayDataSet, which sets m_aaObjects to null and the
        // row index to -1. Done the other way round, the rows would be wiped. With zero rows, the
        // first next() finds index -1 + 1 = 0 not below length 0, sees no more data, closes and
        // returns false. With two rows, next() moves to 0 and then 1, and the third call closes.
        ads.m_aaObjects = aaRows;
        // A fresh null Handle is given because no server statement backs these rows.
        return new RelativityResultSet(ads, -1, m_RPC, new Handle(), new RelativityResultSetMetaData(columninfoset), true);
    }

    private String getInfo(int iInfoType) throws SQLException
    {
        // Passes the info type code to the server on every call, with no caching. A null reply
        // stays null. Any other reply is turned into text with toString, so a Short or Integer
        // reply arrives as its decimal digits.
        Object obj = m_RPC.SQLGetInfoSP(m_hConn, iInfoType);
        return obj == null ? null : obj.toString();
    }

    /**
     * Returns the connection given to the constructor, not a new one.
     */
    public Connection getConnection() throws SQLException
    {
        return m_Connection;
    }

    public String getURL() throws SQLException
    {
        return m_szURL;
    }

    public String getDriverName() throws SQLException
    {
        // The driver name and version come from Driver constants and never involve the server.
        return Driver.szProductName;
    }

    public String getDriverVersion() throws SQLException
    {
        // Joins the two numbers with a dot and no padding: a major version of 2 and a minor of 10
        // give "2.10".
        return Driver.iMajorVersion + "." + Driver.iMinorVersion;
    }

    public int getDriverMajorVersion()
    {
        return Driver.iMajorVersion;
    }

    public int getDriverMinorVersion()
    {
        return Driver.iMinorVersion;
    }

    public String getDatabaseProductName() throws SQLException
    {
        // The numeric codes in these getters are passed through unchanged to getInfo. Each call is
        // a round trip, and the result is null when the server returns nothing.
        return getInfo(17);
    }

    public String getDatabaseProductVersion() throws SQLException
    {
        return getInfo(18);
    }

    public String getUserName() throws SQLException
    {
        return getInfo(47);
    }

    public String getIdentifierQuoteString() throws SQLException
    {
        return getInfo(29);
    }

    public String getSearchStringEscape() throws SQLException
    {
        return getInfo(14);
    }

    public String getCatalogTerm() throws SQLException
    {
        return getInfo(42);
    }

    public String getSchemaTerm() throws SQLException
    {
        return getInfo(39);
    }

    public String getProcedureTerm() throws SQLException
    {
        return getInfo(40);
    }

    public String getExtraNameCharacters() throws SQLException
    {
        return getInfo(94);
    }

    public String getSQLKeywords() throws SQLException
    {
        return getInfo(89);
    }

    public ResultSet getTypeInfo() throws SQLException
    {
        // A missing TypeInfoSet or an empty type array yields an empty result set, not an
        // exception.
        TypeInfo atypeinfo[] = m_typeInfoSet == null || m_typeInfoSet.m_aTypes == null ? new TypeInfo[0] : m_typeInfoSet.m_aTypes;
        Object aaRows[][] = new Object[atypeinfo.length][];
        for(int i = 0; i < atypeinfo.length; i++)
        {
            TypeInfo typeinfo = atypeinfo[i];
            // Each row lists its 15 values in the same order as the 15 names and type codes below.
            // Strings go in the type-12 columns, Integers in the type-4 columns and Shorts in the
            // type-5 columns. DATA_TYPE is converted from the server's ODBC code with
            // SQLDefines.ODBCTypeToJava, while the other numbers are copied as they came.
            // FIXED_PREC_SCALE is filled from sMoney. Adding or reordering a column means changing
            // all three arrays together.
            aaRows[i] = new Object[] {
                typeinfo.szTypeName, Integer.valueOf(SQLDefines.ODBCTypeToJava(typeinfo.sDataType)),
                Integer.valueOf(typeinfo.iPrecision), typeinfo.szLiteralPrefix, typeinfo.szLiteralSuffix,
                typeinfo.szCreateParams, Short.valueOf(typeinfo.sNullable), Short.valueOf(typeinfo.sCaseSensitive),
                Short.valueOf(typeinfo.sSearchable), Short.valueOf(typeinfo.sUnsigned), Short.valueOf(typeinfo.sMoney),
                Short.valueOf(typeinfo.sAutoIncrement), typeinfo.szLocalTypeName, Short.valueOf(typeinfo.sMinScale),
                Short.valueOf(typeinfo.sMaxScale)
            };
        }
        // The type codes must match the boxed values in each row, since the local result set
        // describes its columns only through this list.
        return localResultSet(new String[] {
            "TYPE_NAME", "DATA_TYPE", "PRECISION", "LITERAL_PREFIX", "LITERAL_SUFFIX", "CREATE_PARAMS", "NULLABLE",
            "CASE_SENSITIVE", "SEARCHABLE", "UNSIGNED_ATTRIBUTE", "FIXED_PREC_SCALE", "AUTO_INCREMENT",
            "LOCAL_TYPE_NAME", "MINIMUM_SCALE", "MAXIMUM_SCALE"
        }, new short[] {
            12, 4, 4, 12, 12, 12, 5, 5, 5, 5, 5, 5, 12, 5, 5
        }, aaRows);
    }

    public ResultSet getTableTypes() throws SQLException
    {
        // Uses the table types the server listed at connect. With none recorded, the result set
        // has a single TABLE_TYPE column and no rows.
        String aszTypes[] = m_connInfo == null || m_connInfo.aszTableTypes == null ? new String[0] : m_connInfo.aszTableTypes;
        Object aaRows[][] = new Object[aszTypes.length][];
        // Each table type becomes a one-column row holding its string.
        for(int i = 0; i < aszTypes.length; i++)
            aaRows[i] = new Object[] { aszTypes[i] };
        return localResultSet(new String[] { "TABLE_TYPE" }, new short[] { 12 }, aaRows);
    }

    public ResultSet getTables(String szCatalog, String szSchema, String szTable, String aszTableTypes[]) throws SQLException
    {
        // Each catalog method creates a new, null Handle and an empty ColumnInfoSet as
        // out-parameters. The RPC call fills them with the new statement and the column
        // descriptions of its result. Any SQLException from the call propagates before a result
        // set is built, so no result set wraps an unfilled handle.
        Handle hstmt = new Handle();
        ColumnInfoSet columninfoset = new ColumnInfoSet();
        // The table-type array is passed as given, including null.
        m_RPC.SQLTablesJP(m_hConn, szCatalog, szSchema, szTable, aszTableTypes, hstmt, columninfoset);
        return catalogResultSet(hstmt, columninfoset);
    }

    public ResultSet getColumns(String szCatalog, String szSchema, String szTable, String szColumn) throws SQLException
    {
        Handle hstmt = new Handle();
        ColumnInfoSet columninfoset = new ColumnInfoSet();
        m_RPC.SQLColumnsJP(m_hConn, szCatalog, szSchema, szTable, szColumn, hstmt, columninfoset);
        return catalogResultSet(hstmt, columninfoset);
    }

    public ResultSet getPrimaryKeys(String szCatalog, String szSchema, String szTable) throws SQLException
    {
        Handle hstmt = new Handle();
        ColumnInfoSet columninfoset = new ColumnInfoSet();
        m_RPC.SQLPrimaryKeysJP(m_hConn, szCatalog, szSchema, szTable, hstmt, columninfoset);
        return catalogResultSet(hstmt, columninfoset);
    }

    public ResultSet getImportedKeys(String szCatalog, String szSchema, String szTable) throws SQLException
    {
        Handle hstmt = new Handle();
        ColumnInfoSet columninfoset = new ColumnInfoSet();
        // Passes null for the first three name positions and the caller's catalog, schema and
        // table in the last three. These are the positions getCrossReference fills with its
        // foreign-side names.
        m_RPC.SQLForeignKeysJP(m_hConn, null, null, null, szCatalog, szSchema, szTable, hstmt, columninfoset);
        return catalogResultSet(hstmt, columninfoset);
    }

    public ResultSet getExportedKeys(String szCatalog, String szSchema, String szTable) throws SQLException
    {
        Handle hstmt = new Handle();
        ColumnInfoSet columninfoset = new ColumnInfoSet();
        // The mirror of getImportedKeys: the given table goes in the first three positions, where
        // getCrossReference puts its primary-side names, and the last three are null.
        m_RPC.SQLForeignKeysJP(m_hConn, szCatalog, szSchema, szTable, null, null, null, hstmt, columninfoset);
        return catalogResultSet(hstmt, columninfoset);
    }

    public ResultSet getCrossReference(String szPrimaryCatalog, String szPrimarySchema, String szPrimaryTable, String szForeignCatalog, String szForeignSchema, String szForeignTable) throws SQLException
    {
        Handle hstmt = new Handle();
        ColumnInfoSet columninfoset = new ColumnInfoSet();
        // Passes all six names straight through, in the order the caller gives them.
        m_RPC.SQLForeignKeysJP(m_hConn, szPrimaryCatalog, szPrimarySchema, szPrimaryTable, szForeignCatalog, szForeignSchema, szForeignTable, hstmt, columninfoset);
        return catalogResultSet(hstmt, columninfoset);
    }

    public ResultSet getIndexInfo(String szCatalog, String szSchema, String szTable, boolean fUnique, boolean fApproximate) throws SQLException
    {
        Handle hstmt = new Handle();
        ColumnInfoSet columninfoset = new ColumnInfoSet();
        // The two boolean flags are forwarded unchanged, and their meaning is left to the server.
        m_RPC.SQLStatisticsJP(m_hConn, szCatalog, szSchema, szTable, fUnique, fApproximate, hstmt, columninfoset);
        return catalogResultSet(hstmt, columninfoset);
    }

    public ResultSet getBestRowIdentifier(String szCatalog, String szSchema, String szTable, int iScope, boolean fNullable) throws SQLException
    {
        Handle hstmt = new Handle();
        ColumnInfoSet columninfoset = new ColumnInfoSet();
        // Shares SQLSpecialColumnsJP with getVersionColumns. Here the caller's scope and nullable
        // flag are forwarded with the selector 1.
        m_RPC.SQLSpecialColumnsJP(m_hConn, szCatalog, szSchema, szTable, iScope, fNullable, 1, hstmt, columninfoset);
        return catalogResultSet(hstmt, columninfoset);
    }

    public ResultSet getVersionColumns(String szCatalog, String szSchema, String szTable) throws SQLException
    {
        Handle hstmt = new Handle();
        ColumnInfoSet columninfoset = new ColumnInfoSet();
        // Uses the selector 2 with a fixed scope of 0 and nullable true, since the JDBC call
        // offers neither argument.
        m_RPC.SQLSpecialColumnsJP(m_hConn, szCatalog, szSchema, szTable, 0, true, 2, hstmt, columninfoset);
        return catalogResultSet(hstmt, columninfoset);
    }

    public ResultSet getProcedures(String szCatalog, String szSchema, String szProcName) throws SQLException
    {
        Handle hstmt = new Handle();
        ColumnInfoSet columninfoset = new ColumnInfoSet();
        // Procedure and procedure-column queries follow the same handle-and-columns pattern as the
        // table queries above.
        m_RPC.SQLProceduresJP(m_hConn, szCatalog, szSchema, szProcName, hstmt, columninfoset);
        return catalogResultSet(hstmt, columninfoset);
    }

    public ResultSet getProcedureColumns(String szCatalog, String szSchema, String szProcName, String szColumnName) throws SQLException
    {
        Handle hstmt = new Handle();
        ColumnInfoSet columninfoset = new ColumnInfoSet();
        m_RPC.SQLProcedureColumnsJP(m_hConn, szCatalog, szSchema, szProcName, szColumnName, hstmt, columninfoset);
        return catalogResultSet(hstmt, columninfoset);
    }

    public ResultSet getColumnPrivileges(String szCatalog, String szSchema, String szTable, String szColumn) throws SQLException
    {
        Handle hstmt = new Handle();
        ColumnInfoSet columninfoset = new ColumnInfoSet();
        // Column privileges take a column name pattern as well as the table. Table privileges
        // below take only the table names.
        m_RPC.SQLColumnPrivilegesJP(m_hConn, szCatalog, szSchema, szTable, szColumn, hstmt, columninfoset);
        return catalogResultSet(hstmt, columninfoset);
    }

    public ResultSet getTablePrivileges(String szCatalog, String szSchema, String szTable) throws SQLException
    {
        Handle hstmt = new Handle();
        ColumnInfoSet columninfoset = new ColumnInfoSet();
        m_RPC.SQLTablePrivilegesJP(m_hConn, szCatalog, szSchema, szTable, hstmt, columninfoset);
        return catalogResultSet(hstmt, columninfoset);
    }

    public boolean allProceduresAreCallable() throws SQLException
    {
        // This method and the capability methods after it throw SQLException with only a message,
        // so the SQLState is null and the vendor code is 0. Callers cannot tell this apart from a
        // server error except by the message text.
        throw new SQLException("Driver Not Capable.");
    }

    public boolean allTablesAreSelectable() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean isReadOnly() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean nullsAreSortedHigh() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean nullsAreSortedLow() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean nullsAreSortedAtStart() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean nullsAreSortedAtEnd() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean usesLocalFiles() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean usesLocalFilePerTable() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsMixedCaseIdentifiers() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean storesUpperCaseIdentifiers() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean storesLowerCaseIdentifiers() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean storesMixedCaseIdentifiers() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean storesUpperCaseQuotedIdentifiers() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean storesLowerCaseQuotedIdentifiers() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean storesMixedCaseQuotedIdentifiers() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public String getNumericFunctions() throws SQLException
    {
        // The function-list getters throw rather than return an empty string, so callers probing
        // for functions must catch the exception.
        throw new SQLException("Driver Not Capable.");
    }

    public String getStringFunctions() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public String getSystemFunctions() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public String getTimeDateFunctions() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsAlterTableWithAddColumn() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsAlterTableWithDropColumn() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsColumnAliasing() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean nullPlusNonNullIsNull() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsConvert() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsConvert(int iFromType, int iToType) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsTableCorrelationNames() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsDifferentTableCorrelationNames() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsExpressionsInOrderBy() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsOrderByUnrelated() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsGroupBy() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsGroupByUnrelated() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsGroupByBeyondSelect() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsLikeEscapeClause() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsMultipleResultSets() throws SQLException
    {
        // Unlike the catalog queries, these grammar and feature questions never reach the server.
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsMultipleTransactions() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsNonNullableColumns() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsMinimumSQLGrammar() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsCoreSQLGrammar() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsExtendedSQLGrammar() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsANSI92EntryLevelSQL() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsANSI92IntermediateSQL() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsANSI92FullSQL() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsIntegrityEnhancementFacility() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsOuterJoins() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsFullOuterJoins() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsLimitedOuterJoins() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean isCatalogAtStart() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public String getCatalogSeparator() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsSchemasInDataManipulation() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsSchemasInProcedureCalls() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsSchemasInTableDefinitions() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsSchemasInIndexDefinitions() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsCatalogsInDataManipulation() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsCatalogsInProcedureCalls() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsCatalogsInTableDefinitions() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsCatalogsInIndexDefinitions() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsPositionedDelete() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsPositionedUpdate() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsSelectForUpdate() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsStoredProcedures() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsSubqueriesInComparisons() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsSubqueriesInExists() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsSubqueriesInIns() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsSubqueriesInQuantifieds() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsCorrelatedSubqueries() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsUnion() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsUnionAll() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsOpenCursorsAcrossCommit() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsOpenCursorsAcrossRollback() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsOpenStatementsAcrossCommit() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsOpenStatementsAcrossRollback() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    /**
     * Each limit getter throws instead of returning 0. Under JDBC, 0 would mean "no limit or
     * unknown".
     */
    public int getMaxBinaryLiteralLength() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public int getMaxCharLiteralLength() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public int getMaxColumnNameLength() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public int getMaxColumnsInGroupBy() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public int getMaxColumnsInIndex() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public int getMaxColumnsInOrderBy() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public int getMaxColumnsInSelect() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public int getMaxColumnsInTable() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public int getMaxConnections() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public int getMaxCursorNameLength() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public int getMaxIndexLength() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public int getMaxSchemaNameLength() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public int getMaxProcedureNameLength() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public int getMaxCatalogNameLength() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public int getMaxRowSize() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean doesMaxRowSizeIncludeBlobs() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public int getMaxStatementLength() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public int getMaxStatements() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public int getMaxTableNameLength() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public int getMaxTablesInSelect() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public int getMaxUserNameLength() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    /**
     * Transaction support cannot be discovered here. The transaction settings of a live connection
     * are in ConnOptions, which this class does not hold.
     */
    public int getDefaultTransactionIsolation() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsTransactions() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsTransactionIsolationLevel(int iLevel) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsDataManipulationTransactionsOnly() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean dataDefinitionCausesTransactionCommit() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean dataDefinitionIgnoredInTransactions() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public ResultSet getSchemas() throws SQLException
    {
        // Schemas and catalogs have no catalog call here, unlike tables or columns, so both
        // listings throw.
        throw new SQLException("Driver Not Capable.");
    }

    public ResultSet getCatalogs() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    /**
     * The result-set type, concurrency and visibility questions all throw for every argument
     * value, without checking the argument.
     */
    public boolean supportsResultSetType(int iType) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsResultSetConcurrency(int iType, int iConcurrency) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean ownUpdatesAreVisible(int iType) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean ownDeletesAreVisible(int iType) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean ownInsertsAreVisible(int iType) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean othersUpdatesAreVisible(int iType) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean othersDeletesAreVisible(int iType) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean othersInsertsAreVisible(int iType) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean updatesAreDetected(int iType) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean deletesAreDetected(int iType) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean insertsAreDetected(int iType) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsBatchUpdates() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public ResultSet getUDTs(String szCatalog, String szSchema, String szTypeName, int[] aiTypes) throws SQLException
    {
        // Queries for types, super-tables, attributes, functions and pseudo-columns throw before
        // any handle is created, so no server statement is opened.
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsSavepoints() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsNamedParameters() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsMultipleOpenResults() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsGetGeneratedKeys() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public ResultSet getSuperTypes(String szCatalog, String szSchema, String szTypeName) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public ResultSet getSuperTables(String szCatalog, String szSchema, String szTable) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public ResultSet getAttributes(String szCatalog, String szSchema, String szTypeName, String szAttributeName) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsResultSetHoldability(int iHoldability) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public int getResultSetHoldability() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    /**
     * The database version is available only as text, through getDatabaseProductVersion. These
     * numeric getters throw rather than parse that text.
     */
    public int getDatabaseMajorVersion() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public int getDatabaseMinorVersion() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public int getJDBCMajorVersion() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public int getJDBCMinorVersion() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public int getSQLStateType() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean locatorsUpdateCopy() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsStatementPooling() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    /**
     * Row id support, client info properties and the other later JDBC additions all throw in the
     * same way.
     */
    public RowIdLifetime getRowIdLifetime() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public ResultSet getSchemas(String szCatalog, String szSchema) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean autoCommitFailureClosesAllResultSets() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public ResultSet getClientInfoProperties() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public ResultSet getFunctions(String szCatalog, String szSchema, String szFunctionName) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public ResultSet getFunctionColumns(String szCatalog, String szSchema, String szFunctionName, String szColumnName) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public ResultSet getPseudoColumns(String szCatalog, String szSchema, String szTable, String szColumn) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public boolean generatedKeyAlwaysReturned() throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    public <T> T unwrap(Class<T> type) throws SQLException
    {
        // Both wrapper methods throw, even for this class's own type, so unwrap cannot reach
        // RelativityDatabaseMetaData through the interface.
        throw new SQLException("Driver Not Capable.");
    }

    public boolean isWrapperFor(Class<?> type) throws SQLException
    {
        throw new SQLException("Driver Not Capable.");
    }

    /**
     * The connection handle is the target of every getInfo and catalog call. The TypeInfoSet and
     * ConnectionInfo are read only by getTypeInfo and getTableTypes, which accept null for either.
     * The URL is returned by getURL exactly as the constructor received it.
     */
    protected RelativityConnection m_Connection;
    protected RPCInterface m_RPC;
    protected Handle m_hConn;
    protected ConnectionInfo m_connInfo;
    protected TypeInfoSet m_typeInfoSet;
    protected String m_szURL;
}
