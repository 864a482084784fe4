package relativity.jdbc;

//
//  Describes parameter types in prepared statements and stored procedures.
//
public class RelativityParameterMetaData{
    static int parameterNullableUnknown = 2;
    protected RelativityParameterMetaData(ParameterDescSet paramDescSet){
        m_paramDescSet = paramDescSet;
        }

    ParameterDescSet m_paramDescSet= null;
    protected void close(){ 
        this.m_paramDescSet = null; 
        }

    /**
     * Retrieves the number of parameters in the PreparedStatement 
     * object for which this object contains information.
     * @return the number of parameters, or -1 if closed
     */
    public int getParameterCount() {
        if(m_paramDescSet !=null )
            return m_paramDescSet.m_aDescParams.length;
        else
            return -1;
        }

    /**
     * Retrieves the designated parameter's SQL type.
     *
     * @param param the first parameter is 1, the second is 2, ...
     * @return the java.sql.Types code of the parameter, or -1 if unavailable
     */
    public int getParameterType(int param){
        if(m_paramDescSet !=null && m_paramDescSet.m_aDescParams.length>= param && param>0)
            return SQLDefines.ODBCTypeToJava(m_paramDescSet.m_aDescParams[param-1].sSQLType);
        else
            return -1;        
        }

    /**
     * Retrieves the designated parameter's SQL type name.
     *
     * @param param the first parameter is 1, the second is 2, ...
     * @return the type name of the parameter, or null if unavailable
     */
    public String getParameterTypeName(int param){
        if(m_paramDescSet !=null && m_paramDescSet.m_aDescParams.length>= param &&  param>0)
            return SQLDefines.ODBCTypeToString(m_paramDescSet.m_aDescParams[param-1].sSQLType);
        else
            return null;        
            }

    /**
     * Retrieves the designated parameter's number of decimal digits.
     *
     * @param param the first parameter is 1, the second is 2, ...
     * @return precision
     */
    public int getPrecision(int param){
        if(m_paramDescSet !=null && m_paramDescSet.m_aDescParams.length>= param &&  param>0)
            return m_paramDescSet.m_aDescParams[param-1].iColDef;
        else
            return -1;
        }

    /**
     * Retrieves the designated parameter's number of digits to right of 
     * the decimal point.
     *
     * @param param the first parameter is 1, the second is 2, ...
     * @return scale
     */
    public int Scale(int param){
        if(m_paramDescSet !=null && m_paramDescSet.m_aDescParams.length>= param &&  param>0)
            return m_paramDescSet.m_aDescParams[param-1].sScale;
        else
            return -1;
        }

    /**
     * Retrieves whether null values are allowed in the designated 
     * parameter.
     *
     * @param param the first parameter is 1, the second is 2, ...
     * @return the nullability status of the given parameter ; one of 
     * parameterNoNulls, parameterNullable, parameterNullableUnknown
     */
    public int isNullable(int param){
        if(m_paramDescSet !=null && m_paramDescSet.m_aDescParams.length>= param &&  param>0)
            return m_paramDescSet.m_aDescParams[param-1].sNullable;
        else
            return parameterNullableUnknown;
        }
 }
