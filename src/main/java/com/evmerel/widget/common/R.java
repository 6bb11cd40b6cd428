package com.evmerel.widget.common;

public final class R {
    private R() {
    }

    public static final class layout {
        public static final int layout = 2131427376;
        private layout() {
        }
    }

    public static final class id {
        public static final int root_layout = 2131231049;
        public static final int classic = 2131230831;
        public static final int scale = 2131231055;
        public static final int blew = 2131230809;
        public static final int above = 2131230734;

        private id() {
        }
    }


    public static final class style {
        public static final int VIVOWidgetTranslucent = 2131689994;
        public static final int Transparent = 2131689993;

        private style() {
        }
    }

    public static final class styleable {
        public static final int NestedScrollRefreshLoadMoreLayout_default_to_loading_more_scrolling_duration = 0;
        public static final int NestedScrollRefreshLoadMoreLayout_default_to_refreshing_scrolling_duration = 1;
        public static final int NestedScrollRefreshLoadMoreLayout_drag_ratio = 2;
        public static final int NestedScrollRefreshLoadMoreLayout_is_reverse_order = 3;
        public static final int NestedScrollRefreshLoadMoreLayout_load_more_complete_delay_duration = 4;
        public static final int NestedScrollRefreshLoadMoreLayout_load_more_complete_to_default_scrolling_duration = 5;
        public static final int NestedScrollRefreshLoadMoreLayout_load_more_enabled = 6;
        public static final int NestedScrollRefreshLoadMoreLayout_load_more_final_drag_offset = 7;
        public static final int NestedScrollRefreshLoadMoreLayout_load_more_trigger_offset = 8;
        public static final int NestedScrollRefreshLoadMoreLayout_refresh_complete_delay_duration = 9;
        public static final int NestedScrollRefreshLoadMoreLayout_refresh_complete_to_default_scrolling_duration = 10;
        public static final int NestedScrollRefreshLoadMoreLayout_refresh_enabled = 11;
        public static final int NestedScrollRefreshLoadMoreLayout_refresh_final_drag_offset = 12;
        public static final int NestedScrollRefreshLoadMoreLayout_refresh_trigger_offset = 13;
        public static final int NestedScrollRefreshLoadMoreLayout_release_to_loading_more_scrolling_duration = 14;
        public static final int NestedScrollRefreshLoadMoreLayout_release_to_refreshing_scrolling_duration = 15;
        public static final int NestedScrollRefreshLoadMoreLayout_swipe_style = 16;
        public static final int NestedScrollRefreshLoadMoreLayout_swiping_to_load_more_to_default_scrolling_duration = 17;
        public static final int NestedScrollRefreshLoadMoreLayout_swiping_to_refresh_to_default_scrolling_duration = 18;
        public static final int[] NestedScrollLayout = new int[]{
                R.attr.disallowintercept_enable,
                R.attr.touch_enable
        };

        public static final int NestedScrollLayout_disallowintercept_enable = 0;
        public static final int NestedScrollLayout_touch_enable = 1;


        public static final int[] NestedScrollRefreshLoadMoreLayout = new int[]{
                R.attr.default_to_loading_more_scrolling_duration,
                R.attr.default_to_refreshing_scrolling_duration,
                R.attr.drag_ratio,
                R.attr.is_reverse_order,
                R.attr.load_more_complete_delay_duration,
                R.attr.load_more_complete_to_default_scrolling_duration,
                R.attr.load_more_enabled,
                R.attr.load_more_final_drag_offset,
                R.attr.load_more_trigger_offset,
                R.attr.refresh_complete_delay_duration,
                R.attr.refresh_complete_to_default_scrolling_duration,
                R.attr.refresh_enabled,
                R.attr.refresh_final_drag_offset,
                R.attr.refresh_trigger_offset,
                R.attr.release_to_loading_more_scrolling_duration,
                R.attr.release_to_refreshing_scrolling_duration,
                R.attr.swipe_style,
                R.attr.swiping_to_load_more_to_default_scrolling_duration,
                R.attr.swiping_to_refresh_to_default_scrolling_duration
        };


        private styleable() {
        }
    }

    public static final class attr {

        public static final int touch_enable = 2130903903;
        public static final int swiping_to_refresh_to_default_scrolling_duration = 2130903796;
        public static final int disallowintercept_enable = 2130903312;
        public static final int refresh_trigger_offset = 2130903715;
        public static final int load_more_trigger_offset = 2130903585;
        public static final int load_more_enabled = 2130903583;
        public static final int swipe_style = 2130903794;
        public static final int swiping_to_load_more_to_default_scrolling_duration = 2130903795;
        public static final int release_to_loading_more_scrolling_duration = 2130903720;
        public static final int drag_ratio = 2130903321;
        public static final int is_reverse_order = 2130903463;
        public static final int refresh_final_drag_offset = 2130903714;
        public static final int refresh_complete_delay_duration = 2130903711;
        public static final int refresh_enabled = 2130903713;
        public static final int refresh_complete_to_default_scrolling_duration = 2130903712;
        public static final int default_to_loading_more_scrolling_duration = 2130903304;
        public static final int default_to_refreshing_scrolling_duration = 2130903305;
        public static final int load_more_complete_delay_duration = 2130903581;
        public static final int release_to_refreshing_scrolling_duration = 2130903721;
        public static final int load_more_complete_to_default_scrolling_duration = 2130903582;
        public static final int load_more_final_drag_offset = 2130903584;

        private attr() {
        }
    }
}
