/*
 * Runs a TV launcher home screen: a scrolling grid of focusable tiles, two rotating banners,
 * status icons for network, USB and SD, and entry points into playlist, mall, VIP and settings
 * activities. On start it registers broadcast receivers and restores saved login data and cached
 * tile images from SharedPreferences. A connectivity change then starts an update check
 * (fetchUpdateInfo, readXML, mHandler, initOTA) and, once credentials exist, a playlist download
 * through FileDownloadManager. The playlist result also comes back through mHandler, whose success
 * path calls getBannerList to parse the cached playlist into banner items and artwork URL lists;
 * initBanner and initBack then apply those and queue DownloadManager jobs for changed artwork.
 * downloadReceiver completes the cycle by showing the downloaded images, persisting their URLs,
 * and installing a fetched apk only when its signature set matches the installed package.
 */
package com.ralteza.magicbox;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.storage.StorageManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ralteza.magicbox.banner.Banner;
import com.ralteza.magicbox.banner.holder.HolderCreator;
import com.ralteza.magicbox.banner.holder.ViewHolder;
import com.ralteza.magicbox.bridge.EffectNoDrawBridge;
import com.ralteza.magicbox.bridge.OpenEffectBridge;
import com.ralteza.magicbox.bridge.RecyclerViewBridge;
import com.ralteza.magicbox.iptv.IPTVActivity;
import com.ralteza.magicbox.iptv.PlayVodActivity;
import com.ralteza.magicbox.iptv.user.AlwaysMarqueeTextView;
import com.ralteza.magicbox.iptv.user.M3uParse;
import com.ralteza.magicbox.utils.HeaderAndFooterWrapper;
import com.ralteza.magicbox.view.CustomDialog;
import com.ralteza.magicbox.view.CustomProgressDialog;
import com.ralteza.magicbox.view.LinearMainLayout;
import com.ralteza.magicbox.view.MainUpView;
import com.ralteza.magicbox.view.PercentFrameLayout;
import com.ralteza.magicbox.view.ReflectItemView;
import com.ralteza.magicbox.view.RelativeMainLayout;
import com.ralteza.magicbox.view.SmoothHorizontalScrollView;
import com.ralteza.magicbox.view.SmoothVerticalScrollView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xmlpull.v1.XmlPullParser;

/**
 * Implements both click and focus-change listeners itself, so one onClick and one onFocusChange,
 * each switching on view id, serve the two oo buttons and all seven reflect tiles wired in
 * initView.
 */
public class MainActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Used both as the request code for CenterActivity and as the result code that
     * onActivityResult waits for; a child that finishes with any other result code leaves the
     * login state untouched.
     */
    public static final int REQUEST_CODE = 0x110;//记录跳转activity所回传的参数：0x110
    /**
     * Log tag shared by the key-handling methods so key traces can be filtered apart from the TAG
     * output.
     */
    public static String KEY = "OnKeyDown";
    /**
     * The leading slash matters: it is appended directly to the downloads directory path for
     * mApkSave and is also the file name showOTA passes to DownloadManager, so both point at the
     * same file that downloadReceiver later checks.
     */
    private static final String APK_NAME = "/Smarttv.apk";
    /**
     * Values of msg.what handled by mHandler; FileDownloadManager receives mHandler in initData
     * and posts the two list results, while this class posts the others itself.
     */
    public static final int MSG_SUCCESS_INITFILE = 0;//成功
    public static final int MSG_FAILURE_INITFILE = 1;//失败
    public static final int MSG_SUCCESS_INITOTA = 2;//OTA成功
    public static final int MSG_FAILURE_INITOTA = 3;//OTA失败
    public static final int MSG_SUCCESS_INITBACK = 4;//更换Logo成功
    public static final int MSG_ADDED = 5;//初始化焦点防漂移
    /**
     * Static lists filled by getBannerList from playlist marker lines; initBack and
     * downloadReceiver read only element 0 of each list as the current image URL.
     */
    public static List<String> mBackList;//普通背景
    public static List<String> mOrdinaryMemberBackList;//普通会员背景
    public static List<String> mVIPMemberBackList;//VIP背景
    public static List<String> mSuperMemberBackList;//超级背景
    public static String TAG = "MainActivity";
    /**
     * Local path of a downloaded image, built as the downloads directory plus the last path
     * segment of its URL; set in initView from the stored URL and replaced in initBack when a
     * different URL arrives.
     */
    public static String mBackSave;//普通背景缓存地址
    public static String mOrdinaryMemberSave;//普通会员背景缓存地址
    public static String mVIPMemberSave;//VIP背景缓存地址
    public static String mSuperMemberSave;//超级背景缓存地址
    private PercentFrameLayout main_launcher;//主布局
    private ImageView iv_sign;//签名
    private Context mContext;//上下文
    private SmoothVerticalScrollView vscroll_view;//开放边距的纵向滚动
    private SmoothHorizontalScrollView hscroll_view;//开放边距的横向滚动
    private LinearMainLayout oo;//OO 用法
    private Button oo_center;//OO
    private Button oo_record;//OO
    private ReflectItemView rl_online;//线上 倒影
    private ReflectItemView rl_youtube;//YouTube 倒影
    private ReflectItemView rl_heads;//生活 倒影
    private ReflectItemView rl_live;//线下 倒影
    private ReflectItemView rl_colour;//VIP专区 倒影
    private ReflectItemView rl_apply;//应用商城 倒影
    private ReflectItemView rl_activity;//活动专区 倒影
    private Banner vod;//线上轮播
    private Banner live;//线下轮播
    private RelativeMainLayout rml_third;//布局相对简化版
    private ImageView rv_iv_colour;//VIP专区 ImageView
    private ImageView rv_iv_apply;//应用商城 ImageView
    private ImageView rv_iv_activity;//活动专区 ImageView
    private ImageView rv_iv_youtube;//YouTube ImageView
    private ImageView rv_iv_heads;//生活 ImageView
    private ImageView wifi_image;//网络状态
    private ImageView usb_iv;//USB状态
    private ImageView sd_iv;//SD状态
    private ImageView iv_online;//线上小图标
    private ImageView iv_live;//线下小图标
    private ImageView iv_colour;//VIP专区小图标
    private ImageView iv_apply;//应用商城小图标
    private ImageView iv_activity;//活动专区小图标
    private TextView tv_online;//线上 TextView
    private TextView tv_live;//线下 TextView
    private TextView tv_colour;//VIP专区 TextView
    private TextView tv_apply;//应用商城 TextView
    private TextView tv_activity;//活动专区 TextView
    private ImageView weather_iv;//天气
    private TextView weather_tv;//内容
    private TextView tvTemperature;
    private MainUpView mainUpView;//控件
    private Bitmap bitmap;//位图
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    //放大倍数
    private float scale = 1.05f;
    /**
     * Last view that gained focus, recorded by mFocusChangeListener; onPause copies it into
     * mNewFocus so the MSG_ADDED case can give focus back to it.
     */
    private View mOldFocus;
    /**
     * True while vscroll_view is animating; together with mHScroll it makes dispatchKeyEvent drop
     * key events, and it holds back the focus frame relocation until both scroll views have
     * stopped.
     */
    private boolean mVScroll = false;
    private boolean mNFocus = true;
    private View mNewFocus;
    private int mIndex;
    private OpenEffectBridge mOpenEffectBridge;
    private RecyclerViewBridge mRecyclerViewBridge;
    private IntentFilter filter;
    private IntentFilter mBootFilter;
    private RelativeMainLayout hmain_lay;
    private ImageView iv_logo;
    private Timer timer = new Timer();
    private TextView tv_logo;
    private TextView tv_launcher_version;
    /**
     * Read from the isFirst preference, defaulting to true; it becomes false after a successful
     * list download during login or a REQUEST_CODE result, and while true the playlist tiles open
     * the login dialog instead of their activities.
     */
    private boolean mFirst;//首次登陆标志
    private FileDownloadManager mDownloadManager;
    /**
     * Primary playlist URL carrying user and password as query parameters; mListDown2 and
     * mListDown3 hold two more candidates with the same credentials, and all three are always
     * passed to getListFile together.
     */
    private String mListDown;//用户列表下载地址
    private String mListDown2;
    private String mListDown3;
    private Handler handler3 = new Handler();//测试锁的线程
    /**
     * mListReady marks that a playlist has been obtained; mListLoading stops netReceiver from
     * starting another list download while one is pending, and mHandler clears it on failure so
     * the next connectivity change can try again.
     */
    private boolean mListReady = false;
    private boolean mListLoading = false;
    /**
     * Set once initOTA finds a newer remote version, so later connectivity changes do not fetch
     * the update description again.
     */
    private boolean mUpdateOffered = false;
    private boolean mUpdateChecking = false;//此三个boolean用于监听多次调用更新列表
    private boolean mHScroll;
    private SharedPreferences sharedPreferences;//用户首次登录缓存
    private CustomProgressDialog progressDialog;//更新apk弹出的更新窗口
    /**
     * DownloadManager id of the apk download; it stays 0 until showOTA enqueues one, and both
     * downloadReceiver and onDestroy key off it.
     */
    private long mApkId;
    private DownloadChangeObserver mDownloadObserver;
    private AlertDialog mOTADialog;
    private long mBackId;//普通背景下载ID
    private long mLogoId;
    private long mFocusId;
    private long mMallId;
    private long mVipId;
    private long mLifeId;
    private long mYouTubeId;
    /**
     * In mac login mode the password equals the user name; restored from preferences or, for older
     * saved data, cut out of mListDown in initData.
     */
    private String pass;//密码
    private String user;//账号
    private String mac;
    ProgressBar progressBar1;
    private AlertDialog mTestDialog;
    // Storage Permissions variables
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };
    /**
     * Six worker threads used by startDownload to enqueue downloads off the caller's thread.
     */
    private ExecutorService fixedThreadPool;
    private List<String> mFocusList;
    private List<String> mMallList;
    private List<String> mVipList;
    private List<String> mLifeList;
    private List<String> mYouTubeList;
    private List<Movie> mVod;
    private List<Movie> mLive;
    private CustomDialog mDialog;
    private boolean mLogin;
    private View[] item;//焦点数组
    private ImageView[] refImg;//图片数组
    private StorageManager mStorageManager;//USB，SD监听对象
    private String mVip;
    private String mLife;
    private String mYouTube;
    private String mFocus;
    private String mMall;
    private ConnectivityManager mConnectivityManager;//网络监听对象
    private WifiManager mWifiManager;
    private String mFocusSave;
    private String mMallSave;
    private String mVipSave;
    private String mLifeSave;
    private String mYouTubeSave;
    private Worldtv worldtv;
    private int mSpace;
    private String mBackground;//普通背景
    private String mOrdinaryMember;//普通会员背景
    private String mVIPMember;//VIP背景
    private String mSuperMember;//超级背景
    private String mLogoSave;
    private String mApkSave;
    private List<String> mLogoList;
    private List<String> mLogoNameList;
    private String mLogoName;
    private String mLogo;
    /**
     * Value of the succeed key from the list success message, persisted as succeedListDown in both
     * login branches.
     */
    private String succeedListDown;

    //=======================================onCreate区域===========================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: initData must run before initView because initView reads the stored
        // URLs and builds the banners from mVod and mLive, and the global focus listener needs
        // vscroll_view, which is only looked up in initView.
        Log.d(TAG, "<<<< onCreate() >>>>");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext = this;
        //初始化数据
        try {
            initData();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Deletes any apk left over from an earlier update so a stale file is not taken for a
        // fresh download.
        clearFile(mApkSave);
        initView();
        //添加全局焦点监听
        vscroll_view.getViewTreeObserver().addOnGlobalFocusChangeListener(mFocusChangeListener);
        // DPAD down from the online tile goes to the rv_youtube tile rather than whatever tile the
        // framework would pick by geometry.
        rl_online.setNextFocusDownId(R.id.rv_youtube);
        // A device without a completed login sees the login dialog straight away.
        if (mFirst) showLoginDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "<<<< onResume() >>>>" + System.currentTimeMillis());
        if (mNFocus == true) {
            mNFocus = false;
        }
        // Banners rotate only with more than one page; with a single page, for example the one
        // placeholder added by mockVodData, rotation stays paused so the page does not flip onto
        // itself.
        if (mVod != null && mLive != null) {
            if (mVod.size() > 1) {
                vod.start();
            } else vod.pause();
            if (mLive.size() > 1) live.start();
            else live.pause();
        }
    }

    //==================================生命周期方法区域============================================

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Fires when CenterActivity finishes with REQUEST_CODE as its result code; that case
        // counts as a completed login, so the cached playlist is parsed again through
        // getBannerList.
        if (resultCode == REQUEST_CODE) {
            mFirst = false;
            mListReady = true;
            getBannerList();
            Log.d(TAG, "onActivityResult: " + requestCode + " " + resultCode);
        }
    }

    //======================================初始化区域==============================================
    //初始化数据
    @SuppressLint("WifiManagerLeak")
    private void initData() throws PackageManager.NameNotFoundException {
        // Every list and manager is created before any receiver is registered, because netReceiver
        // can fire right after registerReceiver and reads mConnectivityManager, mDownloadManager
        // and the list fields.
        mBackList = new ArrayList<>();
        mOrdinaryMemberBackList = new ArrayList<>();
        mVIPMemberBackList = new ArrayList<>();
        mSuperMemberBackList = new ArrayList<>();
        mLogoList = new ArrayList<>();
        mLogoNameList = new ArrayList<>();
        mFocusList = new ArrayList<>();
        mMallList = new ArrayList<>();
        mVipList = new ArrayList<>();
        mLifeList = new ArrayList<>();
        mYouTubeList = new ArrayList<>();
        mVod = new ArrayList<>();
        mLive = new ArrayList<>();
        // FileDownloadManager reports playlist results back through mHandler, so the handling code
        // in mHandler runs on the main thread.
        mDownloadManager = new FileDownloadManager(this, mHandler);
        fixedThreadPool = Executors.newFixedThreadPool(6);//创建六个线程的线程池
        mStorageManager = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
        mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        // Connectivity changes drive both the update check and the automatic playlist download;
        // Wi-Fi state and RSSI actions are added only to refresh the network icon.
        registerReceiver(netReceiver, filter);
        //注册USB监听
        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_SHARED);
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_CHECKING);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        // Media broadcasts carry a file data URI, so without this scheme the filter would not
        // match them.
        filter.addDataScheme("file");
        registerReceiver(usbReceiver, filter);
        //注册SD监听
        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_SHARED);
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_CHECKING);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addDataScheme("file");
        // The SD receiver uses the same filter as the USB one; the two receivers differ only in
        // which icon they refresh.
        registerReceiver(sdReceiver, filter);
        //apk下载监听
        filter = new IntentFilter();

        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Completion of every DownloadManager job enqueued by this app, whether the apk or an
        // image, arrives at downloadReceiver.
        registerReceiver(downloadReceiver, filter);

        mBootFilter = new IntentFilter();
        mBootFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
        // Boot completion only reaches this dynamically registered receiver if the activity is
        // already running when the broadcast is sent.
        registerReceiver(mBootReceiver, mBootFilter);

        //第一次登陆相关操作
        sharedPreferences = getSharedPreferences("login", Context.MODE_PRIVATE);
        // Defaults describe a fresh install: isFirst and login both true and every stored URL
        // null.
        mFirst = sharedPreferences.getBoolean("isFirst", true);//true first login, change to false
        mLogin = sharedPreferences.getBoolean("login", true);
        mListDown = sharedPreferences.getString("down", null);
        mListDown2 = sharedPreferences.getString("down2", null);
        mListDown3 = sharedPreferences.getString("down3", null);
        pass = sharedPreferences.getString("pass", null);
        if (pass == null && mListDown != null) {
            // Recovers the password from the saved list URL: the text after password= up to the
            // last &type=. For a URL ending in username=ab&password=cd&type=m3u_plus&output=ts,
            // the index of password= plus its 9 characters points at c, and the substring yields
            // cd, which is then stored under pass.
            pass = mListDown.substring(mListDown.indexOf("password=") + 9, mListDown.lastIndexOf("&type="));
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("pass", pass);
            editor.apply();
        }
        mBackground = sharedPreferences.getString("background",null);
        mOrdinaryMember = sharedPreferences.getString("mOrdinaryMember",null);
        mVIPMember = sharedPreferences.getString("mVIPMember",null);
        mSuperMember = sharedPreferences.getString("mSuperMember",null);
        mLogo = sharedPreferences.getString("logo", null);
        mLogoName = sharedPreferences.getString("logoname", null);
        mFocus = sharedPreferences.getString("focus", null);
        mMall = sharedPreferences.getString("mall",null);
        mVip = sharedPreferences.getString("vip", null);
        mYouTube = sharedPreferences.getString("youtube", null);
        mLife = sharedPreferences.getString("life", null);
        // App-specific external downloads directory plus /Smarttv.apk, the same place showOTA asks
        // DownloadManager to write the apk.
        mApkSave = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + APK_NAME;
        mSpace = (int) (getResources().getDimension(R.dimen.h_50));
    }

    //======================================控件功能区域============================================
    //初始化界面
    private void initView() {
        main_launcher =  findViewById(R.id.main_launcher);
        vscroll_view =  findViewById(R.id.vscroll_view);
        hscroll_view =  findViewById(R.id.hscroll_view);
        oo =  findViewById(R.id.oo);
        oo_center =  findViewById(R.id.oo_center);
        oo_record =  findViewById(R.id.oo_record);
        rl_online = findViewById(R.id.rv_online);
        rl_youtube = findViewById(R.id.rv_youtube);
        rl_heads = findViewById(R.id.rv_heads);
        rl_live = findViewById(R.id.rv_live);
        rl_colour = findViewById(R.id.rv_colour);
        rl_apply = findViewById(R.id.rv_apply);
        rl_activity = findViewById(R.id.rv_activity);
        wifi_image =  findViewById(R.id.main_wifi);
        usb_iv =  findViewById(R.id.main_usb);
        sd_iv =  findViewById(R.id.main_sd);
        iv_logo = findViewById(R.id.iv_icon);
        tv_logo = findViewById(R.id.tv_logo);
        tv_logo.setText(R.string.logo_name);
        hmain_lay = findViewById(R.id.hmain_lay);
        mainUpView = findViewById(R.id.mainUpView);
        vod = findViewById(R.id.banner_vod);
        live = findViewById(R.id.banner_live);
        tv_online = findViewById(R.id.tv_online);
        tv_live = findViewById(R.id.tv_live);
        tv_colour = findViewById(R.id.tv_colour);
        tv_apply = findViewById(R.id.tv_apply);
        tv_activity = findViewById(R.id.tv_activity);
        tv_launcher_version = findViewById(R.id.tv_launcher_version);
        tv_launcher_version.setText(R.string.launcher_version);
        iv_online = findViewById(R.id.iv_online);
        iv_live = findViewById(R.id.iv_live);
        iv_colour = findViewById(R.id.iv_colour);
        iv_apply = findViewById(R.id.iv_apply);
        iv_activity = findViewById(R.id.iv_activity);
        rv_iv_youtube = findViewById(R.id.rv_iv_youtube);
        rv_iv_heads = findViewById(R.id.rv_iv_heads);
        rv_iv_colour = findViewById(R.id.rv_iv_colour);
        rv_iv_apply = findViewById(R.id.rv_iv_apply);
        rv_iv_activity = findViewById(R.id.rv_iv_activity);


        // Banners are filled here, before any playlist has been parsed, so mVod and mLive are
        // still empty and each banner starts with its single placeholder page.
        initBanner();

        //添加监听
        oo_center.setOnClickListener(this);
        oo_record.setOnClickListener(this);
        rl_online.setOnClickListener(this);
        rl_youtube.setOnClickListener(this);
        rl_heads.setOnClickListener(this);
        rl_live.setOnClickListener(this);
        rl_colour.setOnClickListener(this);
        rl_apply.setOnClickListener(this);
        rl_activity.setOnClickListener(this);

        oo_center.setOnFocusChangeListener(this);
        oo_record.setOnFocusChangeListener(this);
        rl_online.setOnFocusChangeListener(this);
        rl_youtube.setOnFocusChangeListener(this);
        rl_heads.setOnFocusChangeListener(this);
        rl_live.setOnFocusChangeListener(this);
        rl_colour.setOnFocusChangeListener(this);
        rl_apply.setOnFocusChangeListener(this);
        rl_activity.setOnFocusChangeListener(this);

        // Save paths are rebuilt from the stored URLs the same way initBack builds them, so
        // clearFile can later delete the old file when a URL changes.
        if (mOrdinaryMember != null) {
            mOrdinaryMemberSave = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + mOrdinaryMember.substring(mOrdinaryMember.lastIndexOf("/"));
        }
        if (mVIPMember != null) {
            mVIPMemberSave = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + mVIPMember.substring(mVIPMember.lastIndexOf("/"));
        }
        if (mSuperMember != null) {
            mSuperMemberSave = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + mSuperMember.substring(mSuperMember.lastIndexOf("/"));
        }
        // A cached image is shown only if its file is already on disk; otherwise the layout
        // default stays until downloadReceiver applies a new download.
        if (mBackground != null) {
            mBackSave = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + mBackground.substring(mBackground.lastIndexOf("/"));
            if (new File(mBackSave).exists()) {
                main_launcher.setBackground(new BitmapDrawable(getResources(), BitmapFactory.decodeFile(mBackSave)));
            }
        }
        if (mLogo != null) {
            mLogoSave = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + mLogo.substring(mLogo.lastIndexOf("/"));
            if (new File(mLogoSave).exists()) {
                iv_logo.setBackground(new BitmapDrawable(getResources(), BitmapFactory.decodeFile(mLogoSave)));
            }
            // The stored logo name is shown only together with a stored logo URL; otherwise the
            // resource name set earlier stays.
            if (mLogoName != null) {
                tv_logo.setText(mLogoName);
            }
        }
        if (mFocus != null) {
            mFocusSave = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + mFocus.substring(mFocus.lastIndexOf("/"));
            if (new File(mFocusSave).exists()) {
                rv_iv_colour.setBackground(new BitmapDrawable(getResources(), BitmapFactory.decodeFile(mFocusSave)));
            }
        }
        if (mMall != null) {
            mMallSave = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + mMall.substring(mMall.lastIndexOf("/"));
            if (new File(mMallSave).exists()) {
                rv_iv_apply.setBackground(new BitmapDrawable(getResources(), BitmapFactory.decodeFile(mMallSave)));
            }
        }
        if (mVip != null) {
            mVipSave = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + mVip.substring(mVip.lastIndexOf("/"));
            if (new File(mVipSave).exists()) {
                rv_iv_activity.setBackground(new BitmapDrawable(getResources(), BitmapFactory.decodeFile(mVipSave)));
            }
        }
        if (mLife != null) {
            mLifeSave = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + mLife.substring(mLife.lastIndexOf("/"));
            if (new File(mLifeSave).exists()) {
                rv_iv_heads.setBackground(new BitmapDrawable(getResources(), BitmapFactory.decodeFile(mLifeSave)));
            }
        }
        if (mYouTube != null) {
            mYouTubeSave = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + mYouTube.substring(mYouTube.lastIndexOf("/"));
            if (new File(mYouTubeSave).exists()) {
                rv_iv_youtube.setBackground(new BitmapDrawable(getResources(), BitmapFactory.decodeFile(mYouTubeSave)));
            }
        }
        // Fading edge sizes for the custom scroll views come from dimension resources.
        hscroll_view.setFadingEdge((int) getDimension(R.dimen.w_120));
        vscroll_view.setFadingEdge((int) getDimension(R.dimen.h_600));
        //添加横向滚动监听
        mOpenEffectBridge = mainUpView.getEffectBridge();
        mOpenEffectBridge.setTranDurAnimTime(135);
        mOpenEffectBridge.setOnAnimatorListener(new OpenEffectBridge.NewAnimatorListener() {
            @Override
            public void onAnimationStart(OpenEffectBridge openEffectBridge, View view, Animator animator) {

            }

            @Override
            public void onAnimationEnd(OpenEffectBridge openEffectBridge, View view, Animator animator) {
            }
        });
        // Each scroll view clears its own flag on scroll end and asks the bridge to recompute the
        // frame position only if the other view has also stopped, so the frame is placed against
        // final coordinates rather than mid-scroll ones.
        vscroll_view.setOnScrollChangedListener(new SmoothVerticalScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollStart() {
                mVScroll = true;
                Log.d(TAG, "vscroll_view.onScrollStart");
            }

            @Override
            public void onScrollEnd() {
                mVScroll = false;
                Log.d(TAG, "vscroll_view.onScrollEnd");
                if (!mHScroll)
                    mOpenEffectBridge.getLocation();
            }
        });
        hscroll_view.setOnScrollChangedListener(new SmoothVerticalScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollStart() {
                mHScroll = true;
                Log.d(TAG, "hscroll_view.onScrollStart");
            }

            @Override
            public void onScrollEnd() {
                mHScroll = false;
                Log.d(TAG, "hscroll_view.onScrollEnd");
                if (!mVScroll)
                    mOpenEffectBridge.getLocation();
            }
        });
        iv_sign = findViewById(R.id.iv_sign);
        // Clicking the sign image reveals the oo panel and moves focus to its first button, the
        // same effect as DPAD left from the first column in onKeyDown.
        iv_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "iv_sign onClick!");
                oo.setVisibility(View.VISIBLE);
                oo_center.requestFocus();
            }
        });
        // Status icons start from the current storage state; later changes arrive through
        // usbReceiver and sdReceiver.
        initUsb();
        initSd();
    }

    //添加vod轮播
    private void initBanner() {
        // Each banner falls back to one placeholder page when its list is empty; mockVodData
        // appends that page into mVod itself, so mVod.size() is 1 afterwards and the check below
        // pauses rotation.
        vod.setPages(mVod.size() != 0 ? mVod : mockVodData(), new HolderCreator() {
            @Override
            public ViewHolder createViewHolder() {
                return new BannerHolder();
            }
        });
        live.setPages(mLive.size() != 0 ? mLive : mockLiveData(), new HolderCreator() {
            @Override
            public ViewHolder createViewHolder() {
                return new LiveBannerHolder();
            }
        });
        if (mVod.size() == 1) {
            vod.pause();
        }
        if (mLive.size() == 1) {
            live.pause();
        }
    }

    //初始化OTA
    private void initOTA() {
        // worldtv stays null until fetchUpdateInfo has parsed a description, so before that there
        // is nothing to compare.
        if (worldtv == null) {
            return;
        }
        // An update is offered only when the remote versionCode is greater than the installed one;
        // if getVersionCode fails it returns 0, so any positive remote version then counts as
        // newer.
        if (worldtv.getVersionCode() > getVersionCode(this)) {
            mUpdateOffered = true;
            showOTA();
        } else {
            Log.d(TAG, "The latest version");
        }
    }

    //初始化背景
    private void initBack() {
        // For each artwork category the first URL parsed from the playlist is compared with the
        // URL stored after the last completed download. A change deletes the old cached file,
        // builds a new save path from the URL's last path segment, and enqueues the download; the
        // new URL is persisted later by downloadReceiver. For example a URL ending in /bg2.jpg
        // gives the save path downloads directory plus /bg2.jpg.
        if (mOrdinaryMemberBackList.size() != 0) {
            String bg = mOrdinaryMemberBackList.get(0);
            if (!bg.equals(mOrdinaryMember)) {
                if (mOrdinaryMember != null) {
                    clearFile(mOrdinaryMemberSave);
                }
                mOrdinaryMemberSave = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + bg.substring(bg.lastIndexOf("/"));
                downloadApk(bg,bg.substring(bg.lastIndexOf("/")),1);
            } else {
                Log.d(TAG, "The latest background");
            }
        }
        if (mVIPMemberBackList.size() != 0) {
            String bg = mVIPMemberBackList.get(0);
            if (!bg.equals(mVIPMember)) {
                if (mVIPMember != null) {
                    clearFile(mVIPMemberSave);
                }
                mVIPMemberSave = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + bg.substring(bg.lastIndexOf("/"));
                downloadApk(bg,bg.substring(bg.lastIndexOf("/")),1);
            } else {
                Log.d(TAG, "The latest background");
            }
        }
        if (mSuperMemberBackList.size() != 0) {
            String bg = mSuperMemberBackList.get(0);
            if (!bg.equals(mSuperMember)) {
                if (mSuperMember != null) {
                    clearFile(mSuperMemberSave);
                }
                mSuperMemberSave = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + bg.substring(bg.lastIndexOf("/"));
                downloadApk(bg,bg.substring(bg.lastIndexOf("/")),1);
            } else {
                Log.d(TAG, "The latest background");
            }
        }
        if (mBackList.size() != 0) {
            String bg = mBackList.get(0);
            if (!bg.equals(mBackground)) {
                if (mBackground != null) {
                    clearFile(mBackSave);
                }
                mBackSave = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + bg.substring(bg.lastIndexOf("/"));
                downloadApk(bg,bg.substring(bg.lastIndexOf("/")),1);
            } else {
                Log.d(TAG, "The latest background");
            }
        }
        // The logo is fetched again when either its URL or its display name changes; getBannerList
        // fills mLogoNameList together with mLogoList, so index 0 exists whenever mLogoList is
        // non-empty.
        if (mLogoList.size() != 0) {
            String ml = mLogoList.get(0);
            String mln = mLogoNameList.get(0);
            if (!ml.equals(mLogo) || !mln.equals(mLogoName)) {
                if (mLogo != null) {
                    clearFile(mLogoSave);
                }
                mLogoSave = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + ml.substring(ml.lastIndexOf("/"));
                downloadApk(ml,ml.substring(ml.lastIndexOf("/")),7);
            } else {
                Log.d(TAG, "The latest logo");
            }
        }
        if (mFocusList.size() != 0) {
            String mf = mFocusList.get(0);
            if (!mf.equals(mFocus)) {
                if (mFocus != null) {
                    clearFile(mFocusSave);
                }
                mFocusSave = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + mf.substring(mf.lastIndexOf("/"));
                downloadApk(mf,mf.substring(mf.lastIndexOf("/")),2);
            } else {
                Log.d(TAG, "The latest mf");
            }
        }
        if (mMallList.size() != 0) {
            String mm = mMallList.get(0);
            if (!mm.equals(mMall)) {
                if (mMall != null) {
                    clearFile(mMallSave);
                }
                mMallSave = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + mm.substring(mm.lastIndexOf("/"));
                downloadApk(mm,mm.substring(mm.lastIndexOf("/")),3);
            } else {
                Log.d(TAG, "The latest mm");
            }
        }
        if (mVipList.size() != 0) {
            String mv = mVipList.get(0);
            if (!mv.equals(mVip)) {
                if (mVip != null) {
                    clearFile(mVipSave);
                }
                mVipSave = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + mv.substring(mv.lastIndexOf("/"));
                downloadApk(mv,mv.substring(mv.lastIndexOf("/")),4);
            } else {
                Log.d(TAG, "The latest mv");
            }
        }
        if (mLifeList.size() != 0) {
            String ml = mLifeList.get(0);
            if (!ml.equals(mLife)) {
                if (mLife != null) {
                    clearFile(mLifeSave);
                }
                mLifeSave = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + ml.substring(ml.lastIndexOf("/"));
                downloadApk(ml,ml.substring(ml.lastIndexOf("/")),5);
            } else {
                Log.d(TAG, "The latest ml");
            }
        }
        if (mYouTubeList.size() != 0) {
            String my = mYouTubeList.get(0);
            if (!my.equals(mYouTube)) {
                if (mYouTube != null) {
                    clearFile(mYouTubeSave);
                }
                mYouTubeSave = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + my.substring(my.lastIndexOf("/"));
                downloadApk(my,my.substring(my.lastIndexOf("/")),6);
            } else {
                Log.d(TAG, "The latest my");
            }
        }
    }

    //开始启动下载
    private void startDownload(final String mDown,final String mName,final int mode) {
        // Runs downloadApk on the worker pool instead of the caller's thread.
        fixedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                downloadApk(mDown, mName, mode);
            }
        });
    }

    //获取wifi信号强度
    private int getWifiLevel() {
        // Returns -1 unless the active network is connected Wi-Fi, so callers can tell no Wi-Fi
        // apart from the weakest signal level.
        NetworkInfo mWifi = mConnectivityManager.getActiveNetworkInfo();
        if (mWifi != null && mWifi.isConnected() && mWifi.getType() == ConnectivityManager.TYPE_WIFI) {
            Log.d(TAG + "mWifi", mWifi.getTypeName());
            WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
            // calculateSignalLevel with 5 levels returns 0 to 4; netReceiver adds one to pick
            // among five icons.
            int wifi_num = WifiManager.calculateSignalLevel(mWifiInfo.getRssi(), 5);
            return wifi_num;
        }
        return -1;
    }

    //判断以太网信号
    private boolean isEthernetOn() {
        // True only when the active, connected network is Ethernet; a connected Wi-Fi network
        // gives false.
        NetworkInfo mEthernet = mConnectivityManager.getActiveNetworkInfo();
        if (mEthernet != null && mEthernet.isConnected() && mEthernet.getType() == ConnectivityManager.TYPE_ETHERNET) {
            Log.d(TAG + "mEthernet", mEthernet.getTypeName());
            return true;
        }
        return false;
    }


    //初始化USB
    private void initUsb() {
        // The USB icon is removed from the layout when no USB disk is found, while initSd only
        // hides the SD icon and keeps its space.
        if (getStoreState("USB")) {
            usb_iv.setVisibility(View.VISIBLE);
        } else {
            usb_iv.setVisibility(View.GONE);
        }
    }

    //初始化SD
    private void initSd() {
        if (getStoreState("SD")) {
            sd_iv.setVisibility(View.VISIBLE);
        } else {
            sd_iv.setVisibility(View.INVISIBLE);
        }
    }

    //判断USB与SD的状态方法
    private boolean getStoreState(String type) {
        // Reaches hidden storage APIs by reflection: it walks the volumes from getVolumes, skips
        // those without a path or without a disk, and returns true as soon as one disk reports
        // isUsb or isSd according to type. Any reflection failure, such as a method missing on the
        // platform, is caught and gives false, as does any type other than USB or SD.
        try {
            Class<StorageManager> storageManagerClass = StorageManager.class;
            StorageManager storageManager = (StorageManager) getSystemService(STORAGE_SERVICE);
            Method getVolumes = storageManagerClass.getMethod("getVolumes");
            Method getDisks = storageManagerClass.getMethod("getDisks");
            Class<?> volumeInfoClass = Class.forName("android.os.storage.VolumeInfo");
            Method getPath = volumeInfoClass.getMethod("getPath");
            Method getDisk = volumeInfoClass.getMethod("getDisk");
            Class<?> diskInfoClass = Class.forName("android.os.storage.DiskInfo");
            Method isSd = diskInfoClass.getMethod("isSd");
            Method isUsb = diskInfoClass.getMethod("isUsb");
            List volumes = (List) getVolumes.invoke(storageManager);
            Iterator iterator = volumes.iterator();
            while (iterator.hasNext()) {
                Object volumeInfo = iterator.next();
                File file = (File) getPath.invoke(volumeInfo);
                // A volume with no path is not mounted, so its disk is not checked.
                if (file != null) {
                    Object diskInfo = getDisk.invoke(volumeInfo);
                    if (diskInfo != null) {
                        if (type.equals("USB")) {
                            Boolean usb = (Boolean) isUsb.invoke(diskInfo);
                            if (usb) {
                                return true;
                            }
                        } else if (type.equals("SD")) {
                            Boolean sd = (Boolean) isSd.invoke(diskInfo);
                            if (sd) {
                                return true;
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //判断是否联网
    private static boolean isNetworkAvailable(Context context) {
        // Checks only that an active network exists and reports itself available, not that any
        // server can be reached.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    //判断是否安装了应用
    private boolean isApkInstalled(Context context, String packageName) {
        // Case-insensitive linear scan over every installed package name.
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        Iterator<PackageInfo> infoIterator = pinfo.iterator();
        while (infoIterator.hasNext()) {
            String pn = infoIterator.next().packageName;
            if (pn.equalsIgnoreCase(packageName)) {
                return true;
            }
        }
        return false;
    }

    //从网络加载图片
    public Bitmap returnBitMap(String url) {
        // Performs a blocking HTTP fetch and decodes the response body into a Bitmap; I/O errors
        // are logged and null is returned. Because it blocks on the network, it has to be called
        // off the main thread.
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    //==================================按键事件监听区域============================================
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false for the direction keys lets the default focus search still move focus
        // after the panel handling and logging.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // DPAD left from the first column reveals the oo panel and focuses oo_center;
                // onFocusChange hides the panel again once a tile regains focus.
                if (rl_online.hasFocus() || rl_youtube.hasFocus()) {
                    oo.setVisibility(View.VISIBLE);
                    oo_center.requestFocus();
                }
                Log.d(KEY, "on key left");
                return false;
            case KeyEvent.KEYCODE_DPAD_UP:
                Log.d(KEY, "on key up");
                return false;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                Log.d(KEY, "on key down");
                return false;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Consuming DPAD right on the last tile keeps focus from leaving the grid.
                if (rl_activity.hasFocus()) {
                    return true;
                }
                Log.d(KEY, "on key right");
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // While either scroll view is animating, every key event is swallowed, so focus cannot
        // move ahead of the scroll and leave the frame at a stale position.
        if (!mVScroll && !mHScroll)
            return super.dispatchKeyEvent(event);
        else {
            Log.d(KEY, "KeyCode--->" + keyCode + " " + mVScroll + " == " + mHScroll);
            return true;
        }
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        // Generic motion events, such as mouse or joystick motion, are all consumed and never
        // reach the views.
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Drag moves are dropped so touch cannot scroll the grid; down and up still pass through,
        // so taps still click.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // A tile gaining focus hides the oo panel if it is showing and, for the five labelled
        // tiles, turns the label white and shows the small icon.
        if (hasFocus) {
            switch (v.getId()) {
                case R.id.rv_online:
                    if (oo.isShown()) {
                        oo.setVisibility(View.GONE);
                    }
                    tv_online.setTextColor(Color.WHITE);
                    iv_online.setVisibility(View.VISIBLE);
                    break;
                case R.id.rv_live:
                    if (oo.isShown()) {
                        oo.setVisibility(View.GONE);
                    }
                    tv_live.setTextColor(Color.WHITE);
                    iv_live.setVisibility(View.VISIBLE);
                    break;
                case R.id.rv_colour:
                    if (oo.isShown()) {
                        oo.setVisibility(View.GONE);
                    }
                    tv_colour.setTextColor(Color.WHITE);
                    iv_colour.setVisibility(View.VISIBLE);
                    break;
                case R.id.rv_apply:
                    if (oo.isShown()) {
                        oo.setVisibility(View.GONE);
                    }
                    tv_apply.setTextColor(Color.WHITE);
                    iv_apply.setVisibility(View.VISIBLE);
                    break;
                case R.id.rv_activity:
                    if (oo.isShown()) {
                        oo.setVisibility(View.GONE);
                    }
                    tv_activity.setTextColor(Color.WHITE);
                    iv_activity.setVisibility(View.VISIBLE);
                    break;
                case R.id.rv_youtube:
                    if (oo.isShown()) {
                        oo.setVisibility(View.GONE);
                    }
                    break;
                case R.id.rv_heads:
                    if (oo.isShown()) {
                        oo.setVisibility(View.GONE);
                    }
                    break;
            }
        } else {
            // Losing focus restores the dim white_7 label and hides the icon with INVISIBLE, so
            // the layout does not shift; the two image-only tiles have nothing to restore.
            switch (v.getId()) {
                case R.id.rv_online:
                    tv_online.setTextColor(ContextCompat.getColor(this, R.color.white_7));
                    iv_online.setVisibility(View.INVISIBLE);
                    break;
                case R.id.rv_live:
                    tv_live.setTextColor(ContextCompat.getColor(this, R.color.white_7));
                    iv_live.setVisibility(View.INVISIBLE);
                    break;
                case R.id.rv_colour:
                    tv_colour.setTextColor(ContextCompat.getColor(this, R.color.white_7));
                    iv_colour.setVisibility(View.INVISIBLE);
                    break;
                case R.id.rv_apply:
                    tv_apply.setTextColor(ContextCompat.getColor(this, R.color.white_7));
                    iv_apply.setVisibility(View.INVISIBLE);
                    break;
                case R.id.rv_activity:
                    tv_activity.setTextColor(ContextCompat.getColor(this, R.color.white_7));
                    iv_activity.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }

    //========================================接口监听区域==========================================
    //广播监听网络
    private BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs for connectivity, Wi-Fi state and RSSI broadcasts; only connectivity changes
            // start network work, while every action refreshes the network icon at the end.
            Log.d(TAG, intent.getAction());
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
                    // The update description is fetched on each connectivity change until an
                    // update has been offered.
                    if (!mUpdateChecking && !mUpdateOffered) {
                        fetchUpdateInfo();
                    }

                    // The playlist is downloaded automatically only when a list URL was saved
                    // earlier, no list is ready yet and no download is already pending.
                    if (!mListReady && !mListLoading && mListDown != null) {
                        Log.d(TAG, "ConnectivityManager.CONNECTIVITY_ACTION 0.0");
                        mDownloadManager.getListFile(mListDown,mListDown2,mListDown3);
                        // Marked pending right after the request so the next connectivity
                        // broadcast does not start a second download; mHandler clears it on
                        // failure.
                        mListLoading = true;
                    }
                }
                // bootStart is set by mBootReceiver; the first connectivity change after boot
                // starts a second component of the same external package once, and a failure to
                // start it is only logged.
                if (bootStart) {
                    bootStart = false;
                    try {
                        Intent mOtaDownCheckIntent = new Intent();
                        mOtaDownCheckIntent.setComponent(new ComponentName("com.amlogic.auto", "com.amlogic.auto.DownloadService"));
                        startService(mOtaDownCheckIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The icon index is the level plus one; for example level 2 selects wifi_focus3.
            int wifi_level = getWifiLevel();
            if (wifi_level != -1) {
                wifi_image.setVisibility(View.VISIBLE);
                switch (wifi_level + 1) {
                    case 1:
                        wifi_image.setImageResource(R.mipmap.wifi_focus1);
                        break;
                    case 2:
                        wifi_image.setImageResource(R.mipmap.wifi_focus2);
                        break;
                    case 3:
                        wifi_image.setImageResource(R.mipmap.wifi_focus3);
                        break;
                    case 4:
                        wifi_image.setImageResource(R.mipmap.wifi_focus4);
                        break;
                    case 5:
                        wifi_image.setImageResource(R.mipmap.wifi_focus5);
                        break;
                }
            }
            // Ethernet takes precedence over the Wi-Fi icon, and the icon is removed only when
            // neither link is up.
            if (isEthernetOn()) {
                wifi_image.setVisibility(View.VISIBLE);
                wifi_image.setImageResource(R.mipmap.ethernet);
            } else if (wifi_level == -1) {
                wifi_image.setVisibility(View.GONE);
            }
        }
    };
    //广播监听USB
    private BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "usbReceiver: " + action);
            // The action type is not inspected beyond null; storage is simply queried again, since
            // any mount change can add or remove a USB disk.
            if (action == null) return;
            initUsb();
        }
    };
    //广播监听SD卡
    private BroadcastReceiver sdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "sdReceiver: " + action);
            if (action == null) return;
            initSd();
        }
    };
    /**
     * Set on boot and consumed by netReceiver on the next connectivity change.
     */
    private boolean bootStart = false;

    private BroadcastReceiver mBootReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            try {
                // Starts an external service component on boot; the call throws if that package is
                // absent, which is caught and logged.
                bootStart = true;
                Intent mBootIntent = new Intent();
                mBootIntent.setComponent(new ComponentName("com.amlogic.auto", "com.amlogic.auto.StartService"));
                startService(mBootIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //焦点移动监听，放大或缩小
    ViewTreeObserver.OnGlobalFocusChangeListener mFocusChangeListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            // Focus can move to null when the window loses focus; nothing is framed then.
            if (newFocus == null) {
                return;
            }
            // bringToFront lets the enlarged view draw over its siblings instead of being covered
            // by them.
            newFocus.bringToFront();
            Log.d(TAG, "newFocus.getMeasuredWidth() = " + newFocus.getMeasuredWidth());
            Log.d(TAG, "newFocus.getMeasuredHeight() = " + newFocus.getMeasuredHeight());
            // A view 1500 px or wider gets no frame of its own: setFocusView receives oldFocus
            // instead; narrower views are passed to setFocusView together with oldFocus and the
            // 1.05 scale.
            if (newFocus.getMeasuredWidth() >= 1500) {
                mainUpView.setFocusView(oldFocus, scale);
            } else
                mainUpView.setFocusView(newFocus, oldFocus, scale);
            mOldFocus = newFocus;
        }
    };

    /**
     * Resolves a dimension resource to pixels for the current display.
     */
    public float getDimension(int px) {
        return getResources().getDimension(px);
    }

    //=========================================测试模块============================================
    private boolean mac_login = true;
    /**
     * mac_login and account_login are switched together by the dialog radio callback; only
     * mac_login is read when filling the user name and password.
     */
    private boolean account_login = false;

    private void switchNoDrawBridgeVersion() {
        float density = getResources().getDisplayMetrics().density;
        RectF rectF = new RectF(getDimension(R.dimen.w_10) * density,
                getDimension(R.dimen.h_10) * density,
                getDimension(R.dimen.w_9) * density,
                getDimension(R.dimen.h_9) * density);
        EffectNoDrawBridge effectBridge = new EffectNoDrawBridge();
        effectBridge.setTranDurAnimTime(200);
    }

    private void ShowReconnectDialog() {

        // Offered from onClick once automatic retries are used up; confirming resets reconnect to
        // 0, so mHandler again allows up to five automatic retries for the new attempt.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.title)).setMessage(getResources().getString(R.string.reconnect_dialog_message))

                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mDownloadManager != null && mListDown != null) {
                            reconnect = 0;
                            mDownloadManager.getListFile(mListDown,mListDown2,mListDown3);
                        }
                    }
                }).create().show();
    }

    /*
     * 点击事件监听
     */
    @Override
    public void onClick(View v) {
        // The four playlist tiles (online, live, colour, heads) share one gate: no network shows a
        // prompt, a pending first login opens the login dialog, a ready list opens the target, and
        // otherwise a toast is shown while reconnect is at most 5, or the reconnect dialog once
        // retries are used up.
        switch (v.getId()) {
            // Both oo buttons open CenterActivity with an index extra naming the page, and ask for
            // a result so a login made there is picked up in onActivityResult.
            case R.id.oo_center:
                Bundle bundle1 = new Bundle();
                bundle1.putString("index", "center");
                Intent intent1 = new Intent(MainActivity.this, CenterActivity.class);
                intent1.putExtras(bundle1);
                startActivityForResult(intent1, REQUEST_CODE);
                break;
            case R.id.oo_record:
                Bundle bundle = new Bundle();
                bundle.putString("index", "record");
                Intent intent = new Intent(MainActivity.this, CenterActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.rv_online:
                //判断网络状况
                if (isNetworkAvailable(MainActivity.this)) {
                    // First login is checked before list readiness, so a device that never logged
                    // in always sees the login dialog even if a cached playlist file exists.
                    if (mFirst) {
                        showLoginDialog();
                        break;
                    } else if (mListReady) {
                        Intent mVodIntent = new Intent();
                        mVodIntent.setClass(this, PlayVodActivity.class);
                        mVodIntent.putExtra("str", "allVodType");
                        mVodIntent.putExtra("from","MainActivity");
                        startActivity(mVodIntent);
                        break;
                    }
                   else if (reconnect<=5) {
                        Toast.makeText(this, getResources().getString(R.string.updating_list), Toast.LENGTH_SHORT).show();
                        break;
                    } else ShowReconnectDialog();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.check_network_prompt), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rv_live:
                if (isNetworkAvailable(this)) {
                    if (mFirst) {
                        showLoginDialog();
                        break;
                    } else if (mListReady) {
                        Intent mLiveIntent = new Intent();
                        mLiveIntent.setClass(this, IPTVActivity.class);
                        startActivity(mLiveIntent);
                        break;
                    }
                    else if (reconnect<=5) {
                        Toast.makeText(this, getResources().getString(R.string.updating_list), Toast.LENGTH_SHORT).show();
                        break;
                    } else ShowReconnectDialog();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.check_network_prompt), Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.rv_colour:
                if (isNetworkAvailable(this)) {
                    if (mFirst) {
                        showLoginDialog();
                        break;
                    } else if (mListReady) {
                        // The playlist is parsed again on each click so the VIP zone list reflects
                        // the latest downloaded file; the activity opens only when that list has
                        // more than one entry.
                        M3uParse mM3uParse = new M3uParse(this);
                        try {
                            mM3uParse.m3uParse();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if(M3uParse.vodVIPZoneTypeList!=null&&M3uParse.vodVIPZoneTypeList.size()>1) {
                            Intent mVipZoneIntent = new Intent();
                            mVipZoneIntent.setClass(this, PlayVodActivity.class);
                            mVipZoneIntent.putExtra("str", "vodVIPZoneType");
                            mVipZoneIntent.putExtra("from", "MainActivity");
                            startActivity(mVipZoneIntent);
                        }else Toast.makeText(this,"No this type..",Toast.LENGTH_SHORT).show();
                        break;
                    }
                    else if (reconnect<=5) {
                        Toast.makeText(this, getResources().getString(R.string.updating_list), Toast.LENGTH_SHORT).show();
                        break;
                    } else ShowReconnectDialog();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.check_network_prompt), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rv_apply:
                // The mall and VIP tiles open their activities with no network or login check.
                Intent mWorldmallIntent = new Intent();
                mWorldmallIntent.setClass(this, MallActivity.class);
                startActivity(mWorldmallIntent);
                break;
            case R.id.rv_activity:
                Intent vipIntent = new Intent();
                vipIntent.setClass(this, VIPActivity.class);
                startActivity(vipIntent);
                break;
            case R.id.rv_youtube:
                // The launch is tried against two activity names of the same package, the second
                // only if starting the first throws.
                if (isApkInstalled(this, "com.google.android.youtube.tv")) {
                    Intent mYouTubeIntent = new Intent();
                    try {
                        mYouTubeIntent.setComponent(new ComponentName("com.google.android.youtube.tv", "com.google.android.apps.youtube.tv.activity.TvGuideActivity"));
                        startActivity(mYouTubeIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            mYouTubeIntent.setComponent(new ComponentName("com.google.android.youtube.tv", "com.google.android.apps.youtube.tv.cobalt.activity.ShellActivity"));
                            startActivity(mYouTubeIntent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else Toast.makeText(this, getResources().getString(R.string.not_install_app_prompt), Toast.LENGTH_SHORT).show();
                break;
            case R.id.rv_heads:
                if (isNetworkAvailable(this)) {
                    if (mFirst) {
                        showLoginDialog();
                        break;
                    } else if (mListReady) {
                        // Same flow as the colour tile, using the fun-life list and its type
                        // extra.
                        M3uParse mM3uParse = new M3uParse(this);
                        try {
                            mM3uParse.m3uParse();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if(M3uParse.vodFunLifeTypeList!=null&&M3uParse.vodFunLifeTypeList.size()>1) {
                            Intent mFunLifeIntent = new Intent();
                            mFunLifeIntent.setClass(this, PlayVodActivity.class);
                            mFunLifeIntent.putExtra("str", "vodFunLifeType");
                            mFunLifeIntent.putExtra("from","MainActivity");
                            startActivity(mFunLifeIntent);
                        }else Toast.makeText(this,"No this type..",Toast.LENGTH_SHORT).show();
                        break;
                    }
                    else if (reconnect<=5) {
                        Toast.makeText(this, getResources().getString(R.string.updating_list), Toast.LENGTH_SHORT).show();
                        break;
                    } else ShowReconnectDialog();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.check_network_prompt), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /*
     * 初始化轮播数据
     */
    public static final class BannerHolder implements ViewHolder<Movie> {
        /**
         * Page holder for the VOD banner: createView inflates one page and onBind fills it; the
         * holder keeps the views between the two calls, so onBind relies on createView having run
         * first.
         */
        private ImageView iv;
        private TextView tv;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            iv = view.findViewById(R.id.banner_iv);
            iv.setBackgroundResource(R.drawable.vod1);
            tv = view.findViewById(R.id.banner_tv);
            return view;
        }

        @Override
        public void onBind(Context context, int position, Movie data) {
            // The image URL is also stored as the text view's tag; Glide shows vod1 until the
            // image loads.
            tv.setTag(data.getCardImageUrl());
            Glide.with(context)
                    .load(data.getCardImageUrl())
                    .placeholder(R.drawable.vod1)
                    .into(iv);
            tv.setText(data.getTitle());
        }
    }

    /**
     * Same as BannerHolder but with tv1 as the Glide placeholder and no initial background image.
     */
    public static final class LiveBannerHolder implements ViewHolder<Movie> {
        private ImageView iv;
        private TextView tv;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            iv = view.findViewById(R.id.banner_iv);
            tv = view.findViewById(R.id.banner_tv);
            return view;
        }

        @Override
        public void onBind(Context context, int position, Movie data) {
            tv.setTag(data.getCardImageUrl());
            Glide.with(context)
                    .load(data.getCardImageUrl())
                    .placeholder(R.drawable.tv1)
                    .into(iv);
            tv.setText(data.getTitle());
        }
    }

    /*
     * 轮播初始化
     */
    private List<Movie> mockVodData() {
        // Adds one placeholder movie into mVod itself and returns that list, so the banner and
        // mVod refer to the same list object.
        mVod.add(new Movie("https://image.baidu.com/search/detail?ct=503316480&z=0&ipn=d&word=20", "VOD"));
        return mVod;
    }

    private List<Movie> mockLiveData() {
        mLive.add(new Movie("https://image.baidu.com/search/detail?ct=503316480&z=0&ipn=d&word=20", "TV"));
        return mLive;
    }

    //============================================Addfunction============================================
    int reconnect = 0;
    /**
     * Main-thread handler through which list, update and artwork results pass, so the UI changes
     * and preference writes below run on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SUCCESS_INITFILE:
                    succeedListDown = msg.getData().getString("succeed");
                    // First login persists all three list URLs, the credentials and isFirst=false,
                    // then closes the login dialog created by showLoginDialog.
                    if (mFirst) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("down", mListDown);
                        editor.putString("down2", mListDown2);
                        editor.putString("down3", mListDown3);
                        editor.putString("succeedListDown", succeedListDown);
                        editor.putString("user", user);
                        editor.putString("pass", pass);
                        editor.putBoolean("isFirst", false);
                        editor.apply();
                        mListReady = true;
                        mFirst = false;
                        mDialog.dismiss();
                        Toast.makeText(MainActivity.this, getResources().getString(R.string.login_successful), Toast.LENGTH_SHORT).show();
                    } else {
                        mListReady = true;
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("succeedListDown", succeedListDown);
                        editor.apply();
                        Toast.makeText(MainActivity.this, getResources().getString(R.string.update_prompt), Toast.LENGTH_SHORT).show();
                    }
                    Log.d(TAG, "MSG_SUCCESS_INITFILE");
                    // progressBar1 is only set once showLoginDialog has run, hence the null check.
                    if (progressBar1 != null && progressBar1.getVisibility() == View.VISIBLE) {
                        progressBar1.setVisibility(View.INVISIBLE);
                    }
                    // Parsing the cached playlist posts MSG_SUCCESS_INITBACK, which rebuilds
                    // banners and queues artwork downloads.
                    getBannerList();
                    Log.d(TAG, "succeedListDown " + succeedListDown);
                    break;
                case MSG_FAILURE_INITFILE:
                    if (progressBar1 != null && progressBar1.getVisibility() == View.VISIBLE) {
                        progressBar1.setVisibility(View.INVISIBLE);
                    }
                    // Clearing the pending flag lets netReceiver start a new download on the next
                    // connectivity change.
                    mListLoading = false;
                    // A failed first login writes login=false to preferences the first time only,
                    // since mLogin is cleared here.
                    if (mFirst && mLogin) {
                        mLogin = false;
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("login", mLogin);
                        editor.apply();
                    }
                    // For a returning user a playlist file already on disk is treated as success
                    // and reposted as MSG_SUCCESS_INITFILE; without one the download is retried.
                    // reconnect counts failures: failures 1 to 5 each trigger a retry, so there
                    // are six attempts before the failure toast, after which onClick offers the
                    // reconnect dialog.
                    if (!mFirst && mListDown != null) {

                        File file = new File(mDownloadManager.mListSave + "/" + ".tv_channels.m3u");
                        if (file.exists()) {
                            mHandler.obtainMessage(MSG_SUCCESS_INITFILE).sendToTarget();
                            Toast.makeText(MainActivity.this, "Update fails, /.tv_channels.m3u is exists.", Toast.LENGTH_SHORT).show();
                        } else {
                            reconnect++;
                            Log.d(TAG, ".tv_channels.m3u is not exists.   reconnect = " + reconnect);
                            if (reconnect <= 5) {
                                mDownloadManager.getListFile(mListDown,mListDown2,mListDown3);
                            } else
                                Toast.makeText(MainActivity.this, "Update fails, /.tv_channels.m3u is not exists.", Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        Toast.makeText(MainActivity.this, getResources().getString(R.string.update_fail), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_SUCCESS_INITOTA:
                    // initOTA runs here on the main thread because it may show a dialog, while the
                    // XML was read on a background thread.
                    initOTA();
                    Log.d(TAG, "MSG_SUCCESS_INITOTA");
                    break;
                case MSG_SUCCESS_INITBACK:
                    // Banners are rebuilt from the newly parsed lists before artwork downloads are
                    // queued.
                    initBanner();
                    initBack();
                    Log.d(TAG, "MSG_SUCCESS_INITBACK");
                    break;
                case MSG_ADDED:
                    // Scrolls to the bottom and gives focus back to the view saved in onPause.
                    vscroll_view.fullScroll(ScrollView.FOCUS_DOWN);
                    mNewFocus.requestFocus();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Receives apk download percentages from DownloadChangeObserver as msg.what and writes them
     * into the progress dialog opened by showOTA.
     */
    private Handler mProgressHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.setProgress("" + msg.what);
                    Log.d(TAG, "handleMessage: " + msg.what);
                }
            });
        }
    };
    private Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };
    /**
     * Closes the notice dialog from showFinish if it is still open; showFinish posts this 10
     * seconds after showing it.
     */
    private Runnable runFinish = new Runnable() {
        @Override
        public void run() {
            if (mTestDialog != null && mTestDialog.isShowing()) {
                mTestDialog.dismiss();
                Log.d(TAG, "mTestDialog is dissmiss");
            }
        }
    };
    /**
     * Posted by TestLock with a 3 second delay; onDestroy removes it so it cannot run after the
     * activity is gone.
     */
    private Runnable runShow = new Runnable() {
        @Override
        public void run() {
            showFinish();
        }
    };

    private TimerTask task = new TimerTask() {
        public void run() {
            handler1.obtainMessage().sendToTarget();
        }
    };

    //进度条
    private void showProgressDialog(String str, boolean canBack) {
        // Cancels any earlier progress dialog first so progressDialog holds a single instance,
        // which downloadReceiver dismisses when the apk completes.
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        progressDialog = new CustomProgressDialog(this, str);
        // showOTA passes false, so the dialog cannot be dismissed with back during the download.
        progressDialog.setCancelable(canBack);
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        progressDialog.show();
    }

    private void showLoginDialog() {
        // Builds the login dialog around dialog_login: in mac mode the user field is prefilled
        // from the device MAC and the password row is hidden, in account mode both are typed.
        // Confirming builds three playlist URLs from the same credentials and asks
        // FileDownloadManager to fetch them; the result returns through mHandler, which hides
        // progressBar1 and, on success, closes this dialog.
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_login, null);
        final EditText username = view.findViewById(R.id.login_user);
        final EditText password = view.findViewById(R.id.login_password);
        final LinearLayout ll_password = view.findViewById(R.id.dialog_login_password);
        final AlwaysMarqueeTextView message = view.findViewById(R.id.login_mac);
        // Kept as a field so mHandler can hide it when the download finishes.
        progressBar1 = view.findViewById(R.id.progressBar1);
        Log.d(TAG, "mac_login = " + mac_login + ", account_login=" + account_login);
        if (mac_login) {
            mac = mDownloadManager.getMac();
            message.setText(getString(R.string.mac) + " " + mac);
            username.setText(mDownloadManager.dealMac(mac));
            ll_password.setVisibility(View.GONE);
        } else {
            message.setText(getString(R.string.login_message));
        }
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(getString(R.string.login_title));
        builder.setContentView(view);
        builder.setPositiveButton(getString(R.string.login_ok), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                progressBar1.setVisibility(View.VISIBLE);
                if (isNetworkAvailable(mContext)) {
                    user = username.getText().toString();
                    // In mac mode the password sent is the user name itself.
                    if (mac_login) {
                        pass = user;
                    } else {
                        pass = password.getText().toString();
                    }
                    // An empty user or password stops here with an error toast and no download is
                    // started.
                    if (user.equals("") || pass.equals("")) {
                        Toast.makeText(mContext, getString(R.string.login_error), Toast.LENGTH_SHORT).show();
                        progressBar1.setVisibility(View.INVISIBLE);
                    } else {
                        // All three candidates carry the same query, with m3u_plus type and ts
                        // output, and are handed to getListFile together.
                        mListDown = "http://iptv1.example:25461/get.php?username=" + user + "&password=" + pass +
                                "&type=m3u_plus&output=ts";
                        mListDown2 = "http://iptv2.example:25461/get.php?username=" + user + "&password=" + pass +
                                "&type=m3u_plus&output=ts";
                        mListDown3 = "http://iptv3.example:8000/get.php?username=" + user + "&password=" + pass +
                                "&type=m3u_plus&output=ts";
                        mDownloadManager.getListFile(mListDown,mListDown2,mListDown3);
                        Toast.makeText(mContext, getString(R.string.login_in), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    progressBar1.setVisibility(View.INVISIBLE);
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.check_network_prompt), Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton(getString(R.string.login_cancel), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        });
        mDialog = builder.create();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the edit fields take input-method focus inside the
        // dialog, while the soft keyboard starts hidden.
        mDialog.getWindow().clearFlags
                (WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mDialog.getWindow().setSoftInputMode
                (WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // A radio selection switches the mode flags and has mLoginModeHandler update the open
        // dialog's views.
        mDialog.setDialogCallback(new CustomDialog.DialogCallback() {
            @Override
            public void onClickRadioButton(CustomDialog.SelectedServer s) {
                if (s == CustomDialog.SelectedServer.Mac) {
                    Log.d(TAG, "choice mac");
                    mac_login = true;
                    account_login = false;
                    mLoginModeHandler.sendEmptyMessage(0);
                } else if (s == CustomDialog.SelectedServer.Account) {
                    Log.d(TAG, "choice account");
                    mac_login = false;
                    account_login = true;
                    mLoginModeHandler.sendEmptyMessage(1);
                }
            }
        });

        mDialog.show();
    }

    /**
     * what 0 refills the MAC-based user name and hides the password row; what 1 clears the user
     * name and shows the password row. It looks up views on mDialog, so it must only run while the
     * dialog built by showLoginDialog exists.
     */
    private Handler mLoginModeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            AlwaysMarqueeTextView message = mDialog.findViewById(R.id.login_mac);
            LinearLayout ll_password = mDialog.findViewById(R.id.dialog_login_password);
            EditText username = mDialog.findViewById(R.id.login_user);
            if (what == 0) {
                mac = mDownloadManager.getMac();
                message.setText(getString(R.string.mac) + " " + mac);
                username.setText(mDownloadManager.dealMac(mac));
                if (ll_password.getVisibility() == View.VISIBLE) {
                    ll_password.setVisibility(View.GONE);
                }
            } else if (what == 1) {
                if (ll_password.getVisibility() == View.GONE) {
                    ll_password.setVisibility(View.VISIBLE);
                }
                username.setText("");
                message.setText(getString(R.string.login_message));
            }
        }
    };

    ///=======================================加载列表============================================
    private void getBannerList() {
        // Reads the cached playlist line by line. Lines containing one of three markers describe
        // banner or artwork entries: the image URL and display name are cut out of the line and
        // routed to lists by marker. A vod or tv banner entry stays open until the next .mp4 or
        // .mkv line, which becomes its video URL. A complete read posts MSG_SUCCESS_INITBACK; an
        // I/O error such as a missing file is logged and nothing is posted.
        if (mVod != null && mLive != null) {
            // Banner lists are cleared before parsing, while the artwork lists are only appended
            // to.
            mVod.clear();
            mLive.clear();
        } else {
            mVod = new ArrayList<>();
            mLive = new ArrayList<>();
        }
        String line = null;
        BufferedReader br = null;
        // Indexes of the last added banner entries; starting at -1 means the first add gives index
        // 0.
        int vodIndex = -1;
        int liveIndex = -1;
        boolean vodEntryOpen = false;
        boolean liveEntryOpen = false;
        String url;
        String name;
        long t = System.currentTimeMillis();
        try {
            br = new BufferedReader(new FileReader(mDownloadManager.mListSave + "/" + ".tv_channels.m3u"));
            while ((line = br.readLine()) != null) {
                // Any marker line closes a pending banner entry, so a video line is only paired
                // with the entry directly before it.
                if (line.contains("OSD-") || line.contains("logo-worldtv") || line.contains("VIP-member-")) {
                    vodEntryOpen = false;
                    liveEntryOpen = false;
                    // Adding 10 to the index of tvg-logo skips tvg-logo=" and subtracting 1 from
                    // the index of " group-title" drops the closing quote. For ...tvg-logo="a.jpg"
                    // group-title="OSD-vod",Movie One the URL is a.jpg and the name, all text
                    // after the last comma, is Movie One.
                    url = line.substring(line.indexOf("tvg-logo") + 10, line.lastIndexOf(" group-title") - 1);
                    name = line.substring(line.lastIndexOf(",") + 1);
                    // The marker checks are separate ifs, so one line can feed several lists.
                    if (line.contains("OSD-vod")) {
                        mVod.add(new Movie(url, name, ""));
                        Log.d(TAG, "mVod: " + url + " " + name);
                        vodIndex++;
                        vodEntryOpen = true;
                    }
                    if (line.contains("OSD-tv")) {
                        mLive.add(new Movie(url, name, ""));
                        Log.d(TAG, "mLive: " + url + " " + name);
                        liveIndex++;
                        liveEntryOpen = true;
                    }
                    if (line.contains("OSD-Focus")) {
                        mFocusList.add(url);
                        Log.d(TAG, "mFocusList.size()=" + mFocusList.size());
                    }
                    if (line.contains("OSD-mall")) {
                        mMallList.add(url);
                    }
                    if (line.contains("OSD-vip")) {
                        mVipList.add(url);
                    }
                    if (line.contains("OSD-yutobe")) {
                        mYouTubeList.add(url);
                        Log.d(TAG, "mYouTubeList.size()=" + mYouTubeList.size());
                    }
                    if (line.contains("OSD-funlife")) {
                        mLifeList.add(url);
                    }
                    if (line.contains("OSD-StartupScreen")) {
                        mBackList.add(url);
                        Log.d(TAG, "mBackList.size()=" + mBackList.size());
                    }
                    if (line.contains("logo-worldtv")) {
                        mLogoList.add(url);
                        mLogoNameList.add(name);
                        Log.d(TAG, "mLogoList.size()=" + mLogoList.size());
                        Log.d(TAG, "mLogoNameList.size()=" + mLogoNameList.size());
                    }
                    if (line.contains("VIP-member-ordinary")) {
                        mOrdinaryMemberBackList.add(url);
                    }
                    if (line.contains("VIP-member-vip")) {
                        mVIPMemberBackList.add(url);
                    }
                    if (line.contains("VIP-member-super")) {
                        mSuperMemberBackList.add(url);
                    }
                } else if ((vodEntryOpen || liveEntryOpen) && (line.contains(".mp4") || line.contains(".mkv"))) {
                    // the video line that follows a banner entry belongs to that entry
                    if (vodEntryOpen) {
                        // The video URL goes to the last added entry, which is then closed so
                        // further video lines are ignored until the next marker.
                        mVod.get(vodIndex).setVideoUrl(line);
                        vodEntryOpen = false;
                    }
                    if (liveEntryOpen) {
                        mLive.get(liveIndex).setVideoUrl(line);
                        liveEntryOpen = false;
                    }
                }
            }
            Log.d(TAG, "user time: " + (System.currentTimeMillis() - t) + " " + mVod.size() + " " + mLive.size());
            // Posted only after the whole file has been read, so initBanner and initBack see
            // complete lists.
            mHandler.obtainMessage(MSG_SUCCESS_INITBACK).sendToTarget();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The reader is closed whether parsing finished or failed.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    //Count the number of experimental records.
    private void TestLock() {
        // Counts calls in the number preference up to 20; once the count has reached 20, each
        // further call schedules showFinish on handler3 after 3 seconds.
        int number = sharedPreferences.getInt("number", 0);
        if (number < 20) {
            number++;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("number", number);
            editor.apply();
        } else {
            handler3.postDelayed(runShow, 3000);
        }
    }

    //Experimental test is finished and the dialog is displayed.
    private void showFinish() {
        // Non-cancelable notice dialog; runFinish closes it after 10 seconds if the user has not.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.test_title));
        builder.setCancelable(false);
        builder.setMessage(getResources().getString(R.string.test_main));
        builder.setPositiveButton(getResources().getString(R.string.fragment_center_ensure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        mTestDialog = builder.create();
        mTestDialog.show();
        handler3.postDelayed(runFinish, 10000);
        Log.d(TAG, "builder has create");

    }

    //Fetches the update description from the server: version number, apk address and background.
    private void fetchUpdateInfo() {
        // Network I/O runs on a new thread; the parsed result is handed to the main thread through
        // MSG_SUCCESS_INITOTA, and any failure, including a connect timeout, is only logged and
        // posts nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long t = System.currentTimeMillis();
                    URL url = new URL("http://update.example:8080/smarttv/smarttvapk/smarttv.xml");
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                    connection.setRequestMethod("GET");
                    // Two-second limit on establishing the connection.
                    connection.setConnectTimeout(2000);
                    Log.d(TAG,"fetchUpdateInfo: beable to connection");
                    // Only an HTTP 200 response is parsed; any other status ends the thread
                    // silently.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        Log.d(TAG,"fetchUpdateInfo: HttpURLConnection.HTTP_OK");
                        InputStream inputStream = connection.getInputStream();
                        worldtv = readXML(inputStream);
                        mHandler.obtainMessage(MSG_SUCCESS_INITOTA).sendToTarget();
                        Log.d(TAG, "fetchUpdateInfo: " + worldtv.getVersionCode() + " " + worldtv.getApkDown() + " " + (System.currentTimeMillis() - t));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //Parses the update description with a pull parser: version number, apk address and background.
    private Worldtv readXML(InputStream inputStream) {
        // Pull-parses the description and fills versionCode, apkDown and background from tags
        // matched case-insensitively, skipping other tags. nextText reads the element text and
        // leaves the parser on the end tag, so the next() below moves past it. Any parse error,
        // including a non-numeric versionCode, makes the method return null.
        XmlPullParser parser = Xml.newPullParser();//pull解析器
        Worldtv worldtv = new Worldtv();
        try {
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();//当前事件类型

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        Log.d(TAG, "readXML: START_DOCUMENT");
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        Log.d(TAG, "readXML: " + name);
                        if (name.equalsIgnoreCase("versionCode")) {
                            worldtv.setVersionCode(Integer.valueOf(parser.nextText()));
                        } else if (name.equalsIgnoreCase("apkDown")) {
                            worldtv.setApkDown(parser.nextText());
                        } else if (name.equalsIgnoreCase("background")) {
                            worldtv.setBackground(parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        Log.d(TAG, "readXML: END_TAG");
                        break;
                }
                eventType = parser.next();
            }
            inputStream.close();
            return worldtv;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //Local access to the program version number
    private int getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        // Stays 0 if the own package cannot be found.
        int versionCode = 0;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            String versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
            Log.d(TAG, versionCode + ":" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    //Prompts to download the new program version
    private void showOTA() {
        // The dialog cannot be dismissed without confirming; confirming opens the non-cancelable
        // progress dialog and enqueues the apk download in mode 0, which registers the progress
        // observer.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.main_ota_title));
        builder.setMessage(getString(R.string.main_ota_message));
        builder.setCancelable(false);

        builder.setPositiveButton(getResources().getString(R.string.fragment_center_ensure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                showProgressDialog(getString(R.string.main_ota_update), false);
                downloadApk(worldtv.getApkDown(), APK_NAME,0);
            }
        });
        mOTADialog = builder.create();
        mOTADialog.show();
    }

    //Downloads a file through DownloadManager and remembers its id by mode
    private void downloadApk(String down, String fileName, int mode) {
        // Enqueues a DownloadManager job that writes into the app-specific external downloads
        // directory under fileName, so the file lands at the same path computed for mApkSave or
        // the image save fields. The returned id is then stored according to mode.
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(down.trim()));
        request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, fileName);
        // The system download notification stays visible while the job runs.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        long downloadId = downloadManager.enqueue(request);
        switch (mode) {
            case 0:
                // Only the apk download gets a progress observer; it listens to every change under
                // the app's downloads URI and narrows the query to mApkId itself.
                mApkId = downloadId;
                mDownloadObserver = new DownloadChangeObserver(mProgressHandler, mContext, mApkId);
                getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, mDownloadObserver);
                break;
            case 1:
                mBackId = downloadId;
                break;
            case 2:
                mFocusId = downloadId;
                break;
            case 3:
                mMallId = downloadId;
                break;
            case 4:
                mVipId = downloadId;
            case 5:
                mLifeId = downloadId;
            case 6:
                mYouTubeId = downloadId;
            case 7:
                mLogoId = downloadId;
                break;
        }
    }

    //Installation of applications
    public static void install_apk(Context context, File file) {
        // Hands the apk to the package installer through ACTION_VIEW with the apk MIME type.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data;
        // 判断版本大于等于7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority string must match the FileProvider declared for this app, or
            // getUriForFile rejects the file.
            data = FileProvider.getUriForFile(context, "com.ralteza.magicbox.fileprovider", file);
            // 给目标应用一个临时授权
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            data = Uri.fromFile(file);
        }
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    //Checks that a downloaded apk is this program, signed with the same certificates
    private static boolean matchesInstalledSignature(Context context, File file) {
        // Reads package name and signatures from the archive without installing it, and accepts it
        // only if the package name equals this app's and its non-empty signature set equals the
        // installed one.
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Sets make the comparison ignore order and repeated entries; for example archive
            // signatures [B, A] match installed [A, B].
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    //Delete files
    private void clearFile(String mSavePath) {
        // Deletes the file at the given path if it exists; used for the leftover apk, a rejected
        // apk and cached images replaced by initBack.
        File file = new File(mSavePath);
        if (file.exists()) {
            Log.d(TAG, "delete the update file");
            file.delete();
        } else
            Log.d(TAG, "not have update file");
    }

    //******************************************Lifecycle*********************************************

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the scroll position and focused view so focus can be restored later, and stops
        // banner rotation, which onResume restarts.
        mIndex = vscroll_view.getScrollY();
        mNewFocus = mOldFocus;
        vod.pause();
        live.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending dialog runnables are removed so they cannot run after the activity is gone, then
        // each receiver registered in initData is unregistered.
        handler3.removeCallbacks(runFinish);
        handler3.removeCallbacks(runShow);
        unregisterReceiver(netReceiver);
        unregisterReceiver(usbReceiver);
        unregisterReceiver(sdReceiver);
        unregisterReceiver(mBootReceiver);
        unregisterReceiver(downloadReceiver);
        // The observer exists only when an apk download was enqueued, which is also when mApkId
        // becomes nonzero.
        if (mApkId != 0) {
            getContentResolver().unregisterContentObserver(mDownloadObserver);
        }
    }
    /**
     * Reports apk download progress: DownloadManager changes its content URI as bytes arrive, and
     * each notification re-queries the single download row by id and posts the percentage to the
     * handler passed in.
     */
    class DownloadChangeObserver extends ContentObserver{
        private DownloadManager.Query query;
        /**
         * Last percentage posted; starting at -1 lets the first reading, even 0, be sent.
         */
        private int mProgress = -1;
        private Handler mHandler;
        private Context mContext;
        private DownloadManager mDownloadManager;
        private Cursor cursor;
        private int progress;

        public DownloadChangeObserver(Handler handler, Context context, long downId) {
            super(handler);
            mHandler = handler;
            mContext = context;
            mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            query = new DownloadManager.Query().setFilterById(downId);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // A fresh cursor is queried on every change and closed at the end of the same call.
            cursor = mDownloadManager.query(query);
            if (cursor!=null&&cursor.moveToFirst()){
                int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                // Long multiplication keeps bytes times 100 from overflowing int for large files;
                // for example 512 of 2048 bytes gives 25.
                progress = (int) (bytes_downloaded * 100L / bytes_total);
                // Only rising values below 100 are posted, so repeated notifications at the same
                // percentage send nothing and completion is left to downloadReceiver.
                if(progress!=100&&progress>mProgress) {
                    mHandler.obtainMessage(progress).sendToTarget();
                    mProgress = progress;
                }
            }
            if (cursor != null) cursor.close();
        }
    }
    /**
     * Handles completion of each download this app enqueued. The apk id leads to a signature check
     * and installation; for every id, each non-empty artwork list has its first URL persisted and
     * its cached file shown again, so any finished image download refreshes all tiles.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "=====download======");
            // -1 when the extra is missing; it never equals mApkId, which is 0 until an apk
            // download exists.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
            Log.d(TAG, "id = " + id);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (id == mApkId) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                File file = new File(mApkSave);
                if (file.exists() == true) {
                    // An apk whose package name or signatures do not match is deleted instead of
                    // installed.
                    if (matchesInstalledSignature(context, file)) {
                        install_apk(context, file);
                    } else {
                        Log.d(TAG, "downloaded apk does not match the installed package signature");
                        clearFile(mApkSave);
                    }
                }
            }
            // URLs are written whichever download completed; initBack compares the next parse
            // against these stored values.
            if (mOrdinaryMemberBackList != null && mOrdinaryMemberBackList.size() > 0) {
                editor.putString("mOrdinaryMember",mOrdinaryMemberBackList.get(0));
            }
            if(mVIPMemberBackList != null && mVIPMemberBackList.size() > 0){
                editor.putString("mVIPMember",mVIPMemberBackList.get(0));
            }
            if(mSuperMemberBackList != null && mSuperMemberBackList.size() > 0){
                editor.putString("mSuperMember",mSuperMemberBackList.get(0));
            }
            if (mBackList != null && mBackList.size() > 0) {
                Log.d(TAG, "r mBackList.size()=" + mBackList.size());
                Log.d(TAG, "r mBackList.get(0)=" + mBackList.get(0));
                // BitmapFactory decodes the background and logo synchronously here, while the tile
                // images below are loaded by Glide with placeholders.
                main_launcher.setBackground(new BitmapDrawable(MainActivity.this.getResources(), BitmapFactory.decodeFile(mBackSave)));
                editor.putString("background", mBackList.get(0));
            }
            if (mLogoList != null && mLogoList.size() > 0) {
                Log.d(TAG, "r mLogoList.size()=" + mLogoList.size());
                iv_logo.setBackground(new BitmapDrawable(MainActivity.this.getResources(), BitmapFactory.decodeFile(mLogoSave)));
                editor.putString("logo", mLogoList.get(0));
                if (mLogoNameList != null && mLogoNameList.size() > 0) {
                    tv_logo.setText(mLogoNameList.get(0));
                    editor.putString("logoname", mLogoNameList.get(0));
                    Log.d(TAG, "r mLogoNameList.size()=" + mLogoNameList.size());
                }
            }
            if (mFocusList != null && mFocusList.size() > 0) {
                Log.d(TAG, "r mFocusList.size()=" + mFocusList.size());
                Glide.with(context).
                        load(mFocusSave).
                        placeholder(R.mipmap.focus1).
                        into(rv_iv_colour);
                editor.putString("focus", mFocusList.get(0));
            }
            if (mMallList != null && mMallList.size() > 0) {
                Glide.with(context).
                        load(mMallSave).
                        placeholder(R.mipmap.appstall).
                        into(rv_iv_apply);
                editor.putString("mall", mMallList.get(0));
            }
            if (mVipList != null && mVipList.size() > 0) {
                Glide.with(context).
                        load(mVipSave).
                        placeholder(R.mipmap.vip1).
                        into(rv_iv_activity);
                editor.putString("vip", mVipList.get(0));
            }
            if (mYouTubeList != null && mYouTubeList.size() > 0) {
                Log.d(TAG, "r mYouTubeList.size()=" + mYouTubeList.size());
                Glide.with(context).
                        load(mYouTubeSave).
                        placeholder(R.drawable.mainview_youtube).
                        into(rv_iv_youtube);
                editor.putString("youtube", mYouTubeList.get(0));
            }
            if (mLifeList != null && mLifeList.size() > 0) {
                Glide.with(context).
                        load(mLifeSave).
                        placeholder(R.drawable.mainview_type).
                        into(rv_iv_heads);
                editor.putString("life", mLifeList.get(0));
            }
            // One apply writes all the changes above asynchronously.
            editor.apply();
        }
    };

}
