/*
 * Base for the SDK's HTTP commands. A ClientContext value picks the operation, and the many is…
 * checks let a subclass branch on it. Subclasses supply the URL, HTTP method, body and response
 * handling. This base adds signed headers with the session token, shared logging and rethrowing in
 * complete, the no-change shortcut in needsSave, and retry and timeout settings. PassportCommand's
 * handleResponse, for example, records exception or result and then calls complete. Timeouts come
 * from the per-instance value unless the static long-timeout switch is on.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import com.teltavo.LASConfig;
import com.teltavo.LASLog;
import com.teltavo.LASObject;
import com.teltavo.LASUser;
import com.teltavo.callback.LASCallback;
import com.teltavo.exception.LASException;
import com.teltavo.utils.Md5;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Base Api Request, define properties, headers, path and call context,
 * just like http.
 */
public abstract class ApiRequest {

    /**
     * Set only by the constructor here; every is… predicate compares against it, so one instance
     * stands for one operation.
     */
    ClientContext commandType;
    /**
     * Filled by a subclass's handleResponse on success and read through getResponse.
     */
    JSONObject result;
    /**
     * The error a subclass recorded while handling the response, returned by getError.
     */
    LASException exception;
    /**
     * -1 means no per-request timeout was chosen; prepare sets 0 and withLongTimeout sets 30000.
     */
    private int timeout = -1;
    /**
     * Shared by all requests: when true, getSyncTimeoutMs returns 30000 whatever the per-instance
     * timeout is.
     */
    public static boolean longTimeoutEnabled;
    public static boolean testMode;

    static {
        longTimeoutEnabled = false;
    }

    ApiRequest(ClientContext commandType) {
        this.commandType = commandType;
    }

    /**
     * True for SAVE, DELETE and FETCH only; FORCE_SAVE, for instance, does not count as an object
     * request here.
     */
    boolean isObjectRequest() {
        return isSave() || isDelete() || isFetch();
    }

    boolean isSave() {
        return commandType == ClientContext.SAVE;
    }

    /**
     * Update has no context of its own and is the same check as SAVE, just as list below is the
     * same check as QUERY.
     */
    boolean isUpdate() {
        return isSave();
    }

    boolean isList() {
        return isQuery();
    }

    boolean isDelete() {
        return commandType == ClientContext.DELETE;
    }

    boolean isDeleteAll() {
        return commandType == ClientContext.DELETE_ALL;
    }

    boolean isFetch() {
        return commandType == ClientContext.FETCH;
    }

    boolean isQuery() {
        return commandType == ClientContext.QUERY;
    }

    boolean isFindRequest() {
        return commandType == ClientContext.FIND;
    }

    boolean isCount() {
        return commandType == ClientContext.COUNT;
    }

    boolean isLogin() {
        return commandType == ClientContext.LOGIN;
    }

    boolean isLogout() {
        return commandType == ClientContext.LOGOUT;
    }

    boolean isSignUp() {
        return commandType == ClientContext.SIGN_UP;
    }

    boolean isInfo() {
        return commandType == ClientContext.INFO;
    }

    boolean isAppUserInfo() {
        return commandType == ClientContext.APP_USER_INFO;
    }


    boolean isLinkUser() {
        return commandType == ClientContext.LINK_USER;
    }

    boolean isUnlinkUser() {
        return commandType == ClientContext.UNLINK_USER;
    }

    boolean isEarnCoin() {
        return commandType == ClientContext.EARN_COIN;
    }

    boolean isConsumeCoin() {
        return commandType == ClientContext.CONSUME_COIN;
    }

    boolean isRequestEmailVerify() {
        return commandType == ClientContext.REQUEST_EMAIL_VERIFY;
    }

    boolean isRequestPasswordReset() {
        return commandType == ClientContext.REQUEST_PASSWORD_RESET;
    }

    boolean isEmailRequest() {
        return isRequestEmailVerify() || isRequestPasswordReset();
    }

    boolean isBatchSave() {
        return commandType == ClientContext.BATCH_SAVE;
    }

    boolean isBatchDelete() {
        return commandType == ClientContext.BATCH_DELETE;
    }

    boolean isBatch() {
        return isBatchSave() || isBatchDelete();
    }


    /**
     * The BECOME context is what marks a fetch of the current user.
     */
    boolean isFetchCurrentUser() {
        return commandType == ClientContext.BECOME;
    }

    boolean isVersionQuery() {
        return commandType == ClientContext.OBSERVER;
    }

    boolean isDownload() {
        return commandType == ClientContext.DOWNLOAD;
    }

    boolean isUpload() {
        return commandType == ClientContext.UPLOAD;
    }

    boolean isCurrentInstallation() {
        return commandType == ClientContext.GET_INSTALL;
    }

    boolean isForceSave() {
        return commandType == ClientContext.FORCE_SAVE;
    }

    boolean isCreateFolder() {
        return commandType == ClientContext.CREATE_FOLDER;
    }

    boolean isFindFiles() {
        return commandType == ClientContext.FIND_FILES;
    }

    boolean isMove() {
        return commandType == ClientContext.MOVE;
    }

    boolean isCopy() {
        return commandType == ClientContext.COPY;
    }

    boolean isShare() {
        return commandType == ClientContext.SHARE;
    }

    boolean isCheckPassword() {
        return commandType == ClientContext.CHECK_PASSWORD;
    }

    boolean isValidateUser() {
        return commandType == ClientContext.VALIDATE_USERNAME;
    }

    boolean isUpdatePassword() {
        return commandType == ClientContext.CHANGE_PASSWORD;
    }

    /**
     * Returns this so calls can be chained, as prepare does.
     */
    ApiRequest setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    abstract String buildUrl();

    abstract int getRequestType();

    abstract String buildBody();

    /**
     * Writes into the caller's map, or into a new HashMap when that map is null or empty; equals
     * compares contents, so any empty map is replaced, not just the shared immutable one. Sign
     * headers go in first, then the current user's session token, which a subclass may overwrite
     * afterwards.
     */
    Map<String, String> buildHeaders(Map<String, String> recHeaders) {
        Map<String, String> headers = recHeaders;
        if (headers == null || headers.equals(Collections.EMPTY_MAP)) {
            headers = new HashMap<String, String>();
        }
        addSignHeaders(headers, getAppId(), getAppKey());
        addSessionToken(headers, LASUser.getCurrentSessionToken());
        return headers;
    }

    public abstract void execute(LASCallback<?> callback);

    /**
     * Adds the token only when it is non-null and non-empty; a later put under the same header
     * name replaces an earlier token.
     */
    void addSessionToken(Map<String, String> headers, String sessionToken) {
        if (!TextUtils.isEmpty(sessionToken)) {
            headers.put("X-LAS-Session-Token", sessionToken);
            // The token itself is kept out of the log.
            LASLog.printer.logDebug("AbstractCommand", "[SessionToken] present");
        } else {
            LASLog.printer.logDebug("AbstractCommand", "[SessionToken] empty sessionToken");
        }
    }

    /**
     * The sign is the MD5 of the millisecond timestamp followed by the app key, with the timestamp
     * appended after a comma, so the key itself is not sent: at time 1000 with key k it is
     * Md5("1000k") + ",1000".
     */
    void addSignHeaders(Map<String, String> headers, String appId, String appKey) {
        long timeStamp = System.currentTimeMillis();
        String sign = Md5.encode(timeStamp + appKey) + "," + timeStamp;
        headers.put("X-LAS-AppId", appId);
        headers.put("X-LAS-Request-Sign", sign);
    }

    abstract void handleResponse(JSONObject response) throws LASException;

    /**
     * Logs the outcome under one tag and, on error, rethrows it so the caller of handleResponse
     * sees the failure. An error with code 0 logs its cause's stack trace; any other code logs
     * only the message.
     */
    void complete(final JSONObject response, final LASException error) throws LASException {
        if (error != null) {
            String errorString;
            if (error.getCode() == 0) {
                errorString = "[Error] " + Log.getStackTraceString(error.getCause());
            } else {
                errorString = "[Exception] " + error.getMessage();
            }
            LASLog.d("AbstractCommand", errorString);
            throw error;
        } else {
            String successString;
            if (response != null) {
                successString = "[Response] " + response.toString();
            } else {
                successString = "[Response] empty response";
            }
            LASLog.d("AbstractCommand", successString);
        }
    }

    /**
     * onInit runs before the dirty check. Returns true for unsaved changes or FORCE_SAVE;
     * otherwise the callback, if any, is completed at once with (null, null), and false tells the
     * caller to skip the save task.
     */
    boolean needsSave(LASObject object, LASCallback<?> callback) {
        object.onInit();
        if (object.isDirty() || isForceSave()) {
            return true;
        } else {
            // No changes so bail early.
            if (callback != null) {
                callback.internalDone(null, null);
            }
            return false;
        }
    }

    LASException getError() {
        return exception;
    }

    public JSONObject getResponse() {
        return result;
    }

    String getBaseUrl() {
        return LASConfig.getBaseUrl();
    }

    String getEndpoint() {
        return LASConfig.getAnalyticsUrl();
    }

    /**
     * Fixed at 4 retries; subclasses may override it.
     */
    int getMaxRetries() {
        return 4;
    }

    /**
     * Fixed at 15 seconds per try; subclasses may override it.
     */
    int getRetryTimeoutMs() {
        return 15000;
    }

    /**
     * The static switch wins: with it on, this is 30000 even after prepare set 0; otherwise it is
     * the per-instance value, -1 by default.
     */
    int getSyncTimeoutMs() {
        return longTimeoutEnabled ? 30000 : timeout;
    }

    /**
     * Makes the request wait for its answer on the calling thread, for callers that already run
     * off the main thread.
     */
    public ApiRequest prepare() {
        return setTimeout(0);
    }

    /**
     * Sets only this request's timeout and leaves the static longTimeoutEnabled untouched, so
     * other requests are not affected.
     */
    public ApiRequest withLongTimeout() {
        setTimeout(30000);
        return this;
    }

    /**
     * Read from LASConfig on every call, so buildHeaders always signs with the current
     * configuration.
     */
    public String getAppId() {
        return LASConfig.getApplicationId();
    }

    public String getAppKey() {
        return LASConfig.getClientKey();
    }
}
