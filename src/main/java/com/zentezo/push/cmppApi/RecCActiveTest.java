package com.zentezo.push.cmppApi;

/**
 * 类功能描述：CMPP模拟器发起主动检测消息包结构定义
 */
public class RecCActiveTest
{
	/**
	 * 一个4字节的顺序号,用于标识一个对话请求之间的关联
	 */
	public int nSeqId;
    
}
