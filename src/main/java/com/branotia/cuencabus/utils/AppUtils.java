/*
 * Small static helpers: dates at day precision as dd/MM/yyyy strings, a text width measure,
 * resource string lookup, opening a URL in a browsable activity, and the rate-the-app reminder
 * check. shouldRateApp ties the date helpers together by comparing today, parsed back from its own
 * string, with a stored reminder date.
 */
package com.branotia.cuencabus.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class AppUtils
{
    public static String today()
    {
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale, so parseDate can read
        // these strings back.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(Calendar.getInstance().getTime());
    }

    public static String dateAfterDays(int days)
    {
        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        Calendar future = Calendar.getInstance();
        // Calendar.add rolls over month and year boundaries, and a negative count moves back in
        // time.
        future.add(Calendar.DATE, days);
        return formatter.format(future.getTime());
    }

    public static Date parseDate(String date)
    {
        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        try {
            return formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int textWidth(float textSize)
    {
        Rect rect = new Rect();
        Paint paint = new Paint();
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(textSize);
        // Returns the pixel width of the fixed five-character sample "77777" in the default
        // typeface, not the width of any caller's text.
        paint.getTextBounds("77777", 0, 5, rect);
        return rect.width();
    }

    public static String getString(Context context, int id)
    {
        return context.getResources().getString(id);
    }

    public static void openUrl(Context context, String url)
    {
        try {
            Intent browse = new Intent();
            browse.setAction(Intent.ACTION_VIEW);
            browse.addCategory(Intent.CATEGORY_BROWSABLE);
            browse.setData(Uri.parse(url));
            // Any failure, such as no activity able to handle the URL, is swallowed and nothing
            // opens.
            context.startActivity(browse);
        } catch (Exception ignored) {}
    }

    public static boolean shouldRateApp(JSONObject settings)
    {
        try {
            if(settings.getBoolean("info_valorar_app")){
                // Passing today through today() and back drops the time of day, so the comparison
                // is by date only, and equals is true on the reminder day itself.
                Date today = parseDate(today());
                if(settings.getString("fecha_recordatorio_valorar_app").equals("")) {
                    // With an empty stored date, a reminder three days ahead is saved and this
                    // call returns false. Example: a first check on day D stores D+3, and checks
                    // from D+3 onward return true.
                    SettingsPreferences.getInstance().save("fecha_recordatorio_valorar_app", dateAfterDays(3));
                } else {
                    Date reminderDate = parseDate(settings.getString("fecha_recordatorio_valorar_app"));
                    if(reminderDate != null && (today.equals(reminderDate) || today.after(reminderDate))){
                        return true;
                    }
                }
            }
        } catch (Exception ignored) {}
        // Missing keys, an unparsable reminder date or a failed save also end in false.
        return false;
    }
}
