package jp.quatenex.toybox.drawablefactory;

import android.graphics.BitmapFactory;
import android.os.Build;

/**
 * Decode settings mapped onto one reused BitmapFactory.Options instance.
 */
public final class DecodeOptions {
	public boolean justDecodeBounds;

	// BitmapConfigTypeで変換されるbitmap configの種類
	public int configType;

	private BitmapFactory.Options options;

	/**
	 * Resets the reused BitmapFactory.Options from these settings.
	 * 
	 * @return the options, or null if options is null
	 */
	public static BitmapFactory.Options toOptions(DecodeOptions options) {
		if (options == null)
			return null;
		BitmapFactory.Options classicOptions = options.options;
		if (classicOptions == null) {
			// The platform options are created lazily and kept, so that cancel can reach the
			// instance in use.
			classicOptions = options.options = new BitmapFactory.Options();
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { // ignore lint check
			classicOptions.inMutable = false;
		}

		classicOptions.inJustDecodeBounds = options.justDecodeBounds;
		// Every field is reset on each call, because the instance is reused across the bounds pass
		// and the full decode; only the sample size that the bounds pass chose is kept for the full decode.
		if (options.justDecodeBounds) classicOptions.inSampleSize = 0;
		classicOptions.inPreferredConfig = BitmapConfigType
				.toBitmapConfig(options.configType);

		classicOptions.inDither = false;
		classicOptions.inDensity = 0;
		classicOptions.inTargetDensity = 0;
		classicOptions.inScreenDensity = 0;

		classicOptions.inScaled = false;
		classicOptions.inPurgeable = false;
		classicOptions.inInputShareable = false;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) { // ignore lint check
			classicOptions.inPreferQualityOverSpeed = false;
		}

		// output parameter
		classicOptions.outWidth = 0;
		classicOptions.outHeight = 0;
		classicOptions.outMimeType = null;
		classicOptions.inTempStorage = null;

		/** @hide */
		classicOptions.mCancel = false;
		return classicOptions;
	}

	public final void cancel() {
		if (options != null) {
			// Has no effect before the first toOptions call, since no options exist yet.
			options.requestCancelDecode();
		}
	}
}
