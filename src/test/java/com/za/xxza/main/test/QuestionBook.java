/*
 * For the test-tab tests: logs in against the backend replacement server, looks up the right options
 * of the question a screen shows in stubs/data/questions.json, and taps options as a user does.
 */
package com.za.xxza.main.test;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.za.xxza.R;

import org.robolectric.Robolectric;

import java.io.FileReader;
import java.io.IOException;
import java.util.concurrent.Callable;

import host.Replies;
import host.SignedIn;

final class QuestionBook {

    private QuestionBook() {
    }


    static void login(String phone, String password) throws Exception {
        SignedIn.as(phone, password);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** the right letters ("AB") of the question shown in tv_content */
    static String answer(Activity screen) throws IOException {
        String content = text(screen, R.id.tv_content).replace("\u3000", "");
        try (FileReader data = new FileReader("stubs/data/questions.json")) {
            for (JsonElement bank : JsonParser.parseReader(data).getAsJsonArray()) {
                for (JsonElement question : bank.getAsJsonObject().getAsJsonArray("questions")) {
                    if (question.getAsJsonObject().get("content").getAsString().equals(content)) {
                        return question.getAsJsonObject().get("answer").getAsString();
                    }
                }
            }
        }
        throw new AssertionError("not in the banks: " + content);
    }

    /** a letter that is not right */
    static String wrong(String answer) {
        return "ABCD".replaceAll("[" + answer + "]", "").substring(0, 1);
    }

    /** starts the screen and waits for its first question's options */
    static <T extends Activity> T open(Class<T> screen, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ViewGroup options = activity.findViewById(R.id.lin_content);
        Replies.await(() -> options.getChildCount() > 0);
        return activity;
    }

    /** waits until what the server answers comes true */
    static void until(Callable<Boolean> done) throws Exception {
        for (long deadline = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
        }
    }

    /** taps the options with these letters */
    static void choose(Activity screen, String letters) {
        for (char letter : letters.toCharArray()) {
            ((ViewGroup) screen.findViewById(R.id.lin_content)).getChildAt(letter - 'A').performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
