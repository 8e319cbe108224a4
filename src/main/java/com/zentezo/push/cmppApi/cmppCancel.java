/*
 * Builds and sends the CMPP cancel request: a 12-byte header followed by an 8-byte message id, 20
 * bytes in all. The constructor fills the header with sequence number 0. setMsgId then patches the
 * body and setSequenceId patches header bytes 8 to 11, and sendcmppCancel concatenates both and
 * writes them on conn.
 */
package com.zentezo.push.cmppApi;

import java.io.IOException;

public class cmppCancel {

	int            TotalLength ;    //消息总长度
	private int    CommandID   ;    //命令描述
	private   int  SequenceId;      //序列号
	byte[] MsgId;     //信息标识
	
	cmppSocket conn;
	public byte[] headbytes;
	public byte[] bodybytes;
	
	
	public cmppCancel(cmppSocket conn)
	{
		this.conn = conn;
		SequenceId = 0;               //消息流水号,顺序累加,步长为1,循环使用
		CommandID   = cmppPacket.CMPP_Cancel;    //请求删除短消息
		TotalLength = 20;       
		
		bodybytes = new byte[8];
		
		headbytes = new byte[12];
		cmppCommon.BytesCopy(cmppCommon.IntToBytes4(TotalLength), headbytes, 0, 3, 0);
		cmppCommon.BytesCopy(cmppCommon.IntToBytes4(CommandID), headbytes, 0, 3, 4);
		cmppCommon.BytesCopy(cmppCommon.IntToBytes4(SequenceId), headbytes, 0, 3, 8);	
	}
	

	
	
	public void setMsgId(byte[] MsgId)
	{
		// Only indices 0 to 7 of MsgId are copied into the body, and anything past index 7 is
		// ignored.
		cmppCommon.BytesCopy(MsgId, bodybytes, 0, 7, 0);	
	}
	
	
	
	public int sendcmppCancel()
	{
		int ret = 0;
		
		byte[] contentbytes = null;		
		
		synchronized (conn)
	 	{
			try
			{
				// Returns 0 after a successful write and flush, and -5 if an IOException or
				// NullPointerException is raised inside the lock.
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
	
	
	
	public int getTotalLength() {
		return TotalLength;
	}





	public void setSequenceId( int SequenceId)
	{
		this.SequenceId = SequenceId;
		cmppCommon.BytesCopy(cmppCommon.IntToBytes4(SequenceId), headbytes, 0, 3, 8);
		
	}
	
}
