/*
 * Builds the main menu like DEWhiteLabelDefault, then swaps the center image for one picked by the
 * user's schema id.
 */
package com.zalrato.parents.whitelabel;

import android.app.Activity;
import android.widget.ImageView;

import com.zalrato.common.preferences.DEUserPreferences;
import com.zalrato.parents.R;
import com.zalrato.parents.models.DEMenuUpdates;

public class DEWhiteLabelLosango extends DEWhiteLabelDefault {

	@Override
	public void setupMainMenu(Activity activity, DEMenuUpdates menuUpdates) {
		// The default setup runs first, so the center image set below replaces whatever it put
		// there; any schema id not listed gets the default icon.
		super.setupMainMenu(activity, menuUpdates);
		ImageView img = activity.findViewById(R.id.imageCenter);
		// Center icon depends on the school schema
		int idSchema = DEUserPreferences.getIdSchema(activity);
		if (idSchema == 896) {
			img.setImageResource(R.drawable.ic_main_diary_uba);
		} else if (idSchema == 897) {
			img.setImageResource(R.drawable.ic_main_diary_calcadao);
		} else if (idSchema == 898) {
			img.setImageResource(R.drawable.ic_main_diary_manhuacu);
		} else {
			img.setImageResource(R.drawable.ic_main_diary_losango_default);
		}
	}
	
}
