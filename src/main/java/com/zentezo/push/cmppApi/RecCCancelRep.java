package com.zentezo.push.cmppApi;

/**
 * 类名:RecCCancelRep
 * 功能:IOBJECServer 给CMPP模拟器返回的撤销消息应答
 *
 */
public class RecCCancelRep
{
	/**
	 * 一个4字节的顺序号,用于标识一个对话请求之间的关联
	 */
	public int nSeqId;
	
	/**
	 * 撤销结果(0：成功、1：失败)
	 */
	public int ucSuccId;
    
  
}
