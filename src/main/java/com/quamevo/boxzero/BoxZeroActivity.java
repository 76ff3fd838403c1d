/*
 * Runs the game screen. Each round deals boxLevel buttons holding random nonzero numbers within
 * ±numLevel. In plus or minus mode a tap moves a box up or down by one; in any other mode a tap
 * removes the box once it reads 0. Removing the last box clears the round: it is counted, a word
 * from the server's list is toasted, levels may rise, progress is posted and a new round is dealt.
 * Each round also has a 60-second timer that re-deals when it runs out. Levels and counts live in
 * GameGlobals.
 */
package com.quamevo.boxzero;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Random;

public class BoxZeroActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    GridLayout boxLayout;
    RadioGroup modeGroup;
    TextView scoreText;
    Spinner boxLevelSpinner;
    Spinner numLevelSpinner;
    CountDownTimer roundTimer;
    Random random = new Random();

    /**
     * Filled by the listBoxZero request sent in onCreate; clearRound toasts from its word list
     * only when that list is non-empty.
     */
    ServerPayload boxListData = new ServerPayload();

    /**
     * Sends one payload off the UI thread and stores the reply back on the UI thread; only a
     * listBoxZero reply is parsed, so update replies are merely kept in responseText.
     */
    private class RequestTask extends AsyncTask<String, Void, String> {

        private ServerPayload serverData;

        RequestTask(ServerPayload serverData) {
            this.serverData = serverData;
        }

        @Override
        protected String doInBackground(String... params) {
            return MainActivity.requestServer(params[0], serverData);
        }

        @Override
        protected void onPostExecute(String responseText) {
            serverData.responseText = responseText;
            if(serverData.command.equals("listBoxZero")) {
                serverData.parseBoxList();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.boxzero_activity);

        boxLayout = findViewById(R.id.layout_box);
        modeGroup = findViewById(R.id.rg_mode);
        scoreText = findViewById(R.id.tv_score);
        boxLevelSpinner = findViewById(R.id.sp_box_level);
        numLevelSpinner = findViewById(R.id.sp_num_level);

        findViewById(R.id.btn_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), SettingActivity.class));
            }
        });

        setLevelChoices(boxLevelSpinner, GameGlobals.userBoxLevel, GameGlobals.boxLevel);
        setLevelChoices(numLevelSpinner, GameGlobals.userNumLevel, GameGlobals.numLevel);
        boxLevelSpinner.setOnItemSelectedListener(this);
        numLevelSpinner.setOnItemSelectedListener(this);

        boxListData.setLoginInfo("listBoxZero", GameGlobals.email);
        new RequestTask(boxListData).execute("http://www.game-server.example/web/service.php");

        // Dealing here also creates roundTimer, which onDestroy cancels with no null check.
        newRound();
    }

    @Override
    protected void onDestroy() {
        roundTimer.cancel();
        super.onDestroy();
    }

    /**
     * Shows levels 1 to userLevel and selects level at position level - 1, since positions start
     * at 0: userLevel 3 and level 2 give choices 1, 2, 3 with position 1 selected.
     */
    void setLevelChoices(Spinner spinner, int userLevel, int level) {
        ArrayAdapter<Integer> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        for (int i = 1; i <= userLevel; i++) {
            adapter.add(i);
        }
        spinner.setAdapter(adapter);
        spinner.setSelection(level - 1);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position p is level p + 1; the guard ignores a selection equal to the current level, so
        // a rebuilt or unchanged spinner deals no extra round.
        if (parent == boxLevelSpinner && GameGlobals.boxLevel != position + 1) {
            GameGlobals.boxLevel = position + 1;
            newRound();
        }
        else if (parent == numLevelSpinner && GameGlobals.numLevel != position + 1) {
            GameGlobals.numLevel = position + 1;
            newRound();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    public void newRound() {
        boxLayout.removeAllViews();
        for (int i = 0; i < GameGlobals.boxLevel; i++) {
            // nextInt(numLevel) + 1 lies in 1..numLevel and the sign flips half the time, so no
            // box starts at 0: numLevel 2 gives -2, -1, 1 or 2.
            int number = random.nextInt(GameGlobals.numLevel) + 1;
            Button box = new Button(this);
            box.setText(String.valueOf(random.nextBoolean() ? number : -number));
            box.setOnClickListener(this);
            boxLayout.addView(box);
        }

        // Cancelling the old countdown keeps it from also firing onFinish and re-dealing
        // mid-round.
        if (roundTimer != null) {
            roundTimer.cancel();
        }
        roundTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                scoreText.setText("Time " + millisUntilFinished / 1000 + "   Score " + GameGlobals.userNumCount);
            }

            @Override
            public void onFinish() {
                GameGlobals.showMessage("Time over. Try again.", BoxZeroActivity.this);
                newRound();
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        Button box = (Button) v;
        // Only box buttons use this listener, and their text is always an integer written by this
        // class.
        int number = Integer.parseInt(box.getText().toString());
        int mode = modeGroup.getCheckedRadioButtonId();

        if (mode == R.id.rb_plus) {
            box.setText(String.valueOf(number + 1));
        }
        else if (mode == R.id.rb_minus) {
            box.setText(String.valueOf(number - 1));
        }
        else if (number == 0) {
            boxLayout.removeView(box);
            if (boxLayout.getChildCount() == 0) {
                clearRound();
            }
        }
    }

    public void clearRound() {
        GameGlobals.userNumCount++;
        if (!boxListData.boxTexts.isEmpty()) {
            Toast.makeText(this, boxListData.boxTexts.get(random.nextInt(boxListData.boxTexts.size())), Toast.LENGTH_SHORT).show();
        }

        // Levels rise only when both played levels equal both maxima: playing 3/3 with maxima 3/3
        // gives 4/4 and spinners offering 1..4 with 4 selected, while playing 2/3 changes nothing.
        // The globals change before the rebuild, so onItemSelected sees no difference and deals no
        // extra round.
        if (GameGlobals.boxLevel == GameGlobals.userBoxLevel && GameGlobals.numLevel == GameGlobals.userNumLevel) {
            GameGlobals.boxLevel = ++GameGlobals.userBoxLevel;
            GameGlobals.numLevel = ++GameGlobals.userNumLevel;
            setLevelChoices(boxLevelSpinner, GameGlobals.userBoxLevel, GameGlobals.boxLevel);
            setLevelChoices(numLevelSpinner, GameGlobals.userNumLevel, GameGlobals.numLevel);
        }

        // A fresh payload carries the already raised levels and count and leaves boxListData's
        // words untouched.
        ServerPayload userData = new ServerPayload();
        userData.setUserInfo("updateBoxZero", GameGlobals.email, GameGlobals.userBoxLevel, GameGlobals.userNumLevel, GameGlobals.userNumCount);
        new RequestTask(userData).execute("http://www.game-server.example/web/service.php");

        newRound();
    }
}
