/*
 * Shows a paged list of communities recommended from the hobby and skill ids stored in
 * UserManager, lets the user mark communities to join, and on the complete button submits the
 * whole gathered profile. The refresh layout drives paging: refresh resets pageIndex to 0 and
 * load-more advances it, and each response either replaces or appends to the shared communities
 * list. Join taps toggle entries in communities and mirror them into selectedCommunities.
 * Submitting chains three requests in order: fill info, fetch the user, then fetch the NetEase IM
 * token. The fetched user decides whether the flow returns to FillInUserInfoActivity or opens
 * MainActivity.
 */
package com.alneto.app.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.alneto.base.ui.StatusHost;
import com.alneto.app.aop.SingleClick;
import app.util.UserManager;
import com.alneto.app.manager.ActivityManager;
import app.contact.UserInfoManager;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.FillUserInfoApi;
import com.alneto.app.http.api.GetRecommendCommunitiesApi;
import com.alneto.app.http.api.GetUserInfoApi;
import com.alneto.app.http.api.GetYXTokenApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.CommunityBean;
import com.alneto.app.http.response.EducationBean;
import com.alneto.app.http.response.EducationIDBean;
import com.alneto.app.http.response.FillUserInfoBean;
import com.alneto.app.http.response.HobbyBean;
import com.alneto.app.http.response.SkillBean;
import com.alneto.app.http.response.UserBean;
import com.alneto.app.http.response.YXTokenBean;
import com.alneto.app.ui.adapter.RecommendCommunityAdapter;
import com.alneto.app.widget.StatusLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐兴趣所属社区
 */
public class RecommendCommunityActivity extends AppActivity implements StatusHost {


        private TitleBar titleBar;
        private RecyclerView recyclerView;
        private StatusLayout statusLayout;
        private TextView completeView;
        private RecommendCommunityAdapter adapter;
        /**
         * Backing data for the adapter. Every page is appended here, and a page 0 response clears
         * it first.
         */
        private ArrayList<CommunityBean> communities;
        /**
         * The entries of communities that are currently toggled on. It is emptied whenever page 0
         * reloads, so selections do not survive a pull-to-refresh.
         */
        private ArrayList<CommunityBean> selectedCommunities;
        private SmartRefreshLayout refreshLayout;

        /**
         * Zero-based page sent to the server. Refresh sets it to 0, load-more increments it before
         * requesting, and a failed load-more decrements it again.
         */
        private int pageIndex = 0;
        private int pageSize = 20;

        @Override
        public int getLayoutId() {
                return R.layout.activity_recommend_community;
        }

        @Override
        public void initView() {
                titleBar = findViewById(R.id.title_bar);
                recyclerView = findViewById(R.id.recycler_view);
                completeView = findViewById(R.id.tv_complete);
                refreshLayout = findViewById(R.id.smart_refresh);
                statusLayout = findViewById(R.id.status_layout);
                ImmersionBar.setTitleBar(this, titleBar);

                // Registers completeView so its clicks reach onClick below.
                setOnClickListener(completeView);
        }

        @Override
        public void initData() {
                // Both lists must exist before the adapter is built from communities and before
                // any request callback writes into them.
                selectedCommunities = new ArrayList<>();
                communities = new ArrayList<>();

                adapter = new RecommendCommunityAdapter(communities);
                // Only taps on the tv_join view inside a row reach the child click listener. Taps
                // elsewhere on a row are not handled here.
                adapter.addChildClickViewIds(R.id.tv_join);
                adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                        @Override
                        public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                                // The callback parameter named adapter shadows the field, which is
                                // why the refresh call below uses
                                // RecommendCommunityActivity.this.adapter.
                                CommunityBean bean = (CommunityBean) adapter.getItem(position);

                                if (bean == null) {
                                        return;
                                }
                                // Entries are matched by community_id rather than by the tapped
                                // object, so every entry with that id flips. For example, an
                                // unselected id 7 becomes selected and is added; a second tap
                                // unselects it and removes it again.
                                for (CommunityBean communityBean : communities) {
                                        if (communityBean.getCommunity_id() == bean.getCommunity_id()) {
                                                communityBean.setSelected(!communityBean.isSelected());
                                                if (communityBean.isSelected()) {
                                                        selectedCommunities.add(communityBean);
                                                } else {
                                                        selectedCommunities.remove(communityBean);
                                                }
                                        }
                                }
                                // Redraws every row so each join view reflects the new isSelected
                                // value.
                                RecommendCommunityActivity.this.adapter.notifyDataSetChanged();
                        }
                });

                // Rows are laid out in a single vertical list.
                LinearLayoutManager manager = new LinearLayoutManager(this);
                recyclerView.setLayoutManager(manager);
                recyclerView.setAdapter(adapter);

                refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                        @Override
                        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                                // Restarting at page 0 makes the success callback clear both the
                                // list and the selection.
                                pageIndex = 0;
                                requestRecommendCommunities();
                        }
                });

                refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                        @Override
                        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                                // The page is advanced before the request is sent. onFail steps it
                                // back so the same page is asked for on the next pull.
                                pageIndex++;
                                requestRecommendCommunities();
                        }
                });

                refreshLayout.setEnableLoadMore(true);
                // Loading more happens only when the user pulls up at the bottom, not
                // automatically on reaching the end.
                refreshLayout.setEnableAutoLoadMore(false);
                // Starts the refresh animation and fires onRefresh, so the first page loads as
                // soon as the screen opens.
                refreshLayout.autoRefresh();

        }

        @SingleClick
        @Override
        public void onClick(View view) {
                // completeView is the only view registered for clicks in this class.
                if (view == completeView) {
                        submitUserInfo();
                }
        }

        /**
         * 提交用户信息
         */
        private void submitUserInfo() {
                // Collects everything gathered on earlier screens from UserManager and adds the
                // chosen communities, so all of it goes out in one request.
                String realName = UserManager.getUserLegalName();
                // These values are read from UserManager as they are, without checks here.
                String cardID = UserManager.getIdCardImageUrl();
                ArrayList<EducationBean> education = UserManager.getEducations();
                ArrayList<String> awards = UserManager.getAwards();
                ArrayList<Integer> hobbyIds = new ArrayList<>();
                ArrayList<Integer> skillIds = new ArrayList<>();

                ArrayList<EducationIDBean> eduIDArray = new ArrayList<>();
                ArrayList<Integer> communityIDArray = new ArrayList<>();
                ArrayList<Integer> professionalIDArray = UserManager.getProfessionalIds();

                // Each education entry is reduced to its school, major and degree ids, because
                // only ids are sent.
                if (education.size() > 0) {
                        for (EducationBean bean : education) {
                                EducationIDBean eduIDs = new EducationIDBean();
                                eduIDs.setSchool_id(bean.getSchool_id());
                                eduIDs.setMajor_id(bean.getMajor_id());
                                eduIDs.setDegree_id(bean.getDegree_id());
                                eduIDArray.add(eduIDs);
                        }
                }
                ArrayList<HobbyBean> hobbies = UserManager.getHobbies();
                ArrayList<SkillBean> skills = UserManager.getSkills();

                // With nothing selected, an empty community id list is still sent.
                if (selectedCommunities != null && selectedCommunities.size() > 0) {
                        for (CommunityBean communityBean : selectedCommunities) {
                                communityIDArray.add(communityBean.getCommunity_id());
                        }
                }

                if (hobbies.size() > 0) {
                        for (HobbyBean hobby : hobbies) {
                                hobbyIds.add(hobby.getHobby_id());
                        }
                }

                if (skills.size() > 0) {
                        for (SkillBean skill : skills) {
                                skillIds.add(skill.getSkill_id());
                        }
                }

                // Shows the progress dialog before the request is sent.
                showDialog();

                // A single request carries every profile field: name, card image URL, hobby,
                // skill, education, professional and community ids, and awards.
                EasyHttp.post(this).api(new FillUserInfoApi().setRealName(realName).setCardId(cardID).setHobbyIdArr(hobbyIds).setSkillIdArr(skillIds).setEduIdArr(eduIDArray).setProfessionalIdArr(professionalIDArray).setCommunityIdArr(communityIDArray).setAwards(awards))
                        .request(new HttpCallback<HttpData<FillUserInfoBean>>(this) {
                                @Override
                                public void onSucceed(HttpData<FillUserInfoBean> data) {
                                        super.onSucceed(data);
                                        // The next step runs only after this request succeeds. It
                                        // reloads the user so the server's completeness flag can
                                        // be read.
                                        requestUserInfo();
                                }

                                @Override
                                public void onFail(Exception e) {
                                        // On failure the chain stops here and the user stays on
                                        // this screen, free to press complete again.
                                        super.onFail(e);
                                }
                        });
        }

        /**
         * 请求用户的信息
         */
        private void requestUserInfo() {
                // A dialog is shown again for this second request in the chain.
                showDialog();
                EasyHttp.post(this).api(new GetUserInfoApi())
                        .request(new HttpCallback<HttpData<UserBean>>(this) {
                                @Override
                                public void onSucceed(HttpData<UserBean> data) {
                                        super.onSucceed(data);
                                        // A missing body ends the chain with no navigation.
                                        if (data == null || data.getData() == null) {
                                                return;
                                        }

                                        UserBean user = data.getData();
                                        // The fresh user is stored before navigating, so later
                                        // screens read the updated profile.
                                        UserManager.setUserBean(user);
                                        // A value of 0 sends the user back to
                                        // FillInUserInfoActivity. ActivityManager is then told to
                                        // finish all activities, with that class passed as the
                                        // argument.
                                        if (user.getIs_perfect_info() == 0) {
                                                startActivity(FillInUserInfoActivity.class);
                                                ActivityManager.getInstance().finishAllActivities(FillInUserInfoActivity.class);
                                        } else {
                                                // Any other value moves on to the IM token request
                                                // and passes the user along for the post-login
                                                // update.
                                                loginNetEase(user);
                                        }

                                }

                                @Override
                                public void onFail(Exception e) {
                                        super.onFail(e);
                                }
                        });

        }

        /**
         * 登录云信
         */
        private void loginNetEase(UserBean user) {
                // A dialog is shown for the third request in the chain.
                showDialog();
                EasyHttp.post(this).api(new GetYXTokenApi())
                        .request(new HttpCallback<HttpData<YXTokenBean>>(this) {
                                @Override
                                public void onSucceed(HttpData<YXTokenBean> data) {
                                        super.onSucceed(data);
                                        // Without token data nothing is stored and no navigation
                                        // happens.
                                        if (data == null || data.getData() == null) {
                                                return;
                                        }
                                        YXTokenBean yxTokenBean = data.getData();
                                        // The account and token are saved before the login is
                                        // attempted, so they stay stored even if the login fails.
                                        UserManager.setNeAccount(yxTokenBean.getYx_accid());
                                        UserManager.setNeToken(yxTokenBean.getYx_token());
                                        // The credentials come from the same token response that
                                        // was just stored.
                                        LoginInfo info = new LoginInfo(
                                                yxTokenBean.getYx_accid(),
                                                yxTokenBean.getYx_token());

                                        // The login runs asynchronously. UserInfoManager is told about
                                        // the user only when it succeeds, and failures and
                                        // exceptions are ignored here.
                                        NIMClient.getService(AuthService.class)
                                                .login(info)
                                                .setCallback(new RequestCallback() {
                                                        @Override
                                                        public void onSuccess(Object o) {
                                                                // Runs on the IM login callback and uses the user
                                                                // captured from requestUserInfo.
                                                                UserInfoManager.getInstance().updateUserInfo(user);
                                                        }

                                                        @Override
                                                        public void onFailed(int i) {
                                                        }

                                                        @Override
                                                        public void onException(Throwable throwable) {
                                                        }
                                                });

                                        // 不等待云信登录结果，直接进入主页
                                        startActivity(MainActivity.class);
                                        // ActivityManager is told to finish all activities, with
                                        // MainActivity.class passed, right after MainActivity is
                                        // started.
                                        ActivityManager.getInstance().finishAllActivities(MainActivity.class);
                                }

                                @Override
                                public void onFail(Exception e) {
                                        // If the token request fails, the user remains on this
                                        // screen.
                                        super.onFail(e);
                                }
                        });
        }

        /**
         * 获取推荐社区
         */
        private void requestRecommendCommunities() {
                // Hobby and skill ids are rebuilt from UserManager on every request, so each page
                // is recommended from the values currently stored.
                ArrayList<HobbyBean> hobbies = UserManager.getHobbies();
                ArrayList<SkillBean> skills = UserManager.getSkills();
                ArrayList<Integer> hobbyIds = new ArrayList<>();
                ArrayList<Integer> skillIds = new ArrayList<>();

                if (hobbies.size() > 0) {
                        for (HobbyBean hobby : hobbies) {
                                hobbyIds.add(hobby.getHobby_id());
                        }
                }

                if (skills.size() > 0) {
                        for (SkillBean skill : skills) {
                                skillIds.add(skill.getSkill_id());
                        }
                }


                // The current pageIndex and the fixed pageSize of 20 go with the id lists.
                EasyHttp.post(this).api(new GetRecommendCommunitiesApi().setPageIndex(pageIndex).setPageSize(pageSize)
                        .setHobbyIdArr(hobbyIds).setSkillIdArr(skillIds))
                        .request(new HttpCallback<HttpData<List<CommunityBean>>>(this) {
                                @Override
                                public void onSucceed(HttpData<List<CommunityBean>> data) {
                                        // pageIndex is read when the response arrives. A value of
                                        // 0 means a refresh: the old list and selection are
                                        // dropped, and the refresh state is closed as successful.
                                        if (pageIndex == 0) {
                                                communities.clear();
                                                selectedCommunities.clear();
                                                refreshLayout.finishRefresh(true);
                                        } else {
                                                // For page 1 or later, the load-more state is closed
                                                // as successful even if the page comes back empty,
                                                // and pageIndex stays advanced.
                                                refreshLayout.finishLoadMore(true);
                                        }

                                        // A null body still closes the refresh or load-more state
                                        // above but leaves the list unchanged, apart from the page
                                        // 0 clear.
                                        if (data != null && data.getData() != null) {
                                                List<CommunityBean> result = data.getData();
                                                if (result != null && result.size() > 0) {
                                                        communities.addAll(result);
                                                }


                                                // The accumulated list is handed to the adapter and
                                                // all rows are redrawn.
                                                adapter.setList(communities);
                                                adapter.notifyDataSetChanged();
                                        }

                                        // The empty state depends on the whole accumulated list. A
                                        // page 0 with no results shows it, while an empty later
                                        // page keeps the earlier rows visible.
                                        if (communities == null || communities.size() == 0) {
                                                showEmpty();
                                        } else {
                                                clearStatusLayout();
                                        }
                                }

                                @Override
                                public void onFail(Exception e) {
                                        // On failure the matching refresh or load-more state is
                                        // closed as failed, a failed later page is stepped back so
                                        // it is asked for again, and the list that is already
                                        // shown is kept.
                                        if (pageIndex == 0) {
                                                refreshLayout.finishRefresh(false);
                                        } else {
                                                pageIndex--;
                                                refreshLayout.finishLoadMore(false);
                                        }
                                }
                        });
        }

        @Override
        public StatusLayout getStatusLayout() {
                // Returns the status_layout view found in initView, which is this class's answer
                // to StatusHost.
                return statusLayout;
        }
}
