/*
 * Robolectric tests of the gateway requests behind the main menu. Before each test the device is
 * laid with the timeline turned on, and a TestSupport is opened around the calls that need
 * answers. The first test checks the badges shown from a fresh menu-updates answer, that the
 * answer is saved and alarms are scheduled, and that a later menu shows the saved snapshot. The
 * second checks that an error answer leaves a laid snapshot on screen. The third follows the
 * document shortcuts of one white-label setup through to DEWebView.
 */
package com.zalrato.parents;

import static com.zalrato.parents.MainMenuTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zalrato.common.preferences.DEUserPreferences;
import com.zalrato.parents.host.DEDeviceHost;
import com.zalrato.parents.models.DEMenuUpdates;
import com.zalrato.parents.views.DEDocumentsView;
import com.zalrato.parents.views.DEMainMenu;
import com.zalrato.parents.views.DEWebView;
import com.zalrato.parents.whitelabel.DEWhiteLabelRedeDaltro;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The jobs that ask the gateway, against the stand-in (stubs/gateway.py) on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayTest {
    private final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void layDevice() throws Exception {
        TestSupport.layDevice(application, "{isTimelineEnabled: true}");
    }

    @Test
    public void theMainMenuShowsTheGatewaysMenuUpdatesAndALaterStartTheSavedSnapshot() throws Exception {
        final DEMainMenu menu;
        try (TestSupport gateway = new TestSupport(application)) {
            menu = (DEMainMenu) DEDeviceHost.launch(application);
            // Polls until the answer fills the top-left badge.
            TestSupport.await(() -> !text(menu, R.id.notificationTopLeft).isEmpty());
        }
        assertEquals("+9", text(menu, R.id.notificationTopLeft));
        assertEquals("2", text(menu, R.id.notificationTopRight));
        assertEquals("5", text(menu, R.id.notificationCenter));
        assertEquals("Boletim", text(menu, R.id.titleBottomRight));
        // The answer was saved under MENU_UPDATES_TAG, and its events scheduled alarms.
        assertNotNull(DEUserPreferences.getString(application, DEMainMenu.MENU_UPDATES_TAG, null));
        assertFalse(shadowOf((AlarmManager) application.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());

        // Built after the try block has closed TestSupport, so the badges it shows are expected to
        // come from the snapshot the first menu saved; 500 ms of looper lets that snapshot load.
        DEMainMenu later = Robolectric.buildActivity(DEMainMenu.class).setup().get();
        DEDeviceHost.runMainLooper(500);
        assertEquals("+9", text(later, R.id.notificationTopLeft));
        assertEquals("1", text(later, R.id.notificationBottomRight));
    }

    @Test
    public void anErrorAnswerKeepsWhatTheMenuShows() throws Exception {
        // Lays a snapshot whose top-right and center badges read 2 and 3.
        MainMenuTest.laySnapshot(application, MainMenuTest.SNAPSHOT);
        // With register code 9999, the test expects the gateway's answer to leave those two badges
        // unchanged.
        DEUserPreferences.setString(application, DEUserPreferences.PREF_REGISTER_CODE, "9999");
        try (TestSupport gateway = new TestSupport(application)) {
            DEMainMenu menu = Robolectric.buildActivity(DEMainMenu.class).setup().get();
            // Gives the request 1500 ms to come back before checking.
            DEDeviceHost.runMainLooper(1500);
            assertEquals("2", text(menu, R.id.notificationTopRight));
            assertEquals("3", text(menu, R.id.notificationCenter));
        }
    }

    @Test
    public void redeDaltroShortcutsOpenTheRegisterCodesDocuments() throws Exception {
        try (TestSupport gateway = new TestSupport(application)) {
            DEMainMenu menu = Robolectric.buildActivity(DEMainMenu.class).setup().get();
            // Installs the white-label shortcuts on the built menu using empty menu updates.
            new DEWhiteLabelRedeDaltro().setupMainMenu(menu, new DEMenuUpdates());
            DEDeviceHost.runMainLooper(300);
            // Drops the activities started during setup, so the next one popped comes from a
            // shortcut click.
            shadowOf(menu).clearNextStartedActivities();

            int[] shortcuts = {R.id.customShortcut1, R.id.customShortcut2, R.id.customShortcut4};
            String[] titles = {"Carteirinha do Aluno", "Grade de Horários do Aluno", "Loja"};
            String[] links = {"http://documents.example/carteirinha.pdf", "http://documents.example/grade.pdf", "http://documents.example/loja"};
            for (int i = 0; i < shortcuts.length; i++) {
                menu.findViewById(shortcuts[i]).performClick();
                Intent[] started = new Intent[1];
                // The activity may start only after an answer arrives, so the test polls. The
                // one-element array lets the lambda hand back the intent it found.
                TestSupport.await(() -> (started[0] = shadowOf(menu).getNextStartedActivity()) != null);
                assertEquals(DEWebView.class.getName(), started[0].getComponent().getClassName());
                assertEquals(titles[i], started[0].getStringExtra("urlTitle"));
                // Builds DEWebView from the started intent to check its title and the page it
                // loads.
                DEWebView webView = Robolectric.buildActivity(DEWebView.class, started[0]).setup().get();
                assertEquals(titles[i], webView.getTitle());
                // The WebView that DEWebView passes to setContentView is the first child of the
                // content frame.
                WebView page = (WebView) ((ViewGroup) webView.findViewById(android.R.id.content)).getChildAt(0);
                assertEquals(links[i], shadowOf(page).getLastLoadedUrl());
            }

            // The third shortcut opens DEDocumentsView directly, and the classroom shortcut starts
            // an ACTION_VIEW intent for its address.
            menu.findViewById(R.id.customShortcut3).performClick();
            assertEquals(DEDocumentsView.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
            menu.findViewById(R.id.shortcut_classroom).performClick();
            Intent classroom = shadowOf(menu).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, classroom.getAction());
            assertEquals("http://ead.example", classroom.getDataString());

            // With register code 1002, the same click is expected to start nothing, even after
            // 1500 ms.
            DEUserPreferences.setString(application, DEUserPreferences.PREF_REGISTER_CODE, "1002");
            menu.findViewById(R.id.customShortcut1).performClick();
            DEDeviceHost.runMainLooper(1500);
            assertNull(shadowOf(menu).getNextStartedActivity());
        }
    }
}
