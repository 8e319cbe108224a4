package com.zentezo.push.cmppApi;

/*
 * 类名：RecCConnect 
 * 功能：用于平台之间互相通讯时拆包
 */
public class RecCConnect
{
	/**
	 * 一个4字节的顺序号,用于标识一个对话请求之间的关联
	 */
	public int nSeqId;
	
	/**
	 * 源地址,为CMPP_Connect请求方的地址
	 */
	public String sSrcAddr;
    
	/**
	 * 用于鉴别请求方的认证信息
	 */
	public String usAuthSp;
    
	/**
	 * 版本信息,标识本地接口的版本
	 */
	public int ucVersion;
	
	/**
	 * 时间戳
	 */
	public int nTimeStamp;
   
}
