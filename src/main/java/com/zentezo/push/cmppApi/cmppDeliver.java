/*
 * Parses a received CMPP deliver body by fixed offsets, with each getter reading its field
 * straight from bodybytes and caching it in a field. Bytes 0 to 7 hold the message id, 8 to 28 the
 * destination id, 29 to 38 the service id, and 39 to 41 the pid, udhi and format. Bytes 42 to 62
 * hold the source terminal, 63 the receipt flag, 64 the content length, and 65 onward the content.
 * When byte 63 is 1 the content is a status report, and the getReceipt methods read its parts at
 * fixed offsets 65 to 124.
 */
package com.zentezo.push.cmppApi;

public class cmppDeliver {
	//CMPP DELIVER
	byte[] bodybytes;
	
	byte[] MsgId;                  //信息标识,生成算法如下：采用64位（8字节的整数）：（1）	时间（格式为MMDDHHMMSS，即月日时分秒）：bit64~bit39，其中
								   //bit64~bit61：月份的二进制表示；bit60~bit56：日的二进制表示；bit55~bit51：小时的二进制表示；
								   //bit50~bit45：分的二进制表示；bit44~bit39：秒的二进制表示；（2）	短信网关代码：bit38~bit17，把短信网关的代码转换为整数填写到该字段中；（3）
								   //序列号：bit16~bit1，顺序增加，步长为1，循环使用；（4）	IsmgId采用24位（3字节的整数）
	String DestnationId;           //目的号码,SP的服务代码,一般4―6位,或是前缀为服务代码的长号码; 网关应该能够自动识别不同种类的服务代码以实现不同的处理方式; 当该消息分多次发送时,此号码将重复填写
	String ServiceId;              //业务标识,是数字、字母和符号的组合
	int    TPpid;                  //GSM协议类型,在GSM协议中,表示协议
	int    TPudhi;                 //GSM协议类型,详细解释请参考GSM协议3.40中的9.2.3.23,仅使用1位,右对齐
	int    MsgFmt;                 //信息格式,当ucRegisteredDelivery为1时,该字段为状态报告(MsgFmt取值为0)或者上行短信(MsgFmt取值为0)  0:ASCII串 8:UCS2编码   15: 含GB汉字
	String SrcTerminalId;          //源终端MSISDN号码,当该消息是由短消息引起的,该号码是短消息主叫用户号码; 否则,该号码是普通手机用户号码。手机号码前加上国家代码“86”。地址的前缀采用“tel:”，同时源终号码对IP地址进行加密
	int    RegisteredDelivery;     //是否为状态报告,0：非状态报告;1：状态报告
	int    MsgLength;              //消息长度,取值大于0、小于等于140
	byte[] MsgContent;             //信息内容,二进制内容
	String Reserve;                //保留字段,数字、字母或符号的组合

	//状态报告内容
	String Stat;                   //Delivery中状态域的结果
	String SubmitTime;             //Submit中依赖YYMMDDHHMM格式
	String DoneTime;               //Delivery中YYMMDDHHMM格式
	String DestTerminalId;         //目的终端MSISDN号码
	int SMSCSequence;              //Delivery上发的序列号
	
	int bodylens;
	
	public cmppDeliver(byte[] bodys,int bodylens)
	{
		this.bodylens = bodylens;
		bodybytes = new byte[bodylens];
		DestnationId = "";
		ServiceId = "";
		TPpid = -1;
		TPudhi = -1;
		MsgFmt = -1;
		SrcTerminalId = "";
		RegisteredDelivery = -1;
		MsgLength = 0;
		MsgContent = new byte[160];
		Reserve = "";
		
		Stat = "";
		SubmitTime = "";
		DoneTime = "";
		DestTerminalId = "";
		SMSCSequence = -1;
		
		int i = 0;
		for (i = 0; i < Math.min(bodylens, bodys.length); i++) 
		{
			bodybytes[i] = bodys[i];			
		}		
		
	}

	
	
	public byte[] getMsgId()
	{
		byte[] tempbytes = new byte[8];
		cmppCommon.BytesCopy(bodybytes, tempbytes, 0, 7, 0);
		MsgId = tempbytes;
		
		return MsgId;
	}
	
	public byte[] getReceiptMsgId()
	{
		byte[] tempbytes = new byte[8];
		// Without the receipt flag the method returns eight zero bytes.
		if(bodybytes[63] == 1)
		{
			cmppCommon.BytesCopy(bodybytes, tempbytes, 65, 72, 0);
		}
		MsgId = tempbytes;
		
		return MsgId;
	}

	public String getDestnationId() {
		byte[] tempbytes = new byte[21];
		cmppCommon.BytesCopy(bodybytes, tempbytes, 8, 28, 0);
		
		// new String uses the platform charset and keeps the trailing zero padding in the string
		// as NUL characters.
		DestnationId = new String(tempbytes);
		return DestnationId;
	}


	public String getServiceId() {
		byte[] tempbytes = new byte[10];
		cmppCommon.BytesCopy(bodybytes, tempbytes, 29, 38, 0);
		ServiceId = new String(tempbytes);
		return ServiceId;
	}


	public int getTPpid() {
		TPpid = bodybytes[39];
		return TPpid;
	}



	public int getTPudhi() {
		TPudhi = bodybytes[40];
		return TPudhi;	
		
	}


	public int getMsgFmt() {
		MsgFmt = bodybytes[41];
		return MsgFmt;	
		
	}


	public String getSrcTerminalId() {
		byte[] tempbytes = new byte[21];
		cmppCommon.BytesCopy(bodybytes, tempbytes, 42, 62, 0);
		SrcTerminalId = new String(tempbytes);
		return SrcTerminalId;
	}


	public int getRegisteredDelivery() {
		RegisteredDelivery = bodybytes[63];
		return RegisteredDelivery;	
		
	}

	public int getMsgLength() {
		MsgLength = bodybytes[64];
		// The length byte is read signed, so adding 256 maps -116 back to 140 and keeps the result
		// in the range 0 to 255.
		if (MsgLength < 0)
		{
			MsgLength = MsgLength + 256;
		}
		return MsgLength;
		
	}


	public byte[] getMsgContent() {
		int lengths = getMsgLength();		
		int available = bodybytes.length - 65;
		// The length is clamped to the bytes actually present after offset 65. With a 100-byte
		// body and a length of 140 only 35 bytes are returned, and a body of 65 bytes or less
		// gives an empty array.
		if (lengths > available)
		{
			lengths = Math.max(available, 0);
		}
		MsgContent = new byte[lengths];
		if (lengths > 0)
		{
			cmppCommon.BytesCopy(bodybytes, MsgContent, 65, 64+lengths , 0);
		}
		return MsgContent;
	}


	public String getReserve() {
		int RegisteredDelivery = getRegisteredDelivery();
		int lengths;
		if(RegisteredDelivery == 1)
		{
		    // A status report fills 60 content bytes, offsets 65 to 124, so the reserve field
		    // starts at 125. Otherwise it follows the message content.
		    lengths = 60;
		}
		else
		{
			lengths = getMsgLength();
		}
		byte[] tempbytes = new byte[8];
		int start = 65+lengths;
		// The end index is capped at the last body byte, and if the start already lies past it
		// nothing is copied and the result is built from eight zero bytes.
		int end = Math.min(start+7, bodybytes.length-1);
		if (start <= end)
		{
			cmppCommon.BytesCopy(bodybytes, tempbytes, start, end, 0);
		}
		Reserve = new String(tempbytes);
		return Reserve;
	}
	
	
	public String getReceiptStat()
	{
		// When byte 63 is not 1, this and the following receipt getters skip parsing and return
		// the constructor defaults: empty strings, or -1 for the SMSC sequence.
		if(bodybytes[63] == 1)
		{
			byte[] tempbytes = new byte[7];
			cmppCommon.BytesCopy(bodybytes, tempbytes, 73, 79, 0);
			Stat = new String(tempbytes);
		}
		
		return Stat;
	}
	
    public String getReceiptSubmitTime()
    {
		if(bodybytes[63] == 1)
		{
			byte[] tempbytes = new byte[10];
			cmppCommon.BytesCopy(bodybytes, tempbytes, 80, 89, 0);
			SubmitTime = new String(tempbytes);
		}
		
		return SubmitTime;
    	
    }
	
    public String getReceiptDoneTime()
    {
		if(bodybytes[63] == 1)
		{
			byte[] tempbytes = new byte[10];
			cmppCommon.BytesCopy(bodybytes, tempbytes, 90, 99, 0);
			DoneTime = new String(tempbytes);
		}
		
		return DoneTime;
    }
    
    public String getReceiptDestTerminalId()
    {
		if(bodybytes[63] == 1)
		{
			byte[] tempbytes = new byte[21];
			cmppCommon.BytesCopy(bodybytes, tempbytes, 100, 120, 0);
			DestTerminalId = new String(tempbytes);
		}
		
		return DestTerminalId;    	
    }
    
    
    public int getReceiptSMSCSequence()
    {
		if(bodybytes[63] == 1)
		{
			byte[] tempbytes = new byte[4];
			cmppCommon.BytesCopy(bodybytes, tempbytes, 121, 124, 0);
			
			SMSCSequence = cmppCommon.Bytes4ToInt(tempbytes);
		}
		
		return SMSCSequence;
    }
    	
    
    
}
