package com.zentezo.push.cmppApi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import ismg.Gateway;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Starts the gateway stand-in on a free loopback port and an Apis set up from a settings file. */
abstract class GatewayCase {
	@TempDir
	File dir;
	Gateway gateway;
	Apis api;
	int port;

	@BeforeEach
	void startGateway() throws IOException {
		gateway = new Gateway("901234", "secret", 0);
		port = gateway.start();
		api = new Apis();
		assertEquals(0, api.nCMPP_Init(settings("HostPort=" + port)));
	}

	@AfterEach
	void stopGateway() throws IOException {
		if (api.sock != null)
			api.sock.closeSock();
		gateway.stop();
	}

	/** A settings file with the given lines over the plain defaults. */
	String settings(String lines) throws IOException {
		File f = new File(dir, "cmpp" + System.nanoTime() + ".properties");
		FileWriter w = new FileWriter(f);
		w.write("SP_ID=901234\nSP_Pwd=secret\nHostAddr=127.0.0.1\nHostPort=7890\nVersion=32\nDebugMode=false\n"
				+ "MaxMsgLenAscii=159\nMaxMsgLenOther=140\n" + lines + "\n");
		w.close();
		return f.getPath();
	}

	RecCSubmit prep(int pkTotal, int pkNumber, int registered, int fmt) {
		RecCSubmit s = new RecCSubmit();
		assertEquals(0, api.nCMPP_PrepSubmit(s, new byte[8], pkTotal, pkNumber, registered, 1, "TEST", 0, "", 0, 0, fmt,
				"901234", "01", "0", "", "106571234", ""));
		return s;
	}

	/** Reads packets until one with this command id arrives. */
	RecCCMPPPacket recv(int cmdId) {
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			RecCCMPPPacket pkt = new RecCCMPPPacket();
			api.nCMPP_RecvPacket(pkt);
			if (pkt.nCmdId == cmdId)
				return pkt;
		}
		return fail("no packet 0x" + Integer.toHexString(cmdId));
	}

	/** Waits for the stand-in to print a line holding the text, and returns it. */
	String awaitLog(String text) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (String line : gateway.log)
				if (line.contains(text))
					return line;
			Thread.sleep(50);
		}
		return fail("the gateway printed no line with: " + text);
	}
}
