package device;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Stand-in for the device's external storage, which Robolectric leaves unmounted and without free
 * space: mount makes it mounted with the given free space, as a phone with a card would be (the
 * image loader keeps its file cache there).
 */
public final class Storage {

    public static void mount(int freeMegabytes) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        int blocks = freeMegabytes * 256; // blocks of 4 KB
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks, blocks);
    }
}
