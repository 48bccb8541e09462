/*
 * Signs the user in to Google Play Games, runs a test in MainActivity and submits the resulting
 * score to the leaderboard chosen by the pref_mark_type preference. onCreate builds a
 * GoogleApiClient, adding the account name saved under "gapi user name" when there is one, and
 * wires the sign-in and sign-out buttons. onStart connects automatically when the stay-signed-in
 * checkbox was saved as checked. A connection failure goes to a resolution intent or an error
 * dialog, and resolvingError is kept across recreation so a second resolution is not started. A
 * score returned under request code 333 is scaled and submitted at once when connected, or kept in
 * score until onConnected.
 */
package com.lorretix.rurules;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

public class LeaderBoardViewActivity extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener
{
    /**
     * Built in onCreate with enableAutoManage; every button and lifecycle callback uses it.
     */
    private GoogleApiClient apiClient;
    final String tag = "leader";
    ProgressDialog progressDialog;
    /**
     * True while a resolution intent or the error dialog is open. It is saved in
     * onSaveInstanceState and cleared by the result for request 1001 or when the dialog is
     * dismissed.
     */
    boolean resolvingError = false;
    boolean staySignedIn;
    /**
     * Last scaled score from the test. While scoreSubmitted is true, onConnected submits it once a
     * connection comes up.
     */
    float score = 0;
    boolean scoreSubmitted = false;

    /**
     * Maps the pref_mark_type string preference, "2" by default, to a leaderboard id resource: 1
     * gives normal, 0 strong and 2 soft. Any other number leaves -1.
     */
    private static int getLeaderboardTitleRes(Context context)
    {
        int id = -1;
        SharedPreferences sPref =PreferenceManager.getDefaultSharedPreferences(context);
        String skey = sPref.getString("pref_mark_type", "2");
        switch (Integer.valueOf(skey))
        {
            case 1:
                id = R.string.leaderboard_rating_normal;
                break;
            case 0:
                id = R.string.leaderboard_rating_strong;
                break;
            case 2:
                id = R.string.leaderboard_rating_soft;
                break;
            default:
                break;
        }
        return id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leader_board_view);

        // Restores the flag after recreation so a resolution already in progress is not started
        // again.
        resolvingError = (savedInstanceState != null
                && savedInstanceState.getBoolean("resolving_error", false));

        SharedPreferences sPref = getSharedPreferences("pref", MODE_PRIVATE);
        String userName = sPref.getString("gapi user name", "");

        if (apiClient == null)
        {
            if (!userName.equals(""))
            {
               // When an account name was saved, the client is built for that account; otherwise
               // no account is set on the builder.
               GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this)
                       .addConnectionCallbacks(this)
                       .addOnConnectionFailedListener(this)
                       .enableAutoManage(this, this).addApi(Games.API).addScope(Games.SCOPE_GAMES);
                builder.setAccountName(userName);
                apiClient = builder.build();
            }
            else
            {
                apiClient = new GoogleApiClient.Builder(this)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .enableAutoManage(this, this).addApi(Games.API).addScope(Games.SCOPE_GAMES)
                        .build();
            }
        }
        else
        {
            if(apiClient.isConnected())
            {
                showSignedInState();
            }
        }

        // Read from the private "pref" file, the same file the sign-in click and onStop write to.
        staySignedIn = getSharedPreferences("pref", MODE_PRIVATE)
                .getBoolean("is user sign always", false);

        ((CheckBox)findViewById(R.id.chb_stay_sign)).setChecked(staySignedIn);

        findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showSignInProgress();
                apiClient.connect();
                // The checkbox is read when the button is clicked and saved, so onStart on later
                // launches can connect without a click.
                staySignedIn = ((CheckBox)findViewById(R.id.chb_stay_sign)).isChecked();
                getSharedPreferences("pref", MODE_PRIVATE)
                        .edit().putBoolean("is user sign always", staySignedIn).commit();
            }
        });
        findViewById(R.id.sign_out_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (apiClient != null && apiClient.isConnected())
                {
                    Games.signOut(apiClient);
                    showSignedOutState();
                }
            }
        });
        // The first button layout follows the saved preference; onConnected switches to the
        // signed-in state once the connection arrives.
        if (staySignedIn)
        {
            showSignedInState();
        }
        else
        {
            showSignedOutState();
        }
    }

    /**
     * Dismisses any dialog still showing before creating a new one, so repeated calls leave only
     * one dialog. Cancelling it disconnects and returns to the signed-out state.
     */
    final void showSignInProgress()
    {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("соединение с сервисом...");
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                if (apiClient != null)
                    apiClient.disconnect();
                showSignedOutState();
                dialog.dismiss();
            }
        });
        progressDialog.show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean("resolving_error", resolvingError);
    }

    @Override
    public void onConnected(Bundle bundle)
    {
        Toast.makeText(this, "соединение с сервисом установлено", Toast.LENGTH_SHORT).show();
        Log.d(tag, "onConnected");
        if (progressDialog != null)
            progressDialog.dismiss();
        progressDialog = null;
        showSignedInState();
        findViewById(R.id.ib_go_leaderboard).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_do_user_sign).setVisibility(View.GONE);
        // A score that arrived while disconnected is sent now. Scores are submitted as long values
        // scaled by 1000, so 1.3 becomes 1300.
        if (score != 0 && scoreSubmitted)
        {
            Games.Leaderboards.submitScore(apiClient, getString(getLeaderboardTitleRes(this)),
                    (long) (score * 1000));
        }
    }

    @Override
    public void onConnectionSuspended(int n)
    {
        Toast.makeText(this, "разрыв соединения", Toast.LENGTH_SHORT).show();
        Log.d(tag, "onConnectionSuspended");
        // Reconnects immediately after the connection is suspended.
        apiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult)
    {
        Log.d(tag, "connection failed results =" + connectionResult.toString());
        // A failure while a resolution is already pending is treated as final, and the user is
        // shown the signed-out state.
        if (resolvingError)
        {
            progressDialog.dismiss();
            showSignedOutState();
            Toast.makeText(this, "ошибка соединения", Toast.LENGTH_SHORT).show();
        }
        else if (connectionResult.hasResolution())
        {
            Log.d(tag, "hasResolution=true");
            try
            {
                Log.d(tag, "startResolutionForResult...");
                // Set before launching so that a failure callback during the resolution takes the
                // first branch; onActivityResult matches request code 1001.
                resolvingError = true;
                if (connectionResult.hasResolution())
                {
                    startIntentSenderForResult(
                            connectionResult.getResolution().getIntentSender(),
                            1001 , null, 0, 0, 0);
                }
            }
            catch (IntentSender.SendIntentException e)
            {
                e.printStackTrace();
                Log.d(tag, "startResolutionForResult... e= " + e.toString());
                // If the resolution intent cannot be sent, the client tries to connect directly.
                apiClient.connect();
            }

        } else
        {
            Log.d(tag, "hasResolution=false");
            int errorCode = connectionResult.getErrorCode();
            Log.d(tag, "show error dialog");
            // With no resolution, the error code reaches ErrorDialogFragment through its
            // arguments, and the flag stays set until the dialog is dismissed.
            ErrorDialogFragment fragment = new ErrorDialogFragment();
            Bundle extras = new Bundle();
            extras.putInt("dialog_error", errorCode);
            fragment.setArguments(extras);
            fragment.show(getSupportFragmentManager(),"errordialog");
            resolvingError = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.d(tag, "request =" + requestCode);
        Log.d(tag, "result code =" + resultCode);

        // 333 is the request code the ib_go_leaderboard button uses to start MainActivity.
        if (requestCode == 333 && resultCode == RESULT_OK)
        {
            float mark = data.getFloatExtra("mark", -1);
            double extraTime = data.getDoubleExtra("elapsed time", -1);
            Log.d(tag, "mark=" + mark + " time =" + extraTime);
            // -1 is the default for a missing extra; if either extra is missing, score becomes -1.
            if (extraTime < 0 || mark < 0)
            {
                mark = -1;
            }
            else
            {
                // Adjusts the mark by the elapsed time measured against 160. A mark of 0.8 after
                // 80 gives 0.8 + 1 - 0.5 = 1.3, it stays 0.8 after 160, and it shrinks for times
                // over 160.
                if (extraTime != 160)
                    mark = (float) (mark + 1 - (extraTime / 160));
            }
            score = mark;
            // The toast shows ten times the score, for example 13 for 1.3.
            Toast.makeText(this, getString(R.string.score_toast, 10 * score), Toast.LENGTH_SHORT).show();
            scoreSubmitted = true;
            // Submits at once when connected; otherwise it starts a connection and onConnected
            // submits the score because scoreSubmitted is set.
            if (apiClient != null)
            {
                if (apiClient.isConnected())
                    Games.Leaderboards.submitScore(apiClient,
                            getString(getLeaderboardTitleRes(this)), (long) (score * 1000));
                else if (!apiClient.isConnecting())
                    apiClient.connect();
            }
        }
        else if (requestCode == 1001)
        {
            // Result of the resolution intent or the error dialog. The flag is cleared whatever
            // the outcome, and only RESULT_OK leads to a new connection.
            resolvingError= false;
            if (resultCode == RESULT_OK) {
                // Make sure the app is not already connected or attempting to connect
                if (!apiClient.isConnecting() && !apiClient.isConnected()) {
                    apiClient.connect();
                }
            }
            Log.d(tag, "result data:" + data);
            Log.d(tag, "onActivity result 555 perform click");
        }
    }

    public void onClick(View v)
    {
        Log.d(tag, "onClick()");

        if (v.getId() == R.id.btn_show_results)
        {
            if (apiClient != null && apiClient.isConnected())
            {
                int res = getLeaderboardTitleRes(LeaderBoardViewActivity.this);
                Log.d(tag, "startActivityForResult leaderBoardIntent");
                // onActivityResult only logs results that come back with request code 111.
                startActivityForResult(
                        Games.Leaderboards.getLeaderboardIntent(apiClient,
                                getString(res)),
                        111);
            }
        }
        if (v.getId() == R.id.ib_go_leaderboard)
        {
            Log.d(tag, "start test for result");
            // Starts the test in tour mode with array id -1; its result comes back under request
            // code 333.
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("array id", -1);
            intent.putExtra("istour", true);
            startActivityForResult(intent, 333);
        }
    }

    /**
     * Also hides ib_go_leaderboard, which only onConnected shows again; showSignedInState leaves
     * it as it is.
     */
    public void showSignedOutState()
    {
        Log.d(tag, "unlock_sign()");
        findViewById(R.id.btn_show_results).setVisibility(View.GONE);
        findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
        findViewById(R.id.sign_out_button).setVisibility(View.GONE);
        findViewById(R.id.ib_go_leaderboard).setVisibility(View.GONE);
    }

    private void showSignedInState()
    {
        Log.d(tag, "lock_sign()");
        findViewById(R.id.btn_show_results).setVisibility(View.VISIBLE);
        findViewById(R.id.sign_in_button).setVisibility(View.GONE);
        findViewById(R.id.sign_out_button).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        Log.d(tag, "onStart(), isConnected=" + apiClient.isConnected());
        // Connects automatically when the user chose to stay signed in.
        if (staySignedIn && !apiClient.isConnected())
        {
            apiClient.connect();
            showSignInProgress();
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        Log.d(tag, "onStop isConnected =" + apiClient.isConnected());
        // Saves the checkbox on every stop, so changing it without pressing sign in still takes
        // effect on the next launch.
        staySignedIn = ((CheckBox)findViewById(R.id.chb_stay_sign)).isChecked();
        getSharedPreferences("pref", MODE_PRIVATE).edit()
                .putBoolean("is user sign always", staySignedIn).commit();
    }

    @Override
    protected void onDestroy()
    {
        if (progressDialog != null)
            progressDialog.dismiss();
        if(apiClient != null)
        {
            // When the activity is destroyed, a connected client is signed out of Games before it
            // is disconnected.
            if (apiClient.isConnected())
            {
                Games.signOut(apiClient);
                apiClient.disconnect();
            }
        }
        super.onDestroy();
    }

    /**
     * Shows the Play services error dialog for the code passed under "dialog_error"; its result
     * comes back as request 1001.
     */
    public static final class ErrorDialogFragment extends DialogFragment
    {
       @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState)
        {
            int errorCode = getArguments().getInt("dialog_error");
            return GoogleApiAvailability.getInstance().getErrorDialog(
                    getActivity(), errorCode, 1001,
                    null);
        }

        @Override
        public final void onDismiss(DialogInterface dialog)
        {
            // Clears the host's resolvingError so a later failure can try a resolution again. The
            // cast means the fragment must be shown from LeaderBoardViewActivity.
            super.onDismiss(dialog);
            ((LeaderBoardViewActivity) getActivity()).resolvingError = false;
        }
    }

}
