/*
 * The start of the program on this machine: Robolectric is the host that runs the app here.
 * It starts the stand-in server, launches LaunchActivity, lets its splash video end, follows it
 * into MainActivity, waits until the home tab's hot list is filled from the stand-in, prints what
 * the screen lists and writes a picture of it to target/start.png.
 * Run: mvn -B test -Dtest=StartApp
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.netease.dada.R;
import com.netease.dada.base.LaunchActivity;
import com.netease.dada.main.MainActivity;
import com.netease.dada.network.ApiClient;
import com.netease.loginapi.NELoginAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** Starts the stand-in server (once) and the app from its launcher activity up to MainActivity. */
    public static MainActivity launch() {
        return launchController().get();
    }

    public static ActivityController<MainActivity> launchController() {
        StandInServer.current();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        VideoView video = (VideoView) launch.findViewById(R.id.video);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        Intent next = shadowOf(launch).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Lets the app's requests still under way answer now (the API client's calls, the sign-in SDK's
     * worker and Glide's image loads), then runs what they posted on the main looper, so that none lands in the next test.
     */
    public static void settle() {
        final OkHttpClient client = apiClient();
        final ExecutorService signIn = ReflectionHelpers.getField(NELoginAPIFactory.getInstance(), "worker");
        Object glide = ReflectionHelpers.getStaticField(Glide.class, "glide");
        final Map<?, ?> imageLoads = glide == null ? Collections.emptyMap()
                : (Map<?, ?>) ReflectionHelpers.getField(ReflectionHelpers.getField(glide, "engine"), "jobs");
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                signIn.submit(new Runnable() {
                    public void run() {
                    }
                }).get();
                return client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() == 0
                        && imageLoads.isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
            }
        });
    }

    /** The OkHttp client under the app's API client. */
    public static OkHttpClient apiClient() {
        return (OkHttpClient) ((Retrofit) ReflectionHelpers.getField(ApiClient.getInstance(), "retrofit")).callFactory();
    }

    /** Taps MainActivity's tab of that tag and runs what it posted. */
    public static void tab(Activity main, String tag) {
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        shadowOf(shadowOf(tabs).getSpecByTag(tag)).getIndicatorAsView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible texts of each row a list shows. */
    public static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            texts(list.getChildAt(i), row);
            rows.add(row.toString().trim());
        }
        return rows;
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    public static RecyclerView hotList(Activity main) {
        return (RecyclerView) main.findViewById(R.id.rc_view);
    }

    @Test
    public void start() throws Exception {
        final MainActivity main = launch();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return hotList(main) != null && hotList(main).getChildCount() > 0;
            }
        });
        System.out.println("Home tab, hot articles:");
        for (String row : rows(hotList(main))) {
            System.out.println("  " + row);
        }
        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }
}
