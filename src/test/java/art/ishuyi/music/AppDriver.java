package art.ishuyi.music;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import art.ishuyi.music.activity.LoginActivity;
import art.ishuyi.music.base.MyApplication;
import art.ishuyi.music.factory.FragmentFactory;
import art.ishuyi.music.utils.ActivityStack;
import art.ishuyi.music.utils.AppInfoUtils;
import art.ishuyi.music.utils.PrefsUtils;
import art.ishuyi.music.utils.WxShareHelper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lzy.okgo.OkGo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.Call;
import okhttp3.Dispatcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app the way Android would: starts what the app starts (activities and services),
 * lets the main looper, its delayed messages and the network callbacks run, and reads the screen.
 */
public class AppDriver {

    /** The seed teacher and parent (backend-seed.json), both with the password 123456. */
    public static final String TEACHER = "13800000001";
    public static final String PARENT = "13800000002";

    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    public final List<Service> services = new ArrayList<>();
    /** Intents that went to other apps (camera, gallery, crop, WeChat, the permission dialog), in order, until answered. */
    public final List<Intent> handedOut = new ArrayList<>();

    public AppDriver() {
        newProcess();
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** As after an earlier run whose agreement was accepted: push is started and the launcher goes on to login. */
    public void laterRun() {
        PrefsUtils.putBoolean(app(), "first_into_version" + AppInfoUtils.getAppVersion(2), false);
        MyApplication.getInstance().initPush();
    }

    /** Starts the app and waits for the login screen that the launcher opens. */
    public Activity loginScreen() {
        launch();
        run(1600);
        return top();
    }

    /** Logs in through the login screen. */
    public void logIn(String tel, String pwd) {
        Activity login = loginScreen();
        ((EditText) login.findViewById(R.id.edt_name)).setText(tel);
        ((EditText) login.findViewById(R.id.edt_pwd)).setText(pwd);
        click(login, R.id.tv_login);
    }

    /** Logs a seed account in through the login screen and returns the screen it lands on. */
    public Activity logInAs(String tel) {
        logIn(tel, "123456");
        until(() -> !(top() instanceof LoginActivity));
        return top();
    }

    /** Starts the app as a launcher would, from the manifest's launcher intent. */
    public Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        start(intent);
        return top();
    }

    /** Starts the next activities and services that the app asked for. */
    public void follow() {
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            start(next);
        }
        startServices();
        for (int i = activities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = activities.get(i);
            if (c.get().isFinishing()) {
                activities.remove(i);
                returnFrom(c.get(), i - 1);
                c.pause().stop().destroy();
            }
        }
    }

    private void startServices() {
        Intent next;
        while ((next = shadowOf(app()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = Class.forName(next.getComponent().getClassName()).asSubclass(Service.class);
                Service service = Robolectric.buildService(type, next).create().startCommand(0, services.size() + 1).get();
                services.add(service);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The user leaves the app (the top activity stops) and comes back to it. */
    public void leaveAndReturn() {
        ActivityController<? extends Activity> top = activities.get(activities.size() - 1);
        top.pause().stop();
        top.restart().resume();
        follow();
    }

    /** Ends what the app left running, as the end of its process would: a test calls it last. */
    public void close() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            activities.get(i).get().finish();
        }
        follow();
        for (Service service : services) {
            service.onDestroy();
        }
        services.clear();
    }

    private void start(Intent intent) {
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app().getPackageName())) {
            // another app's screen (the gallery, WeChat): Android hands the intent on, a test plays that app
            handedOut.add(intent);
            return;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityInfo info = app().getPackageManager().getActivityInfo(intent.getComponent(), 0);
            for (int i = activities.size() - 1; i >= 0 && info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK; i--) {
                if (type.isInstance(activities.get(i).get()) && !activities.get(i).get().isFinishing()) {
                    // a single-task activity comes back to the top with the new intent
                    for (int j = activities.size() - 1; j > i; j--) {
                        activities.get(j).get().finish();
                    }
                    activities.get(i).newIntent(intent);
                    return;
                }
            }
            if (!activities.isEmpty()) {
                activities.get(activities.size() - 1).pause();
            }
            // services that the activity starts in onCreate run before the answers it asked for
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
            startServices();
            activities.add(controller.start().postCreate(null).resume().visible().windowFocusChanged(true));
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity top() {
        follow();
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    /** Lets the app run for a while of its own clock: delayed steps, timers, network callbacks. */
    public void run(long millis) {
        for (long t = 0; t < millis; t += 50) {
            step();
        }
    }

    /** Moves the app's clock on at once, running what falls due, such as a timer's ticks. */
    public void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        follow();
    }

    /** Runs the app until the condition holds, for at most ten seconds of real time. */
    public void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; on screen: " + top() + " " + screenTexts());
            }
            step();
        }
    }

    /**
     * Runs the app until each HTTP request that it sent has been answered and the answer handled, but
     * those to the given paths (answers that a test holds back); the messaging WebSocket stays open
     * and is not waited for.
     */
    public void untilAnswered(String... heldPaths) {
        until(() -> {
            Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
            for (Call call : calls.runningCalls()) {
                if (call.request().header("Upgrade") == null
                        && !Arrays.asList(heldPaths).contains(call.request().url().encodedPath())) {
                    return false;
                }
            }
            // a call that ends has already posted its answer to the main looper
            return calls.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
        });
    }

    private void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        follow();
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The texts of the top activity and of a dialog shown over it. */
    public List<String> screenTexts() {
        List<String> texts = new ArrayList<>();
        Activity top = top();
        if (top != null) {
            collect(top.getWindow().getDecorView(), texts);
        }
        if (dialog() != null) {
            collect(dialog().getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The texts that a list's rows show in their view of the given id. */
    public static List<String> rowTexts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            if (view != null) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    /** The first row of a list whose view of the given id shows the text, or null. */
    public static View row(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            if (view != null && view.getText().toString().equals(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Draws the top activity, and a dialog over it, into a PNG file (needs the native graphics mode). */
    public File screenshot(File file) throws Exception {
        View decor = top().getWindow().getDecorView();
        int width = Math.max(decor.getWidth(), 1);
        int height = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog() != null) {
            View dialogView = dialog().getWindow().getDecorView();
            canvas.drawARGB(128, 0, 0, 0);
            canvas.translate((width - dialogView.getWidth()) / 2f, (height - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public View click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        // lets a debounced click listener take the next click
        shadowOf(Looper.getMainLooper()).idle();
        follow();
        return view;
    }

    /**
     * The user allows each permission that the top activity asks for within the next second of its
     * clock, one request after another, on the permission screen that each request starts.
     */
    public void allowPermissions() {
        for (int t = 0; t < 1000; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            follow();
            while (permissionRequest() != null) {
                answerPermissions(true);
            }
        }
    }

    private Intent permissionRequest() {
        for (Intent request : handedOut) {
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(request.getAction())) {
                return request;
            }
        }
        return null;
    }

    /** The user presses back: the top activity goes, and the one below comes to the front again. */
    public Activity back() {
        top().onBackPressed();
        follow();
        return top();
    }

    /** The system app answers the intent that the top activity (or its fragment) started for a result. */
    public void answer(Intent request, int resultCode, Intent data) {
        handedOut.remove(request);
        shadowOf(top()).receiveResult(request, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    /** The user answers the system's permission dialog, which the app asked for as a system intent. */
    public void answerPermissions(boolean grant) {
        follow();
        Intent request = permissionRequest();
        if (request == null) {
            throw new AssertionError("no permission request; intents handed out: " + handedOut);
        }
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(app()).grantPermissions(names);
        }
        answer(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /** Shows a fragment in a plain support FragmentActivity on top of the app's screens. */
    public FragmentActivity host(Fragment fragment) {
        activities.get(activities.size() - 1).pause();
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        activities.add(controller);
        return controller.get();
    }

    /**
     * The file behind one of the app's FileProvider URIs ("external" is the external storage, as in
     * file_paths.xml); system apps open it through the provider, which this JVM cannot do.
     */
    public static File providerFile(Uri uri) {
        assertEquals("art.ishuyi.music.provider", uri.getAuthority());
        return new File(Environment.getExternalStorageDirectory(), uri.getPath().substring("/external".length()));
    }

    /**
     * Clicks a view that hands on to another app (the system's picker or player) and returns the
     * intent it sent, which no activity of this app answers; a result goes back with
     * shadowOf(activity).receiveResult.
     */
    public Intent clickToOtherApp(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        follow();
        return handedOut.get(handedOut.size() - 1);
    }

    /**
     * Drops what the app and its libraries keep in static fields, which a new process starts without:
     * Robolectric runs every test in one process. FragmentFactory's cached fragments would carry a tab's
     * state over, ActivityStack an earlier test's screens; WxShareHelper and FileProvider would keep the application and storage folders of an
     * earlier test. Each driver starts as a new process.
     */
    public void newProcess() {
        ReflectionHelpers.setStaticField(FragmentFactory.class, "fragmentCache", new HashMap<>());
        ActivityStack.getInstance().getActivities().clear();
        ReflectionHelpers.setStaticField(WxShareHelper.class, "instance", null);
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    private static void wheels(View view, List<NumberPicker> found) {
        if (view instanceof NumberPicker) {
            found.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                wheels(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** Picks a time of day in the date and time picker shown: its hour and minute wheels turn as a finger turns them. */
    public void pickTime(int hour, int minute) {
        List<NumberPicker> found = new ArrayList<>();
        wheels(dialog().getWindow().getDecorView(), found);
        // year, month, day, hour, minute
        ReflectionHelpers.callInstanceMethod(found.get(3), "setValueInternal", ClassParameter.from(int.class, hour), ClassParameter.from(boolean.class, true));
        found.clear();
        wheels(dialog().getWindow().getDecorView(), found);
        ReflectionHelpers.callInstanceMethod(found.get(4), "setValueInternal", ClassParameter.from(int.class, minute), ClassParameter.from(boolean.class, true));
        tap("确定");
    }

    /**
     * Taps what shows the text (the first shown view whose text holds it) on a dialog, or else on the
     * top activity, as a finger would: the nearest view that takes clicks gets the click.
     */
    public void tap(String text) {
        View root = dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown()) {
                while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                view.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                follow();
                return;
            }
        }
        throw new AssertionError("nothing shows " + text + "; on screen: " + screenTexts());
    }

    /**
     * As Android goes back from a finished activity: the one below gets its result, if it started it
     * for one, and comes to the top again.
     */
    private void returnFrom(Activity finished, int below) {
        if (below < 0 || below != activities.size() - 1) {
            return;
        }
        Map<?, ?> requests = ReflectionHelpers.getField(shadowOf(InstrumentationRegistry.getInstrumentation()), "intentRequestCodeMap");
        Object request = requests.get(new Intent.FilterComparison(finished.getIntent()));
        if (request != null && ReflectionHelpers.<Integer>getField(request, "requestCode") >= 0) {
            shadowOf(activities.get(below).get()).receiveResult(finished.getIntent(),
                    shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        }
        if (!activities.get(below).get().isFinishing()) {
            activities.get(below).resume();
        }
    }
}
