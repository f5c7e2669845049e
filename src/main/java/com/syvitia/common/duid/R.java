package com.syvitia.common.duid;

public final class R {

    public static final class attr {
        public static final int buttonSize = 2130968628;
        public static final int colorScheme = 2130968705;
        public static final int font = 2130968749;
        public static final int imageAspectRatio = 2130968788;
        public static final int itemSpacing = 2130968817;
        public static final int uiExpandAnimationTime = 2130968977;
        public static final int enabled = 2130968979;
        public static final int groupId = 2130968980;
        public static final int visible = 2130968981;
        public static final int menuCategory = 2130968982;
        public static final int orderInCategory = 2130968983;
        public static final int checkableBehavior = 2130968984;
        public static final int uiExpandGravity = 2130968985;
        public static final int uiExpandOpenDrawable = 2130968986;
        public static final int uiOpenViewResId = 2130968987;
        public static final int backgroundSplit = 2130969025;
        public static final int closeItemLayout = 2130969026;
        public static final int scopeUris = 2130969076;
        public static final int spinnerStyle = 2130969084;
        public static final int spinning_bar_color = 2130969085;
        public static final int spinning_bar_length = 2130969086;
        public static final int spinning_bar_padding = 2130969130;
        public static final int spinning_bar_width = 2130969143;
        public static final int spinning_bar_speed = 2130969144;
        public static final int ttcIndex = 2130969375;
        public static final int uiViewResId = 2130969436;
        public static final int winAnimForward = 2130969590;
    }

    public static final class color {
        public static final int accent_material_dark = 2131099753;
        public static final int accent_material_light = 2131099754;
        public static final int background_floating_material_dark = 2131099755;
        public static final int background_floating_material_light = 2131099756;
        public static final int background_material_dark = 2131099757;
        public static final int background_material_light = 2131099758;
        public static final int bright_foreground_disabled_material_dark = 2131099759;
        public static final int bright_foreground_disabled_material_light = 2131099760;
        public static final int bright_foreground_inverse_material_dark = 2131099761;
        public static final int bright_foreground_inverse_material_light = 2131099762;
        public static final int bright_foreground_material_dark = 2131099763;
        public static final int bright_foreground_material_light = 2131100039;
        public static final int button_material_dark = 2131100040;
        public static final int button_material_light = 2131100069;
        public static final int secondary_text_material_dark = 2131100073;
    }

    public static final class dimen {
        public static final int abc_action_bar_default_height_material = 2131165307;
        public static final int abc_action_bar_default_padding_end_material = 2131165308;
        public static final int abc_action_bar_default_padding_start_material = 2131165309;
        public static final int abc_action_bar_elevation_material = 2131165310;
        public static final int abc_action_bar_icon_vertical_padding_material = 2131165311;
        public static final int abc_action_bar_overflow_padding_end_material = 2131165312;
        public static final int abc_action_bar_overflow_padding_start_material = 2131165313;
        public static final int abc_alert_dialog_button_dimen = 2131165756;
        public static final int abc_button_inset_horizontal_material = 2131165757;
        public static final int abc_button_inset_vertical_material = 2131165758;
        public static final int abc_button_padding_horizontal_material = 2131165759;
        public static final int abc_control_inset_material = 2131165770;
        public static final int abc_control_inset_material_padding = 2131165771;
        public static final int abc_control_inset_material_space = 2131165772;
        public static final int abc_control_padding_material = 2131165777;
        public static final int abc_switch_padding = 2131165780;
        public static final int abc_text_size_body_1_material = 2131165781;
        public static final int abc_text_size_body_2_material = 2131165782;
        public static final int abc_text_size_button_material = 2131165783;
        public static final int abc_text_size_caption_material = 2131165784;
        public static final int abc_text_size_headline_material = 2131165785;
        public static final int abc_text_size_title_material = 2131165786;
    }

    public static final class drawable {
        public static final int abc_ab_share_pack_mtrl_alpha = 2131230941;
        public static final int abc_action_bar_item_background_material = 2131230942;
        public static final int abc_btn_borderless_material = 2131230943;
        public static final int abc_btn_check_material = 2131230944;
        public static final int abc_btn_check_material_anim = 2131230945;
        public static final int abc_btn_check_to_on_mtrl_000 = 2131230946;
        public static final int abc_btn_check_to_on_mtrl_015 = 2131230947;
        public static final int abc_btn_colored_material = 2131230948;
        public static final int abc_btn_default_mtrl_shape = 2131230949;
        public static final int abc_btn_radio_material = 2131230950;
        public static final int abc_btn_radio_material_anim = 2131230951;
        public static final int abc_btn_radio_to_on_mtrl_000 = 2131230952;
        public static final int abc_btn_radio_to_on_mtrl_015 = 2131230953;
        public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230954;
        public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230955;
        public static final int abc_cab_background_internal_bg = 2131230956;
        public static final int abc_cab_background_top_material = 2131230957;
        public static final int abc_control_background_material = 2131230958;
        public static final int abc_dialog_material_background = 2131230959;
        public static final int abc_ic_ab_back_material = 2131231101;
        public static final int abc_ic_arrow_drop_right_black_24dp = 2131231102;
        public static final int abc_item_background_holo_dark = 2131231374;
        public static final int abc_item_background_holo_light = 2131231375;
        public static final int abc_list_divider_mtrl_alpha = 2131231376;
        public static final int abc_list_focused_holo = 2131231377;
        public static final int abc_list_longpressed_holo = 2131231378;
        public static final int abc_list_pressed_holo_dark = 2131231379;
        public static final int abc_list_pressed_holo_light = 2131231380;
        public static final int abc_list_selector_background_transition_holo_dark = 2131231381;
        public static final int abc_list_selector_background_transition_holo_light = 2131231382;
        public static final int abc_list_selector_holo_dark = 2131231383;
        public static final int abc_list_selector_holo_light = 2131231384;
        public static final int abc_list_selector_tab_dark = 2131231386;
    }

    public static final class id {
        public static final int abc_action_bar_up_button = 2131361849;
        public static final int abc_action_menu_item_checkbox = 2131361853;
        public static final int abc_action_menu_item_icon = 2131361854;
        public static final int abc_action_mode_bar = 2131361867;
        public static final int abc_action_mode_close_button = 2131361869;
        public static final int abc_activity_chooser_view_seekbar = 2131361889;
        public static final int abc_alert_dialog_button_group = 2131361890;
        public static final int abc_content_frame = 2131361917;
        public static final int abc_expanded_menu_group_arrow_imageview = 2131361918;
        public static final int abc_expanded_menu_list_item_layout = 2131361936;
        public static final int abc_list_menu_item_layout = 2131361940;
        public static final int abc_search_view = 2131362000;
        public static final int abc_state_expand_menu_expand_bottom = 2131362034;
        public static final int abc_touch_interceptor_view = 2131362079;
        public static final int appcompat_background_view = 2131362156;
        public static final int back = 2131362223;
        public static final int btnCancel = 2131362225;
        public static final int btnOk = 2131362226;
        public static final int btnSave = 2131362234;
        public static final int btnSend = 2131362236;
        public static final int contentView = 2131362428;
        public static final int content_body = 2131362429;
        public static final int content_footer = 2131362430;
        public static final int content_header = 2131362431;
        public static final int message = 2131362579;
        public static final int messageTitle = 2131362580;
        public static final int progressImg = 2131362585;
        public static final int progresstext = 2131362587;
        public static final int progresstext1 = 2131362588;
        public static final int scroll_body_view = 2131362672;
        public static final int scroll_title_view = 2131362673;
        public static final int scroll_view = 2131362674;
        public static final int spinning_bar = 2131362846;
        public static final int text = 2131362847;
        public static final int token = 2131362881;
        public static final int token1 = 2131362882;
        public static final int token2 = 2131362883;
        public static final int tvTitle = 2131362889;
        public static final int tvSize = 2131362890;
        public static final int t_container = 2131362904;
        public static final int t_message_content = 2131362905;
        public static final int t_top = 2131362917;
        public static final int webview = 2131363449;
    }

    public static final class integer {
        public static final int abc_config_activityDefaultDur = 2131427366;
        public static final int abc_config_activityShortDur = 2131427380;
    }

    public static final class layout {
        public static final int abc_action_menu_item_layout = 2131558763;
        public static final int abc_action_mode_close_item_material = 2131558764;
        public static final int abc_expanded_menu_layout = 2131558774;
        public static final int abc_list_menu_item_layout = 2131558775;
        public static final int abc_popup_menu_item_layout = 2131558779;
        public static final int abc_screen_content_include = 2131558780;
    }

    public static final class string {
        public static final int abc_action_bar_home_description = 2131886222;
        public static final int abc_action_bar_up_description = 2131886223;
        public static final int abc_action_menu_overflow_description = 2131886224;
        public static final int abc_action_mode_done = 2131886225;
        public static final int abc_activity_chooser_view_see_all = 2131886226;
        public static final int abc_activitychooserview_choose_application = 2131886227;
        public static final int abc_capital_off = 2131886228;
        public static final int abc_capital_on = 2131886229;
        public static final int abc_search_hint = 2131886230;
        public static final int abc_searchview_description_clear = 2131886231;
        public static final int abc_searchview_description_query = 2131886232;
        public static final int abc_searchview_description_search = 2131886233;
        public static final int abc_searchview_description_submit = 2131886234;
        public static final int abc_searchview_description_voice = 2131886235;
        public static final int abc_shareactionprovider_share_with = 2131886236;
        public static final int abc_shareactionprovider_share_with_application = 2131886237;
        public static final int abc_toolbar_collapse_description = 2131886238;
        public static final int common_google_play_services_unknown_issue = 2131886239;
        public static final int text_share_url = 2131887335;
    }

    public static final class style {
        public static final int Base_AlertDialog_AppCompat = 2131952021;
        public static final int Base_AlertDialog_AppCompat_Light = 2131952022;
        public static final int Base_Theme_AppCompat_Dialog_Alert = 2131952024;
        public static final int Base_Theme_AppCompat_Dialog_FixedSize = 2131952027;
        public static final int Base_Theme_AppCompat_Light_Dialog_Alert = 2131952029;
        public static final int ProgressDialog = 2131952256;
        public static final int ProgressText = 2131952257;
        public static final int Theme_AppCompat_CompactMenu = 2131952364;
    }

    public static final class styleable {
        public static final int ActionBar_background = 0;
        public static final int ActionBar_backgroundSplit = 1;
        public static final int ActionBar_buttonSize = 2;
        public static final int ActionMode_font = 0;
        public static final int ActionMode_backgroundSplit = 1;
        public static final int ActionMode_closeItemLayout = 2;
        public static final int BackgroundItem_background = 0;
        public static final int BackgroundItem_position = 1;
        public static final int ContentInset_scopeUris = 0;
        public static final int ContentInset_uiViewResId = 1;
        public static final int GlobalIGG_font = 0;
        public static final int GlobalIGG_spinnerStyle = 1;
        public static final int GlobalIGG_spinning_bar_color = 2;
        public static final int GlobalIGG_spinning_bar_length = 3;
        public static final int GlobalIGG_spinning_bar_padding = 4;
        public static final int GlobalIGG_spinning_bar_width = 5;
        public static final int GlobalIGG_spinning_bar_speed = 6;
        public static final int MenuGroup_checkableBehavior = 5;
        public static final int MenuGroup_enabled = 0;
        public static final int MenuGroup_groupId = 1;
        public static final int MenuGroup_menuCategory = 3;
        public static final int MenuGroup_orderInCategory = 4;
        public static final int MenuGroup_visible = 2;
        public static final int MenuItem_actionLayout = 0;
        public static final int MenuItem_actionProviderClass = 1;
        public static final int MenuItem_actionViewClass = 2;
        public static final int MenuItem_uiMenuExpand = 3;
        public static final int MenuItem_uiMenuExpandAnimSize = 4;
        public static final int MenuItem_uiMenuExpandAnimTime = 5;
        public static final int MenuItem_uiMenuExpandGravity = 6;
        public static final int MenuItem_uiMenuExpandOpenDrawable = 7;
        public static final int MenuItem_uiMenuOpenViewResId = 8;
        public static final int MenuItem_winAnimForward = 9;
        public static final int SignInButton_colorScheme = 0;
        public static final int SignInButton_imageAspectRatio = 1;
        public static final int SignInButton_ttcIndex = 2;
        public static final int State_expand_bottomOffset = 7;
        public static final int State_expand_bottomViewResId = 8;
        public static final int State_expand_center_bottomOffset = 9;
        public static final int State_expand_center_leftOffset = 10;
        public static final int State_expand_orientation = 11;
        public static final int State_left_view = 4;
        public static final int State_menu_group = 3;
        public static final int State_right_view = 5;
        public static final int State_top_viewResId = 6;
        public static final int State_tv_msg = 0;
        public static final int State_tv_title = 1;
        public static final int State_viewAlignResId = 2;
        public static final int[] ActionBar = {16843173, 16843551, R.attr.buttonSize};
        public static final int[] ActionMode = {R.attr.font, R.attr.backgroundSplit, R.attr.closeItemLayout};
        public static final int[] BackgroundItem = {16843173, 16844052};
        public static final int[] ContentInset = {R.attr.scopeUris, R.attr.uiViewResId};
        public static final int[] GlobalIGG = {16842931, R.attr.spinnerStyle, R.attr.spinning_bar_color, R.attr.spinning_bar_length, R.attr.spinning_bar_padding, R.attr.spinning_bar_width, R.attr.spinning_bar_speed};
        public static final int[] MenuGroup = {R.attr.enabled, R.attr.groupId, R.attr.visible, R.attr.menuCategory, R.attr.orderInCategory, R.attr.checkableBehavior};
        public static final int[] MenuItem = {16844082, 16844083, 16844095, 16844143, 16844144, R.attr.uiExpandAnimationTime, R.attr.uiExpandGravity, R.attr.uiExpandOpenDrawable, R.attr.uiOpenViewResId, R.attr.winAnimForward};
        public static final int[] SignInButton = {R.attr.colorScheme, R.attr.imageAspectRatio, R.attr.ttcIndex};
        public static final int[] State = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    }
}
