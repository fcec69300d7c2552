/*
 * Shows a map home screen that locates the user with the Baidu location client, fetches nearby
 * entries from a web endpoint as a JSON array and draws one company icon per entry, filtered by a
 * horizontally scrolling row of category tabs. Location callbacks and tab changes start background
 * threads that call getOverlayData, which refills the shared mInfoList under the activity's lock
 * and posts message 101 so MyHandler calls initOverlay on the UI thread. A 5000 ms timer polls a
 * second endpoint with the stored Token, and MyHandler turns each reply into a button background,
 * a dialog or a jump to MainActivity. Lifecycle callbacks start and stop location updates and
 * toggle the isTimer flag that gates polling.
 */
package com.garteTix.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.garteTix.customView.CustomDialog;
import com.garteTix.customView.SyncHorizontalScrollView;
import com.fentano.app.MainActivity;
import com.fentano.app.R;
import com.umeng.update.UmengUpdateAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeBaiduMapActivity extends Activity {

	private DrawerLayout drawerLayout;
	private RelativeLayout leftLayout;
	Button btn_seleteBiaoJu;
	private RelativeLayout rl_nav;// 大容器
	private ImageView iv_nav_left;
	private ImageView iv_nav_right;
	private SyncHorizontalScrollView mHsv;// 自定义的HorizontalScrollView
	private RadioGroup rg_nav_content;// 存放标题的容器
	private ImageView iv_nav_indicator;// 引导线
	private LinearLayout line;
	private ViewPager mViewPager;
	/**
	 * Width in pixels of one tab, a fifth of the screen width. The indicator is half of it and
	 * sits a quarter of it in from a tab's left edge; on a 1080 px screen that is 216 px tabs, a
	 * 108 px indicator and a 54 px offset.
	 */
	private int indicatorWidth;// 每个标题的宽度
	
	private TextView tv_viplv,tv_Ver,tv_khxm;
	private ImageView iv_isVer;
	ImageView iv_user_header;
	TextView tv_location;
	
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private UiSettings mUiSettings;

	LocationClient mLocationClient = null;
	MyBDLocationListner mListner = null;
	BitmapDescriptor mCurrentMarker = null;
	/**
	 * True until a fix arrives; that fix stops the location client and pans the map to it. The
	 * locate button sets it back to true to do this again.
	 */
	boolean isFirstLoc = true;
	/**
	 * Tracks whether the tab strip and its line are visible; flipped on each press of
	 * btn_seleteBiaoJu.
	 */
	boolean isShowSelete = false;
	GeoCoder mGeoCoder = null;
	Point mCenterPoint = null;
	/**
	 * Starts as the map's initial target and is replaced on every location callback; turnBack pans
	 * to it.
	 */
	LatLng mLoactionLatLng;
	PoiInfo mCurentInfo;
	/**
	 * Shared between worker threads and the UI thread. getOverlayData refills it inside
	 * synchronized(this) and initOverlay is synchronized on the same object. Holds JSONObject
	 * entries from the server or PoiInfo entries from reverse geocoding.
	 */
	List mInfoList;

	/**
	 * Built during construction on the main thread, so messages sent from the timer and loader
	 * threads are handled on the UI thread.
	 */
	MyHandler myHandler = new MyHandler();
	/**
	 * Last fix, used as the query point when a tab is chosen and as the location-layer data in
	 * initOverlay; both are 0 until the first fix.
	 */
	double mLantitude, mLongtitude;
	private LayoutInflater mInflater;
	/**
	 * Start X of the next indicator animation; it holds the previous target so each slide begins
	 * where the last one ended.
	 */
	private int currentIndicatorLeft = 10;
	
	private String mSDCardPath = null;
	ImageView mSelectImg;
	/**
	 * Fetched markers; initOverlay removes and rebuilds them on every redraw.
	 */
	List<Overlay> mOverlayList = new ArrayList<Overlay>();
	/**
	 * Holds the single own-position marker, replaced on each location callback.
	 */
	List<Overlay> mlocalOverlayList = new ArrayList<Overlay>();
	ProgressBar mLoadBar;
	
	private Timer mTimer; 
	private TimerTask mTimerTask;
	AsynImageLoader asynImageLoader = new AsynImageLoader();
    
	/**
	 * Checked by every timer tick. The timer keeps firing while this is false; the ticks just do
	 * no work.
	 */
	boolean isTimer=false;
 
	/**
	 * Grows by 5000 per successful poll and resets in initOverlay. Past 20 minutes (1,200,000 ms,
	 * more than 240 polls without a redraw) a tick restarts the location client.
	 */
	private int localTime=0;
	/**
	 * Order number from the latest poll reply that carried one; passed to MainActivity by messages
	 * 1002 and 1003.
	 */
	private String jdddbh="";
	/**
	 * True while the 1002 dialog is up, so later polls neither overwrite jdddbh nor post another
	 * dialog.
	 */
	boolean isjddialog=false;
	Button btn_dd,btn_order;

	public static final String  ARGUMENTS_NAME = "arg";
	
	/**
	 * The index of each label is also its RadioButton id, so checkedId indexes straight back into
	 * this array. Entry 0 means no filter and is sent as an empty gsmc.
	 */
	public static String[] tabTitle={"全部","申通","圆通","中通","顺丰","韵达","EMS","百世汇通","天天","宅急送","德邦","全峰","赛澳递","DHL","FedEx","UPS"};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_baiduoverlay);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
		leftLayout = (RelativeLayout) findViewById(R.id.left);
		initView();
		// Must run before initViewS, setListener and initUserInfo, which use the views it looks
		// up.
		findViewById();
		initViewS();
		setListener();
		initUserInfo();
		// 初始化导航引擎
		if(initDirs()){
			initNavi();
		}
		
		// Asks the update agent to check for a newer app version; the next call lifts the
		// Wi-Fi-only restriction.
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		
		// The first tick runs at once on the timer thread, so this comes last, after btn_dd and
		// myHandler are ready.
		initTimerTask();


	}
	
	/**
	 * Timer(true) makes a daemon thread, which does not keep the process alive. The task runs off
	 * the UI thread, so its results reach the views only through myHandler.
	 */
	private void initTimerTask() {
		isTimer=true;
		mTimerTask = new MyTimerTask();
        mTimer = new Timer(true);
        mTimer.schedule(mTimerTask, 0, 5000); // 立即执行，之后每5000ms执行一次
	}
	
	/**
	 * Each tick reads the saved Token, polls order status, and restarts the location client when
	 * localTime has passed 20 minutes.
	 */
	private class MyTimerTask extends TimerTask {
         @Override
         public void run() {
        	if(isTimer){
        		SharedPreferences settings=getSharedPreferences("user", Context.MODE_PRIVATE);
        		// A missing token becomes an empty string, and the request still goes out with an
        		// empty Token parameter.
        		String Token=settings.getString("Token", "");
             	dfws("http://app.expressmap.example/api/fwdd/dfws?Token="+ Token);
             	// localTime only resets in initOverlay, so once past the limit every tick restarts
             	// the client until the resulting fix leads to a redraw.
             	if(localTime>20*60*1000){
             		mLocationClient.stop();
             		mLocationClient.start();	
             	}
        	}
         }
     }
	
	
	
	/**
	 * Blocking GET called on the timer thread. sm equal to 0 posts 1000 and sm above 0 posts 1001;
	 * a negative sm posts neither. When ddbh appears and no dialog is open, it stores ddbh and
	 * posts 1003 if kddh is non-empty, else 1002. Any exception, including a missing sm, is
	 * printed and dropped, and localTime only grows on a 200 reply that gets through all of these
	 * steps.
	 */
	public void dfws(String uriAPI) {
		HttpGet httpRequest = new HttpGet(uriAPI);
		try {
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String strResult = EntityUtils.toString(httpResponse
						.getEntity());
				System.out.println("请求网络返回---->>>>" + strResult);
				JSONObject res =new JSONObject(strResult);
				if(res.getInt("sm")==0){
					myHandler.sendEmptyMessage(1000);
				}else if(res.getInt("sm")>0){
					myHandler.sendEmptyMessage(1001);
				}
				// Tested on the raw text, not on the parsed keys; if ddbh is not a key, getString
				// throws JSONException and the catch below absorbs it.
				if(strResult.indexOf("ddbh")!=-1){
					System.out.println("strRestult-->"+strResult);
					if(!isjddialog){
						jdddbh=res.getString("ddbh");
						// optString gives an empty string for a missing kddh, so a missing key and
						// an empty value both lead to 1002.
						if(res.optString("kddh").length()>0){
							myHandler.sendEmptyMessage(1003);
						}else{
							myHandler.sendEmptyMessage(1002);
						}
					}
				}
				localTime=localTime+5000;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Returns true only when storage is mounted and the BaiduSDK folder already exists or mkdir
	 * returned without throwing; init is set whatever boolean mkdir returns.
	 */
	private boolean initDirs() {
		boolean init=false;
		mSDCardPath = getSdcardDir();
		if (mSDCardPath == null) {
			
			return init;
		}
		File f = new File(mSDCardPath, "BaiduSDK");
		if (!f.exists()) {
			try {
				f.mkdir();
				init=true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			init=true;
		}
		return init;
	}
	
	/**
	 * Returns the external storage root, or null when the media is not mounted, which initDirs
	 * treats as failure.
	 */
	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}
	/**
	 * Set by the navigation key-check callback to a success text, or a failure text ending in the
	 * SDK's msg.
	 */
	String authinfo = null;
	
	/**
	 * Passes the storage root and the BaiduSDK folder prepared by initDirs. The listener only
	 * records the auth result and logs start, success or failure.
	 */
	private void initNavi() {
		
		BaiduNaviManager.getInstance().init(this, mSDCardPath, "BaiduSDK", new BaiduNaviManager.NaviInitListener() {
					@Override
					public void onAuthResult(int status, String msg) {
						if (0 == status) {
							authinfo = "key校验成功!";
						} else {
							authinfo = "key校验失败, " + msg;
						}
						HomeBaiduMapActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
							}
						});
					}

					public void initSuccess() {
						System.out.println("百度导航引擎初始化成功");
						
					}

					public void initStart() {
						System.out.println("百度导航引擎初始化开始");
					}

					public void initFailed() {
						System.out.println("百度导航引擎初始化失败");
					}
				}, null);
	}
	
	
	private void setListener() {
		// RadioGroup选中状态改变监听
		rg_nav_content
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// 导航条动画
						// 注：容器内的每个RadioButton的宽度，都是屏幕宽度的1/5,即一个界面显示5个RadioButton;
						// 例如：容器内可以有10个RadioButton，但一个界面只显示5个,通过左右箭头进行导航
						if (rg_nav_content.getChildAt(checkedId) != null) {
							// Slides the indicator from its last spot to the chosen tab's left
							// edge plus a quarter tab. With 216 px tabs laid edge to edge, tab 3
							// starts at 648, so the indicator moves to 702.
							TranslateAnimation animation = new TranslateAnimation(
									currentIndicatorLeft,
									rg_nav_content
											.getChildAt(checkedId).getLeft()
											+ indicatorWidth / 4, 0f, 0f);
							animation.setInterpolator(new LinearInterpolator());
							animation.setDuration(100);
							// A TranslateAnimation moves only the drawing, not the view, so
							// fill-after keeps the indicator at the end point.
							animation.setFillAfter(true);
							// 执行位移动画
							iv_nav_indicator.startAnimation(animation);

							currentIndicatorLeft = rg_nav_content
									.getChildAt(checkedId).getLeft()
									+ indicatorWidth / 4;

							// Scrolls so the chosen tab sits two tabs from the left edge. For tab
							// 5 at 1080 minus tab 2 at 432, it scrolls to 648. For tabs 0 and 1
							// the target is negative and the scroll view clamps it to 0.
							mHsv.smoothScrollTo((checkedId>1?(rg_nav_content
									.getChildAt(checkedId).getLeft()):0)-rg_nav_content
											.getChildAt(2).getLeft(), 0);

							mLoadBar.setVisibility(View.VISIBLE);
							// Tab 0 sends an empty gsmc so results are not filtered by company; s
							// is final so the worker thread can capture it.
							final String s = tabTitle[checkedId].equals("全部")?"":tabTitle[checkedId];
							new Thread(new Runnable() {
								@Override
								public void run() {
									// The network call has to stay off the UI thread, and its
									// result returns through myHandler. It uses the last stored
									// fix, which is 0,0 before the first one arrives.
									getOverlayData("http://app.expressmap.example/home/index?wd=" + mLantitude
											+ "&jd=" + mLongtitude + "&gsmc="+s);
								}
							}).start();
						}
					}
				});
	}

	/** 初始化控件 */
	private void initViewS() {
		// 获取屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For example, a 1080 px wide screen gives 216 px per tab.
		indicatorWidth = dm.widthPixels / 5;// 一个Item宽度为屏幕的1/5

		ViewGroup.LayoutParams cursor_Params = iv_nav_indicator
				.getLayoutParams();
		cursor_Params.width = indicatorWidth/2;// 初始化滑动下标的宽
		iv_nav_indicator.setLayoutParams(cursor_Params);
		
		mHsv.setNavigationViews(rl_nav, iv_nav_left, iv_nav_right, this);

		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 初始化HorizontalScrollView
		initNavigationHSV();

	}

	/**
	 * 初始化HorizontalScrollView
	 */
	private void initNavigationHSV() {
		// 初始化HorizontalScrollView前，清空内部容器中的内容
		rg_nav_content.removeAllViews();

		for (int i = 0; i < tabTitle.length; i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(
					R.layout.nav_radiogroup_item, null);
			// The id equals the array index, which onCheckedChanged relies on for getChildAt and
			// tabTitle.
			rb.setId(i);
			rb.setText(tabTitle[i]);
			rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth,
					ViewGroup.LayoutParams.MATCH_PARENT));
			rg_nav_content.addView(rb);
		}
        
		int d0 = indicatorWidth/4;
		((RadioButton) rg_nav_content.getChildAt(0)).setChecked(true);
		currentIndicatorLeft = rg_nav_content.getChildAt(0).getLeft()
				+ d0;

		// Before layout, getLeft() is still 0, so both ends equal d0 and the animation just places
		// the indicator a quarter tab in.
		TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft,
				rg_nav_content.getChildAt(0).getLeft() + d0, 0f, 0f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(100);
		animation.setFillAfter(true);
		// 执行位移动画
		iv_nav_indicator.startAnimation(animation);

		currentIndicatorLeft = rg_nav_content.getChildAt(0).getLeft()
				+ d0;

	}
	
	
	
	/**
	 * Overloads Activity.findViewById with no arguments; it looks up the tab strip and the
	 * drawer's profile views.
	 */
	private void findViewById() {
		rl_nav = (RelativeLayout) findViewById(R.id.rl_nav);
		mHsv = (SyncHorizontalScrollView) findViewById(R.id.mHsv);
		rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
		iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
		line=(LinearLayout) findViewById(R.id.line);
		tv_viplv=(TextView) findViewById(R.id.tv_viplv);
		tv_Ver=(TextView) findViewById(R.id.tv_isVer);
		tv_khxm=(TextView) findViewById(R.id.tv_khxm);
		iv_isVer=(ImageView) findViewById(R.id.iv_isVer);
		iv_user_header=(ImageView) findViewById(R.id.iv_user_header);
	}
	

	/**
	 * Reads the profile from the user preferences file. A non-blank khdj counts as signed in and
	 * fills name, status, level and avatar; otherwise the name shows a sign-in prompt and the
	 * level and status views hide. onResume calls it again so changes made in other screens show
	 * on return.
	 */
	private void initUserInfo() {
		SharedPreferences settings=getSharedPreferences("user", Context.MODE_PRIVATE);
		String khmc=settings.getString("khmc", "");
		String khtx=settings.getString("khtx", "");
		String khdj=settings.getString("khdj", "");
		String smrz=settings.getString("smrz", "");
		String sfrz=settings.getString("sfrz", "");
		// Only the exact value 是 shows the verified icon; any other or missing value hides it.
		if(sfrz.equals("是")){
			iv_isVer.setVisibility(View.VISIBLE);//已实名认证
		}else{
			iv_isVer.setVisibility(View.GONE);
		}
		System.out.println("khmc--->"+khmc);
		System.out.println("khdj--->"+khdj);
		if(khdj.trim().length()>0){
			tv_khxm.setText(khmc);
			tv_Ver.setText(smrz);
			tv_viplv.setText(khdj);
			asynImageLoader.showImageAsyn(iv_user_header,khtx, R.drawable.icon01);
			tv_Ver.setVisibility(View.VISIBLE);
			tv_viplv.setVisibility(View.VISIBLE);
		}else{
			tv_khxm.setText("注册/登录");
			tv_Ver.setVisibility(View.GONE);
			tv_viplv.setVisibility(View.GONE);
			iv_user_header.setBackgroundResource(R.drawable.icon01);
		}
	}	
	
	
	

	private void initView() {
		tv_location = (TextView) findViewById(R.id.tv_startLocation);
		mMapView = (MapView) findViewById(R.id.overlay_bmapView);
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		MapStatusUpdate msu =MapStatusUpdateFactory.zoomTo(17.0f);
		mBaiduMap.setMapStatus(msu);
		mUiSettings = mBaiduMap.getUiSettings();
		
		mUiSettings.setRotateGesturesEnabled(false);
		mUiSettings.setOverlookingGesturesEnabled(false);
		
		mInfoList = new ArrayList();

		// Captured before any fix; mLoactionLatLng keeps this default until the first location
		// callback.
		mCenterPoint = mBaiduMap.getMapStatus().targetScreen;
		mLoactionLatLng  = mBaiduMap.getMapStatus().target;
		// 自定义定位图标
		MyLocationConfiguration config = new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true,
				BitmapDescriptorFactory
						.fromResource(R.drawable.dingwei));
		mBaiduMap.setMyLocationConfigeration(config);
		// The built-in location layer stays off; the position is shown by the custom marker from
		// the location callback instead.
		mBaiduMap.setMyLocationEnabled(false);
		// 定位初始化
		mLocationClient = new LocationClient(this);
		mListner = new MyBDLocationListner();
		mLocationClient.registerLocationListener(mListner);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置返回的定位结果坐标系
		// With a 1000 ms span the client reports every second until stopped. The first fix stops
		// it, and onResume or the locate button start it again.
		option.setScanSpan(1000);// 设置发起定位请求的间隔，单位ms
		option.setIsNeedAddress(true);// 需要地址信息
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		// 初始化搜索模块，注册搜索事件监听
		mGeoCoder = GeoCoder.newInstance();
		// GeoListener is a field initialised at construction, so it already exists when onCreate
		// reaches this line.
		mGeoCoder.setOnGetGeoCodeResultListener(GeoListener);
		mLoadBar = (ProgressBar) findViewById(R.id.overlay_progressBar);
		
		btn_seleteBiaoJu=(Button)findViewById(R.id.btn_seleteBiaoJu);
		btn_seleteBiaoJu.setOnClickListener(new OnClickListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View arg0) {
				// Each press flips between hiding and showing the tab strip and its line, swapping
				// the button's colours to match.
				if(isShowSelete){
					btn_seleteBiaoJu.setTextColor(getResources().getColorStateList(R.color.xuanzebiaoju));
					btn_seleteBiaoJu.setBackgroundResource(R.drawable.xuanzebiaoju);
					isShowSelete=false;
					line.setVisibility(View.GONE);
					mHsv.setVisibility(View.GONE);
				}else{
					btn_seleteBiaoJu.setTextColor(Color.WHITE);
					btn_seleteBiaoJu.setBackgroundResource(R.drawable.xuanzebiaoju_select);
					isShowSelete=true;
					line.setVisibility(View.VISIBLE);
					mHsv.setVisibility(View.VISIBLE);
				}
				
			}
		});
		
		
		Button location = (Button) findViewById(R.id.btn_location);
		location.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clears all overlays, shows the spinner and restarts location. With isFirstLoc
				// reset, the next fix recentres the map and reloads the markers.
				mBaiduMap.clear();
				mLoadBar.setVisibility(View.VISIBLE);
				mLocationClient.stop();
				mLocationClient.start();
				isFirstLoc = true;
			}
		});
		
		Button back = (Button) findViewById(R.id.btn_back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				drawerLayout.openDrawer(leftLayout);
			}
		});
		
		btn_dd = (Button) findViewById(R.id.btn_dd);
		btn_dd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				intentMainActivity("dingdan");
			}
		});
		
		btn_order = (Button) findViewById(R.id.btn_order);
		btn_order.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				intentMainActivity("yuyue");
			}
		});
		
		Button btn_now = (Button) findViewById(R.id.btn_now);
		btn_now.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				intentMainActivity("fabiao");
			}
		});
		
		Button btn_huiyuan=(Button) findViewById(R.id.huiyuan);
		btn_huiyuan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				intentMainActivity("huiyuan");
			}
		});
		
		
		Button wodekuaidi=(Button) findViewById(R.id.wodekuaidi);
		wodekuaidi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				intentMainActivity("wodekuaidi");
			}
		});
		
		Button changyongbiaoshi=(Button) findViewById(R.id.changyongbiaoshi);
		changyongbiaoshi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				intentMainActivity("changyongbiaoshi");
			}
		});
		
		Button wodeqianbao=(Button) findViewById(R.id.wodeqianbao);
		wodeqianbao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				intentMainActivity("wodeqianbao");
			}
		});
		
		Button xiaoxizhongxin=(Button) findViewById(R.id.xiaoxizhongxin);
		xiaoxizhongxin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				intentMainActivity("xiaoxizhongxin");
			}
		});
		
		Button tuijianyoujiang=(Button) findViewById(R.id.tuijianyoujiang);
		tuijianyoujiang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				intentMainActivity("tuijianyoujiang");
			}
		});
		
		Button jifenshangcheng=(Button) findViewById(R.id.jifenshangcheng);
		jifenshangcheng.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				intentMainActivity("jifenshangcheng");
			}
		});
		
		Button shezhi=(Button) findViewById(R.id.shezhi);
		shezhi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				intentMainActivity("shezhi");
			}
		});
		
		
		Button btn_choose=(Button) findViewById(R.id.btn_choose);
		btn_choose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
	}
	
	/**
	 * Every drawer and bottom button goes through here, passing its own page key for MainActivity
	 * to pick a screen.
	 */
	public void intentMainActivity(String page){
		Intent intent=new Intent(HomeBaiduMapActivity.this,MainActivity.class);
		intent.putExtra("page", page);
		startActivity(intent);
	}

	/**
	 * Public with a single View parameter, the form android:onClick uses. It pans back to the last
	 * fix, clears overlays and asks the geocoder for the address there; GeoListener handles the
	 * reply.
	 */
	public void turnBack(View view) {
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(mLoactionLatLng);
		mBaiduMap.animateMapStatus(u);
		mBaiduMap.clear();
		mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption()
				.location(mLoactionLatLng));
	}

	OnGetGeoCoderResultListener GeoListener = new OnGetGeoCoderResultListener() {
		public void onGetGeoCodeResult(GeoCodeResult result) {
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(HomeBaiduMapActivity.this, "抱歉，未找到位置结果",
						Toast.LENGTH_LONG).show();
				mLoadBar.setVisibility(View.GONE);
				return;
			}
		}

		// On success, puts a PoiInfo for the address first, then any nearby POIs, into mInfoList
		// and redraws. initOverlay draws only JSONObject entries, so this redraw removes the
		// fetched markers and adds none.
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				mLoadBar.setVisibility(View.GONE);
				Toast.makeText(HomeBaiduMapActivity.this, "抱歉，未找到位置结果",
						Toast.LENGTH_LONG).show();
				return;
			} else {
				mCurentInfo = new PoiInfo();
				mCurentInfo.address = result.getAddress();
				mCurentInfo.location = result.getLocation();
				mCurentInfo.name = "[位置]";
				mInfoList.clear();
				mInfoList.add(mCurentInfo);
				if (result.getPoiList() != null) {
					mInfoList.addAll(result.getPoiList());
				}
				initOverlay();
				mLoadBar.setVisibility(View.GONE);
			}
		}
	};

	private class MyBDLocationListner implements BDLocationListener {
		@Override
		public void onReceiveLocation(final BDLocation location) {
			if (location == null || mMapView == null)
				return;

			// Stored before the address step, so tab queries and turnBack use this fix even when
			// that step returns early.
			mLantitude = location.getLatitude();
			mLongtitude = location.getLongitude();
			LatLng currentLatLng = new LatLng(mLantitude, mLongtitude);
			mLoactionLatLng = new LatLng(mLantitude, mLongtitude);

			// Every fix starts a load with no company filter, whatever tab is checked; at a 1000
			// ms span that can mean one request per second while the client runs.
			new Thread(new Runnable() {
				@Override
				public void run() {
				getOverlayData("http://app.expressmap.example/home/index?wd=" + location.getLatitude()
								+ "&jd=" + location.getLongitude() + "&gsmc="+"");
				}
			}).start();
			
			try {
				// A literal "null" address returns before the isFirstLoc block, so that fix
				// neither stops the client nor recentres. A real null throws into the empty catch
				// instead, and the method goes on.
				if(location.getAddrStr().equals("null"))
					return;
               
				for (Overlay marker : mlocalOverlayList) {
	                // 去除图层
	                marker.remove();
	            }
				// clear() also drops the fetched markers; they return when the load started above
				// posts 101.
				mBaiduMap.clear();
				mlocalOverlayList.clear();
				LatLng la = new LatLng(location.getLatitude(), location.getLongitude());				
				RelativeLayout relayout = (RelativeLayout) LayoutInflater.from(HomeBaiduMapActivity.this).inflate(R.layout.localoverlay_item, null).findViewById(R.id.relayout);
				TextView tv_local=(TextView) relayout.findViewById(R.id.tv_local);
				tv_local.setText("我在"+location.getAddrStr());
				BitmapDescriptor overlay = BitmapDescriptorFactory.fromView(relayout);				
				
				// zIndex 10 draws this marker above the fetched ones, which set no zIndex; the
				// title carries the address text.
				OverlayOptions ooA = new MarkerOptions().position(la).zIndex(10).icon(overlay).anchor(1.5f, 1.5f).title(location.getAddrStr());							
				mlocalOverlayList.add(mBaiduMap.addOverlay(ooA));  
				
			} catch (Exception e) {
			} 
			
			// Only the first fix after a start with isFirstLoc set recentres. Stopping the client
			// here ends updates until something starts it again.
			if (isFirstLoc) {
				mLocationClient.stop();
				isFirstLoc = false;
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(currentLatLng);
				mBaiduMap.animateMapStatus(u);
			}
			
		}
	}
	
	
	
	/**
	 * Releases location, geocoder and map, then cancels the timer thread; isTimer is cleared first
	 * so a tick that begins before cancel does nothing.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLocationClient.stop();
		mGeoCoder.destroy();
		mMapView.onDestroy();
		isTimer=false;
		mTimer.cancel();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		mLocationClient.stop();
		isTimer=false;
		super.onPause();		
	}

	@Override
	protected void onResume() {
		
		mMapView.onResume();
		mLocationClient.start();
		initUserInfo();
		isTimer=true;
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		isTimer=false;
	}
	
	@Override
	protected void onRestart() {
		
		super.onRestart();
		// onResume, which follows onRestart, also sets this flag.
		isTimer=true;
	}
	
	/**
	 * Synchronized on the activity, the lock getOverlayData holds while refilling mInfoList, so
	 * the list is not rebuilt mid-loop. Runs on the UI thread from message 101 and GeoListener. It
	 * resets localTime, removes the previous fetched markers, then adds one marker per JSON entry,
	 * reading jd as longitude and wd as latitude.
	 */
	public synchronized void initOverlay() {	
		localTime=0;
		for (Overlay marker : mOverlayList) {
            // 去除图层
            marker.remove();
        }
		mOverlayList.clear();
		MyLocationData data = new MyLocationData.Builder().latitude(mLantitude)
		.longitude(mLongtitude).build();
		
		
		try {
			// Failures here are swallowed so the markers are still drawn.
			mBaiduMap.setMyLocationData(data);	
		} catch (Exception e) {
		}
		for (int i = 0; i < mInfoList.size(); i++) {
			if (!(mInfoList.get(i) instanceof JSONObject)) {
				continue; // a place that turnBack's reverse geocoding found, not a courier
			}
			JSONObject infooverlay = (JSONObject) mInfoList.get(i);
			try {
				// A missing jd, wd or gsmc throws JSONException, which skips only that entry.
				Double lng = infooverlay.getDouble("jd");
				Double lat = infooverlay.getDouble("wd");
				String gsmc=infooverlay.getString("gsmc");
				System.out.println("---->>>>"+lng+lat);
				LatLng la = new LatLng(lat, lng);				
				LayoutInflater inflater = LayoutInflater.from(HomeBaiduMapActivity.this);
				RelativeLayout relayout = (RelativeLayout) inflater.inflate(R.layout.overlay_item, null).findViewById(R.id.relayout);
				ImageView iv_header=(ImageView) relayout.findViewById(R.id.iv_header);
				ImageView iv_footer=(ImageView) relayout.findViewById(R.id.iv_footer);
				
				// Chooses the header and footer images by exact company name; names with no branch
				// keep the layout's default images.
				if(gsmc.equals("顺丰")){
					iv_header.setBackgroundResource(R.drawable.shunfeng_t);
					iv_footer.setBackgroundResource(R.drawable.shunfeng);
				}else if(gsmc.equals("DHL")){
					iv_header.setBackgroundResource(R.drawable.dhl_t);
					iv_footer.setBackgroundResource(R.drawable.dhl);
				}else if(gsmc.equals("圆通")){
					iv_header.setBackgroundResource(R.drawable.yuantong_t);
					iv_footer.setBackgroundResource(R.drawable.yuantong);
				}else if(gsmc.equals("德邦")){
					iv_header.setBackgroundResource(R.drawable.debang_t);
					iv_footer.setBackgroundResource(R.drawable.debang);
				}else if(gsmc.equals("申通")){
					iv_header.setBackgroundResource(R.drawable.shentong_t);
					iv_footer.setBackgroundResource(R.drawable.shentong);
				}else if(gsmc.equals("EMS")){
					iv_header.setBackgroundResource(R.drawable.ems_t);
					iv_footer.setBackgroundResource(R.drawable.ems);
				}else if(gsmc.equals("FedEx")){
					iv_header.setBackgroundResource(R.drawable.fedex_t);
					iv_footer.setBackgroundResource(R.drawable.fedex);
				}else if(gsmc.equals("UPS")){
					iv_header.setBackgroundResource(R.drawable.ups_t);
					iv_footer.setBackgroundResource(R.drawable.ups);
				}else if(gsmc.equals("百世汇通")){
					iv_header.setBackgroundResource(R.drawable.baishi_t);
					iv_footer.setBackgroundResource(R.drawable.baishi);
				}else if(gsmc.equals("全峰")){
					iv_header.setBackgroundResource(R.drawable.quanfeng_t);
					iv_footer.setBackgroundResource(R.drawable.quanfeng);
				}else if(gsmc.equals("赛澳递")){
					iv_header.setBackgroundResource(R.drawable.saiao_t);
					iv_footer.setBackgroundResource(R.drawable.saiao);
				}else if(gsmc.equals("天天")){
					iv_header.setBackgroundResource(R.drawable.tiantian_t);
					iv_footer.setBackgroundResource(R.drawable.tiantian);
				}else if(gsmc.equals("韵达")){
					iv_header.setBackgroundResource(R.drawable.yunda_t);
					iv_footer.setBackgroundResource(R.drawable.yunda);
				}else if(gsmc.equals("宅急送")){
					iv_header.setBackgroundResource(R.drawable.zhaijisong_t);
					iv_footer.setBackgroundResource(R.drawable.zhaijisong);
				}else if(gsmc.equals("中通")){
					iv_header.setBackgroundResource(R.drawable.zhongtong_t);
					iv_footer.setBackgroundResource(R.drawable.zhongtong);
				}
				
				
				// The inflated layout is rendered into a bitmap for the icon, so each entry gets a
				// bitmap of its own.
				BitmapDescriptor overlay = BitmapDescriptorFactory.fromView(relayout);
				
				try {
					// The title holds the entry's full JSON text.
					OverlayOptions ooA = new MarkerOptions().position(la).icon(overlay).anchor(1.5f, 1.5f).title(infooverlay.toString());			
							
					mOverlayList.add(mBaiduMap.addOverlay(ooA));  
				} catch (Exception e) {
				} 
				
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Blocking GET run on a worker thread. A 200 reply is parsed as a JSON array that replaces
	 * mInfoList under the activity lock, then 101 asks the UI thread to redraw. A non-200 status
	 * or any exception, including a reply that is not a JSON array, posts 102 for the failure
	 * toast. If parsing fails partway, the list is already cleared and keeps only the entries
	 * added so far.
	 */
	public void getOverlayData(String uriAPI) {
		System.out.println("uriAPI---->>>>" + uriAPI);
		HttpGet httpRequest = new HttpGet(uriAPI);
		try {
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String strResult = EntityUtils.toString(httpResponse
						.getEntity());
				System.out.println("请求网络返回---->>>>" + strResult);
				synchronized (this) {
					mInfoList.clear();
					JSONArray res = new JSONArray(strResult);
					for (int i = 0; i < res.length(); i++) {
						mInfoList.add(res.getJSONObject(i));
					}
				}
		
			
				myHandler.sendEmptyMessage(101);

			} else {
				myHandler.sendEmptyMessage(102);

			}
		} catch (ClientProtocolException e) {
			myHandler.sendEmptyMessage(102);
			e.printStackTrace();
		} catch (IOException e) {
			myHandler.sendEmptyMessage(102);
			e.printStackTrace();
		} catch (Exception e) {
			myHandler.sendEmptyMessage(102);
			e.printStackTrace();
		}
	}

	/**
	 * Returns the response body with a 6 second read timeout, or null for any status other than
	 * 200; connection and read errors go to the caller.
	 */
	public static byte[] getImage(String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection httpURLconnection = (HttpURLConnection) url
                .openConnection();
        byte[] bs = null;
        httpURLconnection.setRequestMethod("GET");
        httpURLconnection.setReadTimeout(6 * 1000);
        if (httpURLconnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
            InputStream in = httpURLconnection.getInputStream();
            bs = readStream(in);
            in.close();
        }
        return bs;
    }

	/**
	 * Copies in 1024-byte chunks until read returns -1, then closes both streams itself; getImage
	 * then closes the input stream a second time.
	 */
	public static byte[] readStream(InputStream in) throws Exception {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = in.read(buffer)) != -1) {// 循环从输入流读取buffer数据
            // 把Buffer中的数据写到outStream对象中
            outputStream.write(buffer, 0, len);
        }
        outputStream.close();
        in.close();
        return outputStream.toByteArray();

    }

	/**
	 * Draws the view into a fixed 100 by 50 ARGB_8888 bitmap; anything drawn outside that area is
	 * cut off.
	 */
	public Bitmap createViewBitmap(View v) {
		Bitmap bitmap = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		v.draw(canvas);
		return bitmap;
	}
	

	/**
	 * 101 and 102 end a marker load with a redraw or a failure toast. 1000 and 1001 set the order
	 * button background. 1003 opens MainActivity's order page with jdddbh at once, while 1002 asks
	 * first in a dialog.
	 */
	public final class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 101) {
				mLoadBar.setVisibility(View.GONE);
				initOverlay();
			} else if (msg.what == 102) {
				mLoadBar.setVisibility(View.GONE);
				Toast.makeText(HomeBaiduMapActivity.this, "网络连接失败", Toast.LENGTH_LONG)
						.show();
			}else if(msg.what==1000){//无订单
				btn_dd.setBackgroundResource(R.drawable.btn_no_order);
			}else if(msg.what==1001){//有订单
				btn_dd.setBackgroundResource(R.drawable.btn_order);
			}else if(msg.what==1003){
				Intent intent=new Intent(HomeBaiduMapActivity.this,MainActivity.class);
				intent.putExtra("page", "order");
				intent.putExtra("ddbh", jdddbh);
				startActivity(intent);
			}else if(msg.what==1002){
				// Set before the dialog shows so polls meanwhile skip the ddbh branch; both
				// buttons clear it again.
				isjddialog=true;
				CustomDialog.Builder builder = new CustomDialog.Builder(HomeBaiduMapActivity.this);
				builder.setMessage("接单了");
				builder.setTitle("提示");
				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Intent intent=new Intent(HomeBaiduMapActivity.this,MainActivity.class);
								intent.putExtra("page", "order");
								intent.putExtra("ddbh", jdddbh);
								startActivity(intent);
								isjddialog=false;
							}
						});
				builder.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								isjddialog=false;
							}
						});
				builder.create().show();
			}

		};
	};
	
    
    /**
     * 返回码：1002
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
       super.onActivityResult(requestCode, resultCode, intent);
       
       // Result code 1002 brings lat, lng and name in the extras; only name is used, as the start
       // location text, and other codes are ignored.
       if(resultCode==1002){
    	   Bundle bundle = intent.getExtras();
           String lat = bundle.getString("lat");
           String lng = bundle.getString("lng");
           String name = bundle.getString("name");
           
           tv_location.setText(name);
       }
       
    }
	

}
