package fr.elsavio.algoidtutorial;

public final class R {
    public static final class attr {
    }
    public static final class bool {
        public static final int ga_autoActivityTracking=0x7f050000;
        public static final int ga_debug=0x7f050002;
        public static final int ga_reportUncaughtExceptions=0x7f050001;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
    }
    public static final class id {
        public static final int browser=0x7f090000;
        public static final int menu_donate_paypal=0x7f09000f;
        public static final int menu_donate_play=0x7f09000e;
        public static final int menu_item_donate=0x7f09000d;
        public static final int menu_item_download=0x7f09000c;
        public static final int menu_item_help=0x7f090002;
        public static final int menu_item_reference=0x7f090001;
        public static final int menu_item_tuto=0x7f090003;
        public static final int menu_item_tuto1_1=0x7f090005;
        public static final int menu_item_tuto1_2=0x7f090006;
        public static final int menu_item_tuto1_3=0x7f090007;
        public static final int menu_item_tuto1_4=0x7f090008;
        public static final int menu_item_tuto1_5=0x7f090009;
        public static final int menu_item_tuto1_6=0x7f09000a;
        public static final int menu_item_tuto2_1=0x7f09000b;
        public static final int menu_item_tuto_index=0x7f090004;
    }
    public static final class integer {
        public static final int ga_dispatchPeriod=0x7f060000;
        public static final int ga_sessionTimeout=0x7f060001;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class menu {
        public static final int menu=0x7f080000;
    }
    public static final class string {
        public static final int app_name=0x7f040002;
        public static final int donate=0x7f040011;
        public static final int donate_notconnected=0x7f040016;
        public static final int donate_paypal=0x7f040013;
        public static final int donate_play=0x7f040012;
        public static final int donate_thx=0x7f040015;
        public static final int donate_title=0x7f040014;
        public static final int donate_url=0x7f040017;
        public static final int download=0x7f040010;
        public static final int exit_donate=0x7f04001c;
        public static final int exit_exit=0x7f04001b;
        public static final int exit_intro=0x7f040019;
        public static final int exit_return=0x7f04001a;
        public static final int exit_title=0x7f040018;
        public static final int fr_elsavio_algoid_MainActivity=0x7f040001;
        public static final int ga_trackingId=0x7f040000;
        public static final int help=0x7f040006;
        public static final int intent_share_name=0x7f04001d;
        public static final int reference=0x7f040005;
        public static final int tuto1_1=0x7f040009;
        public static final int tuto1_2=0x7f04000a;
        public static final int tuto1_3=0x7f04000b;
        public static final int tuto1_4=0x7f04000c;
        public static final int tuto1_5=0x7f04000d;
        public static final int tuto1_6=0x7f04000e;
        public static final int tuto2_1=0x7f04000f;
        public static final int tuto_index=0x7f040008;
        public static final int tutorials=0x7f040007;
        public static final int url_concat_end=0x7f040004;
        public static final int wait=0x7f040003;
    }
    public static final class style {

        public static final int Theme_Android=0x7f070000;
    }
}
