package com.zentezo.push.cmppApi;

/**
 * 类名：RecCSubmitRep
 * 功能：SP的MT短信发送到前置设备后，前置设备响应的应答包
 *
 */
public class RecCSubmitRep
{
	/**
	 * 一个4字节的顺序号,用于标识一个对话请求之间的关联
	 */
	public int nSeqId;
	
	/**
	 * 下发短信息内容的唯一标识,由网关产生的19位动态短信唯一标识
	 */
	public byte[] usMsgId;	
	
	/**
	 * 请求处理结果
	 */
	public int ucResult;
    
   
}
