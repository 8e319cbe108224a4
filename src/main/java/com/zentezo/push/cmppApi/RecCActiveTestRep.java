package com.zentezo.push.cmppApi;

/**
 * 类名:RecCActiveTestRep
 * 功能:IOBJECServer 给CMPP模拟器返回的主动检测应答消息包结构定义
 */
public class RecCActiveTestRep
{
	/**
	 * 一个4字节的顺序号,用于标识一个对话请求之间的关联
	 */
	public int nSeqId;
	
	/**
	 * 请求响应类型,0－正常,1－非法登录,2－链接重复
	 */
	public int ucSuccId;
    
  
}
