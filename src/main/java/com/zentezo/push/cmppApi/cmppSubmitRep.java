/*
 * Holds a copy of a received submit response body; bytes 0..7 are returned as the message id and
 * byte 8 as the result.
 */
package com.zentezo.push.cmppApi;

public class cmppSubmitRep {

	
	
	public cmppSubmitRep(byte[] bodys,int bodylens){
		bodybytes = new byte[bodylens];
		int i = 0;
		for(i = 0;i < bodylens;i++)
			bodybytes[i] = bodys[i];
		Result = -1;
	}
	
	//  Msg_Id
	public byte[] getMsgId(){
	
		
		byte[] MsgId = new byte[8];
		int i = 0;
		for (i = 0;i < 8;i++){
			MsgId[i] = bodybytes[i];
		}
		
		return MsgId;
	}
	
	//  Result
	public int getResult(){
		// Read as a signed byte.
		Result = bodybytes[8];
		return Result;
	}
	
	int Result;
	byte[] bodybytes;
	byte[] MsgId;
}
