/*
 * Checks each white label on its own. show lays the device with the given login changes and builds
 * a main menu. It then runs the label's setupMainMenu, setupShortcutMenu and
 * handleMainMenuNotificationUpdate on that menu with freshly loaded updates, so the label under
 * test redraws over what the build's flavor set up. Tiles are read through MainMenuTest's helpers.
 * Clicks are judged by the intent that handleMainMenuClick returns, and no screen is started. A
 * test that calls show more than once gets a new menu each time.
 */
package com.zalrato.parents;

import static com.zalrato.parents.MainMenuTest.imageOf;
import static com.zalrato.parents.MainMenuTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.zalrato.common.preferences.DEUserPreferences;
import com.zalrato.parents.models.DEMenuUpdates;
import com.zalrato.parents.views.DEEmbedUI5;
import com.zalrato.parents.views.DEHealthMenuView;
import com.zalrato.parents.views.DEMainMenu;
import com.zalrato.parents.views.DENotificationContactListView;
import com.zalrato.parents.views.DEPreferenceView;
import com.zalrato.parents.views.DEReportCardView;
import com.zalrato.parents.whitelabel.DEWhiteLabelEscolaBC;
import com.zalrato.parents.whitelabel.DEWhiteLabelEstrelaDoSaber;
import com.zalrato.parents.whitelabel.DEWhiteLabelFundamental;
import com.zalrato.parents.whitelabel.DEWhiteLabelInterface;
import com.zalrato.parents.whitelabel.DEWhiteLabelLosango;
import com.zalrato.parents.whitelabel.DEWhiteLabelPSP;
import com.zalrato.parents.whitelabel.DEWhiteLabelRedeDaltro;
import com.zalrato.parents.whitelabel.DEWhiteLabelUnificado;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each label's rules, as the label sets up the views of a started main menu.
 */
@RunWith(RobolectricTestRunner.class)
public class WhiteLabelsTest {
    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * Set by each call of show and read by click and visibility, so those must follow a show in
     * the same test.
     */
    private DEMainMenu menu;

    /**
     * Returns the loaded updates so click can be given the same ones the menu was set up with.
     */
    private DEMenuUpdates show(DEWhiteLabelInterface label, String login, String menuUpdates) throws Exception {
        TestSupport.layDevice(application, login);
        menu = Robolectric.buildActivity(DEMainMenu.class).setup().get();
        DEMenuUpdates updates = new DEMenuUpdates();
        // menuUpdates is spliced in after the fixed base counts. "" gives {calendarCount: 1,
        // diaryCount: 2, notificationCount: 0, idSchoolImage: 1}, and "isStudentLogin: true" adds
        // that key before the closing brace.
        updates.load(new JSONObject("{calendarCount: 1, diaryCount: 2, notificationCount: 0, idSchoolImage: 1" + (menuUpdates.isEmpty() ? "" : ", " + menuUpdates) + "}"));
        label.setupMainMenu(menu, updates);
        label.setupShortcutMenu(menu, updates);
        label.handleMainMenuNotificationUpdate(menu, updates);
        return updates;
    }

    /**
     * The label only builds the intent and nothing is started, so the intent's component and
     * extras are checked directly.
     */
    private Intent click(DEWhiteLabelInterface label, int tile, DEMenuUpdates updates) {
        return label.handleMainMenuClick(menu, tile, updates);
    }

    private int visibility(int id) {
        return menu.findViewById(id).getVisibility();
    }

    @Test
    public void defaultReportCardOnTheLeftListGivesTheTileToHealth() throws Exception {
        DEWhiteLabelInterface label = new DEWhiteLabelFundamental();
        // With the timeline off, the center tile falls back to the diary, whose badge is
        // diaryCount 2. MAIN_LEFT moves the report card into the shortcut list, so the bottom
        // right becomes health with no badge although reportReportCardCount is 2. isMultipleLogin
        // shows the change-login row.
        DEMenuUpdates updates = show(label, "{isTimelineEnabled: false, isMultipleLogin: true}",
                "isReportCardEnabled: true, reportReportCardCount: 2, reportCardIdButtonSetting: 'MAIN_LEFT',"
                        + " medicineGuidelines: {isEnabled: true, title: 'Guia', mediaUrl: 'http://m.example/g.pdf', originalFileName: 'g.pdf'}");

        assertEquals("Agenda", text(menu, R.id.titleCenter));
        assertEquals("2", text(menu, R.id.notificationCenter));
        assertEquals("Saúde", text(menu, R.id.titleBottomRight));
        assertEquals("", text(menu, R.id.notificationBottomRight));
        assertEquals(View.VISIBLE, visibility(R.id.shortcut_reportcard));
        assertEquals(View.VISIBLE, visibility(R.id.highlight_report_card));
        assertEquals(View.VISIBLE, visibility(R.id.notificationExtras));
        assertEquals(View.VISIBLE, visibility(R.id.shortcut_change_login_3));

        // The health intent carries the title, URL and file name of medicineGuidelines as extras.
        Intent health = click(label, R.id.menuBottomRight, updates);
        assertEquals(DEHealthMenuView.class.getName(), health.getComponent().getClassName());
        assertEquals("Guia", health.getStringExtra("guidelines.title"));
        assertEquals("http://m.example/g.pdf", health.getStringExtra("guidelines.mediaUrl"));
        assertEquals("g.pdf", health.getStringExtra("guidelines.fileName"));
    }

    @Test
    public void defaultStudentLoginLosesTheGuardianShortcutsAndGetsTheReportCardTile() throws Exception {
        DEWhiteLabelInterface label = new DEWhiteLabelFundamental();
        // A student login hides the guardian rows, financial among them even with
        // isFinancialMuralFeedEnabled on, and its bottom right tile opens the report card.
        DEMenuUpdates updates = show(label, "{isFinancialMuralFeedEnabled: true}", "isStudentLogin: true");

        assertEquals("Boletim", text(menu, R.id.titleBottomRight));
        assertEquals(View.GONE, visibility(R.id.profile));
        assertEquals(View.GONE, visibility(R.id.cars_shortcut));
        assertEquals(View.GONE, visibility(R.id.shortcut_financial));
        assertEquals(View.GONE, visibility(R.id.shortcut_change_login_1));
        assertEquals(DEReportCardView.class.getName(), click(label, R.id.menuBottomRight, updates).getComponent().getClassName());
    }

    @Test
    public void defaultArrivingSubtitleFollowsTheTrip() throws Exception {
        DEWhiteLabelInterface label = new DEWhiteLabelFundamental();
        // While arriving is enabled, the bottom left shows the trip state rather than the student
        // tasks badge, yet a task count of 4 still lights the classroom highlight.
        show(label, "{isTripActive: true}", "studentTasksNotificationsCount: 4");
        assertEquals("A caminho", text(menu, R.id.subTitleBottomLeft));
        assertEquals(R.drawable.ic_chegando_deslocamento, imageOf(menu, R.id.imageBottomLeft));
        assertEquals(View.VISIBLE, visibility(R.id.highlight_classroom));
        assertEquals("", text(menu, R.id.notificationBottomLeft));

        // showTripFinished replaces the en route subtitle and image with the arrived ones.
        show(label, "{isTripActive: true}", "showTripFinished: true");
        assertEquals("Você chegou", text(menu, R.id.subTitleBottomLeft));
        assertEquals(R.drawable.ic_chegando_voce_chegou_na_escola, imageOf(menu, R.id.imageBottomLeft));

        // With arriving off, the bottom left turns to student tasks, so the count 4 appears as its
        // badge and no subtitle shows.
        show(label, "{isArrivingEnabled: false}", "studentTasksNotificationsCount: 4");
        assertEquals("", text(menu, R.id.subTitleBottomLeft));
        assertEquals("4", text(menu, R.id.notificationBottomLeft));
    }

    @Test
    public void estrelaDoSaberWithoutArrivingOpensTheSettings() throws Exception {
        DEWhiteLabelInterface label = new DEWhiteLabelEstrelaDoSaber();
        // Authorizations become boolean extras of the settings intent. The picture authorization
        // is read with default true, so the assertion proves the label put false and did not leave
        // the extra out.
        DEMenuUpdates updates = show(label, "{isArrivingEnabled: false}", "authorizations: {'student.data.maintain': true}");

        assertEquals("Configurações", text(menu, R.id.titleBottomLeft));
        assertEquals(R.drawable.ic_main_settings, imageOf(menu, R.id.imageBottomLeft));
        assertEquals(View.GONE, visibility(R.id.shortcut_classroom));
        Intent settings = click(label, R.id.menuBottomLeft, updates);
        assertEquals(DEPreferenceView.class.getName(), settings.getComponent().getClassName());
        assertEquals(true, settings.getBooleanExtra("student.data.maintain", false));
        assertEquals(false, settings.getBooleanExtra("student.picture.maintain", true));
    }

    @Test
    public void unificadoShowsNewsAndCalendarWithTheirOwnCounts() throws Exception {
        DEWhiteLabelInterface label = new DEWhiteLabelUnificado();
        // The news tile filters on post type 11 alone and shows its unread count 5, while the
        // center tile's filter lists the other post types.
        DEMenuUpdates updates = show(label, "{}", "timelineTypeCount: [{idPostType: 11, unreadCount: 5},"
                + " {idPostType: 2, unreadCount: 3}, {idPostType: 7, unreadCount: 1}, {idPostType: 1, unreadCount: 9}]");

        assertEquals("Notícias", text(menu, R.id.titleTopRight));
        assertEquals("5", text(menu, R.id.notificationTopRight));
        assertEquals("Calendário", text(menu, R.id.titleBottomLeft));
        assertEquals("1", text(menu, R.id.notificationBottomLeft));
        assertEquals("4", text(menu, R.id.notificationCenter));
        assertEquals(View.VISIBLE, visibility(R.id.shortcut_classdiary_events));
        assertEquals(View.GONE, visibility(R.id.shortcut_pdf));
        // A delta of 0 makes the comparison exact.
        assertEquals(0.45, label.getMainMenuCenterImageSizePercentage(), 0);

        assertEquals("[11]", click(label, R.id.menuTopRight, updates).getStringExtra("filter.posts"));
        assertEquals("[2,3,7,1,10,12,9,6,13,15,14]", click(label, R.id.menuCenter, updates).getStringExtra("filter.posts"));
    }

    @Test
    public void pspTintsTheCornerImages() throws Exception {
        // An empty menuUpdates leaves only the base counts. The corner images get a color filter
        // and the center image keeps none.
        show(new DEWhiteLabelPSP(), "{}", "");

        assertNotNull(((ImageView) menu.findViewById(R.id.imageTopLeft)).getColorFilter());
        assertNotNull(((ImageView) menu.findViewById(R.id.imageBottomRight)).getColorFilter());
        assertNull(((ImageView) menu.findViewById(R.id.imageCenter)).getColorFilter());
    }

    @Test
    public void redeDaltroBottomRightFollowsTheLoginsRole() throws Exception {
        DEWhiteLabelInterface label = new DEWhiteLabelRedeDaltro();
        // Financial responsibility wins the bottom right tile even for a student login, which
        // opens the embedded page at sophiaFinancial.
        DEMenuUpdates updates = show(label, "{}", "isFinancialResponsible: true, isStudentLogin: true");
        assertEquals("Financeiro", text(menu, R.id.titleBottomRight));
        Intent financial = click(label, R.id.menuBottomRight, updates);
        assertEquals(DEEmbedUI5.class.getName(), financial.getComponent().getClassName());
        assertEquals("sophiaFinancial", financial.getStringExtra("initialView"));

        // Without that role the tile turns to documents and opens the contact list on the
        // Documentação channel, the same channel that getDocumentsIntent gives.
        updates = show(label, "{}", "");
        assertEquals("Documentos", text(menu, R.id.titleBottomRight));
        assertEquals(R.drawable.ic_main_documents, imageOf(menu, R.id.imageBottomRight));
        assertEquals(View.GONE, visibility(R.id.shortcut_texts));
        assertEquals(View.VISIBLE, visibility(R.id.shortcut_classroom));
        Intent documents = click(label, R.id.menuBottomRight, updates);
        assertEquals(DENotificationContactListView.class.getName(), documents.getComponent().getClassName());
        assertEquals("Documentação", documents.getStringExtra("openChannelByName"));
        assertEquals("Documentação", label.getDocumentsIntent(menu).getStringExtra("openChannelByName"));
    }

    @Test
    public void escolaBCAndLosangoPickTheCenterImage() throws Exception {
        // The center image follows the subsidiary names. 'Ensino FUNDAMENTAL', in upper case,
        // still picks the fundamental image, while Infantil alone picks the infantil one.
        show(new DEWhiteLabelEscolaBC(), "{}", "subsidiaries: [{name: 'Infantil'}, {name: 'Ensino FUNDAMENTAL'}]");
        assertEquals(R.drawable.ic_main_fundamental, imageOf(menu, R.id.imageCenter));
        show(new DEWhiteLabelEscolaBC(), "{}", "subsidiaries: [{name: 'Infantil'}]");
        assertEquals(R.drawable.ic_main_infantil, imageOf(menu, R.id.imageCenter));

        show(new DEWhiteLabelLosango(), "{}", "");
        assertEquals(R.drawable.ic_main_diary_uba, imageOf(menu, R.id.imageCenter));
        // Setting schema id 1 and running setupMainMenu again, with updates that were never
        // loaded, switches Losango's center image to its default.
        DEUserPreferences.setString(application, DEUserPreferences.PREF_ID_SCHEMA, "1");
        new DEWhiteLabelLosango().setupMainMenu(menu, new DEMenuUpdates());
        assertEquals(R.drawable.ic_main_diary_losango_default, imageOf(menu, R.id.imageCenter));
        assertFalse(menu.isFinishing());
    }
}
