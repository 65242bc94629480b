/*
 * Static registry of started FrameThreads, grouped by owner object and keyed by name, so one
 * thread or all of an owner's threads can be stopped later; every method is synchronized on the
 * class.
 */
package frame.http;

import frame.base.FrameThread;

import java.util.HashMap;
import java.util.Map;

/**
 * 按所有者和key记录运行的线程,以便中止
 */
public class ThreadManager {

	private static final Map<Object, Map<String, FrameThread>> threads = new HashMap<Object, Map<String, FrameThread>>();

	public static synchronized void runThread(Object owner, FrameThread thread, String key) {
		Map<String, FrameThread> map = threads.get(owner);
		if (map == null) {
			map = new HashMap<String, FrameThread>();
			threads.put(owner, map);
		}
		// A null key falls back to the thread's name; a duplicate key replaces the older entry
		// without stopping it.
		map.put(key == null ? thread.getName() : key, thread);
		thread.start();
	}

	/**
	 * thread为null时按key中止
	 */
	public static synchronized void stopRun(Object owner, FrameThread thread, String key) {
		if (thread != null) {
			thread.stopRun();
		}
		Map<String, FrameThread> map = threads.get(owner);
		if (map != null && key != null && map.containsKey(key)) {
			// The stored thread may differ from the one passed in, so both can be stopped.
			map.remove(key).stopRun();
		}
	}

	public static synchronized void stopAllRun(Object owner) {
		// Removing the owner's map drops the registry's references, so the owner is no longer held
		// after stopAllRun.
		Map<String, FrameThread> map = threads.remove(owner);
		if (map != null) {
			for (FrameThread thread : map.values()) {
				thread.stopRun();
			}
		}
	}
}
