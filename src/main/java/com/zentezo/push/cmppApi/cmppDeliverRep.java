/*
 * Builds the fixed 21-byte reply to a delivered message and writes it to a shared connection. The
 * constructor fills the 12-byte header with the total length, the command id and a zero sequence
 * id. setcmppDeliverRep fills the 9-byte body and setSequenceId patches the header; both run
 * before sendcmppDeliverRep writes header and body as one buffer.
 */
package com.zentezo.push.cmppApi;

import java.io.IOException;

public class cmppDeliverRep
{
		cmppSocket conn;
		private int CommandID,SequenceId,TotalLength;
          public byte[] headbytes;
          public byte[] bodybytes;
          byte[] MsgId;
          int Result;

	public cmppDeliverRep(cmppSocket conn)
	{
		// 21 is the 12-byte header plus the 9-byte body: 8 bytes of message id and 1 byte of
		// result.
		this.TotalLength = 21;
		this.conn =conn;
		this.SequenceId=0;
		this.CommandID=cmppPacket.CMPP_Deliver_REP;

		bodybytes = new byte[9];
		headbytes = new byte[12];

		cmppCommon.BytesCopy(cmppCommon.IntToBytes4(this.TotalLength),headbytes, 0, 3, 0);
		cmppCommon.BytesCopy(cmppCommon.IntToBytes4(this.CommandID),headbytes, 0, 3, 4);
		cmppCommon.BytesCopy(cmppCommon.IntToBytes4(this.SequenceId),headbytes, 0, 3, 8);
	}
	public void setcmppDeliverRep(byte[] MsgId, int Result)
	{
    int cur_pos = 0;
    // Copies source bytes 0 to 7, so MsgId needs at least 8 bytes.
    cmppCommon.BytesCopy(MsgId,bodybytes,0,7,cur_pos);
		cur_pos = cur_pos + 8;
		// Only the low byte of Result is kept, so 256 is sent as 0.
		bodybytes[cur_pos] = (byte)Result;
	}
	public int sendcmppDeliverRep()
	{
		int ret=0;
		byte[] contentbytes = null;
		// Locking conn keeps this write from interleaving with other writers that lock the same
		// connection. A write error or an unset stream gives -5, and 0 means the packet was
		// written and flushed.
		synchronized(conn)
		{
			try
			{
				contentbytes = new byte[headbytes.length + bodybytes.length];
				cmppCommon.BytesCopy(headbytes, contentbytes, 0, headbytes.length-1, 0);
				cmppCommon.BytesCopy(bodybytes, contentbytes, 0, bodybytes.length-1, headbytes.length);
				conn.bout.write(contentbytes, 0, contentbytes.length);
				conn.bout.flush();
			}
			catch (IOException e)
			{
		        System.out.println("SendcmppDeliverRep Exception"+e.toString());
				ret = -5;
			}
			catch (NullPointerException npe)
			{
				ret = -5;
			}
		}
		return ret;
	}
	public void setSequenceId(int s)
	{
       this.SequenceId=s;
         cmppCommon.BytesCopy(cmppCommon.IntToBytes4(this.SequenceId),headbytes, 0, 3, 8);
	}

public int getTotalLength(){
	return this.TotalLength;
}
}
