package relativity.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLXML;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Properties;

/**
 * The RelativityPreparedStatement class is an implementation of the
 * PreparedStatement interface.  It different from the RelativityStatement 
 * object from which it is derived by having a method to set bind 
 * parameter values and a method to execute the SQL statement.
 *
 * @see relativity.jdbc.RelativityStatement
 * @see java.sql.PreparedStatement
 */
 
public class RelativityPreparedStatement extends RelativityStatement
                              implements PreparedStatement {
    // object that holds information about the the SQL request and 
    // parameters that are bound to the request
    //
    RelativityResultSetMetaData         m_mdResultSet = null;
    /**
     * Never null after construction: the constructor builds it in both branches, and methods here
     * use it without a null check.
     */
    ParameterSet                        m_parameterSet = null;
    /**
     * Stays null when no parameter descriptions were given; getParameterMetaData_2 then returns
     * null.
     */
    relativity.jdbc.
       RelativityParameterMetaData      m_paramMetaData = null;
    /**
     * Constructs a new Statement with server handle, the RPC object to 
	 * talk to the server, connection properties and Statement
     * options.  
     *
     * @param hStmt the statement handle for this statement
     * @param rpcObj the RPCInterface implements communication with the server
     * @param props  connection properties
     * @param stmtOptions Statement options
     * @param paramDesc parameter descriptions, may be null
     * @param cPara number of parameters
     * @param resultMetaData metadata of the result set
     * @param relativityConn the owning connection
     */

    protected RelativityPreparedStatement(Handle hStmt, RPCInterface rpcObj, 
                           Properties props, StmtOptions stmtOptions, 
                           ParameterDescSet paramDesc,  
						   int cPara,
						   RelativityResultSetMetaData resultMetaData,
						   Connection relativityConn)
      throws SQLException {
        super(hStmt, rpcObj, props, stmtOptions, relativityConn);

        // May be null. getMetaData checks for that, but execute uses it unconditionally, so a
        // statement that will be executed needs non-null metadata.
        m_mdResultSet = resultMetaData;
        // Kept for execute, which reads the array buffer size and array-fetch properties from it.
        m_connProps = props;  // store connection properties
        // Both paramDesc and its description array must be present to build per-parameter
        // metadata. Otherwise the set is sized from cPara alone.
        if (null != paramDesc && null != paramDesc.m_aDescParams) {
            m_parameterSet = new ParameterSet(paramDesc);
            m_paramMetaData = 
              new RelativityParameterMetaData(paramDesc);
        }
        else {
            m_parameterSet = new ParameterSet(cPara);
        }
    }

    
    /** do things needed to clean up as thing shut down */
    public void close() {
        // The base statement is closed first; then the parameter values and the result metadata
        // are released.
        super.close();
        if (null != m_parameterSet) {
            m_parameterSet.close();
        }
        if (null != m_mdResultSet) {
            m_mdResultSet.close();
        }
    }
    
    
    /**
     * Checks the given parameter of this statement.
     *
     * @param cRow  index of the parameter to check
     * @exception SQLException unused parameter.
     */
    protected void checkParameter(int cRow) throws SQLException {
        // Delegates the index check to the parameter set; cRow is a parameter index, not a row.
        m_parameterSet.checkParameter(cRow);
    }
    
    
    /**
     * In general, parameter values remain in force for repeated use of 
     * a statement. Setting a parameter value automatically clears its
     * previous value.  However, in some cases it may be useful to immediately
     * release the resources used by the current parameter values; this can 
     * be done by calling the method clearParameters
     */
    public void clearParameters() {
        // The loop bound is the length of the stream array. Each pass nulls the stream slot and
        // the value in row 0 of m_aaObjects; other rows of m_aaObjects are left as they are.
        for (int c =0; c < m_parameterSet.m_aInputStreams.length; c++) {
            m_parameterSet.m_aInputStreams[c] = null;
            m_parameterSet.m_aaObjects[0][c] = null;
        }
	
    }
    
    
    /**
     * Executes the SQL statement in this <code>RelativityPreparedStatement</code> 
     * object, which may be any kind of SQL statement.
     * Some prepared statements return multiple results; the <code>execute</code>
     * method handles these complex statements as well as the simpler
     * form of statements handled by the methods <code>executeQuery</code>
     * and <code>executeUpdate</code>.
     * <p>The <code>execute</code> method returns a <code>boolean</code> to
     * indicate the form of the first result.  You must call either the method
     * <code>getResultSet</code> or <code>getUpdateCount</code>
     * to retrieve the result; you must call <code>getMoreResults</code> to
     * move to any subsequent result(s).
     *
     * @return <code>true</code> if the first result is a <code>ResultSet</code>
     *         object; <code>false</code> if the first result is an update
     *         count or there is no result
     * @exception SQLException if a database access error occurs.
     * @see #executeQuery
     * @see #executeUpdate
     * @see #getResultSet
     * @see #getUpdateCount
     * @see #getMoreResults
     */
    public boolean execute() throws SQLException {
        // sanity checks
        checkStatement();
        // All parameters must be set before anything is sent. The check runs before the previous
        // results are closed, so a failing call leaves the earlier result set open.
        if (!m_parameterSet.areAllParamsSet()) {
            throw new SQLException(
              Driver.szDriverName + "Wrong number of parameters", "07001", 0);
        }
        
        // close the last results because the same statement is used for all the 
        // result sets, and executing the statement replaces the values of the 
        // last result set.
        //
        if (null != m_lastResults) {
            // The last result set reads through the same statement handle, so it is closed before
            // executing. m_lastResults is cleared so that a failing execute leaves no stale result
            // set to return.
            m_lastResults.close();
            m_lastResults = null;
        }
	        
        // set native parameters for this statement then execute it
        m_iUpdateCount = m_RPC.SQLExecuteMP(m_hStmt, m_mdResultSet.getColumnInfoSet(), m_parameterSet);
        
	        // SQLExecuteMP has already run the statement and stored its return in m_iUpdateCount.
	        // With no result columns, that count is what getUpdateCount and executeUpdate see.
	        // With columns, it is handed to the result set and then replaced by -1.
	        if (m_mdResultSet.getColumnCount() == 0){
            // no columns, so no result set
            return false;
        }
        else {
            // return a result set; array fetching is used only when it is
            // switched on and no column holds long data
            int readBuffSize  = Integer.parseInt(m_connProps.getProperty(Driver.m_prop_ArrayBufferSize, "8")) * 1024 - m_RPC.getPackBufHdrLen();
            // readBuffSize is the array buffer size property in kilobytes, default 8, minus the
            // pack-buffer header length; with the default that is 8192 bytes less the header.
            // Array fetching needs the array-fetch property set to something other than "0", which
            // is the default, and no column reported as long data for that size. If either test
            // fails, the result set is built with no ArrayDataSet.
            if ((m_connProps.getProperty(Driver.m_prop_ArrayFetchOn, "0") .equals("0")) || m_mdResultSet.containsLongData(readBuffSize)) {
                m_lastResults = new RelativityResultSet(null,
                                              m_iUpdateCount, m_RPC,
                                              m_hStmt, m_mdResultSet, false);
            }
            else {        

                ArrayDataSet dataSet = new ArrayDataSet(m_RPC, m_hStmt,
                                              m_mdResultSet.getColumnInfoSet());
                m_lastResults = new RelativityResultSet(dataSet,
                                              m_iUpdateCount, m_RPC,
                                              m_hStmt, m_mdResultSet, false);
            }
            m_lastResults.setCursorName(m_szCursorName);
            m_lastResults.setStatement(this);
            // The count was given to the result set above. The -1 follows the JDBC rule that
            // getUpdateCount returns -1 while the current result is a result set.
            m_iUpdateCount = -1;
            return true;
        }
    }
    
    
    /**
     * Executes the SQL statement in this <code>RelativityPreparedStatement</code> 
     * object, which must be an SQL Data Manipulation Language (DML) statement, 
     * such as <code>INSERT</code>, <code>UPDATE</code> or
     * <code>DELETE</code>; or an SQL statement that returns nothing,
     * such as a DDL statement.
     *
     * @return either the row count for <code>INSERT</code>, <code>UPDATE</code>
     *         or <code>DELETE</code> statements, or 0 for SQL statements 
     *         that return nothing
     * @exception SQLException if a database access error occurs.
     */
    public int executeUpdate() throws SQLException {
        // execute runs the statement even when the outcome is a result set. This exception is
        // thrown after the server has done the work, and m_lastResults then holds the new result
        // set.
        if (execute()) {
            throw new SQLException(Driver.szDriverName + 
	      "Result of a executeUpdate was a java.sql.ResultSet",
              "S1000", 0);
        }
        
        return (m_iUpdateCount);
    }
    
    
    /**
     * Executes the SQL query in this <code>RelativityPreparedStatement</code> object
     * and returns the result set generated by the query.
     *
     * @return a <code>ResultSet</code> object that contains the data produced
     *         by the query
     * @exception SQLException if a database access error occurs.
     */
    public ResultSet executeQuery() throws SQLException {
        // A statement without result columns has also already executed when this is thrown, and
        // its count is in m_iUpdateCount.
        if (!execute()) {
            throw new SQLException(Driver.szDriverName + 
	      "Result of an executeQuery was not a java.sql.ResultSet",
              "S1000", 0);
        }
        m_iUpdateCount = -1;
        return (m_lastResults);
    }

   /**
     * Returns the parameter metadata of this statement.
     *
     * @return the parameter metadata, or <code>null</code> if no parameter
     *         descriptions were given
     */
    public relativity.jdbc.RelativityParameterMetaData getParameterMetaData_2() {
		// Returns the driver's own metadata type, not java.sql.ParameterMetaData, and null when no
		// descriptions were given.
		return m_paramMetaData;
    }

   /**
     * Sets the designated parameter to the given <code>InputStream</code> value.
     * The data will be read from stream as needed until end-of-file is reached.
     * This stream conversion is to handle unknown format data.
     * Note: This stream must contain ASCII characters, when moved into or out of
     * a VARCHAR, columns they may be converted into multi-byte Unicode strings.
     *
     * @param parameterIndex the first parameter is 1, the second is 2, ...
     * @param stream the Java input stream that contains the ASCII parameter 
	 *                value
     * @param length the number of bytes in the stream
     * @exception SQLException if parameterIndex does not correspond to a 
     *                           parameter marker in the SQL statement; if a 
     *                           database access error occurs or if this method 
     *                           is called on a closed 
     *                           <code>RelativityPreparedStatement</code>.
     */
    public void setAsciiStream(int parameterIndex, InputStream inStream,
      int length) throws SQLException {
        // -1 is the long character code, and length counts bytes. The stream is held in the
        // parameter set, which is why clearParameters nulls the stream slots.
        m_parameterSet.setInputStream(parameterIndex, -1, inStream, length);
    }
    
    
    /**
     * Sets the designated parameter to the given <code>InputStream</code> value.
     * The data will be read from stream as needed until end-of-file is reached.
     * This stream conversion is to handle unknown format data.
     * Note: This stream must contain binary data, when moved into or out of
     * a VARCHAR, columns they may be converted into multi-byte Unicode strings.
     *
     * @param parameterIndex the first parameter is 1, the second is 2, ...
     * @param is the Java input stream that contains the binary parameter value
     * @param length the number of bytes in the stream
     * @exception SQLException if parameterIndex does not correspond to a 
     *                           parameter marker in the SQL statement; if a 
     *                           database access error occurs or if this method 
     *                           is called on a closed 
     *                           <code>RelativityPreparedStatement</code>.
     */
    public void setBinaryStream(int parameterIndex, InputStream inStream,
      int length) throws SQLException {
        // -4 is the long binary code; otherwise this behaves as setAsciiStream does.
        m_parameterSet.setInputStream(parameterIndex, -4, inStream, length);
    }
    

    /**
     * Not supported because of unicode string value.
     *
     * @param parameterIndex the first parameter is 1, the second is 2, ...
     * @param is the Java input stream that contains the Unicode parameter value
     * @param length the number of bytes in the stream
     * @exception SQLException driver does not support unicode.
     * @see #setBinaryStream
     */
    public void setUnicodeStream(int parameterIndex, InputStream inStream,
      int length) throws SQLException {
        // Always throws, whatever the arguments.
        throw new SQLException(Driver.szDriverName + 
	  "Driver does not support unicode", "S1000", 0);
    }
    
    
    /**
     * Sets the designated parameter to a <code>java.lang.BigDecimal</code> value.
     * The driver converts this to a SQL <code>NUMERIC</code> value before 
     * it sends it to the database.
     *
     * @param parameterIndex the first parameter is 1, the second is 2, ...
     * @param x the parameter value
     * @exception SQLException if parameterIndex does not correspond to a 
     *                           parameter marker in the SQL statement; if a 
     *                           database access error occurs or if this method 
     *                           is called on a closed 
     *                           <code>RelativityPreparedStatement</code>.
     */
    public void setBigDecimal(int parameterIndex, BigDecimal decimalValue)
            throws SQLException {
        // A null BigDecimal raises SQLException here instead of binding NULL; callers that want
        // NULL use setNull.
        if (null == decimalValue) {
            throw new SQLException(Driver.szDriverName + "BigDecimal is null",
              "S1000", 0);
        }
        // The scale sent is the BigDecimal's own, so new BigDecimal("12.50") is bound with scale
        // 2.
        m_parameterSet.setInParameter(parameterIndex, 
          3, decimalValue, decimalValue.scale());
    }
    
    
    /**
     * Sets the designated parameter to a Java boolean value.
     * The driver converts this to a SQL <code>BIT</code> value before it 
     * sends it to the database.
     *
     * @param parameterIndex the first parameter is 1, the second is 2, ...
     * @param x the parameter value
     * @exception SQLException if parameterIndex does not correspond to a 
     *                           parameter marker in the SQL statement; if a 
     *                           database access error occurs or if this method 
     *                           is called on a closed 
     *                           <code>RelativityPreparedStatement</code>.
     * @see #getBoolean
     */
    public void setBoolean(int parameterIndex, boolean x)
      throws SQLException {
        m_parameterSet.setInParameter(parameterIndex, 
          -7, new Boolean(x));
    }
    
    
    /**
     * Sets the designated parameter to a Java byte value.
     * The driver converts this to a SQL <code>TINYINT</code> value before 
     * it sends it to the database.
     *
     * @param parameterIndex the first parameter is 1, the second is 2, ...
     * @param x the parameter value
     * @exception SQLException if parameterIndex does not correspond to a 
     *                           parameter marker in the SQL statement; if a 
     *                           database access error occurs or if this method 
     *                           is called on a closed 
     *                           <code>RelativityPreparedStatement</code>.
     * @see #getByte
     */
    public void setByte(int parameterIndex, byte x) throws SQLException {
        // The byte is widened to an Integer; only the type code -6 marks it as TINYINT.
        m_parameterSet.
          setInParameter(parameterIndex, -6,
          new Integer(x));
    }
    
    
    /**
     * Sets the designated parameter to a Java array of bytes. The driver 
     * sends it to the database as a SQL <code>BINARY</code> value.
     *
     *@param parameterIndex the first parameter is 1, the second is 2, ...
     * @param x the parameter value
     * @exception SQLException if parameterIndex does not correspond to a 
     *                           parameter marker in the SQL statement; if a 
     *                           database access error occurs or if this method 
     *                           is called on a closed 
     *                           <code>RelativityPreparedStatement</code>.
     */
    public void setBytes(int parameterIndex,
                        byte x[]) throws SQLException {
        m_parameterSet.setInParameter(parameterIndex, 
          -2, x);
    }
    
    
    /**
     * Sets the designated parameter to a <code>java.sql.Date</code> value.  
     * The driver converts this
     * to a SQL <code>DATE</code> value before it sends it to the database.
     *
     * @param parameterIndex the first parameter is 1, the second is 2, ...
     * @param x the parameter value
     * @exception SQLException if parameterIndex does not correspond to a 
     *                           parameter marker in the SQL statement; if a 
     *                           database access error occurs or if this method 
     *                           is called on a closed 
     *                           <code>RelativityPreparedStatement</code>.
     */
    public void setDate(int parameterIndex, Date date)
                             throws SQLException {
        // 9 is the ODBC 2 date code, not java.sql.Types.DATE (91). setTime and setTimestamp
        // likewise use 10 and 11 where java.sql.Types has 92 and 93.
        m_parameterSet.
          setInParameter(parameterIndex, 9, 
          date);
    }
    
    
    /**
     * Sets the designated parameter to a Java double value.  The driver 
     * converts this to a SQL <code>DOUBLE</code> value before it sends 
     * it to the database.
     *
     *@param parameterIndex the first parameter is 1, the second is 2, ...
     * @param x the parameter value
     * @exception SQLException if parameterIndex does not correspond to a 
     *                           parameter marker in the SQL statement; if a 
     *                           database access error occurs or if this method 
     *                           is called on a closed 
     *                           <code>RelativityPreparedStatement</code>.
     * @see #getDouble
     */
    public void setDouble(int parameterIndex, double x)
                               throws SQLException {
        // scale is the number of characters after the decimal point in Double.toString. For 12.25
        // the string is "12.25", the point is at index 2, and scale is 5 - 3 = 2; 3.0 gives "3.0"
        // and scale 1.
        String dAsString = new Double(x).toString();
        int afterDecPos = dAsString.indexOf('.');
        int scale = dAsString.length() - (afterDecPos + 1);
        m_parameterSet.setInParameter(parameterIndex,
          8, 
          new Double(x), scale);
    }
    
    
    /**
     * Sets the designated parameter to a Java float value.  The driver 
     * converts this
     * to a SQL <code>REAL</code> value before it sends it to the database.
     *
     *@param parameterIndex the first parameter is 1, the second is 2, ...
     * @param x the parameter value
     * @exception SQLException if parameterIndex does not correspond to a 
     *                           parameter marker in the SQL statement; if a 
     *                           database access error occurs or if this method 
     *                           is called on a closed 
     *                           <code>RelativityPreparedStatement</code>.
     * @see #getFloat
     */
    public void setFloat(int parameterIndex, float x)
                              throws SQLException {
        // Same scale rule applied to Float.toString: 0.5f gives "0.5" and scale 1.
        String fAsString = new Float(x).toString();
        int afterDecPos = fAsString.indexOf('.');
        int scale = fAsString.length() - (afterDecPos + 1);
        m_parameterSet.
          setInParameter(parameterIndex, 7, 
          new Float(x), scale);
    }
    
    
    /**
     * Sets the designated parameter to a Java int value.  The driver converts
     * this
     * to a SQL <code>INTEGER</code> value when it sends it to the database.
     *
     *@param parameterIndex the first parameter is 1, the second is 2, ...
     * @param x the parameter value
     * @exception SQLException if parameterIndex does not correspond to a 
     *                           parameter marker in the SQL statement; if a 
     *                           database access error occurs or if this method 
     *                           is called on a closed 
     *                           <code>RelativityPreparedStatement</code>.
     * @see #getInt
     */
    public void setInt(int parameterIndex, int x) throws SQLException {
        m_parameterSet.
          setInParameter(parameterIndex, 4, 
          new Integer(x));
    }
    
    
    /**
     * Sets the designated parameter to a Java long value.  The driver sends
     * it to the database as a SQL <code>DECIMAL</code> value.
     *
     * @param parameterIndex the first parameter is 1, the second is 2, ...
     * @param x the parameter value
     * @exception SQLException if parameterIndex does not correspond to a 
     *                           parameter marker in the SQL statement; if a 
     *                           database access error occurs or if this method 
     *                           is called on a closed 
     *                           <code>RelativityPreparedStatement</code>.
     * @see #getLong
     */
    public void setLong(int parameterIndex, long x)
                             throws SQLException {
        // A long is bound with the DECIMAL code 3 and no scale argument, not with the BIGINT code.
        m_parameterSet.
          setInParameter(parameterIndex, 3, 
          new Long(x));
    }
    
    
  
    
    /**
     * Sets the designated parameter to SQL <code>NULL</code>.
     * Note: You must specify the parameter's SQL type.
     *
     *@param parameterIndex the first parameter is 1, the second is 2, ...
     * @param sqlType the SQL type code defined in <code>java.sql.Types</code>
     * @exception SQLException if parameterIndex does not correspond to a 
     *                           parameter marker in the SQL statement; if a 
     *                           database access error occurs or if this method 
     *                           is called on a closed 
     *                           <code>RelativityPreparedStatement</code>.
     */
    public void setNull(int parameterIndex, int sqlType) throws SQLException {
        // setNull converts the java.sql.Types code to ODBC with SQLDefines.JavaTypeToODBC. The
        // other setters pass ODBC codes to setInParameter directly, so a java.sql.Types value must
        // be converted before it reaches setInParameter.
        m_parameterSet.setInParameter(parameterIndex, 
          SQLDefines.JavaTypeToODBC(sqlType), null);
    }
    
    
    /**
     * Sets the designated parameter to an <code>Object</code>.  The object
     * is sent as its string form with the SQL type <code>CHAR</code>;
     * a <code>null</code> object is sent as <code>NULL</code>.
     *
     *@param parameterIndex the first parameter is 1, the second is 2, ...
     * @param x the object containing the input parameter value
     * @exception SQLException if parameterIndex does not correspond to a 
     *                           parameter marker in the SQL statement; if a 
     *                           database access error occurs or if this method 
     *                           is called on a closed 
     *                           <code>RelativityPreparedStatement</code>.
     */
    public void setObject(int parameterIndex, Object x) throws SQLException {
        // The one-argument form always binds as CHAR, code 1, using toString. A null object binds
        // NULL with that same CHAR code.
        if (x == null) {
            m_parameterSet.
              setInParameter(parameterIndex, 1, 
              null);
        }
        else {
            m_parameterSet.setInParameter(parameterIndex, 
              1, x.toString());
        }
    }
    
    
    /**
     * This method is like <code>setObject</code> above,
     * but assumes a scale of zero.
     *
     *@param parameterIndex the first parameter is 1, the second is 2, ...
     * @param x the object containing the input parameter value
     * @param targetSqlType The SQL type (as defined in java.sql.Types) to be
     * sent to the database. See
     * RelativityDatabaseMetaData.getColumns().DATA_TYPE for supported types.
     * @exception SQLException if <code>x</code> does not correspond to a 
     *                           parameter marker in the SQL statement; if a 
     *                           database access error occurs or if this method 
     *                           is called on a closed 
     *                           <code>RelativityPreparedStatement</code>.
     */
    public void setObject(int parameterIndex, Object x, int targetSqlType) 
      throws SQLException {
        // A scale of 0 only matters for DECIMAL and NUMERIC targets.
        setObject(parameterIndex, x, targetSqlType, 0);
    }
    
    
    /**
     * Sets the value of the designated parameter with the given object. The
     * second argument must be an object type; for integral values, the
     * java.lang equivalent objects should be used.
     *
     * <p>The string form of the given Java object will be converted to the
     *  targetSqlType before being sent to the database. Unknown types are
     *  sent as strings.
     *
     * @param paramIndex the first parameter is 1...etc
     * @param x the object containing the input parameter value
     * @param targetSqlType The SQL type (as defined in java.sql.Types) to be
     * sent to the database.
     * See RelativityDatabaseMetaData.getColumns().DATA_TYPE for supported types.
     * @param outSrc Scale to be conversed to. Used for decimal and numeric.
     * @exception SQLException if <code>parameterIndex</code> does not 
     *                           correspond to a parameter marker in the SQL 
     *                           statement; if a database access error occurs or
     *                           if this method is called on a closed 
     *                           <code>RelativityPreparedStatement</code>.
     * @see java.sql.Types
     */
    public void setObject(int paramIndex, Object x, int targetSqlType,
      int outSrc) throws SQLException {
        // A null value binds NULL using the caller's target type, which setNull converts. Every
        // case below assumes x is non-null.
        if (x == null) {
            setNull(paramIndex, targetSqlType);
        } else {
            BigDecimal bds = null;

            switch(targetSqlType) {
                case java.sql.Types.TINYINT:  // -6
                        // The integer cases parse the string form. "12.0", or a value outside int
                        // range, throws NumberFormatException, which is not an SQLException.
                        m_parameterSet.setInParameter(paramIndex, 
                                            -6, 
                            new Integer(x.toString()));
                        break;
                case java.sql.Types.SMALLINT: // 5
                        m_parameterSet.setInParameter(paramIndex, 
                                            5, 
                            new Integer(x.toString()));
                        break;
                case java.sql.Types.INTEGER:  // 4
                        m_parameterSet.setInParameter(paramIndex, 
                                            4, 
                            new Integer(x.toString()));
                        break;
                case java.sql.Types.BIGINT:   // -5
                        // BIGINT goes through setLong and so is bound with the DECIMAL code 3.
                        setLong(paramIndex, Long.parseLong(x.toString()));
                        break;
                // FLOAT is double precision in JDBC, so it shares the DOUBLE path.
                case java.sql.Types.FLOAT:    // 6
                case java.sql.Types.DOUBLE:   // 8
                        setDouble(paramIndex, Double.valueOf(x.toString()).doubleValue());
                        break;
                case java.sql.Types.REAL:     // 7
                        setFloat(paramIndex, Float.valueOf(x.toString()).floatValue());
                        break;
                case java.sql.Types.DECIMAL: // maybe precision
                            bds = new BigDecimal(x.toString());
                    
                            // DECIMAL and NUMERIC use outSrc as the scale instead of the
                            // BigDecimal's own, so "12.345" with outSrc 2 is bound with scale 2.
                            // The three-argument setObject passes 0. The codes 3 and 2 keep
                            // DECIMAL and NUMERIC distinct.
                            m_parameterSet.setInParameter(paramIndex,
                                        3, 
                                        bds, outSrc);
                        break;
                case java.sql.Types.NUMERIC: // maybe precision
                        bds = new BigDecimal(x.toString());
                        
                        m_parameterSet.setInParameter(paramIndex, 
                                            2, 
                                            bds, outSrc);
                        break;
                case java.sql.Types.BIT:      // -7
                        // Boolean.valueOf is true only for "true" in any letter case, so "1" or
                        // "yes" bind false.
                        setBoolean(paramIndex, (Boolean.valueOf(x.toString())).booleanValue());
                        break;
                case java.sql.Types.CHAR:     // 1
                case java.sql.Types.VARCHAR:  // 12
                        // CHAR and VARCHAR are both bound as VARCHAR, code 12.
                        m_parameterSet.setInParameter(paramIndex, 
                                                12, 
                                                x.toString());
                        break;
                case java.sql.Types.LONGVARCHAR:    // -1
                        m_parameterSet.setInParameter(paramIndex, 
                                                -1, 
                                                x.toString());
                        break;
                case java.sql.Types.DATE:       // 91
                        // Date.valueOf needs yyyy-[m]m-[d]d, Time.valueOf needs hh:mm:ss and
                        // Timestamp.valueOf needs yyyy-mm-dd hh:mm:ss[.f...]. Any other string
                        // throws IllegalArgumentException.
                        setDate(paramIndex, java.sql.Date.valueOf(x.toString()));
                        break;
                case java.sql.Types.TIME:       // 92
                        setTime(paramIndex, java.sql.Time.valueOf(x.toString()));
                        break;
                case java.sql.Types.TIMESTAMP:  // 93
                        setTimestamp(paramIndex, java.sql.Timestamp.valueOf(x.toString()));
                        break;
                case java.sql.Types.VARBINARY:  // -3
                {
                    String s = x.toString();
                    byte[] b = new byte[s.length()];
                    // This String.getBytes form keeps only the low eight bits of each char, giving
                    // one byte per character, so "AB" becomes two bytes. VARBINARY is bound with
                    // its own code, -3.
                    s.getBytes(0, s.length(), b ,0);
                    m_parameterSet.setInParameter(paramIndex, -3, b);
                    break;
                }
                case java.sql.Types.BINARY:      // -2
                case java.sql.Types.LONGVARBINARY:  // -4
                {
                    String s = x.toString();
                    byte[] b = new byte[s.length()];
                    s.getBytes(0, s.length(), b ,0);
                    // BINARY and LONGVARBINARY both go through setBytes, which binds code -2, so
                    // LONGVARBINARY is sent as -2, not -4.
                    setBytes(paramIndex, b);
                    break;
                }
                // Types with no case here, such as CLOB or OTHER, are bound as VARCHAR strings
                // through setString.
                default: 
                    if (x == null) {
                        setString(paramIndex, null);
                    }
                    else
                    {
                        setString(paramIndex, x.toString());
                    }
                    break;
            }
        }
    }


    /**
     * Sets the designated parameter to a Java short value.  The driver 
     * converts this
     * to a SQL <code>SMALLINT</code> value when it sends it to the database.
     *
     *@param parameterIndex the first parameter is 1, the second is 2, ...
     * @param x the parameter value
     * @exception SQLException if parameterIndex does not correspond to a 
     *                           parameter marker in the SQL statement; if a 
     *                           database access error occurs or if this method 
     *                           is called on a closed 
     *                           <code>RelativityPreparedStatement</code>.
     * @see #getShort
     */
    public void setShort(int parameterIndex, short x) throws SQLException {
        // The short is widened to an Integer; only the type code 5 marks it as SMALLINT.
        m_parameterSet.
          setInParameter(parameterIndex, 5, 
          new Integer(x));
    }
    
    
    /**
     * Sets the designated parameter to a Java <code>String</code> value.  
     * The driver converts this
     * to a SQL <code>VARCHAR</code> value when it sends it to the database.
     *
     * @param parameterIndex the first parameter is 1, the second is 2, ...
     * @param x the parameter value
     * @exception SQLException if parameterIndex does not correspond to a 
     *                           parameter marker in the SQL statement; if a 
     *                           database access error occurs or if this method 
     *                           is called on a closed 
     *                           <code>RelativityPreparedStatement</code>.
     * @see #getString
     */
    public void setString(int parameterIndex, String s) throws SQLException {
        m_parameterSet.
          setInParameter(parameterIndex, 12, 
          s);
    }
    
    
    /**
     * Sets the designated parameter to a <code>java.sql.Time</code> value.  
     * The driver converts this to a SQL <code>TIME</code> value when it 
     * sends it to the database.
     *
     * @param parameterIndex the first parameter is 1, the second is 2, ...
     * @param x the parameter value
     * @exception SQLException if parameterIndex does not correspond to a 
     *                           parameter marker in the SQL statement; if a 
     *                           database access error occurs or if this method 
     *                           is called on a closed 
     *                           <code>RelativityPreparedStatement</code>.
     */
    public void setTime(int parameterIndex, java.sql.Time x)
                             throws SQLException {
        m_parameterSet.setInParameter(parameterIndex, 
          10, x);
    }
    
    
    /**
     * Sets the designated parameter to a <code>java.sql.Timestamp</code> value.  
     * The driver converts this to a SQL <code>TIMESTAMP</code> value when it 
     * sends it to the database.
     *
     * @param parameterIndex the first parameter is 1, the second is 2, ...
     * @param x the parameter value
     * @exception SQLException if parameterIndex does not correspond to a 
     *                           parameter marker in the SQL statement; if a 
     *                           database access error occurs or if this method 
     *                           is called on a closed 
     *                           <code>RelativityPreparedStatement</code>.
     */
    public void setTimestamp(int parameterIndex, java.sql.Timestamp x)
                                  throws SQLException {
        m_parameterSet.
          setInParameter(parameterIndex, 11, x);
    }
    
    
    /**
     * Not supported.
     *
     * @exception SQLException driver is not capable.
     */
    public void addBatch() throws SQLException {
        // Unlike the setter errors, this message has no driver-name prefix and no SQLState, so
        // getSQLState returns null.
        throw new SQLException("Driver Not Capable.");
    }
    
    
    /**
     * Returns the number, types and properties of a 
     * <code>RelativityPreparedStatement</code> object's columns.
     *
     *@exception SQLException if no result set metadata is available.
     * @return the description of the result set's columns
     */
    public ResultSetMetaData getMetaData() throws SQLException {
        // Thrown when the statement was built without result metadata.
        if (null == m_mdResultSet) {
            throw new SQLException("ResultSetMetaData is NULL.");
        }
        return (m_mdResultSet);
    }
    
    
    /**
     * Not supported.
     *
     * @param parameterIndex the first parameter is 1, the second is 2, ...
     * @param arrayParam the parameter value
     * @exception SQLException unused parameter.
     * @exception SQLException driver is not capable.
     * @see #getArray
     */
    public void setArray(int arrayIndex, Array arrayParam)
                              throws SQLException {
        throw new SQLException("Driver Not Capable.");
    }
    
    
    /**
     * Not supported.
     *
     * @param parameterIndex the first parameter is 1, the second is 2, ...
     * @param xBlob the parameter value
     * @exception SQLException unused parameter.
     * @exception SQLException driver is not capable.
     * @see #getBlob
     */
    public void setBlob(int parameterIndex, Blob xBlob)
                             throws SQLException {
        throw new SQLException("Driver Not Capable.");
    }
    
    
    /**
     * Not supported.
     *
     * @param parameterIndex the first parameter is 1, the second is 2, ...
     * @param reader the <code>Reader</code> object that contains the Unicode 
     *                data
     * @param length the number of characters in the stream
     * @exception SQLException driver is not capable.
     */
    public void setCharacterStream(int parameterIndex, Reader reader, 
      int length) throws SQLException {
        throw new SQLException("Driver Not Capable.");
    }
    
    
    /**
     * Not supported.
     *
     * @param parameterIndex the first parameter is 1, the second is 2, ...
     * @param xClob the parameter value
     * @exception SQLException unused parameter.
     * @exception SQLException driver is not capable.
     * @see #getClob
     */
    public void setClob(int parameterIndex, Clob xClob)
                             throws SQLException {
        throw new SQLException("Driver Not Capable.");
    }

    //--------------------------JDBC 2.0-----------------------------

    /**
     * Sets the designated parameter to a <code>java.sql.Date</code> value,
     * using a <code>Calendar</code> to construct the database value.
     *
     * @param paramIndex the first parameter is 1, the second is 2, ...
     * @param x the parameter value
     * @param cal the <code>Calendar</code> object the driver will use
     *             to construct the <code>DATE</code> value
     * @exception SQLException if a database access error occurs.
     */
    public void setDate(int paramIndex, Date x, Calendar cal) throws SQLException {
        // The Calendar adjustment happens in RelativityCalendar; the result is then bound like any
        // Date, with code 9.
        setDate(paramIndex, RelativityCalendar.getDatabaseDate(x, cal));
    }
    
    /**
     * Sets the designated parameter to SQL <code>NULL</code>. The type name
     * is ignored.
     *
     * @param paramIndex the first parameter is 1, the second is 2, ...
     * @param jdbcType the SQL type code defined in <code>java.sql.Types</code>
     * @param typeName the fully-qualified name of the type
     * @exception SQLException if parameterIndex does not correspond to a 
     *                           parameter marker in the SQL statement; if a 
     *                           database access error occurs or if this method 
     *                           is called on a closed 
     *                           <code>RelativityPreparedStatement</code>.
     */
    public void setNull(int paramIndex, int jdbcType, String typeName) throws SQLException {
        // typeName is ignored; only jdbcType reaches setNull.
        setNull(paramIndex, jdbcType);
    }


 /**
     * Not supported.
     * 
     * @param paramIndex the first parameter is 1, the second is 2, ...
     * @param xRef the parameter value
     * @exception SQLException driver is not capable.
     * @see #getRef
     */
    public void setRef(int paramIndex, Ref xRef) throws SQLException {
        throw new SQLException("Driver Not Capable.");
    }

    /**
     * Sets the designated parameter to a <code>java.sql.Time</code> value.  The
     * driver converts this to a SQL <code>TIME</code> value when it sends it to
     * the database, using a <code>Calendar</code> to construct an appropriate 
     * millisecond value.
     *
     * @param parameterIndex the first parameter is 1, the second is 2, ...
     * @param x the parameter value
     * @param cal the <code>Calendar</code> object the driver will use
     *             to construct the <code>TIME</code> value
     * @exception SQLException if parameterIndex does not correspond to a 
     *                           parameter marker in the SQL statement; if a 
     *                           database access error occurs or if this method 
     *                           is called on a closed 
     *                           <code>RelativityPreparedStatement</code>.
     */
    public void setTime(int paramIndex, Time x, Calendar cal) throws SQLException {
        setTime(paramIndex, RelativityCalendar.getDatabaseTime(x, cal));
    }

    /**
     * Sets the designated parameter to a <code>java.sql.Timestamp</code> value.
     * The driver converts this to a SQL <code>TIMESTAMP</code> value when it 
     * sends it to the database, using a <code>Calendar</code> to construct an 
     * appropriate millisecond value.
     *
     * @param parameterIndex the first parameter is 1, the second is 2, ...
     * @param x the parameter value
     * @param cal the <code>Calendar</code> object the driver will use
     *             to construct the <code>TIMESTAMP</code> value
     * @exception SQLException if parameterIndex does not correspond to a 
     *                           parameter marker in the SQL statement; if a 
     *                           database access error occurs or if this method 
     *                           is called on a closed 
     *                           <code>RelativityPreparedStatement</code>.
     */
    public void setTimestamp(int paramIndex, Timestamp x, Calendar cal)
        throws SQLException {
        setTimestamp(paramIndex, RelativityCalendar.getDatabaseTimestamp(x, cal));
    }

    
    //---------------------------JDBC 2.0-----------------------------

    //--------------------------JDBC 4 and later, not supported-----------

    public void setURL(int parameterIndex, URL x) throws SQLException {
        throw new SQLException("Driver Not Capable.");
    }

    /**
     * The JDBC getParameterMetaData always throws; the driver's own parameter metadata comes from
     * getParameterMetaData_2.
     */
    public ParameterMetaData getParameterMetaData() throws SQLException {
        throw new SQLException("Driver Not Capable.");
    }

    public void setRowId(int parameterIndex, RowId x) throws SQLException {
        throw new SQLException("Driver Not Capable.");
    }

    public void setNString(int parameterIndex, String value) throws SQLException {
        throw new SQLException("Driver Not Capable.");
    }

    public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
        throw new SQLException("Driver Not Capable.");
    }

    public void setNClob(int parameterIndex, NClob value) throws SQLException {
        throw new SQLException("Driver Not Capable.");
    }

    public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
        throw new SQLException("Driver Not Capable.");
    }

    public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
        throw new SQLException("Driver Not Capable.");
    }

    public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
        throw new SQLException("Driver Not Capable.");
    }

    public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
        throw new SQLException("Driver Not Capable.");
    }

    public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
        throw new SQLException("Driver Not Capable.");
    }

    public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
        throw new SQLException("Driver Not Capable.");
    }

    public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
        throw new SQLException("Driver Not Capable.");
    }

    public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
        throw new SQLException("Driver Not Capable.");
    }

    public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
        throw new SQLException("Driver Not Capable.");
    }

    public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
        throw new SQLException("Driver Not Capable.");
    }

    public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
        throw new SQLException("Driver Not Capable.");
    }

    public void setClob(int parameterIndex, Reader reader) throws SQLException {
        throw new SQLException("Driver Not Capable.");
    }

    public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
        throw new SQLException("Driver Not Capable.");
    }

    public void setNClob(int parameterIndex, Reader reader) throws SQLException {
        throw new SQLException("Driver Not Capable.");
    }
}
