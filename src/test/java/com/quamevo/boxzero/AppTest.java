/*
 * Robolectric tests drive the activities against the local GameServer, which StartApp sets as the
 * HTTP proxy before each test. launch caches an email and builds MainActivity. play sets the level
 * globals, builds the game and waits for its word list. tap and removeFirstBox play the first box.
 * GameServer keeps users in memory, so a later login reads back what a game posted.
 */
package com.quamevo.boxzero;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import gameserver.GameServer;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Before
    public void setUp() throws Exception {
        StartApp.startServer();
    }

    MainActivity launch(String cachedEmail) {
        // commit writes synchronously, so MainActivity sees the cached email when it is created;
        // zeroing userBoxLevel lets a test tell that a later login set it.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Activity.MODE_PRIVATE).edit().putString("email", cachedEmail).commit();
        GameGlobals.userBoxLevel = 0;
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    String started(Activity activity) {
        // Takes the next started intent from the shadow's queue and returns its target class.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launchShowsSignInThatCachesEmailAndLogsIn() throws Exception {
        MainActivity main = launch("");
        assertTrue(main.googleLoginButton.isShown());
        assertFalse(main.startButton.isShown());
        StartApp.signIn(main, "new@mail.example");
        assertEquals("Google login authentication succeeded", ShadowToast.getTextOfLatestToast());
        assertEquals("new@mail.example", main.userPrefs.getString("email", ""));
        StartApp.waitFor(() -> main.startButton.isShown());
        assertFalse(main.googleLoginButton.isShown());
        // A new email gets level 1 from the server's new-user defaults.
        assertEquals(1, GameGlobals.userBoxLevel);
    }

    @Test
    public void serverErrorCodeToastsSendError() throws Exception {
        MainActivity main = launch("");
        // The server answers code 1 for the missing email, and the test waits for the app's Send
        // Error toast.
        StartApp.signIn(main, "");
        StartApp.waitFor(() -> "Send Error".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void noServerShowsMessage() throws Exception {
        // Port 0 takes a free port; closing it leaves the proxy pointing where nothing listens, so
        // the cached-email login cannot reach a server. setUp resets the port for the next test.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", "" + closed.getLocalPort());
        }
        launch("cached@mail.example");
        StartApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    @Test
    public void startButtonOpensGame() {
        MainActivity main = launch("");
        main.startButton.performClick();
        assertEquals(BoxZeroActivity.class.getName(), started(main));
    }

    BoxZeroActivity play(int boxLevel, int numLevel, int userLevel) throws Exception {
        GameGlobals.email = "player@mail.example";
        GameGlobals.boxLevel = boxLevel;
        GameGlobals.numLevel = numLevel;
        GameGlobals.userBoxLevel = GameGlobals.userNumLevel = userLevel;
        // Starting at 5 means one cleared round shows 6.
        GameGlobals.userNumCount = 5;
        BoxZeroActivity game = Robolectric.buildActivity(BoxZeroActivity.class).setup().get();
        // Waiting for the word list lets clearRound toast a word.
        StartApp.waitFor(() -> !game.boxListData.boxTexts.isEmpty());
        return game;
    }

    int number(BoxZeroActivity game) {
        return Integer.parseInt(((Button) game.boxLayout.getChildAt(0)).getText().toString());
    }

    void tap(BoxZeroActivity game, int mode) {
        game.modeGroup.check(mode);
        game.boxLayout.getChildAt(0).performClick();
    }

    void removeFirstBox(BoxZeroActivity game) {
        // Taps toward zero and then removes the box: -2 takes two plus taps, then one bomb tap.
        while (number(game) != 0) {
            tap(game, number(game) < 0 ? R.id.rb_plus : R.id.rb_minus);
        }
        tap(game, R.id.rb_bomb);
    }

    @Test
    public void roundPlayedThroughClearsWithWord() throws Exception {
        // numLevel 1 deals only 1 or -1. Plus then minus returns a box to its start, and bomb on a
        // nonzero box leaves both boxes. After both are removed the count is 6, and the new round
        // again has 2 boxes because levels 2/1 are below the maxima of 3.
        BoxZeroActivity game = play(2, 1, 3);
        int first = number(game);
        tap(game, R.id.rb_plus);
        assertEquals(first + 1, number(game));
        tap(game, R.id.rb_minus);
        tap(game, R.id.rb_bomb);
        assertEquals(first, number(game));
        assertEquals(2, game.boxLayout.getChildCount());
        removeFirstBox(game);
        removeFirstBox(game);
        assertEquals(6, GameGlobals.userNumCount);
        assertTrue(Arrays.asList(GameServer.WORDS).contains(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, game.boxLayout.getChildCount());
    }

    @Test
    public void clearAtHighestLevelsRaisesThemAndCachedLoginReturnsThem() throws Exception {
        // At 1/1 with maxima 1/1, a clear raises both to 2. Logging in again with the same email
        // reads 2, 2 and 6 back from the server, after launch has reset userBoxLevel to 0.
        BoxZeroActivity game = play(1, 1, 1);
        removeFirstBox(game);
        assertEquals(2, GameGlobals.numLevel);
        assertEquals(2, game.numLevelSpinner.getCount());
        MainActivity main = launch("player@mail.example");
        StartApp.waitFor(() -> main.startButton.isShown());
        assertEquals(2, GameGlobals.userBoxLevel);
        assertEquals(2, GameGlobals.userNumLevel);
        assertEquals(6, GameGlobals.userNumCount);
    }

    @Test
    public void levelChoicesDealTheNextRound() throws Exception {
        BoxZeroActivity game = play(1, 1, 3);
        assertEquals(3, game.boxLevelSpinner.getCount());
        // Position 2 is box level 3 and position 1 is number level 2; each change deals a new
        // round.
        game.boxLevelSpinner.setSelection(2);
        game.numLevelSpinner.setSelection(1);
        assertEquals(3, game.boxLayout.getChildCount());
        assertEquals(2, GameGlobals.numLevel);
    }

    @Test
    public void timeOutLosesRound() throws Exception {
        BoxZeroActivity game = play(3, 1, 3);
        // Idling 61 seconds runs the 60-second timer to onFinish, which shows the dialog and deals
        // 3 fresh boxes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(3, game.boxLayout.getChildCount());
    }

    @Test
    public void settingsOpenHelpAndMailDeveloper() throws Exception {
        BoxZeroActivity game = play(1, 1, 1);
        game.findViewById(R.id.btn_setting).performClick();
        assertEquals(SettingActivity.class.getName(), started(game));
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findPreference("useHelp").performClick(setting.getPreferenceScreen());
        assertEquals(HelpActivity.class.getName(), started(setting));
        setting.findPreference("useDeveloper").performClick(setting.getPreferenceScreen());
        Intent mail = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("developer@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void helpShowsRulesAndBackCloses() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertTrue(help.helpText.getText().toString().contains("bomb button removes the box"));
        help.backButton.performClick();
        assertTrue(help.isFinishing());
    }
}
