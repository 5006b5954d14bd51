package com.prirolor.VideokeSB;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class array {
        public static final int selects=0x7f060000;
    }
    public static final class attr {
    }
    public static final class bool {
        public static final int ga_autoActivityTracking=0x7f050000;
        public static final int ga_reportUncaughtExceptions=0x7f050001;
    }
    public static final class color {
        public static final int button=0x7f070000;
    }
    public static final class drawable {
        public static final int banner_gradient=0x7f020000;
        public static final int button_pressed=0x7f020001;
        public static final int clear=0x7f020002;
        public static final int clear_pressed=0x7f020003;
        public static final int evo=0x7f020004;
        public static final int icon=0x7f020005;
        public static final int prirolor=0x7f020006;
        public static final int logo=0x7f020007;
        public static final int lyric=0x7f020008;
        public static final int rs=0x7f020009;
        public static final int search=0x7f02000a;
        public static final int sp=0x7f02000b;
        public static final int splash=0x7f02000c;
        public static final int star_full=0x7f02000d;
        public static final int star_gray_full=0x7f02000e;
        public static final int ts=0x7f02000f;
    }
    public static final class id {
        public static final int adView=0x7f080009;
        public static final int butClear=0x7f080007;
        public static final int butNext=0x7f080004;
        public static final int butNo=0x7f08000d;
        public static final int butPrev=0x7f080003;
        public static final int butRate=0x7f08000b;
        public static final int butRemind=0x7f08000c;
        public static final int etSearch=0x7f080006;
        public static final int ivCS=0x7f080017;
        public static final int ivEVO=0x7f080013;
        public static final int ivFav=0x7f08000e;
        public static final int ivRS=0x7f080014;
        public static final int ivSP=0x7f080015;
        public static final int ivTS=0x7f080016;
        public static final int llIcons=0x7f080012;
        public static final int lvSongs=0x7f080008;
        public static final int rlPager=0x7f080000;
        public static final int spSelect=0x7f080005;
        public static final int tvCount=0x7f080002;
        public static final int tvCurPage=0x7f080001;
        public static final int tvRate=0x7f08000a;
        public static final int tvSongArtist=0x7f080010;
        public static final int tvSongNumber=0x7f080018;
        public static final int tvSongTitle=0x7f08000f;
        public static final int tvVolume=0x7f080011;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int ratedialog=0x7f030001;
        public static final int songlistitem=0x7f030002;
        public static final int splashdhong=0x7f030003;
    }
    public static final class string {
        public static final int ga_appName=0x7f040001;
        public static final int ga_trackingId=0x7f040000;
        public static final int app_name=0x7f040002;
        public static final int butNo_Text=0x7f040006;
        public static final int butRate_Text=0x7f040004;
        public static final int butRemind_Text=0x7f040005;
        public static final int ratetext=0x7f040003;
    }
}
