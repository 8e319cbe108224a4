package com.zentezo.push.cmppApi;

/**
 * 类名：RecCDeliverRcpt
 * 功能：状态报告封包
 *
 */
public class RecCDeliverRcpt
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
	 * DONE的stat字段,表示短信息已经被网关成功发送给用户
	 */
	public String sStat;
	
	/**
	 * SUBMIT的submitTime字段
	 */
	public String sSubmitTime;

	/**
	 * DONE的doneTime字段
	 */
	public String sDoneTime;

	/**
	 * 短信息的目的地址(SUBMIT的dstTerminalId)
	 */
	public String sDstAddr;

	/**
	 * SMSC序列号,由网关产生的短信息唯一标识
	 */
	public int nSmscSeqId;
	
    
}
