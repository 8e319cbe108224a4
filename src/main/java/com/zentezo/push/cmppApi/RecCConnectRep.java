package com.zentezo.push.cmppApi;

/**
 * 类名：RecCConnectRep
 * 功能：用于回应连接请求，告知连接创建的状态 
 *
 */
public class RecCConnectRep
{
	
	/**
	 * 一个4字节的顺序号,用于标识一个对话请求之间的关联
	 */
	public int nSeqId;
	
	/**
	 * 连接请求的响应信息
     */
	public String ucStatus;

	/**
	 * 当状态为0时,服务端认证码
	 */
	public String usAuthIsmg;	
	
	
	/**
	 * 版本信息，用于标识本地版本信息
	 */
	public int ucVersion;	
   
}
