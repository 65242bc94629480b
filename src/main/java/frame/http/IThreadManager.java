package frame.http;

import frame.base.FrameThread;

/**
 * 线程管理
 */
public interface IThreadManager {

	/**
	 * 运行线程
	 * 
	 * @param thread
	 * @param flag
	 */
	public void runThread(FrameThread thread, String flag);

	/**
	 * 停止线程
	 * 
	 * @param threadName
	 */
	public void stopRunThread(String threadName);
}
