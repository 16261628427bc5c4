package com.calvelia.bilgiyarismasi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as the launcher does; this test is also the README's way to start it. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void launcherOpensStartScreenWhoseButtonsOpenTheQuizWithTheirCategory() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();

        start.findViewById(R.id.button1).performClick();
        Intent quiz = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals(1, quiz.getIntExtra("QUIZ_CATEGORY", -1));

        start.findViewById(R.id.button2).performClick();
        assertEquals(0, shadowOf(start).getNextStartedActivity().getIntExtra("QUIZ_CATEGORY", -1));
        // The start screen stays, so Back from the quiz returns to it.
        assertFalse(start.isFinishing());
    }
}
