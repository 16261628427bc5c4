/*
 * Shows the score passed in the launching intent, keeps the highest score so far in the private
 * "quiz" preferences, stores the latest hint count, and loads a banner and an interstitial ad.
 * onCreate reads the intent extras and compares the score with the stored best. It writes the
 * preferences with commit and then sets up both ads. The interstitial's listener reloads the
 * banner and re-enables the button when that ad fails to load or is closed. returnTop goes back to
 * MainActivity and finishes this screen.
 */
package com.calvelia.bilgiyarismasi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class ResultActivity extends AppCompatActivity {

    public Button btn;
    private AdView mAdView;
    private InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);


        final TextView resultLabel = findViewById(R.id.resultLabel);
        TextView totalScoreLabel = findViewById(R.id.totalScoreLabel);
        btn = findViewById(R.id.button);
        btn.setEnabled(true);
        // Intent（MainActivity）からのデータを取得
        int score = getIntent().getIntExtra("RIGHT_ANSWER_COUNT", 0);
        // Missing extras default to 0. A result screen opened without them therefore shows 0 and
        // never raises the stored best.
        int hintCount = getIntent().getIntExtra("HINT_COUNT", 0);

        SharedPreferences prefs;
        prefs = getSharedPreferences("quiz", MODE_PRIVATE);
        int lastTotalScore = prefs.getInt("totalScore", 0);
        prefs.getInt("hintCount",0);
        resultLabel.setText(String.valueOf(score));
        // Only a strictly higher score is saved. With 7 stored, a new 9 saves 9, while a new 7 or
        // 5 leaves 7.
        if(score > lastTotalScore){

            // 直近のmaxを保存
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("totalScore", score);
            editor.commit();
        }
        else {
            // After this branch, score holds the best so far, so the label below shows the record
            // rather than this round's result. With 9 stored and a new 5, it shows 9.
            score=lastTotalScore;

        }
        // Unlike the score, the hint count is overwritten every time, so only the latest round's
        // value is kept.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("hintCount", hintCount);
        editor.commit();
        // 合計点の表示
        totalScoreLabel.setText("En yüksek puan:" + score+" / "+hintCount );

        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        interstitial.loadAd(interstitialRequest);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The banner is reloaded and the button re-enabled in two cases: when the interstitial
        // fails to load and when it is closed. The loaded, opened and left-application callbacks
        // do nothing.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int error) {
                //if an ad failed to load create a new banner ad
                mAdView = findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
                btn.setEnabled(true);

            }

            @Override
            public void onAdOpened() {
            }


            @Override
            public void onAdLeftApplication() {
            }


            @Override
            public void onAdClosed() {
                //if an ad is successfully closed create a new banner ad
                mAdView = findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
                btn.setEnabled(true);


            }

        });

    }


    // MainActivityに戻る
    public void returnTop(final View view) {
        // A fresh MainActivity is started, and finish() removes this result screen from the back
        // stack.
        Intent intent = new Intent(getApplicationContext(),
                MainActivity.class);
        startActivity(intent);
        finish();
    }
}
