package relativity.jdbc;

import java.io.IOException;
import java.util.Properties;

public final class   RelativityProtoStack extends RelativityProtocol
{
    /**
     * Null until buildStack runs, so send, recv, getHeader and stdReq must not be called before
     * it.
     */
    protected RelativityProtocol      m_TopProto = null;
    public RelativitySocket           m_simbaSocket = null;
    public PackBuffer                 m_packBuf = null;


    public RelativityProtoStack(String host, int port, Properties props) 
      throws Exception {
        m_simbaSocket = new RelativitySocket(host, port);
        m_packBuf = new PackBuffer(props);
        
    }
    
    
    protected void finalize() throws IOException {
        this.close();
    }
        
    /**
     * The socket is closed directly only when no protocol layer has been built.
     */
    public void close() throws IOException {
        if (m_TopProto != null)
            m_TopProto.close();
        else if (m_simbaSocket != null)
            m_simbaSocket.close();
    }
           
    
    public final int send(byte[] aSend, int buffLen) throws IOException { 
        return (m_TopProto.send(aSend, buffLen));
    }
    
    
    public final int recv(byte[] aBuf, int maxLen) throws IOException { 
        return(m_TopProto.recv(aBuf, maxLen));
    }

    public final int getHeader()
        throws IOException {
        return (m_TopProto.getHeader());
    }
    
    
    /**
     * Order matters: send, read the header length, ready the buffer for that length, receive, then
     * reset.
     */
    public final void stdReq() throws IOException {
        int dataLen;

        // buffSize is passed to the server so it knows buffer size.
        m_packBuf.setBufSize(m_packBuf.getBufSize());
        send(m_packBuf.m_aBuffer, m_packBuf.iBytesToSend());
        dataLen = getHeader();
        m_packBuf.bufAllow(dataLen);
        recv(m_packBuf.m_aBuffer, dataLen);
        // reset buffer after we have the data
        m_packBuf.resetBuffer(dataLen);
    }


    /**
     * The bytes are written first, and the reply is read into the same array, overwriting it. Only
     * then is the base protocol layer built on the socket.
     */
    public final void buildStack(byte pswd[])
    throws Exception {
	    // Write the given bytes to the socket. They are the first thing to go
    	// to server
        m_simbaSocket.m_outStream.write(pswd);

        // Read the reply into the same buffer; it is not used.
        m_simbaSocket.m_inStream.read(pswd);
        
        // Add protocol layers, lowest layer added first
        m_TopProto = new RelativityBaseProto(m_simbaSocket);
    }
    
    
}
