/*
 * A picture sent to the page: its file name and its Base64 content, serialised by Gson.
 */
package com.cyvanix.appbasicframework.beans;

public class CameraResponse {

    private String fileName;
    private String fileString;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileString(String fileString) {
        this.fileString = fileString;
    }
}
