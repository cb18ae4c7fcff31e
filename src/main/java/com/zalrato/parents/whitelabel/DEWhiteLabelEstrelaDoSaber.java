/*
 * Menu variant that gets default behaviour by calling a fresh default instance from the factory,
 * then changes only the bottom-left button. With arriving disabled, that button is labeled as
 * settings and opens the preferences screen with editing permissions taken from the menu data. The
 * shortcut menu also hides the classroom entry. Because it extends the base class rather than the
 * default one, each method delegates explicitly, and each call creates a new default object.
 */
package com.zalrato.parents.whitelabel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.zalrato.common.views.DETextView;
import com.zalrato.parents.R;
import com.zalrato.parents.models.DELogin;
import com.zalrato.parents.models.DEMenuUpdates;
import com.zalrato.parents.views.DEArrivingView;
import com.zalrato.parents.views.DEPreferenceView;

public final class DEWhiteLabelEstrelaDoSaber extends DEWhiteLabelBase implements DEWhiteLabelInterface
{
    @Override
    public String getDefaultSchoolName()
    {
        return "";
    }

    /**
     * Every image size comes from the default implementation, so these track any change made
     * there.
     */
    @Override
    public double getMainMenuCenterImageSizePercentage()
    {
        return DEWhiteLabelFactory.getWhiteLabelDefault().getMainMenuCenterImageSizePercentage();
    }
    @Override
    public double getMainMenuTopLeftImageSizePercentage()
    {
        return DEWhiteLabelFactory.getWhiteLabelDefault().getMainMenuTopLeftImageSizePercentage();
    }
    @Override
    public double getMainMenuTopRightImageSizePercentage()
    {
        return DEWhiteLabelFactory.getWhiteLabelDefault().getMainMenuTopRightImageSizePercentage();
    }
    @Override
    public double getMainMenuBottomLeftImageSizePercentage()
    {
        return DEWhiteLabelFactory.getWhiteLabelDefault().getMainMenuBottomLeftImageSizePercentage();
    }
    @Override
    public double getMainMenuBottomRightImageSizePercentage()
    {
        return DEWhiteLabelFactory.getWhiteLabelDefault().getMainMenuBottomRightImageSizePercentage();
    }

    /**
     * The default setup runs first, and the bottom-left title and icon are then overwritten.
     * Reversing the order would leave the class-activities label in place.
     */
    @Override
    public void setupMainMenu(Activity activity, DEMenuUpdates menuUpdates)
    {
        DEWhiteLabelFactory.getWhiteLabelDefault().setupMainMenu(activity, menuUpdates);

        // The arriving branch sets the same values the default already set for that flag.
        if(DELogin.isArrivingEnabled(activity))
        {
            ((DETextView)activity.findViewById(R.id.titleBottomLeft)).setText(R.string.title_arriving);
            ((ImageView)activity.findViewById(R.id.imageBottomLeft)).setImageResource(R.drawable.arriving_main_white);
        }
        else
        {
            ((DETextView)activity.findViewById(R.id.titleBottomLeft)).setText(R.string.menu_settings);
            ((ImageView)activity.findViewById(R.id.imageBottomLeft)).setImageResource(R.drawable.ic_main_settings);
        }
    }

    @Override
    public void setupShortcutMenu(Activity activity, DEMenuUpdates menuUpdates)
    {
        // Runs after the default pass, so the two classroom entries end up hidden whatever that
        // pass did.
        DEWhiteLabelFactory.getWhiteLabelDefault().setupShortcutMenu(activity, menuUpdates);

        activity.findViewById(R.id.shortcut_classroom).setVisibility(View.GONE);
        activity.findViewById(R.id.shortcut_classroom_separator).setVisibility(View.GONE);
    }

    @Override
    public void handleMainMenuNotificationUpdate(Activity activity, DEMenuUpdates menuUpdates)
    {
        // Badges are left entirely to the default. With arriving off, the default still puts the
        // classroom count on the bottom-left badge, which this variant labels as settings.
        DEWhiteLabelFactory.getWhiteLabelDefault().handleMainMenuNotificationUpdate(activity, menuUpdates);
    }

    @Override
    public Intent handleMainMenuClick(Activity activity, int idMenu, DEMenuUpdates menuUpdates)
    {
        // Only bottom left is handled here. Every other id, unknown ones included, goes to the
        // default mapping.
        switch(idMenu)
        {
            case R.id.menuBottomLeft:
                if(DELogin.isArrivingEnabled(activity))
                    return new Intent(activity, DEArrivingView.class);
                else
                {
                    Intent intentSettings = new Intent(activity, DEPreferenceView.class);

                    // Each permission from menuUpdates becomes a boolean extra under its own key.
                    // These keys must match what the preferences screen reads.
                    intentSettings.putExtra("isStudentLogin", menuUpdates.isStudentLogin());
                    intentSettings.putExtra("student.data.maintain", menuUpdates.isEnableStudentDataMaintain());
                    intentSettings.putExtra("student.picture.maintain", menuUpdates.isEnableStudentPictureMaintain());
                    intentSettings.putExtra("student.alergy.maintain", menuUpdates.isEnableStudentAlergyMaintain());
                    intentSettings.putExtra("student.picker.maintain", menuUpdates.isEnableStudentPickerMaintain());
                    intentSettings.putExtra("responsible.data.maintain", menuUpdates.isEnableResponsibleDataMaintain());
                    intentSettings.putExtra("responsible.picture.maintain", menuUpdates.isEnableResponsiblePictureMaintain());
                    return intentSettings;
                }
            default:
                return DEWhiteLabelFactory.getWhiteLabelDefault().handleMainMenuClick(activity, idMenu, menuUpdates);
        }
    }
}
