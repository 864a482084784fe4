package relativity.jdbc;

import java.io.InputStream;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Properties;

/**
 * JDBC RPC interface class.  RPC calls to the Relativity server
 * are all contained in this RPCInterface class.
 */
public class RPCInterface
{
   /**
    * Each value is the code given to putHeader to pick the server routine, so it must match the
    * number the server expects.
    */
   public static final int RPC_LnaAllocStmtSP = 1;
   public static final int RPC_LnaArrayFetchMP = 2;
   public static final int RPC_LnaCancelAsyncMP = 3;
   public static final int RPC_LnaCancelSP = 4;
   public static final int RPC_LnaColumnPrivilegesJP = 5;
   public static final int RPC_LnaColumnPrivilegesSP = 6;
   public static final int RPC_LnaColumnsJP = 7;
   public static final int RPC_LnaColumnsSP = 8;
   public static final int RPC_LnaConnectMP = 9;
   public static final int RPC_LnaDisconnectSP = 10;
   public static final int RPC_LnaEnumUsersXP = 11;
   public static final int RPC_LnaErrorMP = 12;
   public static final int RPC_LnaExecDirectMP = 13;
   public static final int RPC_LnaExecuteMP = 14;
   public static final int RPC_LnaFetchMP = 15;
   public static final int RPC_LnaForeignKeysJP = 16;
   public static final int RPC_LnaForeignKeysSP = 17;
   public static final int RPC_LnaFreeStmtSP = 18;
   public static final int RPC_LnaGetConnectOptionSP = 19;
   public static final int RPC_LnaGetInfoSP = 20;
   public static final int RPC_LnaGetLongDataSP = 21;
   public static final int RPC_LnaGetStmtOptionSP = 22;
   public static final int RPC_LnaMoreResultsSP = 23;
   public static final int RPC_LnaParamDataSP = 24;
   public static final int RPC_LnaPrepareMP = 25;
   public static final int RPC_LnaPrimaryKeysJP = 26;
   public static final int RPC_LnaPrimaryKeysSP = 27;
   public static final int RPC_LnaProcedureColumnsJP = 28;
   public static final int RPC_LnaProcedureColumnsSP = 29;
   public static final int RPC_LnaProceduresJP = 30;
   public static final int RPC_LnaProceduresSP = 31;
   public static final int RPC_LnaPutLongDataSP = 32;
   public static final int RPC_LnaSetConnectOptionMP = 33;
   public static final int RPC_LnaSetCursorNameSP = 34;
   public static final int RPC_LnaSetStmtOptionSP = 35;
   public static final int RPC_LnaShutdownXP = 36;
   public static final int RPC_LnaSpecialColumnsJP = 37;
   public static final int RPC_LnaSpecialColumnsSP = 38;
   public static final int RPC_LnaSpecialSP = 39;
   public static final int RPC_LnaStatisticsJP = 40;
   public static final int RPC_LnaStatisticsSP = 41;
   public static final int RPC_LnaTablePrivilegesJP = 42;
   public static final int RPC_LnaTablePrivilegesSP = 43;
   public static final int RPC_LnaTablesJP = 44;
   public static final int RPC_LnaTablesSP = 45;
   public static final int RPC_LnaTransactSP = 46;
   public static final int RPC_ServGetServerList = 47;
   public static final int RPC_ServGetDataSources = 48;
   public static final int RPC_ExecDirFetchMP = 49;
   public static final int RPC_ExecuteFetchMP = 50;
   public static final int RPC_LnaKillConnectionsXP = 51;
   public static final int RPC_LnaSimpleConnect = 52;
   public static final int RPC_LnaEnumUsersPersistent = 53;
   public static final int RPC_LnaShutdownPersistent = 54;
   public static final int RPC_LnaColumnPrivilegesSP1 = 55;
   public static final int RPC_LnaColumnsSP1 = 56;
   public static final int RPC_LnaForeignKeysSP1 = 57;
   public static final int RPC_LnaPrimaryKeysSP1 = 58;
   public static final int RPC_LnaProcedureColumnsSP1 = 59;
   public static final int RPC_LnaProceduresSP1 = 60;
   public static final int RPC_LnaSpecialColumnsSP1 = 61;
   public static final int RPC_LnaStatisticsSP1 = 62;
   public static final int RPC_LnaTablePrivilegesSP1 = 63;
   public static final int RPC_LnaTablesSP1 = 64;
   public static final int RPC_LnaConnectMP1 = 65;


   private String m_szURL;
   private byte[] m_aProtoString = null;
   /**
    * This is the chunk size for long data in both directions. fMoreLongData compares chunk lengths
    * against it, so it must match the cbValueMax that is sent.
    */
   private int m_iBufferSize = 8192;
   // the row count of the last SQLParamDataSP, which runs a statement waiting for streams
   private int m_iParamDataRowCount = 0;
   
   private Properties m_connProps = null;

/**
 * Constructor for the RPCInterface class.
 * @param host, the hostname of the server to create the socket
 * @param port, the port number to create the socket
 * @param connProps, the connection properties
 * @exception SQLException, if the socket cannot be created
 */
   protected RPCInterface(String host, int port, Properties connProps) throws SQLException
   {
      // Any failure while building the protocol stack, including an unreachable host, is reported
      // as S1000 with the host and port in the message.
      try
      {
         m_connProps = connProps;
         m_protoStack = new RelativityProtoStack(host, port, connProps);
         m_aProtoString = new byte[255];
      }
      catch (Exception e)
      {
         throw new SQLException(Driver.szDriverName + ": Unable to create socket to "
                                + host + ":" + port + "." + e, "S1000", 0);
      }
   }



/**
 * Finalize method, called as part of Garbage Collection.
 */
   protected void finalize()
   {
      // This releases the socket if the caller never closed it. Calling close again after an
      // earlier close does nothing.
      close();
   }



/*
 * Returns the length of the packet buffer header
 * @return int, length of the packet buffer header
 */
   public int getPackBufHdrLen()
   {
      return m_protoStack.m_packBuf.igetHeaderLength();
   }



/**
 * Closes the socket connection with the server
 */
   protected void close()
   {
      // Errors while closing are swallowed and the stack is dropped either way, so close can be
      // called more than once. After it, only SQLFreeStmtSP checks for the null stack.
      if (m_protoStack != null)
      {
         try
         {
            m_protoStack.close();
         }
         catch (Exception e)
         {
         }
      }
      m_protoStack = null;
   }


   protected RelativityProtoStack m_protoStack;

/**
 * Gets the socket used by the protocol stack for the RPC calls.
 * @return RelativitySocket, the socket of the protocol stack.
 * @exception SQLException, if the socket isn't allocated, connection must not be open.
 */
   public final RelativitySocket getRelativitySocket() throws SQLException
   {
      // SQLState 08S01 reports that no socket has been set up yet.
      if (m_protoStack.m_simbaSocket == null)
      {
         throw new SQLException(Driver.szDriverName + "Connection not initialized",
                                "08S01", 1);
      }
      return m_protoStack.m_simbaSocket;
   }


/**
 * Method placed here for completeness, not used.
 * @param RelativitySocket
 * @exception SQLException, not thrown
 */
   private void returnRelativitySocket(RelativitySocket r) throws SQLException
   {
      return;
   }



/**
 * Greatest common divisor, used by the CypherIn and CypherOut methods.
 * @param numb1
 * @param numb2
 */
   private int _iGCD(int numb1, int numb2)
   {
      // This is Euclid's algorithm by remainder. When one argument is 0 it returns the other, so
      // _iGCD(0, 0) is 0. For example, _iGCD(4, 6) goes to (4, 2), then (0, 2), and returns 2.
      return numb1 == 0 ? numb2
                        : numb2 == 0 ? numb1
                                     : numb1 > numb2 ? _iGCD(numb1 % numb2, numb2)
                                                     : _iGCD(numb1, numb2 % numb1);
   }



/**
 * Rotates a byte, used by the CypherIn and CypherOut methods.
 * @param buf, the byte to rotate
 * @param offset, the position that selects the rotation
 */
   private char MUNGE(byte buf, int offset)
   {
      // The left shift count is (buf + offset) & 7 and the right shift count is ~(buf + offset) &
      // 7, which is 7 minus the left count. So the same byte rotates differently at different
      // positions. For example, buf 1 with offset 2 gives (1 << 3) | (1 >> 4) = 8. Callers keep
      // only the low eight bits when they cast back to byte.
      return (char) (
              ((buf << ((buf + offset) & 7)) | ((buf >> (~(buf + offset) & 7)))));
   }



/**
 * Encodes a buffer before it is sent to the server.
 * @param clr, the byte[] of data to encode
 * @param len, length of the data to encode
 * @param cyp, the out byte[] of encoded data
 */
   private void CypherIn(byte[] clr, int len, byte[] cyp)
   {
      // The input is copied first so clr is left untouched, and every later step works in place on
      // cyp. Both arrays must hold at least len bytes.
      System.arraycopy(clr, 0, cyp, 0, len);
      int linc, bidx;
      int idx = 0;

      // Each stride linc that shares no factor with len walks one full cycle over positions
      // 1..len-1 before it comes back to 0, so every byte except byte 0 is mixed with the byte
      // before it on that cycle. For example, len 5 with linc 2 visits 2, 4, 1, 3 and then stops
      // at 0.
      for (linc = 1; linc < len; linc++)
      {
         // A stride that shares a factor with len would come back to 0 early and cover only part
         // of the buffer, so it is skipped. For len 4 only strides 1 and 3 run. CypherOut skips
         // exactly the same strides.
         if (_iGCD(linc, len) <= 1)
         {
            for (idx = 0, bidx = 0
                                 ; (bidx = (idx + linc) % len) != 0
                                 ; idx = bidx)
            {
               // The target byte is XORed with its predecessor, and that predecessor has already
               // been changed during this stride. The rotation also depends on the target
               // position. So CypherOut must undo the strides in reverse order and walk each cycle
               // backwards.
               cyp[bidx] = (byte) (cyp[bidx] ^ MUNGE(cyp[idx], bidx));
            }
         }
      }
      // Byte 0 is never a target of the stride loops. Instead it takes in the XOR of every other
      // byte once they are final. When len is 0 or 1 no loop runs, so cyp ends up as an exact copy
      // of clr.
      for (linc = len; --linc > 0; )
      {
         cyp[0] = (byte) (cyp[0] ^ cyp[linc]);
      }
      return;
   }



/**
 * Decodes a buffer received from the server, reverse of CypherIn.
 * @param cyp, the byte[] of data to decode
 * @param len, length of the data to decode
 * @param clr, the out byte[] of decoded data
 */
   private void CypherOut(byte[] cyp, int len, byte[] clr)
   {
      System.arraycopy(cyp, 0, clr, 0, len);
      int idx;
      int offi, bidx;

      // This undoes the last step of CypherIn first. Bytes 1..len-1 still hold their encoded
      // values, so XORing them out of byte 0 restores byte 0.
      for (idx = len; --idx > 0; )
      {
         clr[0] = (byte) (clr[0] ^ clr[idx]);
      }
      // Strides are undone from the largest down to 1, which is the reverse of the order CypherIn
      // applied them.
      for (idx = len; --idx > 0; )
      {
         if (_iGCD(idx, len) > 1)
         {
            continue;
         }
         // Each cycle starts at len - idx, the position CypherIn changed last, and walks
         // backwards. That way, when a byte is restored, its predecessor still holds the encoded
         // value that CypherIn XORed with.
         for (bidx = len - idx; 0 != bidx; )
         {
            offi = bidx;
            // Adding len steps back one stride without going negative. For example, len 5 with idx
            // 2 visits 3, 1, 4, 2 and then 0, which is exactly the reverse of CypherIn's 2, 4, 1,
            // 3.
            bidx = (bidx - idx + len) % len;
            // The offset given to MUNGE is the target position, the same one CypherIn used, so the
            // rotation matches.
            clr[offi] = (byte) (clr[offi] ^ MUNGE(clr[bidx], offi));
         }
      }
      return;
   }



/**
 * handleError, takes a connection handle and a statement handle and makes RPC
 * call to the server to get the SQLException, which is then thrown.
 * @param hconn, the connection handle the error is for
 * @param hstmt, the statement handle the error is for
 * @exception Exception, always thrown, the error from the RPC call
 */
   public final void handleError(Handle hconn, Handle hstmt)
      throws Exception
   {
      // The payload of 8 is two handles, matching the 4 used for the single handle in AllocStmtMP.
      m_protoStack.m_packBuf.putHeader(RPC_LnaErrorMP, 8);
      m_protoStack.m_packBuf.putHandle(hconn);
      m_protoStack.m_packBuf.putHandle(hstmt);
      m_protoStack.stdReq();
      RPCResponse rpcresponse = m_protoStack.m_packBuf.getRPCResponse();
      SQLException sqlexception = m_protoStack.m_packBuf.getSQLException();
      // A negative code from the error call itself means no diagnostic came back, so a generic
      // S1000 is raised instead of the decoded one.
      if (0 > rpcresponse.sRetCode)
      {
         throw new SQLException(Driver.szDriverName + "Unknown error", "S1000", 0);
      }
      // This method never returns normally. Every caller that checks "sRetCode < 0" and then goes
      // on relies on it throwing.
      throw sqlexception;
   }



/**
 * handleError for a Catalog call; frees the result statement on error occurance.
 * @param hconn, the connection handle the catalog call was made on
 * @param hstmt, the statement handle returned by the catalog call
 * @exception Exception, error thrown from the RPC call
 */
   private final void handleCatalogError(Handle hconn, Handle hstmt)
      throws Exception
   {
      // If the catalog call produced no statement, the diagnostic is fetched for the connection.
      // Otherwise it is fetched for the statement.
      if (null == hstmt || hstmt.isNull())
      {
         handleError(hconn, null);
      }
      else
      {
         try
         {
            handleError(null, hstmt);
         }
         catch (SQLException exc)
         {
            // The failed result statement is freed with option 1, the same option
            // SQLFreeStmtSP(Handle) uses. It is then marked null so the caller does not use or
            // free it again.
            SQLFreeStmtSP(hstmt, (short) 1);
            hstmt.setNull();
            throw exc;
         }
      }
   }



/**
 * Makes sure exception is of type SQLException
 * @param exc, the thrown exception
 * @return SQLException
 */
   public SQLException createValidSQLException(Exception exc)
   {
      if (exc instanceof SQLException)
      {
         return (SQLException) exc;
      }
      // I/O failures become SQLState 08S01. Any other non-SQL exception becomes S1000 and its
      // stack trace is printed.
      if (exc instanceof java.io.IOException)
      {
         return new SQLException(Driver.szDriverName + exc.getMessage(),
                                 "08S01", 1);
      }
      else
      {
         exc.printStackTrace();
         return new SQLException(Driver.szDriverName + exc, "S1000", 0);
      }
   }



/**
 * Clears the warnings for the connection and statement
 * @param hconn, the connection handle to clear the warnings
 * @param hstmt, the statement handle to clear the warnings
 */
   public void clearWarnings(Handle hconn, Handle hstmt)
         throws SQLException
   {
      try
      {
         // Clearing works by reading the pending diagnostics and dropping the result. Failures are
         // swallowed, so this method never throws.
         getWarnings(hconn, hstmt, null);
      }
      catch (SQLException sqlexception)
      {}
      return;
   }



/**
 * Retrieves the warnings for the connection and statement
 * @param hconn, the connection handle to retrieve the warnings
 * @param hstmt, the statement handle to retrieve the warnings
 * @param sqlwarning, the SQLWarning, normally null.
 */
   public synchronized SQLWarning getWarnings(Handle hconn, Handle hstmt, SQLWarning sqlwarning)
         throws SQLException
   {
      try
      {
         m_protoStack.m_packBuf.putHeader(RPC_LnaErrorMP, 8);
         m_protoStack.m_packBuf.putHandle(hconn);
         m_protoStack.m_packBuf.putHandle(hstmt);
         m_protoStack.stdReq();
         // The return code is not checked here. The warnings in the reply are returned whatever
         // the code is.
         m_protoStack.m_packBuf.getRPCResponse();
         return m_protoStack.m_packBuf.getSQLWarnings(sqlwarning);
      }
      catch (Exception exc)
      {
         throw createValidSQLException(exc);
      }
   }


/**
 * Allocates a statement on the server.
 * @param hconn, the connection handle to allocate statement against
 * @return Handle, the handle allocated
 */
   public synchronized Handle SQLAllocStmtMP(Handle hconn)
         throws SQLException
   {
      return AllocStmtMP(hconn);
   }



/**
 * Allocates a statement on the server.  Method is private for use by
 * SQLAllocStmtMP and SQLPrepareMP.
 * @param hconn, the connection handle to allocate statement against
 * @return Handle, the handle allocated
 */
   private Handle AllocStmtMP(Handle hconn)
         throws SQLException
   {
      // This method is not synchronized itself. It relies on being called only from synchronized
      // methods, because every call shares one packet buffer.
      Handle hstmt = new Handle();
      try
      {
         m_protoStack.m_packBuf.putHeader(RPC_LnaAllocStmtSP, 4);
         m_protoStack.m_packBuf.putHandle(hconn);
         m_protoStack.stdReq();
         RPCResponse response = m_protoStack.m_packBuf.getRPCResponse();
         // The handle is read before the code is checked, so the reply is fully consumed before
         // handleError sends its own request.
         m_protoStack.m_packBuf.getHandle(hstmt);
         // Negative codes are errors. handleError always throws, so the return below runs only on
         // success.
         if (0 <= response.sRetCode)
         {}
         else
         {
            handleError(hconn, null);
         }
         return hstmt;
      }
      catch (Exception exc)
      {
         throw createValidSQLException(exc);
      }
   }



/**
 * Set up the Array DataSet request to be sent inline when fetching data.
 * @param hstmt, the statement handle
 * @param arrayDataSet, ArrayDataSet object to set the data in
 * @return boolean, true if there is more data to be fetched
 */
   public synchronized boolean SQLArrayFetchMP(Handle hstmt, ArrayDataSet arrayDataSet)
         throws SQLException
   {
      try
      {
         // The payload is 11 fixed bytes plus 8 per column of binding info. For example, 3 columns
         // give 35.
         m_protoStack.m_packBuf.putHeader(RPC_LnaArrayFetchMP,
                                          11 + arrayDataSet.m_columnInfo.m_aColumnInfo.length * 8);
         m_protoStack.m_packBuf.putHandle(hstmt);
         m_protoStack.m_packBuf.putBoolean(false);
         m_protoStack.m_packBuf.putBindingInfo(arrayDataSet.m_columnInfo);
         m_protoStack.stdReq();
         m_protoStack.m_packBuf.getRPCResponse();
         // Java evaluates arguments left to right, so the first short read from the reply goes to
         // the first short parameter.
         arrayDataSet.setArrayDataSet(hstmt,
                                      m_protoStack.m_packBuf.getShort(),
                                      m_protoStack.m_packBuf.getShort());
         m_protoStack.m_packBuf.getArrayDataSet(arrayDataSet);
         return arrayDataSet.m_fMoreData;
      }
      catch (Exception exc)
      {
         throw createValidSQLException(exc);
      }
   }



/**
 * Cancels an running operation on the server.
 * @param hstmt, the statement handle
 * @return boolean, true if successful, false otherwise
 */
   public synchronized boolean SQLCancelSP(Handle hstmt)
         throws SQLException
   {
      try
      {
         m_protoStack.m_packBuf.putHeader(RPC_LnaCancelSP, 4);
         m_protoStack.m_packBuf.putHandle(hstmt);
         m_protoStack.stdReq();
         RPCResponse response = m_protoStack.m_packBuf.getRPCResponse();
         if (0 <= response.sRetCode)
         {}
         else
         {
            handleError(null, hstmt);
         }
         // handleError has already thrown on a negative code, so both returns below yield true. A
         // non-null handle is also sent a free request with option 0, not the option 1 used
         // elsewhere.
         if (null == hstmt || hstmt.isNull())
         {
            return response.sRetCode > -1L;
         }
         else
         {
            SQLFreeStmtSP(hstmt, (short) 0);
            return response.sRetCode > -1L;
         }
      }
      catch (Exception exc)
      {
         throw createValidSQLException(exc);
      }
   }



/**
 * Connect to the Relativity Server.
 * @param szDSN, the data source name
 * @param hconn, the connection handle
 * @param info, the connectionInfo object
 * @param opts, ConnOptions object
 * @param connstmtopts, the connection statement options
 * @param typeinfoset, the typeInfoSet object
 * @return boolean, true if successful, false otherwise
 */
   public synchronized boolean SQLConnectMP(String szDSN, 
                                            Handle hconn,
                                            ConnectionInfo info, 
                                            ConnOptions opts,
                                            StmtOptions connstmtopts, 
                                            TypeInfoSet typeinfoset) throws SQLException 
   {
      try 
      {
         // The stack is built before any connect packet is written to the buffer.
         m_protoStack.buildStack(m_aProtoString);
         
         // getBytes uses the platform default charset, so the server sees the DSN in that
         // encoding.
         byte aStr[] = szDSN.getBytes();
         // The length is two prefix bytes plus the DSN bytes, so a 10-byte DSN gives len 12.
         int len = aStr.length+2;
         byte clr[] = new byte[len];
         byte cyp[] = new byte[len];
         
         // Two time based leading bytes, followed by the connection string.
         clr[0] = (byte)(System.currentTimeMillis()%256);
         // The two prefix bytes come from the low 16 bits of the clock, read twice. They vary from
         // one connect to the next, and since CypherIn folds every byte into the others, the same
         // DSN scrambles differently each time.
         clr[1] = (byte)((System.currentTimeMillis()>>8)%256);
         for (int lNdx=2; lNdx < len; lNdx++) {
            clr[lNdx] = aStr[lNdx-2];
         }
         CypherIn(clr, len, cyp);
          
         // Put header.
         m_protoStack.m_packBuf.putHeader(RPC_LnaConnectMP1, 8+len);
         // Put encrypted connection string.
         m_protoStack.m_packBuf.putByteArray(cyp,len);          
         m_protoStack.m_packBuf.putInt(256);
           
         // transmission.
         m_protoStack.stdReq();
        
         RPCResponse rpcresponse = m_protoStack.m_packBuf.getRPCResponse();
         m_protoStack.m_packBuf.getHandle(hconn);
         // get encrypted string returned by the server.
         m_protoStack.m_packBuf.getShort();
         // The reply is decoded into a fresh clr. It must carry at least the two prefix bytes,
         // otherwise the String constructor below throws.
         byte aReply[] = m_protoStack.m_packBuf.getByteArray();
         len = aReply.length;
         clr = new byte[len];
         cyp = aReply;
         
         CypherOut(cyp,len,clr);         
         // decoded string, skipping the two leading bytes
         String sDSN = new String(clr, 2, len-2);  
         
         m_protoStack.m_packBuf.getInt();
         m_protoStack.m_packBuf.getConnectionInfo(info);
         m_protoStack.m_packBuf.getTypeInfoSet(typeinfoset);
         m_protoStack.m_packBuf.getTableTypes(info);
         // These 100 shorts are read and discarded so that the reads that follow start at the
         // connection options.
         for(int l = 0; l < 100; l++)
         {
             m_protoStack.m_packBuf.getShort();
         }           
         m_protoStack.m_packBuf.getConnOptions(opts);
         m_protoStack.m_packBuf.getStmtOptions(connstmtopts);
         // The return code is checked only after the whole reply has been read. This leaves the
         // shared buffer drained before handleError writes its own request into it.
         if(0 <= rpcresponse.sRetCode)
         {}
         else
         {
            handleError(hconn, null);
         }
         return rpcresponse.sRetCode > -1L;
      }
      catch (Exception exc)
      {
         throw createValidSQLException(exc);
      }
   }



/**
 * Disconnect from the Relativity Server.
 * @param hconn, the connection handle
 * @return boolean, true if successful, false otherwise
 */
   public synchronized boolean SQLDisconnectSP(Handle hconn)
         throws SQLException
   {
      try
      {
         m_protoStack.m_packBuf.putHeader(RPC_LnaDisconnectSP, 4);
         m_protoStack.m_packBuf.putHandle(hconn);
         m_protoStack.stdReq();
         RPCResponse response = m_protoStack.m_packBuf.getRPCResponse();
         if (0 <= response.sRetCode)
         {}
         else
         {
            handleError(hconn, null);
         }
         return response.sRetCode > -1L;
      }
      catch (Exception exc)
      {
         throw createValidSQLException(exc);
      }
   }



/**
 * Executes a SQL statement directly on the RE server with out preparing it first.
 * The ColumnInfoSet passed in will get filled with the RE response.
 * @param hstmt, the statement handle
 * @param szSQL, the SQL statement to execute on the server
 * @param columninfoset, the columnInfoSet to fill in with the server response
 * @return int, the number of rows effected
 * @exception SQLException
 */
   public synchronized int SQLExecDirectMP(Handle hstmt, String szSQL, ColumnInfoSet columninfoset)
         throws SQLException
   {
      try
      {
         ParameterDescSet parameterdescset = new ParameterDescSet();
         // The payload is 21 fixed bytes plus szSQL.length(). For example, a 30-character
         // statement gives 51.
         m_protoStack.m_packBuf.putHeader(RPC_LnaExecDirectMP, 21 + szSQL.length());
         m_protoStack.m_packBuf.putHandle(hstmt);
         m_protoStack.m_packBuf.putString(szSQL);
         // A direct execute sends no parameter set.
         m_protoStack.m_packBuf.putParameterSet(null);
         m_protoStack.m_packBuf.putBoolean(false);
         m_protoStack.stdReq();
         RPCResponse response = m_protoStack.m_packBuf.getRPCResponse();
         m_protoStack.m_packBuf.getColumnInfoSet(columninfoset);
         // The parameter descriptors and the parameter set must still be read to reach the row
         // count that comes after them.
         m_protoStack.m_packBuf.getParameterDescriptors(parameterdescset);
         m_protoStack.m_packBuf.getParameterSet(null);
         int iRowCount = m_protoStack.m_packBuf.getInt();
         if (0 <= response.sRetCode)
         {}
         else
         {
            handleError(null, hstmt);
         }
         return iRowCount;
      }
      catch (Exception exc)
      {
         throw createValidSQLException(exc);
      }
   }



/**
 * Executes and fetchs data directly on the RE from a SQL statement.  Operates
 * same as SQLExecDirectMP but fetches data.
 * @param hstmt, the statement handle
 * @param szSQL, the SQL statement to execute on the server
 * @param columninfoset, the columnInfoSet to fill in with the server response
 * @param arraydataset, the ArrayDataSet to fill in to now prevent a call from
 * the next fetch.
 * @return int, the number of rows effected
 * @exception SQLException
 */
   public synchronized int SQLExecDirFetchMP(Handle hstmt, String szSQL, ColumnInfoSet columninfoset,
                                             ArrayDataSet arraydataset)
         throws SQLException
   {
      try
      {
         ParameterDescSet parameterdescset = new ParameterDescSet();
         m_protoStack.m_packBuf.putHeader(RPC_ExecDirFetchMP, 21 + szSQL.length());
         m_protoStack.m_packBuf.putHandle(hstmt);
         m_protoStack.m_packBuf.putString(szSQL);
         m_protoStack.m_packBuf.putParameterSet(null);
         m_protoStack.m_packBuf.putBoolean(false);
         m_protoStack.stdReq();
         RPCResponse response = m_protoStack.m_packBuf.getRPCResponse();
         m_protoStack.m_packBuf.getColumnInfoSet(columninfoset);
         m_protoStack.m_packBuf.getParameterDescriptors(parameterdescset);
         m_protoStack.m_packBuf.getParameterSet(null);
         int iRowCount = m_protoStack.m_packBuf.getInt();
         short sFetchRetCode = m_protoStack.m_packBuf.getShort();
         short sFetchCount = m_protoStack.m_packBuf.getShort();
         // -16 from the inline fetch means there are no rows, which is not treated as an error.
         if (0 <= sFetchRetCode || -16 == sFetchRetCode)
         {}
         else
         {
            handleError(null, hstmt);
         }
         // When no rows came back inline, no row data is read and the data set is marked disabled.
         if (0 != sFetchCount)
         {
            arraydataset.setArrayDataSet(this, hstmt, sFetchRetCode, sFetchCount, columninfoset);
            m_protoStack.m_packBuf.getArrayDataSet(arraydataset);
         }
         else
         {
            arraydataset.m_fDisabled = true;
         }
         if (0 <= response.sRetCode || response.sRetCode == -16)
         {}
         else
         {
            handleError(null, hstmt);
         }
         // Only a return code of exactly 0 clears the statement's pending warnings. A positive
         // code leaves them for the caller to read.
         if (0 == response.sRetCode)
         {
            clearWarnings(null, hstmt);
         }
         return iRowCount;
      }
      catch (Exception exc)
      {
         throw createValidSQLException(exc);
      }
   }



/**
 * Executes a prepared SQL statement on the RE server.
 * @param hstmt, the statement handle
 * @param columninfoset, the columnInfoSet to fill in with the server response
 * @param parameterset, the ParameterSet that holds the parameters to fill in
 *        in the SQL string.
 * @return int, the number of rows effected
 * @exception SQLException
 */
   public synchronized int SQLExecuteMP(Handle hstmt, ColumnInfoSet columninfoset, ParameterSet parameterset)
         throws SQLException
   {
      try
      {
         // -15 means the server is waiting for streamed parameter data. iRetCode starts at -15 so
         // that the loop keeps going until a stream has actually been sent.
         int iRetCode = -15;
         boolean fmore = false;
         // The payload is 5 fixed bytes plus the encoded size of the parameter set.
         m_protoStack.m_packBuf.putHeader(RPC_LnaExecuteMP, 1 + 4 + parameterset.getSize());
         m_protoStack.m_packBuf.putHandle(hstmt);
         m_protoStack.m_packBuf.putParameterSet(parameterset);
         m_protoStack.m_packBuf.putBoolean(false);
         m_protoStack.stdReq();
         RPCResponse response = m_protoStack.m_packBuf.getRPCResponse();
         m_protoStack.m_packBuf.getParameterSet(parameterset);
         int iRowCount = m_protoStack.m_packBuf.getInt();
         if (response.sRetCode == -15)
         {
            // Streams are sent in parameter order. Only the first one, while fmore is still false,
            // opens with a ParamData call.
            for (int index = 0; index < parameterset.m_aInputStreams.length; index++)
            {
               if (parameterset.m_aInputStreams[index] != null)
               {
                  iRetCode = SQLPutLongDataMP(!fmore, hstmt,
                                              parameterset.getDataType(index + 1),
                                              parameterset.m_aInputStreams[index]);
                  fmore = true;
               }
               // A null entry leaves iRetCode unchanged, so it never ends the loop by itself.
               if (iRetCode != -15)
               {
                  // the statement ran when its last stream was sent
                  return m_iParamDataRowCount;
               }
            }
         }
         else if (0 <= response.sRetCode)
         {
            return iRowCount;
         }
         else
         {
            handleError(null, hstmt);
         }
         // This is reached with the execute reply's row count if the loop ran out of streams while
         // every send still returned -15.
         return iRowCount;
      }
      catch (Exception exc)
      {
         throw createValidSQLException(exc);
      }
   }



/**
 * Fetches data on the RE Server.
 * @param hstmt, the statement handle to fetch data for
 * @param dataset, the DataSet object to fill in with the RE response.
 * @param columninfoset, the columnInfoSet to describe what is being fetched.
 * @exception SQLException
 */
   public synchronized void SQLFetchMP(Handle hstmt, DataSet dataset, ColumnInfoSet columninfoset)
         throws SQLException
   {
      try
      {
         // The payload is 11 fixed bytes plus 8 per column. For example, 4 columns give 43.
         m_protoStack.m_packBuf.putHeader(RPC_LnaFetchMP, 1 + 8 * columninfoset.m_aColumnInfo.length + 10);
         m_protoStack.m_packBuf.putHandle(hstmt);
         m_protoStack.m_packBuf.putBoolean(false);
         m_protoStack.m_packBuf.putBindingInfo(columninfoset);
         m_protoStack.stdReq();
         RPCResponse response = m_protoStack.m_packBuf.getRPCResponse();
         // -16 is end of data. No row set follows it, so the data set read is skipped and the code
         // is not treated as an error.
         if (response.sRetCode == -16)
         {
            dataset.m_fMoreData = false;
         }
         else
         {
            m_protoStack.m_packBuf.getDataSet(dataset, columninfoset);
         }
         if (0 <= response.sRetCode || response.sRetCode == -16)
         {}
         else
         {
            handleError(null, hstmt);
         }
         return;
      }
      catch (Exception exc)
      {
         throw createValidSQLException(exc);
      }
   }



/**
 * Frees a statement on the server.
 * @param hstmt, the statement handle to be freed on the server.
 * @return boolean, true if successful, false otherwise
 * @exception SQLException
 */
   public synchronized boolean SQLFreeStmtSP(Handle hstmt)
         throws SQLException
   {
      return SQLFreeStmtSP(hstmt, (short) 1);
   }


/**
 * Frees a statement on the server.
 * @param hstmt, the statement handle to be freed on the server.
 * @param usCloseOption , the close option to close or free the statement
 * @return boolean, true if successful, false otherwise
 * @exception SQLException
 */
   public synchronized boolean SQLFreeStmtSP(Handle hstmt, short usCloseOption)
         throws SQLException
   {
      // A closed connection's statements went with it on the server
      if (m_protoStack == null)
      {
         return false;
      }
      try
      {
         // The payload is 6 bytes: a 4-byte handle and a 2-byte option.
         m_protoStack.m_packBuf.putHeader(RPC_LnaFreeStmtSP, 6);
         m_protoStack.m_packBuf.putHandle(hstmt);
         m_protoStack.m_packBuf.putShort(usCloseOption);
         m_protoStack.stdReq();
         RPCResponse rpcresponse = m_protoStack.m_packBuf.getRPCResponse();
         if (0 <= rpcresponse.sRetCode)
         {}
         else
         {
            handleError(null, hstmt);
         }
         return rpcresponse.sRetCode > -1L;
      }
      catch (Exception exc)
      {
         throw createValidSQLException(exc);
      }
   }



/**
 * Gets more long data on the server from the SQL_LONGCHAR,LONGVARBINARY type
 * columns.  The data is not converted and sent as a package stream of bytes.
 * @param hstmt, the statement handle to fetch long data
 * @param column, the column to grab long data from
 * @param dataType, the data type of the data being fetched
 * @Return byte[] , an array of the long data returned
 * @exception SQLException
 */
   public synchronized byte[] SQLGetMoreLongDataSP(Handle hstmt, int column, int dataType)
         throws SQLException
   {
      byte aData[] = null;
      try
      {
         int cbValueMax = m_iBufferSize;
         // The payload is 13 bytes: handle 4, column 2, type 2, maximum length 4 and flag 1.
         m_protoStack.m_packBuf.putHeader(RPC_LnaGetLongDataSP, 13);
         m_protoStack.m_packBuf.putHandle(hstmt);
         m_protoStack.m_packBuf.putShort(column);
         // Text columns (-1, -10) are requested with type code 1 and binary columns (-4) with -2.
         // Any other type is refused before anything is sent.
         if (-1 == dataType || -10 == dataType)
         {
            m_protoStack.m_packBuf.putShort(1);
         }
         else if (-4 == dataType)
         {
            m_protoStack.m_packBuf.putShort(-2);
         }
         else
         {
            throw new SQLException(Driver.szDriverName + "Unknown data type for setXXXStream", "22005", 0);
         }
         m_protoStack.m_packBuf.putInt(cbValueMax);
         m_protoStack.m_packBuf.putBoolean(false);
         m_protoStack.stdReq();
         RPCResponse rpcresponse = m_protoStack.m_packBuf.getRPCResponse();
         // End of data is raised with SQLState 100 so callers can tell the column is exhausted.
         if (-16 == rpcresponse.sRetCode)
         {
            throw new SQLException(Driver.szDriverName + "SQL_NO_DATA_FOUND", "100", 0);
         }
         if (0 <= rpcresponse.sRetCode)
         {}
         else
         {
            handleError(null, hstmt);
         }
         aData = (byte[]) m_protoStack.m_packBuf.getObject();
         // A null object becomes an empty array, so this method never returns null.
         if (null == aData)
         {
            aData = new byte[0];
         }
         else if (-1 == dataType || -10 == dataType)
         {
            // For text, the last byte of the chunk, capped at cbValueMax, is dropped. A full
            // 8192-byte reply therefore yields 8191 bytes, and fMoreLongData's +1 check depends on
            // that. The reply must not be empty here.
            int index = Math.min(cbValueMax, aData.length) - 1;
            byte aText[] = new byte[index];
            System.arraycopy(aData, 0, aText, 0, index);
            aData = aText;
         }
      }
      catch (Exception exc)
      {
         throw createValidSQLException(exc);
      }
      return aData;
   }



/**
 * Determine if there is more long data to be fetched from the RE server.
 * @param dataType, the data type of the data being fetched
 * @param cGetBytes, the number of bytes fetched in the last call
 * @Return boolean,  true if more long data to fetch, false otherwise
 */
   public boolean fMoreLongData(int dataType, int cGetBytes)
   {
      boolean flag = false;
      if (-1 == dataType || -10 == dataType)
      {
         // A text chunk is full at m_iBufferSize - 1 bytes because of the byte dropped above,
         // while a binary chunk is full at m_iBufferSize. Only a full chunk means more data may
         // follow.
         flag = cGetBytes + 1 == m_iBufferSize;
      }
      else if (-4 == dataType)
      {
         flag = cGetBytes == m_iBufferSize;
      }
      return flag;
   }



/**
 * Wraps the returned long varchar/binary data in the InputStream interface,
 * giving the user access to the various get methods associated with it.
 * @param hStmt, the statement handle to fetch long data
 * @param icol, the column to grab long data from
 * @param dataType, the data type of the data being fetched
 * @Return InputStream
 */
   public InputStream SQLGetLongDataSP(Handle hStmt, int icol, int dataType)
         throws SQLException
   {
      byte[] aFirst = SQLGetMoreLongDataSP(hStmt, icol, dataType);
      // SQLGetMoreLongDataSP returns an empty array rather than null, so for a normal reply this
      // branch is always taken.
      if (aFirst != null)
      {
         boolean fmore = fMoreLongData(dataType, aFirst.length);
         return new LongDataInputStream(hStmt, aFirst, fmore, this, icol,dataType);
      }
      return null;
   }



/**
 * Gets more data (long varchar/binary) from the RE after a SQLExecute call.
 * This is to use when needing to input a buffer between a SQLExecute/Fetch 
 * call.
 * @param hstmt, the statement handle
 * @Return short, the retcode of the call
 */
   private short SQLParamDataSP(Handle hstmt)
         throws SQLException
   {
      try
      {
         m_protoStack.m_packBuf.putHeader(RPC_LnaParamDataSP, 4);
         m_protoStack.m_packBuf.putHandle(hstmt);
         m_protoStack.stdReq();
         RPCResponse response = m_protoStack.m_packBuf.getRPCResponse();
         // The row count is stored in a field because SQLExecuteMP needs it after the ParamData
         // call that finally runs the statement.
         m_iParamDataRowCount = m_protoStack.m_packBuf.getInt();
         // -15 means another stream is still expected, so it is passed back to the caller instead
         // of being raised.
         if (0 <= response.sRetCode || response.sRetCode == -15)
         {}
         else
         {
            handleError(null, hstmt);
         }
         return response.sRetCode;
      }
      catch (Exception exc)
      {
         throw createValidSQLException(exc);
      }
   }


/**
 * Inputs long data into the RE, for long varchar/binary data after a 
 * SQLExecute call
 * @param flag, to determine if its the first time inputting data
 * @param hstmt, the statement handle
 * @param dataType, the data type of the data being input
 * @param iStream, the InputStream to get the data from
 * @exception SQLException
 */
   private int SQLPutLongDataMP(boolean flag, Handle hstmt, int dataType, InputStream iStream)
         throws SQLException
   {
      try
      {
         RPCResponse response = null;
         int cbValueMax = m_iBufferSize;
         // Text chunks are one byte smaller than the buffer, which is 8191 bytes by default.
         if (dataType == -1 || dataType == -10)
         {
            cbValueMax = m_iBufferSize - 1;
         }
         byte aChunk[] = new byte[cbValueMax];
         int cbRead = 0;
         // Only the first stream of an execute opens with ParamData. Later streams rely on the
         // closing ParamData of the stream before them.
         if (flag)
         {
            SQLParamDataSP(hstmt);
         }
         if (iStream != null)
         {
            // A read that returns 0 or -1 ends the stream. An empty or null stream sends no chunk
            // but still finishes with ParamData.
            while ((cbRead = iStream.read(aChunk)) > 0)
            {
               // The payload is 14 fixed bytes (handle, type and two ints), the chunk, and the
               // 1-byte flag.
               m_protoStack.m_packBuf.putHeader(RPC_LnaPutLongDataSP, 14 + (cbRead + 1));
               m_protoStack.m_packBuf.putHandle(hstmt);
               if (dataType == -1 || dataType == -10)
               {
                  m_protoStack.m_packBuf.putShort(1);
               }
               else if (dataType == -4)
               {
                  m_protoStack.m_packBuf.putShort(-2);
               }
               else
               {
                  throw new SQLException(Driver.szDriverName + "Unknown data type for setXXXStream",
                                         "22005", 0);
               }
               m_protoStack.m_packBuf.putInt(cbRead);
               m_protoStack.m_packBuf.putInt(cbRead);
               m_protoStack.m_packBuf.put(aChunk, 0, cbRead);
               m_protoStack.m_packBuf.putBoolean(false);
               m_protoStack.stdReq();
               response = m_protoStack.m_packBuf.getRPCResponse();
               if (0 <= response.sRetCode)
               {}
               else
               {
                  handleError(null, hstmt);
               }
            }
         }
         // The closing ParamData returns -15 when the server wants another stream. Any other
         // non-error code means the statement has run.
         return SQLParamDataSP(hstmt);
      }
      catch (Exception exc)
      {
         throw createValidSQLException(exc);
      }
   }



/**
 * Prepares a SQL statement on the RE server.  ColumnInfoSet and ParameterDescSet
 * are filled in by the RE.
 * @param hconn, the connect handle
 * @param hstmt, the statement handle, set to a newly allocated statement
 * @param szSQL, the SQL statement to prepare
 * @param columninfoset, ColumnInfoSet object to fill in by RE
 * @param parameterdescset, ParameterDescSet object to fill in by RE
 * @return int, the value returned when reading the parameter descriptors
 * @exception SQLException
 */
   public synchronized int SQLPrepareMP(Handle hconn, Handle hstmt, String szSQL,
                                        ColumnInfoSet columninfoset,
                                        ParameterDescSet parameterdescset)
         throws SQLException
   {
      try
      {
         int cPara = 0;
         // Every prepare allocates a new statement and copies it into the caller's handle before
         // the prepare request uses it.
         hstmt.set(AllocStmtMP(hconn));
         // The payload is 8 fixed bytes plus the SQL length plus 1.
         m_protoStack.m_packBuf.putHeader(RPC_LnaPrepareMP, 8 + (szSQL.length() + 1));
         m_protoStack.m_packBuf.putHandle(hstmt);
         m_protoStack.m_packBuf.putString(szSQL);
         m_protoStack.m_packBuf.putBoolean(false);
         m_protoStack.stdReq();
         RPCResponse response = m_protoStack.m_packBuf.getRPCResponse();
         m_protoStack.m_packBuf.getColumnInfoSet(columninfoset);
         // The value returned from the parameter descriptor read becomes this method's result.
         cPara = m_protoStack.m_packBuf.getParameterDescriptors(parameterdescset);
         if (0 <= response.sRetCode)
         {}
         else
         {
            handleError(null, hstmt);
         }
         return cPara;
      }
      catch (Exception exc)
      {
         throw createValidSQLException(exc);
      }
   }



/**
 * Sets a connection option on the server.  Used to set real Integer values.
 * @param hconn, the connect handle
 * @param iOption, the option to set
 * @param iVal, the value to set the ioption to
 * @return boolean, true if successful, false otherwise
 * @exception SQLException
 */
   public synchronized boolean SQLSetConnectionOptionMP(Handle hconn, int iOption, int iVal)
         throws SQLException
   {
      try
      {
         // The payload is 16 bytes: handle 4, option 2, a short 4, an int 4 and the value 4.
         m_protoStack.m_packBuf.putHeader(RPC_LnaSetConnectOptionMP, 16);
         m_protoStack.m_packBuf.putHandle(hconn);
         m_protoStack.m_packBuf.putShort(iOption);
         m_protoStack.m_packBuf.putShort(4);
         m_protoStack.m_packBuf.putInt(4);
         m_protoStack.m_packBuf.putInt(iVal);
         m_protoStack.stdReq();
         RPCResponse response = m_protoStack.m_packBuf.getRPCResponse();
         if (0 <= response.sRetCode)
         {}
         else
         {
            handleError(hconn, null);
         }
         return response.sRetCode > -1L;
      }
      catch (Exception exc)
      {
         throw createValidSQLException(exc);
      }
   }


/**
 * Sets a connection option on the server.  Used to set String Values.
 * @param hconn, the connect handle
 * @param iOption, the option to set
 * @param szVal, the value to set the option to
 * @return boolean, true if successful, false otherwise
 * @exception SQLException
 */
   public synchronized boolean SQLSetConnectionOptionMP(Handle hconn, int iOption, String szVal)
         throws SQLException
   {
      try
      {
         // The payload is 17 fixed bytes plus the string length, and the string is sent
         // null-terminated. The short 1 and the int length stand in for the 4 and 4 used by the
         // integer overload.
         m_protoStack.m_packBuf.putHeader(RPC_LnaSetConnectOptionMP, 17 + szVal.length());
         m_protoStack.m_packBuf.putHandle(hconn);
         m_protoStack.m_packBuf.putShort(iOption);
         m_protoStack.m_packBuf.putShort(1);
         m_protoStack.m_packBuf.putInt(szVal.length());
         m_protoStack.m_packBuf.putNullTermString(szVal);
         m_protoStack.stdReq();
         RPCResponse response = m_protoStack.m_packBuf.getRPCResponse();
         if (0 <= response.sRetCode)
         {}
         else
         {
            handleError(hconn, null);
         }
         return response.sRetCode > -1L;
      }
      catch (Exception exc)
      {
         throw createValidSQLException(exc);
      }
   }



/**
 * Sets a Cursor Name for the statement handle
 * @param hstmt, the statement handle
 * @param szCursor, the cursor name
 * @return boolean, true if successful, false otherwise
 * @exception SQLException
 */
   public synchronized boolean SQLSetCursorNameSP(Handle hstmt, String szCursor)
         throws SQLException
   {
      try
      {
         m_protoStack.m_packBuf.putHeader(RPC_LnaSetCursorNameSP, 8 + szCursor.length());
         m_protoStack.m_packBuf.putHandle(hstmt);
         m_protoStack.m_packBuf.putString(szCursor);
         m_protoStack.stdReq();
         RPCResponse response = m_protoStack.m_packBuf.getRPCResponse();
         if (0 <= response.sRetCode)
         {}
         else
         {
            handleError(null, hstmt);
         }
         return response.sRetCode > -1L;
      }
      catch (Exception exc)
      {
         throw createValidSQLException(exc);
      }
   }


/**
 * Sets a statement option on the server.
 * @param hstmt, the statement handle
 * @param iOption, the option to set
 * @param iVal, the value to set the option to
 * @return boolean, true if successful, false otherwise
 * @exception SQLException
 */
   public synchronized boolean SQLSetStmtOptionMP(Handle hstmt, int iOption, int iVal)
         throws SQLException
   {
      try
      {
         m_protoStack.m_packBuf.putHeader(RPC_LnaSetStmtOptionSP, 16);
         m_protoStack.m_packBuf.putHandle(hstmt);
         m_protoStack.m_packBuf.putShort(iOption);
         m_protoStack.m_packBuf.putShort(4);
         m_protoStack.m_packBuf.putInt(4);
         m_protoStack.m_packBuf.putInt(iVal);
         m_protoStack.stdReq();
         RPCResponse response = m_protoStack.m_packBuf.getRPCResponse();
         if (0 <= response.sRetCode)
         {}
         else
         {
            handleError(null, hstmt);
         }
         return response.sRetCode > -1L;
      }
      catch (Exception exc)
      {
         throw createValidSQLException(exc);
      }
   }


/**
 * Commits or rolls back a series of changes on the server.
 * @param hconn, the connection handle
 * @param transactionType, the type of the transaction to perform (COMMIT, ROLLBACK)
 * @return boolean, true if successful, false otherwise
 * @exception SQLException
 */
   public synchronized boolean SQLTransactSP(Handle hconn, int transactionType)
         throws SQLException
   {
      try
      {
         m_protoStack.m_packBuf.putHeader(RPC_LnaTransactSP, 6);
         m_protoStack.m_packBuf.putHandle(hconn);
         m_protoStack.m_packBuf.putShort(transactionType);
         m_protoStack.stdReq();
         RPCResponse response = m_protoStack.m_packBuf.getRPCResponse();
         if (0 <= response.sRetCode)
         {}
         else
         {
            handleError(hconn, null);
         }
         return response.sRetCode > -1L;
      }
      catch (Exception exc)
      {
         throw createValidSQLException(exc);
      }
   }


/**
 * Retrieves information on the tables in the database
 * @param hconn, the connection handle
 * @param szCatalog, the qualifer
 * @param szSchema, the owner of the table
 * @param szTable, the table name
 * @param aszTableTypes, the table types to return, sent comma separated
 * @param hstmt, receives the statement handle of the result
 * @param columninfoset, the ColumnInfoSet object to be filled in with the response
 * @exception SQLException
 */
   public synchronized void SQLTablesJP(Handle hconn, String szCatalog, String szSchema, String szTable,
                                        String[] aszTableTypes, Handle hstmt, ColumnInfoSet columninfoset)
         throws SQLException
   {
      try
      {
         String szTableTypes = null;
         
         // Table types are joined with commas and no spaces, so {"TABLE","VIEW"} becomes
         // "TABLE,VIEW". A null or empty array sends null.
         if (aszTableTypes != null && aszTableTypes.length != 0) 
         { 
            szTableTypes = new String();
            for (int i = 0; i < aszTableTypes.length; i++)
            {
               if (aszTableTypes.length == i + 1)
                  szTableTypes = szTableTypes + aszTableTypes[i];
               else
                  szTableTypes = szTableTypes + aszTableTypes[i] + ",";
            }       
         }
         
         // The payload is 21 fixed bytes plus the length of each non-null string. A null string
         // counts as 0.
         m_protoStack.m_packBuf.putHeader(RPC_LnaTablesJP,
                                          21 + (szCatalog == null ? 0 : szCatalog.length()) + (szSchema == null ? 0 : szSchema.length()) + (szTableTypes == null ? 0 : szTableTypes.length()) + (szTable == null ? 0 : szTable.length()));
         m_protoStack.m_packBuf.putHandle(hconn);
         m_protoStack.m_packBuf.putString(szCatalog);
         m_protoStack.m_packBuf.putString(szSchema);
         m_protoStack.m_packBuf.putString(szTable);
         m_protoStack.m_packBuf.putString(szTableTypes);
         m_protoStack.m_packBuf.putBoolean(false);
         m_protoStack.stdReq();
         RPCResponse rpcresponse = m_protoStack.m_packBuf.getRPCResponse();
         m_protoStack.m_packBuf.getHandle(hstmt);
         m_protoStack.m_packBuf.getColumnInfoSet(columninfoset);
         if (0 <= rpcresponse.sRetCode)
         {}
         else
         {
            handleCatalogError(hconn, hstmt);
         }
         return;
      }
      catch (Exception exc)
      {
         throw createValidSQLException(exc);
      }
   }



/**
 * Retrieves information on special columns in a given table
 * @param hconn, the connection handle
 * @param szCatalog, the qualifers
 * @param szSchema, the owner of the table
 * @param szTable, the table name
 * @param iScope, minimum required scope to return
 * @param fNullable, should nullable columns be returned
 * @param iColType, column type to be returned 
 * @param hstmt, receives the statement handle of the result
 * @param columninfoset, the ColumnInfoSet object to be filled in with the response
 * @exception SQLException
 */
   public synchronized void SQLSpecialColumnsJP(Handle hconn, String szCatalog, String szSchema,
                                                String szTable, int iScope, boolean fNullable,
                                                int iColType, Handle hstmt, ColumnInfoSet columninfoset)
         throws SQLException
   {
      try
      {
         m_protoStack.m_packBuf.putHeader(RPC_LnaSpecialColumnsJP,
                                          23 + (szCatalog == null ? 0 : szCatalog.length()) + (szSchema == null ? 0 : szSchema.length()) + (szTable == null ? 0 : szTable.length()));
         m_protoStack.m_packBuf.putHandle(hconn);
         // The column type goes before the names, and scope and nullable go after them. The server
         // reads the fields in this order.
         m_protoStack.m_packBuf.putShort(iColType);
         m_protoStack.m_packBuf.putString(szCatalog);
         m_protoStack.m_packBuf.putString(szSchema);
         m_protoStack.m_packBuf.putString(szTable);
         m_protoStack.m_packBuf.putShort(iScope);
         m_protoStack.m_packBuf.putShort(fNullable ? 1 : 0);
         m_protoStack.m_packBuf.putBoolean(false);
         m_protoStack.stdReq();
         RPCResponse rpcresponse = m_protoStack.m_packBuf.getRPCResponse();
         m_protoStack.m_packBuf.getHandle(hstmt);
         m_protoStack.m_packBuf.getColumnInfoSet(columninfoset);
         if (0 <= rpcresponse.sRetCode)
         {}
         else
         {
            handleCatalogError(hconn, hstmt);
         }
         return;
      }
      catch (Exception exc)
      {
         throw createValidSQLException(exc);
      }
   }


/**
 * Retrieves statistics for a table
 * @param hconn, the connection handle
 * @param szCatalog, the qualifers
 * @param szSchema, the owner of the table
 * @param szTable, the table name
 * @param fUnique, should only unique columns be returned
 * @param fApproximate, should only accurate columns be returned
 * @param hstmt, receives the statement handle of the result
 * @param columninfoset, the ColumnInfoSet object to be filled in with the response
 * @exception SQLException
 */
   public synchronized void SQLStatisticsJP(Handle hconn, String szCatalog, String szSchema,
                                            String szTable, boolean fUnique, boolean fApproximate,
                                            Handle hstmt, ColumnInfoSet columninfoset)
         throws SQLException
   {
      try
      {
         m_protoStack.m_packBuf.putHeader(RPC_LnaStatisticsJP,
                                          21 + (szCatalog == null ? 0 : szCatalog.length()) + (szSchema == null ? 0 : szSchema.length()) + (szTable == null ? 0 : szTable.length()));
         m_protoStack.m_packBuf.putHandle(hconn);
         m_protoStack.m_packBuf.putString(szCatalog);
         m_protoStack.m_packBuf.putString(szSchema);
         m_protoStack.m_packBuf.putString(szTable);
         // Both flags are inverted on the wire: true sends 0 and false sends 1.
         m_protoStack.m_packBuf.putShort(fUnique ? 0 : 1);
         m_protoStack.m_packBuf.putShort(fApproximate ? 0 : 1);
         m_protoStack.m_packBuf.putBoolean(false);
         m_protoStack.stdReq();
         RPCResponse rpcresponse = m_protoStack.m_packBuf.getRPCResponse();
         m_protoStack.m_packBuf.getHandle(hstmt);
         m_protoStack.m_packBuf.getColumnInfoSet(columninfoset);
         if (0 <= rpcresponse.sRetCode)
         {}
         else
         {
            handleCatalogError(hconn, hstmt);
         }
         return;
      }
      catch (Exception exc)
      {
         throw createValidSQLException(exc);
      }
   }


/**
 * Retrieves a description of the columns of the given tables.
 * @param hconn, the connection handle
 * @param szCatalog, the qualifer for the table
 * @param szSchema, the owner of the table
 * @param szTable, the table name
 * @param szColumn, the column name that is to be retrieved
 * @param hstmt, receives the statement handle of the result
 * @param columninfoset, the ColumnInfoSet object to be filled in with the response
 * @exception SQLException
 */
   public synchronized void SQLColumnsJP(Handle hconn, String szCatalog, String szSchema,
                                         String szTable, String szColumn, Handle hstmt,
                                         ColumnInfoSet columninfoset)
         throws SQLException
   {
      try
      {
         m_protoStack.m_packBuf.putHeader(RPC_LnaColumnsJP,
                                          21 + (szCatalog == null ? 0 : szCatalog.length()) + (szSchema == null ? 0 : szSchema.length()) + (szTable == null ? 0 : szTable.length()) + (szColumn == null ? 0 : szColumn.length()));
         m_protoStack.m_packBuf.putHandle(hconn);
         m_protoStack.m_packBuf.putString(szCatalog);
         m_protoStack.m_packBuf.putString(szSchema);
         m_protoStack.m_packBuf.putString(szTable);
         m_protoStack.m_packBuf.putString(szColumn);
         m_protoStack.m_packBuf.putBoolean(false);
         m_protoStack.stdReq();
         RPCResponse rpcresponse = m_protoStack.m_packBuf.getRPCResponse();
         m_protoStack.m_packBuf.getHandle(hstmt);
         m_protoStack.m_packBuf.getColumnInfoSet(columninfoset);
         if (0 <= rpcresponse.sRetCode)
         {}
         else
         {
            handleCatalogError(hconn, hstmt);
         }
         return;
      }
      catch (Exception exc)
      {
         throw createValidSQLException(exc);
      }
   }


/**
 * Retrieves information on the privileges for a specified column.
 * @param hconn, the connection handle
 * @param szCatalog, the qualifer
 * @param szSchema, the owner of the table
 * @param szTable, the table to be retrieved
 * @param szColumn, the column to be retrieved
 * @param hstmt, receives the statement handle of the result
 * @param columninfoset, the ColumnInfoSet object to be filled in with the response
 * @exception SQLException
 */
   public synchronized void SQLColumnPrivilegesJP(Handle hconn, String szCatalog,
                                                  String szSchema, String szTable,
                                                  String szColumn, Handle hstmt,
                                                  ColumnInfoSet columninfoset)
         throws SQLException
   {
      try
      {
         m_protoStack.m_packBuf.putHeader(RPC_LnaColumnPrivilegesJP,
                                          21 + (szCatalog == null ? 0 : szCatalog.length()) + (szSchema == null ? 0 : szSchema.length()) + (szTable == null ? 0 : szTable.length()) + (szColumn == null ? 0 : szColumn.length()));
         m_protoStack.m_packBuf.putHandle(hconn);
         m_protoStack.m_packBuf.putString(szCatalog);
         m_protoStack.m_packBuf.putString(szSchema);
         m_protoStack.m_packBuf.putString(szTable);
         m_protoStack.m_packBuf.putString(szColumn);
         m_protoStack.m_packBuf.putBoolean(false);
         m_protoStack.stdReq();
         RPCResponse rpcresponse = m_protoStack.m_packBuf.getRPCResponse();
         m_protoStack.m_packBuf.getHandle(hstmt);
         m_protoStack.m_packBuf.getColumnInfoSet(columninfoset);
         if (0 <= rpcresponse.sRetCode)
         {}
         else
         {
            handleCatalogError(hconn, hstmt);
         }
         return;
      }
      catch (Exception exc)
      {
         throw createValidSQLException(exc);
      }
   }


/**
 * Retrieves information on the privileges for a specified table
 * @param hconn, the connection handle
 * @param szCatalog, the qualifer
 * @param szSchema, the owner of the table
 * @param szTable, the table to be retrieved
 * @param hstmt, receives the statement handle of the result
 * @param columninfoset, the ColumnInfoSet object to be filled in with the response
 * @exception SQLException
 */
   public synchronized void SQLTablePrivilegesJP(Handle hconn, String szCatalog, String
                                                 szSchema, String szTable, Handle hstmt,
                                                 ColumnInfoSet columninfoset)
         throws SQLException
   {
      try
      {
         m_protoStack.m_packBuf.putHeader(RPC_LnaTablePrivilegesJP,
                                          17 + (szCatalog == null ? 0 : szCatalog.length()) + (szSchema == null ? 0 : szSchema.length()) + (szTable == null ? 0 : szTable.length()));
         m_protoStack.m_packBuf.putHandle(hconn);
         m_protoStack.m_packBuf.putString(szCatalog);
         m_protoStack.m_packBuf.putString(szSchema);
         m_protoStack.m_packBuf.putString(szTable);
         m_protoStack.m_packBuf.putBoolean(false);
         m_protoStack.stdReq();
         RPCResponse rpcresponse = m_protoStack.m_packBuf.getRPCResponse();
         m_protoStack.m_packBuf.getHandle(hstmt);
         m_protoStack.m_packBuf.getColumnInfoSet(columninfoset);
         if (0 <= rpcresponse.sRetCode)
         {}
         else
         {
            // Unlike most catalog calls, a failure here raises a fixed "Driver Not Capable."
            // exception instead of going through handleCatalogError.
            throw new SQLException("Driver Not Capable.");
         }
         return;
      }
      catch (Exception exc)
      {
         throw createValidSQLException(exc);
      }
   }


/**
 * Retrieves the names of the stored procedure as defined in the database.
 * @param hconn, the connection handle
 * @param szCatalog, the qualifer for the stored proc
 * @param szSchema, the owner of the proc
 * @param szProcName, the name of the stored procedure
 * @param hstmt, receives the statement handle of the result
 * @param columninfoset, the ColumnInfoSet object to be filled in with the response
 * @exception SQLException
 */
   public synchronized void SQLProceduresJP(Handle hconn, String szCatalog, String szSchema,
                                            String szProcName, Handle hstmt, ColumnInfoSet columninfoset)
         throws SQLException
   {
      try
      {
         m_protoStack.m_packBuf.putHeader(RPC_LnaProceduresJP,
                                          17 + (szCatalog == null ? 0 : szCatalog.length()) + (szSchema == null ? 0 : szSchema.length()) + (szProcName == null ? 0 : szProcName.length()));
         m_protoStack.m_packBuf.putHandle(hconn);
         m_protoStack.m_packBuf.putString(szCatalog);
         m_protoStack.m_packBuf.putString(szSchema);
         m_protoStack.m_packBuf.putString(szProcName);
         m_protoStack.m_packBuf.putBoolean(false);
         m_protoStack.stdReq();
         RPCResponse rpcresponse = m_protoStack.m_packBuf.getRPCResponse();
         m_protoStack.m_packBuf.getHandle(hstmt);
         m_protoStack.m_packBuf.getColumnInfoSet(columninfoset);
         if (0 <= rpcresponse.sRetCode)
         {}
         else
         {
            handleCatalogError(hconn, hstmt);
         }
         return;
      }
      catch (Exception exc)
      {
         throw createValidSQLException(exc);
      }
   }


/**
 * Retrieves the parameters and descriptions of the parameters for a given procedure.
 * @param hconn, the connection handle
 * @param szCatalog, the qualifer for the stored proc
 * @param szSchema, the owner of the proc
 * @param szProcName, the name of the stored procedure
 * @param szColumnName, the column name retrieving information on
 * @param hstmt, receives the statement handle of the result
 * @param columninfoset, the ColumnInfoSet object to be filled in with the response
 * @exception SQLException
 */
   public synchronized void SQLProcedureColumnsJP(Handle hconn, String szCatalog, String szSchema,
                                                  String szProcName, String szColumnName,
                                                  Handle hstmt, ColumnInfoSet columninfoset)
         throws SQLException
   {
      try
      {
         m_protoStack.m_packBuf.putHeader(RPC_LnaProcedureColumnsJP,
                                          21 + (szCatalog == null ? 0 : szCatalog.length()) + (szSchema == null ? 0 : szSchema.length()) + (szProcName == null ? 0 : szProcName.length()) + (szColumnName == null ? 0 : szColumnName.length()));
         m_protoStack.m_packBuf.putHandle(hconn);
         m_protoStack.m_packBuf.putString(szCatalog);
         m_protoStack.m_packBuf.putString(szSchema);
         m_protoStack.m_packBuf.putString(szProcName);
         m_protoStack.m_packBuf.putString(szColumnName);
         m_protoStack.m_packBuf.putBoolean(false);
         m_protoStack.stdReq();
         RPCResponse rpcresponse = m_protoStack.m_packBuf.getRPCResponse();
         m_protoStack.m_packBuf.getHandle(hstmt);
         m_protoStack.m_packBuf.getColumnInfoSet(columninfoset);
         if (0 <= rpcresponse.sRetCode)
         {}
         else
         {
            handleCatalogError(hconn, hstmt);
         }
         return;
      }
      catch (Exception exc)
      {
         throw createValidSQLException(exc);
      }
   }



/**
 * Retrieves a description of the foreign key columns that reference the 
 * primary key columns of the specified table.
 * @param hconn, the connection handle
 * @param szPtblQualifier, the qualifer for the primary table
 * @param szPtblOwner, the owner for the primary table
 * @param szPtblName, the name of the primary table
 * @param szFtblQualifier, the qualifer for the foreign table
 * @param szFtblOwner, the owner for the foreign table
 * @param szFtblName, the name of the foreign table
 * @param hstmt, receives the statement handle of the result
 * @param columninfoset, the ColumnInfoSet object to be filled in with the response
 * @exception SQLException
 */
   public synchronized void SQLForeignKeysJP(Handle hconn, String szPtblQualifier, String szPtblOwner,
                                             String szPtblName, String szFtblQualifier, String szFtblOwner,
                                             String szFtblName, Handle hstmt, ColumnInfoSet columninfoset)
         throws SQLException
   {
      try
      {
         // The payload is 29 fixed bytes plus the lengths of the six non-null names.
         m_protoStack.m_packBuf.putHeader(RPC_LnaForeignKeysJP,
                                          29 + (szPtblQualifier == null ? 0 : szPtblQualifier.length()) + (szPtblOwner == null ? 0 : szPtblOwner.length()) + (szPtblName == null ? 0 : szPtblName.length()) + (szFtblQualifier == null ? 0 : szFtblQualifier.length()) + (szFtblOwner == null ? 0 : szFtblOwner.length()) + (szFtblName == null ? 0 : szFtblName.length()));
         m_protoStack.m_packBuf.putHandle(hconn);
         m_protoStack.m_packBuf.putString(szPtblQualifier);
         m_protoStack.m_packBuf.putString(szPtblOwner);
         m_protoStack.m_packBuf.putString(szPtblName);
         m_protoStack.m_packBuf.putString(szFtblQualifier);
         m_protoStack.m_packBuf.putString(szFtblOwner);
         m_protoStack.m_packBuf.putString(szFtblName);
         m_protoStack.m_packBuf.putBoolean(false);
         m_protoStack.stdReq();
         RPCResponse rpcresponse = m_protoStack.m_packBuf.getRPCResponse();
         m_protoStack.m_packBuf.getHandle(hstmt);
         m_protoStack.m_packBuf.getColumnInfoSet(columninfoset);
         if (0 <= rpcresponse.sRetCode)
         {}
         else
         {
            // A failure here raises a fixed "Driver Not Capable." exception instead of going
            // through handleCatalogError.
            throw new SQLException("Driver Not Capable.");
         }
         return;
      }
      catch (Exception exc)
      {
         throw createValidSQLException(exc);
      }
   }


/**
 * Retrieves the column names that make up the primary key for a table.
 * @param hconn, the connection handle
 * @param szCatalog, the qualifer for the table
 * @param szSchema, the owner of the table
 * @param szTable, the name of the table
 * @param hstmt, receives the statement handle of the result
 * @param columninfoset, the ColumnInfoSet object to be filled in with the response
 * @exception SQLException
 */
   public synchronized void SQLPrimaryKeysJP(Handle hconn, String szCatalog, String szSchema,
                                             String szTable, Handle hstmt, ColumnInfoSet columninfoset)
         throws SQLException
   {
      try
      {
         m_protoStack.m_packBuf.putHeader(RPC_LnaPrimaryKeysJP,
                                          17 + (szCatalog == null ? 0 : szCatalog.length()) + (szSchema == null ? 0 : szSchema.length()) + (szTable == null ? 0 : szTable.length()));
         m_protoStack.m_packBuf.putHandle(hconn);
         m_protoStack.m_packBuf.putString(szCatalog);
         m_protoStack.m_packBuf.putString(szSchema);
         m_protoStack.m_packBuf.putString(szTable);
         m_protoStack.m_packBuf.putBoolean(false);
         m_protoStack.stdReq();
         RPCResponse rpcresponse = m_protoStack.m_packBuf.getRPCResponse();
         m_protoStack.m_packBuf.getHandle(hstmt);
         m_protoStack.m_packBuf.getColumnInfoSet(columninfoset);
         if (0 <= rpcresponse.sRetCode)
         {}
         else
         {
            handleCatalogError(hconn, hstmt);
         }
         return;
      }
      catch (Exception exc)
      {
         throw createValidSQLException(exc);
      }
   }


/**
 * Requests information about the currently connected RE server.
 * @param hconn, the connection handle
 * @param infoType, the information to request.
 * @return Object. returns information given the infoType requested
 * @exception SQLException
 */
   public synchronized Object SQLGetInfoSP(Handle hconn, int infoType)
         throws SQLException
   {
      try
      {
         m_protoStack.m_packBuf.putHeader(RPC_LnaGetInfoSP, 10);
         m_protoStack.m_packBuf.putHandle(hconn);
         m_protoStack.m_packBuf.putShort(infoType);
         // The server is asked for at most 300 bytes of info.
         int iLen = 300;
         m_protoStack.m_packBuf.putInt(iLen);
         m_protoStack.stdReq();
         RPCResponse rpcresponse = m_protoStack.m_packBuf.getRPCResponse();
         if (0 <= rpcresponse.sRetCode)
         {}
         else
         {
            handleError(hconn, null);
         }
         // The length and the trailing int are read only to move past them. Only the object is
         // returned.
         int iInfoLen = m_protoStack.m_packBuf.getInt();
         Object objInfo = m_protoStack.m_packBuf.getObject();
         int iInfoType = m_protoStack.m_packBuf.getInt();
         return objInfo;
      }
      catch (Exception exc)
      {
         throw createValidSQLException(exc);
      }
   }
}
