package com.bravavo.swifttransfer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Checkable;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravavo.swifttransfer.activity.MainActivity;
import com.bravavo.swifttransfer.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: runs it in Robolectric from SplashActivity, follows each activity it starts,
 * applies the steps given in -Dstart.steps (a view id name to tap, "name:N" to tap the Nth view of
 * that id, "name=text" to type into a field, "back", "wait:N" to keep the app running N seconds,
 * "launch" to open it again from the launcher, "share=PATH" to share a file into it as another app
 * does), and after each prints what is on the screen and writes a PNG of it under target/screens/.
 * The device is on Wi-Fi at -Dstart.ip (127.0.0.1), with the files of the folder -Dstart.media, if
 * given, in its storage and media library, and has a gallery, a camera and a mail app.
 * Run by the README's start command; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StartApplication.class)
public class AppStart {

    private final List<Activity> stack = new ArrayList<Activity>();
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<Activity, ActivityController<? extends Activity>>();
    /** Activities started for a result, with the request that started each. */
    private final Map<Activity, IntentForResult> requests = new HashMap<Activity, IntentForResult>();
    /** What the last step made the app do outside its screens, printed under that step. */
    private final List<String> told = new ArrayList<String>();
    private int screen;
    private int toasts;

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Device.joinWifi(context, System.getProperty("start.ip", "127.0.0.1"));
        String media = System.getProperty("start.media", "");
        Device.MediaLibrary.get(); // the device's media library, empty without start.media
        if (media.length() > 0) {
            Device.addMedia(context, new File(media));
        }
        Device.addMailApp(context);
        launch();
        String steps = System.getProperty("start.steps", "");
        for (String step : steps.split(",")) {
            if (step.trim().length() > 0 && (!stack.isEmpty() || step.trim().equals("launch") || step.trim().startsWith("share="))) {
                apply(step.trim());
                show(step.trim());
            }
        }
    }

    private void launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        open(Robolectric.buildActivity(SplashActivity.class, intent));
        show("start");
        Thread.sleep(1500);
        show("splash");
    }

    private void open(ActivityController<? extends Activity> controller) {
        if (!stack.isEmpty() && !top().isFinishing()) {
            controllers.get(top()).pause().stop();
        }
        stack.add(controller.setup().get());
        controllers.put(controller.get(), controller);
    }

    private Activity top() {
        return stack.get(stack.size() - 1);
    }

    private void apply(String step) throws Exception {
        if (step.equals("launch")) {
            launch();
            return;
        }
        if (step.startsWith("share=")) {
            share(new File(step.substring(6)));
            return;
        }
        Activity activity = top();
        if (step.equals("back")) {
            activity.onBackPressed();
            return;
        }
        if (step.startsWith("wait:")) {
            long end = System.currentTimeMillis() + 1000L * Integer.parseInt(step.substring(5));
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                Thread.sleep(50);
            }
            return;
        }
        String name = step.split("[:=]")[0];
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        if (id == 0) { // a dialog's own buttons: button1 (positive), button2 (negative)
            id = activity.getResources().getIdentifier(name, "id", "android");
        }
        List<View> views = new ArrayList<View>();
        find(window(activity), id, views);
        int index = step.startsWith(name + ":") ? Integer.parseInt(step.substring(name.length() + 1)) : 0;
        if (id == 0 || index >= views.size()) {
            System.out.println("no view " + step + " on " + activity.getClass().getSimpleName());
        } else if (step.startsWith(name + "=")) {
            ((TextView) views.get(0)).setText(step.substring(name.length() + 1));
        } else {
            View view = views.get(index);
            CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
            ClickableSpan[] links = text instanceof Spanned ? ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class) : new ClickableSpan[0];
            if (links.length > 0) { // a link in the text
                links[0].onClick(view);
            } else {
                view.performClick();
            }
        }
    }

    /** The window a tap reaches: a shown dialog's, else a shown popup window's, else the activity's. */
    private static View window(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : popup != null && popup.isShowing() ? popup.getContentView() : activity.getWindow().getDecorView();
    }

    /** Another app shares the file: ACTION_SEND to the activity the manifest registers for it. */
    private void share(File file) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String name = file.getName();
        Intent intent = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
                .setType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1)));
        String target = context.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        Class<? extends Activity> type = Class.forName(target).asSubclass(Activity.class);
        if (indexOf(type) >= 0) {
            front(indexOf(type), intent);
        } else {
            open(Robolectric.buildActivity(type, intent.setClassName(context, target)));
        }
    }

    /** The open activity at that place comes to the top (those above it end) and gets the intent. */
    private void front(int open, Intent intent) {
        if (stack.size() == open + 1) {
            controllers.get(top()).pause().newIntent(intent).resume();
            return;
        }
        while (stack.size() > open + 1) {
            controllers.get(stack.remove(stack.size() - 1)).pause().stop().destroy();
        }
        controllers.get(top()).newIntent(intent).restart().resume();
    }

    /** The shown views of that id, in drawing order. */
    private static void find(View view, int id, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i), id, found);
        }
    }

    /** Follows started and finished activities, then prints and draws the top one. */
    private void show(String step) throws Exception {
        // a user's few seconds between two steps, in which the app's own threads also run
        for (int i = 0; i < 7; i++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        for (IntentForResult started = shadowOf(top()).getNextStartedActivityForResult(); started != null;
                started = shadowOf(top()).getNextStartedActivityForResult()) {
            shadowOf(top()).getNextStartedActivity(); // the same intent, in Robolectric's other list
            Intent next = started.intent;
            if (next.getComponent() == null) {
                Intent answer = Device.answer(next);
                told.add("  opens " + next.getAction() + (next.getData() != null ? " " + next.getData() : next.getType() != null ? " " + next.getType() : "")
                        + " in another app" + (answer == null ? "" : ", which answers " + answer.getData()));
                for (String key : next.getExtras() == null ? new HashSet<String>() : next.getExtras().keySet()) {
                    Object value = next.getExtras().get(key);
                    told.add("    " + key + ": " + (value instanceof Object[] ? Arrays.toString((Object[]) value) : value));
                }
                if (answer != null && started.requestCode >= 0) {
                    shadowOf(top()).receiveResult(next, Activity.RESULT_OK, answer);
                }
            } else {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                int open = indexOf(type);
                if (open >= 0 && (type == MainActivity.class || (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)) {
                    // MainActivity is singleTask: the open one comes to the top and gets the intent
                    front(open, next);
                } else {
                    open(Robolectric.buildActivity(type, next));
                    if (started.requestCode >= 0) {
                        requests.put(top(), started);
                    }
                }
            }
            ShadowLooper.idleMainLooper();
        }
        while (!stack.isEmpty() && top().isFinishing()) {
            Activity done = stack.remove(stack.size() - 1);
            controllers.get(done).pause().stop().destroy();
            IntentForResult request = requests.remove(done);
            if (!stack.isEmpty()) {
                if (request != null) { // its result goes back to the activity that asked for it
                    shadowOf(top()).receiveResult(request.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                }
                controllers.get(top()).restart().resume();
            }
            ShadowLooper.idleMainLooper();
        }
        Device.runServices(RuntimeEnvironment.getApplication());
        if (stack.isEmpty()) {
            System.out.println("== after " + step + ": the app has closed");
            tell();
            return;
        }
        Activity activity = top();
        if (!activity.hasWindowFocus()) { // the system gives the top window the focus
            controllers.get(activity).windowFocusChanged(true);
        }
        System.out.println("== after " + step + ": " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog:");
            print(dialog.getWindow().getDecorView(), "    ");
        }
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            System.out.println("  popup:");
            print(popup.getContentView(), "    ");
        }
        tell();
        draw(activity.getWindow().getDecorView(), String.format("%02d-%s", screen++, step.replace('/', '_')));
    }

    /** Prints the toast and the other apps opened since the last step. */
    private void tell() {
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (String line : told) {
            System.out.println(line);
        }
        told.clear();
    }

    private int indexOf(Class<? extends Activity> type) {
        for (int i = 0; i < stack.size(); i++) {
            if (stack.get(i).getClass() == type && !stack.get(i).isFinishing()) {
                return i;
            }
        }
        return -1;
    }

    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            StringBuilder line = new StringBuilder(indent)
                    .append(view.getResources().getResourceEntryName(view.getId()))
                    .append(" ").append(view.getClass().getSimpleName());
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                line.append(" \"").append(((TextView) view).getText()).append('"');
            }
            if (view instanceof Checkable) {
                line.append(((Checkable) view).isChecked() ? " checked" : " unchecked");
            }
            if (view.isSelected()) {
                line.append(" selected");
            }
            System.out.println(line);
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + '"');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    private void draw(View view, String name) throws Exception {
        int width = 480;
        int height = 800;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
