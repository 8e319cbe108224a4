package com.zentezo.push.cmppApi;

/**
 *类名：RecCTerminateRep
 * 功能：IOBJECSERVER 响应CMPP模拟器的断链请求
 *
 */
public class RecCTerminateRep
{
	/**
	 * 一个4字节的顺序号,用于标识一个对话请求之间的关联
	 */
	public int nSeqId;
	
}
