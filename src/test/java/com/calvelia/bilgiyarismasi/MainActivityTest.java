/*
 * Drives the quiz screen through Robolectric against a QuizServer started fresh on a free loopback
 * port before each test and stopped after it, with the JVM's HTTP proxy pointed at it so the app's
 * question request lands there. Each test launches the quiz through launch(), which waits for the
 * first question. It then taps options, pass, 50/50 or hint and advances the main looper's clock
 * to drive the countdown. Finally it checks labels, backgrounds, score fields and the started
 * results intent.
 */
package com.calvelia.bilgiyarismasi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import quizserver.QuizServer;

/** The quiz against the stand-in question server, reached as the app's proxy. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 takes a free port, and BANK is a relative path resolved against the working
        // directory, so the tests must run from the project root.
        server = QuizServer.start(0, Paths.get(QuizServer.BANK));
        // These are JVM-wide properties, so plain-HTTP URL connections go through the loopback
        // server. Each test's setup overwrites them with the new port, and they are not cleared
        // after the test.
        System.setProperty("http.proxyHost", server.getAddress().getAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stopServer() {
        // A delay of 0 stops at once; the test without a server has already stopped it once before
        // this runs.
        server.stop(0);
    }

    /** Opens the quiz as the start screen does and waits, bounded, for its first question. */
    private static MainActivity launch() throws InterruptedException {
        // Category 1 is what the start screen's first button sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("QUIZ_CATEGORY", 1);
        MainActivity quiz = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Sleeping in real time lets the background fetch finish, and idle() runs whatever it
        // posted to the main looper. The loop gives up after 100 × 50 ms = 5 s and can return with
        // a null timer, as the no-server test relies on.
        for (int i = 0; i < 100 && quiz.countDownTimer == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return quiz;
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Button option(MainActivity quiz, int tag) {
        // Tags 1 to 4 map to answerBtn1 to answerBtn4, the same numbering as rightAnswer; any
        // other tag throws ArrayIndexOutOfBoundsException.
        return new Button[] {quiz.answerBtn1, quiz.answerBtn2, quiz.answerBtn3, quiz.answerBtn4}[tag - 1];
    }

    private static int background(View view) {
        // This is the drawable resource the background was inflated from, compared against
        // R.drawable ids.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void firstQuestionShowsWithItsOptionsScoreHintsAndRunningTimer() throws Exception {
        MainActivity quiz = launch();
        assertFalse(text(quiz.findViewById(R.id.textView)).isEmpty());
        // The first question shows 19; each answered or passed question lowers it by one.
        assertEquals("Soru : 19", text(quiz.findViewById(R.id.textView2)).trim());
        assertEquals("Puan : 0", text(quiz.findViewById(R.id.textView4)));
        // With no stored hint count the quiz starts with one hint.
        assertEquals("İpucu :1", text(quiz.btnReward));
        for (int tag = 1; tag <= 4; tag++) {
            assertFalse(text(option(quiz, tag)).isEmpty());
        }
        // The counter drops by one per idled second, so 2000 ms takes 27 to 25. The time label
        // then reads counter + 1 ("26"), and the progress bar equals the counter.
        int counter = quiz.counter;
        idleFor(2000);
        assertEquals(counter - 2, quiz.counter);
        assertEquals(String.valueOf(quiz.counter + 1), text(quiz.findViewById(R.id.textView3)));
        assertEquals(quiz.counter, quiz.progressBar.getProgress());
    }

    @Test
    public void withoutTheServerNoQuestionShows() throws Exception {
        // Stopping before launch makes the fetch fail, so launch() waits its full 5 s.
        server.stop(0);
        MainActivity quiz = launch();
        assertNull(quiz.countDownTimer);
        assertEquals("", text(quiz.findViewById(R.id.textView)));
        // With no question shown, taps on an option, pass or hint do nothing.
        quiz.answerBtn1.performClick();
        quiz.btnPas.performClick();
        quiz.btnReward.performClick();
        // The hint tap did not spend the stored hint.
        assertEquals(1, quiz.hint_count);
        assertFalse(quiz.isFinishing());
    }

    @Test
    public void rightAnswerScoresSecondsLeftTimesLevelThenNextQuestionFollows() throws Exception {
        MainActivity quiz = launch();
        idleFor(3000);
        // The score is computed before the tap from the seconds still left. For example, 27 left
        // at lid 2 gives 54.
        int expected = quiz.counter * quiz.lid;
        Button right = option(quiz, quiz.rightAnswer);
        right.performClick();
        // The second tap checks that the same answer is not scored twice.
        right.performClick();
        assertEquals(expected, quiz.puan);
        assertEquals(R.drawable.oval_green, background(right));
        // One second after the answer the next question shows and the option's background returns
        // to plain.
        idleFor(1000);
        assertEquals("Soru : 18", text(quiz.findViewById(R.id.textView2)).trim());
        assertEquals("Puan : " + expected, text(quiz.findViewById(R.id.textView4)));
        assertEquals(R.drawable.oval, background(right));
    }

    @Test
    public void wrongAnswerNamesTheRightOneThenOkOpensTheResults() throws Exception {
        MainActivity quiz = launch();
        // rightAnswer % 4 + 1 is always another option: 1→2, 2→3, 3→4, 4→1.
        Button wrong = option(quiz, quiz.rightAnswer % 4 + 1);
        wrong.performClick();
        assertEquals(R.drawable.oval_red, background(wrong));
        idleFor(1000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("Doğru cevap: " + text(option(quiz, quiz.rightAnswer)), text(message));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(quiz.isFinishing());
        Intent result = shadowOf(quiz).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        // The extra carries the score, here 0 since nothing was scored.
        assertEquals(0, result.getIntExtra("RIGHT_ANSWER_COUNT", -1));
    }

    @Test
    public void twentyRightAnswersOpenTheResultsWithTheScore() throws Exception {
        MainActivity quiz = launch();
        for (int question = 0; question < 20; question++) {
            // No results screen may start before the 20th answer.
            assertNull(shadowOf(quiz).getNextStartedActivity());
            option(quiz, quiz.rightAnswer).performClick();
            idleFor(1000);
        }
        Intent result = shadowOf(quiz).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(quiz.puan > 0);
        assertEquals(quiz.puan, result.getIntExtra("RIGHT_ANSWER_COUNT", -1));
        // The unused starting hint is passed on to the results.
        assertEquals(1, result.getIntExtra("HINT_COUNT", -1));
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void aWrongAnswerOrAPassOnTheLastQuestionOpensTheResultsOnce() throws Exception {
        // Each case launches its own quiz against the same server.
        for (boolean pass : new boolean[] {false, true}) {
            MainActivity quiz = launch();
            // Nineteen right answers reach the last question.
            for (int question = 0; question < 19; question++) {
                option(quiz, quiz.rightAnswer).performClick();
                idleFor(1000);
            }
            if (pass) {
                quiz.btnPas.performClick();
            } else {
                option(quiz, quiz.rightAnswer % 4 + 1).performClick();
                idleFor(1000);
                ((AlertDialog) ShadowDialog.getLatestDialog())
                        .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            idleFor(1000);
            Intent result = shadowOf(quiz).getNextStartedActivity();
            assertEquals(quiz.puan, result.getIntExtra("RIGHT_ANSWER_COUNT", -1));
            // A second poll finds nothing, so the results screen was started only once.
            assertNull(shadowOf(quiz).getNextStartedActivity());
            assertTrue(quiz.isFinishing());
        }
    }

    @Test
    public void timeRunningOutClosesTheQuiz() throws Exception {
        MainActivity quiz = launch();
        // At 29 s the countdown has not run out yet, and by 31 s it has; no results screen opens.
        idleFor(29000);
        assertFalse(quiz.isFinishing());
        idleFor(2000);
        assertTrue(quiz.isFinishing());
        assertNull(shadowOf(quiz).getNextStartedActivity());
    }

    @Test
    public void fiftyFiftyHidesTwoWrongOptionsOnce() throws Exception {
        MainActivity quiz = launch();
        quiz.btn50.performClick();
        int hidden = 0;
        for (int tag = 1; tag <= 4; tag++) {
            if (option(quiz, tag).getVisibility() == View.INVISIBLE) {
                hidden++;
            }
        }
        assertEquals(2, hidden);
        assertEquals(View.VISIBLE, option(quiz, quiz.rightAnswer).getVisibility());
        assertFalse(quiz.btn50.isEnabled());
    }

    @Test
    public void passShowsTheNextQuestionWithoutScoringOnce() throws Exception {
        MainActivity quiz = launch();
        // After 10 s the old timer would run out 20 s later, so surviving 25 more seconds shows
        // the pass started a new one.
        idleFor(10000);
        quiz.btnPas.performClick();
        assertEquals("Soru : 18", text(quiz.findViewById(R.id.textView2)).trim());
        assertEquals(0, quiz.puan);
        assertFalse(quiz.btnPas.isEnabled());
        // The passed question's timer is gone: the new one has its full 30 s.
        idleFor(25000);
        assertFalse(quiz.isFinishing());
    }

    @Test
    public void storedHintAnswersRightAndCountsDown() throws Exception {
        MainActivity quiz = launch();
        // The stored hint marks the right option green and scores it, spending the hint.
        quiz.btnReward.performClick();
        assertEquals(0, quiz.hint_count);
        assertEquals("İpucu :0", text(quiz.btnReward));
        assertEquals(R.drawable.oval_green, background(option(quiz, quiz.rightAnswer)));
        assertTrue(quiz.puan > 0);
    }

    @Test
    public void withoutHintsTheRewardedAdAddsOneAndTheTimerRunsAgain() throws Exception {
        // commit() writes synchronously, so the zero is in place before launch reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("quiz", Context.MODE_PRIVATE)
                .edit().putInt("hintCount", 0).commit();
        MainActivity quiz = launch();
        assertEquals("Reklam izle ipucu kazan", text(quiz.btnReward));
        idleFor(5000);
        // The rewarded ad's callbacks are posted to the main looper; idle() delivers them and the
        // single reward of 1.
        quiz.btnReward.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, quiz.hint_count);
        assertEquals("İpucu :1", text(quiz.btnReward));
        // After the ad the countdown starts afresh from 30 s.
        assertEquals("30", text(quiz.findViewById(R.id.textView3)));
        idleFor(28000);
        assertEquals(1, quiz.counter);
        assertFalse(quiz.isFinishing());

        // The failure callback is called directly to check its toast.
        quiz.onRewardedVideoAdFailedToLoad(3);
        assertEquals("Ödül reklamı bulunamadı.", ShadowToast.getTextOfLatestToast());
    }
}
