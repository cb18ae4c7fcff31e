/*
 * White label that passes almost every call to the default white label from DEWhiteLabelFactory
 * and changes only a few results: a fixed center image size, tinted corner icons and its own
 * default school name. getFilteredTimeline and getDocumentsIntent are not declared here, so they
 * are inherited through DEWhiteLabelBase.
 */
package com.zalrato.parents.whitelabel;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.zalrato.parents.R;
import com.zalrato.parents.models.DEMenuUpdates;

public final class DEWhiteLabelPSP extends DEWhiteLabelBase implements DEWhiteLabelInterface {

	@Override
	public double getMainMenuTopLeftImageSizePercentage() {
		return DEWhiteLabelFactory.getWhiteLabelDefault().getMainMenuTopLeftImageSizePercentage();
	}

	@Override
	public double getMainMenuTopRightImageSizePercentage() {
		return DEWhiteLabelFactory.getWhiteLabelDefault().getMainMenuTopRightImageSizePercentage();
	}

	@Override
	public double getMainMenuBottomLeftImageSizePercentage() {
		return DEWhiteLabelFactory.getWhiteLabelDefault().getMainMenuBottomLeftImageSizePercentage();
	}

	@Override
	public double getMainMenuBottomRightImageSizePercentage() {
		return DEWhiteLabelFactory.getWhiteLabelDefault().getMainMenuBottomRightImageSizePercentage();
	}

	@Override
	public double getMainMenuCenterImageSizePercentage() {
		// Fixed value, not taken from the default like the four corner sizes above.
		return 0.45;
	}

	@Override
	public void setupMainMenu(Activity activity, DEMenuUpdates menuUpdates) {
		// The default setup runs first, so the tints below apply on top of the images it set.
		DEWhiteLabelFactory.getWhiteLabelDefault().setupMainMenu(activity, menuUpdates);
		ImageView imgTL = activity.findViewById(R.id.imageTopLeft);
		// Activity.getColor(int) exists only from API 23 (M), so on older devices the four corner
		// icons keep their untinted colors.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			imgTL.setColorFilter(activity.getColor(R.color.mainMenu_textSubItens_top_left));
			((ImageView)activity.findViewById(R.id.imageTopRight)).setColorFilter(activity.getColor(R.color.mainMenu_textSubItens_top_right));
			((ImageView)activity.findViewById(R.id.imageBottomLeft)).setColorFilter(activity.getColor(R.color.mainMenu_textSubItens_botton_left));
			((ImageView)activity.findViewById(R.id.imageBottomRight)).setColorFilter(activity.getColor(R.color.mainMenu_textSubItens_botton_right));
		}		
	}

	@Override
	public void setupShortcutMenu(Activity activity, DEMenuUpdates menuUpdates) {
		DEWhiteLabelFactory.getWhiteLabelDefault().setupShortcutMenu(activity, menuUpdates);
	}

	@Override
	public void handleMainMenuNotificationUpdate(Activity context, DEMenuUpdates menuUpdates) {
		DEWhiteLabelFactory.getWhiteLabelDefault().handleMainMenuNotificationUpdate(context, menuUpdates);
	}

	@Override
	public Intent handleMainMenuClick(Activity context, int menuSelected, DEMenuUpdates menuUpdates) {
		return DEWhiteLabelFactory.getWhiteLabelDefault().handleMainMenuClick(context, menuSelected, menuUpdates);
	}

	@Override
	public String getDefaultSchoolName() {
		// Not delegated; this label returns its own fixed value.
		return "";
	}

}
