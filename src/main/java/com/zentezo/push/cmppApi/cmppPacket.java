/*
 * Reads one framed packet, a 12-byte header then a body, from a connection and keeps its length,
 * command id, sequence id and body for the getters. A read may stop on the socket timeout. The
 * partial header, the body and the byte count are then parked on the connection, so the next
 * readPacket call resumes where this one stopped instead of losing bytes. CommandID and SequenceId
 * change only when a whole packet has been read.
 */
package com.zentezo.push.cmppApi;

import java.io.IOException;
import java.io.InterruptedIOException;

public class cmppPacket
{
	private int TotalLength;
	private int CommandID;
	private int SequenceId;
    private byte[] headbytes, bodybytes;
    public cmppSocket conn;
	/**
	 * Each reply id is its request id with the high bit set, e.g. 0x00000005 becomes 0x80000005.
	 */
	public static final int CMPP_Connect=0x00000001;
	public static final int CMPP_Connect_REP=0x80000001;
	public static final int CMPP_Terminate=0x00000002;
	public static final int CMPP_Terminate_REP=0x80000002;
	public static final int CMPP_Submit=0x00000004;
	public static final int CMPP_Submit_REP=0x80000004;
	public static final int CMPP_Deliver=0x00000005;
	public static final int CMPP_Deliver_REP=0x80000005;
	public static final int CMPP_Query=0x00000006;
	public static final int CMPP_Query_REP=0x80000006;
	public static final int CMPP_Cancel=0x00000007;
	public static final int CMPP_Cancel_REP=0x80000007;
	public static final int CMPP_Active_Test=0x00000008;
	public static final int CMPP_Active_Test_REP=0x80000008;
	public cmppPacket(cmppSocket conn)
	{
		this.TotalLength=0;
		this.CommandID=0;
		this.SequenceId=0;
				this.conn=conn;
	}
	public int getCommandID()
	{
		return this.CommandID;
	}
	public int getTotalLength()
	{
		return this.TotalLength;
	}
	public int getSequenceId()
	{
		return this.SequenceId;
	}
	/**
	 * Reads one packet while holding the connection lock. Returns the sequence id on success. A
	 * read timeout from the socket's 100 ms limit gives -9, and the bytes read so far stay on the
	 * connection for the next call. End of stream, an I/O error or a
	 * missing stream gives -6. A body length over insize or below zero gives -10.
	 */
	public int readPacket()
	 {
	     // -6 is the result the outer catches leave for other I/O errors.
	     int bytesread, totalBytes,body_len,ret = -6;
	     try
	       {
		       totalBytes = 0;
		       headbytes = new byte[12];
			  synchronized(conn)
				{
		       bytesread = 0;
		       // When resuming, a parked body means the header is already whole, so header reading
		       // is skipped. Otherwise partRead counts the header bytes already read.
		       if (conn.partHead != null)
		       {
		    	   headbytes = conn.partHead;
		    	   totalBytes = (conn.partBody == null) ? conn.partRead : 12;
		    	   conn.partHead = null;
		       }
			     while (totalBytes < 12)
		           {//读包头数据，如已无数据可读，返回

		               try
		               {
		            	   // A read may return fewer bytes than asked, so the loop adds each count
		            	   // until all 12 are in.
		            	   bytesread = conn.din.read(headbytes, totalBytes, 12 - totalBytes);
		        	  }
		        	  catch (InterruptedIOException iioe)
					 {
						conn.partHead = headbytes;
						conn.partRead = totalBytes;
						ret = -9;
						return ret;
					 }
					catch (NullPointerException npe)
					{
						ret = -6;
						return ret;
					}
			        if (bytesread == -1)
			        {
			          ret = -6;
			          return ret;
			        }
				   totalBytes = totalBytes + bytesread;
			       }
			       byte[] tmpTotalLength = new byte[4];
			       cmppCommon.BytesCopy(headbytes, tmpTotalLength, 0, 3, 0);
			       this.TotalLength = cmppCommon.Bytes4ToInt(tmpTotalLength);

			       // Body length is the total minus the header, e.g. a total of 21 gives 9. A
			       // total under 12 gives a negative length, which the array allocation below
			       // turns into -10.
			       body_len = this.TotalLength - 12;
			       // This check runs before a parked body is resumed. On resume the length is
			       // recomputed from the parked header.
			       if (body_len > cmppSocket.insize)
			       {
			    	   ret = -10;
			    	   System.out.println("Read packet failed,body length is too large...");
			    	   return ret;
			       }
			       totalBytes = 0;
			       bytesread = 0;
			       bodybytes = new byte[body_len];
			       // A parked body replaces the fresh array, and partRead then counts the body
			       // bytes already read.
			       if (conn.partBody != null)
			       {
			    	   bodybytes = conn.partBody;
			    	   totalBytes = conn.partRead;
			    	   conn.partBody = null;
			       }
			       while (totalBytes < body_len)
			       {
			    	   try
			    	   {
			    		   bytesread = conn.din.read(bodybytes, totalBytes, body_len - totalBytes);
					   	}
			       		catch (InterruptedIOException iioe)
			       		{
			       			conn.partHead = headbytes;
			       			conn.partBody = bodybytes;
			       			conn.partRead = totalBytes;
			       			ret = -9;
			       			return ret;
			       		}
			       		 if (bytesread < 0)
			       		 {
			       			 ret = -6;
			       			 return ret;
			       		 }
			       		 totalBytes = totalBytes + bytesread;
			        }
				}
				// These fields are decoded after the lock is released, from this object's own
				// header array.
				byte[] tmpCommandID = new byte[4];
				cmppCommon.BytesCopy(headbytes, tmpCommandID, 4, 7, 0);
				this.CommandID = cmppCommon.Bytes4ToInt(tmpCommandID);
				byte[] tmpSequenceId = new byte[4];
				cmppCommon.BytesCopy(headbytes, tmpSequenceId,8, 11, 0);
				this.SequenceId = cmppCommon.Bytes4ToInt(tmpSequenceId);
				ret=this.SequenceId;
				return ret;
			  }
			  catch (InterruptedIOException e)
			  {
				  ret = -6;
				 System.out.println("Read packet timeout...");
				 System.out.println(e.toString());
			  }
			  catch (IOException e)
			  {
				ret = -6;
				 System.out.println("Read packet failed...");
				 System.out.println(e.toString());
		      }
			  catch (NegativeArraySizeException nase)
			  {
				  ret = -10;
				  System.out.println("Read packet failed,body length is negative...");
				  System.out.println(nase.toString());
			  }
			return ret;
	}
	/**
	 * Returns the body array itself from the last read, not a copy; a later readPacket assigns
	 * another array.
	 */
	public byte[] getPacketBody()
	{
		return this.bodybytes;
	}
}
