package relativity.jdbc;

// The description of one parameter as the server gives it
public class ParameterDesc
{

    public ParameterDesc()
    {
    }

    public short sSQLType;
    public int iColDef;
    public short sScale;
    public short sNullable;
}
