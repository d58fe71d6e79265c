package lorlevia.jivesoftware.smack.packet;

/**
 * Stand-in for the renamed XMPP library's packet base class (org.jivesoftware.smack.packet.Packet),
 * which can't be had: the push client only tests a packet's type.
 */
public abstract class Packet {
}
