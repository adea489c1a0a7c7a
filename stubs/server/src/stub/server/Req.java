/*
 * Part of the stand-in for the maker's servers: one request. Parameters come alike from the query string, a form
 * body, a multipart body, a JSON object body or an XML <Request> body (util.Response), keys matched ignoring case.
 */
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

public class Req {
	public final String method;
	/** Host (and port, if any) from the absolute URI of a proxied request, else from the Host header. */
	public final String host;
	public final String path;
	/** This server's own address as the request reached it, e.g. http://127.0.0.1:8600. */
	public final String self;
	private final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	private final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	private final Map<String, byte[]> files = new LinkedHashMap<>();
	private final byte[] body;

	Req(HttpExchange ex) throws IOException {
		this(ex.getRequestMethod(), ex.getRequestURI(), firstValues(ex), ex.getRequestBody().readAllBytes(), ex.getLocalAddress());
	}

	public Req(String method, URI uri, Map<String, String> headers, byte[] body, InetSocketAddress local) {
		this.method = method;
		this.headers.putAll(headers);
		this.body = body;
		this.host = uri.getRawAuthority() != null ? uri.getRawAuthority() : header("Host");
		this.path = uri.getPath() == null ? "/" : uri.getPath();
		this.self = "http://" + local.getAddress().getHostAddress() + ":" + local.getPort();
		form(uri.getRawQuery());
		parseBody();
	}

	public String param(String name) {
		return params.get(name);
	}

	public Map<String, String> params() {
		return params;
	}

	public byte[] body() {
		return body;
	}

	public String bodyText() {
		return new String(body, StandardCharsets.UTF_8);
	}

	public byte[] file(String name) {
		return files.get(name);
	}

	/** Multipart file parts by field name, in the order sent. */
	public Map<String, byte[]> files() {
		return files;
	}

	public String header(String name) {
		return headers.get(name);
	}

	private static Map<String, String> firstValues(HttpExchange ex) {
		Map<String, String> m = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		ex.getRequestHeaders().forEach((k, v) -> m.put(k, v.isEmpty() ? "" : v.get(0)));
		return m;
	}

	private void form(String raw) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			if (!k.isEmpty()) {
				params.put(decode(k), eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private void parseBody() {
		String type = String.valueOf(header("Content-Type")).toLowerCase();
		String text = bodyText().trim();
		if (body.length == 0) {
			return;
		}
		if (type.contains("multipart/form-data")) {
			String original = header("Content-Type");
			multipart(original.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim());
		} else if (type.contains("json") || text.startsWith("{")) {
			JsonElement json = JsonParser.parseString(text);
			if (json.isJsonObject()) {
				for (Map.Entry<String, JsonElement> e : ((JsonObject) json).entrySet()) {
					if (!e.getValue().isJsonNull()) {
						params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
					}
				}
			}
		} else if (type.contains("xml") || text.startsWith("<")) {
			xml();
		} else if (type.contains("urlencoded") || header("Content-Type") == null) {
			form(text);
		}
	}

	private void xml() {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Element root = f.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
			for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n.getNodeType() == Node.ELEMENT_NODE) {
					params.put(n.getNodeName(), n.getTextContent());
				}
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("bad XML body", e);
		}
	}

	/** Splits on the boundary in ISO-8859-1, which keeps every byte of the file parts as it was. */
	private void multipart(String boundary) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = part.substring(0, split);
			String content = part.substring(split + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			String name = attribute(head, "name");
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (attribute(head, "filename") != null) {
				files.put(name, bytes);
			} else if (name != null) {
				params.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	private static String attribute(String head, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}
}
