/*
 * A cancelable download that yields its outcome through getResult.
 */
package jp.quatenex.toybox.downloader;

import jp.quatenex.toybox.downloader.io.Cancelable;

public interface Downloadable<P> extends Cancelable {
    Object getResult();
}
