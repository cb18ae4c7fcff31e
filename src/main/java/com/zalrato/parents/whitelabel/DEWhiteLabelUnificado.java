/*
 * White label built on the default one from DEWhiteLabelFactory: each setup and click method calls
 * the default first or falls back to it, then changes the main menu so the top-right item shows
 * news and the bottom-left the calendar, with matching badges and tap destinations. Badge counts
 * come from the per-type unread map in DEMenuUpdates, summed over fixed lists of timeline types.
 * The shortcut menu shows and hides a fixed set of shortcuts after the default setup.
 */
package com.zalrato.parents.whitelabel;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.zalrato.common.views.DETextView;
import com.zalrato.parents.R;
import com.zalrato.parents.models.DELogin;
import com.zalrato.parents.models.DEMenuUpdates;
import com.zalrato.parents.views.DECalendarEventView;
import com.zalrato.parents.views.DECalendarViewNew;

public final class DEWhiteLabelUnificado extends DEWhiteLabelBase implements DEWhiteLabelInterface {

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
		return 0.45;
	}

	@Override
	public void setupMainMenu(Activity activity, DEMenuUpdates menuUpdates) {
		// Relabels two corners; handleMainMenuClick and handleMainMenuNotificationUpdate treat the
		// same two items as news and calendar.
		DEWhiteLabelFactory.getWhiteLabelDefault().setupMainMenu(activity, menuUpdates);
		((DETextView) activity.findViewById(R.id.titleTopRight))
				.setText(R.string.title_news);
		((ImageView) activity.findViewById(R.id.imageTopRight))
				.setImageResource(R.drawable.ic_main_news);
		((DETextView) activity.findViewById(R.id.titleBottomLeft))
				.setText(R.string.title_calendar);
		((ImageView) activity.findViewById(R.id.imageBottomLeft))
				.setImageResource(R.drawable.ic_main_calendar);		
	}

	@Override
	public void setupShortcutMenu(Activity activity, DEMenuUpdates menuUpdates) {
		DEWhiteLabelFactory.getWhiteLabelDefault().setupShortcutMenu(activity, menuUpdates);

		// When arriving is disabled, the shortcut keeps whatever visibility the default setup gave
		// it.
		if (DELogin.isArrivingEnabled(activity)) {
			activity.findViewById(R.id.shortcut_arriving).setVisibility(
					View.VISIBLE);
			activity.findViewById(R.id.shortcut_arriving_separator)
					.setVisibility(View.VISIBLE);
		}

		activity.findViewById(R.id.shortcut_classdiary_events).setVisibility(
				View.VISIBLE);
		activity.findViewById(R.id.shortcut_classdiary_events_separator)
				.setVisibility(View.VISIBLE);

		activity.findViewById(R.id.shortcut_texts).setVisibility(View.GONE);
		activity.findViewById(R.id.shortcut_texts_separator).setVisibility(
				View.GONE);
		
		activity.findViewById(R.id.shortcut_photo_album).setVisibility(View.GONE);
		activity.findViewById(R.id.shortcut_photo_album_separator).setVisibility(
				View.GONE);

		activity.findViewById(R.id.shortcut_test_results).setVisibility(
				View.VISIBLE);
		activity.findViewById(R.id.shortcut_test_results_separator)
				.setVisibility(View.VISIBLE);

		activity.findViewById(R.id.shortcut_test_contents).setVisibility(
				View.VISIBLE);
		activity.findViewById(R.id.shortcut_test_contents_separator)
				.setVisibility(View.VISIBLE);

		activity.findViewById(R.id.shortcut_pdf).setVisibility(View.GONE);
		activity.findViewById(R.id.shortcut_pdf_separator).setVisibility(
				View.GONE);

		activity.findViewById(R.id.shortcut_classroom).setVisibility(
				View.VISIBLE);
		activity.findViewById(R.id.shortcut_classroom_separator)
				.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Sums unread counts for the listed types; SparseArray.get returns null for absent keys, and
	 * the null check keeps the Integer unboxing from throwing. Example: counts {2: 3, 11: 5, 14:
	 * 1} give 4, since 11 is not listed. The center tap's filter also includes type 1, which adds
	 * nothing here.
	 */
	private int getTimelineUnreadCount(DEMenuUpdates menuUpdates) {
		SparseArray<Integer> unreadArray = menuUpdates.getTimelineTypeCount();
		int countUnread = 0;
		// Timeline types counted on the center item
		int[] types = { 2, 3, 7, 10, 12, 9, 6, 13, 15, 14 };

		for (int i = 0; i < types.length; i++) {
			if (unreadArray.get(types[i]) != null) {
				countUnread += unreadArray.get(types[i]);
			}
		}
		return countUnread;
	}

	/**
	 * Same summing as getTimelineUnreadCount over type 11 alone; with {11: 5} it returns 5, and
	 * with no entry for 11 it returns 0.
	 */
	private int getNewsUnreadCount(DEMenuUpdates menuUpdates) {
		SparseArray<Integer> unreadArray = menuUpdates.getTimelineTypeCount();
		int countUnread = 0;
		// News timeline type
		int[] types = { 11 };
		for (int i = 0; i < types.length; i++) {
			if (unreadArray.get(types[i]) != null) {
				countUnread += unreadArray.get(types[i]);
			}

		}
		return countUnread;

	}
	
	@Override
	public void handleMainMenuNotificationUpdate(Activity context, DEMenuUpdates menuUpdates) {
		// Default badges are set first; the calls below replace them for the top-right,
		// bottom-left and center items.
		DEWhiteLabelFactory.getWhiteLabelDefault().handleMainMenuNotificationUpdate(context, menuUpdates);
		setNotificationUpdate(context.findViewById(R.id.notificationTopRight), 0);

		setNotificationUpdate(context.findViewById(R.id.notificationBottomLeft),
				menuUpdates.getCalendarCount());

		// Bottom-left now opens the calendar, so its subtitle is hidden.
		context.findViewById(R.id.subTitleBottomLeft).setVisibility(View.GONE);

		setNotificationUpdate(context.findViewById(R.id.notificationCenter),
				getTimelineUnreadCount(menuUpdates));
		
		// The top-right badge ends up with the news count, because this call comes after the zero
		// set above.
		setNotificationUpdate(context.findViewById(R.id.notificationTopRight),
				getNewsUnreadCount(menuUpdates));		
	}

	@Override
	public Intent handleMainMenuClick(final Activity context, int menuSelected, DEMenuUpdates menuUpdates) {
		Intent newActivity = null;
		switch (menuSelected) {
		case R.id.menuBottomLeft:
			// isNewCalendarEnabled picks between the two calendar screens.
			if (menuUpdates.isNewCalendarEnabled()) {
				newActivity = new Intent(context, DECalendarViewNew.class);
			} else {
				newActivity = new Intent(context, DECalendarEventView.class);
			}
			break;

		case R.id.menuTopRight:
			// News timeline type
			newActivity = getFilteredTimeline(context, menuUpdates, 11);
			break;
			
		case R.id.menuCenter:
			// The same types the center badge counts, plus type 1.
			int[] types = new int[] { 2, 3, 7, 1, 10, 12, 9, 6, 13, 15, 14 };
			// Passes through the factory's default getFilteredTimeline with the array; the news
			// case above uses this class's inherited single-type overload.
			newActivity = DEWhiteLabelFactory.getWhiteLabelDefault().getFilteredTimeline(context, menuUpdates, types);
			break;

		default:
			// Any other item is handled as in the default white label.
			newActivity = DEWhiteLabelFactory.getWhiteLabelDefault().handleMainMenuClick(context, menuSelected, menuUpdates);
			break;
		}
		return newActivity;
	}

	@Override
	public String getDefaultSchoolName() {
		return "";
	}
}
