/*
 * Turns the HTTP reply for one file action into exactly one call on the given callback, or none
 * when the callback is null. On status 200 with a body, the body is parsed as JSON into a result
 * type chosen by the action, and the result's own code decides success. Transport failures, other
 * HTTP statuses, empty bodies and parse errors report false with a null result. Every message
 * starts with the action's name.
 */
package com.alverio.school.protocol.File;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alverio.school.protocol.File.FileManager.Action;
import com.alverio.school.protocol.File.FileManager.OperationCallback;
import com.alverio.school.protocol.File.response.FileCloudSearchResult;
import com.alverio.school.protocol.File.response.FileDirListResult;
import com.alverio.school.protocol.File.response.FileOperateResult;
import com.alverio.school.protocol.File.response.FileResult;
import com.alverio.school.util.JsonUtils;
import com.alverio.school.util.LogUtils;

import org.apache.http.Header;

public class FileResponseHandler extends AsyncHttpResponseHandler {
	/**
	 * The constructor overwrites this default, and its name() prefixes every message sent to the
	 * callback.
	 */
	private Action action = Action.upload;
	private OperationCallback callback;

	public FileResponseHandler(Action type, OperationCallback callback) {
		this.action = type;
		this.callback = callback;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		if (callback == null)
			return;
		if (statusCode == 200) {
			if (responseBody != null) {
				String responseStr = new String(responseBody);
				LogUtils.logDebug("yss", "response result=" + responseStr);
				try {
					FileResult result = null;
					// The action picks the result type: list gives FileDirListResult, search gives
					// FileCloudSearchResult, and any other action, such as the default upload,
					// gives FileOperateResult.
					if(action == Action.list){
                        result =  JsonUtils.fromJson(responseStr, FileDirListResult.class);
					}else if(action == Action.search){
                        result =  JsonUtils.fromJson(responseStr, FileCloudSearchResult.class);
					}else{
                        result =  JsonUtils.fromJson(responseStr, FileOperateResult.class);
                    }

                    // The code inside the body decides success, not the HTTP status, so HTTP 200
                    // with result 500 reports false but still passes the parsed result. A null
                    // parse result throws here and is reported as a deserialize failure.
                    if (result.getResult() == 200) {
                        callback.onResult(true, action.name() + " file success", result);
                    } else {
                        callback.onResult(false, action.name() + " file failed,result return failed", result);
                    }
				} catch (Exception e) {
					callback.onResult(false, action.name() + " file failed , deserialize failed", null);
				}

			} else {
				callback.onResult(false, action.name() + " file failed,return empty data", null);
			}
		} else {
			callback.onResult(false, action.name() + " file failed,http unkown error:" + statusCode, null);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		if (callback == null)
			return;
		// The status code and the throwable's message are folded into the text, and no parsed
		// result is offered.
		callback.onResult(false, action.name() + " file failed,http error " +  statusCode + " " + error.getMessage(), null);
	}
}
