/*
 * Streams one long column value that the server returns in chunks. The first chunk comes in at
 * construction. Each later chunk is fetched through the RPC interface only when a read has used up
 * the current one and m_fMore says more remain. The single-byte read goes through the array read.
 * After close, every read returns -1 because the chunk is gone.
 */
package relativity.jdbc;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

// An InputStream over one long column: the first chunk, then the next ones
// asked with SQLGetMoreLongDataSP while fMoreLongData says more follow
public class LongDataInputStream extends InputStream
{

    public LongDataInputStream(Handle hstmt, byte aFirst[], boolean fMore, RPCInterface rpci,
                               int iColumn, int iDataType)
    {
        m_hstmt = hstmt;
        m_aChunk = aFirst;
        m_iPos = 0;
        m_fMore = fMore;
        m_RPC = rpci;
        m_iColumn = iColumn;
        m_iDataType = iDataType;
    }

    public int read() throws IOException
    {
        byte aOne[] = new byte[1];
        // Masking with 0xff turns a stored byte of -1 into 255, so only the end of the stream
        // yields -1.
        return read(aOne, 0, 1) < 0 ? -1 : aOne[0] & 0xff;
    }

    public int read(byte aBuf[], int iOffset, int iLen) throws IOException
    {
        if(iLen == 0)
            return 0;
        // The loop refetches while the current chunk is used up. A returned chunk of length 0 with
        // more still flagged leads straight to another fetch rather than a 0-byte result.
        while(m_aChunk != null && m_iPos >= m_aChunk.length)
        {
            if(!m_fMore)
                return -1;
            try
            {
                m_aChunk = m_RPC.SQLGetMoreLongDataSP(m_hstmt, m_iColumn, m_iDataType);
            }
            catch(SQLException e)
            {
                // The SQLException is wrapped because InputStream.read may only throw IOException.
                // The cause is kept for the caller.
                throw new IOException(e.getMessage(), e);
            }
            m_iPos = 0;
            // Whether more data follows is decided by the RPC layer from the data type and the
            // length just received.
            m_fMore = m_RPC.fMoreLongData(m_iDataType, m_aChunk.length);
        }
        if(m_aChunk == null)
            return -1;
        // At most the rest of the current chunk is copied, so a read can return fewer bytes than
        // asked even before the end of the value.
        int n = Math.min(iLen, m_aChunk.length - m_iPos);
        System.arraycopy(m_aChunk, m_iPos, aBuf, iOffset, n);
        m_iPos += n;
        return n;
    }

    public void close()
    {
        m_aChunk = null;
        m_fMore = false;
    }

    private Handle m_hstmt;
    private byte m_aChunk[];
    private int m_iPos;
    private boolean m_fMore;
    private RPCInterface m_RPC;
    private int m_iColumn;
    private int m_iDataType;
}
