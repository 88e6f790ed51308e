package jp.quatenex.common.android.notice.res;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import jp.quatenex.common.android.notice.LineNoticeConfig;

/**
 * Stand-in for the notice SDK (outside code): its strings in the configured language, read from
 * {@code <resPath>languages/strings_<language>.properties} on the class path; English when there is
 * no table for the language.
 */
public final class NoticeLanguage {
	private NoticeLanguage() {
	}

	public static String getString(String key) {
		Properties table = load(LineNoticeConfig.getLanguage());
		if (table.isEmpty()) {
			table = load("en");
		}
		return table.getProperty(key);
	}

	private static Properties load(String language) {
		Properties table = new Properties();
		InputStream in = NoticeLanguage.class.getClassLoader()
				.getResourceAsStream(LineNoticeConfig.getResPath() + "languages/strings_" + language + ".properties");
		if (in != null) {
			try {
				table.load(new InputStreamReader(in, "UTF-8"));
				in.close();
			} catch (IOException e) {
				table.clear();
			}
		}
		return table;
	}
}
