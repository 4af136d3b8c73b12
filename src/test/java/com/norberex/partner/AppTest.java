package com.norberex.partner;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belnenia.jdialog.WaitingDialogFragment;
import com.belnenia.jtools.utils.AeroGearCrypto.AsymmetricEncryption;
import com.norberex.partner.entity.resulte.User;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import stubserver.Running;
import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the app runs under Robolectric against the stub API server. Activities
 * started through {@link #launch} are destroyed after each test, so their EventBus subscriptions
 * end with them.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    protected static StubServer server() {
        return Running.server();
    }

    protected AppContext app() {
        return AppContext.getInstance();
    }

    /** Starts an activity as the system does: create, start, resume and the first layout. */
    protected <A extends Activity> A launch(Class<A> type, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    protected <A extends Activity> A launch(Class<A> type) {
        return launch(type, new Intent(AppContext.context, type));
    }

    /** Starts the activity that the given one asked the system to start. */
    protected Activity launchNext(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            fail("no activity was started");
        }
        try {
            return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Re-creates a launched activity as the system does on a rotation; gives the new instance. */
    @SuppressWarnings("unchecked")
    protected <A extends Activity> A recreate(A activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                controller.recreate();
                idle();
                return (A) controller.get();
            }
        }
        throw new AssertionError("not launched by this test");
    }

    @After
    public void destroyActivities() {
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the test
            }
        }
    }

    /** Runs what is due on the main thread now. */
    protected void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Lets the main thread's clock run on by the given time, running what falls due. */
    protected void advance(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main thread until the condition holds (network answers arrive on it). */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(toast()));
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Every text shown under the view, one line each. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The visible TextView under the view that shows exactly this text, or null. */
    protected static TextView findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static void type(View root, int id, String value) {
        ((TextView) root.findViewById(id)).setText(value);
    }

    /** Taps a view; the app drops a second tap that comes too soon after the first. */
    protected void click(View root, int id) {
        click(root.findViewById(id));
    }

    protected void click(View view) {
        if (view == null) {
            fail("no such view");
        }
        advance(1100);
        view.performClick();
        idle();
    }

    /** Taps a view of a shown dialog fragment (e.g. R.id.jdialog_confirm). */
    protected void click(DialogFragment dialog, int id) {
        click(dialog.getDialog().findViewById(id));
    }

    /** Every text of the dialog shown last in the activity ("" when none). */
    protected static String dialogTexts(FragmentActivity activity) {
        DialogFragment shown = dialog(activity);
        return shown == null || shown.getDialog() == null ? "" : texts(shown.getDialog().getWindow().getDecorView());
    }

    /** The dialog fragment shown last in the activity, or null; the wait dialog is left out. */
    protected static DialogFragment dialog(FragmentActivity activity) {
        DialogFragment shown = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && fragment.isAdded()
                    && !(fragment instanceof WaitingDialogFragment)) {
                shown = (DialogFragment) fragment;
            }
        }
        return shown;
    }

    /** Logs in through the server's doLogon and the app's own AppContext.setUser. */
    protected User login(String phone, String password) {
        String body = "telephone=" + encode(AsymmetricEncryption.encrypt(phone))
                + "&password=" + encode(AsymmetricEncryption.encrypt(password)) + "&userinfo=";
        String answer = post("userAction.do?method=doLogon", body);
        User user = JSON.parseObject(JSON.parseObject(answer).getString("result"), User.class);
        boolean[] done = {false};
        app().setUser(user, () -> done[0] = true);
        waitFor("login stored", () -> done[0]);
        return user;
    }

    protected static String post(String path, String form) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server().baseUrl()
                    + "/PartnerService/" + path).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
                return in.useDelimiter("\\A").next();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
