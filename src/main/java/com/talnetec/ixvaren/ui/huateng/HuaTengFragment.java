/*
 * Hosts the school portal page in a bridge-enabled WebView inside a main-tab fragment and connects
 * the page to native features. onActivityCreated builds the Gson, configures the WebView and its
 * clients in init, starts loading the portal, then registers the JavaScript objects and removes
 * some built-in ones. Pages call into WebAppInterface and ImageJavascriptInterface. Results that
 * arrive later, such as scans, location fixes and picked images, come back through subscriber
 * methods or listener callbacks, which push them into the page by loading "javascript:" URLs built
 * from callback names the page supplied earlier. pageUrl, updated on every history change, decides
 * whether the user's token and password are handed to the page.
 */
package com.talnetec.ixvaren.ui.huateng;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import cn.ixvaren.android.utils.gson.GsonParseUtil;
import cn.ixvaren.android.utils.image.select.SelectImageUtil;
import cn.ixvaren.android.utils.image.select.event.OnSelectImageCancelEvent;
import cn.ixvaren.android.utils.image.select.event.OnSelectImageSingleEvent;
import cn.ixvaren.android.utils.permission.PermissionUtil;
import cn.ixvaren.android.utils.permission.prompt.PermissionPromptUtil;
import cn.ixvaren.android.utils.permission.prompt.model.LocationPermissionPrompter;
import cn.ixvaren.java.utils.StringUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.AppConfig;
import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.dsbridge.JsApiManager;
import com.talnetec.ixvaren.local.AppLocalCache;
import com.talnetec.ixvaren.model.AttachPic;
import com.talnetec.ixvaren.model.User;
import com.talnetec.ixvaren.ui.home.app.freshman.event.UpdateFreshmanWebPageEvent;
import com.talnetec.ixvaren.ui.main.BaseMainTabFragment;
import com.talnetec.ixvaren.ui.my.UserInfoActivity;
import com.talnetec.ixvaren.ui.scan.ZXingScanActivity;
import com.talnetec.ixvaren.ui.zbar.HandleScanResultEvent;
import com.talnetec.ixvaren.util.CommonOperation;
import com.talnetec.ixvaren.util.gson.config.GsonExclusion;
import com.talnetec.ixvaren.util.location.RxLocationTool;
import com.talnetec.ixvaren.util.ui.ImageBrowserActivity;
import com.talnetec.ixvaren.util.ui.model.HuaTengImagePram;
import com.talnetec.ixvaren.widget.NumberProgressBar;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import wendu.dsbridge.DWebView;

public class HuaTengFragment extends BaseMainTabFragment implements View.OnClickListener {
   protected boolean isWebApp = true;
   private JsApiManager jsApiManager;
   /**
    * Callback name saved by openScan and read by HandleScanResultEvent when a result tagged
    * "openScan" arrives; a later openScan call overwrites it.
    */
   private String openScanCallBackName;
   protected HashMap<String, String> header;
   protected Gson gson;
   protected DWebView webView;
   /**
    * Coordinates stored as strings by backLocationInofToWeb and reused in the
    * "openZyScanForDangJian" scan payload; they stay null until the first fix.
    */
   private String longitude;
   private String latitude;
   protected NumberProgressBar npb;
   private View btnBack;
   /**
    * Set when the page starts the scanner through openZyScan; onResume clears it and asks the page
    * to refresh, so the refresh runs at most once per scan.
    */
   private boolean needUpdateFreshmanProcessData;
   private LocationPermissionPrompter locationPermissionPrompter;

   /**
    * A message with what == 1 calls the page function named by msg.obj with a null argument, so
    * obj "done" loads javascript:done(null). Returning false lets the Handler's own handleMessage
    * run as well.
    */
   private Handler handler = new Handler(new Handler.Callback() {
      @Override
      public boolean handleMessage(Message msg) {
         if (msg.what == 1) {
            webView.loadUrl("javascript:" + msg.obj + "(" + null + ")");
         }
         return false;
      }
   });
   /**
    * Id returned by SelectImageUtil for the latest picker request; selection and cancel events
    * carrying any other id are ignored.
    */
   private long requesterId;
   /**
    * While this is true, onPause leaves the WebView running.
    */
   private boolean isSelectingImage;
   /**
    * Pending file-chooser answers: the single-Uri form comes from the old openFileChooser variants
    * and the array form from onShowFileChooser. Each is answered once and then set back to null.
    */
   private ValueCallback<Uri> mFilePathCallback4;
   private ValueCallback<Uri[]> mFilePathCallback5;

   /**
    * Reused for every fix, so each callback receives a JSON object with just the latest latitude
    * and longitude.
    */
   private HashMap<String, String> locationMap = new HashMap<>();

   /**
    * Both the first page loaded and the host reference that isPortalPage compares against.
    */
   private static final String PORTAL_URL = "http://portal.school.example/EIP/weixin/weui/home.html";

   // 当前页面的地址（页面提交时更新），JS接口据此只把令牌和密码交给门户自己的页面
   private volatile String pageUrl;


   @Override
   protected int getContentViewID() {
      return R.layout.fragment_huateng;
   }


   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);

      // This Gson, which uses the exclusion strategy, serialises the scan and location payloads;
      // getUserInfo builds its own plain Gson instead.
      gson = new GsonBuilder().setExclusionStrategies(GsonExclusion.instance).create();
      // Must run before anything below, because init is what assigns webView.
      init();

      // The map is only created when it is null, so a map set earlier is kept and extended.
      if (header == null) {
         header = new HashMap<>();
      }
      header.put("client-platform", "android");

      // The access token is added only when a user is logged in.
      if (App.getCurrentUser() != null)
         header.put("access-token", AppLocalCache.getToken());



      webView.loadUrl(PORTAL_URL, null);

      // Created after webView exists, since it is bound to that view.
      jsApiManager = new JsApiManager(getAct(), webView);

      addJs();

      // Drops interface names that older WebView versions register by themselves, leaving only the
      // objects added in addJs.
      removeDangerousJs();

   }

   //WebView初始化
   @SuppressWarnings("deprecation")
   @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
   private void init() {

      btnBack = findViewById(R.id.tv_back);
      btnBack.setOnClickListener(this);
      findViewById(R.id.tv_refresh).setOnClickListener(this);
      webView = (DWebView) findViewById(R.id.webview);

        /*android 4.4+ 关闭网页调试*/
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
         // This switch is static, so it turns debugging off for every WebView in the process, not
         // only this one.
         WebView.setWebContentsDebuggingEnabled(false);
      }

      WebSettings webSetting = webView.getSettings();
      webSetting.setJavaScriptEnabled(true);
      webSetting.setBlockNetworkImage(false);


      webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
      webSetting.setAllowFileAccess(true);
      // The " Ixvaren/0.1 " suffix lets page scripts and the server recognise requests coming from
      // the app.
      String userAgent = webSetting.getUserAgentString();
      userAgent += " Ixvaren/0.1 ";
      webSetting.setUserAgentString(userAgent);
      webSetting.setSavePassword(false);//不保存密码
      webSetting.setSupportZoom(true);
      webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
      webSetting.setAppCacheEnabled(true);
      webSetting.setDomStorageEnabled(true);
      webSetting.setAppCachePath(getAct().getCacheDir().getAbsolutePath());
      webSetting.setDatabaseEnabled(true);
      webSetting.setDatabasePath(getAct().getCacheDir().getAbsolutePath());
      webSetting.setBuiltInZoomControls(true);

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
         webSetting.setDisplayZoomControls(false);
      }

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
         // With this mode an https page cannot load http subresources.
         webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
      }

      webSetting.setUseWideViewPort(true);
      webSetting.setLoadWithOverviewMode(true);//自适应

      // Only the three densities listed are remapped; any other density, for example 480 dpi,
      // keeps MEDIUM.
      ZoomDensity de = ZoomDensity.MEDIUM;
      int densityDpi = getResources().getDisplayMetrics().densityDpi; //手机的屏幕密度

      switch (densityDpi) {
         case DisplayMetrics.DENSITY_LOW ://120
            de = ZoomDensity.CLOSE;
            break;
         case DisplayMetrics.DENSITY_MEDIUM ://160
            de = ZoomDensity.MEDIUM;
            break;
         case DisplayMetrics.DENSITY_HIGH ://240
            de = ZoomDensity.FAR;
            break;
      }
      webSetting.setDefaultZoom(de);//缩放比例

      webView.requestFocus();
      webView.requestFocusFromTouch();



      npb = (NumberProgressBar) findViewById(R.id.npb_progress);

      webView.setWebViewClient(new WebViewClient() {

         @Override
         public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
         }

         @Override
         public boolean shouldOverrideUrlLoading(WebView view, String url) {
            App.Logger.e("WebActivity", "shouldOverrideUrl=" + url);
            // A URL with a scheme separator that StringUtil.isUrl rejects, such as a custom app
            // scheme, is sent to an external app. tel: and mailto: links contain no "://" and so
            // fall through to the next branch. Returning true stops the WebView from loading the
            // URL itself, and when no app can handle it a toast is shown instead.
            if (!StringUtil.isUrl(url) && url.contains("://")) {//非http链接，交给其他应用打开
               try {
                  Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                  startActivity(intent);
               } catch (Exception e) {
                  e.printStackTrace();
                  App.Logger.t(getAct(), R.string.not_install_the_app);
               }
               return true;
            }
            if (url.startsWith("tel:") || url.startsWith("mailto:")) {//拨打电话，打开邮箱
               try {
                  Intent intent = new Intent(Intent.ACTION_VIEW,
                          Uri.parse(url));
                  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  startActivity(intent);
               } catch (Exception e) {
                  e.printStackTrace();
                  App.Logger.t(getAct(), R.string.not_install_the_app);
               }
               return true;
            }

            // Every other URL, including ordinary web links, is loaded by the WebView.
            return false;
         }


         @SuppressLint("NewApi")
         @Override
         public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The back button is shown only while the WebView has history to go back to. The
            // eembed.js injection runs after each finished page because a new page does not keep
            // the earlier injected script.
            if (webView.canGoBack())
               btnBack.setVisibility(View.VISIBLE);//back键是否可见，由网页具体情况判断
            else
               btnBack.setVisibility(View.GONE);

            if (needAddImageJs())
               addOnPageEventListener(view);
         }

         @Override
         public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            // Runs on each change of history entry, so pageUrl follows the page being shown, which
            // is what isPortalPage checks before credentials are released.
            pageUrl = url;
         }

      });

      webView.setWebChromeClient(new WebChromeClient() {

         @Override
         public View getVideoLoadingProgressView() {
            // An empty full-size frame is shown while a video loads.
            FrameLayout frameLayout = new FrameLayout(getAct());
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return frameLayout;
         }

         @Override
         public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
            showCustomView(view, customViewCallback);
         }

         @Override
         public void onHideCustomView() {
            hideCustomView();
         }



         //扩展浏览器上传文件
         //3.0++版本
         public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            App.Logger.e("----------------------", "openFileChooser(2)");
            mFilePathCallback4=uploadMsg;
            requesterId = SelectImageUtil.selectImageSingle(HuaTengFragment.this);

         }

         //3.0--版本
         public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            App.Logger.e("----------------------", "openFileChooser(1)");

            mFilePathCallback4=uploadMsg;
            requesterId = SelectImageUtil.selectImageSingle(HuaTengFragment.this);

         }

         //4.1+++版本
         public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            App.Logger.e("----------------------", "openFileChooser(3)");

            mFilePathCallback4=uploadMsg;
            requesterId = SelectImageUtil.selectImageSingle(HuaTengFragment.this);

         }

         //5.0版本以上
         @Override
         public boolean onShowFileChooser(WebView webView,  ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            App.Logger.e("----------------------", "openFileChooser(4)");
            mFilePathCallback5=filePathCallback;
            requesterId = SelectImageUtil.selectImageSingle(HuaTengFragment.this);
            return true;
         }




         @Override
         public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

         }

         @Override
         public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            npb.setVisibility(View.VISIBLE);
            // Progress from 0 to 20 is shown as 20, so the bar never looks empty. At 90 or more
            // the bar is hidden: 10 is displayed as 20, and 95 hides the bar.
            int progress = newProgress;
            if (newProgress <= 20) {
               progress = 20;
            }
            npb.setProgress(progress);
            if (progress >= 90) {
               npb.setVisibility(View.GONE);
            }
         }

         @Override
         public boolean onJsAlert(WebView view, String url,
                                  String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
         }


      });

      webView.setDownloadListener(new DownloadListener() {
         @Override
         public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Downloads are not handled inside the WebView; the URL is handed to whichever app
            // handles ACTION_VIEW.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
         }
      });
   }

   private View customView;
   private FrameLayout fullscreenContainer;
   private CustomViewCallback customViewCallback;
   protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

   /**
    * Only one fullscreen view may exist at a time, so a second request is told at once that it was
    * hidden. The view is placed in a black holder over the window's decor view and the status bar
    * is hidden. The callback is kept so that hideCustomView can report the exit.
    */
   private void showCustomView(View view, CustomViewCallback callback) {
      // if a view already exists then immediately terminate the new one
      if (customView != null) {
         callback.onCustomViewHidden();
         return;
      }
      FrameLayout decor = (FrameLayout) getAct().getWindow().getDecorView();
      fullscreenContainer = new FullscreenHolder(getAct());
      fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
      decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
      customView = view;
      setStatusBarVisibility(false);
      customViewCallback = callback;
   }

   /**
    * Undoes showCustomView in reverse order and does nothing when no fullscreen view is showing.
    */
   private void hideCustomView() {
      if (customView == null) {
         return;
      }

      setStatusBarVisibility(true);
      FrameLayout decor = (FrameLayout) getAct().getWindow().getDecorView();
      decor.removeView(fullscreenContainer);
      fullscreenContainer = null;
      customView = null;
      customViewCallback.onCustomViewHidden();
      webView.setVisibility(View.VISIBLE);
   }

   /**
    * onTouchEvent returns true, so touches the video view does not handle stop here instead of
    * reaching the page underneath.
    */
   class FullscreenHolder extends FrameLayout {

      public FullscreenHolder(Context ctx) {
         super(ctx);
         setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
      }

      @Override
      public boolean onTouchEvent(MotionEvent evt) {
         return true;
      }
   }

   private void setStatusBarVisibility(boolean visible) {
      // Because the mask is FLAG_FULLSCREEN, only that bit changes: visible clears it and hidden
      // sets it.
      int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
      getAct().getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
   }

   protected void onPageFinished(WebView view, String url) {

   }

   @Override
   public void onPause() {
      super.onPause();
      // The WebView is paused only when no image is being picked; while isSelectingImage is true
      // it keeps running in the background.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !isSelectingImage)
         webView.onPause();
   }

   @Override
   public void onResume() {
      super.onResume();

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
         webView.onResume();
      }

      // Completes the refresh deferred by openZyScan once the fragment is visible again after the
      // scanner.
      if (needUpdateFreshmanProcessData) {
         needUpdateFreshmanProcessData = false;
         webView.loadUrl("javascript:updateFreshmanProcessData()");
      }
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // The location listener is unregistered first so that later fixes no longer call into this
      // WebView. The page is then blanked and the view destroyed.
      RxLocationTool.unregisterLocation();
      webView.loadUrl("about:blank");
      webView.destroy();
   }

   private void addOnPageEventListener(WebView view) {
      try {
         // The whole asset is read into a buffer sized by available(). It is then used as a format
         // string, with both %s placeholders filled with the server base path, so any literal
         // percent sign in the script must be written as %%. Any failure is logged and nothing is
         // injected.
         InputStream in = getAct().getAssets().open("eembed.js");

         byte[] buf = new byte[in.available()];
         in.read(buf);
         in.close();
         String content = new String(buf);

         String basePath = AppConfig.SERVER_HOST
                 + AppConfig.SERVER_PATH;

         content = java.lang.String.format(content, basePath, basePath);

         view.loadUrl("javascript:" + content);
      } catch (Exception e) {
         App.Logger.e("AddJS", "AddJsError", e);
      }
   }








   protected void addJs() {
      // Page scripts reach these objects through the names nativePageListener and
      // onPageEventListener.
      webView.addJavascriptInterface(new WebAppInterface(), "nativePageListener");

      if (needAddImageJs())
         webView.addJavascriptInterface(new ImageJavascriptInterface(getAct()), "onPageEventListener");
   }

   /**
    * 返回false将不添加回调函数
    */
   protected boolean needAddImageJs() {
      return true;
   }


   protected void removeDangerousJs() {
      webView.removeJavascriptInterface("searchBoxJavaBridge_");
      webView.removeJavascriptInterface("accessibility");
      webView.removeJavascriptInterface("accessibilityTraversal");
   }

   protected void refresh() {
      // Guarded because a tap could arrive before init has assigned webView.
      if (webView != null) {
         webView.reload();
      }
   }


   @Override
   public void autoRefresh() {

   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   public void OnSelectImageSingleEvent(OnSelectImageSingleEvent event) {
      // Only the matching request is answered. The picked file becomes a file Uri, sent as a
      // single Uri or as a one-element array depending on which callback is waiting, and both
      // callbacks are then cleared so a later event cannot reuse them.
      if (requesterId == event.getRequesterId()) {
         Uri uri = Uri.fromFile(new File(event.getImage().getRealPath()));
         if (mFilePathCallback4 != null)
            mFilePathCallback4.onReceiveValue(uri);
         if (mFilePathCallback5 != null)
            mFilePathCallback5.onReceiveValue(new Uri[]{uri});

         mFilePathCallback5 = null;
         mFilePathCallback4 = null;
      }
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   public void OnSelectImageCancelEvent(OnSelectImageCancelEvent event) {
      // Delivering null ends the pending chooser request without a file.
      if (requesterId == event.getRequesterId()) {
         if (mFilePathCallback4 != null)
            mFilePathCallback4.onReceiveValue(null);
         if (mFilePathCallback5 != null)
            mFilePathCallback5.onReceiveValue(null);

         mFilePathCallback4 = null;
         mFilePathCallback5 = null;
      }
   }

   /**
    * Returns true only when a back key press was used up by going back in page history; otherwise
    * the caller handles it.
    */
   public boolean onKeyDonw(int keyCode, KeyEvent event) {
      if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
         webView.goBack();
         return true;
      }

      return false;
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         case R.id.tv_back:
            doBack();
            break;
         case R.id.tv_refresh:
            refresh();
            break;
      }
   }

   /**
    * Does nothing when there is no page history.
    */
   protected void doBack() {
      if (webView.canGoBack()) {
         webView.goBack();
      } else
         return;
   }


   /**
    * Only hosts are compared, so scheme, port and path do not matter. A null pageUrl or a URL
    * without a host, such as about:blank, gives false.
    */
   private boolean isPortalPage() {
      return pageUrl != null && Uri.parse(PORTAL_URL).getHost().equals(Uri.parse(pageUrl).getHost());
   }

   //供网页JS调用的本地方法
   public class WebAppInterface {

      @JavascriptInterface
      public String getUserInfo() {
         // The JSON round trip makes a separate User, so setting credentials on it leaves the
         // cached user unchanged. With no logged-in user the method returns the string "null".
         Gson gson = new GsonBuilder().create();
         User user = gson.fromJson(gson.toJson(App.getCurrentUser()), User.class); // 副本，当前用户不变
         if (user != null && isPortalPage()) {
            user.setToken(AppLocalCache.getToken());
            user.setPassword(AppLocalCache.getPassword());
         }
         return gson.toJson(user);
      }

      @JavascriptInterface
      public String getPassword() {
         // Pages outside the portal host get null.
         return isPortalPage() ? AppLocalCache.getPassword() : null;
      }

      @JavascriptInterface
      public void profile(String id) {

         Intent intent = new Intent(getAct(), UserInfoActivity.class);

         int uid;
         try {
            // A non-numeric id is only logged, and no activity is started.
            uid = Integer.valueOf(id);
            intent.putExtra("key_user_id", uid);
            startActivity(intent);
         } catch (Exception e) {
            App.Logger.e("WebActivity", "JS profile()方法，uid转换成int出错" + "  UID = " + id);
         }
      }

      @JavascriptInterface
      public void messageTo(String id, String name) {
         App.Logger.e("WebActivity_messageTo", "id=" + id + " name=" + name);
         // Any exception, including a non-numeric id, ends in the failure toast. Messaging
         // yourself is stopped before any letter is created.
         try {
            int uid = Integer.parseInt(id);
            User self = App.getCurrentUser();
            if (uid == self.getId()) {
               App.Logger.t(getAct(), R.string.can_not_send_msg_to_yourself);
               return;
            }
            User u = new User();
            u.setId(uid);
            u.setUserName(name);
            CommonOperation.sendPersonalLetter(getAct(), u);
         } catch (Exception ex) {
            App.Logger.t(getAct(), R.string.create_plmsg_failure);
         }

      }

      @JavascriptInterface
      public void openDocument(String url, String name) {
         String fileName = "";
         if ("".equals(name)) {
            fileName = url.substring(url.lastIndexOf("/") + 1);
         } else {
            fileName = name;
         }

         CommonOperation.openDocument(getAct(), url, fileName);
      }


      @JavascriptInterface
      public void openZyScan() {
         ZXingScanActivity.start(getAct());
         // Ensures updateFreshmanProcessData is called in onResume after the scanner closes.
         needUpdateFreshmanProcessData = true;
      }

      @JavascriptInterface
      public void browseImages(String params) {
         App.Logger.e("TekkmanBlade", params);
         if (StringUtil.isEmpty(params)) {
            App.Logger.e("TekkmanBlade", "WEB JS DISPLAY_IMAGE  PARAM = NULL!!!");
            return;
         }
         try {
            HuaTengImagePram huaTengImagePram =
                    GsonParseUtil.parse(params, HuaTengImagePram.class);

            if (StringUtil.isEmpty(huaTengImagePram.getCurrentImage())) {
               App.Logger.e("TekkmanBlade", "WEB JS DISPLAY_IMAGE  CURRENT_IMAGE = NULL!!!");
               return;
            }
            Intent intent = new Intent(getAct(), ImageBrowserActivity.class);
            intent.putExtra("index",
                    huaTengImagePram.getCurrentImageIndex());
            List<AttachPic> pics = new ArrayList<>();
            for (String image : huaTengImagePram.getImageList()) {
               pics.add(new AttachPic(image));
            }
            intent.putExtra("pics", (Serializable) pics);
            startActivity(intent);
         } catch (Exception e) {
            App.Logger.e("TekkmanBlade", "WEB JS DISPLAY_IMAGE ERROR = " + e);
            return;
         }
      }

      @JavascriptInterface
      public void openFile(String url, String name, String type) {
         String fileName = "";
         if ("".equals(name)) {
            fileName = url.substring(url.lastIndexOf("/") + 1);
         } else {
            fileName = name;
         }

         CommonOperation.openDocument(getAct(), url, fileName);
      }

      //获取当前位置经纬度
      @JavascriptInterface
      public boolean getLocation(String callback) {
         return startLocation(callback);


      }

      @JavascriptInterface
      public void openScan(String callbackName) {
         // The "openScan" tag lets HandleScanResultEvent route the result to this saved callback.
         openScanCallBackName = callbackName;
         ZXingScanActivity.start(getAct(), "openScan");
      }


   }


   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onUpdateFreshmanWebPageEvent(UpdateFreshmanWebPageEvent event) {
      webView.loadUrl("javascript:updateFreshmanProcessData()");
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   public void HandleScanResultEvent(HandleScanResultEvent event) {
      String actionId = event.getActionId();
      if (StringUtil.isEmpty(actionId)) {
         return;
      }

      String scanResult = event.getScanResult();
      if (StringUtil.isEmpty(scanResult)) {
         return;
      }

      String javaScript = null;
      if ("openZyScanForDangJian".equals(actionId)) {
         // The payload combines the scanned code with the last stored coordinates, which may still
         // be null if no fix has arrived yet.
         HashMap<String, String> map = new HashMap<>();
         map.put("qrCode", scanResult);
         map.put("longitude", longitude);
         map.put("latitude", latitude);
         String gpsJson = gson.toJson(map);
         javaScript = "javascript:handleScanResult('" + gpsJson + "')";
         webView.loadUrl(javaScript);
      } else if ("openScan".equals(actionId)) {
         // The result is escaped because it is placed inside a single-quoted JS string literal.
         javaScript = "javascript:" + openScanCallBackName + "('" + escapeJsString(scanResult) + "')";
         webView.loadUrl(javaScript);
      }


   }

   // 转义后放入单引号包裹的JS字符串
   private static String escapeJsString(String value) {
      // Backslashes are doubled first, so the backslashes added for quotes are not doubled again:
      // a'b\c becomes a\'b\\c.
      return value.replace("\\", "\\\\").replace("'", "\\'")
              .replace("\n", "\\n").replace("\r", "\\r");
   }

   /**
    * 开始定位员工当前地址
    *
    * @param callback 回调函数名
    */
   private boolean startLocation(final String callback) {

      // Created on first use and reused for later checks and prompts.
      if (locationPermissionPrompter == null)
         locationPermissionPrompter = new LocationPermissionPrompter(false);

      if (!PermissionUtil.checkPermissions(getAct(), locationPermissionPrompter)) {
         PermissionPromptUtil.prompt(
                 getActivity(), "需要开启定位", locationPermissionPrompter,
                 null);
         return false;
      }

      if (!RxLocationTool.isLocationEnabled(getAct())) {
         App.Logger.t(getAct(), "无法定位，请打开定位服务");
         return false;
      }

      // The listener can fire many times. Every fix, and the last known location reported at
      // start, calls the page callback again.
      RxLocationTool.registerLocation(getAct(), 100, 0, new
              RxLocationTool.OnLocationChangeListener() {
                 @Override
                 public void onLocationChanged(Location location) {
                    App.Logger.e("TekkmanBlade", "位置更新 ： " + location);
                    backLocationInofToWeb(callback, location);
                 }

                 @Override
                 public void getLastKnownLocation(Location location) {
                    App.Logger.e("TekkmanBlade", "之前记录的最新位置：" + location);
                    backLocationInofToWeb(callback, location);
                 }

                 @Override
                 public void onStatusChanged(String provider, int
                         status, Bundle extras) {

                 }
              });
      return true;
   }

   /**
    * 将定位到的结果，传回指定的回调函数
    *
    * @param callback 回调函数名
    * @param location 位置信息
    */
   private void backLocationInofToWeb(String callback, Location location) {

      // The coordinates are stored even when no callback is given, so a later scan payload can
      // include them.
      latitude = location.getLatitude() + "";
      longitude = location.getLongitude() + "";
      locationMap.put("latitude", latitude);
      locationMap.put("longitude", longitude);

      //无回调函数，不处理定位结果信息
      if (callback == null) return;

      // With callback "onGps" this loads javascript:onGps('{...}'), where the JSON object holds
      // string values for latitude and longitude.
      String gpsJson = gson.toJson(locationMap);
      String javaScript = "javascript:" + callback + "('" + gpsJson
              + "')";

      App.Logger.e("TekkamanBlade", javaScript);
      webView.loadUrl(javaScript);

   }

   public class ImageJavascriptInterface {

      private Context context;

      public ImageJavascriptInterface(Context context) {
         this.context = context;
      }

      /**
       * 打开图片浏览，定位到被点击的图片
       */
      @JavascriptInterface
      public void displayImage(String url, String[] urls, String[] informations) {
         // The viewer opens at the first entry equal to url, or at 0 if none matches. informations
         // must be at least as long as urls, and a description is set only when it is non-empty.
         Intent intent = new Intent(context, ImageBrowserActivity.class);

         int index = 0;
         for (int i = 0; i < urls.length; i++) {
            if (url.equals(urls[i])) {
               index = i;
               break;
            }
         }

         List<AttachPic> pics = new ArrayList<>();
         for (int i = 0; i < urls.length; i++) {
            AttachPic pic = new AttachPic(urls[i]);
            if (!StringUtil.isEmpty(informations[i]))//如果描述信息为空，对象也不为NULL ""
               pic.setDesc(informations[i]);
            pics.add(pic);
         }
         intent.putExtra("index", index);
         intent.putExtra("pics", (Serializable) pics);
         startActivity(intent);
      }

   }



}
