/*
 * Declares a Dagger module that names each activity the object graph may inject into. The class
 * body has no provider methods, so the module only registers injection targets. Dagger reads this
 * list through DaggerModule$$ModuleAdapter, whose INJECTS array holds one "members/" key per entry
 * in the same order. An activity that asks the graph to inject its fields must appear here, or the
 * injection call is rejected at run time.
 */
package com.synodex.klink.utils;

import com.synodex.klink.KlinkViewActivity;
import com.synodex.klink.baseParts.BaseActivity;
import com.synodex.klink.camera.ImageAffectsActivity;
import com.synodex.klink.camera.RecordActivity;
import com.synodex.klink.cashOut.CashOutActivity;
import com.synodex.klink.cashOut.ChooseCashOutActivity;
import com.synodex.klink.featured.FeaturedActivity;
import com.synodex.klink.homeFeed.HomeFeedActivity;
import com.synodex.klink.imageInteraction.ImageInteractionActivity;
import com.synodex.klink.inviteContacts.InviteContactsActivity;
import com.synodex.klink.kontentCreation.KontentImageCreateActivity;
import com.synodex.klink.mainNavigation.StartActivity;
import com.synodex.klink.message.CommentsActivity;
import com.synodex.klink.message.MessageActivity;
import com.synodex.klink.profile.ExternalProfileActivity;
import com.synodex.klink.profile.FollowersList;
import com.synodex.klink.profile.ProfileActivity;
import com.synodex.klink.profile.ProfileFeedActivity;
import com.synodex.klink.search.SearchActivity;
import com.synodex.klink.settings.AccountSettingsActivity;
import com.synodex.klink.settings.EditProfileActivity;
import com.synodex.klink.settings.NotificationSettingsActivity;
import com.synodex.klink.settings.SettingsActivity;
import com.synodex.klink.settings.SocialEditActivity;
import com.synodex.klink.settings.UpdateStringActivity;
import com.synodex.klink.share.ShareActivity;
import com.synodex.klink.signInFlow.ChooseSignLogActivity;
import com.synodex.klink.signInFlow.CompleteSigninActivity;
import com.synodex.klink.signInFlow.EmailSignupActivity;
import com.synodex.klink.signInFlow.ForgotPasswordActivity;
import com.synodex.klink.signInFlow.SignInActivity;
import com.synodex.klink.video.VideoViewActivity;

import dagger.Module;

/**
 * Lookups go by the exact class of the object being injected. A class missing from this list
 * cannot be field-injected, even if it extends a listed one.
 */
@Module(injects = {

        BaseActivity.class,
        StartActivity.class,
        ChooseSignLogActivity.class,
        SignInActivity.class,
        EmailSignupActivity.class,
        CompleteSigninActivity.class,
        ImageAffectsActivity.class,
        RecordActivity.class,
        ForgotPasswordActivity.class,
        ImageAffectsActivity.class,
        HomeFeedActivity.class,
        ProfileActivity.class,
        ExternalProfileActivity.class,
        CashOutActivity.class,
        SearchActivity.class,
        MessageActivity.class,
        SettingsActivity.class,
        KontentImageCreateActivity.class,
        ImageInteractionActivity.class,
        FollowersList.class,
        CommentsActivity.class,
        ProfileFeedActivity.class,
        KlinkViewActivity.class,
        VideoViewActivity.class,
        EditProfileActivity.class,
        UpdateStringActivity.class,
        SocialEditActivity.class,
        FeaturedActivity.class,
        InviteContactsActivity.class,
        ShareActivity.class,
        AccountSettingsActivity.class,
        NotificationSettingsActivity.class,
        ChooseCashOutActivity.class

})
public class DaggerModule {

}
