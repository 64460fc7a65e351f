/*
 * Runs the app's single radio screen: it covers startup with a splash behind an interstitial ad,
 * starts and stops a stream played by AudioService, and pans a background image chosen by weekday
 * and hour. Pressing play first runs an IMA pre-roll, and the service is started only from the ad
 * callbacks; stopping goes straight to the service. A phone-call listener and a connectivity
 * receiver share isPlaying and isInterrupted to stop playback and later resume it. Two Handler
 * loops repaint the schedule every minute and send listening pings every 50 seconds through one
 * Volley queue, and onDestroy tears these down.
 */
package com.nordazo.android.radiometro;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate looks up the views before calling initTelephony, initStatistics and initProg. Those
 * three create the listener, handlers and queue that onDestroy uses, so onDestroy relies on
 * onCreate having run to its end.
 */
public class MainActivity extends AppCompatActivity {
    private static final String LOG_TAG = "RPMB";
    private static final String ADS_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    /**
     * Ad tag passed unchanged to the IMA ads request in playAds.
     */
    private static final String VAST_URL = "https://pubads.g.doubleclick.net/gampad/live/ads?iu=YOUR_PREROLL_AD_UNIT_ID&description_url=https%3A%2F%2Fwww.exampleradio.example&env=vp&impl=s&correlator=&vpos=preroll&tfcd=0&npa=0&gdfp_req=1&output=vast&sz=1x1|270x480|320x480|400x300|640x480&unviewed_position_start=1";
    /**
     * Return values of getConnectivityStatus. Only these three are produced, and 0 means neither a
     * Wi-Fi nor a mobile network is active.
     */
    public static int TYPE_WIFI = 1;
    public static int TYPE_MOBILE = 2;
    public static int TYPE_NOT_CONNECTED = 0;
    /**
     * Set true by playAudio only after the service intent is sent, and false by stopAudio. The
     * play button, the ping loop and both interruption paths branch on it.
     */
    private boolean isPlaying = false;
    /**
     * Marks playback stopped by a ringing call or a lost network rather than by the user, so the
     * idle-call and reconnect paths know to restart it. Whichever of those paths runs first clears
     * it.
     */
    private boolean isInterrupted = false;
    /**
     * True only between onResume and onPause, so an interstitial that finishes loading is shown
     * only while the screen is in front.
     */
    private boolean showADS = true;
    /**
     * Opens a two-second window after the first back press; see onBackPressed.
     */
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * Sixteen-digit identifiers sent with every statistics ping. playerId persists across launches
     * through shared preferences, while sessionId is new on each onCreate.
     */
    private String playerId = "", sessionId = "";
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;
    /**
     * handler drives the 50-second ping loop and progHandler the 60-second schedule loop. Both are
     * created in the init methods, not here.
     */
    private Handler handler, progHandler;
    private RequestQueue queue;
    private PublisherInterstitialAd publisherInterstitialAd;
    private ImageView imageViewSplash, imageViewBackgroud, imageViewNoInternet;
    private ImageButton buttonPlayPause;
    private ActionBar actionBar;
    private ViewGroup containerAds;
    private ImaSdkFactory imaSdkFactory;
    private AdsLoader adsLoader;
    private AdsManager adsManager;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        actionBar = getSupportActionBar();
        // The custom bar view is inflated without a parent and replaces the hidden title.
        View actionView = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.action_bar_layout, null);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(actionView);
        imageViewSplash = findViewById(R.id.imageViewSplash);
        // The splash stays up until one of the interstitial callbacks below hides it or shows the
        // ad over it.
        imageViewSplash.setVisibility(View.VISIBLE);
        // The interstitial is requested once per onCreate. Its listener below decides when the
        // splash disappears.
        publisherInterstitialAd = new PublisherInterstitialAd(this);
        publisherInterstitialAd.setAdUnitId(ADS_UNIT_ID);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        publisherInterstitialAd.loadAd(adRequest);
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Needs mFirebaseAnalytics assigned on the line above, because sendGoogleAnalyticsEvent
        // uses it directly.
        sendGoogleAnalyticsEvent("home");
        publisherInterstitialAd.setAdListener(new AdListener() {
            // Every load failure hides the splash. The no-fill code is singled out only for
            // logging.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL){
                    Log.v(LOG_TAG,"ADS - ERROR_CODE_NO_FILL");
                }
                imageViewSplash.setVisibility(View.INVISIBLE);
            }
            @Override
            public void onAdClosed() {
                Log.v(LOG_TAG," ADS - Close");
                imageViewSplash.setVisibility(View.INVISIBLE);
            }
            @Override
            public void onAdLoaded() {
                Log.v(LOG_TAG," ADS - Show");
                if(showADS) {
                    publisherInterstitialAd.show();
                }else{
                    imageViewSplash.setVisibility(View.INVISIBLE);
                }
            }
        });
        imageViewBackgroud = findViewById(R.id.imageViewBackgroud);
        // MATRIX scale type is needed for the setImageMatrix calls in the animator to take effect.
        imageViewBackgroud.setScaleType(ImageView.ScaleType.MATRIX);
        imageViewNoInternet = findViewById(R.id.imageViewNoInternet);
        containerAds = findViewById(R.id.videoAdPlayback);
        // Pans the background image back and forth
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private Matrix matrix = new Matrix();
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                matrix.reset();
                int h = imageViewBackgroud.getDrawable().getIntrinsicHeight();
                float initX = -h * animation.getAnimatedFraction();
                matrix.postTranslate(initX, 0);
                matrix.postScale(1, 1);
                imageViewBackgroud.setImageMatrix(matrix);
            }
        });
        valueAnimator.setInterpolator(new LinearInterpolator());
        // Infinite repeats in REVERSE mode with linear timing make the image sweep out over 9
        // seconds and back over the next 9.
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        valueAnimator.setDuration(9*1000);
        valueAnimator.start();
        buttonPlayPause = findViewById(R.id.buttonPlayPause);
        // A tap while playing stops at once. A tap while stopped goes through the pre-roll in
        // playAds before any audio starts.
        buttonPlayPause.setOnClickListener(v -> {
            if(isPlaying){
                stopAudio();
            }else{
                // Disabled while the pre-roll runs. playAudio enables it again whether it starts
                // the service or finds no network.
                buttonPlayPause.setEnabled(false);
                playAds();
            }
        });
        ImageButton buttonImageFacebook = findViewById(R.id.buttonImageFacebook);
        // getPackageInfo throws when the app is not installed, which switches to the web URL
        // instead of the app link. The outer catch shows the toast only when no activity can open
        // the chosen intent.
        buttonImageFacebook.setOnClickListener(v -> {
            try {
                Intent facebookIntent;
                try{
                    getPackageManager().getPackageInfo("com.facebook.katana", 0);
                    facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000"));
                    facebookIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } catch(Exception e){
                    facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/000000000000"));
                }
                startActivity(facebookIntent);
            }
            catch(Exception e){
                Toast.makeText(getApplicationContext(), "Facebook no esta instalado." , Toast.LENGTH_SHORT).show();
            }
        });
        ImageButton buttonImageTwitter = findViewById(R.id.buttonImageTwitter);
        // Tries the app's own URI scheme first and falls back to the web profile when starting it
        // throws, for example when no installed app handles that scheme.
        buttonImageTwitter.setOnClickListener(v -> {
            try{
                Intent twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=exampleradio"));
                startActivity(twitterIntent);
            }catch(Exception e){
                Intent twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/exampleradio"));
                startActivity(twitterIntent);
            }
        });
        ImageButton buttonImageInstagram = findViewById(R.id.buttonImageInstagram);
        // Same pattern as the first social button. Both branches open http(s) URLs, and the
        // installed case only adds the NEW_TASK flag.
        buttonImageInstagram.setOnClickListener(v -> {
            try {
                Intent intagramIntent;
                try {
                    getPackageManager().getPackageInfo("com.instagram.android", 0);
                    intagramIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/exampleradio"));
                    intagramIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } catch (Exception e) {
                    intagramIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/exampleradio"));
                }
                startActivity(intagramIntent);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Instagram no esta instalado.", Toast.LENGTH_SHORT).show();
            }
        });
        TextView progTextView = findViewById(R.id.textProg);
        // Logs the "programacion" event and opens ProgActivity as a new task.
        progTextView.setOnClickListener(v -> {
            sendGoogleAnalyticsEvent("programacion");
            Intent intent = new Intent(MainActivity.this, ProgActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });
        // These run last because they depend on the views found above. The listener and receiver
        // touch the button and the no-internet image, and setProg paints imageViewBackgroud at
        // once.
        initTelephony();
        initStatistics();
        initProg();
    }
    @Override
    protected void onDestroy() {
        // KILL is sent before the activity is torn down, so the stream does not outlive the
        // screen. The loops, the ping queue and the call listener end with the screen too.
        killAudio();
        // A null token removes every pending callback and message on each handler, so neither
        // self-reposting runnable fires again.
        handler.removeCallbacksAndMessages(null);
        progHandler.removeCallbacksAndMessages(null);
        queue.stop();
        if (telephonyManager != null) {
            // LISTEN_NONE detaches the call listener registered in initTelephony. The null check
            // mirrors the one used when registering.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        // The receiver is registered only while the screen is resumed and is removed in onPause,
        // so connectivity changes while the screen is hidden are not seen. The two calls must stay
        // paired, because unregistering a receiver that is not registered throws.
        showADS = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(broadcastReceiver,intentFilter);
        super.onResume();
    }
    @Override
    protected void onPause() {
        showADS = false;
        unregisterReceiver(broadcastReceiver);
        super.onPause();
    }
    @Override
    public void onBackPressed(){
        // A second press inside the window calls the default back handling and then ends the
        // process.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            System.exit(0);
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, getResources().getString(R.string.back_exit), Toast.LENGTH_SHORT).show();
        // A new main-thread Handler clears the flag after 2000 ms. Two presses within two seconds
        // exit, while a later press starts a new window.
        new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
    }
    private void initProg(){
        // The first setProg runs straight away, then the runnable reposts itself every 60000 ms
        // from its finally block, so an exception in one pass does not stop the loop. Started at
        // 10:59:30, it repaints at 11:00:30, so a new slot can appear up to a minute late.
        progHandler = new Handler();
        progHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    setProg();
                } catch (Exception e) {
                    Log.v(LOG_TAG,e.getMessage());
                }
                finally {
                    progHandler.postDelayed(this, 60000);
                }
            }
        }, 60000);
        setProg();
    }
    private void initTelephony() {
        // The telephony service can be absent, which is why registration and removal are both
        // null-checked.
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        if (isInterrupted) {
                            // playAudio runs before the flag is cleared. If it returns early for
                            // lack of network, the flag is still cleared.
                            playAudio();
                            isInterrupted = false;
                        }
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        if (isPlaying) {
                            isInterrupted = true;
                            stopAudio();
                        }
                        break;
                }
                super.onCallStateChanged(state, phoneNumber);
            }
        };
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }
    /**
     * When no Wi-Fi or mobile network is active, it stops playback only if something was playing
     * and marks the stop as an interruption. When a network returns, it resumes only if such a
     * stop was marked. Both paths set the no-internet image's visibility.
     */
    public BroadcastReceiver  broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int conn = getConnectivityStatus(context);
            if(conn == TYPE_NOT_CONNECTED){
                if(isPlaying) {
                    isInterrupted = true;
                    stopAudio();
                }
                imageViewNoInternet.setVisibility(View.VISIBLE);
            }else{
                imageViewNoInternet.setVisibility(View.INVISIBLE);
                if(isInterrupted) {
                    playAudio();
                    isInterrupted = false;
                }
            }
        }
    };
    /**
     * Only Wi-Fi and mobile count as connected. Any other active network type, as well as no
     * active network, yields TYPE_NOT_CONNECTED.
     */
    private static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (null != activeNetwork) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return TYPE_WIFI;
            }
            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE){
                return TYPE_MOBILE;
            }
        }
        return TYPE_NOT_CONNECTED;
    }
    /**
     * Each call builds new settings, a display container bound to containerAds, and a new loader,
     * then requests the ad tag. Audio starts only from the callbacks: a loader error, an ad error,
     * a click or ALL_ADS_COMPLETED each call playAudio. Until one of them fires, the button stays
     * disabled with the play_disable image.
     */
    private void playAds(){
        buttonPlayPause.setImageResource(R.drawable.play_disable);
        imaSdkFactory = ImaSdkFactory.getInstance();
        ImaSdkSettings imaSdkSettings = imaSdkFactory.createImaSdkSettings();
        // Sets the language for the ad SDK's own interface text.
        imaSdkSettings.setLanguage("es");
        AdDisplayContainer adDisplayContainer = imaSdkFactory.createAdDisplayContainer();
        adDisplayContainer.setAdContainer(containerAds);
        adsLoader = imaSdkFactory.createAdsLoader(this, imaSdkSettings, adDisplayContainer);
        adsLoader.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
            public void onAdError(AdErrorEvent adErrorEvent) {
                Log.e(LOG_TAG, "Loader Error: " + adErrorEvent.getError().getMessage());
                playAudio();
            }
        });
        adsLoader.addAdsLoadedListener(new AdsLoader.AdsLoadedListener() {
            public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
                // Kept in a field so the click and completion branches can destroy it.
                adsManager = adsManagerLoadedEvent.getAdsManager();
                adsManager.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
                    public void onAdError(AdErrorEvent adErrorEvent) {
                        Log.e(LOG_TAG, "Ad Error: " + adErrorEvent.getError().getMessage());
                        playAudio();
                    }
                });
                adsManager.addAdEventListener(new AdEvent.AdEventListener() {
                    public void onAdEvent(AdEvent adEvent) {
                        Log.i(LOG_TAG, "Event: " + adEvent.getType());
                        switch (adEvent.getType()) {
                            // start() begins the loaded ad. The current ad's content type then
                            // decides whether the video container is shown.
                            case LOADED:
                                adsManager.start();
                                if (adsManager.getCurrentAd() != null) {
                                    // A content type such as "audio/mpeg" contains "audio", so the
                                    // container is hidden. A video type makes it visible.
                                    if (adsManager.getCurrentAd().getContentType().toLowerCase().contains("audio")) {
                                        containerAds.setVisibility(View.GONE);
                                    } else {
                                        containerAds.setVisibility(View.VISIBLE);
                                    }
                                    Log.d(LOG_TAG, "getContentType: " + adsManager.getCurrentAd().getContentType());
                                }
                                break;
                            case CLICKED:
                                // A click ends the pre-roll. The manager is destroyed and the
                                // field cleared before the stream starts, and the null check
                                // covers a manager that was already cleared.
                                if (adsManager != null) {
                                    adsManager.destroy();
                                    adsManager = null;
                                }
                                playAudio();
                                break;
                            case ALL_ADS_COMPLETED:
                                if (adsManager != null) {
                                    adsManager.destroy();
                                    adsManager = null;
                                }
                                playAudio();
                                break;
                            default:
                                break;
                        }
                    }
                });
                // Called after both listeners are attached, so the events that init produces reach
                // them.
                adsManager.init();
            }
        });
        AdsRequest adsRequest = imaSdkFactory.createAdsRequest();
        adsRequest.setAdTagUrl(VAST_URL);
        // The request is asynchronous; the listeners registered above carry control on to
        // playAudio.
        adsLoader.requestAds(adsRequest);
    }
    private void playAudio(){
        // The connectivity check comes before starting the service. On this early return the
        // button shows play again and is enabled, so the user can tap again.
        if(getConnectivityStatus(this) == TYPE_NOT_CONNECTED){
            imageViewNoInternet.setVisibility(View.VISIBLE);
            buttonPlayPause.setImageResource(R.drawable.play);
            buttonPlayPause.setEnabled(true);
            return;
        }
        Intent playServiceIntent = new Intent(this, AudioService.class);
        playServiceIntent.setAction(AudioService.STARTFOREGROUND_ACTION);
        // On API 26 and later, a service started through startForegroundService is expected to
        // call startForeground promptly. START does; STOP reaches a service that START already
        // made foreground; KILL, which may reach one that never was, goes through startService.
        ContextCompat.startForegroundService(this,playServiceIntent);
        // The button turns to pause and isPlaying turns true only after the service intent is
        // sent. The 50-second ping loop checks that flag.
        buttonPlayPause.setImageResource(R.drawable.pause);
        buttonPlayPause.setEnabled(true);
        isPlaying = true;
        sendGoogleAnalyticsEvent("play");
    }
    private void stopAudio(){
        // Sends STOP and updates the button and isPlaying at once. It leaves isInterrupted alone;
        // callers set it first when the stop was not the user's choice.
        Intent playServiceIntent = new Intent(this, AudioService.class);
        playServiceIntent.setAction(AudioService.STOPFOREGROUND_ACTION);
        ContextCompat.startForegroundService(this,playServiceIntent);
        buttonPlayPause.setImageResource(R.drawable.play);
        isPlaying = false;
        sendGoogleAnalyticsEvent("pause");
    }
    private void killAudio(){
        // Called only from onDestroy.
        Intent playServiceIntent = new Intent(this, AudioService.class);
        playServiceIntent.setAction(AudioService.KILLFOREGROUND_ACTION);
        startService(playServiceIntent);
    }
    /**
     * Builds a string of number digits, each drawn uniformly from 0 to 9, so leading zeros are
     * kept: ramdomNumber(4) can return "0382". A length of zero or less gives an empty string.
     */
    private String ramdomNumber(int number){
        final char[] chars = "0123456789".toCharArray();
        final StringBuilder idRamdom = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < number; i++){
            char c = chars[random.nextInt(chars.length)];
            idRamdom.append(c);
        }
        return idRamdom.toString();
    }
    /**
     * The argument is used as the analytics event name itself, and each event carries only the os
     * parameter. Event names used here are home, programacion, play and pause.
     */
    private void sendGoogleAnalyticsEvent(String screen){
        Bundle params = new Bundle();
        params.putString("os", "Android");
        mFirebaseAnalytics.logEvent(screen, params);
    }
    private void initStatistics(){
        // playerId survives restarts. The stored value is read, and when no id is stored the empty
        // default comes back, so a new 16-digit id is generated and saved. apply writes it in the
        // background.
        SharedPreferences sharedPref = getSharedPreferences("com.nordazo.android.radiometro",Context.MODE_PRIVATE);
        playerId = sharedPref.getString("com.nordazo.android.radiometro.playerID","");
        if(playerId == ""){
            playerId = ramdomNumber(16);
            sharedPref.edit().putString("com.nordazo.android.radiometro.playerID", playerId).apply();
        }
        // A new session id is made on every onCreate, so a screen rotation that recreates the
        // activity starts a new session.
        sessionId = ramdomNumber(16);
        queue = Volley.newRequestQueue(this);
        // One neverStarted ping goes to each endpoint at startup, before anything plays.
        sendMagmaStatistics("neverStarted");
        sendElasticStatistics("neverStarted");
        handler = new Handler();
        // The first tick comes after 50000 ms and then every 50000 ms, and pings are sent only
        // while isPlaying is true. A session that plays from 0:10 to 2:00 sends pings at the 0:50
        // and 1:40 ticks. The finally block reposts even after an exception.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if(isPlaying){
                        sendMagmaStatistics("playing");
                        sendElasticStatistics("playing");
                    }
                } catch (Exception e) {
                    Log.v(LOG_TAG,e.getMessage());
                }
                finally {
                    handler.postDelayed(this, 50000);
                }
            }
        }, 50000);
    }
    private void sendMagmaStatistics(String streamStatus){
        // Every ping goes through the screen's one Volley queue. The response body is ignored, and
        // failures are only logged.
        // The status parameter is already percent-encoded JSON. streamStatus is spliced in
        // unencoded, so callers pass plain words such as "playing" or "neverStarted".
        String url = "http://render.avstreaming.net/webservices/statistics/ping?playerID=" + playerId + "&sessionID=" + sessionId + "&status=%7B%22streamingName%22%3A%22metro_app%22%2C%22reportAccount%22%3A%22YOUR_REPORT_ACCOUNT%22%2C%22status%22%3A%22" + streamStatus + "%22%2C%22buffering%22%3Afalse%2C%22currentBw%22%3A0%2C%22volume%22%3A0%7D";
        // A plain GET; the server answer is not read.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v(LOG_TAG,"El error es: "+ error.toString());
            }
        });
        queue.add(stringRequest);
    }
    private void sendElasticStatistics(String streamStatus){
        String url = "https://elastic.edge-apps.net/metro/live/";
        // The timestamp is sent as a string of epoch milliseconds, not as a number.
        String date = String.valueOf(System.currentTimeMillis());
        JSONObject jsonBody = new JSONObject();
        StringRequest stringRequest;
        Log.v(LOG_TAG,"Se envio estadisticas a Elastic: "+streamStatus);
        try {
            // Every value put here is a String, so the JSON keys are always the same seven for
            // each event.
            jsonBody.put("event", streamStatus);
            jsonBody.put("date", date);
            jsonBody.put("playerID", playerId);
            jsonBody.put("sessionID", sessionId);
            jsonBody.put("streamname", "metro_app");
            jsonBody.put("raid", "YOUR_RAID");
            jsonBody.put("hostname", "App Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Serialized once, before the request is built, and captured by getBody below.
        final String requestBody = jsonBody.toString();
        stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v(LOG_TAG,"El error es: "+ error.toString());
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Error, requestBody : %s", requestBody);
                    return null;
                }
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // A Content-Type header is set here as well, with the same value
                // getBodyContentType returns.
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        queue.add(stringRequest);
    }
    /**
     * Chooses the background drawable from the device's local day of week and 24-hour hour. Every
     * branch sets the same two colours on backProg and textProg, so only the image changes. Each
     * day's table covers hours 0 to 23, so each call sets an image.
     */
    private void setProg(){
        final Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        RelativeLayout backgroud = findViewById(R.id.backProg);
        TextView progText = findViewById(R.id.textProg);
        switch (day) {
            //Domingo
            case Calendar.SUNDAY:
                // 00 and 01 have their own image, while 02 to 04 and 22 to 23 share night. A long
                // afternoon block runs from 13 through 21.
                switch (hour) {
                    case 0:
                    case 1:
                        imageViewBackgroud.setImageResource(R.drawable.paul);
                        backgroud.setBackgroundColor(Color.parseColor("#A67D7C7C"));
                        progText.setBackgroundColor(Color.parseColor("#E6DC2D"));
                        break;
                    case 2:
                    case 3:
                    case 4:
                        imageViewBackgroud.setImageResource(R.drawable.night);
                        backgroud.setBackgroundColor(Color.parseColor("#A67D7C7C"));
                        progText.setBackgroundColor(Color.parseColor("#E6DC2D"));
                        break;
                    case 5:
                    case 6:
                        imageViewBackgroud.setImageResource(R.drawable.amanecer);
                        backgroud.setBackgroundColor(Color.parseColor("#A67D7C7C"));
                        progText.setBackgroundColor(Color.parseColor("#E6DC2D"));
                        break;
                    case 7:
                    case 8:
                        imageViewBackgroud.setImageResource(R.drawable.sonido);
                        backgroud.setBackgroundColor(Color.parseColor("#A67D7C7C"));
                        progText.setBackgroundColor(Color.parseColor("#E6DC2D"));
                        break;
                    case 9:
                    case 10:
                        imageViewBackgroud.setImageResource(R.drawable.cafe);
                        backgroud.setBackgroundColor(Color.parseColor("#A67D7C7C"));
                        progText.setBackgroundColor(Color.parseColor("#E6DC2D"));
                        break;
                    case 11:
                    case 12:
                        imageViewBackgroud.setImageResource(R.drawable.prender);
                        backgroud.setBackgroundColor(Color.parseColor("#A67D7C7C"));
                        progText.setBackgroundColor(Color.parseColor("#E6DC2D"));
                        break;
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                        imageViewBackgroud.setImageResource(R.drawable.weekender_domimgo);
                        backgroud.setBackgroundColor(Color.parseColor("#A67D7C7C"));
                        progText.setBackgroundColor(Color.parseColor("#E6DC2D"));
                        break;
                    case 22:
                    case 23:
                        imageViewBackgroud.setImageResource(R.drawable.night);
                        backgroud.setBackgroundColor(Color.parseColor("#A67D7C7C"));
                        progText.setBackgroundColor(Color.parseColor("#E6DC2D"));
                        break;
                    default:
                        break;
                }
                break;
            //Lunes a viernes
            case Calendar.MONDAY:
            case Calendar.TUESDAY:
            case Calendar.WEDNESDAY:
            case Calendar.THURSDAY:
            case Calendar.FRIDAY:
                // Monday to Friday share one table. On a Wednesday at 14:20 the hour is 14, which
                // falls in 13 to 16 and selects undia.
                switch (hour) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        imageViewBackgroud.setImageResource(R.drawable.night);
                        backgroud.setBackgroundColor(Color.parseColor("#A67D7C7C"));
                        progText.setBackgroundColor(Color.parseColor("#E6DC2D"));
                        break;
                    case 5:
                    case 6:
                        imageViewBackgroud.setImageResource(R.drawable.amanecer);
                        backgroud.setBackgroundColor(Color.parseColor("#A67D7C7C"));
                        progText.setBackgroundColor(Color.parseColor("#E6DC2D"));
                        break;
                    case 7:
                    case 8:
                    case 9:
                        imageViewBackgroud.setImageResource(R.drawable.hth);
                        backgroud.setBackgroundColor(Color.parseColor("#A67D7C7C"));
                        progText.setBackgroundColor(Color.parseColor("#E6DC2D"));
                        break;
                    case 10:
                    case 11:
                    case 12:
                        imageViewBackgroud.setImageResource(R.drawable.bonus);
                        backgroud.setBackgroundColor(Color.parseColor("#A67D7C7C"));
                        progText.setBackgroundColor(Color.parseColor("#E6DC2D"));
                        break;
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                        imageViewBackgroud.setImageResource(R.drawable.undia);
                        backgroud.setBackgroundColor(Color.parseColor("#A67D7C7C"));
                        progText.setBackgroundColor(Color.parseColor("#E6DC2D"));
                        break;
                    case 17:
                    case 18:
                    case 19:
                        imageViewBackgroud.setImageResource(R.drawable.mls);
                        backgroud.setBackgroundColor(Color.parseColor("#A67D7C7C"));
                        progText.setBackgroundColor(Color.parseColor("#E6DC2D"));
                        break;
                    case 20:
                    case 21:
                        imageViewBackgroud.setImageResource(R.drawable.atencion);
                        backgroud.setBackgroundColor(Color.parseColor("#A67D7C7C"));
                        progText.setBackgroundColor(Color.parseColor("#E6DC2D"));
                        break;
                    case 22:
                    case 23:
                        imageViewBackgroud.setImageResource(R.drawable.exito);
                        backgroud.setBackgroundColor(Color.parseColor("#A67D7C7C"));
                        progText.setBackgroundColor(Color.parseColor("#E6DC2D"));
                        break;
                    default:
                        break;
                }
                break;
            //Sabados
            case Calendar.SATURDAY:
                // Unlike the weekday table, hour 07 is a slot of its own here, and 08 to 09 use
                // tiempo.
                switch (hour) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        imageViewBackgroud.setImageResource(R.drawable.night);
                        backgroud.setBackgroundColor(Color.parseColor("#A67D7C7C"));
                        progText.setBackgroundColor(Color.parseColor("#E6DC2D"));
                        break;
                    case 5:
                    case 6:
                        imageViewBackgroud.setImageResource(R.drawable.amanecer);
                        backgroud.setBackgroundColor(Color.parseColor("#A67D7C7C"));
                        progText.setBackgroundColor(Color.parseColor("#E6DC2D"));
                        break;
                    case 7:
                        imageViewBackgroud.setImageResource(R.drawable.sonido);
                        backgroud.setBackgroundColor(Color.parseColor("#A67D7C7C"));
                        progText.setBackgroundColor(Color.parseColor("#E6DC2D"));
                        break;
                    case 8:
                    case 9:
                        imageViewBackgroud.setImageResource(R.drawable.tiempo);
                        backgroud.setBackgroundColor(Color.parseColor("#A67D7C7C"));
                        progText.setBackgroundColor(Color.parseColor("#E6DC2D"));
                        break;
                    case 10:
                    case 11:
                    case 12:
                        imageViewBackgroud.setImageResource(R.drawable.vossabes);
                        backgroud.setBackgroundColor(Color.parseColor("#A67D7C7C"));
                        progText.setBackgroundColor(Color.parseColor("#E6DC2D"));
                        break;
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                        imageViewBackgroud.setImageResource(R.drawable.weekender_sabado);
                        backgroud.setBackgroundColor(Color.parseColor("#A67D7C7C"));
                        progText.setBackgroundColor(Color.parseColor("#E6DC2D"));
                        break;
                    case 18:
                    case 19:
                        imageViewBackgroud.setImageResource(R.drawable.weekender_top);
                        backgroud.setBackgroundColor(Color.parseColor("#A67D7C7C"));
                        progText.setBackgroundColor(Color.parseColor("#E6DC2D"));
                        break;
                    case 20:
                    case 21:
                        imageViewBackgroud.setImageResource(R.drawable.zuker);
                        backgroud.setBackgroundColor(Color.parseColor("#A67D7C7C"));
                        progText.setBackgroundColor(Color.parseColor("#E6DC2D"));
                        break;
                    case 22:
                    case 23:
                        imageViewBackgroud.setImageResource(R.drawable.brothers);
                        backgroud.setBackgroundColor(Color.parseColor("#A67D7C7C"));
                        progText.setBackgroundColor(Color.parseColor("#E6DC2D"));
                        break;
                    default:
                        break;
                }
                break;
        }
    }
}
