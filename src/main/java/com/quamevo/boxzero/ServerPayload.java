/*
 * Holds one request to the game server and its parsed reply. Callers set command and the user
 * fields, MainActivity.requestServer turns them into JSON, and the reply text stored in
 * responseText is read back by parseUserInfo or parseBoxList into code, message and the result
 * fields.
 */
package com.quamevo.boxzero;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerPayload {

    String command = "";
    String code = "";
    String message = "";

    String email = "";

    // 유저 정보
    int userBoxLevel = 0;
    int userNumLevel = 0;
    int userNumCount = 0;

    // 박스 리스트
    ArrayList<String> boxTexts = new ArrayList<String>();
    String responseText = "";

    /**
     * Expects code, message and result keys, where result holds userBoxLevel, userNumLevel and
     * userNumCount, each parsed as an int. The three levels are reset to 0 first, so a non-zero
     * code or a JSON error leaves them at 0.
     */
    public void parseUserInfo() {
        userBoxLevel = 0;
        userNumLevel = 0;
        userNumCount = 0;
        try {
            Log.i("box_zero", responseText);
            JSONObject root = new JSONObject(responseText);

            // 코드 및 메시지
            code = root.getString("code");
            message = root.getString("message");

            if (code.equals("0")) {
                JSONObject result = new JSONObject(root.getString("result"));
                userBoxLevel = Integer.parseInt(result.getString("userBoxLevel"));
                userNumLevel = Integer.parseInt(result.getString("userNumLevel"));
                userNumCount = Integer.parseInt(result.getString("userNumCount"));
            } else {
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setLoginInfo(String command, String email) {
        this.command = command;
        this.email = email;
    }

    /**
     * Fills every field that requestServer sends for the updateBoxZero command.
     */
    public void setUserInfo(String command, String email, int userBoxLevel, int userNumLevel, int userNumCount) {
        this.command = command;
        this.email = email;
        this.userBoxLevel = userBoxLevel;
        this.userNumLevel = userNumLevel;
        this.userNumCount = userNumCount;
    }

    /**
     * Collects each entry's BoxZeroText from result.boxzerolist in array order. boxTexts is
     * cleared first, so a non-zero code leaves it empty, and a JSON error keeps only the entries
     * read before the error.
     */
    public void parseBoxList() {
        boxTexts.clear();
        try {
            JSONObject root = new JSONObject(responseText);
            // 코드 및 메시지
            code = root.getString("code");
            message = root.getString("message");
            if (code.equals("0")) {
                JSONObject result = new JSONObject(root.getString("result"));
                JSONArray ja = result.getJSONArray("boxzerolist");
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject aBoxText = ja.getJSONObject(i);
                    boxTexts.add(aBoxText.getString("BoxZeroText"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
