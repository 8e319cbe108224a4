package com.zentezo.push.cmppApi;

/**
 * 类名：RecCCancel
 * 功能：类是SP发起撤销消息请求封包
 *
 */
public class RecCCancel
{
	/**
	 * 一个4字节的顺序号,用于标识一个对话请求之间的关联
	 */
	public int nSeqId;
	
	/**
	 * SP提交短消息给ISMG时,在ISMG产生的编号
	 */
	public byte[] usMsgId;
	
    
}
