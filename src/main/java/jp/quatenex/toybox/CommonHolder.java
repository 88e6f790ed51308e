package jp.quatenex.toybox;

import android.content.Context;

import com.linecorp.advertise.config.DeliveryUtils;

import jp.quatenex.toybox.common.util.AppContextInfo;
import jp.quatenex.toybox.common.util.LogTag;
import jp.quatenex.toybox.common.util.Utils;

/**
 * CommonLib の 共通クラスを保持する <br>
 * 共通ユーティリティの初期化を行う
 */
public final class CommonHolder {
	private static volatile LogTag logger;

	static {
		logger = new LogTag("TBCommon");
	}

	public static LogTag getLogger() {
		return logger;
	}

	public static void initialize(Context context) {
		// A null context leaves networkUtil unset; a later call with a context can still fill it
		// in.
		if (DeliveryUtils.networkUtil == null && context != null) {
			DeliveryUtils.networkUtil = new AppContextInfo(context);
		}
		// fileUtil is set only while threadUtil is null, so both are created at most once per null
		// threadUtil.
		if (DeliveryUtils.threadUtil == null) {
			DeliveryUtils.fileUtil = new LogTag();
			DeliveryUtils.threadUtil = new Utils();
		}
	}
}
