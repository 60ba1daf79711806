/*
 * Shows the user's profile page: avatar, name, number, bound game role, order counts, points and a
 * support group. It also holds entry points to other screens and two input dialogs, one for invite
 * codes and one for points-exchange codes. initView builds both dialogs and registers on RxBus.
 * Each onResume calls getInfo; on success it stores the returned user info, fills the role, group
 * and count views, then calls changeStatus to switch the layout between signed-in and signed-out.
 * Codes from the fragment arguments and the clipboard go through invite, which prefills the invite
 * dialog, and that dialog's confirm button calls bindInvite.
 */
package com.netease.amj.ui.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.netease.amj.R;
import com.netease.amj.base.BaseFragment;
import com.netease.amj.bean.ErrorBean;
import com.netease.amj.bean.ExchangeCodeBean;
import com.netease.amj.bean.GroupBean;
import com.netease.amj.bean.MineBean;
import com.netease.amj.bean.RoleBean;
import com.netease.amj.net.ApiManager;
import com.netease.amj.net.PostJsonBody;
import com.netease.amj.net.RxHelper;
import com.netease.amj.net.RxSubscribe;
import com.netease.amj.rxbus.RxBus;
import com.netease.amj.rxbus.Subscribe;
import com.netease.amj.service.AutoInstallService;
import com.netease.amj.ui.activity.AddressActivity;
import com.netease.amj.ui.activity.CardActivity;
import com.netease.amj.ui.activity.GameActivity;
import com.netease.amj.ui.activity.HeroActivity;
import com.netease.amj.ui.activity.OnePassLoginPolicyActivity;
import com.netease.amj.ui.activity.WebActivity;
import com.netease.amj.ui.view.MsgDialog;
import com.netease.amj.ui.view.NormalTitleBar;
import com.netease.amj.ui.view.loadingdialog.view.LoadingDialog;
import com.netease.amj.utils.AccessibilityUtils;
import com.netease.amj.utils.AppUtils;
import com.netease.amj.utils.ImageLoadUtils;
import com.netease.amj.utils.ToastUtils;
import com.netease.amj.utils.UserInfoUtils;

import java.util.HashMap;

import okhttp3.RequestBody;

public class MineFragment extends BaseFragment {
    @BindView(R.id.ntb)
    NormalTitleBar mNtb;
    @BindView(R.id.iv_icon)
    ImageView mIvIcon;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_no)
    TextView mTvNo;
    @BindView(R.id.tv_login)
    TextView mTvLogin;
    @BindView(R.id.btn_hero)
    TextView mBtnHero;
    @BindView(R.id.tv_hero)
    TextView mTvHero;
    @BindView(R.id.tv_hero_tips)
    TextView mTvHeroTips;
    @BindView(R.id.ll_hero)
    LinearLayout mLlHero;
    @BindView(R.id.tv_freeze)
    TextView mTvFreeze;
    @BindView(R.id.tv_not_use)
    TextView mTvNotUse;

    @BindView(R.id.tv_customer_service)
    TextView mTvCustomerService;
    @BindView(R.id.tv_integral_num)
    TextView mTvIntegralNum;
    @BindView(R.id.tv_exit)
    TextView mTvExit;

    /**
     * Built once in initView and reused; its confirm button calls exchangeCode with the typed
     * text.
     */
    private MsgDialog exchangeDialog;
    /**
     * Replaced by a new instance at the start of bindInvite, exit and exchangeCode; their
     * callbacks read this field to finish or close it.
     */
    private LoadingDialog loadingDialog;
    private MsgDialog inviteDialog;
    /**
     * Role from the last successful getInfo; null when the response has none, which selects the
     * bind-role labels.
     */
    private RoleBean gameRole;
    @BindView(R.id.iv_integral)
    ImageView mIvIntegral;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mNtb.setTitleText(R.string.mine);
        // Top padding equal to the status bar height keeps the title bar content below the status
        // bar.
        int statusHeight = AppUtils.getStatusHeight(mContext);
        mNtb.setPadding(0, statusHeight, 0, 0);
        mNtb.setRightTitle("邀请码填写");
        mNtb.setBackVisibility(false);

        TextView rightText = mNtb.getRightText();
        rightText.setBackground(null);
        rightText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        rightText.setPadding(0, 0, 0, 0);
        rightText.setTextColor(AppUtils.getColor(R.color.white));
        // The right title text opens the invite dialog with an empty input; changeStatus shows
        // this text only while the account has no invite recorded.
        mNtb.setOnRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!inviteDialog.isShowing()) {
                    inviteDialog.show("");
                }
            }
        });

        // Must run before the argument check below, because invite shows nothing while
        // inviteDialog is still null.
        initInviteDialog();

        Bundle arguments = getArguments();
        if (arguments != null) {
            // A code passed under key_code prefills the invite dialog; invite ignores it if it is
            // empty, equals 0, or the account has already used an invite.
            String inviteCode = arguments.getString("key_code");
            if (!TextUtils.isEmpty(inviteCode)) {
                invite(inviteCode);
            }

        }

        // exchangeCode dismisses this dialog itself, and only after a successful exchange.
        exchangeDialog = new MsgDialog.Builder(mContext)
                .inputMode()
                .tipsMode("主要获得途径：\n1.加入官方社群，不定时投放；\n2.微信搜索关注【福利羊】公众号，获取兑换码")
                .title("羊毛兑换")
                .content("输入兑换码兑换羊毛")
                .autoDismiss(false)
                .hintText("兑换码")
                .btn2Text("兑换")
                .btn2Callback(new MsgDialog.OnBtn2Callback() {
                    @Override
                    public void onClick(MsgDialog dialog) {
                        exchangeCode(dialog.getInputString());
                    }
                })
                .build();
        // The points icon (shown only when logged in) opens the code exchange.
        mIvIntegral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exchangeDialog.show("");
            }
        });

        // Registration lets rxBusEvent receive code 1 events; onDestroy undoes it.
        RxBus.get().register(this);
    }

    private void initInviteDialog() {
        // bindInvite does not dismiss this dialog itself; its success only hides the title-bar
        // entry.
        inviteDialog = new MsgDialog.Builder(mContext)
                .inputMode()
                .tipsMode()
                .title("填写邀请码")
                .content("输入好友邀请码，好友将获得羊毛奖励，每个账号仅限输入一次")
                .hintText("好友邀请码")
                .btn2Text("确定")
                .btn2Callback(new MsgDialog.OnBtn2Callback() {
                    @Override
                    public void onClick(MsgDialog dialog) {
                        bindInvite(dialog.getInputString());
                    }
                })
                .build();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every return to the fragment, so the data and the login layout catch up
        // after login or other screens; a failure only shows a toast and leaves the views as they
        // were.
        getInfo();
    }

    /**
     * Switches the page between signed-in and signed-out using UserInfoUtils alone and fetches
     * nothing. For the signed-in case, getInfo sets the counts and points before it calls here;
     * the signed-out branch resets them to zero and blank.
     */
    private void changeStatus() {
        boolean isLogin = UserInfoUtils.isLogin();
        if (isLogin) {
            ImageLoadUtils.displayHead(mContext, mIvIcon, UserInfoUtils.getAvatar());
            mTvName.setText(UserInfoUtils.getName());
            mTvNo.setText("编号：" + UserInfoUtils.getAId());


            // The invite entry is offered only while the account has no invite recorded.
            mNtb.setRightTitleVisibility(!UserInfoUtils.isInvite());
            if (!UserInfoUtils.isInvite()) {
                // Pick up an invitation code from the clipboard, unless it is the user's own
                String pasteText = AppUtils.paste(mContext);
                // Example: if the clipboard holds the prefix followed by ABC123 and the user's own
                // code differs, ABC123 goes to invite. The clipboard is overwritten with an empty
                // string first, so the same text does not reopen the dialog on the next resume.
                if (!TextUtils.isEmpty(pasteText) && !pasteText.equals("hcy://code=" + UserInfoUtils.getInvitationCode())) {
                    if (pasteText.contains("hcy://code=") && !inviteDialog.isShowing()) {
                        String inviteCode = pasteText.replaceAll("hcy://code=", "");
                        AppUtils.copy2clipboard(mContext, "");
                        invite(inviteCode);
                    }
                }
            }
        } else {
            mIvIcon.setImageResource(R.mipmap.mine_icon_avatar);
            mNtb.setRightTitleVisibility(false);
            mTvFreeze.setText("待发放：0");
            mTvNotUse.setText("待操作：0");
            mTvIntegralNum.setText("");
        }

        // The login and exit entries exclude each other; the profile, role row and points icon
        // show only when signed in.
        mTvLogin.setVisibility(isLogin ? View.GONE : View.VISIBLE);
        mTvExit.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        mTvName.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        mTvNo.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        mLlHero.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        mIvIntegral.setVisibility(isLogin ? View.VISIBLE : View.GONE);
    }

    /**
     * Strips the code prefix again, so pasted text that carries it still sends only the code. On
     * success the title-bar entry is hidden at once, before the next getInfo; on failure the
     * loading dialog closes and the server message is shown.
     */
    private void bindInvite(String inviteCode) {
        loadingDialog = new LoadingDialog(mContext);
        loadingDialog.show();
        inviteCode = inviteCode.replaceAll("hcy://code=", "");
        ApiManager.getInstance().mApiServer.bindInvite(inviteCode)
                .compose(RxHelper.<String>rxSchedulerHelper())
                .subscribe(new RxSubscribe<String>() {
                    @Override
                    protected void onSuccess(String s) {
                        loadingDialog.loadSuccess();
                        mNtb.setRightTitleVisibility(false);
                    }

                    @Override
                    protected void onFailed(ErrorBean error) {
                        loadingDialog.close();
                        ToastUtils.showShort(error.getMsg());
                    }
                });
    }

    @OnClick({R.id.tv_auto_install, R.id.tv_address, R.id.tv_message_center,
            R.id.tv_help, R.id.tv_about, R.id.ll_integral, R.id.ll_card, R.id.tv_exchange,
            R.id.ll_customer_service, R.id.tv_game, R.id.tv_exit, R.id.iv_icon,
            R.id.tv_login, R.id.btn_hero})
    public void onViewClicked(View view) {
        // When isFastClick reports a repeat tap, nothing below runs, so a double tap cannot open a
        // screen or dialog twice.
        if (isFastClick()) {
            return;
        }
        switch (view.getId()) {
            // 自动安装
            case R.id.tv_auto_install:
                AccessibilityUtils.checkSetting(mContext, AutoInstallService.class);
                break;

            // 地址管理
            case R.id.tv_address:
                // Gated entries show the login tip and open the login policy screen when signed
                // out; they return instead of break, with the same effect since nothing follows
                // the switch.
                if (!UserInfoUtils.isLogin()) {
                    ToastUtils.showShort(R.string.login_tips);
                    startNewActivity(OnePassLoginPolicyActivity.class);
                    return;
                }
                startNewActivity(AddressActivity.class);
                break;

            // 消息中心
            case R.id.tv_message_center:
                if (!UserInfoUtils.isLogin()) {
                    ToastUtils.showShort(R.string.login_tips);
                    startNewActivity(OnePassLoginPolicyActivity.class);
                    return;
                }
                WebActivity.startAction(mContext, "http://h5.example/#/information", "1");
                break;

            // 帮助中心
            case R.id.tv_help:
                WebActivity.startAction(mContext, "http://h5.example/#/helpCenter", "1");
                break;

            // 关于
            case R.id.tv_about:
                WebActivity.startAction(mContext, "http://h5.example/#/about", "1");
                break;

            // 积分
            case R.id.ll_integral:
                if (!UserInfoUtils.isLogin()) {
                    ToastUtils.showShort(R.string.login_tips);
                    startNewActivity(OnePassLoginPolicyActivity.class);
                    return;
                }
                WebActivity.startAction(mContext, "http://h5.example/#/integral", "1");
                break;

            // 卡券
            case R.id.ll_card:
                if (!UserInfoUtils.isLogin()) {
                    ToastUtils.showShort(R.string.login_tips);
                    startNewActivity(OnePassLoginPolicyActivity.class);
                    return;
                }
                startNewActivity(CardActivity.class);
                break;

            // 兑换
            case R.id.tv_exchange:
                if (!UserInfoUtils.isLogin()) {
                    ToastUtils.showShort(R.string.login_tips);
                    startNewActivity(OnePassLoginPolicyActivity.class);
                    return;
                }
                WebActivity.startAction(mContext, "http://h5.example/#/myCardVoucher", "1");
                break;

            // 客服
            case R.id.ll_customer_service:
                // Reads the group key that getInfo stored as the view's tag; there is none until it succeeds.
                if (mTvCustomerService.getTag() != null) {
                    joinQQGroup((String) mTvCustomerService.getTag());
                }
                break;

            // 游戏
            case R.id.tv_game:
                startNewActivity(GameActivity.class);
                break;

            // 退出
            case R.id.tv_exit:
                // exit runs only from this dialog's confirm button.
                MsgDialog dialog = new MsgDialog.Builder(mContext)
                        .title("确定退出")
                        .content("是否确定退出登录?")
                        .btn1Text("取消")
                        .btn2Text("确定")
                        .btn2Callback(new MsgDialog.OnBtn2Callback() {
                            @Override
                            public void onClick(MsgDialog dialog) {
                                exit();
                            }
                        })
                        .build();
                dialog.show();
                break;

            // 头像
            case R.id.iv_icon:
            // The avatar and the login text share this case and open login only when signed out;
            // for a signed-in user the tap does nothing.
            case R.id.tv_login:
                if (!UserInfoUtils.isLogin()) {
                    startNewActivity(OnePassLoginPolicyActivity.class);
                }
                break;

            // 绑定英雄
            case R.id.btn_hero:
                if (!UserInfoUtils.isLogin()) {
                    ToastUtils.showShort(R.string.login_tips);
                    startNewActivity(OnePassLoginPolicyActivity.class);
                    return;
                }
                startNewActivity(HeroActivity.class);
                break;
        }

    }

    /**
     * After a 500 ms delay on a Handler tied to the calling thread's looper, finishes the loading
     * dialog, clears the stored user info and posts code 1 so subscribers such as rxBusEvent
     * redraw the signed-out layout. No server call is made here.
     */
    private void exit() {
        loadingDialog = new LoadingDialog(mContext);
        loadingDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingDialog.loadSuccess();
                UserInfoUtils.clearUserInfo();
                RxBus.get().send(1);
            }
        }, 500);
    }

    public void getInfo() {
        ApiManager.getInstance().mApiServer.getMineInfo()
                .compose(RxHelper.<MineBean>rxSchedulerHelper())
                .subscribe(new RxSubscribe<MineBean>() {
                    @Override
                    protected void onSuccess(MineBean data) {
                        if (data.getUserInfo() != null) {
                            UserInfoUtils.changeUserInfo(data.getUserInfo());
                        }
                        // Replaced on every success, so when the server reports no role the row
                        // switches back to the bind labels.
                        gameRole = data.getGameRole();
                        if (gameRole != null) {
                            mTvHero.setText(gameRole.getRoleName());
                            mTvHeroTips.setText(gameRole.getRoleKey());
                            mBtnHero.setText("切换");
                            mBtnHero.setBackgroundResource(R.drawable.btn_download_bg2);
                        } else {
                            mTvHero.setText("绑定角色");
                            mTvHeroTips.setText("领取专属福利");
                            mBtnHero.setText("绑定");
                            mBtnHero.setBackgroundResource(R.drawable.btn_download_bg);
                        }
                        GroupBean groupBean = data.getKfqq();
                        mTvCustomerService.setText(groupBean.getName() + " : " + groupBean.getQq());
                        // The group key goes into the tag, where the customer service click
                        // handler reads it; the visible text shows name and number.
                        mTvCustomerService.setTag(groupBean.getKey());
                        mTvIntegralNum.setText(data.getPoints());
                        mTvFreeze.setText("待发放：" + data.getOrderFreezeCount());
                        mTvNotUse.setText("待操作：" + data.getOrderNotUseCount());
                        // Called last, after UserInfoUtils was updated above, so the layout
                        // reflects the fresh login and invite state.
                        changeStatus();
                    }

                    @Override
                    protected void onFailed(ErrorBean error) {
                        ToastUtils.showShort(error.getMsg());
                    }
                });
    }

    /**
     * Sends the code as a JSON body with one field, for example ABC becomes {"code":"ABC"}.
     * Success shows the new point total from the response; failure closes only the loading dialog
     * and shows the server message, leaving the exchange dialog up.
     */
    private void exchangeCode(String code) {
        loadingDialog = new LoadingDialog(mContext);
        loadingDialog.show();
        HashMap<String, String> param = new HashMap<>();
        param.put("code", code);
        RequestBody requestBody = PostJsonBody.create(new Gson().toJson(param));
        ApiManager.getInstance().mApiServer.exchangeCode(requestBody)
                .compose(RxHelper.<ExchangeCodeBean>rxSchedulerHelper())
                .subscribe(new RxSubscribe<ExchangeCodeBean>() {
                    @Override
                    protected void onSuccess(ExchangeCodeBean data) {
                        exchangeDialog.dismiss();
                        loadingDialog.loadSuccess();
                        mTvIntegralNum.setText(data.getPoints());
                    }

                    @Override
                    protected void onFailed(ErrorBean error) {
                        loadingDialog.close();
                        ToastUtils.showShort(error.getMsg());
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView so the bus stops delivering events to a
        // destroyed fragment.
        RxBus.get().unRegister(this);
    }

    /**
     * Opens the mobile QQ client to apply for joining the group identified by the given key.
     *
     * @param key group key generated by QQ
     */
    public void joinQQGroup(String key) {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets startActivity launch from mContext even when it is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        // Any failure to start the intent, not only a missing app, lands in the catch and gives
        // the same toast.
        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            ToastUtils.showShort("未安装手机QQ或安装的版本不支持");
        }
    }

    /**
     * Runs for code 1, the code exit sends; it only redraws from UserInfoUtils and makes no server
     * call.
     */
    @Subscribe(code = 1)
    public void rxBusEvent() {
        changeStatus();
    }

    /**
     * Ignores codes that are empty, equal the literal 0, or arrive after the account has used an
     * invite, and does nothing before initView builds the dialog or while it is already open.
     */
    public void invite(String code) {
        if (!TextUtils.isEmpty(code) && !TextUtils.equals(code, "0") && !UserInfoUtils.isInvite()) {
            if (inviteDialog != null && !inviteDialog.isShowing()) {
                inviteDialog.show(code);
            }
        }
    }
}
