/*
 * Streams an upload's bytes in chunks, checking the owning task for cancellation before each chunk
 * and reporting the percent written after each.
 */
package unnamed;

import com.teltavo.callback.ProgressCallback;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.ByteArrayEntity;

class UploadEntity extends ByteArrayEntity {

  private byte[] data;
  private final ProgressCallback progress;
  final FileUploadTask owner;

  public UploadEntity(FileUploadTask owner, ProgressCallback callback, byte[] data) {
    super(data);

    this.owner = owner;
    this.progress = callback;
    this.data = data;
  }

  private void reportProgress(final int progressValue) {
    if (progressValue != -1 && this.progress != null) {
      this.progress.internalDone(progressValue, null);
    }
  }

  @Override
  public void writeTo(final OutputStream outstream) throws IOException {
    if (outstream == null) {
      throw new IllegalArgumentException("Output stream may not be null");
    }

    int progressValue = -1;
    try {
      int length = data.length;
      int offset = 0;
      while (offset < length) {
        int chunk = length - offset;
        // Chunks are at most 4098 bytes; for 10000 bytes that gives 4098, 4098 and 1804, reported
        // as 40, 81 and 100 percent.
        chunk = chunk > 4 * 0x400 + 2 ? 4 * 0x400 + 2 : chunk;

        if (owner.isCancelled()) {
          return;
        }

        outstream.write(data, offset, chunk);
        outstream.flush();

        offset += chunk;
        // The long multiply keeps offset times 100 from overflowing an int for data over about 21
        // MB.
        progressValue = (int) ((offset * 100L) / length);

        reportProgress(progressValue);
      }
    } finally {
      reportProgress(-1);
    }
  }
}
