/*
 * Holds int identifiers for string resources as public static final fields, with no methods or
 * mutable state.
 */
package android.support.v7.appcompat;

/**
 * Each static final int constant is inlined into callers at compile time, so a changed value
 * reaches them only after they are recompiled.
 */
public final class R$string {
    /**
     * The values climb by one per field from 2131492864 to 2131492880 with no gaps, giving
     * seventeen distinct identifiers.
     */
    public static final int abc_action_bar_home_description = 2131492864;
    public static final int abc_action_bar_home_description_format = 2131492865;
    public static final int abc_action_bar_home_subtitle_description_format = 2131492866;
    public static final int abc_action_bar_up_description = 2131492867;
    public static final int abc_action_menu_overflow_description = 2131492868;
    public static final int abc_action_mode_done = 2131492869;
    public static final int abc_activity_chooser_view_see_all = 2131492870;
    public static final int abc_activitychooserview_choose_application = 2131492871;
    public static final int abc_search_hint = 2131492872;
    public static final int abc_searchview_description_clear = 2131492873;
    public static final int abc_searchview_description_query = 2131492874;
    public static final int abc_searchview_description_search = 2131492875;
    public static final int abc_searchview_description_submit = 2131492876;
    public static final int abc_searchview_description_voice = 2131492877;
    public static final int abc_shareactionprovider_share_with = 2131492878;
    public static final int abc_shareactionprovider_share_with_application = 2131492879;
    public static final int abc_toolbar_collapse_description = 2131492880;
}
