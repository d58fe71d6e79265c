package com.arcsoft.closeli.testbed;

public final class R {

    public static final class color {
        public static final int divider = 2131361851;
        public static final int text_disabled = 2131361930;
        public static final int text_normal = 2131361931;
        public static final int text_pressed = 2131361932;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099648;
        public static final int activity_vertical_margin = 2131099651;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837686;
        public static final int ic_recording_indicator = 2130837689;
        public static final int icon_down_n = 2130837695;
        public static final int icon_left_n = 2130837709;
        public static final int icon_right_n = 2130837723;
        public static final int icon_up_n = 2130837736;
        public static final int text_setting_item_title = 2130837887;
    }

    public static final class id {
        public static final int action_settings = 2131427837;
        public static final int add_camera_cb_encypt = 2131427483;
        public static final int add_camera_et_password = 2131427481;
        public static final int add_camera_et_qrcode_key = 2131427479;
        public static final int add_camera_et_ssid = 2131427480;
        public static final int add_camera_sp_security = 2131427482;
        public static final int add_new_device_etwc_confirm_password = 2131427440;
        public static final int add_new_device_etwc_device_id = 2131427438;
        public static final int add_new_device_etwc_password = 2131427439;
        public static final int btn_event = 2131427558;
        public static final int btn_favorite = 2131427560;
        public static final int btn_record = 2131427556;
        public static final int btn_section = 2131427559;
        public static final int btn_talk = 2131427555;
        public static final int dialog_tv_file_name = 2131427489;
        public static final int dialog_tv_file_path = 2131427488;
        public static final int email = 2131427493;
        public static final int item_tv_desc = 2131427543;
        public static final int item_tv_title = 2131427542;
        public static final int list = 2131427467;
        public static final int ll_bottom2 = 2131427554;
        public static final int ll_buttom1 = 2131427557;
        public static final int loading = 2131427455;
        public static final int main_lv_camera_list = 2131427397;
        public static final int message = 2131427551;
        public static final int player_ib_bottom = 2131427549;
        public static final int player_ib_left = 2131427546;
        public static final int player_ib_right = 2131427547;
        public static final int player_ib_top = 2131427548;
        public static final int player_ll_bottom = 2131427553;
        public static final int player_ll_controller = 2131427561;
        public static final int player_pb_progress = 2131427563;
        public static final int player_tv_current = 2131427562;
        public static final int player_tv_duration = 2131427564;
        public static final int player_tv_time = 2131427550;
        public static final int player_tv_timeline = 2131427565;
        public static final int recording_time = 2131427552;
        public static final int thumbnail = 2131427464;
        public static final int title = 2131427396;
        public static final int video = 2131427545;
    }

    public static final class layout {
        public static final int activity_main = 2130903047;
        public static final int activity_setting = 2130903053;
        public static final int add_new_camera = 2130903061;
        public static final int camera_item = 2130903068;
        public static final int content_item = 2130903073;
        public static final int content_view = 2130903074;
        public static final int dialog_add_camera = 2130903081;
        public static final int dialog_play_audio = 2130903083;
        public static final int forget_password = 2130903087;
        public static final int item_setting = 2130903113;
        public static final int live_preview = 2130903116;
    }

    public static final class menu {
        public static final int live_preview = 2131623936;
        public static final int main = 2131623937;
    }

    public static final class string {
        public static final int action_settings = 2131558405;
        public static final int app_name = 2131558418;
        public static final int cancel = 2131558441;
        public static final int capture_low_memory = 2131558449;
        public static final int capture_saved = 2131558450;
        public static final int failed = 2131558657;
        public static final int ok = 2131559006;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131165184;
        public static final int AppTheme = 2131165189;
    }
}
