package com.zentezo.push.cmppApi;

/**
 * 类名：RecCSubmit
 * 功能：SP通过CMPP_Submit消息格式想前置设备发出短信息
 *
 */
public class RecCSubmit
{
	/**
	 * 一个4字节的顺序号,用于标识一个对话请求之间的关联
	 */
	public int nSeqId;
	
	/**
	 * SP提交短消息给ISMG时,在ISMG产生的编号
	 */
	public byte[] usMsgId;
    
	/**
	 * 相同Msg_Id的信息总条数,从1开始
	 */
	public int ucPkTotal;
    
	/**
	 * 相同Msg_id的信息序号,从1开始
	 */
	public int ucPkNumber;
    
	/**
	 * 是否要求返回状态确认报告
	 */
	public int ucRegister;
	
	
	/**
	 * 信息级别
	 */
	public int ucMsgLevel;
	
	/**
	 * 业务标识,是数字、字母和符号的组合
	 */
	public String sServiceId;

	/**
	 * 计费用户类型字段
	 */
	public int ucFeeUserType;

	/**
	 * 被计费用户的号码
	 */
	public String sFeeTermId;
    

	/**
	 * GSM协议类型
	 */
	public int ucTpPid;
	
	/**
	 * GSM协议类型
	 */
	public int ucTpUdhi;

   	
	/**
	 * 短信息的格式
	 */
    public int ucMsgFmt;
	
	/**
	 * 信息内容来源(SP_Id)
	 */
	public String sMsgSrc;
	
    /**
	 * 资费类别:
	 * "01":对"计费用户号码"免费,"02":对"计费用户号码"按条计信息费,
	 * "03":对"计费用户号码"按包月收取信息费
	 */
	public String sFeeType;
	
	/**
	 * 资费代码（以分为单位）
	 */
	public String sFeeCode;

	/**
	 * 短信有效期
	 */
	public String sValidTime;

	/**
	 * 短信定时发送时间
	 */
	public String sAtTime;

	/**
	 * 短信源地址,应为合法SP服务号码
	 */
	public String sSrcTermId;

	/**
	 * 接收短信的MSISDN号码个数
	 */
	public int ucDestUsrTl;

	/**
	 * 短信接收号码
	 */
	public String sDstTermId;
	
	/**
	 * 消息内容字段长度
	 */
	public int ucMsgLen;
	
	/**
	 * 消息内容部分字段有三种格式: a.纯ASCII;b.纯GB;c.UCS2
	 */
	public byte[] usMsgContent;
	
	/**
	 * 保留款项,数字、字母或符号的组合.(应该添加长短信时需要的3个字节)
	 */
	public String usReserve;
  
    
}
