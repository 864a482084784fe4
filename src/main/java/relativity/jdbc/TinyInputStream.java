/*
 * Wraps another InputStream and forwards single-byte and whole-array reads to it.
 */
package relativity.jdbc;

import java.io.IOException;
import java.io.InputStream;

public final class TinyInputStream extends InputStream
{
    public TinyInputStream(InputStream inReader)
    {
        m_in = inReader;
    }

    public final int read() throws IOException
    {
        return m_in.read();
    }

    /**
     * Passes the whole array, from offset zero to its length, to the wrapped stream's
     * three-argument read in one call.
     */
    public final int read(byte[] buffer) throws IOException
    {
        return m_in.read(buffer, 0, buffer.length);
    }

    public InputStream m_in;
}
