/*
 * Handles the active-test response in both directions. One constructor builds an outgoing 13-byte
 * packet for conn: a 12-byte header plus a one-byte result. The other copies a received body so
 * that getSuccessId can read it. When sending, setSuccessId fills the body byte and setSequenceId
 * fills header bytes 8 to 11 before sendcmppActivetestRep joins header and body and writes them
 * under the conn lock.
 */
package com.zentezo.push.cmppApi;

import java.io.IOException;

public class cmppActiveTestRep {

	private int TotalLength;    //消息总长度
	private int CommandID;      //命令描述
	private int SequenceId;     //序列号
	
	int bodylens;
	cmppSocket conn;
	public byte[] headbytes;
	public byte[] bodybytes;
	
	int   Result;               //对CMPP/SEND消息的处理结果
	long  MsgId;                //信息标识(SMSCSequence组成)
	int   SuccessId;            //处理结果
	
	
	public cmppActiveTestRep(cmppSocket conn)
	{
		TotalLength = 13;       
		CommandID = cmppPacket.CMPP_Active_Test_REP;       
		SequenceId = 0;
		
		this.conn = conn;
		bodybytes = new byte[1];
		
		headbytes = new byte[12];
		cmppCommon.BytesCopy(cmppCommon.IntToBytes4(TotalLength), headbytes, 0, 3, 0);
		cmppCommon.BytesCopy(cmppCommon.IntToBytes4(CommandID), headbytes, 0, 3, 4);
		cmppCommon.BytesCopy(cmppCommon.IntToBytes4(SequenceId), headbytes, 0, 3, 8);	
	}
	
	/**
	 * Copies at most min(bodylens, bodys.length) bytes, so a short input leaves trailing zeros,
	 * and with bodylens 0 getSuccessId would throw ArrayIndexOutOfBoundsException.
	 */
	public cmppActiveTestRep(byte[] bodys,int bodylens)
	{
		this.bodylens = bodylens;
		bodybytes = new byte[bodylens];
		int i = 0;
		for (i = 0; i < Math.min(bodylens, bodys.length); i++) {
			bodybytes[i] = bodys[i];			
		}
	}
	
	
	public int getSuccessId()
	{
		
		// The byte is read signed, so a stored value of 200 comes back as -56.
		SuccessId = bodybytes[0]; 
		
		return SuccessId;	
		
	}
	
	public void setSuccessId(int SuccessId)
	{
		bodybytes[0] = (byte)SuccessId; 
	}
	
	
	public int sendcmppActivetestRep()
	{
		int ret = 0;
		
		byte[] contentbytes = null;		
		
		synchronized (conn)
	 	{
			try
			{
				contentbytes = new byte[headbytes.length + bodybytes.length];
				cmppCommon.BytesCopy(headbytes, contentbytes, 0, headbytes.length-1 ,0);
				cmppCommon.BytesCopy(bodybytes, contentbytes, 0, bodybytes.length-1, headbytes.length);
	
				conn.bout.write(contentbytes,0,contentbytes.length);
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
		
		contentbytes = null;
	
		return ret;
	}
	
	public void setSequenceId( int SequenceId)
	{
		this.SequenceId = SequenceId;
		cmppCommon.BytesCopy(cmppCommon.IntToBytes4(SequenceId), headbytes, 0, 3, 8);
		
	}
	
	public int getTotalLength() {
		return TotalLength;
	}
	
}
