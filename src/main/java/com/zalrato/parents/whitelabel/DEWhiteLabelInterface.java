/*
 * Contract for a white-label variant of the parents app: size factors for the five main menu
 * images, setup of the main and shortcut menus and their badges, the Intent a main menu tap opens,
 * and Intents for filtered timelines and documents. Each setup method takes the Activity that
 * holds the menu views.
 */
package com.zalrato.parents.whitelabel;

import android.app.Activity;
import android.content.Intent;

import com.zalrato.parents.models.DEMenuUpdates;

public interface DEWhiteLabelInterface {

	double getMainMenuTopLeftImageSizePercentage();
	double getMainMenuTopRightImageSizePercentage();
	double getMainMenuBottomLeftImageSizePercentage();
	double getMainMenuBottomRightImageSizePercentage();
	double getMainMenuCenterImageSizePercentage();
	void setupMainMenu(final Activity context, DEMenuUpdates menuUpdates);
	void setupShortcutMenu(final Activity context, DEMenuUpdates menuUpdates);
	void handleMainMenuNotificationUpdate(final Activity context, DEMenuUpdates menuUpdates);
	Intent handleMainMenuClick(final Activity context, int menuSelected, DEMenuUpdates menuUpdates);
	String getDefaultSchoolName();
	Intent getFilteredTimeline(final Activity context, DEMenuUpdates menuUpdates, int type);
	Intent getFilteredTimeline(final Activity context, DEMenuUpdates menuUpdates, int[] types);
	Intent getDocumentsIntent (final Activity context);
}
