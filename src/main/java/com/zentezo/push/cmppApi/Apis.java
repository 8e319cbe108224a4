/*
 * Wraps a CMPP short-message gateway client behind C-style calls that return an int, where in most
 * calls zero or a positive value means success and a negative code means failure. nCMPP_Init loads
 * the account, host and length limits from a properties file into the fields. nCMPP_Connect then
 * opens the cmppSocket and logs in, and the later send and receive calls work through the shared
 * sock, whose seq counter is advanced inside synchronized blocks. Outgoing requests are built from
 * RecC* records and written by the cmpp* packet classes. Incoming packets are read by
 * nCMPP_RecvPacket, which dispatches on the command id to a parse method that copies the body into
 * a fresh record.
 */
package com.zentezo.push.cmppApi;

import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

public class Apis {
    String apiVersion;
    public String SPID;
    public String SPPassword;
    public String hostIp = "";
    public int port;
    /**
     * Protocol version sent in the login request; it is 18 unless nCMPP_Init reads another value
     * from the Version key.
     */
    public int version;
    /**
     * Version reported by the gateway in its login reply, kept for nCMPP_GetHostVersion; it stays
     * 0 until a login reply has been read.
     */
    public int sversion;

    public static boolean debugMode = false;
    /**
     * Per-segment byte limits used when splitting submits: the ASCII limit applies to message
     * format 0 and the other limit to every other format. Because they are static, nCMPP_Init on
     * any instance changes them for all instances.
     */
    public static int maxMsgLenAscii = 159;
    public static int maxMsgLenOther = 140;

    /**
     * Connection used by every send and receive call; it is null until nCMPP_Connect runs, and its
     * seq field is the running sequence number for the requests this class numbers itself.
     */
    public cmppSocket sock;

    public Apis() {
        SPID = "";
        SPPassword = "";
        hostIp = "";
        port = 0;
        version = 18;
        sversion = 0;
        apiVersion = "";
        sock = null;

    }

    /**
     * Reads the properties file and fills the connection fields and the static limits. Returns 0
     * only when host, SP_ID, SP_Pwd and a nonzero port are all present. Returns -1 for an empty
     * path or when any of those is missing, -2 when the file can't be read, -3 when HostPort or
     * either length key is absent, and -4 when one of them isn't a number. Fields read before a
     * failing check keep their new values.
     */
    public int nCMPP_Init(String szWtsConfigPath) {
        Properties prop = new Properties();
        int rc = -1;

        // We now try and read in the configuration file
        if ((szWtsConfigPath == null) || (szWtsConfigPath.equals(""))) {
            return rc;
        }

        // The stream is closed in finally on both the success and the failure path, and a close
        // error is ignored so it can't replace the result code.
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(szWtsConfigPath);
            prop.load(fis);
        } catch (IOException ioe) {
            rc = -2;
            return rc;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                    fis = null;
                } catch (IOException ioe) { // do nothing
                }
            }
        }

        // Missing keys become empty strings, so the checks below only need to compare against "".
        SPID = prop.getProperty("SP_ID", "");
        SPPassword = prop.getProperty("SP_Pwd", "");
        hostIp = prop.getProperty("HostAddr", "");
        String sPort = prop.getProperty("HostPort", "");
        // A missing or unparsable DebugMode gives false, and a bad Version falls back to 18
        // instead of failing the call.
        Apis.debugMode = Boolean.valueOf(prop.getProperty("DebugMode", "false")).booleanValue();
        try {
            version = Integer.parseInt((prop.getProperty("Version", "18")).trim());
        } catch (NumberFormatException e) {
            version = 18;
        }
        if ((sPort == null) || (sPort.equals(""))) {
            rc = -3;
            return rc;
        }

        sPort = sPort.trim();

        try {
            port = Integer.parseInt(sPort);
        } catch (NumberFormatException nfe) {
            rc = -4;
            return rc;
        }

        String smaxMsgAscii = prop.getProperty("MaxMsgLenAscii", "");
        String smaxMsgOther = prop.getProperty("MaxMsgLenOther", "");
        if ((smaxMsgAscii == null) || (smaxMsgAscii.equals("")) ||
                (smaxMsgOther == null)
                || (smaxMsgOther.equals(""))) {
            rc = -3;
            return rc;
        }

        smaxMsgAscii = smaxMsgAscii.trim();
        smaxMsgOther = smaxMsgOther.trim();

        // Values above the protocol limits are cut down, so MaxMsgLenOther=200 becomes 140. A
        // number that fails to parse restores both defaults before -4 is returned.
        try {
            Apis.maxMsgLenAscii = Integer.parseInt(smaxMsgAscii);
            Apis.maxMsgLenOther = Integer.parseInt(smaxMsgOther);
            if (Apis.maxMsgLenAscii > 160)
                Apis.maxMsgLenAscii = 159;
            if (Apis.maxMsgLenOther > 140)
                Apis.maxMsgLenOther = 140;
        } catch (NumberFormatException nfe) {
            rc = -4;
            Apis.maxMsgLenAscii = 159;
            Apis.maxMsgLenOther = 140;
            return rc;
        }

        // When any required value is empty or the port is 0, rc stays at -1; the host is trimmed
        // only when it will be used.
        if ((hostIp.equals("")) || (SPID.equals("")) || (SPPassword.equals(""))
                || (port == 0)) {
            ;
        } else {
            rc = 0;
            hostIp = hostIp.trim();
        }
        return rc;
    }

    /**
     * Acknowledges a received deliver with the sequence id taken from the record, so the gateway
     * can match the reply to its request; sock.seq is not touched.
     */
    public int nCMPP_SendDeliverRep(RecCDeliverRep precDeliverRep) {
        if (precDeliverRep == null)
            return -1;

        cmppDeliverRep deliverRep = new cmppDeliverRep(sock);
        deliverRep.setSequenceId(precDeliverRep.nSeqId);
        deliverRep.setcmppDeliverRep(precDeliverRep.usMsgId,
                precDeliverRep.ucResult);
        int rescode = deliverRep.sendcmppDeliverRep();
        return rescode;

    }

    /**
     * Opens a new socket and logs in. The current time in MMddHHmmss form goes into the connect
     * request together with the account and version. Returns 0 on an accepted login, the gateway's
     * nonzero status on a refusal, the negative code of the socket, send or read step, or -6 when
     * no connect reply arrives within 30 reads. The socket is closed on every failure path.
     */
    public int nCMPP_Connect() {

        int readcode = 0;
        SimpleDateFormat formatter
                = new SimpleDateFormat("MMddHHmmss");
        Date currentTime = new Date();
        String dateString = formatter.format(currentTime);

        // A host and a positive port are required, normally set by nCMPP_Init; if either is
        // missing, -1 is returned before any socket is created.
        if (hostIp == null)
            return -1;
        hostIp = hostIp.trim();
        if (hostIp.length() == 0)
            return -1;
        if (port <= 0)
            return -1;

        // Each call replaces sock, so this object no longer refers to a socket from an earlier
        // connect.
        sock = new cmppSocket(hostIp, port);
        int initcode = sock.InitialSock();
        if (initcode < 0) {
            sock.closeSock();
            return initcode;
        }

        cmppConnect connect = new cmppConnect(sock);

        // The sequence number is taken and advanced under the socket lock, as the other numbered
        // requests do, so concurrent senders take distinct numbers.
        synchronized (sock) {
            connect.setSequenceId(sock.seq);
            sock.seq++;
        }
        connect.setcmppConnects(SPID, SPPassword, version, dateString);

        int rescode = connect.sendcmppConnect();

        if (rescode < 0) {
            sock.closeSock();
            return rescode;
        }

        // Now we get the reply
        cmppPacket connectrep = new cmppPacket(sock);
        byte[] bodybytes;

        int i = 0;
        // Reads up to 30 packets. A -9 from readPacket is taken as nothing yet to read and costs a
        // second of sleep, while any other negative code ends the login. Packets other than the
        // connect reply are dropped and still use up an attempt, so the worst case waits about 30
        // seconds.
        for (i = 0; i < 30; i++) {

            readcode = connectrep.readPacket();

            if (readcode == -9) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                }
                continue;
            } else if (readcode < 0) {
                sock.closeSock();
                return readcode;
            }

            int CommandID = connectrep.getCommandID();
            bodybytes = connectrep.getPacketBody();
            if (CommandID == cmppPacket.CMPP_Connect_REP) {
                // The reply body is always parsed with layout version 18, whatever value the
                // version field holds.
                cmppConnectRep connectrepbody = new cmppConnectRep(bodybytes,
                        18);
                int status = connectrepbody.getStatus();
                connectrepbody.getAuthenticatorISMG();
                // The gateway's version is stored before the status is checked, so it is set even
                // when the login is refused.
                sversion = connectrepbody.getVersion();
                readcode = status;
                if (status != 0) {
                    sock.closeSock();
                    return status;
                }

                return 0;
            }

        }
        // Reached only after all 30 attempts are used; the socket is closed as on every other
        // failure.
        sock.closeSock();
        if (i >= 30)
            return -6;
        return readcode;
    }

    /**
     * Sends a terminate request, waits for its reply and then closes the socket. Returns -1 with
     * no socket. Returns the send code if sending fails, in which case the socket stays open.
     * Returns a negative read code after closing the socket, and otherwise returns the close
     * result.
     */
    public int nCMPP_Terminate() {

        if (sock == null)
            return -1;

        cmppTerminate terminate = new cmppTerminate(sock);

        // The current sequence number is used as it stands; the reset to 2 happens only once the
        // number has reached Integer.MAX_VALUE.
        synchronized (sock) {
            terminate.setSequenceId(sock.seq);
            // Added for avoiding overflow of integer
            if (sock.seq == Integer.MAX_VALUE) {
                sock.seq = 2;
            }
        }

        int rescode = terminate.sendTerminate();
        debugPrint("nCMPP_Terminate code: " + rescode);
        if (rescode < 0)
            return rescode;

        cmppPacket packetrecv = new cmppPacket(sock);

        // Up to 15 reads, where -9 again means wait a second and retry and other packets are
        // skipped. The loop can also run out without a reply, and the socket is closed in both
        // cases.
        for (int i = 0; i < 15; i++) {

            int readcode = packetrecv.readPacket();

            if (readcode == -9) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                }
                continue;
            } else if (readcode < 0) {
                sock.closeSock();
                return readcode;
            }

            int CommandID = packetrecv.getCommandID();

            if (CommandID == cmppPacket.CMPP_Terminate_REP) {
                debugPrint("Successfully get CMPP_Terminate_REP!");
                break;
            } else {
                continue;
            }

        }
        rescode = sock.closeSock();
        return rescode;
    }

    /**
     * Copies the fixed submit fields into the record and returns 0, or -1 for a null record;
     * nothing is sent. The record is then passed to nCMPP_SendSubmit, which adds the destinations,
     * validity and content.
     */
    public int nCMPP_PrepSubmit(RecCSubmit precSubmit, byte[] usMsgId,
                                int ucPkTotal, int ucPkNumber, int ucRegisterDelivery, int ucMsgLevel,
                                String sServiceId, int ucFeeUserType, String sFeeTerminalId, int ucTpPid,
                                int ucTpUdhi, int ucMsgFmt, String sMsgSrc, String sFeeType, String sFeeCode,
                                String sAtTime, String sSrcTerminalId, String usReserve) {

        if (precSubmit == null)
            return -1;

        precSubmit.usMsgId = usMsgId;
        precSubmit.ucPkTotal = ucPkTotal;
        precSubmit.ucPkNumber = ucPkNumber;
        precSubmit.ucRegister = ucRegisterDelivery;
        precSubmit.ucMsgLevel = ucMsgLevel;
        precSubmit.sServiceId = sServiceId;
        precSubmit.ucFeeUserType = ucFeeUserType;
        precSubmit.sFeeTermId = sFeeTerminalId;
        precSubmit.ucTpPid = ucTpPid;
        precSubmit.ucTpUdhi = ucTpUdhi;
        precSubmit.ucMsgFmt = ucMsgFmt;
        precSubmit.sMsgSrc = sMsgSrc;
        precSubmit.sFeeType = sFeeType;
        precSubmit.sFeeCode = sFeeCode;
        precSubmit.sAtTime = sAtTime;
        precSubmit.sSrcTermId = sSrcTerminalId;
        precSubmit.usReserve = usReserve;

        return 0;

    }

    /**
     * Splits a comma-separated list into trimmed numbers and keeps empty pieces. For example, "a,
     * b,,c" gives a, b, an empty entry and c, and "" gives one empty entry. Returns null only for
     * null input.
     */
    Vector parseAllSubscribers(String sDestTerminalId) {
        if (sDestTerminalId == null)
            return null;
        int first;
        Vector vk = new Vector();

        while (true) {
            first = sDestTerminalId.indexOf(',');
            if (first == -1) {
                vk.add(sDestTerminalId.trim());
                break;
            }
            String subsId = sDestTerminalId.substring(0, first);
            vk.addElement(subsId.trim());
            sDestTerminalId = sDestTerminalId.substring(first + 1);
        }
        return vk;
    }

    /**
     * Counts the segments a message needs at the current per-format limit, cut as nCMPP_SendSubmit
     * cuts them. Example: 300 bytes at the ASCII limit 159 gives 2, since 300-159 is still
     * positive and 300-318 is not. An empty message still gives 1, and a message that 30 segments
     * can't hold gives 31.
     */
    static int getSendtimes(int data_coding, byte[] message) {
        int tmp;
        int msglength;
        int i = 1;
        int max = 30;
        int packet_end = 0;
        if (data_coding == 0)
            msglength = Apis.maxMsgLenAscii;
        else
            msglength = Apis.maxMsgLenOther;

        for (i = 1; i <= max; i++) {
            // tmp is how much of the message remains past the end of the next segment; while it is
            // positive another segment is needed, and i counts it.
            tmp = message.length - packet_end - msglength;
            if (tmp <= 0)
                break;
            // A format 15 segment ends before a two-byte character that runs past the limit.
            int k = packet_end;
            packet_end += msglength;
            // This walk matches the one in nCMPP_SendSubmit, so the count agrees with the segments
            // that method actually sends.
            if (data_coding == 15) {
                // Example with a limit of 140: a lead byte at 139 pushes k to 141, so the segment
                // ends at 139 and the pair moves to the next segment. A lead byte at 138 reaches
                // exactly 140, and nothing is cut.
                while (k < packet_end)
                    k += ((message[k] & 0x80) != 0) ? 2 : 1;
                if (k > packet_end)
                    packet_end--;
            }
        }
        return i;
    }

    /**
     * Sends the content to each comma-separated number, split by the ASCII limit when ucMsgFmt is
     * 0 and by the other limit otherwise. Returns -1 on null or empty input, -7 without a
     * connection, -9 or -10 on segment numbering, -10 for content that needs more than 30
     * segments, or the first negative send code.
     */
    public int nCMPP_SendSubmit(RecCSubmit precSubmit, String sValidTime,
                                String sDestTerminalId, int nMsgLen, byte[] usMsgContent) {

        if (precSubmit == null) {
            return -1;
        }
        if (sDestTerminalId == null) {
            return -1;
        }
        if (usMsgContent == null) {
            return -1;
        }
        if (sDestTerminalId.length() == 0) {
            return -1;
        }
        // sock is only assigned in nCMPP_Connect, so -7 means no connect has been attempted.
        if (sock == null)
            return -7;

        int msglength;
        if (precSubmit.ucMsgFmt == 0)
            msglength = Apis.maxMsgLenAscii;
        else
            msglength = Apis.maxMsgLenOther;

        // True when the caller left both ucPkTotal and ucPkNumber at 0, which means this method
        // numbers the segments itself.
        boolean update_ucPkTotalAndPkNumber = false;

        debugPrint("precSubmit.ucPkTotal:" + precSubmit.ucPkTotal);
        debugPrint("precSubmit.ucPkNumber:" + precSubmit.ucPkNumber);
        precSubmit.sValidTime = sValidTime;
        precSubmit.sDstTermId = sDestTerminalId;
        precSubmit.ucMsgLen = nMsgLen;
        precSubmit.usMsgContent = usMsgContent;

        // Both UDHI values follow the same rule. Both counts at 0 selects automatic numbering, and
        // both positive requires the total to be at least the number or -9 is returned. A mix of
        // zero and positive passes unchecked, and any other ucTpUdhi skips these checks and keeps
        // the caller's numbers.
        switch (precSubmit.ucTpUdhi) {
            case 0:
                if ((precSubmit.ucPkTotal == 0) && (precSubmit.ucPkNumber == 0))
                    update_ucPkTotalAndPkNumber = true;
                else if ((precSubmit
                        .ucPkTotal
                        > 0) && (precSubmit.ucPkNumber > 0)) {
                    if (precSubmit.ucPkTotal < precSubmit.ucPkNumber)
                        return -9;
                }

                break;
            case 1:
                if ((precSubmit.ucPkTotal == 0) && (precSubmit.ucPkNumber == 0))
                    update_ucPkTotalAndPkNumber = true;
                else if ((precSubmit
                        .ucPkTotal
                        > 0) && (precSubmit.ucPkNumber > 0)) {
                    if (precSubmit.ucPkTotal < precSubmit.ucPkNumber)
                        return -9;
                }

        }

        //Parse the terminal numbers
        Vector vSubsId = parseAllSubscribers(sDestTerminalId);
        if (vSubsId == null)
            return -2;

        // Counting before the loop lets content that needs more than 30 segments fail before
        // anything is sent; the same count is reused for every destination.
        int send_times = getSendtimes(precSubmit.ucMsgFmt, usMsgContent);
        if (send_times > 30)
            return -10;

        synchronized (sock) {
            ;
        }
        cmppSubmit submit = new cmppSubmit(sock);

        // Each destination gets the full run of segments. The header fields are set again for
        // every destination because the numbering branch below rewrites the segment counts.
        for (int i = 0; i < vSubsId.size(); i++) {
            String subsId = (String) vSubsId.elementAt(i);
            if (subsId != null) {
                subsId = subsId.trim();

                submit.setMsgId(precSubmit.usMsgId);
                submit.setPkTotal(precSubmit.ucPkTotal);
                submit.setPkNumber(precSubmit.ucPkNumber);
                submit.setRegisteredDelivery(precSubmit.ucRegister);

                submit.setMsgLevel(precSubmit.ucMsgLevel);
                submit.setServiceId(precSubmit.sServiceId);
                submit.setFeeUserType(precSubmit.ucFeeUserType);
                submit.setFeeterminalid(precSubmit.sFeeTermId);
                submit.setTppid(precSubmit.ucTpPid);
                submit.setTpudhi(precSubmit.ucTpUdhi);
                submit.setMsgFmt(precSubmit.ucMsgFmt);
                submit.setMsgSrc(precSubmit.sMsgSrc);
                submit.setFeeType(precSubmit.sFeeType);
                submit.setFeeCode(precSubmit.sFeeCode);
                submit.setValidTime(precSubmit.sValidTime);

                submit.setAtTime(precSubmit.sAtTime);
                submit.setSrcTerminalId(precSubmit.sSrcTermId);

                submit.setReserve(precSubmit.usReserve);

                // msg is reused as the copy buffer for every non-final segment, with the real
                // length passed alongside it; the final segment gets its own array of exact size.
                byte[] msg = new byte[msglength];
                int msg_len = msglength;

                int packet_beg = 0, packet_end = 0;

                for (int j = 0; j < send_times; j++) {

                    // Every segment to every destination goes out with the record's nSeqId, and
                    // sock.seq is not used here.
                    submit.setSequenceId(precSubmit.nSeqId);

                    // With automatic numbering, a 3-segment message is sent as 1/3, 2/3 and 3/3,
                    // and those values stay in the record afterwards, so a later call with the
                    // same record takes the caller-numbered path. With caller numbering, more than
                    // one segment returns -10 at the first segment, before anything is sent.
                    if (update_ucPkTotalAndPkNumber) {
                        precSubmit.ucPkTotal = send_times;
                        precSubmit.ucPkNumber = j + 1;
                        submit.setPkTotal(precSubmit.ucPkTotal);
                        submit.setPkNumber(precSubmit.ucPkNumber);
                    } else if (send_times > 1) {

                        return -10;

                    }

                    // The last segment takes whatever is left from packet_end; for example, 300
                    // ASCII bytes with a limit of 159 are sent as 159 bytes and then 141.
                    if (j + 1 == send_times) {

                        cmppCommon.BytesCopy(usMsgContent, msg, packet_end, usMsgContent.length - 1, 0);
                        msg_len = usMsgContent.length - packet_end;
                        byte[] tmp = new byte[msg_len];
                        cmppCommon.BytesCopy(msg, tmp, 0, msg_len - 1, 0);
                        submit.setRequiredItems(subsId, msg_len, tmp);
                    } else {

                        packet_beg = packet_end;
                        packet_end += msglength;

                        // Do not split a two-byte character across segments: walk the segment one
                        // character at a time and end it before a character that runs past it.
                        if (precSubmit.ucMsgFmt == 15) {
                            int k = packet_beg;
                            while (k < packet_end)
                                k += ((usMsgContent[k] & 0x80) != 0) ? 2 : 1;
                            if (k > packet_end)
                                packet_end--;
                        }
                        cmppCommon.BytesCopy(usMsgContent, msg, packet_beg, packet_end - 1, 0);

                        submit.setRequiredItems(subsId, packet_end - packet_beg, msg);
                    }

                    // A failed send returns its code at once, so earlier destinations and segments
                    // may already have gone out.
                    int code = submit.sendCmppSubmit();

                    if (code < 0) return code;
                }
            }
        }

        // On success the result is the number of packets sent; for example, 3 numbers times 2
        // segments gives 6.
        return vSubsId.size() * send_times;
    }

    //this method will send the active packet by the caller
    public int nCMPP_SendActive() {

        if (sock == null)
            return -1;

        cmppActiveTest activeTest = new cmppActiveTest(sock);

        synchronized (sock) {
            activeTest.setSequenceId(sock.seq);
            sock.seq++;
            // Added for avoiding overflow of integer
            if (sock.seq == Integer.MAX_VALUE) {
                sock.seq = 2;
            }
        }

        int rescode = activeTest.sendActiveTest();
        return rescode;
    }

    //this method will send the active reply packet that is responsible by the user
    //with the attribute of the object 'RecCActiveTestRep'
    public int nCMPP_SendActiveRep(RecCActiveTestRep precActiveRep) {

        if (sock == null) return -1;

        if (precActiveRep == null) return -2;

        cmppActiveTestRep activeTestRep = new cmppActiveTestRep(sock);

        activeTestRep.setSequenceId(precActiveRep.nSeqId);
        activeTestRep.setSuccessId(precActiveRep.ucSuccId);
        int rescode = activeTestRep.sendcmppActivetestRep();
        return rescode;
    }

    /**
     * Reads one packet into usPacket while holding its connection's lock, so two callers reading
     * the same connection cannot interleave. Returns the command id, or the negative read code.
     */
    public int nCMPP_getPacket(cmppPacket usPacket) {
        if (usPacket == null) {
            return -1;
        } else {
            synchronized (usPacket.conn) {
                int rescode = usPacket.readPacket();
                if (rescode < 0)
                    return rescode;
            }
        }

        return usPacket.getCommandID();

    }

    /**
     * Formats bytes as uppercase hex pairs, separated by spaces when asked, and trims the trailing
     * space; null gives an empty string. For 0xAB, the unsigned shift of the sign-extended value
     * masked to four bits gives A. Xor-ing the byte with that shifted value moved back clears the
     * upper bits and leaves B.
     */
    public static String PrintByteArray(byte[] mybytes, boolean WithSpace) {
        if (mybytes == null) {
            return "";
        }
        byte tmpbyte;
        char char1;
        char char2;
        StringBuffer presult = new StringBuffer("");
        for (int i = 0;
             i < mybytes.length;
             i++) {
            tmpbyte = (byte) (mybytes[i] >>> 4);
            char1 = (char) (tmpbyte & 0x0f);
            char1 += char1 < 10 ? '0' : 'A' - 10;

            tmpbyte = (byte) (mybytes[i] ^ (tmpbyte << 4));
            char2 = (char) tmpbyte;
            char2 += char2 < 10 ? '0' : 'A' - 10;

            presult.append(char1).append(char2);
            if (WithSpace) {
                presult.append(' ');
            }
        }
        return presult.toString().trim();
    }

    /**
     * Decodes a deliver packet into one of two records, chosen by its registered-delivery flag. A
     * flag of 0 fills precDeliver with an incoming message, 1 fills precReceipt with a status
     * report, and other values fill neither. Returns the flag itself, or -1 for a null argument.
     */
    public int nCMPP_ParseDeliver(cmppPacket usPkgRecv,
                                  RecCDeliver precDeliver, RecCDeliverRcpt precReceipt) {
        if ((usPkgRecv == null) || (precDeliver == null) ||
                (precReceipt == null))
            return -1;

        cmppDeliver deliver = new
                cmppDeliver(usPkgRecv.getPacketBody(),
                usPkgRecv.getPacketBody().length);

        int isReceipt = deliver.getRegisteredDelivery();
        if (isReceipt == 0) {
            precDeliver.nSeqId = usPkgRecv.getSequenceId();
            precDeliver.usMsgId = deliver.getMsgId();
            precDeliver.sDstAddr = deliver.getDestnationId();
            precDeliver.sServiceId = deliver.getServiceId();
            precDeliver.ucTpPid = deliver.getTPpid();
            precDeliver.ucTpUdhi = deliver.getTPudhi();
            precDeliver.ucMsgFmt = deliver.getMsgFmt();
            precDeliver.sSrcAddr = deliver.getSrcTerminalId();
            precDeliver.ucRegister = isReceipt;
            precDeliver.ucMsgLen = deliver.getMsgLength();
            precDeliver.usMsgContent = deliver.getMsgContent();
            precDeliver.usReserve = deliver.getReserve();
        }
        if (isReceipt == 1) {
            precReceipt.nSeqId = usPkgRecv.getSequenceId();
            precReceipt.usMsgId = deliver.getReceiptMsgId();
            precReceipt.sStat = deliver.getReceiptStat();
            precReceipt.sSubmitTime = deliver.getReceiptSubmitTime();
            precReceipt.sDoneTime = deliver.getReceiptDoneTime();
            precReceipt.sDstAddr = deliver.getReceiptDestTerminalId();
            precReceipt.nSmscSeqId = deliver.getReceiptSMSCSequence();
        }

        return isReceipt;
    }

    /**
     * Copies the submit reply's message id and result into the record and returns the packet's
     * sequence number, which the caller matches to the nSeqId used when sending.
     */
    public int nCMPP_ParseSubmitRep(cmppPacket usPkgRecv,
                                    RecCSubmitRep precSubmitRep) {

        if ((usPkgRecv == null) || (precSubmitRep == null)) {
            return -1;
        }

        int rescode = usPkgRecv.getSequenceId();

        cmppSubmitRep subRep = new cmppSubmitRep(usPkgRecv.getPacketBody(),
                usPkgRecv.getPacketBody().length);

        precSubmitRep.nSeqId = rescode;
        precSubmitRep.usMsgId = subRep.getMsgId();
        precSubmitRep.ucResult = subRep.getResult();

        return rescode;

    }

    /**
     * Returns the keep-alive reply's sequence number and stores it in the record together with the
     * decoded success flag.
     */
    public int nCMPP_ParseActiveRep(cmppPacket usPkgRecv,
                                    RecCActiveTestRep precActiveRep) {

        if ((usPkgRecv == null) || (precActiveRep == null)) {
            return -1;
        }

        int rescode = usPkgRecv.getSequenceId();

        cmppActiveTestRep atestRep = new cmppActiveTestRep(usPkgRecv.getPacketBody(), usPkgRecv.getPacketBody().length);
        precActiveRep.nSeqId = rescode;
        precActiveRep.ucSuccId = atestRep.getSuccessId();

        return rescode;

    }

    /**
     * Only the sequence number is taken from a keep-alive request, and nCMPP_SendActiveRep later
     * echoes it back.
     */
    public int nCMPP_ParseActive(cmppPacket usPkgRecv,
                                 RecCActiveTest precActive) {

        int rescode;
        if ((usPkgRecv == null) || (precActive == null)) {
            rescode = -1;
            return rescode;
        }

        rescode = usPkgRecv.getSequenceId();
        // We fill out the fields for this one in rescode as well.
        precActive.nSeqId = rescode;

        return rescode;
    }

    /**
     * Returns the terminate request's sequence number, which nCMPP_ReplyTerminate needs in its
     * record.
     */
    public int nCMPP_ParseTerminate(cmppPacket usPkgRecv) {

        if (usPkgRecv == null) {
            return -1;
        }

        int rescode = usPkgRecv.getSequenceId();

        return rescode;
    }

    /**
     * Sends a terminate reply carrying the record's sequence id; the socket is not closed here.
     */
    public int nCMPP_ReplyTerminate(RecCTerminateRep precPkg) {

        if (precPkg == null) {
            return -1;
        }

        cmppTerminateRep termRep = new cmppTerminateRep(sock);

        termRep.setSequenceId(precPkg.nSeqId);

        return termRep.sendTerminateRep();

    }

    /**
     * Fills the record with a fixed description and API version 18, and returns 0 for any non-null
     * record.
     */
    public int nCMPP_GetApiVersion(RecCVerInfo versInfo) {

        if (versInfo == null) {
            return -1;
        }
        String apiver = "Program cmppapi.jar( Java )"
                + "ACME CMPP 1.2.1 Application Program Interface - Java"
                + "\n"
                + "CMPPAPI v1.5 (WTBS Build 1.5.1-20020412-1)"
                + "\n\n"
                + "Copyright@ 2002 ACME Ltd. Co.";
        versInfo.sVerDesc = apiver;

        versInfo.ApiVerInfo = 18;

        return (0);
    }

    public int nCMPP_GetHostVersion() {
        return sversion;
    }

    /**
     * Sends a query and returns the sequence number it used, so the caller can match the query
     * reply; a failed send returns its negative code instead.
     */
    public int nCMPP_SendQuery(RecCQuery precQuery) {
        if (precQuery == null) {
            return -1;
        }

        cmppQuery query = new cmppQuery(sock);

        int rescode;
        synchronized (sock) {
            rescode = sock.seq;
            query.setSequenceId(sock.seq);
            sock.seq++;
            // Added for avoiding overflow of integer
            if (sock.seq == Integer.MAX_VALUE) {
                sock.seq = 2;
            }
        }

        query.setcmppQuerys(precQuery.sTime, precQuery.ucQueryType,
                precQuery.sQueryCode, precQuery.usReserve);
        int code = query.sendcmppQuery();
        if (code < 0)
            return code;

        return rescode;
    }

    public int nCMPP_ParseQueryRep(cmppPacket usPkgRecv,
                                   RecCQueryRep precQueryRep) {
        // The return code must be non-negative
        // So negative means error
        if ((usPkgRecv == null) || (precQueryRep == null)) {
            return -1;
        }

        int rescode = usPkgRecv.getSequenceId();

        cmppQueryRep queryRep = new cmppQueryRep(usPkgRecv.getPacketBody(),
                usPkgRecv.getPacketBody().length);
        debugPrint("Query Body Length:"
                + usPkgRecv.getPacketBody().length);
        precQueryRep.nSeqId = rescode;
        precQueryRep.sTime = queryRep.getTime();
        precQueryRep.ucQueryType = queryRep.getQueryType();
        precQueryRep.sQueryCode = queryRep.getQueryCode();
        precQueryRep.nMtTlMsg = queryRep.getMTTLMsg();
        precQueryRep.nMtTlUsr = queryRep.getMTTlusr();
        precQueryRep.nMtScs = queryRep.getMTScs();
        precQueryRep.nMtWt = queryRep.getMTWT();
        precQueryRep.nMtFl = queryRep.getMTFL();

        precQueryRep.nMoScs = queryRep.getMOScs();
        precQueryRep.nMoWt = queryRep.getMOWT();
        precQueryRep.nMoFl = queryRep.getMOFL();

        return rescode;
    }

    public int nCMPP_SendCancel(RecCCancel preCancel) {
        if (preCancel == null) {
            return -1;
        }

        cmppCancel cancel = new cmppCancel(sock);

        int rescode;
        // The number is also stored in the record before sending, so it is set even if the send
        // fails.
        synchronized (sock) {
            rescode = sock.seq;
            preCancel.nSeqId = rescode;
            cancel.setSequenceId(sock.seq);
            sock.seq++;
            // Added for avoiding overflow of integer
            if (sock.seq == Integer.MAX_VALUE) {
                sock.seq = 2;
            }
        }

        cancel.setMsgId(preCancel.usMsgId);
        int code = cancel.sendcmppCancel();

        if (code < 0)
            return code;
        return rescode;
    }

    /**
     * Returns -1 unless both arguments are given; otherwise it returns the sequence number and
     * decodes the success flag from the body.
     */
    public int nCMPP_ParseCancelRep(cmppPacket usPkgRecv,
                                    RecCCancelRep precCancelRep) {

        int rescode = -1;

        if ((usPkgRecv != null) && (precCancelRep != null)) {

            rescode = usPkgRecv.getSequenceId();
            precCancelRep.nSeqId = rescode;
            cmppCancelRep cancelRep = new cmppCancelRep(
                    usPkgRecv.getPacketBody(),
                    usPkgRecv.getPacketBody().length);
            precCancelRep.ucSuccId = cancelRep.getSuccessId();
        }

        return rescode;
    }

    /**
     * Dispatches an outgoing record to the matching send call by nCmdId. Connect and Terminate
     * ignore the record's contents, and an unknown command returns -1.
     */
    public int nCMPP_SendPacket(RecCCMPPPacket precPkg) {
        if (precPkg == null) {
            return -1;
        }
        int code = -1;

        switch (precPkg.nCmdId) {

            case cmppPacket.CMPP_Connect:
                code = nCMPP_Connect();
                break;
            case cmppPacket.CMPP_Terminate:
                code = nCMPP_Terminate();
                break;

            // The submit arguments all come from recSubmit itself, so that record must be prepared
            // beforehand, for example through nCMPP_PrepSubmit.
            case cmppPacket.CMPP_Submit:
                code = nCMPP_SendSubmit(precPkg.recSubmit,
                        precPkg.recSubmit.sValidTime,
                        precPkg.recSubmit.sDstTermId,
                        precPkg.recSubmit.ucMsgLen,
                        precPkg.recSubmit.usMsgContent);
                break;

            case cmppPacket.CMPP_Query:
                if (precPkg == null)
                    System.out.println("precPkg is null");
                code = nCMPP_SendQuery(precPkg.recQuery);
                break;
            case cmppPacket.CMPP_Cancel:
                code = nCMPP_SendCancel(precPkg.recCancel);
                break;
            case cmppPacket.CMPP_Active_Test:
                code = nCMPP_SendActive();
                break;
            case cmppPacket.CMPP_Deliver_REP:
                code = nCMPP_SendDeliverRep(precPkg.recDeliverRep);
                break;
            case cmppPacket.CMPP_Active_Test_REP:
                code = nCMPP_SendActiveRep(precPkg.recActiveTestRep);
                break;
            default:
                ;

        }

        return code;
    }

    /**
     * Reads one packet, then, by its command id, attaches a new record of the matching type to
     * precPkg and parses into it. nCmdId is set even when the read fails, so it then holds the
     * negative code, which the default branch also returns. Packets of other types return their
     * command id unparsed.
     */
    public int nCMPP_RecvPacket(RecCCMPPPacket precPkg) {

        if (precPkg == null) {
            return -1;
        }
        int code = -1;

        cmppPacket usPacket = new cmppPacket(sock);
        int command = nCMPP_getPacket(usPacket);

        precPkg.nCmdId = command;

        switch (command) {

            case cmppPacket.CMPP_Terminate:
                code = nCMPP_ParseTerminate(usPacket);

                RecCTerminate terminate = new RecCTerminate();
                precPkg.recTerminate = terminate;

                precPkg.recTerminate.nSeqId = code;
                // return value: negetive for fail, and >0 for success

                break;
            case cmppPacket.CMPP_Submit_REP:
                RecCSubmitRep subRep = new RecCSubmitRep();
                precPkg.recSubmitRep = subRep;
                code = nCMPP_ParseSubmitRep(usPacket, precPkg.recSubmitRep);
                break;
            case cmppPacket.CMPP_Deliver:
                RecCDeliver deliver = new RecCDeliver();
                precPkg.recDeliver = deliver;
                RecCDeliverRcpt rcpt = new RecCDeliverRcpt();
                precPkg.recReceipt = rcpt;
                code = nCMPP_ParseDeliver(usPacket, precPkg.recDeliver,
                        precPkg.recReceipt);
                break;
            case cmppPacket.CMPP_Query_REP:
                RecCQueryRep queryRep = new RecCQueryRep();
                precPkg.recQueryRep = queryRep;
                code = nCMPP_ParseQueryRep(usPacket, precPkg.recQueryRep);
                break;
            case cmppPacket.CMPP_Cancel_REP:
                RecCCancelRep cancelRep = new RecCCancelRep();
                precPkg.recCancelRep = cancelRep;
                code = nCMPP_ParseCancelRep(usPacket, precPkg.recCancelRep);
                break;
            case cmppPacket.CMPP_Active_Test_REP:
                RecCActiveTestRep activeRep = new RecCActiveTestRep();
                precPkg.recActiveTestRep = activeRep;
                code = nCMPP_ParseActiveRep(usPacket, precPkg.recActiveTestRep);
                break;
            case cmppPacket.CMPP_Active_Test:
                RecCActiveTest active = new RecCActiveTest();
                precPkg.recActiveTest = active;
                code = nCMPP_ParseActive(usPacket, precPkg.recActiveTest);
                break;
            default:
                code = command;
                break;

        }
        return code;
    }

    /**
     * Writes to standard output only while DebugMode is enabled, which nCMPP_Init sets from the
     * properties file.
     */
    private static final void debugPrint(final String msg) {
        if (Apis.debugMode) {
            System.out.println("[CMPP] " + msg);
        }
    }

}
