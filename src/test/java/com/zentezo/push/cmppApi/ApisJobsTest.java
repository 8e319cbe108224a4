/*
 * Drives Apis end to end against the Gateway that GatewayCase starts for each test. A test logs in
 * where it needs to, sends through the library, and then checks either the packet read back with
 * recv or a line the Gateway printed, found by awaitLog. Submits go through prep, which fixes
 * every field except the segment counts, Registered_Delivery and Msg_Fmt. Checking both the
 * read-back packet and the Gateway's log pins down sequence ids, Msg_Ids, results and counts on
 * both sides of the link.
 */
package com.zentezo.push.cmppApi;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.jupiter.api.Test;

/** One test a job of JOBS.md, through Apis against the gateway stand-in. */
class ApisJobsTest extends GatewayCase {

	/** Submits "hi" with status reports asked for and returns the SUBMIT_RESP's Msg_Id. */
	byte[] submitAndReadMsgId(String numbers) {
		// Registered_Delivery 1 makes the Gateway follow the SUBMIT_RESP with a status-report
		// DELIVER, which the report test reads next.
		RecCSubmit s = prep(0, 0, 1, 0);
		api.nCMPP_SendSubmit(s, "", numbers, 2, "hi".getBytes());
		// This 8-byte Msg_Id was issued by the Gateway. The cancel and report tests reuse it to
		// name that message.
		return recv(cmppPacket.CMPP_Submit_REP).recSubmitRep.usMsgId;
	}

	@Test
	void loadsSettings() {
		// These values come from the file GatewayCase.settings writes.
		assertEquals("901234", api.SPID);
		assertEquals("secret", api.SPPassword);
		assertEquals("127.0.0.1", api.hostIp);
		// The port is the one from the extra HostPort line, not the default 7890 written ahead of
		// it.
		assertEquals(port, api.port);
		assertEquals(32, api.version);
	}

	@Test
	void logsInAndGetsTheGatewayVersion() throws Exception {
		assertEquals(0, api.nCMPP_Connect());
		// The Gateway always answers with version 0x20.
		assertEquals(0x20, api.nCMPP_GetHostVersion());
		// The login is the first packet on the link, so it carries sequence 1.
		awaitLog("send CONNECT_RESP seq=1 Status=0");
	}

	@Test
	void refusedLoginGivesTheGatewayStatus() throws Exception {
		Apis wrong = new Apis();
		// Only the password differs here. The Gateway answers 3 for an authenticator mismatch, and
		// nCMPP_Connect returns that status as is.
		wrong.nCMPP_Init(settings("HostPort=" + port + "\nSP_Pwd=wrong"));
		assertEquals(3, wrong.nCMPP_Connect());
	}

	@Test
	void connectWhereNothingListensGivesMinus3() throws Exception {
		// Binding port 0 yields a free port. Closing it at once leaves nothing listening there for
		// the connect below.
		ServerSocket free = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		int freePort = free.getLocalPort();
		free.close();
		Apis nobody = new Apis();
		nobody.nCMPP_Init(settings("HostPort=" + freePort));
		assertEquals(-3, nobody.nCMPP_Connect());
	}

	@Test
	void sendsOneMessageToEachNumber() throws Exception {
		api.nCMPP_Connect();
		RecCSubmit s = prep(0, 0, 0, 0);
		// A space after the comma is accepted. One SUBMIT goes to each number, so the count is 2.
		assertEquals(2, api.nCMPP_SendSubmit(s, "", "13800000001, 13800000002", 5, "hello".getBytes()));
		awaitLog("Dest=13800000001 Msg_Length=5 text=hello");
		awaitLog("Dest=13800000002 Msg_Length=5 text=hello");
	}

	@Test
	void submitResultCarriesAnIssuedMsgId() throws Exception {
		api.nCMPP_Connect();
		RecCSubmit s = prep(0, 0, 0, 0);
		// A preset nSeqId is used as the SUBMIT's sequence id, which the Gateway echoes back.
		s.nSeqId = 77;
		api.nCMPP_SendSubmit(s, "", "13800000001", 2, "hi".getBytes());
		// nCMPP_getPacket returns the raw command id, or -9 on a read timeout, without parsing the
		// body. That lets the test call nCMPP_ParseSubmitRep itself.
		cmppPacket packet = new cmppPacket(api.sock);
		int cmd;
		do {
			cmd = api.nCMPP_getPacket(packet);
		} while (cmd == -9);
		assertEquals(cmppPacket.CMPP_Submit_REP, cmd);
		RecCSubmitRep rep = new RecCSubmitRep();
		// nCMPP_ParseSubmitRep returns the response's sequence id and fills Msg_Id and Result.
		assertEquals(77, api.nCMPP_ParseSubmitRep(packet, rep));
		assertEquals(0, rep.ucResult);
		awaitLog("send SUBMIT_RESP seq=77 Msg_Id=" + Apis.PrintByteArray(rep.usMsgId, false) + " Result=0");
	}

	@Test
	void receivesAndAcknowledgesAnMoMessage() throws Exception {
		api.nCMPP_Connect();
		// The text is not plain ASCII, so the Gateway sends it as GBK with Msg_Fmt 15.
		gateway.mo("13800000009", "106571234", "你好, SP");
		RecCCMPPPacket pkt = recv(cmppPacket.CMPP_Deliver);
		RecCDeliver mo = pkt.recDeliver;
		assertEquals(0, mo.ucRegister);
		assertEquals(15, mo.ucMsgFmt);
		assertEquals("13800000009", mo.sSrcAddr.trim());
		assertEquals("106571234", mo.sDstAddr.trim());
		assertArrayEquals("你好, SP".getBytes("GBK"), mo.usMsgContent);
		RecCDeliverRep rep = new RecCDeliverRep();
		rep.nSeqId = mo.nSeqId;
		rep.usMsgId = mo.usMsgId;
		assertEquals(0, api.nCMPP_SendDeliverRep(rep));
		// The Gateway marks the DELIVER as answered only if both the sequence id and the Msg_Id
		// are echoed back.
		awaitLog("recv DELIVER_RESP seq=" + mo.nSeqId + " Msg_Id=" + Apis.PrintByteArray(mo.usMsgId, false) + " Result=0 (MO)");
	}

	@Test
	void receivesAndAcknowledgesAStatusReport() throws Exception {
		api.nCMPP_Connect();
		byte[] msgId = submitAndReadMsgId("13800000001");
		RecCDeliverRcpt report = recv(cmppPacket.CMPP_Deliver).recReceipt;
		assertArrayEquals(msgId, report.usMsgId);
		assertEquals("DELIVRD", report.sStat);
		// Both times are yyMMddHHmm strings, so the first six characters are today's date.
		assertEquals(new SimpleDateFormat("yyMMdd").format(new Date()), report.sSubmitTime.substring(0, 6));
		assertEquals(10, report.sDoneTime.length());
		assertEquals("13800000001", report.sDstAddr.trim());
		// Each test starts a fresh Gateway, so this first report has SMSC sequence 1.
		assertEquals(1, report.nSmscSeqId);
		RecCDeliverRep rep = new RecCDeliverRep();
		rep.nSeqId = report.nSeqId;
		rep.usMsgId = report.usMsgId;
		assertEquals(0, api.nCMPP_SendDeliverRep(rep));
		awaitLog("recv DELIVER_RESP seq=" + report.nSeqId + " Msg_Id=" + Apis.PrintByteArray(msgId, false) + " Result=0 (status report)");
	}

	@Test
	void queryCountsWhatWasSent() throws Exception {
		api.nCMPP_Connect();
		RecCSubmit s = prep(0, 0, 0, 0);
		// The repeated number makes 3 messages but only 2 distinct users in the query.
		assertEquals(3, api.nCMPP_SendSubmit(s, "", "13800000001,13800000002,13800000001", 2, "hi".getBytes()));
		RecCQuery q = new RecCQuery();
		q.sTime = new SimpleDateFormat("yyyyMMdd").format(new Date());
		q.sQueryCode = "";
		q.usReserve = "";
		int seq = api.nCMPP_SendQuery(q);
		RecCQueryRep rep = recv(cmppPacket.CMPP_Query_REP).recQueryRep;
		assertEquals(seq, rep.nSeqId);
		assertEquals(q.sTime, rep.sTime);
		// The query counts MT messages, distinct users and accepted submits for today's date. No
		// MO message was sent, so MO_Scs is 0.
		assertEquals(3, rep.nMtTlMsg);
		assertEquals(2, rep.nMtTlUsr);
		assertEquals(3, rep.nMtScs);
		assertEquals(0, rep.nMtFl);
		assertEquals(0, rep.nMoScs);
	}

	@Test
	void cancelsAnIssuedMessageOnly() throws Exception {
		api.nCMPP_Connect();
		RecCCancel c = new RecCCancel();
		c.usMsgId = submitAndReadMsgId("13800000001");
		int seq = api.nCMPP_SendCancel(c);
		RecCCancelRep rep = recv(cmppPacket.CMPP_Cancel_REP).recCancelRep;
		assertEquals(seq, rep.nSeqId);
		// Success_Id 0 means the issued message was cancelled.
		assertEquals(0, rep.ucSuccId);
		// The Gateway never issued this Msg_Id, so the cancel fails with Success_Id 1.
		c.usMsgId = new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 };
		api.nCMPP_SendCancel(c);
		assertEquals(1, recv(cmppPacket.CMPP_Cancel_REP).recCancelRep.ucSuccId);
	}

	@Test
	void linkTestFromTheSp() {
		api.nCMPP_Connect();
		assertEquals(0, api.nCMPP_SendActive());
		RecCActiveTestRep rep = recv(cmppPacket.CMPP_Active_Test_REP).recActiveTestRep;
		// The link test goes out with sequence 2, the next number after the login's 1.
		assertEquals(2, rep.nSeqId);
		assertEquals(0, rep.ucSuccId);
	}

	@Test
	void answersTheGatewaysLinkTest() throws Exception {
		api.nCMPP_Connect();
		gateway.test();
		RecCActiveTestRep rep = new RecCActiveTestRep();
		rep.nSeqId = recv(cmppPacket.CMPP_Active_Test).recActiveTest.nSeqId;
		assertEquals(0, api.nCMPP_SendActiveRep(rep));
		awaitLog("recv ACTIVE_TEST_RESP seq=" + rep.nSeqId + " Reserved=0");
	}

	@Test
	void logsOut() throws Exception {
		api.nCMPP_Connect();
		assertEquals(0, api.nCMPP_Terminate());
		awaitLog("send TERMINATE_RESP");
		// nCMPP_Terminate closes the socket itself.
		assertTrue(api.sock.sock.isClosed());
	}

	@Test
	void answersTheGatewaysLogout() throws Exception {
		api.nCMPP_Connect();
		gateway.bye();
		RecCTerminateRep rep = new RecCTerminateRep();
		rep.nSeqId = recv(cmppPacket.CMPP_Terminate).recTerminate.nSeqId;
		assertEquals(0, api.nCMPP_ReplyTerminate(rep));
		awaitLog("recv TERMINATE_RESP seq=" + rep.nSeqId);
	}

	@Test
	void sendsPacketsByCommandId() throws Exception {
		RecCCMPPPacket pkt = new RecCCMPPPacket();
		pkt.nCmdId = cmppPacket.CMPP_Connect;
		// nCMPP_SendPacket sends a CONNECT without going through nCMPP_Connect. This Apis has not
		// logged in yet.
		assertEquals(0, api.nCMPP_SendPacket(pkt));
		awaitLog("recv CONNECT");
		// One RecCCMPPPacket serves every command id below, so each record that nCMPP_SendPacket
		// may read is filled first.
		pkt.recSubmit = prep(0, 0, 0, 0);
		pkt.recSubmit.sValidTime = "";
		pkt.recSubmit.sDstTermId = "13800000001";
		pkt.recSubmit.usMsgContent = "hi".getBytes();
		pkt.recSubmit.ucMsgLen = 2;
		pkt.recQuery = new RecCQuery();
		pkt.recQuery.sTime = "20260101";
		pkt.recQuery.sQueryCode = "";
		pkt.recQuery.usReserve = "";
		pkt.recCancel = new RecCCancel();
		pkt.recCancel.usMsgId = new byte[8];
		pkt.recDeliverRep = new RecCDeliverRep();
		pkt.recDeliverRep.usMsgId = new byte[8];
		pkt.recActiveTestRep = new RecCActiveTestRep();
		int[] ids = { cmppPacket.CMPP_Submit, cmppPacket.CMPP_Query, cmppPacket.CMPP_Cancel, cmppPacket.CMPP_Active_Test,
				cmppPacket.CMPP_Deliver_REP, cmppPacket.CMPP_Active_Test_REP, cmppPacket.CMPP_Terminate };
		String[] lines = { "recv SUBMIT", "recv QUERY", "recv CANCEL", "recv ACTIVE_TEST seq", "recv DELIVER_RESP",
				"recv ACTIVE_TEST_RESP", "recv TERMINATE seq" };
		for (int i = 0; i < ids.length; i++) {
			pkt.nCmdId = ids[i];
			assertTrue(api.nCMPP_SendPacket(pkt) >= 0, lines[i]);
			awaitLog(lines[i]);
		}
		// 3 is no CMPP command id, so nCMPP_SendPacket refuses it with -1.
		pkt.nCmdId = 3;
		assertEquals(-1, api.nCMPP_SendPacket(pkt));
	}

	@Test
	void describesTheLibrary() {
		RecCVerInfo info = new RecCVerInfo();
		assertEquals(0, api.nCMPP_GetApiVersion(info));
		assertEquals(18, info.ApiVerInfo);
		assertTrue(info.sVerDesc.contains("CMPP"));
	}

	@Test
	void printsBytesAsHex() {
		byte[] b = { 0x0A, (byte) 0xFF, 0x00, (byte) 0xAB };
		// The flag adds a space between the two-digit uppercase hex bytes.
		assertEquals("0A FF 00 AB", Apis.PrintByteArray(b, true));
		assertEquals("0AFF00AB", Apis.PrintByteArray(b, false));
	}
}
