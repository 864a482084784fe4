/*
 * Forwards writes to the wrapped stream; the two-argument write sends the first i bytes of the
 * array, starting at index 0.
 */
package relativity.jdbc;

import java.io.IOException;
import java.io.OutputStream;

public final class TinyOutputStream extends OutputStream
{

    public TinyOutputStream(OutputStream outWriter)
    {
        m_out = outWriter;
    }

    public final void write(int i) throws IOException
    {
        m_out.write(i);
    }

    public final void write(byte[] buffer, int i) throws IOException
    {
        m_out.write(buffer, 0, i);
    }

    public OutputStream m_out;
}
