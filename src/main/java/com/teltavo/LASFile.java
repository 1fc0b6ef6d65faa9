package com.teltavo;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import org.json.JSONObject;

/**
 * A file stored on the server, kept in an object field as <code>{"__type":"File","name","url"}</code>.
 * It is dirty while it has data that was not uploaded yet.
 */
public class LASFile {
    private String name;
    private String url;
    private String mimeType;
    private byte[] data;
    private String uploadTaskId;

    public LASFile(String name, String url) {
        this.name = name;
        this.url = url;
    }

    /** A new file to upload: its name, data and MIME type (null: taken from the name). */
    public LASFile(String name, byte[] data, String mimeType) {
        this.name = name;
        this.data = data;
        this.mimeType = mimeType;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    /** The MIME type given for the file, or null. */
    public String getGivenMimeType() {
        return mimeType;
    }

    /** The given MIME type, else the one of the name's extension. */
    public String getMimeType() {
        if (!TextUtils.isEmpty(mimeType)) {
            return mimeType;
        }
        if (name != null && name.lastIndexOf('.') != -1) {
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1));
            if (type != null) {
                return type;
            }
        }
        return "application/octet-stream";
    }

    public boolean isDirty() {
        return data != null && TextUtils.isEmpty(url);
    }

    public byte[] getData() {
        return data;
    }

    public void setUploadTaskId(String uploadTaskId) {
        this.uploadTaskId = uploadTaskId;
    }

    /** Takes the stored name and url from the upload's reply; the file is then clean. */
    public void handleUploadResult(JSONObject result) {
        if (result != null) {
            name = result.optString("name", name);
            url = result.optString("url", url);
        }
        uploadTaskId = null;
    }
}
