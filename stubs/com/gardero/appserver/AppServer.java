// Stand-in for the game's app server: an HTTP server on this machine that answers an access token
// issued by the Matrix stand-in with that account's {"id":...}, and any other token with an error.
package com.gardero.appserver;

import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

public class AppServer {
	private final HttpServer server;

	private AppServer(HttpServer server) {
		this.server = server;
	}

	/** Serves at the host, port and path of url, e.g. the app_server_user_url setting. */
	public static AppServer start(String url) throws IOException {
		URI uri = URI.create(url);
		HttpServer server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		server.createContext(uri.getPath(), AppServer::answerUser);
		server.start();
		return new AppServer(server);
	}

	public void stop() {
		server.stop(0);
	}

	private static void answerUser(HttpExchange exchange) throws IOException {
		String userId = null;
		String query = exchange.getRequestURI().getQuery();
		for (String param : query == null ? new String[0] : query.split("&")) {
			if (param.startsWith("access_token=")) {
				userId = Matrix.userIdOfToken(param.substring("access_token=".length()));
			}
		}
		int status = userId == null ? 401 : 200;
		String body = userId == null ? "{\"error\":\"invalid access_token\"}"
				: "{\"id\":\"" + userId + "\"}";
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
