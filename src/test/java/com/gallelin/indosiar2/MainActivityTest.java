/*
 * Drives MainActivity under Robolectric through Start.launch, with no channel server started, so
 * the list is the built-in one. It checks the rows, the player intent a tap starts, the rate and
 * share intents, the back-press flow and when interstitial ads show. countShows counts each ad
 * opening. The ad stays unloaded after a show until a test calls loadAd, so each test decides when
 * an ad is ready.
 */
package com.gallelin.indosiar2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchWithoutServerShowsBuiltInChannels() throws Exception {
        // A one-element array lets the anonymous observer change a count that the test can read.
        int[] told = {0};
        // Start.launch registers the observer right after create, so the single expected onChanged
        // is the list receiving its rows.
        ListView list = Start.launch(new DataSetObserver() {
            @Override
            public void onChanged() {
                told[0]++;
            }
        }).get().findViewById(R.id.list);
        assertEquals("the list is told that its rows arrived", 1, told[0]);
        assertEquals(79, list.getCount());
        assertEquals("RCTI (server 1)", list.getItemAtPosition(0));
    }

    @Test
    public void tappingRowOpensPlayerWithItsChannel() throws Exception {
        MainActivity activity = Start.launch().get();
        Intent player = tap(activity, 2);
        assertEquals(VideoViewActivity.class.getName(), player.getComponent().getClassName());
        // The extras must match the activity's name and URL arrays at the tapped position.
        assertEquals(activity.ChannelM3U8Array.get(2), player.getStringExtra("videoUrl"));
        assertTrue(player.getStringExtra("videoUrl").contains("ch14041511545447343123"));
        assertEquals(activity.ChannelNameArray.get(2), player.getStringExtra("ChannelName"));
        assertTrue(player.getStringExtra("ChannelName").contains("TRANS7 (server 1)"));
    }

    @Test
    public void rateOpensStoreAndShareOffersStoreLink() throws Exception {
        MainActivity activity = Start.launch().get();
        activity.findViewById(R.id.button_Rate).performClick();
        // getNextStartedActivity removes the intent it returns, so the next call yields the share
        // chooser.
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.gallelin.indosiar2", rate.getDataString());

        activity.findViewById(R.id.button_Share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share action wraps its ACTION_SEND intent inside a chooser, carried in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.gallelin.indosiar2"));
    }

    @Test
    public void backShowsLoadedAdFirstThenCloses() throws Exception {
        MainActivity activity = Start.launch().get();
        // The first back press shows an ad, so the launch must leave one loaded.
        int[] shown = countShows(activity.mInterstitialAd);
        // The first press shows the ad and a toast and keeps the activity open; only the second
        // press finishes it.
        activity.onBackPressed();
        assertEquals(1, shown[0]);
        assertEquals("Press Back 2 Times to close", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        MainActivity noAd = Start.launch().get();
        // A fresh InterstitialAd was never loaded, so a single back press finishes the activity.
        noAd.mInterstitialAd = new InterstitialAd(noAd);
        noAd.onBackPressed();
        assertTrue(noAd.isFinishing());
    }

    @Test
    public void adsAlternateBetweenChannelOpensAndReturns() throws Exception {
        ActivityController<MainActivity> controller = Start.launch();
        MainActivity activity = controller.get();
        InterstitialAd ad = activity.mInterstitialAd;
        int[] shown = countShows(ad);

        // Trace: the return before any open shows nothing. The open shows the launch-loaded ad
        // (1). After a reload, the return right after a shown ad is skipped (1). The next open
        // shows it (2). With nothing loaded, a return and then an open show nothing (2). After a
        // reload, the following return shows it (3).
        returnToList(controller);
        assertEquals("no ad before the first channel open", 0, shown[0]);
        tap(activity, 0);
        assertEquals(1, shown[0]);
        ad.loadAd(new AdRequest.Builder().build());
        returnToList(controller);
        assertEquals("the return after a shown ad skips one", 1, shown[0]);
        tap(activity, 0);
        assertEquals(2, shown[0]);
        returnToList(controller);
        tap(activity, 0);
        assertEquals("no ad loaded: the next attempt tries again", 2, shown[0]);
        ad.loadAd(new AdRequest.Builder().build());
        returnToList(controller);
        assertEquals(3, shown[0]);
    }

    private static Intent tap(MainActivity activity, int position) {
        ListView list = activity.findViewById(R.id.list);
        // performItemClick needs a row view, so one is built from the adapter; the id passed is
        // the position itself.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Leaves the ad unloaded after each show, so that the test decides when one is loaded. */
    private static int[] countShows(InterstitialAd ad) {
        int[] shown = {0};
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                shown[0]++;
            }
        });
        return shown;
    }

    private static void returnToList(ActivityController<MainActivity> controller) {
        // Simulates the activity coming back to the front after the player closes.
        controller.pause().stop().restart().resume();
    }
}
