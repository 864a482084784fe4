package relativity.jdbc;

// The descriptions of the parameters of a prepared statement
public class ParameterDescSet
{

    public ParameterDescSet()
    {
        m_aDescParams = null;
    }

    public ParameterDesc m_aDescParams[];
}
