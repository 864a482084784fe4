/*
 * Abstract byte-level interface for receiving, sending, closing and reading a header, which
 * concrete protocol classes implement.
 */
package relativity.jdbc;

import java.io.IOException;

abstract public class RelativityProtocol {
    /**
     * Package-private reference to another protocol instance, null until a class in this package
     * sets it.
     */
    RelativityProtocol     m_NextProto = null;
    
    abstract public int     recv(byte aBuf[], int maxLen) 
      throws IOException; 
    abstract public int     send(byte aBuf[], int bytesToSend)  
      throws IOException;
    abstract public void    close()  throws IOException;
    abstract public int     getHeader() throws IOException;
}
