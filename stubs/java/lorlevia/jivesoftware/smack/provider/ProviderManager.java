package lorlevia.jivesoftware.smack.provider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the renamed XMPP library's provider registry (org.jivesoftware.smack.provider.ProviderManager),
 * which can't be had: the IQ providers by element name and namespace. A provider here is a Packet class
 * whose setters XMPPConnection fills from the IQ's child elements, as the library does for such a class.
 */
public class ProviderManager {

	private static final ProviderManager INSTANCE = new ProviderManager();

	private final Map<String, Object> iqProviders = new ConcurrentHashMap<String, Object>();

	public static ProviderManager getInstance() {
		return INSTANCE;
	}

	public void addIQProvider(String elementName, String namespace, Object provider) {
		iqProviders.put(elementName + " " + namespace, provider);
	}

	public Object getIQProvider(String elementName, String namespace) {
		return iqProviders.get(elementName + " " + namespace);
	}
}
