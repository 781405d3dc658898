/*
 * Shows a share poster built from the intent extras "title", "url" and "imgUrl", with a QR code
 * generated from the url. The share button snapshots the poster layout into a bitmap and hands it,
 * with its size, to the PosterShare dialog. Errors are reported through a global WxShareHelper
 * callback that shows them as a toast. onCreate must set the layout before initView, because every
 * view is looked up by id.
 */
package com.zj.smartcity.zhijiang.activities.other;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zj.smartcity.zhijiang.R;
import com.zj.smartcity.zhijiang.framework.BaseActivity;
import com.zj.smartcity.zhijiang.utils.view.RoundImageView;

import app.util.DensityUtil;
import app.util.QrCodeUtil;
import app.util2.PosterShare;
import app.wxshare.WxShareHelper;
import app.city.image.ImageUtils;
import app.city.marquee.listener.ScreenUtils;

public class SharePosterActivity extends BaseActivity implements View.OnClickListener {
    public Intent intent;
    public LinearLayout posterLayout;
    public RelativeLayout backLayout;
    public ImageView shareButton;
    public TextView titleText;
    public ImageView qrCodeImage;
    public RoundImageView posterImage;

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size; a width or height of 0 makes
     * createBitmap throw IllegalArgumentException.
     */
    public final Bitmap captureView(View view) {
        Bitmap screenShot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenShot);
        view.draw(canvas);
        return screenShot;
    }

    public final void initView() {
        // 返回Intent对象
        intent = getIntent();
        backLayout = findViewById(R.id.l8p28);
        shareButton = findViewById(R.id.d8p29);
        posterLayout = findViewById(R.id.p8p26);
        // Measuring with UNSPECIFIED specs and laying out at the measured size gives the poster
        // layout a size right away rather than only after the first layout pass.
        posterLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        posterLayout.layout(0, 0, posterLayout.getMeasuredWidth(), posterLayout.getMeasuredHeight());
        qrCodeImage = findViewById(R.id.d8p32);
        posterImage = findViewById(R.id.p8p33);
        titleText = findViewById(R.id.d8p31);
        // 点击事件监听
        backLayout.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        titleText.setText(intent.getStringExtra("title"));
        // A QR code is generated only for a non-empty url, at 500×500 pixels; otherwise the image
        // view keeps whatever the layout defines.
        if (!TextUtils.isEmpty(intent.getStringExtra("url"))) {
            Bitmap qrBitmap = QrCodeUtil.createQrBitmap(intent.getStringExtra("url"), 500, 500);
            qrCodeImage.setImageBitmap(qrBitmap);
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) posterImage
                .getLayoutParams();
        // Height is (screen width − 96dp) × 17 / 28 in integer math; e.g. a 1080px screen at
        // density 3 gives (1080 − 288) × 17 / 28 = 13464 / 28 = 480px.
        layoutParams.height = (ScreenUtils.getScreenWidth(this) - DensityUtil.dip2px(this, 96.0F)) * 17 / 28;
        posterImage.setLayoutParams(layoutParams);
        System.out.println("imgurl---" + intent.getStringExtra("imgUrl"));
        // Loads the poster image with zwtu528 as the placeholder resource, then crops it to fill
        // the fixed height.
        ImageUtils.loadImage(posterImage, intent.getStringExtra("imgUrl"), R.mipmap.zwtu528);
        posterImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.l8p28 :
                finish();
                break;
            case R.id.d8p29 :
                // PosterShare reports a share that could not be sent through WxShareHelper.notifyResult.
                WxShareHelper.setGlobalCallback(new WxShareHelper.ShareCallback() {
                    public void onResult(boolean success, String errmsg) {
                        if (!TextUtils.isEmpty(errmsg)) {
                            Toast.makeText(SharePosterActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Captures the poster as it is at click time and passes its current pixel size
                // alongside the bitmap.
                PosterShare.showShareDialog(SharePosterActivity.this, captureView(posterLayout), posterLayout.getWidth(), posterLayout.getHeight());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p80);
        //设置布局文件
        initView();
    }
}
