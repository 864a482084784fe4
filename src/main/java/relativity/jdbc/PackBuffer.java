package relativity.jdbc;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Properties;

/**
 * The request and reply buffer of the RPC calls.  A request is packed with
 * putHeader and the put methods in the order RPCInterface calls them; the
 * reply is read back with the get methods in the order RPCInterface reads it.
 *
 * Byte layout (every number big-endian):
 *
 * Opening: the client writes 255 bytes; the server answers with 1 byte.
 *
 * Request frame:  int    length of the bytes that follow this int
 *                 short  RPC number (RPCInterface.RPC_xxx)
 *                 int    the client's buffer size (ArrayBufferSize * 1024);
 *                        an array fetch answers with as many rows as fit it
 *                 ...    the parts of the request
 * Reply frame:    int    length of the bytes that follow this int
 *                 short  sRetCode (RPCResponse), then the parts of the reply
 *
 * Parts:
 *   short, int, long   2, 4 and 8 bytes; float and double as IEEE 754 bits
 *   boolean            1 byte, 0 or 1
 *   Handle             int, 0 is the null handle (also sent for a null Handle)
 *   String             int byte count (-1 for null), then UTF-8 bytes
 *   NullTermString     UTF-8 bytes, then a 0 byte
 *   ByteArray          int byte count (-1 for null), then the bytes
 *   Object             byte tag: 0 null, 1 String, 2 ByteArray, 3 short, 4 int;
 *                      then the value in its form above
 *   BindingInfo        short column count; per column short SQL type,
 *                      short 0, int length
 *   ColumnInfoSet      short column count (0: no result set); per column
 *                      String name, label, table, owner, qualifier;
 *                      short SQL type, int precision, short scale,
 *                      short nullable, int length, int display size,
 *                      int attributes
 *   ParameterDescs     short count; per parameter short SQL type,
 *                      int column size, short scale, short nullable
 *   ParameterSet       short count (0 for none); per parameter short SQL type,
 *                      short scale, byte kind (0 NULL, 1 value, 2 a stream
 *                      sent later with put-long-data), and for kind 1 the
 *                      value: a ByteArray for the binary types -2, -3, -4,
 *                      else a String of its text (Date, Time and Timestamp
 *                      in their JDBC escape forms, Boolean as true/false)
 *   Row                one value per column in the form DataSet.setData
 *                      reads: char types and BIGINT a String (null: -1);
 *                      binary types a ByteArray; long types nothing; other
 *                      types an int indicator (-1: NULL, nothing follows)
 *                      and the value: BIT, TINYINT, SMALLINT a short,
 *                      INTEGER an int, REAL a float, FLOAT and DOUBLE a
 *                      double, NUMERIC/DECIMAL of scale 0 a short up to 4
 *                      digits or an int up to 9 digits (else a String, no
 *                      indicator), DATE (indicator 6) and TIME (6) three
 *                      shorts, TIMESTAMP (16) six shorts and int nanos
 *   ArrayDataSet       the rows counted in the reply before them
 *   Error records      short count; per record String SQLState,
 *                      int native code, String message
 *   ConnectionInfo     String DBMS name, String DBMS version
 *   TypeInfoSet        short count; per type the TypeInfo fields in order:
 *                      String name, short type, int precision, String prefix,
 *                      String suffix, String create params, short nullable,
 *                      case sensitive, searchable, unsigned, money,
 *                      auto increment, String local name, short min scale,
 *                      short max scale
 *   TableTypes         short count, then the Strings
 *   ConnOptions        int access mode, int autocommit, int isolation,
 *                      String current catalog
 *   StmtOptions        the 13 int fields of StmtOptions in declared order
 */
public class PackBuffer
{
    public PackBuffer(Properties props)
    {
        int iKBytes = 8;
        if(props != null)
        {
            try
            {
                // The property is in kilobytes; an unparsable value keeps the default of 8.
                iKBytes = Integer.parseInt(props.getProperty(Driver.m_prop_ArrayBufferSize, "8"));
            }
            catch(NumberFormatException ignored) { }
        }
        // Values below 1 are raised to 1 KB; for example "16" gives 16384 bytes, and the array
        // then holds 16394 with the header.
        m_iBufSize = Math.max(1, iKBytes) * 1024;
        // The array has room for a full buffer of parts after the 10-byte request header.
        m_aBuffer = new byte[m_iBufSize + iHeaderLength];
        m_iPos = 0;
    }

    public int igetHeaderLength()
    {
        return iHeaderLength;
    }

    public int getBufSize()
    {
        return m_iBufSize;
    }

    // Writes the client's buffer size into the request header
    public void setBufSize(int iSize)
    {
        // Offset 6 is just past the length int and the RPC short, so putHeader must have run
        // first.
        putIntAt(6, iSize);
    }

    // Completes the request header with its length; returns the bytes to send
    public int iBytesToSend()
    {
        // The length excludes its own 4 bytes; a request of header only has m_iPos 10 and sends 6.
        putIntAt(0, m_iPos - 4);
        return m_iPos;
    }

    // Makes room for a reply of the given length
    public void bufAllow(int iLen)
    {
        // The array is replaced, not copied, so whatever it held is dropped; call only before
        // receiving a reply. It never shrinks.
        if(m_aBuffer.length < iLen)
            m_aBuffer = new byte[iLen];
    }

    // Readies the buffer to read the reply just received
    public void resetBuffer(int iLen)
    {
        // Reading starts again from the first byte of the buffer.
        m_iPos = 0;
    }

    public void putHeader(int iRPC, int iSize)
    {
        // Starting at 0 discards any earlier request; the length int is written as 0 here and
        // filled in by iBytesToSend.
        m_iPos = 0;
        // Reserves the header and the expected parts up front so the puts rarely grow the array.
        ensure(iHeaderLength + iSize);
        putInt(0);
        putShort(iRPC);
        putInt(m_iBufSize);
    }

    //------------------------------------------------------------ put parts

    public void putShort(int iVal)
    {
        ensure(2);
        // High byte first; only the low 16 bits of iVal are sent.
        m_aBuffer[m_iPos++] = (byte)(iVal >> 8);
        m_aBuffer[m_iPos++] = (byte)iVal;
    }

    public void putInt(int iVal)
    {
        ensure(4);
        putIntAt(m_iPos, iVal);
        m_iPos += 4;
    }

    public void putBoolean(boolean fVal)
    {
        ensure(1);
        m_aBuffer[m_iPos++] = (byte)(fVal ? 1 : 0);
    }

    public void putHandle(Handle handle)
    {
        // A null Handle goes out as 0, the same as the null handle.
        putInt(handle == null ? 0 : handle.m_iHandle);
    }

    public void put(byte aData[], int iOffset, int iLen)
    {
        ensure(iLen);
        System.arraycopy(aData, iOffset, m_aBuffer, m_iPos, iLen);
        m_iPos += iLen;
    }

    public void putByteArray(byte aData[], int iLen)
    {
        // Null is sent as length -1 with no bytes, which the reader tells apart from an empty
        // array (length 0).
        if(aData == null)
        {
            putInt(-1);
            return;
        }
        // Only the first iLen bytes of aData are sent, and iLen is the count written.
        putInt(iLen);
        put(aData, 0, iLen);
    }

    public void putString(String szVal)
    {
        // The count is the UTF-8 byte count, not the char count; "é" is 1 char and 2 bytes.
        byte aBytes[] = szVal == null ? null : toBytes(szVal);
        putByteArray(aBytes, aBytes == null ? 0 : aBytes.length);
    }

    public void putNullTermString(String szVal)
    {
        // Unlike putString there is no null form, so szVal must not be null.
        byte aBytes[] = toBytes(szVal);
        put(aBytes, 0, aBytes.length);
        ensure(1);
        m_aBuffer[m_iPos++] = 0;
    }

    public void putBindingInfo(ColumnInfoSet columninfoset)
    {
        ColumnInfo aColumns[] = columninfoset.m_aColumnInfo;
        int iCount = aColumns == null ? 0 : aColumns.length;
        putShort(iCount);
        for(int i = 0; i < iCount; i++)
        {
            putShort(aColumns[i].sSQLType);
            // The second short of each column is always 0.
            putShort(0);
            putInt(aColumns[i].iLength);
        }
    }

    public void putParameterSet(ParameterSet parameterset)
    {
        if(parameterset == null)
        {
            // A null set is sent as count 0, the same as an empty one.
            putShort(0);
            return;
        }
        // The count is the number of stream slots, and only row 0 of m_aaObjects is sent.
        int iCount = parameterset.m_aInputStreams.length;
        putShort(iCount);
        for(int i = 0; i < iCount; i++)
        {
            // getDataType takes a 1-based parameter number.
            int iType = parameterset.getDataType(i + 1);
            Object obj = parameterset.m_aaObjects[0][i];
            putShort(iType);
            putShort(parameterset.m_asScale[i]);
            // The stream check comes first, so a parameter with a stream is sent as kind 2
            // whatever its object holds.
            if(parameterset.m_aInputStreams[i] != null)
            {
                putByte(2);
            } else
            if(obj == null || obj == ParameterSet.SQL_NULL_DATA)
            {
                putByte(0);
            } else
            {
                // toPlainString keeps the text free of exponents: 1E+3 goes out as "1000".
                putByte(1);
                if(obj instanceof byte[])
                    putByteArray((byte[])obj, ((byte[])obj).length);
                else if(obj instanceof BigDecimal)
                    putString(((BigDecimal)obj).toPlainString());
                else
                    putString(obj.toString());
            }
        }
    }

    //------------------------------------------------------------ get parts

    public RPCResponse getRPCResponse()
    {
        RPCResponse rpcresponse = new RPCResponse();
        rpcresponse.sRetCode = getShort();
        return rpcresponse;
    }

    public byte getByte()
    {
        return m_aBuffer[m_iPos++];
    }

    public short getShort()
    {
        // Each byte is masked so its sign does not spread; the cast back makes 0xFFFF read as -1.
        int iVal = ((m_aBuffer[m_iPos] & 0xff) << 8) | (m_aBuffer[m_iPos + 1] & 0xff);
        m_iPos += 2;
        return (short)iVal;
    }

    public int getInt()
    {
        int iVal = ((m_aBuffer[m_iPos] & 0xff) << 24) | ((m_aBuffer[m_iPos + 1] & 0xff) << 16)
                 | ((m_aBuffer[m_iPos + 2] & 0xff) << 8) | (m_aBuffer[m_iPos + 3] & 0xff);
        m_iPos += 4;
        return iVal;
    }

    public long getLong()
    {
        long lHigh = getInt();
        // The low int is masked to 32 bits so a set sign bit does not overwrite the high word.
        return (lHigh << 32) | (getInt() & 0xffffffffL);
    }

    public float getFloat()
    {
        return Float.intBitsToFloat(getInt());
    }

    public double getDouble()
    {
        return Double.longBitsToDouble(getLong());
    }

    public void getHandle(Handle handle)
    {
        handle.m_iHandle = getInt();
    }

    public byte[] getByteArray()
    {
        int iLen = getInt();
        // Any negative length reads as null, matching the -1 that putByteArray writes.
        if(iLen < 0)
            return null;
        byte aData[] = new byte[iLen];
        System.arraycopy(m_aBuffer, m_iPos, aData, 0, iLen);
        m_iPos += iLen;
        return aData;
    }

    public String getString()
    {
        byte aData[] = getByteArray();
        if(aData == null)
            return null;
        try
        {
            // UTF-8 matches what toBytes writes.
            return new String(aData, "UTF-8");
        }
        catch(UnsupportedEncodingException e)
        {
            return new String(aData);
        }
    }

    public Object getObject()
    {
        // Tag 0 and any unknown tag give null and consume only the tag byte.
        switch(getByte())
        {
        case 1:
            return getString();
        case 2:
            return getByteArray();
        case 3:
            return new Short(getShort());
        case 4:
            return new Integer(getInt());
        }
        return null;
    }

    public void getColumnInfoSet(ColumnInfoSet columninfoset)
    {
        int iCount = getShort();
        columninfoset.m_aColumnInfo = null;
        // A count of 0 or less leaves m_aColumnInfo null, which stands for no result set.
        if(iCount <= 0)
            return;
        columninfoset.m_aColumnInfo = new ColumnInfo[iCount];
        for(int i = 0; i < iCount; i++)
        {
            ColumnInfo columninfo = new ColumnInfo();
            // The fields must be read in the order of the ColumnInfoSet layout; one out of place
            // shifts every field after it.
            columninfo.szColumnName = getString();
            columninfo.szColumnLabel = getString();
            columninfo.szTableName = getString();
            columninfo.szOwnerName = getString();
            columninfo.szQualifierName = getString();
            columninfo.sSQLType = getShort();
            columninfo.iPrecision = getInt();
            columninfo.sScale = getShort();
            columninfo.sNullable = getShort();
            columninfo.iLength = getInt();
            columninfo.iDispSize = getInt();
            columninfo.iAttributes = getInt();
            columninfoset.m_aColumnInfo[i] = columninfo;
        }
    }

    // Reads the parameter descriptions; returns their count
    public int getParameterDescriptors(ParameterDescSet parameterdescset)
    {
        int iCount = getShort();
        parameterdescset.m_aDescParams = new ParameterDesc[iCount];
        for(int i = 0; i < iCount; i++)
        {
            ParameterDesc parameterdesc = new ParameterDesc();
            parameterdesc.sSQLType = getShort();
            parameterdesc.iColDef = getInt();
            parameterdesc.sScale = getShort();
            parameterdesc.sNullable = getShort();
            parameterdescset.m_aDescParams[i] = parameterdesc;
        }
        return iCount;
    }

    // Reads the output values the server returns for the parameters
    public void getParameterSet(ParameterSet parameterset)
    {
        int iCount = getShort();
        for(int i = 0; i < iCount; i++)
        {
            Object obj = getObject();
            // Values beyond the set's own parameter count are still read, so the position stays on
            // the next part.
            if(parameterset != null && i < parameterset.m_aaObjects[0].length)
                parameterset.m_aaObjects[0][i] = obj;
        }
    }

    // Reads one row into the data set
    public void getDataSet(DataSet dataset, ColumnInfoSet columninfoset) throws java.io.IOException
    {
        // Sets m_fMoreData, so a single-row DataSet always expects another row after this one.
        dataset.m_aaObjects = readRow(dataset, columninfoset);
        dataset.m_fMoreData = true;
    }

    // Reads the block of rows announced by setArrayDataSet
    public void getArrayDataSet(ArrayDataSet arraydataset) throws java.io.IOException
    {
        // The row count must already be set by setArrayDataSet; a count of 0 gives an empty block.
        Object aaRows[][] = new Object[arraydataset.m_iRowCount][];
        for(int i = 0; i < aaRows.length; i++)
            aaRows[i] = readRow(arraydataset, arraydataset.m_columnInfo)[0];
        // Stored last, because every readRow call overwrote m_aaObjects.
        arraydataset.m_aaObjects = aaRows;
        arraydataset.m_iRowIndex = -1;
    }

    private Object[][] readRow(DataSet dataset, ColumnInfoSet columninfoset) throws java.io.IOException
    {
        int iCount = columninfoset.m_aColumnInfo == null ? 0 : columninfoset.m_aColumnInfo.length;
        // setData fills row 0 of this array, so it must be in place before the loop.
        dataset.m_aaObjects = new Object[1][iCount];
        for(int i = 0; i < iCount; i++)
            dataset.setData(i, columninfoset);
        return dataset.m_aaObjects;
    }

    // Reads the error records as an exception chain; null when there is none
    public SQLException getSQLException()
    {
        SQLException first = null;
        int iCount = getShort();
        for(int i = 0; i < iCount; i++)
        {
            String szState = getString();
            int iNative = getInt();
            // The message is read after the native code and goes first to the constructor.
            SQLException sqlexception = new SQLException(getString(), szState, iNative);
            // The first record heads the chain; each later one is added to its end.
            if(first == null)
                first = sqlexception;
            else
                first.setNextException(sqlexception);
        }
        return first;
    }

    // Reads the records as warnings chained to the given one
    public SQLWarning getSQLWarnings(SQLWarning sqlwarning)
    {
        int iCount = getShort();
        for(int i = 0; i < iCount; i++)
        {
            String szState = getString();
            int iNative = getInt();
            // Records are added to the end of the given chain; with a null chain the first record
            // becomes its head.
            SQLWarning warning = new SQLWarning(getString(), szState, iNative);
            if(sqlwarning == null)
                sqlwarning = warning;
            else
                sqlwarning.setNextWarning(warning);
        }
        return sqlwarning;
    }

    public void getConnectionInfo(ConnectionInfo info)
    {
        info.szDBMSName = getString();
        info.szDBMSVersion = getString();
    }

    public void getTypeInfoSet(TypeInfoSet typeinfoset)
    {
        int iCount = getShort();
        typeinfoset.m_aTypes = new TypeInfo[iCount];
        for(int i = 0; i < iCount; i++)
        {
            TypeInfo typeinfo = new TypeInfo();
            typeinfo.szTypeName = getString();
            typeinfo.sDataType = getShort();
            typeinfo.iPrecision = getInt();
            typeinfo.szLiteralPrefix = getString();
            typeinfo.szLiteralSuffix = getString();
            typeinfo.szCreateParams = getString();
            typeinfo.sNullable = getShort();
            typeinfo.sCaseSensitive = getShort();
            typeinfo.sSearchable = getShort();
            typeinfo.sUnsigned = getShort();
            typeinfo.sMoney = getShort();
            typeinfo.sAutoIncrement = getShort();
            typeinfo.szLocalTypeName = getString();
            typeinfo.sMinScale = getShort();
            typeinfo.sMaxScale = getShort();
            typeinfoset.m_aTypes[i] = typeinfo;
        }
    }

    public void getTableTypes(ConnectionInfo info)
    {
        int iCount = getShort();
        info.aszTableTypes = new String[iCount];
        for(int i = 0; i < iCount; i++)
            info.aszTableTypes[i] = getString();
    }

    public void getConnOptions(ConnOptions opts)
    {
        opts.iAccessMode = getInt();
        opts.iAutoCommit = getInt();
        opts.iTxnIsolation = getInt();
        opts.szCurrentQualifier = getString();
    }

    public void getStmtOptions(StmtOptions opts)
    {
        opts.iBindType = getInt();
        opts.iConcurrency = getInt();
        opts.iCursorType = getInt();
        opts.iKeySetSize = getInt();
        opts.iMaxLength = getInt();
        opts.iMaxRows = getInt();
        opts.iNoScan = getInt();
        opts.iQueryTimeout = getInt();
        opts.iRetrieveData = getInt();
        opts.iRowSetSize = getInt();
        opts.iSimulateCursor = getInt();
        opts.iUseBookmarks = getInt();
        opts.iValidOpts = getInt();
    }

    //------------------------------------------------------------ helpers

    private void putByte(int iVal)
    {
        ensure(1);
        m_aBuffer[m_iPos++] = (byte)iVal;
    }

    /**
     * Writes at an absolute offset without growing the array or moving m_iPos; the 4 bytes must
     * already exist.
     */
    private void putIntAt(int iAt, int iVal)
    {
        m_aBuffer[iAt] = (byte)(iVal >> 24);
        m_aBuffer[iAt + 1] = (byte)(iVal >> 16);
        m_aBuffer[iAt + 2] = (byte)(iVal >> 8);
        m_aBuffer[iAt + 3] = (byte)iVal;
    }

    // Grows the buffer so that iMore bytes fit after the current position
    private void ensure(int iMore)
    {
        if(m_iPos + iMore > m_aBuffer.length)
        {
            // At least doubles the array, or grows to just fit if that is more; with length 8202,
            // position 8200 and 10 more bytes the new length is 16404.
            byte aNew[] = new byte[Math.max(m_aBuffer.length * 2, m_iPos + iMore)];
            System.arraycopy(m_aBuffer, 0, aNew, 0, m_iPos);
            m_aBuffer = aNew;
        }
    }

    private static byte[] toBytes(String szVal)
    {
        try
        {
            return szVal.getBytes("UTF-8");
        }
        catch(UnsupportedEncodingException e)
        {
            // Falls back to the platform charset only if UTF-8 is not available.
            return szVal.getBytes();
        }
    }

    /**
     * 10 bytes: the 4-byte length, the 2-byte RPC number and the 4-byte buffer size.
     */
    public static final int iHeaderLength = 10;
    public byte m_aBuffer[];
    protected int m_iPos;
    protected int m_iBufSize;
}
