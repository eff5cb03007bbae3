/*
 * Turns a UTC server timestamp into a short age label such as "5m" or "2d". It subtracts the
 * timestamp from the current time and reports only the largest whole unit.
 */
package com.synodex.klink.utils;

import com.synodex.klink.R;
import com.synodex.klink.baseParts.Klink;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeElapsedCalculator {

    public static String getTimeElapsedString(String inputDate){

            String inputPattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
            // The Z marks the server's times as UTC.
            inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            Date date = null;
            String elapsedTime;


            try {
                date = inputFormat.parse(inputDate);
            } catch (ParseException e) {
                e.printStackTrace();
                // An unparsable timestamp yields an empty label instead of an exception.
                return "";
            }

            Date currentTime = new Date();
            long time = currentTime.getTime() - date.getTime();
            // Each division truncates. For example, 11,100,000 ms becomes 11100 s, then 185 m, 3 h
            // and 0 d, so the result is "3h".
            time = time/1000;
            long seconds = time;

            time = time/60;
            long minutes = time;

            time = time / 60;
            long hours = time;

            time = time / 24;
            long days = time;

            if (days > 0){
                elapsedTime = (days + "d");
            }else if (hours > 0){
                elapsedTime = hours + "h";
            }else if (minutes > 0){
                elapsedTime = minutes + "m";
            } else if (seconds > 0){
                elapsedTime = seconds + "s";
            }else{
                 elapsedTime = Klink.getInstance().getResources().getString(R.string.now);
            }

              return elapsedTime;
    }

    }
