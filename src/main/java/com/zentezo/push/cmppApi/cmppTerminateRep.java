/*
 * Builds a 12-byte, header-only terminate reply and writes it to a shared connection.
 * setSequenceId rewrites bytes 8..11 of the stored header, so it must run before sendTerminateRep
 * to change what is sent.
 */
package com.zentezo.push.cmppApi;

import java.io.IOException;

public class cmppTerminateRep {

	public cmppTerminateRep(cmppSocket conn){
		this.conn = conn;
		TotalLength = 12;
		CommandID = cmppPacket.CMPP_Terminate_REP;
		SequenceId = 0;
		headbytes = new byte[12];
		cmppCommon.BytesCopy(cmppCommon.IntToBytes4(TotalLength),headbytes,0,3,0);
		cmppCommon.BytesCopy(cmppCommon.IntToBytes4(CommandID),headbytes,0,3,4);
		cmppCommon.BytesCopy(cmppCommon.IntToBytes4(SequenceId),headbytes,0,3,8);
	}
	
	 public int getSequenceId() {
	        return SequenceId;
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
	    
	    public int sendTerminateRep()
	    {	
	    	// The lock keeps these 12 bytes from interleaving with other writers on the same
	    	// stream.
	    	synchronized(conn)
		    {
	    		try{
	    			conn.bout.write(headbytes);
	    			conn.bout.flush();
	    			return 0;
	    		}catch(IOException e){
	    			System.out.println(e.toString());
			    	// -1 reports an IOException from the write or flush.
			    	return -1;
			    }
		    }
		 }


     private int TotalLength;
	private int CommandID;
	private int SequenceId;
	public byte[] headbytes;
	cmppSocket conn;
}
