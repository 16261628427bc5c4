/*
 * Runs one round of a timed four-choice quiz. A background task downloads a JSON object whose
 * "results" array holds the questions, and showNextQuiz then walks that array from index 19 down
 * to 0, filling the question text and four answer buttons and starting a 30-second countdown for
 * each. The fields are state shared by the click handlers, the timer and the ad callbacks:
 * answerTag gates input, rightAnswer and rightAnswerText hold the current question's correct
 * option, counter holds the seconds left, and puan accumulates the score. A right answer adds
 * counter times the question's lid to puan and moves on after one second, a wrong answer shows a
 * dialog and then the results screen, and the timer running out finishes the activity. Hints
 * either answer the question outright or, when none are left, request a rewarded video ad whose
 * reward adds hints.
 */
package com.calvelia.bilgiyarismasi;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements RewardedVideoAdListener {

    public TextView questionText, qcount, timer, point;
    public Button answerBtn1, answerBtn2, answerBtn3, answerBtn4, btnReward, btn50, btnPas;
    /**
     * quizCount is the index of the next question to show and counts down to -1. counter is the
     * seconds left on the current question and also the score multiplier. lid is read from each
     * question in showNextQuiz.
     */
    public int counter, rightAnswer, rightAnswerCount, quizCount = 19, puan = 0, hint_count = 1, answerTag = -1, lid;
    public String rightAnswerText;
    public CountDownTimer countDownTimer;
    ProgressBar progressBar;
    /**
     * Stays empty until DataTask finishes; showNextQuiz reads it by index.
     */
    public JSONArray questions = new JSONArray();

    /**
     * Created only when a hint is requested with none left, so the ad callbacks below never run
     * before that.
     */
    public RewardedVideoAd mRewardedVideoAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        questionText = findViewById(R.id.textView);
        qcount = findViewById(R.id.textView2);
        timer = findViewById(R.id.textView3);
        point = findViewById(R.id.textView4);
        answerBtn1 = findViewById(R.id.answerBtn1);
        answerBtn2 = findViewById(R.id.answerBtn2);
        answerBtn3 = findViewById(R.id.answerBtn3);
        answerBtn4 = findViewById(R.id.answerBtn4);
        btn50 = findViewById(R.id.btn50);
        btnPas = findViewById(R.id.btnPas);
        btnReward = findViewById(R.id.btnReward);
        progressBar = findViewById(R.id.progressBar);
        // counter is still 0 here, so the bar starts empty until the first tick.
        progressBar.setProgress(counter);

        // The download runs off the main thread. Its onPostExecute also runs on the main thread
        // and cannot start before onCreate returns, so the restores below always happen before the
        // first question is shown. showNextQuiz then sets counter to 30 again.
        new DataTask().execute();

        // Restore the saved state. See onSaveInstanceState() for what is saved.
        if (savedInstanceState != null) {
            counter = savedInstanceState.getInt("counter");
        }
        SharedPreferences sp = getSharedPreferences("quiz", MODE_PRIVATE);
        // hint_count starts from the stored value, or 1 if none is stored; this class only reads
        // it and passes it on in gotoResult.
        hint_count = sp.getInt("hintCount", 1);
    }

    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000",
                new AdRequest.Builder().build());
    }

    @Override
    public void onRewarded(RewardItem reward) {
        // For example, 0 hints plus a reward amount of 1 gives 1, so the next btnReward call takes
        // the hint branch instead of requesting another ad.
        hint_count = hint_count + reward.getAmount();
        btnReward.setText("İpucu :" + hint_count);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // CountDownTimer.start() begins a fresh countdown from the full 30 s, so the seconds shown
        // and scored start again from 30 too.
        counter = 30;
        countDownTimer.start();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        Toast.makeText(this, "Ödül reklamı bulunamadı.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // Shows the ad as soon as it loads and stops the question's countdown while it plays;
        // onRewardedVideoAdClosed restarts it.
        mRewardedVideoAd.show();
        countDownTimer.cancel();
    }

    @Override
    public void onRewardedVideoAdOpened() {
        countDownTimer.cancel();
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    private void StartTimer() {
        // A new timer is made for each question. checkAnswer and checkPass cancel the previous one
        // before the next question starts, so only one counts down. counter is decremented by
        // ticks rather than derived from millisUntilFinished, and it is the value scoring uses.
        // onTick shows counter before decrementing it, so after a tick that displayed 30, counter
        // and the bar are at 29.
        countDownTimer = new CountDownTimer(30000, 1000) {

            public void onTick(long millisUntilFinished) {

                timer.setText(String.valueOf(counter));
                counter--;
                progressBar.setProgress(counter);
            }

            public void onFinish() {

                // Running out of time finishes the activity without opening the results screen.
                returnTop();
            }
        }.start();
    }

    /**
     * Shows the question at index quizCount, then decrements it, so questions run from index 19
     * down to 0 and "results" needs at least 20 entries. Each entry needs "text", an int "lid" and
     * at least four "options". Once all are shown, it closes this activity instead.
     */
    public void showNextQuiz() throws JSONException {
        if (quizCount < 0) {
            returnTop();
            return;
        }
        counter = 30;
        StartTimer();
        // The index is shown before the decrement at the end, so the first question reads 19 and
        // the last reads 0.
        qcount.setText(" Soru : " + quizCount);
        point.setText("Puan : " + puan);
        if (hint_count==0){
            btnReward.setText("Reklam izle ipucu kazan");
        } else {
            btnReward.setText("İpucu :" + hint_count);
        }
        String soru = questions.getJSONObject(quizCount).getString("text");
        lid = questions.getJSONObject(quizCount).getInt("lid");
        questionText.setText(soru);
        System.out.println(quizCount + ". Soru : " + soru+" lid:" + lid);

        JSONArray options = questions.getJSONObject(quizCount).getJSONArray("options");
        // rightAnswer is 1-based to match the button tags 1 to 4. If several options have
        // is_correct 1, the last one wins; if none do, rightAnswer and rightAnswerText keep their
        // values from the previous question.
        for (int y = 0; y < options.length(); y++) {
            int correct = Integer.parseInt(options.getJSONObject(y).getString("is_correct"));
            if (correct == 1) {
                rightAnswer = y + 1;
                rightAnswerText = options.getJSONObject(y).getString("text");
            }
            System.out.println("Seçenek : " + y + " -> correct : " + correct);
        }
        Log.e("App", "rightAnswer : " + rightAnswer);

        // Only options 0 to 3 are shown, and getJSONObject throws JSONException when fewer than
        // four exist. Each button's background and visibility are reset here, undoing the colour
        // of a previous answer and any 50/50 hiding.
        answerBtn1.setText(options.getJSONObject(0).getString("text"));
        answerBtn1.setTag(1);
        answerBtn1.setBackgroundResource(R.drawable.oval);
        answerBtn1.setVisibility(View.VISIBLE);

        answerBtn2.setText(options.getJSONObject(1).getString("text"));
        answerBtn2.setTag(2);
        answerBtn2.setBackgroundResource(R.drawable.oval);
        answerBtn2.setVisibility(View.VISIBLE);

        answerBtn3.setText(options.getJSONObject(2).getString("text"));
        answerBtn3.setTag(3);
        answerBtn3.setBackgroundResource(R.drawable.oval);
        answerBtn3.setVisibility(View.VISIBLE);

        answerBtn4.setText(options.getJSONObject(3).getString("text"));
        answerBtn4.setTag(4);
        answerBtn4.setBackgroundResource(R.drawable.oval);
        answerBtn4.setVisibility(View.VISIBLE);

        // answerTag is 0 while the shown question waits for its one answer, -1 before the first.
        answerTag = 0;
        quizCount--;
    }

    public void checkAnswer(View view) throws JSONException {
        // Before the first question answerTag is -1 and countDownTimer is still null, so this
        // guard keeps cancel() from running on it. After one answer the tag blocks further taps
        // until showNextQuiz sets it back to 0.
        if (answerTag != 0) return;
        Button btn = findViewById(view.getId());
        // The tag is the button number set in showNextQuiz and is compared with rightAnswer below.
        answerTag = (int) view.getTag();
        countDownTimer.cancel();

        Log.e("App", "rightAnswerCount : " + rightAnswerCount);

        ButtonAnimate(btn);

        // quizCount is already decremented here. It drops below 0 only after the question at index
        // 0 has been shown. A wrong answer opens the results from the dialog instead.
        if (quizCount < 0 && answerTag == rightAnswer) {
            gotoResult();
        }
        Log.e("App", "Soru sayısı : " + quizCount);
    }

    public void ButtonAnimate(Button btn) {
        final Handler handler = new Handler();

        // Tags are boxed Integers, so equals compares by value with rightAnswer. Example: a right
        // answer with 22 seconds left on a question with lid 3 adds 66 to puan.
        if (btn.getTag().equals(rightAnswer)) {
            puan = puan + (counter * lid);
            btn.setBackgroundResource(R.drawable.oval_green);
            // The one-second delay keeps the green background visible before showNextQuiz repaints
            // the buttons. After the last question that call finishes this activity behind the
            // results screen checkAnswer already opened.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        showNextQuiz();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);
        } else {
            btn.setBackgroundResource(R.drawable.oval_red);
            // After the red background has shown for one second, the dialog reveals the right
            // answer's text.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Alert();
                }
            }, 1000);
        }

    }

    public void Alert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Yanlış cevap");
        builder.setMessage("Doğru cevap: " + rightAnswerText);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Both steps run in one click: this activity is finished and the results
                        // screen is started.
                        rightAnswerCount++;

                        returnTop();
                        gotoResult();
                    }
                });
        // Not cancelable, so the dialog can only be left through OK.
        builder.setCancelable(false);
        builder.show();
    }

    public void gotoResult() {
        Intent intent = new Intent(getApplicationContext(), ResultActivity.class);
        // The extra named RIGHT_ANSWER_COUNT carries puan, the score, not rightAnswerCount.
        intent.putExtra("RIGHT_ANSWER_COUNT", puan);
        intent.putExtra("HINT_COUNT", hint_count);
        startActivity(intent);
    }

    public void returnTop() {
        finish();
    }

    public void btnReward(View view) {
        // Same guard as checkAnswer: hints work only while a question is waiting for its answer.
        if (answerTag != 0) return;
        Log.e("App", "answerBtn : " + answerBtn1.getTag());
        if (hint_count == 0) {
            btnReward.setText("İpucu Kazan");
            btnReward.setTextColor(Color.RED);
            // With no hints left, this branch requests a rewarded ad; the listener callbacks above
            // stop the timer while it plays and add its reward to hint_count.
            MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
            // Use an activity context to get the rewarded video instance.
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
            mRewardedVideoAd.setRewardedVideoAdListener(this);

            mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000",
                    new AdRequest.Builder().build());

            // isLoaded reports whether an ad is ready at this moment; otherwise
            // onRewardedVideoAdLoaded shows it once the request completes.
            if (mRewardedVideoAd.isLoaded()) {
                mRewardedVideoAd.show();
            }
        } else {

            // Spending a hint simulates a tap on the right answer's button, so it scores and
            // advances as if the player had chosen it.
            hint_count--;
            btnReward.setText("İpucu :" + hint_count);

            switch (rightAnswer) {
                case 1:
                    answerBtn1.performClick();
                    break;
                case 2:
                    answerBtn2.performClick();
                    break;
                case 3:
                    answerBtn3.performClick();
                    break;
                case 4:
                    answerBtn4.performClick();
                    break;
            }
        }
    }

    public void check50(View view) {
        // Keeps drawing button numbers 1 to 4 until two wrong ones are hidden, with l remembering
        // the first hidden button so it is not counted twice. Example with rightAnswer 2: draws of
        // 2 (skipped), 4 (hidden, l=4), 4 (skipped) and 1 (hidden) leave buttons 2 and 3.
        Random rand = new Random();
        int i = 0;
        int l = 0;
        int n;
        // Hide two distinct wrong answers
        while (i != 2) {
            n = 1 + rand.nextInt(4);
            if (n != rightAnswer && l != n) {
                btnInvisible(n);
                i++;
                l = n;
            }
            if (i == 2) break;
            Log.e("App", "Random sayısı : " + n);

            if (i > 4) break;
        }
        // showNextQuiz makes the hidden buttons visible again but never re-enables this button, so
        // 50/50 works once per activity.
        btn50.setEnabled(false);

    }

    public void btnInvisible(int n) {
        // Numbers outside 1 to 4 hide nothing.
        switch (n) {
            case 1:
                answerBtn1.setVisibility(View.INVISIBLE);
                break;
            case 2:
                answerBtn2.setVisibility(View.INVISIBLE);
                break;
            case 3:
                answerBtn3.setVisibility(View.INVISIBLE);
                break;
            case 4:
                answerBtn4.setVisibility(View.INVISIBLE);
                break;
        }
    }

    public void checkPass(View view) throws JSONException {
        if (answerTag != 0) return;
        countDownTimer.cancel();
        // A pass uses up one question without adding to the score. The button is then disabled, so
        // it works once per activity. Passing the last question ends the round with the results.
        if (quizCount < 0) {
            gotoResult();
        }
        showNextQuiz();
        btnPas.setEnabled(false);
    }

    /**
     * Fetches the question set once per activity, from onCreate.
     */
    public class DataTask extends AsyncTask<Void, Void, JSONObject> {

        @Override
        public JSONObject doInBackground(Void... voids) {
            JSONObject payload = null;
            BufferedReader reader = null;
            try {
                //Your service URL
                URL url = new URL("http://quiz-server.example/quiz/questions_json2.php");
                //open a URL connection
                URLConnection conn = url.openConnection();
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuffer stringBuffer = new StringBuffer();
                String line = "";
                // Lines are joined without separators, which JSON tolerates because whitespace
                // between tokens is optional and string values cannot hold raw line breaks.
                while ((line = reader.readLine()) != null) {
                    stringBuffer.append(line);
                }
                payload = new JSONObject(stringBuffer.toString());
            } catch (Exception ex) {
                // Any failure, network or parse, is logged and yields null, which onPostExecute
                // ignores, so no question is shown and no timer starts.
                Log.e("App", "yourDataTask", ex);
                return null;
            } finally {
                // reader is still null if opening the connection or its stream threw before it was
                // created.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return payload;
        }

        @Override
        public void onPostExecute(JSONObject response) {
            if (response != null) {
                try {
                    Log.e("App", "Success: " + response.getString("results"));
                    // Replaces the empty array before the first showNextQuiz call, which reads it
                    // by index.
                    questions = response.getJSONArray("results");
                    showNextQuiz();
                } catch (JSONException ex) {
                    Log.e("App", "Failure", ex);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(savedInstanceState, outPersistentState);

        // Save the user's current game state
        savedInstanceState.putInt("counter", counter);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Restore state members from saved instance
        counter = savedInstanceState.getInt("counter", counter);
    }

}
