/*
 * Runs a three-step complaint form. The first step collects the complaint target and claim
 * details, the second collects title, text, three type values and picked images, and the third is
 * shown once the server accepts the complaint. The three fragments share one frame and are
 * switched by show and hide, while their values reach this activity as MessageData events that
 * fill its fields. Submitting uploads each image on its own request, joins the returned URLs with
 * commas, and only then posts the complaint with the token read from preferences. A loading popup
 * covers the submit and is closed by the server's answer or by a failed upload.
 */
package com.elredex.swts.activity.complaint;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.elredex.swts.R;
import com.elredex.swts.api.complaint.ComplainApi;
import com.elredex.swts.app.SuWaApp;
import com.elredex.swts.bean.complaint.MessageData;
import com.elredex.swts.bean.complaint.UpData;
import com.elredex.swts.constant.Constant;
import com.elredex.swts.fragment.complain.ErFragment;
import com.elredex.swts.fragment.complain.SanFragment;
import com.elredex.swts.fragment.complain.YiFragment;
import com.elredex.swts.utils.HttpUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;

public class ComplainActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tvCannel;
    private FrameLayout frame;
    private Button btNext;
    private Button btBack;
    private YiFragment yiFragment;
    private ErFragment erFragment;
    private SanFragment sanFragment;
    private Button btCommit;
    private LinearLayout llReport;
    /**
     * Image URIs picked on step 2, refilled in place by each erData event; its size is the number
     * of successful uploads a submit waits for.
     */
    private ArrayList<Uri> lists = new ArrayList<>();
    private LinearLayout ll;
    /**
     * Step-1 values set by yiData; onClick requires complaint, problem, claim, price and policy to
     * be non-empty before step 2 opens.
     */
    private String complaint;
    private String problem;
    private String claim;
    private String price;
    private String policy;
    /**
     * Step-2 values set by erData and sent as title, content, hide_nr, hide_img and nm.
     */
    private String title;
    private String info;
    private String type1;
    private String type2;
    private String type3;
    /**
     * Uploaded URLs, each followed by a comma, in the order the uploads answered rather than the
     * order they were picked; reset at every submit.
     */
    private String img = "";
    private String id;
    /**
     * One entry per successful upload in the current attempt; when its size reaches lists.size()
     * the complaint is sent.
     */
    private ArrayList<String> imgList = new ArrayList<>();
    /**
     * Read once in initView and sent with every submit; an absent token is sent as an empty
     * string.
     */
    private String token;
    private ImageView ivImg1;
    private ImageView ivImg2;
    private ImageView img3;
    private ProgressBar pb;
    private TextView tvLoad;
    /**
     * Loading popup of the current submit; while it is showing, another commit tap does nothing.
     */
    private PopupWindow popupWindow;
    // Uploads and the submit in flight, dropped when the screen is destroyed.
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain);
        // Pans the window instead of resizing it when the keyboard opens, so the layout keeps its
        // size while typing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        //注册
        EventBus.getDefault().register(ComplainActivity.this);
        //沉浸式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Draws the content under a red status bar; on API 23 and later the light-status-bar
            // flag switches the status icons to a dark colour.
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.red1));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View view = getWindow().getDecorView();
                if (view != null) {
                    int vis = view.getSystemUiVisibility();
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    view.setSystemUiVisibility(vis);
                }
            }
        }
        initView();
    }

    private void initView() {
        // Preferences are read under the name "suwa" with an empty-string default.
        SharedPreferences sp = getSharedPreferences("suwa", MODE_PRIVATE);
        token = sp.getString("token", "");
        tvCannel = findViewById(R.id.tv_cannel);
        ivImg1 = findViewById(R.id.iv_img1);
        ll = findViewById(R.id.ll);
        ivImg2 = findViewById(R.id.iv_img2);
        img3 = findViewById(R.id.img3);
        frame = findViewById(R.id.frame);
        btNext = findViewById(R.id.bt_next);
        btBack = findViewById(R.id.bt_back);
        btCommit = findViewById(R.id.bt_commit);
        llReport = findViewById(R.id.ll_report);
        // All three fragments are added to the same frame once and are only shown or hidden
        // afterwards, so what the user typed in one step is still there when they move between
        // steps.
        yiFragment = new YiFragment();
        erFragment = new ErFragment();
        sanFragment = new SanFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.frame, yiFragment).add(R.id.frame, erFragment).add(R.id.frame, sanFragment);
        // Step 1 is the visible step at start.
        ft.show(yiFragment).hide(erFragment).hide(sanFragment).commit();
        //取消
        tvCannel.setOnClickListener(this);
        //下一步
        btNext.setOnClickListener(this);
        //上一步
        btBack.setOnClickListener(this);
        //提交
        btCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Cancel closes the screen, next validates step 1 and opens step 2, back returns to step
        // 1, and commit uploads the images and then submits.
        switch (v.getId()) {
            case R.id.tv_cannel://取消
                finish();
                break;
            case R.id.bt_next://下一步
                // The checks below read the fields yiData sets; EventBus calls a MAIN-mode
                // subscriber before post returns when the event is posted on the main thread.
                yiFragment.sendMessage();
                // Fields are checked in the order complaint, problem, claim, price, policy, and
                // only the first empty one is reported. For example, with complaint and problem
                // filled but claim empty, only the claim toast shows and the form stays on step 1.
                // TextUtils.isEmpty treats null and "" alike.
                if (!TextUtils.isEmpty(complaint)) {
                    if (!TextUtils.isEmpty(problem)) {
                        if (!TextUtils.isEmpty(claim)) {
                            if (!TextUtils.isEmpty(price)) {
                                if (!TextUtils.isEmpty(policy)) {
                                    FragmentManager fm = getSupportFragmentManager();
                                    FragmentTransaction ft = fm.beginTransaction();
                                    ft.show(erFragment).hide(yiFragment).hide(sanFragment).commit();
                                    //底部步骤
                                    llReport.setVisibility(View.VISIBLE);
                                    btNext.setVisibility(View.GONE);
                                    ivImg1.setImageResource(R.drawable.gray_icon1);
                                    ivImg2.setImageResource(R.drawable.red_icon2);
                                    img3.setImageResource(R.drawable.gray_icon3);
                                } else {
                                    Toast.makeText(this, "请输入投诉单号", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(this, "请输入投诉金额", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(this, "请输入投诉要求", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "请输入投诉问题", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "请输入或者搜索投诉对象", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.bt_back://上一步
                FragmentManager fm1 = getSupportFragmentManager();
                FragmentTransaction ft1 = fm1.beginTransaction();
                // Step 2 is hidden, not removed, so its inputs remain when the user comes back to
                // it.
                ft1.show(yiFragment).hide(erFragment).hide(sanFragment).commit();
                btNext.setVisibility(View.VISIBLE);
                llReport.setVisibility(View.GONE);
                ivImg1.setImageResource(R.drawable.red_icon1);
                ivImg2.setImageResource(R.drawable.gray_icon2);
                img3.setImageResource(R.drawable.gray_icon3);
                break;
            case R.id.bt_commit: {//提交
                // A submit already in flight keeps its popup; the tap is ignored.
                if (popupWindow != null && popupWindow.isShowing()) {
                    break;
                }
                //弹出框
                View view = LayoutInflater.from(this).inflate(R.layout.pop_loading, null);
                // The loading popup stays up until the submit answers or an upload fails.
                popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                popupWindow.setBackgroundDrawable(null);
                popupWindow.setOutsideTouchable(false);
                popupWindow.showAtLocation(ll, Gravity.CENTER, 0, 0);
                pb = view.findViewById(R.id.pb);
                tvLoad = view.findViewById(R.id.tv_load);
                tvLoad.setText("提交中...");
                // The loop below reads lists, which erData refills from every MessageData event.
                erFragment.sendMessage2();
                // A new attempt starts with no uploaded images.
                img = "";
                imgList.clear();
                // Each image is uploaded on its own request; the complaint itself goes out from
                // the upload callback that completes the set.
                for (int i = 0; i < lists.size(); i++) {
                    upImg(lists.get(i), i);
                }
                // With no images, no upload callback will ever fire, so the complaint is sent at
                // once with an empty imageArray.
                if (lists.size() <= 0) {
                    addComplain("");
                }
                break;
            }
        }
    }

    //提交投诉
    private void addComplain(String imgs) {
        // Posts all fields from both steps in one map; imgs is the comma-joined URL list or "",
        // and videoArray is always sent empty.
        ComplainApi complainApi = HttpUtils.getHttpUtils().getRetrofit(Constant.baseUrl).create(ComplainApi.class);
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        map.put("title", title);
        map.put("content", info);
        map.put("amount", price);
        map.put("claim", claim);
        map.put("single", policy);
        map.put("pro", problem);
        map.put("obj", complaint);
        map.put("target_id", id);
        map.put("imageArray", imgs);
        map.put("videoArray", "");
        map.put("nm", type3);
        map.put("hide_nr", type1);
        map.put("hide_img", type2);

        // The request runs on the IO scheduler and answers on the main thread, so the callbacks
        // below may touch views; the subscription goes into disposables so that onDestroy can
        // cancel it.
        complainApi.addComplaint(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // The body is read once as text; a read failure or malformed JSON is
                            // passed to onError, so the popup still closes and a toast shows.
                            String string = responseBody.string();
                            Log.i("tag", "提交之后返回的数据" + string);
                            JSONObject jsonObject = new JSONObject(string);
                            int code = jsonObject.getInt("code");
                            // Only code 1 moves to step 3; any other code closes the popup and
                            // shows the server's message on step 2.
                            if (code == 1) {
                                // Step 3 replaces both bars and marks the third icon red, so the
                                // form cannot be resubmitted from here.
                                FragmentManager fm2 = getSupportFragmentManager();
                                FragmentTransaction ft2 = fm2.beginTransaction();
                                // The answer may come after the user left the screen (stopped).
                                ft2.show(sanFragment).hide(yiFragment).hide(erFragment).commitAllowingStateLoss();
                                if (popupWindow != null) {
                                    popupWindow.dismiss();
                                }
                                btNext.setVisibility(View.GONE);
                                llReport.setVisibility(View.GONE);
                                ivImg1.setImageResource(R.drawable.gray_icon1);
                                ivImg2.setImageResource(R.drawable.gray_icon2);
                                img3.setImageResource(R.drawable.red_icon3);
                            } else {
                                popupWindow.dismiss();
                                Toast.makeText(ComplainActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            onError(e);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The same popup-closing and toast path handles both network failures and
                        // replies that could not be read or parsed.
                        Log.e("tag", "提交失败" + e.getMessage());
                        popupWindow.dismiss();
                        Toast.makeText(ComplainActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    //相册URI地址转换
    public static String getRealFilePath(Context context, Uri uri) {
        // Turns a picked image Uri into a file path: null for a null Uri, the Uri's path for a
        // file Uri or one with no scheme, the MediaStore DATA column for a content Uri, and null
        // for any other scheme or for a content row lacking that column.
        if (null == uri) {
            return null;
        }
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // The query goes through the application's resolver; only the first row is read, and
            // any returned cursor is closed.
            Cursor cursor = SuWaApp.getSuWaApp().getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }


    //第一个Fragment的数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void yiData(MessageData messageData) {
        // Both yiData and erData subscribe to MessageData, so every such event runs both, and each
        // copies its own map; a key missing from the map leaves its field null.
        Map<String, String> map = messageData.getMap();
        complaint = map.get("complaint");
        problem = map.get("problem");
        claim = map.get("claim");
        price = map.get("price");
        policy = map.get("policy");
        id = map.get("id");
        Log.i("tag", "--" + complaint);
        Log.i("tag", "--" + problem);
        Log.i("tag", "--" + claim);
        Log.i("tag", "--" + price);
        Log.i("tag", "--" + policy);
    }

    //第二个Fragment的数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void erData(MessageData messageData) {
        // Step-2 values and the picked images replace the previous ones.
        Map<String, String> map2 = messageData.getMap2();
        title = map2.get("title");
        info = map2.get("info");
        type1 = map2.get("type1");
        type2 = map2.get("type2");
        type3 = map2.get("type3");
        // Refilling lists in place keeps the upload count compared against the latest picks.
        ArrayList<Uri> list = messageData.getList();
        lists.clear();
        lists.addAll(list);//图片集合
    }

    //图片上传
    private void upImg(Uri uri, int i) {
        // Uploads one image as the multipart form field "file"; the upload that completes the
        // set triggers the submit.
        String imgPath = getRealFilePath(ComplainActivity.this, uri);
        Log.i("tag", "相册URI转换String--" + imgPath);
        // An image with no file behind it cannot be uploaded, so this attempt stops here.
        if (imgPath == null) {
            Toast.makeText(ComplainActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
            popupWindow.dismiss();
            return;
        }
        File file = new File(imgPath);
        Retrofit retrofit = HttpUtils.getHttpUtils().getRetrofit(Constant.baseUrl);
        ComplainApi complainApi = retrofit.create(ComplainApi.class);
        okhttp3.RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), okhttp3.RequestBody.create(MediaType.parse("image/*"), file)).build();

        // Each image gets its own request, so several uploads run at once and may answer in any
        // order.
        Observable<ResponseBody> observable = complainApi.upImg(requestBody);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String string = responseBody.string();
                            Log.i("tag", "上传返回的数据" + string);
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            UpData upData = gson.fromJson(string, UpData.class);
                            int code = upData.getCode();
                            // On success the URL is both appended to img and added to imgList, so
                            // the joined string and the count always grow together.
                            if (code == 1) {
                                String url = upData.getData().getUrl();
                                img += url + ",";//每张图以逗号隔开
                                imgList.add(url);
                                String msg = upData.getMsg();
                                Toast.makeText(ComplainActivity.this, msg, Toast.LENGTH_SHORT).show();
                                // Sent once every image is uploaded, whichever finishes last. The
                                // trailing comma is dropped before submitting: "a,b," becomes "a,b".
                                if (imgList.size() == lists.size()) {
                                    String str = img.substring(0, img.length() - 1);
                                    Log.i("tag", "图片拼接===" + str);
                                    addComplain(str);
                                }
                            } else {
                                // A rejected upload closes the popup but leaves imgList short, so
                                // the complaint is not sent in this attempt; a new commit tap
                                // starts over.
                                Toast.makeText(ComplainActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                                popupWindow.dismiss();
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed upload only logs and closes the popup; the count never reaches
                        // lists.size(), so no submit follows.
                        Log.e("tag", "上传文件失败--" + e.getMessage());
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops events from reaching a destroyed screen, and dispose cancels pending
        // uploads and the submit so their callbacks no longer touch its views.
        super.onDestroy();
        //解除注册
        EventBus.getDefault().unregister(ComplainActivity.this);
        disposables.dispose();
    }
}
