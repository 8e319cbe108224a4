package com.zentezo.push.cmppApi;

/**
 * 类名：RecCVerInfo
 * 功能：描述客户机APICMPP版本信息
 *
 */
public class RecCVerInfo
{
	/**
	 * 客户机APICMPP版本号的整型数,如0x01000100表示1.1.0.1
	 */
	public int ApiVerInfo;

	/**
	 * 客户机APICMPP版本信息说明
	 */
	public String sVerDesc;	
   
}
