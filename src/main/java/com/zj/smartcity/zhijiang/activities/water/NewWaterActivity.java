/*
 * Shows one water-fee account. It reads a WaterInfo and a family id from the launching Intent,
 * fetches the account detail on every resume and renders it into the views. Results of ApiClient
 * requests come back through onPostHandle, keyed by request code. The detail response is parsed
 * into waterDetail, which the history, call, menu and delete actions all read, and which stays
 * null until the first successful load. Deleting an account sends an unbind request, then a
 * family-info request, and the success of that second request closes the screen.
 */
package com.zj.smartcity.zhijiang.activities.water;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.client.android.R;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.zj.smartcity.zhijiang.framework.BaseActivity;
import com.zj.smartcity.zhijiang.model.main.city.water.WaterDetailInfo;
import com.zj.smartcity.zhijiang.model.main.city.water.WaterInfo;

import g.n.a.a.a.date.CurrentDate;
import app.city.item.ImageSourceDialog;
import app.config.ZhimaManager;
import app.dialog3.MessageDialog;
import app.net.http.ApiClient;
import app.net.http.ApiResult;
import app.util.StringUtils2;
import app.util2.ModuleNavigator;
import app.util2.PermissionUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import g.g.a.PermissionListener;
import g.g.a.PermissionRequest2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 水费查询首页
 */
public class NewWaterActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Null until the first successful detail response. It is parsed from the response's "waterInfo"
   * object and read by bindDetail and by the menu, history, call and delete actions.
   */
  public WaterDetailInfo waterDetail;
  public Gson gson;
  public TextView titleView;
  public RelativeLayout backLayout;
  public RelativeLayout detailLayout;
  public Button historyButton;
  public RelativeLayout bindLayout;
  /**
   * Card number sent with each detail request. It is set from the launching Intent, replaced in
   * onNewIntent, and not updated from the loaded detail.
   */
  public String cardNo;
  /**
   * Sent under the key "idCard" with family-info and unbind requests, and passed on to the bind
   * screen as "familyid".
   */
  public String familyId;
  public TextView  cardNoView;
  public TextView  addressView;
  public TextView  yearDateView;
  public TextView  chargeWaterView;
  public TextView  billDateView;
  public TextView  waterPayView;
  public TextView  yearDateTextView;
  public TextView  addressTextView;
  public TextView  dueDateView;
  public TextView  dueLabelView;
  public LinearLayout  billLayout;
  public LinearLayout  waterLayout;
  public LinearLayout  chargeLayout;
  public LinearLayout  penaltyLayout;
  public RelativeLayout telLayout;
  public TextView companyTelView;
  public RelativeLayout  mapLayout;
  public TextView companyAddressView;
  /**
   * Cleared when the first detail response arrives; until then onNewIntent ignores a new Intent's
   * extras.
   */
  public boolean firstLoad = true;
  public TextView sourceView;

  public TextView waterPayTotalView;
  public TextView penaltyView;
  public Button penaltyButton;

  public ApiClient requestHelper;

  private RequestQueue requestQueue;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_new_water_home);

    gson = new Gson();

    // The "info" extra must hold a WaterInfo; if it is absent the cast yields null and the next
    // call throws, so every launcher has to supply it.
    WaterInfo serializable = (WaterInfo) getIntent().getSerializableExtra("info");
    cardNo = serializable.getCardNo();

    titleView = (TextView) findViewById(R.id.text_title);
    historyButton = (Button) findViewById(R.id.bt_history);
    sourceView = (TextView) findViewById(R.id.txt_company_title);
    sourceView.setText("数据来源：" + serializable.getCompanyName());
    familyId = getIntent().getStringExtra("familyid");
    backLayout = (RelativeLayout) findViewById(R.id.layout_back);
    cardNoView = (TextView) findViewById(R.id.txt_card_number);
    addressView = (TextView) findViewById(R.id.txt_address);
    yearDateView = (TextView) findViewById(R.id.txt_year_date);
    chargeWaterView = (TextView) findViewById(R.id.txt_charge_water);
    billDateView = (TextView) findViewById(R.id.txt_bill_date);
    waterPayView = (TextView) findViewById(R.id.txt_water_pay);

    waterPayTotalView = (TextView) findViewById(R.id.txt_water_pay_total);
    yearDateTextView = (TextView) findViewById(R.id.txt_metering_time);
    addressTextView = (TextView) findViewById(R.id.txt_pay_address);
    dueLabelView = (TextView) findViewById(R.id.txt_due_date_label);
    dueDateView = (TextView) findViewById(R.id.txt_due_date);
    bindLayout = (RelativeLayout) findViewById(R.id.layout_bind);
    penaltyView = (TextView) findViewById(R.id.txt_penalty);
    penaltyButton = (Button) findViewById(R.id.bt_penalty);

    billLayout = (LinearLayout) findViewById(R.id.layout_bill);
    waterLayout = (LinearLayout) findViewById(R.id.layout_water);
    chargeLayout = (LinearLayout) findViewById(R.id.layout_charge);
    penaltyLayout = (LinearLayout) findViewById(R.id.layout_penalty);

    telLayout = (RelativeLayout) findViewById(R.id.layout_tel);
    companyTelView = (TextView) findViewById(R.id.txt_gs_tel);
    mapLayout = (RelativeLayout) findViewById(R.id.layout_map);
    companyAddressView = (TextView) findViewById(R.id.txt_gs_address);

    titleView.setText("水费查询");
    backLayout.setOnClickListener(this);
    bindLayout.setOnClickListener(this);
    historyButton.setOnClickListener(this);
    telLayout.setOnClickListener(this);
    mapLayout.setOnClickListener(this);
    penaltyButton.setOnClickListener(this);

    // Responses to requests made through this helper arrive in onPostHandle via mHandler.
    requestHelper = new ApiClient(this, mHandler);

    // Must run after setContentView, since it also looks up and wires the detail layout.
    setupRequestQueue();

  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Stops the Volley queue created in setupRequestQueue.
    if (requestQueue != null) requestQueue.stop();
    StringUtils2.setDebugMode(true);
  }

  @Override public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    if (requestHelper != null) {
      // After a first load, the new card number and family id are picked up by the detail request
      // that onResume sends right after onNewIntent.
      if (!firstLoad){
        WaterInfo serializable = (WaterInfo) intent.getSerializableExtra("info");
        cardNo = serializable.getCardNo();
        familyId = intent.getStringExtra("familyid");
        sourceView.setText("数据来源：" + serializable.getCompanyName());
      }
    }
  }

  @Override public void onResume() {
    super.onResume();
    // Refetches on every resume, so returning from the bind, history or map screens shows current
    // data.
    requestWaterDetail();
  }

  @Override public void onPostHandle(int requestCode, Object httpResult, int err_code, String err_message) {
    super.onPostHandle(requestCode, httpResult, err_code, err_message);
    // The wait dialog is dismissed for every response, success or failure, whatever the request
    // code.
    dismissWaitDialog();
    if (ModuleNavigator.isSuccessCode(err_code)) {
      switch (requestCode) {

        // family info
        case 100070: {
          JSONObject data = (JSONObject)((ApiResult)httpResult).getData();
          // The family-info request is only sent after a successful unbind, so its success ends
          // this screen.
          finishOnResult(httpResult);
          break;
        }
        // water detail
        case 100072: {
          // Records that a detail has arrived, so that later Intents may replace the card number.
          firstLoad = false;
          onDetailLoaded(httpResult);
          break;
        }
        // unbind card
        case 100075: {
          JSONObject data = (JSONObject)((ApiResult)httpResult).getData();
          onUnbindSuccess(httpResult);
          break;
        }
      }
    }else{
      // Only a failed unbind is reported to the user; other failures leave the views as they were.
      switch (requestCode) {

        case 100075: {
          Toast.makeText(NewWaterActivity.this, "账号解绑失败", Toast.LENGTH_SHORT).show();
          break;
        }
      }
    }
  }

  public final void finishOnResult(Object data) {
    finish();
  }

  public final void onUnbindSuccess(Object data) {
    // Chains a family-info request whose success in onPostHandle finishes the activity, so this
    // toast shows as the screen is closing.
    requestFamilyInfo();
    Toast.makeText(NewWaterActivity.this, "解绑成功", Toast.LENGTH_SHORT).show();
  }

  public final void onDetailClick() {
  }

  public final void setupRequestQueue() {
    requestQueue = Volley.newRequestQueue(this);
    detailLayout = (RelativeLayout) findViewById(R.id.layout_detail);
    detailLayout.setOnClickListener(new View.OnClickListener() {

      @Override public void onClick(View v) {
        // Clicks are ignored until a detail has loaded.
        if (getWaterDetail(NewWaterActivity.this) != null) handleDetailClick(NewWaterActivity.this);
      }
    });
  }

  /**
   * Static accessors that let the anonymous listeners reach instance state and methods.
   */
  public static String getFamilyId(NewWaterActivity activity) {
    return activity.familyId;
  }

  public static WaterDetailInfo getWaterDetail(NewWaterActivity activity) {
    return activity.waterDetail;
  }

  public static void handleDetailClick(NewWaterActivity activity) {
    activity.onDetailClick();
  }

  /**
   * Turns a detail response into waterDetail and renders it; a null response is ignored.
   */
  public final void onDetailLoaded(Object data) {

    if (data == null) return;

    JSONObject detailInfoJson = (JSONObject)((ApiResult)data).getData();

    try {
      // Only the "waterInfo" object is mapped. If it is missing, JSONException keeps the previous
      // waterDetail and the views are left as they were.
      waterDetail = gson.fromJson(detailInfoJson.getJSONObject("waterInfo").toString(), new TypeToken<WaterDetailInfo>() {
      }.getType());
    } catch (JSONException e) {
      e.printStackTrace();
      return;
    }

    // Reached only after a successful parse, so bindDetail can assume waterDetail is set.
    bindDetail();

  }

  public final void requestWaterDetail() {

    Map<String, Object> params = new HashMap<>();

    // The current field value is sent as it is, including the one taken from the last onNewIntent.
    params.put("cardNo", cardNo);
    requestHelper.request(100072, params);
    // Dismissed in onPostHandle when the response arrives.
    showWaitDialog(true);
  }

  public final void requestFamilyInfo() {

    Map<String, Object> params = new HashMap<>();

    params.put("idCard", familyId);
    requestHelper.request(100070, params);
  }

  public final void requestUnbind(String cardNo) {

    Map<String, Object> params = new HashMap<>();

    params.put("idCard", familyId);
    // Uses the parameter rather than the field; showDeleteDialog fills it from the loaded detail.
    params.put("cardNo", cardNo);
    requestHelper.request(100075, params);
    showWaitDialog(true);
  }

  /**
   * Fills every detail view from waterDetail and requires it to be non-null. A single yearDate
   * value feeds the period, bill date, metering time and payment-date views.
   */
  public final void bindDetail() {
    companyTelView.setText(waterDetail.getCompanyTel());
    historyButton.setVisibility(View.VISIBLE);
    // This local shadows the field, so the field keeps the requested card number. The local is
    // also the key passed to setWaterFee below.
    String cardNo = waterDetail.getCardNo();
    cardNoView.setText(cardNo);
    String address = waterDetail.getAddress();
    addressView.setText(address);
    WaterDetailInfo waterDetail = this.waterDetail;
    String yearDate = waterDetail.getYearDate();
    yearDateView.setText(yearDate);

    // The value and its space take the blue colour and the three-character unit is grey. For
    // example "12.5" gives "12.5 立方米", 8 characters: the span 0..5 is blue and 5..8 is grey.
    String chargeWater = waterDetail.getChargeWater() + " 立方米";
    SpannableStringBuilder chargeWaterSB = new SpannableStringBuilder(chargeWater);
    ForegroundColorSpan chargeWaterSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_ff5a85f9));
    ForegroundColorSpan chargeWaterBgSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_ff999999));
    chargeWaterSB.setSpan(chargeWaterSpan, 0, chargeWater.length() - 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    chargeWaterSB.setSpan(chargeWaterBgSpan, chargeWater.length() - 3, chargeWater.length(),
        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    chargeWaterView.setText(chargeWaterSB);

    String billDate = waterDetail.getYearDate();
    billDateView.setText("" + billDate);

    // Everything before the one-character unit is red and the unit is grey. For example "30" gives
    // "30 元": the span 0..3 is red and 3..4 is grey.
    String waterPayStr = waterDetail.getWaterPay() + " 元";
    SpannableStringBuilder waterPaySB = new SpannableStringBuilder(waterPayStr);
    ForegroundColorSpan waterPaySpan = new ForegroundColorSpan(getResources().getColor(R.color.color_ffff4c24));
    ForegroundColorSpan waterPayBgSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_ff999999));
    waterPaySB.setSpan(waterPaySpan, 0, waterPayStr.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    waterPaySB.setSpan(waterPayBgSpan, waterPayStr.length() - 1, waterPayStr.length(),
        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    waterPayView.setText(waterPaySB);
    // The same value and colouring again, for the total view.
    String waterPayTotalStr = waterDetail.getWaterPay() + " 元";
    SpannableStringBuilder waterPayTotalSB = new SpannableStringBuilder(waterPayTotalStr);
    ForegroundColorSpan waterPayTotalSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_ffff4c24));
    ForegroundColorSpan waterPayTotalBgSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_ff999999));
    waterPayTotalSB.setSpan(waterPayTotalSpan, 0, waterPayTotalStr.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    waterPayTotalSB.setSpan(waterPayTotalBgSpan, waterPayTotalStr.length() - 1, waterPayTotalStr.length(),
        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    waterPayTotalView.setText(waterPayTotalSB);

    String meteringTime = waterDetail.getYearDate();
    yearDateTextView.setText("" + meteringTime);

    String address1 = waterDetail.getAddress();
    addressTextView.setText("" + address1);

    // An empty metering time selects the "latest payment date" label and a date derived by
    // computeDueDate from the bill month. Any other value selects the "payment date" label and
    // shows yearDate.
    if ("".equals(meteringTime)) {
      dueLabelView.setText("最迟缴费日期");
      dueDateView.setText(computeDueDate(billDate));
    } else {
      dueLabelView.setText("缴费日期");
      dueDateView.setText("" + waterDetail.getYearDate());
    }
    // Stores the raw penalty, possibly null, against the account's card number before any
    // formatting.
    IpApplication.getInstance().setWaterFee(cardNo, waterDetail.getPenalty());
    // The penalty row is hidden when the penalty is null or empty.
    if (waterDetail.getPenalty() == null || "".equals(waterDetail.getPenalty())) {
      penaltyLayout.setVisibility(View.GONE);
    } else {
      penaltyLayout.setVisibility(View.VISIBLE);
    }
    SpannableStringBuilder penaltySB = new SpannableStringBuilder("");
    // A numeric penalty gets the unit and the grey-unit styling. Any other text is shown wholly in
    // red, and null becomes empty text.
    if (StringUtils2.isNumeric(waterDetail.getPenalty())) {
      String penaltyStr = waterDetail.getPenalty() + " 元";
      penaltySB = new SpannableStringBuilder(penaltyStr);
      ForegroundColorSpan penaltySpan = new ForegroundColorSpan(getResources().getColor(R.color.color_ffff4c24));
      ForegroundColorSpan penaltyBgSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_ff999999));
      penaltySB.setSpan(penaltySpan, 0, penaltyStr.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
      penaltySB.setSpan(penaltyBgSpan, penaltyStr.length() - 1, penaltyStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    } else {
      String penaltyStr = waterDetail.getPenalty() == null ? "" : waterDetail.getPenalty();
      penaltySB = new SpannableStringBuilder(penaltyStr);
      ForegroundColorSpan penaltySpan = new ForegroundColorSpan(getResources().getColor(R.color.color_ffff4c24));
      ForegroundColorSpan penaltyBgSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_ff999999));
      penaltySB.setSpan(penaltySpan, 0, penaltyStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    }
    penaltyView.setText(penaltySB);
    companyAddressView.setText(waterDetail.getCompanyAddress());

    try {
      // A null or non-numeric penalty throws here and falls to the catch, which handles it like
      // zero. In every branch the button stays hidden; only its background and enabled state
      // depend on whether the penalty is positive.
      double price = Double.parseDouble(waterDetail.getPenalty());
      if (price > 0) {
        penaltyButton.setVisibility(View.GONE);
        penaltyButton.setBackgroundResource(R.drawable.waterfee_account_arrears_01_btn_bg_selector);
        penaltyButton.setEnabled(true);
      } else {
        penaltyButton.setVisibility(View.GONE);
        penaltyButton.setBackgroundResource(R.drawable.water_payable_tap_gray_btn);
        penaltyButton.setEnabled(false);
      }
    } catch (Exception e) {
      penaltyButton.setVisibility(View.GONE);
      penaltyButton.setBackgroundResource(R.drawable.water_payable_tap_gray_btn);
      penaltyButton.setEnabled(false);
      e.printStackTrace();
    }

  }

  /**
   * 根据账单月份（yyyy-MM）计算最迟缴费日期
   */
  public final String computeDueDate(String billDateStr) {

    // The input is expected to look like "yyyy-MM". Text that does not parse returns an empty
    // string.
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
    String dateStr;

    try {
      Date d = dateFormat.parse(billDateStr);

      // Date.getYear counts from 1900, which is why 1900 is added back when formatting.
      int year = d.getYear();

      // getMonth is 0-based, so adding 2 gives the 1-based month after the bill month. For
      // example, March has getMonth 2, which gives 4 (April).
      int month = d.getMonth() + 2;

      // Only December can overflow: getMonth 11 gives 13, which becomes January of the next year
      // because 13 % 12 is 1.
      if (month > 12) {

        year += 1;

        month = month % 12;
      }

      // Builds year-MM-day with the month zero-padded to two digits. The day part is whatever
      // CurrentDate.daysInMonth returns for the target year and month.
      dateStr = year + 1900 + "-" + (month < 10 ? "0" + month : month) + "-" + CurrentDate.getInstance().daysInMonth(
          year + 1900, month);
    } catch (ParseException e) {
      e.printStackTrace();
      return "";
    }

    return dateStr;
  }

  @Override public void onBackPressed() {
    // When the activity was launched with outMark 1, leaving it records a "moduleOut" entry under
    // the launcher's "key" extra; the back button in onClick does the same.
    if (1 == getIntent().getIntExtra("outMark", 0)) {
      RecordManager.getInstance(NewWaterActivity.this)
          .addRecord("moduleOut",
              getIntent().getStringExtra("key"), "");
    }
    super.onBackPressed();
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {

      case R.id.layout_back:

        if (1 == getIntent().getIntExtra("outMark", 0)) {
          RecordManager.getInstance(NewWaterActivity.this)
              .addRecord("moduleOut",
                  getIntent().getStringExtra("key"), "");
        }
        finish();

        break;
      case R.id.layout_bind:
        showBindMenu();
        break;
      case R.id.bt_history:

        // History and call both need the loaded detail, so clicks before the first response do
        // nothing.
        if (waterDetail == null) return;
        Intent intent = new Intent(NewWaterActivity.this, NewWaterHistoryActivity.class);
        intent.putExtra("company", "" + waterDetail.getCompanyName());
        intent.putExtra("account", waterDetail.getCardNo());
        startActivity(intent);
        break;
      case R.id.layout_tel:

        if (waterDetail == null) return;
        showCallDialog(waterDetail.getCompanyTel());

        break;
      case R.id.layout_map:

        Intent intent1 = new Intent(NewWaterActivity.this, NewWaterAddressMapActivity.class);
        // The coordinate pair sent to the map screen is chosen by IpApplication's build check.
        if (IpApplication.getInstance().isGaochunBuild()) {
          intent1.putExtra("Latitude", StringUtils2.southLatitude);
          intent1.putExtra("Longitude", StringUtils2.eastLongitude);
        } else {
          intent1.putExtra("Latitude", StringUtils2.northLatitude);
          intent1.putExtra("Longitude", StringUtils2.westLongitude);
        }
        intent1.putExtra("strTilte", "水务集团地址");
        startActivity(intent1);

        break;
    }
  }

  public static void openDeleteDialog(NewWaterActivity activity) {
    activity.showDeleteDialog();
  }

  public final void showDeleteDialog() {

    MessageDialog dialog = new MessageDialog(this, "提示", "是否确认删除该账号？", "确定", "取消");
    dialog.show();
    dialog.setListener(new MessageDialog.MessageListener() {
      @Override public void onPrimary() {
        // Unbinds the card number of the loaded detail, not the requested one.
        unbindCardOf(NewWaterActivity.this, getWaterDetail(NewWaterActivity.this).getCardNo());
      }

      @Override public void onSecondary() {

      }
    });
  }

  public static void unbindCardOf(NewWaterActivity activity, String cardNo) {
    activity.requestUnbind(cardNo);
  }

  public void showBindMenu() {
    // The account menu is offered only after a detail has loaded.
    if(waterDetail == null){
      return;
    }
    final ImageSourceDialog dialog = new ImageSourceDialog(this, R.style.add_image_boardroom_dialog_style,
        R.layout.dialog_add_bind_layout);
    dialog.setAnimStyle(R.style.add_image_boardroom_action_sheet_dialog_anim);
    dialog.showDialog(true);
    LinearLayout add = (LinearLayout) dialog.getView().findViewById(R.id.layout_add);
    LinearLayout editorLayout = (LinearLayout) dialog.getView().findViewById(R.id.layout_editor);
    LinearLayout delete = (LinearLayout) dialog.getView().findViewById(R.id.layout_delete);
    LinearLayout cancel = (LinearLayout) dialog.getView().findViewById(R.id.layout_cancel);
    View.OnClickListener onClickListener = new View.OnClickListener() {
      @Override public void onClick(View v) {
        switch (v.getId()) {
          // Each option dismisses the sheet after acting. Add and edit both open the bind screen
          // with the family id, telling it which mode to use through "water_oper".
          case R.id.layout_add://添加
            Intent intent = new Intent(NewWaterActivity.this, NewWaterBindActivity.class);
            intent.putExtra("water_oper", "water_add");
            intent.putExtra("familyid", NewWaterActivity.getFamilyId(NewWaterActivity.this));
            startActivity(intent);
            dialog.dismiss();
            break;
          case R.id.layout_delete:
            openDeleteDialog(NewWaterActivity.this);
            dialog.dismiss();
            break;
          case R.id.layout_editor:
            Intent intent1 = new Intent(NewWaterActivity.this, NewWaterBindActivity.class);
            intent1.putExtra("water_oper", "water_edit");
            intent1.putExtra("familyid", NewWaterActivity.getFamilyId(NewWaterActivity.this));
            startActivity(intent1);
            dialog.dismiss();
            break;
          case R.id.layout_cancel:
            dialog.dismiss();
            break;
        }
      }
    };
    add.setOnClickListener(onClickListener);
    editorLayout.setOnClickListener(onClickListener);
    cancel.setOnClickListener(onClickListener);
    delete.setOnClickListener(onClickListener);
  }

  public void showCallDialog(final String tel) {

    MessageDialog dialog = new MessageDialog(this, "提示", "是否拨打" + tel + "？", "确定", "取消");
    dialog.show();
    dialog.setListener(new MessageDialog.MessageListener() {
      @Override public void onPrimary() {
        // The call is placed only once the CALL_PHONE permission has been granted at runtime.
        PermissionRequest2 permissionRequest2 = PermissionRequest2.with(NewWaterActivity.this);
        permissionRequest2.permission("android.permission.CALL_PHONE");
        permissionRequest2.request(new PermissionListener() {
          @Override
          public void onDenied(List<String> list, boolean isAllRefuse) {
            // If every permission was refused, a toast points to the settings page; otherwise
            // PermissionUtil handles the denied list.
            if(isAllRefuse){
              Toast.makeText(NewWaterActivity.this, "请到“我的-设置”中，进入“系统权限”开启相关权限！", Toast.LENGTH_SHORT).show();
            }else {
              PermissionUtil.handleDenied(NewWaterActivity.this, list);
            }
          }
          @Override public void onGranted(List<String> list, boolean isAllGrant) {
            try {
              // A null or blank number gets a toast instead of dialling "tel:".
              if (tel != null && !"".equals(tel.trim())) {
          // Sets ZhimaManager.paused before leaving for the call.
          ZhimaManager.paused = true;
          Intent intent = new Intent();
          intent.setAction(Intent.ACTION_CALL);
          intent.setData(Uri.parse("tel:" + tel));
          startActivity(intent);
        } else {
          Toast.makeText(NewWaterActivity.this, "无法获得电话号码", Toast.LENGTH_LONG).show();
        }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
      }

      @Override public void onSecondary() {
      }
    });
  }
}
