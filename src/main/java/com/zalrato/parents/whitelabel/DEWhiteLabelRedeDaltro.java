/*
 * Customizes the default white label for one school network: shortcut visibility, a documents
 * screen opened on a named channel, extra main menu shortcuts that fetch documents from a remote
 * service by title, and a bottom-right item whose label and destination depend on the login.
 * setupMainMenu and handleMainMenuClick test isFinancialResponsible before isStudentLogin in the
 * same order, so the bottom-right label matches where a tap leads.
 */
package com.zalrato.parents.whitelabel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.zalrato.common.views.DETextView;
import com.zalrato.parents.R;
import com.zalrato.parents.controlers.DEServiceGenericResponsible;
import com.zalrato.parents.models.DEMenuUpdates;
import com.zalrato.parents.views.DEEmbedUI5;
import com.zalrato.parents.views.DENotificationContactListView;
import com.zalrato.parents.views.DEReportCardView;
import com.zalrato.parents.views.DEWebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DEWhiteLabelRedeDaltro extends DEWhiteLabelDefault {

	@Override
	public void setupShortcutMenu(final Activity activity,
			DEMenuUpdates menuUpdates) {
		// Super runs first, so the visibility set below overrides what the default chose for these
		// shortcuts.
		super.setupShortcutMenu(activity, menuUpdates);

		activity.findViewById(R.id.shortcut_texts).setVisibility(View.GONE);
		activity.findViewById(R.id.shortcut_texts_separator).setVisibility(
				View.GONE);
		activity.findViewById(R.id.shortcut_financial).setVisibility(
				View.GONE);
		activity.findViewById(R.id.shortcut_financial_separator).setVisibility(
				View.GONE);

		activity.findViewById(R.id.shortcut_reportcard).setVisibility(View.VISIBLE);
		activity.findViewById(R.id.shortcut_reportcard_separator).setVisibility(
				View.VISIBLE);

		// Student logins also lose the documents entry.
		if (menuUpdates.isStudentLogin()){
			activity.findViewById(R.id.documents).setVisibility(View.GONE);
			activity.findViewById(R.id.documents_separator).setVisibility(
					View.GONE);
		}

	}
	
	@Override
	public Intent getDocumentsIntent(Activity context){
		// Unlike the bottom-right tap in handleMainMenuClick, the send flags here are fixed to
		// true and isStudentLogin to false, whatever the login.
		Intent intent = new Intent(context, DENotificationContactListView.class);
		intent.putExtra("isStudentLogin", false );
		intent.putExtra("enable.send", true);
		intent.putExtra("enable.send.audio", true);
		intent.putExtra("notification.send.student", true);
		intent.putExtra("openChannelByName", "Documentação");
		return intent;
	}
	
	/**
	 * Fetches the document list and opens, in a web view, each document whose title equals
	 * documentTitle exactly. If the response has no data key or nothing matches, nothing opens.
	 * Several matches start several activities.
	 */
	protected void openDocumentByTitle(final Activity activity, final String documentTitle) {
		// Anonymous service: fillServiceParameters names the class and method to call and
		// onResponseOk handles the reply; the request is started by doExecute below.
		DEServiceGenericResponsible service = new DEServiceGenericResponsible(activity) {
			
			@Override
			public void onResponseOk(JSONObject serviceResponse) throws JSONException {
				
				if ( serviceResponse.has("data") ) {
					
					JSONObject serviceData =  serviceResponse.getJSONObject("data");
					// The document list sits under data.data; a missing inner array throws
					// JSONException, which onResponseOk declares.
					JSONArray documentsArray = serviceData.getJSONArray("data");
					
					for ( int i = 0; i < documentsArray.length(); i++ ){
						JSONObject document =  documentsArray.getJSONObject(i);
						
						String title = document.getString("title");  
						// The match is exact and case-sensitive, so the titles passed by the
						// shortcuts must equal the server's titles character for character.
						if ( title != null && title.equals(documentTitle)){
							String link = document.getString("documentLink");
							
							Intent intent = new Intent();
							intent.setClass(activity, DEWebView.class);
							intent.putExtra("urlToOpen", link);
                            intent.putExtra("urlTitle", title);
							activity.startActivity(intent);							
						}
					}
					
				}				
			}
			
			@Override
			public void fillServiceParameters() throws JSONException {
				
				serviceAddress = "https://gateway.example/services/gateway.php";
				
				serviceClassName = "responsible";
				serviceMethodName = "getDocuments";				
			}
		};
	
		service.doExecute();

	}

	
	protected void openStudentBadge(final Activity activity) {
		// Same lookup as the other title shortcuts, for the student badge title.
		openDocumentByTitle(activity, "Carteirinha do Aluno");
	}
	
	@Override
	public void setupMainMenu(final Activity activity, DEMenuUpdates menuUpdates) {
		super.setupMainMenu(activity, menuUpdates);
		ImageView imageMiddle = activity.findViewById(R.id.imageExtras);
		// Color 0 is fully transparent ARGB, clearing any background on the extras image.
		imageMiddle.setBackgroundColor(0);

		// The classroom shortcut is shown and wired here, opening an external link through
		// ACTION_VIEW with the view's context.
		activity.findViewById(R.id.shortcut_classroom).setVisibility(View.VISIBLE);
		activity.findViewById(R.id.shortcut_classroom_separator).setVisibility(
				View.VISIBLE);
		
		activity.findViewById(R.id.shortcut_classroom).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://ead.example"));
			    v.getContext().startActivity(intent);
			}
		});

		// Custom shortcuts 1, 2 and 4 each look up one document by exact title; shortcut 3 opens
		// the documents screen.
		activity.findViewById(R.id.customShortcut1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openStudentBadge(activity);
			}
		});
		
		activity.findViewById(R.id.customShortcut2).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openDocumentByTitle(activity, "Grade de Horários do Aluno");
			}
		});
		
		activity.findViewById(R.id.customShortcut3).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Calls DEWhiteLabelDefault's getDocumentsIntent, skipping this class's override
				// with its fixed flags and channel.
				Intent intent = DEWhiteLabelRedeDaltro.super.getDocumentsIntent(activity);
				activity.startActivity(intent);
			}
		});
		
		activity.findViewById(R.id.customShortcut4).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openDocumentByTitle(activity, "Loja");
			}
		});
		
		// Financial responsibles get the financial item even when also a student login; this order
		// must match handleMainMenuClick.
		if (menuUpdates.isFinancialResponsible()) {
			((DETextView) activity.findViewById(R.id.titleBottomRight))
					.setText(R.string.menu_finacial);
			((ImageView) activity.findViewById(R.id.imageBottomRight))
					.setImageResource(R.drawable.ic_main_financial);

		} else if (menuUpdates.isStudentLogin()) {
			((DETextView) activity.findViewById(R.id.titleBottomRight))
					.setText(R.string.title_report_card);
			((ImageView) activity.findViewById(R.id.imageBottomRight))
					.setImageResource(R.drawable.ic_main_report_card);

		} else {
			((DETextView) activity.findViewById(R.id.titleBottomRight))
					.setText(R.string.documents);
			((ImageView) activity.findViewById(R.id.imageBottomRight))
					.setImageResource(R.drawable.ic_main_documents);
		}
	}
	
	@Override
	public Intent handleMainMenuClick(final Activity context, int menuSelected, DEMenuUpdates menuUpdates) {
		Intent newActivity = null;
		// Only the bottom-right item is handled here; its three cases mirror the label branches in
		// setupMainMenu.
		if (menuSelected == R.id.menuBottomRight) {
			if (menuUpdates.isFinancialResponsible()) {
				newActivity = new Intent(context, DEEmbedUI5.class);
				newActivity.putExtra("initialView", "sophiaFinancial");
			} else if (menuUpdates.isStudentLogin()){
				newActivity = new Intent(context, DEReportCardView.class);
			} else {
				newActivity = new Intent(context, DENotificationContactListView.class);
				// Reaching this branch means isStudentLogin() returned false just above; unlike
				// getDocumentsIntent, the send flags follow menuUpdates.
				newActivity.putExtra("isStudentLogin", menuUpdates.isStudentLogin() );
				newActivity.putExtra("enable.send", menuUpdates.isEnableSendNotification());
				newActivity.putExtra("enable.send.audio", menuUpdates.isEnableSendAudio());
				newActivity.putExtra("notification.send.student", menuUpdates.isEnableNotificationSendStudent());
				newActivity.putExtra("openChannelByName", "Documentação");
			}
		} else {
			// Other items go to the factory's default white label instead of super.
			newActivity = DEWhiteLabelFactory.getWhiteLabelDefault().handleMainMenuClick(context, menuSelected, menuUpdates);
		}
		return newActivity;
	}
}
