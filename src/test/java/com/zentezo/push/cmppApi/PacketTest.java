/*
 * Feeds cmppPacket and Apis from in-memory streams instead of a gateway. feed plugs a stream into
 * an unconnected cmppSocket, packet builds a big-endian 12-byte header of Total_Length, Command_Id
 * and Sequence_Id ahead of a body, and deliver builds a whole DELIVER. The tests pin readPacket's
 * error codes, and show that a packet arriving in pieces between socket timeouts is assembled
 * across calls. They also show that the DELIVER's Registered_Delivery flag decides which record
 * nCMPP_ParseDeliver fills.
 */
package com.zentezo.push.cmppApi;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

/** cmppPacket.readPacket's error paths and nCMPP_ParseDeliver, fed from bytes. */
class PacketTest {

	static cmppPacket feed(InputStream in) {
		// Port 0 is never connected; only din is used by these tests.
		cmppSocket sock = new cmppSocket("127.0.0.1", 0);
		sock.din = in;
		return new cmppPacket(sock);
	}

	static byte[] packet(int totalLength, int cmd, int seq, byte[] body) {
		return ByteBuffer.allocate(12 + body.length).putInt(totalLength).putInt(cmd).putInt(seq).put(body).array();
	}

	@Test
	void readPacketErrors() {
		// A Total_Length one byte past what the input buffer holds gives -10, as does one shorter
		// than the 12-byte header.
		byte[] tooLong = packet(12 + cmppSocket.insize + 1, 5, 1, new byte[0]);
		assertEquals(-10, feed(new ByteArrayInputStream(tooLong)).readPacket());
		assertEquals(-10, feed(new ByteArrayInputStream(packet(8, 5, 1, new byte[0]))).readPacket());
		// An empty stream gives -6.
		assertEquals(-6, feed(new ByteArrayInputStream(new byte[0])).readPacket());
		InputStream silent = new InputStream() {
			public int read() throws IOException {
				throw new SocketTimeoutException();
			}
		};
		assertEquals(-9, feed(silent).readPacket());
	}

	@Test
	void aPacketCutByTimeoutsIsReadWhole() {
		// 21 is the 12-byte header plus a 9-byte SUBMIT_RESP body: an 8-byte Msg_Id ending in 42,
		// then Result 0.
		final byte[] whole = packet(21, cmppPacket.CMPP_Submit_REP, 3, new byte[] { 0, 0, 0, 0, 0, 0, 0, 42, 0 });
		Apis api = new Apis();
		api.sock = feed(new InputStream() {
			int pos, stop = 5;
			public int read() {
				return -1;
			}
			public int read(byte[] b, int off, int len) throws IOException {
				if (pos == stop) {
					// The stream gives 5 bytes, times out, then reaches 16 bytes and times out
					// again, then gives the rest. So two -9 results come before the packet is
					// read.
					stop = stop == 5 ? 16 : whole.length;
					throw new SocketTimeoutException();
				}
				len = Math.min(len, stop - pos);
				System.arraycopy(whole, pos, b, off, len);
				pos += len;
				return len;
			}
		}).conn;
		RecCCMPPPacket pkt = new RecCCMPPPacket();
		assertEquals(-9, api.nCMPP_RecvPacket(pkt));
		assertEquals(-9, api.nCMPP_RecvPacket(pkt));
		assertEquals(3, api.nCMPP_RecvPacket(pkt));
		assertEquals(cmppPacket.CMPP_Submit_REP, pkt.nCmdId);
		assertArrayEquals(new byte[] { 0, 0, 0, 0, 0, 0, 0, 42 }, pkt.recSubmitRep.usMsgId);
	}

	static cmppPacket deliver(int registered, byte[] content) {
		// 65 fixed bytes: Msg_Id 8, Dest_Id 21, Service_Id 10, three zero bytes, Src_terminal_Id
		// 21, Registered_Delivery 1 and Msg_Length 1. Then come the content and 8 reserved bytes.
		ByteBuffer body = ByteBuffer.allocate(65 + content.length + 8).putLong(0x0102030405060708L);
		body.put(Arrays.copyOf("106571234".getBytes(), 21)).put(Arrays.copyOf("TEST".getBytes(), 10)).put(new byte[3]);
		body.put(Arrays.copyOf("13800000009".getBytes(), 21)).put((byte) registered).put((byte) content.length).put(content);
		cmppPacket p = feed(new ByteArrayInputStream(packet(12 + body.capacity(), 5, 9, body.array())));
		// readPacket returns the Sequence_Id, here 9.
		assertEquals(9, p.readPacket());
		return p;
	}

	@Test
	void parseDeliverFillsTheRecordItsFlagNames() {
		Apis api = new Apis();
		RecCDeliver mo = new RecCDeliver();
		RecCDeliverRcpt rcpt = new RecCDeliverRcpt();
		// Flag 0 returns 0 and fills only the MO record; rcpt stays untouched.
		assertEquals(0, api.nCMPP_ParseDeliver(deliver(0, "hello".getBytes()), mo, rcpt));
		assertEquals(9, mo.nSeqId);
		assertEquals("13800000009", mo.sSrcAddr.trim());
		assertEquals("TEST", mo.sServiceId.trim());
		assertArrayEquals("hello".getBytes(), mo.usMsgContent);
		assertNull(rcpt.usMsgId);

		mo = new RecCDeliver();
		// The report body is Msg_Id 42, then Stat (7), two 10-character times and the number
		// padded to 21 bytes, which together end at byte 56. SMSC_sequence 7 follows at byte 56.
		ByteBuffer report = ByteBuffer.allocate(60).putLong(42L).put("DELIVRD2612170101261217010213800000001".getBytes());
		report.position(56);
		report.putInt(7);
		assertEquals(1, api.nCMPP_ParseDeliver(deliver(1, report.array()), mo, rcpt));
		assertArrayEquals(ByteBuffer.allocate(8).putLong(42L).array(), rcpt.usMsgId);
		assertEquals("DELIVRD", rcpt.sStat);
		assertEquals("2612170101", rcpt.sSubmitTime);
		assertEquals("2612170102", rcpt.sDoneTime);
		assertEquals("13800000001", rcpt.sDstAddr.trim());
		assertEquals(7, rcpt.nSmscSeqId);
		assertNull(mo.usMsgId);

		rcpt = new RecCDeliverRcpt();
		// Any other flag returns 2 and fills neither record.
		assertEquals(2, api.nCMPP_ParseDeliver(deliver(2, new byte[0]), mo, rcpt));
		assertNull(mo.usMsgId);
		assertNull(rcpt.usMsgId);
	}
}
