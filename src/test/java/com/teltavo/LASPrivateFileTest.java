/*
 * Checks private files end to end. Each test signs up a fresh user in start, uploads text written
 * to the cache directory, and reads it back through the download, metadata, copy, move, share and
 * delete calls. answered and waitFor use a two-slot result, but waitFor clears only slot 1, so the
 * path or file left in slot 0 can still be read afterwards. The stored rows are also scanned to
 * show that file content is stored encrypted, and encryptData and decryptData are tested directly.
 */
package com.teltavo;

import android.app.Application;

import com.bravavo.swifttransfer.TestServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.teltavo.callback.DeleteCallback;
import com.teltavo.callback.DownloadCallback;
import com.teltavo.callback.GetMetaDataCallback;
import com.teltavo.callback.LogInCallback;
import com.teltavo.callback.ProgressCallback;
import com.teltavo.callback.SaveCallback;
import com.teltavo.callback.ShareCallback;
import com.teltavo.callback.SignUpCallback;
import com.teltavo.exception.LASException;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static com.teltavo.LASConfigTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Private files, encrypted on the device, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LASPrivateFileTest {

    /**
     * A random twelve-character suffix that keeps paths and user names unique to this test
     * instance.
     */
    private final String tag = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    private final Object[] result = new Object[2];
    /**
     * Shared by every save-style call, so each one reports through answered.
     */
    private final SaveCallback saved = new SaveCallback() {
        @Override
        public void done(LASException e) {
            answered(null, e);
        }
    };

    @Before
    public void start() throws Exception {
        LASConfigTest.setUp();
        LASConfigTest.initialize();
        // A newly signed-up user exists before every test, so the private file calls have a user
        // to act for.
        LASUser user = new LASUser();
        user.setUserName("f" + tag);
        user.setPassword("pw" + tag);
        LASUserManager.signUpInBackground(user, new SignUpCallback() {
            @Override
            public void done(LASException e) {
                answered(null, e);
            }
        });
        assertEquals("ok", waitFor());
    }

    private void answered(Object value, LASException e) {
        result[0] = value;
        result[1] = e == null ? "ok" : e;
    }

    private Object waitFor() throws Exception {
        await(() -> result[1] != null);
        Object answer = result[1];
        result[1] = null;
        return answer;
    }

    private File local(String text) throws Exception {
        // A random name in the cache directory keeps the local source of each upload separate.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), UUID.randomUUID() + ".txt");
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private LASPrivateFile upload(String remote, String text, boolean overwrite) throws Exception {
        LASPrivateFile file = LASPrivateFile.createFile(local(text).getPath(), remote);
        // Starts the upload and returns at once, so the caller must waitFor the result.
        LASPrivateFileManager.saveInBackground(file, 1, overwrite, saved, null);
        return file;
    }

    private String download(LASPrivateFile file) throws Exception {
        final List<Integer> progress = new ArrayList<>();
        LASPrivateFileManager.getDataInBackground(file, new DownloadCallback() {
            @Override
            public void done(String filePath, LASException e) {
                answered(filePath, e);
            }
        }, new ProgressCallback() {
            @Override
            public void done(int percentDone) {
                progress.add(percentDone);
            }
        });
        assertEquals("ok", waitFor());
        // The last progress report must be 100. Slot 0 still holds the local path because waitFor
        // does not clear it.
        assertEquals(100, (int) progress.get(progress.size() - 1));
        return new String(Files.readAllBytes(new File((String) result[0]).toPath()), StandardCharsets.UTF_8);
    }

    private LASPrivateFile metadata(String remote, boolean recursive) throws Exception {
        LASPrivateFileManager.getMetaDataInBackground(LASPrivateFile.createDirectory(remote), recursive, new GetMetaDataCallback() {
            @Override
            public void done(LASPrivateFile file, LASException e) {
                answered(file, e);
            }
        });
        Object answer = waitFor();
        // Returns null when the lookup fails, which the tests use to show that a path no longer
        // exists.
        return answer.equals("ok") ? (LASPrivateFile) result[0] : null;
    }

    @Test
    public void saveReadListCopyMoveShareAndDelete() throws Exception {
        LASPrivateFileManager.createDirectoryInBackground(LASPrivateFile.createDirectory("/d" + tag), saved);
        assertEquals("ok", waitFor());
        LASPrivateFile file = upload("/d" + tag + "/sub/a.txt", "hello " + tag, false);
        assertEquals("ok", waitFor());
        assertEquals("text/plain", file.getContentType());

        upload("/d" + tag + "/sub/a.txt", "other", false);
        // A second upload to the same path without overwrite is refused with 400. With overwrite
        // it replaces the content.
        assertEquals(400, ((LASException) waitFor()).getCode());
        upload("/d" + tag + "/sub/a.txt", "again " + tag, true);
        assertEquals("ok", waitFor());
        // Every stored data field is Base64-decoded and read as ISO-8859-1, which maps each byte
        // to one char. Finding no tag there shows the content was stored encrypted.
        for (JsonElement e : TestServer.objects("_PrivateFile")) {
            JsonObject stored = e.getAsJsonObject();
            if (stored.has("data")) {
                assertFalse(new String(java.util.Base64.getDecoder().decode(stored.get("data").getAsString()),
                        StandardCharsets.ISO_8859_1).contains(tag));
            }
        }
        assertEquals("again " + tag, download(LASPrivateFile.createFile("/d" + tag + "/sub/a.txt")));

        // Without recursion the directory lists only sub. With recursion it lists sub and then
        // sub/a.txt, so index 1 is the file.
        assertEquals(1, metadata("/d" + tag, false).getChildren().size());
        LASPrivateFile all = metadata("/d" + tag, true);
        assertEquals(2, all.getChildren().size());
        assertTrue(all.isDirectory());
        assertEquals("/d" + tag + "/sub/a.txt", all.getChildren().get(1).getRemotePath());

        LASPrivateFile copy = LASPrivateFile.createFile("/c" + tag + ".txt");
        // The copy takes the source's content type and content. Moving it then leaves nothing at
        // the copy's path.
        LASPrivateFileManager.copyInBackground(LASPrivateFile.createFile("/d" + tag + "/sub/a.txt"), copy, false, saved);
        assertEquals("ok", waitFor());
        assertEquals("text/plain", copy.getContentType());
        assertEquals("again " + tag, download(copy));
        LASPrivateFile moved = LASPrivateFile.createFile("/m" + tag + ".txt");
        LASPrivateFileManager.moveInBackground(copy, moved, false, saved);
        assertEquals("ok", waitFor());
        assertEquals(null, metadata("/c" + tag + ".txt", false));

        LASPrivateFileManager.shareInBackground(moved, new ShareCallback() {
            @Override
            public void done(LASException e) {
                answered(null, e);
            }
        });
        assertEquals("ok", waitFor());
        // Sharing sets a shared URL under the privatefiles path and public visibility on the
        // object.
        assertTrue(moved.getSharedUrl().startsWith("/2.0/privatefiles?shared="));
        assertEquals("public", moved.getSharedVisiblity());

        LASPrivateFile dir = LASPrivateFile.createDirectory("/d" + tag);
        // Deleting the directory marks the object deleted and also removes the file beneath it.
        LASPrivateFileManager.deleteInBackground(dir, new DeleteCallback() {
            @Override
            public void done(LASException e) {
                answered(null, e);
            }
        });
        assertEquals("ok", waitFor());
        assertTrue(dir.isDeleted());
        assertEquals(null, metadata("/d" + tag + "/sub/a.txt", false));
    }

    @Test
    public void aFileSavedBeforeLoggingOutIsReadAfterLoggingInAgain() throws Exception {
        // Content saved in one session must still decrypt after logOut and a new log-in with the
        // same name and password.
        upload("/l" + tag + ".txt", "letter " + tag, false);
        assertEquals("ok", waitFor());
        LASUser.logOut();
        LASUserManager.logInInBackground("f" + tag, "pw" + tag, new LogInCallback<LASUser>() {
            @Override
            public void done(LASUser user, LASException e) {
                answered(user, e);
            }
        });
        assertEquals("ok", waitFor());
        assertEquals("letter " + tag, download(LASPrivateFile.createFile("/l" + tag + ".txt")));
    }

    @Test
    public void aCancelledDownloadWritesNothing() throws Exception {
        upload("/x" + tag + ".txt", "data", false);
        assertEquals("ok", waitFor());
        LASPrivateFile file = LASPrivateFile.createFile("/x" + tag + ".txt");
        LASPrivateFileManager.getDataInBackground(file, new DownloadCallback() {
            @Override
            public void done(String filePath, LASException e) {
                answered(filePath, e);
            }
        });
        // Calling cancel right after the start must end the download with an error and leave no
        // local path on the file.
        LASPrivateFileManager.cancel(file);
        assertNotEquals("ok", waitFor());
        assertEquals(null, file.getLocalPath());
    }

    @Test
    public void encryptedDataDecryptsBackOnlyWithTheKey() throws Exception {
        byte[] data = tag.getBytes(StandardCharsets.UTF_8);
        byte[] encrypted = LASPrivateFileManager.encryptData(data);
        // The encrypted bytes must not contain the plain tag, and decrypting them must return the
        // original data.
        assertFalse(new String(encrypted, StandardCharsets.ISO_8859_1).contains(tag));
        assertArrayEquals(data, LASPrivateFileManager.decryptData(encrypted));
        // After the cryptor is reinitialised with another password, decryption must not return the
        // original bytes. Throwing instead also passes.
        LASCryptor.initialize("another password");
        try {
            assertFalse(java.util.Arrays.equals(data, LASPrivateFileManager.decryptData(encrypted)));
        } catch (Exception expected) {
            // a wrong key may also fail the padding check
        }
    }

    @After
    public void waitForUploads() throws Exception {
        LASConfigTest.settle();
    }

    @Test
    public void aChildsMetadataGoesToTheChild() throws Exception {
        LASPrivateFile dir = LASPrivateFile.createDirectory("/p" + tag);
        LASPrivateFile child = LASPrivateFile.createFile("/p" + tag + "/a.txt");
        LASPrivateFile other = LASPrivateFile.createFile("/p" + tag + "/b.txt");
        // applyChildMetadata and applyChildJson write into the child passed and leave it clean,
        // setting nothing on the directory itself.
        dir.applyChildMetadata(child, new JSONObject().put("Content-Type", "text/plain"));
        dir.applyChildJson(other, new JSONObject().put("hash", "h"));
        assertEquals("text/plain", child.getContentType());
        assertFalse(child.isDirty());
        assertEquals("h", other.getHash());
        assertFalse(other.isDirty());
        assertEquals(null, dir.getContentType());
        assertEquals(null, dir.getHash());
    }
}
