// Stand-in for a license server: the license manager daemon together with one vendor daemon,
// which cannot be had here. It listens on 127.0.0.1 only and speaks the protocol that
// com.sellevia.flexlm.comm encodes (revisions 3 and 4), reusing its checksums and its message
// encryption. It holds no licences and always refuses: every checkout with "no such feature",
// every administrator command with "not an administrator". Queries get what a server holding
// no licences answers, heartbeats are answered, and each request is logged on standard output
// with the user named in the connection's hello.
//
//   java -cp <classpath> standin.StandInServer <port> <vendor> <seed1> <seed2>
//
// The seeds are the vendor's two encryption seeds (decimal or 0x hex); the handshake needs them.
// Port 0 takes a free port; the first line printed names the port. It stops when its process ends.
package standin;

import com.sellevia.flexlm.comm.CommRev3;
import com.sellevia.flexlm.comm.CommRev4;
import com.sellevia.flexlm.comm.Message;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class StandInServer
{
	private static final int PACKET = 147;	// a revision-3 message is one packet of this size
	private static final int HEADER = 20;	// a revision-4 message starts with a header of this size
	private static final int HANDSHAKE_DATA[] = {4, 22, 31, 40};	// revision 3; revision 4: 20 bytes on

	private static String vendor;
	private static int handshakeKey;
	private static final long started = System.currentTimeMillis() / 1000;

	public static void main(String[] args) throws IOException
	{
		vendor = args[1];
		handshakeKey = Long.decode(args[2]).intValue() ^ Long.decode(args[3]).intValue();
		ServerSocket listener = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
		System.out.println("listening on 127.0.0.1:" + listener.getLocalPort() + " for vendor " + vendor);
		while (true)
		{
			Socket s = listener.accept();
			Thread t = new Thread(() -> serve(s));
			t.setDaemon(true);
			t.start();
		}
	}

	private static void serve(Socket s)
	{
		try (s)
		{
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			int key = 0;	// messages are encrypted once a handshake has agreed on a key
			String user = "";
			while (true)
			{
				byte m[] = new byte[HEADER];
				in.readFully(m);
				CommRev3.decryptBytes(m, key);
				boolean rev4 = m[0] == '/';
				int length = rev4 ? (m[4] & 0xff) << 8 | (m[5] & 0xff) : PACKET;
				byte whole[] = new byte[length];
				System.arraycopy(m, 0, whole, 0, HEADER);
				in.readFully(whole, HEADER, length - HEADER);
				CommRev3.decryptBytes(whole, HEADER, length - HEADER, key);
				m = whole;
				int command = rev4 ? (m[6] & 0xff) << 8 | (m[7] & 0xff) : m[0];
				String what;
				byte reply[];
				int newKey = key;
				switch (command)
				{
					case 'h': case 258:
						what = "hello";
						user = string(m, rev4 ? 32 : 4);
						reply = ok(rev4);
						break;
					case '*': case 357:
						what = "project";
						reply = ok(rev4);
						break;
					case 'a': case 317:
						what = "handshake";
						reply = fixed(rev4, 'a', 97);
						// the client's four numbers, encrypted with the vendor's key (its seeds
						// XORed): each is answered changed by one constant; the first is the new key
						int at = rev4 ? 26 + string(m, 25).length() : 0;
						for (int i = 0; i < 4; i++)
						{
							byte d[] = new byte[8];
							System.arraycopy(m, rev4 ? at + 8 * i : HANDSHAKE_DATA[i], d, 0, 8);
							int sent = CommRev3.decryptDecodeHex(d, handshakeKey);
							byte answer[] = CommRev3.encodeEncryptHex(sent ^ 0x12ff210, handshakeKey);
							System.arraycopy(answer, 0, reply, HANDSHAKE_DATA[i] + (rev4 ? HEADER : 0), 8);
							if (i == 0)
								newKey = sent;
						}
						break;
					case 'o': case 257:
						// the client reads this refusal in the revision-3 layout in both revisions
						what = "checkout refused: no such feature";
						reply = fixed(false, '?', 0);
						put(reply, 2, "-5");
						break;
					case '|':
						what = "daemon query " + m[2];
						reply = query(m[2]);
						break;
					case 'g': case 321:
						what = "heartbeat";
						reply = rev4 ? header(71, new byte[0]) : fixed(false, 'G', 0);
						break;
					case 'u': case '#': case 262: case 314: case 'q': case 266: case '&': case 263:
					case 'w': case '^': case '{': case 309: case 310: case 311:
						what = "admin command " + command + " refused: not an administrator";
						if (rev4)
							reply = header(72, new byte[] {-1, -1, -1, -63});
						else
							put(reply = fixed(false, 'H', 0), 2, "-63");
						break;
					case 323:
						what = "log: " + string(m, HEADER);
						reply = null;
						break;
					case 297:
						what = "vendor list";
						ByteArrayOutputStream b = new ByteArrayOutputStream();
						DataOutputStream d = new DataOutputStream(b);
						d.writeShort(1);
						d.writeShort(vendor.length() + 1);
						d.write((vendor + "\0").getBytes());
						reply = header(281, b.toByteArray());
						break;
					case 295:
						what = "fulfillment status";
						reply = header(296, new byte[] {0, 0, 0, 0, 0});	// regular records, none
						break;
					default:
						what = "unknown command " + command;
						put(reply = fixed(rev4, 'W', 87), 2 + (rev4 ? HEADER : 0), "-5");
				}
				System.out.println(user + ": rev" + (rev4 ? 4 : 3) + " " + what);
				if (reply != null)
					send(out, reply, key);
				key = newKey;
			}
		}
		catch (IOException e)
		{
			// the client closed the connection
		}
	}

	/** OK to a hello: this daemon's version 11.19, and comm revision 4 as the highest it speaks. */
	private static byte[] ok(boolean rev4)
	{
		String host = "localhost";
		if (rev4)
			return header(79, (new String(new byte[] {11, 19, 1, 4, 0}) + host + "\0" + vendor + "\0").getBytes());
		byte b[] = fixed(false, 'O', 0);
		put(b, 2, "11");
		put(b, 13, "19");
		put(b, 25, "1");
		put(b, 36, "4");
		put(b, 47, host);
		put(b, 112, vendor);
		return b;
	}

	/** The daemon queries, always in the revision-3 layout in which the client asks them. */
	private static byte[] query(int subType)
	{
		if (subType == 105)
		{
			// daemon information: no minimum timeouts, no compare options, version 11.19, clock
			byte b[] = fixed(false, 'P', 0);
			put(b, 36, "0");
			put(b, 47, "0");
			put(b, 76, "  ");
			put(b, 78, "11");
			put(b, 89, "19");
			put(b, 101, Long.toHexString(started));
			put(b, 110, Long.toHexString(started));
			put(b, 119, Long.toHexString(System.currentTimeMillis() / 1000));
			return b;
		}
		// the feature list is empty, the license text of a feature has no more lines
		String data = subType == 108 ? "" : subType == 107 ? "NOMORE" : null;
		if (data == null)
			return put(fixed(false, 'W', 0), 2, "-5");
		byte b[] = fixed(false, 'L', 0);
		put(b, 2, Integer.toString(data.length()));
		return put(b, 13, data);
	}

	/** An empty message of fixed fields: one packet, or a revision-4 header and the same fields 20 bytes on. */
	private static byte[] fixed(boolean rev4, int command3, int command4)
	{
		byte b[] = new byte[PACKET];
		if (rev4)
			return header(command4, b);
		b[0] = (byte) command3;
		return b;
	}

	private static byte[] header(int command, byte payload[])
	{
		byte b[] = new byte[HEADER + payload.length];
		b[0] = '/';
		b[4] = (byte) (b.length >> 8);
		b[5] = (byte) b.length;
		b[6] = (byte) (command >> 8);
		b[7] = (byte) command;
		System.arraycopy(payload, 0, b, HEADER, payload.length);
		return b;
	}

	private static byte[] put(byte b[], int offset, String s)
	{
		System.arraycopy(s.getBytes(), 0, b, offset, s.length());
		return b;
	}

	/** The zero-terminated string at offset. */
	private static String string(byte b[], int offset)
	{
		int end = offset;
		while (b[end] != 0)
			end++;
		return new String(b, offset, end - offset);
	}

	/** Sets the checksums with the protocol's own code, then encrypts with the agreed key. */
	private static void send(OutputStream out, byte m[], int key) throws IOException
	{
		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		new Message().sendIt(plain, m, m[0] == '/' ? CommRev4.getInstance() : CommRev3.getInstance(), 0);
		m = plain.toByteArray();
		if (m[0] == '/')
		{
			// the header's byte sum, over the CRC that setChecksum has just written
			m[1] = m[0];
			for (int i = 2; i < HEADER; i++)
				m[1] += m[i];
		}
		CommRev3.decryptBytes(m, key);
		out.write(m);
		out.flush();
	}
}
