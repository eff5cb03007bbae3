package com.synodex.klink.baseParts;

import android.app.Application;

import com.parse.Parse;
import com.synodex.klink.rest.RestAdapterHelper;
import com.synodex.klink.utils.DaggerModule;

import dagger.ObjectGraph;

/**
 * The app's Application. It keeps the one instance for code without a Context of its own, builds
 * the Dagger object graph the activities inject themselves with, and sets up the Parse SDK.
 */
public class Klink extends Application {

    private static Klink instance;

    private ObjectGraph objectGraph;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // Dagger finds the committed DaggerModule$$ModuleAdapter by its name.
        objectGraph = ObjectGraph.create(new DaggerModule());

        // The SDK wants the server with a trailing slash; the REST adapters take it without one.
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(RestAdapterHelper.APPLICATION_ID)
                .clientKey(RestAdapterHelper.CLIENT_KEY)
                .server(RestAdapterHelper.getServer() + "/")
                .build());
    }

    /**
     * Null until the Application's onCreate has run.
     */
    public static Klink getInstance() {
        return instance;
    }

    public ObjectGraph getObjectGraph() {
        return objectGraph;
    }
}
