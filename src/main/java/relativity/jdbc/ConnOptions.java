package relativity.jdbc;

// The connection options, as read at connect and kept when they are set
public class ConnOptions
{

    public ConnOptions()
    {
    }

    public int iAccessMode;
    public int iAutoCommit;
    public int iTxnIsolation;
    public String szCurrentQualifier;
}
