/*
 * What an SP's program does with this library: log in, send a text with status reports asked
 * for, take in answers, reports and MO messages for ten seconds, test the link, query today's
 * counts and log out. Run: java -cp "target/classes:target/lib/*" example/SendSms.java
 * cmpp.properties <comma-separated numbers> <text>
 */
import com.zentezo.push.cmppApi.Apis;
import com.zentezo.push.cmppApi.RecCActiveTestRep;
import com.zentezo.push.cmppApi.RecCCMPPPacket;
import com.zentezo.push.cmppApi.RecCDeliverRep;
import com.zentezo.push.cmppApi.RecCQuery;
import com.zentezo.push.cmppApi.RecCQueryRep;
import com.zentezo.push.cmppApi.RecCSubmit;
import com.zentezo.push.cmppApi.RecCTerminateRep;
import com.zentezo.push.cmppApi.cmppPacket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * args[0] is the settings file path. nCMPP_Init's code is only printed, so the run goes on to
 * nCMPP_Connect even if Init failed.
 */
public class SendSms {
	public static void main(String[] args) throws Exception {
		Apis api = new Apis();
		System.out.println("nCMPP_Init: " + api.nCMPP_Init(args[0]));
		int rc = api.nCMPP_Connect();
		// Connect's code is printed before it is checked, so a refused login still shows the
		// gateway's answer. Against stubs/ismg the version prints as 20, the 0x20 the tests
		// expect.
		System.out.println("nCMPP_Connect: " + rc + ", gateway version 0x" + Integer.toHexString(api.nCMPP_GetHostVersion()));
		// Any non-zero code ends the run before anything is sent. In the tests a wrong password
		// gives the gateway's status 3, and a port where nothing listens gives -3.
		if (rc != 0)
			return;

		// Text the US-ASCII encoder accepts goes as ASCII with Msg_Fmt 0. Anything else, such as
		// Chinese, goes as GBK with Msg_Fmt 15. The fmt argument below must agree with the charset
		// chosen here.
		boolean ascii = StandardCharsets.US_ASCII.newEncoder().canEncode(args[2]);
		byte[] content = args[2].getBytes(ascii ? "US-ASCII" : "GBK");
		RecCSubmit submit = new RecCSubmit();
		// Pk_total and Pk_number of 0 let nCMPP_SendSubmit split long text itself.
		// Registered_Delivery 1 asks for the status report that receive later prints and
		// acknowledges.
		System.out.println("nCMPP_PrepSubmit: " + api.nCMPP_PrepSubmit(submit, new byte[8], 0, 0, 1, 1, "TEST", 0, "", 0, 0,
				ascii ? 0 : 15, api.SPID, "01", "0", "", "106571234", ""));
		// args[1] is a comma-separated list of numbers, and the length passed is in bytes, not
		// characters. The result counts SUBMITs sent, one per number and segment: in the tests,
		// two numbers with 300 ASCII bytes give 4.
		System.out.println("nCMPP_SendSubmit: " + api.nCMPP_SendSubmit(submit, "", args[1], content.length, content));

		// No packet handled here has command id 0, so this read lasts the full ten seconds unless
		// the gateway logs out or the link fails.
		if (!receive(api, 10000, 0))
			return;
		System.out.println("nCMPP_SendActive: " + api.nCMPP_SendActive());
		// Here the wait ends early, as soon as the ACTIVE_TEST_RESP arrives.
		if (!receive(api, 5000, cmppPacket.CMPP_Active_Test_REP))
			return;
		RecCQuery query = new RecCQuery();
		// The query covers one day, given as yyyyMMdd, so only today's traffic is counted.
		query.sTime = new SimpleDateFormat("yyyyMMdd").format(new Date());
		query.sQueryCode = "";
		query.usReserve = "";
		System.out.println("nCMPP_SendQuery: " + api.nCMPP_SendQuery(query));
		if (!receive(api, 5000, cmppPacket.CMPP_Query_REP))
			return;
		// In the logsOut test, nCMPP_Terminate returns 0 and leaves the socket closed.
		System.out.println("nCMPP_Terminate: " + api.nCMPP_Terminate());
	}

	/**
	 * Reads packets until the time is up or one with command id `until` came, answering what the
	 * gateway asks. False when the gateway logged out or the link is gone.
	 */
	static boolean receive(Apis api, long millis, int until) throws Exception {
		// The deadline is fixed once, so time spent handling packets counts against it.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			RecCCMPPPacket pkt = new RecCCMPPPacket();
			// rc is the sequence id for the responses printed below and -9 on a read timeout. For
			// a DELIVER, this code takes rc 0 as an MO message and anything else as a status
			// report.
			int rc = api.nCMPP_RecvPacket(pkt);
			// A timeout keeps any bytes already read; PacketTest shows a packet cut by two
			// timeouts read whole on the third call. So the loop simply polls again until the
			// deadline.
			if (rc == -9)
				continue;
			// Each branch reads only the record of RecCCMPPPacket that matches the command id.
			if (pkt.nCmdId == cmppPacket.CMPP_Submit_REP) {
				System.out.println("SUBMIT_RESP seq=" + rc + " Msg_Id=" + Apis.PrintByteArray(pkt.recSubmitRep.usMsgId, false)
						+ " Result=" + pkt.recSubmitRep.ucResult);
			} else if (pkt.nCmdId == cmppPacket.CMPP_Deliver) {
				RecCDeliverRep rep = new RecCDeliverRep();
				if (rc == 0) {
					// Msg_Fmt 15 is GBK and 8 is UCS-2, read as UTF-16BE. Anything else is read as
					// ASCII.
					String charset = pkt.recDeliver.ucMsgFmt == 15 ? "GBK" : pkt.recDeliver.ucMsgFmt == 8 ? "UTF-16BE" : "US-ASCII";
					// The addresses are fixed-width fields padded with zero bytes, which trim
					// removes because they sort below a space.
					System.out.println("MO from " + pkt.recDeliver.sSrcAddr.trim() + " to " + pkt.recDeliver.sDstAddr.trim() + ": "
							+ new String(pkt.recDeliver.usMsgContent, charset));
					// The DELIVER_RESP must echo the DELIVER's Sequence_Id and Msg_Id. The Gateway
					// matches its pending DELIVER by that Sequence_Id and otherwise logs "no such
					// DELIVER".
					rep.nSeqId = pkt.recDeliver.nSeqId;
					rep.usMsgId = pkt.recDeliver.usMsgId;
				} else {
					System.out.println("Status report Msg_Id=" + Apis.PrintByteArray(pkt.recReceipt.usMsgId, false) + " Stat="
							+ pkt.recReceipt.sStat + " Submit_time=" + pkt.recReceipt.sSubmitTime + " Done_time="
							+ pkt.recReceipt.sDoneTime + " number=" + pkt.recReceipt.sDstAddr.trim() + " SMSC_sequence="
							+ pkt.recReceipt.nSmscSeqId);
					rep.nSeqId = pkt.recReceipt.nSeqId;
					rep.usMsgId = pkt.recReceipt.usMsgId;
				}
				// Every DELIVER, MO message or report, is answered here, so the gateway sees none
				// left unacknowledged.
				System.out.println("nCMPP_SendDeliverRep: " + api.nCMPP_SendDeliverRep(rep));
			} else if (pkt.nCmdId == cmppPacket.CMPP_Active_Test) {
				RecCActiveTestRep rep = new RecCActiveTestRep();
				// The reply reuses the gateway's sequence id, which is how it pairs with the test.
				rep.nSeqId = pkt.recActiveTest.nSeqId;
				System.out.println("ACTIVE_TEST from the gateway, nCMPP_SendActiveRep: " + api.nCMPP_SendActiveRep(rep));
			} else if (pkt.nCmdId == cmppPacket.CMPP_Terminate) {
				RecCTerminateRep rep = new RecCTerminateRep();
				rep.nSeqId = pkt.recTerminate.nSeqId;
				System.out.println("TERMINATE from the gateway, nCMPP_ReplyTerminate: " + api.nCMPP_ReplyTerminate(rep));
				// After the reply the socket is closed. Returning false makes main stop before it
				// sends the link test, query or logout.
				api.sock.closeSock();
				return false;
			} else if (pkt.nCmdId == cmppPacket.CMPP_Active_Test_REP) {
				System.out.println("ACTIVE_TEST_RESP seq=" + rc + " Reserved=" + pkt.recActiveTestRep.ucSuccId);
			} else if (pkt.nCmdId == cmppPacket.CMPP_Query_REP) {
				RecCQueryRep q = pkt.recQueryRep;
				System.out.println("QUERY_RESP Time=" + q.sTime + " MT_TLMsg=" + q.nMtTlMsg + " MT_Tlusr=" + q.nMtTlUsr + " MT_Scs="
						+ q.nMtScs + " MT_WT=" + q.nMtWt + " MT_FL=" + q.nMtFl + " MO_Scs=" + q.nMoScs + " MO_WT=" + q.nMoWt
						+ " MO_FL=" + q.nMoFl);
			} else if (rc < 0) {
				System.out.println("nCMPP_RecvPacket: " + rc);
				return false;
			}
			// The check comes after handling, so the awaited packet is still printed or answered
			// first.
			if (pkt.nCmdId == until)
				return true;
		}
		// Running out of time is not a failure; main carries on with its next step.
		return true;
	}
}
