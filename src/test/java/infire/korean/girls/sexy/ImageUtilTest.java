/*
 * Checks ImageUtil.getURLBitmap against a local JDK HttpServer. The server returns a bundled PNG
 * for most paths, a 404 for /missing, and a 200 text body for /text. Native graphics mode lets
 * BitmapFactory actually decode the PNG.
 */
package infire.korean.girls.sexy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The download behind photos past 50, against a server on this machine. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtilTest {

    @Test
    public void downloadDecodesAPhotoAndThrowsOnAnythingElse() throws Exception {
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/i1002.png"));
        // Port 0 lets the system pick a free port, which getAddress reports below.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.equals("/text") ? "no image".getBytes() : png;
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String base = "http://localhost:" + server.getAddress().getPort();
        try {
            // 120 is the width the test expects of the bundled drawable; a decoded bitmap confirms
            // the success path.
            assertEquals(120, ImageUtil.getURLBitmap(base + "/photo", true).getWidth());
            // Each bad path must throw IOException: /missing through the status check, /text
            // through the null decode.
            for (String bad : new String[] {"/missing", "/text"}) {
                try {
                    ImageUtil.getURLBitmap(base + bad, true);
                    fail(bad);
                } catch (IOException expected) {
                }
            }
        } finally {
            // Stopping with no delay inside finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
