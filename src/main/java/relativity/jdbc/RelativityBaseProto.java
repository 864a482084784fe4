package relativity.jdbc;

import java.io.EOFException;
import java.io.IOException;

// The protocol layer over the socket: a request goes out as the packet buffer
// framed it; a reply comes as an int length followed by that many bytes
public final class RelativityBaseProto extends RelativityProtocol
{
    public RelativityBaseProto(RelativityProtocol nextProto)
    {
        m_NextProto = nextProto;
    }

    public void close() throws IOException
    {
        m_NextProto.close();
    }

    public int send(byte aBuf[], int bytesToSend) throws IOException
    {
        return m_NextProto.send(aBuf, bytesToSend);
    }

    // Reads the reply's length from its header
    public int getHeader() throws IOException
    {
        byte aHeader[] = new byte[4];
        recv(aHeader, 4);
        return ((aHeader[0] & 0xff) << 24) | ((aHeader[1] & 0xff) << 16)
             | ((aHeader[2] & 0xff) << 8) | (aHeader[3] & 0xff);
    }

    // Reads exactly maxLen bytes
    public int recv(byte aBuf[], int maxLen) throws IOException
    {
        int iRead = 0;
        byte aPart[] = new byte[maxLen];
        while(iRead < maxLen)
        {
            int n = m_NextProto.recv(aPart, maxLen - iRead);
            if(n < 0)
                throw new EOFException("Connection closed by the server");
            System.arraycopy(aPart, 0, aBuf, iRead, n);
            iRead += n;
        }
        return iRead;
    }
}
