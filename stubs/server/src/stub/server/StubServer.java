/*
 * Stand-in for the maker's servers (module, central, user-centre, upload and vendor hosts): one HTTP server on
 * 127.0.0.1 that dispatches every request by its path, whether it came directly or through the JVM proxy
 * (absolute URI). The areas register their routes in the constructor; their state lives in memory.
 * https requests come through the JVM proxy's CONNECT on a second port (Tunnel), answered by the same routes.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;

public class StubServer {
	private final Map<String, Route> exact = new HashMap<>();
	private final List<Map.Entry<String, Route>> prefixes = new ArrayList<>();
	private HttpServer http;
	private ExecutorService pool;
	private Tunnel tunnel;

	public StubServer() {
		Framework.register(this);
		Users.register(this);
		News.register(this);
		Chat.register(this);
		Shop.register(this);
		Catering.register(this);
		Circles.register(this);
		Providers.register(this);
		Push.register(this);
	}

	public static StubServer start(int port) throws IOException {
		StubServer s = new StubServer();
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		s.http.setExecutor(s.pool);
		s.http.createContext("/", s::exchange);
		s.http.start();
		s.tunnel = new Tunnel(s, s.http.getAddress(), port == 0 ? 0 : port + 1, s.pool);
		return s;
	}

	public static void main(String[] args) throws IOException {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8600);
		System.out.println("stub server at http://127.0.0.1:" + s.port() + ", https proxy (CONNECT) at 127.0.0.1:"
				+ s.tunnelPort() + ", trust store " + Tunnel.certificate() + " (PKCS12, password " + Tunnel.PASSWORD + ")");
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The port for the JVM's https.proxyPort: it takes CONNECT and ends TLS itself. */
	public int tunnelPort() {
		return tunnel.port();
	}

	/** An SSLContext that trusts this run's certificate, for the JVM that calls https through the tunnel. */
	public SSLContext clientTls() {
		return tunnel.clientContext();
	}

	public void stop() {
		http.stop(0);
		try {
			tunnel.stop();
		} catch (IOException e) {
			// already closed
		}
		pool.shutdownNow();
	}

	/** A path ending in '*' matches every path that starts with the rest; matching ignores case. */
	public StubServer on(String path, Route route) {
		String key = path.toLowerCase(Locale.ROOT);
		if (key.endsWith("*")) {
			prefixes.add(Map.entry(key.substring(0, key.length() - 1), route));
			prefixes.sort(Comparator.comparingInt((Map.Entry<String, Route> e) -> e.getKey().length()).reversed());
		} else {
			exact.put(key, route);
		}
		return this;
	}

	/** Answers one request; kept apart from the HTTP plumbing so that other transports can feed it. */
	public Reply handle(Req req) {
		String key = req.path.toLowerCase(Locale.ROOT);
		Route route = exact.get(key);
		for (int i = 0; route == null && i < prefixes.size(); i++) {
			if (key.startsWith(prefixes.get(i).getKey())) {
				route = prefixes.get(i).getValue();
			}
		}
		if (route == null) {
			System.out.println("[stub] no route: " + req.method + " " + req.host + req.path);
			return Reply.status(404, "no route for " + req.path);
		}
		try {
			return route.handle(req);
		} catch (Exception e) {
			e.printStackTrace();
			return Reply.status(500, String.valueOf(e));
		}
	}

	private void exchange(HttpExchange ex) throws IOException {
		try {
			Reply reply;
			try {
				reply = handle(new Req(ex));
			} catch (RuntimeException e) {
				reply = Reply.status(400, String.valueOf(e));
			}
			ex.getResponseHeaders().set("Content-Type", reply.type);
			ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(reply.body);
			}
		} finally {
			ex.close();
		}
	}
}
