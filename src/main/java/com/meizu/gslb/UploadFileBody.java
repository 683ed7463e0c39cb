/*
 * Streams a file or content URI into a multipart upload. It can skip a start offset, stop at a
 * known file size, report progress and honour cancellation. create opens the source, records its
 * length and guesses a MIME type from the path when none is given. getContentLength and writeTo
 * both use the size and start offset, so setFileSize and setStartPos must come before the body is
 * written. cancel only sets a flag that writeTo checks after each read.
 */
package com.meizu.gslb;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.mime.content.InputStreamBody;

public class UploadFileBody extends InputStreamBody {
    private static final String DEFAULT_MIME_TYPE = "application/octet-stream";
    private boolean mCanceled;
    private long mFileSize;
    private OnProgressChangedListener mOnProgressChangedListener;
    private long mStartPos;

    public interface OnProgressChangedListener {
        void onCancel();

        void onProgress(long bytesWritten, long totalBytes);
    }

    public UploadFileBody(InputStream inputStream, String mimeType, String fileName) {
        super(inputStream, mimeType, fileName);
    }

    public static UploadFileBody create(Context context, String path, String fileName) throws Exception {
        return create(context, path, null, fileName);
    }

    public static UploadFileBody create(Context context, String path, String mimeType, String fileName) throws Exception {
        long length;
        FileInputStream fileInputStream;
        if (path.startsWith("file://")) {
            File file = new File(path.substring("file://".length()));
            fileInputStream = new FileInputStream(file);
            length = file.length();
        } else if (path.startsWith("content:")) {
            AssetFileDescriptor openAssetFileDescriptor = context.getContentResolver().openAssetFileDescriptor(Uri.parse(path), "r");
            if (openAssetFileDescriptor == null) {
                throw new Exception("fileDescriptor is null");
            }
            fileInputStream = openAssetFileDescriptor.createInputStream();
            // A descriptor may report AssetFileDescriptor.UNKNOWN_LENGTH, which is -1.
            // getContentLength then falls back to the superclass, and writeTo writes the whole
            // stream.
            length = openAssetFileDescriptor.getLength();
        } else {
            File file2 = new File(path);
            fileInputStream = new FileInputStream(path);
            length = file2.length();
        }
        if (TextUtils.isEmpty(mimeType)) {
            // For example, "photo.jpg" yields the extension "jpg" and the platform's mapped type.
            // An extension with no mapping ends as application/octet-stream.
            String extensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(path);
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extensionFromUrl);
            if (TextUtils.isEmpty(mimeType)) {
                mimeType = "application/octet-stream";
            }
        }
        UploadFileBody uploadFileBody = new UploadFileBody(fileInputStream, mimeType, fileName);
        uploadFileBody.setFileSize(length);
        return uploadFileBody;
    }

    public void cancel() {
        this.mCanceled = true;
    }

    @Override
    public long getContentLength() {
        // For example, a size of 1000 with a start of 200 reports 800. Before writeTo runs, this
        // uses the requested start rather than the count actually skipped.
        if (this.mFileSize > 0) {
            return this.mFileSize - this.mStartPos;
        }
        return super.getContentLength();
    }

    public void setFileSize(long fileSize) {
        this.mFileSize = fileSize;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener onProgressChangedListener) {
        this.mOnProgressChangedListener = onProgressChangedListener;
    }

    public void setStartPos(long startPos) {
        this.mStartPos = startPos;
    }

    // Writes at most mFileSize bytes (the whole stream when no positive size is set), reporting
    // progress about every 1% of the file size.
    @Override
    public void writeTo(OutputStream outputStream) throws IOException {
        if (outputStream == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }
        InputStream inputStream = getInputStream();
        try {
            long reported = 0;
            long written = 0;
            if (this.mStartPos != 0) {
                // skip may move past fewer bytes than asked. The start offset is therefore
                // replaced by the real count, and progress is counted from there.
                this.mStartPos = inputStream.skip(this.mStartPos);
                reported = 0 + this.mStartPos;
                written = reported;
            }
            byte[] buffer = new byte[4096];
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                } else if (this.mCanceled) {
                    if (this.mOnProgressChangedListener != null) {
                        this.mOnProgressChangedListener.onCancel();
                    }
                    break;
                } else {
                    long total = written + read;
                    // With no positive size every chunk is written. Otherwise a chunk is written
                    // whole only while the running total stays within mFileSize.
                    if (this.mFileSize <= 0 || total <= this.mFileSize) {
                        outputStream.write(buffer, 0, read);
                        // The threshold is 1% of the size: for 10000 bytes it is 100, so every
                        // 4096-byte chunk reports. With a size of 0 the threshold is 0, so every
                        // chunk reports with totalBytes 0.
                        if (total - reported > this.mFileSize / 100) {
                            if (this.mOnProgressChangedListener != null) {
                                this.mOnProgressChangedListener.onProgress(total, this.mFileSize);
                            }
                            written = total;
                            reported = written;
                        } else {
                            written = total;
                        }
                    } else {
                        // The last chunk is trimmed. For example, with a size of 5000, 4096 bytes
                        // already written and another 4096 read, only the remaining 904 bytes go
                        // out, ending at exactly 5000.
                        long remaining = this.mFileSize - written;
                        outputStream.write(buffer, 0, (int) remaining);
                        long end = written + remaining;
                        if (end - reported > this.mFileSize / 100 && this.mOnProgressChangedListener != null) {
                            this.mOnProgressChangedListener.onProgress(end, this.mFileSize);
                        }
                        break;
                    }
                }
            }
            // The flush runs after normal end, cancel and trimming alike. The input stream is
            // closed in finally even if a write throws.
            outputStream.flush();
        } finally {
            inputStream.close();
        }
    }
}
