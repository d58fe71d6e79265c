package lorlevia.jivesoftware.smack;

import android.util.Xml;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lorlevia.jivesoftware.smack.packet.Packet;
import lorlevia.jivesoftware.smack.provider.ProviderManager;

import org.xmlpull.v1.XmlPullParser;

/**
 * Stand-in for the renamed XMPP library's connection (org.jivesoftware.smack.XMPPConnection), which
 * can't be had: XML stanzas over a plain socket. connect opens the stream and starts reading it; login
 * authenticates as a user (jabber:iq:auth). Each IQ whose child element has a provider class in
 * ProviderManager becomes that class, its setters called with the child's elements, and goes to every
 * listener on the reading thread. Host and port are given here, not in a ConnectionConfiguration;
 * listeners take no filter; no TLS, SASL, presence or reconnection.
 */
public class XMPPConnection {

	private final String host;
	private final int port;
	private final List<PacketListener> listeners = new CopyOnWriteArrayList<PacketListener>();
	private Socket socket;
	private Writer writer;

	public XMPPConnection(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public void addPacketListener(PacketListener packetListener) {
		listeners.add(packetListener);
	}

	public void connect() throws IOException {
		socket = new Socket(host, port);
		writer = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
		send("<stream:stream to=\"" + host + "\" xmlns=\"jabber:client\" xmlns:stream=\"http://etherx.jabber.org/streams\">");
		new Thread() {
			@Override
			public void run() {
				try {
					read();
				} catch (Exception e) {
					// the stream ended or the connection was closed
				}
			}
		}.start();
	}

	public void login(String username, String password) throws IOException {
		send("<iq type=\"set\" id=\"auth\"><query xmlns=\"jabber:iq:auth\"><username>" + username
				+ "</username><password>" + password + "</password><resource>Smack</resource></query></iq>");
	}

	public void disconnect() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
		}
	}

	private void send(String xml) throws IOException {
		writer.write(xml);
		writer.flush();
	}

	/** Reads the stanzas of the stream (depth 1); an IQ's child element is at depth 3. */
	private void read() throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(socket.getInputStream(), "UTF-8");
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() != XmlPullParser.START_TAG || parser.getDepth() != 3) {
				continue;
			}
			Object provider = ProviderManager.getInstance().getIQProvider(parser.getName(), parser.getNamespace());
			if (provider instanceof Class) {
				Packet packet = (Packet) ((Class<?>) provider).newInstance();
				while (parser.nextTag() == XmlPullParser.START_TAG) {
					String name = parser.getName();
					packet.getClass().getMethod("set" + Character.toUpperCase(name.charAt(0)) + name.substring(1),
							String.class).invoke(packet, parser.nextText());
				}
				for (PacketListener listener : listeners) {
					listener.processPacket(packet);
				}
			}
		}
	}
}
