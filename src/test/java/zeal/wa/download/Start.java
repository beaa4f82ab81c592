/*
 * Test helpers that MainActivityTest shares, plus a runnable start() test that shows the app's
 * screen for a chosen set of packages. install fakes packages in Robolectric's package manager.
 * launch opens the activity and forces its AsyncTask load and the main-looper follow-up to finish.
 * rows reads the laid-out list back. Packages must be installed before launch, because the load
 * runs inside it.
 */
package zeal.wa.download;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import zeal.scan.remove.R;

/**
 * The start, with Robolectric as the phone: installs the apps named in -Dapps (package=label,
 * comma separated) as user apps, opens the app from its launcher entry and prints what the
 * screen shows. Surefire runs it only when named: mvn -B test -Dtest=Start -Dapps=...
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * Passing 0 for flags makes a user app, and ApplicationInfo.FLAG_SYSTEM marks a system one;
     * the label is set as nonLocalizedLabel, so no string resource is needed.
     */
    static void install(String packageName, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Starts the manifest's launcher activity and lets its load task finish. */
    static MainActivity launch() throws Exception {
        // The paused executor is swapped in before setup, so the task started during creation
        // waits until runAll instead of running at once.
        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> activity =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives create, start and resume and makes the activity visible.
        MainActivity main = (MainActivity) Robolectric.buildActivity(activity, launcher).setup().get();
        executor.runAll();
        // runAll only finishes the background half; idle then delivers the result that was posted
        // to the main looper.
        idle();
        return main;
    }

    /** Runs what is queued on the main looper. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The names of the rows on screen, top to bottom. */
    static List<String> rows(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        List<String> names = new ArrayList<>();
        // getChildCount counts laid-out children only, which covers every row as long as all of
        // them fit on the screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvName)).getText().toString());
        }
        return names;
    }

    @Test
    public void start() throws Exception {
        // With -Dapps unset, split gives [""], which the isEmpty check skips, as it does stray
        // commas.
        for (String app : System.getProperty("apps", "").split(",")) {
            if (!app.isEmpty()) {
                // The limit of 2 keeps later '=' signs in the label, so "a.b=X=Y" gives package
                // a.b and label "X=Y"; with no '=', the package name doubles as the label.
                String[] packageAndLabel = app.split("=", 2);
                install(packageAndLabel[0], packageAndLabel.length > 1 ? packageAndLabel[1] : packageAndLabel[0], 0);
            }
        }
        MainActivity activity = launch();
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        for (String row : rows(activity)) {
            System.out.println("Row: " + row);
        }
        View empty = activity.findViewById(R.id.llEmpty);
        if (empty.getVisibility() == View.VISIBLE) {
            // The empty message is taken to be the text of the empty view's first child.
            System.out.println("Empty view: " + ((TextView) ((ViewGroup) empty).getChildAt(0)).getText());
        }
    }
}
