package com.alverio.school.protocol.File.response;

/**
 * The JSON reply of the file server: result is 200 when the operation succeeded.
 */
public class FileResult {
    private int result;

    public int getResult() {
        return result;
    }
}
