/*
 * Starts a local HTTP server whose reply is chosen by the request path, then runs the upload
 * thread and the image loader against it and checks the message each failure gives. The helpers
 * start a request and poll until it is done, so each check reads results only after the worker has
 * finished.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** The error paths of the score upload (HttpTextThread) and the image download (ImageLoader). */
public class NetworkTest {

	static HttpServer server;
	static String base;

	/** Answers /STATUS/TYPE/LENGTH, for example /200/text/plain/-1 for a reply without a length. */
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
		byte[] png = Files.readAllBytes(Paths.get("src/main/resources/tile0.png"));
		// Port 0 lets the system pick a free port; base is built from the port it got.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			// For /200/text/plain/-1 the split gives an empty first part, then 200, text, plain
			// and -1, so indexes 1 to 4 are status, type, subtype and length flag.
			String[] path = exchange.getRequestURI().getPath().split("/");
			byte[] body = path[2].equals("image") ? png : "<MYRANK>4</MYRANK>".getBytes();
			// The posted form data is read before the reply is sent.
			exchange.getRequestBody().readAllBytes();
			exchange.getResponseHeaders().set("Content-Type", path[2] + "/" + path[3]);
			// A length of 0 tells HttpServer to send the body chunked, without a Content-Length;
			// any flag but -1, such as 5, sends the true body length.
			exchange.sendResponseHeaders(Integer.parseInt(path[1]), path[4].equals("-1") ? 0 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		base = "http://localhost:" + server.getAddress().getPort() + "/";
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	static HttpTextThread post(String url) throws Exception {
		HttpTextThread post = new HttpTextThread(url, "name=Ann&score=3");
		post.startRequest();
		Phone.waitFor(post::isDone);
		return post;
	}

	static ImageLoader load(String url) throws Exception {
		ImageLoader loader = new ImageLoader(url);
		loader.startLoading();
		Phone.waitFor(loader::isDone);
		return loader;
	}

	@Test
	public void uploadAcceptsOnlyPlainTextOrHtmlWithStatus200() throws Exception {
		HttpTextThread ok = post(base + "200/text/html/5");
		assertEquals(200, ok.getResponseCode());
		assertEquals("<MYRANK>4</MYRANK>", ok.getResponseText());
		// Without a length the reply is read to its end.
		assertEquals("<MYRANK>4</MYRANK>", post(base + "200/text/plain/-1").getResponseText());

		HttpTextThread missing = post(base + "404/text/plain/5");
		// On an error status the thread reports code 0 and keeps the message instead.
		assertEquals(0, missing.getResponseCode());
		assertEquals("IOException: HTTP Response Code = 404", missing.getErrorMessage());
		assertEquals("IOException: Expecting text, got text/xml", post(base + "200/text/xml/5").getErrorMessage());
		// The type must match exactly; a charset parameter is refused.
		assertEquals("IOException: Expecting text, got text/plain;charset=utf-8",
				post(base + "200/text/plain;charset=utf-8/5").getErrorMessage());
		assertEquals("Invalid url", post("ftp://localhost/").getErrorMessage());
	}

	@Test
	public void downloadWantsAPngOrJpegOfKnownLength() throws Exception {
		ImageLoader ok = load(base + "200/image/png/5");
		assertFalse(ok.isFailed());
		assertEquals(200, ok.getImage().getWidth());
		// The whole file arrives, its byte count matching the file on disk.
		assertEquals(Files.size(Paths.get("src/main/resources/tile0.png")), ok.getData().length);

		assertEquals("HTTP Response Code = 404", load(base + "404/image/png/5").getError());
		assertEquals("Expecting image, received text/plain", load(base + "200/text/plain/5").getError());
		ImageLoader noLength = load(base + "200/image/png/-1");
		// The loader needs a length, so the chunked reply fails.
		assertTrue(noLength.isFailed());
		assertEquals("Content length is missing", noLength.getError());
		assertEquals("Unsupported media", load("ftp://localhost/a.png").getError());
		assertEquals(20, load("/tile0.png").getImage().getHeight());
		// An image that isn't there: the loaders give null, and the game keeps going.
		assertNull(ImageMath.loadImage("/nothere.png"));
		assertTrue(load("/nothere.png").isFailed());
	}
}
