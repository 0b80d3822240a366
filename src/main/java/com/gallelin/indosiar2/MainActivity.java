/*
 * Shows a list of TV channels and opens the chosen stream in VideoViewActivity, while also running
 * an interstitial ad. onCreate sets up the ad, the two buttons and a ListView whose adapter reads
 * ChannelNameArray, then calls fetchChannelsList. Every outcome of that request ends in
 * LoadChannelsList, which parses the saved list, or the built-in channelsList string when nothing
 * is saved, into two parallel lists of names and URLs. Tapping row n passes the nth URL and name
 * to the player as extras. The ad is shown on alternate taps and returns, tracked by a flag shared
 * by the tap handler and onStart, and once more on the first back press.
 */
package com.gallelin.indosiar2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity implements View.OnClickListener{

    private ListView mainListView ;
    private ArrayAdapter<String> listAdapter ;
    /**
     * One Intent is reused for every tap; putExtra overwrites the same two keys each time, so
     * extras from an earlier tap never carry over.
     */
    Intent VideoIntent;
    InterstitialAd mInterstitialAd;

    /**
     * Name of the private preferences file; its "savedChannels" key holds the last fetched channel
     * list that contained ".m3u8".
     */
    public static final String MyPREFERENCES = "MyPrefs" ;
    SharedPreferences sharedpreferences;

    /**
     * Built-in channel list, used only when no list has been saved: entries of the form "name,url"
     * joined by '~'. After a successful fetch the server text replaces this field and is also
     * saved.
     */
    String channelsList = "RCTI (server 1),http://202.80.222.171:80/000001/2/ch14041511532707866226/index.m3u8?virtualDomain=000001.live_hls.zte.com~\n" +
            "MNC TV (server 1),http://202.80.222.171:80/000001/2/ch14041511111714365733/index.m3u8?virtualDomain=000001.live_hls.zte.com~\n" +
            "TRANS7 (server 1),http://202.80.222.171:80/000001/2/ch14041511545447343123/index.m3u8?virtualDomain=000001.live_hls.zte.com~\n" +
            "TRANS TV (server 1),http://202.80.222.171:80/000001/2/ch14041511552652254306/index.m3u8?virtualDomain=000001.live_hls.zte.com~\n" +
            "GLOBAL TV (server 1),http://202.80.222.171:80/000001/2/ch14041511505498448705/index.m3u8?virtualDomain=000001.live_hls.zte.com~\n" +
            "TV ONE (server 1),http://202.80.222.171:80/000001/2/ch14061215030555428637/index.m3u8?virtualDomain=000001.live_hls.zte.com~\n" +
            "TV ONE (server 2),https://stream-01.sg1.dailymotion.com/dm/3/x619221/live-0.m3u8~\n" +
            "METRO TV (server 1),http://edge.metrotvnews.com:1935/live-edge/smil:metro.smil/playlist.m3u8~\n" +
            "SCTV (server 1),http://202.80.222.171:80/000001/2/ch15010918464887721048/index.m3u8?virtualDomain=000001.live_hls.zte.com~\n" +
            "ANTV (server 1),http://202.80.222.171:80/000001/2/ch14061215034900095272/index.m3u8?virtualDomain=000001.live_hls.zte.com~\n" +
            "KOMPAS TV (server 1),http://202.80.222.171:80/000001/2/ch00000090990000001730/index.m3u8?virtualDomain=000001.live_hls.zte.com~\n" +
            "Net TV (server 1),http://202.80.222.171:80/000001/2/ch00000090990000001723/index.m3u8?virtualDomain=000001.live_hls.zte.com~\n" +
            "RTV (server 1),http://202.80.222.171:80/000001/2/ch00000090990000001716/index.m3u8?virtualDomain=000001.live_hls.zte.com~\n" +
            "BERITASATU NEWS (server 1),http://edge.linknetott.swiftserve.com/live/BsNew/amlst:bsnew/playlist.m3u8~\n" +
            "BERITASATU NEWS (server 2),http://edge.linknetott.swiftserve.com/live/BsNew/amlst:bsnew/chunklist_b2121000.m3u8~\n" +
            "BERITASATU ENGLISH (server 1),http://edge.linknetott.swiftserve.com/live/BsNew/amlst:bsenglish/playlist.m3u8~\n" +
            "BERITASATU World (server 1),http://edge.linknetott.swiftserve.com/live/BsNew/amlst:bsworld/playlist.m3u8~\n" +
            "INEWS TV (server 1),http://202.80.222.171:80/000001/2/ch14041511541532132975/index.m3u8?virtualDomain=000001.live_hls.zte.com~\n" +
            "CNN (server 1),http://live.cnnindonesia.com/livecnn/smil:mcnn.smil/playlist.m3u8~\n" +
            "CNN indonesia (server 2),https://live.cnnindonesia.com/livecnn/smil:cnntv.smil/playlist.m3u8~\n" +
            "DW tv (server 1),http://dwstream4-lh.akamaihd.net/i/dwstream4_live@131329/index_3_av-p.m3u8?sd=10&play-only=primary&rebase=on~\n" +
            "TVRI (server 1),http://118.97.50.97/Content/HLS/Live/Channel(TVRInasional)/Stream(04)/index.m3u8~\n" +
            "TVRI 4 (server 1),http://ott.tvri.co.id/Content/HLS/Live/Channel(TVRI4)/Stream(03)/index.m3u8~\n" +
            "TVRI Nasional (server 1),http://ott.tvri.co.id/Content/HLS/Live/Channel(TVRINasional)/index.m3u8~\n" +
            "TVRI 3 (server 1),http://ott.tvri.co.id/Content/HLS/Live/Channel(TVRI3)/Stream(03)/index.m3u8~\n" +
            "TVRI dki (server 1),http://ott.tvri.co.id/Content/HLS/Live/Channel(TVRIdki)/index.m3u8~\n" +
            "TVRI Bengkulu (server 1),http://ott.tvri.co.id/Content/HLS/Live/Channel(TVRIbengkulu)/Stream(02)/index.m3u8~\n" +
            "TVRI bkl (server 1),http://ott.tvri.co.id/Content/HLS/Live/Channel(TVRIbengkulu)/index.m3u8~\n" +
            "TVRI riau (server 1),http://ott.tvri.co.id/Content/HLS/Live/Channel(TVRIriau)/index.m3u8~\n" +
            "TVRI jambi (server 1),http://ott.tvri.co.id/Content/HLS/Live/Channel(TVRIjambi)/index.m3u8~\n" +
            "TVRI sulsel (server 1),http://ott.tvri.co.id/Content/HLS/Live/Channel(TVRIsulselmakasar)/index.m3u8~\n" +
            "TVRI jabar (server 1),http://ott.tvri.co.id/Content/HLS/Live/Channel(TVRIjabarbandung)/Stream(02)/index.m3u8~\n" +
            "TVRI Babel (server 1),http://ott.tvri.co.id/Content/HLS/Live/Channel(TVRIbabel)/Stream(03)/index.m3u8~\n" +
            "TVRI kaltim (server 1),http://ott.tvri.co.id/Content/HLS/Live/Channel(TVRIkaltimsamarinda)/Stream(02)/index.m3u8~\n" +
            "TVRI Aceh (server 1),http://ott.tvri.co.id/Content/HLS/Live/Channel(TVRIaceh)/Stream(02)/index.m3u8~\n" +
            "TVRI Yogya (server 1),http://ott.tvri.co.id/Content/HLS/Live/Channel(TVRIYOGYAKARTA)/Stream(03)/index.m3u8~\n" +
            "TVRI Jateng (server 1),http://ott.tvri.co.id/Content/HLS/Live/Channel(TVRIjatengsemarang)/Stream(03)/index.m3u8~\n" +
            "TVRI Sumut (server 1),http://ott.tvri.co.id/Content/HLS/Live/Channel(TVRIsumutmedan)/Stream(03)/index.m3u8~\n" +
            "TVRI Sumsel (server 1),http://ott.tvri.co.id/Content/HLS/Live/Channel(TVRIsumsel)/Stream(03)/index.m3u8~\n" +
            "TVRI Sumbar (server 1),http://ott.tvri.co.id/Content/HLS/Live/Channel(TVRIsumbarpadang)/Stream(03)/index.m3u8~\n" +
            "TVRI budaya (server 1),http://ott.tvri.co.id/Content/HLS/Live/Channel(TVRI3)/index.m3u8~\n" +
            "TVRI jtim (server 1),http://ott.tvri.co.id/Content/HLS/Live/Channel(TVRIjatimsurabaya)/Stream(02)/index.m3u8~\n" +
            "INDOSIAR (server 1),http://202.80.222.171:80/000001/2/ch15051810235326945512/index.m3u8?virtualDomain=000001.live_hls.zte.com~\n" +
            "INDOSIAR (server 2),http://id4.indostreamingtv.com/live/tv1/index.m3u8~\n" +
            "RODJA TV (server 1),http://vids.rodja.tv:1935/live/rodja/playlist.m3u8~\n" +
            "Globe (server 1),http://edge.linknetott.swiftserve.com/live/BsNew/amlst:bsenglish/chunklist_b2121000.m3u8~\n" +
            "ASWAJA (server 1),http://stream.aswajadev.com:8081/liveas/stream/playlist.m3u8~\n" +
            "Wesal Tv (server 1),http://119.235.249.60:1935/wesaltv/live/chunklist_w1103975712.m3u8~\n" +
            "Akhyar Tv (server 1),http://stream.asianastream.com:1935/live/ngrp:akhyartv_all/playlist.m3u8~\n" +
            "Surau Tv (server 1),http://119.235.249.60:1935/surautv/live/chunklist_w1217273313.m3u8~\n" +
            "Niaga tv (server 1),http://119.235.249.58:1935/niagatv/live/playlist.m3u8~\n" +
            "Paytren tv (server 1),http://wowza58.indostreamserver.com:1935/ymtv/live/playlist.m3u8~\n" +
            "TV Radar (server 1),http://122.248.32.234:1935/ch17/myStream/playlist.m3u8~\n" +
            "CTV (server 1),http://103.23.201.170:1935/live/livestream/chunklist.m3u8?wowzasessionid=668342585~\n" +
            "B.Papan TV (server 1),http://122.248.32.234:1935/ch10/myStream/live.m3u8~\n" +
            "tegar tv (server 1),http://wms.klikhost.com/tegartv/live/playlist.m3u8~\n" +
            "SBO (server 1),http://122.248.32.234:1935/ch13/myStream/live.m3u8~\n" +
            "Jek tv (server 1),http://122.248.32.234:1935/ch14/myStream/chunklist.m3u8~\n" +
            "Jambi Tv (server 1),http://122.248.32.234:1935/ch23/myStream/live.m3u8~\n" +
            "Duta tv (server 1),http://flash1.broadcastindo.net/dutatv/live.sdp/playlist.m3u8~\n" +
            "MGS tv (server 1),http://wowza60.indostreamserver.com:1935/mgstv/live/playlist.m3u8~\n" +
            "Mugos tv (server 1),http://203.153.218.156:1935/live/myStream/chunk.m3u8~\n" +
            "Daai tv (server 1),http://edge.nim.mivo.tv/daaitv/daaitv2_all/playlist.m3u8~\n" +
            "Ahsan tv (server 1),http://119.82.224.75:1935/live/ahsantv/playlist.m3u8~\n" +
            "Insan tv (server 1),http://wz.insantv.net/group/ngrp:insantv_all/playlist.m3u8~\n" +
            "BBS tv (server 1),http://ss.bbstv.co.id:1935/bbstv/live1/playlist.m3u8~\n" +
            "TV 9 nusantara (server 1),http://119.235.249.60:1935/tv9/live/playlist.m3u8~\n" +
            "U channel (server 1),http://wowza58.indostreamserver.com:1935/uchannel/live/playlist.m3u8~\n" +
            "I AM channel (server 1),http://iamchannel.org:1935/tes/1/playlist.m3u8~\n" +
            "TV 1 (Malaysia),http://rtm-live.glueapi.io/smil:rtmch001.smil/playlist.m3u8~\n"+
            "TV 2 (Malaysia),http://rtm-live.glueapi.io/smil:rtmch002/playlist.m3u8~\n"+
            "TVi Live (Malaysia),http://rtm-live.glueapi.io/smil:rtmch003.smil/playlist.m3u8~\n"+
            "Muzik A (Malaysia),http://rtm-live.glueapi.io/smil:rtmch004/playlist.m3u8~\n"+
            "TV Parlmn (Malaysia),http://rtm-live.glueapi.io/smil:rtmch007/playlist.m3u8~\n"+
            "1News TV (Malaysia),http://rtm-live.glueapi.io/smil:rtmch006/playlist.m3u8~\n"+
            "Barnama TV (Malaysia 1),http://stream2.1malaysiaiptv.com/mylive/smil:bernama2_all.smil/chunklist_w1192896361_b1000000_sleng.m3u8~\n"+
            "Bernama TV (Malaysia 2),http://d22b8vh21p20bg.cloudfront.net/mylive/smil:bernama2_all.smil/playlist.m3u8~\n"+
            "Bernama TV (Malaysia 3),http://stream2.1malaysiaiptv.com:1935/mylive/smil:bernama2_all.smil/media.m3u8~\n"+
            "Blomberg Asia (Malaysia),https://liveprodapnortheast.global.ssl.fastly.net/ap1/Channel-APTVqvs-AWS-tokyo-1/Source-APTVqvs-1000-1_live.m3u8";
    /**
     * The pieces left after splitting on '~'; null until LoadChannelsList first runs.
     */
    String [] separatedchannels = null;
    /**
     * ChannelNameArray and ChannelM3U8Array are parallel: LoadChannelsList adds to both in the
     * same step, so index n in one matches index n in the other, and the position of a tapped row
     * indexes both.
     */
    List<String> ChannelNameArray = new ArrayList<String>();
    List<String> ChannelM3U8Array = new ArrayList<String>();
    ProgressBar myPbar;
    Button RateBt,ShareBt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.main_activity);

        // The interstitial is built once and reloaded through requestNewInterstitial; every show
        // call below checks isLoaded first, because only a loaded ad can be shown.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {requestNewInterstitial();}

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // If the ad opens while nothing is loaded, a new load is requested at once instead
                // of waiting for the close.
                if (!mInterstitialAd.isLoaded())
                {  requestNewInterstitial(); }
            }
        });


        // The first load starts at creation so that an ad may be ready by the first tap or back
        // press.
        requestNewInterstitial();

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        VideoIntent = new Intent(this, VideoViewActivity.class);
        RateBt = findViewById(R.id.button_Rate);
        ShareBt =findViewById(R.id.button_Share);
        // Stays hidden until fetchChannelsList shows it for the length of the request.
        myPbar = findViewById(R.id.progressBar); myPbar.setVisibility(View.GONE);
        RateBt.setOnClickListener(this);
        ShareBt.setOnClickListener(this);
        mainListView = findViewById( R.id.list );
        // The adapter is backed by ChannelNameArray itself, so names added later by
        // LoadChannelsList are read from this same list once it notifies the adapter.
        listAdapter = new ArrayAdapter<String>(this,R.layout.row,ChannelNameArray);
        mainListView.setAdapter( listAdapter );

        mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                // Records that a stream has been opened, so onStart runs its ad logic only when
                // returning from the player, not on the app's first start.
                hadFirstClick = true;

                VideoIntent.putExtra("videoUrl",ChannelM3U8Array.get(position)); //the stream url for the player screen
                VideoIntent.putExtra("ChannelName",ChannelNameArray.get(position));

                startActivity(VideoIntent);

                // The flag alternates. When an ad is loaded and the flag is set, the ad is shown
                // and the flag cleared; otherwise the flag is set. Example with onStart in
                // between: tap with the flag true shows an ad and sets it false; the return to the
                // list runs onStart, which sees false and sets it true without an ad; the next tap
                // shows an ad again.
                if (mInterstitialAd.isLoaded() && AdshouldBeShowen) {
                    mInterstitialAd.show();
                    AdshouldBeShowen = false;
                }else {
                    AdshouldBeShowen = true;
                }

            }
        });


        // Rows appear only after this request's callback runs LoadChannelsList; until then the
        // list is empty.
        fetchChannelsList();
    }

    /**
     * Builds a request with nothing added to the builder and starts loading asynchronously;
     * isLoaded becomes true only after the load completes.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Shared by the tap handler and onStart; it starts true so the first tap can show an ad.
     */
    Boolean AdshouldBeShowen = true;
    @Override
    public void onStart() {
        super.onStart();
        // onStart also runs on every return from the player or the ad screen; this branch is the
        // second half of the alternation described in the tap handler.
        if (hadFirstClick) {
            if (AdshouldBeShowen && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                AdshouldBeShowen = false;
            } else {
                AdshouldBeShowen = true;
            }
        }
    }

    boolean hadFirstClick = false;

    /**
     * Set by the first back press that shows an ad; the next back press then finishes.
     */
    boolean isFirstBackPressed = false;
    @Override
    public void onBackPressed() {
        // Back finishes at once when no ad is loaded. Otherwise the first press shows the ad and a
        // hint, and a later press finishes. Example: ad loaded, press 1 shows it and press 2
        // finishes; ad not loaded, press 1 finishes.
        if (isFirstBackPressed || !mInterstitialAd.isLoaded()){finish();}
        else {mInterstitialAd.show(); isFirstBackPressed = true; Toast.makeText(this, "Press Back 2 Times to close",Toast.LENGTH_LONG).show();}
    }
    public void fetchChannelsList(){

        myPbar.setVisibility(View.VISIBLE);
        // A new queue is made on each call, built from the application context so the queue
        // doesn't hold this activity.
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        String url = "http://channels.example/mobile_api/indo/indolink.php";
        // Volley delivers both callbacks on the main thread, so they can change the views and the
        // adapter directly.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                myPbar.setVisibility(View.GONE);
                // Only a non-empty reply containing ".m3u8" replaces and saves the list. Any other
                // reply, or a network error, falls back to LoadChannelsList with the list saved
                // earlier, or the built-in list if none was saved.
                if(!response.isEmpty())
                {
                    if (response.contains(".m3u8")) {
                        channelsList = response;
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putString("savedChannels", channelsList);
                        // commit writes synchronously, so the read in LoadChannelsList sees this
                        // new value.
                        editor.commit();
                        LoadChannelsList();
                    } else {
                        LoadChannelsList();
                    }

                }else{
                    LoadChannelsList();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LoadChannelsList();
                myPbar.setVisibility(View.GONE);
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("User-agent", "appindo");
                return params;
            }
        };

        // Adding the request to the queue sends it asynchronously; this method returns before
        // either callback runs.
        queue.add(stringRequest);

    }

    @Override
    public void onClick(View v) {

        // Both buttons share this listener, and the view id decides the action.
        if(v.getId()==RateBt.getId()) {
            startActivity(
                    new Intent(Intent.ACTION_VIEW,
                             Uri.parse("market://details?id=com.gallelin.indosiar2")));
        }
        else if (v.getId()==ShareBt.getId()){
            // Any exception from building or sending the share intent is caught and ignored, so a
            // failed share leaves the screen as it was.
            try {
                Intent i = new Intent(Intent.ACTION_SEND);
                String sAux = "\nWatch TV INDONESIA LIVE"+"\n\n";
                sAux = sAux + "https://play.google.com/store/apps/details?id=com.gallelin.indosiar2 \n\n";
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_TEXT,sAux);
                startActivity(Intent.createChooser(i, "choose one"));
            }
            catch(Exception e)
            {
            }
        }
    }

    /**
     * Parses the channel text into the two parallel lists and refreshes the list view. The saved
     * "savedChannels" string takes priority over the channelsList field. Nothing is cleared first,
     * so each call appends the whole list again.
     */
    private void LoadChannelsList(){
        // Entries are "name,url" separated by '~'
        separatedchannels = sharedpreferences.getString("savedChannels", channelsList).split("~");

        for (int i=0; i < separatedchannels.length; i++) {

            // Example: "A,x.m3u8~B~C,y.m3u8" splits into three pieces; "B" has one part and is
            // skipped, so only rows A and C are added, each with its URL. Only the first two comma
            // parts are used, so any text after a second comma is dropped.
            String[] separated = separatedchannels[i].split(",");
            if (separated.length < 2) {
                continue;
            }
            ChannelNameArray.add(separated[0]);
            ChannelM3U8Array.add(separated[1]);
        }
        // Tells the adapter that its backing list changed, so the ListView redraws with the new
        // rows.
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Shows a long toast centred on screen, with 10-pixel padding on its view.
     */
    private void showToast(String mesage){
        Toast mytoast =Toast.makeText(getApplicationContext(),mesage,Toast.LENGTH_LONG);
        mytoast.setGravity(Gravity.CENTER, 0, 0);
        mytoast.getView().setPadding(10, 10, 10, 10);
        mytoast.show();
    }
}
