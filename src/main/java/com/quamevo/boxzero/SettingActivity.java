/*
 * Settings screen built from the boxzero_setting preference XML. The useHelp entry opens
 * HelpActivity, and the useDeveloper entry starts a send intent with a preset developer address
 * and subject; both clicks go through onPreferenceClick.
 */
package com.quamevo.boxzero;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class SettingActivity extends PreferenceActivity  implements Preference.OnPreferenceClickListener {


    private SharedPreferences prefs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        addPreferencesFromResource(R.xml.boxzero_setting);


        //도움말
        Preference help = findPreference("useHelp");
        //개발자 메일
        Preference developer = findPreference("useDeveloper");

        // Both preferences share this activity as their listener, so onPreferenceClick tells them
        // apart by key.
        help.setOnPreferenceClickListener(this);

        developer.setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        Intent intent = null;

        if (preference.getKey().equals("useHelp")) {
            intent = new Intent(getBaseContext(), HelpActivity.class);
        }
        else if (preference.getKey().equals("useDeveloper")) {

            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("plain/text");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] {"developer@mail.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, "Requests");
            intent.putExtra(Intent.EXTRA_TEXT, "");
        }
        else {
            // Returning false for any other key leaves the click to the default preference
            // handling.
            return false;
        }

        startActivity(intent);
        return true;
    }
}
