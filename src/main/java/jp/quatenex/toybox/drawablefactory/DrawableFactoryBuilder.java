/*
 * Concrete builder. build() in AbstractBuilder fills in the defaults, then createFactory passes
 * the cache, executor, creator and recycling flag into a new DrawableFactory.
 */
package jp.quatenex.toybox.drawablefactory;

/**
 * {@link DrawableFactory}を作成するためのクラス
 *
 */
public final class DrawableFactoryBuilder extends AbstractBuilder<DrawableFactory> {

    public DrawableFactoryBuilder(BitmapDecoder decoder) {
        super(decoder);
    }

    @Override
    final DrawableFactory createFactory(BitmapDecoder decoder) {
        // The builder's recycleBitmaps flag becomes the factory's.
        return new DrawableFactory(decoder, recycleBitmaps, memoryCache, executor, creator);
    }
}
