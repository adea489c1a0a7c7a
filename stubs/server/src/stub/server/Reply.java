/* Part of the stand-in for the maker's servers: one answer (status, content type, bytes). */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;

public class Reply {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

	final int status;
	final String type;
	final byte[] body;

	private Reply(int status, String type, byte[] body) {
		this.status = status;
		this.type = type;
		this.body = body;
	}

	public static Reply json(Object value) {
		return text(value instanceof JsonElement ? value.toString() : GSON.toJson(value), "application/json; charset=utf-8");
	}

	public static Reply text(String text, String type) {
		return new Reply(200, type, text.getBytes(StandardCharsets.UTF_8));
	}

	public static Reply xml(String xml) {
		return text(xml, "text/xml; charset=utf-8");
	}

	public static Reply bytes(byte[] bytes, String type) {
		return new Reply(200, type, bytes);
	}

	public static Reply status(int status, String message) {
		return new Reply(status, "text/plain; charset=utf-8", message.getBytes(StandardCharsets.UTF_8));
	}
}
