/*
 * store keys each upload by the stored count and its name, with other characters turned into
 * underscores, so a third upload "a b.png" becomes 2_a_b.png. get uses only the last path segment.
 * The colour of an /img picture comes from the hash of its path.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Files the stand-in server hands out: uploads it stored (/files/NAME) and plain one-colour PNG
 * pictures for the image URLs of its data (/img/NAME.png, the colour taken from the name).
 */
public class Files implements StandInServer.Handler {
	private final Map<String, byte[]> stored = new ConcurrentHashMap<String, byte[]>();

	/** Keeps the bytes and answers the path they are served at. */
	public String store(String name, byte[] bytes) {
		String key = stored.size() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
		stored.put(key, bytes);
		return "/files/" + key;
	}

	public byte[] get(String path) {
		return stored.get(path.substring(path.lastIndexOf('/') + 1));
	}

	@Override
	public StandInServer.Reply handle(StandInServer.Request request) {
		if (request.path.startsWith("/img/")) {
			return new StandInServer.Reply(200, "image/png", png(request.path.hashCode() & 0xffffff));
		}
		byte[] bytes = get(request.path);
		return bytes == null ? StandInServer.Reply.notFound()
				: new StandInServer.Reply(200, "application/octet-stream", bytes);
	}

	/** A 64x64 PNG of one colour. */
	static byte[] png(int rgb) {
		int size = 64;
		byte[] raw = new byte[size * (1 + size * 3)];
		for (int y = 0, i = 0; y < size; y++) {
			raw[i++] = 0;
			for (int x = 0; x < size; x++) {
				raw[i++] = (byte) (rgb >> 16);
				raw[i++] = (byte) (rgb >> 8);
				raw[i++] = (byte) rgb;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		while (!deflater.finished()) {
			data.write(buffer, 0, deflater.deflate(buffer));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		byte[] header = { 0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0 };
		chunk(out, "IHDR", header);
		chunk(out, "IDAT", data.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] name = type.getBytes(StandardCharsets.US_ASCII);
		writeInt(out, data.length);
		out.writeBytes(name);
		out.writeBytes(data);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(data);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int value) {
		out.write(value >>> 24);
		out.write(value >>> 16);
		out.write(value >>> 8);
		out.write(value);
	}
}
