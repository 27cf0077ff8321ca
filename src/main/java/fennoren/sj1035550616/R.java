package fennoren.sj1035550616;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int aa_tk_1=0x7f020000;
        public static final int anniu=0x7f020001;
        public static final int bang_zu=0x7f020002;
        public static final int c3=0x7f020003;
        public static final int daow_button=0x7f020004;
        public static final int ic_launcher=0x7f020005;
        public static final int img_back=0x7f020006;
        public static final int jj_icon_2=0x7f020007;
        public static final int kongxindian=0x7f020008;
        public static final int shixindian=0x7f020009;
        public static final int sibai_back=0x7f02000a;
        public static final int u1=0x7f02000b;
        public static final int up_button=0x7f02000c;
    }
    public static final class id {
        public static final int LayoutImgd=0x7f05000b;
        public static final int Layoutup=0x7f050007;
        public static final int daow_button=0x7f05000a;
        public static final int editText1=0x7f050004;
        public static final int gallery1=0x7f05000c;
        public static final int imageView1=0x7f050000;
        public static final int imgbutton_jj=0x7f050005;
        public static final int l3=0x7f050003;
        public static final int linearBake=0x7f050006;
        public static final int progressBar1=0x7f050001;
        public static final int relat=0x7f050002;
        public static final int t1=0x7f050009;
        public static final int up_button=0x7f050008;
    }
    public static final class layout {
        public static final int gallery=0x7f030000;
        public static final int main=0x7f030001;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int hello=0x7f040000;
    }
}
