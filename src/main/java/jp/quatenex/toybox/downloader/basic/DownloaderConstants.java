package jp.quatenex.toybox.downloader.basic;

/**
 * ファイル取得の共通定数
 */
public final class DownloaderConstants {

    /** ファイルの取得試行回数 */
    public static final int MAX_FILE_RETRY_COUNT = 3;
    /** ファイル保存の待ち時間(ms) */
    public static final int MAX_LOAD_WAIT = 1000;
    /** ファイル保存の待ち回数 */
    public static final int MAX_LOAD_WAIT_COUNT = 20;
    /** クリーンアップを開始するキャッシュファイル数 */
    public static final int MAX_CACHE_COUNT = 450;

}
