/*
 * Logs an ApiRequest at debug level as three lines: the URL, the HTTP method name and the request
 * body.
 */
package unnamed;

import com.teltavo.LASLog;
import com.android.volley.Request;

class RequestLogger {

    /**
     * Only the four Volley constants listed are named; any other method, such as PATCH or HEAD, is
     * logged as "Unexpected Method".
     */
    String getMethodName(int method) {
        String methodName;
        switch (method) {
            case Request.Method.GET:
                methodName = "GET";
                break;
            case Request.Method.POST:
                methodName = "POST";
                break;
            case Request.Method.PUT:
                methodName = "PUT";
                break;
            case Request.Method.DELETE:
                methodName = "DELETE";
                break;
            default:
                methodName = "Unexpected Method";
        }

        return methodName;
    }

    String valueOrEmpty(String value) {
        // Only null is replaced by the placeholder; an empty body string is logged as it is.
        return value == null ? "Empty Params" : value;
    }

    void logRequest(ApiRequest params) {
        // The URL goes through the printer's logDebug while the method and body use LASLog.d, so
        // the three lines may be filtered differently.
        LASLog.printer.logDebug(RequestManager.TAG, "[Url] " + params.buildUrl());
        LASLog.d(RequestManager.TAG, "[Method] " + getMethodName(params.getRequestType()));
        LASLog.d(RequestManager.TAG, "[Params] " + valueOrEmpty(params.buildBody()));
    }
}
