// Stand-in for the REST service the module calls (core service and product REST API): one small HTTP server on a
// loopback port. State is kept in memory (Estate), seeded from stubs/data/*.json; each *Api class registers the
// routes of one part of the service.
package stubs.service;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class ServiceStub {

	public static final ObjectMapper JSON = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	/** One route: gets the request, returns the object sent back as JSON (null: an empty 200). */
	public interface Route {
		Object handle(Request request) throws Exception;
	}

	/** Thrown by a route to answer with another status; the message goes out as a RestFault. */
	public static class Fault extends RuntimeException {
		final int status;

		public Fault(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	public static class Request {
		public final String method;
		public final String path;
		public final Map<String, String> query = new LinkedHashMap<>();
		public final String body;
		public final String user;
		/** The last path segment when the route was registered with a trailing "/*". */
		public String pathParam;

		Request(String method, String path, String rawQuery, String body, String user) {
			this.method = method;
			this.path = path;
			this.body = body;
			this.user = user;
			if (rawQuery != null) {
				for (String pair : rawQuery.split("&")) {
					int eq = pair.indexOf('=');
					String key = eq < 0 ? pair : pair.substring(0, eq);
					String value = eq < 0 ? "" : pair.substring(eq + 1);
					query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
				}
			}
		}

		public String param(String name) {
			return query.get(name);
		}

		public int intParam(String name, int otherwise) {
			String value = query.get(name);
			return value == null || value.isEmpty() || value.equals("null") ? otherwise : Integer.parseInt(value);
		}

		/** The body read as the given type (a Class, or a TypeReference's type). */
		public <T> T body(Type type) throws IOException {
			if (body == null || body.isEmpty()) {
				return null;
			}
			JavaType javaType = JSON.getTypeFactory().constructType(type);
			return JSON.readValue(body, javaType);
		}
	}

	private final HttpServer server;
	private final Map<String, Route> routes = new HashMap<>();
	public final Estate estate;
	public final String productUrl;

	private ServiceStub(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		productUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/sqlinventorymanager";
		estate = Estate.load();
		server.createContext("/", this::serve);
		server.setExecutor(Executors.newFixedThreadPool(8));
		CoreApi.register(this);
		InstancesApi.register(this);
		DatabasesApi.register(this);
	}

	/** Starts the service on 127.0.0.1:port (0 picks a free port). */
	public static ServiceStub start(int port) {
		try {
			ServiceStub stub = new ServiceStub(port);
			stub.server.start();
			return stub;
		} catch (IOException e) {
			throw new IllegalStateException("The service stand-in could not start on port " + port, e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
	}

	/** Registers a route, e.g. route("GET", "/core/users", r -> ...); a path ending in "/*" takes one more segment. */
	public void route(String method, String path, Route route) {
		routes.put(method + " " + path.toLowerCase(), route);
	}

	// A route registered with "*" as an inner segment (".../Instances/*/tags"): pathParam is that segment.
	private Route matchInnerWildcard(String method, String path, Request request) {
		String[] segments = (method + " " + path.toLowerCase()).split("/");
		for (Map.Entry<String, Route> entry : routes.entrySet()) {
			String[] pattern = entry.getKey().split("/");
			if (pattern.length != segments.length || !entry.getKey().contains("/*/")) {
				continue;
			}
			String param = null;
			boolean match = true;
			for (int i = 0; i < pattern.length && match; i++) {
				if (pattern[i].equals("*")) {
					param = path.split("/")[i];
				} else {
					match = pattern[i].equals(segments[i]);
				}
			}
			if (match) {
				request.pathParam = param;
				return entry.getValue();
			}
		}
		return null;
	}

	private void serve(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		// the pages' script (the discovery options' cloud tab) calls the product API from the host's origin
		exchange.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
		if (method.equals("OPTIONS")) {
			exchange.getResponseHeaders().set("Access-Control-Allow-Methods", "GET, POST, PUT, DELETE");
			exchange.getResponseHeaders().set("Access-Control-Allow-Headers", "Content-Type, Authorization");
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
			return;
		}
		String path = exchange.getRequestURI().getRawPath().replaceAll("/+", "/").replaceAll("/$", "");
		path = URLDecoder.decode(path, StandardCharsets.UTF_8);
		String rawQuery = exchange.getRequestURI().getRawQuery();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Request request = new Request(method, path, rawQuery, body,
				exchange.getRequestHeaders().getFirst("Authorization"));
		int status = 200;
		byte[] bytes;
		try {
			Route route = routes.get(method + " " + path.toLowerCase());
			if (route == null && path.lastIndexOf('/') > 0) {
				request.pathParam = path.substring(path.lastIndexOf('/') + 1);
				route = routes.get(method + " " + path.substring(0, path.lastIndexOf('/')).toLowerCase() + "/*");
			}
			if (route == null) {
				route = matchInnerWildcard(method, path, request);
			}
			if (route == null) {
				throw new Fault(404, "No such method: " + method + " " + path);
			}
			synchronized (estate) {
				Object result = route.handle(request);
				// written under the lock (results often hold live rows); a failure here answers 500 like the route's own
				bytes = result == null ? new byte[0] : JSON.writeValueAsBytes(result);
			}
		} catch (Fault fault) {
			status = fault.status;
			bytes = JSON.writeValueAsBytes(Map.of("Message", String.valueOf(fault.getMessage())));
		} catch (Exception e) {
			status = 500;
			bytes = JSON.writeValueAsBytes(Map.of("Message", String.valueOf(e)));
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
