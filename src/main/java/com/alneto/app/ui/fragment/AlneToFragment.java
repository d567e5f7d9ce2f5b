/*
 * Hosts the channel page and the chat page in one container and switches between them with show
 * and hide transactions, so both pages stay attached while hidden. initView adds both pages,
 * showing channel and hiding chat, and a button opens a dialog whose callbacks call showChannel or
 * showChat. Two flags skip the transaction when the requested page is already marked as shown.
 * Both flags start false, so the first showChannel call still runs a transaction even though
 * channel is already visible.
 */
package com.alneto.app.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alneto.app.R;
import com.alneto.app.app.AppFragment;
import com.alneto.app.ui.activity.MainActivity;
import com.alneto.app.ui.dialog.CutChannelDialog;

public class AlneToFragment extends AppFragment<MainActivity>
        implements CutChannelDialog.CutChannelListener {

    private FragmentManager fragmentManager;
    private AlneToChatFragment chatFragment;
    private AlneToChannelFragment channelFragment;

    /**
     * Records which page was last chosen through showChannel or showChat. The two are never both
     * true.
     */
    private boolean channelShown, chatShown;

    private CutChannelDialog cutChannelDialog;

    private ImageView cutChannelButton;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tab_ban_qu;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        cutChannelButton = findViewById(R.id.iv_cut_channel);

        // Uses the child manager, so both pages are children of this fragment.
        fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        channelFragment = AlneToChannelFragment.newInstance();
        transaction.add(R.id.container, channelFragment, AlneToChannelFragment.class.getName());
        chatFragment = AlneToChatFragment.newInstance();
        transaction.add(R.id.container, chatFragment, AlneToChatFragment.class.getName());

        // Channel starts visible, but neither flag is set here.
        transaction.show(channelFragment);
        transaction.hide(chatFragment);

        transaction.commit();

        setOnClickListener(cutChannelButton);
    }

    public static AlneToFragment newInstance() {
        return new AlneToFragment();
    }

    @Override
    public void onChannelClick() {
        showChannel();
    }

    public void showChannel() {
        if (channelShown) {
            return;
        }
        channelShown = true;
        chatShown = false;

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.show(channelFragment);
        transaction.hide(chatFragment);
        transaction.commit();
    }

    public void showChat() {
        if (chatShown) {
            return;
        }
        chatShown = true;
        channelShown = false;

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(channelFragment);
        transaction.show(chatFragment);
        transaction.commit();
    }

    @Override
    public void onChatClick() {
        showChat();
    }

    @Override
    public void onClick(View v) {
        if (v == cutChannelButton) {
            if (cutChannelDialog == null) {
                cutChannelDialog = new CutChannelDialog();
                cutChannelDialog.setListener(this);
            }
            // The dialog is shown with the activity's fragment manager, not the child manager.
            cutChannelDialog.show(getAttachActivity().getSupportFragmentManager(),
                    CutChannelDialog.class.getName());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (cutChannelDialog != null) {
            // Clears the dialog's reference back to this fragment before dropping the dialog.
            cutChannelDialog.setListener(null);
            cutChannelDialog = null;
        }

        if (fragmentManager != null) {
            // Removes the child pages so that initView can add them again when the view is recreated.
            fragmentManager.beginTransaction()
                    .remove(chatFragment).commitAllowingStateLoss();
            fragmentManager.beginTransaction()
                    .remove(channelFragment).commitAllowingStateLoss();
            fragmentManager = null;
        }
    }
}
