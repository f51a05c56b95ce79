/*
 * Shows an account screen that either reports an active subscription with its remaining time or
 * lets the user activate by MAC address or by user name and password. Credentials come from the
 * fragment arguments or from the form. toLogin builds three playlist addresses and hands them to a
 * FileDownloadManager bound to mHandler; mHandler's success case saves the working address, calls
 * dealLogin and then getServiceEffectiveTime. That last call fetches account JSON on a worker
 * thread and posts the remaining time back through handler. The "login" SharedPreferences file
 * keeps the working address and credentials, and the host activity must implement
 * OnNotifyListener.
 */
package com.ralteza.magicbox.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralteza.magicbox.FileDownloadManager;
import com.ralteza.magicbox.MainActivity;
import com.ralteza.magicbox.R;
import com.ralteza.magicbox.iptv.user.AlwaysMarqueeTextView;
import com.ralteza.magicbox.view.LastInputEditText;
import com.ralteza.magicbox.view.PercentLinearLayout;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class CenterFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private static String TAG = "CenterFragment";
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    public static final String ARGUMENT = "argument";
    public static final String PASSWORD = "password";

    LastInputEditText et_user;
    LastInputEditText et_pass;

    AlwaysMarqueeTextView message;

    Button center_renew;
    Button center_login;
    RadioButton rb_user;
    RadioButton rb_mac;
    PercentLinearLayout ll_renew;
    PercentLinearLayout ll_confirm;
    RadioGroup rg_login;
    LinearLayout ll_password;
    TextView center_info;
    private ProgressBar progressBar1;
    TextView center_code_info;

    /**
     * Remaining-time text written by getLogin on the worker thread and read by the runnable posted
     * to the UI thread.
     */
    private String exp_dates;

    /**
     * Created only in initView's no-user branch, and toLogin relies on it.
     */
    private FileDownloadManager mDownloadManager;
    private String urlPath;
    private String user;
    private String pass;
    private String mac;
    /**
     * Three playlist addresses for the same credentials on different hosts, built by toLogin and
     * saved by dealLogin.
     */
    private String mListDown;
    private String mListDown2;
    private String mListDown3;
    /**
     * Full playlist address reported as working, from which readParse reuses the scheme, host and
     * port. It is loaded from preferences in onCreate and replaced after each successful download.
     */
    private String succeedListDown;
    private SharedPreferences sharedPreferences;
    private OnNotifyListener onNotifyListener;

    /**
     * Receives the download result messages from mDownloadManager, which gets this handler in
     * initView.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MainActivity.MSG_SUCCESS_INITFILE:
                    // Saved at once so a later launch can read it in onCreate; dealLogin saves it
                    // again along with the rest of the login data.
                    succeedListDown = msg.getData().getString("succeed");
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("succeedListDown", succeedListDown);
                    editor.apply();
                    dealLogin();
                    // Runs after dealLogin so that readParse already sees the new address and
                    // credentials.
                    getServiceEffectiveTime();
                    break;
                case MainActivity.MSG_FAILURE_INITFILE:
                    progressBar1.setVisibility(View.INVISIBLE);
                    // The progress bar is hidden first because the toast needs an attached
                    // activity and is skipped once the fragment is detached.
                    if (!isAdded()) break;
                    Toast.makeText(getActivity(), "Login failed, the user name or password error..", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * Plain handler used only to post UI work from the worker thread in getServiceEffectiveTime
     * back to the thread that created the fragment.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built without newInstance, which leaves user
        // null so initView shows the inactive state.
        Bundle bundle = getArguments();
        if (bundle != null) {
            user = bundle.getString(ARGUMENT);
            pass = bundle.getString(PASSWORD);
        }
        sharedPreferences = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        succeedListDown = sharedPreferences.getString("succeedListDown", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_center, container, false);

        center_info = view.findViewById(R.id.center_login_info);
        center_renew = view.findViewById(R.id.center_renew);
        center_code_info = view.findViewById(R.id.center_code_info);
        rg_login = view.findViewById(R.id.center_rg_login);
        rb_mac = view.findViewById(R.id.center_rb_mac_login);
        rb_user = view.findViewById(R.id.center_rb_user_login);
        et_user = view.findViewById(R.id.center_user);
        et_pass = view.findViewById(R.id.center_password);
        message = view.findViewById(R.id.center_mac);
        center_login = view.findViewById(R.id.center_login);
        ll_renew = view.findViewById(R.id.center_ll_renew);
        ll_confirm = view.findViewById(R.id.center_ll_confirm);
        ll_password = view.findViewById(R.id.center_login_password);
        progressBar1 = view.findViewById(R.id.progressBar1);

        // The password row starts hidden, and onCheckedChanged shows it only for user-name login.
        ll_password.setVisibility(View.GONE);

        center_renew.setOnClickListener(this);
        center_login.setOnClickListener(this);
        rg_login.setOnCheckedChangeListener(this);
        // Must run after every view is bound, because it writes to center_info, center_renew and
        // center_code_info.
        initView();

        return view;
    }

    /**
     * Builds the fragment for a known account; a null or empty argument produces the not-activated
     * screen.
     */
    public static CenterFragment newInstance(String argument, String password) {
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT, argument);
        bundle.putString(PASSWORD, password);
        CenterFragment centerFragment = new CenterFragment();
        centerFragment.setArguments(bundle);
        return centerFragment;
    }

    /**
     * Fetches and shows the remaining subscription time without blocking the UI thread, by running
     * getLogin on a new thread. On any exception the runnable is never posted, so center_code_info
     * keeps its previous state. The isAdded check stops getString from running after the fragment
     * is detached.
     */
    private void getServiceEffectiveTime() {
        new Thread() {
            @Override
            public void run() {
                try {
                    getLogin();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) return;
                            center_code_info.setVisibility(View.VISIBLE);
                            center_code_info.setText(getString(R.string.fragment_code_info)+exp_dates);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "ERROR !");
                }
            }
        }.start();
    }

    /**
     * Chooses the screen from user. A null or empty user means not activated, so this prepares the
     * MAC-based login; otherwise it shows the account and starts the remaining-time lookup.
     */
    private void initView() {

        if (user == null || user.equals("")) {
            center_code_info.setVisibility(View.INVISIBLE);
            center_info.setText(getString(R.string.fragment_center_active_off));
            center_renew.setText(getString(R.string.fragment_center_active));
            mDownloadManager = new FileDownloadManager(getActivity(), mHandler);
            sharedPreferences = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
            // MAC string that onClick and onCheckedChanged prefill into the form.
            mac = mDownloadManager.dealMac(mDownloadManager.getMac());
        } else {
            center_info.setText(getString(R.string.fragment_center_active_on) + user);
            center_renew.setText(getString(R.string.fragment_center_active_switch));
            Log.d(TAG, "user = " + user);
            getServiceEffectiveTime();
        }
    }

    /**
     * Reads the account JSON and stores the remaining time in exp_dates. user_info and server_info
     * are read as strings and parsed again as objects. exp_date and timestamp_now are seconds, so
     * their difference is multiplied by 1000 for formatTime: 1090000 minus 1000000 gives 90000 s,
     * or 90,000,000 ms. Parse errors are logged and rethrown so that the caller skips the UI
     * update.
     */
    public void getLogin() throws Exception {
        byte[] data = readParse(urlPath);
        String msg = new String(data);
        Log.d(TAG, msg);
        try {

            JSONObject answerJson = new JSONObject(msg);
            String user_info = answerJson.getString("user_info");
            String server_info = answerJson.getString("server_info");

            JSONObject userInfoJson = new JSONObject(user_info);
            JSONObject serverInfoJson = new JSONObject(server_info);
            String exp_date = userInfoJson.getString("exp_date");
            String timestamp_now = serverInfoJson.getString("timestamp_now");
            Log.d(TAG, "exp_date = " + exp_date);
            Log.d(TAG, "timestamp_now = " + timestamp_now);
            exp_dates = formatTime((Long.parseLong(exp_date) - Long.parseLong(timestamp_now)) * 1000);
            Log.d(TAG, "exp_dates = " + exp_dates);


        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "????");
            throw e;

        }
    }

    /**
     * Downloads the account JSON into a byte array, reading 1024 bytes at a time until the stream
     * ends. It blocks on the network, so it must not run on the UI thread.
     */
    public byte[] readParse(String urlPath) throws Exception {
        String url;
        // Reuse the scheme and host of the list address that last succeeded
        if (succeedListDown != null)
            url = succeedListDown.substring(0, succeedListDown.indexOf('/', succeedListDown.indexOf('/', succeedListDown.indexOf('/') + 1) + 1)) + "/player_api.php?username=" + user + "&" + "password=" + pass + "&action=get_series_inform=";
        else
            url = "http://iptv-a.example:25461/player_api.php?username=" + user + "&" + "password=" + pass + "&action=get_series_inform=";

        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int len = 0;

        // getInputStream throws when the connection or request fails, and that exception passes up
        // through getLogin.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        InputStream inStream = conn.getInputStream();
        while ((len = inStream.read(data)) != -1) {
            outStream.write(data, 0, len);
        }
        inStream.close();
        return outStream.toByteArray();
    }

    /**
     * Turns a millisecond span into text of whole days and hours, joined by the link_words string
     * when both are present. Example: 90,000,000 ms gives 1 day and 1 hour. A span shorter than
     * one hour, zero or negative gives an empty string.
     */
    public String formatTime(Long ms) {
        Integer ss = 1000;
        Integer mi = ss * 60;
        Integer hh = mi * 60;
        // dd is 86,400,000, which fits in an int; the Long arithmetic below promotes each product
        // to long.
        Integer dd = hh * 24;

        Long day = ms / dd;
        Long hour = (ms - day * dd) / hh;
        Long minute = (ms - day * dd - hour * hh) / mi;
        Long second = (ms - day * dd - hour * hh - minute * mi) / ss;
        Long milliSecond = ms - day * dd - hour * hh - minute * mi - second * ss;

        StringBuffer sb = new StringBuffer();
        if (day > 0) {
            sb.append(day + " "+getString(R.string.days));
        }
        if (hour > 0) {
            sb.append((day > 0 ? " "+getString(R.string.link_words)+" " : "") + hour + " "+getString(R.string.hours));
        }
        return sb.toString();
    }

    /**
     * Validates the form and starts the playlist download. In MAC mode the password equals the
     * user name. An empty user or password stops here with the progress bar hidden again, and the
     * download result arrives in mHandler, not here.
     */
    private void toLogin() {

        progressBar1.setVisibility(View.VISIBLE);
        user = et_user.getText().toString();
        if (rb_mac.isChecked())
            pass = user;
        else
            pass = et_pass.getText().toString();

        if (user.equals("")) {
            et_user.requestFocus();
            progressBar1.setVisibility(View.INVISIBLE);
            Toast.makeText(getActivity(), getString(R.string.login_error), Toast.LENGTH_SHORT).show();
            return;
        }
        if (pass.equals("")) {
            et_pass.requestFocus();
            progressBar1.setVisibility(View.INVISIBLE);
            Toast.makeText(getActivity(), getString(R.string.login_error), Toast.LENGTH_SHORT).show();
            return;
        }
        // The same credentials are sent to three hosts, and mHandler later reads the working
        // address from the "succeed" key.
        mListDown = "http://iptv-a.example:25461/get.php?username="
                + user + "&password="
                + pass + "&type=m3u_plus&output=ts";
        mListDown2 = "http://iptv-b.example:25461/get.php?username="
                + user + "&password="
                + pass + "&type=m3u_plus&output=ts";
        mListDown3 = "http://iptv-c.example:8000/get.php?username="
                + user + "&password="
                + pass + "&type=m3u_plus&output=ts";
        // Needs mDownloadManager, which initView creates only when the fragment started without a
        // user.
        mDownloadManager.getListFile(mListDown, mListDown2, mListDown3);
        Toast.makeText(getActivity(), getString(R.string.login_in), Toast.LENGTH_SHORT).show();
    }

    /**
     * Finishes a successful login: it tells the activity the user name, saves the addresses and
     * credentials with isFirst cleared, and switches the screen to the activated state.
     * Preferences are written before the isAdded check so the login is kept even when the view is
     * gone.
     */
    private void dealLogin() {
        onNotifyListener.onNotify(user);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("down", mListDown);
        editor.putString("down2", mListDown2);
        editor.putString("down3", mListDown3);
        editor.putString("succeedListDown", succeedListDown);
        editor.putString("user", user);
        editor.putString("pass", pass);
        editor.putBoolean("isFirst", false);
        editor.apply();
        if (!isAdded()) return;
        ll_renew.setVisibility(View.VISIBLE);
        center_renew.requestFocus();
        ll_confirm.setVisibility(View.INVISIBLE);
        center_info.setText(getString(R.string.fragment_center_active_on) + user);
        center_renew.setText(getString(R.string.fragment_center_active_switch));
        progressBar1.setVisibility(View.INVISIBLE);
    }

    /**
     * 判断当前设备是否链接网络
     */
    private static boolean isNetworkAvailable(Context context) {

        // The device counts as online only when an active network exists and reports itself
        // available; with no active network the result is false.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isAvailable()) {

            return true; //  网络可以访问
        }
        return false;
    }

    /**
     * Stores the host activity as the listener that dealLogin notifies. A host that does not
     * implement OnNotifyListener fails at attach time with a clearer message.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            onNotifyListener = (OnNotifyListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnNotifyListener");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.center_login:
                // The login request needs a network, so this check comes first.
                if (isNetworkAvailable(getActivity())) {
                    toLogin();
                } else
                    Toast.makeText(getActivity(), "Please make sure network is available..", Toast.LENGTH_SHORT).show();
                break;
            case R.id.center_renew:
                // The renew button opens the activation form, prefilled with the MAC, only while
                // no account is active.
                if (user == null || user.equals("")) {
                    ll_confirm.setVisibility(View.VISIBLE);
                    et_user.setText(mac);
                    et_user.requestFocus();
                    message.setText(getString(R.string.mac) + " " + mac);
                    ll_renew.setVisibility(View.INVISIBLE);
                } else {
                    Toast.makeText(getActivity(), "You have already activated...", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            // MAC mode uses the MAC as the user name and, in toLogin, as the password too, so the
            // password row is hidden.
            case R.id.center_rb_mac_login:
                et_user.setText(mac);
                message.setText(getString(R.string.mac) + " " + mac);
                ll_password.setVisibility(View.GONE);
                center_login.requestFocus();
                break;
            // User-name mode clears both fields so that a prefilled MAC is not sent as a user
            // name.
            case R.id.center_rb_user_login:
                ll_password.setVisibility(View.VISIBLE);
                et_user.setText(null);
                et_pass.setText(null);
                et_user.requestFocus();
                message.setText(getString(R.string.login_message));
                break;
            default:
                break;
        }
    }

    /**
     * Implemented by the host activity, which receives the user name after a successful login.
     */
    public interface OnNotifyListener {
        void onNotify(String user);
    }
}
