/*
 * Wraps a received cancel-response body, copying up to bodylens bytes, and reads the result as its
 * signed first byte.
 */
package com.zentezo.push.cmppApi;

public class cmppCancelRep {

	public byte[] bodybytes;
	int   SuccessId;                      //处理结果
	
	public cmppCancelRep(byte[] bodys,int bodylens) {
		
		bodybytes = new byte[bodylens];
		int i = 0;
		for (i = 0; i < Math.min(bodylens, bodys.length); i++) {
			bodybytes[i] = bodys[i];			
		}

	}
	
	
	
	public int getSuccessId()
	{
		SuccessId = bodybytes[0]; 
		return SuccessId;	
	}
	
	
}
