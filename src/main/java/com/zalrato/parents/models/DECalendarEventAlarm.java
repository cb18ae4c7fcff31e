package com.zalrato.parents.models;

import com.zalrato.common.util.DEDate;
import com.zalrato.common.util.DETime;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A confirmed calendar event to be reminded of, e.g.
 * {"date": "2026-12-20", "time": "14:30", "minutes": 30}. Without a time (absent or null) the
 * event gets no reminder; minutes 0 or less asks for the hour-before and day-before ones.
 */
public class DECalendarEventAlarm {
    private DEDate date;
    private DETime time;
    private int minutes;

    public void load(JSONObject jsonEvent) throws JSONException {
        date = new DEDate(jsonEvent.getString("date"));
        time = jsonEvent.isNull("time") ? null : new DETime(jsonEvent.getString("time"));
        minutes = jsonEvent.optInt("minutes");
    }

    public JSONObject save() throws JSONException {
        JSONObject jsonEvent = new JSONObject();
        jsonEvent.put("date", date.toString());
        jsonEvent.put("time", time != null ? time.toString() : JSONObject.NULL);
        jsonEvent.put("minutes", minutes);
        return jsonEvent;
    }

    public DEDate getDate() {
        return date;
    }

    public DETime getTime() {
        return time;
    }

    public int getMinutes() {
        return minutes;
    }
}
