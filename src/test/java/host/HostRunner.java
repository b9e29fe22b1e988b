/*
 * The start: runs the app in Robolectric as a user would, as README "Start" says. Not a test (surefire
 * leaves host/ out): it starts the backend replacement server, points the app at it through
 * xxza.base.url, launches the launcher activity (or -Dstart=...), performs the steps of -Dsteps=FILE
 * and prints the screen after each.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Native graphics mode gives views real pixels, which the shot step draws into a PNG; running as
 * one JUnit test lets Robolectric set up the application before run() starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostRunner {

    /**
     * Fully qualified activity launched when neither the start property nor a start step names
     * another.
     */
    static final String LAUNCHER = "com.talviria.xxza.zahbzayxy.activities.WelcomeActivity";

    /** One activity on the stack and how it was started. */
    static class Entry {
        /**
         * The intent and requestCode are kept so that, when this activity finishes, its result
         * goes to the entry below along with the original intent; requestCode is -1 for a plain
         * start, and then no result is delivered.
         */
        ActivityController<? extends Activity> controller;
        Intent intent;
        int requestCode;

        Activity activity() {
            return controller.get();
        }
    }

    /** the window's and the alert dialog's own frames, left out of the printout */
    static final java.util.Set<String> FRAME_IDS = new java.util.HashSet<>(java.util.Arrays.asList("action_bar_root",
            "content", "parentPanel", "topPanel", "title_template", "customPanel", "custom", "contentPanel",
            "scrollView", "buttonPanel", "scrollIndicatorUp", "scrollIndicatorDown", "textSpacerNoButtons",
            "textSpacerNoTitle", "spacer", "titleDividerNoCustom", "statusBarBackground", "navigationBarBackground"));

    /**
     * The activity stack as this runner keeps it, bottom first, with top() as the last element;
     * Robolectric only records starts, so push() and settle() maintain this list themselves.
     */
    final List<Entry> stack = new ArrayList<>();
    /** the latest intent that went to another app (camera, album, viewer, the permission dialog) */
    Intent outside;
    Application app;
    /**
     * Text of the latest toast at the previous printout, kept so show() can tell a new toast from
     * one already printed.
     */
    String lastToast;

    @Test
    public void run() throws Exception {
        // The security manager installed in runSteps is removed in finally even when a step
        // throws, so it does not stay installed after the run.
        try {
            runSteps();
        } finally {
            System.setSecurityManager(null);
        }
    }

    /**
     * Sets up everything in a fixed order before the first launch: exit interception, the backend
     * URL, external storage and a camera resolver, so the first screen's requests and intents
     * already meet them.
     */
    void runSteps() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the app's System.exit (leaving from the main screen) ends the run's activities, not the JVM
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("the app called System.exit(" + status + ")");
            }
        });
        // BackendServer.start() returns the base URL, and it is set before the first launch so the
        // first screen's requests already go to it.
        System.setProperty("xxza.base.url", backend.BackendServer.start());
        // a device's storage, public folders (Pictures) inside it, and its camera app, which the photo step plays
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(android.os.Environment.getExternalStorageDirectory().toPath());
        // Registering a camera resolver makes ACTION_IMAGE_CAPTURE resolve to a package other than
        // the app's, so push() keeps it in outside for the photo step to answer.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // The start property takes a full class name or a short one, which launch() completes
        // through resolveShortName.
        launch(System.getProperty("start", LAUNCHER));
        String steps = System.getProperty("steps");
        // Without a steps file the run only prints the first screen.
        if (steps == null) {
            show("start");
            return;
        }
        // Each line that is not blank and does not start with # is one step, and the screen is
        // printed after it, also after a failed step.
        for (String line : Files.readAllLines(Paths.get(steps), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            try {
                step(line);
            } catch (SecurityException e) {
                // System.exit: the process ends with every activity in it
                System.out.println("-- " + e.getMessage());
                for (Entry entry : stack) {
                    destroy(entry);
                }
                stack.clear();
            } catch (Exception | AssertionError e) {
                System.out.println("!! " + line + ": " + e);
            }
            show(line);
        }
    }

    void step(String line) throws Exception {
        // Splits into at most three parts so the third keeps its spaces; e.g. "type et_name two
        // words" types "two words".
        String[] w = line.split("\\s+", 3);
        switch (w[0]) {
            case "start":
                launch(w.length > 1 ? w[1] : LAUNCHER);
                break;
            case "click":
                // substring(6) drops "click " and keeps the rest whole, so a quoted text with
                // spaces stays one target.
                click(line.substring(6).trim());
                break;
            case "type": {
                View v = find(w[1]);
                ((EditText) v).setText(w.length > 2 ? w[2] : "");
                break;
            }
            case "item":
                item(find(w[1]), Integer.parseInt(w[2]));
                break;
            case "tap": {
                // the n-th (from 1) clickable view inside a view, e.g. a star of a rating bar
                List<View> clickable = new ArrayList<>();
                collectClickable(find(w[1]), clickable);
                // The index counts from 1 in the script, in the depth-first order of
                // collectClickable, which includes the view itself when it is clickable.
                press(clickable.get(Integer.parseInt(w[2]) - 1));
                break;
            }
            case "back": {
                // the back key: a screen that takes the key down gets onBackPressed, as on a device
                Dialog d = openDialog();
                if (d != null) {
                    d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                } else if (!stack.isEmpty()) {
                    Activity a = top().activity();
                    // When onKeyDown returns false, onBackPressed is not called and the screen
                    // stays as it is.
                    if (a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))) {
                        a.onBackPressed();
                    }
                }
                break;
            }
            case "swipe":
                // Any word other than "up" drags downwards.
                drag(find(w[1]), w[2].equals("up"));
                break;
            case "permit": {
                // the answer to the system's permission dialog that the app opened last: allow or deny
                String[] names = outside.getStringArrayExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                // A new int array holds zeros, which equal PERMISSION_GRANTED, so "allow" keeps
                // them and also grants the names in the shadow application, while any other word
                // fills the array with PERMISSION_DENIED.
                int[] results = new int[names.length];
                if (w[1].equals("allow")) {
                    shadowOf(app).grantPermissions(names);
                } else {
                    java.util.Arrays.fill(results, android.content.pm.PackageManager.PERMISSION_DENIED);
                }
                // The names and results go back under the same extra keys the request used, as the
                // result of the intent kept in outside.
                shadowOf(top().activity()).receiveResult(outside, Activity.RESULT_OK, new Intent()
                        .putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                        .putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
                break;
            }
            case "pull":
                // a finger's pull up across a refresh layout, its content scrolled to the end: the next page
                Pull.up((ViewGroup) find(w[1]));
                break;
            case "wait":
                // Advances the main looper's clock by the given milliseconds, running messages
                // that fall due in that time, before the usual settle.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(w[1])));
                break;
            case "shot":
                shot(w[1]);
                break;
            case "show":
                break;
            case "code":
                // types the SMS code that the server printed in its log for that phone, once it is sent
                for (int i = 0; i < 50 && backend.UserArea.issuedCode(w[2]) == null; i++) {
                    settle();
                }
                ((EditText) find(w[1])).setText(backend.UserArea.issuedCode(w[2]));
                break;
            case "pick":
                ((android.widget.AbsSpinner) find(w[1])).setSelection(Integer.parseInt(w[2]));
                break;
            case "photo": {
                // the camera (into EXTRA_OUTPUT, under the FileProvider's external root) or the album
                // (a file in Pictures) answers the request that left the app with a picture
                android.net.Uri target = outside.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
                java.io.File file = target == null
                        ? new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), "album.jpg")
                        : new java.io.File(android.os.Environment.getExternalStorageDirectory(), target.getPath().replaceFirst("^/[^/]+", ""));
                file.getParentFile().mkdirs();
                // A 320 by 240 picture in one color, written as JPEG at quality 90, gives the app
                // a readable image file.
                Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
                picture.eraseColor(android.graphics.Color.rgb(40, 120, 200));
                try (FileOutputStream out = new FileOutputStream(file)) {
                    picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                // The camera's answer carries no data because the file already sits at the
                // requested place, while the album's answer points to the file by its URI.
                shadowOf(top().activity()).receiveResult(outside, Activity.RESULT_OK,
                        target == null ? new Intent().setData(android.net.Uri.fromFile(file)) : null);
                break;
            }
            case "popup": {
                // a tap on the view of that id in the open popup window (e.g. the share panel)
                View content = shadowOf(app).getLatestPopupWindow().getContentView();
                content.findViewById(app.getResources().getIdentifier(w[1], "id", app.getPackageName())).performClick();
                break;
            }
            default:
                // An unknown word fails only this step, through the catch in runSteps, which
                // prints it and moves on.
                throw new IllegalArgumentException("unknown step");
        }
        // Every step ends with settle(), so the printout already shows the replies and the
        // activity changes the step caused.
        settle();
    }

    /** a slow finger drag over the view's middle: up moves the content up, down pulls it down */
    public static void drag(View v, boolean up) {
        // The drag covers 60% of the height: from 80% to 20% for up, or from 20% to 80% for down;
        // e.g. a 1000 px tall view goes from y 800 to 200 in ten 60 px moves.
        float x = v.getWidth() / 2f, from = v.getHeight() * (up ? 0.8f : 0.2f), by = v.getHeight() * (up ? -0.6f : 0.6f);
        // All event times are built from one uptime, 50 ms apart with the release at 2 s, so no
        // real waiting is needed.
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 50, android.view.MotionEvent.ACTION_MOVE, x, from + by * i / 10, 0));
        }
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 2000, android.view.MotionEvent.ACTION_UP, x, from + by, 0));
    }

    // ---- activities ----

    void launch(String className) throws Exception {
        // A start replaces the whole stack: each entry is destroyed, bottom first, before the new
        // activity is pushed.
        for (Entry e : new ArrayList<>(stack)) {
            destroy(e);
        }
        stack.clear();
        // A name without a dot is a short name, looked up among the app's declared activities.
        if (!className.contains(".")) {
            className = resolveShortName(className);
        }
        Intent intent = new Intent(app, Class.forName(className));
        // requestCode -1 marks a plain start, whose result is never delivered.
        push(intent, -1);
        settle();
    }

    /**
     * Returns the first declared activity whose name ends with a dot plus the short name, so
     * "Main" matches a.b.Main but not a.b.SubMain.
     */
    String resolveShortName(String name) throws Exception {
        for (android.content.pm.ActivityInfo info : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_ACTIVITIES).activities) {
            if (info.name.endsWith("." + name)) {
                return info.name;
            }
        }
        throw new ClassNotFoundException(name);
    }

    @SuppressWarnings("unchecked")
    void push(Intent intent, int requestCode) throws Exception {
        ComponentName component = intent.getComponent();
        // An implicit intent is resolved through the package manager; if nothing resolves or the
        // match is in another package, the intent is only printed and kept in outside for the
        // permit and photo steps, and the stack stays as it is.
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || info.activityInfo == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
                System.out.println("-- started outside the app: " + intent + (intent.getData() == null ? "" : " " + intent.getData()));
                outside = intent;
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            // Setting the component lets CLEAR_TOP and later lookups use the resolved class.
            intent.setComponent(component);
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
        // CLEAR_TASK empties the stack first; CLEAR_TOP searches from the top for an activity of
        // the same class, destroys everything above it and hands it the intent, and when none
        // matches the start goes on as a normal push.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Entry e : new ArrayList<>(stack)) {
                destroy(e);
            }
            stack.clear();
        } else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).activity().getClass() == cls) {
                    while (stack.size() > i + 1) {
                        destroy(stack.remove(stack.size() - 1));
                    }
                    Entry same = stack.get(i);
                    // The reused activity gets the intent through onNewIntent and resumes; its
                    // entry keeps the old intent and requestCode.
                    same.controller.newIntent(intent).resume();
                    return;
                }
            }
        }
        // The previous top is paused and stopped only if it is not finishing; a finishing one is
        // removed and destroyed later by settle().
        if (!stack.isEmpty() && !top().activity().isFinishing()) {
            top().controller.pause().stop();
        }
        Entry e = new Entry();
        e.intent = intent;
        e.requestCode = requestCode;
        e.controller = Robolectric.buildActivity(cls, intent);
        // The entry is on the stack before setup(), so top() already returns it while its
        // lifecycle runs.
        stack.add(e);
        e.controller.setup();
    }

    void destroy(Entry e) {
        try {
            e.controller.pause().stop().destroy();
        } catch (RuntimeException ignored) {
            // an activity already past these states
        }
    }

    /**
     * Throws IndexOutOfBoundsException when the stack is empty.
     */
    Entry top() {
        return stack.get(stack.size() - 1);
    }

    /** Lets the main looper and pending HTTP replies settle, then follows started and finished activities. */
    void settle() throws Exception {
        // Up to 40 rounds; each idles the main looper ten times, sleeping 60 ms between idles
        // while Replies.busy() reports HTTP work and 15 ms otherwise, so a round takes about 150
        // to 600 ms plus the idling itself.
        for (int round = 0; round < 40; round++) {
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(Replies.busy() ? 60 : 15);
            }
            boolean changed = false;
            // each start is listed twice (with and without its request code), in the same order
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                ShadowActivity.IntentForResult forResult = stack.isEmpty() ? null
                        : shadowOf(top().activity()).getNextStartedActivityForResult();
                push(next, forResult == null ? -1 : forResult.requestCode);
                changed = true;
            }
            // Walks from the top down, so removing an index does not shift the entries still to be
            // checked.
            for (int i = stack.size() - 1; i >= 0; i--) {
                Entry e = stack.get(i);
                if (e.activity().isFinishing()) {
                    stack.remove(i);
                    ShadowActivity finished = shadowOf(e.activity());
                    destroy(e);
                    // Only when the removed entry was the top, where i equals the new size, does
                    // the one below resume, after first receiving the result if the finished one
                    // was started for a result. E.g. with three entries, finishing index 2 resumes
                    // index 1, while finishing index 1 under a live index 2 resumes nothing.
                    if (i > 0 && i == stack.size()) {
                        Entry under = stack.get(i - 1);
                        if (e.requestCode >= 0) {
                            shadowOf(under.activity()).receiveResult(e.intent, finished.getResultCode(), finished.getResultIntent());
                        }
                        under.controller.restart().start().resume();
                    }
                    changed = true;
                }
            }
            // Stops early once a round changed nothing on the stack and no request is pending.
            if (!changed && !Replies.busy()) {
                break;
            }
        }
    }

    // ---- views ----

    /** the latest dialog while it shows over the top activity (one of an activity below is hidden) */
    Dialog openDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            return null;
        }
        android.content.Context c = d.getContext();
        // Unwraps ContextWrapper layers down to an Activity; a dialog leading to the top activity,
        // or to no activity at all, counts as open, and with an empty stack any showing dialog
        // counts.
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return stack.isEmpty() || c == top().activity() || !(c instanceof Activity) ? d : null;
    }

    List<View> roots() {
        List<View> roots = new ArrayList<>();
        Dialog d = openDialog();
        // The dialog root comes first, so find() prefers a match in an open dialog over one on the
        // page beneath it.
        if (d != null) {
            roots.add(d.getWindow().getDecorView());
        }
        if (!stack.isEmpty()) {
            roots.add(top().activity().getWindow().getDecorView());
        }
        return roots;
    }

    View find(String what) {
        boolean byText = what.startsWith("\"");
        // A leading quote means a text search, and the surrounding quotes are stripped; e.g. "Log
        // in" in quotes searches for the text Log in.
        String text = byText ? what.replaceAll("^\"|\"$", "") : what;
        // Exact matches in all roots are tried before any partial match, so a view showing exactly
        // OK wins over an earlier one that merely contains OK; for ids both passes run the same
        // search.
        for (boolean exact : new boolean[]{true, false}) {
            for (View root : roots()) {
                View v = byText ? findText(root, text, exact) : findId(root, text);
                if (v != null) {
                    return v;
                }
            }
        }
        // No shown view matching fails the step through the catch in runSteps.
        throw new IllegalArgumentException("no visible view " + what);
    }

    View findId(View v, String name) {
        // isShown() is false for a view with any hidden ancestor, so hidden subtrees are skipped;
        // the search is depth first and returns the first match.
        if (!v.isShown()) {
            return null;
        }
        if (name.equals(idName(v))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findId(g.getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    View findText(View v, String text, boolean exact) {
        if (!v.isShown()) {
            return null;
        }
        // Text is trimmed before comparing; views that are not TextViews have no text and are only
        // searched through.
        String shown = v instanceof TextView ? ((TextView) v).getText().toString().trim() : null;
        if (shown != null && (exact ? shown.equals(text) : shown.contains(text))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    void click(String what) {
        View v = find(what);
        if (what.startsWith("\"") && v instanceof TextView && ((TextView) v).getText() instanceof Spanned) {
            // a tap on a link inside a text: the span under the words gets the click
            Spanned s = (Spanned) ((TextView) v).getText();
            // For a quoted target in styled text, the first ClickableSpan covering the first
            // character of the words gets the click; without such a span the usual tap follows.
            int at = s.toString().indexOf(what.replaceAll("^\"|\"$", ""));
            ClickableSpan[] spans = s.getSpans(at, at + 1, ClickableSpan.class);
            if (spans.length > 0) {
                spans[0].onClick(v);
                return;
            }
        }
        // Climbs to the nearest clickable ancestor, since a matched label often sits inside a
        // clickable row; if none is clickable, the root view is pressed.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        press(v);
    }

    // a finger's tap: a disabled view takes none
    void press(View v) {
        if (v.isEnabled()) {
            v.performClick();
        } else {
            System.out.println("-- " + (idName(v) == null ? v.getClass().getSimpleName() : idName(v)) + " is disabled");
        }
    }

    void collectClickable(View v, List<View> out) {
        // Depth first, parent before children, so "tap" counts in this order, and a clickable
        // group is counted along with its clickable children.
        if (v.isClickable()) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectClickable(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    void item(View list, int position) {
        if (list instanceof AdapterView) {
            AdapterView<?> a = (AdapterView<?>) list;
            // An AdapterView has children only for rows on screen, so the position is turned into
            // a child index; e.g. position 12 with 10 as the first visible position is child 2.
            View child = a.getChildAt(position - a.getFirstVisiblePosition());
            a.performItemClick(child, position, a.getItemIdAtPosition(position));
        } else if (list instanceof RecyclerView) {
            RecyclerView r = (RecyclerView) list;
            // A RecyclerView needs the row scrolled into place and laid out by an idle before a
            // holder exists for it.
            r.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder h = r.findViewHolderForAdapterPosition(position);
            h.itemView.performClick();
        } else {
            throw new IllegalArgumentException("not a list");
        }
    }

    String idName(View v) {
        // Ids of 0 or below, NO_ID among them, never name a resource; ids the resources cannot
        // name also give null through the caught exception.
        if (v.getId() == View.NO_ID || v.getId() <= 0) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    void show(String step) {
        StringBuilder out = new StringBuilder("\n== ").append(step).append('\n');
        // An empty stack prints as the app having left, which follows a System.exit or the last
        // activity finishing.
        out.append("activity: ").append(stack.isEmpty() ? "(none: the app has left)" : top().activity().getClass().getName()).append('\n');
        Dialog d = openDialog();
        if (d != null) {
            out.append("dialog:\n");
            print(d.getWindow().getDecorView(), 1, out);
        }
        String toast = ShadowToast.getTextOfLatestToast();
        // lastToast is updated on every call, so a toast is printed once, at the first printout
        // after it appears; a later toast with the same text is not printed.
        if (toast != null && !toast.equals(lastToast)) {
            out.append("toast: ").append(toast).append('\n');
        }
        lastToast = toast;
        if (!stack.isEmpty()) {
            out.append("views:\n");
            print(top().activity().getWindow().getDecorView(), 1, out);
        }
        System.out.print(out);
    }

    void print(View v, int depth, StringBuilder out) {
        if (!v.isShown()) {
            return;
        }
        String id = idName(v);
        String text = null;
        if (v instanceof EditText) {
            // An empty EditText prints its hint, marked with "(hint)", so the field can still be
            // told apart.
            text = ((EditText) v).getText().length() > 0 ? ((EditText) v).getText().toString()
                    : "(hint) " + ((EditText) v).getHint();
        } else if (v instanceof TextView) {
            text = ((TextView) v).getText().toString();
        }
        // A frame id without text is dropped, so the window's and the dialog's own layout ids stay
        // out of the printout; with text, the id is kept.
        if (id != null && (text == null || text.isEmpty()) && FRAME_IDS.contains(id)) {
            id = null;
        }
        // A view with neither id nor text is not printed and does not indent its children, so
        // nesting shows only between named views.
        boolean named = id != null || (text != null && !text.isEmpty());
        if (named) {
            for (int i = 0; i < depth; i++) {
                out.append("  ");
            }
            out.append(id == null ? "-" : id).append(" ").append(v.getClass().getSimpleName());
            if (v instanceof CompoundButton) {
                out.append(((CompoundButton) v).isChecked() ? " [x]" : " [ ]");
            }
            if (text != null && !text.isEmpty()) {
                // Line breaks become spaces so each view stays on one printed line.
                out.append(" \"").append(text.replace('\n', ' ')).append('"');
            }
            out.append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), named ? depth + 1 : depth, out);
            }
        }
    }

    void shot(String file) throws Exception {
        View page = stack.isEmpty() ? null : top().activity().getWindow().getDecorView();
        Dialog d = openDialog();
        // The page is the base and a dialog of the top activity is drawn over it; with no activity
        // on the stack, the dialog alone is the base.
        View base = page != null ? page : d.getWindow().getDecorView();
        // Math.max(1, ...) keeps the bitmap size valid for a view not laid out yet, whose width or
        // height is 0.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        base.draw(canvas);
        if (d != null && page != null) {
            View dv = d.getWindow().getDecorView();
            // The dialog is centred by half the size difference; e.g. a 1080 px wide page and a
            // 900 px wide dialog gives an x offset of 90.
            canvas.translate((base.getWidth() - dv.getWidth()) / 2f, (base.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("-- wrote " + file);
    }
}
