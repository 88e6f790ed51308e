package jp.quatenex.toybox.common.io;

import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

import com.linecorp.advertise.config.DeliveryUtils;

import jp.quatenex.toybox.CommonHolder;
import jp.quatenex.toybox.common.lang.StringBuilderPool;

public final class StorageUtil {
	/**
	 * ベースディレクトリ配下に使用するディレクトリ名
	 */
	private static volatile String subDirName;

	/**
	 * 使用しているパッケージに対するユーティリティー用ベースディレクトリ <br>
	 * (ex: Android/data/&lt;package&gt;/storage)
	 */
	private static volatile String baseDir;

	static {
		subDirName = "storage";
		// Runs with a null context, so appContextInfo stays unset unless it was initialized earlier
		// with a real context.
		CommonHolder.initialize(null);
	}

	/**
	 * ディレクトリの作成 <br>
	 * .nomedia ファイルを作成できなかった場合はディレクトリを削除する
	 * @param dir 指定するディレクトリ名
	 * @return 作成したディレクトリオブジェクト
	 */
	private static File ensureDirectory(File dir) {
		// Double-checked under the class lock so two threads do not both create the directory and
		// .nomedia file.
		if (dir.isDirectory() == false) {
			synchronized (StorageUtil.class) {
				if (dir.isDirectory() == false) {
					dir.mkdirs();
					File nomediaFile = new File(dir, ".nomedia");
					try {
						nomediaFile.createNewFile();
						CommonHolder.getLogger();
					} catch (IOException e) {
						CommonHolder.getLogger();
						// If .nomedia cannot be created the directory is removed, so callers then
						// see isDirectory() as false.
						dir.delete();
					}
				}
			}
		}
		return dir;
	}

	/**
	 * 共通ユーティリティ使用時の基本ディレクトリを取得する。<br>
	 * 基本ディレクトリの配下に各モジュールのストレージユーティリティが必要とするファイルを獲得する。
	 * @return ユーティリティ使用の基本となるルートディレクトリの絶対パス
	 */
	private static String getBasePath() {
		String dirPath = baseDir;
		// Built once and cached; needs DeliveryUtils.appContextInfo set first, or getPackageName()
		// fails.
		if (dirPath == null) {
			StringBuilder sb = new StringBuilder(128);
			sb.append(Environment.getExternalStorageDirectory().getAbsolutePath())
				.append(File.separatorChar).append("Android").append(File.separatorChar).append("data")
				.append(File.separatorChar).append(DeliveryUtils.appContextInfo.getPackageName())
				.append(File.separatorChar).append(subDirName);
			dirPath = sb.toString();
			baseDir = dirPath;
		}
		return dirPath;
	}

	/**
	 * ファイル名をストレージ内における絶対パスに変換して取得する
	 * @param fileName ストレージ内に保存される子ディレクトリ/ファイル名 (Androidのストレージ or キャッシュディレクトリに保存する場合)
	 * @return ストレージ内の絶対パス
	 */
	public static String getStoragePath(String fileName) {
		String basedir = getBasePath();
		// A null or empty fileName returns the base path itself.
		if (fileName != null && fileName.length() > 0) {
			StringBuilder sb = StringBuilderPool.getInstance().obtain();
			sb.append(basedir).append(File.separatorChar).append(fileName);
			basedir = sb.toString();
			// The builder goes back to the pool only after toString(), since a released builder
			// may be reused.
			StringBuilderPool.getInstance().release(sb);
		}
		return basedir;
	}

	/**
	 * 例外を無視して close する
	 */
	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * ストレージ内のディレクトリを取得する。
	 * @param childDir 子ディレクトリ名。このディレクトリが存在しない場合は自動的に作成される。
	 * @return ディレクトリ
	 * @throws IOException
	 */
	public static File getDirectory(String childDir) throws IOException {
		String basedir = getBasePath();

		File dir;
		boolean useChildDir = (childDir != null) && (childDir.length() != 0);
		if (useChildDir) {
			dir = new File(basedir, childDir);
		} else {
			dir = new File(basedir);
		}
		ensureDirectory(dir);

		// Failure with a named child directory throws; with none the cache directory is used, and
		// it is not created here.
		if (dir.isDirectory() == false) {
			if (useChildDir) {
				throw new IOException("mkdirs was failed. (childDir=" + childDir + ")");
			} else {
				// 子ディレクトリの指定がないときはキャッシュディレクトリを使用する
				dir = DeliveryUtils.appContextInfo.getCacheDirectory();
			}
		}
		return dir;
	}
}
