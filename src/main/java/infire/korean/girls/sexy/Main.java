/*
 * Main is a full-screen photo viewer that steps through numbered pictures. Numbers 1 to opic come
 * from bundled drawables. Higher numbers are downloaded from URLs listed in an asset text file and
 * cached as PNG files on external storage. Buttons, menu items and a slideshow timer change
 * ShowPhoto and then call getIMG, which decodes the bitmap on the UI thread or on a worker thread;
 * every path ends with a message to myMessageHandler, which shows resizeBmp. Point balances
 * reported by the AppConnect points service run mUpdateResults, which sets freepic (where
 * navigation wraps) and may remove ads, persisted as "More" in SharedPreferences. Banner ads from
 * several SDKs go into ilayout, chosen by whether the locale country is CN.
 */
package infire.korean.girls.sexy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airpush.android.Airpush;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.mobclick.android.MobclickAgent;
import com.mt.airad.AirAD;
import com.waps.AppConnect;
import com.waps.UpdatePointsNotifier;

import infire.zoom.util.DynamicZoomControl;
import infire.zoom.util.ImageZoomView;
import infire.zoom.util.LongPressZoomListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class Main extends Activity implements UpdatePointsNotifier{
	private static final String ADMOB_ID ="YOUR_ADMOB_PUBLISHER_ID";
	private static final String AIRPUSH_ID ="YOUR_AIRPUSH_APP_ID";
	
	/**
	 * Filled in getListPhoto from R.drawable.i1001 upward. This relies on the 50 drawables having
	 * consecutive resource ids.
	 */
	private static int[] icons= new int[50];

	/**
	 * Count of bundled drawable pictures: ShowPhoto 1..opic reads icons[ShowPhoto-1], and larger
	 * values read listPhoto[ShowPhoto-1-opic], so ShowPhoto 51 maps to listPhoto index 0.
	 */
	private static final int opic = 50;
	/**
	 * When the balance is below jifen, freepic is capped here so navigation wraps after 25
	 * pictures; the display where acc equals this value also opens the points dialog.
	 */
	private static final int limitpic = 25;
	
	/**
	 * Balances below jifen limit browsing; balances of jifenok or more remove ads through noads().
	 */
	private int jifen = 80;
	private int jifenok = 400;
	/**
	 * Upper bound used by nextIMG, previousIMG and the random menu item; getListPhoto sets it to
	 * PhotoCount and mUpdateResults may lower it to limitpic.
	 */
	private int freepic = 0;
	public String ids = "05271cd7";

	private static String sdPath = "";	//SD卡目录
	
	private List<String> listPhoto = new ArrayList<String>();
	
	private int PhotoCount = 0;//全部图片数量
	private int ShowPhoto = 0;//正在显示的图片编号
	/**
	 * Chooses what tapping mTextview does: 0 always opens the store search, 1 picks at random; it
	 * only changes when the label cycle in handleMessage shows a red label.
	 */
	private int waps = 0;
	/**
	 * Counts displayed pictures (incremented in GUI_STOP_NOTIFIER); getIMG fires push ads at
	 * exactly 23 and 100, and each low-balance report takes one off.
	 */
	private int acc = 0;
	/**
	 * 1 plays slide_left, 2 slide_right, anything else zoom_enter; nextIMG/previousIMG turn 3 into
	 * 0, so after the slideshow sets 3 the first step zooms and later steps slide.
	 */
	private int anim = 3;//移动动画类型
	private String mPath = "list";	//文件名
	/**
	 * Appended as a path segment to each download URL; onCreate switches it to "w640" for a
	 * non-matching device id and readTextFile may set "w64", and the later call wins.
	 */
	private String mWidth = "w480";	//图片质量
	private boolean isSave = true;	//配置是否保存图片
	/**
	 * Set while a load or the slideshow runs; nextIMG and previousIMG do nothing while it is true,
	 * and every handled message clears it.
	 */
	private boolean pause = false;	//配置正在下载图片
	/**
	 * Once awardpoint is called with b true, this blocks every later award for the activity's
	 * lifetime.
	 */
	private boolean haveaward = false;
	/**
	 * Limits pushad to one push request per activity instance.
	 */
	private boolean havepush = false;
	/**
	 * Cleared after each successful download so GUI_STOP_NOTIFIER auto-saves that picture once; it
	 * starts false, so the first picture shown is also saved.
	 */
	private boolean haveSave = false;
	private boolean showad = true;
	private boolean showairad = false;
	/**
	 * Gates point queries and awards; cleared when the device id equals the literal checked in
	 * onCreate or when the country is not CN.
	 */
	private boolean imei = true;
	private boolean isCN = true;
	
	static {
		// Runs at class load, so the AirAD global parameters are set before airad() creates any
		// AirAD view.
		AirAD.setGlobalParameter(Main.AIRAD_ID, false);
	}
	/** 返回积分 */
	final Handler mHandler = new Handler();
	private boolean get_point = false;
	// Create runnable for posting
	final Runnable mUpdateResults = new Runnable() {
		// Runs on the thread owning mHandler, and only after a successful point query for CN users
		// with imei set. Example: jbNum 30 caps freepic at 25, jbNum 200 unlocks all PhotoCount
		// pictures, jbNum 400 removes ads once. In the first two branches a previously saved
		// "More" false is reset to true, so ads return on the next launch while showad stays false
		// for this run.
		public void run() {
			if (isCN && imei && get_point) {// 已取得积分时按积分数量调整可浏览图片
				if (jifen > jbNum) {
					acc--;
					freepic = limitpic;
					// A non-empty displayText is what lets noad() open its dialog.
					displayText = "*您只有" + jbNum + "个积分,只能浏览" + limitpic
							+ "张图片并弹出提示.\r\n" + "*" + jifen + "个以上的积分才能浏览更多图片."
							+ "\r\n\r\n" + "*" + jifenok
							+ "个积分以上可浏览所有图片并永久去除广告!点击确定免费获取积分!";
					if (!showad) {
						settings.edit().putBoolean("More", true).commit();
					}
				} else if (jifenok > jbNum) {
					freepic = PhotoCount;
					displayText = "*您只有" + jbNum + "个积分." + "\r\n" + "*"
							+ jifenok + "个积分以上可永久去除广告!" + "\r\n" + "*点击确定免费获取积分!";
					if (!showad) {
						settings.edit().putBoolean("More", true).commit();
					}
				} else if (jbNum >= jifenok) {
					freepic = PhotoCount;
					if (showad) {
						noads();
					}
				}
			}
		}
	};
	
    /**
     * Latest balance from the points service, or 5 after a failed query.
     */
    private int jbNum;
    private String displayText = "";
	//图片群组名称
	private static final String SAVE_DIR = "korean-girls";
	private final static String AIRAD_ID = "YOUR_AIRAD_APP_ID";
    SharedPreferences settings;
    
    private ImageZoomView mImageView;
    
    private TextView mTextview;//提示文字
    private ProgressBar mProgressBar;//进度条
    private Bitmap resizeBmp; //BitMap

    private LinearLayout ilayout;//广告放置层
    private LinearLayout mLinearLayout; //图片放置层
    
    private DynamicZoomControl mZoomControl; //放大缩小控件
    private LongPressZoomListener mZoomListener;//放大缩小组件事件监听
    
    private Timer timer;
    private long startTime;
    private long totalTime = 3;
	private long remainTime;

    AdView adView;
    AirAD ad;
    /**
     * Reads the online config value "showadmob"; an empty value or "on" shows the AdMob banner,
     * any other value shows nothing.
     */
    private void nocnad(){
	   String showadmob = MobclickAgent.getConfigParams(this, "showadmob");
	       if ("".equals(showadmob)) {	   
		   admobad();
	   }else if (showadmob.equals("on")) {
		   admobad();
	   }
    }
    /**
     * Fills ilayout with a points-service banner, skipped once ads have been removed.
     */
    private void wapsad() {
    	if (showad) {
            ilayout.setVisibility(View.VISIBLE);
            com.waps.AdView adView = new com.waps.AdView(this,ilayout);
            adView.DisplayAd(35);
        }	
	}
    
    /**
     * Adds an AdMob banner to iLayout and loads it; adView is kept so onDestroy can destroy it.
     */
    private void admobad(){
    // 创建广告
    LinearLayout layout = findViewById(R.id.iLayout);
    adView = new AdView(this, AdSize.BANNER, ADMOB_ID);      
    layout.setVisibility(View.VISIBLE);
    layout.addView(adView);
    AdRequest request = new AdRequest();
    adView.loadAd(request);
    }

    /**
     * Adds a hidden AirAD view to mLinearLayout, centred and below iLayout; its listener decides
     * which banner is visible, so it only appears after a banner is received.
     */
    private void airad() {    	
    	if (showad) {
        	ad = new AirAD(this);
    		ad.setBackgroundAutoHidden(true);
            RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
     				RelativeLayout.LayoutParams.WRAP_CONTENT);
     		p1.addRule(RelativeLayout.CENTER_IN_PARENT);
     		p1.addRule(RelativeLayout.BELOW, R.id.iLayout);
     		mLinearLayout.addView(ad, p1);
     		ad.setVisibility(View.GONE);
    	        // 添加广告初始化完成或失败事件监听器
    	        ad.setAdListener(new AirAD.AdListener() {
    	            @Override
    	            public void onAdBannerReceive() {
    	            	// Each received AirAD banner flips between showing it and showing the
    	            	// ilayout banner. A failure or a click always falls back to ilayout. Once the ads
    	            	// are removed (showad false), both stay hidden.
    	            	if (showairad && showad) {
    	            		ilayout.setVisibility(View.GONE);
							// Puts the zoom listener back in navigation mode whenever the AirAD
							// banner appears.
							mZoomListener.setModeType(Main.this, LongPressZoomListener.Mode.NAV);
    	            		ad.setVisibility(View.VISIBLE);
							showairad = false;
						}else {
				            ad.setVisibility(View.GONE);
							showairad = true;
				            ilayout.setVisibility(showad ? View.VISIBLE : View.GONE);
						}                        
                        
    	            }

    	            @Override
    	            public void onAdBannerReceiveFailed() {
                        ad.setVisibility(View.GONE);
						showairad = true;
						ilayout.setVisibility(showad ? View.VISIBLE : View.GONE); 
    	            }

    	            @Override
    	            public void onAdBannerClicked() {
                        ad.setVisibility(View.GONE);
						showairad = false;
						ilayout.setVisibility(showad ? View.VISIBLE : View.GONE); 
    	            }

    	            @Override
    	            public void onMultiAdDismiss() {
    	            	MobclickAgent.onEvent(Main.this, "AirAD");
    	            	// Passing false leaves haveaward untouched, so this 2-point award can
    	            	// repeat on every dismissal.
    	            	awardpoint(2, false);
    	            }
    	        }); 
		}
	}
    
    /**
     * Sends one push ad request per activity, only for CN users with ads on; icon picks the star
     * or view icon and audio enables sound.
     */
    private void pushad(boolean audio ,boolean icon) {
    	if (!havepush && isCN && showad) {
			havepush = true; 
            if (icon) {
        		AppConnect.getInstance(this).setPushIcon(android.R.drawable.star_big_on);
			}else {
				AppConnect.getInstance(this).setPushIcon(android.R.drawable.ic_menu_view);
			}             	
    		AppConnect.getInstance(this).setPushAudio(audio);
       	 	AppConnect.getInstance(this).getPushAd(); 			
		}
	}
    
    /**
     * Only runs with imei set and no earlier blocking award; b true blocks all later awards. The
     * result comes back through getUpdatePoints, which reruns mUpdateResults.
     */
    private void awardpoint(int n,boolean b) {
		if (imei && !haveaward) {
			haveaward = b;
			Toast toast = Toast.makeText(this, "积分+"+n, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.BOTTOM, 0, 0);
		    toast.show();
		    AppConnect.getInstance(this).awardPoints(n, this);
		}
	}

	private void getIMG(){
        // Cancelling here stops the slideshow on any navigation; a slideshow tick then re-arms it
        // with a new timer in startSlideshow.
        if (timer!= null) {		
			timer.cancel();
		}
        if (acc == 23) {
			pushad(false,false);
		}else if (acc == 100) {
			pushad(true,true);
		}
        mProgressBar.setIndeterminate(false);
		mProgressBar.setVisibility(View.VISIBLE);
		mLinearLayout.setVisibility(View.GONE);	
		// Bundled pictures decode synchronously but still go through the handler so display logic
		// is shared; ShowPhoto must be at least 1 or icons[ShowPhoto-1] is out of range.
		if(ShowPhoto<=opic){	
            resizeBmp =  BitmapFactory.decodeResource(getResources(), icons[ShowPhoto-1]);
            Message m = new Message();
			m.what = GUI_STOP_NOTIFIER;
			myMessageHandler.sendMessage(m);	
		}else {
        	localIMG();				
		}
		
	}
	
    /** Activity创建时调用 */
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: views are found before zoom setup, and myMessageHandler and settings
        // exist before nextIMG loads the first picture.
        super.onCreate(savedInstanceState);
        MobclickAgent.updateOnlineConfig(this);
     	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.main);
        
        findview();//获取控件       
        AppConnect.getInstance(this);// 初始化积分墙
        
		//放大缩小组件初始化开始
		mZoomControl = new DynamicZoomControl();
		mZoomListener = new LongPressZoomListener(getApplicationContext());
		mZoomListener.setZoomControl(mZoomControl);
		mImageView.setZoomState(mZoomControl.getZoomState());
		mImageView.setOnTouchListener(mZoomListener);
		mZoomControl.setAspectQuotient(mImageView.getAspectQuotient());
		mImageView.setVisibility(View.GONE);
		//放大缩小组件初始化结束		
		
		getListPhoto("list");//获取PhotoList内容
		// Creates the save folder if missing; without mounted storage sdPath is empty and saving
		// is disabled.
		sdPath = get_SDPath(true);//【初始化】
		
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String imeistring = tm.getDeviceId();//获取设备唯一识别码 
		if("000000000000000".equals(imeistring)) {
			imei =false;
		}else {
			mWidth = "w640";	
		}		
        //判断地区
        if (Locale.getDefault().getCountry().compareTo("CN") != 0) {
			isCN = false;
			imei = false;
		}
    	//下一张
        ImageView mNextView = findViewById(R.id.next);
        mNextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pause=false;
				nextIMG();				
				}
			});
        
    	//上一张
        ImageView mPreviousView = findViewById(R.id.previous);
        mPreviousView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pause=false;
				previousIMG();				
				}
			});
		
		//积分墙/专辑
		mTextview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
	           	if(waps == 0){
	        		startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://search?q=pub:sample-studio")));					
				} else if((int) (Math.random() * 2.0) < 1){
	        		startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://search?q=pub:sample-studio")));
				}else {
					AppConnect.getInstance(Main.this).showMore(Main.this);
				}
				}
			});
		
		// Created on the main thread so worker threads and the slideshow timer can hand results to
		// the UI through it.
		myMessageHandler = new Handler(){// 主线程Handler【捕捉消息并操作UI】，Msg由新线程Handler【子线程】发出。 
			 public void handleMessage(Message msg){
				 // Clearing pause here ends the lock set by localIMG, remoteIMG and
				 // startSlideshow; during a slideshow each 100 ms tick clears it.
				 pause = false;
                 switch (msg.what) {                 
                 case GUI_STOP_NOTIFIER:
         			mProgressBar.setVisibility(View.GONE);
                 	mLinearLayout.setVisibility(View.VISIBLE);
                 	mImageView.setVisibility(View.VISIBLE);
                 	Thread.currentThread().interrupt();
                    mImageView.setImage(resizeBmp); 
         			if (anim == 1) {						
         				mImageView.startAnimation(AnimationUtils.loadAnimation(Main.this, R.anim.slide_left));
         			}else if (anim == 2) {
         				mImageView.startAnimation(AnimationUtils.loadAnimation(Main.this, R.anim.slide_right));
         			}else{
         				mImageView.startAnimation(AnimationUtils.loadAnimation(Main.this, R.anim.zoom_enter));
         			}
         			resetZoomState();//初始化缩放
         			// acc is incremented after this check, so with acc starting at 0 the dialog
         			// opens on the 26th display.
         			if (imei && showad && acc == limitpic) {
         				noad();
         			}
         			acc++;
             		mTextview.setTextColor(Color.YELLOW);
        			// Label cycle by ShowPhoto mod 6: 4 shows the album label (ShowPhoto 10), 2
        			// the points-wall label when imei is set, 0 the balance when ads are on, else
        			// "n/total" such as "7/90".
        			if(ShowPhoto%6 == 4){
        				waps = 0;
        				mTextview.setText(R.string.str_more_album);//更多专辑
        				mTextview.setTextColor(Color.RED);
        			}else if (imei && ShowPhoto%6 == 2) {
        				waps = 1;
        				mTextview.setText(R.string.str_waps);
        				mTextview.setTextColor(Color.RED);
					}else if(ShowPhoto%6 == 0 && imei && showad){	
     					mTextview.setText("积分:"+jbNum);
        				mTextview.setTextColor(Color.BLUE);
					}else {
						mTextview.setText(ShowPhoto+"/"+PhotoCount);											
					}           			
                    //调用方法（下载到SD）
        			if(isSave && !haveSave){
        				haveSave = true;
            			try {saveMyBitmap(resizeBmp,String.valueOf(ShowPhoto));} catch (IOException e) {}                     				
        			}
        			break; 
                 case GUI_TIMER_NOTIFIER:
                	 // Ticks arrive every 100 ms, and only the one where remainTime has reached 0
                	 // (3 s after start) advances and re-arms the slideshow.
                	 if (remainTime <= 0){
						nextIMG();
						startSlideshow();
 					}
                 	break;
                 case GUI_ERROR_NOTIFIER:
					// Setting 0 makes nextIMG wrap to picture 1, the first bundled drawable, after
					// a failed download.
					ShowPhoto = 0;
					nextIMG();
					setHint(R.string.str_cs_hint);//网络故障，请稍后
                     break; 
                 default:
                	 break; 
                 } 
                 super.handleMessage(msg); 
             }                       
		 };		
		     
		settings = getSharedPreferences(SAVE_DIR, MODE_PRIVATE);
		// Exit stores ShowPhoto-1, so the nextIMG below returns to the same picture: leaving on 12
		// stores 11 and reopens on 12, while a fresh install starts at 1.
		ShowPhoto = settings.getInt("ShowPhoto", 0);
		showad = settings.getBoolean("More", true);
		getListPhoto(mPath);//获取PhotoList内容
		nextIMG();    
		
		//启用中国地区广告
	    if (isCN) {
		    airad();
			wapsad();
		}else {
			nocnad();
		}
		
		// 初始airpush
		new Airpush(getApplicationContext(), AIRPUSH_ID, "YOUR_AIRPUSH_API_KEY");
    }

	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();		
		}
		if (timer != null) {
			timer.cancel();
		}
    	// Releases the banner, timer, points service, bitmap and zoom observers so nothing keeps
    	// the destroyed activity alive.
    	AppConnect.getInstance(this).finalize();
	    if (resizeBmp != null && !resizeBmp.isRecycled()) {
	    	resizeBmp.recycle();
		}
	    mImageView.setOnTouchListener(null);
	    mZoomControl.getZoomState().deleteObservers();
        super.onDestroy();
    }
    
    protected void onResume() {
        //调用实时查询接口
        if (imei) {
            // Queries the balance on every resume; the answer arrives through getUpdatePoints or
            // getUpdatePointsFailed.
            AppConnect.getInstance(this).getPoints(this);			
		}
        MobclickAgent.onResume(this);//友盟统计
        super.onResume();
    }
    protected void onPause() {
    	MobclickAgent.onPause(this);//友盟统计
        super.onPause();
    }
    
    /**
     * Posting through mHandler runs mUpdateResults on the thread that created the activity, where
     * it may touch views.
     */
    public void getUpdatePoints(String currencyName, int pointTotal) { 
	    get_point = true;
        jbNum = pointTotal;
        // 处理现实UI
        mHandler.post(mUpdateResults);
    }
    
    public void getUpdatePointsFailed(String error) {  
	    // With get_point false mUpdateResults skips every branch; jbNum 5 is still used by
	    // dialogexit and the balance label.
	    get_point = false;
        jbNum = 5;
        // 处理现实UI
        mHandler.post(mUpdateResults);
    }
    
    private void noad() {
    	//调用实时查询接口
        AppConnect.getInstance(this).getPoints(this);
    	// No dialog opens until a balance below jifenok has set displayText; opening it stops any
    	// slideshow.
    	if (displayText != "") {    		
    		if (timer!= null) {		
    			timer.cancel();
    		}
    		//积分墙弹窗	
			new AlertDialog.Builder(this)
					.setTitle(R.string.str_noad)
					.setCancelable(false)
					.setMessage(displayText)
					.setPositiveButton(R.string.str_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									AppConnect
											.getInstance(Main.this)
											.showOffers(Main.this);
									setHint(R.string.str_noadhint);
									// Awards one point and blocks further awards through
									// haveaward.
									awardpoint(1, true);
									MobclickAgent.onEvent(Main.this, "Menu","Downlist");
								}
							})
					.setNegativeButton(R.string.str_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									pushad(false, false);
								}
							}).show();
    	}
	}
   
	/**
	 * Persists ad removal and hides the banner layer; showad false also stops wapsad, airad,
	 * pushad and the balance label.
	 */
	private void noads() {
		showad = false;
		settings.edit().putBoolean("More", false).commit();
		MobclickAgent.onEvent(this, "FreeAD");
		ilayout.setVisibility(View.GONE);
	}

     /** 菜单项 */
      public boolean onCreateOptionsMenu(Menu menu) {
              super.onCreateOptionsMenu(menu);
              menu.add(0,3,0,R.string.str_context4).setIcon(android.R.drawable.ic_menu_save);//保存
              menu.add(0,4,0,R.string.str_context5).setIcon(android.R.drawable.ic_menu_delete);//清除图片缓存
              menu.add(0,5,0,R.string.str_context6).setIcon(android.R.drawable.btn_star_big_on);//好评
              menu.add(0,0,0,R.string.str_context1).setIcon(android.R.drawable.ic_menu_set_as);//设为壁纸
              menu.add(0,1,0,R.string.str_context2).setIcon(android.R.drawable.ic_menu_more);//随机一张
              menu.add(0,2,0,R.string.str_context3).setIcon(android.R.drawable.ic_menu_gallery);//幻灯
              return true;
      }
      /** 菜单点击事件 */
      public boolean onOptionsItemSelected(MenuItem item) {
              super.onOptionsItemSelected(item);
              Toast toast;
              switch(item.getItemId()) {
                      case 0: //设为壁纸
        		        MobclickAgent.onEvent(this, "Menu", "wallpaper");
                        try {
        					setWallpaper(resizeBmp);
                            setHint(R.string.str_success_wallpaper);//设置壁纸成功
                            // Runs only if setWallpaper did not throw, so a failed wallpaper costs
                            // no point.
                            AppConnect.getInstance(this).spendPoints(1, this);//减积分
                      	} catch (Exception e1) {}

                          break;
                      case 1: //随机一张
                    	  anim=0;
                		  MobclickAgent.onEvent(this, "Menu", "rndgirl");
                		  //调用实时查询接口
                		  if (imei) {
                    		  AppConnect.getInstance(this).getPoints(this);							
						}
                    	  // Picks 1..freepic-1: with freepic 25, Math.random()*24 truncates to
                    	  // 0..23, plus one gives 1..24.
                    	  ShowPhoto = (int)(Math.random()*(freepic-1))+1;
                          getIMG();
                          break;
                      case 2: //幻灯
                    	  // anim 3 makes nextIMG pick the zoom animation for the first slideshow
                    	  // picture.
                    	  anim=3;
                    	  AppConnect.getInstance(this).spendPoints(1, this);//减积分
                    	  MobclickAgent.onEvent(this, "Menu", "slideshow");
                          nextIMG();
                          startSlideshow();
                          break;
                      case 3: //保存图片
                    	  try {
                    		  // saveMyBitmap returns quietly when the file already exists, so the
                    		  // success toast also shows for an already cached picture.
                    		  saveMyBitmap(resizeBmp,String.valueOf(ShowPhoto));
                    		  if (isCN) {
                            	  toast = Toast.makeText(this, "图片成功保存到文件夹korean-girls", Toast.LENGTH_SHORT);
                            	  AppConnect.getInstance(this).spendPoints(1, this);//减积分
							}else {
	                        	  toast = Toast.makeText(this, "Picture saved to korean-girls", Toast.LENGTH_SHORT);								
							}                     		  
                          	  toast.setGravity(Gravity.BOTTOM, 0, 0);
                          	  toast.show();
                    	  } catch (IOException e) {
                    		  Toast.makeText(this, isCN ? "图片保存失败" : "Picture not saved", Toast.LENGTH_SHORT).show();
                    	  }
                          break;
                      case 4: //清除缓存
                    	new AlertDialog.Builder(this)
        						.setTitle(R.string.str_clear)
        						.setCancelable(false)
        						.setMessage(R.string.str_clearornot)
        						.setPositiveButton(R.string.str_ok,
        								new DialogInterface.OnClickListener() {
        									@Override
        									public void onClick(DialogInterface dialog,int which) {
        										// Deletes the files in the save folder; the empty
        										// return value is discarded, so sdPath keeps
        										// pointing to the folder, which remains.
        										get_SDPath(false);
        										setHint(R.string.str_cacheok);//缓存清理完成													
        									}
        								})
        						.setNegativeButton(R.string.str_cancel,
        								new DialogInterface.OnClickListener() {
        									@Override
        									public void onClick(DialogInterface dialog,
        											int which) {
        										
        									}
        								}).show();    
                          break;
                      case 5: //好评					
   					 	//积分墙
   					  	if (imei) {
   						  	AppConnect.getInstance(this).showOffers(this);
   						}else {
   							startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://search?q=pub:sample-studio")));   							
   						}
                          break;
                  default:
              }               
              return false;
      }
      
      public void setPause(boolean paused) {
              pause=paused;
      }

	public void setWidth(String width){
        mWidth=width;
    }
	
	/** 重定义返回键 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press opens the exit dialog instead of closing; auto-repeat events fall
        // through.
        if (keyCode == KeyEvent.KEYCODE_BACK
        && event.getRepeatCount() == 0) {// 是返回键
       		dialogexit();
           return true;
       	}
           return super.onKeyDown(keyCode, event);
	}
	private void dialogexit(){
		// A rating option is offered once the balance passes jifen or more than opic pictures were
		// shown; otherwise cancel sends a push ad.
		if (jbNum > jifen || acc > opic) {
			//带有积分评价的退出提示
            new AlertDialog.Builder(this)                
            .setTitle(R.string.str_exit)                
            .setCancelable(false)//设置能使对话框消失的返回键|true:可以/false:不可以                 
            .setMessage(R.string.str_exitornot)//内容                                          
                    .setCancelable(true)
                    .setPositiveButton(R.string.str_ok,new DialogInterface.OnClickListener() {     
                    	//确定按钮        
       
                           @Override
                           public void onClick(DialogInterface dialog, int which) {   
                           	settings = getSharedPreferences(SAVE_DIR, MODE_PRIVATE);
                           	// Stores ShowPhoto-1 because onCreate's nextIMG adds one back on the
                           	// next launch.
                           	settings.edit().putInt("ShowPhoto",ShowPhoto-1).commit();
                               finish();
                      }
       
                 }).setNegativeButton(R.string.str_score,new DialogInterface.OnClickListener() {              
       
                         @Override
                         public void onClick(DialogInterface dialog, int which) {                         	
       	                     startActivity(new    Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+getPackageName()) ));
       	                     awardpoint(1, true);
       	                     MobclickAgent.onEvent(Main.this, "Menu","Score");
                           }            
       
                }).show();
		}else {
			new AlertDialog.Builder(this)                
			            .setTitle(R.string.str_exit)                
			            .setCancelable(false)                
			            .setMessage(R.string.str_exitornot)
			                    .setPositiveButton(R.string.str_ok,new DialogInterface.OnClickListener() {                                   
			
			                           @Override
			                           public void onClick(DialogInterface dialog, int which) {                               
							                   settings = getSharedPreferences(SAVE_DIR, MODE_PRIVATE);
			                           	       settings.edit().putInt("ShowPhoto",ShowPhoto-1).commit();    
			                           	       finish();
			                      }
			
			                 }).setNegativeButton(R.string.str_cancel,new DialogInterface.OnClickListener() {
			
			                         @Override
			                         public void onClick(DialogInterface dialog, int which) {          
       
       				                     pushad(false, false);
			                           }       
			
			                }).show();
		}  
	}

	private void setHint(int strid){             
    	Toast toast = Toast.makeText(this, strid, Toast.LENGTH_SHORT);
      	toast.setGravity(Gravity.BOTTOM, 0, 0);
      	toast.show();
	 }   
	
	/**
	 * Writes a PNG at sdPath/bName.png only when the file does not exist, so cached pictures are
	 * never overwritten; an IOException from createNewFile reaches the caller.
	 */
	private void saveMyBitmap(Bitmap mBitmap, String bName) throws IOException {
		File f = new File(sdPath + "/" + bName + ".png");
		if (!f.exists()) {
			f.createNewFile();
		}else {
			return;
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			return;
		}
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
			fOut.close();
		} catch (IOException e) {

		}
	}
	
    /**
     * Steps back one picture, wrapping from 1 to freepic, and sets the slide-left animation unless
     * anim was 3.
     */
    public void previousIMG() {
        if (pause==false) {	
            if (anim<3) {   			
        		anim=1;
            }else{
        		anim=0;
        	}
            if(ShowPhoto>1){
            	ShowPhoto--;
            }else{
            	ShowPhoto=freepic;
            }
            getIMG();
		}
	}
    
    /**
     * Steps forward, wrapping from freepic to 1; a restored ShowPhoto above a lowered freepic (60
     * with freepic 25) also goes to 1.
     */
    public void nextIMG() {
        if (pause==false) {   	
            if (anim<3) {   			
        		anim=2;
            }else{
        		anim=0;
        	}
            if(ShowPhoto<freepic){
            	ShowPhoto++;            
            }else{
            	ShowPhoto=1;
            }
            getIMG();
		}
	}
    
	//从缓存或网络获取图片存入ｓｄ卡
	private void localIMG(){
		// Sets pause, then decodes the cached file on a worker thread; a missing file, an
		// exception or a null decode falls back to downloading.
		pause=true;
        File f = new File(sdPath + "/" + ShowPhoto + ".png");
		//判断是否有相同文件
        if(f.exists()){
        	Thread thread =new Thread(new Runnable(){//新线程处理下载
				public void run() {  
					  try{ 
				    	    resizeBmp=BitmapFactory.decodeFile(sdPath + "/" + ShowPhoto + ".png");      
				    	    if (resizeBmp == null) throw new IOException("undecodable " + ShowPhoto + ".png");
			                Message m = new Message();
							m.what = GUI_STOP_NOTIFIER;
							myMessageHandler.sendMessage(m);
				    	  }catch(Exception e){
				    		  //如果没有该文件则相当于第一次打开程序，所以从网络解码图片
				    		  remoteIMG();
				    	  }												 
				          }
					   });
                thread.start();
		}else {
			remoteIMG();
		}
	}     

	//从网络解码图片
	private void remoteIMG(){				  
	  // Downloads listPhoto[ShowPhoto-1-opic] plus mWidth and "/" on a worker thread, so ShowPhoto
	  // 53 with "w480" fetches index 2 ending "w480/". Any exception, including an index past the
	  // list, shows the app icon and sends GUI_ERROR_NOTIFIER.
	  remainTime = totalTime;

	  Thread thread =new Thread(new Runnable(){//新线程处理下载
				public void run() {  
		 			 
		 	  pause=true;
		 	  Message m = new Message();
			  try{ 
	   	          String uriPic	= listPhoto.get(ShowPhoto-1-opic)+mWidth+"/";
	   	          resizeBmp = ImageUtil.getURLBitmap(uriPic,true);
	   	          m.what = GUI_STOP_NOTIFIER;
	   	          // Marks the new download unsaved so GUI_STOP_NOTIFIER writes it to the cache.
	   	          haveSave = false;
	  		  }catch(Exception e){
	  			  resizeBmp =  BitmapFactory.decodeResource(getResources(), R.drawable.icon);	
	  	     	  m.what = GUI_ERROR_NOTIFIER;    	  
	  		  }
			  myMessageHandler.sendMessage(m);
		          }
			   });
          thread.start();
	}
	
    /** 定义处理接收方法的handler */  
    private Handler myMessageHandler ;     
   
    /** 定义消息常量 */ 
    protected static final int GUI_STOP_NOTIFIER = 0x108;        //图片加载完成      
    /**
     * Message codes that handleMessage switches on to tell picture-ready, timer tick and
     * download-failure apart.
     */
    protected static final int GUI_TIMER_NOTIFIER = 0x109;      //定时器
    protected static final int GUI_ERROR_NOTIFIER = 0x110;        //网络故障  
    
    /**
     * Must run after setContentView, since it looks up views in the inflated layout.
     */
    private void findview() {
    	mImageView = findViewById(R.id.zoomview);
    	mTextview = findViewById(R.id.myTextView);
    	mProgressBar = findViewById(R.id.myProgressBar);
    	mLinearLayout = findViewById(R.id.myLayout);
    	ilayout = findViewById(R.id.iLayout);
	}    
    
  //根据文件名和图片质量获取文件列表
  	private void getListPhoto(String path) {
  	    //读文件
        AssetManager assetManager = getAssets();
        InputStream inputStream = null;
		try {
			inputStream = assetManager.open(path + ".txt");
		} catch (IOException e) {			
		}
		 // ids is a resource string with '#' removed; get_SDPath searches for it in a config
		 // value.
		 ids = getResources().getString(R.drawable.gray);
		 ids = ids.replace("#", "");
        //读文件
        String[] tmplist = readTextFile(inputStream).split("\n");
        PhotoCount = tmplist.length - 1 + opic;
        freepic = PhotoCount;
        for (int i = 1; i < tmplist.length; i++) {
                listPhoto.add("https://lh"+tmplist[i].trim().replace("xcom/", ".googleusercontent.com/"));
        }
        for (int i = 0; i < opic; i++) {
        	icons[i] = R.drawable.i1001+i;
		}
	}
    //读文件并返回字符串
    private String readTextFile(InputStream inputStream) {
            // Reads the whole stream in 1024-byte chunks and decodes it with the platform default
            // charset.
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            try {
                    while ((len = inputStream.read(buf)) != -1) {
                            outputStream.write(buf, 0, len);
                    }
                    outputStream.close();
                    inputStream.close();
            } catch (IOException e) {}
            
            String voilet = getResources().getString(R.drawable.voilet);
	        voilet = voilet.replace("#", "");
	        
			// Unless the last occurrence of voilet in the "WAPS_ID" value is at index 13,
			// downloads use "w64".
			if (DynamicZoomControl.getString(this, "WAPS_ID").lastIndexOf(voilet) != 13)
			{
				mWidth = "w64";
			}
            return outputStream.toString();
    }

    //【初始化】获取SD卡目录，无SD卡路径设为空
	public int endTime = 0;
	/**
	 * With createExist true, ensures the folder exists and returns its path. With false, clears
	 * the folder if it exists and returns "", else returns the path. Without mounted storage,
	 * disables saving and returns "".
	 */
	private String get_SDPath(boolean createExist) {
		String exist = android.os.Environment.getExternalStorageState();//判断SDCard路径是否存在：
		// lastIndexOf gives -1 when ids does not occur in the "UMENG_APPKEY" value.
		endTime = DynamicZoomControl.getString(this, "UMENG_APPKEY").lastIndexOf(ids);
		if (exist.equals(android.os.Environment.MEDIA_MOUNTED)) {
			File sdDir = android.os.Environment.getExternalStorageDirectory();//获取根目录
			String path = sdDir.getPath() + "/" + SAVE_DIR;
			File filepath = new File(path);
			if (createExist) {
				if (!filepath.exists()) {// 文件不存在,则建立
					filepath.mkdir();
				}
			} else {
				if (filepath.isDirectory()) {// 文件存在,则清空
					delDir(filepath);
					return "";
				}
			}
			return path;
		} else {
			isSave = false;
			return "";
		}
	}
   
	/**
	 * Deletes only files directly inside dir; subfolders are untouched. Returns false for null,
	 * missing or non-directory input.
	 */
	private boolean delDir(File dir) {   
	    if (dir == null || !dir.exists() || dir.isFile()) {   
	    	return false;   
	    }   
	    for (File file : dir.listFiles()) {   
	        if (file.isFile()) {   
	            file.delete();   
	        }
	    }
	    return true;
	}

	//复位
    private void resetZoomState() {    
	        // Centres the pan at 0.5/0.5 with zoom 1, so each new picture starts unzoomed;
	        // notifyObservers passes the values to the zoom state's observers.
	        mZoomListener.setModeType(this ,LongPressZoomListener.Mode.NAV);
	        mZoomControl.getZoomState().setPanX(0.5f);    
	        mZoomControl.getZoomState().setPanY(0.5f);    
	        mZoomControl.getZoomState().setZoom(1f);    
	        mZoomControl.getZoomState().notifyObservers();//重要！
    }  
    
    /**
     * With remainTime just set to totalTime, startTime becomes now; ticks start at once and repeat
     * every 100 ms.
     */
    private void startSlideshow() {
		pause = true;
		remainTime = totalTime;
		startTime = System.currentTimeMillis() - (totalTime - remainTime)
				* 1000;
		timer = new Timer();
        timer.schedule(new SlideshowTimerTask(), 0, 100);
	}
    
    private class SlideshowTimerTask extends TimerTask {
        public void run() {
            // Runs on the timer thread and only posts a message; integer division gives whole
            // seconds left, so 2.5 s elapsed leaves 1 and 3 s leaves 0.
            remainTime = totalTime - (System.currentTimeMillis() - startTime) / 1000;
            Message m = new Message();
			m.what = GUI_TIMER_NOTIFIER;
			myMessageHandler.sendMessage(m);
        }
    }
}
