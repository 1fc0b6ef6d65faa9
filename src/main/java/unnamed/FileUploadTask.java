/*
 * Uploads a file's bytes with an HTTP PUT on a shared three-thread pool and reports the outcome.
 * The constructor registers the task with LASFileManager and stores the returned id on the file;
 * each path through upload unregisters it. execute queues an UploadRunnable that calls upload,
 * which streams the data through UploadEntity and returns null or an LASException. onCancel sets
 * the flag that upload and UploadEntity check, and aborts the request and client.
 */
package unnamed;

import android.text.TextUtils;

import com.teltavo.LASFile;
import com.teltavo.LASFileManager;
import com.teltavo.callback.LASCallback;
import com.teltavo.callback.ProgressCallback;
import com.teltavo.exception.LASException;
import com.teltavo.exception.LASExceptionHandler;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FileUploadTask extends ApiTask {

  /**
   * Static, so at most three uploads run at once across all instances; later ones wait in the
   * pool's queue.
   */
  private final static ExecutorService threadPool = Executors.newFixedThreadPool(3);

  private boolean cancelled = false;
  private int timeout;
  private LASFile file;
  private ProgressCallback progress;

  private String uploadId;

  private HttpClient httpClient;
  private HttpPut putRequest;

  ApiRequest request;
  LASCallback<JSONObject> callback;

  FileUploadTask(LASFile file, int timeout, ApiRequest request, LASCallback<JSONObject> callback,
      ProgressCallback progress) {
    this.file = file;
    this.timeout = timeout;
    this.request = request;
    this.callback = callback;
    this.progress = progress;

    this.uploadId = LASFileManager.register(this);
    this.file.setUploadTaskId(uploadId);
  }

  final boolean isCancelled() {
    return this.cancelled;
  }

  /**
   * Returns null on success or cancellation, otherwise the error to report; it blocks until the
   * server answers or the timeout passes.
   */
  final LASException upload() {
    if (isCancelled()) {
      LASFileManager.unregister(this.uploadId);
      return null;
    }

    try {
      HttpParams httpParameters = new BasicHttpParams();
      // fall back to 15 seconds when no positive timeout is given
      int timeoutConnection = this.timeout > 0 ? this.timeout : 15000;
      HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
      // The same value bounds both connecting and each wait for data, so a zero or negative
      // timeout gives 15000 ms for each.
      HttpConnectionParams.setSoTimeout(httpParameters, timeoutConnection);
      HttpConnectionParams.setTcpNoDelay(httpParameters, true);

      // HTTPS
      SchemeRegistry registry = new SchemeRegistry();
      SSLSocketFactory sslFactory = SSLSocketFactory.getSocketFactory();
      sslFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
      registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
      registry.register(new Scheme("https", sslFactory, 443));

      ClientConnectionManager manager = new ThreadSafeClientConnManager(httpParameters, registry);
      // A new client per upload, kept in a field so onCancel can shut down its connection manager.
      httpClient = new DefaultHttpClient(manager, httpParameters);

      byte[] fileData = file.getData();
      UploadEntity entity = new UploadEntity(this, progress, fileData);
      String contentType = file.getMimeType();

      putRequest = new HttpPut(request.buildUrl());
      putRequest.setEntity(entity);

      for (Map.Entry<String, String> entry : request.buildHeaders(null).entrySet()) {
        putRequest.addHeader(entry.getKey(), entry.getValue());
      }

      // Set after the request's headers so the file's MIME type replaces any Content-Type they
      // carried.
      putRequest.setHeader("Content-Type", contentType);
      HttpResponse httpResponse = httpClient.execute(putRequest);
      // A cancel during execute skips result handling, and UploadRunnable then reports nothing.
      if (isCancelled()) {
        LASFileManager.unregister(this.uploadId);
        return null;
      }

      if (httpResponse == null) {
        return LASExceptionHandler.noResponse();
      }

      int statusCode = httpResponse.getStatusLine().getStatusCode();
      // Only 201 counts as success; any other status, even 200, becomes an error from the status
      // code and reason phrase.
      if (statusCode != 201) {
        return new LASException(statusCode, httpResponse.getStatusLine().getReasonPhrase());
      }

      String content = EntityUtils.toString(httpResponse.getEntity());
      JSONObject json = new JSONObject(content);

      request.handleResponse(json);
      file.handleUploadResult(request.getResponse());
    } catch (JSONException e) {
      throw LASExceptionHandler.parseJsonError(e);
    } catch (IOException e) {
      // The error code is -1, and the message falls back to the exception's toString when it has
      // no text, so it is never empty.
      if (!TextUtils.isEmpty(e.getMessage())) {
        return new LASException(-1, e.getMessage());
      }
      return new LASException(-1, e.toString());
    } catch (LASException e) {
      return request.getError();
    } finally {
      LASFileManager.unregister(this.uploadId);
    }

    return null;
  }

  @Override
  public void onCancel() {
    cancelled = true;
    if (putRequest != null) {
      putRequest.abort();
      putRequest = null;
    }
    if (httpClient != null) {
      httpClient.getConnectionManager().shutdown();
      httpClient = null;
    }
  }

  @Override
  public void execute() {
    threadPool.execute(new UploadRunnable(FileUploadTask.this));
  }
}
