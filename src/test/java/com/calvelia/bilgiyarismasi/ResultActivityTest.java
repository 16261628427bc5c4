/*
 * Checks the result screen against a best score of 100 and a hint count of 5, seeded in the "quiz"
 * preferences before each test. The score and hint count arrive as intent extras. The screen shows
 * the score and replaces the stored best only when the new score is higher, but it always stores
 * the passed hint count. The best-score label joins the best score and that hint count with " / ".
 */
package com.calvelia.bilgiyarismasi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    /**
     * This is the same preferences file the quiz reads its hint count from.
     */
    private SharedPreferences prefs;

    @Before
    public void storeBest() {
        prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("quiz", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the values exist before the activity reads them.
        prefs.edit().putInt("totalScore", 100).putInt("hintCount", 5).commit();
    }

    private ResultActivity show(int score, int hints) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
                .putExtra("RIGHT_ANSWER_COUNT", score).putExtra("HINT_COUNT", hints);
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        // The interstitial's load answers later: let it.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    private static String text(ResultActivity result, int id) {
        // findViewById is cast because the ids belong to text labels.
        return ((TextView) result.findViewById(id)).getText().toString();
    }

    @Test
    public void higherScoreBecomesTheBest() {
        // 150 beats the stored 100, so it becomes the best and the hint count becomes 2.
        ResultActivity result = show(150, 2);
        assertEquals("150", text(result, R.id.resultLabel));
        assertEquals("En yüksek puan:150 / 2", text(result, R.id.totalScoreLabel));
        assertEquals(150, prefs.getInt("totalScore", 0));
        assertEquals(2, prefs.getInt("hintCount", -1));
    }

    @Test
    public void lowerScoreKeepsTheBest() {
        // 40 is below 100, so the best stays 100, yet the stored hint count is still overwritten
        // with 0.
        ResultActivity result = show(40, 0);
        assertEquals("40", text(result, R.id.resultLabel));
        assertEquals("En yüksek puan:100 / 0", text(result, R.id.totalScoreLabel));
        assertEquals(100, prefs.getInt("totalScore", 0));
        assertEquals(0, prefs.getInt("hintCount", -1));
    }

    @Test
    public void playAgainOpensANewQuizAndClosesTheResults() {
        ResultActivity result = show(10, 1);
        // btn is the play-again button; it starts a new quiz and finishes the results screen.
        result.btn.performClick();
        Intent quiz = shadowOf(result).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), quiz.getComponent().getClassName());
        assertTrue(result.isFinishing());
    }
}
