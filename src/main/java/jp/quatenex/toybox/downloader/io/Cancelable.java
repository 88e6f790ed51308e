package jp.quatenex.toybox.downloader.io;

/**
 * キャンセル可能な処理
 */
public interface Cancelable {

    /** 処理をキャンセルする */
    public void cancel();

    /** キャンセルを行った場合はtrue */
    public boolean isCancelled();

}
