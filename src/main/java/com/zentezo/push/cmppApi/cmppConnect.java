/*
 * Builds and sends the CMPP connect login request: a 12-byte header and a 27-byte body, 39 bytes
 * in all. The constructor writes the header with sequence number 0. setcmppConnects fills the body
 * from address, password, version and timestamp, and setSequenceId patches header bytes 8 to 11.
 * sendcmppConnect writes both under the lock on conn, and sending before setcmppConnects puts 27
 * zero bytes on the wire.
 */
package com.zentezo.push.cmppApi;

import java.io.IOException;
import com.twmacinta.util.MD5;

public class cmppConnect {

	int TotalLength = 39;             //消息总长度
	private int CommandID   = cmppPacket.CMPP_Connect;      //连接
	private int SequenceId;           //序列号

	String SourceAddr = "";           //源地址,即SP的企业代码
	String AuthenticatorSP = "";      //用于鉴别源地址,其值通过单向MD5和ISMG双方协商的共享密钥获得。具体为MD5(SourceAddr+9字节0+共享密钥+时间戳)
	int    Version         = 0x01;    //SSP和ISMG之间所使用的版本号,版本号为3.0时,值为0x30;
	String timestamp = "";         //时间戳的明文(MMDDHHMISS)
	cmppSocket conn;
	public byte[] headbytes;
	public byte[] bodybytes;

	
	public cmppConnect(cmppSocket conn)
	{
		this.conn = conn;
		SequenceId = 0;               //消息流水号,顺序累加,步长为1,循环使用
		CommandID   = cmppPacket.CMPP_Connect;       
		TotalLength = 39;       
		
		bodybytes = new byte[27];
		
		headbytes = new byte[12];
		cmppCommon.BytesCopy(cmppCommon.IntToBytes4(TotalLength), headbytes, 0, 3, 0);
		cmppCommon.BytesCopy(cmppCommon.IntToBytes4(CommandID), headbytes, 0, 3, 4);
		cmppCommon.BytesCopy(cmppCommon.IntToBytes4(SequenceId), headbytes, 0, 3, 8);
	
	
	
	}
	
	public void setcmppConnects(String SourceAddr,String SPpassword,int Version,String timestamp)
	{
		// Body layout: address at 0 to 5, the 16-byte MD5 digest at 6 to 21, version at 22, and
		// the timestamp as a 4-byte integer at 23 to 26, totalling 27.
		int cur_pos = 0;
		
		// Uses the platform default charset, and the whole address is copied, whatever its length.
		byte[] bSourceAddr =  SourceAddr.getBytes();                                //源地址,即SP的企业代码(byte)
		cmppCommon.BytesCopy(bSourceAddr, bodybytes, 0, bSourceAddr.length-1, cur_pos);	
		cur_pos = cur_pos + 6;	
		
		// The digest input is the address bytes, nine zero bytes, the password bytes and the
		// timestamp bytes. For a 6-byte address, an 8-byte password and a 10-character timestamp
		// that is 33 bytes.
		byte[] bzero = new byte[9];
		byte[] bSPpassword = SPpassword.getBytes();
		byte[] btimestamp = timestamp.getBytes();
		
		byte[] bmd5 = new byte[bSourceAddr.length + bzero.length + bSPpassword.length + btimestamp.length];
		
		int cur_temp = 0;
		cmppCommon.BytesCopy(bSourceAddr, bmd5, 0, bSourceAddr.length-1, cur_temp);
		cur_temp = cur_temp + bSourceAddr.length;	
		cmppCommon.BytesCopy(bzero, bmd5, 0, bzero.length-1, cur_temp);
		cur_temp = cur_temp + bzero.length;
		cmppCommon.BytesCopy(bSPpassword, bmd5, 0, bSPpassword.length-1, cur_temp);
		cur_temp = cur_temp + bSPpassword.length;
		cmppCommon.BytesCopy(btimestamp, bmd5, 0, btimestamp.length-1, cur_temp);
		
		
		MD5 md5 = new MD5();
		md5.Init();
		md5.Update(bmd5);
		// Final returns the 16-byte MD5 digest, which replaces the input array.
		bmd5 = md5.Final();

		
		cmppCommon.BytesCopy(bmd5, bodybytes, 0,bmd5.length-1, cur_pos);
		cur_pos = cur_pos + bmd5.length;
		
		
		bodybytes[cur_pos] = (byte)Version;
		cur_pos = cur_pos + 1;
		
		// The timestamp text is parsed as a decimal number, so "1231235959" becomes 1231235959,
		// which still fits in an int. Text with non-digits throws NumberFormatException out of
		// this method.
		int timest = Integer.parseInt(timestamp);
		byte[] tempbytes = cmppCommon.IntToBytes4(timest);
		cmppCommon.BytesCopy(tempbytes, bodybytes, 0,3, cur_pos);
	}
	


	public int sendcmppConnect()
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
	


	public int getTotalLength() {
		return TotalLength;
	}

	public void setSequenceId( int SequenceId)
	{
		this.SequenceId = SequenceId;
		cmppCommon.BytesCopy(cmppCommon.IntToBytes4(SequenceId), headbytes, 0, 3, 8);
		
	}

}
