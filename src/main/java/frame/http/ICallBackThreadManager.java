/*
 * Joins the HTTP callback and thread-running contracts into one type.
 */
package frame.http;

public interface ICallBackThreadManager extends IHttpCallBack, IThreadManager {

}
