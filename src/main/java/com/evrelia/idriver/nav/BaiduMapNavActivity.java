/*
 * Lets a driver choose a destination from Baidu place suggestions and then starts Baidu route
 * planning from the current location. onCreate binds the views, and initdata wires the suggestion
 * search, text watcher and item picker. baiduLBS then starts periodic location fixes, and the
 * navigation engine is set up only when external storage is mounted. The location listener writes
 * the start coordinates, while an item pick writes the end coordinates and sets isChoosed, which
 * any edit clears. startNav plans a route only with non-empty text, a picked item and an
 * initialised engine, and on success hands the points to NavActivity.
 */
package com.evrelia.idriver.nav;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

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
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.navisdk.adapter.BNOuterTTSPlayerCallback;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.evrelia.idriver.CommonActivity;
import com.evrelia.idriver.R;
import com.evrelia.idriver.baseconfigure.SmartLog;
import com.evrelia.idriver.util.ServerUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaiduMapNavActivity extends CommonActivity implements View.OnClickListener{

    /**
     * These four fields are assigned directly by the binder in ButterKnife.bind, so they cannot be
     * private and are usable only after that call.
     */
    @Bind(R.id.btnBack)
    protected Button btnBack;
    @Bind(R.id.btnStartNav)
    protected Button btnStartNav;
    @Bind(R.id.mapView)
    protected MapView mapView;
    @Bind(R.id.endAddress)
    protected AutoCompleteTextView endAddress;


    protected BaiduMap baiduMap;
    /**
     * Registered with the location client in baiduLBS. Each fix it receives overwrites startLat
     * and startLon.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Drawn as the location marker through the configuration set in initdata, and recycled in
     * onDestroy.
     */
    private BitmapDescriptor driverIcon = BitmapDescriptorFactory.fromResource(R.drawable.position_icon);
    private LocationClient mLocClient;
    /**
     * All four stay 0.0 until set. Start values come from location fixes, and end values come only
     * from a picked suggestion.
     */
    private double startLat, startLon, endLat, endLon;


    private BNRoutePlanNode startNode, endNode;
    private int mScreenHeight;
    /**
     * Lets only the first location fix move and zoom the map; later fixes just move the marker.
     */
    private boolean isFristLBS = true;
    private static final String APP_FOLDER_NAME = "EvreliaDriver"; //应用的SDCard文件夹
    /**
     * Set by initDirs. A null value here means initNavi was never called.
     */
    private String mSDCardPath = null; //导航初始化是需要写入的SDCard路径
    /**
     * 鉴权信息，用于判断是否授权成功
     */
    private String authinfo = null;
    private SuggestionSearch mSuggestionSearch = null;
    private List<String> suggest;
    private ArrayAdapter<String> sugAdapter = null;
    private int loadIndex = 0;
    /**
     * Limits every suggestion request. It is replaced in initdata by the service centre's city
     * when ServerUtil.serviceCenterInfo is set.
     */
    private String city = "武汉"; //默认显示武汉信息
    private boolean isChoosed = false; //当前需要导航目的地是否经过选择
    /**
     * Maps each suggestion text to its point. It is rebuilt on every suggestion result and read
     * when an item is picked.
     */
    private Map<String, LatLng> textToLatLng;

    /**
     * The order's destination text from the "toaddress" extra. It is used only to prefill the
     * input box.
     */
    private String toAddress = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout must be set before binding so the views can be found, and
        // initdata assigns baiduMap, which baiduLBS uses right after.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapnav);
        ButterKnife.bind(this);
        initdata();
        baiduLBS();
      /*
      * 初始化导航
      * */
        if (initDirs()) {
            initNavi();
        }
    }


    /**
     * The TTS callback plays each text through playTTS and reports a fixed state of 1. Its other
     * hooks do nothing.
     */
    private void initNavi() {
        BNOuterTTSPlayerCallback ttsCallback = new BNOuterTTSPlayerCallback() {

            @Override
            public void stopTTS() {

            }

            @Override
            public void resumeTTS() {

            }

            @Override
            public void releaseTTSPlayer() {

            }

            @Override
            public int playTTSText(String speech, int arg1) {
                playTTS(speech);
                // 1 is returned for every text, whatever playTTS does.
                return 1;
            }

            @Override
            public void phoneHangUp() {

            }

            @Override
            public void phoneCalling() {

            }

            @Override
            public void pauseTTS() {

            }

            @Override
            public void initTTSPlayer() {

            }

            @Override
            public int getTTSState() {
                return 1;
            }
        };
        // 获取导航控制类
        // 引擎初始化
        BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {
            @Override
            public void onAuthResult(int status, String msg) {
                // An auth status of 0 counts as success; any other value is logged together with
                // the engine's message.
                if (0 == status) {
                    authinfo = "key校验成功!";
                } else {
                    authinfo = "key校验失败, " + msg;
                }
                SmartLog.log(authinfo);
            }

            public void initStart() {
                SmartLog.log("开始导航初始化");
            }

            public void initSuccess() {
                SmartLog.log("导航初始化成功");
            }

            public void initFailed() {
                SmartLog.log("导航初始化失败");
            }
        }, ttsCallback);
    }

    /**
     * Returns false when storage is not mounted or when mkdir throws. An existing folder is used
     * as is.
     */
    private boolean initDirs() {
        mSDCardPath = getSdcardDir();
        if (mSDCardPath == null) {
            return false;
        }
        File f = new File(mSDCardPath, APP_FOLDER_NAME);
        if (!f.exists()) {
            try {
                f.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    private String getSdcardDir() {
        // The state is compared ignoring case, and any state other than mounted yields null.
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    private void initdata() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            toAddress = bundle.getString("toaddress"); //获取的订单地址信息
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenHeight = dm.heightPixels; //获取屏幕的高度
        if (ServerUtil.serviceCenterInfo != null) {
            city = ServerUtil.serviceCenterInfo.getCity(); //获取当前的服务中心城市
        }

        btnBack.setOnClickListener(this);
        btnStartNav.setOnClickListener(this);

        // baiduMap must be set here, before baiduLBS enables the location layer on it.
        baiduMap = mapView.getMap(); //获取BaiduMap实例
        baiduMap.setMyLocationConfigeration(
                new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, driverIcon)); //设置自定义的位置显示图标
        // With a threshold of 1, the dropdown starts filtering after the first character typed.
        endAddress.setThreshold(1); //设置查询门槛
        endAddress.setDropDownVerticalOffset(-3); //设置下拉框距离控件的距离
        // Half the screen height, for example 960 px on a 1920 px high screen.
        endAddress.setDropDownHeight(mScreenHeight/2); //设置下拉框的高度
        mSuggestionSearch = SuggestionSearch.newInstance(); //获取建议搜索对象

        mSuggestionSearch.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {
            @Override
            public void onGetSuggestionResult(SuggestionResult suggestionResult) {
                // An empty or missing result keeps the previous list and adapter as they were.
                if(suggestionResult == null || suggestionResult.getAllSuggestions() == null) { //搜索没有结果
                    return;
                }
                // Both collections are rebuilt on every result. Entries without a key or a point
                // are skipped, so every listed text has its coordinates in the map.
                suggest = new  ArrayList<String>(); //需要展示的地址列表
                textToLatLng = new HashMap<String, LatLng>(); //地址到经纬度的映射
                for(SuggestionResult.SuggestionInfo suggestionInfo : suggestionResult.getAllSuggestions()) {
                    if(suggestionInfo.key != null && suggestionInfo.pt != null) {
                        textToLatLng.put(suggestionInfo.key,suggestionInfo.pt);
                        suggest.add(suggestionInfo.key); //添加建议列表
                        SmartLog.log(suggestionInfo.key);
                    }
                }
                // A new adapter is built for each result. Its filter narrows the list against the
                // current text when the dropdown shows.
                sugAdapter = new ArrayAdapter<String>(BaiduMapNavActivity.this,R.layout.item_baidu_nav, suggest);
                endAddress.setAdapter(sugAdapter); //将地址信息设置到下拉框中
                sugAdapter.notifyDataSetChanged();
            }
        });

        endAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

                // Every non-empty edit sends a request, including text set from code. Any edit
                // clears an earlier pick; a pick sets its text before its onItemClick runs.
                isChoosed = false;
                // Clearing the box sends no request, so the last suggestion list stays in the
                // adapter.
                if (cs.length() > 0) {
                    mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(cs.toString()).city(city));
                }
            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }

        });

        endAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Only picking an item sets the destination coordinates. Typed text alone leaves
                // isChoosed false, and startNav then refuses to plan a route.
                // The row is read from the dropdown's adapter, which its filter may have narrowed.
                isChoosed = true; //地址已经过选择
                // The picked row's text is the map key, so its coordinates come from the latest
                // result that listed it. The lookup is done once for latitude and once for
                // longitude.
                endLat = textToLatLng.get(adapterView.getItemAtPosition(position)).latitude;
                endLon = textToLatLng.get(adapterView.getItemAtPosition(position)).longitude;
                SmartLog.log("endLat:"+endLat +"   endLon:"+endLon);
            }
        });

        // Setting the text starts a suggestion request for the order address, but it leaves
        // isChoosed false, so the driver still has to pick an entry.
        if (!TextUtils.isEmpty(toAddress)) {
            endAddress.setText(toAddress); //将查询的订单地址信息设置到输入框
            playTTS("请选择目的地！");
        }
    }

    /*
    * 获取当前位置
    * */
    private void baiduLBS() {

        //开启图层的位置定位
        baiduMap.setMyLocationEnabled(true);

        //定位初始化,获取定位客户端
        mLocClient = new LocationClient(this);
        // The listener is registered before start(), so it receives the first fix.
        mLocClient.registerLocationListener(myListener);

        LocationClientOption option = new LocationClientOption();


        option.setOpenGps(true); // 打开gps
        // Asks for a fix about every 3000 ms. The bd09ll coordinate type matches the BD09LL nodes
        // built in routeplanToNavi.
        option.setScanSpan(3000);
        option.setCoorType("bd09ll"); // 设置坐标类型
        mLocClient.setLocOption(option);

        mLocClient.start();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                break;
            case R.id.btnStartNav:
                startNav();
                break;
            default:
                break;
        }

    }

    private void startNav() {
        // Whitespace-only text counts as empty and is rejected here before the pick check.
        if (TextUtils.isEmpty(endAddress.getEditableText().toString().trim())) {
            Toast.makeText(this, "请输入目的地！", Toast.LENGTH_SHORT).show();
            playTTS("请输入目的地!");
        } else {
            if(isChoosed) { //输入地址的信息是选择之后的信息
                // Location updates stop first, so the start point is fixed at the last fix
                // received. If the engine is not initialised, nothing more happens after this.
                mLocClient.stop(); //定位服务停止
                if (BaiduNaviManager.isNaviInited()) {
                    playTTS("正在规划路径请稍候！");
                    routeplanToNavi();
                }
            } else {
                playTTS("位置无效，请选择提示的相同或相近位置！");
            }
        }

    }

    private void routeplanToNavi() {

        // Longitude is passed before latitude for both nodes. The start node uses whatever the
        // listener last wrote, which is 0.0 before any fix.
        startNode = new BNRoutePlanNode(startLon, startLat, null, null, BNRoutePlanNode.CoordinateType.BD09LL);
        endNode = new BNRoutePlanNode(endLon, endLat, null, null, BNRoutePlanNode.CoordinateType.BD09LL);

        SmartLog.log("起点的经度："+ startLon+"   起点的纬度"+startLat);
        SmartLog.log("起点的经度："+ endLon+"   起点的纬度"+endLat);

        if (startNode != null && endNode != null) {
            List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
            list.add(startNode);
            list.add(endNode);
            //发起算路操作
            BaiduNaviManager.getInstance().launchNavigator(this, list, 1, true, new BaiduNaviManager.RoutePlanListener() {
                        @Override
                        public void onJumpToNavigator() {
                           //跳转到导航界面
                            Intent intent = new Intent(BaiduMapNavActivity.this, NavActivity.class);
                            // Both points are sent as "latitude,longitude" text; for example,
                            // startLat 30.5 and startLon 114.3 give "30.5,114.3".
                            intent.putExtra("startPoint", startLat + "," + startLon);
                            intent.putExtra("endPoint", endLat + "," + endLon);
                            intent.putExtra("endAddress", endAddress.getText().toString());
                            startActivity(intent);
                            // This activity closes once NavActivity is started, so going back from
                            // navigation skips this screen.
                            finish();
                            overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                        }

                        @Override
                        public void onRoutePlanFailed() {
                           playTTS("路径规划失败！");
                        }
                    }
            );
        }
    }

    /**
     * The MapView receives each lifecycle step of the activity.
     */
    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // The icon is recycled only after the location layer is off and the map is destroyed,
        // since the map uses it through its location configuration.
        mLocClient.stop(); //关闭定位服务
        baiduMap.setMyLocationEnabled(false); //关闭定位图层
        mapView.onDestroy();
        mapView = null;
        driverIcon.recycle();
        super.onDestroy();
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            // A null location is ignored, leaving the previous start point in place.
            if (location != null) {
                startLat = location.getLatitude();
                startLon = location.getLongitude();
                SmartLog.log("Lat:"+startLat+"  Lon:"+startLon);

                // 构造定位数据
                MyLocationData locData = new MyLocationData.Builder()
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude())
                        .build();
                // 设置定位数据
                baiduMap.setMyLocationData(locData);

                // Only the first fix after creation moves the camera, to zoom level 16; later
                // fixes just move the marker.
                if (isFristLBS) {
                    isFristLBS = false;
                    // 移动到当前经纬度并设置缩放级别
                    MapStatusUpdate u = MapStatusUpdateFactory
                            .newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 16);
                    baiduMap.animateMapStatus(u);
                }
            }

        }

        public void onReceivePoi(BDLocation poiLocation) {

        }
    }

}
