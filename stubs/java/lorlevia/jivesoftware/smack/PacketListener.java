package lorlevia.jivesoftware.smack;

import lorlevia.jivesoftware.smack.packet.Packet;

/**
 * Stand-in for the renamed XMPP library's packet listener (org.jivesoftware.smack.PacketListener),
 * which can't be had: only the member the push client calls.
 */
public interface PacketListener {

	void processPacket(Packet packet);
}
