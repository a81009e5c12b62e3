/*
 * Static helpers that turn JSON text and values into dates, sets of strings and trimmed object
 * text.
 */
package com.garterel.exuno.result.serialization.helpers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class DeserializerHelpers {

    public static Date parseDate(String dateString) {
        try {
            // The pattern uses US month abbreviations and a 12-hour clock with AM/PM; text it
            // cannot parse prints the trace and yields the current time.
            DateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss a", Locale.US);

            return dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            return new Date();
        }
    }


    public static Set<String> getSetFromElement(JsonElement jsonElement) {
        JsonArray jsonArray = (JsonArray) jsonElement;
        Set<String> set = new HashSet<>();
        for (JsonElement elem : jsonArray) {
            // toString gives each element's JSON text, so the string a is stored with its
            // surrounding quotes.
            set.add(elem.toString());
        }

        return set;
    }

    public static Date deserializeDate(String dateString) {
        return new Date(Date.parse(dateString));
    }

    public static String stripJsonObj(String jsonObj) {
        // keeps only the text from the first '{' to the last '}'
        return jsonObj.substring(jsonObj.indexOf('{'), jsonObj.lastIndexOf('}') + 1);
    }

}
