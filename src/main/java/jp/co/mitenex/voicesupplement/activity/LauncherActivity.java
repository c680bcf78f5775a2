/*
 * Splash screen that starts a background fetch of the top order list, initialises the tracking and
 * push-notification SDKs, and moves on to series selection after a fixed delay. When the fetch
 * succeeds, the raw response is stored in preferences under today's date. The cover images it
 * lists are then fetched on a separate thread into a temp folder under the app data directory. A
 * local broadcast receiver is registered in onCreate and unregistered in onDestroy, and marks a
 * pushed message as read. onNewIntent swaps in the newest intent so that onResume hands it to the
 * notifications API.
 */
package jp.co.mitenex.voicesupplement.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.unicon_ltd.konect.sdk.KonectNotificationsAPI;

import it.partytrack.sdk.Track;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jp.co.septeni.smac.SmacTracking.SmacTracking;
import jp.co.mitenex.android.voicesupplement3.R;
import jp.co.mitenex.voicesupplement.common.Common;
import jp.co.mitenex.voicesupplement.common.Preference;
import jp.co.mitenex.voicesupplement.task.TopOrderListDownloadTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class LauncherActivity extends BaseActivity {
    /**
     * Delay before nextScene moves on, in milliseconds: 2000 ms is 2 seconds.
     */
    private static final int SPLASH_DISPLAY_TIME = 2000;
    /**
     * Action of the local broadcast; onCreate uses it as the IntentFilter action for
     * mMessageReceiver.
     */
    public static final String onLaunchFromMessage = "onLaunchFromMessage";

    protected Preference pref;


    // テスト用フラグ
    private boolean isTestLocal = false;


    /**
     * Wraps the "id" extra in a one-element list, because markMessagesRead takes a list; if the
     * extra is absent, getStringExtra gives null and the list holds one null.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String id = intent.getStringExtra("id");
            List<String> readIds = new ArrayList<String>();
            readIds.add(id);
            KonectNotificationsAPI.markMessagesRead(readIds);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pref = new Preference(this);
        setContentView(R.layout.activity_launcher);


        // Top一覧の取得
        TopOrderListDownloadTask task = new TopOrderListDownloadTask(this);
        // The task calls back once, with onSuccess taking the raw response string or onFailure
        // taking an error text; the failure path only logs.
        task.execute(new TopOrderListDownloadTask.topOrderListener() {
            @Override
            public void onSuccess(String sReturn) {
                Common.DLog("topOrderList Download");
                // SharedPreferenceにも保存しておく。
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);
                // Calendar.MONTH is zero-based, hence the +1: a MONTH of 0 (January) is written as
                // 1, giving a key of the form year/1/day with no zero padding.
                String date = year + "/" + (month+1) + "/" + day;
                pref.setTopOrdered(date,sReturn);
                // ダウンロード
                downloadCover(Common.coverOrder(sReturn));
            }

            @Override
            public void onFailure(String errorMessage) {
                Common.DLog("topOrderList Not Download");
            }
        });


        // ＳＭＡＣ対応
        SmacTracking.init(this, getIntent(), "voice-supplement", "jp.co.mitenex.android.voicesupplement");
        //インストールトラッキング
        SmacTracking.trackInstall("YOUR_SMAC_APP_KEY",null,null);

        Track.start(getApplicationContext(), 0, "YOUR_PARTYTRACK_APP_KEY");
        //プッシュ通知
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter(onLaunchFromMessage));



        // isTestLocal is false as declared, so this block runs only when the flag is switched on
        // by hand.
        if(isTestLocal) {
            // 10 * 1000 ms puts the local notification 10 seconds after now.
            long time = (new Date()).getTime() +  10 * 1000;
            KonectNotificationsAPI.scheduleLocalNotification("体力が全回復したよ！冒険に出かけよう！",new Date(time),"hp_max");
        }

        // Runs without waiting for the download, so the screen change and the cover fetch proceed
        // independently.
        nextScene();
    }


    /**
     * カバー画像のダウンロード
     * @param topOrderList
     */
    private void downloadCover(final JSONArray topOrderList) {

        // All covers go in one folder named COVER_TEMP inside the app's private data directory.
        final String coverTempDir = getApplicationInfo().dataDir + "/" + "COVER_TEMP";
        File tempFolder = new File(coverTempDir);
        if(tempFolder.exists()){
            tempFolder.delete();
        }
        tempFolder.mkdir();

        // The network reads run on a worker thread because Android forbids network access on the
        // main thread.
        Thread thread = new Thread(){
            public void run(){

                for(int i =0;i<topOrderList.length();i++){
                    try {


                        JSONObject jo = (JSONObject) topOrderList.get(i);
                        // Only entries whose type is 1 or 2 get a cover downloaded; the rest are
                        // skipped, but their index still counts.
                        if(jo.getInt("type") == 1 || jo.getInt("type") == 2){
                            String image = jo.getString("image");

                            URL url = new URL(image);
                            InputStream is = (InputStream) url.getContent();
                            Drawable coverDrawable = Drawable.createFromStream(is, "");
                            is.close();

                            // The file name uses the list index, so an entry at index 3 becomes
                            // @COVER#3.jpg, and skipped entries leave gaps in the numbering.
                            File file = new File(coverTempDir,"@COVER#"+i+".jpg");
                            Bitmap bitmap=((BitmapDrawable)coverDrawable).getBitmap();
                            FileOutputStream outStream = new FileOutputStream(file);
                            // The downloaded image is re-encoded as JPEG at quality 90 rather than
                            // copied byte for byte.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
                            outStream.flush();
                            outStream.close();

                        }
                    }
                    catch (Exception e){

                    }

                }


            }
        };
        thread.start();

    }

    @Override
    protected void onResume() {
        Common.trackingGAScreen(this, getString(R.string.track_ga_splashcreen));
        // getIntent returns the intent set by onNewIntent when the activity was relaunched, so the
        // newest launch intent is processed.
        KonectNotificationsAPI.processIntent(getIntent());
        super.onResume();
    }

    /**
     * 次画面への遷移を開始します。
     */
    private void nextScene() {
        // A Handler created here is bound to the main thread's looper, so seriesSelectScene runs
        // on the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                seriesSelectScene();
            }
        }, SPLASH_DISPLAY_TIME);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would keep returning the first launch intent.
        setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate, so no broadcast reaches the receiver
        // after the activity is gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }


}
