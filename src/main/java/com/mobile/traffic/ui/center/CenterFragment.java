/*
 * Builds the "我的溧阳行" profile tab: a menu list whose item text picks the screen to open, plus a
 * server-supplied menu configuration. onCreateView must run before onActivityCreated, because
 * initViews looks up every view inside contentView. The menu request answers through menuCallback,
 * which stores the list and posts message 1001 to menuHandler; the handler pulls the "我的消息" and
 * "我的定制" entries into messageMenu and customMenu, and customMenu's href then decides what a tap on
 * "我的定制" does. Sign-in state is read fresh from AppDataStore on every resume and every tap, with
 * an empty encoded phone treated as signed out.
 */
package com.mobile.traffic.ui.center;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.baidu.mobstat.StatService;
import com.mobile.traffic.R;
import com.mobile.traffic.adapter.MenuAdapter;
import com.mobile.traffic.bean.AppMyMenu;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.data.PreferenceUtils;
import com.mobile.traffic.network.DataCallback;
import com.mobile.traffic.network.NetworkService;
import com.mobile.traffic.ui.License2Activity;
import com.mobile.traffic.utils.ToastUtils;
import com.mobile.traffic.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的
 */
@SuppressLint("HandlerLeak")
public class CenterFragment extends Fragment {

    private MyListView listView;
    MenuAdapter menuAdapter;
    private TextView titleText;
    private View contentView;
    private Dialog shareDialog;
    private TextView welcomeText;
    PreferenceUtils preferenceUtils;

    /**
     * Replaced wholesale by menuCallback with the server's list, so it holds whatever the last
     * non-null response returned.
     */
    List<AppMyMenu> menuList;
    /**
     * Both start as blank entries; customMenu keeps an empty href until the menu response names a
     * "我的定制" entry, and until then tapping that item does nothing.
     */
    AppMyMenu messageMenu, customMenu;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must come before requestMenuList, and it relies on contentView already being set by
        // onCreateView.
        initViews();

        apiClient = NetworkService.getInstance(getActivity());
        // Created before the request so the handler never sees a null list, even though
        // menuCallback later swaps in a new one.
        menuList = new ArrayList<>();
        messageMenu = new AppMyMenu();
        customMenu = new AppMyMenu();
        requestMenuList();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_center, container, false);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the welcome line picks up a login done in another activity.
        // TextUtils.isEmpty treats both null and "" as signed out.
        if(!TextUtils.isEmpty(AppDataStore.getEncodedPhone(getActivity()))) {
            welcomeText.setText("欢迎您,"+AppDataStore.getName(getActivity()));
        } else {
            welcomeText.setText("溧阳,欢迎您");
        }
        // Marks the start of this page for Baidu Mobile Statistics under the given page name.
        StatService.onPageStart(getActivity(), "我的溧阳");
    }

    /************************** init data **********************************/
    private void initViews() {
        listView = contentView.findViewById(R.id.listview);
        menuAdapter = new MenuAdapter(getActivity());
        listView.setAdapter(menuAdapter);
        titleText = contentView.findViewById(R.id.text_content);
        titleText.setText("我的溧阳行");
        welcomeText = contentView.findViewById(R.id.text_tips);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Dispatch compares the adapter item with fixed label strings, so a label that is
                // renamed in the adapter silently stops matching, and an unmatched label does
                // nothing.
                if (menuAdapter.getItem(position).equals("个人中心")) {
                    Intent intent = null;
                    // Only an exact empty string sends the user to LoginActivity here; "".equals
                    // does not throw on null.
                    if("".equals(AppDataStore.getEncodedPhone(getActivity()))) {
                        intent = new Intent(getActivity(), LoginActivity.class);
                    } else {
                        intent = new Intent(getActivity(), MyCenterActivity.class);
                    }
                    startActivity(intent);
                } else if (menuAdapter.getItem(position).equals("意见反馈")) {
                    Intent intent = null;
                    if("".equals(AppDataStore.getEncodedPhone(getActivity()))) {
                        intent = new Intent(getActivity(), LoginActivity.class);
                    } else {
                        // The feedback page is addressed by the plain phone from
                        // AppDataStore.getPhone, appended as the last path segment.
                        String url = "http://203.0.113.10:9401/#/complain/"+AppDataStore.getPhone(getActivity());
                        intent = new Intent(getActivity(), Html5NoTitleActivity.class);
                        intent.putExtra("title", "我的消息");
                        intent.putExtra("url", url);
                    }
                    startActivity(intent);
                } else if (menuAdapter.getItem(position).equals("帮助中心")) {
                    Intent intent = new Intent(getActivity(), Html5NoTitleActivity.class);
                    intent.putExtra("title", "帮助中心");
                    intent.putExtra("url", "http://203.0.113.10:9401/#/assistance");
                    startActivity(intent);
                } else if (menuAdapter.getItem(position).equals("隐私政策")) {
                    Intent intent = new Intent(getActivity(), License2Activity.class);
                    intent.putExtra("title", "隐私政策");
                    startActivity(intent);
                } else if (menuAdapter.getItem(position).equals("关于我们")) {
                    Intent intent = new Intent(getActivity(), Html5Activity.class);
                    intent.putExtra("title", "关于我们");
                    intent.putExtra("url", "https://www.transit-app.example/html5/aboutusAndriod.html");
                    startActivity(intent);
                } else if (menuAdapter.getItem(position).equals("我的消息")) {
                    // Returns right after launching login, so a signed-out user never reaches the
                    // message page.
                    if(TextUtils.isEmpty(AppDataStore.getEncodedPhone(getActivity()))) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        return;
                    }
                    // The message page is keyed by the stored user id rather than the phone.
                    String url = "http://203.0.113.10:9401/#/message/"+AppDataStore.getId(getActivity());
                    Intent intent = new Intent(getActivity(), Html5NoTitleActivity.class);
                    intent.putExtra("title", "我的消息");
                    intent.putExtra("url", url);
                    startActivity(intent);
                } else if (menuAdapter.getItem(position).equals("我的定制")) {
                    if(TextUtils.isEmpty(AppDataStore.getEncodedPhone(getActivity()))) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        return;
                    }
                    // An empty href means the menu has not loaded, or had no such entry, so the
                    // tap is ignored. An href of "0" shows the not-yet-open toast, and any other
                    // value opens MyCustomeFirstActivity without passing the href along.
                    if(null != customMenu && !TextUtils.isEmpty(customMenu.getHref())) {
                        if(customMenu.getHref().equals("0")) {
                            ToastUtils.showToast(getActivity(), "此功能暂未开通!", Toast.LENGTH_SHORT);
                        } else {
                            Intent intent = new Intent(getActivity(), MyCustomeFirstActivity.class);
                            startActivity(intent);
                        }
                    }
                } else if (menuAdapter.getItem(position).equals("分享")) {
                    copyAppLinkAndShowDialog();
                }
            }
        });
    }

    /************************** network **********************************/
    NetworkService apiClient;

    private void requestMenuList() {
        // The response is delivered to menuCallback; (byte) 21 is passed through unchanged to the
        // request.
        apiClient.requestTaxiJsonLogged("getAppMyMenuList", (byte) 21, menuCallback);
    }

    /************************** network callback **********************************/
    private Handler menuHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if(message.what == 1001) {
                // An empty list leaves messageMenu and customMenu as they were.
                if(menuList.size() == 0) {
                    return;
                }
                // Every entry is scanned. If two entries share a name, the later one wins. An
                // entry with a null name throws a NullPointerException at equals.
                for(int i=0; i< menuList.size(); i++) {
                    if(menuList.get(i).getName().equals("我的消息")) {
                        messageMenu.setHref(menuList.get(i).getHref());
                        messageMenu.setName(menuList.get(i).getName());
                    }

                    if(menuList.get(i).getName().equals("我的定制")) {
                        // customMenu becomes the list's own object, so the two setters after it
                        // write that object's values back onto itself. messageMenu keeps its own
                        // object and only copies the fields.
                        customMenu = menuList.get(i);
                        customMenu.setHref(menuList.get(i).getHref());
                        customMenu.setName(menuList.get(i).getName());
                    }
                }
            }
        }
    };

    DataCallback menuCallback = new DataCallback() {
        @Override
        public void onResult(Object resultObject) {
            // A null result leaves all menu state unchanged. The cast is unchecked, and the
            // elements are only cast to AppMyMenu when menuHandler reads them.
            if(resultObject != null) {
                menuList = (List<AppMyMenu>) resultObject;
                // Hands the work to menuHandler so the menu fields are updated on its looper
                // thread, whatever thread delivered the callback.
                menuHandler.sendEmptyMessage(1001);
            }
        }
    };

    private void reserved() {
    }

    /**
     * Acts only once shareDialog exists. The two share targets toast their own id name and take
     * the highlight, cancel dismisses the dialog, and confirm only shows a toast.
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (shareDialog != null) {
                switch (view.getId()) {
                    case R.id.weixin:
                        ToastUtils.showMessage(getContext(), "weixin");
                        highlightSelected(view);
                        break;
                    case R.id.pyq:
                        ToastUtils.showMessage(getContext(), "pyq");
                        highlightSelected(view);
                        break;
                    case R.id.cancel_send:
                        shareDialog.dismiss();
                        break;
                    case R.id.confirm_send:
                        ToastUtils.showMessage(getContext(), "confirm_send");
                        break;
                }
            }
        }
    };

    /**
     * Each call inflates a new layout and a new Dialog and replaces shareDialog, which is the
     * dialog shareClickListener then acts on.
     */
    private void showShareDialog() {
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.share_to_dialog, null);
        shareDialog = new Dialog(getActivity(), R.style.share_dialog);
        Window window = shareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_dialo_style);
        window.getDecorView().setPadding(0, 0, 0, 0);
        contentView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.x = 0;
        attributes.y = -20;
        // The width is set to the display width in pixels so the bottom sheet spans the screen.
        // The height wraps its content.
        attributes.width = this.getResources().getDisplayMetrics().widthPixels;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.alpha = 9;
        window.setAttributes(attributes);
        contentView.findViewById(R.id.weixin).setOnClickListener(shareClickListener);
        contentView.findViewById(R.id.pyq).setOnClickListener(shareClickListener);
        contentView.findViewById(R.id.cancel_send).setOnClickListener(shareClickListener);
        contentView.findViewById(R.id.confirm_send).setOnClickListener(shareClickListener);
        shareDialog.setTitle("分享到");
        shareDialog.setContentView(contentView);
        shareDialog.show();
    }

    /**
     * The share option currently highlighted; it is null until the first tap.
     */
    private View selectedView;
    /**
     * Created with no colour, so it is transparent and clears a highlight.
     */
    private ColorDrawable unselectedBackground = new ColorDrawable();
    /**
     * ARGB value: a partly transparent light grey.
     */
    private ColorDrawable selectedBackground = new ColorDrawable(0xaaeeeeee);
    /**
     * The new view is painted first and the previous one is reset after it. If the same option is
     * tapped twice, selectedView equals v, so the reset runs on it last and leaves it
     * unhighlighted.
     */
    private void highlightSelected(View v) {
        v.setBackground(selectedBackground);
        if (selectedView != null) {
            selectedView.setBackground(unselectedBackground);
        }
        selectedView = v;
    }



    private void copyAppLinkAndShowDialog() {
        // Copies the app link as plain text labelled "text" and then shows an alert. The alert's
        // positive button has no listener, so it only closes the dialog.
        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setPrimaryClip(ClipData.newPlainText("text", "http://www.transit-app.example/app/"));
        new AlertDialog.Builder(getActivity()).setTitle("分享APP").setMessage(R.string.share_app)
                .setPositiveButton("确定", null).create().show();
    }

}
