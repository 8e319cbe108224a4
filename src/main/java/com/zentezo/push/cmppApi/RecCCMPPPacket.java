/*
 * Groups one CMPP command id with a slot for each kind of message record and a raw byte buffer for
 * the message body. It holds no logic, and every field is public and starts as null, or 0 for
 * nCmdId, until a caller assigns it.
 */
package com.zentezo.push.cmppApi;

/**
 * Nothing here ties nCmdId to the record fields, so a reader has to check nCmdId itself before
 * relying on any one of them.
 */
public class RecCCMPPPacket
{
   /**
	 * CMPP命令ID
	 */
	public int nCmdId;
  

	/**
	 * CMPP连接请求
	 */
	public RecCConnect recConnect;
   
	/**
	 * CMPP连接请求响应
	 */
	public RecCConnectRep recConnectRep;

	/**
	 * CMPP断连请求
	 */
	public RecCTerminate recTerminate;
    
	/**
	 * CMPP断连请求响应
	 */
	public RecCTerminateRep recTerminateRep;

	/**
	 * CMPP消息投递请求(ISMG向SP发送)
	 */
	public RecCDeliver recDeliver;
   
	/**
	 * CMPP消息投递请求响应(SP对ISMG发送请求的响应)
	 */
	public RecCDeliverRep recDeliverRep;

	/**
	 * CMPP消息状态报告(ISMG向SP发送)
	 */
	public RecCDeliverRcpt recReceipt;
    
	/**
	 * CMPP消息提交请求(SP向ISMG发送)
	 */
	public RecCSubmit recSubmit;

	/**
	 * CMPP消息提交请求响应(ISMG对SP发送请求的响应，包括消息被接受或者拒绝)
	 */
	public RecCSubmitRep recSubmitRep;

	/**
	 * CMPP查询消息请求(SP向ISMG发送)
	 */
	public RecCQuery recQuery;

	/**
	 * CMPP查询消息请求响应(ISMG对SP发送请求的响应)
	 */
	public RecCQueryRep recQueryRep;

	/**
	 * CMPP撤销消息请求(SP向ISMG发送)
	 */
	public RecCCancel recCancel;

	/**
	 * CMPP撤销消息请求响应(ISMG对SP发送请求的响应)
	 */
	public RecCCancelRep recCancelRep;

	/**
	 * CMPP主动检查请求(SP向ISMG发送)
	 */
	public RecCActiveTest recActiveTest;

	/**
	 * CMPP主动检查请求响应(ISMG对SP发送请求的响应)
	 */
	public RecCActiveTestRep recActiveTestRep;
    
	/**
	 * CMPP数据缓冲区,主要存储SP发送的CMPP协议消息包体部分
	 */
	public byte[] ucaBuff;
   
    
}
