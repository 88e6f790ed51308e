/*
 * Holds a volatile cancel flag that one thread sets with cancel and others poll. Subclasses call
 * throwIfCancelled to abort with DownloadCancelledException even from methods that declare no
 * IOException.
 */
package jp.quatenex.toybox.downloader.io;

import jp.quatenex.toybox.DownloaderHolder;

/**
 * キャンセル可能な処理の基底クラス<br/>
 * ダウンロードのキャンセル状態を持つ。<br/>
 */
public class CancelFlag implements Cancelable {

    private volatile boolean cancelled;

    static {
        DownloaderHolder.getLogger();
    }

    public CancelFlag() {
        super();
        cancelled = false;
    }

    /** 処理をキャンセルする */
    public void cancel() {
        cancelled = true;
    }

    /* (非 Javadoc)
     * @see Cancelable#isCancelled()
     */
    public final boolean isCancelled() {
        return cancelled;
    }

    /** キャンセルされている場合は例外を投げる。 */
    protected final void throwIfCancelled() {
        if (cancelled) {
            // sneakyThrow never returns; the throw keyword only lets this statement type-check.
            throw CancelFlag.<RuntimeException>sneakyThrow(new DownloadCancelledException());
        }
    }

    /** 検査例外を宣言せずに投げる */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the checked exception leaves without being
        // declared.
        throw (T) thrown;
    }
}
