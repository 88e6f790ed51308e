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
        // The builder's destroyed flag becomes the factory's enabled flag.
        return new DrawableFactory(decoder, destroyed, memoryCache, executor, creator);
    }
}
