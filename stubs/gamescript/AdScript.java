package gamescript;

import com.linecorp.advertise.api.IAdvertiseClient;
import com.linecorp.advertise.api.IAdvertiseContent;
import com.linecorp.advertise.api.IAdvertiseEventListener;
import com.linecorp.advertise.api.LineAdvertiseClientError;
import com.linecorp.advertise.api.LineAdvertiseDeliveryAPI;

import java.util.List;

/**
 * Stand-in for the game scripts' side of the ad delivery API, for the calls that the Unity host
 * runner cannot write, as it calls public static methods only: like a script, it keeps the client
 * that createAdvertiseClient returns and the ads that its listener is given, and hands the first
 * loaded ad to impress, active and click. Each listener call is printed.
 */
public final class AdScript implements IAdvertiseEventListener {

    private static IAdvertiseClient client;
    private static volatile List<IAdvertiseContent> ads;

    public static void createAdvertiseClient(String siteKey, String inventoryKey) {
        client = LineAdvertiseDeliveryAPI.createAdvertiseClient(siteKey, inventoryKey, new AdScript());
    }

    public static void load() {
        client.load();
    }

    public static void impress(String label) {
        client.impress(ads.get(0), label);
    }

    public static void active(String label) {
        client.active(ads.get(0), label);
    }

    public static void click(String label) {
        client.click(ads.get(0), label);
    }

    @Override
    public void onLoadResult(List<IAdvertiseContent> advertises) {
        ads = advertises;
        StringBuilder line = new StringBuilder("onLoadResult");
        for (IAdvertiseContent ad : advertises) {
            line.append(' ').append(ad.getLanguageMaterialKey()).append(" \"").append(ad.getTitle()).append("\" ")
                    .append(ad.getImageUrl()).append(' ').append(ad.getImageWidth()).append('x').append(ad.getImageHeight());
        }
        System.out.println(line);
    }

    @Override
    public void onSendResult() {
        System.out.println("onSendResult");
    }

    @Override
    public void onError(LineAdvertiseClientError error) {
        System.out.println("onError " + error);
    }
}
