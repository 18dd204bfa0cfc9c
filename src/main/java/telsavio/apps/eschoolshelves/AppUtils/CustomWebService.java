/*
 * Wraps one android-query AQuery per service so that only one request runs at a time. Each get or
 * post returns at once while serviceRuns is set. Otherwise it clears canceled, creates a
 * WebServiceCallback that marks itself as the current one, sets the timeout and a bearer header,
 * raises serviceRuns and sends. The callback forwards the status, the JSON and the saved type,
 * book code, user hash and demo flag to WebServicesHandleClass.onCustomServiceResponse. Those
 * saved fields keep the values of the last call that set them.
 */
package telsavio.apps.eschoolshelves.AppUtils;

import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import telsavio.apps.eschoolshelves.EnumsPackage.ServiceTypes;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class CustomWebService extends AQuery {
    private WebServicesHandleClass webServicesHandleClass;
    /**
     * Set by the constructor, and replaced by every overload that takes a type; the callback reads
     * it when the response arrives, not when the request is sent.
     */
    ServiceTypes serviceType;
    private boolean canceled;
    private boolean serviceRuns;
    private int timeOut;
    private String eBookCode;
    private String userHashId;
    private boolean ebookDemo;
    /**
     * Only the newest callback matches this field; any older callback that fires later fails the
     * identity check and does nothing.
     */
    private AjaxCallback<JSONObject> currentCallback;

    public CustomWebService(Context context,
                            WebServicesHandleClass webServicesHandleClass,
                            ServiceTypes serviceType, int timeOut) {
        super(context);
        this.webServicesHandleClass = webServicesHandleClass;
        this.serviceType = serviceType;
        serviceRuns = false;
        this.timeOut = timeOut;
    }

    /**
     * Clears serviceRuns first so the next call can start. A cancelled request consumes its single
     * response and resets the flag instead of forwarding it. The response of a request that a newer
     * one has replaced touches nothing.
     */
    private class WebServiceCallback extends AjaxCallback<JSONObject> {
        /**
         * Creating the callback is what makes it current, so it must be constructed before the
         * request is sent, as every overload does.
         */
        WebServiceCallback() {
            currentCallback = this;
        }

        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {
            super.callback(url, object, status);
            if (this != currentCallback) {
                return;
            }
            serviceRuns = false;
            if (canceled) {
                canceled = false;
            } else {
                webServicesHandleClass.onCustomServiceResponse(status, object, serviceType, eBookCode, userHashId, ebookDemo);
            }
        }
    }

    /**
     * Keeps the serviceType from the constructor or an earlier call, and leaves eBookCode,
     * userHashId and ebookDemo as they were.
     */
    public void post(String dynamicDomainUrl, JSONObject object, String token) {
        if (serviceRuns) {
            return;
        }
        canceled = false;
        AjaxCallback<JSONObject> cb = new WebServiceCallback();
        cb.timeout(timeOut);
        // String concatenation turns a null token into the text "Bearer null", which is what the
        // domain request sends.
        cb.header("Authorization", "Bearer " + token);
        // Raised before the send, so a second call made while this one is in flight is refused by
        // the guard above.
        serviceRuns = true;
        post(dynamicDomainUrl, object, JSONObject.class, cb);
    }

    /**
     * Like the overload above, but also sets the type the callback will report.
     */
    public void post(String dynamicDomainUrl, JSONObject object, ServiceTypes serviceType, String token) {
        if (serviceRuns) {
            return;
        }
        canceled = false;
        this.serviceType = serviceType;
        AjaxCallback<JSONObject> cb = new WebServiceCallback();
        cb.timeout(timeOut);
        cb.header("Authorization", "Bearer " + token);
        serviceRuns = true;
        post(dynamicDomainUrl, object, JSONObject.class, cb);
    }

    /**
     * android-query has no JSON post, so the JSON text goes to ajax as the request entity. A null
     * object is posted with an empty body.
     */
    public <K> AQuery post(String url, JSONObject object, Class<K> type, AjaxCallback<K> callback) {
        Map<String, Object> params = new HashMap<>();
        if (object != null) {
            params.put(POST_ENTITY, new StringEntity(object.toString(), "UTF-8"));
        }
        // Set even when the body is empty because the object was null.
        callback.header("Content-Type", "application/json");
        return ajax(url, params, type, callback);
    }

    /**
     * The URL is plain concatenation, so restUrl must carry its own separator, for example a
     * leading "?" with query parameters.
     */
    public void get(String dynamicDomainUrl, String restUrl, ServiceTypes serviceType, String token) {
        if (serviceRuns) {
            return;
        }
        canceled = false;
        this.serviceType = serviceType;
        AjaxCallback<JSONObject> cb = new WebServiceCallback();
        cb.timeout(timeOut);
        cb.header("Authorization", "Bearer " + token);
        serviceRuns = true;
        ajax(dynamicDomainUrl + restUrl, JSONObject.class, cb);
    }

    /**
     * Records the book code and user hash for the callback but leaves ebookDemo at the value from
     * an earlier call.
     */
    public void get(String dynamicDomainUrl, String restUrl, ServiceTypes serviceType, String token, String eBookCode,String userHashId) {
        if (serviceRuns) {
            return;
        }
        this.eBookCode = eBookCode;
        this.userHashId = userHashId;
        canceled = false;
        this.serviceType = serviceType;
        AjaxCallback<JSONObject> cb = new WebServiceCallback();
        cb.timeout(timeOut);
        cb.header("Authorization", "Bearer " + token);
        serviceRuns = true;
        ajax(dynamicDomainUrl + restUrl, JSONObject.class, cb);
    }

    /**
     * The only overload that records all three values forwarded to the handler, so the demo flag
     * passed here reaches the config response.
     */
    public void get(String dynamicDomainUrl, String restUrl, ServiceTypes serviceType, String token, String eBookCode,String userHashId, boolean ebookDemo) {
        if (serviceRuns) {
            return;
        }
        this.eBookCode = eBookCode;
        this.ebookDemo = ebookDemo;
        this.userHashId = userHashId;
        canceled = false;
        this.serviceType = serviceType;
        AjaxCallback<JSONObject> cb = new WebServiceCallback();
        cb.timeout(timeOut);
        cb.header("Authorization", "Bearer " + token);
        serviceRuns = true;
        ajax(dynamicDomainUrl + restUrl, JSONObject.class, cb);
    }

    @Override
    public AQuery ajaxCancel() {
        // Clears serviceRuns at once so a new request may start before the cancelled callback
        // arrives. That callback is then dropped because canceled is set, or because a newer
        // request has replaced it.
        canceled = true;
        serviceRuns = false;
        return super.ajaxCancel();
    }

    /**
     * Sets or releases the single-request guard directly, without touching canceled or
     * currentCallback.
     */
    public void setServiceRuns(boolean serviceRuns) {
        this.serviceRuns = serviceRuns;
    }
}
