/*
 * Holds a set of statement option values as public int fields, with a copy constructor that
 * duplicates another instance field by field.
 */
package relativity.jdbc;

public class StmtOptions
{

    /**
     * Leaves every option field at the int default of zero.
     */
    public StmtOptions()
    {
    }

    /**
     * Copies each of the thirteen fields, so later changes to either object do not affect the
     * other; a null argument throws NullPointerException.
     */
    public StmtOptions(StmtOptions stmtoptions)
    {
        iBindType = stmtoptions.iBindType;
        iConcurrency = stmtoptions.iConcurrency;
        iCursorType = stmtoptions.iCursorType;
        iKeySetSize = stmtoptions.iKeySetSize;
        iMaxLength = stmtoptions.iMaxLength;
        iMaxRows = stmtoptions.iMaxRows;
        iNoScan = stmtoptions.iNoScan;
        iQueryTimeout = stmtoptions.iQueryTimeout;
        iRetrieveData = stmtoptions.iRetrieveData;
        iRowSetSize = stmtoptions.iRowSetSize;
        iSimulateCursor = stmtoptions.iSimulateCursor;
        iUseBookmarks = stmtoptions.iUseBookmarks;
        iValidOpts = stmtoptions.iValidOpts;
    }

    public int iBindType;
    public int iConcurrency;
    public int iCursorType;
    public int iKeySetSize;
    public int iMaxLength;
    public int iMaxRows;
    public int iNoScan;
    public int iQueryTimeout;
    public int iRetrieveData;
    public int iRowSetSize;
    public int iSimulateCursor;
    public int iUseBookmarks;
    public int iValidOpts;
}
