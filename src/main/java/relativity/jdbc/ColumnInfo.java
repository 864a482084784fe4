package relativity.jdbc;

// The description of one result column as the server gives it
public class ColumnInfo
{

    public ColumnInfo()
    {
    }

    public String szColumnName;
    public String szColumnLabel;
    public String szTableName;
    public String szOwnerName;
    public String szQualifierName;
    public short sSQLType;
    public int iPrecision;
    public short sScale;
    public short sNullable;
    public int iLength;
    public int iDispSize;
    public int iAttributes;
}
