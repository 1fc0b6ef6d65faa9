/*
 * Fetches the bytes at a file's url over HttpURLConnection on a shared pool of three threads,
 * holding the whole body in memory. Progress is reported as whole percentages while reading. The
 * data or the error reaches the callback through finish, called from the pool thread.
 */
package unnamed;

import com.teltavo.LASFile;
import com.teltavo.callback.LASCallback;
import com.teltavo.callback.ProgressCallback;
import com.teltavo.exception.LASException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads a file's data from its url on a worker thread, reporting the progress in percent;
 * the callback gets the bytes.
 */
class FileDownloader extends ApiTask {
    /**
     * Shared by all downloads, so at most three run at once and the rest wait in the pool's queue.
     */
    private static final ExecutorService threadPool = Executors.newFixedThreadPool(3);

    final LASFile file;
    final LASCallback<byte[]> callback;
    final ProgressCallback progress;

    FileDownloader(LASFile file, LASCallback<byte[]> callback, ProgressCallback progress) {
        this.file = file;
        this.callback = callback;
        this.progress = progress;
    }

    byte[] download() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(file.getUrl()).openConnection();
        try {
            int status = connection.getResponseCode();
            // Any status outside 200–299 becomes an IOException, which execute reports with error
            // code -1.
            if (status / 100 != 2) {
                throw new IOException("HTTP Status Code is " + status);
            }
            // This is -1 when the server sends no length, and then no progress is reported.
            int total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4098];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                if (progress != null && total > 0) {
                    // Integer percent of the bytes read so far. For example, 2048 of 8192 bytes
                    // gives 2048*100/8192 = 25.
                    progress.internalDone(out.size() * 100 / total, null);
                }
            }
            in.close();
            return out.toByteArray();
        } finally {
            // Disconnect runs even when the status check or a read throws.
            connection.disconnect();
        }
    }

    @Override
    public void execute() {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] data = download();
                    finish(callback, data, null, null);
                } catch (IOException e) {
                    finish(callback, null, new LASException(-1, e.getMessage()), null);
                }
            }
        });
    }
}
