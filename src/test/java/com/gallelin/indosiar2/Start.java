package com.gallelin.indosiar2;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.ListView;

import example.channels.ChannelServer;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start, with Robolectric as its host: MainActivity is launched as the launcher would,
 * the channel request is let finish, and the rows that the list shows are printed. With
 * -Dchannels=FILE, the channel server's stand-in serves that file as the app's server.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        String channels = System.getProperty("channels");
        if (channels != null) {
            new ChannelServer(Paths.get(channels));
        }
        ListView list = launch().get().findViewById(R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println(list.getItemAtPosition(i));
        }
    }

    /** Create, start, resume and show MainActivity, then wait for its channel request to end. */
    static ActivityController<MainActivity> launch() throws InterruptedException {
        return launch(new DataSetObserver() {});
    }

    /** As launch(), with rows told to rowsObserver from before the channel request ends. */
    static ActivityController<MainActivity> launch(DataSetObserver rowsObserver)
            throws InterruptedException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, launcher).create();
        ((ListView) controller.get().findViewById(R.id.list)).getAdapter()
                .registerDataSetObserver(rowsObserver);
        controller.start().postCreate(null).resume().visible();
        View spinner = controller.get().findViewById(R.id.progressBar);
        for (int i = 0; i < 200 && spinner.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        return controller;
    }
}
