/*
 * Default menu behaviour: labels the main-menu buttons, decides which shortcut entries appear,
 * fills the badge counts, and maps each main-menu button id to the Intent it opens. The same
 * checks drive labels, badges and clicks, so each button's title, icon, badge and destination
 * agree. The timeline flag chooses timeline or diary for the center. The arriving flag chooses
 * arriving or class activities for bottom left. The report-card setting chooses report card or
 * health for bottom right. Badge visibility comes from setNotificationUpdate in the base class.
 */
package com.zalrato.parents.whitelabel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrato.common.views.DETextView;
import com.zalrato.parents.R;
import com.zalrato.parents.models.DELogin;
import com.zalrato.parents.models.DEMenuUpdates;
import com.zalrato.parents.views.DEArrivingView;
import com.zalrato.parents.views.DECalendarEventView;
import com.zalrato.parents.views.DECalendarViewNew;
import com.zalrato.parents.views.DEDiaryViewList;
import com.zalrato.parents.views.DEEmbedUI5;
import com.zalrato.parents.views.DEHealthMenuView;
import com.zalrato.parents.views.DEMainMenu;
import com.zalrato.parents.views.DENotificationContactListView;
import com.zalrato.parents.views.DEReportCardView;
import com.zalrato.parents.views.DETimelineView;

public class DEWhiteLabelDefault extends DEWhiteLabelBase implements DEWhiteLabelInterface
{
    @Override
    public String getDefaultSchoolName()
    {
        return "Caderno Mirim";
    }

    /**
     * These are fractions used to size the main-menu images: 0.4 for the center image. All four
     * corner getters return the top-left value, 0.2, so changing that one method resizes every
     * corner.
     */
    @Override
    public double getMainMenuCenterImageSizePercentage()
    {
        return 0.4d;
    }
    @Override
    public double getMainMenuTopLeftImageSizePercentage()
    {
        return 0.2d;
    }
    @Override
    public double getMainMenuTopRightImageSizePercentage()
    {
        return getMainMenuTopLeftImageSizePercentage();
    }
    @Override
    public double getMainMenuBottomLeftImageSizePercentage()
    {
        return getMainMenuTopLeftImageSizePercentage();
    }
    @Override
    public double getMainMenuBottomRightImageSizePercentage()
    {
        return getMainMenuTopLeftImageSizePercentage();
    }

    /**
     * Only titles and icons are set here, and the top corners keep their layout values. Each
     * branch must mirror the same check in handleMainMenuClick, or a button's label would not
     * match the screen it opens.
     */
    @Override
    public void setupMainMenu(Activity activity, DEMenuUpdates menuUpdates)
    {
        if (DELogin.isTimelineEnabled(activity)) {
            ((DETextView) activity.findViewById(R.id.titleCenter)).setText(activity.getResources().getString(R.string.timeline_title));
        } else {
            ((DETextView) activity.findViewById(R.id.titleCenter)).setText(activity.getResources().getString(R.string.menu_diary));
        }

        if(DELogin.isArrivingEnabled(activity))
        {
            ((DETextView)activity.findViewById(R.id.titleBottomLeft)).setText(R.string.title_arriving);
            ((ImageView)activity.findViewById(R.id.imageBottomLeft)).setImageResource(R.drawable.arriving_main_white);
        }
        else
        {
            ((DETextView)activity.findViewById(R.id.titleBottomLeft)).setText(R.string.class_activities);
            ((ImageView)activity.findViewById(R.id.imageBottomLeft)).setImageResource(R.drawable.ic_main_class);
        }
        // Only the exact value "MAIN_BUTTON" gives the bottom-right button to the report card. Any
        // other value, "MAIN_LEFT" included, shows health there.
        if(menuUpdates.getReportCardIdButtonSetting().equals("MAIN_BUTTON"))
        {
            ((DETextView)activity.findViewById(R.id.titleBottomRight)).setText(R.string.title_report_card);
            ((ImageView)activity.findViewById(R.id.imageBottomRight)).setImageResource(R.drawable.ic_main_report_card);
        }
        else
        {
            ((DETextView)activity.findViewById(R.id.titleBottomRight)).setText(R.string.title_health);
            ((ImageView)activity.findViewById(R.id.imageBottomRight)).setImageResource(R.drawable.ic_main_health);
        }
    }

    /**
     * Sets the visibility of the shortcut entries. The non-student branch does not touch the
     * medicines, medicine records, profile or texts-separator entries, so those keep their layout
     * state or whatever an earlier student-login call left.
     */
    @Override
    public void setupShortcutMenu(Activity activity, DEMenuUpdates menuUpdates)
    {
        // The flags are read once up front, so every visibility decision below uses the same
        // values.
        boolean arriving = DELogin.isArrivingEnabled(activity);
        boolean financialMural = DELogin.isFinancialMuralFeedEnabled(activity);
        boolean multipleLogin = DELogin.isMultipleLogin(activity);
        // A student login hides these shortcuts regardless of the arriving and financial flags.
        if(menuUpdates.isStudentLogin())
        {
            activity.findViewById(R.id.cars_shortcut_seprator).setVisibility(View.GONE);
            activity.findViewById(R.id.shortcut_texts_separator).setVisibility(View.GONE);
            activity.findViewById(R.id.shortcut_arriving).setVisibility(View.GONE);
            activity.findViewById(R.id.shortcut_arriving_separator).setVisibility(View.GONE);
            activity.findViewById(R.id.shortcut_reportcard).setVisibility(View.GONE);
            activity.findViewById(R.id.shortcut_reportcard_separator).setVisibility(View.GONE);
            activity.findViewById(R.id.shortcut_medicines).setVisibility(View.GONE);
            activity.findViewById(R.id.shortcut_medicines_separator).setVisibility(View.GONE);
            activity.findViewById(R.id.shortcut_medicine_records).setVisibility(View.GONE);
            activity.findViewById(R.id.shortcut_financial).setVisibility(View.GONE);
            activity.findViewById(R.id.shortcut_financial_separator).setVisibility(View.GONE);
            activity.findViewById(R.id.profile).setVisibility(View.GONE);
            activity.findViewById(R.id.line_shortcut_cars).setVisibility(View.GONE);
            activity.findViewById(R.id.cars_shortcut).setVisibility(View.GONE);
        }
        else
        {
            // The cars shortcut follows the arriving flag. The arriving shortcut itself is hidden
            // in every case; when the flag is on, the bottom-left main button already opens
            // arriving.
            activity.findViewById(R.id.cars_shortcut).setVisibility(arriving ? View.VISIBLE : View.GONE);
            activity.findViewById(R.id.line_shortcut_cars).setVisibility(arriving ? View.VISIBLE : View.GONE);
            activity.findViewById(R.id.shortcut_financial).setVisibility(financialMural ? View.VISIBLE : View.GONE);
            activity.findViewById(R.id.shortcut_financial_separator).setVisibility(financialMural ? View.VISIBLE : View.GONE);
            activity.findViewById(R.id.shortcut_arriving).setVisibility(View.GONE);
            activity.findViewById(R.id.shortcut_arriving_separator).setVisibility(View.GONE);
            // Report card shows as a shortcut only for "MAIN_LEFT". With "MAIN_BUTTON" it sits on
            // the main menu instead, and with any other value it appears in neither place.
            if(menuUpdates.getReportCardIdButtonSetting().equals("MAIN_LEFT"))
            {
                activity.findViewById(R.id.shortcut_reportcard).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.shortcut_reportcard_separator).setVisibility(View.VISIBLE);
            }
            else
            {
                activity.findViewById(R.id.shortcut_reportcard).setVisibility(View.GONE);
                activity.findViewById(R.id.shortcut_reportcard_separator).setVisibility(View.GONE);
            }
        }
        // The steps from here run for student and non-student logins alike. The four change-login
        // entries and their title follow the multiple-login flag together.
        activity.findViewById(R.id.shortcut_change_login_1).setVisibility(multipleLogin ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.shortcut_change_login_2).setVisibility(multipleLogin ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.shortcut_change_login_3).setVisibility(multipleLogin ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.shortcut_change_login_4).setVisibility(multipleLogin ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.shortcut_title_login).setVisibility(multipleLogin ? View.VISIBLE : View.GONE);
        // The test results and test contents entries are hidden in every case.
        activity.findViewById(R.id.shortcut_test_results).setVisibility(View.GONE);
        activity.findViewById(R.id.shortcut_test_results_separator).setVisibility(View.GONE);
        activity.findViewById(R.id.shortcut_test_contents).setVisibility(View.GONE);
        activity.findViewById(R.id.shortcut_test_contents_separator).setVisibility(View.GONE);
        // The class shortcut shows only when arriving is on, which is when the bottom-left main
        // button shows arriving instead of class activities.
        activity.findViewById(R.id.shortcut_class).setVisibility(arriving ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.shortcut_class_separator).setVisibility(arriving ? View.VISIBLE : View.GONE);

        // The access control entry and its separator both follow the access-control flag.
        activity.findViewById(R.id.shortcut_access).setVisibility(menuUpdates.isAccessControlEnabled() ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.shortcut_access_separator).setVisibility(menuUpdates.isAccessControlEnabled() ? View.VISIBLE : View.GONE);

    }

    /**
     * Should run after setupMainMenu. If setup runs later, it resets the bottom-left image to the
     * plain arriving icon and drops the trip state shown here.
     */
    @Override
    public void handleMainMenuNotificationUpdate(Activity activity, DEMenuUpdates menuUpdates)
    {
        // The top-left badge shows the notification count and the top-right badge shows the
        // calendar count.
        setNotificationUpdate(activity.findViewById(R.id.notificationTopLeft), menuUpdates.getNotificationCount());
        setNotificationUpdate(activity.findViewById(R.id.notificationTopRight), menuUpdates.getCalendarCount());

        // When the bottom-right button shows health, passing 0 hides its badge, since health has
        // no count of its own here.
        if(menuUpdates.getReportCardIdButtonSetting().equals("MAIN_BUTTON"))
        {
            setNotificationUpdate(activity.findViewById(R.id.notificationBottomRight), menuUpdates.getReportCardCount());
        }
        else
        {
            setNotificationUpdate(activity.findViewById(R.id.notificationBottomRight), 0);
        }

        // Timeline Updates
        if (DELogin.isTimelineEnabled(activity)) {
            setNotificationUpdate(activity.findViewById(R.id.notificationCenter), menuUpdates.getTimelineCount());
        } else {
            setNotificationUpdate(activity.findViewById(R.id.notificationCenter), menuUpdates.getDiaryCount());
        }

        // The extras indicator shows when there are unread documents, or when the report card
        // lives in the shortcut list ("MAIN_LEFT") and has updates. Example: 0 unread documents,
        // setting "MAIN_BUTTON" and 4 report-card updates give no extras indicator, because those
        // 4 show on the bottom-right badge instead.
        boolean showExtras = (menuUpdates.getUnreadDocuments() > 0) || (menuUpdates.getReportCardIdButtonSetting().equals("MAIN_LEFT") && menuUpdates.getReportCardCount() > 0);
        activity.findViewById(R.id.notificationExtras).setVisibility(showExtras ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.highlight_documents).setVisibility(menuUpdates.getUnreadDocuments() > 0 ? View.VISIBLE : View.GONE);
        // The report-card highlight is only updated under "MAIN_LEFT". For any other setting it
        // keeps its earlier visibility.
        if (menuUpdates.getReportCardIdButtonSetting().equals("MAIN_LEFT")) {
            activity.findViewById(R.id.highlight_report_card).setVisibility(menuUpdates.getReportCardCount() > 0 ? View.VISIBLE : View.GONE);
        }

        // With arriving on, classroom updates move to the classroom highlight, and the bottom-left
        // badge is cleared further down.
        if(DELogin.isArrivingEnabled(activity))
        {
            activity.findViewById(R.id.highlight_classroom).setVisibility(menuUpdates.getClassRoomCount() > 0 ? View.VISIBLE : View.GONE);

            TextView showTrip= activity.findViewById(R.id.subTitleBottomLeft);
            // A finished trip takes priority over an active trip. With neither, the subtitle is
            // hidden and the plain arriving icon is restored.
            if(menuUpdates.isShowTripFinished()) {
                showTrip.setText(R.string.msg_arriving_at_school_subtitle);
                activity.findViewById(R.id.subTitleBottomLeft).setVisibility(View.VISIBLE);
                ((ImageView)activity.findViewById(R.id.imageBottomLeft)).setImageResource(R.drawable.ic_chegando_voce_chegou_na_escola);
            } else if(DELogin.isTripActive(activity)) {
                showTrip.setText(R.string.menu_arriving_sub_ontheway);
                activity.findViewById(R.id.subTitleBottomLeft).setVisibility(View.VISIBLE);
                ((ImageView)activity.findViewById(R.id.imageBottomLeft)).setImageResource(R.drawable.ic_chegando_deslocamento);
            } else {
                activity.findViewById(R.id.subTitleBottomLeft).setVisibility(View.GONE);
                ((ImageView)activity.findViewById(R.id.imageBottomLeft)).setImageResource(R.drawable.arriving_main_white);
            }

            setNotificationUpdate(activity.findViewById(R.id.notificationBottomLeft),0);
        }
        else
        {
            activity.findViewById(R.id.subTitleBottomLeft).setVisibility(View.GONE);
            // With arriving off, the bottom-left button is class activities, so it carries the
            // classroom count badge and no subtitle.
            setNotificationUpdate(activity.findViewById(R.id.notificationBottomLeft), menuUpdates.getClassRoomCount());
        }
    }

    /**
     * Builds and returns the intent without starting it; the caller starts it. The checks mirror
     * setupMainMenu, and any id not listed falls to the default case, which returns the main menu
     * itself.
     */
    @Override
    public Intent handleMainMenuClick(Activity activity, int idMenu, DEMenuUpdates menuUpdates)
    {
        switch(idMenu)
        {
            case R.id.menuCenter:
                if (DELogin.isTimelineEnabled(activity)) {
                    Intent intentTimeline = new Intent(activity, DETimelineView.class);
                    // The publish permission travels under "enable.publish", the same key
                    // getFilteredTimeline uses in the base class.
                    intentTimeline.putExtra("enable.publish", menuUpdates.isEnablePublishTimeline());

                    return intentTimeline;
                } else {
                    return new Intent(activity, DEDiaryViewList.class);
                }

            case R.id.menuTopLeft:
                // The messages list receives the student-login state and three send permissions,
                // each as a boolean extra read from menuUpdates.
                Intent intentMessageList= new Intent(activity, DENotificationContactListView.class);
                intentMessageList.putExtra("isStudentLogin", menuUpdates.isStudentLogin());
                intentMessageList.putExtra("enable.send", menuUpdates.isEnableSendNotification());
                intentMessageList.putExtra("enable.send.audio", menuUpdates.isEnableSendAudio());
                intentMessageList.putExtra("notification.send.student", menuUpdates.isEnableNotificationSendStudent());

                return intentMessageList;

            case R.id.menuTopRight: // Calendario
                // The new-calendar flag from the menu data chooses between the two calendar
                // screens.
                if(menuUpdates.isNewCalendarEnabled())
                    return new Intent(activity, DECalendarViewNew.class);
                return new Intent(activity, DECalendarEventView.class);

            case R.id.menuBottomLeft:
                if(DELogin.isArrivingEnabled(activity))
                    return new Intent(activity, DEArrivingView.class);
                else
                {
                    // When arriving is off, the class-activities button opens the embedded screen
                    // with its initial view set to "studentTasks".
                    Intent intentStudentTasks = new Intent(activity, DEEmbedUI5.class);
                    intentStudentTasks.putExtra("initialView", "studentTasks");
                    return intentStudentTasks;
                }
            case R.id.menuBottomRight:
                if(menuUpdates.getReportCardIdButtonSetting().equals("MAIN_BUTTON"))
                    return new Intent(activity, DEReportCardView.class);
                else
                {
                    // Health receives check-in and medicine-maintenance flags plus the medicine
                    // guidelines title, media URL and file name, all copied from menuUpdates.
                    Intent intentHealth = new Intent(activity, DEHealthMenuView.class);
                    intentHealth.putExtra("enable.checkin", menuUpdates.isCheckinEnabled());
                    intentHealth.putExtra("enable.maintain", menuUpdates.isEnableMaintainMedicines());
                    intentHealth.putExtra("guidelines.enable", menuUpdates.isEnableMedicineGuidelines());
                    intentHealth.putExtra("guidelines.title",menuUpdates.getMedicineGuidelinesTitle());
                    intentHealth.putExtra("guidelines.mediaUrl",menuUpdates.getMedicineGuidelinesUrl());
                    intentHealth.putExtra("guidelines.fileName",menuUpdates.getMedicineGuidelinesFileName());

                    return intentHealth;
                }
            // Unknown ids lead back to the main menu rather than returning null.
            default:
                return new Intent(activity, DEMainMenu.class);
        }
    }
}
