/*
 * Talks to one license server, or to three redundant ones, named by a port@host specification. The
 * first sendMessage opens the socket: connect scans the configured hosts and, for port 0, a range
 * of default ports, follows redirects and agrees on communication revision 3 or 4. Request methods
 * send through sendMessage and read replies through receiveMessage, which buffers input and
 * diverts heartbeat responses and feature-available notices. A send or receive error closes the
 * socket and moves checked-out and queued licenses to licensesToReconnect, which a daemon
 * heartbeat thread, started when a checkout succeeds or is queued, retries while notifying
 * listeners.
 */
package com.sellevia.flexlm.licsource;

import com.sellevia.flexlm.ConnectionData;
import com.sellevia.flexlm.Feature;
import com.sellevia.flexlm.FeatureSpecifier;
import com.sellevia.flexlm.FeatureUsage;
import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.Heartbeat;
import com.sellevia.flexlm.HeartbeatEvent;
import com.sellevia.flexlm.HeartbeatListener;
import com.sellevia.flexlm.HostId;
import com.sellevia.flexlm.License;
import com.sellevia.flexlm.LicenseSource;
import com.sellevia.flexlm.ServerInfo;
import com.sellevia.flexlm.Userdata;
import com.sellevia.flexlm.Userlist;
import com.sellevia.flexlm.VendorInfo;
import com.sellevia.flexlm.comm.CheckinMessage;
import com.sellevia.flexlm.comm.CheckoutMessage;
import com.sellevia.flexlm.comm.ClockSettingsMessage;
import com.sellevia.flexlm.comm.CommRev;
import com.sellevia.flexlm.comm.CommRev3;
import com.sellevia.flexlm.comm.CommRev4;
import com.sellevia.flexlm.comm.FeatAvailRespMessage;
import com.sellevia.flexlm.comm.FeatBundleMessage;
import com.sellevia.flexlm.comm.ForceCheckinMessage;
import com.sellevia.flexlm.comm.FulfillStatusMessage;
import com.sellevia.flexlm.comm.FulfillStatusRespMessage;
import com.sellevia.flexlm.comm.GenericDaemonInfoMessage;
import com.sellevia.flexlm.comm.HandshakeMessage;
import com.sellevia.flexlm.comm.HeartbeatMessage;
import com.sellevia.flexlm.comm.HeartbeatResponseMessage;
import com.sellevia.flexlm.comm.HelloMessage;
import com.sellevia.flexlm.comm.HostIdMessage;
import com.sellevia.flexlm.comm.LicenseFileDataMessage;
import com.sellevia.flexlm.comm.Message;
import com.sellevia.flexlm.comm.NUsersMessage;
import com.sellevia.flexlm.comm.NeedHostIdMessage;
import com.sellevia.flexlm.comm.NewReportlogMessage;
import com.sellevia.flexlm.comm.OKMessage;
import com.sellevia.flexlm.comm.QueuedMessage;
import com.sellevia.flexlm.comm.ReplyOkChkoutMessage;
import com.sellevia.flexlm.comm.RereadMessage;
import com.sellevia.flexlm.comm.SendLicenseFileDataMessage;
import com.sellevia.flexlm.comm.SendLogMessage;
import com.sellevia.flexlm.comm.ShutdownMessage;
import com.sellevia.flexlm.comm.SimpleMessage;
import com.sellevia.flexlm.comm.SwitchDebuglogMessage;
import com.sellevia.flexlm.comm.SwitchReportlogMessage;
import com.sellevia.flexlm.comm.TryAnotherMessage;
import com.sellevia.flexlm.comm.UserlistMessage;
import com.sellevia.flexlm.comm.Username2Message;
import com.sellevia.flexlm.comm.UsernameMessage;
import com.sellevia.flexlm.comm.VDInfoMessage;
import com.sellevia.flexlm.comm.VdCapacityMessageResp;
import com.sellevia.flexlm.comm.VendorListMessage;
import com.sellevia.flexlm.comm.VendorListRespMessage;
import com.sellevia.flexlm.comm.WhatMessage;
import com.sellevia.flexlm.fulfillstatus.StatusHandle;
import com.sellevia.flexlm.lictext.FeatureLine;
import com.sellevia.flexlm.lictext.FlexlmVersion;
import com.sellevia.flexlm.lictext.LicenseCertificate;
import com.sellevia.flexlm.lictext.LicenseGroup;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;
import com.sellevia.flexlm.misc.FlexlmQueuedException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Request methods are mostly synchronized on this instance, which keeps each request and the
 * replies read for it together on the one socket; the heartbeat thread also sends through the same
 * synchronized sendMessage.
 */
public class LicenseServer extends LicenseSource implements FlexlmConstants, FlexlmInternalConstants, Heartbeat
{
	/**
	 * Diagnostic flag set true when the FLEXLM_JAVA_DEBUG_COMM system property is defined.
	 * Note that the value is a constant within this class.
	 */
	private static final boolean DEBUG_COMM;
	/**
	 * Enables start and stop traces of the heartbeat thread when its system property is defined.
	 */
	private static final boolean DEBUG_HEARTBEAT;
	/**
	 * When its system property is defined, the minimum heartbeat interval drops from 20 seconds to
	 * 1 and the interval setters accept positive values below 20.
	 */
	private static final boolean ALLOW_SHORT_INTERVALS;

	/**
	 * The properties are read once when the class loads; setting them later changes nothing.
	 */
	static
	{
		DEBUG_COMM = System.getProperty("FLEXLM_JAVA_DEBUG_COMM") != null;
		DEBUG_HEARTBEAT = System.getProperty("FLEXLM_JAVA_DEBUG_HEARTBEAT") != null;

		ALLOW_SHORT_INTERVALS = System.getProperty("FLEXLM_JAVA_ALLOW_SHORT_INTERVALS") != null;
	}

	/**
	 * Milliseconds, shared by every instance because it is static. connect uses it both as the
	 * connect timeout and as the socket read timeout, and may replace it with a positive value
	 * taken from the timeout system property.
	 */
	private static int SOCKET_READ_TIMEOUT = 20000;

	/**
	 * Affects sockets created afterwards for every instance, since the field is static; the
	 * returned value is the one just stored.
	 */
	public int setTimeout(int milliSeconds)
	{
		LicenseServer.SOCKET_READ_TIMEOUT = milliSeconds;
		return LicenseServer.SOCKET_READ_TIMEOUT;
	}

	/**
	 * While true, doHeartbeat and sendHeartbeat return the current unacknowledged count without
	 * reading, sending or reconnecting.
	 */
	private boolean heartbeatBlocked;
	/**
	 * Seconds between heartbeats, 120 by default; 0 stops the heartbeat thread and keeps
	 * startHeartbeat from creating one.
	 */
	private int heartbeatInterval;
	/**
	 * Seconds the heartbeat thread sleeps instead of heartbeatInterval while disconnected, 60 by
	 * default.
	 */
	private int retryInterval;
	/**
	 * Number of reconnect rounds, counted by retryAttempts, after which reconnectLicenses gives up
	 * on a pending license; 5 by default and whenever a value below 1 is set.
	 */
	private int retryLimit;
	/**
	 * Heartbeats sent without a later response; set back to 0 whenever a heartbeat pass ends
	 * connected.
	 */
	private int unAckHeartbeatCount;
	/**
	 * Replaced by a new array on each add or remove and never changed in place, so a fire method
	 * looping over it sees a fixed set of listeners.
	 */
	private HeartbeatListener heartbeatListeners[];
	/**
	 * Milliseconds; the latest send time is what cantSendHeartbeat and
	 * getPreviousHeartbeatResponse compare against.
	 */
	private long previousHeartbeatSentTime;
	private long latestHeartbeatSentTime;
	/**
	 * Arrival time of the newest heartbeat response as last read by getPreviousHeartbeatResponse.
	 */
	private long latestHeartbeatReceivedTime;
	/**
	 * Null when no heartbeat thread runs; setupHeartbeat and startHeartbeat test it so a second
	 * thread is never started.
	 */
	private Thread autoHeartbeatThread;
	/**
	 * Set by stopHeartbeat and read by the running loop; runHeartbeat clears it when the thread
	 * begins.
	 */
	private boolean stopHeartbeatFlag;
	/**
	 * Millisecond timestamps as Long, appended in time order by recordReconnect, which lets
	 * getReconnects scan backwards from the newest entry.
	 */
	private Vector reconnectTimes;

	// Licenses lost through a connection error that wait to be reconnected;
	// they are no longer in the checked out or queued lists
	private Vector licensesToReconnect;
	/**
	 * Reconnect rounds run since the connection was lost; set back to 0 when connect succeeds or
	 * when nothing is left to reconnect.
	 */
	private int retryAttempts;

	/**
	 * Vendor details used to parse host ids and certificates and to seed the handshake.
	 */
	private VendorInfo vInfo;
	/**
	 * Vendor name carried by each hello; the methods that take a vendor name may only replace it
	 * while disconnected, because an open connection was made for the current one.
	 */
	private String vendor;
	/**
	 * Set when an empty or null vendor name is given; lets rereadLicenses skip the vendor match
	 * and leave vendor unchanged.
	 */
	private boolean isLmgrd;
	/**
	 * The specification exactly as given to the constructor, returned by getName.
	 */
	private String portAtHost;
	/**
	 * Parallel with ports: one entry for a single server, three for a redundant list, in the order
	 * given.
	 */
	private String hostnames[];
	/**
	 * A port of 0 selects the default port range for the host at the same index.
	 */
	private int ports[];
	/**
	 * Host and port that answered OK, kept while connected.
	 */
	private String connectedHostname;
	private int connectedPort;
	/**
	 * True from a successful connect until closeSocket; sendMessage connects whenever it is false.
	 */
	private boolean connected;
	/**
	 * True while connect walks the default port range for the current host rather than using a
	 * fixed port.
	 */
	private boolean defaultPorts;
	/**
	 * Replaced together with the two streams by each connection attempt.
	 */
	private Socket socket;
	private InputStream inStream;
	private OutputStream outStream;
	/**
	 * Key passed to every send and receive; 0 until a handshake succeeds, and reset to 0 by
	 * closeSocket so each new connection needs its own handshake.
	 */
	private int encryption;
	/**
	 * Keeps sendMessage from starting a second handshake while handshake is sending its own
	 * message.
	 */
	private boolean handshakeInProgress;
	/**
	 * Updated by fillMessageQueue whenever a heartbeat response arrives; the response itself is
	 * dropped.
	 */
	private long lastHeartbeatResponseTime;
	/**
	 * Ordinary replies in arrival order, consumed from the front by receiveMessage.
	 */
	private Vector receiveMessageQueue;
	/**
	 * Feature-available notices held apart so a queued checkout can look for them without
	 * disturbing ordinary replies.
	 */
	private Vector featureAvailableMessageQueue;
	/**
	 * Set by checkout and never cleared, so from then on every message sent over a connection with
	 * no encryption key first triggers a handshake.
	 */
	private boolean doHandshake;
	/**
	 * CommRev3 or CommRev4 as agreed in connect; used to frame every later message on the
	 * connection.
	 */
	private CommRev commRev;
	/**
	 * Host of the master: the configured host for a single server, then the host named by the most
	 * recent redirect.
	 */
	private String masterHostname;
	/**
	 * Set by the first redirect so only that one is compared with the configured hosts; cleared
	 * again when a redirect target matched a configured host.
	 */
	private boolean hadTryAnother;

	/**
	 * Version, revision and patch reported in the server's OK reply to the hello.
	 */
	private int serverVersion;
	private int serverRevision;
	private String serverPatch;


	public LicenseServer(String portAtHost, VendorInfo vInfo, ConnectionData connData)
			throws FlexlmException
	{
		//can not contain spaces and must contain a @ char
		if (hasWhite(portAtHost) || portAtHost.indexOf("@") < 0 || portAtHost.length() <= 1)
			throw new FlexlmException(LM_BADHOST, 3032);

		// This check runs after the basic format checks, and its exception carries the
		// specification.
		if (portAtHost.indexOf("&") != -1)
			throw new FlexlmException(LM_BADSOURCESPEC, 3079, portAtHost);

		this.portAtHost = portAtHost;
		super.setConnData(connData);

		if (portAtHost.indexOf(",") >= 0)
		{
			String list[] = splitString(portAtHost, ",");
			// StringTokenizer skips empty fields, so "1@a,,2@b,3@c" still yields three entries and
			// is accepted, while "1@a,2@b" is rejected.
			if (list.length != 3)
				throw new FlexlmException(LM_BADHOST, 3033);

			String str;
			int p;
			for (int i = 0; i < list.length; i++)
			{
				str = list[i];
				p = parsePort(str);
				str = parseHostname(str);
				// Index 0 allocates the arrays, so the entries are stored in order starting from
				// 0.
				setRedundantPortAndHost(i, p, replaceThisHost(str));
			}

			// init runs only after the host arrays are filled; it sets the heartbeat defaults and
			// creates the message queues.
			init(vInfo);
		}
		else
		{
			int p = parsePort(portAtHost);
			String str = parseHostname(portAtHost);
			str = replaceThisHost(str);
			// Only the single-server form sets masterHostname here; a redundant list leaves it
			// unset until a redirect arrives.
			masterHostname = str;
			setPortAndHost(p, str);
			init(vInfo);
		}
	}

	private String[] splitString(String str, String sep)
	{
		StringTokenizer st = new StringTokenizer(str, sep);
		String tokens[] = new String[st.countTokens()];
		for (int i = 0; i < tokens.length; i++)
			tokens[i] = st.nextToken();

		return tokens;
	}

	/**
	 * An empty or null name marks the source as the license manager daemon; a later non-empty name
	 * does not clear that mark.
	 */
	protected void setVendorName(String name)
	{
		this.vendor = name;

		if (vendor == null || vendor.length() < 1)
			isLmgrd = true;
	}

	private int parsePort(String str)
			throws FlexlmException
	{
		int i = str.indexOf('@');
		if (i <= 0)
			return 0; //  use default port number
		else
		{
			try
			{
				return Integer.parseInt(str.substring(0, i));
			}
			catch (NumberFormatException e2)
			{
				throw new FlexlmException(LM_BADPORT, 3034);
			}
		}
	}

	/**
	 * Everything after the first '@', or the whole string when there is none, so "1@a@b" yields
	 * "a@b".
	 */
	private String parseHostname(String str)
	{
		int i = str.indexOf('@');
		return str.substring(i + 1);
	}

	/**
	 * Replaces any earlier host list with a single entry.
	 */
	protected void setPortAndHost(int p, String h)
	{
		hostnames = new String[1];
		ports = new int[1];
		hostnames[0] = h;
		ports[0] = p;
	}

	/**
	 * Called with i from 0 to 2; only index 0 creates the three-slot arrays, so the call for index
	 * 0 must come first.
	 */
	protected void setRedundantPortAndHost(int i, int p, String h)
	{
		if (i == 0)
		{
			hostnames = new String[3];
			ports = new int[3];
		}

		hostnames[i] = h;
		ports[i] = p;
	}

	private static boolean hasWhite(String s)
	{
		for (int i = 0; i < s.length(); i++)
		{
			if (Character.isWhitespace(s.charAt(i)))
				return true;
		}

		return false;
	}

	/**
	 * "this_host" in any letter case becomes "localhost"; other names pass unchanged.
	 */
	private static String replaceThisHost(String s)
	{
		if (s.equalsIgnoreCase("this_host"))
			return "localhost";
		else
			return s;
	}

	/**
	 * Sets defaults of 120 seconds between heartbeats, 60 seconds between reconnect tries and 5
	 * tries. The empty listener array makes the fire methods use the default handlers until a
	 * listener is added.
	 */
	protected void init(VendorInfo vInfo)
	{
		this.vInfo = vInfo;
		this.vendor = vInfo.getVendorName();

		/*
		* initialize basic heartbeat configuration settings
		*/
		heartbeatInterval = 120;
		retryInterval = 60;
		retryLimit = 5;

		heartbeatListeners = new HeartbeatListener[0];
		reconnectTimes = new Vector();

		receiveMessageQueue = new Vector();
		featureAvailableMessageQueue = new Vector();
	}

	/**
	 * Opens a socket to each candidate in turn and sends a hello. OK completes the connection; a
	 * redirect switches to the given host and port; any other expected reply closes the socket and
	 * moves on to the next default port, then the next configured host. When every candidate fails
	 * it throws, taking the code and text from the last reply or IO error.
	 */
	protected void connect()
			throws FlexlmException
	{
		if (connected)
			return;

		IOException ioEx = null;
		int hostnameIdx = 0;
		String hostname = hostnames[hostnameIdx];
		String possibleIpAddr = null;
		int port = -1;


		// The first hello is always sent at revision 3 and without encryption; revision 4 is only
		// negotiated after the server's OK.
		HelloMessage msg = createHelloMessage(3);  // always start with commRev3

		//See if someone wants to override the timeout
		String timeoutStr = System.getProperty("FLEXLM_TIMEOUT");
		// Read on every connect: an absent or non-numeric value throws inside the try and is
		// ignored, a value of 0 or less is ignored, and a positive value replaces the static
		// timeout for all instances.
		try
		{
			int tv = Integer.parseInt(timeoutStr);
			if (tv > 0)
				SOCKET_READ_TIMEOUT = tv;
		}
		catch (Exception ignore)
		{
		}

		// this is the main hostname-port loop
		Message recvd = null;
		while (true)
		{
			// A port of -1 means the current host has not been tried yet, so its configured port
			// is taken, or the start of the default range when that port is 0.
			if (port < 0)
			{
				int tmpPort = ports[hostnameIdx];
				if (tmpPort == 0)
				{
					port = DEFAULT_PORT_BASE;
					defaultPorts = true;
				}
				else
				{
					port = tmpPort;
					defaultPorts = false;
				}
			}

			if (DEBUG_COMM)
				System.out.println("Try connecting to " + port + "@" + hostname);

			try
			{
				// A fresh socket for each attempt; branches that reject a reply close it before
				// the next pass.
				socket = new Socket();
				socket.bind(null);

				//use the connect timeout
				InetSocketAddress endpoint = new InetSocketAddress(hostname, port);
				// The same millisecond value bounds the connect and, through setSoTimeout, each
				// later read.
				socket.connect(endpoint, SOCKET_READ_TIMEOUT);

				socket.setSoTimeout(SOCKET_READ_TIMEOUT);
				inStream = socket.getInputStream();
				outStream = socket.getOutputStream();

				if (DEBUG_COMM)
					System.out.println("Connected to socket " + port + "@" + hostname);

				msg.send(outStream, 0, CommRev3.getInstance());
				recvd = Message.receive(inStream);
			}
			catch (UnknownHostException uhe)
			{
				recvd = null;
				if (possibleIpAddr != null)
				{
					// the hostname named by the master could not be resolved,
					// so retry with the IP address given originally
					hostname = possibleIpAddr;
					possibleIpAddr = null;
					continue;
				}
				else
				{
					ioEx = uhe;
				}
			}
			catch (IOException ioe)
			{
				// Other IO errors are kept for the final message and the loop moves on to the next
				// candidate.
				recvd = null;
				ioEx = ioe;
			}

			if (recvd != null)
			{
				if (recvd.getType() == Message.M_OK)
				{
					OKMessage okMsg = (OKMessage) recvd;
					serverVersion = okMsg.getFlexVer();
					serverRevision = okMsg.getFlexRev();
					serverPatch = okMsg.getFlexPatch();

					// Agree on the communication revision: both sides support 3,
					// use 4 only when it is wanted and the server supports it
					int agreedCommRev = 0;
					// Desired revision 3 gives 3. Desired 4 gives 3 when the server reports 3 and
					// 4 when it reports 4; any other server revision, or a desired revision other
					// than 3 or 4, throws a communication error.
					int desiredCommRev = connectionData.getCommunicationsRevision();
					if (desiredCommRev == 3)
						agreedCommRev = 3;
					else if (desiredCommRev == 4)
					{
						byte serverCommRev = okMsg.getCommRev();
						if (serverCommRev == 3)
							agreedCommRev = 3;
						else if (serverCommRev == 4)
						{
							// A second hello at revision 4 is sent only when the first hello has
							// long names; either way revision 4 is agreed when the server reports
							// it.
							if (msg.hasLongnames())
							{
								HelloMessage helloMsg4 = createHelloMessage(4);

								try
								{
									helloMsg4.send(outStream, 0, CommRev4.getInstance());
									recvd = Message.receive(inStream);
								}
								catch (IOException ioe)
								{
									throw new FlexlmException(LM_BADCOMM, 3096);
								}

								if (recvd.getType() != Message.M_OK)
									throw new FlexlmException(LM_BADCOMM, 3095);


							}

							agreedCommRev = 4;
						}
						else
							throw new FlexlmException(LM_BADCOMM, 3093);
					}
					else
						throw new FlexlmException(LM_BADCOMM, 3094);


					if (agreedCommRev == 3)
						commRev = CommRev3.getInstance();
					else
						commRev = CommRev4.getInstance();

					// The connection counts as made only here, once the revision is settled; every
					// earlier failure leaves connected false.
					connectedHostname = hostname;
					connectedPort = port;
					connected = true;
					if (DEBUG_COMM)
						System.out.println("Connection completed to " + connectedPort + "@" +
										   connectedHostname);

					return;
				}
				else if (recvd.getType() == Message.M_TRY_ANOTHER)
				{
					// The server names another host and port to use instead; the socket to the
					// current host is closed first.
					closeSocket();
					TryAnotherMessage tryMsg = (TryAnotherMessage) recvd;

					// keep the IP address in case the hostname of the master can't be resolved
					if (isIp(hostname))
						possibleIpAddr = hostname;

					String tryHostname = tryMsg.getHost(); //from other side

					// The redirect target becomes the master for isMaster and originalIsMaster.
					masterHostname = tryHostname;

					// prefer the hostname as given by the client
					if (!isIp(hostname))
					{
						// When the client used a name and the target matches it by short name, the
						// client's spelling is kept; for example "srv" and "SRV.corp" compare
						// equal, so "srv" is used.
						if (areHostnamesEqual(hostname, tryHostname))
						{
							tryHostname = hostname;
						}
					}

					boolean needEquivalencyCheck = false;

					// Only the first redirect is compared with the host just tried, with
					// "localhost" replaced by the local machine name; a mismatch means the target
					// is another machine and triggers the port lookup below.
					if (hadTryAnother == false)
					{
						hadTryAnother = true;

						String checkAgainstHostname = hostname;

						if (checkAgainstHostname.equalsIgnoreCase("localhost"))
						{
							InetAddress addr = null;
							try
							{
								addr = InetAddress.getLocalHost();
							}
							catch (UnknownHostException uhe)
							{
								throw new FlexlmException(LM_BADCOMM, 3098);
							}

							checkAgainstHostname = addr.getHostName();
						}

						if (!areHostnamesEqual(checkAgainstHostname, tryHostname))
						{
							needEquivalencyCheck = true;
						}
					}

					hostname = tryHostname;
					port = tryMsg.getPort();
					// a different host: use the port configured for it, if it is one of ours
					if (needEquivalencyCheck)
					{
						for (int i = 0; i < hostnames.length; i++)
						{
							if (areHostnamesEqual(tryHostname, hostnames[i]))
							{
								port = ports[i];
								// A match clears the flag, so a later redirect is compared again.
								hadTryAnother = false;

								break;
							}
						}
					}

					// A redirect port of 0 also falls back to the default range.
					if (port == 0)
					{
						//start with the known default
						port = DEFAULT_PORT_BASE;
						defaultPorts = true;
					}
					else
					{
						defaultPorts = false;
					}
					continue;
				}
				else if (recvd.getType() == Message.M_NOSUCHFEATURE)
				{
					// The reply is dropped so it cannot choose the final error code.
					closeSocket();
					recvd = null;
				}
				else if (recvd.getType() == Message.M_WHAT)
				{
					// The reply is kept: if the attempts end here, its parameter becomes the error
					// code.
					closeSocket();
				}
				else if (recvd.getType() == Message.M_MSG_VD_CAPACITY_RESP)
				{
					// Kept so that, if the attempts end here, the final error uses the code it
					// carries.
					closeSocket();
				}
				else
				{
					//unexpected response from socket
					closeSocket();
					throw new FlexlmException(LM_BADCOMM, 3004);
				}
			}

			// Only a default-port scan moves to the next port, up to DEFAULT_PORT_TOP; a fixed
			// port that failed goes straight to the next configured host, where port -1 selects
			// that host's own port.
			if (defaultPorts && ++port <= DEFAULT_PORT_TOP)
			{
				// try next default port number
				continue;
			}
			else if (++hostnameIdx < hostnames.length)
			{
				hostname = hostnames[hostnameIdx];
				port = -1;
				continue;
			}
			// no more hosts to try
			break;
		}

		// no server could be reached

		int errorCode = LM_CANTCONNECT;
		// Without a usable last reply the error is a cannot-connect code; a kept WHAT reply
		// supplies its parameter instead, a capacity reply is thrown with its own code, and the
		// last IO error's message is attached.
		String msg2 = null;
		if (recvd != null)
		{
			if (recvd.getType() == Message.M_WHAT)
			{
				WhatMessage what = (WhatMessage) recvd;
				errorCode = what.getParameter();
			}
			else if (recvd.getType() == Message.M_MSG_VD_CAPACITY_RESP)
			{
				int code = ((VdCapacityMessageResp) recvd).getParameter();
				throw new FlexlmException(code, 3108);
			}
		}

		if (ioEx != null)
			msg2 = ioEx.getMessage();

		throw new FlexlmException(errorCode, 3002, msg2);
	}

	/**
	 * When the first argument is an IP address, the second must match it exactly, ignoring case;
	 * otherwise only the parts before the first dot are compared, so "srv.a" equals "SRV.b" and
	 * "srv" equals "srv.x".
	 */
	private boolean areHostnamesEqual(String one, String other)
	{
		if (isIp(one))
		{
			return one.equalsIgnoreCase(other);
		}

		String strippedOne = one;
		int appearanceOne = one.indexOf(".");

		if (appearanceOne > 0)
			strippedOne = one.substring(0, appearanceOne);

		String strippedTwo = other;
		int appearanceTwo = other.indexOf(".");

		if (appearanceTwo > 0)
			strippedTwo = other.substring(0, appearanceTwo);

		return strippedOne.equalsIgnoreCase(strippedTwo);
	}

	/**
	 * Treats a value as an IP address when HostId accepts it in the INTERNET= form.
	 */
	private boolean isIp(String value)
	{
		HostId res = HostId.parseHostId("INTERNET=" + value, vInfo);

		return res != null;
	}

	public boolean isConnected()
	{
		return connected;
	}

	/**
	 * Runs on each heartbeat pass. With nothing pending it resets the attempt count and stops the
	 * heartbeat if disconnected. Otherwise it tries to connect, then reconnects each pending
	 * license, reporting success, a further attempt, or failure, after which the license is
	 * checked in. The notify flag decides whether listeners hear of it.
	 */
	private synchronized void reconnectLicenses(boolean notify)
	{
		if (this.licensesToReconnect == null || licensesToReconnect.size() == 0)
		{
			retryAttempts = 0;
			if (!connected)   //actually check for connection status
				stopHeartbeat();

			return;
		}

		// Works on a copy because successful reconnects remove entries from the list during the
		// loop.
		License lics[] = new License[licensesToReconnect.size()];
		licensesToReconnect.copyInto(lics);

		// The round number drives the give-up rule; with the default limit of 5, rounds 1 to 4
		// without a connection report an attempt and round 5 gives up on every pending license.
		int attempts = ++retryAttempts;
		int retryLimit = getRetryLimit();

		if (connected == false)
		{
			// Connection errors are ignored here; the connected flag is what the rest of the
			// method tests.
			try
			{
				connect();
			}
			catch (FlexlmException fre)
			{
			}
		}

		// Each successful reconnect is timestamped for getReconnects, and the round count starts
		// over.
		if (connected)
		{
			recordReconnect();

			retryAttempts = 0;
		}

		for (int i = 0; i < lics.length; i++)
		{
			License lic = lics[i];

			boolean reconnected = false;

			try
			{
				if (connected)
				{
					lic.reconnect(false);
					reconnected = true;
				}
			}
			catch (FlexlmException ex)
			{
				if (DEBUG_COMM)
					System.out.println("license.reconnect failed for " + lic.getFeatureSpecifier().getName() + ": " + ex.getMessage());
			}

			// Only a round that is still disconnected and below the limit keeps a license pending;
			// a license whose own reconnect fails over a live connection is given up at once.
			if (reconnected)
			{
				licensesToReconnect.remove(lic);
				if (notify)
					fireReconnectSucceeded(lic, attempts);
			}
			else if (attempts < retryLimit && !connected)
			{
				if (notify)
					fireReconnectAttempted(lic, attempts);
			}
			else
			{
				// The feature is read before checkin and carried in the failure event; errors from
				// checkin are ignored.
				Feature f = lic.getFeature();

				// give up on this license
				try
				{
					lic.checkin();
				}
				catch (FlexlmException fre)
				{
				}

				if (notify)
					fireReconnectFailed(lic, f, attempts);
			}
		}
	}

	/**
	 * Timestamps come from the system clock in milliseconds.
	 */
	protected void recordReconnect()
	{
		long timestamp = (new java.util.Date()).getTime();
		reconnectTimes.addElement(new Long(timestamp));
	}

	/**
	 * Compares the first configured host with the current master name by short host name.
	 */
	public boolean originalIsMaster()
	{
		return isMaster(hostnames[0]);
	}

	public boolean isMaster(String checkhost)
	{
		return areHostnamesEqual(masterHostname, checkhost);
	}

	public int getServerVersion()
	{
		return serverVersion;
	}

	public int getServerRevision()
	{
		return serverRevision;
	}

	public String getServerPatch()
	{
		return serverPatch;
	}

	public String[] getFeatureList(String vendor)
			throws FlexlmException
	{
		// While connected the vendor cannot change, because the hello already carried it; when
		// disconnected the new name is stored and used by the next hello. The other vendor-taking
		// methods follow the same rule.
		if (connected && !this.vendor.equals(vendor))
			throw new FlexlmException(LM_WRONGVENDOR, 3085);

		this.vendor = vendor;
		// The reply is a whitespace-separated list of feature names, split into the result array.
		String featureNames = getLfData(new VDInfoMessage());
		StringTokenizer st = new StringTokenizer(featureNames);
		String result[] = new String[st.countTokens()];
		for (int i = 0; i < result.length; i++)
			result[i] = st.nextToken();

		return result;
	}

	public String[] getFeatureList()
			throws FlexlmException
	{
		return getFeatureList(vendor);
	}

	/**
	 * Lists the server's lines for a feature without authentication and, when auth is set, fetches
	 * each again by identifier with authentication and checks it against the environment; lines
	 * failing either step are skipped without error. Returns null rather than an empty array when
	 * nothing remains.
	 */
	private Feature[] getAnyFeatureDetails(String featureName, boolean auth)
			throws FlexlmException
	{
		Feature retval[] = null;
		LinkedList unauth = getUnauthenticated(featureName);

		LinkedList resultList = new LinkedList();

		for (ListIterator lit = unauth.listIterator(0); lit.hasNext();)
		{
			FeatureLine fl = (FeatureLine) lit.next();

			FeatureLine otherFl = fl;
			if (auth)
			{
				otherFl = getAuthenticated(fl.getName(), fl.getFeatureIdentifier());

				if (otherFl == null)
				{
					continue;
				}

				try
				{
					LicenseSource.checkFeatureEnvironmentals(otherFl, vInfo, connectionData, null);
				}
				catch (FlexlmException fre)
				{
					continue;
				}
			}
			resultList.add(otherFl.createFeature(this));
		}

		if (resultList.size() > 0)
		{
			retval = (Feature[]) resultList.toArray(new Feature[resultList.size()]);
		}

		return retval;
	}

	protected Feature[] getUnauthFeatureDetails(String featureName)
			throws FlexlmException
	{
		return getAnyFeatureDetails(featureName, false);
	}

	public Feature[] getFeatureDetails(String featureName)
			throws FlexlmException
	{
		return getAnyFeatureDetails(featureName, true);
	}

	/**
	 * Rejects a duplicate checkout first, then marks the connection for a handshake and repeats
	 * tryCheckout until it yields a feature; a null result means the server asked for a host id
	 * and the request is resent. On failure a synchronously queued license leaves the queue, and
	 * the socket closes when no licenses remain.
	 */
	protected Feature checkout(FeatureSpecifier feat, int count, int dupGroup,
							   int queue, byte checkoutData[], int linger, License lic)
			throws FlexlmException
	{
		// For each checkout, look to see if the same feature has previous been checked out
		// against the same license server by the same application. If so, and the checkout data
		// matches, the checkout fails with -518.
		checkForDuplicateLicenses(lic, feat, checkoutData);

		doHandshake = true;

		try
		{
			while (true)
			{
				Feature f = tryCheckout(feat, count, dupGroup, queue, checkoutData, linger, lic);
				if (f != null)
					return f;
			}
		}
		catch (FlexlmException ex)
		{
			if (SYNCH_QUEUE == queue)
				removeQueuedLicense(lic);

			if (getCheckedOutLicenseCount() == 0 && getQueuedLicenseCount() == 0)
				closeSocket();

			throw ex;
		}
	}

	/**
	 * Another License with the same feature name and equal checkout data counts as a duplicate;
	 * Arrays.equals treats two null arrays as equal, so two checkouts without data also clash.
	 */
	private synchronized void checkForDuplicateLicenses(License lic, FeatureSpecifier fs,
														byte[] checkoutData)
			throws FlexlmException
	{
		Vector v = super.getCheckedOutLicenses();

		if (v == null)
			return;

		final String featureName = fs.getName();

		for (int i = 0; i < v.size(); i++)
		{
			License l = (License) v.elementAt(i);
			if (!l.equals(lic) && featureName.equals(l.getFeatureSpecifier().getName()) &&
				Arrays.equals(checkoutData, l.getCheckoutData()))
			{
				throw new FlexlmException(LM_SAMELICENSE, 3048);

			}
		}
	}

	/**
	 * Sends one checkout request and maps the reply. OK records the license as checked out and
	 * starts heartbeats. A queued reply records it as queued and either throws a queued exception
	 * or, for synchronous queueing, waits for availability. A host id request is answered and null
	 * returned. Other replies throw.
	 */
	private synchronized Feature tryCheckout(FeatureSpecifier fs, int count, int dupGroup,
											 int queue, byte checkoutData[], int linger, License lic)
			throws FlexlmException
	{
		String name = fs.getName();
		String version = fs.getVersion();
		String id = fs.getFeatureIdentifier();
		String ipaddress = lic.getipaddress();

		// The project name from the LM_PROJECT environment variable, if set,
		// is sent to the license server.
		String lm_project = System.getenv("LM_PROJECT");
		// Resent before every attempt, including the retry after a host id request; any reply but
		// OK aborts the checkout.
		if (null != lm_project)
		{
			ClockSettingsMessage projName = new ClockSettingsMessage();
			projName.setClockSettingProject(lm_project);
			sendMessage(projName);
			Message recv = receiveMessage();
			switch (recv.getType())
			{
				case Message.M_OK:
					//do nothing
					break;
				default:
					throw new FlexlmException(LM_BADCOMM, 3106);
			}
		}

		Message recv;
		Feature f = null;
		// Built afresh for each attempt from the specifier's name, version and identifier.
		CheckoutMessage chk = new CheckoutMessage(name, version, count, id);
		chk.setQueueMode(queue);

		if (checkoutData != null)
			chk.setCheckoutData(checkoutData);

		chk.setDupGroup(dupGroup);

		// A linger of 0 leaves the message's own default in place.
		if (linger != 0)
		{
			chk.setLinger(linger);
		}

		if (ipaddress != null)
			chk.setipaddress(ipaddress);

		sendMessage(chk);
		recv = receiveMessage();

		switch (recv.getType())
		{
			case Message.M_WHAT:
				// A server-does-not-support code is reported as a missing feature; other
				// parameters are thrown as they are.
				int p = ((WhatMessage) recv).getParameter();
				if (p == LM_NOSERVSUPP)
					p = LM_NOFEATURE;

				throw new FlexlmException(p, 3027);
			case Message.M_BUSY:
				throw new FlexlmException(LM_SERVBUSY, 3024);
			case Message.M_BUSY_NEW:
				throw new FlexlmException(LM_BUSYNEWSERV, 3025);
			case Message.M_NUSERS:
				throw new FlexlmException(LM_MAXUSERS, 3022);
			case Message.M_QUEUED:
				// For asynchronous queueing the heartbeat starts here because processQueuedFeature
				// throws a queued exception, which leaves the license in the queued list.
				addQueuedLicense(lic);
				if (ASYNCH_QUEUE == queue)
					setupHeartbeat(lic);
				f = processQueuedFeature(queue, name, (QueuedMessage) recv);

				// A synchronous wait returns only after the feature became available, so the
				// license moves from queued to checked out.
				if (SYNCH_QUEUE == queue)
				{
					addCheckedOutLicense(lic);
					removeQueuedLicense(lic);
					lic.setEffectiveLicenseSource(this);
					setupHeartbeat(lic);
				}

				return f;
			case Message.M_NOSUCHFEATURE:
				throw new FlexlmException(LM_NOFEATURE, 3023);
			case Message.M_REPLY_OK_CHECKOUT:
				f = checkoutOK((ReplyOkChkoutMessage) recv, lic);
				addCheckedOutLicense(lic);
				removeQueuedLicense(lic);
				lic.setEffectiveLicenseSource(this);
				setupHeartbeat(lic);
				break;
			case Message.M_NEED_HOSTID:
				// After the host id is sent, f stays null and checkout resends the request.
				processNeedHostId((NeedHostIdMessage) recv);
				break;
			default:
				throw new FlexlmException(LM_INTERNALERROR, 3012);
		}

		return f;
	}

	/**
	 * A license still waiting to reconnect is not held on the server, so it is only dropped
	 * locally, stopping the heartbeat when nothing else is held.
	 */
	public synchronized void checkin(License lic)
			throws FlexlmException
	{
		if (licensesToReconnect != null && licensesToReconnect.indexOf(lic) >= 0)
		{
			licensesToReconnect.remove(lic);
			if (getCheckedOutLicenseCount() == 0 &&
				getQueuedLicenseCount() == 0
				&& getLicensesToReconnectCount() == 0)
				stopHeartbeat();

			return;
		}

		Feature f = lic.getFeature();
		String name = f.getName();
		String id = f.getFeatureIdentifier();
		CheckinMessage chk = new CheckinMessage(name, id);
		byte checkoutData[] = lic.getCheckoutData();

		if (checkoutData != null)
			chk.setCheckoutData(checkoutData);

		Message ret = null;

		FlexlmException fre = null;

		// A send or receive failure is held so the license is still removed locally; it is
		// rethrown at the end.
		try
		{
			sendMessage(chk);
			ret = receiveMessage();
		}
		catch (FlexlmException fre2)
		{
			fre = fre2;
		}

		// A reply other than OK yields a checkin error, but the license is removed all the same.
		if (fre == null && ret.getType() != Message.M_OK)
			fre = new FlexlmException(LM_CHECKINBAD, 3020);

		removeCheckedOutLicense(lic);
		// With nothing checked out, queued or waiting to reconnect, both the heartbeat and the
		// connection are closed.
		if (getCheckedOutLicenseCount() == 0 && getQueuedLicenseCount() == 0 && getLicensesToReconnectCount() == 0)
		{
			stopHeartbeat();
			closeSocket();
		}

		if (fre != null)
			throw fre;
	}

	public FeatureUsage getFeatureUsage(FeatureSpecifier fs)
			throws FlexlmException
	{
		return getFeatureUsage(fs, vendor);
	}

	/**
	 * With a feature identifier, asks the server for that line's usage bundle; a WHAT reply yields
	 * null. Without one, a version is required and usage is summed over every known line whose
	 * version is at least that version, by calling this method again with each line's specifier;
	 * null results when none match.
	 */
	public synchronized FeatureUsage getFeatureUsage(FeatureSpecifier fs, String vname)
			throws FlexlmException
	{
		if (connected && !vendor.equals(vname))
			throw new FlexlmException(LM_WRONGVENDOR, 3086);

		vendor = vname;
		if (fs == null || fs.getName() == null)
			throw new FlexlmException(LM_BADPARAM, 3054);

		if (fs.getFeatureIdentifier() != null)
		{
			sendMessage(new VDInfoMessage(fs.getName(), fs.getFeatureIdentifier(), VDInfoMessage.FEATURE_INFO));
			Message ret = receiveMessage();

			final int type = ret.getType();
			if (type == Message.M_FEAT_BUNDLE || type == Message.M_WHAT)
			{
				FeatureUsage fu = null;
				if (type == Message.M_FEAT_BUNDLE)
				{
					FeatBundleMessage fbm = (FeatBundleMessage) ret;
					// The matching feature is looked up by identifier ignoring case; when none is
					// found the usage carries a null feature.
					Feature f = null, fl[] = getUnauthFeatureDetails(fs.getName());
					if (fl != null)
					{
						for (int i = 0; i < fl.length; i++)
						{
							if (fl[i].getFeatureIdentifier().equalsIgnoreCase(fs.getFeatureIdentifier()))
							{
								f = fl[i];
								break;
							}
						}
					}
					fu = new FeatureUsage(fs.getName(), fs.getFeatureIdentifier(),
										  f, fbm.getRev(), fbm.getTimeout(), fbm.getLinger(), fbm.getDupGroup(),
										  fbm.getReserved(), fbm.getTotalInUse(), fbm.getFloatInUse(), fbm.getUserCount(),
										  fbm.getNumLicenses(), fbm.getQueuedCount(), fbm.getOverdraft());
				}

				return fu;
			}
			else
				throw new FlexlmException(LM_INTERNALERROR, 3087);
		}
		else
		{
			if (fs.getVersion() == null)
				throw new FlexlmException(LM_BADPARAM, 3055);

			Feature[] fl = getUnauthFeatureDetails(fs.getName());
			FlexlmVersion v = new FlexlmVersion(fs.getVersion());
			FeatureUsage fu = new FeatureUsage(fs.getName(), fs.getFeatureIdentifier());
			if (fl != null)
			{
				for (int i = 0; i < fl.length; i++)
				{
					// For example, asking for version 2.0 includes lines at 2.0 and 3.1 but not
					// 1.5.
					if (fl[i].getVersionObject().compareTo(v) >= 0)
						fu.addUsage(getFeatureUsage(new FeatureSpecifier(fl[i])), fl[i]);
				}

			}

			if (fu.getFeatures() == null)
				fu = null;

			return fu;
		}
	}

	public synchronized ServerInfo getServerInfo()
			throws FlexlmException
	{
		// Asks for generic daemon information and copies its fields into a ServerInfo; any other
		// reply type is an internal error.
		sendMessage(new VDInfoMessage(null, null, VDInfoMessage.GENERIC_INFO));
		Message res;
		res = receiveMessage();
		if (res.getType() != Message.M_GENERIC_DAEMON_INFO)
			throw new FlexlmException(LM_INTERNALERROR, 3060);

		GenericDaemonInfoMessage dim = (GenericDaemonInfoMessage) res;
		return new ServerInfo(dim.getMinUserTimeout(),
							  dim.getMinLmRemoveInterval(),
							  dim.getCompareOnIncrement(),
							  dim.getCompareOnUpgrade(),
							  dim.getDaemonVersion(),
							  dim.getDaemonRevision(),
							  dim.getLmgrdStart(),
							  dim.getVendorDaemonStart(),
							  dim.getServerTime());
	}

	public synchronized String[] getVendors()
			throws FlexlmException
	{
		VendorListMessage vlm = new VendorListMessage();
		vlm.setVendorName(vendor);
		connect(); // the server's version is known once connected
		// A server that does not support the vendor list request fails here, before the request is
		// sent.
		if (!vlm.isSupportedBy(this))
			throw new FlexlmException(LM_SERVOLDVER, 3111);

		sendMessage(vlm);
		Message res = receiveMessage();
		if (res.getType() != Message.M_VENDOR_LIST_RESP)
			throw new FlexlmException(LM_INTERNALERROR, 3112);

		return ((VendorListRespMessage) res).getVendors();
	}

	public synchronized StatusHandle getFulfillStatus(String fulfillId, String productId,
			String entitlementId, String featureName, int detail)
			throws FlexlmException
	{
		FulfillStatusMessage fsm = new FulfillStatusMessage();
		// Support is checked before any message for this request is sent.
		if (!fsm.isSupportedBy(this))
			throw new FlexlmException(LM_SERVOLDVER, 3113);

		fsm.setFulfillId(fulfillId);
		fsm.setProductId(productId);
		fsm.setEntitlementId(entitlementId);
		fsm.setFeatureName(featureName);
		fsm.setDetail(detail);
		sendMessage(fsm);
		Message res = receiveMessage();
		if (res.getType() != Message.M_FULFILL_STATUS_RESP)
			throw new FlexlmException(LM_INTERNALERROR, 3114);

		return ((FulfillStatusRespMessage) res).getStatusHandle();
	}

	public Userlist getUserlist(String featName)
			throws FlexlmException
	{
		return getUserlist(vendor, featName);
	}

	/**
	 * Asks the server for the users of each line of the feature. Each NUSERS reply gives a user
	 * count, followed by that many USERNAME messages, each optionally preceded by a USERNAME2
	 * carrying checkout data for the next user. Totals add the license counts of all lines and
	 * each user's count; users holding 1, 1 and 2 give 4.
	 */
	public synchronized Userlist getUserlist(String vname, String featName)
			throws FlexlmException
	{
		Userlist retval = null;
		if (connected && !vendor.equals(vname))
			throw new FlexlmException(LM_WRONGVENDOR, 3064);

		vendor = vname;
		Feature featArray[] = getUnauthFeatureDetails(featName);
		// Null when the server lists no line for the feature.
		if (featArray == null)
			return null;

		Vector usersList = new Vector();
		int tempUsers;
		int cUsers = 0, cLicenses = 0;
		NUsersMessage nMsg;
		Message msg;
		byte checkoutData[];

		for (int i = 0; i < featArray.length; i++)
		{
			sendMessage(new UserlistMessage(featArray[i].getName(), featArray[i].getFeatureIdentifier()));
			msg = receiveMessage();
			if (msg.getType() != Message.M_NUSERS)
				throw new FlexlmException(LM_INTERNALERROR, 3062);

			nMsg = (NUsersMessage) msg;
			tempUsers = nMsg.getNUsers();
			cLicenses += nMsg.getNLicenses();
			checkoutData = null;

			while (tempUsers > 0)
			{
				msg = receiveMessage();
				if (msg.getType() == Message.M_USERNAME)
				{
					Userdata ud = createUserData((UsernameMessage) msg, featArray[i], checkoutData);
					// Checkout data belongs to one user only and is cleared once used.
					checkoutData = null;
					usersList.add(ud);
					cUsers += ud.getCount();
					tempUsers--;
				}
				else
					if (msg.getType() == Message.M_USERNAME2)
					{
						checkoutData = ((Username2Message) msg).getCheckoutData();
					}
					else
					{
						// Any other message while users remain is an internal error.
						throw new FlexlmException(LM_INTERNALERROR, 3063);
					}
			}
		}

		if (featArray.length > 0)
		{
			Userdata[] udArray = null;
			// The user array stays null when no user was reported.
			if (usersList.size() > 0)
				udArray = (Userdata[]) usersList.toArray(new Userdata[usersList.size()]);

			retval = new Userlist(udArray, featName, cLicenses, cUsers);
		}
		return retval;
	}

	private static Userdata createUserData(UsernameMessage msg, Feature nextFeat, byte[] checkoutData)
	{
		return new Userdata(nextFeat, msg.getName(), msg.getNode(), msg.getDisplay(),
							checkoutData, msg.getNumLicenses(), msg.getTime(),
							msg.getVersion(), msg.getLinger(), msg.getHandle(), msg.getFlags());
	}

	public synchronized void forceCheckin(String featName, String user, String host, String display)
			throws FlexlmException
	{
		sendMessage(new ForceCheckinMessage(featName, user, host, display));
		handleForceResponse(receiveMessage());
	}

	public synchronized void forceCheckin(String featName, int handle)
			throws FlexlmException
	{
		sendMessage(new ForceCheckinMessage(featName, handle));
		handleForceResponse(receiveMessage());
	}

	/**
	 * Maps the reply to a forced checkin; OK returns normally and every other type throws.
	 */
	private void handleForceResponse(Message response)
			throws FlexlmException
	{
		switch (response.getType())
		{
			case Message.M_NOT_ADMIN:
				throw new FlexlmException(LM_NOTLICADMIN, 3066);
			case Message.M_TOO_SOON:
				throw new FlexlmException(LM_REMOVETOOSOON, 3070);
			case Message.M_NO_USER:
				throw new FlexlmException(LM_NOUSER, 3069);
			case Message.M_OK:
				break;//no Exception thrown yet, return
			case Message.M_QUEUED:
				throw new FlexlmException(LM_FEATQUEUE, 3067);
			case Message.M_NOSUCHFEATURE:
				throw new FlexlmException(LM_NOFEATURE, 3068);
			default:
				throw new FlexlmException(LM_INTERNALERROR, 3071);
		}
	}

	public void shutdownVendor(String vendorName, boolean force)
			throws FlexlmException
	{
		shutdown(vendorName, force);
	}

	public void shutdownVendor(String vendorName)
			throws FlexlmException
	{
		shutdown(vendorName, false);
	}

	public void shutdownServer() throws FlexlmException
	{
		shutdown(null, false);
	}

	public void shutdownServer(boolean force) throws FlexlmException
	{
		shutdown(null, force);
	}

	/**
	 * Refuses an open connection because shutdown needs one made without a vendor name: vendor is
	 * cleared so the hello carries none, and stays null afterwards. The read timeout is extended
	 * by 60 seconds for the reply, then restored; failures to set it are ignored. On OK the
	 * streams and socket are closed through finalize.
	 */
	private synchronized void shutdown(String vendorName, boolean force)
			throws FlexlmException
	{
		if (this.connected)
			throw new FlexlmException(LM_ALREADY_CONN, 3078);

		vendor = null;
		connect();
		ShutdownMessage sd = new ShutdownMessage(connectionData.getUsername(),
												 connectionData.getHostname(), vendorName);

		//force parameter defaults to false unless set true
		if (force)
			sd.setForce(true);

		Message resp;
		//adjust socket read timeout for shutdown
		try
		{
			this.socket.setSoTimeout(SOCKET_READ_TIMEOUT + 60000);
		}
		catch (SocketException ex)
		{
		}

		sendMessage(sd);
		resp = receiveMessage();
		//reset socket timeout value
		try
		{
			this.socket.setSoTimeout(SOCKET_READ_TIMEOUT);
		}
		catch (SocketException ex)
		{
		}

		switch (resp.getType())
		{
			case Message.M_OK:
				finalize();
				break;
			case Message.M_NOT_ADMIN:
				throw new FlexlmException(LM_NOTLICADMIN, 3074);
			case Message.M_NOSUCHFEATURE:
				// A missing-feature reply is also reported as not-admin, with its own minor code.
				throw new FlexlmException(LM_NOTLICADMIN, 3075);
			default:
				throw new FlexlmException(LM_SHUTDOWNFAILED, 3076);
		}
	}

	public void switchReportLog(String newFileName)
			throws FlexlmException
	{
		switchReportLog(newFileName, vendor);
	}

	public synchronized void switchReportLog(String newFileName, String vendorName)
			throws FlexlmException
	{
		// Follows the vendor rule described at getFeatureList.
		if (connected && !vendor.equals(vendorName))
			throw new FlexlmException(LM_WRONGVENDOR, 3089);

		vendor = vendorName;
		sendMessage(new SwitchReportlogMessage(newFileName));
		handleSwitchResponse(receiveMessage());
	}

	public synchronized void sendLog(String logString)
			throws FlexlmException
	{
		// The length check applies only when already connected, and no reply is read after
		// sending.
		if (connected && logString.length() <= 0)
			throw new FlexlmException(LM_BADPARAM, 3107);

		sendMessage(new SendLogMessage(logString));
	}

	public void newReportLog(String newFileName)
			throws FlexlmException
	{
		newReportLog(newFileName, vendor);
	}

	public synchronized void newReportLog(String newFileName, String vendorName)
			throws FlexlmException
	{
		if (connected && !vendor.equals(vendorName))
			throw new FlexlmException(LM_WRONGVENDOR, 3090);

		vendor = vendorName;
		sendMessage(new NewReportlogMessage(newFileName));
		Message m = receiveMessage();
		handleSwitchResponse(m);
	}

	public void switchDebugLog(String newFileName)
			throws FlexlmException
	{
		switchDebugLog(newFileName, vendor);
	}

	public synchronized void switchDebugLog(String newFileName, String vendorName)
			throws FlexlmException
	{
		if (connected && !vendor.equals(vendorName))
			throw new FlexlmException(LM_WRONGVENDOR, 3091);

		vendor = vendorName;
		sendMessage(new SwitchDebuglogMessage(newFileName));
		handleSwitchResponse(receiveMessage());
	}

	/*
	* Response handler method shared by all switch and new log functions
	*/
	private void handleSwitchResponse(Message response)
			throws FlexlmException
	{
        // OK returns. A WHAT parameter from -92 to -1, such as -5, is thrown as its own error,
        // while 0 or a positive value counts as success. The admin-type replies throw their
        // integer data when it lies in that range and a switch error otherwise; any other reply is
        // a switch error.
        switch (response.getType())
        {
            case Message.M_OK:
                break;
            case Message.M_WHAT:
                int error = ((WhatMessage) response).getParameter();
                if ((error < 0) && (error >= -92))
                    throw new FlexlmException(error, 3101);
                break;
            case Message.M_NOT_ADMIN:
            case Message.M_TOO_SOON:
            case Message.M_NO_USER:
            case Message.M_NOSUCHFEATURE:
                int error2 = ((SimpleMessage) response).getIntData();
                if ((error2 < 0) && (error2 >= -92))
                    throw new FlexlmException(error2, 3083);
                throw new FlexlmException(LM_SWITCHERR, 3084);
            default:
                throw new FlexlmException(LM_SWITCHERR, 3102);
        }
	}

	public void rereadLicenses()
			throws FlexlmException
	{
		rereadLicenses("");
	}

	public synchronized void rereadLicenses(String vendorName)
			throws FlexlmException
	{
		// The license manager daemon form skips the vendor rule and keeps vendor unchanged; the
		// given name is still sent in the message.
		if (connected && !vendor.equals(vendorName) && !isLmgrd)
			throw new FlexlmException(LM_WRONGVENDOR, 3088);
		if (!isLmgrd)
			vendor = vendorName;

		RereadMessage rm = new RereadMessage(connectionData.getUsername(),
											 connectionData.getHostname(), vendorName);

		sendMessage(rm);
		Message resp = receiveMessage();
		switch (resp.getType())
		{
			case Message.M_OK:
				return;
			case Message.M_NOT_ADMIN:
				throw new FlexlmException(LM_NOTLICADMIN, 3080);
			// A redirect reply here is reported as a bad parameter.
			case Message.M_TRY_ANOTHER:
				throw new FlexlmException(LM_BADPARAM, 3081);
			default:
				throw new FlexlmException(LM_BADCOMM, 3082);
		}
	}

	/**
	* getLicenseFilePaths
	*/
	protected synchronized String getLicenseFilePaths()
			throws FlexlmException
	{
		byte[] bytedata = null;
		// The message revision follows the agreed communication revision: 3 for CommRev3, 4
		// otherwise.
		int msgComRev = 3;
		if (commRev instanceof CommRev3)
		{
			msgComRev = 3;
		}
		else
		{
			msgComRev = 4;
		}

		SendLicenseFileDataMessage message =
				new SendLicenseFileDataMessage(1, msgComRev,
											   connectionData.getUsername(), connectionData.getHostname(),
											   connectionData.getDisplay(),
											   "");

		// Marks the request as asking for the license file paths rather than the daemon list.
		message.setGetLicenseFilePaths();
		sendMessage(message);

		Message receivedMessage = receiveMessage();

		switch (receivedMessage.getType())
		{
			case Message.M_LICENSE_FILE_DATA:
				LicenseFileDataMessage lfdMsg = (LicenseFileDataMessage) receivedMessage;

				bytedata = lfdMsg.getLicenseFileData();
				break;
			default:
				throw new FlexlmException(LM_BADCOMM, 3099);
		}

		// The bytes are decoded with the platform's default charset, unlike getLfData, which uses
		// ISO-8859-1.
		return new String(bytedata);
	}

	/**
	* getDaemonList
	*/
	protected synchronized String getDaemonList()
			throws FlexlmException
	{
		byte[] bytedata = null;
		int msgComRev = 3;
		if (commRev instanceof CommRev3)
		{
			msgComRev = 3;
		}
		else
		{
			msgComRev = 4;
		}

		SendLicenseFileDataMessage message =
				new SendLicenseFileDataMessage(1, msgComRev,
											   connectionData.getUsername(), connectionData.getHostname(),
											   connectionData.getDisplay(),
											   "");

		// Same request as getLicenseFilePaths, marked for the daemon list instead.
		message.setGetDaemonList();
		sendMessage(message);

		Message receivedMessage = receiveMessage();

		switch (receivedMessage.getType())
		{
			case Message.M_LICENSE_FILE_DATA:
				LicenseFileDataMessage lfdMsg = (LicenseFileDataMessage) receivedMessage;

				bytedata = lfdMsg.getLicenseFileData();
				break;
			default:
				throw new FlexlmException(LM_BADCOMM, 3097);
		}

		return new String(bytedata);
	}

	/**
	 * Looks for a feature-available notice for the feature without waiting. Returns true when none
	 * has arrived and false when one was found and removed; read errors are rethrown as receive
	 * errors.
	 */
	public boolean checkoutQueued(FeatureSpecifier spec)
			throws FlexlmException
	{
		boolean retval = false;

		try
		{
			FeatAvailRespMessage fam = readFeatAvail(spec.getName(), false);
			if (fam == null)
				retval = true;
		}
		catch (FlexlmException fre)
		{
			throw new FlexlmException(LM_CANTRECEIVE, 3109, fre.getMessage());
		}

		return retval;
	}

	public void enableDateSetbackDetection(boolean flag)
	{
	}

	/**
	 * Pages through the server's lines for a feature: each query sends "P=" plus the previous
	 * handle and gets back a handle followed by certificate text. Paging stops on "NOMORE" or on a
	 * handle of all f digits, 8 or 16 long.
	 */
	private synchronized LinkedList getUnauthenticated(String featureName)
			throws FlexlmException
	{
		String previous = null;
		LinkedList allVector = new LinkedList();
		while (true)
		{
			String prefix;
			if (previous == null)
				prefix = "P=";
			else
				prefix = "P=" + previous;

			if ((previous != null) &&
				(previous.equalsIgnoreCase("ffffffff") || previous.equalsIgnoreCase("ffffffffffffffff")))
			{
				// a handle of all ones ends the list
				break;
			}

			String ret = getLfData(new VDInfoMessage(featureName, prefix));
			if (ret.equalsIgnoreCase("NOMORE"))
				break;
			StringTokenizer st = new StringTokenizer(ret);
			// The first token is the next handle; the rest of the reply is parsed as a
			// certificate.
			previous = st.nextToken();
			ret = ret.substring(previous.length());
			LicenseCertificate server = null;
			try
			{
				server = new LicenseCertificate(new StringReader(ret), null, vInfo);
			}
			catch (IOException ioe)
			{
				throw new FlexlmException(LM_INTERNALERROR, 3044);
			}

			//add the features out of the single certificate
			allVector.addAll(server.getFeatures());

			// drop features whose identifier was already seen
			ListIterator lit = allVector.listIterator(0);
			// Later duplicates are dropped, so the first line seen for each identifier wins.
			// Upgrades are appended after this pass, so only the pass of a later page can drop
			// them.
			HashSet controlset = new HashSet();
			while (lit.hasNext())
			{
				FeatureLine fnext = (FeatureLine) lit.next();
				if (controlset.contains(fnext.getFeatureIdentifier()))
					lit.remove();
				else
					controlset.add(fnext.getFeatureIdentifier());
			}

			//add the upgrades
			allVector.addAll(server.getUpgrades());
		}

		return allVector;
	}

	/**
	 * The reply's first line lists server tokens and is rewritten as SERVER lines by addServerLine
	 * so the text parses as a license group with authentication. Parse errors with major -514 are
	 * rethrown, others ignored. The result is the line whose identifier equals id exactly, renamed
	 * to name; null when there is none or the server sent no license data.
	 */
	private synchronized FeatureLine getAuthenticated(String name, String id)
			throws FlexlmException
	{
		FeatureLine retval = null;

		/*
		getLfData will perform the vdinfo query to the server but only return a string
		*/
		String content = getLfData(new VDInfoMessage(name, id));
		if (content == null)
			return null;

		String fullContent = addServerLine(content);
		LicenseGroup license = new LicenseGroup(new StringReader(fullContent), vInfo, true);

		FeatureLine auth[] = license.getFeaturesAvailable();
		for (ListIterator lit = license.getElementExceptions().listIterator(); lit.hasNext();)
		{
			FlexlmException exp = (FlexlmException) lit.next();
			if (exp.getMajor() == -514)
				throw exp;
		}

		if (auth != null)
		{
			for (int i = 0; i < auth.length; i++)
			{
				if (auth[i].getFeatureIdentifier().equals(id))
				{
					retval = auth[i];
					// set the name on the feature line found by its identifier
					auth[i].setName(name);
					break;
				}
			}
		}

		return retval;
	}

	protected void setupHeartbeat(License lic)
			throws FlexlmException
	{
		// The license argument is not used; heartbeats are set up once, and later calls return
		// while the thread exists.
		if (this.autoHeartbeatThread != null)  // no need to set it up twice
			return;

		connectionData.initHeartbeat(this);
		startHeartbeat();
	}

	public String getName()
	{
		return this.portAtHost;
	}

	/**
	 * Builds the feature for an OK checkout reply. The reply buffer loses its first two characters
	 * and the rest is parsed as a certificate; its first feature, or first upgrade when there are
	 * no features, gives the name and identifier, which are fetched again with authentication. A
	 * -514 error propagates; any other failure to authenticate becomes major -8.
	 */
	private Feature checkoutOK(ReplyOkChkoutMessage ret, License lic)
			throws FlexlmException
	{
		Feature f = null;
		String entireMsg = ret.getOldMsgRespBuf();

		/*
		* The MsgRespBuf is a string representing the matching certificate
		* line to the queried FEATURE as sent by the license server.
		*/
		if (entireMsg == null)
			throw new FlexlmException(LM_INTERNALERROR, 3013);

		String certLine = entireMsg.substring(2); // cutting the first bytes
		LicenseCertificate server = null;
		try
		{
			server = new LicenseCertificate(new StringReader(certLine), null, vInfo);
		}
		catch (IOException ioe)
		{
			throw new FlexlmException(LM_INTERNALERROR, 3045);
		}

		LinkedList fs = server.getFeatures();
		if (fs.size() == 0)
		{
			fs = server.getUpgrades();
			if (fs.size() == 0)
				throw new FlexlmException(LM_INTERNALERROR, 3049);
		}

		FeatureLine fl = (FeatureLine) fs.getFirst();

		String name = fl.getName();
		if (name == null)
			throw new FlexlmException(LM_INTERNALERROR, 3016);

		String id = fl.getFeatureIdentifier();
		FeatureLine auth = null;

		try
		{
			auth = getAuthenticated(name, id);
		}
		catch (FlexlmException fre)
		{
			if (fre.getMajor() == -514)
				throw fre;
				//couldn't be authenticated  -> doesn't exist in server.
		}

		if (auth != null)
		{
			f = auth.createFeature(this);
		}
		else
		{
			throw new FlexlmException(-8, 3046);
		}

		return f;
	}

	private Feature processQueuedFeature(int queue, String name, QueuedMessage recv)
			throws FlexlmException
	{
		FeatureLine av = null;

		// Fetches the authenticated line for the queued identifier; a missing line is reported as
		// bad on the server.
		av = getAuthenticated(name, recv.getFeatureIdentifier());
		if (av == null)
			throw new FlexlmException(LM_FEATUREBADONSERVER, 3056);

		Feature f = av.createFeature(this);
		// Asynchronous queueing ends here with a queued exception carrying the feature.
		// Synchronous queueing repeats readFeatAvail, asking fillMessageQueue to wait for a
		// feature-available notice, until one for this feature, or one with a package message, is
		// taken.
		if (queue == ASYNCH_QUEUE)
			throw new FlexlmQueuedException(LM_ENTEREDQUEUE, 3057, f);

		//Loop until the feature becomes available
		while (readFeatAvail(name, true) == null)
		{
		}

		return f;
	}

	/**
	 * Example: "a b\nFEATURE ..." becomes "SERVER this_host a\nSERVER this_host b\nFEATURE ...";
	 * text without a newline is returned unchanged.
	 */
	private String addServerLine(String nodes)
	{
		int n = nodes.indexOf("\n");
		if (n == -1)
			return nodes;

		String hostLine = nodes.substring(0, n);
		String rest = nodes.substring(n + 1);
		StringBuffer fullContent = new StringBuffer();
		StringTokenizer st = new StringTokenizer(hostLine);
		while (st.hasMoreTokens())
			fullContent.append("SERVER this_host " + st.nextToken() + "\n");

		fullContent.append(rest);
		return new String(fullContent);
	}

	/**
	 * Answers the server's request for a host id of a given type at a given offset; an offset
	 * outside the list, or no ids at all, sends "NOMORE". A reply other than OK becomes major -9.
	 */
	private synchronized void processNeedHostId(NeedHostIdMessage msg)
			throws FlexlmException
	{
		String data = "NOMORE"; // sent when there is no host id at the requested offset
		int type = msg.getHostIdType();
		int offset = msg.getOffset();

		/*
		* Pick the HostId at the requested offset; the offset is used as an
		* index into the host ids of the requested type.
		*/
		HostId[] hids = HostId.getCurrentTypeHostIds(type, vInfo, connectionData);
		if ((hids != null) && (offset >= 0) && (offset < hids.length))
		{
			data = hids[offset].toString();
		}

		HostIdMessage hm = new HostIdMessage(type, data);
		sendMessage(hm);
		Message resp = receiveMessage();
		if (resp.getType() != Message.M_OK)
			throw new FlexlmException(-9, 3047);
	}

	/**
	 * Sends the vendor-keyed handshake and checks the server's reply. A reply of another type
	 * throws; a reply that does not match leaves encryption at 0, so the next message sent tries
	 * the handshake again.
	 */
	private synchronized void handshake(VendorInfo vInfo)
			throws FlexlmException
	{
		handshakeInProgress = true;
		Message tmp;

		tmp = createHandshakeMessage(vInfo);
		sendMessage(tmp);
		Message resp = receiveMessage();

		if (resp.getType() != Message.M_HANDSHAKE)
		{
			handshakeInProgress = false;
			throw new FlexlmException(LM_BADCOMM, 3021);
		}

		encryption = getEncryption((HandshakeMessage) resp, (HandshakeMessage) tmp);
		handshakeInProgress = false;
	}

	private static HandshakeMessage createHandshakeMessage(VendorInfo vInfo)
	{
		HandshakeMessage hm;
		int k, r0, r1, r2;
		int seeds[];

		hm = new HandshakeMessage();

		seeds = vInfo.getEncryptionSeeds();
		// The key is the XOR of the first two vendor seeds. A generator seeded with the current
		// second yields three values, each combining four draws shifted by 0, 8, 16 and 24 bits;
		// the four data fields carry the second mixed with the third value, then the three values,
		// each encoded with the key.
		k = seeds[0] ^ seeds[1];
		hm.setNewKey(k);
		hm.setTime(System.currentTimeMillis() / 1000);
		hm.setCrypt('1');
		final long MASK = ~0L;
		final long secs = (System.currentTimeMillis() / 1000) & MASK;
		Random rng = new Random(secs);
		r0 = rng.nextInt() ^ (rng.nextInt() << 8) ^ (rng.nextInt() << 16) ^ ((rng.nextInt() << 24) & 0xFFFFFFFF);
		r1 = rng.nextInt() ^ (rng.nextInt() << 8) ^ (rng.nextInt() << 16) ^ ((rng.nextInt() << 24) & 0xFFFFFFFF);
		r2 = rng.nextInt() ^ (rng.nextInt() << 8) ^ (rng.nextInt() << 16) ^ ((rng.nextInt() << 24) & 0xFFFFFFFF);
		hm.setData1(CommRev3.encodeEncryptHex((int) (secs ^ r2), k));
		hm.setData2(CommRev3.encodeEncryptHex(r0, k));
		hm.setData3(CommRev3.encodeEncryptHex(r1, k));
		hm.setData4(CommRev3.encodeEncryptHex(r2, k));

		hm.setGroupId(300);
		return hm;
	}

	/**
	 * getEncryption
	 *
	 * @param seedsResp HandshakeMessage returned from server
	 * @param sentMsg   HandshakeMessage previously sent to server
	 * @return encryption seed, 0 if the server's reply does not match
	 */
	private static int getEncryption(HandshakeMessage seedsResp, HandshakeMessage sentMsg)
	{
		byte[] data, data2, data3, data4;
		int result = 0;
		int s1, s2, s3, s4, k;

		// Rebuilds what the server should return: each sent field is decoded, passed through
		// modify and hex-encoded into 8 bytes, then compared with the server's fields after they
		// are decrypted with the same key. All four must match.
		k = sentMsg.getNewKey();
		s1 = CommRev3.decryptDecodeHex(sentMsg.getData1(), k);
		s2 = CommRev3.decryptDecodeHex(sentMsg.getData2(), k);
		s3 = CommRev3.decryptDecodeHex(sentMsg.getData3(), k);
		s4 = CommRev3.decryptDecodeHex(sentMsg.getData4(), k);

		s1 = modify(s1);
		s2 = modify(s2);
		s3 = modify(s3);
		s4 = modify(s4);

		data = new byte[8];
		data2 = new byte[8];
		data3 = new byte[8];
		data4 = new byte[8];

		CommRev3.encodeHex(data, 0, 8, s1);
		CommRev3.encodeHex(data2, 0, 8, s2);
		CommRev3.encodeHex(data3, 0, 8, s3);
		CommRev3.encodeHex(data4, 0, 8, s4);

		byte[] field1 = seedsResp.getData1();
		byte[] field2 = seedsResp.getData2();
		byte[] field3 = seedsResp.getData3();
		byte[] field4 = seedsResp.getData4();

		CommRev3.decryptBytes(field1, k);
		CommRev3.decryptBytes(field2, k);
		CommRev3.decryptBytes(field3, k);
		CommRev3.decryptBytes(field4, k);

		if (Arrays.equals(data, field1) &&
			Arrays.equals(data2, field2) &&
			Arrays.equals(data3, field3) &&
			Arrays.equals(data4, field4))
		{
			// Applying modify to a modified value restores it, so the result is the first value as
			// it was sent.
			result = modify(s1 & (0xFFFFFFFF));
		}

		return result;
	}

	/**
	 * XOR with a fixed constant; applying it twice returns the input.
	 */
	private static int modify(int val)
	{
		return val ^ 0x12ff210;
	}

	private HelloMessage createHelloMessage(int commRev)
	{
		// Fills the hello with protocol version 1, the given revision, the vendor name and the
		// user, host, display and timeout from the connection data.
		HelloMessage msg = new HelloMessage();

		msg.setVersion(1);
		msg.setRevision(commRev);
		msg.setVendor(vendor);
		msg.setUsername(connectionData.getUsername());
		msg.setHost(connectionData.getHostname());
		msg.setDisplay(connectionData.getDisplay());
		msg.setServerTimeout(connectionData.getServerTimeout());

		return msg;
	}

	/**
	 * Any reply other than license file data yields null. ISO-8859-1 maps each byte to one
	 * character, so the text keeps every byte value.
	 */
	private synchronized String getLfData(VDInfoMessage query)
			throws FlexlmException
	{
		sendMessage(query);
		Message resp = receiveMessage();
		if (resp.getType() != Message.M_LICENSE_FILE_DATA)
		{
			return null;
		}

		LicenseFileDataMessage lfMessage = (LicenseFileDataMessage) resp;
		byte data[] = lfMessage.getLicenseFileData();
		try
		{
			return new String(data, "ISO-8859-1");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new RuntimeException("encoding unsupported" + "ISO-8859-1");
		}
	}

	/**
	* sendMessage
	*
	* Sends a message to the server, connecting and doing the handshake first if needed.
	*
	* @param msg Message to be sent
	*/
	protected synchronized void sendMessage(Message msg)
			throws FlexlmException
	{
		// Connect lazily when the client sends the first message.
		if (connected == false)
			connect();

		// handshake once per connection after a checkout was requested
		if (doHandshake && encryption == 0 && !handshakeInProgress)
			handshake(vInfo);

		// A failed send moves held licenses to the reconnect list before the error is thrown.
		try
		{
			msg.send(outStream, encryption, commRev);
		}
		catch (IOException e)
		{
			errorDisconnect();
			throw new FlexlmException(LM_CANTSEND, 3019, e.getMessage());
		}
	}


	/**
	 * Serves replies in arrival order; with none buffered it blocks until at least one ordinary
	 * message has been read.
	 */
	protected Message receiveMessage()
			throws FlexlmException
	{
		if (receiveMessageQueue.size() == 0)
			fillMessageQueue(0, true);

		return (Message) receiveMessageQueue.remove(0);
	}

	/**
	 * Reads while Message.receiveIfAvailable returns messages. Heartbeat responses only update
	 * lastHeartbeatResponseTime, feature-available notices go to their own queue and everything
	 * else to the reply queue. lookForType 0 means any ordinary reply; once a message of the
	 * sought type arrives, the loop continues with wait false. An IO error disconnects and throws.
	 */
	private void fillMessageQueue(int lookForType, boolean wait)
			throws FlexlmException
	{
		try
		{
			Message m;
			while ((m = Message.receiveIfAvailable(inStream, encryption, wait)) != null)
			{
				int curType;
				if (m instanceof HeartbeatResponseMessage)
				{
					// only the arrival time is kept
					lastHeartbeatResponseTime = System.currentTimeMillis();
					curType = Message.M_HEARTBEAT_RESPONSE;
				}
				else if (m instanceof FeatAvailRespMessage)
				{
					featureAvailableMessageQueue.addElement(m);
					curType = Message.M_LM_FEATURE_AVAIL_RESP;
				}
				else
				{
					receiveMessageQueue.addElement(m);
					curType = 0;
				}
				if (wait == true && curType == lookForType)
					wait = false;
			}
		}
		catch (IOException e)
		{
			errorDisconnect();
			throw new FlexlmException(LM_CANTRECEIVE, 3018, e.getMessage());
		}
	}

	/**
	 * Drains pending input without waiting when connected; otherwise returns the last recorded
	 * time.
	 */
	public long getLastHeartbeatResponseTime()
			throws FlexlmException
	{
		if (connected)
			fillMessageQueue(Message.M_HEARTBEAT_RESPONSE, false);

		return lastHeartbeatResponseTime;
	}

	/**
	 * Reads input only when no notice is buffered. A notice matches when its feature name equals
	 * feat or when it carries a non-empty package message; the first match is removed and
	 * returned, otherwise null.
	 */
	private FeatAvailRespMessage readFeatAvail(String feat, boolean wait)
			throws FlexlmException
	{
		FeatAvailRespMessage m = null;
		try
		{
			if (featureAvailableMessageQueue.size() == 0)
				fillMessageQueue(Message.M_LM_FEATURE_AVAIL_RESP, wait);

			synchronized (featureAvailableMessageQueue)
			{
				for (int i = 0; i < featureAvailableMessageQueue.size(); i++)
				{
					FeatAvailRespMessage e = (FeatAvailRespMessage) featureAvailableMessageQueue.elementAt(i);

					if (e.getFeature().equals(feat) || !e.getPkgMsg().isEmpty())
					{
						m = e;
						featureAvailableMessageQueue.remove(e);
						break;
					}
				}
			}
		}
		catch (FlexlmException fre)
		{
			throw new FlexlmException(LM_CANTRECEIVE, 3110, fre.getMessage());
		}

		return m;
	}

	/**
	* errorDisconnect
	*
	* Closes the connection after a socket error and moves all checked out
	* and queued licenses to the list of licenses to reconnect.
	*/
	private synchronized void errorDisconnect()
	{
		closeSocket();

		// if there were active licenses set them to reconnect
		if (getCheckedOutLicenseCount() > 0 ||
			getQueuedLicenseCount() > 0)
		{
			if (licensesToReconnect == null)
				licensesToReconnect = new Vector();

			// Licenses are taken from the front of the base-class lists, checked-out ones before
			// queued ones.
			while (getCheckedOutLicenseCount() > 0)
			{
				License l = (License) licensesCheckedOut.remove(0);
				licensesToReconnect.add(l);
			}

			while (getQueuedLicenseCount() > 0)
			{
				License l = (License) queuedLicenses.remove(0);
				licensesToReconnect.add(l);
			}
		}

		if (DEBUG_COMM)
		{
			int size = licensesToReconnect == null ? 0 : licensesToReconnect.size();
			System.out.println("Lost connection, licenses to reconnect=" + size);
		}
	}

	/**
	 * Streams are not closed here. Clearing encryption forces a new handshake on the next
	 * connection.
	 */
	private void closeSocket()
	{
		connected = false;

		encryption = 0;
		try
		{
			if (socket != null)
				socket.close();
		}
		catch (IOException ioe)
		{
		}

		socket = null;
	}

	//----------------------------------------------------------
	// The following methods override the mechanism for adding and
	// removing licenses that are checked out or queued. They must
	// update an extra list if the connection has been lost and
	// licenses need to be reconnected.
	//
	protected synchronized void addCheckedOutLicense(License l)
	{
		// A license held on the server again is no longer pending reconnection; the other
		// overrides keep the same rule.
		super.addCheckedOutLicense(l);

		// if this license was on the list of licensesToReconnect, remove it
		if (this.licensesToReconnect != null)
			licensesToReconnect.remove(l);
	}

	protected synchronized void addQueuedLicense(License l)
	{
		super.addQueuedLicense(l);

		// if this license was on the list of licensesToReconnect, remove it
		if (this.licensesToReconnect != null)
			licensesToReconnect.remove(l);
	}

	protected synchronized void removeCheckedOutLicense(License l)
	{
		super.removeCheckedOutLicense(l);

		// if this license was on the list of licensesToReconnect, remove it
		if (licensesToReconnect != null)
			licensesToReconnect.remove(l);
	}

	protected synchronized void removeQueuedLicense(License l)
	{
		super.removeQueuedLicense(l);

		// if this license was on the list of licensesToReconnect, remove it
		if (licensesToReconnect != null)
			licensesToReconnect.remove(l);
	}

	protected synchronized int getCheckedOutLicenseCount()
	{
		return super.getCheckedOutLicenseCount();
	}

	protected synchronized int getQueuedLicenseCount()
	{
		return super.getQueuedLicenseCount();
	}

	/**
	* getLicensesToReconnectCount
	*
	* @return number of licenses to reconnect
	*/
	protected synchronized int getLicensesToReconnectCount()
	{
		if (licensesToReconnect == null)
			return 0;
		else
			return licensesToReconnect.size();
	}

	//--------------------------------------------------------------
	// The following methods implement the Heartbeat Interface for
	// the LicenseServer.
	//--------------------------------------------------------------

	public void setHeartbeatBlocked(boolean value)
	{
		this.heartbeatBlocked = value;
	}

	public boolean isHeartbeatBlocked()
	{
		return heartbeatBlocked;
	}

	/**
	 * getMinimumHeartbeatInterval
	 *
	 * @return minimum heartbeat interval in seconds
	 */
	public int getMinimumHeartbeatInterval()
	{
		// Seconds; cantSendHeartbeat enforces it between sends.
		if (ALLOW_SHORT_INTERVALS)
			return 1;

		return 20;
	}

	/**
	* setHeartbeatInterval
	*
	* @param interval the heartbeat interval in seconds
	* @exception FlexlmException if interval is invalid
	*/
	public void setHeartbeatInterval(int interval)
			throws FlexlmException
	{
		// save old value
		int oldInterval = heartbeatInterval;

		// validate new interval (0 is allowed to indicate disabled heartbeat)
		if (!ALLOW_SHORT_INTERVALS && interval < 20 && interval > 0)
			throw new FlexlmException(LM_BADPARAM, 3050);

		// save new value
		heartbeatInterval = interval;
		// did heartbeat get turned off?
		if (oldInterval > 0 && heartbeatInterval == 0)
		{
			// Changing between two positive values needs no action, because runHeartbeat reads the
			// interval before each sleep.
			stopHeartbeat();
		}
		else if (oldInterval == 0 && heartbeatInterval > 0)
		{
			// Turning heartbeats back on starts the thread only while connected; otherwise the
			// next checkout's setupHeartbeat starts it.
			if (isConnected())
				startHeartbeat();
		}
	}

	/**
	 * getHeartbeatInterval
	 *
	 * @return heartbeat interval in seconds
	 */
	public int getHeartbeatInterval()
	{
		return heartbeatInterval;
	}

	/**
	* setRetryInterval
	*
	* @param interval the retry interval in seconds
	* @exception FlexlmException if interval is invalid
	*/
	public void setRetryInterval(int interval)
			throws FlexlmException
	{
		// Values from 1 to 19 are rejected unless short intervals are allowed.
		if (!ALLOW_SHORT_INTERVALS && interval < 20 && interval > 0)
			throw new FlexlmException(LM_BADPARAM, 3051);

		retryInterval = interval;
	}

	/**
	 * getRetryInterval
	 *
	 * @return retry interval in seconds
	 */
	public int getRetryInterval()
	{
		return retryInterval;
	}

	/**
	 * setRetryLimit
	 *
	 * @param limit the retry limit, a positive number, other values set default
	 */
	public void setRetryLimit(int limit)
	{
		// For example, 0 or -3 become 5.
		if (limit < 1)
			limit = 5;

		retryLimit = limit;
	}

	/**
	 * getRetryLimit
	 *
	 * @return retry limit
	 */
	public int getRetryLimit()
	{
		return retryLimit;
	}

	/**
	* addHeartbeatListener
	*
	* @param listener HeartbeatListener
	*/
	public synchronized void addHeartbeatListener(HeartbeatListener listener)
	{
		// Listeners are compared by identity and added once; a new array is built so a loop in a
		// fire method keeps its old array.
		if (findHeartbeatListener(listener) >= 0)
			return;

		int n = heartbeatListeners.length;
		HeartbeatListener newList[] = new HeartbeatListener[n + 1];
		System.arraycopy(heartbeatListeners, 0, newList, 0, n);
		newList[n] = listener;
		this.heartbeatListeners = newList;
	}

	/**
	* removeHeartbeatListener
	*
	* @param listener HeartbeatListener
	*/
	public synchronized void removeHeartbeatListener(HeartbeatListener listener)
	{
		// Builds an array one shorter from the parts before and after the removed index.
		int index = findHeartbeatListener(listener);
		if (index < 0)
			return;

		int n = heartbeatListeners.length;
		HeartbeatListener newList[] = new HeartbeatListener[n - 1];
		if (index > 0)
			System.arraycopy(heartbeatListeners, 0, newList, 0, index);

		if (n > index + 1)
			System.arraycopy(heartbeatListeners, index + 1, newList, index, n - index - 1);

		this.heartbeatListeners = newList;
	}

	public HeartbeatListener[] getHeartbeatListeners()
	{
		// Returns the current array itself, not a copy.
		return heartbeatListeners;
	}

	/**
	* doHeartbeat
	*
	* @return number of unacknowledged heartbeats
	*/
	public int doHeartbeat()
	{
		// Reads any response to the previous heartbeat, sends a new one, then retries pending
		// licenses with listener notification. The count is reset whenever the pass ends
		// connected, so a nonzero result means the connection is down. Passes closer together than
		// the minimum interval do nothing.
		if (cantSendHeartbeat())
		{
			return unAckHeartbeatCount;
		}

		// Get response to previous heartbeat
		getPreviousHeartbeatResponse();
		// Send heartbeat
		sendHeartbeatMessage();
		// Attempt to reconnect licenses
		reconnectLicenses(true);
		// If still connected to server
		if (isConnected())
		{
			// Reset unacknowledged heartbeat count
			unAckHeartbeatCount = 0;
		}

		return unAckHeartbeatCount;
	}

	public int sendHeartbeat()
	{
		// Same steps as doHeartbeat, but reconnect outcomes are not reported to listeners.
		if (cantSendHeartbeat())
		{
			return unAckHeartbeatCount;
		}

		// Get response to previous heartbeat
		getPreviousHeartbeatResponse();
		// Send heartbeat
		sendHeartbeatMessage();
		// Attempt to reconnect licenses
		reconnectLicenses(false);
		// If still connected to server
		if (isConnected())
		{
			// Reset unacknowledged heartbeat count
			unAckHeartbeatCount = 0;
		}

		return unAckHeartbeatCount;
	}

	private boolean cantSendHeartbeat()
	{
		// With the 20-second minimum, a heartbeat sent 15 seconds ago makes this return true and
		// one sent 25 seconds ago false.
		if (isHeartbeatBlocked())
		{
			return true;
		}

		// if not enough time has passed since the last heartbeat
		if (System.currentTimeMillis() - latestHeartbeatSentTime < getMinimumHeartbeatInterval() * 1000)
		{
			return true;
		}

		return false;
	}

	/**
	 * getReconnects
	 *
	 * @param minutes number of minutes to go back
	 * @return number of reconnects within last n minutes
	 */
	public int getReconnects(int minutes)
	{
		// Counts timestamps no older than the given minutes, scanning back from the newest. For
		// reconnects 90 and 30 seconds ago with minutes 1, i stops at 0, giving 2 - 1 - 0 = 1.
		long now = (new java.util.Date()).getTime();
		long oldest = now - minutes * 60 * 1000;

		// Find the starting index for reconnections that are more recent than oldest time
		int i = reconnectTimes.size() - 1;
		while (i >= 0)
		{
			long timestamp = ((Long) reconnectTimes.elementAt(i)).longValue();
			if (timestamp < oldest)
				break;
			i--;
		}

		return reconnectTimes.size() - 1 - i;
	}

	private int findHeartbeatListener(HeartbeatListener listener)
	{
		// Identity comparison; -1 when absent.
		for (int i = 0; i < heartbeatListeners.length; i++)
		{
			if (heartbeatListeners[i] == listener)
				return i;
		}

		return -1;
	}

	protected synchronized void startHeartbeat()
	{
		// A heartbeat is sent at once even when the thread already runs. A thread is created only
		// when none exists and the interval is not 0; as a daemon thread it does not keep the JVM
		// alive.
		if (DEBUG_HEARTBEAT)
		{
			System.out.println("LicenseServer.startHeartbeat");
			if (autoHeartbeatThread != null)
				System.out.println("  already running");
		}

		// Send initial heartbeat immediately
		sendHeartbeatMessage();

		if (autoHeartbeatThread != null)
			return;

		if (getHeartbeatInterval() == 0)
			return;

		autoHeartbeatThread = new Thread("FLEXlm Heartbeat")
		{
			public void run()
			{
				runHeartbeat();
			}
		};
		autoHeartbeatThread.setDaemon(true);

		autoHeartbeatThread.start();
	}

	protected synchronized void stopHeartbeat()
	{
		if (DEBUG_HEARTBEAT)
		{
			System.out.println("LicenseServer.stopHeartbeat");
			if (autoHeartbeatThread == null)
				System.out.println("  already stopped");
		}

		// The flag ends the loop and the interrupt cuts a sleep short; the join waits at most 10
		// milliseconds. When reached from the heartbeat thread itself through reconnectLicenses,
		// the loop ends after the current pass. Clearing the reference lets a later start create a
		// new thread.
		if (autoHeartbeatThread == null)
			return;

		stopHeartbeatFlag = true;
		autoHeartbeatThread.interrupt();
		try
		{
			autoHeartbeatThread.join(10);
		}
		catch (InterruptedException ie)
		{
		}


		autoHeartbeatThread = null;
	}

	protected void runHeartbeat()
	{
		// Sleeps for the heartbeat interval, or the retry interval while disconnected, then runs
		// doHeartbeat unless stopped; an interrupt only shortens the sleep.
		if (DEBUG_HEARTBEAT)
			System.out.println("Heartbeat thread starting");

		stopHeartbeatFlag = false;
		while (!stopHeartbeatFlag)
		{
			try
			{
				int interval = getHeartbeatInterval();
				if (!isConnected())
					interval = getRetryInterval();

				Thread.sleep(interval * 1000);
			}
			catch (InterruptedException ie2)
			{
			}

			if (!stopHeartbeatFlag)
			{
				doHeartbeat();
			}
		}

		if (DEBUG_HEARTBEAT)
			System.out.println("Heartbeat thread finishing");
	}

	protected void sendHeartbeatMessage()
	{
		// Times are recorded before sending and send errors ignored. Because sendMessage connects
		// first when disconnected, a heartbeat can reopen the connection, while a failed send
		// moves licenses to the reconnect list.
		HeartbeatMessage hbm = new HeartbeatMessage();

		previousHeartbeatSentTime = latestHeartbeatSentTime;

		latestHeartbeatSentTime = System.currentTimeMillis();

		try
		{
			this.sendMessage(hbm);
		}
		catch (FlexlmException fre)
		{
			// errors are ignored here
		}
	}

	protected void getPreviousHeartbeatResponse()
	{
		try
		{
			// just call the getter .. if connected, the method will update the recvd messages
			// and implicitly set lastHeartbeatResponseTime
			latestHeartbeatReceivedTime = getLastHeartbeatResponseTime();
		}
		catch (FlexlmException fre)
		{
		}

		// A response newer than the latest send counts as acknowledgement and clears the count;
		// otherwise it grows by one. A send at 1000 ms followed by a response at 1500 ms is
		// acknowledged.
		if (latestHeartbeatReceivedTime > latestHeartbeatSentTime)
		{
			// we have acked with a heartbeat
			unAckHeartbeatCount = 0;
		}
		else
		{
			//otw not acked
			unAckHeartbeatCount++;
		}
	}

	/**
	* License Listener Callbacks
	*/
	protected void fireReconnectAttempted(License lic, int attempts)
	{
		HeartbeatEvent e = new HeartbeatEvent(this, lic, lic.getFeature(), attempts);
		// Every registered listener hears the event; with none registered, the default handler
		// runs instead.
		if (this.heartbeatListeners.length == 0)
			defaultReconnectAttempted(e);
		else
		{
			for (int i = 0; i < this.heartbeatListeners.length; i++)
				heartbeatListeners[i].reconnectAttempted(e);
		}
	}

	protected void fireReconnectSucceeded(License lic, int attempts)
	{
		HeartbeatEvent e = new HeartbeatEvent(this, lic, lic.getFeature(), attempts);
		if (this.heartbeatListeners.length == 0)
			defaultReconnectSucceeded(e);
		else
		{
			for (int i = 0; i < this.heartbeatListeners.length; i++)
				heartbeatListeners[i].reconnectSucceeded(e);
		}
	}

	protected void fireReconnectFailed(License lic, Feature f, int attempts)
	{
		HeartbeatEvent e = new HeartbeatEvent(this, lic, f, attempts);
		if (this.heartbeatListeners.length == 0)
			defaultReconnectFailed(e);
		else
		{
			for (int i = 0; i < this.heartbeatListeners.length; i++)
				heartbeatListeners[i].reconnectFailed(e);
		}
	}

	/**
	 * Does nothing by default; the succeeded handler below does the same.
	 */
	protected void defaultReconnectAttempted(HeartbeatEvent e)
	{
	}

	protected void defaultReconnectSucceeded(HeartbeatEvent e)
	{
	}

	/**
	 * With no listener registered, a failed reconnect prints the feature name, closes the socket
	 * and ends the JVM with status 1.
	 */
	protected void defaultReconnectFailed(HeartbeatEvent e)
	{
		License lic = e.getLicense();
		FeatureSpecifier feat = (lic == null ? null : lic.getFeatureSpecifier());
		String featname = (feat == null ? "(no name)" : feat.getName());

		System.out.println("Reconnect failed for " + featname);
		closeSocket();
		System.exit(1);
	}

	/**
	 * Also called directly by a successful shutdown; close errors are ignored before the socket
	 * itself is closed.
	 */
	protected void finalize()
	{
		try
		{
			inStream.close();
			outStream.close();
		}
		catch (IOException e)
		{
		}

		closeSocket();
	}
}
