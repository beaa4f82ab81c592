/*
 * Finds user-installed apps whose package names appear in a fixed list and shows them in a list
 * where each row can start the system uninstaller for that app. On creation the activity loads a
 * banner ad, wires the share button and starts AppLoadTask. That task shows the progress bar,
 * fills appItems on a worker thread, then either shows the empty view or builds ItemAdapter over
 * appItems. A row's delete button records its position in pendingPosition and starts the
 * uninstaller with request code 169, and onActivityResult uses that position to drop the entry.
 * appItems is the one list shared by the loader, the adapter and the result handler.
 */
package zeal.wa.download;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zeal.scan.remove.R;
import zeal.wa.download.item.DownloadItem;

/**
 * Screen that owns the scan results and the list UI; the inner task and adapter read and write its
 * fields directly rather than receiving them as arguments.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Looked up only in showResults when at least one match was found, so it stays null when the
     * empty view is shown.
     */
    private RecyclerView recyclerView;
    /**
     * Null until loading yields at least one item; onActivityResult relies on it existing because
     * delete buttons only appear in rows it has bound.
     */
    private ItemAdapter adapter;

    /**
     * Written by a row's delete click and read back in onActivityResult to know which entry the
     * finished uninstall refers to.
     */
    private int pendingPosition;
    private ProgressBar progressBar;
  private LinearLayout emptyView;

    private TextView shareButton;

    /**
     * Every non-system installed app, sorted by display label; appItems is built from the matching
     * subset.
     */
    private List<ApplicationInfo> installedApps = new ArrayList();
    /**
     * The adapter's backing data: one entry per matched app, in the same label order as
     * installedApps, shrunk as uninstalls succeed.
     */
    private List<DownloadItem> appItems = new ArrayList();


    /**
     * Package names compared case-insensitively against each installed non-system package; only
     * exact full-name matches are listed.
     */
    private String[] targetPackages = {

            "com.zhiliaoapp.musically",
            "com.zhiliao.musically.livewallpaper",
            "com.UCMobile.intl",
            "com.uc.browser.en",
            "com.ucturbo",
            "com.CricChat.intl",

            "cn.xender",
            "app.buzz.share",
            "app.buzz.share.lite",
            "com.lenovo.anyshare.gps",
            "shareit.lite",
            "com.ushareit.watchit",

            "video.like",
            "sg.bigo.live",
            "sg.bigo.live.lite",
            "com.kwai.video",
            "com.ss.android.ugc.boom",
            "com.ss.android.ugc.boom.livewallpaper",


            "com.commsource.beautyplus",
            "com.magicv.airbrush",
            "com.meitu.makeup",
            "com.mt.mtxx.mtxx",
            "com.meitu.meiyancamera",
            "com.meitu.oxygen",
            "com.meitu.airvid",
            "com.meitu.beautyplusme",
            "com.meitu.meipaimv",
            "com.beautyplus.pomelo.filters.photo",
            "com.meitu.wheecam",
            "com.meitu.boxxcam",

            "com.intsig.camscanner",
            "com.hcg.cok.gp",
            "com.hcg.ctw.gp",
            "com.elex.coq.gp",
            "com.zw.zombieworld.gp",
            "com.hcg.tos.gp",
            "com.mobile.legends",
            "om.moonton.mobilehero",

            "club.fromfactory",
            "com.zzkko",
            "com.romwe",

            "com.domobile.applockwatcher",
            "com.domobile.applock.lite",
            "com.domobile.mixnote",

            "com.uc.vmate",
            "com.dc.hwsj",

            "com.yottagames.mafiawar",
            "com.yottagames.stoneage",
            "com.game168.gameofmafia",
            // Tencent games
            "com.tencent.iglite",
            "com.tencent.ig",
            "com.tencent.ludosuperstar",
            "com.ngame.allstar.eu",
            "com.tencent.godgame",

            "com.xprodev.cutcam",
            "all.video.downloader.allvideodownloader",

            "com.camerasideas.instashot",
            "videoeditor.videorecorder.screenrecorder",
            "photo.editor.photoeditor.photoeditorpro",
            "com.camerasideas.trimmer",
            "photoeditor.layout.collagemaker",
            "photocollage.photoeditor.photocollageeditor",
            "cast.video.screenmirroring.casttotv",
            "photocollage.photoeditor.collagemaker",
            "video.downloader.videodownloader",
            "videoeditor.videomaker.videoeditorforyoutube",

            "com.youdao.hindict",
            "com.videochat.livu",
            "com.nebula.mamu",

            // ali apps
            "com.alibaba.aliexpresshd",
            "com.alibaba.intl.android.apps.poseidon",
            "com.alibaba.icbu.app.seller",

            //xaiomi
            "com.duokan.phone.remotecontroller",
            "com.xiaomi.midrop",
            "com.mi.android.globalFileexplorer",
            "com.mi.android.globalminusscreen",
            "com.mi.android.globalpersonalassistant",

    };


    /**
     * Runs the package scan off the main thread: onPreExecute shows the progress bar,
     * doInBackground calls loadApps, and onPostExecute hands over to showResults on the main
     * thread.
     */
    class AppLoadTask extends AsyncTask {
        Context context;

        public AppLoadTask(Context context) {
            this.context = context;
        }
        /**
         * Reads all installed packages, keeps non-system ones, sorts them by label and turns the
         * ones in targetPackages into DownloadItems appended to appItems.
         */
        protected String loadApps(Void... params) {

            PackageManager pm = context.getPackageManager();
            List<PackageInfo> packages = pm.getInstalledPackages(0);
            if (packages != null) {
                for (int i = 0; i < packages.size(); i++) {
                    PackageInfo packageInfo = packages.get(i);
                    // System apps are excluded before matching, so a listed package preinstalled
                    // with FLAG_SYSTEM never appears.
                    if (!isSystemApp(packageInfo)) {
                        installedApps.add(packageInfo.applicationInfo);
                    }
                }
                // Sorting before filtering is what gives appItems, and therefore the list rows,
                // alphabetical order by visible label.
                Collections.sort(installedApps, new ApplicationInfo.DisplayNameComparator(pm));
                for (int i = 0, c = installedApps.size(); i < c; i++) {

                    if (isTargetPackage(installedApps.get(i).packageName)) {

                        DownloadItem item = new DownloadItem();
                        item.setTitle(installedApps.get(i).loadLabel(pm).toString());
                        item.setIcon(installedApps.get(i).loadIcon(pm));
                        item.setSourceDir(installedApps.get(i).publicSourceDir);
                        item.setPackageName(installedApps.get(i).packageName);
                        try {
                            // Size is the length in bytes of the APK at sourceDir, formatted for
                            // display. If reading it throws, the item is still added without a
                            // size.
                            item.setSize(formatSize(new File(installedApps.get(i).sourceDir).length()));
                        } catch (Exception e) {
                        }
                        appItems.add(item);

                    }

                }
            }

            // The result carries no data; showResults reads appItems instead.
            return null;
        }

        // below method is used to display result.
        protected void showResults(String result) {
            // Hides the progress bar, then either shows the empty view or creates the layout
            // manager and adapter. The adapter is created only now, so the RecyclerView never
            // reads appItems while the worker thread is still filling it.
            super.onPostExecute(result);
            // after loading dismiss progress
            progressBar.setVisibility(View.GONE);
            // With zero matches no adapter is set at all, and the empty view is the only content
            // under the ad.
            if (appItems.size() > 0) {
                emptyView.setVisibility(View.GONE);
                // initiate recycler view and update data
                recyclerView = findViewById(R.id.recyclerView);
                recyclerView.setLayoutManager(new LinearLayoutManager(MainActivity.this));
                adapter = new ItemAdapter(MainActivity.this);
                recyclerView.setAdapter(adapter);
            }else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }

        // loads the installed target apps off the main thread
        @Override
        protected Object doInBackground(Object[] params) {
            // Runs on the AsyncTask worker thread; touching views here would fail, which is why
            // view updates are left to showResults.
            return loadApps();
        }

        // shows the loaded list
        @Override
        protected void onPostExecute(Object result) {
            showResults((String) result);
        }


        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the spinner is visible for the
            // whole scan.
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

    }


    /**
     * Converts a byte count to a human-readable string using powers of 1024 and at most one
     * decimal digit; zero or negative input returns "0" without a unit.
     */
    public static String formatSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // The integer part of log base 1024 picks the unit: 1536 gives 1.06, so 1, and 1536/1024
        // formats as "1.5 KB"; 500 gives 0 and formats as "500 B". The units array covers groups 0
        // to 4, meaning sizes below 1024^5 bytes.
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }


    /**
     * True when the FLAG_SYSTEM bit is set in the app's flags, meaning it is part of the system
     * image.
     */
    private boolean isSystemApp(PackageInfo pInfo) {
        return (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Linear scan that stops at the first case-insensitive match, so duplicate list entries have
     * no effect.
     */
    private boolean isTargetPackage(String packageName) {
        boolean found = false;
        for (int i = 0; i < targetPackages.length; i++) {
            if (packageName.equalsIgnoreCase(targetPackages[i])) {
                found = true;
                break;
            }
        }
        return found;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Initializes the mobile ads library with the app id from resources before the banner
        // below requests an ad.
        MobileAds.initialize(getApplicationContext(), getString(R.string.ad_id_banner));

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        progressBar = findViewById(R.id.progressBar);
        emptyView = findViewById(R.id.llEmpty);

        shareButton = findViewById(R.id.btnShare);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareApp();
            }
        });

        // Scanning starts on every onCreate, so a recreated activity rescans with fresh lists.
        new AppLoadTask(MainActivity.this).execute();
    }



    /**
     * Opens a chooser for sending a plain-text promotional message with the app name as subject.
     * Any exception, such as no app able to handle the send, is swallowed.
     */
    private void shareApp() {
        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name)); // use app name
            i.putExtra(
                    Intent.EXTRA_TEXT,
                    "Remove all chinese apps from your phone using this simple app\n\n" + "https://play.google.com/store/apps/details?id="
                            + "zeal.scan.remove" + "\n\n");
            startActivity(Intent.createChooser(i, "choose one"));
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.menu_rate:
                // Tries the store app's market scheme first; the flags open it as a separate task
                // that is not kept in history.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                return true;
            case R.id.menu_share:

                shareApp();
                return true;

            default:
                // Items other than rate and share fall through to the default handling.
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // the uninstall finished: drop the entry and refresh the list
        if (requestCode == 169 && resultCode == RESULT_OK) {
            // Removing the entry from appItems first makes getItemCount return the shortened size
            // used just below. Request code 169 comes only from the delete button, and that button
            // exists only in rows bound after the adapter is set. The uninstaller reports
            // RESULT_OK because EXTRA_RETURN_RESULT is set.
            appItems.remove(pendingPosition);
            // Animates the row's removal at the position the delete button recorded.
            adapter.notifyItemRemoved(pendingPosition);
            // Rebinding rows from the removed position onward makes bindViewHolder give each later
            // delete button its new position as its id. Without it, the next delete would target
            // the wrong index. Example: removing 2 of 5 rebinds former rows 3 and 4 as 2 and 3.
            adapter.notifyItemRangeChanged(pendingPosition, adapter.getItemCount());
            // Once the last match is uninstalled, the empty view replaces the list.
            if (appItems.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The adapter is the class used to handle the deletion of the items In this
     * activity
     */

    class ItemAdapter extends RecyclerView.Adapter {

        /**
         * Highest position already faded in; starting at -1 lets position 0 animate on its first
         * bind.
         */
        private int lastAnimatedPosition = -1;
        private Context context;


        public class ItemViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout rootLayout;
            TextView nameView;
            ImageView iconView;
            ImageButton deleteButton;


            public ItemViewHolder(View itemView) {
                super(itemView);

                rootLayout = itemView.findViewById(R.id.rlRoot);
                iconView = itemView.findViewById(R.id.ivIcon);
                nameView = itemView.findViewById(R.id.tvName);
                deleteButton = itemView.findViewById(R.id.btnDelete);
            }


            /**
             * Called on recycle so a reused row view does not carry an unfinished fade into its
             * next binding.
             */
            public void clearItemAnimation() {
                rootLayout.clearAnimation();
            }

        }

        public ItemAdapter(Context context) {
            this.context = context;
        }

        /**
         * Fades a row in over one second only when it lies beyond every earlier animated position.
         * Example: after rows 0 to 5 have shown, scrolling back to row 2 binds it without a fade.
         */
        private void animateItem(View viewToAnimate, int position) {
            if (position > lastAnimatedPosition) {
                AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
                anim.setDuration(1000);
                viewToAnimate.startAnimation(anim);
                lastAnimatedPosition = position;
            }
        }

        @Override
        public int getItemCount() {
            // Reads appItems live, which is why onActivityResult removes the entry before
            // notifying.
            return appItems.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(
                ViewGroup parent, int viewType) {
            return newViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((ItemViewHolder) holder, position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            // The base class implementation of the payload variant calls the plain
            // onBindViewHolder, so partial updates still do a full bind.
            bindViewHolderWithPayloads((ItemViewHolder) holder, position, payloads);
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            recycleHolder((ItemViewHolder) holder);
        }


        /**
         * Clears any running fade after the base recycling step, so rebinding always starts from a
         * fully opaque, unanimated view.
         */
        public void recycleHolder(ItemViewHolder holder) {
            super.onViewRecycled(holder);
            holder.clearItemAnimation();

        }


        /**
         * Fills a row from appItems at the given position and wires its delete button to the
         * uninstaller.
         */
        public void bindViewHolder(ItemViewHolder holder, int position) {
            final DownloadItem item = appItems.get(position);
            holder.nameView.setText(item.getTitle());
            holder.iconView.setImageDrawable(item.getIcon());
            // The view id carries the row's current position to the click handler. The handler
            // reads the id from the clicked view rather than capturing position, so rebinding
            // after a removal updates it.
            holder.deleteButton.setId(position);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the most recent click is remembered, so the result handler acts on
                    // whichever row last started an uninstall.
                    pendingPosition = v.getId();
                    Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
                    // The package name comes from the captured item, while the list index to
                    // remove comes from the button id.
                    intent.setData(Uri.parse("package:" + item.getPackageName()));
                    intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                    // The matching request code lets onActivityResult tell this uninstall result
                    // apart from other results.
                    startActivityForResult(intent, 169);
                }
            });

            // Called on every bind, but animateItem itself decides whether the row is new enough
            // to fade in.
            animateItem(holder.itemView, position);
        }

        public void bindViewHolderWithPayloads(ItemViewHolder holder, int position,
                                               List<Object> payloads) {
            super.onBindViewHolder(holder, position, payloads);
        }

        /**
         * Inflates the row layout with attachToRoot false, because the RecyclerView attaches the
         * view itself and inflating it attached would add it twice.
         */
        public ItemViewHolder newViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_list, parent, false);
            ItemViewHolder holder = new ItemViewHolder(v);
            return holder;
        }

    }


}
