/*
 * Rebuilds data source and row set objects from JNDI references, choosing the class to build by
 * the reference's class name. For each known class it creates a fresh instance and copies the
 * string addresses of the reference into it through its setters. Any other class name yields null.
 */
package relativity.jdbc;

import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

//
//  JNDI object factory for the Relativity data source classes
//
public class RelativityObjectFactory implements ObjectFactory  {
    public Object getObjectInstance(Object refObj, Name name, Context nameCtx, Hashtable environment) throws Exception {
        Reference ref = (Reference) refObj;
        if (ref.getClassName().equals("relativity.jdbc.RelativityDataSource")) {
            RelativityDataSource ds = new RelativityDataSource();
            // Reference.get returns null for a missing address, so a reference without one of
            // these entries fails here with a NullPointerException.
            ds.setServerName((String) ref.get("ServerName").getContent());
            ds.setDatabaseName((String) ref.get("DatabaseName").getContent());
            // Port and buffer are stored as text and parsed back; a value outside the short range
            // throws NumberFormatException.
            ds.setPortNumber(Short.parseShort((String) ref.get("PortNumber").getContent()));
            ds.setArrayFetchBuffer(Short.parseShort((String) ref.get("ArrayFetchBuffer").getContent()));
            // The description is fixed here rather than read from the reference.
            ds.setDescription("Relativity JDBC Data Source via JNDI");
            return ds;
        } else if (ref.getClassName().equals("relativity.jdbc.RelativityRowSet")) {
            RelativityRowSet rs = new RelativityRowSet();
            rs.setDataSourceName((String) ref.get("DataSourceName").getContent());
            rs.setUrl((String) ref.get("Url").getContent());
            rs.setUsername((String) ref.get("Username").getContent());
            rs.setPassword((String) ref.get("Password").getContent());
            return rs;
        }
        else if (ref.getClassName().equals("relativity.jdbc.RelativityConnectionPoolDataSource")) {
            RelativityConnectionPoolDataSource cpds = new RelativityConnectionPoolDataSource();
            String DataSourceName = (String) ref.get("DataSourceName").getContent();
            // Only the connect URL comes from the reference; the properties start empty, so no
            // user or password reaches the driver until setConnectOptions is called again.
            cpds.setConnectOptions(DataSourceName, new Properties());
            return cpds;
            }
        else
            return null;
    }
}
