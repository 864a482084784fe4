package relativity.jdbc;

// A handle of the server: a connection or a statement; 0 is the null handle
public class Handle
{

    public Handle()
    {
        m_iHandle = 0;
    }

    public boolean isNull()
    {
        return m_iHandle == 0;
    }

    public void setNull()
    {
        m_iHandle = 0;
    }

    public void set(Handle handle)
    {
        m_iHandle = handle == null ? 0 : handle.m_iHandle;
    }

    protected int m_iHandle;
}
