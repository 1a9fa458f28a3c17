/*
 * Tests the game booster under Robolectric: finding games among installed apps, adding and
 * removing them through their screens, the boost animation that launches a game, the home-screen
 * shortcut offer, install broadcasts, and the repository's handling of uninstalled packages.
 * addApp installs a package with a launcher activity in the shadow PackageManager, with or without
 * FLAG_IS_GAME, and the code under test reads these packages to decide what is a game. The
 * repository's tasks finish later, so checks of stored games go through waitFor. row lays out a
 * RecyclerView so its view holders exist before clicks. freshRepository resets the singletons and
 * trims duplicate package listeners before each test.
 */
package com.alsato.boost.selmemex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import alsato.antivirus.boost.applock.R;
import app.zalmenia.ZalmeNiaRepository;
import com.alsato.boost.main.ui.activity.MainActivity;
import com.alsato.boost.selmemex.model.GameApp;

/** The game booster: games found among the apps, added, removed, boosted and launched; new-game notification. */
@RunWith(RobolectricTestRunner.class)
public class SelmeMexMainActivityTest {

    @Before
    public void freshRepository() {
        // The repository and database singletons keep the first application's context; each test starts it afresh.
        ZalmeNiaRepository.singleton = null;
        app.zalmenia.store.ZalmeNiaDatabase.instance = null;
        // Each test's application adds its package listeners to the process-wide monitor again;
        // only the newest of each kind stays, as in a single app process.
        java.util.Map<Class<?>, Object> newest = new java.util.HashMap<>();
        // Later entries of the same class overwrite earlier ones in the map, so it ends up holding
        // the last-added listener of each class; two listeners of one class added by two tests
        // reduce to the second.
        for (Object listener : app.pkgmonitor.PackageMonitor.getInstance().listeners) newest.put(listener.getClass(), listener);
        // retainAll keeps only those newest instances, so an install broadcast does not also reach
        // listeners added by earlier tests' applications.
        app.pkgmonitor.PackageMonitor.getInstance().listeners.retainAll(newest.values());
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Installs pkg with a launcher activity pkg.Main that answers ACTION_MAIN with
     * CATEGORY_LAUNCHER, so a launcher query finds it. The game flag sets
     * ApplicationInfo.FLAG_IS_GAME, the only difference addApp makes between games and other apps.
     */
    static void addApp(String pkg, String label, boolean game) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // nonLocalizedLabel is the label PackageManager.getApplicationLabel returns for the app.
        info.applicationInfo.nonLocalizedLabel = label;
        if (game) info.applicationInfo.flags |= ApplicationInfo.FLAG_IS_GAME;
        shadowOf(app().getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** The code's tasks run on its own executor; this idles the main looper until their result arrives. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 polls 25 ms apart, about five seconds, then one last drain; a timeout is
        // reported by the caller's next assertion, not here.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads the repository afresh on each call and keeps the package names in the order getGames
     * returns them; tests compare with List equality, so order would matter if several games were
     * stored.
     */
    static List<String> stored() {
        List<String> out = new ArrayList<>();
        for (GameApp g : ZalmeNiaRepository.getInstance(app()).getGames()) out.add(g.packageName);
        return out;
    }

    /**
     * Measures and lays out the list at 1000 by 3000 pixels before the lookup, because view
     * holders exist only after layout; a position outside the laid-out area would give null.
     */
    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(1000, 3000);
        list.layout(0, 0, 1000, 3000);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void findsGamesAddsRemovesBoostsAndLaunches() throws Exception {
        addApp("com.example.racer", "Racer", true);
        addApp("com.example.notes", "Notes", false);
        addApp("com.example.puzzle", "Puzzle", false);
        app().getSharedPreferences("main", 0).edit().putBoolean("is_agreement_agreed", true).apply();
        // The home screen looks for games among the installed apps on its first start.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> !stored().isEmpty());
        // Of the three installed apps, only the one flagged as a game is stored.
        assertEquals(List.of("com.example.racer"), stored());

        SelmeMexMainActivity main = Robolectric.buildActivity(SelmeMexMainActivity.class).setup().get();
        waitFor(() -> main.adapter.apps != null);
        assertEquals("com.example.racer", ((GameApp) main.adapter.apps.get(0)).packageName);
        RecyclerView grid = main.findViewById(R.id.rv_games);

        // Add: the header opens AddGameActivity, which offers the other apps; adding one stores it.
        row(grid, 0).itemView.findViewById(R.id.tv_add).performClick();
        // The add screen's intent is recorded by Robolectric rather than launched, and the screen
        // is built from it.
        Intent addIntent = shadowOf(main).getNextStartedActivity();
        AddGameActivity add = Robolectric.buildActivity(AddGameActivity.class, addIntent).setup().get();
        waitFor(() -> add.adapter.apps != null);
        // The two non-game apps are offered; the game already stored is left out.
        assertEquals(2, add.adapter.apps.size());
        RecyclerView addList = add.findViewById(R.id.rv_apps);
        // The test expects this first row to be Notes, since Notes is the app found stored
        // afterwards.
        row(addList, 0).itemView.findViewById(R.id.btn_add).performClick();
        waitFor(() -> stored().size() == 2);
        assertTrue(stored().contains("com.example.notes"));
        // The added app leaves the offer list, which drops from two entries to one.
        assertEquals(1, add.adapter.apps.size());

        // Remove: a long press on a game opens RemoveGameActivity; selecting one and removing deletes it.
        main.getPresenter().dismissDialog();
        waitFor(() -> main.adapter.apps != null && main.adapter.apps.size() == 2);
        // Adapter position 1 is the first stored game; position 0 is the header carrying the add
        // control.
        row(grid, 1).itemView.performLongClick();
        Intent removeIntent = shadowOf(main).getNextStartedActivity();
        RemoveGameActivity remove = Robolectric.buildActivity(RemoveGameActivity.class, removeIntent).setup().get();
        waitFor(() -> remove.adapter.apps != null);
        RecyclerView removeList = remove.findViewById(R.id.rv_apps);
        // The test does not fix the order of the removal list, so it looks up which row holds
        // Notes: 0 if the first entry is Notes, otherwise 1.
        int notes = ((GameApp) remove.adapter.apps.get(0)).packageName.equals("com.example.notes") ? 0 : 1;
        row(removeList, notes).itemView.performClick();
        // Selecting a row enables the remove button.
        assertTrue(remove.findViewById(R.id.btn_remove).isEnabled());
        remove.findViewById(R.id.btn_remove).performClick();
        waitFor(() -> stored().size() == 1);
        // Only Notes is removed, leaving the original game.
        assertEquals(List.of("com.example.racer"), stored());

        // Tap a game: the boost animation runs, then the game's launcher activity is started.
        main.getPresenter().dismissDialog();
        waitFor(() -> main.adapter.apps != null && main.adapter.apps.size() == 1);
        // With one game stored, position 1 is that game, because game i of the apps list sits at
        // adapter position i + 1 behind the header.
        row(grid, 1).itemView.performClick();
        Intent boost = shadowOf(main).getNextStartedActivity();
        // Tapping a game starts the animation activity first, not the game.
        assertEquals(SelmeMexAnimActivity.class.getName(), boost.getComponent().getClassName());
        SelmeMexAnimActivity anim = Robolectric.buildActivity(SelmeMexAnimActivity.class, boost).setup().get();
        // Advancing the main looper by 3 seconds lets the animation's delayed steps run, after
        // which it starts the launcher component that addApp registered.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        Intent launch = shadowOf(anim).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.racer", "com.example.racer.Main"), launch.getComponent());

        // Back on the list offers the home-screen shortcut once games exist.
        main.onBackPressed();
        // The back press is held for the shortcut offer: the dialog fragment is shown and the
        // activity stays open.
        ShadowLooper.idleMainLooper();
        SelmeMexMainActivity.SuggestCreateGameShortcutDialogFragment offer = (SelmeMexMainActivity.SuggestCreateGameShortcutDialogFragment)
                main.getSupportFragmentManager().findFragmentByTag("SuggestCreateGameShortcutDialogFragment");
        assertNotNull(offer);
        assertFalse(main.isFinishing());
        // btn_create pins a shortcut whose intent carries to_feature set to game_assistant, and
        // stores false under should_create_game_shortcut in the game_booster preferences.
        offer.getDialog().findViewById(R.id.btn_create).performClick();
        ShadowLooper.idleMainLooper();
        android.content.pm.ShortcutManager shortcuts = app().getSystemService(android.content.pm.ShortcutManager.class);
        assertEquals("game_assistant", shortcuts.getPinnedShortcuts().get(0).getIntent().getStringExtra("to_feature"));
        assertFalse(app().getSharedPreferences("game_booster", 0).getBoolean("should_create_game_shortcut", true));
    }

    @Test
    public void installingAGameStoresItAndPostsItsNotification() {
        // With the antivirus real-time monitor on, its new-app prompt takes the install event first.
        app().getSharedPreferences("antivirus", 0).edit().putBoolean("is_realtime_monitor_enabled", false).apply();
        // Kart is flagged as a game and Mail is not; only the game's install should reach the
        // repository.
        addApp("com.example.kart", "Kart", true);
        addApp("com.example.mail", "Mail", false);
        shadowOf(app().getPackageManager()).setApplicationIcon("com.example.kart", new android.graphics.drawable.BitmapDrawable(
                app().getResources(), android.graphics.Bitmap.createBitmap(48, 48, android.graphics.Bitmap.Config.ARGB_8888)));
        // The broadcast names the package in a package: URI; for the non-game app nothing is
        // stored.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.mail"));
        app().sendBroadcast(added);
        ShadowLooper.idleMainLooper();
        assertTrue(stored().isEmpty());
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.kart")));
        ShadowLooper.idleMainLooper();
        // The game's broadcast stores it and posts a notification under a fixed id.
        assertEquals(List.of("com.example.kart"), stored());
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(190111));
    }

    @Test
    public void storedGamesOfUninstalledAppsAreDropped() {
        addApp("com.example.racer", "Racer", true);
        ZalmeNiaRepository repository = ZalmeNiaRepository.getInstance(app());
        // isGame is true for the installed, flagged package and false for one that is not
        // installed.
        assertTrue(repository.isGame("com.example.racer"));
        assertFalse(repository.isGame("com.example.gone"));
        repository.addGame(new GameApp("com.example.racer", "com.example.racer.Main"));
        repository.addGame(new GameApp("com.example.gone", "com.example.gone.Main"));
        // Both addGame calls return normally, but only the installed package comes back from
        // getGames.
        assertEquals(List.of("com.example.racer"), stored());
        android.database.Cursor rows = ((app.db.DatabaseHelper) repository.helper.dbHelper).getReadableDatabase()
                .query("game_boost_app", null, null, null, null, null, null);
        // The raw game_boost_app table also holds just one row, so the uninstalled entry is absent
        // from storage, not merely filtered out when read.
        assertEquals(1, rows.getCount());
        rows.close();
    }

    @Test
    public void aNewIntentWhileBoostingLaunchesOnlyTheNewGame() {
        addApp("com.example.racer", "Racer", true);
        addApp("com.example.puzzle", "Puzzle", true);
        Intent racer = new Intent(app(), SelmeMexAnimActivity.class)
                .putExtra("start_game_app", new GameApp("com.example.racer", "com.example.racer.Main"));
        // The second intent arrives before the first run's animation has played a frame.
        org.robolectric.android.controller.ActivityController<SelmeMexAnimActivity> anim =
                Robolectric.buildActivity(SelmeMexAnimActivity.class, racer).create();
        // newIntent delivers the puzzle intent to the activity after create only, before start and
        // resume, so no animation frame has played yet.
        anim.newIntent(new Intent(app(), SelmeMexAnimActivity.class)
                .putExtra("start_game_app", new GameApp("com.example.puzzle", "com.example.puzzle.Main")));
        // Three seconds of looper time let the delayed launch run.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(new ComponentName("com.example.puzzle", "com.example.puzzle.Main"),
                shadowOf(anim.get()).getNextStartedActivity().getComponent());
        // getNextStartedActivity gives null once the recorded intents are used up, so the puzzle
        // launch was the only one and the racer was never started.
        assertNull(shadowOf(anim.get()).getNextStartedActivity());
    }
}
