package relativity.jdbc;

// The server's return code of an RPC call: 0 success, 1 success with info,
// -1 error, -15 need data, -16 no data
public class RPCResponse
{

    public RPCResponse()
    {
        sRetCode = 0;
    }

    public short sRetCode;
}
