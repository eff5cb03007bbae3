package com.synodex.klink.rest;

import com.google.gson.Gson;
import com.synodex.klink.baseParts.Constants;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * Builds the RestAdapters for the backend. Every adapter sends the app's Parse headers; the ones
 * built with a token also send it as the session. No Content-Type header is set here, so a JSON
 * body goes as JSON and a TypedFile body (image/video uploads) keeps its own mime type.
 */
public class RestAdapterHelper {

    /**
     * Placeholder ids: the backend used here does not check them.
     */
    public static final String APPLICATION_ID = "klink-application-id";
    public static final String CLIENT_KEY = "klink-client-key";
    public static final String REST_API_KEY = "klink-rest-api-key";

    /**
     * The server address, without a trailing slash: the system property klink.server when set,
     * otherwise Constants.PARSE_V1.
     */
    public static String getServer() {
        return System.getProperty("klink.server", Constants.PARSE_V1);
    }

    /**
     * Adapter without a session, for calls made before there is a user.
     */
    public static RestAdapter getAdapter() {
        return buildAdapter(null);
    }

    /**
     * Adapter without a session, for login and password reset.
     */
    public static RestAdapter getSignInAdapter() {
        return buildAdapter(null);
    }

    /**
     * Adapter acting as the user with this session token.
     */
    public static RestAdapter validateTokenAdapter(String token) {
        return buildAdapter(token);
    }

    /**
     * Adapter for posting an image file as the raw body.
     */
    public static RestAdapter imageAdapter(String token) {
        return buildAdapter(token);
    }

    /**
     * Adapter for posting a video file as the raw body.
     */
    public static RestAdapter videoAdapter(String token) {
        return buildAdapter(token);
    }

    private static RestAdapter buildAdapter(final String token) {
        return new RestAdapter.Builder()
                .setEndpoint(getServer())
                .setConverter(new GsonConverter(new Gson()))
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        request.addHeader("X-Parse-Application-Id", APPLICATION_ID);
                        request.addHeader("X-Parse-REST-API-Key", REST_API_KEY);
                        if (token != null) {
                            request.addHeader("X-Parse-Session-Token", token);
                        }
                    }
                })
                .build();
    }
}
