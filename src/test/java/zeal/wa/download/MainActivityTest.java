/*
 * Robolectric tests of MainActivity that all follow one pattern: fake packages are installed with
 * Start.install, then Start.launch opens the activity and runs its background load to the end,
 * then Start.rows reads the list back off the screen. The tests cover which installed apps appear
 * and in what order, and the empty view. They also cover the per-row uninstall round trip through
 * activity results, the share chooser, the rate menu's market-or-web fallback and formatSize.
 * Because installs feed the load task that runs inside launch, every install must come before
 * launch.
 */
package zeal.wa.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;

import zeal.scan.remove.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The scheme is left off so the share check can prefix https and the rate fallback check can
     * prefix http.
     */
    private static final String STORE_PAGE = "play.google.com/store/apps/details?id=zeal.scan.remove";

    @Test
    public void listsTargetUserAppsByLabel() throws Exception {
        Start.install("com.zzkko", "Zeta", 0);
        Start.install("CN.XENDER", "Alpha", 0);
        // Not expected in the list, so only certain package names are shown.
        Start.install("org.example.notes", "Notes", 0);
        // Also expected to be absent, because the FLAG_SYSTEM flag marks a system app, unlike the
        // 0 passed for the others.
        Start.install("com.tencent.ig", "Game", ApplicationInfo.FLAG_SYSTEM);
        MainActivity activity = Start.launch();
        // Zeta was installed first, yet Alpha comes first, so rows are sorted by label; the
        // upper-case CN.XENDER still counts as a match.
        assertEquals(Arrays.asList("Alpha", "Zeta"), Start.rows(activity));
        // The progress bar only reads GONE here because launch already ran the load task and
        // delivered its result.
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.llEmpty).getVisibility());
    }

    @Test
    public void showsEmptyViewWithNoTargetApp() throws Exception {
        Start.install("org.example.notes", "Notes", 0);
        MainActivity activity = Start.launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llEmpty).getVisibility());
        assertEquals(Collections.emptyList(), Start.rows(activity));
    }

    @Test
    public void uninstallRemovesOnlyThatRowOnSuccess() throws Exception {
        Start.install("com.zzkko", "Zeta", 0);
        Start.install("cn.xender", "Alpha", 0);
        MainActivity activity = Start.launch();
        ShadowActivity shadow = shadowOf(activity);

        // Row 0 is Alpha, that is cn.xender, because rows are sorted by label.
        Intent first = uninstall(activity, 0);
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, first.getAction());
        assertEquals(Uri.parse("package:cn.xender"), first.getData());
        assertTrue(first.getBooleanExtra(Intent.EXTRA_RETURN_RESULT, false));
        // This pops the queued start, whereas uninstall() only peeks at it.
        assertEquals(169, shadow.getNextStartedActivityForResult().requestCode);

        // A cancelled uninstall must leave both rows; idle runs whatever the result handler posted
        // before the rows are read.
        shadow.receiveResult(first, Activity.RESULT_CANCELED, null);
        Start.idle();
        assertEquals(Arrays.asList("Alpha", "Zeta"), Start.rows(activity));

        // Row 0 is clicked again, and this time RESULT_OK removes just that row.
        shadow.receiveResult(uninstall(activity, 0), Activity.RESULT_OK, null);
        Start.idle();
        assertEquals(Collections.singletonList("Zeta"), Start.rows(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.llEmpty).getVisibility());

        // With Alpha gone, position 0 now holds Zeta (com.zzkko).
        Intent last = uninstall(activity, 0);
        assertEquals(Uri.parse("package:com.zzkko"), last.getData());
        shadow.receiveResult(last, Activity.RESULT_OK, null);
        Start.idle();
        assertEquals(Collections.emptyList(), Start.rows(activity));
        // Removing the last row brings the empty view back without a reload.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llEmpty).getVisibility());
    }

    @Test
    public void shareButtonAndMenuOpenChooser() throws Exception {
        // No apps are installed, since sharing does not depend on the list.
        MainActivity activity = Start.launch();
        activity.findViewById(R.id.btnShare).performClick();
        // getNextStartedActivity consumes the intent, so the next call sees only the menu's
        // chooser.
        assertShareChooser(shadowOf(activity).getNextStartedActivity());
        shadowOf(activity).clickMenuItem(R.id.menu_share);
        assertShareChooser(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rateOpensMarketElseStorePage() throws Exception {
        MainActivity activity = Start.launch();
        // Activity checking is still off at this point, so the market intent starts even though
        // nothing resolves it.
        shadowOf(activity).clickMenuItem(R.id.menu_rate);
        assertEquals(Uri.parse("market://details?id=zeal.scan.remove"),
                shadowOf(activity).getNextStartedActivity().getData());

        // Only this http page is made resolvable, so with checking on the market start fails and
        // the activity must fall back to the web page.
        Intent storePage = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + STORE_PAGE));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(storePage, new ResolveInfo());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.menu_rate);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(storePage.getData(), started.getData());
    }

    @Test
    public void formatSizePicksUnit() {
        // Zero and negative sizes both give a bare "0" with no unit.
        assertEquals("0", MainActivity.formatSize(0));
        assertEquals("0", MainActivity.formatSize(-1));
        assertEquals("500 B", MainActivity.formatSize(500));
        // 1536 / 1024 = 1.5, which gives one decimal place and the KB unit.
        assertEquals("1.5 KB", MainActivity.formatSize(1536));
        // An exact 2.0 is printed as "2", with no trailing ".0".
        assertEquals("2 MB", MainActivity.formatSize(2 * 1024 * 1024));
    }

    /** Clicks the delete button of the row at that position and returns the intent it started. */
    private static Intent uninstall(MainActivity activity, int position) {
        // findViewHolderForAdapterPosition only finds rows that have been laid out, which the
        // short test lists always are.
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        ((MainActivity.ItemAdapter.ItemViewHolder) list.findViewHolderForAdapterPosition(position))
                .deleteButton.performClick();
        // Peeking leaves the start in the queue, so the caller can still pop it and read its
        // request code.
        return shadowOf(activity).peekNextStartedActivityForResult().intent;
    }

    private static void assertShareChooser(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Listed Apps Remover", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // contains, because the share text may wrap other words around the https link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://" + STORE_PAGE));
    }
}
