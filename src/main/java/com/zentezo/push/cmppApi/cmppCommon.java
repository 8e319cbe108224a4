package com.zentezo.push.cmppApi;

/**
 * Byte helpers shared by the cmpp* packet classes. CMPP puts every integer on the wire in
 * network order (big-endian).
 */
public class cmppCommon
{
	/**
	 * Copies src[srcBegin..srcEnd], both ends included, into dst from dstBegin. Nothing is
	 * copied when srcEnd is below srcBegin, as for an empty array (0, -1).
	 */
	public static void BytesCopy(byte[] src, byte[] dst, int srcBegin, int srcEnd, int dstBegin)
	{
		if (srcEnd < srcBegin)
			return;
		System.arraycopy(src, srcBegin, dst, dstBegin, srcEnd - srcBegin + 1);
	}

	public static byte[] IntToBytes4(int value)
	{
		byte[] bytes = new byte[4];
		bytes[0] = (byte)(value >>> 24);
		bytes[1] = (byte)(value >>> 16);
		bytes[2] = (byte)(value >>> 8);
		bytes[3] = (byte)value;
		return bytes;
	}

	public static int Bytes4ToInt(byte[] bytes)
	{
		return ((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16)
				| ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
	}
}
