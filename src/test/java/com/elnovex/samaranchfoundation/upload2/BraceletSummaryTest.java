/*
 * A test that checks MainActivity reads the day's bracelet summary from SportDataProvider in both
 * of its JSON layouts. Rows are inserted through the content resolver, the activity is started,
 * and MainActivity's log messages for the target day are collected in order and compared field by
 * field.
 */
package com.elnovex.samaranchfoundation.upload2;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import com.elnovex.samaranchfoundation.AppTestSupport;
import com.elnovex.stubs.bracelet.SportDataProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BraceletSummaryTest extends AppTestSupport {

    @Test
    public void readsBothSummaryLayoutsOfTheDay() {
        // Registers the provider so the resolver inserts below reach it.
        SportDataProvider.install();
        // Old layout: activities are a JSON string inside the JSON, and sleep times are in
        // seconds. The logged active time 70 is wk 50 plus rn 20, and sleep time 420 is 300 plus
        // 120.
        put("2014-09-03", "{\"v\":1,\"stp\":{\"ttl\":8000,\"dis\":6000,\"cal\":300,\"conAct\":40,\"wk\":50,\"rn\":20,"
                + "\"actives\":\"[{\\\"time\\\":600,\\\"steps\\\":1200,\\\"count\\\":1,\\\"distance\\\":900}]\"},"
                + "\"sleep_info\":{\"nrem_minutes\":120,\"rem_minutes\":300,\"awake_minutes\":15,"
                + "\"start_date\":1409699400,\"stop_date\":1409727600},\"daysportgoal_info\":10000}");
        // Another day's row; the prefix filter below drops its log line, so it only must not stop
        // the reading.
        put("2014-09-02", "{\"v\":3}");
        // New layout: start_date is already in milliseconds and stop_date is an HTTP date string.
        // Both logged times match the old layout's values, and the absent walk and run times log
        // as 0.
        put("2014-09-03", "{\"steps_info\":{\"steps\":5000,\"distance\":3500,\"calories\":200,\"active_time\":45,"
                + "\"continus_active_time\":30},\"sleep_info\":{\"sleep_minutes\":420,\"nrem_minutes\":100,"
                + "\"rem_minutes\":320,\"start_date\":1409699400000,\"stop_date\":\"Wed, 03 Sep 2014 07:00:00 GMT\","
                + "\"awake_minutes\":10},\"daysportgoal_info\":{\"goalStepsCount\":8000}}");

        Robolectric.buildActivity(MainActivity.class).setup();

        List<String> summaries = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
            if (item.msg.startsWith("get Bracelet summary at :2014-09-03,\n  ")) {
                // The prefix ends in a newline and two spaces, so indexOf('\n') + 3 starts at the
                // first summary character.
                summaries.add(item.msg.substring(item.msg.indexOf('\n') + 3));
            }
        }
        assertEquals(2, summaries.size());
        // An unset user sleep start and end print as Integer.MIN_VALUE.
        assertEquals("steps = 8000\n distance = 6000\n calories = 300\n Continuous Active time =40"
                + "\n Walk time =50\n Run time = 20\n Active time = 70"
                + "\n Deep sleep time = 300\n Light sleep time = 120\n sleep time = 420\n setSleepWakeTime = 15"
                + "\n setSleepStartTime = 1409699400000\n setSleepRiseTime = 1409727600000"
                + "\n setUserSleepStart = " + Integer.MIN_VALUE + "\n setUserSleepEnd = " + Integer.MIN_VALUE
                + "\n setDayStepGoal = 10000"
                + "\n Activities = {\"time\":600,\"steps\":1200,\"count\":1,\"distance\":900}", summaries.get(0));
        assertEquals("\n Step =5000\n Distance =3500\n setStepCalorie =200\n setStepActiveTime = 45"
                + "\n setStepContinueTime = 30\n setStepWalkTime = 0\n setStepRunTime = 0"
                + "\n setSleep = 420\n setSleepDeepTime = 100\n setSleepShallowTime = 320"
                + "\n setSleepStartTime = 1409699400000\n setSleepRiseTime =1409727600000"
                + "\n setSleepWakeTime = 10\n  setDayStepGoal = 8000", summaries.get(1));
    }

    /**
     * Inserts one date and summary row into the provider's DATE_DATA table.
     */
    private static void put(String date, String summary) {
        ContentValues values = new ContentValues();
        values.put("date", date);
        values.put("summary", summary);
        RuntimeEnvironment.getApplication().getContentResolver().insert(SportDataProvider.DATE_DATA, values);
    }
}
