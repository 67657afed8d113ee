// Stand-in for the radio channel server behind R.string.url_radiodata, on this machine's loopback:
// it answers the channel list (POST or GET) with data/channels.json and serves the playlists,
// logos and privacy page from the files beside it; any other path is 404.
package channelserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ChannelServer {
	public static final int PORT = 8765;
	private static final String CHANNELS_PATH = "/radio/channels";
	private final HttpServer server;
	private final Path dataDir;

	public ChannelServer(Path dataDir, int port) throws IOException {
		this.dataDir = dataDir;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String name = path.equals(CHANNELS_PATH) ? "channels.json" : path.substring(1);
		Path file = dataDir.resolve(name);
		boolean found = !name.contains("/") && Files.isRegularFile(file);
		byte[] body = found ? Files.readAllBytes(file) : "Not found".getBytes();
		exchange.getResponseHeaders().set("Content-Type", found ? contentType(name) : "text/plain");
		exchange.sendResponseHeaders(found ? 200 : 404, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String contentType(String name) {
		if (name.endsWith(".json")) return "application/json";
		if (name.endsWith(".png")) return "image/png";
		if (name.endsWith(".html")) return "text/html";
		if (name.endsWith(".pls")) return "audio/x-scpls";
		if (name.endsWith(".m3u")) return "audio/x-mpegurl";
		return "application/octet-stream";
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		new ChannelServer(Paths.get(args.length > 0 ? args[0] : "stubs/data"), PORT);
		System.out.println("Channel server on http://127.0.0.1:" + PORT + CHANNELS_PATH);
	}
}
