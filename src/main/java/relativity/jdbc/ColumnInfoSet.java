package relativity.jdbc;

// The descriptions of the columns of a result; null when there is no result set
public class ColumnInfoSet
{

    public ColumnInfoSet()
    {
        m_aColumnInfo = null;
    }

    public ColumnInfo m_aColumnInfo[];
}
