package frame.base;

import frame.http.IThreadManager;

/**
 * Retry support: again() re-enters run() on the calling thread, so each retry nests one stack
 * frame; times is never reset.
 */
public class FrameThread extends Thread {

	/**
	 * 重运行的次数
	 */
	private int times;
	/**
	 * 是否中止
	 */
	public Boolean isStop = false;

	public FrameThread() {
	}

	/**
	 * 请求中止
	 */
	public void stopRun() {
		this.isStop = true;
	}

	/**
	 * 重试
	 * 
	 * @param t
	 *            次数
	 * @return 是否重新运行了
	 */
	public boolean again(int t) {
		// With t <= 0 or after stopRun(), nothing re-runs and false is returned.
		if (!isStop && times < t) {
			times++;
			run();// 递归一次
			return true;
		} else
			return false;
	}

	/**
	 * 运行线程
	 * 
	 * @param manager
	 */
	public void start(IThreadManager manager) {
		manager.runThread(this, null);
	}

	/**
	 * 运行线程
	 * 
	 * @param manager
	 */
	public void start(IThreadManager manager, String flag) {
		manager.runThread(this,flag);
	}
}
