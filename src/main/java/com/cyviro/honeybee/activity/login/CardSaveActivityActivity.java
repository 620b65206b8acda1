/*
 * Study-card recharge screen, opened after the first successful login. Creating it writes
 * is_card_save as 1, so later logins in AppStartActivity and BindThirdActivity go straight home,
 * whether or not a card was submitted. saveMoney sends the entered card number; success opens
 * HomeActivity, a server failure shows the message, and onLogin opens LoginActivity. The
 * opinion_quanzi_tv control opens HomeActivity without a request.
 */
package com.cyviro.honeybee.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyviro.honeybee.R;
import com.cyviro.honeybee.activity.HomeActivity;
import com.cyviro.honeybee.base.BaseActivity;
import com.cyviro.honeybee.itf.RetrofitResultListener;
import com.cyviro.honeybee.net.retrofit.request.CardSaveRequest;
import com.cyviro.honeybee.util.SharedPreferencesUtil;
import com.cyviro.honeybee.util.Tools;
import com.orhanobut.logger.Logger;

import org.json.JSONObject;

/**
 * 学习卡充值界面
 */
public class CardSaveActivityActivity extends BaseActivity {
    @BindView(R.id.save_card_et)
    EditText et;
    @BindView(R.id.save_card_btn)
    Button btn;
    @BindView(R.id.opinion_title_tv)
    TextView title;
    @BindView(R.id.opinion_ll_return)
    LinearLayout llreturn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_save_layout);
        ButterKnife.bind(this);
        initView();

        // The flag is set at creation, before any recharge, so one visit to this screen is enough
        // to skip it later.
        SharedPreferencesUtil.init().commitString("is_card_save", "1");
    }

    private void initView() {
        title.setText("学习卡充值");
    }

    /**
     * opinion_quanzi_tv has no field; it is bound only for clicks.
     */
    @OnClick({R.id.save_card_btn,R.id.opinion_quanzi_tv,R.id.opinion_ll_return})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.save_card_btn:
                // The check uses the trimmed text, but saveMoney sends the untrimmed text.
                if(Tools.isEmptyString(et.getText().toString().trim())){
                    showDialog("充值卡号不能为空");
                }else{
                    saveMoney();
                }
                break;
            case R.id.opinion_ll_return:
                finish();
                break;
            case R.id.opinion_quanzi_tv:
                startActivity(new Intent(this, HomeActivity.class));
                finish();
                break;
        }
    }

    /**
     * 学习卡充值接口
     */
    public void saveMoney(){
        baserequest = new CardSaveRequest(et.getText().toString(),
                new RetrofitResultListener() {
            @Override
            public void onSuccess(JSONObject json) {
                Logger.d("学习卡充值"+json);
                // A null reply does nothing, and onError only logs, so the user stays here to
                // retry.
                if(json!=null){
                    String success = json.optString("success","");
                    if("true".equals(success)){
                        showToast("充值成功");
                        Intent intent = new Intent(CardSaveActivityActivity.this, HomeActivity.class);
                        startActivity(intent);
                        finish();
                    }else{
                        showDialog(json.optString("message"),"确定",null);
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                Logger.d("访问网络失败" + error.getMessage());
            }

            @Override
            public void onLogin() {
                //跳转登录到页面
                finish();
                Intent intent = new Intent(CardSaveActivityActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }, this);
    }
}
