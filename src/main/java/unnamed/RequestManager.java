/*
 * A singleton that sends ApiRequest-described calls through one shared Volley queue, whose
 * responses are parsed as a JSON object, a JSON array or nothing. Each request method logs the
 * call, builds the request, applies the retry policy and queues it. When the sync timeout is zero
 * or more, the method then blocks the calling thread on a RequestFuture and calls the listeners
 * itself; a negative timeout leaves delivery to Volley. init must run before any request, because
 * the queue is only created there. All three request methods return true whatever the outcome.
 */
package unnamed;

import android.content.Context;

import com.teltavo.LASLog;
import com.teltavo.TestUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestManager {

    static final String TAG = RequestManager.class.getName();

    /**
     * Created when the class loads; getInstance always returns this one object.
     */
    private static final RequestManager INSTANCE = new RequestManager();

    /*
    *   Lifecycle
     */

    RequestManager() {
    }

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    /*
    * Properties
     */

    private RequestQueue requestQueue;
    private RequestLogger logger = new RequestLogger();

    /*
    *   Private methods
     */

    private void addToQueue(Request<?> request) {
        // In dummy-request mode the request is dropped and nothing reaches the network or the
        // listeners through Volley.
        if (TestUtils.isDummyRequest()) {
            return;
        }
        // requestQueue stays null until init has run, so any request sent before init fails here.
        requestQueue.add(request);
    }

    private void applyRetryPolicy(Request<?> request, int timeoutMs, int maxNumRetries) {
        // Volley's default backoff multiplier is kept; for example, a 2500 ms timeout with 1 retry
        // allows one resend after the first timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, maxNumRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    private void handleError(Exception e, Response.ErrorListener listener) {
        // future.get wraps Volley failures in an ExecutionException, so the cause is inspected. A
        // ServerError carrying a body is rebuilt as a new VolleyError from its network response,
        // while a ServerError with no body calls no listener at all. Any other VolleyError is
        // passed through unchanged.
        if (e.getCause() instanceof ServerError) {
            ServerError err = ((ServerError)e.getCause());
            if (err.networkResponse.data != null) {
                NetworkResponse networkResponse = err.networkResponse;

                if (listener != null) {
                    listener.onErrorResponse(new VolleyError(networkResponse));
                }
            }
        } else if (e.getCause() instanceof VolleyError) {
            if (listener != null) {
                listener.onErrorResponse((VolleyError)e.getCause());
            }
        } else {
            // This branch catches anything without a Volley cause, such as the TimeoutException
            // from a timed get or an InterruptedException; it is logged and wrapped.
            LASLog.e(TAG, "", e);
            if (listener != null) {
                listener.onErrorResponse(new VolleyError(e));
            }
        }
    }

    /*
    *   Instance methods
     */

    public static void init(Context ctx) {
        getInstance().initQueue(ctx);
    }

    void initQueue(Context ctx) {
        // Idempotent: only the first context creates the queue, and later calls keep it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ctx);
        }
    }

    public boolean requestJsonObject(
            ApiRequest params,
            Response.Listener<JSONObject> successListener,
            Response.ErrorListener errorListener) {

        logger.logRequest(params);

        JsonObjectRequest objectRequest;
        RequestFuture<JSONObject> future = null;
        // A sync timeout of 0 waits with no limit, a positive value waits that many milliseconds,
        // and a negative value makes the call asynchronous. The future serves as both the success
        // and the error listener.
        if (params.getSyncTimeoutMs() >= 0) { // wait for the result synchronously
            future = RequestFuture.newFuture();
            objectRequest = newObjectRequest(params, future, future);
        } else {
            objectRequest = newObjectRequest(params, successListener, errorListener);
        }
        applyRetryPolicy(objectRequest, params.getRetryTimeoutMs(), params.getMaxRetries());
        addToQueue(objectRequest);

        if (future != null) {
            if (params.getSyncTimeoutMs() == 0) {
                try {
                    // The success listener runs on the calling thread, and any exception it throws
                    // is also caught and routed to the error listener through handleError.
                    successListener.onResponse(future.get());
                } catch (Exception e) {
                    handleError(e, errorListener);
                }
            } else {
                try {
                    successListener.onResponse(future.get(params.getSyncTimeoutMs(), TimeUnit.MILLISECONDS));
                } catch (Exception e) {
                    handleError(e, errorListener);
                }
            }
        }
        return true;
    }

    public boolean requestJsonArray(
            ApiRequest params,
            Response.Listener<JSONArray> successListener,
            Response.ErrorListener errorListener) {

        logger.logRequest(params);

        JsonArrayRequest objectRequest;
        RequestFuture<JSONArray> future = null;
        // Same sync/async split as requestJsonObject; see the timeout rules there.
        if (params.getSyncTimeoutMs() >= 0) {
            future = RequestFuture.newFuture();
            objectRequest = newArrayRequest(params, future, future);
        } else {
            objectRequest = newArrayRequest(params, successListener, errorListener);
        }
        applyRetryPolicy(objectRequest, params.getRetryTimeoutMs(), params.getMaxRetries());
        addToQueue(objectRequest);

        if (future != null) {
            if (params.getSyncTimeoutMs() == 0) {
                try {
                    successListener.onResponse(future.get());
                } catch (Exception e) {
                    handleError(e, errorListener);
                }
            } else {
                try {
                    successListener.onResponse(future.get(params.getSyncTimeoutMs(), TimeUnit.MILLISECONDS));
                } catch (Exception e) {
                    handleError(e, errorListener);
                }
            }
        }
        return true;
    }

    public boolean requestVoid(
            ApiRequest params,
            Response.Listener<Void> successListener,
            Response.ErrorListener errorListener) {

        logger.logRequest(params);

        Request<Void> voidRequest;
        RequestFuture<Void> future = null;
        // Same sync/async split as the JSON methods. VoidRequest succeeds with null, so the
        // success listener always receives null.
        if (params.getSyncTimeoutMs() >= 0) {
            future = RequestFuture.<Void>newFuture();
            voidRequest = newVoidRequest(params, future, future);
        } else {
            voidRequest = newVoidRequest(params, successListener, errorListener);
        }
        applyRetryPolicy(voidRequest, params.getRetryTimeoutMs(), params.getMaxRetries());
        addToQueue(voidRequest);

        if (future != null) {
            if (params.getSyncTimeoutMs() == 0) {
                try {
                    successListener.onResponse(future.get());
                } catch (Exception e) {
                    handleError(e, errorListener);
                }
            } else {
                try {
                    successListener.onResponse(future.get(params.getSyncTimeoutMs(), TimeUnit.MILLISECONDS));
                } catch (Exception e) {
                    handleError(e, errorListener);
                }
            }
        }
        return true;
    }

    JsonArrayRequest newArrayRequest(
            ApiRequest params,
            Response.Listener<JSONArray> successListener,
            Response.ErrorListener errorListener) {
        // The same ApiRequest fills both constructor slots: one supplies the method, URL and body,
        // the other builds the headers.
        return new ParamsArrayRequest(
                this,
                params,
                successListener,
                errorListener,
                params);
    }

    JsonObjectRequest newObjectRequest(
            ApiRequest params,
            Response.Listener<JSONObject> successListener,
            Response.ErrorListener errorListener) {
        return new ParamsObjectRequest(this, params, successListener, errorListener, params);
    }

    Request<Void> newVoidRequest(
            ApiRequest params,
            Response.Listener<Void> successListener,
            Response.ErrorListener errorListener) {
        // The error listener comes before the success listener to match VoidRequest's constructor,
        // and no request body is passed.
        return new VoidRequest(this, params.getRequestType(), params.buildUrl(), errorListener, successListener, params);
    }
}
