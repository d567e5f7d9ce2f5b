/*
 * Supplies EventBus with a prebuilt subscriber index, so registration can look up subscriber
 * methods from a static map instead of scanning each class by reflection. The static initializer
 * fills the map once when the class loads, one SimpleSubscriberInfo per subscriber class, and
 * getSubscriberInfo answers lookups from it. Most entries register a single eventBusProcess method
 * receiving Event on the main thread, and two entries declare sticky methods. A class missing from
 * the map gets null, for which EventBus falls back to its default lookup.
 */
package app.alneto.main;

import com.alneto.app.ui.activity.ChatDetailActivity;
import com.alneto.app.ui.activity.EditProfileActivity;
import com.alneto.app.ui.activity.EditUserTagActivity;
import com.alneto.app.ui.activity.IdentityVerificationActivity;
import com.alneto.app.ui.activity.InputCaptchaActivity;
import com.alneto.app.ui.activity.MainActivity;
import com.alneto.app.ui.activity.P2PChatActivity;
import com.alneto.app.ui.activity.PersonalHomepageActivity;
import com.alneto.app.ui.activity.SettingActivity;
import com.alneto.app.ui.activity.channel.ChannelCreateActivity;
import com.alneto.app.ui.activity.channel.ChannelCreateStep2Activity;
import com.alneto.app.ui.activity.channel.ChannelDetailInfoByIdActivity;
import com.alneto.app.ui.activity.channel.ChannelDiscussDetailActivity;
import com.alneto.app.ui.activity.channel.ChannelReplyMessageActivity;
import com.alneto.app.ui.activity.channel.ChannelShareCreateActivity;
import com.alneto.app.ui.activity.notice.ChannelNoticeActivity;
import com.alneto.app.ui.activity.notice.NoticeListActivity;
import com.alneto.app.ui.fragment.AlneToChannelFragment;
import com.alneto.app.ui.fragment.AlneToChatFragment;
import com.alneto.app.ui.fragment.ExploreFragment;
import com.alneto.app.ui.fragment.MineFragment;
import com.alneto.app.ui.fragment.PiazzaFragment;
import com.alneto.app.ui.fragment.channel.AddChannelTagFragment;

import app.client.main.helper.EventReceiver;
import app.util.event.Event;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

import java.util.HashMap;
import java.util.Map;

public class EventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by subscriber class; written only in the static block and only read afterwards, so
     * once class initialization has finished lookups from several threads need no locking.
     */
    private static final Map<Class<?>, SubscriberInfo> subscriberInfo = new HashMap<>();

    static {
        // The true argument lets EventBus continue the lookup into each subscriber's superclass,
        // so inherited subscriber methods are found as well. ThreadMode.MAIN delivers events on
        // the Android main thread whatever thread posted them. Each method-name string must match
        // a method declared on that class with the given parameter type, because EventBus resolves
        // it by name; renaming a method without updating its string here makes registration of
        // that class fail.
        addSubscriberInfo(new SimpleSubscriberInfo(ChatDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventBusProcess", Event.class, ThreadMode.MAIN),
        }));

        addSubscriberInfo(new SimpleSubscriberInfo(ChannelCreateStep2Activity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventBusProcess", Event.class, ThreadMode.MAIN),
        }));

        addSubscriberInfo(new SimpleSubscriberInfo(ChannelShareCreateActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventBusProcess", Event.class, ThreadMode.MAIN),
        }));

        addSubscriberInfo(new SimpleSubscriberInfo(IdentityVerificationActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventBusProcess", Event.class, ThreadMode.MAIN),
        }));

        addSubscriberInfo(new SimpleSubscriberInfo(MineFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventBusProcess", Event.class, ThreadMode.MAIN),
        }));

        addSubscriberInfo(new SimpleSubscriberInfo(ChannelNoticeActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventBusProcess", Event.class, ThreadMode.MAIN),
        }));

        addSubscriberInfo(new SimpleSubscriberInfo(AddChannelTagFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventBusProcess", Event.class, ThreadMode.MAIN),
        }));

        addSubscriberInfo(new SimpleSubscriberInfo(EditUserTagActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventBusProcess", Event.class, ThreadMode.MAIN),
        }));

        addSubscriberInfo(new SimpleSubscriberInfo(InputCaptchaActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventBusProcess", Event.class, ThreadMode.MAIN),
        }));

        addSubscriberInfo(new SimpleSubscriberInfo(PersonalHomepageActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventBusProcess", Event.class, ThreadMode.MAIN),
        }));

        addSubscriberInfo(new SimpleSubscriberInfo(PiazzaFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventBusProcess", Event.class, ThreadMode.MAIN),
        }));

        // The event type here is EventReceiver itself, so onEventBus is called for posted
        // EventReceiver objects rather than for Event objects.
        addSubscriberInfo(new SimpleSubscriberInfo(EventReceiver.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventBus", EventReceiver.class, ThreadMode.MAIN),
        }));

        // The extra arguments give priority 0 and sticky delivery, so eventBusSticky also receives
        // the most recent sticky Event posted before registration, while eventBusProcess in the
        // same class only gets events posted after registration; both receive later posts of
        // Event.
        addSubscriberInfo(new SimpleSubscriberInfo(ChannelDiscussDetailActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventBusSticky", Event.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("eventBusProcess", Event.class, ThreadMode.MAIN),
        }));

        addSubscriberInfo(new SimpleSubscriberInfo(AlneToChannelFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventBusProcess", Event.class, ThreadMode.MAIN),
        }));

        addSubscriberInfo(new SimpleSubscriberInfo(NoticeListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventBusProcess", Event.class, ThreadMode.MAIN),
        }));

        addSubscriberInfo(new SimpleSubscriberInfo(ChannelCreateActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventBusProcess", Event.class, ThreadMode.MAIN),
        }));

        addSubscriberInfo(new SimpleSubscriberInfo(SettingActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventBusProcess", Event.class, ThreadMode.MAIN),
        }));

        addSubscriberInfo(new SimpleSubscriberInfo(AlneToChatFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventBusProcess", Event.class, ThreadMode.MAIN),
        }));

        addSubscriberInfo(new SimpleSubscriberInfo(P2PChatActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventBusProcess", Event.class, ThreadMode.MAIN),
        }));

        addSubscriberInfo(new SimpleSubscriberInfo(EditProfileActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventBusProcess", Event.class, ThreadMode.MAIN),
        }));

        addSubscriberInfo(new SimpleSubscriberInfo(ChannelDetailInfoByIdActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventBusProcess", Event.class, ThreadMode.MAIN),
        }));

        // Here the single eventBusProcess method is sticky, so this activity receives the last
        // sticky Event as soon as it registers, unlike the other classes whose eventBusProcess is
        // not sticky.
        addSubscriberInfo(new SimpleSubscriberInfo(ChannelReplyMessageActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventBusProcess", Event.class, ThreadMode.MAIN, 0, true),
        }));

        addSubscriberInfo(new SimpleSubscriberInfo(MainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventBusProcess", Event.class, ThreadMode.MAIN),
        }));

        addSubscriberInfo(new SimpleSubscriberInfo(ExploreFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventBusProcess", Event.class, ThreadMode.MAIN),
        }));
    }

    private static void addSubscriberInfo(SubscriberInfo subscriberInfo) {
        // The map holds one info per class, so a second entry for the same class would replace the
        // first rather than merge its methods.
        EventBusIndex.subscriberInfo.put(subscriberInfo.getSubscriberClass(), subscriberInfo);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Returns the prebuilt info, or null for a class that the static block did not add.
        SubscriberInfo info = subscriberInfo.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
