/*
 * Shows a profile's hobbies, skills, education and work experience as four lists. The lists come
 * either from the cached signed-in user or from another user's info passed to bindOtherUserInfo.
 * initView looks up the four header texts and lists, and when state is 0 makes the headers open
 * edit screens. initData copies the cached user's lists and rebuilds every adapter through
 * initAdapters. A QUERY_USER_SUCCESS event reruns initData on the main thread, but
 * bindOtherUserInfo sets otherUser so another user's data is not overwritten. The views must be
 * found before either data path runs, since initAdapters uses them.
 */
package com.alneto.app.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.aop.SingleClick;
import app.util.AppConstants;
import app.util.UserManager;
import app.util.event.Event;

import com.alneto.app.R;
import com.alneto.app.app.AppFragment;
import com.alneto.app.http.response.EducationBean;
import com.alneto.app.http.response.HobbyBean;
import com.alneto.app.http.response.OtherUserInfoBean;
import com.alneto.app.http.response.SkillBean;
import com.alneto.app.http.response.UserBean;
import com.alneto.app.http.response.WorkExperienceBean;
import com.alneto.app.ui.activity.EducationActivity;
import com.alneto.app.ui.activity.PersonalHomepageActivity;
import com.alneto.app.ui.activity.SelectHobbiesActivity;
import com.alneto.app.ui.activity.SelectSkillsActivity;
import com.alneto.app.ui.activity.WorkExperienceActivity;
import com.alneto.app.ui.adapter.HobbyListAdapter;
import com.alneto.app.ui.adapter.HomepageEducationAdapter;
import com.alneto.app.ui.adapter.HomepageWorkExperienceAdapter;
import com.alneto.app.ui.adapter.SkillListAdapter;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalHomepageInfoFragment extends AppFragment<PersonalHomepageActivity>{
    public static PersonalHomepageInfoFragment newInstance() {
        return new PersonalHomepageInfoFragment();
    }

    /**
     * Each section keeps a header text, a list view, the list of items and its adapter; the list
     * fields are replaced wholesale rather than edited in place.
     */
    private TextView hobbyText;
    private RecyclerView hobbyList;
    private ArrayList<HobbyBean> hobbies;
    private HobbyListAdapter hobbyAdapter;

    private TextView skillsText;
    private RecyclerView skillList;
    private ArrayList<SkillBean> skills;
    private SkillListAdapter skillAdapter;

    private TextView workText;
    private RecyclerView workList;
    private ArrayList<WorkExperienceBean> workExperiences;
    private HomepageWorkExperienceAdapter workAdapter;

    private TextView educationText;
    private RecyclerView educationList;
    private ArrayList<EducationBean> educations;
    private HomepageEducationAdapter educationAdapter;


    /**
     * Builds fresh adapters over whatever the list fields hold at the time of the call, so a
     * replaced list field is shown only after this runs again.
     */
    private void initAdapters(){
        hobbyAdapter = new HobbyListAdapter(hobbies);
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getAttachActivity());
        flexboxLayoutManager.setJustifyContent(0);
        flexboxLayoutManager.setFlexDirection(0);
        hobbyList.setLayoutManager(flexboxLayoutManager);
        hobbyList.setAdapter(hobbyAdapter);

        skillAdapter = new SkillListAdapter(skills);
        // A second FlexboxLayoutManager is needed because a RecyclerView layout manager can be
        // attached to only one RecyclerView at a time.
        FlexboxLayoutManager flexboxLayoutManager2 = new FlexboxLayoutManager(getAttachActivity());
        flexboxLayoutManager2.setJustifyContent(0);
        flexboxLayoutManager2.setFlexDirection(0);
        skillList.setLayoutManager(flexboxLayoutManager2);
        skillList.setAdapter(skillAdapter);

        educationAdapter = new HomepageEducationAdapter(educations);
        LinearLayoutManager educationLayoutManager = new LinearLayoutManager(getAttachActivity());
        educationList.setLayoutManager(educationLayoutManager);
        educationList.setAdapter(educationAdapter);

        workAdapter = new HomepageWorkExperienceAdapter(workExperiences);
        LinearLayoutManager workLayoutManager = new LinearLayoutManager(getAttachActivity());
        workList.setLayoutManager(workLayoutManager);
        workList.setAdapter(workAdapter);
    }

    /**
     * Read once in initView: with the default 0 the headers get click listeners, and any other
     * value leaves them without.
     */
    public int state;

    /**
     * Set when the bound profile belongs to another user, so cached user events leave it alone.
     */
    private boolean otherUser;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_personal_homepage_info;
    }

    @Override
    public void initData() {
        // With no cached user the four list fields keep their earlier references, which are null
        // on the first call, and the adapters are still rebuilt over them.
        UserBean userBean = UserManager.getUserBean();
        if (userBean != null) {
            // Copying into new ArrayLists means later changes to the cached user's own lists are
            // not seen by the adapters until the next reload.
            hobbies = new ArrayList<>(userBean.getHobby_arr());
            skills = new ArrayList<>(userBean.getSkill_arr());
            educations = new ArrayList<>(userBean.getEducation_arr());
            workExperiences = new ArrayList<>(userBean.getExperience_arr());
        }
        initAdapters();
    }

    @Override
    public void initView() {
        hobbyText = findViewById(R.id.tv_hobby);
        hobbyList = findViewById(R.id.recycler_view_hobby);

        skillsText = findViewById(R.id.tv_skills);
        skillList = findViewById(R.id.recycler_view_skill);

        educationText = findViewById(R.id.tv_education);
        educationList = findViewById(R.id.recycler_view_education);

        workText = findViewById(R.id.tv_work);
        workList = findViewById(R.id.recycler_view_work);

        if (state == 0) {
            setOnClickListener(hobbyText, skillsText, educationText, workText);
        }
    }

    /**
     * Main-thread delivery matters because initData attaches new adapters to views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusProcess(Event eventMessage) {
        switch (eventMessage.getTag()) {
            // A successful user query reloads all four lists from the cache and rebuilds the
            // adapters, unless another user's profile is shown.
            case QUERY_USER_SUCCESS:
                if (!otherUser) {
                    initData();
                }
                break;

        }
    }

    @SingleClick
    @Override
    public void onClick(View v){
        // Every destination gets the same edit-mode extra; a click from any other view builds the
        // intent but starts nothing.
        Intent intent = new Intent();
        intent.putExtra(AppConstants.KEY_MODE, AppConstants.TYPE_EDIT);
        // Views are matched by identity against the four header fields, so a header must have been
        // found in initView to match.
        if(hobbyText == v){
            intent.setClass(getAttachActivity(), SelectHobbiesActivity.class);
            startActivity(intent);
        }else if(skillsText == v){
            intent.setClass(getAttachActivity(), SelectSkillsActivity.class);
            startActivity(intent);
        }else if(educationText == v){
            intent.setClass(getAttachActivity(), EducationActivity.class);
            startActivity(intent);
        }else if(workText == v){
            intent.setClass(getAttachActivity(), WorkExperienceActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Requires initView to have found the headers and lists. An is_me of 1 shows a right arrow on
     * all four headers, while 0 or any other value clears them. Click listeners are not touched
     * here, so they still follow state.
     */
    public void bindOtherUserInfo(OtherUserInfoBean userBean){
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.arrow_black_big_right);
        // 设置图片的大小
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        // 自己可以修改
        if (1 == userBean.getIs_me()) {
            hobbyText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            skillsText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            workText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            educationText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else {
            hobbyText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            skillsText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            workText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            educationText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // The lists are copied from the other user's info and replace anything loaded from the
        // cached user. QUERY_USER_SUCCESS events reload the cached user's data only when the
        // profile is the current user's.
        otherUser = 1 != userBean.getIs_me();
        hobbies = new ArrayList<>(userBean.getHobby_arr());
        skills = new ArrayList<>(userBean.getSkill_arr());
        educations = new ArrayList<>(userBean.getEducation_arr());
        workExperiences = new ArrayList<>(userBean.getExperience_arr());

        // Rebuilds all four adapters over the copied lists; for example, a user with two hobbies
        // and an empty skill list shows two hobby items and no skill items.
        initAdapters();
    }
}
