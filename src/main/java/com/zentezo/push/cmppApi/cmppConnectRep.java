/*
 * Wraps a received connect-response body and reads fields on demand: status from byte 0, the
 * 16-byte ISMG authenticator from bytes 1 to 16, and the version from byte 17.
 */
package com.zentezo.push.cmppApi;

public class cmppConnectRep {
	byte[] bodybytes;
	int status;		//认证结果,0-正常,1-消息结构错,2-非法源地址,3-认证错,4-版本太高,5~-其他错误
	String AuthenticatorISMG;  //用于鉴别ISMG,其值通过单向MD5 hash计算得出,表示如下:AuthenticatorISMG =MD5(Status+AuthenticatorSource+shared secret),Shared secret 由双方事先商定 ,AuthenticatorSource为源地址实体发送给目的地址实体消息的Authenticator Source(从源网关收到的CONNECT消息)
	int version;	//服务器支持的最高版本号,对于3.0的版本,高4bit为3,低4bit为0
	int bodylens;

	public cmppConnectRep(byte[] bodys,int bodylens)
	{
		this.bodylens = bodylens;
		status = -1;
		version = -1;
		AuthenticatorISMG = "";
		bodybytes = new byte[bodylens];
		int i = 0;
		// Up to bodylens bytes are copied, so a body shorter than 18 bytes makes getVersion throw
		// ArrayIndexOutOfBoundsException.
		for (i = 0; i < Math.min(bodylens, bodys.length); i++) 
		{
			bodybytes[i] = bodys[i];			
		}		
	}

	public int getStatus()
	{
		status = bodybytes[0];
		return status;
	}
	
	
	public int getVersion() {
		version = bodybytes[17];
		return version;
	}

	


	public String getAuthenticatorISMG() 
	{
		StringBuffer sb = new StringBuffer();
		char chr;
		int i = 1;
		for (i = 1; i < 17; i++)
		{
			// Each byte becomes one char with no charset decoding.
			chr = (char)bodybytes[i];
			sb.append(chr);		
		}
		
		AuthenticatorISMG = sb.toString();
		return AuthenticatorISMG;
	}
	
	
}
