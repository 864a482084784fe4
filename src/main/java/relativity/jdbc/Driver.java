/*
 * Splits a jdbc:relativity: URL into host, port and data source name, and opens a
 * RelativityConnection with a copy of the caller's properties. DriverManager calls acceptsURL and
 * connect on the instance registered when the class loads. For a URL without the prefix, connect
 * returns null, so another driver can be tried. getPropertyInfo reports the user, password and
 * array-fetch properties, each with its default.
 */
package relativity.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The Relativity JDBC driver.  It registers itself with the DriverManager
 * when the class is loaded and answers URLs of the form
 * jdbc:relativity:HOST:PORT/DSN (the port may be left out).
 */
public class Driver implements java.sql.Driver
{
    static
    {
        try
        {
            DriverManager.registerDriver(new Driver());
        }
        catch(SQLException e)
        {
            // A failed registration is rethrown as an initializer error, so the class fails to
            // load instead of loading without being registered.
            throw new ExceptionInInitializerError(e);
        }
    }

    public Driver()
    {
    }

    public Connection connect(String szURL, Properties info) throws SQLException
    {
        if(!acceptsURL(szURL))
            return null;
        // For jdbc:relativity:db1:2000/DEMO the rest is "db1:2000/DEMO". The slash is at index 8,
        // which gives host part "db1:2000" and DSN "DEMO".
        String szRest = szURL.substring(szURLPrefix.length());
        int iSlash = szRest.indexOf('/');
        // The check rejects a URL with no slash (-1), with a slash first (empty host part) or with
        // a slash last (empty DSN), each with SQLState 08001.
        if(iSlash <= 0 || iSlash == szRest.length() - 1)
            throw new SQLException(szDriverName + "Invalid URL " + szURL
                                   + ", expected jdbc:relativity:HOST:PORT/DSN", "08001", 0);
        String szHost = szRest.substring(0, iSlash);
        int iPort = iDefaultPort;
        // The last colon splits off the port, so "db1/DEMO" keeps port 1583. An empty or
        // non-numeric port such as "db1:/DEMO" makes parseInt throw, which becomes an 08001 error.
        int iColon = szHost.lastIndexOf(':');
        if(iColon >= 0)
        {
            try
            {
                iPort = Integer.parseInt(szHost.substring(iColon + 1));
            }
            catch(NumberFormatException e)
            {
                throw new SQLException(szDriverName + "Invalid port in URL " + szURL, "08001", 0);
            }
            szHost = szHost.substring(0, iColon);
        }
        // Copying into a new Properties means later changes to the caller's object do not reach
        // the connection. A null info gives an empty set, so the user and password then default to
        // empty strings in the connect string.
        Properties props = new Properties();
        if(info != null)
            props.putAll(info);
        // The full URL is passed on and later handed to the database metadata object.
        return new RelativityConnection(szHost, iPort, szRest.substring(iSlash + 1), props, szURL);
    }

    public boolean acceptsURL(String szURL)
    {
        return szURL != null && szURL.startsWith(szURLPrefix);
    }

    public DriverPropertyInfo[] getPropertyInfo(String szURL, Properties info)
    {
        String aszNames[] = { m_prop_User, m_prop_Password, m_prop_ArrayFetchOn, m_prop_ArrayBufferSize };
        // The defaults line up with aszNames by index, and user and password have none. When info
        // is given, its value wins over the default.
        String aszDefaults[] = { null, null, "0", "8" };
        DriverPropertyInfo aProps[] = new DriverPropertyInfo[aszNames.length];
        for(int i = 0; i < aszNames.length; i++)
            aProps[i] = new DriverPropertyInfo(aszNames[i],
                                               info == null ? aszDefaults[i] : info.getProperty(aszNames[i], aszDefaults[i]));
        return aProps;
    }

    public int getMajorVersion()
    {
        return iMajorVersion;
    }

    public int getMinorVersion()
    {
        return iMinorVersion;
    }

    public boolean jdbcCompliant()
    {
        return false;
    }

    public Logger getParentLogger()
    {
        return null;
    }

    public static final String szDriverName = "[Relativity][JDBC Driver]";
    public static final String szProductName = "Relativity JDBC Driver";
    public static final int iMajorVersion = 1;
    public static final int iMinorVersion = 0;
    public static final String m_prop_User = "user";
    public static final String m_prop_Password = "password";
    public static final String m_prop_ArrayFetchOn = "ArrayFetchOn";
    public static final String m_prop_ArrayBufferSize = "ArrayBufferSize";
    public static final String m_prop_ExecDesc = "ExecDesc";
    private static final String szURLPrefix = "jdbc:relativity:";
    private static final int iDefaultPort = 1583;
}
