/*
 * Builds a JDK HttpServer on the given port that sends every request to answer and closes each
 * exchange in a finally block, even when answer throws. The server listens from construction until
 * stop, which halts it without any grace period. main only starts it on a folder and prints one
 * line.
 */
package imagesearch;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Stand-in for the image-search web server that ImageUrl asks, which can't be had here. It serves
 * a folder of .jpg files: GET /i?...&word=W (W URL-encoded in gb2312) answers a gb2312 page holding
 * the JSON block that ImageActivity.onSucceed takes out, listing the files whose names contain W
 * (a page without the block when none does); GET /NAME answers that file's bytes; anything else
 * is 404.
 * Run alone: java stubs/imagesearch/ImageSearchServer.java FOLDER [PORT] (port 80 by default).
 */
public class ImageSearchServer {

    private final HttpServer server;
    private final File folder;

    public ImageSearchServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", exchange -> {
            try {
                answer(exchange);
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(folder, new File(path).getName());
        byte[] body;
        if (path.equals("/i")) {
            body = searchPage(exchange).getBytes("gb2312");
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=gb2312");
        } else if (path.endsWith(".jpg") && file.isFile()) {
            body = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        } else {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String searchPage(HttpExchange exchange) throws IOException {
        String word = "";
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("word=")) {
                word = pair.substring(5);
            }
        }
        String keyword = URLDecoder.decode(word, "gb2312");
        String host = exchange.getRequestHeaders().getFirst("Host");
        String[] names = folder.list();
        Arrays.sort(names);
        StringBuilder data = new StringBuilder();
        int count = 0;
        for (String name : names) {
            if (name.endsWith(".jpg") && name.contains(keyword)) {
                data.append(count++ > 0 ? "," : "").append("{\"objURL\":\"http://").append(host)
                        .append('/').append(URLEncoder.encode(name, "UTF-8").replace("+", "%20"))
                        .append("\"}");
            }
        }
        return "<html><head><meta charset=\"gb2312\"></head><body>\n" + (count == 0 ? "nothing found\n"
                : "<script>\nvar imgData = {\"queryEnc\":\"" + word + "\",\"data\":[" + data
                + "],\"page\":[{\"token\":\"" + count + "\"},{}]};\n</script>\n") + "</body></html>\n";
    }

    public static void main(String[] args) throws IOException {
        new ImageSearchServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 80);
        System.out.println("serving " + args[0]);
    }
}
