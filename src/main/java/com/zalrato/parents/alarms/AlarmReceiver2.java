package com.zalrato.parents.alarms;

/**
 * O receptor dos alarmes do Android 8 (O) em diante; o lembrete e o mesmo de AlarmReceiver.
 */
public class AlarmReceiver2 extends AlarmReceiver {
}
