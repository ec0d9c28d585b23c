package feed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the release feed server (www.comics-feed.example), which can't be had here. It
 * answers GET /json/NAME.json with that file from its folder and 404 for anything else. The app's
 * URL stays as written: the JVM's http.proxyHost/http.proxyPort settings send its requests here.
 * Run on its own: java -cp target/classes feed.ServerFeed PORT FOLDER
 */
public class ServerFeed {

	public static HttpServer avvia(int porta, final File cartella) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange scambio) throws IOException {
				String percorso = scambio.getRequestURI().getPath();
				File file = null;
				if ("GET".equals(scambio.getRequestMethod()) && percorso.matches("/json/[^/]+\\.json"))
					file = new File(cartella, percorso.substring("/json/".length()));
				if (file == null || !file.isFile()) {
					scambio.sendResponseHeaders(404, -1);
				} else {
					byte[] corpo = Files.readAllBytes(file.toPath());
					scambio.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
					scambio.sendResponseHeaders(200, corpo.length);
					OutputStream uscita = scambio.getResponseBody();
					uscita.write(corpo);
					uscita.close();
				}
				scambio.close();
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = avvia(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Feed stand-in on 127.0.0.1:" + server.getAddress().getPort() + ", files from " + args[1]);
	}
}
