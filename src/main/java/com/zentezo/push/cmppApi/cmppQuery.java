/*
 * Builds the 39-byte query request and writes it to a shared connection. The constructor fills the
 * header with the total length, the command id and a zero sequence id. setcmppQuerys packs the
 * body and setSequenceId patches header bytes 8 to 11, both before sendcmppQuery writes header and
 * body as one buffer under the connection lock.
 */
package com.zentezo.push.cmppApi;

import java.io.IOException;

public class cmppQuery
{
		cmppSocket conn;
		private int CommandID,SequenceId;
		int TotalLength;
		String curTime;
        int QueryType;
        String QueryCode;
        String Reserve;
        public byte[] headbytes;
        public byte[] bodybytes;
		public cmppQuery(cmppSocket conn)
		{
				this.conn=conn;
				this.SequenceId=0;
				// 12 header bytes, then an 8-byte time, a 1-byte query type, a 10-byte query code
				// and an 8-byte reserve, giving a 27-byte body.
				this.TotalLength=12+8+1+10+8;
				this.CommandID=cmppPacket.CMPP_Query;
				bodybytes = new byte[this.TotalLength-12];
				headbytes = new byte[12];
				curTime="";
				QueryType = 0;
				QueryCode="";
				Reserve="Reserve";
				cmppCommon.BytesCopy(cmppCommon.IntToBytes4(this.TotalLength),headbytes, 0, 3, 0);
				cmppCommon.BytesCopy(cmppCommon.IntToBytes4(this.CommandID),headbytes, 0, 3, 4);
				cmppCommon.BytesCopy(cmppCommon.IntToBytes4(this.SequenceId),headbytes, 0, 3, 8);
		}
	public void setcmppQuerys(String curTime, int QueryType,String QueryCode,String Reserve)
		{
				// Each string is copied in full at its field offset (0, 9, 19) in the platform
				// default charset, so each must fit its field. A shorter string leaves the rest of
				// its field as it was, zero on first use. The arguments shadow the fields of the
				// same names, which keep their constructor values.
				int cur_pos;
                cur_pos = 0;//设置curTime
                byte[] bcurTime=curTime.getBytes();
				cmppCommon.BytesCopy(bcurTime,bodybytes,0,bcurTime.length - 1,cur_pos);

				cur_pos = cur_pos + 8;//设置QueryType
				// Only the low byte of QueryType is stored.
				bodybytes[cur_pos] = (byte)QueryType;
        		cur_pos = cur_pos + 1;//设置QueryCode
                byte[] bQueryCode=QueryCode.getBytes();
                cmppCommon.BytesCopy(bQueryCode,bodybytes,0,bQueryCode.length - 1, cur_pos);

				cur_pos = cur_pos + 10;//设置Reserve
				byte []bReserve=Reserve.getBytes();
				cmppCommon.BytesCopy(bReserve, bodybytes, 0,bReserve.length - 1, cur_pos);
			}
      public int sendcmppQuery()
	{
		int ret=0;
		byte[] contentbytes = null;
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

				System.out.println(e.toString());
				// A write error and an unset stream both give -5; 0 means the packet was written
				// and flushed.
				ret = -5;
			}
			catch (NullPointerException npe)
			{
				ret = -5;
			}

			contentbytes=null;

			return ret;
		}
		}
		public int getTotalLength()
		{
		    return this.TotalLength;
		}
        public void setSequenceId(int s)
	{
       this.SequenceId=s;
         cmppCommon.BytesCopy(cmppCommon.IntToBytes4(this.SequenceId),headbytes, 0, 3, 8);
	}
}
