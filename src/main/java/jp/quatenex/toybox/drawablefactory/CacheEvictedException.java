package jp.quatenex.toybox.drawablefactory;

/**
 * Reported to pending drawables when the decoded bitmap was not kept in the cache.
 * Please load it again if you want.
 */
public final class CacheEvictedException extends Exception {

    public CacheEvictedException() {
        // Raised when the holder was released before its decoded bitmap arrived.
        super("Removed from cache by new request bitmap. If this image must showing. Then, make cache size bigger.");
    }
    
}
