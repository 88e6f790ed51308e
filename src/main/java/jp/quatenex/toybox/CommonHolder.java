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
		// A null context leaves appContextInfo unset; a later call with a context can still fill it
		// in.
		if (DeliveryUtils.appContextInfo == null && context != null) {
			DeliveryUtils.appContextInfo = new AppContextInfo(context);
		}
		// logTag is set only while utils is null, so both are created at most once per null
		// utils.
		if (DeliveryUtils.utils == null) {
			DeliveryUtils.logTag = new LogTag();
			DeliveryUtils.utils = new Utils();
		}
	}
}
