/*
 * Holds one shared synchronous and one shared asynchronous HTTP client. downloadFile blocks the
 * calling thread and follows redirects. postRequest sends asynchronously with a long timeout.
 */
package com.alverio.school.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;

public class HttpUtils {
	private static AsyncHttpClient asyncClient = new AsyncHttpClient();
	
	private static SyncHttpClient syncClient = new SyncHttpClient();
	
	
	public static RequestHandle downloadFile(String url, FileAsyncHttpResponseHandler handler) {
		syncClient.setEnableRedirects(true);
		return syncClient.get(url, handler);
	}
	
	public static RequestHandle postRequest(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
		// The timeout is 300 × 1000 ms, which is 300 seconds. It is set on the shared client, so
		// it also applies to every later request that client sends.
		asyncClient.setTimeout(300*1000);
		return asyncClient.post(url, params, responseHandler);
	}
	

}
