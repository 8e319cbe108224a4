package com.zentezo.push.cmppApi;

/**
 * 类名：RecCTerminate
 * 功能：CMPP模拟器发起的断链请求结构定义
 *
 */
public class RecCTerminate
{
	/**
	 * 一个4字节的顺序号,用于标识一个对话请求之间的关联
	 */
	public int nSeqId;
	
    
}
