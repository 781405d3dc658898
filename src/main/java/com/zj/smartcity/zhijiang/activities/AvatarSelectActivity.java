/*
 * Lets the user pick an avatar from image URLs sent by the server and submit it. onCreate requests
 * the list (1001575) behind a loading dialog. The answer fills avatarUrls, and showAvatarGrid
 * previews and preselects the first URL. Each tap updates the preview, selectedAvatar and the
 * highlighted cell. Tapping the title view uploads selectedAvatar (1001576). onPostHandle closes
 * the dialogs and then either finishes or shows an error toast.
 */
package com.zj.smartcity.zhijiang.activities;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zj.smartcity.zhijiang.ZjsyApplication;
import com.zj.smartcity.zhijiang.framework.BaseActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import app.city.adapter.SelectableStringAdapter;
import app.city.image.ImageUtils;
import app.net.http.ApiClient;
import app.net.http.ApiResult;
import app.util2.ModuleNavigator;
import app.util2.StatusBarUtil;
import app.dialog3.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 修改头像
 */
public class AvatarSelectActivity extends BaseActivity implements View.OnClickListener {

    public TextView titleView;

    public GridView gridView;

    public ImageView avatarView;
    public RelativeLayout backLayout;

    
    public ApiClient requestClient;

    /**
     * URL that uploadAvatar sends; set to the first avatar when the grid is shown and to each
     * tapped one after that.
     */
    public String selectedAvatar = "";

    public List<String> avatarUrls = new ArrayList<String>();
    
    /**
     * Loading dialog used only while the list loads; the upload uses the base class's
     * showWaitDialog instead.
     */
    public Dialog waitDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427365);
        requestClient = new ApiClient(this, mHandler);
        waitDialog = new LoadingDialog(this);
        initViews();
        requestAvatarList(); // 请求头像列表
    }

    /**
     * 初始化view
     */
    public final void initViews() {
        avatarView = (ImageView) findViewById(2131231221);
        gridView = (GridView) findViewById(2131231106);
        titleView = (TextView) findViewById(2131232095);
        backLayout =(RelativeLayout) findViewById(2131231789);
        backLayout.setOnClickListener(this);
        titleView.setOnClickListener(this);
    }

    /**
     * 请求头像数据
     */
    public final void requestAvatarList() {
        // Sends an empty parameter map, then shows the loading dialog, which onPostHandle hides.
        HashMap<String, String> params = new HashMap<String, String>();
        requestClient.request(1001575, params);
        showAvatarDialog(true);
    }
    public final void showAvatarDialog(boolean cancel){
    	// Shows the dialog only if it exists and is not already showing. cancel sets whether the
    	// back key may dismiss it; touches outside never do.
    	if(waitDialog!=null&&!waitDialog.isShowing()){
        	waitDialog.setCancelable(cancel);
        	waitDialog.setCanceledOnTouchOutside(false);
        	waitDialog.show();
        }
    }
    public final void hideAvatarDialog(){
    	if(waitDialog.isShowing())waitDialog.dismiss();
    }

    /**
     * 上传头像
     */
    public final void uploadAvatar(String avatar) {
        // Sends the chosen URL as imgUrl. The empty string is sent if no list was ever shown.
        Map<String, String> params = new HashMap<String, String>();
        params.put("imgUrl", avatar);
        requestClient.request(1001576, params);
        showWaitDialog(true);
    }

    /**
     * 显示头像列表
     */
    public final void showAvatarGrid() {
        // Needs a non-empty avatarUrls, which onPostHandle checks, because the first URL is
        // previewed and preselected.
        final SelectableStringAdapter adapter = new SelectableStringAdapter(this, avatarUrls);
        gridView.setAdapter(adapter);
        ImageUtils.loadTransformedImage(avatarView, avatarUrls.get(0), 2131165319);
        selectedAvatar = avatarUrls.get(0);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageUtils.loadTransformedImage(avatarView, avatarUrls.get(position), 2131165319);
                selectedAvatar = avatarUrls.get(position);
                // setSelectedPosition followed by notifyDataSetChanged redraws the grid so the
                // tapped cell shows as selected.
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case 2131231789:
            finish();
            break;
        case 2131232095:
            uploadAvatar(selectedAvatar);
            break;
        default:
            break;
        }
    }

    @Override
    public void onPostHandle(int requestId, Object result, int errorCode, String errorMsg) {
        super.onPostHandle(requestId, result, errorCode, errorMsg);
        // Both dialogs are closed on every answer, success or not, since either request may have
        // opened one.
        dismissWaitDialog();
        hideAvatarDialog();
        if (ModuleNavigator.isSuccessCode(errorCode)) {
            switch (requestId) {
            case 1001575:
                ApiResult avatarResult = (ApiResult) result;
                try {
                    // The data goes through JSONArray and is re-serialized for Gson into URL
                    // strings. A null or empty list leaves the grid unset.
                    JSONArray array = new JSONArray(avatarResult.getData().toString());
                    List<String> avatarList = new Gson().fromJson(array.toString(),
                            new TypeToken<List<String>>() {
                            }.getType());
                    avatarUrls = avatarList;
                    if (avatarUrls != null && avatarUrls.size() > 0) {
                        showAvatarGrid();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1001576:
                // On upload success the main screen is told through sendMainMessage with what 3,
                // the server message is toasted, and the screen closes.
                ZjsyApplication.getInstance().sendMainMessage(3, new String[]{""});
		Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
		finish();
                break;
            default:
                break;

            }
        }else{
        	// A failed list request is silent. A failed upload toasts the server message, or
        	// "上传失败" when it is empty.
        	if(requestId==1001576){
        	Toast.makeText(this,TextUtils.isEmpty(errorMsg)?"上传失败":errorMsg, Toast.LENGTH_SHORT).show();
        	}
        }
    }
    @Override
	public void setStatusBar() {
		StatusBarUtil.applyColor(this, Color.parseColor("#7287D0"), 0);
	}
}
