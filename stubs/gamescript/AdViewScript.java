package gamescript;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewGroup;

import com.linecorp.advertise.delivery.client.util.AdDrawableFactory;
import com.linecorp.advertise.delivery.client.view.LineADView;

import jp.quatenex.toybox.drawablefactory.DrawableFactory;
import jp.quatenex.toybox.drawablefactory.LoadListener;
import jp.quatenex.toybox.drawablefactory.ManagedDrawable;

/**
 * Stand-in for the host app's part around the ad view, which the runner cannot write: like an app
 * that places a LineADView in its layout, show adds one to the running activity and starts it,
 * click clicks it and shown tells what it draws. load plays the ad view's own calls on the image
 * loader, through one drawable factory made as the view makes its own, and prints the listener's
 * calls (the drawable is kept, as a view keeps the one it shows).
 */
public final class AdViewScript {

    private static LineADView view;
    private static DrawableFactory factory;
    private static ManagedDrawable drawable;

    public static void show(Activity activity, String inventoryKey, String siteKey) {
        view = new LineADView(activity, inventoryKey, siteKey);
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.start();
    }

    public static void click() {
        view.performClick();
    }

    /** The view's loading status (4: ad shown), its size and the colour drawn at its centre. */
    public static String shown() {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return "status " + view.getLoadingStatus() + ", " + view.getWidth() + "x" + view.getHeight()
                + ", centre #" + Integer.toHexString(bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2));
    }

    public static void load(Context context, String url) {
        if (factory == null) {
            factory = AdDrawableFactory.createDrawableFactory();
        }
        factory.load(context, url, new LoadListener() {
            public void onStarted(DrawableFactory request) {
                System.out.println("onStarted");
            }

            public void onError(DrawableFactory request, Exception e) {
                System.out.println("onError " + e);
            }

            public void onSuccess(DrawableFactory request, ManagedDrawable result) {
                drawable = result;
                System.out.println("onSuccess");
            }

            public void onFinished(DrawableFactory request, boolean alreadyLoaded) {
                System.out.println("onFinished " + alreadyLoaded + " " + drawable.getIntrinsicWidth() + "x" + drawable.getIntrinsicHeight());
            }
        });
    }
}
