/*
 * Persists objects with Java serialization in a "cache" folder under the app files directory, one
 * file per key named by the key's md5. put is static, while get is called on an instance whose T
 * is the type the caller expects; any failure to read or deserialize is logged and gives null.
 */
package frame.util;

import frame.base.FrameApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 对象缓存,以文件保存在应用目录中,重启后仍在
 */
public class Cache<T> {

	private static File file(String key) {
		File dir = new File(FrameApplication.getInstance().getFilesDir(), "cache");
		dir.mkdirs();
		return new File(dir, MD5.md5(key));
	}

	/**
	 * 没有时为null
	 */
	@SuppressWarnings("unchecked")
	public T get(String key) {
		File file = file(key);
		if (!file.exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				// The cast is unchecked, so a stored object of another type fails only with a
				// ClassCastException where the caller uses it.
				return (T) in.readObject();
			} finally {
				in.close();
			}
		} catch (IOException | ClassNotFoundException e) {
			Log.e("Cache", key + " " + e);
			return null;
		}
	}

	/**
	 * 不能序列化的值只清掉原来的
	 */
	public static void put(String key, Object value) {
		File file = file(key);
		// Deleting first means a non-serializable value or a failed write leaves no old value
		// behind, and get then returns null.
		file.delete();
		if (!(value instanceof Serializable)) {
			return;
		}
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			try {
				out.writeObject(value);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.e("Cache", key + " " + e);
			// Removes a partly written file so get does not read a truncated stream.
			file.delete();
		}
	}
}
