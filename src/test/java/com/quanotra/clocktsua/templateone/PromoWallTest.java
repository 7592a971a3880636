/*
 * Tests the cross-promotion wall and its XML parser against a local HTTP server from PromoServer.
 * The server serves either a fixed directory or files written into a temporary folder. Each test
 * starts with the ad manager singleton destroyed and the shared ImageLoader torn down, so no state
 * carries over from an earlier test. The server is stopped after every test. Feeds and images
 * arrive off the main thread, so checks poll with Ui.until instead of asserting at once.
 */
package com.quanotra.clocktsua.templateone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanotra.clocktsua.templateone.promotion.PromoWall;
import com.quanotra.clocktsua.templateone.promotion.PromoWallParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import server.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class PromoWallTest {
    /**
     * Prefix of a store page link. Appending a package name gives the URL the screen must open,
     * and the parser test builds its app entries from it.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    @Before
    public void fresh() {
        ThaliaAdManager.getInstance().destroyInstance();
        // Destroys the ImageLoader only when an earlier test initialised it, so each test's screen
        // sets it up again.
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
    }

    @After
    public void stopServer() {
        // Null when the test never called serve, as in the server-down test.
        if (server != null) server.stop(0);
    }

    private void serve(Path root) throws Exception {
        // Binds the fixed PromoServer.PORT, which is why stopServer must free it after each test.
        // The root is made absolute and normalised first.
        server = PromoServer.start(PromoServer.PORT, root.toAbsolutePath().normalize());
    }

    /**
     * Checks for a bitmap first, because colorAt reads the bitmap's pixels and so needs the image
     * to be loaded.
     */
    private static boolean shows(View view, String color) {
        return Ui.bitmap((ImageView) view) != null && Ui.colorAt((ImageView) view, 0.5f, 0.5f) == Color.parseColor(color);
    }

    @Test
    public void moreAppsListsTheOtherAppsAndTheFeaturedOneAndOpensTheirStorePages() throws Exception {
        serve(Paths.get("stubs/promo/www"));
        Intent open = Ui.clickAndGetStarted(MainScreenTest.launch().get(), R.id.imgMoreApps);
        assertEquals(PromoWall.class.getName(), open.getComponent().getClassName());
        PromoWall wall = Robolectric.buildActivity(PromoWall.class, open).setup().get();
        RecyclerView list = wall.findViewById(R.id.promo_recycler);
        // The adapter exists only once the feed has been fetched and parsed, so the test waits for
        // it before counting rows.
        Ui.until(() -> list.getAdapter() != null);
        String[] titles = {"Block Puzzle", "Night Sky Wallpaper", "Word Search"};
        String[] icons = {"#F4511E", "#283593", "#7CB342"};
        assertEquals(titles.length, list.getAdapter().getItemCount());
        for (int k = 0; k < titles.length; k++) {
            View row = Ui.row(list, k);
            assertEquals(titles[k], ((TextView) row.findViewById(R.id.latestAppTitle)).getText().toString());
            String icon = icons[k];
            // Each icon loads on its own, so every row polls for its own colour.
            Ui.until(() -> shows(row.findViewById(R.id.latestAppIcon), icon));
        }
        // After a successful load the empty text is hidden and the featured-app panel is shown
        // with its title and graphic.
        assertEquals(View.GONE, wall.findViewById(R.id.emptyListText).getVisibility());
        assertEquals(View.VISIBLE, wall.findViewById(R.id.promo_app).getVisibility());
        assertEquals("Garden Run", ((TextView) wall.findViewById(R.id.one_app_title)).getText().toString());
        Ui.until(() -> shows(wall.findViewById(R.id.one_app_promo_feature), "#43A047"));

        // Row 1 is the second app, so its click must start ACTION_VIEW on that app's store page.
        // The featured button opens the featured app's page the same way.
        Ui.row(list, 1).performClick();
        Intent store = Ui.nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse(STORE + "com.example.nightsky"), store.getData());
        wall.findViewById(R.id.one_app_button).performClick();
        assertEquals(Uri.parse(STORE + "com.example.gardenrun"), Ui.nextStarted().getData());
    }

    @Test
    public void withTheServerDownTheEmptyListTextShows() throws Exception {
        // Nothing is served on the port here. The screen must show only the empty text and must
        // not finish.
        PromoWall wall = Robolectric.buildActivity(PromoWall.class).setup().get();
        View empty = wall.findViewById(R.id.emptyListText);
        Ui.until(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, wall.findViewById(R.id.promo_recycler).getVisibility());
        assertEquals(View.GONE, wall.findViewById(R.id.promo_app).getVisibility());
        assertFalse(wall.isFinishing());
    }

    /**
     * Creates any missing parent folders. Writing the same path again replaces the feed, which
     * lets one test run two cases.
     */
    private void file(String path, String xml) throws Exception {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), xml.getBytes("UTF-8"));
    }

    private static String app(String title, String pkg) {
        // Builds one app element with an empty icon link and a store link for the given package.
        return "<app title=\"" + title + "\" gameIconLink=\"\" googlePlayLink=\"" + STORE + pkg + "\" template=\"game\"/>";
    }

    @Test
    public void theParserLeavesOutThisAppDropsAMissingFeaturedAppAndFailsWithNoAppLeft() throws Exception {
        String own = RuntimeEnvironment.getApplication().getPackageName();
        // This app's package is written in upper case, yet the parser must still leave it out, so
        // the comparison ignores case. No featured file exists yet, so oneAppExists stays 0.
        file("crosspromotion/apps.xml", "<apps>" + app("Mine", own.toUpperCase()) + app("Other", "com.example.other") + "</apps>");
        serve(folder.getRoot().toPath());
        PromoWallParser parser = new PromoWallParser(RuntimeEnvironment.getApplication());
        parser.parseXML();
        assertEquals(Arrays.asList("Other"), parser.appTitles);
        assertEquals(Arrays.asList(STORE + "com.example.other"), parser.appMarketLinks);
        assertEquals(0, parser.oneAppExists);

        // Now the only listed app and the featured app are both this app. Parsing must throw
        // because no app is left, and the featured entry must be dropped as well.
        file("crosspromotion/apps.xml", "<apps>" + app("Mine", own) + "</apps>");
        file("onepromo/oneapp.xml", "<oneApp title=\"Mine\" promoGraphic=\"\" googlePlayLink=\"" + STORE + own + "\"/>");
        parser = new PromoWallParser(RuntimeEnvironment.getApplication());
        try {
            parser.parseXML();
            fail("no app left to list");
        } catch (Exception expected) {
            assertEquals(0, parser.oneAppExists);
        }
    }
}
