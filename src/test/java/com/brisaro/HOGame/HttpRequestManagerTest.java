/*
 * Integration tests of HttpRequestManager against a local HTTP server on a free loopback port.
 * They cover GET and POST, downloads with resume, redirects and restarts, HTTPS, cancellation and
 * shutdown. Each request's outcome is read from ShadowGameApp, which records every engine callback
 * as a string, and waitFor blocks until a call with the given prefix appears. The server records
 * every request it gets, so tests can check what went over the wire. A latch lets /held keep back
 * its answer until the test has cancelled.
 */
package com.brisaro.HOGame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestManagerTest {

	/**
	 * These are the prefixes recorded when a request's last argument is true, and for requestPost
	 * and downloadFile. With false, the onRequestComplete, onDownloadComplete and
	 * onDownloadProgress names are used instead.
	 */
	private static final String GET = "ncallback_49c3a9cbf848091726430375888954bf(";
	private static final String DONE = "ncallback_dcb39f456a2002f3e563217fbbd12fe7(";
	private static final String PROGRESS = "ncallback_c9f83b1b61cdc0ae56c1f1adf94bdadd(";
	/**
	 * Filled in start with i % 251, a period that is not a power of two, so bytes written at a
	 * wrong offset fail the comparison.
	 */
	private static final byte[] FILE = new byte[40000];

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HttpServer server;
	private String base;
	/** Each request the server got, as "METHOD path Range body". */
	private final List<String> requests = new CopyOnWriteArrayList<String>();
	/** Holds the answer of /held until the test has asked to cancel its download. */
	private final CountDownLatch release = new CountDownLatch(1);

	@Before
	public void start() throws IOException {
		for (int i = 0; i < FILE.length; i++) {
			FILE[i] = (byte) (i % 251);
		}
		ShadowGameApp.calls.clear();
		HttpRequestManager.init();
		// Port 0 asks the system for any free port, and base is built from the port actually
		// bound.
		server = serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		// Released here as well, so a /held handler that is still waiting finishes before the
		// server stops.
		release.countDown();
		server.stop(0);
	}

	private HttpServer serve(HttpServer httpServer) {
		httpServer.setExecutor(Executors.newCachedThreadPool());
		httpServer.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String range = exchange.getRequestHeaders().getFirst("Range");
			String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			// An absent header prints as "null", so a plain GET of /file is recorded as "GET /file
			// null " with a trailing space for the empty body.
			requests.add(exchange.getRequestMethod() + " " + path + " " + range + " " + body);
			if (path.equals("/text")) {
				respond(exchange, 200, "hello".getBytes("UTF-8"));
			} else if (path.equals("/fail")) {
				respond(exchange, 500, new byte[0]);
			} else if (path.equals("/echo")) {
				String type = exchange.getRequestHeaders().getFirst("Content-Type");
				respond(exchange, 200, (exchange.getRequestMethod() + " " + type + " " + body).getBytes("UTF-8"));
			} else if (path.equals("/moved")) {
				exchange.getResponseHeaders().add("Location", base + "/file");
				respond(exchange, 302, new byte[0]);
			} else if (path.equals("/file")) {
				// Range is taken as "bytes=N-": substring(6, length - 1) keeps N, so "bytes=1000-"
				// gives 1000, while a form such as "bytes=0-99" throws.
				int from = range == null ? 0 : Integer.parseInt(range.substring(6, range.length() - 1));
				// A start at or past the end cannot be served, so the answer is 416 with no body.
				if (from >= FILE.length) {
					respond(exchange, 416, new byte[0]);
				} else {
					// 206 with the rest of the file when a range was sent; otherwise 200 with all
					// of it.
					respond(exchange, range == null ? 200 : 206, Arrays.copyOfRange(FILE, from, FILE.length));
				}
			} else if (path.equals("/whole")) {
				// Ignores Range and always answers 200 with the whole file.
				respond(exchange, 200, FILE);
			} else if (path.equals("/held")) {
				try {
					// Waits at most 10 seconds for the test to release it, then sends the file
					// anyway.
					release.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
				respond(exchange, 200, FILE);
			} else {
				respond(exchange, 404, new byte[0]);
			}
		});
		httpServer.start();
		return httpServer;
	}

	private static void respond(HttpExchange exchange, int code, byte[] body) throws IOException {
		// For HttpServer, -1 means no body, while 0 would mean a chunked body of unknown length.
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/**
	 * Returns the last progress call for this id, or null if there was none. The ", " after the id
	 * keeps id 1 from matching id 12.
	 */
	private String lastProgress(String name, int id) {
		String last = null;
		for (String call : ShadowGameApp.calls) {
			if (call.startsWith(name + id + ", ")) {
				last = call;
			}
		}
		return last;
	}

	@Test
	public void getHandsTheBodyToTheEngine() throws Exception {
		// true routes the body to the GET-prefixed callback and false to onRequestComplete; both
		// get error false and the text.
		int id = HttpRequestManager.requestGet(base + "/text", true);
		assertEquals(GET + id + ", false, hello)", ShadowGameApp.waitFor(GET + id + ","));

		int javaId = HttpRequestManager.requestGet(base + "/text", false);
		assertEquals("onRequestComplete(" + javaId + ", false, hello)", ShadowGameApp.waitFor("onRequestComplete(" + javaId + ","));
	}

	@Test
	public void getErrorsReachTheEngineAsWritten() throws Exception {
		int id = HttpRequestManager.requestGet(base + "/fail", true);
		// A 500 is not flagged on the true route: it gets error false and a fixed ERROR= marker as
		// its body. The false route gets error true and an empty body.
		assertEquals(GET + id + ", false, ERROR=MOERROR_SERVER_EXCEPTION;)", ShadowGameApp.waitFor(GET + id + ","));

		int javaId = HttpRequestManager.requestGet(base + "/fail", false);
		assertEquals("onRequestComplete(" + javaId + ", true, )", ShadowGameApp.waitFor("onRequestComplete(" + javaId + ","));

		// Unlike a 500, a 404 on the true route comes back as error true with an empty body.
		int missing = HttpRequestManager.requestGet(base + "/missing", true);
		assertEquals(GET + missing + ", true, )", ShadowGameApp.waitFor(GET + missing + ","));

		server.stop(0);
		// With the server stopped, the connection is refused and reported as error true with an
		// empty body.
		int refused = HttpRequestManager.requestGet(base + "/text", false);
		assertEquals("onRequestComplete(" + refused + ", true, )", ShadowGameApp.waitFor("onRequestComplete(" + refused + ","));
	}

	@Test
	public void postSendsTheFormAndHandsTheAnswerToTheEngine() throws Exception {
		// The echo shows a POST with Content-Type application/x-www-form-urlencoded, and the
		// answer arrives on the GET-prefixed callback.
		int id = HttpRequestManager.requestPost(base + "/echo", "name=hero&level=3");

		assertEquals(GET + id + ", false, POST application/x-www-form-urlencoded name=hero&level=3)",
				ShadowGameApp.waitFor(GET + id + ","));
	}

	@Test
	public void downloadWritesTheFileThroughItsTempPath() throws Exception {
		String path = new File(folder.getRoot(), "pack.bin").getPath();

		// With an empty fourth argument the data is staged in path + ".d", and that file is gone
		// once the final file is in place.
		int id = HttpRequestManager.downloadFileNative(base + "/file", "", path, "", false, true);

		assertEquals(DONE + id + ", false)", ShadowGameApp.waitFor(DONE + id + ","));
		assertArrayEquals(FILE, Files.readAllBytes(new File(path).toPath()));
		assertFalse(new File(path + ".d").exists());
		assertEquals(PROGRESS + id + ", 40000, 40000)", lastProgress(PROGRESS, id));
	}

	@Test
	public void downloadFollowsARedirectAndResumesFromTheTempFile() throws Exception {
		String path = new File(folder.getRoot(), "pack.bin").getPath();
		// Starting from a 1000-byte partial file, the download must follow the 302 to /file, ask
		// for bytes=1000- and append the remaining 39000 bytes.
		Files.write(new File(path + ".d").toPath(), Arrays.copyOf(FILE, 1000));

		int id = HttpRequestManager.downloadFileNative(base + "/moved", "", path, "", true, false);

		assertEquals("onDownloadComplete(" + id + ", false)", ShadowGameApp.waitFor("onDownloadComplete(" + id + ","));
		assertArrayEquals(FILE, Files.readAllBytes(new File(path).toPath()));
		assertTrue(requests.contains("GET /file bytes=1000- "));
		assertEquals("onDownloadProgress(" + id + ", 40000, 40000)", lastProgress("onDownloadProgress(", id));
	}

	@Test
	public void downloadStartsOverWhenTheServerIgnoresTheRange() throws Exception {
		String path = new File(folder.getRoot(), "pack.bin").getPath();
		// /whole ignores the range and sends all 40000 bytes. The 1000 stale bytes must be
		// dropped; appended, they would make a 41000-byte file.
		Files.write(new File(path + ".d").toPath(), Arrays.copyOf(FILE, 1000));

		int id = HttpRequestManager.downloadFileNative(base + "/whole", "", path, "", true, true);

		assertEquals(DONE + id + ", false)", ShadowGameApp.waitFor(DONE + id + ","));
		assertArrayEquals(FILE, Files.readAllBytes(new File(path).toPath()));
		assertEquals(PROGRESS + id + ", 40000, 40000)", lastProgress(PROGRESS, id));

		Files.write(new File(path + ".d").toPath(), Arrays.copyOf(FILE, 1000));
		// downloadFile posts "pack=2" and must handle the same ignored range.
		int postId = HttpRequestManager.downloadFile(base + "/whole", "pack=2", path, "", true);

		assertEquals(DONE + postId + ", false)", ShadowGameApp.waitFor(DONE + postId + ","));
		assertArrayEquals(FILE, Files.readAllBytes(new File(path).toPath()));
	}

	@Test
	public void downloadStartsOverWhenTheRangeIsNotSatisfiable() throws Exception {
		String path = new File(folder.getRoot(), "pack.bin").getPath();
		String tmpPath = new File(folder.getRoot(), "pack.part").getPath();
		// A temp file 5 bytes longer than the served file makes the resume ask for bytes=40005-.
		// The 416 must lead to exactly one fresh request with no Range header.
		Files.write(new File(tmpPath).toPath(), new byte[FILE.length + 5]);

		int id = HttpRequestManager.downloadFileNative(base + "/file", "", path, tmpPath, true, true);

		assertEquals(DONE + id + ", false)", ShadowGameApp.waitFor(DONE + id + ","));
		assertArrayEquals(FILE, Files.readAllBytes(new File(path).toPath()));
		assertEquals(Arrays.asList("GET /file bytes=40005- ", "GET /file null "), requests);
		assertEquals(PROGRESS + id + ", 40000, 40000)", lastProgress(PROGRESS, id));
	}

	@Test
	public void downloadOverHttps() throws Exception {
		// Builds a TLS context from a key store in the test resources that trusts its own
		// certificate, and serves the same handler over HTTPS.
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(getClass().getResourceAsStream("localhost.p12"), "changeit".toCharArray());
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, "changeit".toCharArray());
		TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustManagers.init(keys);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		serve(https);
		SSLSocketFactory platformDefault = HttpsURLConnection.getDefaultSSLSocketFactory();
		// The platform default is swapped so sockets built from it trust the test certificate, and
		// restored in finally so other tests get the real default.
		HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
		try {
			String path = new File(folder.getRoot(), "pack.bin").getPath();

			int id = HttpRequestManager.downloadFileNative("https://127.0.0.1:" + https.getAddress().getPort() + "/file", "", path, "", false, true);

			assertEquals(DONE + id + ", false)", ShadowGameApp.waitFor(DONE + id + ","));
			assertArrayEquals(FILE, Files.readAllBytes(new File(path).toPath()));
		} finally {
			HttpsURLConnection.setDefaultSSLSocketFactory(platformDefault);
			https.stop(0);
		}
	}

	@Test
	public void postDownloadSendsTheDataAndWritesTheFile() throws Exception {
		String path = new File(folder.getRoot(), "pack.bin").getPath();

		int id = HttpRequestManager.downloadFile(base + "/file", "pack=2", path, "", false);

		assertEquals(DONE + id + ", false)", ShadowGameApp.waitFor(DONE + id + ","));
		assertArrayEquals(FILE, Files.readAllBytes(new File(path).toPath()));
		// A single POST with no Range and the form as its body; the full 200 answer is written as
		// it is.
		assertEquals(Arrays.asList("POST /file null pack=2"), requests);
		assertEquals(PROGRESS + id + ", 40000, 40000)", lastProgress(PROGRESS, id));
	}

	@Test
	public void cancelledDownloadStopsAndReportsAnError() throws Exception {
		String path = new File(folder.getRoot(), "pack.bin").getPath();

		int id = HttpRequestManager.downloadFileNative(base + "/held", "", path, "", false, true);
		// Cancels the id while /held is still blocked, then releases the server so the download
		// meets the cancellation mid-transfer.
		HttpRequestManager.addPendingRequest(id);
		release.countDown();

		assertEquals(DONE + id + ", true)", ShadowGameApp.waitFor(DONE + id + ","));
		// A cancelled download leaves no final file and takes its id out of pendingRequestIds.
		assertFalse(new File(path).exists());
		assertFalse(HttpRequestManager.pendingRequestIds.contains(id));
	}

	@Test
	public void gameExitShutsTheClientDown() throws Exception {
		// A full lifecycle ending in onDestroy shuts the client down. After that a download
		// reports error true, and the server sees no request at all.
		Robolectric.buildActivity(GameApp.class).setup().pause().stop().destroy();
		String path = new File(folder.getRoot(), "pack.bin").getPath();

		int id = HttpRequestManager.downloadFileNative(base + "/file", "", path, "", false, true);

		assertEquals(DONE + id + ", true)", ShadowGameApp.waitFor(DONE + id + ","));
		assertTrue(requests.isEmpty());
	}
}
