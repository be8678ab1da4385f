/*
 * Converts between emoji and their text codes using one table shared through an eagerly created
 * singleton. getFileText must run before toCode or toEmoji; until then the map is empty and both
 * return their input unchanged.
 */
package com.welleno.emoji;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Emoji table from assets/emoji.txt ("[code],emoji" per line): the server stores the codes,
 * the app shows the emoji.
 */
public class FaceConversionUtil {
    private static final FaceConversionUtil instance = new FaceConversionUtil();
    private final Map<String, String> codeToEmoji = new LinkedHashMap<>();

    public static FaceConversionUtil getInstace() {
        return instance;
    }

    /** Loads the table once; later calls do nothing. */
    public void getFileText(Context context) {
        // The table counts as loaded once it is non-empty, so a file with no usable lines is read
        // again on every call.
        if (!codeToEmoji.isEmpty()) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("emoji.txt"), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int comma = line.indexOf(',');
                // Each line splits at its first comma, so the emoji part may contain commas. Lines
                // with nothing before a comma are skipped, and for a repeated code the last line
                // wins.
                if (comma > 0) {
                    codeToEmoji.put(line.substring(0, comma), line.substring(comma + 1));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Replaces the emoji in text by their codes. */
    public String toCode(String text) {
        // Replacement runs in file order, which the LinkedHashMap keeps. When one entry's text is
        // contained in another's, the earlier line wins.
        for (Map.Entry<String, String> e : codeToEmoji.entrySet()) {
            text = text.replace(e.getValue(), e.getKey());
        }
        return text;
    }

    /** Replaces the codes in text by their emoji. */
    public String toEmoji(String text) {
        for (Map.Entry<String, String> e : codeToEmoji.entrySet()) {
            text = text.replace(e.getKey(), e.getValue());
        }
        return text;
    }
}
