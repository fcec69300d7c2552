/*
 * Shows a map while an order waits for a courier to accept it, then switches to showing the one
 * who did. The first location fix recenters the map and starts a background request whose JSON
 * list fills mInfoList and is drawn as markers by initOverlay. A daemon Timer polls sfjb every 5
 * seconds; when the reply reports acceptance it fills the jd_* fields and posts 1001 to MyHandler,
 * which stops polling, shows the detail panel and redraws the map. Worker threads never touch
 * views; they post codes 101, 102, 103 or 1001 to myHandler, which acts on them on the main
 * thread.
 */
package com.garteTix.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import com.fentano.app.R;

import java.io.ByteArrayOutputStream;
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

/**
 * 等待接单的百度地图页面
 *
 */
public class WaitingBaiduMapActivity extends Activity{

	/**地图控件*/
	private MapView mMapView;
	/**地图控制器*/
	private BaiduMap mBaiduMap;
	/**位置客户端实例*/
	LocationClient mLocationClient = null;
	/**百度定位事件监听器*/
	MyBDLocationListner mListner = null;
	/**定位图标*/
	BitmapDescriptor mCurrentMarker = null;
	/**是否为第一次定位*/
	boolean isFirstLoc = true;
	/**纬度*/
	double mLantitude;
	/**经度*/
	double mLongtitude;

	/**当前位置坐标*/
	LatLng mLoactionLatLng;

	/**地图选点*/
	ImageView mSelectImg;

	/**地图选点坐标*/
	Point mCenterPoint = null;
	/**地图参数设置*/
	private UiSettings mUiSettings;
	/**是否展示地图选点*/
	boolean isShowSelete = false;
	ProgressBar mLoadBar;//加载进度条

	/**
	 * Built while the activity is constructed on the main thread, so this Handler is bound to the
	 * main looper and every handleMessage runs there.
	 */
	MyHandler myHandler = new MyHandler();

	/**全部覆盖物*/
	List<Overlay> mOverlayList = new ArrayList<Overlay>();
	/**地址解析*/
	GeoCoder mGeoCoder = null;
	/**当前选中的位置*/
	PoiInfo mCurentInfo;
	/**位置数据集合*/
	List mInfoList;
	/**本地位置覆盖物*/
	List<Overlay> mlocalOverlayList = new ArrayList<Overlay>();
	/**
	 * Loads the accepting courier's avatar into iv_bs_header in handler case 1001.
	 */
	AsynImageLoader asynImageLoader = new AsynImageLoader();

	/**
	 * Both are read from the launching Intent in onCreate and concatenated as-is into the query
	 * string of every request this class sends.
	 */
	String Token,ddbh;

	Button  btn_seleteBiaoJu;

	/**
	 * mTimer owns the polling thread and mTimerTask is the single scheduled sfjb poll; cancelling
	 * the task stops polling while the timer itself is cancelled only in onDestroy.
	 */
	private Timer mTimer;
	private TimerTask mTimerTask;

	private TextView tv_navtitle,tv_bsname,tv_dj,tv_des;
	private RelativeLayout  rl_jd_title;
	ImageView  iv_bs_header;
	/**
	 * Filled by sfjb on the timer thread once acceptance is reported, then read on the main thread
	 * by handler case 1001, initJDOverlay and the phone button; jd_wd is passed as the latitude
	 * argument of LatLng.
	 */
	private double jd_wd,jd_jd;
	private String jd_bsname,jd_dj,jd_des,jd_jl,jd_fz,jd_gsmc,jd_phone,jd_bstx;
	ImageButton  ib_phone;
	TextView tv_location;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_waitingbaidumap);
		Intent mintent=getIntent();
		Token=mintent.getStringExtra("Token");
		ddbh=mintent.getStringExtra("ddbh");
		initView();
		// true makes the timer thread a daemon, so it does not keep the process alive on its own.
		mTimer = new Timer(true);
		// Token and ddbh are read above, before the first poll; the task runs at once, with no
		// initial delay.
		initTimerTask();
	}

	/**
	 * Wires the views, sets up the map, starts location updates and creates the geocoder; location
	 * fixes then drive the first data request through MyBDLocationListner.
	 */
	private void initView() {
		tv_navtitle=(TextView)findViewById(R.id.tv_navtitle);
		rl_jd_title=(RelativeLayout)findViewById(R.id.rl_jd_title);
		tv_bsname=(TextView)findViewById(R.id.tv_bsname);
		tv_dj=(TextView)findViewById(R.id.tv_dj);
		tv_des=(TextView)findViewById(R.id.tv_des);
		iv_bs_header=(ImageView)findViewById(R.id.iv_bs_header);

		mMapView = (MapView) findViewById(R.id.overlay_bmapView);
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		// 设置地图比例尺级别
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(17);
		// Zoom level 17 is applied before any fix, so the later recentering keeps this
		// street-level scale.
		mBaiduMap.setMapStatus(msu);
		mBaiduMap.setOnMapTouchListener(touchListener);

		mUiSettings = mBaiduMap.getUiSettings();
		mUiSettings.setRotateGesturesEnabled(false);// 地图不支持旋转
		mUiSettings.setOverlookingGesturesEnabled(false);// 地图不支持俯视角度

		mInfoList = new ArrayList();
		// 记录地图中心点与当前坐标
		mCenterPoint = mBaiduMap.getMapStatus().targetScreen;
		// Until the first fix arrives, this holds the map's default centre, so turnBack before
		// that moves to it.
		mLoactionLatLng = mBaiduMap.getMapStatus().target;

		// 定位初始化
		MyLocationConfiguration config =new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, BitmapDescriptorFactory.fromResource(R.drawable.dingwei));
		mBaiduMap.setMyLocationConfigeration(config);
		// 隐藏默认图标
		mBaiduMap.setMyLocationEnabled(false);

		mLocationClient = new LocationClient(this);
		mListner = new MyBDLocationListner();
		mLocationClient.registerLocationListener(mListner);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 1000 ms, though the listener stops the client after the first fix
		// it handles.
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();

		mGeoCoder = GeoCoder.newInstance();
		mGeoCoder.setOnGetGeoCodeResultListener(GeoListener);

		mLoadBar = (ProgressBar) findViewById(R.id.overlay_progressBar);

		Button   location=(Button)findViewById(R.id.btn_location);
		location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Restarting the client and setting isFirstLoc again makes the next fix recenter
				// the map and send a fresh ddydinit request, with the progress bar shown until
				// case 101 or 102 hides it.
				mLoadBar.setVisibility(View.VISIBLE);
				mLocationClient.stop();
				mLocationClient.start();
				isFirstLoc = true;
			}
		});

		Button   back=(Button)findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Stops polling before leaving so no acceptance message arrives for a finished
				// screen.
				mTimerTask.cancel();
				finish();
			}
		});

		Button btn_cancel=(Button)findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request runs off the main thread; qxdd reports back through myHandler with
				// 103 on success or 102 on any failure.
				new Thread(new Runnable() {
					@Override
					public void run() {
						String uriAPIDB = "http://app.courier.example/api/fwdd/qxdd?Token="+Token+"&ddbh="+ddbh;
						qxdd(uriAPIDB);
					}
				}).start();
			}
		});

		ib_phone=(ImageButton)findViewById(R.id.ib_phone);
		ib_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// jd_phone is set only by sfjb once an acceptance is reported; ACTION_CALL dials
				// directly rather than opening the dialer.
				Intent myIntentDialPhone = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" +jd_phone));
				startActivity(myIntentDialPhone);
			}
		});
	}

	// 回到定位点
	public void turnBack(View view) {
		// Recenters on the last fix, removes every overlay, then asks for a reverse geocode; the
		// result rebuilds mInfoList in GeoListener and redraws through initOverlay.
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(mLoactionLatLng);
		mBaiduMap.animateMapStatus(u);
		mBaiduMap.clear();
		mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(mLoactionLatLng));
	}

	// 移动
	BaiduMap.OnMapTouchListener touchListener=new BaiduMap.OnMapTouchListener() {
		@Override
		public void onTouch(MotionEvent event) {
			// Both branches do nothing, so touches on the map have no effect here.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 按下
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops location, frees the geocoder and map, and cancels the timer, which ends all
		// further sfjb polls.
		mLocationClient.stop();
		mGeoCoder.destroy();
		mMapView.onDestroy();
		mTimer.cancel();
	}

	@Override
	protected void onPause() {
		// MapView needs its lifecycle calls forwarded; location updates are paused with the
		// screen.
		mMapView.onPause();
		// 停止定位
		mLocationClient.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		// Restarts location on every resume; after the first fix isFirstLoc is false, so later
		// fixes only update the stored coordinates.
		mLocationClient.start();
		super.onResume();
	}

	/**
	 * Receives fixes from mLocationClient; each fix updates the stored position, and only the
	 * first one after isFirstLoc is set also recenters and loads data.
	 */
	private class MyBDLocationListner implements BDLocationListener {

		@Override
		public void onReceiveLocation(final BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// These doubles are where initOverlay and initJDOverlay place the user's own marker.
			mLantitude = location.getLatitude();
			mLongtitude = location.getLongitude();
			LatLng currentLatLng = new LatLng(location.getLatitude(),location.getLongitude());
			mLoactionLatLng = new LatLng(location.getLatitude(),location.getLongitude());
			// Stopping the client and clearing the flag here means a burst of fixes produces only
			// one recenter and one ddydinit request.
			if (isFirstLoc) {
				mLocationClient.stop();
				isFirstLoc = false;
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(currentLatLng);
				mBaiduMap.animateMapStatus(u);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The final BDLocation is captured so the request sends the same
						// coordinates that recentered the map.
						String uriAPIDB = "http://app.courier.example/api/fwdd/ddydinit?wd="+location.getLatitude()+"&jd="+location.getLongitude()+"&Token="+Token+"&ddbh="+ddbh;
						ddydinit(uriAPIDB);
					}
				}).start();
			}
		}
	};

	// 地理编码模块
	OnGetGeoCoderResultListener GeoListener = new OnGetGeoCoderResultListener() {
		// 地理编码结果
		public void onGetGeoCodeResult(GeoCodeResult result) {
			// Forward geocoding is never requested in this class; only its failure path is
			// handled.
			if (result == null|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				// 没有检索到结果
				Toast.makeText(WaitingBaiduMapActivity.this, "抱歉，未找到位置结果", Toast.LENGTH_LONG).show();
				mLoadBar.setVisibility(View.GONE);
			}
		}

		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {//逆地址解析

			if (result == null|| result.error != SearchResult.ERRORNO.NO_ERROR){
				mLoadBar.setVisibility(View.GONE);
				Toast.makeText(WaitingBaiduMapActivity.this, "抱歉，未找到位置结果", Toast.LENGTH_LONG).show();
			}
			else {
				// result is already known non-null here; the entry at index 0 is a PoiInfo for the
				// geocoded point itself.
				if (result != null) {
					mCurentInfo = new PoiInfo();
					mCurentInfo.address = result.getAddress();
					mCurentInfo.location = result.getLocation();
					mCurentInfo.name = "[位置]";
					mInfoList.clear();
					mInfoList.add(mCurentInfo);
				}
				// Nearby POIs follow the point entry, so with 4 POIs mInfoList has 5 items and the
				// own-location marker shows 5, while no courier markers are drawn since none are
				// JSONObject.
				if (result.getPoiList() != null) {//获取周边位置信息
					mInfoList.addAll(result.getPoiList());
				}
				// Called on the main thread from the geocoder callback; initOverlay synchronizes
				// on the activity, the same lock ddydinit holds while refilling the list.
				initOverlay();
				mLoadBar.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Replaces every overlay with two markers: the user's own position without its name block, and
	 * the accepting courier at jd_wd, jd_jd with distance and time labels.
	 */
	public void initJDOverlay() {
		try {
			// Any exception from clear is swallowed so marker drawing still goes on.
			mBaiduMap.clear();
		} catch (Exception e) {
		}
		LatLng mla =new LatLng(mLantitude, mLongtitude);
		LayoutInflater minflater = LayoutInflater.from(WaitingBaiduMapActivity.this);
		RelativeLayout   mrelayout =(RelativeLayout)minflater.inflate(R.layout.ddydlocaloverlay_item, null).findViewById(R.id.relayout);
		RelativeLayout   relayout_name=(RelativeLayout)mrelayout.findViewById(R.id.relayout_name);
		// Hiding the name block leaves only the icon for the user's own marker once an acceptance
		// is shown.
		relayout_name.setVisibility(View.GONE);
		BitmapDescriptor moverlay =BitmapDescriptorFactory.fromView(mrelayout);
		OverlayOptions mooA = new MarkerOptions().position(mla).zIndex(10).icon(moverlay)
				.anchor(1.5f, 1.5f).title("");
		mBaiduMap.addOverlay(mooA);

		LatLng la =new LatLng(jd_wd, jd_jd);
		LayoutInflater inflater = LayoutInflater.from(WaitingBaiduMapActivity.this);
		RelativeLayout   relayout =(RelativeLayout)inflater.inflate(R.layout.jdoverlay_item, null).findViewById(R.id.relayout);
		ImageView iv_header = (ImageView)relayout.findViewById(R.id.iv_header);
		ImageView iv_footer = (ImageView)relayout.findViewById(R.id.iv_footer);
		// jd_gsmc picks a matching pair of header and footer drawables; a name with no match
		// leaves the layout's own backgrounds.
		if(jd_gsmc.equals("顺丰")){
			iv_header.setBackgroundResource(R.drawable.shunfeng_t);
			iv_footer.setBackgroundResource(R.drawable.shunfeng);
		}else if(jd_gsmc.equals("DHL")){
			iv_header.setBackgroundResource(R.drawable.dhl_t);
			iv_footer.setBackgroundResource(R.drawable.dhl);
		}else if(jd_gsmc.equals("圆通")){
			iv_header.setBackgroundResource(R.drawable.yuantong_t);
			iv_footer.setBackgroundResource(R.drawable.yuantong);
		}else if(jd_gsmc.equals("德邦")){
			iv_header.setBackgroundResource(R.drawable.debang_t);
			iv_footer.setBackgroundResource(R.drawable.debang);
		}else if(jd_gsmc.equals("申通")){
			iv_header.setBackgroundResource(R.drawable.shentong_t);
			iv_footer.setBackgroundResource(R.drawable.shentong);
		}else if(jd_gsmc.equals("EMS")){
			iv_header.setBackgroundResource(R.drawable.ems_t);
			iv_footer.setBackgroundResource(R.drawable.ems);
		}else if(jd_gsmc.equals("FedEx")){
			iv_header.setBackgroundResource(R.drawable.fedex_t);
			iv_footer.setBackgroundResource(R.drawable.fedex);
		}else if(jd_gsmc.equals("UPS")){
			iv_header.setBackgroundResource(R.drawable.ups_t);
			iv_footer.setBackgroundResource(R.drawable.ups);
		}else if(jd_gsmc.equals("百世汇通")){
			iv_header.setBackgroundResource(R.drawable.baishi_t);
			iv_footer.setBackgroundResource(R.drawable.baishi);
		}else if(jd_gsmc.equals("全峰")){
			iv_header.setBackgroundResource(R.drawable.quanfeng_t);
			iv_footer.setBackgroundResource(R.drawable.quanfeng);
		}else if(jd_gsmc.equals("赛澳递")){
			iv_header.setBackgroundResource(R.drawable.saiao_t);
			iv_footer.setBackgroundResource(R.drawable.saiao);
		}else if(jd_gsmc.equals("天天")){
			iv_header.setBackgroundResource(R.drawable.tiantian_t);
			iv_footer.setBackgroundResource(R.drawable.tiantian);
		}else if(jd_gsmc.equals("韵达")){
			iv_header.setBackgroundResource(R.drawable.yunda_t);
			iv_footer.setBackgroundResource(R.drawable.yunda);
		}else if(jd_gsmc.equals("宅急送")){
			iv_header.setBackgroundResource(R.drawable.zhaijisong_t);
			iv_footer.setBackgroundResource(R.drawable.zhaijisong);
		}else if(jd_gsmc.equals("中通")){
			iv_header.setBackgroundResource(R.drawable.zhongtong_t);
			iv_footer.setBackgroundResource(R.drawable.zhongtong);
		}
		TextView   tv_jl=(TextView)relayout.findViewById(R.id.tv_jl);
		TextView   tv_fz=(TextView)relayout.findViewById(R.id.tv_fz);
		// Server strings are inserted unchanged, e.g. jl "350" and fz "6" give "距您350米" and "6分钟".
		tv_jl.setText("距您"+jd_jl+"米");
		tv_fz.setText(jd_fz+"分钟");
		// fromView renders the inflated, unattached layout into a bitmap, so the text must be set
		// before this call.
		BitmapDescriptor overlay1 =BitmapDescriptorFactory.fromView(relayout);
		OverlayOptions ooA = new MarkerOptions().position(la).zIndex(10).icon(overlay1)
				.anchor(1.5f, 1.5f).title("");
		mBaiduMap.addOverlay(ooA);
	}

	/**
	 * Redraws the map from mInfoList: one own-location marker labelled with the list size, then
	 * one marker per JSONObject entry; synchronized so a worker refilling the list cannot change
	 * it mid-loop.
	 */
	public synchronized void initOverlay() {
		try {
			mBaiduMap.clear();
		} catch (Exception e) {
		}
		LatLng mla =new LatLng(mLantitude, mLongtitude);
		LayoutInflater minflater = LayoutInflater.from(WaitingBaiduMapActivity.this);
		RelativeLayout   mrelayout =(RelativeLayout)minflater.inflate(R.layout.ddydlocaloverlay_item, null).findViewById(R.id.relayout);
		TextView tv_num=(TextView)mrelayout.findViewById(R.id.tv_num);
		// The count covers every entry, including non-JSON ones from reverse geocoding, not only
		// drawn couriers.
		tv_num.setText(""+mInfoList.size());
		BitmapDescriptor moverlay =BitmapDescriptorFactory.fromView(mrelayout);
		OverlayOptions mooA = new MarkerOptions().position(mla).zIndex(10).icon(moverlay)
				.anchor(1.5f, 1.5f).title("");
		mBaiduMap.addOverlay(mooA);


		// Entries are checked one by one, so mixed lists are handled and an empty list draws only
		// the own marker.
		for(int i=0;i<mInfoList.size();i++){
			if(!(mInfoList.get(i) instanceof JSONObject)){
				continue;// a place that turnBack's reverse geocoding found, not a courier
			}
			JSONObject infooverlay=(JSONObject)mInfoList.get(i);
			try {
				// "jd" becomes the longitude and "wd" the latitude of the marker; a missing key
				// throws JSONException and skips only this entry.
				Double lng=infooverlay.getDouble("jd");
				Double lat=infooverlay.getDouble("wd");
				String gsmc=infooverlay.getString("gsmc");
				System.out.println("gsmc---->>>>"+gsmc);

				LatLng la =new LatLng(lat, lng);
				LayoutInflater inflater = LayoutInflater.from(WaitingBaiduMapActivity.this);
				RelativeLayout   relayout =(RelativeLayout)inflater.inflate(R.layout.overlay_item, null).findViewById(R.id.relayout);
				ImageView iv_header = (ImageView)relayout.findViewById(R.id.iv_header);
				ImageView iv_footer = (ImageView)relayout.findViewById(R.id.iv_footer);
				// Same name-to-drawable table as initJDOverlay; an unknown gsmc leaves the
				// overlay_item defaults.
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
				BitmapDescriptor overlay1 =BitmapDescriptorFactory.fromView(relayout);
				try {
					// The whole JSON entry is stored as the marker title string; failures adding
					// one marker are swallowed so the rest are still drawn.
					OverlayOptions ooA = new MarkerOptions().position(la)
							.icon(overlay1).anchor(1.5f, 1.5f)
							.title(infooverlay.toString());
					mBaiduMap.addOverlay(ooA);
				} catch (Exception e) {
				}
			} catch (JSONException e) {
				// A malformed entry is logged and the loop continues with the next one.
				e.printStackTrace();
			}
		}
	}

	/**定时器任务**/
	private class MyTimerTask extends TimerTask{
		/**
		 * Runs on the Timer thread every 5 seconds, sending one acceptance poll per run.
		 */
		public MyTimerTask() {
		}
		@Override
		public void run() {
			String uriAPIDB = "http://app.courier.example/api/fwdd/sfjb?Token="+Token+"&ddbh="+ddbh;
			sfjb(uriAPIDB);
		}
	}

	/**定时器*/
	private void initTimerTask() {
		// Delay 0 and period 5000 ms give polls at 0 s, 5 s, 10 s and so on until the task or
		// timer is cancelled.
		mTimerTask = new MyTimerTask();
		/**每5秒查询一次是否接单**/
		mTimer.schedule(mTimerTask, 0, 5000);
	}

	/**
	 * Dispatches worker results on the main thread: 101 data loaded, 102 network failure, 103
	 * order cancelled, 1001 accepted.
	 */
	public final class MyHandler extends Handler {
		public MyHandler() { }
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==101){
				mLoadBar.setVisibility(View.GONE);
				// mInfoList was just filled by ddydinit, so this draws its courier markers.
				initOverlay();
			}else if(msg.what==103){
				Toast.makeText(WaitingBaiduMapActivity.this, "订单已取消", Toast.LENGTH_LONG).show();
				// Polling stops before finishing so no acceptance arrives after the cancel
				// succeeded.
				mTimerTask.cancel();
				finish();
			}else if(msg.what==102){
				// Also reached from failed polls, so a broken connection repeats this toast every
				// 5 seconds while polling continues.
				mLoadBar.setVisibility(View.GONE);
                Toast.makeText(WaitingBaiduMapActivity.this, "网络连接失败", Toast.LENGTH_LONG).show();
            }else if(msg.what==1001){
				// Acceptance is ignored while isFirstLoc is true, that is before the first fix has
				// been handled; polling keeps running, so a later poll retries after the map is
				// ready.
				if(isFirstLoc==false){
					mTimerTask.cancel();
					tv_navtitle.setText("镖师火速赶来取件中");
					rl_jd_title.setVisibility(View.VISIBLE);
					tv_bsname.setText(jd_bsname);
					tv_dj.setText(jd_dj);
					tv_des.setText(jd_des);
					asynImageLoader.showImageAsyn(iv_bs_header,"http://app.courier.example/up/"+jd_bstx, R.drawable.avatar_default);
					initJDOverlay();
					// The accepted view stays on screen for 10000 ms, then the activity closes
					// itself.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								finish();
							} catch (Exception e) {
							}
						}
					}, 10000);
				}
			}

		}
	}

	/**
	 * Sends the cancel request synchronously, so it must run off the main thread; "a" equal to "1"
	 * posts 103 and anything else, including a non-200 status or any exception, posts 102.
	 */
	public void qxdd(String uriAPI) {
		System.out.println("uriAPI---->>>>" + uriAPI);
		String result = "";
		HttpGet httpRequest = new HttpGet(uriAPI);
		try {
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(httpResponse.getEntity());
				System.out.println("请求网络返回---->>>>" + result);
				// Clears the marker list under the same lock that initOverlay holds while drawing.
				synchronized (this) {
					mInfoList.clear();
				}
				JSONObject res = new JSONObject(result);
				String a=res.getString("a");
				if(a.equals("1")){
					myHandler.sendEmptyMessage(103);
				}else{
					myHandler.sendEmptyMessage(102);

				}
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

	/**获取交易初始化数据*/
	public void ddydinit(String uriAPI) {
		System.out.println("uriAPI---->>>>" + uriAPI);
		// Fetches the initial JSON list synchronously on a worker thread and replaces mInfoList
		// with the entries of the "bs" array, then posts 101; a non-200 status or any exception
		// posts 102.
		String result = "";
		HttpGet httpRequest = new HttpGet(uriAPI);
		try {
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(httpResponse.getEntity());
				System.out.println("请求网络返回---->>>>" + result);
				// Clear and refill happen inside one lock so initOverlay never sees a half-filled
				// list; if parsing throws partway, the list keeps the entries added so far.
				synchronized (this) {
					mInfoList.clear();
					JSONObject res = new JSONObject(result);
					JSONArray bsres = res.getJSONArray("bs");
					for(int i=0;i<bsres.length();i++){
						mInfoList.add(bsres.getJSONObject(i));
					}
				}
				// Sent after the lock is released, so the main thread can take it in initOverlay.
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

	/**判断是否接单*/
	public void sfjb(String uriAPI) {
		// One acceptance poll: only a 200 reply whose "a" is "1" fills the jd_* fields and posts
		// 1001; other replies post nothing and the next poll tries again, while exceptions post
		// 102.
		System.out.println("uriAPI---->>>>" + uriAPI);
		String result = "";
		HttpGet httpRequest = new HttpGet(uriAPI);
		try {
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(httpResponse.getEntity());
				System.out.println("请求网络返回---->>>>" + result);
				JSONObject res = new JSONObject(result);
				String a=res.getString("a");
				if(a.equals("1")){
					// Every field is read before 1001 is posted, so a missing key throws first and
					// no half-filled acceptance is shown.
					JSONObject bsres = res.getJSONObject("bs");
					jd_bsname=bsres.getString("bsxm")+"接单了";
					jd_dj=bsres.getString("bsdj");
					jd_des=bsres.getString("gsmc")+"    "+bsres.getString("fzpq");
					jd_jd=bsres.getDouble("jd");
					jd_wd=bsres.getDouble("wd");
					// "jl" and "fz" come from the top-level reply, not from the "bs" object.
					jd_jl=res.getString("jl");
					jd_fz=res.getString("fz");
					jd_gsmc=bsres.getString("gsmc");
					jd_phone=bsres.getString("sjhm");
					jd_bstx=bsres.getString("bstx");
					myHandler.sendEmptyMessage(1001);
				}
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
	 * Downloads the body of a GET with a 6-second read timeout; returns null for any status other
	 * than 200 instead of throwing.
	 */
	public static byte[] getImage(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection httpURLconnection = (HttpURLConnection) url.openConnection();
		httpURLconnection.setRequestMethod("GET");
		httpURLconnection.setReadTimeout(6 * 1000);
		if (httpURLconnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
			InputStream in = httpURLconnection.getInputStream();
			byte[] data = readStream(in);
			in.close();
			return data;
		}
		return null;
	}

	/**
	 * Copies the stream to its end in 1024-byte chunks, so a 2500-byte body takes three reads of
	 * 1024, 1024 and 452, then closes both streams.
	 */
	public static byte[] readStream(InputStream in) throws Exception {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;

		while ((len = in.read(buffer)) != -1) {
			outputStream.write(buffer, 0, len);
		}
		outputStream.close();
		in.close();
		return outputStream.toByteArray();
	}

	/**将View转为bitmap*/
	public Bitmap createViewBitmap(View v) {
		// The bitmap is fixed at 100 by 50 pixels; the view draws at its current layout and
		// anything outside that area is clipped.
		Bitmap bitmap = Bitmap.createBitmap(100, 50,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		v.draw(canvas);
		return bitmap;
	}

	
	/**
	 * Crops source to a circle of diameter min: the circle is drawn first, then SRC_IN keeps
	 * source pixels only where the circle is opaque; with min 100 the centre is (50, 50) and the
	 * radius 50, and integer division makes min 101 give 50 too.
	 */
	private Bitmap createCircleImage(Bitmap source, int min) {
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		Bitmap target = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
		/**
		 * 产生一个同样大小的画布
		 */
		Canvas canvas = new Canvas(target);
		/**
		 * 首先绘制圆形
		 */
		canvas.drawCircle(min / 2, min / 2, min / 2, paint);
		/**
		 * 使用SRC_IN
		 */
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		/**
		 * 绘制图片
		 */
		canvas.drawBitmap(source, 0, 0, paint);
		return target;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only result code 1002 is handled, showing the returned "name" extra in tv_location.
		if(resultCode==1002){
			Bundle bundle = intent.getExtras();
			String lat = bundle.getString("lat");
			String lng = bundle.getString("lng");
			String name = bundle.getString("name");
			tv_location.setText(name);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press cancels polling and finishes; repeated key events from a held key go
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			mTimerTask.cancel();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
