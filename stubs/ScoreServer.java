/*
 * Stand-in for ThreeGame's high score server, which is not part of this project. It is a plain
 * local replacement so that the Upload of the high score table (UploadResultForm) can be run:
 * it keeps the posted scores in memory, one table for each gametimed value, and answers each
 * post with the rank of the posted score in its table, a short message, and the name, score and
 * timestamp of that table's best entry.
 *
 * Run: java stubs/ScoreServer.java [port]   (default port 8766, on localhost only)
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {

	/** One table for each gametimed value, best score first. */
	private static final Map<String, List<Map<String, String>>> tables = new HashMap<>();

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8766;
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			int status = 405;
			byte[] reply = "POST the score as a form\n".getBytes(StandardCharsets.UTF_8);
			if ("POST".equals(exchange.getRequestMethod())) {
				status = 200;
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				reply = post(parse(body)).getBytes(StandardCharsets.UTF_8);
			}
			exchange.getResponseHeaders().set("Content-Type", "text/plain");
			exchange.sendResponseHeaders(status, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		server.start();
		System.out.println("ScoreServer listening on http://localhost:" + port + "/");
	}

	/** Inserts the entry after every entry of the same or a higher score and answers its rank. */
	private static synchronized String post(Map<String, String> entry) {
		List<Map<String, String>> table = tables.computeIfAbsent(entry.getOrDefault("gametimed", "0"),
				k -> new ArrayList<>());
		int score = score(entry);
		int rank = 0;
		while (rank < table.size() && score(table.get(rank)) >= score) {
			rank++;
		}
		table.add(rank, entry);
		Map<String, String> top = table.get(0);
		String kind = "1".equals(entry.get("gametimed")) ? "timed" : "untimed";
		return "<MYRANK>" + (rank + 1) + "</MYRANK>"
				+ "<MESSAGE>Rank " + (rank + 1) + " of " + table.size() + " " + kind + "</MESSAGE>"
				+ "<TOPNAME>" + top.get("name") + "</TOPNAME>"
				+ "<TOPSCORE>" + top.get("score") + "</TOPSCORE>"
				+ "<TOPDATE>" + top.get("timestamp") + "</TOPDATE>\n";
	}

	private static int score(Map<String, String> entry) {
		try {
			return Integer.parseInt(entry.get("score"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static Map<String, String> parse(String body) {
		Map<String, String> values = new HashMap<>();
		for (String pair : body.trim().split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return values;
	}
}
