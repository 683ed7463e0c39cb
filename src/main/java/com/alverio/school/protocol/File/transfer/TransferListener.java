/*
 * Callbacks that downloads and uploads fire for one task: start, byte progress, success with an
 * optional parsed result, failure with status, message and file, and finish.
 */
package com.alverio.school.protocol.File.transfer;

import com.alverio.school.protocol.File.response.FileResult;

import java.io.File;

public interface TransferListener {

    void onProgress(final FileTaskInfo task, final int bytesWritten, final int totalSize);

    void onStart(final FileTaskInfo task);

    void onFinish(final FileTaskInfo task);

    void onSuccess(final int statusCode, final FileTaskInfo task, final FileResult fileResult);

    void onFailure(final int statusCode, final String message, final FileTaskInfo task, final File file);
}
