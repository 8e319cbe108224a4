/*
 * Stand-in for the SMS gateway (ISMG), not a real one: it speaks enough CMPP 2.0 over loopback
 * for an SP's program that uses this library to log in, submit, receive MO messages and status
 * reports, query, cancel, test the link and log out. Start: java stubs/ismg/Gateway.java cmpp.properties
 * Console: mo <mobile-number> <service-number> <text> | test | bye
 */
package ismg;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class Gateway {
	static final int CONNECT = 1, TERMINATE = 2, SUBMIT = 4, DELIVER = 5, QUERY = 6, CANCEL = 7, ACTIVE_TEST = 8;
	static final int RESP = 0x80000000;
	static final Charset GBK = Charset.forName("GBK"), ASCII = Charset.forName("US-ASCII");

	final String spId, spPwd;
	final int port;
	ServerSocket server;
	Thread acceptor;
	/** Every line printed, one per packet received or sent, in order. */
	public final List<String> log = new CopyOnWriteArrayList<String>();
	final List<Sp> sps = new CopyOnWriteArrayList<Sp>();
	/** Submits and MO messages handled, for QUERY. */
	final List<Event> events = new ArrayList<Event>();
	final Set<Long> issued = new HashSet<Long>(), cancelled = new HashSet<Long>();
	long lastMsgId = System.currentTimeMillis() << 12;
	int smscSeq = 0;

	static class Event {
		String date, service, number;
		boolean mo;
		int result; // MT: 0 accepted, 1 refused; MO: -1 waiting for DELIVER_RESP, else its Result
	}

	public Gateway(String spId, String spPwd, int port) {
		this.spId = spId;
		this.spPwd = spPwd;
		this.port = port;
	}

	public static void main(String[] args) throws IOException, InterruptedException {
		Properties prop = new Properties();
		FileInputStream fis = new FileInputStream(args.length > 0 ? args[0] : "cmpp.properties");
		prop.load(fis);
		fis.close();
		Gateway gw = new Gateway(prop.getProperty("SP_ID", "").trim(), prop.getProperty("SP_Pwd", "").trim(),
				Integer.parseInt(prop.getProperty("HostPort", "7890").trim()));
		gw.start();
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = console.readLine()) != null) {
			String[] w = line.trim().split("\\s+", 4);
			if (w[0].equals("mo") && w.length == 4)
				gw.mo(w[1], w[2], w[3]);
			else if (w[0].equals("test"))
				gw.test();
			else if (w[0].equals("bye"))
				gw.bye();
			else if (w[0].length() > 0)
				System.out.println("commands: mo <mobile-number> <service-number> <text> | test | bye");
		}
		gw.acceptor.join(); // without a console it serves on
	}

	/** Listens on 127.0.0.1 and returns the port; port 0 takes a free one. */
	public int start() throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		print("listening on 127.0.0.1:" + server.getLocalPort() + " for SP_ID " + spId);
		acceptor = new Thread(new Runnable() {
			public void run() {
				try {
					while (true)
						new Thread(new Sp(server.accept())).start();
				} catch (IOException e) {
					// closed by stop()
				}
			}
		});
		acceptor.start();
		return server.getLocalPort();
	}

	public void stop() throws IOException {
		server.close();
		for (Sp sp : sps)
			sp.close();
	}

	/** Sends a mobile-originated DELIVER to every logged-in SP. */
	public void mo(String mobile, String serviceNumber, String text) throws IOException {
		boolean ascii = ASCII.newEncoder().canEncode(text);
		byte[] content = text.getBytes(ascii ? ASCII : GBK);
		for (Sp sp : sps)
			sp.deliver(serviceNumber, "", ascii ? 0 : 15, mobile, 0, content, record("", mobile, true, -1), text);
	}

	public void test() throws IOException {
		for (Sp sp : sps)
			sp.send(ACTIVE_TEST, sp.nextSeq(), new byte[0], "");
	}

	public void bye() throws IOException {
		for (Sp sp : sps)
			sp.send(TERMINATE, sp.nextSeq(), new byte[0], "");
	}

	void print(String line) {
		log.add(line);
		System.out.println("[ISMG] " + line);
	}

	synchronized long newMsgId() {
		return ++lastMsgId;
	}

	/** Counts a submit or MO message for QUERY, under today's date. */
	synchronized Event record(String service, String number, boolean mo, int result) {
		Event e = new Event();
		e.date = today("yyyyMMdd");
		e.service = service;
		e.number = number;
		e.mo = mo;
		e.result = result;
		events.add(e);
		return e;
	}

	static String today(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	static String name(int cmd) {
		String[] names = { "?", "CONNECT", "TERMINATE", "?", "SUBMIT", "DELIVER", "QUERY", "CANCEL", "ACTIVE_TEST" };
		int c = cmd & 0x7fffffff;
		return (c < names.length ? names[c] : "0x" + Integer.toHexString(cmd)) + (cmd < 0 ? "_RESP" : "");
	}

	/** The field's text up to its first zero byte. */
	static String text(byte[] b, int from, int len) {
		int end = from;
		while (end < from + len && b[end] != 0)
			end++;
		return new String(b, from, end - from, GBK);
	}

	static byte[] md5(byte[]... parts) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			for (byte[] p : parts)
				md.update(p);
			return md.digest();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** One SP connection, served by its own thread. */
	class Sp implements Runnable {
		final Socket socket;
		OutputStream out;
		int seq = 0;
		/** DELIVERs sent and not yet answered, by Sequence_Id; the event is null for a status report. */
		final Map<Integer, Event> pending = new HashMap<Integer, Event>();

		Sp(Socket socket) {
			this.socket = socket;
		}

		synchronized int nextSeq() {
			return ++seq;
		}

		void close() {
			sps.remove(this);
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}

		void send(int cmd, int seqId, byte[] body, String what) throws IOException {
			ByteBuffer b = ByteBuffer.allocate(12 + body.length);
			b.putInt(12 + body.length).putInt(cmd).putInt(seqId).put(body);
			synchronized (this) {
				out.write(b.array());
				out.flush();
			}
			print("send " + name(cmd) + " seq=" + seqId + what);
		}

		public void run() {
			try {
				out = socket.getOutputStream();
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (true) {
					int total = in.readInt(), cmd = in.readInt(), seqId = in.readInt();
					byte[] body = new byte[total - 12];
					in.readFully(body);
					if (!handle(total, cmd, seqId, body))
						break;
				}
			} catch (IOException e) {
				print("SP connection closed");
			}
			close();
		}

		/** Answers one packet; false ends the connection. */
		boolean handle(int total, int cmd, int seqId, byte[] body) throws IOException {
			String head = "recv " + name(cmd) + " seq=" + seqId;
			ByteBuffer b = ByteBuffer.wrap(body);
			if (cmd == CONNECT) {
				String source = text(body, 0, 6);
				byte[] auth = Arrays.copyOfRange(body, 6, 22);
				String timestamp = String.format("%010d", b.getInt(23));
				print(head + " Source_Addr=" + source + " Version=0x" + Integer.toHexString(body[22]) + " Timestamp=" + timestamp);
				byte[] expect = md5(source.getBytes(), new byte[9], spPwd.getBytes(), timestamp.getBytes());
				// The Version byte is only printed. This stub never answers status 4, which CMPP
				// 2.0 uses for a version that is too high.
				int status = !source.equals(spId) ? 2 : !Arrays.equals(auth, expect) ? 3 : 0;
				ByteBuffer r = ByteBuffer.allocate(18);
				r.put((byte) status).put(md5(new byte[] { (byte) status }, auth, spPwd.getBytes())).put((byte) 0x20);
				if (status == 0)
					sps.add(this); // logged in before the SP can read that it is
				send(CONNECT | RESP, seqId, r.array(), " Status=" + status + " Version=0x20");
				return status == 0;
			} else if (cmd == SUBMIT) {
				submit(total, seqId, body, head);
			} else if (cmd == QUERY) {
				query(seqId, body, head);
			} else if (cmd == CANCEL) {
				long id = b.getLong(0);
				boolean ok;
				synchronized (Gateway.this) {
					ok = issued.contains(id) && cancelled.add(id);
				}
				print(head + " Msg_Id=" + String.format("%016X", id));
				send(CANCEL | RESP, seqId, new byte[] { (byte) (ok ? 0 : 1) }, " Success_Id=" + (ok ? 0 : 1));
			} else if (cmd == ACTIVE_TEST) {
				print(head);
				send(ACTIVE_TEST | RESP, seqId, new byte[1], " Reserved=0");
			} else if (cmd == TERMINATE) {
				print(head);
				send(TERMINATE | RESP, seqId, new byte[0], "");
				return false;
			} else if (cmd == (DELIVER | RESP)) {
				Event e;
				boolean known;
				synchronized (this) {
					known = pending.containsKey(seqId);
					e = pending.remove(seqId);
				}
				int result = body[8];
				synchronized (Gateway.this) {
					if (e != null)
						e.result = result;
				}
				print(head + " Msg_Id=" + String.format("%016X", b.getLong(0)) + " Result=" + result
						+ (!known ? " (no such DELIVER)" : e != null ? " (MO)" : " (status report)"));
			} else if (cmd == (TERMINATE | RESP)) {
				print(head);
				return false;
			} else {
				print(head + (cmd == (ACTIVE_TEST | RESP) ? " Reserved=" + body[0] : " (not handled)"));
			}
			return true;
		}

		void submit(int total, int seqId, byte[] body, String head) throws IOException {
			int pkTotal = body[8], pkNumber = body[9], registered = body[10], fmt = body[46];
			String service = text(body, 12, 10), src = text(body, 95, 21), dest = text(body, 117, 21);
			int len = body[138] & 0xff;
			// Result 1 comes only from a Total_Length that disagrees with Msg_Length, and no other
			// field is checked. A CMPP gateway also refuses, for example, a bad fee code or
			// service code with its own Result values.
			boolean ok = total == 12 + 147 + len;
			String content = !ok ? "" : new String(body, 139, len, fmt == 0 ? ASCII : fmt == 8 ? Charset.forName("UTF-16BE") : GBK);
			print(head + " Pk=" + pkNumber + "/" + pkTotal + " Registered_Delivery=" + registered + " Service_Id=" + service
					+ " Msg_Fmt=" + fmt + " Src_Id=" + src + " Dest=" + dest + " Msg_Length=" + len + " text=" + content);
			record(service, dest, false, ok ? 0 : 1);
			long id = 0;
			if (ok) {
				id = newMsgId();
				synchronized (Gateway.this) {
					issued.add(id);
				}
			}
			ByteBuffer r = ByteBuffer.allocate(9).putLong(id).put((byte) (ok ? 0 : 1));
			send(SUBMIT | RESP, seqId, r.array(), " Msg_Id=" + String.format("%016X", id) + " Result=" + (ok ? 0 : 1));
			// Every accepted SUBMIT asking for a report gets DELIVRD at once, with submit and done
			// time both now. A real ISMG reports the handset's actual outcome once it is known,
			// which may be another Stat such as EXPIRED or UNDELIV.
			if (ok && registered == 1) {
				String now = today("yyMMddHHmm");
				int smsc;
				synchronized (Gateway.this) {
					smsc = ++smscSeq;
				}
				ByteBuffer report = ByteBuffer.allocate(60).putLong(id).put("DELIVRD".getBytes()).put(now.getBytes())
						.put(now.getBytes()).put(Arrays.copyOf(dest.getBytes(), 21)).putInt(smsc);
				deliver(src, service, 0, dest, 1, report.array(), null,
						" report for " + String.format("%016X", id) + " Stat=DELIVRD SMSC_sequence=" + smsc);
			}
		}

		void query(int seqId, byte[] body, String head) throws IOException {
			String time = text(body, 0, 8), code = text(body, 9, 10);
			int type = body[8];
			print(head + " Time=" + time + " Query_Type=" + type + " Query_Code=" + code);
			int[] n = new int[8];
			Set<String> users = new HashSet<String>();
			synchronized (Gateway.this) {
				for (Event e : events) {
					if (!e.date.equals(time) || (type == 1 && !e.service.equals(code)))
						continue;
					if (e.mo) {
						n[e.result == 0 ? 5 : e.result == -1 ? 6 : 7]++;
					} else {
						n[0]++;
						users.add(e.number);
						// MT_WT, n[3], is never counted here and stays 0. In CMPP it counts
						// messages still waiting to be delivered.
						n[e.result == 0 ? 2 : 4]++;
					}
				}
			}
			n[1] = users.size();
			ByteBuffer r = ByteBuffer.allocate(51).put(body, 0, 19);
			for (int v : n)
				r.putInt(v);
			send(QUERY | RESP, seqId, r.array(), " MT_TLMsg=" + n[0] + " MT_Tlusr=" + n[1] + " MT_Scs=" + n[2] + " MT_WT=" + n[3]
					+ " MT_FL=" + n[4] + " MO_Scs=" + n[5] + " MO_WT=" + n[6] + " MO_FL=" + n[7]);
		}

		/** Sends a DELIVER and remembers it until its DELIVER_RESP. */
		void deliver(String destId, String service, int fmt, String srcTerminal, int registered, byte[] content, Event e,
				String what) throws IOException {
			ByteBuffer d = ByteBuffer.allocate(65 + content.length + 8).putLong(newMsgId());
			d.put(Arrays.copyOf(destId.getBytes(), 21)).put(Arrays.copyOf(service.getBytes(), 10)).put((byte) 0).put((byte) 0)
					.put((byte) fmt).put(Arrays.copyOf(srcTerminal.getBytes(), 21)).put((byte) registered)
					.put((byte) content.length).put(content);
			int s = nextSeq();
			synchronized (this) {
				pending.put(s, e);
			}
			send(DELIVER, s, d.array(), " Registered_Delivery=" + registered + " Src=" + srcTerminal + " Dest_Id=" + destId
					+ (registered == 0 ? " Msg_Fmt=" + fmt + " text=" + what : what));
		}
	}
}
