/*
 * Fetches an image over HTTP with one connection and decodes it into a Bitmap. A status other than
 * 200, or a body that does not decode, becomes an IOException naming the URL. Once the connection
 * is open, the finally block disconnects it whether the call returns or throws.
 */
package infire.korean.girls.sexy;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads photos. */
public class ImageUtil {

    /** The photo at url; throws when the answer isn't 200 or holds no image. */
    public static Bitmap getURLBitmap(String url, boolean useCaches) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setUseCaches(useCaches);
        try {
            // getResponseCode sends the request. Checking it here gives an error message that
            // carries the status code and the URL.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            InputStream in = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            // decodeStream returns null when the bytes are not a decodable image, for example a
            // text body served with status 200.
            if (bitmap == null) {
                throw new IOException("No image at " + url);
            }
            return bitmap;
        } finally {
            connection.disconnect();
        }
    }
}
