/*
 * Holds one batch of fetched rows for a statement handle and turns column values into Java types
 * for a result set. next() passes this object to the RPC interface's SQLFetchMP, then steps
 * m_iRowIndex through whatever rows m_aaObjects holds, fetching again while m_fMoreData is set.
 * setData builds a cell by reading values in wire order from the packet buffer reached through
 * m_RPC. Long columns are not kept in the row; getValue streams them through getLongData and
 * caches the bytes for the current row. Each convertTo method checks canConvert, records nullness
 * in m_fWasNull, then coerces the value.
 */
package relativity.jdbc;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

public class DataSet
{

    /**
     * Leaves the handle, RPC link and metadata null, so checkStatement throws until those fields
     * are assigned.
     */
    protected DataSet()
    {
        m_aaObjects = null;
        m_fMoreData = false;
        m_fWasNull = false;
        m_iRowIndex = -1;
        m_RPC = null;
        m_hstmt = null;
        m_resultMetaData = null;
        m_LastStream = null;
        m_iRefetchCurr = -1;
    }

    /**
     * Binds the set to a statement handle and its metadata; no rows exist until the first call to
     * next() fetches them.
     */
    protected DataSet(RPCInterface rpci, Handle handle, RelativityResultSetMetaData resultsetmetadata)
    {
        m_aaObjects = null;
        m_fMoreData = false;
        m_fWasNull = false;
        m_iRowIndex = -1;
        m_LastStream = null;
        m_iRefetchCurr = -1;
        m_resultMetaData = resultsetmetadata;
        m_hstmt = handle;
        m_RPC = rpci;
    }

    /**
     * Clears every cell and row before dropping the array, then drops the handle, RPC link and
     * metadata, so later calls to checkStatement or next report the set as no longer valid.
     */
    protected void close()
    {
        if(m_aaObjects != null)
        {
            for(int i = 0; i < m_aaObjects.length; i++)
            {
                if(m_aaObjects[i] != null)
                {
                    for(int j = 0; j < m_aaObjects[i].length; j++)
                        m_aaObjects[i][j] = null;

                }
                m_aaObjects[i] = null;
            }

            m_aaObjects = null;
        }
        m_hstmt = null;
        m_RPC = null;
        m_resultMetaData = null;
    }
    protected Object getValue(int iColumn)
        throws SQLException {

        // This check throws only when all three links are null, which is the state close() leaves
        // behind.
        if(m_resultMetaData == null && m_hstmt == null && m_RPC == null)
            throw new SQLException(Driver.szDriverName + "Result set is no longer valid", "S100", 2);
        // Column numbers are 1-based: with 3 columns, 0 and 4 both throw S1002.
        if(m_resultMetaData.getColumnCount() < iColumn || iColumn < 1)
            throw new SQLException(Driver.szDriverName + "Invalid column number", "S1002", 0);
        // Cells of codes -1, -10 and -4 hold only a placeholder from setData, so their data is
        // streamed from the server and read fully into a byte array.
        if(m_resultMetaData.getSQLType(iColumn) == -1 || m_resultMetaData.getSQLType(iColumn) == -10 || m_resultMetaData.getSQLType(iColumn) == -4)
        {
            // The stream can be read only once, so a repeated read of the same column returns the
            // cached bytes. Only one column is cached: reading columns 2, 3 and 2 again fetches
            // column 2 twice. next() resets the cache.
            if(m_iRefetchCurr == iColumn && m_iRefetchCurr != -1)
            {
                return m_CurrentObj;
            } else
            {
                m_CurrentObj = getLongDataAsBinary(getLongData(iColumn));
                m_iRefetchCurr = iColumn;
                return m_CurrentObj;
            }
        } else
        {
            // Row cells are 0-based, so column 1 is index 0. This needs a current row, which
            // exists only after next() has returned true.
            return m_aaObjects[m_iRowIndex][iColumn - 1];
        }
    }

    /**
     * Closes the stream from the previous call first, so at most one long-data stream is open per
     * set. A failure while closing is ignored so that it does not block the new fetch.
     */
    protected InputStream getLongData(int iColumn)
        throws SQLException {

        try
        {
            if(m_LastStream != null)
                m_LastStream.close();
        }
        catch(Exception ignored) { }

        checkStatement();
        m_LastStream = m_RPC.SQLGetLongDataSP(m_hstmt, iColumn, m_resultMetaData.getSQLType(iColumn));
        return m_LastStream;
    }

    protected boolean next()
        throws SQLException {

        // Clears the long-data cache so that the new row's long columns are fetched again and not
        // taken from the previous row.
        m_iRefetchCurr = -1;
        m_CurrentObj = null;

        // On the first call no batch exists yet, so one is fetched straight away.
        if(m_aaObjects == null)
        {
            checkStatement();

            m_RPC.SQLFetchMP(m_hstmt, this, m_resultMetaData.getColumnInfoSet());
            // Set to -1 so that the increment below lands on row 0 of the new batch.
            m_iRowIndex = -1;
        } else
        if(m_iRowIndex + 1 >= m_aaObjects.length)
        {
            // The current batch is used up; any open long-data stream belongs to its last row and
            // is closed before moving on.
            if(m_LastStream != null)
                try
                {
                    m_LastStream.close();
                }
                catch(Exception ignored) { }

            // With no more data flagged, the set ends here and is closed.
            if(!m_fMoreData)
            {
                close();
                return false;
            }
            checkStatement();

            // Cleared before the fetch so that, if the fetch leaves no rows, the check below ends
            // the set.
            m_aaObjects = null;
            m_RPC.SQLFetchMP(m_hstmt, this, m_resultMetaData.getColumnInfoSet());
            m_iRowIndex = -1;
        }
        // An empty or missing batch ends the set, even directly after a fetch.
        if(m_aaObjects == null || m_aaObjects.length < 1)
        {
            close();
            return false;
        }
        else
        {
            // Example: a batch of 3 rows gives indices 0, 1 and 2. On the fourth call 2 + 1 >= 3,
            // so the set fetches again or ends.
            m_iRowIndex++;
            return true;
        }
    }

    /**
     * Unlike the check in getValue, this throws when any one of the three links is null.
     */
    protected void checkStatement()
        throws SQLException {

        if(m_hstmt == null || m_resultMetaData == null || m_RPC == null)
            throw new SQLException(Driver.szDriverName + "Result set is no longer valid", "S100", 2);
        else
            return;
    }

    /**
     * STRING is always allowed. Codes 1, 12, -10, -9, -8 and -1 convert to anything except BINARY.
     * The numeric codes exclude BINARY, DATE, TIME and TIMESTAMP. Code 9 or 11 allows only DATE or
     * TIMESTAMP, code 10 only TIME or TIMESTAMP, codes 91 to 93 allow any target, and codes -4, -3
     * and -2 allow only BINARY. Unlisted codes allow nothing but STRING. Example: canConvert(10,
     * DATE) is false, so convertToDate throws 07006 for such a column.
     */
    protected boolean canConvert(int iSQLType, int iTarget) {

        if(iTarget == STRING) {

            return true;
        }

        switch(iSQLType)
        {

        case 1:
        case 12:
        case -10:
        case -9:
        case -8:
        case -1:
            return iTarget != BINARY;
        case -5:
        case -6:
        case -7:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
            return iTarget != BINARY && iTarget != DATE && iTarget != TIME && iTarget != TIMESTAMP;
        case 9:
        case 11:
            return iTarget == DATE || iTarget == TIMESTAMP;
        case 10:
            return iTarget == TIME || iTarget == TIMESTAMP;
        case 91:
        case 92:
        case 93:
            return true;

        case -4:
        case -3:
        case -2:
            return iTarget == BINARY;
        }
        return false;
    }

    /**
     * Reads the stream in chunks of up to 4096 bytes. A null stream, or one that ends at once,
     * gives null. Example: a 5000-byte stream read as 4096 and then 904 bytes. The first chunk is
     * full, so its buffer is adopted. The second builds a 5000-byte array, copies the 4096 bytes
     * and then appends the 904.
     */
    private byte[] getLongDataAsBinary(InputStream is)
        throws SQLException {

        int totalWrittenAlready = 0;
        int bytesRead;
        byte previous[];
        byte tempBuffer[] = new byte[4096];
        byte abyteRet[] = null;

        try {

            while (null != is && (bytesRead = is.read(tempBuffer)) >= 0) {

                if (abyteRet != null) {

                    previous = abyteRet;
                    abyteRet = new byte[bytesRead + totalWrittenAlready];

                    for (int j = 0; j < totalWrittenAlready; j++)
                        abyteRet[j] = previous[j];

                    for (int j = 0; j < bytesRead; j++)
                        abyteRet[j + totalWrittenAlready] = tempBuffer[j];

                } else if (bytesRead != 4096) {

                    abyteRet = new byte[bytesRead];

                    for (int j = 0; j < bytesRead; j++)
                        abyteRet[j] = tempBuffer[j];

                } else {

                    // The full buffer becomes the result without a copy, and a fresh buffer is
                    // made so that later reads cannot overwrite it.
                    abyteRet = tempBuffer;
                    tempBuffer = new byte[4096];
                }
                totalWrittenAlready += bytesRead;
            }
        }
        catch (Exception ioe) {
            // Any read failure, I/O or otherwise, becomes an SQLException with state 08S01 that
            // carries the original message.
            throw new SQLException(Driver.szDriverName + ioe.getMessage(), "08S01", 1);
        }
        return abyteRet;
    }

    /**
     * Codes -1, -10, -2, -3 and -4 hold byte arrays, which are decoded with the platform default
     * charset. Every other value uses its toString form.
     */
    protected String convertToString(Object obj, int iSQLType)
        throws SQLException {

        if(!canConvert(iSQLType, STRING))
            throw new SQLException(Driver.szDriverName + "The data value cannot be converted to the type specified", "07006", 2);
        if(obj == null)
        {
            m_fWasNull = true;
            return null;
        }
        m_fWasNull = false;
        if(iSQLType == -1 || iSQLType == -10 || iSQLType == -2 || iSQLType == -3 || iSQLType == -4)
            return new String((byte[])obj);
        else
            return obj.toString();
    }

    /**
     * Character codes and codes 2, 3 and -5 are parsed from trimmed text. Codes -1, -10 and -4 are
     * decoded with String(byte[], 0), so each byte becomes a character from 0 to 255. Any other
     * value goes through doubleValue and new BigDecimal(double), which keeps the exact binary
     * value: a float 0.1 gives 0.100000001490116119384765625, not 0.1.
     */
    protected BigDecimal convertToBigDecimal(Object obj, int iSQLType, int iScale)
        throws SQLException {

        if(!canConvert(iSQLType, BIGDECIMAL))

      throw new SQLException(Driver.szDriverName + "The data value cannot be converted to the type specified", "07006", 2); if(obj == null)
      {
      // A NULL cell gives null and sets m_fWasNull, so the caller can tell it from a real value.
      m_fWasNull = true;
      return null;
      }
      m_fWasNull = false;
      if(iSQLType == 2 || iSQLType == 3 || iSQLType == -5 || iSQLType == 1 || iSQLType == 12 || iSQLType == -8 || iSQLType == -9) {

    return new BigDecimal(obj.toString().trim());
} else {
  if(iSQLType == -1 || iSQLType == -10 || iSQLType == -4)

      return new BigDecimal(new String((byte[])obj, 0));
  else
      return new BigDecimal(((Number)obj).doubleValue()); }
    }

    /**
     * canConvert is not called here but is checked inside convertToShort and convertToDouble.
     */
    protected boolean convertToBoolean(Object obj, int iSQLType)
        throws SQLException {

        if(obj == null)
        {
            m_fWasNull = true;
            return false;
        }
        m_fWasNull = false;

        // For code -7, a value of 0 or 1 is answered at once. Any other value falls through to the
        // double test below.
        if(-7 == iSQLType) {
            short temp = convertToShort(obj, iSQLType);
            if (0 == temp) return false;
            else if (1 == temp) return true;
            //else continue processing down below...
        }

        // Only exactly 0 and 1 are accepted: text "1" under code 12 gives true, while 2 or 0.5
        // throws 22003.
        double d = convertToDouble(obj, iSQLType);
        if(d == 0.0D) {
            return false;
        } else
        if(d == 1.0D) {
            return true;
        }

        throw new SQLException(Driver.szDriverName + "Numeric value is out of range the range of the requested data type", "22003", 2);

    }

    /**
     * Range-checks the long: 200 throws 22003, while -128 and 127 pass. A NULL cell comes back as
     * 0 with m_fWasNull set by convertToLong.
     */
    protected byte convertToByte(Object obj, int iSQLType)
        throws SQLException {

        long l = convertToLong(obj, iSQLType);

        if(l > BYTE_MAX_VALUE || l < BYTE_MIN_VALUE) {

            throw new SQLException(Driver.szDriverName + "Numeric value is out of range the range of the requested data type", "22003", 2);
        } else {
            return (byte)l;
        }
    }

    /**
     * Same pattern as convertToByte, with the range -32768 to 32767.
     */
    protected short convertToShort(Object obj, int iSQLType)
        throws SQLException {

        long l = convertToLong(obj, iSQLType);

        if(l > SHORT_MAX_VALUE || l < SHORT_MIN_VALUE) {

            throw new SQLException(Driver.szDriverName + "Numeric value is out of range the range of the requested data type", "22003", 2);
        } else {
            return (short)l;
        }
    }

    /**
     * Same pattern with the int range. A long such as 3000000000 throws 22003 and is not
     * truncated.
     */
    protected int convertToInt(Object obj, int iSQLType)
        throws SQLException {

        long l = convertToLong(obj, iSQLType);

        if(l > Integer.MAX_VALUE || l < Integer.MIN_VALUE) {

            throw new SQLException(Driver.szDriverName + "Numeric value is out of range the range of the requested data type", "22003", 2);
        } else {
            return (int)l;
        }
    }

    /**
     * The magnitude is compared as a float. 1e39 becomes infinity and exceeds Float.MAX_VALUE. A
     * non-zero 1e-50 rounds to 0, which is below Float.MIN_VALUE. Both throw 22003, while 0 itself
     * passes.
     */
    protected float convertToFloat(Object obj, int iSQLType)
        throws SQLException {

        double d = convertToDouble(obj, iSQLType);
        BigDecimal temp = new BigDecimal(d);
        temp = temp.abs();

        if( ((temp.floatValue()) > (Float.MAX_VALUE)) ||
            (d != 0.0D && (temp.floatValue()) < (Float.MIN_VALUE))) {
            throw new SQLException(Driver.szDriverName + "Numeric value is out of range the range of the requested data type", "22003", 2);

        } else {

            return (float)d;
        }
    }

    protected long convertToLong(Object obj, int iSQLType)
        throws SQLException {

        if(!canConvert(iSQLType, LONG))
            throw new SQLException(Driver.szDriverName + "The data value cannot be converted to the type specified", "07006", 2);

        if(obj == null) {

            m_fWasNull = true;
            return 0L;
        }
        m_fWasNull = false;
        // Numeric codes go through Number.longValue, which drops any fraction, so 2.9 gives 2.
        if(iSQLType == -6 || iSQLType == 5 || iSQLType == 4 || iSQLType == 7 || iSQLType == 6 || iSQLType == 2 || iSQLType == 3 || iSQLType == -5 || iSQLType == 8)

            return ((Number)obj).longValue();

        // Code -7 cells hold Byte objects from setData, whose text is compared. A value other than
        // 0 or 1 reaches the final branch and gives 0.
        if(-7 == iSQLType) {

          if (obj.toString().equals("0")) return 0L;
          if (obj.toString().equals("1")) return 1L;
        }

        // Text is parsed with Long.valueOf, so "12.5" or " 7" throw 22003. Codes -1 and -10 hold
        // bytes and are decoded one byte per character first.
        if(iSQLType == 1 || iSQLType == -1 || iSQLType == 12 || iSQLType == -8 || iSQLType == -10 || iSQLType == -9) {

            String s;

            if(iSQLType == -1 || iSQLType == -10)
                s = new String((byte[])obj, 0);
            else
                s = (String)obj;

            Long l;
            try {
                l = Long.valueOf(s);

            } catch(Exception ex) {
                throw new SQLException(Driver.szDriverName + "Numeric value is out of range the range of the requested data type", "22003", 2);

            }

            return l.longValue();

        } else {

            // Any code that passes canConvert but is not handled above, such as 91 to 93, gives 0
            // here.
            return 0L;
        }

    }

    protected double convertToDouble(Object obj, int iSQLType)
        throws SQLException {

        if(!canConvert(iSQLType, DOUBLE))
            throw new SQLException(Driver.szDriverName + "The data value cannot be converted to the type specified", "07006", 2);

        if(obj == null) {

            m_fWasNull = true;
            return 0.0D;
        }
        m_fWasNull = false;
        // Numeric codes use Number.doubleValue directly.
        if(iSQLType == 8 || iSQLType == 6 || iSQLType == 5 || iSQLType == 4 || iSQLType == 7 || iSQLType == 2 || iSQLType == 3 || iSQLType == -5 || iSQLType == -6)

            return ((Number)obj).doubleValue();

        if(-7 == iSQLType) {

            // For code -7, any non-zero value maps to 1 and zero maps to 0.
            if (((Number)obj).intValue() != 0)
              return 1D;
            else
              return 0D;
        }

        if(iSQLType == 1 || iSQLType == -1 || iSQLType == 12 || iSQLType == -8 || iSQLType == -10 || iSQLType == -9) {

            String s;

            if(iSQLType == -1 || iSQLType == -10)

                s = new String((byte[])obj, 0);

            else {

                s = (String)obj;
            }
            Double value;
            try {
                // Double.valueOf ignores leading and trailing whitespace and accepts forms such as
                // "1e3". Text it cannot parse throws 22003.
                value = Double.valueOf(s);

            } catch(Exception ex) {

                throw new SQLException(Driver.szDriverName + "Numeric value is out of range the range of the requested data type", "22003", 2);
            }

            return value.doubleValue();

        } else {

            return 0.0D;
        }

    }

    protected Date convertToDate(Object obj, int iSQLType)
        throws SQLException {

        if(!canConvert(iSQLType, DATE))
            throw new SQLException(Driver.szDriverName + "The data value cannot be converted to the type specified", "07006", 2);

        if(obj == null)
        {
            m_fWasNull = true;
            return null;
        }
        m_fWasNull = false;
        // Codes 9 and 91 already hold a Date. Codes 11 and 93 keep the Timestamp's millisecond
        // value in a new Date.
        if(iSQLType == 9 || iSQLType == 91)
            return (Date)obj;
        if(iSQLType == 11 || iSQLType == 93)
            return new Date(((Timestamp)obj).getTime());
        // Other allowed types go through their text, which Date.valueOf accepts only in
        // year-month-day form with dashes.
        String s = convertToString(obj, iSQLType);

        Date date;
        try {
                date = Date.valueOf(s);

        } catch(Exception ex) {
            throw new SQLException(Driver.szDriverName + "Numeric value is out of range the range of the requested data type", "22003", 2);

        }

        return date;
    }

    protected Time convertToTime(Object obj, int iSQLType)
        throws SQLException {

        if(!canConvert(iSQLType, TIME))
            throw new SQLException(Driver.szDriverName + "The data value cannot be converted to the type specified", "07006", 2);

        if(obj == null)
        {
            m_fWasNull = true;
            return null;
        }
        m_fWasNull = false;
        // Codes 10 and 92 already hold a Time. Other allowed types are parsed from text in the
        // hh:mm:ss form that Time.valueOf expects.
        if(iSQLType == 10 || iSQLType == 92)
            return (Time)obj;

        String s = convertToString(obj, iSQLType);

        Time time;

        try {
                    time = Time.valueOf(s);

        } catch(Exception _ex) {
            throw new SQLException(Driver.szDriverName + "Numeric value is out of range the range of the requested data type", "22003", 2);
        }

        return time;
    }

    protected Timestamp convertToTimestamp(Object obj, int iSQLType)
        throws SQLException {

        if(!canConvert(iSQLType, TIMESTAMP))
            throw new SQLException(Driver.szDriverName + "The data value cannot be converted to the type specified", "07006", 2);

        if(obj == null)
        {
            m_fWasNull = true;
            return null;
        }
        m_fWasNull = false;
        if(iSQLType == 11 || iSQLType == 93)
            return (Timestamp)obj;
        // Date and time values become Timestamps through their millisecond value. Text must match
        // the form Timestamp.valueOf expects.
        if(iSQLType == 10 || iSQLType == 92 || iSQLType == 9 || iSQLType == 91)
            return new Timestamp(((java.util.Date)obj).getTime());
        String s = convertToString(obj, iSQLType);

        Timestamp timestamp;

        try {

                timestamp = Timestamp.valueOf(s);

        } catch(Exception ex) {
            throw new SQLException(Driver.szDriverName + "Numeric value is out of range the range of the requested data type", "22003", 2);
        }

        return timestamp;
    }

    // Reads the value of one column from the packet buffer into the first row.
    protected final void setData(int iColumn, ColumnInfoSet columninfoset ) throws IOException {

        // The getX helpers ignore their column argument and read whatever comes next in the shared
        // packet buffer, so each case must consume exactly the items the wire layout holds. For
        // most types a leading int acts as an indicator: a value above 0 means a value follows,
        // and otherwise the cell is NULL and nothing more is read.
        switch (columninfoset.m_aColumnInfo[iColumn].sSQLType) {

            case -9:
            case -8:
            case 1:
            case 12:
                m_aaObjects[0][iColumn] = this.getString(iColumn);
                break;

            case -7: //BIT
                  // The value arrives as a short whose low 8 bits are kept: a short of 1 stores
                  // Byte 1, while values above 127 wrap to negative bytes.
                  if( this.getInt(iColumn) > 0) {

                      m_aaObjects[0][iColumn] =  new Byte( (byte)(this.getShort(iColumn) & 0x00ff));

                  }
                  else {
                      m_aaObjects[0][iColumn] = null;
                  }

                break;

            case -6: //TINYINT
                if( this.getInt(iColumn) > 0) {

                    m_aaObjects[0][iColumn] =  new Byte( (byte)(this.getShort(iColumn) & 0x00ff));

                }
                else {
                    m_aaObjects[0][iColumn] = null;
                }
                break;

            case -10:
            case -4: //  longvarbinary
            case -1:
                // Only a placeholder is stored here and nothing is read from the buffer. getValue
                // fetches the real data later through getLongData.
                m_aaObjects[0][iColumn] = new Object();
                    break;

            case -5: //bigint
                String temp;
                // Starts as NULL. A null or empty string keeps it that way, and any other text is
                // parsed as a long.
                m_aaObjects[0][iColumn] = null;
                temp = this.getString(iColumn);
                if( temp != null && !temp.equals("")) {

                     m_aaObjects[0][iColumn] =  new Long(temp);
                }

                break;

            case -2: //binary
            case -3: //varbinary
                // Binary cells store the byte array exactly as the packet buffer returns it.
                m_aaObjects[0][iColumn] = this.getByteArray(iColumn);
                break;

            case 2:
            case 3:
                m_aaObjects[0][iColumn] = null;
                    String str = null;
                    // The layout depends on precision and scale. Scale 0 with precision up to 4
                    // sends an indicator int and then a short. Scale 0 with precision up to 9
                    // sends an indicator and then an int. Everything else arrives as text.
                    // Example: precision 7 and scale 0 reads indicator 1 and then int 1234567,
                    // storing BigDecimal 1234567.
                    if ( 0 == columninfoset.m_aColumnInfo[iColumn].sScale &&
                         4 >= columninfoset.m_aColumnInfo[iColumn].iPrecision) {
                        if (0 < this.getInt(iColumn))
                            str = String.valueOf(this.getShort(iColumn));
                    }
                    else if ( 0 == columninfoset.m_aColumnInfo[iColumn].sScale &&
                              9 >= columninfoset.m_aColumnInfo[iColumn].iPrecision) {
                            if (0 < this.getInt(iColumn))
                                str = String.valueOf(this.getInt(iColumn));
                    }
                    else
                        str = this.getString(iColumn);

                    if( str != null && !str.equals("")) {
                        m_aaObjects[0][iColumn] =  new BigDecimal(str);
                    }
                break;

            case 4:
                // getInt is called twice: first for the indicator, then for the value itself.
                if( this.getInt(iColumn) > 0) {
                    m_aaObjects[0][iColumn] = new Integer(this.getInt(iColumn));
                }
                else {
                    m_aaObjects[0][iColumn] = null;
                }
                break;

                case 5:
                    if( this.getInt(iColumn) > 0) {
                        m_aaObjects[0][iColumn] = new Short(this.getShort(iColumn));
                    }
                    else {
                        m_aaObjects[0][iColumn] = null;
                    }
                break;

                // Codes 6 and 8 follow the indicator with a double, while code 7 below follows it
                // with a float.
                case 6:
                case 8:
                    if( this.getInt(iColumn) > 0) {
                        m_aaObjects[0][iColumn] = new Double(this.getDouble(iColumn));
                    }
                    else {
                        m_aaObjects[0][iColumn] = null;
                    }
                break;

                case 7:
                    if( this.getInt(iColumn) > 0) {

                        m_aaObjects[0][iColumn] = new Float(this.getFloat(iColumn));
                    }

                    else {

                        m_aaObjects[0][iColumn] = null;
                    }
                break;

            case 9:

                // An indicator of 6 comes before three unsigned shorts. Year Y, month M and day D
                // become Date(Y - 1900, M - 1, D), the offsets that the deprecated constructor
                // expects. Any other indicator gives NULL with nothing more read.
                if (6 == this.getInt(iColumn)) {
                    Date date;
                    int tmpyear = this.getShort(iColumn) & 0xffff;
                    int year = (tmpyear-1900);
                    int month = (this.getShort(iColumn) & 0xffff) - 1;
                    int day = (this.getShort(iColumn) & 0xffff);

                    date = new Date(year, month, day);

                    if (date != null) {
                        m_aaObjects[0][iColumn] = date;
                    }
                }
                else {
                     m_aaObjects[0][iColumn] = null;
                }

                break;

            case 10:

                // An indicator of 6 comes before three unsigned shorts for hour, minute and
                // second, in that order.
                if (6 == this.getInt(iColumn)) {

                   Time time;
                   int hour = (this.getShort(iColumn) & 0xffff);
                   int min = (this.getShort(iColumn) & 0xffff);
                   int sec = (this.getShort(iColumn) & 0xffff);

                   time = new Time(hour, min, sec);

                    if (time != null) {
                        m_aaObjects[0][iColumn] = time;
                    }

                }
                else {
                    m_aaObjects[0][iColumn] = null;
                }
                break;

            case 11:

                // An indicator of 16 comes before six unsigned shorts for year, month, day, hour,
                // minute and second, then an int of nanoseconds. Year and month use the same
                // offsets as for dates.
                if (16 == this.getInt(iColumn)) {
                    Timestamp ts;
                    int tmpyear = this.getShort(iColumn) & 0xffff;
                    int year = (tmpyear-1900);
                    int month = (this.getShort(iColumn) & 0xffff) - 1;
                    int day = (this.getShort(iColumn) & 0xffff);

                    int hour = (this.getShort(iColumn) & 0xffff);
                    int min = (this.getShort(iColumn) & 0xffff);
                    int sec = (this.getShort(iColumn) & 0xffff);
                    int nanosec = this.getInt(iColumn);

                    ts = new Timestamp(year, month, day, hour, min, sec, nanosec);

                    if (ts != null) {
                        m_aaObjects[0][iColumn] = ts;
                    }

                }
                else {
                    m_aaObjects[0][iColumn] = null;
                }
                break;

            default:
                // An unknown code clears the cell and aborts reading, since the rest of the row's
                // layout cannot be known.
                m_aaObjects[0][iColumn] = null;
                throw new IOException("Unknown data type while reading results");
        }
    }

    /**
     * getInt and the readers below it take no position from iColumn; each returns the next item
     * from the packet buffer that m_RPC's protocol stack holds.
     */
    protected int getInt(int iColumn) {

        return m_RPC.m_protoStack.m_packBuf.getInt();
    }

    protected short getShort(int iColumn) {

        return m_RPC.m_protoStack.m_packBuf.getShort();
    }

    protected float getFloat(int iColumn) {

        return m_RPC.m_protoStack.m_packBuf.getFloat();
    }

    protected long getLong(int iColumn) {

        return m_RPC.m_protoStack.m_packBuf.getLong();
    }

    protected double getDouble(int iColumn) {

        return m_RPC.m_protoStack.m_packBuf.getDouble();
    }

    protected String getString(int iColumn) {

        return m_RPC.m_protoStack.m_packBuf.getString();
    }

    protected byte[] getByteArray(int iColumn)
    {
        return m_RPC.m_protoStack.m_packBuf.getByteArray();
    }

    /**
     * Names the Java class that setData stores for each code. Long types report Object because
     * their cell holds only a placeholder, and "[B" is the JVM name for byte[]. Codes 91 to 93 are
     * not listed and throw. iColumn is not used.
     */
    public static final String getColumnClassName(short sType, int iColumn)
       throws SQLException {

        switch (sType) {

          case -9 :
          case -8 :
          case  1 :
          case 12 :
              return "java.lang.String";
          case -7 :
              return "java.lang.Byte";
          case -6 :
              return "java.lang.Byte";
          case -5 :
              return "java.lang.Long";
          case 2 :
          case 3:
              return "java.math.BigDecimal";
          case 4:
              return "java.lang.Integer";
          case 5 :
              return "java.lang.Short";
          case 7:
              return "java.lang.Float";
          case 6:
          case 8:
              return "java.lang.Double";
          case 9:
              return "java.sql.Date";
          case 10:
              return "java.sql.Time";
          case 11:
              return "java.sql.Timestamp";
          case -10:
          case -4: //longvarbinary
          case -1: //longvarchar
              return "java.lang.Object";
          case -3: //varbinary
          case -2: //binary
              return "[B";
          default:
              throw new SQLException("Unknown data type while getting column class name");
        }
    }
    /**
     * Targets passed to canConvert. DATE, TIME and TIMESTAMP share values with type codes 9, 10
     * and 11.
     */
    public static final int STRING = 1;
    public static final int BINARY = 2;
    public static final int DATE = 9;
    public static final int TIME = 10;
    public static final int TIMESTAMP = 11;
    public static final int BIGDECIMAL = 6;
    public static final int LONG = 7;
    public static final int DOUBLE = 8;
    public static final int SHORT_MAX_VALUE = 32767;
    /**
     * As an int this is -32768, and BYTE_MIN_VALUE below is -128.
     */
    public static final int SHORT_MIN_VALUE = 0xffff8000;
    public static final int BYTE_MAX_VALUE = 127;
    public static final int BYTE_MIN_VALUE = 0xffffff80;
    /**
     * Indexed as [row][column - 1]; setData writes only row 0.
     */
    protected Object m_aaObjects[][] = null;
    /**
     * next() fetches another batch only while this is true, and closes the set otherwise.
     */
    protected boolean m_fMoreData = false;
    /**
     * Set by each conversion to show whether the last value read was NULL.
     */
    protected boolean m_fWasNull = false;
    /**
     * Current row within the batch, -1 before the first row.
     */
    protected int m_iRowIndex = -1;
    protected RPCInterface m_RPC = null;
    protected Handle m_hstmt = null;
    protected RelativityResultSetMetaData m_resultMetaData = null;
    /**
     * Stream last opened by getLongData, closed before the next one opens and when a batch is used
     * up.
     */
    protected InputStream m_LastStream = null;
    /**
     * Column whose bytes m_CurrentObj caches for the current row, -1 when nothing is cached.
     */
    protected int m_iRefetchCurr = -1;
    protected Object m_CurrentObj;
}
