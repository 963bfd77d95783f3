package com.telvalin.easyslidingtabs;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int easyDividerColor = 0x7f030084;
        public static final int easyDividerPadding = 0x7f030085;
        public static final int easyIndicatorColor = 0x7f030086;
        public static final int easyIndicatorDrawable = 0x7f030087;
        public static final int easyIndicatorHeight = 0x7f030088;
        public static final int easyScrollOffset = 0x7f030089;
        public static final int easySelectedTagTextColor = 0x7f03008a;
        public static final int easyShouldExpand = 0x7f03008b;
        public static final int easyTabBackground = 0x7f03008c;
        public static final int easyTabPaddingLeftRight = 0x7f03008d;
        public static final int easyTabTextColor = 0x7f03008e;
        public static final int easyTextAllCaps = 0x7f03008f;
        public static final int easyUnderlineColor = 0x7f030090;
        public static final int easyUnderlineHeight = 0x7f030091;
    }

    public static final class color {
        private color() {
        }

        public static final int bg_easy_sliding_tabs_pressed = 0x7f05002d;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int bg_easy_sliding_tabs = 0x7f070075;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f0d0023;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] EasySlidingTabs = { 0x7f030084, 0x7f030085, 0x7f030086, 0x7f030087, 0x7f030088, 0x7f030089, 0x7f03008a, 0x7f03008b, 0x7f03008c, 0x7f03008d, 0x7f03008e, 0x7f03008f, 0x7f030090, 0x7f030091 };
        public static final int EasySlidingTabs_easyDividerColor = 0;
        public static final int EasySlidingTabs_easyDividerPadding = 1;
        public static final int EasySlidingTabs_easyIndicatorColor = 2;
        public static final int EasySlidingTabs_easyIndicatorDrawable = 3;
        public static final int EasySlidingTabs_easyIndicatorHeight = 4;
        public static final int EasySlidingTabs_easyScrollOffset = 5;
        public static final int EasySlidingTabs_easySelectedTagTextColor = 6;
        public static final int EasySlidingTabs_easyShouldExpand = 7;
        public static final int EasySlidingTabs_easyTabBackground = 8;
        public static final int EasySlidingTabs_easyTabPaddingLeftRight = 9;
        public static final int EasySlidingTabs_easyTabTextColor = 10;
        public static final int EasySlidingTabs_easyTextAllCaps = 11;
        public static final int EasySlidingTabs_easyUnderlineColor = 12;
        public static final int EasySlidingTabs_easyUnderlineHeight = 13;
    }
}
