/*
 * Drives MainActivity from a word list: a word either fills an EditText found by resource name or
 * clicks the button whose text matches, checking the latest showing dialog first and then the
 * activity. After each click, settle waits for the result TextView to change. Only the text that
 * click appended is printed, then the texts of any dialog still showing. At the end the whole
 * window is drawn into a bitmap and saved as a PNG under target.
 */
package com.hb01.yy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app as a person would, from play.sh (not part of the test command): the Application, then
 * MainActivity; each line of the file PLAY_INPUT is a word: name=value types into that field, any other word
 * presses the button with that text (in the screen or in the dialog on top). Prints the result text after each.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

    @Test
    public void play() throws Exception {
        // the device's WebView package
        android.content.pm.PackageInfo webViewPackage = new android.content.pm.PackageInfo();
        webViewPackage.versionName = "120.0";
        org.robolectric.shadows.ShadowWebView.setCurrentWebViewPackage(webViewPackage);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView result = activity.findViewById(R.id.result);
        // Waits until the result text is no longer empty, so the startup output is printed before
        // any word is handled.
        settle(result, "");
        System.out.print(result.getText());
        // PLAY_INPUT must name a readable file; if it is unset the FileReader constructor throws.
        try (BufferedReader words = new BufferedReader(new FileReader(System.getenv("PLAY_INPUT")))) {
            for (String word; (word = words.readLine()) != null; ) {
                word = word.trim();
                if (word.isEmpty()) {
                    continue;
                }
                System.out.println("> " + word);
                int eq = word.indexOf('=');
                // eq > 0 needs a name before '=', so a word that starts with '=' is treated as a
                // button label.
                if (eq > 0) {
                    // getIdentifier returns 0 for an unknown name; findViewById then returns null
                    // and setText throws.
                    int id = activity.getResources().getIdentifier(word.substring(0, eq), "id", activity.getPackageName());
                    ((EditText) activity.findViewById(id)).setText(word.substring(eq + 1));
                    continue;
                }
                // Remembered so that only text added by this click gets printed.
                String before = result.getText().toString();
                Dialog dialog = ShadowDialog.getLatestDialog();
                // A showing dialog comes first, so a label found both there and on the screen
                // behind it clicks the dialog's button.
                Button button = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), word) : null;
                button = button != null ? button : find(activity.getWindow().getDecorView(), word);
                if (button == null) {
                    System.out.println("no button \"" + word + "\"");
                    continue;
                }
                button.performClick();
                settle(result, before);
                // Prints the characters past the old text's length, which is what the click
                // appended.
                System.out.print(result.getText().toString().substring(before.length()));
                dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    System.out.println("[dialog] " + texts(dialog.getWindow().getDecorView()));
                }
            }
        }
        View screen = activity.getWindow().getDecorView();
        // The decor view must have been laid out with a non-zero size, or createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/play.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to target/play.png");
    }

    /** 等结果文本变化 (最多 5 秒) , 再处理剩下的主线程消息 */
    private static void settle(TextView result, String before) throws InterruptedException {
        // If the text never changes the loop just ends without failing, and the caller prints
        // whatever is there.
        for (int i = 0; i < 100 && result.getText().toString().equals(before); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The extra pause and final idle let messages posted after the text change run before the
        // result is read.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for the first Button whose text equals the word exactly; contentEquals
     * works on whatever CharSequence the button holds.
     */
    private static Button find(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Flattens a view tree into one line: WebViews show their URL, buttons are bracketed, other
     * text views print their text, and groups join their children in order.
     */
    private static String texts(View view) {
        if (view instanceof android.webkit.WebView) {
            return "[web page " + ((android.webkit.WebView) view).getUrl() + "] ";
        }
        // Checked before TextView, because a Button is also a TextView.
        if (view instanceof Button) {
            return "[" + ((Button) view).getText() + "] ";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
