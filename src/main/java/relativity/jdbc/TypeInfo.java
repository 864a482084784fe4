/*
 * Holds one data type's description in protected fields and has no behavior; because there are no
 * setters, only code in this package or a subclass can fill the fields after the empty constructor
 * runs.
 */
package relativity.jdbc;

public class TypeInfo
{

    public TypeInfo()
    {
    }

    protected String szTypeName;
    protected short sDataType;
    protected int iPrecision;
    protected String szLiteralPrefix;
    protected String szLiteralSuffix;
    protected String szCreateParams;
    protected short sNullable;
    protected short sCaseSensitive;
    protected short sSearchable;
    protected short sUnsigned;
    protected short sMoney;
    protected short sAutoIncrement;
    protected String szLocalTypeName;
    protected short sMinScale;
    protected short sMaxScale;
}
