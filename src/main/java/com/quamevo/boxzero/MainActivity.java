/*
 * Entry screen that signs the user in and loads their progress from the game server before it
 * offers the start button. A Google sign-in, which also signs in to Firebase, supplies the email,
 * and the email is cached in shared preferences. Later launches use the cached email directly.
 * Either path fills the shared serverData with a loginBoxZero command and runs a RequestTask,
 * which posts JSON to the server off the UI thread and passes the response to handleLoginResult.
 * When the server reports code 0, the levels are copied into GameGlobals and the start button
 * appears; it opens BoxZeroActivity.
 */
package com.quamevo.boxzero;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements GoogleApiClient.OnConnectionFailedListener {


    Button startButton;
    SignInButton googleLoginButton;
    private GoogleApiClient googleApiClient;
    private FirebaseAuth firebaseAuth;
    /**
     * The private preference file "user_info" caches the signed-in email, so later launches can
     * log in to the game server without Google sign-in.
     */
    SharedPreferences userPrefs;
    /**
     * One editor is kept for the activity's whole life, and onActivityResult writes the email
     * through it.
     */
    SharedPreferences.Editor prefsEditor;

    /**
     * Reads the whole response line by line and joins the lines with no separator, so line breaks
     * in the body are dropped.
     */
    private static String readStream(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String data = "";
        String lineData = "";

        while ((lineData=reader.readLine()) != null) {
            data += lineData;
        }
        is.close();

        return data;
    }

    /**
     * Shared request and response state: callers set command and email before starting a
     * RequestTask, the background request reads them, and the completion handler stores and parses
     * the reply here. It is created in onCreate, so it is null before then.
     */
    ServerPayload serverData = null;
    /**
     * doInBackground runs requestServer off the UI thread with the URL passed to execute.
     * onPostExecute then hands the returned text to handleResponse on the UI thread.
     */
    private class RequestTask extends AsyncTask {

        private MainActivity activity;

        RequestTask(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return sendRequest((String) params[0]);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResponse((String) result);
        }

        /**
         * Only the first argument, the server address, is used.
         */
        protected String sendRequest(String... args) {
            return requestServer(args[0], serverData);
        }

        /**
         * An empty response means requestServer failed or the body was empty, and then the text in
         * serverData.message is shown instead. A non-empty response for loginBoxZero goes to
         * handleLoginResult; for other commands it is only logged.
         */
        protected void handleResponse(String responseText) {
            super.onPostExecute(responseText);

            serverData.responseText = responseText;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (serverData.responseText.length() > 0) {
                        Log.i("box_zero", serverData.responseText);
                        if(serverData.command.equals("loginBoxZero")) {
                            handleLoginResult();
                        }
                    } else {
                        GameGlobals.showMessage(serverData.message, MainActivity.this);
                    }
                }
            });
        }
    };

    /**
     * Builds the JSON body from serverData according to the command. loginBoxZero sends command
     * and email; updateBoxZero sends command, email and the three levels; any other command sends
     * only the command. For example, updateBoxZero with email a and levels 3, 2 and 10 gives
     * {"command":"updateBoxZero","email":"a","userBoxLevel":3,"userNumLevel":2,"userNumCount":10}.
     * The method returns the body text, or an empty string on failure.
     */
    public static String requestServer(String address, ServerPayload serverData) {
        String responseText = "";
        try {
            URL url = new URL(address);

            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            JSONObject jsonObject = new JSONObject();
            if(serverData.command.equals("loginBoxZero")) {
                jsonObject.accumulate("command", serverData.command);
                jsonObject.accumulate("email", serverData.email);
            }
            else {
                jsonObject.accumulate("command", serverData.command);
                if(serverData.command.equals("updateBoxZero")) {
                    jsonObject.accumulate("email", serverData.email);
                    jsonObject.accumulate("userBoxLevel", serverData.userBoxLevel);
                    jsonObject.accumulate("userNumLevel", serverData.userNumLevel);
                    jsonObject.accumulate("userNumCount", serverData.userNumCount);
                }
            }
            String json = jsonObject.toString();
            Log.i("boxzero", "로그 " + json);

            con.setRequestProperty("Accept", "application/json");
            con.setRequestProperty("Content-type", "application/json");
            // setDoOutput(true) makes HttpURLConnection send the request as POST, which carries
            // the JSON body written below.
            con.setDoOutput(true);
            con.setDoInput(true);


            // An IOException while writing skips to the outer catch, which stores the error text
            // in serverData.message so handleResponse can show it.
            OutputStream outputStream = con.getOutputStream();
            outputStream.write(json.getBytes("utf8"));
            outputStream.flush();
            outputStream.close();


            try {
                // An IOException while reading, for example on an HTTP error status, is only
                // printed and leaves responseText empty. The finally block closes the connection
                // in every case.
                InputStream is = con.getInputStream();

                if (is != null) {
                    responseText = readStream(is);
                }
                else {
                    responseText = "The data from the server is corrupted. \n\nPlease try again.";
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                con.disconnect();
            }

        } catch (IOException e) {
            serverData.message = e.toString();
            e.printStackTrace();
        } catch (Exception e) {
            Log.d("InputStream", e.getLocalizedMessage());
        }
        return responseText;
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }


    /**
     * Exchanges the Google ID token for a Firebase credential and signs in. The outcome is only
     * reported with a toast and does not gate the game-server login started in onActivityResult.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);

        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<Object>() {
                    @Override
                    public void onComplete(Task<Object> task) {
                        if (!task.isSuccessful()) {
                            Toast.makeText(MainActivity.this, "Authentication failed", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MainActivity.this, "Google login authentication succeeded", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Runs on the UI thread after a loginBoxZero response. Code 0 copies the three levels into
     * GameGlobals, both as the user's saved values and as the current box and number levels, and
     * then swaps the Google button for the start button. An empty code or the text "null" returns
     * with no message; any other number shows a toast.
     */
    public void handleLoginResult() {
        serverData.parseUserInfo();
        if(serverData.code.isEmpty() || serverData.code.equals("null")) {
            return;
        }
        int nCode = Integer.parseInt(serverData.code);
        if(nCode == 0) {        // 유저 정보 존재

            GameGlobals.userBoxLevel = serverData.userBoxLevel;
            GameGlobals.userNumLevel  = serverData.userNumLevel;
            GameGlobals.userNumCount = serverData.userNumCount;

            GameGlobals.boxLevel  = GameGlobals.userBoxLevel;
            GameGlobals.numLevel  = GameGlobals.userNumLevel;
            GameGlobals.userNumCount = serverData.userNumCount;

            // 게임 시작 버튼 visible
            startButton.setVisibility(View.VISIBLE);
            // 구글 로그인 버튼 invisible
            googleLoginButton.setVisibility(View.GONE);

            Log.i("box_zero", "GameGlobals.userBoxLevel : "+GameGlobals.userBoxLevel);
        }
        else {
            Toast.makeText(this, "Send Error", Toast.LENGTH_LONG).show();
            return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1000 matches the request code used when the Google button in onCreate starts the sign-in
        // intent.
        if(requestCode == 1000) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            Log.i("box_zero", "이메일1");
            if (result.isSuccess()) {
                GoogleSignInAccount account = result.getSignInAccount();
                firebaseAuthWithGoogle(account);
                GameGlobals.email = account.getEmail();
                Log.i("box_zero", "이메일 "+account.getEmail());
                // 사용자 확인, 데이터 요청, 캐싱
                prefsEditor.putString("email", GameGlobals.email);
                // commit writes synchronously, so the email is stored before the server request
                // starts, and the next launch can then log in automatically with it.
                prefsEditor.commit();   //완료한다.

                // 서버 연결
                serverData.setLoginInfo("loginBoxZero", GameGlobals.email);
                // setLoginInfo must come first, because the background request reads command and
                // email from serverData when it runs.
                new RequestTask(this).execute("http://www.game-server.example/web/service.php");
            }
            else
                Log.i("box_zero", "이메일 "+result.getStatus());
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        startButton = findViewById(R.id.btn_start);

        // Stays hidden until the server confirms the user in handleLoginResult.
        startButton.setVisibility(View.GONE);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), BoxZeroActivity.class);
                startActivity(intent);
            }
        });
        // Created before any RequestTask starts below, because the task and handleResponse both
        // use it.
        serverData = new ServerPayload();

        //google login - firebase
        GoogleSignInOptions gso = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and sends connection failures to onConnectionFailed, which ignores them.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        firebaseAuth = FirebaseAuth.getInstance();

        googleLoginButton = findViewById(R.id.Google_Login);
        googleLoginButton.setOnClickListener( new View.OnClickListener(){
            public void onClick(View v)
            {
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                startActivityForResult(signInIntent, 1000);
            }
        });

        // 사용자 확인, 데이터 요청, 캐싱
        userPrefs = getSharedPreferences("user_info", MODE_PRIVATE);
        prefsEditor = userPrefs.edit();
        // An empty default means no cached email, and that selects the sign-in branch below.
        GameGlobals.email = userPrefs.getString("email", "");

        // With a cached email, the Google sign-in step is skipped and the login request goes
        // straight to the server.
        if(GameGlobals.email.equals("")) {
            // 게임 시작 버튼 invisible
            startButton.setVisibility(View.GONE);
            // 구글 로그인 버튼 visible
            googleLoginButton.setVisibility(View.VISIBLE);
        }
        else {
            // 서버 접속
            serverData.setLoginInfo("loginBoxZero", GameGlobals.email);
            // 서버 연결
            new RequestTask(this).execute("http://www.game-server.example/web/service.php");
        }
    }
}
