/*
 * Checks how nCMPP_SendSubmit splits text, read back from the line the Gateway prints for each
 * SUBMIT it receives. ASCII splits at 159 bytes, and GBK at 140 without cutting a two-byte
 * character. Every number gets every segment, and refused sends never reach the Gateway.
 */
package com.zentezo.push.cmppApi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** nCMPP_SendSubmit's segments as the gateway stand-in receives them. */
class SubmitSegmentsTest extends GatewayCase {

	static String repeat(String s, int times) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < times; i++)
			b.append(s);
		return b.toString();
	}

	@Test
	void asciiSplitsAt159ForEveryNumber() throws Exception {
		api.nCMPP_Connect();
		String text = repeat("0123456789", 30);
		RecCSubmit s = prep(0, 0, 0, 0);
		// 300 bytes split into 159 + 141, sent to each of the two numbers, which makes 4 SUBMITs.
		assertEquals(4, api.nCMPP_SendSubmit(s, "", "13800000001,13800000002", 300, text.getBytes()));
		for (String number : new String[] { "13800000001", "13800000002" }) {
			String first = awaitLog("Dest=" + number + " Msg_Length=159 text=" + text.substring(0, 159));
			String second = awaitLog("Dest=" + number + " Msg_Length=141 text=" + text.substring(159));
			assertTrue(first.contains("Pk=1/2"), first);
			assertTrue(second.contains("Pk=2/2"), second);
		}
	}

	@Test
	void gbTextIsNotSplitInsideACharacter() throws Exception {
		api.nCMPP_Connect();
		String even = repeat("中", 100);
		// 100 GBK characters are 200 bytes, so the split falls exactly at 140.
		assertEquals(2, api.nCMPP_SendSubmit(prep(0, 0, 0, 15), "", "13800000001", 200, even.getBytes("GBK")));
		awaitLog("Dest=13800000001 Msg_Length=140 text=" + repeat("中", 70));
		awaitLog("Dest=13800000001 Msg_Length=60 text=" + repeat("中", 30));
		// One ASCII byte first puts a character across bytes 139 and 140.
		String odd = "a" + repeat("中", 99) + "b";
		assertEquals(2, api.nCMPP_SendSubmit(prep(0, 0, 0, 15), "", "13800000002", 200, odd.getBytes("GBK")));
		awaitLog("Dest=13800000002 Msg_Length=139 text=a" + repeat("中", 69));
		awaitLog("Dest=13800000002 Msg_Length=61 text=" + repeat("中", 30) + "b");
		// That shortened first segment leaves 141 bytes of 280, which take two more.
		String full = "a" + repeat("中", 139) + "b";
		assertEquals(3, api.nCMPP_SendSubmit(prep(0, 0, 0, 15), "", "13800000003", 280, full.getBytes("GBK")));
		// After the 139-byte first segment, the second starts on a character boundary and holds 70
		// whole characters. That leaves "b" alone in segment 3.
		awaitLog("Dest=13800000003 Msg_Length=140 text=" + repeat("中", 70));
		assertTrue(awaitLog("Dest=13800000003 Msg_Length=1 text=b").contains("Pk=3/3"));
	}

	@Test
	void refusesWhatItCannotSend() {
		byte[] text = repeat("x", 300).getBytes();
		// This Apis has not connected yet, which gives -7.
		assertEquals(-7, api.nCMPP_SendSubmit(prep(0, 0, 0, 0), "", "13800000001", 300, text));
		api.nCMPP_Connect();
		// The caller fixed Pk_total at 1, but 300 bytes do not fit one segment, so the send gives
		// -10.
		assertEquals(-10, api.nCMPP_SendSubmit(prep(1, 1, 0, 0), "", "13800000001", 300, text));
		// 30 × 159 + 1 = 4771 bytes would need 31 segments, which gives -10.
		byte[] over30 = repeat("x", 30 * 159 + 1).getBytes();
		assertEquals(-10, api.nCMPP_SendSubmit(prep(0, 0, 0, 0), "", "13800000001", over30.length, over30));
		// Pk_number 2 is above Pk_total 1, which gives -9.
		assertEquals(-9, api.nCMPP_SendSubmit(prep(1, 2, 0, 0), "", "13800000001", 2, "hi".getBytes()));
		// An empty number list gives -1.
		assertEquals(-1, api.nCMPP_SendSubmit(prep(0, 0, 0, 0), "", "", 2, "hi".getBytes()));
		for (String line : gateway.log)
			assertTrue(!line.startsWith("recv SUBMIT"), line);
	}
}
