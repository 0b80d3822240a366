/*
 * Checks where MainActivity's channel list comes from: the reply of a ChannelServer that re-reads
 * a temp file on each request, a list saved in preferences, or the built-in list. Each test
 * rewrites the file between launches to change the reply. Saved preferences carry over from one
 * launch to the next within a test, so a later launch sees what an earlier one stored.
 */
package com.gallelin.indosiar2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;

import example.channels.ChannelServer;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelListTest {

    /**
     * Two "name,url" entries joined by "~", expected to become rows A and B and to be stored
     * verbatim.
     */
    private static final String LIST = "A,http://a.example/a.m3u8~B,http://b.example/b.m3u8";

    private Path file;
    private ChannelServer server;

    @Before
    public void startServer() throws Exception {
        file = Files.createTempFile("channels", ".txt");
        // Constructing the server starts it and points this JVM's HTTP proxy properties at it.
        server = new ChannelServer(file);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // The proxy properties outlive stop(), so they are cleared here; otherwise the next test's
        // requests would go to a closed port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        Files.delete(file);
    }

    @Test
    public void acceptedReplyBecomesListAndIsSaved() throws Exception {
        Files.writeString(file, LIST);
        MainActivity activity = Start.launch().get();
        // The app's request must carry the User-agent "appindo".
        assertEquals("appindo", server.lastUserAgent());
        assertEquals(LIST, saved(activity).getString("savedChannels", null));
        ListView list = activity.findViewById(R.id.list);
        assertEquals(2, list.getCount());
        // Names and URLs stay paired by index: row 1 is "B" and ChannelM3U8Array[1] is B's URL.
        assertEquals("B", list.getItemAtPosition(1));
        assertEquals("http://b.example/b.m3u8", activity.ChannelM3U8Array.get(1));
    }

    @Test
    public void replyWithoutStreamsOrEmptyKeepsSavedElseBuiltInList() throws Exception {
        // A reply with no "name,url" entry and nothing saved yet leaves the 79-row built-in list,
        // with nothing written to preferences.
        Files.writeString(file, "maintenance");
        MainActivity builtIn = Start.launch().get();
        assertFalse(saved(builtIn).contains("savedChannels"));
        assertEquals(79, ((ListView) builtIn.findViewById(R.id.list)).getCount());

        Files.writeString(file, LIST);
        // This launch only stores LIST in preferences for the launches after it.
        Start.launch();
        Files.writeString(file, "maintenance");
        MainActivity rejected = Start.launch().get();
        assertEquals(LIST, saved(rejected).getString("savedChannels", null));
        assertEquals(2, ((ListView) rejected.findViewById(R.id.list)).getCount());

        Files.writeString(file, "");
        // An empty file is sent with no body; the hidden spinner shows the launch still finished.
        MainActivity empty = Start.launch().get();
        assertEquals(View.GONE, empty.findViewById(R.id.progressBar).getVisibility());
        assertEquals(LIST, saved(empty).getString("savedChannels", null));
        assertEquals(2, ((ListView) empty.findViewById(R.id.list)).getCount());
    }

    @Test
    public void unreachableServerShowsSavedList() throws Exception {
        Files.writeString(file, LIST);
        Start.launch();
        // The proxy still points at the stopped server, so the request fails and the list saved at
        // the previous launch is shown.
        server.stop();
        ListView list = Start.launch().get().findViewById(R.id.list);
        assertEquals(2, list.getCount());
        assertEquals("A", list.getItemAtPosition(0));
    }

    private static SharedPreferences saved(MainActivity activity) {
        return activity.getSharedPreferences(MainActivity.MyPREFERENCES, Context.MODE_PRIVATE);
    }
}
