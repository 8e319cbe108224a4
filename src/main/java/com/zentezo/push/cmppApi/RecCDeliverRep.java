package com.zentezo.push.cmppApi;

/**
 * 类名:RecCDeliverRep
 * 功能:CMPP发送短信息或状态报告后先接入前置设备返回的包结构定义
 *
 */
public class RecCDeliverRep
{
	/**
	 * 一个4字节的顺序号,用于标识一个对话请求的关联
	 */
	public int nSeqId;
	
	/**
	 * 状态report消息内容的唯一标识
	 */
	public byte[] usMsgId;
	
    /**
	 * 请求处理结果
	 */
	public int ucResult;
    
   
}
