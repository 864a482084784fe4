/*
 * Holds an array of TypeInfo entries, which stays null after construction.
 */
package relativity.jdbc;

public class TypeInfoSet
{

    public TypeInfoSet()
    {
        m_aTypes = null;
    }

    protected TypeInfo m_aTypes[];
}
