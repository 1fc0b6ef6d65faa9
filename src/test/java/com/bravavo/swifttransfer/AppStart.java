package com.bravavo.swifttransfer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import com.bravavo.swifttransfer.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: runs it in Robolectric from SplashActivity, follows each activity it starts,
 * applies the steps given in -Dstart.steps (a view id name to tap, or "back"), and after each
 * prints what is on the screen and writes a PNG of it under target/screens/.
 * Run by the README's start command; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StartApplication.class)
public class AppStart {

    private final List<Activity> stack = new ArrayList<Activity>();
    private int screen;

    @Test
    public void start() throws Exception {
        stack.add(Robolectric.buildActivity(SplashActivity.class).setup().get());
        show("start");
        Thread.sleep(1500);
        show("splash");
        String steps = System.getProperty("start.steps", "");
        for (String step : steps.split(",")) {
            if (step.trim().length() > 0 && !stack.isEmpty()) {
                apply(step.trim());
                show(step.trim());
            }
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1);
    }

    private void apply(String step) {
        Activity activity = top();
        if (step.equals("back")) {
            activity.onBackPressed();
            return;
        }
        int id = activity.getResources().getIdentifier(step, "id", activity.getPackageName());
        View view = id == 0 ? null : activity.getWindow().getDecorView().findViewById(id);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (view == null && dialog != null && dialog.isShowing()) {
            view = dialog.findViewById(id);
        }
        if (view == null) {
            System.out.println("no view " + step + " on " + activity.getClass().getSimpleName());
        } else {
            view.performClick();
        }
    }

    /** Follows started and finished activities, then prints and draws the top one. */
    private void show(String step) throws Exception {
        ShadowLooper.idleMainLooper();
        for (Intent next = shadowOf(top()).getNextStartedActivity(); next != null;
                next = shadowOf(top()).getNextStartedActivity()) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            stack.add(Robolectric.buildActivity(type, next).setup().get());
            ShadowLooper.idleMainLooper();
        }
        while (!stack.isEmpty() && top().isFinishing()) {
            stack.remove(stack.size() - 1);
            ShadowLooper.idleMainLooper();
        }
        if (stack.isEmpty()) {
            System.out.println("== after " + step + ": the app has closed");
            return;
        }
        Activity activity = top();
        System.out.println("== after " + step + ": " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog:");
            print(dialog.getWindow().getDecorView(), "    ");
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        draw(activity.getWindow().getDecorView(), String.format("%02d-%s", screen++, step));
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
