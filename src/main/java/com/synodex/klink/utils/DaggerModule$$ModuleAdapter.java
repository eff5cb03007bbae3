/*
 * Describes DaggerModule to Dagger at run time. It gives the classes that may receive member
 * injection, the module's static injections and included modules, and a way to make a new module
 * instance. The constructor hands these fixed arrays and flags to ModuleAdapter, and newModule
 * supplies the module object itself.
 */
package com.synodex.klink.utils;

import dagger.internal.ModuleAdapter;

public final class DaggerModule$$ModuleAdapter extends ModuleAdapter<DaggerModule> {
  /**
   * Each entry is "members/" followed by a fully qualified class name, which is the key Dagger
   * uses when injecting that class's fields. The entries follow the order of the injects list on
   * DaggerModule.
   */
  private static final String[] INJECTS = { "members/com.synodex.klink.baseParts.BaseActivity", "members/com.synodex.klink.mainNavigation.StartActivity", "members/com.synodex.klink.signInFlow.ChooseSignLogActivity", "members/com.synodex.klink.signInFlow.SignInActivity", "members/com.synodex.klink.signInFlow.EmailSignupActivity", "members/com.synodex.klink.signInFlow.CompleteSigninActivity", "members/com.synodex.klink.camera.ImageAffectsActivity", "members/com.synodex.klink.camera.RecordActivity", "members/com.synodex.klink.signInFlow.ForgotPasswordActivity", "members/com.synodex.klink.camera.ImageAffectsActivity", "members/com.synodex.klink.homeFeed.HomeFeedActivity", "members/com.synodex.klink.profile.ProfileActivity", "members/com.synodex.klink.profile.ExternalProfileActivity", "members/com.synodex.klink.cashOut.CashOutActivity", "members/com.synodex.klink.search.SearchActivity", "members/com.synodex.klink.message.MessageActivity", "members/com.synodex.klink.settings.SettingsActivity", "members/com.synodex.klink.kontentCreation.KontentImageCreateActivity", "members/com.synodex.klink.imageInteraction.ImageInteractionActivity", "members/com.synodex.klink.profile.FollowersList", "members/com.synodex.klink.message.CommentsActivity", "members/com.synodex.klink.profile.ProfileFeedActivity", "members/com.synodex.klink.KlinkViewActivity", "members/com.synodex.klink.video.VideoViewActivity", "members/com.synodex.klink.settings.EditProfileActivity", "members/com.synodex.klink.settings.UpdateStringActivity", "members/com.synodex.klink.settings.SocialEditActivity", "members/com.synodex.klink.featured.FeaturedActivity", "members/com.synodex.klink.inviteContacts.InviteContactsActivity", "members/com.synodex.klink.share.ShareActivity", "members/com.synodex.klink.settings.AccountSettingsActivity", "members/com.synodex.klink.settings.NotificationSettingsActivity", "members/com.synodex.klink.cashOut.ChooseCashOutActivity" };
  /**
   * This array and INCLUDES are empty because the module declares no static injections and
   * includes no other modules.
   */
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public DaggerModule$$ModuleAdapter() {
    // The flags mark the module as not overriding other bindings, as complete, so all its
    // dependencies must resolve within the graph, and as not a library.
    super(com.synodex.klink.utils.DaggerModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, true /*complete*/, false /*library*/);
  }

  @Override
  public com.synodex.klink.utils.DaggerModule newModule() {
    return new com.synodex.klink.utils.DaggerModule();
  }
}
