/*
 * Routes each request in serve: any POST goes to upload, /download and /avatar stream one file
 * through sendFile, and the rest falls to SimpleWebServer, whose directory listings get the upload
 * form appended. sendFile gives 404 for a missing file and, for /download only, for a path outside
 * root. /avatar is read from the app's files dir, where CropImage writes it. Uploads are moved
 * into AppPaths.publicSwiftDir and recorded with the client's IP as owner.
 */
package com.bravavo.swifttransfer.server;

import com.bravavo.swifttransfer.SwiftApplication;
import com.bravavo.swifttransfer.util.AppPaths;
import com.bravavo.swifttransfer.util.MediaRecords;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import fi.iki.elonen.SimpleWebServer;

/**
 * The HTTP side of the app, on port 22222: a browser sees the shared folder and uploads files
 * into it; peers fetch files at /download?path= and this device's avatar at /avatar.
 */
public class FileServer extends SimpleWebServer {

    private static final String UPLOAD_FORM = "<form method=\"post\" enctype=\"multipart/form-data\">"
            + "<input type=\"file\" name=\"file\"/><input type=\"submit\" value=\"Upload\"/></form>";

    private final File root;

    public FileServer(String host, int port, File root, boolean quiet) {
        super(host, port, root, quiet);
        this.root = root;
        root.mkdirs(); // the shared folder is listed before anything is sent
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        // Every POST is handled as an upload, whatever its path.
        if (Method.POST.equals(session.getMethod())) {
            return upload(session);
        }
        if ("/download".equals(uri)) {
            String path = session.getParms().get("path");
            // A missing path gives 404; the value is an absolute path on this device, checked
            // against root in sendFile.
            return path == null ? getNotFoundResponse() : sendFile(new File(path), true);
        }
        if ("/avatar".equals(uri)) {
            return sendFile(new File(SwiftApplication.getInstance().getFilesDir(), "avatar.png"), false);
        }
        return super.serve(session);
    }

    @Override
    protected String listDirectory(String uri, File f) {
        // The form goes just before the closing body tag; if that tag is absent, the listing comes
        // back unchanged.
        return super.listDirectory(uri, f).replace("</body>", UPLOAD_FORM + "</body>");
    }

    private Response sendFile(File file, boolean insideRootOnly) {
        try {
            // Canonical paths resolve ".." and symbolic links. The appended separator keeps a
            // sibling such as /data/share2 from passing as inside /data/share, and isFile already
            // rejects root itself.
            if (!file.isFile() || insideRootOnly
                    && !file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
                return getNotFoundResponse();
            }
            return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(file.getName()),
                    new FileInputStream(file), file.length());
        } catch (IOException e) {
            return getInternalErrorResponse(e.getMessage());
        }
    }

    /** Saves a file sent from the browser's form and records it as received. */
    private Response upload(IHTTPSession session) {
        Map<String, String> files = new HashMap<String, String>();
        try {
            session.parseBody(files);
        } catch (IOException e) {
            return getInternalErrorResponse(e.getMessage());
        } catch (ResponseException e) {
            return newFixedLengthResponse(e.getStatus(), MIME_PLAINTEXT, e.getMessage());
        }
        // parseBody maps the field name to the uploaded temp file's path, while the parms entry of
        // the same field holds the client's file name.
        String tempPath = files.get("file");
        String fileName = session.getParms().get("file");
        if (tempPath == null || fileName == null || fileName.length() == 0) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, "No file");
        }
        File dir = new File(AppPaths.publicSwiftDir);
        dir.mkdirs();
        // getName drops any directories from the client's name, so "../x" is saved as dir/x.
        File target = new File(dir, new File(fileName).getName());
        try {
            // An upload with the same name overwrites the earlier file.
            Files.move(new File(tempPath).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            return getInternalErrorResponse(e.getMessage());
        }
        // Passes 0 like MediaDownloadThread's received files; sent records in RecentFragment pass
        // 1.
        MediaRecords.insertRecord(SwiftApplication.getInstance(), target, 0, session.getRemoteIpAddress(),
                "upload_from_webserver");
        return newFixedLengthResponse(Response.Status.OK, MIME_HTML,
                "<html><body>" + target.getName() + " uploaded." + UPLOAD_FORM + "</body></html>");
    }
}
