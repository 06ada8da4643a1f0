package vn.soltator.depotslip;

public final class R {
    private R() {
    }

    public static final class color {
        public static int green = 0x7f05005d;
        public static int green_dark = 0x7f05005e;
        public static int surface = 0x7f0502ff;

        private color() {
        }
    }

    public static final class drawable {
        public static int bg_card = 0x7f070079;
        public static int ic_camera = 0x7f07008e;
        public static int ic_check = 0x7f07008f;
        public static int ic_lock = 0x7f070093;
        public static int ic_logout = 0x7f070094;
        public static int ic_person = 0x7f07009c;
        public static int ic_photo = 0x7f07009d;
        public static int ic_refresh = 0x7f07009e;
        public static int ic_upload = 0x7f0700a0;

        private drawable() {
        }
    }

    public static final class id {
        public static int accountLabel = 0x7f080030;
        public static int backButton = 0x7f080058;
        public static int captureButton = 0x7f080068;
        public static int codeInput = 0x7f08007b;
        public static int historyDetail = 0x7f0800d7;
        public static int historyList = 0x7f0800d8;
        public static int historyState = 0x7f0800d9;
        public static int historyTitle = 0x7f0800da;
        public static int loginButton = 0x7f0800f9;
        public static int loginError = 0x7f0800fa;
        public static int logoutButton = 0x7f0800fb;
        public static int otpButton = 0x7f08015b;
        public static int otpGroup = 0x7f08015c;
        public static int otpHint = 0x7f08015d;
        public static int otpInput = 0x7f08015e;
        public static int passwordGroup = 0x7f080168;
        public static int passwordInput = 0x7f080169;
        public static int phoneInput = 0x7f08016f;
        public static int pickButton = 0x7f080170;
        public static int preview = 0x7f080175;
        public static int progress = 0x7f080176;
        public static int refreshButton = 0x7f08017c;
        public static int rememberCheck = 0x7f08017d;
        public static int status = 0x7f0801be;
        public static int uploadButton = 0x7f0801f9;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_login = 0x7f0b001c;
        public static int activity_main = 0x7f0b001d;
        public static int item_history = 0x7f0b0030;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0d0000;
        public static int ic_launcher_round = 0x7f0d0001;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 0x7f0f001c;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_HoaDonDepot = 0x7f100227;

        private style() {
        }
    }

    public static final class xml {
        public static int file_paths = 0x7f120000;

        private xml() {
        }
    }

}
