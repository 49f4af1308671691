// Stand-in for the background-removal server the crop screen uploads to: a small local
// replacement on the plain JDK. It takes the multipart form's "file" part, makes every pixel
// close to the colour of the top-left pixel transparent and answers with the result as PNG.
// Run: java bgserver.ForegroundServer <port>   (binds 127.0.0.1)
package bgserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ForegroundServer {
    /**
     * Largest difference per colour channel that still counts as background.
     */
    private static final int TOLERANCE = 32;

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ForegroundServer::handle);
        server.start();
        System.out.println("ForegroundServer on 127.0.0.1:" + port);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        byte[] file = filePart(body, exchange.getRequestHeaders().getFirst("Content-Type"));
        BufferedImage image = file == null ? null : ImageIO.read(new ByteArrayInputStream(file));
        if (image == null) {
            // No "file" part, or one that is not an image.
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(foreground(image), "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    /**
     * The content of the multipart part named "file", or null. The body is read as ISO-8859-1 so
     * each byte is one char and the content converts back unchanged.
     */
    static byte[] filePart(byte[] body, String contentType) {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String boundary = contentType.substring(at + "boundary=".length()).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0 || !part.substring(0, headersEnd).contains("name=\"file\"")) {
                continue;
            }
            // The part ends with the CRLF that precedes the next boundary line.
            return part.substring(headersEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
        }
        return null;
    }

    static BufferedImage foreground(BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        int corner = image.getRGB(0, 0);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int color = image.getRGB(x, y);
                result.setRGB(x, y, isClose(color, corner) ? 0 : color);
            }
        }
        return result;
    }

    private static boolean isClose(int color, int corner) {
        return Math.abs(((color >> 16) & 0xff) - ((corner >> 16) & 0xff)) <= TOLERANCE
                && Math.abs(((color >> 8) & 0xff) - ((corner >> 8) & 0xff)) <= TOLERANCE
                && Math.abs((color & 0xff) - (corner & 0xff)) <= TOLERANCE;
    }
}
