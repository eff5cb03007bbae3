package com.synodex.klink.rest;

import com.synodex.klink.rest.jsonObjects.ErrorJson;

import retrofit.Callback;
import retrofit.RetrofitError;

/**
 * Retrofit callback whose failures arrive as the server's error body. Subclasses implement
 * success(T, Response) from Callback and failure(ErrorJson).
 */
public abstract class RetrofitCallback<T> implements Callback<T> {

    /**
     * Reads the body as {"code": n, "error": "text"}. Without a readable body (no connection, or a
     * body that is not that JSON) the ErrorJson carries Retrofit's message as its error text.
     */
    @Override
    public void failure(RetrofitError error) {
        ErrorJson errorJson = null;
        try {
            errorJson = (ErrorJson) error.getBodyAs(ErrorJson.class);
        } catch (RuntimeException e) {
            // The body was not JSON; the message below stands in for it.
        }
        if (errorJson == null) {
            errorJson = new ErrorJson();
            if (error.getMessage() != null) {
                errorJson.error = error.getMessage();
            }
        }
        failure(errorJson);
    }

    public abstract void failure(ErrorJson restError);
}
