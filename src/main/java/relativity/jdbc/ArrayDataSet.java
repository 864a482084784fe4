package relativity.jdbc;

import java.sql.SQLException;

// A DataSet holding a block of rows; while more data is said to follow,
// next() asks the server for the next block with SQLArrayFetchMP
public class ArrayDataSet extends DataSet
{

    public ArrayDataSet()
    {
        m_columnInfo = null;
        m_fDisabled = false;
        m_iRowCount = 0;
    }

    // A data set whose first block is still to be fetched
    public ArrayDataSet(RPCInterface rpci, Handle handle, ColumnInfoSet columninfoset)
    {
        super(rpci, handle, new RelativityResultSetMetaData(columninfoset));
        m_columnInfo = columninfoset;
        m_fDisabled = false;
        m_iRowCount = 0;
        m_fMoreData = true;
    }

    // Readies the data set for the first block of rows, sent with the execute
    public void setArrayDataSet(RPCInterface rpci, Handle handle, short sFetchRetCode, short sFetchCount,
                                ColumnInfoSet columninfoset)
    {
        m_RPC = rpci;
        m_columnInfo = columninfoset;
        m_resultMetaData = new RelativityResultSetMetaData(columninfoset);
        setArrayDataSet(handle, sFetchRetCode, sFetchCount);
    }

    // Readies the data set for the next block of sFetchCount rows
    public void setArrayDataSet(Handle handle, short sFetchRetCode, short sFetchCount)
    {
        m_hstmt = handle;
        // A negative fetch count is stored as zero rows.
        m_iRowCount = sFetchCount > 0 ? sFetchCount : 0;
        // Any negative fetch code marks this block as the last, so next() closes the set instead
        // of fetching again.
        m_fMoreData = sFetchRetCode >= 0;
        m_aaObjects = null;
        m_iRowIndex = -1;
    }

    /**
     * Fetches the next block only when the current one is used up or not read yet; m_iRowIndex
     * stays at -1 until the first move.
     */
    protected boolean next() throws SQLException
    {
        // Per-row state from the previous row must not carry over to the new one.
        m_iRefetchCurr = -1;
        m_CurrentObj = null;
        if(m_aaObjects == null || m_iRowIndex + 1 >= m_aaObjects.length)
        {
            if(!m_fMoreData)
            {
                close();
                return false;
            }
            checkStatement();
            m_RPC.SQLArrayFetchMP(m_hstmt, this);
            // A reply with no rows ends the set, even when the last fetch code said more data
            // follows.
            if(m_aaObjects == null || m_aaObjects.length < 1)
            {
                close();
                return false;
            }
        }
        m_iRowIndex++;
        return true;
    }

    protected ColumnInfoSet m_columnInfo;
    protected boolean m_fDisabled;
    protected int m_iRowCount;
}
