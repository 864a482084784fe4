/*
 * Carries the protocol's bytes over one TCP connection. The constructor opens the socket and wraps
 * its two streams, send and recv pass byte counts straight to those wrappers, and close releases
 * the streams before the socket.
 */
package relativity.jdbc;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

public final class RelativitySocket extends RelativityProtocol
{
    /**
     * Connects during construction, so any connection failure surfaces as this constructor's
     * exception.
     */
    public RelativitySocket(String host, int port) throws Exception
    {
        m_tcpSocket = new Socket(host, port);
        m_inStream = new TinyInputStream(m_tcpSocket.getInputStream());
        m_outStream = new TinyOutputStream(m_tcpSocket.getOutputStream());
    }

    protected final TinyInputStream getRelativityInputStream() throws IOException
    {
        return m_inStream;
    }

    protected final TinyOutputStream getRelativityOutputStream() throws IOException
    {
        return m_outStream;
    }

    protected final void finalize() throws IOException
    {
        close();
    }

    public final InetAddress getLocalAddress()
    {
        return m_tcpSocket.getLocalAddress();
    }

    /**
     * Each field is set to null once it is released, so a second call skips the parts already
     * released.
     */
    public final void close() throws IOException
    {
        if(m_inStream != null)
            m_inStream.close();
        m_inStream = null;
        if(m_outStream != null)
            m_outStream.close();
        m_outStream = null;
        if(m_tcpSocket != null)
        {
            m_tcpSocket.shutdownInput();
            m_tcpSocket.shutdownOutput();
            m_tcpSocket.close();
            m_tcpSocket = null;
        }
    }

    /**
     * Writes the first i bytes of buffer and returns i itself, not a count reported by the stream.
     */
    public final int send(byte[] buffer, int i) throws IOException
    {
        m_outStream.write(buffer, i);
        return i;
    }

    /**
     * Fills buffer from index 0 with up to i bytes and returns whatever the wrapped stream's read
     * reports.
     */
    public final int recv(byte[] buffer, int i) throws IOException
    {
        return m_inStream.read(buffer, 0, i);
    }

    public final int getHeader()
    {
        return 0;
    }

    public TinyInputStream m_inStream;
    public TinyOutputStream m_outStream;
    public Socket m_tcpSocket;
}
