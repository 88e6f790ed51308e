/*
 * Drives DrawableFactory end to end against the HTTP server that TestServer starts, using
 * one-colour PNGs written by png and requested under img/. load attaches a listener that appends
 * "started", "error …" or "finished …" strings to calls and then waits until a new entry appears.
 * last reads the newest entry, and TestServer.printed counts the requests the server logged. The
 * tests cover a second load served from memory and a new factory served from the file cache. They
 * also cover rounding selected by the extra argument, LRU eviction under a 12000-byte memory
 * cache, halving of a 2500x2000 image, errors that recur on every load, and a limit of three
 * redirects.
 */
package jp.quatenex.toybox.drawablefactory;

import static com.linecorp.advertise.TestServer.await;
import static com.linecorp.advertise.TestServer.printed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;

import com.linecorp.advertise.TestServer;
import com.linecorp.advertise.delivery.client.util.AdDrawableFactory;
import com.linecorp.advertise.delivery.client.util.RoundedImageDrawable;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.quatenex.toybox.CommonHolder;
import jp.quatenex.toybox.imagedownloader.basic.BasicImageDownloader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The image loader: download, file and memory cache, decode, errors. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawableFactoryTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Listener callbacks and the size polling in load both touch this list, so it is a
     * copy-on-write list rather than a plain one.
     */
    private final List<String> calls = new CopyOnWriteArrayList<String>();
    private final List<ManagedDrawable> drawables = new ArrayList<ManagedDrawable>();

    /** Writes a PNG of one colour where the stand-in ad server serves images; returns its path there. */
    public static String png(int color, int width, int height) throws IOException {
        // Only the temp file's name goes into the returned path, so the server has to serve the
        // temp directory under img/ for these paths to resolve.
        File file = File.createTempFile("img", ".png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect and the decoded pixels match the
            // erased colour exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return "img/" + file.getName();
    }

    private static String url(String path) {
        // The base URL comes from the system property advertise.server. It must be set before url
        // is called, or the URL begins with "null".
        return System.getProperty("advertise.server") + "/" + path;
    }

    @Before
    public void setUp() throws Exception {
        CommonHolder.initialize(context);
        TestServer.start("{}", "{}");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Mounts external storage and reports 4096 blocks in total, free and available, so the
        // file cache sees usable space.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4096, 4096, 4096);
    }

    /** Loads the URL and waits for the listener's last call (finished or error). */
    private ManagedDrawable load(DrawableFactory factory, String url, Object arg) throws Exception {
        // Counting from the size taken before the call means an entry left by an earlier load
        // cannot end the wait.
        final int before = calls.size();
        ManagedDrawable drawable = factory.load(context, url, arg, new LoadListener() {
            public void onStarted(DrawableFactory request) { calls.add("started"); }
            public void onError(DrawableFactory request, Exception e) { calls.add("error " + e); }
            public void onSuccess(DrawableFactory request, ManagedDrawable drawable) { }
            public void onFinished(DrawableFactory request, boolean alreadyLoaded) { calls.add("finished " + alreadyLoaded); }
        });
        drawables.add(drawable);
        await(() -> calls.size() > before);
        return drawable;
    }

    private String last() {
        // Throws if nothing has been recorded yet, so it is called only after load.
        return calls.get(calls.size() - 1);
    }

    private static int drawnCentre(ManagedDrawable drawable) {
        // Renders at the intrinsic size and samples the middle pixel, for example (20, 15) for a
        // 40x30 image, which rounded corners cannot reach.
        Bitmap canvas = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(new Canvas(canvas));
        return canvas.getPixel(canvas.getWidth() / 2, canvas.getHeight() / 2);
    }

    @Test
    public void downloadsDecodesAndDrawsThenServesFromMemoryOrFile() throws Exception {
        String image = png(0xffff0000, 40, 30);
        DrawableFactory factory = AdDrawableFactory.createDrawableFactory();
        ManagedDrawable drawable = load(factory, url(image), null);
        // "finished false" means the image was not already loaded, and exactly one image request
        // reached the server.
        assertEquals("finished false", last());
        assertEquals(1, printed("image").size());
        assertEquals(40, drawable.getIntrinsicWidth());
        assertEquals(30, drawable.getIntrinsicHeight());
        assertEquals(0xffff0000, drawnCentre(drawable));

        load(factory, url(image), null);
        // The same factory now reports the image as already loaded, so it came from its memory
        // cache.
        assertEquals("finished true", last());
        ManagedDrawable rounded = load(AdDrawableFactory.createDrawableFactory(), url(image), 4f);
        assertEquals("finished false", last());
        // A new factory loads the image without a second server request, so the file cache is
        // shared across factories. The 4f argument yields a RoundedImageDrawable.
        assertEquals(1, printed("image").size());
        assertTrue(rounded instanceof RoundedImageDrawable);
        assertEquals(0xffff0000, drawnCentre(rounded));

        // without storage each pass (bounds, then bitmap) reads from the server
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // A new colour gives a new URL that neither cache holds.
        String other = png(0xff00ff00, 40, 30);
        load(AdDrawableFactory.createDrawableFactory(), url(other), null);
        assertEquals("finished false", last());
        assertEquals(2, printed("image /" + other).size());
    }

    @Test
    public void evictsTheLeastRecentlyUsedOverTheMemoryLimit() throws Exception {
        String a = url(png(0xffff0000, 40, 30));
        String b = url(png(0xff00ff00, 40, 30));
        String c = url(png(0xff0000ff, 40, 30));
        // room for two decoded 40x30 (4 bytes a pixel, the PNG has alpha), not for them and the
        // estimate of a third one while it decodes (3 bytes a pixel)
        DrawableFactoryBuilder builder = new DrawableFactoryBuilder(new BitmapDecoder<Bitmap>(new BasicImageDownloader<Bitmap>("test")));
        // Two decoded images take 2 × 40 × 30 × 4 = 9600 bytes, and the third's estimate of 40 ×
        // 30 × 3 = 3600 would bring the total to 13200, above 12000.
        builder.setMemoryCache(new MemoryCache(12000));
        DrawableFactory factory = builder.build();
        load(factory, a, null);
        load(factory, b, null);
        // Touching a makes b the least recently used entry.
        load(factory, a, null);
        assertEquals("finished true", last());
        // Loading c evicts b, not a.
        load(factory, c, null);
        load(factory, a, null);
        assertEquals("finished true", last());
        load(factory, b, null);
        // b misses memory, yet the server count stays at three (a, b, c), so b was decoded again
        // from the file cache.
        assertEquals("finished false", last());
        assertEquals(3, printed("image").size());
    }

    @Test
    public void samplesLargeImagesDownToTheLimit() throws Exception {
        ManagedDrawable drawable = load(AdDrawableFactory.createDrawableFactory(), url(png(0xff00ff00, 2500, 2000)), null);
        assertEquals("finished false", last());
        // Both sides are halved, 2500x2000 to 1250x1000.
        assertEquals(1250, drawable.getIntrinsicWidth());
        assertEquals(1000, drawable.getIntrinsicHeight());
    }

    @Test
    public void reportsEachFailureAsItsOwnErrorAndTriesAgainOnTheNextLoad() throws Exception {
        DrawableFactory factory = AdDrawableFactory.createDrawableFactory();
        load(factory, url("img/missing.png"), null);
        assertEquals("error jp.quatenex.toybox.common.net.HttpStatusException: http status code = 404", last());
        // The 404 is not remembered, so the second load asks the server again and fails the same
        // way.
        load(factory, url("img/missing.png"), null);
        assertEquals("error jp.quatenex.toybox.common.net.HttpStatusException: http status code = 404", last());
        // Two loads produce four not-found lines, which is two server requests per failing load.
        assertEquals(4, printed("not found /img/missing.png").size());

        File junk = File.createTempFile("junk", ".png");
        Files.write(junk.toPath(), "not an image".getBytes("UTF-8"));
        load(factory, url("img/" + junk.getName()), null);
        // A body that does not decode as an image is reported as a StorageIOException rather than
        // an HTTP error.
        assertEquals("error jp.quatenex.toybox.common.io.StorageIOException", last());
    }

    @Test
    public void followsUpToThreeRedirects() throws Exception {
        final String image = url(png(0xffff0000, 40, 30));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Port 0 binds a free port, which is read back from the bound address.
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            // The path number is the count of redirects still to come: /3 points to /2, then /1,
            // then the image.
            int hops = Integer.parseInt(exchange.getRequestURI().getPath().substring(1));
            exchange.getResponseHeaders().set("Location", hops > 1 ? base + "/" + (hops - 1) : image);
            // A length of -1 sends the 302 with no body.
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.start();
        try {
            DrawableFactory factory = AdDrawableFactory.createDrawableFactory();
            ManagedDrawable drawable = load(factory, base + "/3", null);
            assertEquals("finished false", last());
            assertEquals(40, drawable.getIntrinsicWidth());
            load(factory, base + "/4", null);
            // Four hops exceed the limit, so the fourth 302 surfaces as the error status.
            assertEquals("error jp.quatenex.toybox.common.net.HttpStatusException: http status code = 302", last());
        } finally {
            // Stopping in finally releases the port even when an assertion fails.
            server.stop(0);
        }
    }
}
