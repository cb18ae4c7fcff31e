/*
 * Shared helpers for the white-label menu classes: badge text for update counts, plus intents for
 * the documents screen and for a timeline limited to given post types. The single-type timeline
 * overload wraps its argument in a one-element array and passes it to the array overload, which
 * sends the types to the timeline as a JSON array string.
 */
package com.zalrato.parents.whitelabel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zalrato.common.views.DETextView;
import com.zalrato.parents.models.DEMenuUpdates;
import com.zalrato.parents.views.DEDocumentsView;
import com.zalrato.parents.views.DETimelineView;

import org.json.JSONArray;

public class DEWhiteLabelBase
{
    protected void setNotificationUpdate(DETextView textView, int iCount)
    {
        textView.setText(getUpdateCountOutput(iCount));
        textView.setVisibility(textView.getText().length() == 0 ? View.GONE : View.VISIBLE);
    }
    public Intent getDocumentsIntent(Activity activity)
    {
        return new Intent(activity, DEDocumentsView.class);
    }
    /**
     * Caps the badge at "+9" for counts above nine. Zero or a negative count gives an empty
     * string, which setNotificationUpdate turns into a GONE view. Example: 3 gives "3" and 14
     * gives "+9".
     */
    private String getUpdateCountOutput(int iCount)
    {
        if (iCount > 9)
            return "+9";
        return iCount > 0 ? Integer.toString(iCount) : "";
    }
    
    public Intent getFilteredTimeline(Activity activity, DEMenuUpdates menuUpdates, int postType)
    {
            int[] filters = {postType};
            return getFilteredTimeline(activity, menuUpdates, filters);
    }

    public Intent getFilteredTimeline(Activity activity, DEMenuUpdates menuUpdates, int[] postTypes)
    {

        Intent intent = new Intent(activity.getApplicationContext(), DETimelineView.class);
        JSONArray filters = new JSONArray();
        for (int postType : postTypes) {
            filters.put(postType);
        }
        intent.putExtra("filter.posts",filters.toString());
        intent.putExtra("enable.publish", menuUpdates.isEnablePublishTimeline());

        return intent;
    }
}
