/*
 * Part of the stand-in for the maker's servers: the https side of the JVM proxy (https.proxyHost/https.proxyPort).
 * On its own port it takes "CONNECT host:443", answers 200, ends TLS itself with a certificate made for this run
 * (keytool, at start, for the hosts of Providers.HOSTS) and hands the request inside to StubServer.handle, as the
 * plain port does. clientContext() trusts that certificate: the JVM that calls through the tunnel makes it its
 * default (test support Stand does); the trust store file (password "stubtls") serves a JVM in another process.
 */
package stub.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

class Tunnel {
	static final String PASSWORD = "stubtls";
	private static File store;

	private final StubServer server;
	private final InetSocketAddress plain;
	private final ServerSocket socket;
	private final SSLContext serverTls;
	private final SSLContext clientTls;

	Tunnel(StubServer server, InetSocketAddress plain, int port, ExecutorService pool) throws IOException {
		this.server = server;
		this.plain = plain;
		try {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(certificate())) {
				keys.load(in, PASSWORD.toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, PASSWORD.toCharArray());
			serverTls = SSLContext.getInstance("TLS");
			serverTls.init(kmf.getKeyManagers(), null, null);
			KeyStore trust = KeyStore.getInstance("PKCS12");
			trust.load(null, null);
			trust.setCertificateEntry("stub", keys.getCertificate("stub"));
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(trust);
			clientTls = SSLContext.getInstance("TLS");
			clientTls.init(null, tmf.getTrustManagers(), null);
			if ("SunJSSE".equals(serverTls.getProvider().getName())) {
				// JSSE's table of named groups is set up now, while its own EC parameters serve it: a provider put
				// first later (Robolectric's Conscrypt) would break it at the first handshake.
				Class.forName("sun.security.ssl.NamedGroup");
			}
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
		socket = new ServerSocket(port, 50, plain.getAddress());
		Thread accept = new Thread(() -> {
			while (!socket.isClosed()) {
				try {
					Socket s = socket.accept();
					pool.execute(() -> serve(s));
				} catch (Exception e) {
					// closed by stop()
				}
			}
		}, "stub-tunnel");
		accept.setDaemon(true);
		accept.start();
	}

	/** The PKCS12 key store with this run's key and certificate (also usable as a trust store). */
	static synchronized File certificate() throws IOException {
		if (store == null) {
			File f = File.createTempFile("stub-tls", ".p12");
			f.delete();
			f.deleteOnExit();
			StringBuilder san = new StringBuilder("SAN=");
			for (String host : Providers.HOSTS) {
				san.append(san.length() > 4 ? "," : "").append("dns:").append(host);
			}
			String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
			Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "EC", "-keysize", "256",
					"-dname", "CN=stub server", "-ext", san.toString(), "-validity", "2", "-storetype", "PKCS12",
					"-keystore", f.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD).redirectErrorStream(true).start();
			String log = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			try {
				if (p.waitFor() != 0) {
					throw new IOException("keytool failed: " + log);
				}
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			store = f;
		}
		return store;
	}

	int port() {
		return socket.getLocalPort();
	}

	SSLContext clientContext() {
		return clientTls;
	}

	void stop() throws IOException {
		socket.close();
	}

	/** One CONNECT, then one request inside TLS, answered with Connection: close. */
	private void serve(Socket s) {
		try (Socket raw = s) {
			InputStream in = raw.getInputStream();
			String connect = line(in);
			while (!line(in).isEmpty()) {
				// proxy headers: nothing in them is needed
			}
			OutputStream out = raw.getOutputStream();
			if (!connect.startsWith("CONNECT ")) {
				out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				return;
			}
			out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			out.flush();
			try (SSLSocket tls = (SSLSocket) serverTls.getSocketFactory().createSocket(raw, raw.getInetAddress().getHostAddress(), raw.getPort(), true)) {
				tls.setUseClientMode(false);
				answer(tls.getInputStream(), tls.getOutputStream(), connect.split(" ")[1]);
			}
		} catch (Exception e) {
			System.out.println("[stub] tunnel: " + e);
		}
	}

	private void answer(InputStream in, OutputStream out, String authority) throws IOException {
		String[] request = line(in).split(" ");
		Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		for (String h = line(in); !h.isEmpty(); h = line(in)) {
			int colon = h.indexOf(':');
			headers.put(h.substring(0, colon).trim(), h.substring(colon + 1).trim());
		}
		byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("Content-Length", "0")));
		String host = headers.getOrDefault("Host", authority.replace(":443", ""));
		Reply reply = server.handle(new Req(request[0], URI.create("https://" + host + request[1]), headers, body, plain));
		String head = "HTTP/1.1 " + reply.status + " " + (reply.status < 400 ? "OK" : "Error") + "\r\nContent-Type: " + reply.type
				+ "\r\nContent-Length: " + reply.body.length + "\r\nConnection: close\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.US_ASCII));
		out.write(reply.body);
		out.flush();
	}

	private static String line(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
			if (c != '\r') {
				b.write(c);
			}
		}
		return b.toString(StandardCharsets.ISO_8859_1);
	}
}
