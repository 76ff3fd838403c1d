/*
 * Static state shared by the activities: the signed-in email, the highest unlocked box and number
 * levels, the cleared-round count, the levels in play, and an OK-dialog helper.
 */
package com.quamevo.boxzero;

import android.app.AlertDialog;
import android.content.Context;

public class GameGlobals {

    static String email = "";

    static int userBoxLevel;
    static int userNumLevel;
    static int userNumCount;

    static int boxLevel;
    static int numLevel;

    public static void showMessage(String message, Context context) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }
}
