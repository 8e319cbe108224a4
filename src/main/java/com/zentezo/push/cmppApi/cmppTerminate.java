package com.zentezo.push.cmppApi;

import java.io.IOException;

public class cmppTerminate {
	/**
	 * Field initializers have already set TotalLength to 12 and CommandID to CMPP_Terminate before this body
	 * runs, so the header is complete here. The message is header only.
	 */
	public cmppTerminate(cmppSocket conn){
		this.conn = conn;
		SequenceId = 0;
		headbytes = new byte[12];
		cmppCommon.BytesCopy(cmppCommon.IntToBytes4(TotalLength),headbytes,0,3,0);
		cmppCommon.BytesCopy(cmppCommon.IntToBytes4(CommandID),headbytes,0,3,4);
		cmppCommon.BytesCopy(cmppCommon.IntToBytes4(SequenceId),headbytes,0,3,8);
	}

    public int getSequenceId() {
        return SequenceId;
    }
    
    
    /**
     * Returns 0 on success and -5 on an IOException or a NullPointerException inside the try.
     */
    public int sendTerminate()
    {	
    	synchronized(conn)
	    {
    		try{
    			conn.bout.write(headbytes);
    			conn.bout.flush();
    			return 0;
    		}catch(IOException e){
    			System.out.println(e.toString());
		    	return -5;
		    }catch (NullPointerException e){
		    	return -5;
		    }
	    }
	 }


    public int getTotalLength(){
    	return TotalLength;
    }

    /**
     * @param SequenceId The SequenceId to set.
     */
    public void setSequenceId(int SequenceId) {
     this.SequenceId = SequenceId;
     cmppCommon.BytesCopy(cmppCommon.IntToBytes4(SequenceId),headbytes,0,3,8);
    }
    
    private int TotalLength = 12;
	private int CommandID = cmppPacket.CMPP_Terminate;
	private int SequenceId;
	public byte[] headbytes;
	cmppSocket conn;
}
