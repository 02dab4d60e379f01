package GalnoFen.Scheduled.MessagesFree;

public final class R {
    public static final class array {
        public static final int call_menu_description=0x7f060005;
        public static final int durationString=0x7f060000;
        public static final int durationValues=0x7f060001;
        public static final int new_call_menu=0x7f060004;
        public static final int postponeString=0x7f060002;
        public static final int postponeValues=0x7f060003;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int about_button=0x7f020000;
        public static final int address_book=0x7f020001;
        public static final int android1=0x7f020002;
        public static final int cancel=0x7f020003;
        public static final int canceled=0x7f020004;
        public static final int confrim=0x7f020005;
        public static final int icon=0x7f020006;
        public static final int my_icon=0x7f020007;
        public static final int new_call_button=0x7f020008;
        public static final int rescheduled=0x7f020009;
        public static final int s_about=0x7f02000a;
        public static final int s_about_pressed=0x7f02000b;
        public static final int s_back_up=0x7f02000c;
        public static final int s_call=0x7f02000d;
        public static final int s_call_pressed=0x7f02000e;
        public static final int s_settings=0x7f02000f;
        public static final int s_settings_pressed=0x7f020010;
        public static final int s_view=0x7f020011;
        public static final int s_view_pressed=0x7f020012;
        public static final int scheduled=0x7f020013;
        public static final int settings_button=0x7f020014;
        public static final int success=0x7f020015;
        public static final int view_calls_button=0x7f020016;
    }
    public static final class id {
        public static final int ButtonCancelDesc=0x7f080005;
        public static final int ButtonConfirmDesc=0x7f080004;
        public static final int ButtonSettings=0x7f080011;
        public static final int ButtonViewCalls=0x7f080012;
        public static final int LinearLayout1=0x7f080019;
        public static final int RelativeLayout1=0x7f080000;
        public static final int button1=0x7f08001b;
        public static final int button2=0x7f08001c;
        public static final int buttonAbout=0x7f080010;
        public static final int buttonCancel=0x7f080008;
        public static final int buttonCancelRecipient=0x7f08000e;
        public static final int buttonConfirm=0x7f080007;
        public static final int buttonConfirmAbout=0x7f080002;
        public static final int buttonNewCall=0x7f080013;
        public static final int buttonOKRecipient=0x7f08000d;
        public static final int datePicker=0x7f080006;
        public static final int deleteMenuItem=0x7f08001d;
        public static final int dueDate=0x7f080020;
        public static final int editTextDescription=0x7f080003;
        public static final int editTextPhone=0x7f08000c;
        public static final int empty=0x7f08000a;
        public static final int icon=0x7f08001e;
        public static final int imageButtonAddressBook=0x7f08000b;
        public static final int imageView1=0x7f080014;
        public static final int listView1=0x7f08001a;
        public static final int mainLayout=0x7f08000f;
        public static final int textView1=0x7f080017;
        public static final int textView3=0x7f080016;
        public static final int textViewAbout=0x7f080001;
        public static final int textViewDescription=0x7f080015;
        public static final int textViewTo=0x7f080018;
        public static final int timePicker=0x7f080009;
        public static final int viewNumber=0x7f08001f;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int description=0x7f030001;
        public static final int due_date=0x7f030002;
        public static final int empty_list=0x7f030003;
        public static final int enter_recipient=0x7f030004;
        public static final int list_item=0x7f030005;
        public static final int main=0x7f030006;
        public static final int make_call=0x7f030007;
        public static final int new_call=0x7f030008;
        public static final int new_call_b=0x7f030009;
        public static final int new_call_menu=0x7f03000a;
        public static final int view_calls_item=0x7f03000b;
        public static final int view_calls_list=0x7f03000c;
    }
    public static final class raw {
        public static final int phone_ring=0x7f050000;
    }
    public static final class string {
        public static final int Empty=0x7f070005;
        public static final int address_book=0x7f070006;
        public static final int app_name=0x7f070001;
        public static final int cancel=0x7f070004;
        public static final int confirm=0x7f070003;
        public static final int hello=0x7f070000;
        public static final int new_call_title=0x7f070002;
    }
    public static final class xml {
        public static final int new_call=0x7f040000;
        public static final int prefernces=0x7f040001;
    }
}
