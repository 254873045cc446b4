/*
 * Shows one of several fixed help texts on a single screen. The caller passes a title in the
 * "titleStr" intent extra. onCreate puts that title in the header and compares it, by exact string
 * match, with five known help-center titles to pick which hard-coded text goes into the content
 * view. A click listener on the back area closes the activity. A title that matches none of the
 * five leaves the content view with whatever text the layout defines.
 */
package com.mobile.traffic.ui.center;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.traffic.R;
import com.mobile.traffic.ui.BaseActivity;

/**
 * The activity is its own click listener, so onClick must tell views apart by their id.
 */
public class CarHelpActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout backLayout;
    private TextView titleView, contentView;
    /**
     * Starts empty but is overwritten in onCreate by the intent extra, which may be null.
     */
    private String titleStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_help);
        // Callers must supply this extra, because getStringExtra returns null when it is absent
        // and the first equals call below would then throw.
        titleStr = getIntent().getStringExtra("titleStr");
        // Views are looked up only after setContentView, since findViewById searches the layout
        // that call inflates.
        contentView = (TextView) findViewById(R.id.text_content);
        backLayout = (LinearLayout) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(titleStr);
        // Only the back layout is registered, so onClick receives clicks from that view alone.
        backLayout.setOnClickListener(this);
        // Matching is exact and case-sensitive, so a title with extra spaces or different wording
        // falls through every branch and no text is set. Each branch compares against a different
        // literal, so at most one of them runs.
        if (titleStr.equals("出租车电召帮助中心")) {
            // Taxi dispatch help covers rating the driver, setting a destination, location
            // trouble, cash payment and agreeing a route.
            contentView.setText("一、出租车电召\n"
                + "Q. 如何评价司机？\n"
                + "A. 行程结束后，点击行程结束按键，系统会弹出司机\n"
                + "评价框，您可以给司机评定星级。\n"
                + "Q. 如何设置我的目的地？\n"
                + "A. 在出租车电召首页点击我要去哪儿，系统弹出输入\n"
                + "框页面，您可以输入地名，并选择想要到达的地点。\n"
                + "Q. 无法在地图上找到我的精确位置怎么办？\n"
                + "A. 请确保您的手机GPS功能及数据流量同时开启，\n"
                + "若还是不能精确定位，请重启溧阳行APP。\n"
                + "Q.如何支付订单？\n"
                + "A. 行程结束后，司机会打印车费单，只需将现金直接\n"
                + "付给司机即可\n"
                + "Q.给司机评价有什么用？\n"
                + "A .司机评价会纳入其年度服务水平考核。能够监督提高其服务质量\n"
                + "Q.可以和司机协商路线吗？\n"
                + "A.如果您对出行路线非常了解，您可以在上车后\n"
                + "主动询问司机是否可以采纳您的线路意见，司机\n"
                + "会遵循您的意见提供行驶服务");
        } else if (titleStr.equals("旅游包车帮助中心")) {
            // Tour charter help covers booking, review of the submitted request, quotes sent as
            // push messages and cancelling.
            contentView.setText("Q. 怎么预约包车？\n"
                + "A. 在首页填写包车信息，选择车辆。\n"
                + "Q. 信息填写成功后怎么办？\n"
                + "A. 信息填写成功，点击提交信息等待后台审核。\n"
                + "Q. 审核不通过怎么办？\n"
                + "A. 用户选择取消订单，并根据提示信息重新填写。\n"
                + "Q. 怎么查看已定制的包车？\n"
                + "A. 在首页点击我的订单，查看我的所有包车信息。\n"
                + "Q. 提交订单后怎么查看报价？\n"
                + "A. 提交订单后，系统会为您审核并给出报价，以消息\n"
                + "推送的形式通知您。\n"
                + "Q. 觉得报价不合理怎么办？\n"
                + "A. 您可以点击报价下方的取消预定按钮。");
        } else if (titleStr.equals("汽车购票帮助中心")) {
            // Coach ticket help covers registration, ticket types, order limits of five orders a
            // day and three tickets per order, the payment window, pick-up and the refund fee
            // scale.
            contentView.setText("一、会员注册\n"
                + "本软件允许正式注册会员进行网上订购票。注册会员时必须按真实资料仔细填写相应信息，如因会员填写的信息不准确，而造成损失，则责任自负。\n"
                + "二、订票范围\n"
                + "提供示例巴士集团所属溧阳总站及溧阳东站各线长途客运班次客票（有特殊通知时除外），所订购票的发车日期是网上出现的可售票日期。\n"
                + "目前本网站仅发售普通客票全票：成人及身高1.5米以上的儿童须购买全票。童票：身高满1.2米至不满1.5米的儿童须购买半价儿童票，供给座位；军票：残废军人凭民政部颁发的《革命残废军人抚恤证》购买半价优待票，享受全价票旅客待遇。持一张全价票的旅客可免费携带1．2米以下儿童一人乘车，但不供给座位；携带免费乘车儿童超过一人或要求供给座位时，须购买儿童票。\n"
                + "三、服务时间\n"
                + "本软件订购票系统24小时为您提供订购票服务。\n"
                + "四、订单提交当您填写网上订单时,为保证您订到最满意的日期、车次的客票，请不要多次提交条件相同的订单。由于网上预订的客票资源有限,所以每位旅客每天最多只能递交5次订单,每张订单最多只能订3张客票。如所需客票确要超过上述数量，请与站方联系，我们会给您提供及时的帮助。\n"
                + "五、订票取消订票后，如需取消出行计划，请及时进行退订操作，取消订票，否则系统将自动记录下您的不良信用行为，给您今后订或购票带来不便。\n"
                + "六、购票申请\n"
                + "本网站与银联公司合作，对全国持银联卡旅客，提供网上售票、网上结算的服务。旅客在订票后即可向本网站提交购票申请，根据票价自动到银行的网站上进行支付，网站在得到银行的确认消息后，将正式为购票者记帐，并将购票成功的信息反馈，同时给出《行程单》，请您务必按照操作流程及时记录您的流水号码和取票密码。为了您的利益，请勿向无关人员透露相关信息，以免造成不必要的损失！！\n"
                + "七、取票办法\n"
                + "会员购票成功后，可至售票窗口通过售票员出票或者自助取票机自行取票，取票时请提供网上订购票时系统给出的流水号码和取票密码，并请先确认客票是否是您需要的，再请工作人员出票或自助机自行出票。\n"
                + "您订购票的流水号码和取票密码请注意保密，如由于您的泄密造成损失，本站概不负责。网上所订客票必须在订票后9分45秒内进行支付，过期不予保留，请您务必在规定时间前支付。网上购票的取票应有一定的提前时间（建议提前不少于20分钟），如因过于仓促，可能会影响到您的行程。\n"
                + "八、退票规定\n"
                + "已售出的客票，网上不受理退票业务。消费者如需退票，请到乘车站取出客票后再退票。根据交通部《汽车客运站收费规则》和江苏省交通厅、物价局《汽车客运站收费规则》的规定，退票费按下列标准收取：\n"
                + "1、当次客运班车开车时间2小时前办理退票，按票面额10%计收退票费，不足0.5元按0.5元计算；\n"
                + "2、当次客运班车开车时间前2小时以内办理退票，按票面额20%计收退票费，不足1元按1元计算；\n"
                + "3、当次客运班车开车后1小时内办理退票，按票面50%计收退票费，不足1元按1元计收；开车后满1小时不办理退票。\n"
                + "九、友情提示\n"
                + "1、为保障儿童人生安全等权益，童票须和全票一起购买，不单独发售童票。\n"
                + "2、为保障您和他人的生命财产安全，请不要携带易燃、易爆、有毒腐蚀品和家禽宠物等进站上车。\n"
                + "3、本站车票预售5天，节日运输期间，车票预售天数延长，以车站公告为准。\n"
                + "4、网络、通信等原因而造成票款支付方面的意外，网站可以协助消费者与银行交涉，保障消费者的利益。有关在支付环节上的注意事项，请消费者参见各行网站上的相关规定。");
        } else if (titleStr.equals("定制公交帮助中心")) {
            // Custom bus help covers buying tickets on open routes, proposing and voting for new
            // routes, and finding one's own orders.
            contentView.setText("Q. 怎么购买已有线路的车票？\n"
                + "A. 点击查看已开通线路，在规定购买时间内显示有余\n"
                + "票您可以点击余票，进入购买，付款即可。\n"
                + "Q. 乘车凭证是什么？\n"
                + "A. 购买成功后，在我的车票查看车票详情。乘车时提\n"
                + "供该电子车票给司机。\n"
                + "Q. 未能找到合适的线路怎么办？\n"
                + "A. 点击首页底部的发起线路，选择出发时间，上车地\n"
                + "点和下车地点，点击发起即可\n"
                + "Q.有合适的线路但是还未达到开通要求怎么办？\n"
                + "A. 找到合适的线路，点击线路后心形按钮，点击投该\n"
                + "线路一票，当线路达到开通要求时，会通知您购买线路车票\n"
                + "Q.怎么查看我的求开通线路及相应的实时人数信息？\n"
                + "A .点击用户头像，进入我的界面，点击我的求开通。\n"
                + "Q.怎么查看已定的制公交线路？\n"
                + "A.点击用户头像，进入我的界面，点击我的定制。\n"
                + "Q.怎么查看已购买的公交车票？\n"
                + "A.点击用户头像，进入我的界面，点击我的车票。");
        } else if (titleStr.equals("学生关爱帮助中心")) {
            // Student care help covers binding a student card and changing the bound phone number.
            contentView.setText("Q. 如何绑定学生卡号？\n"
                + "A. 首次登陆学生关爱版块，根据页面需求填写学生相关信息，提交验证通过后即绑定成功。\n"
                + "Q. 绑定失败是什么原因？\n"
                + "A. 您在绑定学生相关信息时，输入的绑定手机号码与学生在学校备案时不一致，请填写备案时留下的手机号码。\n"
                + "Q. 如何更改绑定手机号码？\n"
                + "A. 在“我的溧阳板块”中的“我的定制”栏目中进行手机绑定手机号码更换。");
        }
    }

    @Override
    public void onClick(View v) {

        // Any view id other than back is ignored by this switch.
        switch (v.getId()) {
            case R.id.back:
                // finish closes this screen, and the activity below it on the task's back stack is
                // shown again.
                finish();
                break;
        }
    }
}
