/*
 * Checks that a delivered ad is written into an application-supplied view rather than the default
 * layout. TitledView implements LineADCustomView by exposing its own title, subtitle and image
 * views. The test hands it to a LineADView through setUseCustomView, starts a load against
 * TestServer and waits for loading status 4. It then reads back the texts that were placed into
 * those views.
 */
package com.linecorp.advertise.delivery.client.view;

import static com.linecorp.advertise.TestServer.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.linecorp.advertise.TestServer;
import com.linecorp.advertise.api.LineAdvertiseDeliveryAPI;
import com.linecorp.advertise.delivery.client.AdvertiseModule;

import jp.quatenex.toybox.drawablefactory.DrawableFactoryTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LineADCustomViewTest {

    /** An app's own ad view, as setUseCustomView takes it. */
    static class TitledView extends LinearLayout implements LineADCustomView {
        /**
         * Field initializers run after the LinearLayout constructor has returned, so getContext()
         * already yields the activity here and the three children can be created before the
         * constructor body adds them.
         */
        final TextView title = new TextView(getContext());
        final TextView subTitle = new TextView(getContext());
        final ImageView image = new ImageView(getContext());

        TitledView(Activity activity) {
            super(activity);
            // Children are added image first, then title, then subtitle, which fixes their order
            // in this vertical-by-default LinearLayout.
            addView(image);
            addView(title);
            addView(subTitle);
        }

        public TextView getTitleView() {
            return title;
        }

        public TextView getSubTitleView() {
            return subTitle;
        }

        public ImageView getImageView() {
            return image;
        }

        public CharSequence getDefaultTitle() {
            return "default";
        }
    }

    @Test
    public void showsTheAdsTitles() throws Exception {
        // the ad SDK is set up once per sandbox: the configuration is LineAdvertiseDeliveryAPITest's, whichever runs first
        TestServer.start("{\"expire\":3600,\"settings\":{\"logSendHighWMCount\":2}}", "{\"expire\":300,\"materials\":[{\"languageMaterialKey\":\"custom\",\"title\":\"Orange sale\","
                + "\"subTitle\":\"Today only\",\"imageUrl\":\"" + DrawableFactoryTest.png(0xff00ff00, 64, 10) + "\",\"weight\":1}]}");
        if (AdvertiseModule.getInstance() == null) {
            LineAdvertiseDeliveryAPI.initialize(RuntimeEnvironment.getApplication(), "1.0", "app", "1", "live");
        }
        Activity activity = Robolectric.setupActivity(Activity.class);
        final LineADView view = new LineADView(activity, "custom-inventory", "site");
        TitledView custom = new TitledView(activity);
        // The custom view is registered before start() and before the view is attached, so the
        // first load already has it to fill.
        view.setUseCustomView(custom);
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.start();
        // Loading is asynchronous, so the texts are read only once the status has reached 4, the
        // value this test treats as loaded.
        await(() -> view.getLoadingStatus() == 4);
        assertEquals("Orange sale", custom.title.getText().toString());
        assertEquals("Today only", custom.subTitle.getText().toString());
    }
}
