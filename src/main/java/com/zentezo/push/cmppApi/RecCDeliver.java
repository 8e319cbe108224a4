package com.zentezo.push.cmppApi;

/**
 * 类名：RecCDeliver
 * 功能：当SP向CMPP前置接入设备发送CMPP_Submit消息后，CMPP前置接入设备通过CMPP_Deliver消息发送短信息
 *
 */
public class RecCDeliver
{
	/**
	 * 一个4字节的顺序号,用于标识一个对话请求之间的关联
	 */
	public int nSeqId;
	
	/**
	 * 短信息内容的唯一标识
	 */
	public byte[] usMsgId;
    
	/**
	 * 接收短信息的MSISDN号码
	 */
	public String sDstAddr;
	
	/**
	 * 业务标示,是数字、字母和符号的组合
	 */
	public String sServiceId;
   
	/**
	 * 存储GSM协议类型
	 */
	public int ucTpPid;
	
	/**
	 * 存储GSM协议类型
	 */
	public int ucTpUdhi;

	/**
	 * 短信息的格式,有MsgFmt定义
	 */
	public int ucMsgFmt;
	
	/**
	 * 源终端MSISDN号码(状态报告时填为CMPP_SUBMIT消息的目的终端号码)
	 */
	public String sSrcAddr;
	
	/**
	 * 是否为状态报告
	 */
	public int ucRegister;
	
	
	/**
	 * 消息内容字段长度
	 */
	public int ucMsgLen;

	/**
	 * 消息内容部分字段有三种格式: a.纯ASCII;b.纯GB;c.UCS2
	 */
	public byte[] usMsgContent;

	/**
	 * 保留款项,数字、字母或符号的组合
	 */
	public String usReserve;

}
