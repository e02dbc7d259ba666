/*
 * Personal-centre tab: a draggable header with avatar and nickname above a TabLayout and ViewPager
 * holding three child lists, in order replies to me, my comments and favourites. onCreateView
 * inflates and initialises the root view once and reuses it afterwards. init runs initUI, which
 * loads tab titles and icons before building the pager, then initData, which requests the profile.
 * updateUserInfo fills the header and stores the JSON. EventBus registration spans onCreate to
 * onDestroy, so UserEvent refreshes the header and TabMeEvent can drop the cached view.
 */
package com.netease.dada.main.me.ui;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.dada.AppContext;
import com.netease.dada.R;
import com.netease.dada.base.BaseFragment;
import com.netease.dada.common.TrackEvents;
import com.netease.dada.common.UI.dragLayout.DragTopLayout;
import com.netease.dada.event.TabMeEvent;
import com.netease.dada.event.UserEvent;
import com.netease.dada.main.me.model.UserModel;
import com.netease.dada.network.ApiClient;
import com.netease.dada.util.AppUtils;
import com.netease.dada.util.DadaTrackManager;
import com.netease.dada.util.GlideImageLoader;
import com.netease.dada.util.LogUtils;
import com.netease.dada.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人中心tab
 */
public class TabMeFragment extends BaseFragment implements View.OnClickListener {

    //////////////私有变量区//////////////////////
    private TabLayout tabLayout; //tab组件
    private ViewPager viewPager; //viewPager组件
    private String[] tabTitles = null; //tab的标题
    private int[] tabIcons = null; //tab的图片
    private View rootView;
    private ImageView avatarView; // 头像控件
    private TextView nameView;// 姓名控件
    private DragTopLayout dragLayout;
    /**
     * Indexes must line up with the tab titles and with the positions tracked by
     * TabPageChangeListener.
     */
    private List<Fragment> fragments = new ArrayList<>();//装载子fragment的容器
    private RelativeLayout topView;
    private LinearLayout headLayout; //整个头部布局
    private ImageButton settingButton; //头部设置按钮


    private TabPagerAdapter pagerAdapter;
    private UserModel userModel;
    private LayoutInflater inflater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps the subscriptions alive across
        // view recreation.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // The cached view skips inflation and init on later calls, so tabs, pages and the profile
        // request are not rebuilt each time the view is recreated.
        if (null == rootView) {
            rootView = inflater.inflate(
                    R.layout.fragment_tab_me_layout, null);
            init(rootView);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A view can have only one parent. Returning the cached view while it is still attached to
        // its old container would make the new container throw when adding it.
        if (parent != null) {
            /**删除父View中的子View**/
            parent.removeView(rootView);
        }
        return rootView;
    }


    @Override
    public void init(View rootView) {
        /**初始化UI相关的方法们**/
        initUI(rootView);
        /**初始化数据**/
        initData();
    }


    /**
     * The response goes to TabMeProfileLoadCallback, which holds this fragment.
     */
    public void initData() {
        //获取用户资料
        ApiClient.getInstance().getService().getMyProfile().enqueue(new TabMeProfileLoadCallback(this));
    }

    /**初始化主要UI**/
    public void initUI(View rootView) {
        //预加载tab
        loadTabResources();
        //初始化fragments容器
        fragments.add(0, new ReplyMeFragment());
        fragments.add(1, new MyCommentFragment());
        fragments.add(2, new FavoriteArticlesFragment());
        dragLayout = (DragTopLayout) rootView.findViewById(R.id.drag_layout);
        dragLayout.setOverDrag(false);
        topView = (RelativeLayout) rootView.findViewById(R.id.top_view);
        topView.setClickable(true);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_Pager);
        // The child fragment manager ties the pages' lifecycle to this fragment.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab);
        // setupWithViewPager creates one tab per page from getPageTitle, which is why icons are
        // applied only afterwards.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        avatarView = (ImageView) rootView.findViewById(R.id.iv_head);
        nameView = (TextView) rootView.findViewById(R.id.tv_name);
        settingButton = (ImageButton) rootView.findViewById(R.id.ib_setting);
        headLayout = (LinearLayout) rootView.findViewById(R.id.ll_head);
        headLayout.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        applyTabIcons();
        viewPager.addOnPageChangeListener(new TabPageChangeListener(this));

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**加载顶部tab相关的资源*/
    private void loadTabResources() {
        tabTitles = getResources().getStringArray(
                R.array.person_tab_title);
        TypedArray typedArray = activityContext.getResources()
                .obtainTypedArray(R.array.person_tab_drawable);
        // Each entry is read as a resource id, with 0 for an entry that is not a resource. recycle
        // releases the TypedArray once it has been read.
        int length = typedArray.length();
        int[] tabIcons = new int[length];
        for (int i = 0; i < length; i++) {
            tabIcons[i] = typedArray.getResourceId(i, 0);
        }
        this.tabIcons = tabIcons;
        typedArray.recycle();
    }

    /**设置图片到tab占位*/
    private void applyTabIcons() {
        for (int i = 0; i < tabTitles.length; i++) {
            // Assumes tabIcons has at least as many entries as tabTitles and that each tab already
            // exists.
            tabLayout.getTabAt(i).setIcon(tabIcons[i]).isSelected();
        }
        LogUtils.logDebugTag("TabMeFragment","OntabSelect--" + tabLayout.getSelectedTabPosition());
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_setting:
                //打点
                DadaTrackManager.trackEvent(activityContext,
                        TrackEvents.PERSONCENTER_CLICK_SETTING);
                AppUtils.skipToActivity(activityContext,
                        SettingActivity.class, null);
                break;
            case R.id.ll_head:
                AppUtils.skipToActivity(activityContext,
                        PersonProfileActivity.class, null);
                break;
        }
    }


    /**
     * Parses the user JSON, keeps the model, loads the avatar with the default head icon as
     * placeholder, shows the nickname, and writes the same JSON string under "spUserinfo".
     */
    final void updateUserInfo(String jsonStr) {
        UserModel userModel = AppContext.getGson().fromJson(jsonStr,
                UserModel.class);
        this.userModel = userModel;
        GlideImageLoader.loadCircleImage(activityContext, userModel.avatarURL, R.mipmap.icon_person_head_default, avatarView);
        nameView.setText(userModel.nickname);
        SpUtil.putString(activityContext, "spUserinfo", jsonStr);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.logDebugTag("TabMeFragment", "onDestoryView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtils.logDebugTag("TabMeFragment", "onDetach");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Uses EventBus's default thread mode, so it runs on the thread that posts the event.
     */
    @Subscribe
    public void onEventMainThread(TabMeEvent event) {
        // A clear-view event drops the cached view, so the next onCreateView inflates and initialises again.
        if (event.type == TabMeEvent.TYPE_CLEAR_VIEW) {
            LogUtils.logDebugTag("TabMeFragment", "onEventMainThread clear view");
            // Only the reference is cleared; the view currently on screen is left untouched.
            if (rootView != null)
                rootView = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserEvent event) {
        // Re-serialising the model lets event updates reuse updateUserInfo, including its
        // preference write.
        if (event.userModel != null) {
            updateUserInfo(AppContext.getGson().toJson(event.userModel, UserModel.class));
        }
    }

    /**
     * Serves the pre-built child fragments from the fragments list, with the page count taken from
     * tabTitles.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        FragmentManager fragmentManager;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentManager = fm;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        /**
         * Builds a tab view for one position, with the title text and icon taken from the same two
         * arrays.
         */
        public View getCustomTabView(int position) {
            View view = inflater.inflate(R.layout.item_tab_layout, null);
            TextView tab = (TextView) view.findViewById(R.id.textView);
            tab.setText(tabTitles[position]);
            ImageView icon = (ImageView) view.findViewById(R.id.imageView);
            icon.setImageResource(tabIcons[position]);
            return view;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids come from each fragment's hashCode, so a page keeps its id while the same
            // instance stays in that slot.
            return fragments.get(position).hashCode();
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }
    }
}
