package relativity.jdbc;

import javax.sql.rowset.BaseRowSet;

// The row set that RelativityObjectFactory rebuilds from a JNDI Reference:
// its data source name, URL, user name and password, held by BaseRowSet
public class RelativityRowSet extends BaseRowSet
{

    public RelativityRowSet()
    {
        initParams();
    }
}
