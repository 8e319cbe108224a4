package com.zentezo.push.cmppApi;

/**
 * 类名：RecCQuery
 * 功能：查询消息请求封包
 *
 */
public class RecCQuery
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
	 * 保留位
	 */
	public String usReserve;
   
    
}
