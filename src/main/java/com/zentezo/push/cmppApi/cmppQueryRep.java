/*
 * Decodes the body of a query reply from a fixed layout: an 8-byte time at 0, a 1-byte query type
 * at 8, a 10-byte query code at 9, then eight 4-byte counters from byte 19 to 50. The constructor
 * copies the first bLen bytes of the given array. Each getter decodes its field from that copy on
 * every call and stores the result in the matching field.
 */
package com.zentezo.push.cmppApi;

public class cmppQueryRep
{
        String gTime;
        int bodylens;
        int QueryType;
        String QueryCode;
        int MTTLMsg;
        int MTTlusr;
        int MTScs;
        int MTWT;
        int MTFL;

        int MOScs;
        int MOWT;
        int MOFL;


        byte[] bodybytes;
	public cmppQueryRep(byte[] b, int bLen)
	{
                bodylens = bLen;
                gTime="";
                QueryType=0;
                QueryCode="";
		MTTLMsg=0;
		MTTlusr=0;
		MTScs=0;
		MTWT=0;
		MTFL=0;
                MOScs=0;
		MOWT=0;
		MOFL=0;

		bodybytes = new byte[bLen];
		// b must hold at least bLen bytes, and the getters need bLen of at least 51 to reach the
		// last counter.
		for (int i = 0; i < bLen; i++)
		{
			bodybytes[i] = b[i];
		} 	
	}
  public String getTime(){
	 int n;
	 StringBuffer sb = new StringBuffer();
         for (n = 0; n < 8; n++)
	 {
	     char chr = (char) bodybytes[n];
	     sb = sb.append(chr);
	 }
	 gTime=sb.toString();
      	return gTime;
 }
 public int getQueryType(){
	// The byte sign-extends, so 0xFF gives -1.
	QueryType=bodybytes[8];
	return QueryType;
  }
 public String getQueryCode(){
	 int n;
      	StringBuffer sb = new StringBuffer();
	for(n = 9;n < 19; n++)
	{
	    char chr = (char) bodybytes[n];
	    sb = sb.append(chr);
	}
  	QueryCode = sb.toString();
	return QueryCode;
  }

 public int getMTTLMsg(){
		byte[] tmp = new byte[4];
		// Reads bytes 19 to 22, and each counter getter below reads the next four bytes.
		cmppCommon.BytesCopy(bodybytes, tmp,19,22, 0);
		MTTLMsg = cmppCommon.Bytes4ToInt(tmp);
		return MTTLMsg;
   }
 public int getMTTlusr(){
		byte[] tmp = new byte[4];
		cmppCommon.BytesCopy(bodybytes, tmp,23,26, 0);
		MTTlusr = cmppCommon.Bytes4ToInt(tmp);
	return MTTlusr;
  }
public int getMTScs(){
			byte[] tmp = new byte[4];
			cmppCommon.BytesCopy(bodybytes, tmp,27,30, 0);
			MTScs= cmppCommon.Bytes4ToInt(tmp);
	return MTScs;
  }
public int getMTWT(){
			byte[] tmp = new byte[4];
			cmppCommon.BytesCopy(bodybytes, tmp,31,34, 0);
			MTWT= cmppCommon.Bytes4ToInt(tmp);
	return MTWT;
  }
public int getMTFL(){
		byte[] tmp = new byte[4];
		cmppCommon.BytesCopy(bodybytes, tmp,35,38, 0);
		MTFL= cmppCommon.Bytes4ToInt(tmp);
	return MTFL;
}
public int getMOScs(){
			byte[] tmp = new byte[4];
			cmppCommon.BytesCopy(bodybytes, tmp,39,42, 0);
			MOScs= cmppCommon.Bytes4ToInt(tmp);
	return MOScs;
  }
public int getMOWT(){
			byte[] tmp = new byte[4];
			cmppCommon.BytesCopy(bodybytes, tmp,43,46, 0);
			MOWT= cmppCommon.Bytes4ToInt(tmp);
	return MOWT;
  }
public int getMOFL(){
		byte[] tmp = new byte[4];
		cmppCommon.BytesCopy(bodybytes, tmp,47,50, 0);
		MOFL= cmppCommon.Bytes4ToInt(tmp);
	return MOFL;
  }
}
