package relativity.jdbc;

import java.io.InputStream;
import java.sql.SQLException;

// The values bound to the parameters of a prepared statement, in DataSet's
// shape (one row, m_aaObjects[0][]), and the streams sent as long data
public class ParameterSet
{

    public ParameterSet(ParameterDescSet parameterdescset)
    {
        this(parameterdescset.m_aDescParams.length);
    }

    public ParameterSet(int iCount)
    {
        m_aaObjects = new Object[1][iCount];
        m_aInputStreams = new InputStream[iCount];
        m_asSQLType = new short[iCount];
        m_asScale = new short[iCount];
    }

    public void close()
    {
        for(int i = 0; i < m_aInputStreams.length; i++)
        {
            m_aInputStreams[i] = null;
            m_aaObjects[0][i] = null;
        }
    }

    public void checkParameter(int iParam) throws SQLException
    {
        if(iParam < 1 || iParam > m_aInputStreams.length)
            throw new SQLException(Driver.szDriverName + "Invalid parameter number", "S1093", 0);
    }

    public boolean areAllParamsSet()
    {
        for(int i = 0; i < m_aInputStreams.length; i++)
            if(m_aaObjects[0][i] == null && m_aInputStreams[i] == null)
                return false;

        return true;
    }

    public void setInParameter(int iParam, int iSQLType, Object obj) throws SQLException
    {
        setInParameter(iParam, iSQLType, obj, 0);
    }

    public void setInParameter(int iParam, int iSQLType, Object obj, int iScale) throws SQLException
    {
        checkParameter(iParam);
        m_asSQLType[iParam - 1] = (short)iSQLType;
        m_asScale[iParam - 1] = (short)iScale;
        m_aaObjects[0][iParam - 1] = obj == null ? SQL_NULL_DATA : obj;
        m_aInputStreams[iParam - 1] = null;
    }

    // A stream is sent after execute, when the server asks for its data
    public void setInputStream(int iParam, int iSQLType, InputStream inStream, int iLength) throws SQLException
    {
        setInParameter(iParam, iSQLType, null);
        m_aInputStreams[iParam - 1] = inStream;
    }

    public int getDataType(int iParam)
    {
        return m_asSQLType[iParam - 1];
    }

    // The bytes the parameters take in a request, about
    public int getSize()
    {
        int iSize = 2;
        for(int i = 0; i < m_aInputStreams.length; i++)
        {
            Object obj = m_aaObjects[0][i];
            iSize += 9;
            if(obj instanceof byte[])
                iSize += ((byte[])obj).length;
            else if(obj != null)
                iSize += 3 * obj.toString().length();
        }
        return iSize;
    }

    // Stands for a parameter set to SQL NULL; a null entry is a parameter not set
    public static final Object SQL_NULL_DATA = new Object();
    public Object m_aaObjects[][];
    public InputStream m_aInputStreams[];
    protected short m_asSQLType[];
    protected short m_asScale[];
}
