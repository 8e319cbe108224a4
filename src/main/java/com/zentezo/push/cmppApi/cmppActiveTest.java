/*
 * Encodes and sends the CMPP active-test request, a bare 12-byte header with no body. The
 * constructor writes total length, command id and sequence number 0 into headbytes, and
 * setSequenceId overwrites bytes 8 to 11. sendActiveTest writes headbytes as they stand, so the
 * sequence number must be set before sending.
 */
package com.zentezo.push.cmppApi;

import java.io.IOException;

public class cmppActiveTest {	
	private int TotalLength; //消息总长度
	private int CommandID;   //命令描述
	private int SequenceId;  //序列号

	
	cmppSocket conn;
	public byte[] headbytes;

	
	public cmppActiveTest(cmppSocket conn)
	{
		TotalLength = 12;       
		CommandID   = cmppPacket.CMPP_Active_Test;       
		SequenceId = 0;
		
		this.conn = conn;

		headbytes = new byte[12];
		cmppCommon.BytesCopy(cmppCommon.IntToBytes4(TotalLength), headbytes, 0, 3, 0);
		cmppCommon.BytesCopy(cmppCommon.IntToBytes4(CommandID), headbytes, 0, 3, 4);
		cmppCommon.BytesCopy(cmppCommon.IntToBytes4(SequenceId), headbytes, 0, 3, 8);
	
	
	
	}
	
	public void setSequenceId( int SequenceId)
	{
		this.SequenceId = SequenceId;
		cmppCommon.BytesCopy(cmppCommon.IntToBytes4(SequenceId), headbytes, 0, 3, 8);
		
	}
	

	public int getSequenceId()
	{
		return SequenceId;
	}
	
	
	public int sendActiveTest()
	{
		int ret = 0;	
		synchronized (conn)
	 	{
			try
			{
				// The lock on conn stops these bytes interleaving with other packets written under
				// it, and an IOException or NullPointerException yields -5 instead of 0.
				conn.bout.write(headbytes);
				conn.bout.flush();				
			}
			catch (IOException e)
			{
				
				System.out.println(e.toString());			
				ret =  -5;
				
			}
			catch(NullPointerException npe)
			{
				ret =  -5;
				
			}
	 	}
	
		return ret;
	}


	public int getTotalLength() {
		return TotalLength;
	}
	
	
}
