package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's GraphRequest: a Graph API call. The only call it answers is
 * revoking the permissions (DELETE me/permissions) of a token, with {"success":true}; any other
 * call, or one without a token, gets an error response. The callback is called later on the main
 * looper.
 */
public class GraphRequest {
    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            GraphResponse response;
            // Every other path or method gets an error without any network call here, while the
            // real request sends the call to the Graph API.
            if (accessToken != null && httpMethod == HttpMethod.DELETE && "me/permissions".equals(graphPath)) {
                try {
                    response = new GraphResponse(new JSONObject().put("success", true), null);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            } else {
                response = new GraphResponse(null, new FacebookRequestError());
            }
            if (callback != null) {
                callback.onCompleted(response);
            }
        });
    }

    /** Gets the response of a request. */
    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
