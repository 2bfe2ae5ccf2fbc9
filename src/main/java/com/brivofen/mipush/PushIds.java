/*
 * Declares a fixed table of int identifiers for text entries, kept in the nested StringIds class,
 * with no methods and no state that changes at run time. Other code reads the constants by name.
 * Because each one is a static final int set from a literal, the compiler copies its value into
 * every class that uses it, so a changed value only takes effect in callers after they are
 * recompiled.
 */
package com.brivofen.mipush;

/**
 * It declares no fields or methods of its own, only the nested StringIds, so it serves only as a
 * qualifier such as PushIds.StringIds.ok. Being final, it cannot be subclassed.
 */
public final class PushIds {

    /**
     * Each constant pairs a name with a distinct int. Read top to bottom, names run in
     * alphabetical order and values strictly increase, so a new entry placed by name must also get
     * a value between its neighbours to keep that order. Values are not contiguous: cancel is
     * 2131624003 and the next entry, character_counter_pattern, is 2131624011, a gap of 8.
     */
    public static final class StringIds {
        /**
         * The abc_ entries from here through abc_toolbar_collapse_description form one consecutive
         * run of 29 names, each value exactly one more than the previous, from 2131623939 up to
         * 2131623967.
         */
        public static final int abc_action_bar_home_description = 2131623939;
        public static final int abc_action_bar_up_description = 2131623940;
        public static final int abc_action_menu_overflow_description = 2131623941;
        public static final int abc_action_mode_done = 2131623942;
        public static final int abc_activity_chooser_view_see_all = 2131623943;
        public static final int abc_activitychooserview_choose_application = 2131623944;
        public static final int abc_capital_off = 2131623945;
        public static final int abc_capital_on = 2131623946;
        public static final int abc_font_family_body_1_material = 2131623947;
        public static final int abc_font_family_body_2_material = 2131623948;
        public static final int abc_font_family_button_material = 2131623949;
        public static final int abc_font_family_caption_material = 2131623950;
        public static final int abc_font_family_display_1_material = 2131623951;
        public static final int abc_font_family_display_2_material = 2131623952;
        public static final int abc_font_family_display_3_material = 2131623953;
        public static final int abc_font_family_display_4_material = 2131623954;
        public static final int abc_font_family_headline_material = 2131623955;
        public static final int abc_font_family_menu_material = 2131623956;
        public static final int abc_font_family_subhead_material = 2131623957;
        public static final int abc_font_family_title_material = 2131623958;
        public static final int abc_search_hint = 2131623959;
        public static final int abc_searchview_description_clear = 2131623960;
        public static final int abc_searchview_description_query = 2131623961;
        public static final int abc_searchview_description_search = 2131623962;
        public static final int abc_searchview_description_submit = 2131623963;
        public static final int abc_searchview_description_voice = 2131623964;
        public static final int abc_shareactionprovider_share_with = 2131623965;
        public static final int abc_shareactionprovider_share_with_application = 2131623966;
        public static final int abc_toolbar_collapse_description = 2131623967;
        /**
         * The run breaks here: action_restart is 2131623970, three above the last abc_ value, so
         * ids in this table cannot be computed from a starting value and a position.
         */
        public static final int action_restart = 2131623970;
        public static final int album = 2131623982;
        public static final int appbar_scrolling_view_behavior = 2131623989;
        public static final int application_exception = 2131623990;
        public static final int arrive_notification_message = 2131623991;
        public static final int auto_scan_qrcode_barcode_in_box = 2131623996;
        public static final int bottom_sheet_behavior = 2131624000;
        public static final int camera = 2131624002;
        public static final int cancel = 2131624003;
        public static final int character_counter_pattern = 2131624011;
        public static final int click_notification_message = 2131624020;
        public static final int click_to_reload = 2131624021;
        public static final int data_loading = 2131624042;
        public static final int dialog_btn_cancel = 2131624048;
        public static final int dialog_btn_confirm = 2131624049;
        public static final int dialog_title_alert = 2131624050;
        public static final int end_time = 2131624054;
        public static final int error_message = 2131624057;
        public static final int error_title = 2131624058;
        public static final int forward = 2131624067;
        public static final int i_know = 2131624085;
        public static final int json_format = 2131624110;
        public static final int light = 2131624119;
        public static final int load_failed = 2131624120;
        public static final int loaded = 2131624122;
        public static final int loading = 2131624123;
        public static final int loading_press = 2131624124;
        /**
         * The lv_ entries from here to lv_refreshing are consecutive again: seven names for the
         * seven values 2131624135 through 2131624141.
         */
        public static final int lv_header_hint_normal = 2131624135;
        public static final int lv_header_hint_release = 2131624136;
        public static final int lv_header_last_time = 2131624137;
        public static final int lv_loading = 2131624138;
        public static final int lv_no_more = 2131624139;
        public static final int lv_refresh_done = 2131624140;
        public static final int lv_refreshing = 2131624141;
        public static final int no_data = 2131624165;
        public static final int no_network = 2131624167;
        public static final int nothing_more = 2131624175;
        public static final int ok = 2131624176;
        public static final int password_toggle_content_description = 2131624198;
        public static final int path_password_eye = 2131624199;
        public static final int path_password_eye_mask_strike_through = 2131624200;
        public static final int path_password_eye_mask_visible = 2131624201;
        public static final int path_password_strike_through = 2131624202;
        /**
         * pause_push and resume_push sit far apart because placement follows the alphabet, not the
         * pairing of the names.
         */
        public static final int pause_push = 2131624203;
        public static final int permission = 2131624211;
        public static final int qr_bar = 2131624248;
        public static final int qr_name = 2131624249;
        public static final int recv_passthrough_message = 2131624252;
        public static final int refused_permission = 2131624254;
        /**
         * register_fail and register_success form a consecutive pair with no base entry, unlike
         * the triples further down.
         */
        public static final int register_fail = 2131624258;
        public static final int register_success = 2131624259;
        public static final int reload = 2131624261;
        public static final int request_error = 2131624264;
        public static final int resume_push = 2131624268;
        public static final int scan = 2131624274;
        public static final int search_menu_title = 2131624281;
        public static final int select_languages = 2131624286;
        /**
         * From here the entries come in triples: a base name followed by its _fail and _success
         * forms, with consecutive values. For example, set_accept_time is 2131624293,
         * set_accept_time_fail is 2131624294 and set_accept_time_success is 2131624295.
         * set_account, set_alias, subscribe_topic, unset_account, unset_alias and
         * unsubscribe_topic follow the same pattern.
         */
        public static final int set_accept_time = 2131624293;
        public static final int set_accept_time_fail = 2131624294;
        public static final int set_accept_time_success = 2131624295;
        public static final int set_account = 2131624296;
        public static final int set_account_fail = 2131624297;
        public static final int set_account_success = 2131624298;
        public static final int set_alias = 2131624299;
        public static final int set_alias_fail = 2131624300;
        public static final int set_alias_success = 2131624301;
        public static final int start_time = 2131624317;
        public static final int status_bar_notification_info_overflow = 2131624318;
        public static final int subscribe_topic = 2131624328;
        public static final int subscribe_topic_fail = 2131624329;
        public static final int subscribe_topic_success = 2131624330;
        public static final int timeout = 2131624343;
        public static final int try_again_later = 2131624345;
        public static final int unset_account = 2131624349;
        public static final int unset_account_fail = 2131624350;
        public static final int unset_account_success = 2131624351;
        public static final int unset_alias = 2131624352;
        public static final int unset_alias_fail = 2131624353;
        public static final int unset_alias_success = 2131624354;
        public static final int unsubscribe_topic = 2131624355;
        public static final int unsubscribe_topic_fail = 2131624356;
        public static final int unsubscribe_topic_success = 2131624357;
    }
}
