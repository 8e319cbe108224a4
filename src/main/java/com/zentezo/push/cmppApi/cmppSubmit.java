/*
 * Builds one submit packet as a 12-byte header and a body held in two byte arrays, then writes
 * both to the connection's stream. The constructor lays out every body field at a default value.
 * Each setter overwrites its own slice of bodybytes at a fixed offset, and setSequenceId patches
 * the header the same way. setRequiredItems writes the destination and content, then shrinks
 * TotalLength to fit them. sendCmppSubmit sends only the first TotalLength bytes.
 */
package com.zentezo.push.cmppApi;

import java.io.IOException;

/*                    cmppSubmit
               ----------------------------
              |cmppHead                    |
              |----------------------------|
              |char Msg_Id[8]              |
              |Pk_total 1                  |
              |Pk_number 1                 |
              |Registered_Delivery 1       |
              |Msg_level 1                 |
              |char Service_Id[10]         |
              |Fee_UserType   1            |
              |char Fee_terminalId[21]     |
              |Tppid 1                     |
              |Tpudhi 1                    |
              |Msgfmt 1                    |
              |char MsgSrc[6]              |
              |char FeeType[2]             |
              |char FeeCode[6]             |
              |char ValidTime[17]          |
              |char AtTime[17]             |
              |char SrcTerminalId[21]      |
              |Dest_usr_tl 1               |
              |char DestTerminalId[21]     |
              |Msg_length 1                |
              |char Msg_Content[160]       |
              |char Reserve[8]             |
               ----------------------------
 */

public class cmppSubmit{
	
	public cmppSubmit(cmppSocket conn){
		// 307 is the full body size: 8 + 4×1 + 10 + 1 + 21 + 3×1 + 6 + 2 + 6 + 17 + 17 + 21 + 1 +
		// 21 + 1 + 160 + 8, plus the 12 header bytes.
		TotalLength = 307 + 12;
		CommandID = cmppPacket.CMPP_Submit;
		headbytes = new byte[12];
		bodybytes = new byte[TotalLength - 12]; 
		
	
		this.conn = conn;
		SequenceId = 0;
		MsgId = new byte[8];
		PkTotal = 0;
		PkNumber = 0;
		RegisteredDelivery = 1;
		MsgLevel = 1;
		ServiceId = "";
		FeeUserType = 1;
		feeterminalid = "";
		tppid = 0;
		tpudhi = 0;
		MsgFmt = 8;
		MsgSrc = "";
		FeeType = "";
		FeeCode = "";
		ValidTime = "";
		AtTime = "";
		SrcTerminalId = "";
		DestUsrTl = 1;
		DestTerminalId = "";
		// The (byte) cast keeps only the low 8 bits, so 160 still fits the one-byte length slot.
		MsgLength = 160;
		MsgContent = new byte[MsgLength];
		Reserve = "";
		
		//head
		pos = 299;
		// Total length, command id and sequence id each take four bytes, at offsets 0, 4 and 8.
		// The fourth argument is an inclusive end index, so 0..3 copies four bytes.
		cmppCommon.BytesCopy(cmppCommon.IntToBytes4(TotalLength),headbytes,0,3,0);
		cmppCommon.BytesCopy(cmppCommon.IntToBytes4(CommandID),headbytes,0,3,4);
		cmppCommon.BytesCopy(cmppCommon.IntToBytes4(SequenceId),headbytes,0,3,8);
		
		// cur_pos walks the body in field order. The offsets it reaches (12, 23, 47, 95, 117, 138)
		// are the constants the setters hard-code, so changing a field width here means changing
		// them as well.
		int cur_pos = 0;
		//Msg_Id
		cmppCommon.BytesCopy(MsgId,bodybytes,0,7,cur_pos);
		cur_pos += 8;
				
		//  Pk_total
		bodybytes[cur_pos] = (byte)PkTotal;
		++cur_pos;
		
		// Pk_number
		bodybytes[cur_pos] = (byte)PkNumber;
		++cur_pos;
	
	 	//Registered_Delivery
		bodybytes[cur_pos] = (byte)RegisteredDelivery;
		++cur_pos;
		
		//Msg_level
		bodybytes[cur_pos] = (byte)MsgLevel;
		++cur_pos;
		
		//Service_Id
		byte[] tempbytes= new byte[10];
		ServiceId.getBytes(0,ServiceId.length(),tempbytes,0);
		cmppCommon.BytesCopy(tempbytes,bodybytes,0,9,cur_pos);
		cur_pos += 10;
	
		//Fee_UserType
		bodybytes[cur_pos] = (byte)FeeUserType;
		++cur_pos;
			
		//Fee_terminalId
		tempbytes= new byte[21];
		feeterminalid.getBytes(0,feeterminalid.length(),tempbytes,0);
		cmppCommon.BytesCopy(tempbytes,bodybytes,0,20,cur_pos);
		cur_pos += 21; 
		
		//Tppid
		bodybytes[cur_pos] = (byte)tppid;
		++cur_pos;
		
		//Tpudhi
		bodybytes[cur_pos] = (byte)tpudhi;
		++cur_pos;
		
		//Msgfmt
		bodybytes[cur_pos] = (byte)MsgFmt;
		++cur_pos;
		
	    //MsgSrc
		tempbytes= new byte[6];
		MsgSrc.getBytes(0,MsgSrc.length(),tempbytes,0);
		cmppCommon.BytesCopy(tempbytes,bodybytes,0,5,cur_pos);
		cur_pos += 6; 
				
		//FeeType
		tempbytes= new byte[2];
		FeeType.getBytes(0,FeeType.length(),tempbytes,0);
		cmppCommon.BytesCopy(tempbytes,bodybytes,0,1,cur_pos);
		cur_pos += 2; 

		//FeeCode
		tempbytes= new byte[6];
		FeeCode.getBytes(0,FeeCode.length(),tempbytes,0);
		cmppCommon.BytesCopy(tempbytes,bodybytes,0,5,cur_pos);
		cur_pos += 6;
		
		//ValidTime
		tempbytes= new byte[17];
		ValidTime.getBytes(0,ValidTime.length(),tempbytes,0);
		cmppCommon.BytesCopy(tempbytes,bodybytes,0,16,cur_pos);
		cur_pos += 17;
		
		//AtTime
		tempbytes= new byte[17];
		AtTime.getBytes(0,AtTime.length(),tempbytes,0);
		cmppCommon.BytesCopy(tempbytes,bodybytes,0,16,cur_pos);
		cur_pos += 17;
		
		//SrcTerminalId
		tempbytes= new byte[21];
		SrcTerminalId.getBytes(0,SrcTerminalId.length(),tempbytes,0);
		cmppCommon.BytesCopy(tempbytes,bodybytes,0,20,cur_pos);
		cur_pos += 21; 	 
		
		//Dest_usr_tl
		bodybytes[cur_pos] = (byte)DestUsrTl;
		++cur_pos;
	
		// DestTerminalId
		int len = 21*DestUsrTl;
		tempbytes= new byte[len];
		DestTerminalId.getBytes(0,DestTerminalId.length(),tempbytes,0);
		cmppCommon.BytesCopy(tempbytes,bodybytes,0,len-1,cur_pos);
		cur_pos += len;
		
		//Msg_length
		bodybytes[cur_pos] = (byte)MsgLength;
		++cur_pos;
		
		//Msg_Content
		cmppCommon.BytesCopy(MsgContent,bodybytes,0,MsgLength-1,cur_pos);
		cur_pos += MsgLength;
		
	}
	
	public int sendCmppSubmit()
	{	
		
		// Locking on the shared connection stops this packet's bytes from interleaving with other
		// packets written to the same stream.
		synchronized(conn)
	    {
			try{
				// Only TotalLength - 12 body bytes are sent. After setRequiredItems shrinks the
				// message, the rest of bodybytes stays in memory but never reaches the stream.
				byte[] tmp = new byte [this.TotalLength -12];
				cmppCommon.BytesCopy(this.bodybytes,tmp,0,this.TotalLength-13,0);
				
				
				byte[] contentbytes = new byte[this.headbytes.length+tmp.length];
			
				
				
				cmppCommon.BytesCopy(this.headbytes,contentbytes,0,this.headbytes.length-1,0);
				cmppCommon.BytesCopy(tmp,contentbytes,0,tmp.length-1,this.headbytes.length);
				
				
				conn.bout.write(contentbytes,0,contentbytes.length);
				conn.bout.flush();
				
				return 0;
			}catch(IOException e){
				System.out.println(" SendCmppSubmit "+e.toString());
		    	// Both failures return -5; 0 means the whole packet was written and flushed.
		    	return -5;
		    }catch (NullPointerException e){
		    	return -5;
		    }
	    }
	 }
	 
	 /**
	  * @param SequenceId The SequenceId to set.
	  */
	 public void setSequenceId(int SequenceId) {
	  this.SequenceId = SequenceId;
	  // The header was built in the constructor, so the new id has to be written into bytes 8..11
	  // directly; setting the field alone would not change what is sent.
	  cmppCommon.BytesCopy(cmppCommon.IntToBytes4(SequenceId),headbytes,0,3,8);
	 }

	 
	 // Msg_Id
	 public void setMsgId(byte[] msg_Id) {
	  MsgId = msg_Id;
	  cmppCommon.BytesCopy(msg_Id,bodybytes,0,7,0);
	 }


	 public void setPkTotal(int pkTotal) {
	  PkTotal = pkTotal;
	  // Offsets 8 to 11 hold the four one-byte fields after Msg_Id. The cast keeps the low 8 bits,
	  // so 256 would be stored as 0.
	  bodybytes[8] = (byte)pkTotal;
	 }
	 
	 
	 public void setPkNumber(int pkNumber) {
	  PkNumber = pkNumber;
	  bodybytes[9] = (byte)pkNumber;
	 }
	 
	 
	 public void setRegisteredDelivery(int registeredDelivery) {
	  RegisteredDelivery = registeredDelivery;
	  bodybytes[10] = (byte)registeredDelivery;
	 }

	 
	 public void setMsgLevel(int msgLevel) {
	  MsgLevel = msgLevel;
	  bodybytes[11] = (byte)MsgLevel;
	 }

	 
	 public void setServiceId(String serviceId) {
	  ServiceId = serviceId;
	  byte[] tempbytes= new byte[10];
	  serviceId.getBytes(0,serviceId.length(),tempbytes,0);
	  cmppCommon.BytesCopy(tempbytes,bodybytes,0,9,12);
	 }

	 
	 public void setFeeUserType(int feeUserType) {
	  FeeUserType = feeUserType;
	  bodybytes[22] = (byte)FeeUserType;
	 }


	 
	 public void setFeeterminalid(String feeterminalid) {
	  this.feeterminalid = feeterminalid;
	  byte[] tempbytes= new byte[21];
		feeterminalid.getBytes(0,feeterminalid.length(),tempbytes,0);
		// 23 = 12 + 10 for Service_Id + 1 for Fee_UserType.
		cmppCommon.BytesCopy(tempbytes,bodybytes,0,20,23);
	 }


	 
	 public void setTppid(int tppid) {
	  this.tppid = tppid;
	  bodybytes[44] = (byte)tppid;
	 }

	 
	 public void setTpudhi(int tpudhi) {
	  this.tpudhi = tpudhi;
	  bodybytes[45] = (byte)tpudhi;
	 }


	 
	 public void setMsgFmt(int Msgfmt) {
	  this.MsgFmt = Msgfmt;
	  bodybytes[46] = (byte)Msgfmt;
	 }


	 
	 public void setMsgSrc(String MsgSrc) {
	  this.MsgSrc = MsgSrc;
	  byte[] tempbytes= new byte[6];
	  MsgSrc.getBytes(0,MsgSrc.length(),tempbytes,0);
	  // 47 = 44 + Tppid, Tpudhi and Msgfmt.
	  cmppCommon.BytesCopy(tempbytes,bodybytes,0,5,47);
	 }


	 
	 public void setFeeType(String feeType) {
	  FeeType = feeType;
	  byte[] tempbytes= new byte[2];
	  feeType.getBytes(0,feeType.length(),tempbytes,0);
	  cmppCommon.BytesCopy(tempbytes,bodybytes,0,1,53);
	 }


	 
	 public void setFeeCode(String feeCode) {
	  FeeCode = feeCode;
	  byte[] tempbytes= new byte[6];
	  feeCode.getBytes(0,feeCode.length(),tempbytes,0);
	  cmppCommon.BytesCopy(tempbytes,bodybytes,0,5,55);
	 }


	 
	 public void setValidTime(String validTime) {
	  this.ValidTime = validTime;
	  byte[] tempbytes= new byte[17];
	  validTime.getBytes(0,validTime.length(),tempbytes,0);
	  cmppCommon.BytesCopy(tempbytes,bodybytes,0,16,61);
	 }


	 
	 public void setAtTime(String atTime) {
	  AtTime = atTime;
	  byte[] tempbytes= new byte[17];
	  atTime.getBytes(0,atTime.length(),tempbytes,0);
	  cmppCommon.BytesCopy(tempbytes,bodybytes,0,16,78);
	 }


	 
	 public void setSrcTerminalId(String srcTerminalId) {
	  SrcTerminalId = srcTerminalId;
	  byte[] tempbytes= new byte[21];
	  srcTerminalId.getBytes(0,srcTerminalId.length(),tempbytes,0);
	  // 95 = 78 + 17 for AtTime; the id fills 95..115, just before Dest_usr_tl at 116.
	  cmppCommon.BytesCopy(tempbytes,bodybytes,0,20,95);
	 }


	 /**
	  * Rebuilds every part of the packet that depends on the content's size. The Msg_length byte,
	  * the copy and TotalLength all use content_Length, while MsgLength takes Content.length.
	  * Example: content_Length 70 gives TotalLength 229, content at 139..208 and reserve at
	  * 209..216.
	  */
	 public void setRequiredItems(String DestTerminalId,int content_Length,byte[] Content)
	 {
		byte[] tempbytes = null;
		MsgContent = Content;
		MsgLength = Content.length;
		this.DestTerminalId= DestTerminalId;
		int nPos = 0;
		
		// The 147 fixed body bytes are the 139 before the content plus 8 of reserve.
		TotalLength = 12 + 140 + content_Length + 7;
		//reset head bytes TotalLength
		cmppCommon.BytesCopy(cmppCommon.IntToBytes4(TotalLength),headbytes,0,3,0);
		
		tempbytes= new byte[21];
		DestTerminalId.getBytes(0,DestTerminalId.length(),tempbytes,0);//DestTerminalId
		// 117 is DestTerminalId's offset in the constructor layout; one 21-byte destination is
		// written, matching DestUsrTl 1.
		cmppCommon.BytesCopy(tempbytes,bodybytes,0,20,117);
		nPos = 138;
		bodybytes[nPos++] = (byte)content_Length;//Msg_length
		//Msg_Content
		cmppCommon.BytesCopy(Content,bodybytes,0,content_Length-1,nPos);
		
		nPos = nPos + content_Length;
		tempbytes= new byte[8];
		// The reserve moves to follow the content, and pos records the spot so a later setReserve
		// writes there too.
		Reserve.getBytes(0,Reserve.length(),tempbytes,0);//reserve
		cmppCommon.BytesCopy(tempbytes,bodybytes,0,7,nPos);
		pos = nPos;		
	 }
	 /**
	  * Writes at pos: 299 until setRequiredItems moves it to 139 + content_Length. Either call
	  * order works, because setRequiredItems rewrites the stored Reserve at the new position.
	  */
	 public void setReserve(String reserve) {
	  Reserve = reserve;
	  byte[] tempbytes= new byte[8];
	  reserve.getBytes(0,reserve.length(),tempbytes,0);
	  cmppCommon.BytesCopy(tempbytes,bodybytes,0,7,pos);
	 }

	 
	 /**
	  * This is 319 until setRequiredItems recomputes it.
	  */
	 public int getTotalLength(){
	    	return TotalLength;
	    }
	
	private int CommandID;
	
	private int TotalLength;
	cmppSocket conn;
	private int SequenceId;
	byte[] MsgId;
	int PkTotal;
	int PkNumber;
	int RegisteredDelivery;
	int MsgLevel;
	String ServiceId;
	int FeeUserType;
	String feeterminalid;
	int tppid;
	int tpudhi;
	int MsgFmt;
	String MsgSrc;
	String FeeType;
	String FeeCode;
	String ValidTime;
	String AtTime;
	String SrcTerminalId;
	int DestUsrTl;
	String DestTerminalId;
	int MsgLength;
	byte[] MsgContent;
	String Reserve;
	public byte[] bodybytes ;
	public byte[] headbytes ;
	int pos;
	
    
}
