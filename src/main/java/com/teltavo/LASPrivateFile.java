/*
 * Describes a file or directory in remote private storage and carries its metadata. Nodes come
 * from the createFile/createDirectory factories, which fix the type. Server responses are then
 * applied through the apply* methods, which all funnel through parseMetadata and clear the dirty
 * flag. applyFullJson also records sharing state and builds a child node for each entry of a
 * directory listing. The remaining methods normalise the remote path's leading slash, work out a
 * MIME type, and hold the local and target paths used by LASPrivateFileManager.
 */
package com.teltavo;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.teltavo.exception.LASExceptionHandler;
import com.teltavo.utils.FileHandles.FileHandle;
import com.teltavo.utils.LASUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * remote file in private storage
 * most node like the file in local storage
 */

public class LASPrivateFile {
    /**
     * File type
     */
    public static final int TYPE_FILE = 0;
    /**
     * Directory type
     */
    public static final int TYPE_DIRECTORY = 1;

    /**
     * targetPath is reset to null by setLocalPath and applyJson, so it lasts only until one of
     * those runs.
     */
    private String localPath;
    private String targetPath;

    /**
     * Set only from the server's "bytes" value. The size field beside it keeps the server's own
     * "size" string.
     */
    private long bytes;// remote file bytes
    /**
     * Filled from "is_dir" metadata only, separately from type, which the factory sets.
     */
    private boolean directory;// is dir
    private boolean shared;// is shared
    private boolean deleted;
    private int type;

    private Date createdAt;
    private Date updatedAt;

    private String sharedFrom;
    private String sharedUrl;
    private String sharedVisibility;

    private String contentType;
    private String encoding = "utf-8";

    /**
     * A new node starts dirty. Every apply method except applySharedInfo and markDeleted, as well
     * as setLocalPath, clears it.
     */
    private boolean dirty = true;
    private String size;
    private String hash;

    private String remotePath;
    /**
     * Stays null until applyFullJson receives a non-empty "contents" array.
     */
    private List<LASPrivateFile> children;

    private LASPrivateFile(){

    }

    private LASPrivateFile(String remotePath){
        this();
        this.remotePath = remotePath;
    }

    public static FileHandle getFilesHandle(){
        return LASConfig.getLocalDirectory("files");
    }

    public static LASPrivateFile createDirectory(String remotePath){
        LASPrivateFile node = new LASPrivateFile(remotePath);
        node.type = TYPE_DIRECTORY;
        return node;
    }

    public static LASPrivateFile createFile(String remotePath){
        LASPrivateFile node = new LASPrivateFile(remotePath);
        node.type = TYPE_FILE;
        return node;
    }

    public static LASPrivateFile createFile(String localPath, String remotePath){
        LASPrivateFile node = new LASPrivateFile(remotePath);
		node.localPath = localPath;
        node.type = TYPE_FILE;
        return node;
    }

    /**
     * Only keys present in the JSON overwrite fields, so partial responses keep earlier values.
     * "path" is used only when no remote path is set yet. If only "updatedAt" arrives on a node
     * with no creation date, createdAt takes the same value.
     */
    private void parseMetadata(JSONObject json){
        try{
            if(json.has("size")){
                size = json.getString("size");
            }
            if(json.has("bytes")){
                bytes = json.getLong("bytes");
            }
            if(remotePath == null && json.has("path")){
				remotePath = json.getString("path");
			}
            if(json.has("is_dir")){
                directory = json.getBoolean("is_dir");
            }
            if(json.has("createdAt")){
                String val = json.getString("createdAt");
                if(val != null){
                    createdAt = LASUtils.stringToDate(val);
                }
            }
            if(json.has("updatedAt")){
                String val = json.getString("updatedAt");
                if(val != null){
                    updatedAt = LASUtils.stringToDate(val);
                    if(createdAt == null){
                        createdAt = updatedAt;
                    }
                }
            }
            if(json.has("hash")){
                hash = json.getString("hash");
            }
            if(json.has("Content-Type")){
                contentType = json.getString("Content-Type");
            }
        }catch(JSONException e){
            throw LASExceptionHandler.parseJsonError(e);
        }
    }

    /**
     * Updates the node that is passed in, not this instance.
     */
    public void applyChildJson(LASPrivateFile node, JSONObject result){
        node.parseMetadata(result);
        node.dirty = false;
    }
    public void setLocalPath(String localPath){
        dirty = false;
        targetPath = null;
        this.localPath = localPath;
    }
    public void applyJson(JSONObject json){
        parseMetadata(json);
        dirty = false;
        targetPath = null;
    }
    public String getAbsoluteRemotePath(){
        // Adds a leading slash when one is missing. For example, "docs/a.txt" gives "/docs/a.txt",
        // while null stays null.
        if(remotePath == null || remotePath.startsWith("/")){
            return remotePath;
        }else{
            return "/" + remotePath;
        }
    }
    public void applyChildMetadata(LASPrivateFile node, JSONObject result){
        node.parseMetadata(result);
        node.dirty = false;
    }
    public void setTargetPath(String path){
        // Cancels any pending operation for this node before the target changes.
        LASPrivateFileManager.cancel(this);
        targetPath = path;
    }
    public void applyMetadataJson(JSONObject result){
        parseMetadata(result);
        dirty = false;
    }
    public String getRelativeRemotePath(){
        if(remotePath != null && remotePath.startsWith("/")){
            // replaceFirst takes a regex, and "/" removes only the first slash. For example,
            // "/docs/a.txt" gives "docs/a.txt".
            return remotePath.replaceFirst("/", "");
        }else{
            return remotePath;
        }
    }
    public void applySharedInfo(JSONObject json){
        if(json.has("url")){
            try{
                sharedUrl = json.getString("url");
            }catch(JSONException e){
                throw LASExceptionHandler.parseJsonError(e);
            }
        }
        if(json.has("visibility")){
            try{
                sharedVisibility = json.getString("visibility");
            }catch(JSONException e){
                throw LASExceptionHandler.parseJsonError(e);
            }
        }
    }

    public int getType(){
        return type;
    }

    public void markDeleted(JSONObject result){
        deleted = true;
    }

    String getTargetPath(){
        return targetPath;
    }

    public void applyFullJson(JSONObject result){
        parseMetadata(result);
        dirty = false;
        // Sharing fields are set only when their keys are present, using the same keep-old-value
        // rule as parseMetadata.
        if(result.has("isShared")){
            try{
                shared = result.getBoolean("isShared");
            }catch(JSONException e){
                throw LASExceptionHandler.parseJsonError(e);
            }
        }
        if(result.has("shared_from")){
            try{
                sharedFrom = result.getString("shared_from");
            }catch(JSONException e){
                throw LASExceptionHandler.parseJsonError(e);
            }
        }
        if(result.has("contents")){
            try{
                JSONArray _array = result.getJSONArray("contents");
                int len = _array.length();
                // An empty or missing "contents" array leaves any earlier children list unchanged.
                // A non-empty one replaces it.
                if(len > 0){
                    children = new ArrayList<LASPrivateFile>();
                    for(int i = 0; i < len; i++){
                        JSONObject obj = _array.getJSONObject(i);
                        // A missing "is_dir" reads as false, so such an entry becomes a file node.
                        // Its path is URL-decoded before it becomes the child's remote path, and
                        // parseMetadata then keeps that path.
                        boolean isDir = obj.optBoolean("is_dir");
                        String path = URLDecoder.decode(obj.optString("path"), "utf-8");
                        LASPrivateFile child = null;
                        if(isDir){
                            child = createDirectory(path);
                        }else{
                            child = createFile(path);
                        }
                        child.parseMetadata(obj);
                        child.dirty = false;
                        children.add(child);
                    }
                }
            }catch(JSONException e){
                throw LASExceptionHandler.parseJsonError(e);
            }catch (UnsupportedEncodingException e){
                //ignore
            }
        }
    }
    public String getMimeType(){
        String mimeType = contentType;
        // With no content type, the text after the last dot of the path is looked up. For example,
        // "docs/report.pdf" looks up "pdf", and "a.tar.gz" looks up "gz".
        if(TextUtils.isEmpty(mimeType) && getRemotePath() != null && getRemotePath().lastIndexOf(".") != -1){
            String ext = getRemotePath().substring(getRemotePath().lastIndexOf(".") + 1);
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            mimeType = mime.getMimeTypeFromExtension(ext);
        }
        if(TextUtils.isEmpty(mimeType)){
            // Used when neither the content type nor the extension gives a type.
            mimeType = "application/octet-stream";
        }
        return mimeType;
    }
    public List<LASPrivateFile> getChildren(){
        if(children == null){
            return null;
        }else{
            // A read-only view, so callers cannot add or remove children.
            return Collections.unmodifiableList(children);
        }
    }
    public String getContentType(){
        return contentType;
    }
    public Date getCreatedAt(){
        // Returns a copy, so changing the returned Date does not change this node.
        return createdAt == null ? null : new Date(createdAt.getTime());
    }
    public String getEncoding(){
        return encoding;
    }
    public String getHash(){
        return hash;
    }
    public String getLocalPath(){
        return localPath;
    }
    public String getRemotePath(){
        return remotePath;
    }
    public String getSharedUrl(){
        return sharedUrl;
    }
    public String getSharedVisiblity(){
        return sharedVisibility;
    }
    public Date getUpdatedAt(){
        return updatedAt == null ? null : new Date(updatedAt.getTime());
    }
    public boolean hasChildren(){
        return children != null && !children.isEmpty();
    }
    public boolean isDeleted(){
        return deleted;
    }
    public boolean isDirectory(){
        return directory;
    }
    public boolean isDirty(){
        return dirty;
    }
    public void setContentType(String contentType){
        this.contentType = contentType;
    }
    public void setEncoding(String encoding){
        this.encoding = encoding;
    }
    public void setHash(String hash){
        this.hash = hash;
    }

    @Override
    public String toString() {
        return "[ size = " + size
                + " , bytes = " + bytes
                + " , path = " + remotePath
                + " , is_dir = " + directory
                + " , createdAt = " + createdAt
                + " , updatedAt = " + updatedAt
                + " , hash = " + hash
                + " , Content-Type = " + contentType
                +" ]";
    }
}
