// Stand-in for the engine's server (api.jalreza.cn): serves thumbnails, DXF files and photos of
// the engine stand-in's houses over HTTP on this machine. Not the real server.
package standin.engine;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the engine's server part: serves, under the path of apiUrl on this machine (the
 * host of apiUrl reaches it through the run's hosts file), the houses kept by the engine:
 * /house/thumb/&lt;_id&gt;/W/H/LINE/BACK a W x H PNG of the house plan (areas drawn in LINE on BACK),
 * /house/dxf/&lt;_id&gt;/&lt;fileId&gt;/cad.dxf the plan of a house file as DXF lines,
 * /house/photo/&lt;_id&gt;/&lt;photoId&gt; and /photo/&lt;phone&gt;/&lt;photoId&gt; the photo files.
 */
public class EngineServer implements HttpHandler {
	private static HttpServer server;
	private final String prefix;

	private EngineServer(String prefix) {
		this.prefix = prefix;
	}

	/**
	 * Listens once per process on the port of apiUrl (80 when it names none), on loopback.
	 */
	static synchronized void start(String apiUrl) {
		if (server != null) {
			return;
		}
		try {
			URL url = new URL(apiUrl);
			int port = url.getPort() > 0 ? url.getPort() : 80;
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			server.createContext("/", new EngineServer(url.getPath()));
			// Threads inherit the daemon flag of the thread that makes them: started from a daemon
			// thread, the server does not keep the process alive.
			Thread starter = new Thread(new Runnable() {
				@Override
				public void run() {
					server.start();
				}
			});
			starter.setDaemon(true);
			starter.start();
			starter.join();
		} catch (Exception e) {
			System.err.println("engine stand-in: server not started: " + e);
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			String[] parts = path.startsWith(prefix) ? path.substring(prefix.length()).split("/") : new String[0];
			// parts[0] is the empty text before the first "/".
			HouseStore store = Engine.store();
			if (store == null || parts.length < 4) {
				reply(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
			} else if (parts[1].equals("photo")) {
				photo(exchange, store.photoDir(null, parts[2]), parts[3]);
			} else if (!parts[1].equals("house")) {
				reply(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
			} else {
				JSONObject house = store.load(parts[3]);
				if (house == null) {
					reply(exchange, 404, "text/plain", "house not found".getBytes("UTF-8"));
				} else if (parts[2].equals("thumb") && parts.length == 8) {
					thumb(exchange, store, house, parts);
				} else if (parts[2].equals("dxf") && parts.length == 6) {
					String fileId = HouseStore.fileId(house, parts[4]);
					if (fileId == null) {
						reply(exchange, 404, "text/plain", "file not found".getBytes("UTF-8"));
					} else {
						reply(exchange, 200, "application/dxf", dxf(store.readFile(house, fileId)).getBytes("UTF-8"));
					}
				} else if (parts[2].equals("photo") && parts.length == 5) {
					photo(exchange, store.photoDir(house, null), parts[4]);
				} else {
					reply(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
				}
			}
		} catch (Exception e) {
			reply(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	private static void photo(HttpExchange exchange, File dir, String photoId) throws IOException {
		if (!HouseStore.photoIds(dir).contains(photoId)) {
			reply(exchange, 404, "text/plain", "photo not found".getBytes("UTF-8"));
			return;
		}
		String type = photoId.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg";
		reply(exchange, 200, type, HouseStore.readBytes(new File(dir, photoId)));
	}

	/**
	 * Draws the areas of the survey file, scaled to fit W x H, as outlines in LINE on BACK.
	 */
	private static void thumb(HttpExchange exchange, HouseStore store, JSONObject house, String[] parts) throws IOException {
		int w, h;
		Color line, back;
		try {
			w = Integer.parseInt(parts[4]);
			h = Integer.parseInt(parts[5]);
			line = new Color(Integer.parseInt(parts[6], 16));
			back = new Color(Integer.parseInt(parts[7], 16));
		} catch (NumberFormatException e) {
			reply(exchange, 400, "text/plain", "bad size or colour".getBytes("UTF-8"));
			return;
		}
		if (w < 1 || h < 1 || w > 4096 || h > 4096) {
			reply(exchange, 400, "text/plain", "bad size".getBytes("UTF-8"));
			return;
		}
		JSONArray areas = store.readFile(house, HouseStore.fileId(house, HouseStore.HOUSE_SURVEY)).optJSONArray("areas");
		double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (int i = 0; areas != null && i < areas.length(); i++) {
			JSONObject a = areas.optJSONObject(i);
			minX = Math.min(minX, a.optDouble("x", 0));
			minY = Math.min(minY, a.optDouble("y", 0));
			maxX = Math.max(maxX, a.optDouble("x", 0) + a.optDouble("width", 0));
			maxY = Math.max(maxY, a.optDouble("y", 0) + a.optDouble("height", 0));
		}
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(back);
		g.fillRect(0, 0, w, h);
		g.setColor(line);
		g.setStroke(new BasicStroke(2));
		if (maxX > minX && maxY > minY) {
			double margin = Math.min(w, h) * 0.1;
			double scale = Math.min((w - 2 * margin) / (maxX - minX), (h - 2 * margin) / (maxY - minY));
			for (int i = 0; i < areas.length(); i++) {
				JSONObject a = areas.optJSONObject(i);
				g.drawRect((int) (margin + (a.optDouble("x", 0) - minX) * scale), (int) (margin + (a.optDouble("y", 0) - minY) * scale),
						(int) (a.optDouble("width", 0) * scale), (int) (a.optDouble("height", 0) * scale));
			}
		}
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		reply(exchange, 200, "image/png", png.toByteArray());
	}

	/**
	 * The areas of a house file as closed outlines of LINE entities in an R12 DXF.
	 */
	static String dxf(JSONObject file) {
		StringBuilder sb = new StringBuilder("0\nSECTION\n2\nENTITIES\n");
		JSONArray areas = file.optJSONArray("areas");
		for (int i = 0; areas != null && i < areas.length(); i++) {
			JSONObject a = areas.optJSONObject(i);
			double x = a.optDouble("x", 0), y = a.optDouble("y", 0);
			double[] xs = {x, x + a.optDouble("width", 0)};
			double[] ys = {y, y + a.optDouble("height", 0)};
			double[][] corners = {{xs[0], ys[0]}, {xs[1], ys[0]}, {xs[1], ys[1]}, {xs[0], ys[1]}};
			for (int c = 0; c < 4; c++) {
				double[] p = corners[c], q = corners[(c + 1) % 4];
				sb.append("0\nLINE\n8\n").append(a.optString("name", "0")).append('\n')
						.append("10\n").append(p[0]).append("\n20\n").append(p[1])
						.append("\n11\n").append(q[0]).append("\n21\n").append(q[1]).append('\n');
			}
		}
		return sb.append("0\nENDSEC\n0\nEOF\n").toString();
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
