/*
 * Checks the main menu against saved menu updates. Each test lays the device from
 * stubs/device.json through TestSupport and saves a snapshot preference when it needs one, and
 * only then builds the menu, either along the launcher path of DEDeviceHost or directly with
 * Robolectric. The assertions read tile titles, badges and images through the text and imageOf
 * helpers, which WhiteLabelsTest also uses. They catch the intents that tile clicks start, and the
 * last test checks that DEMenuUpdates keeps authorizations across save and load.
 */
package com.zalrato.parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrato.common.preferences.DEUserPreferences;
import com.zalrato.parents.host.DEDeviceHost;
import com.zalrato.parents.models.DEMenuUpdates;
import com.zalrato.parents.views.DEArrivingView;
import com.zalrato.parents.views.DEDocumentsView;
import com.zalrato.parents.views.DEEmbedUI5;
import com.zalrato.parents.views.DEMainMenu;
import com.zalrato.parents.views.DEReportCardView;
import com.zalrato.parents.views.DETimelineView;
import com.zalrato.parents.whitelabel.DEWhiteLabelFactory;
import com.zalrato.parents.whitelabel.DEWhiteLabelFundamental;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app starts on the main menu of the build's flavor, which shows the saved menu updates
 * through the label and opens the screen of each tile.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    /**
     * Keys are unquoted, which the lenient org.json parser accepts. With arriving and timeline
     * enabled, the launch test expects these tiles: notificationCount 12 shows as "+9",
     * calendarCount 2 top right, timelineCount 3 in the center, reportReportCardCount 4 bottom
     * right, and unreadDocuments 1 lights the documents highlight.
     */
    static final String SNAPSHOT = "{calendarCount: 2, diaryCount: 0, notificationCount: 12, idSchoolImage: 1,"
            + " timelineCount: 3, unreadDocuments: 1, isReportCardEnabled: true, reportReportCardCount: 4}";

    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so each one starts from the device file with arriving and timeline
     * enabled and the gateway on a closed local port; a test may lay the device again over it.
     */
    @Before
    public void layDevice() throws Exception {
        TestSupport.layDevice(application, "{isArrivingEnabled: true, isTimelineEnabled: true}");
    }

    /**
     * Must run before the menu activity is built, because the tests expect the menu to show the
     * snapshot as soon as it starts.
     */
    static void laySnapshot(Application application, String snapshot) {
        DEUserPreferences.setString(application, DEMainMenu.MENU_UPDATES_TAG, snapshot);
    }

    /**
     * Gives "" for any view that is not VISIBLE, so a hidden badge reads the same as an empty one;
     * the id must exist and name a TextView.
     */
    static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
    }

    /**
     * Reads the drawable resource id that Robolectric recorded when the image was loaded, for
     * comparison with R.drawable ids.
     */
    static int imageOf(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void launchShowsTheSavedSnapshotThroughTheFlavorsLabel() {
        laySnapshot(application, SNAPSHOT);

        Activity menu = DEDeviceHost.launch(application);

        assertTrue(menu instanceof DEMainMenu);
        assertTrue(DEWhiteLabelFactory.getWhiteLabel() instanceof DEWhiteLabelFundamental);
        assertEquals("Linha do tempo", text(menu, R.id.titleCenter));
        assertEquals("Chegando", text(menu, R.id.titleBottomLeft));
        assertEquals("Boletim", text(menu, R.id.titleBottomRight));
        assertEquals(R.drawable.ic_main_report_card, imageOf(menu, R.id.imageBottomRight));
        assertEquals("+9", text(menu, R.id.notificationTopLeft));
        assertEquals("2", text(menu, R.id.notificationTopRight));
        assertEquals("3", text(menu, R.id.notificationCenter));
        assertEquals("4", text(menu, R.id.notificationBottomRight));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.highlight_documents).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.cars_shortcut).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.shortcut_reportcard).getVisibility());
        for (int row : new int[] {R.id.customShortcut1, R.id.customShortcut2, R.id.customShortcut3, R.id.customShortcut4}) {
            assertEquals(View.GONE, menu.findViewById(row).getVisibility());
        }

        // Sizes are fractions of the screen width, cut to int: a 320 px wide screen gives a center
        // image 128 px wide and a top-left image 64 px high.
        int width = menu.getResources().getDisplayMetrics().widthPixels;
        assertEquals((int) (width * 0.4), menu.findViewById(R.id.imageCenter).getLayoutParams().width);
        assertEquals((int) (width * 0.2), menu.findViewById(R.id.imageTopLeft).getLayoutParams().height);
    }

    @Test
    public void withoutASnapshotTheMenuShowsNoBadges() {
        // No snapshot is laid here, so the bottom right shows health rather than the report card
        // that the launch test sees with isReportCardEnabled.
        DEMainMenu menu = Robolectric.buildActivity(DEMainMenu.class).setup().get();

        assertEquals("", text(menu, R.id.notificationTopLeft));
        assertEquals("Saúde", text(menu, R.id.titleBottomRight));
    }

    @Test
    public void aTileClickStartsTheLabelsScreenWhichOpens() throws Exception {
        laySnapshot(application, SNAPSHOT);
        DEMainMenu menu = Robolectric.buildActivity(DEMainMenu.class).setup().get();

        menu.findViewById(R.id.menuBottomLeft).performClick();
        // getNextStartedActivity takes the oldest recorded intent off the queue, so each click is
        // checked right after it, in order.
        Intent arriving = shadowOf(menu).getNextStartedActivity();
        assertEquals(DEArrivingView.class.getName(), arriving.getComponent().getClassName());
        // Building the opened screen from the caught intent, and seeing that it does not finish,
        // shows the screen accepts what the menu passed.
        assertFalse(Robolectric.buildActivity(DEArrivingView.class, arriving).setup().get().isFinishing());

        menu.findViewById(R.id.menuCenter).performClick();
        Intent timeline = shadowOf(menu).getNextStartedActivity();
        assertEquals(DETimelineView.class.getName(), timeline.getComponent().getClassName());
        assertTrue(timeline.getBooleanExtra("enable.publish", false));

        menu.findViewById(R.id.menuBottomRight).performClick();
        assertEquals(DEReportCardView.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        menu.findViewById(R.id.documents).performClick();
        Intent documents = shadowOf(menu).getNextStartedActivity();
        assertEquals(DEDocumentsView.class.getName(), documents.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(DEDocumentsView.class, documents).setup().get().isFinishing());
    }

    @Test
    public void withoutArrivingTheBottomLeftTileIsClassActivitiesInTheEmbeddedPage() throws Exception {
        // Lays the device again over the one from @Before. The changes apply to a fresh copy of
        // the device file, so isTimelineEnabled from @Before is not kept.
        TestSupport.layDevice(application, "{isArrivingEnabled: false}");
        DEMainMenu menu = Robolectric.buildActivity(DEMainMenu.class).setup().get();

        assertEquals("Atividades", text(menu, R.id.titleBottomLeft));
        assertEquals(View.GONE, menu.findViewById(R.id.cars_shortcut).getVisibility());
        menu.findViewById(R.id.menuBottomLeft).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(DEEmbedUI5.class.getName(), intent.getComponent().getClassName());
        assertEquals("studentTasks", intent.getStringExtra("initialView"));
    }

    @Test
    public void theSavedSnapshotKeepsEveryAuthorization() throws Exception {
        DEMenuUpdates served = new DEMenuUpdates();
        served.load(new JSONObject("{calendarCount: 0, diaryCount: 0, notificationCount: 0, idSchoolImage: 1,"
                + " authorizations: {'responsible.send.audio': true, 'student.data.maintain': true}}"));
        DEMenuUpdates reloaded = new DEMenuUpdates();
        // Loads what save produced. An authorization that save dropped would read false here, and
        // student.picture.maintain, never given, must read false.
        reloaded.load(served.save());

        assertTrue(reloaded.isEnableSendAudio());
        assertTrue(reloaded.isEnableStudentDataMaintain());
        assertFalse(reloaded.isEnableStudentPictureMaintain());
    }
}
