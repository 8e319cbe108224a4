package com.zentezo.push.cmppApi;

/**
 * 类名：RecCQueryRep
 * 功能：查询消息请求应答包
 *
 */
public class RecCQueryRep
{
	/**
	 * 一个4字节的顺序号,用于标识一个对话请求之间的关联
	 */
	public int nSeqId;
	
	/**
	 * 查询日期，格式为yyyyMMdd
	 */
	public String sTime;
	
    
	/**
	 * 查询类别,0：总数查询、1：按业务类型查询
	 */
	public int ucQueryType;

	/**
	 * 查询码当QueryType为0时:为空
	 */
	public String sQueryCode;

	/**
	 * MT消息总数
	 */
	public int nMtTlMsg;

	/**
	 * MT消息总用户数
	 */
	public int nMtTlUsr;
	
	/**
	 * MT消息发送成功数
	 */
	public int nMtScs;
	
	/**
	 * MT消息发送等待应答数
	 */
	public int nMtWt;
	
	/**
	 * MT消息发送失败应答数
	 */
	public int nMtFl;
	
	/**
	 * MO消息应答成功数
	 */
	public int nMoScs;
	
	/**
	 * MO消息接受后等待应答数
	 */
	public int nMoWt;
	
	/**
	 * MO消息应答失败数
	 */
	public int nMoFl;
   
    
    
}
