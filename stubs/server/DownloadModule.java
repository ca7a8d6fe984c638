/*
 * Stand-in for the software download hosts the app fetches packages from (store.example,
 * cdn.example, mirror.example): each .apk or .zip path is a package this module builds from its own
 * small data - a zip holding a description of the package (its path and name) - the same bytes
 * every time, so interrupted downloads resume with a Range request (206 Partial Content).
 * Voice packs (.zip under /voice/<name>) hold one small WAV clip per piece of a forecast (the intro,
 * the looping middle, the end, and w<code>.wav for each weather code the forecast server gives); widget
 * skins (.zip under /skin/<name>) hold a skin.xml naming the skin and laying out each widget size.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class DownloadModule {
	public static final String[] HOSTS = { "store.example", "cdn.example", "mirror.example" };
	/** Clips of a voice pack: the intro, the looping middle and the end; then one per weather code (w0.wav ...). */
	static final String[] VOICE_CLIPS = { "begin.wav", "mid.wav", "end.wav" };
	static final int WEATHER_CODES = 17;

	public static void install(ReplacementServer server) {
		for (String host : HOSTS) {
			server.route(host, DownloadModule::handle);
		}
	}

	static void handle(HttpExchange exchange) throws IOException {
		String path = ReplacementServer.path(exchange);
		String query = exchange.getRequestURI().getRawQuery();
		String name = path.substring(path.lastIndexOf('/') + 1);
		byte[] data;
		if (path.startsWith("/skin/") && name.endsWith(".zip")) {
			data = skinPack(name.substring(0, name.length() - 4));
		} else if (path.startsWith("/voice/") && name.endsWith(".zip")) {
			data = voicePack(name.substring(0, name.length() - 4));
		} else if (name.endsWith(".apk") || name.endsWith(".zip") || (query != null && query.contains("packagename="))) {
			data = packageZip(path + (query == null ? "" : "?" + query));
		} else {
			ReplacementServer.send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
			return;
		}
		long from = 0;
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range != null && range.toLowerCase().startsWith("bytes=")) {
			String start = range.substring(6, range.indexOf('-'));
			from = Math.min(Long.parseLong(start.trim()), data.length);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
		int length = (int) (data.length - from);
		if (from > 0) {
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
			exchange.sendResponseHeaders(206, length == 0 ? -1 : length);
		} else {
			exchange.sendResponseHeaders(200, length);
		}
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(data, (int) from, length);
		}
	}

	static byte[] packageZip(String source) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			ZipEntry entry = new ZipEntry("package.txt");
			entry.setTime(0);
			zip.putNextEntry(entry);
			zip.write(("source=" + source + "\n").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return bytes.toByteArray();
	}

	static byte[] voicePack(String name) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (int i = 0; i < VOICE_CLIPS.length + WEATHER_CODES; i++) {
				ZipEntry entry = new ZipEntry(i < VOICE_CLIPS.length ? VOICE_CLIPS[i] : "w" + (i - VOICE_CLIPS.length) + ".wav");
				entry.setTime(0);
				zip.putNextEntry(entry);
				zip.write(wav(200 + 40 * i));
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	static byte[] skinPack(String name) throws IOException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		xml.append("<Skins CN_Name=\"").append(name).append("\" CN_Author=\"skin server\" CN_Description=\"")
				.append(name).append(",480/800\" Version=\"1\">\n");
		String[][] sizes = { { "4x1", "320", "100" }, { "4x2", "320", "200" }, { "5x1", "400", "100" }, { "5x2", "400", "200" } };
		for (String[] s : sizes) {
			xml.append("  <Widget Name=\"").append(s[0]).append("\" Width=\"").append(s[1]).append("\" Height=\"").append(s[2])
					.append("\" BuiltInDigits=\"true\" BuiltInWeatherIcons=\"true\" BuiltInBackground=\"true\">\n")
					.append("    <Background Type=\"ND_BACKGROUND\" X=\"0\" Y=\"0\" right=\"").append(s[1]).append("\" bottom=\"").append(s[2]).append("\"/>\n")
					.append("    <Image Type=\"ND_WEATHER_ICON_CURRENT\" X=\"10\" Y=\"10\" right=\"60\" bottom=\"60\"/>\n")
					.append("    <Text Type=\"ND_CUSTOM\" TextKey=\"$nd_city $nd_weather_temp_now\" X=\"70\" Y=\"40\" Size=\"16\" Color=\"FFFFFFFF\"/>\n")
					.append("  </Widget>\n");
		}
		xml.append("</Skins>\n");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			ZipEntry entry = new ZipEntry("skin.xml");
			entry.setTime(0);
			zip.putNextEntry(entry);
			zip.write(xml.toString().getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return bytes.toByteArray();
	}

	/** A quarter second of a tone at the given pitch: 8 kHz, 8-bit mono PCM. */
	static byte[] wav(int hz) {
		int samples = 2000;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeAscii(out, "RIFF");
		writeInt(out, 36 + samples);
		writeAscii(out, "WAVEfmt ");
		writeInt(out, 16);
		writeShort(out, 1);
		writeShort(out, 1);
		writeInt(out, 8000);
		writeInt(out, 8000);
		writeShort(out, 1);
		writeShort(out, 8);
		writeAscii(out, "data");
		writeInt(out, samples);
		for (int i = 0; i < samples; i++) {
			out.write((int) (128 + 100 * Math.sin(2 * Math.PI * hz * i / 8000.0)));
		}
		return out.toByteArray();
	}

	private static void writeAscii(ByteArrayOutputStream out, String s) {
		out.writeBytes(s.getBytes(StandardCharsets.US_ASCII));
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v);
		out.write(v >> 8);
		out.write(v >> 16);
		out.write(v >> 24);
	}

	private static void writeShort(ByteArrayOutputStream out, int v) {
		out.write(v);
		out.write(v >> 8);
	}
}
