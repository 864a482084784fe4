package relativity.jdbc;

// What the server tells about itself at connect
public class ConnectionInfo
{

    public ConnectionInfo()
    {
    }

    public String szDBMSName;
    public String szDBMSVersion;
    public String aszTableTypes[];
}
