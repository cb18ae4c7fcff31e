/*
 * Keeps the menu state a server sends for the signed-in user: counters, feature and authorization
 * flags, trip and report card settings, and a list of confirmed calendar event alarms. load copies
 * a JSON object into the fields and turns most absent keys into false, zero or empty. save writes
 * part of them back under the same keys, so its output can be loaded again. setAndroidAlarms
 * schedules the alarm list with AlarmManager and stores the list in user preferences. On the next
 * run, cancelAndroidAlarms reads that stored list's length to cancel the request codes used
 * before.
 */
package com.zalrato.parents.models;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.SparseArray;

import com.zalrato.common.bug.DEBug;
import com.zalrato.common.preferences.DEUserPreferences;
import com.zalrato.common.services.DEServiceResponse;
import com.zalrato.common.util.DEDate;
import com.zalrato.common.util.DETime;
import com.zalrato.parents.alarms.AlarmReceiver;
import com.zalrato.parents.alarms.AlarmReceiver2;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class DEMenuUpdates {
    /**
     * Preference key for the JSON array of the alarms last scheduled. Only the array's length is
     * used, to tell cancelAndroidAlarms how many pairs of request codes to cancel.
     */
    public static final String CALENDAR_ALARMS_TAG = "CalendarAlarms";

    /**
     * Stays null until load runs. After that, an absent key gives 0.
     */
    private Integer consentFormDaysOfFirstView;
    private boolean enableGoogleClassroom = false;
    private boolean enableAccessControl = false;
    public JSONArray getSubsidiaries() {
        return subsidiaries;
    }
    public boolean isStudentLogin() {
        return isStudentLogin;
    }
    public boolean isReviewEnabled() {
        return isReviewEnabled;
    }
    public String getConsentFormUserState() {
        return consentFormUserState;
    }

    public Integer getConsentFormDaysOfFirstView() {
        return consentFormDaysOfFirstView;
    }
    private boolean isMultipleLogin;
    private boolean showLoginEmailAlert;
    private boolean isLoginEmailMandatory;
    private static final String IS_MULTIPLE_LOGIN = "isMultipleLogin";
    private static final String SHOW_LOGIN_EMAIL_ALERT = "showLoginEmailAlert";
    private static final String IS_LOGIN_EMAIL_MANDATORY = "isLoginEmailMandatory";
    private static final String CONSENT_FORM_DAYS_OF_FIRST_VIEW = "consentFormDaysOfFirstView";
    private static final String CONSENT_FORM_USER_STATE = "consentFormUserState";
    private static final String SUBSIDIARIES = "subsidiaries";
    private static final String IS_FINANCIAL_RESPONSIBLE = "isFinancialResponsible";
    private static final String IS_ACADEMIC_RESPONSIBLE = "isAcademicResponsible";
    private boolean isReviewEnabled;

    public String getRequestDataUpdateTitle() {
        return requestDataUpdateTitle;
    }

    public String getRequestDataUpdateText() {
        return requestDataUpdateText;
    }

    private String consentFormUserState = "";

    public boolean isRequestDataIsPhoneRequired() {
        return requestDataIsPhoneRequired;
    }

    public boolean isRequestDataIsEmailRequired() {
        return requestDataIsEmailRequired;
    }

    private String requestDataUpdateTitle = "";
    private String requestDataUpdateText = "";
    private boolean requestDataIsPhoneRequired;
    private boolean requestDataIsEmailRequired;
    private boolean isContactDataUpdateRequired;

    public boolean isContactDataUpdateRequired() {
        return isContactDataUpdateRequired;
    }

    public String getPaymentURL() {
        return paymentURL;
    }

    public boolean isPaymentAlert() {
        return isPaymentAlert;
    }

    /**
     * Returns the list itself, not a copy. A caller that changes it changes what setAndroidAlarms
     * schedules and what saveAlarms stores.
     */
    public ArrayList<DECalendarEventAlarm> getAlarms() {
        return alarms;
    }

    public boolean isFinancialResponsible() {
        return isFinancialResponsible;
    }

    public void setFinancialResponsible(boolean financialResponsible) {
        isFinancialResponsible = financialResponsible;
    }

    private boolean isFinancialResponsible;

    public boolean isAcademicResponsible() {
        return isAcademicResponsible;
    }

    public void setAcademicResponsible(boolean academicResponsible) {
        isAcademicResponsible = academicResponsible;
    }

    private boolean isAcademicResponsible;

    private boolean forceCheckin = false;
    public boolean isCheckinForced() {
        return forceCheckin;
    }
    /**
     * Starts true, but load sets it false whenever isCheckinEnabled is absent, so the true default
     * only holds before the first load.
     */
    private boolean enableCheckin = true;
    public boolean isCheckinEnabled() {
        return enableCheckin;
    }
    public boolean isAccessControlEnabled() {
        return enableAccessControl;
    }

    public boolean isGoogleClassroomEnabled() {
        return enableGoogleClassroom;
    }

    public boolean isNewCalendarEnabled() {
        return enableNewCalendar;
    }

    public JSONArray getPendingSurveys() {
        return pendingSurveys;
    }

    public boolean isEnableMedicineGuidelines() {
        return enableMedicineGuidelines;
    }

    public boolean isEnableMaintainMedicines() {
        return enableMaintainMedicines;
    }

    public boolean isEnableSendNotification() {
        return enableSendNotification;
    }

    public boolean isEnablePublishTimeline() {
        return enablePublishTimeline;
    }

    public boolean isEnableNotificationSendStudent() {
        return enableNotificationSendStudent;
    }

    public boolean isEnableStudentDataMaintain() {
        return enableStudentDataMaintain;
    }

    public boolean isEnableStudentPictureMaintain() {
        return enableStudentPictureMaintain;
    }

    public boolean isEnableStudentAlergyMaintain() {
        return enableStudentAlergyMaintain;
    }

    public boolean isEnableStudentPickerMaintain() {
        return enableStudentPickerMaintain;
    }

    public boolean isEnableResponsibleDataMaintain() {
        return enableResponsibleDataMaintain;
    }

    public boolean isEnableResponsiblePictureMaintain() {
        return enableResponsiblePictureMaintain;
    }

    public boolean isEnableSendAudio() {
        return enableSendAudio;
    }

    /**
     * Falls back to 0 while the count is still null, which is the case before load has run.
     */
    public Integer getReportCardCount() {
        return reportCardCount != null ? reportCardCount : 0;
    }

    public boolean isReportCardEnabled() {
        return enableReportCard;
    }

    public String getReportCardIdButtonSetting() {
        return reportCardIdButtonSetting;
    }

    /**
     * The first four keys are required: getInt throws when calendarCount, diaryCount,
     * notificationCount or idSchoolImage is missing, and a failure partway leaves the fields
     * already read updated. Other top-level values fall back to false, 0 or empty when absent. The
     * authorization flags, the alarm list, the medicine guidelines and the timeline type counts
     * are the exception: they keep their current values unless their key is present.
     */
    public void load(JSONObject jsonMenuUpdates) throws Exception {
        setCalendarCount(jsonMenuUpdates.getInt("calendarCount"));
        setDiaryCount(jsonMenuUpdates.getInt("diaryCount"));
        setNotificationCount(jsonMenuUpdates.getInt("notificationCount"));
        idSchoolImage = jsonMenuUpdates.getInt("idSchoolImage");
        timelineCount = jsonMenuUpdates.has("timelineCount") ? jsonMenuUpdates.getInt("timelineCount") : 0;
        classRoomCount = jsonMenuUpdates.has("studentTasksNotificationsCount") ? jsonMenuUpdates.getInt("studentTasksNotificationsCount") : 0;
        // Because of the has() check before &&, a missing key short-circuits to false instead of
        // letting getBoolean throw.
        isPaymentAlert = jsonMenuUpdates.has("isPaymentAlert") && jsonMenuUpdates.getBoolean("isPaymentAlert");
        // Stays null when absent, which is why save writes pendingSurveys only when it is
        // non-null.
        pendingSurveys = jsonMenuUpdates.has("pendingSurveys") ? jsonMenuUpdates.getJSONArray("pendingSurveys") : null;
        paymentURL = jsonMenuUpdates.has("paymentURL") ? jsonMenuUpdates.getString("paymentURL") : "";
        schoolMediaURL = jsonMenuUpdates.has("schoolMediaURL") ? jsonMenuUpdates.getString("schoolMediaURL") : "";
        unreadDocuments = jsonMenuUpdates.has("unreadDocuments") ? jsonMenuUpdates.getInt("unreadDocuments") : 0;
        enableNewCalendar = jsonMenuUpdates.has("isNewCalendarEnabled") && jsonMenuUpdates.getBoolean("isNewCalendarEnabled");
        enableAccessControl = jsonMenuUpdates.has("isAccessControlEnabled") && jsonMenuUpdates.getBoolean("isAccessControlEnabled");
        enableGoogleClassroom = jsonMenuUpdates.has("isGoogleClassroomEnabled") && jsonMenuUpdates.getBoolean("isGoogleClassroomEnabled");
        enableReportCard = jsonMenuUpdates.has("isReportCardEnabled") && jsonMenuUpdates.getBoolean("isReportCardEnabled");
        isStudentLogin = jsonMenuUpdates.has("isStudentLogin") && jsonMenuUpdates.getBoolean("isStudentLogin");
        enableCheckin = jsonMenuUpdates.has("isCheckinEnabled") && jsonMenuUpdates.getBoolean("isCheckinEnabled");
        forceCheckin = jsonMenuUpdates.has("forceCheckin") && jsonMenuUpdates.getBoolean("forceCheckin");
        isReviewEnabled = jsonMenuUpdates.has("isReviewEnabled") && jsonMenuUpdates.getBoolean("isReviewEnabled");
        isContactDataUpdateRequired = jsonMenuUpdates.has("isContactDataUpdateRequired") && jsonMenuUpdates.getBoolean("isContactDataUpdateRequired");
        requestDataUpdateTitle = jsonMenuUpdates.has("requestTitle") ? jsonMenuUpdates.getString("requestTitle") : "";
        requestDataUpdateText = jsonMenuUpdates.has("requestDescription") ? jsonMenuUpdates.getString("requestDescription") : "";
        requestDataIsPhoneRequired = jsonMenuUpdates.has("isPhoneRequired") && jsonMenuUpdates.getBoolean("isPhoneRequired");
        requestDataIsEmailRequired = jsonMenuUpdates.has("isEmailRequired") && jsonMenuUpdates.getBoolean("isEmailRequired");
        isMultipleLogin = jsonMenuUpdates.has(IS_MULTIPLE_LOGIN) && jsonMenuUpdates.getBoolean(IS_MULTIPLE_LOGIN);
        showLoginEmailAlert = jsonMenuUpdates.has(SHOW_LOGIN_EMAIL_ALERT) && jsonMenuUpdates.getBoolean(SHOW_LOGIN_EMAIL_ALERT);
        isLoginEmailMandatory = jsonMenuUpdates.has(IS_LOGIN_EMAIL_MANDATORY) && jsonMenuUpdates.getBoolean(IS_LOGIN_EMAIL_MANDATORY);
        subsidiaries = jsonMenuUpdates.has(SUBSIDIARIES) ? jsonMenuUpdates.getJSONArray(SUBSIDIARIES) : new JSONArray();
        consentFormUserState = jsonMenuUpdates.has(CONSENT_FORM_USER_STATE) ? jsonMenuUpdates.getString(CONSENT_FORM_USER_STATE) : "";
        consentFormDaysOfFirstView = jsonMenuUpdates.has(CONSENT_FORM_DAYS_OF_FIRST_VIEW) ? jsonMenuUpdates.getInt(CONSENT_FORM_DAYS_OF_FIRST_VIEW) : 0;
        isFinancialResponsible = jsonMenuUpdates.has(IS_FINANCIAL_RESPONSIBLE) && jsonMenuUpdates.getBoolean(IS_FINANCIAL_RESPONSIBLE);
        isAcademicResponsible = jsonMenuUpdates.has(IS_ACADEMIC_RESPONSIBLE) && jsonMenuUpdates.getBoolean(IS_ACADEMIC_RESPONSIBLE);
        // The count is read, and then required, only when isReportCardEnabled is true. It is read
        // before the student login override below, so a student login with isReportCardEnabled
        // false ends with the report card enabled but a count of 0.
        reportCardCount = enableReportCard ? jsonMenuUpdates.getInt("reportReportCardCount") : 0;
        // An explicit setting wins. Otherwise the setting follows the flag: isReportCardEnabled
        // true with no setting gives MAIN_BUTTON, and false gives HIDE. A student login then
        // replaces either result.
        if (jsonMenuUpdates.has("reportCardIdButtonSetting")) {
            reportCardIdButtonSetting = jsonMenuUpdates.getString("reportCardIdButtonSetting");
        } else if (enableReportCard) {
            reportCardIdButtonSetting = "MAIN_BUTTON";
        } else {
            reportCardIdButtonSetting = "HIDE";
        }

        if (isStudentLogin) {
            // login de estudante sempre habilita o boletim no botao principal
            reportCardIdButtonSetting = "MAIN_BUTTON";
            enableReportCard = true;
        }
        // When authorizations is absent, every permission flag keeps its current value, and each
        // starts as true. When it is present, any key missing from it turns that flag false.
        if(jsonMenuUpdates.has("authorizations")) {
            JSONObject jsonAuth = jsonMenuUpdates.getJSONObject("authorizations");
            enableMaintainMedicines = jsonAuth.has("medicine.maintain") && jsonAuth.getBoolean("medicine.maintain");
            enablePublishTimeline = jsonAuth.has("timeline.publish") && jsonAuth.getBoolean("timeline.publish");
            enableSendNotification = jsonAuth.has("notification.send") && jsonAuth.getBoolean("notification.send");
            enableNotificationSendStudent = jsonAuth.has("notification.send.student") && jsonAuth.getBoolean("notification.send.student");
            enableStudentDataMaintain = jsonAuth.has("student.data.maintain") && jsonAuth.getBoolean("student.data.maintain");
            enableStudentPictureMaintain = jsonAuth.has("student.picture.maintain") && jsonAuth.getBoolean("student.picture.maintain");
            enableStudentAlergyMaintain = jsonAuth.has("student.alergy.maintain") && jsonAuth.getBoolean("student.alergy.maintain");
            enableStudentPickerMaintain = jsonAuth.has("student.picker.maintain") && jsonAuth.getBoolean("student.picker.maintain");
            enableResponsibleDataMaintain = jsonAuth.has("responsible.data.maintain") && jsonAuth.getBoolean("responsible.data.maintain");
            enableResponsiblePictureMaintain = jsonAuth.has("responsible.picture.maintain") && jsonAuth.getBoolean("responsible.picture.maintain");
            enableSendAudio = jsonAuth.has("responsible.send.audio") && jsonAuth.getBoolean("responsible.send.audio");
        }
        // loadAlarms replaces the whole list. With no confirmedEvents key the previous alarms
        // stay, which is always the case for JSON produced by save, since save does not write
        // them.
        if (jsonMenuUpdates.has("confirmedEvents")){
            JSONArray jsonArrayAlarms = jsonMenuUpdates.getJSONArray("confirmedEvents");
            loadAlarms(jsonArrayAlarms);
        }

        if(jsonMenuUpdates.has("showTripFinished")){
            // The isNull check makes a JSON null read as false instead of making getBoolean throw.
            showTripFinished = jsonMenuUpdates.has("showTripFinished") && !jsonMenuUpdates.isNull("showTripFinished") && jsonMenuUpdates.getBoolean("showTripFinished");
        }else{
            showTripFinished = false;
        }

        // An activeTrip array takes priority. A non-empty array marks a trip as active and idTrip
        // comes from its first entry, while null or empty means no trip. For example,
        // [{"idTrip":7}] gives an active trip with idTrip 7. JSON written by save has no
        // activeTrip, so it takes the isActiveTrip branch, which reads idTrip only when the trip
        // is active.
        if(jsonMenuUpdates.has("activeTrip")){
            isActiveTrip = jsonMenuUpdates.has("activeTrip") && !jsonMenuUpdates.isNull("activeTrip") && jsonMenuUpdates.getJSONArray("activeTrip").length() > 0;
            if(isActiveTrip){
                idTrip = jsonMenuUpdates.getJSONArray("activeTrip").getJSONObject(0).getInt("idTrip");
            }else{
                idTrip = 0;
            }
        }else if(jsonMenuUpdates.has("isActiveTrip")){
            isActiveTrip = jsonMenuUpdates.getBoolean("isActiveTrip");
            if(isActiveTrip){
                idTrip = jsonMenuUpdates.getInt("idTrip");
            }else{
                idTrip = 0;
            }
        }else{
            isActiveTrip = false;
            idTrip = 0;
        }

        //
        // carregar configuracoes do medicine guidelines
        //
        if (jsonMenuUpdates.has("medicineGuidelines")) {
            // When this object is present, all four of its keys are required, and getBoolean or
            // getString throws if one is missing. save always writes all four.
            JSONObject medicineGuidelines = jsonMenuUpdates.getJSONObject("medicineGuidelines");
            enableMedicineGuidelines = medicineGuidelines.getBoolean("isEnabled");
            medicineGuidelinesTitle = medicineGuidelines.getString("title");
            medicineGuidelinesUrl = medicineGuidelines.getString("mediaUrl");
            medicineGuidelinesFileName = medicineGuidelines.getString("originalFileName");
        }
        // The map is cleared only when the key is present, so without it the previous per-type
        // counts stay. append is built for ascending keys but still stores keys in any order, and
        // a repeated idPostType keeps the later count.
        if (jsonMenuUpdates.has("timelineTypeCount")) {
            JSONArray timelineTypes = jsonMenuUpdates.getJSONArray("timelineTypeCount");
            timelineTypeCount.clear();
            for (int i = 0; i < timelineTypes.length(); i++) {
                JSONObject postType = timelineTypes.getJSONObject(i);
                int idPostType = postType.getInt("idPostType");
                int unreadCount = postType.getInt("unreadCount");
                timelineTypeCount.append(idPostType, unreadCount);
            }
        }
    }

    /**
     * Maps each idPostType to its unread count. Returns the live map, which save does not write.
     */
    public SparseArray<Integer> getTimelineTypeCount() {
        return timelineTypeCount;
    }

    private boolean isActiveTrip;
    private int idTrip;
    private boolean showTripFinished;
    private boolean isStudentLogin;
    /**
     * Every authorization flag starts true and keeps that value when load sees no authorizations
     * object. enableNewCalendar also starts true, but load always sets it from
     * isNewCalendarEnabled, which gives false when the key is absent.
     */
    private boolean enableReportCard = false, enableSendAudio = true, enableResponsiblePictureMaintain = true,
        enableResponsibleDataMaintain = true, enableStudentPickerMaintain = true, enableStudentAlergyMaintain = true,
        enableStudentPictureMaintain = true, enableStudentDataMaintain = true, enableNotificationSendStudent = true,
        enablePublishTimeline = true, enableSendNotification = true, enableMaintainMedicines = true, enableMedicineGuidelines = false,
        enableNewCalendar = true;
    private String reportCardIdButtonSetting = "";
    /**
     * Null until load, which sets it to 0 unless the report card is enabled.
     */
    private Integer reportCardCount;

    private String medicineGuidelinesTitle = "", medicineGuidelinesUrl = "", medicineGuidelinesFileName = "";

    //region SYSTEM VARIABLES
    private static final String CALENDAR_COUNT = "calendarCount";
    private static final String NOTIFICATION_COUNT = "notificationCount";
    private static final String DIARY_COUNT = "diaryCount";
    private static final String ID_SCHOOL_IMAGE = "idSchoolImage";
    private static final String TIMELINE_COUNT = "timelineCount";
    private static final String IS_PAYMENT_ALERT = "isPaymentAlert";
    private static final String PAYMENT_URL = "paymentURL";
    private static final String SCHOOL_MEDIA_URL = "schoolMediaURL";
    private static final String UNREAD_DOCUMENTS = "unreadDocuments";
    private static final String PENDING_SURVEYS = "pendingSurveys";

    /**
     * Only reached through its getter and setter; load and save ignore it.
     */
    private DEServiceResponse serviceResponse;
    private Integer notificationCount = 0;
    private Integer calendarCount = 0;
    private Integer diaryCount = 0;
    private Integer classRoomCount = 0;
    private Integer idSchoolImage;
    private JSONArray pendingSurveys;
    private Integer timelineCount = 0;
    private boolean isPaymentAlert;
    private String paymentURL = "";
    private String schoolMediaURL = "";
    private JSONArray subsidiaries = new JSONArray(); // nao persistir

    private final ArrayList<DECalendarEventAlarm> alarms = new ArrayList<>();

    private final SparseArray<Integer> timelineTypeCount = new SparseArray<>();
    private int unreadDocuments;

    /**
     * Writes the keys load reads, including the four load requires, so the result can be passed
     * back to load. Some fields are left out: isStudentLogin, the consent form fields, the contact
     * request and login email fields, the responsible flags, subsidiaries and the classroom count.
     * After a reload these come back at load's defaults, while the alarms and timeline type counts
     * keep their current values.
     */
    public JSONObject save() throws Exception {
        JSONObject jsonMenuUpdates = new JSONObject();
        jsonMenuUpdates.put(CALENDAR_COUNT, getCalendarCount());
        jsonMenuUpdates.put(DIARY_COUNT, getDiaryCount());
        jsonMenuUpdates.put(NOTIFICATION_COUNT, getNotificationCount());
        jsonMenuUpdates.put(ID_SCHOOL_IMAGE, getIdSchoolImage());
        jsonMenuUpdates.put(TIMELINE_COUNT, timelineCount);
        jsonMenuUpdates.put(IS_PAYMENT_ALERT, isPaymentAlert);
        jsonMenuUpdates.put(PAYMENT_URL, paymentURL);
        jsonMenuUpdates.put(SCHOOL_MEDIA_URL, schoolMediaURL);
        jsonMenuUpdates.put("showTripFinished", showTripFinished);
        // Trip state is saved as isActiveTrip and idTrip, the flat form load reads when activeTrip
        // is absent.
        jsonMenuUpdates.put("isActiveTrip", isActiveTrip);
        jsonMenuUpdates.put("idTrip", idTrip);
        jsonMenuUpdates.put(UNREAD_DOCUMENTS, unreadDocuments);
        jsonMenuUpdates.put("isNewCalendarEnabled", enableNewCalendar);
        jsonMenuUpdates.put("isAccessControlEnabled", enableAccessControl);
        jsonMenuUpdates.put("isGoogleClassroomEnabled", enableGoogleClassroom);
        jsonMenuUpdates.put("isCheckinEnabled", enableCheckin);
        jsonMenuUpdates.put("isReviewEnabled", isReviewEnabled);
        jsonMenuUpdates.put("forceCheckin", forceCheckin);
        // Leaving the key out when the list is null lets load restore the null.
        if(pendingSurveys != null) {
            jsonMenuUpdates.put(PENDING_SURVEYS, pendingSurveys);
        }
        // Every authorization flag is written, since load turns an absent key into false.
        JSONObject authorizations = new JSONObject();
        authorizations.put("medicine.maintain", enableMaintainMedicines);
        authorizations.put("timeline.publish", enablePublishTimeline);
        authorizations.put("notification.send", enableSendNotification);
        authorizations.put("notification.send.student", enableNotificationSendStudent);
        authorizations.put("student.data.maintain", enableStudentDataMaintain);
        authorizations.put("student.picture.maintain", enableStudentPictureMaintain);
        authorizations.put("student.alergy.maintain", enableStudentAlergyMaintain);
        authorizations.put("student.picker.maintain", enableStudentPickerMaintain);
        authorizations.put("responsible.data.maintain", enableResponsibleDataMaintain);
        authorizations.put("responsible.picture.maintain", enableResponsiblePictureMaintain);
        authorizations.put("responsible.send.audio", enableSendAudio);
        jsonMenuUpdates.put("authorizations", authorizations);

        // Always written, so load finds its four required keys when reading the saved copy back.
        JSONObject medicineGuidelines = new JSONObject();
        medicineGuidelines.put("isEnabled", enableMedicineGuidelines);
        medicineGuidelines.put("title", medicineGuidelinesTitle);
        medicineGuidelines.put("mediaUrl", medicineGuidelinesUrl);
        medicineGuidelines.put("originalFileName", medicineGuidelinesFileName);
        jsonMenuUpdates.put("medicineGuidelines", medicineGuidelines);
        // After a student login these hold the overridden values, true and MAIN_BUTTON. Because
        // the explicit setting key is saved, load keeps MAIN_BUTTON even though isStudentLogin is
        // not saved.
        jsonMenuUpdates.put("isReportCardEnabled", enableReportCard);
        jsonMenuUpdates.put("reportReportCardCount", reportCardCount);
        jsonMenuUpdates.put("reportCardIdButtonSetting", reportCardIdButtonSetting);
        return jsonMenuUpdates;
    }

    public String getSchoolMediaURL() {
        return schoolMediaURL;
    }

    public String getMedicineGuidelinesTitle() {
        return medicineGuidelinesTitle;
    }

    public String getMedicineGuidelinesUrl() {
        return medicineGuidelinesUrl;
    }

    public String getMedicineGuidelinesFileName() {
        return medicineGuidelinesFileName;
    }


    /**
     * Cancela todos os alarmes agendados no android
     *
     * @param contextoActivity
     */
    public void cancelAndroidAlarms(Context contextoActivity, AlarmManager alarmManager) {

        // The receiver class must match the one setAlarm picks for the same SDK level. Otherwise
        // the PendingIntents built here would not match the scheduled ones.
        Intent intentLocal = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            intentLocal = new Intent(contextoActivity, AlarmReceiver2.class);
        } else {
            intentLocal = new Intent(contextoActivity, AlarmReceiver.class);
        }
        try {
            // Each alarm of the list saved last time was set as a broadcast under its index, and
            // its day-before reminder under -1 - index (see setAndroidAlarms).
            int saved = new JSONArray(DEUserPreferences.getString(contextoActivity, CALENDAR_ALARMS_TAG, "[]")).length();
            // For a stored array of 3 alarms, this cancels request codes 0, 1, 2 and -1, -2, -3. A
            // missing preference falls back to an empty array and cancels nothing.
            for (int i = 0; i < saved; i++) {
                // Flag 0 returns the matching PendingIntent if one exists, or creates one.
                // Cancelling a code that was never scheduled matches no alarm and has no effect.
                alarmManager.cancel(PendingIntent.getBroadcast(contextoActivity, i, intentLocal, 0));
                alarmManager.cancel(PendingIntent.getBroadcast(contextoActivity, -1 - i, intentLocal, 0));
            }
        } catch (Exception ex) {
            // Any failure, such as a stored value that does not parse as an array, is reported and
            // swallowed, so setAndroidAlarms goes on to schedule the new alarms.
            new DEBug(this.getClass().getSimpleName(), "cancelAndroidAlarms", ex).doReportBug();
        }
    }

    /**
     * Seta todos os alarmes no android
     *
     * @param contextoActivity
     */
    public void setAndroidAlarms(Context contextoActivity) throws Exception {
        // The current list is stored in preferences only after every alarm is scheduled, and that
        // stored list is what lets the next call cancel these alarms. If scheduling or saveAlarms
        // throws, the exception propagates and the stored list keeps the previous run's length.
        AlarmManager alarmManager = (AlarmManager) contextoActivity.getSystemService(Context.ALARM_SERVICE);

        // Cancelling first, using the list stored by the previous run, also clears the codes of
        // alarms that a shorter new list would not overwrite.
        cancelAndroidAlarms(contextoActivity, alarmManager);
        DETime timeNow = new DETime();
        // i advances for every alarm, including those with no time or a past time. This keeps each
        // alarm's request codes equal to its list position, matching how cancelAndroidAlarms walks
        // the stored list.
        int i = 0;
        for (DECalendarEventAlarm alarm : alarms) {
            DEDate eventDate = alarm.getDate();
            DETime eventTime = alarm.getTime();
            int minutesBefore = alarm.getMinutes();
            // An alarm without a time is skipped entirely and gets no reminder.
            if (eventTime != null) {
                long timeNowInMilis = timeNow.toCalendar().getTimeInMillis();
                if (minutesBefore > 0) { // seta alram com base no time
                    // For example, an event at 10:00 with 15 minutes before gives 9:45. It is
                    // scheduled under code i only if that is still later than timeNow.
                    long alarmTimeInMilis = getAlarmTimeInMilis(eventDate, eventTime, minutesBefore);
                    if (alarmTimeInMilis > timeNowInMilis)
                    {
                        setAlarm(contextoActivity, alarmManager, i, i, alarmTimeInMilis);
                    }

                } else { // seta alarm com base com base na data um dia antes e uma hora antes
                    // With minutesBefore zero or negative, two reminders are computed, one hour
                    // and one day before the event. Each is scheduled only if still in the future,
                    // the day-before one under the request code -1 - i, so neither replaces the other.
                    long oneHourBeforeInMilis = getHourBeforeInMilis(eventDate, eventTime);
                    long oneDayBeforeInMilis = getDayBeforeInMilis(eventDate, eventTime);
                    // For example, if timeNow is 12:00 today and the event is at 10:00 tomorrow,
                    // the hour-before reminder is 9:00 tomorrow. The day-before reminder is 10:00
                    // today, already past, so only the hour reminder is set.
                    if (oneHourBeforeInMilis > timeNowInMilis)
                    {
                        setAlarm(contextoActivity, alarmManager, i, i, oneHourBeforeInMilis);

                    }
                    if (oneDayBeforeInMilis > timeNowInMilis)
                    {
                        setAlarm(contextoActivity, alarmManager, i, -1 - i, oneDayBeforeInMilis);

                    }
                }

            }
            i++;
        }
        // salva em disco
        DEUserPreferences.setString(contextoActivity, CALENDAR_ALARMS_TAG, saveAlarms().toString());
    }

    /**
     * Calendar.set leaves seconds and milliseconds at the values getInstance gave. The fixed
     * 86,400,000 ms subtracted equals a calendar day only when the clock does not shift in
     * between.
     */
    private long getDayBeforeInMilis(DEDate date, DETime time) {
        Calendar c = Calendar.getInstance();
        c.set(date.getYear(), date.getMonth(), date.getDay(), time.getHour(), time.getMinute());
        return c.getTimeInMillis() - 24 * 60 * 60 * 1000; // 1 dia antes;
    }

    /**
     * Builds the event instant the same way as the day-before case, then subtracts 3,600,000 ms.
     */
    private long getHourBeforeInMilis(DEDate date, DETime time) {
        Calendar c = Calendar.getInstance();
        c.set(date.getYear(), date.getMonth(), date.getDay(), time.getHour(), time.getMinute());
        return c.getTimeInMillis() - 1 * 60 * 60 * 1000; // 1 hora antes;
    }

    /**
     * minutes is a long, so minutes * 60 * 1000 is computed in long arithmetic; 15 minutes gives
     * 900,000 ms.
     */
    private long getAlarmTimeInMilis(DEDate date, DETime time, long minutes) {
        Calendar c = Calendar.getInstance();
        c.set(date.getYear(), date.getMonth(), date.getDay(), time.getHour(), time.getMinute());
        return c.getTimeInMillis() - minutes * 60 * 1000; // digitado em min minutos antes
    }

    /**
     * The intents differ only in their extras, which PendingIntent matching ignores. The
     * requestCode is what keeps each alarm's PendingIntent distinct. Setting a second time with the
     * same request code replaces the earlier alarm.
     */
    private void setAlarm(Context contextoActivity, AlarmManager alarmManager, int alarmIndex, int requestCode, long timeInMilis) {
        // From Android O, AlarmReceiver2 gets an exact alarm that may fire while the device is
        // idle; earlier versions use set. Both paths pass alarmIndex, so an event's hour and day
        // reminders carry the same index even though their request codes differ.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intentAlarm = new Intent(contextoActivity, AlarmReceiver2.class);
            intentAlarm.putExtra("isAlarm", true);
            intentAlarm.putExtra("alarmIndex", alarmIndex);
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeInMilis,
                    PendingIntent.getBroadcast(contextoActivity, requestCode, intentAlarm, 0));
        } else {
            Intent intentAlarm = new Intent(contextoActivity, AlarmReceiver.class);
            intentAlarm.putExtra("isAlarm", true);
            intentAlarm.putExtra("alarmIndex", alarmIndex);
            alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMilis,
                    PendingIntent.getBroadcast(contextoActivity, requestCode, intentAlarm, 0));
        }
    }

    /**
     * Clears the list first, so it ends up mirroring the array. If an entry fails to load, the
     * exception propagates and the list keeps only the entries added before it.
     */
    public void loadAlarms(JSONArray jsonConfirmedEvents) throws Exception {
        alarms.clear();
        for(int i = 0; i < jsonConfirmedEvents.length(); i++){
            DECalendarEventAlarm alarm = new DECalendarEventAlarm();
            alarm.load(jsonConfirmedEvents.getJSONObject(i));
            alarms.add(alarm);
        }
    }

    /**
     * Entries keep list order, so each alarm's position in the stored array equals the index its
     * request codes were built from.
     */
    public JSONArray saveAlarms() throws Exception{
        JSONArray jsonConfirmedEvents = new JSONArray();
        for(DECalendarEventAlarm alarm : alarms){
            jsonConfirmedEvents.put(alarm.save());
        }
        return jsonConfirmedEvents;
    }

    //region PROPERTIES

    public final DEServiceResponse getServiceResponse() {
        return serviceResponse;
    }

    public final void setServiceResponse(DEServiceResponse serviceResponse) {
        this.serviceResponse = serviceResponse;
    }

    public final Integer getNotificationCount() {
        return notificationCount;
    }

    public final void setNotificationCount(Integer notificationCount) {
        this.notificationCount = notificationCount;
    }

    public final Integer getCalendarCount() {
        return calendarCount;
    }

    public final void setCalendarCount(Integer calendarCount) {
        this.calendarCount = calendarCount;
    }

    public final Integer getDiaryCount() {
        return diaryCount;
    }

    public final void setDiaryCount(Integer diaryCount) {
        this.diaryCount = diaryCount;
    }

    public final Integer getClassRoomCount() { return classRoomCount; }

    public final void setClassRoomCount(Integer classRoomCount) { this.classRoomCount = classRoomCount; }

    public final Integer getIdSchoolImage() {
        return idSchoolImage;
    }

    public Integer getTimelineCount() {
        return timelineCount;
    }

    public final boolean isShowTripFinished() { return showTripFinished; }

    /**
     * Set by whichever trip branch load takes: the activeTrip array from the server, or the flat
     * isActiveTrip key that save writes.
     */
    public final boolean isActiveTrip() { return isActiveTrip; }

    /**
     * 0 whenever load finds no active trip.
     */
    public int getIdTrip() { return idTrip; }

    public void setEnableReportCard(boolean enableReportCard) {
        this.enableReportCard = enableReportCard;
    }

    /**
     * Stores any string as given. load itself produces MAIN_BUTTON or HIDE, or else whatever value
     * the server sends.
     */
    public void setReportCardIdButtonSetting(String reportCardIdButtonSetting) {
        this.reportCardIdButtonSetting = reportCardIdButtonSetting;
    }

    public int getUnreadDocuments() {
        return unreadDocuments;
    }

    /**
     * Like the two login email flags below, this is set by load but not written by save, so a copy
     * reloaded from save reads false.
     */
    public boolean isMultipleLogin() {
        return isMultipleLogin;
    }

    public void setMultipleLogin(boolean multipleLogin) {
        isMultipleLogin = multipleLogin;
    }

    public boolean showLoginEmailAlert() {
        return showLoginEmailAlert;
    }

    public void setShowLoginEmailAlert(boolean showLoginEmailAlert) {
        this.showLoginEmailAlert = showLoginEmailAlert;
    }

    public boolean isLoginEmailMandatory() {
        return isLoginEmailMandatory;
    }

    public void setLoginEmailMandatory(boolean loginEmailMandatory) {
        isLoginEmailMandatory = loginEmailMandatory;
    }

    //endregion
}
