/*
 * Variant of the default menu that runs the default main-menu setup first and then picks the
 * center image. It checks whether any subsidiary in the menu data has a name containing
 * "fundamental", ignoring case. Everything else is inherited.
 */
package com.zalrato.parents.whitelabel;

import android.app.Activity;
import android.widget.ImageView;

import com.zalrato.parents.R;
import com.zalrato.parents.models.DEMenuUpdates;

import org.json.JSONArray;

public class DEWhiteLabelEscolaBC extends DEWhiteLabelDefault
{
    @Override
    public void setupMainMenu(Activity activity, DEMenuUpdates menuUpdates)
    {
        super.setupMainMenu(activity, menuUpdates);

        ImageView imageCenter = activity.findViewById(R.id.imageCenter);
        if(isFundamental(menuUpdates))
        {
            imageCenter.setImageResource(R.drawable.ic_main_fundamental);
        }
        else
        {
            imageCenter.setImageResource(R.drawable.ic_main_infantil);
        }
    }

    /**
     * Scans the subsidiaries in order and stops at the first match. Any exception, such as a null
     * list, a missing "name" key or a non-object entry, is swallowed and returns false, so the
     * infantil image is the fallback.
     */
    public boolean isFundamental(DEMenuUpdates menuUpdates)
    {
        try {
            JSONArray subsidiaries = menuUpdates.getSubsidiaries();
            if ((subsidiaries != null) & (subsidiaries.length() > 0)) {
                for (int i = 0; i < subsidiaries.length(); i++) {

                    String subsidiarie = subsidiaries.getJSONObject(i).getString("name").toLowerCase();
                    if (subsidiarie.contains("fundamental")) {
                        return true;
                    }
                }
            }
        }catch(Exception ex)
        {

        }
        return false;
    }
}
