/*
 * Shows a push message carried as a serializable extra of the launching intent, and reports the
 * user's actions to ServiceInterface.a as numeric codes together with the message's id held in b.
 * onCreate reads the message and sets up either a custom action bar or window flags. It then
 * passes the intent to a(Intent), which onNewIntent also calls. a(Intent) either posts delayed
 * messages to the handler g, chosen by the message's o field, or finishes. access$1400 builds the
 * content view: either a view of type a or a cn.jpush.android.data.g. The lifecycle callbacks
 * pause, resume and release whichever of these exists. Every key, tag and resource name comes from
 * the table z, which the static block fills.
 */
package cn.jpush.android.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.jpush.android.api.m;
import cn.jpush.android.data.p;
import cn.jpush.android.data.s;
import cn.jpush.android.service.ServiceInterface;
import cn.jpush.android.util.x;

import java.io.File;

public class PushActivity extends Activity {

   /**
    * Message id, set from the message's c field in a(Intent) and sent with each ServiceInterface
    * report; null until a(Intent) has run.
    */
   String b;
   /**
    * Message currently shown, replaced by every intent passed to a(Intent); access$1400 casts it
    * to s, so it must be that type there.
    */
   cn.jpush.android.data.d a;
   /**
    * Dismissed in onDestroy when it is not null.
    */
   ProgressDialog f;
   /**
    * View used when the message's q flag is false; null otherwise.
    */
   cn.jpush.android.data.g c;
   /**
    * View used when the message's q flag is true; every use checks it for null, since it stays
    * null until access$1400 takes that branch.
    */
   a d = null;
	/**
	 * Chooses the report code on back press: 1008 when true, 1006 when false.
	 */
	private boolean e = false;

	/**
	 * Thirteen entries filled once by the static block and used as extra keys, log tags and
	 * resource names.
	 */
	static final String[] z;
	// decodes the string table
	static {
		String[] strs = new String[13];
		int pointer = 0;
		String y = "";
		int state = -1;
		// Each outer pass XORs the characters of y in place and stores the result at
		// strs[pointer]; the default branch (state -1) fills slot 0, states 0 to 10 fill slots 1
		// to 11, and state 11 fills slot 12 and publishes the array as z.
		_L1: while(true){
			char[] charArray = y.toCharArray();
			int i = charArray.length;
			int pos = 0;
			int k;
			if(i <= 1){
				k = 0;
			} else {
				k = 1;
			}
			// k toggles between the XOR step (k == 0), which handles one character per turn, and
			// the end check, which stores the string once pos reaches the length i.
			for(;;){
				if(k == 0){
					int keyPos = pos;
					char[] chars = charArray;
					for(;;){
						char stuff = chars[pos];
						int j;
						// The key repeats every five positions, so position 7 uses 7 % 5 = 2 and
						// gets 53, the same key as position 2.
						switch(keyPos % 5){
						case(0):{
							j = 34;
							break;
						}
						case(1):{
							j = 54;
							break;
						}
						case(2):{
							j = 53;
							break;
						}
						case(3):{
							j = 69;
							break;
						}
						default:{
							j = 55;
						}
						}
						chars[pos] = ((char)(j ^ stuff));
						pos = keyPos + 1;
						// i is the string length, so for any non-empty string this leaves after
						// one character and the end check runs next.
						if(i != 0){
							break;
						}
						chars = charArray;
						keyPos = pos;
						pos = i;
					}
					k = 1;
					continue;
				}
				if(i <= pos){
					String result = new String(charArray).intern();
					switch(state){
					case(0):{
						strs[pointer] = result;
						pointer = 2;
						y = "";
						state = 1;
						continue _L1;
					}
					case(1):{
						strs[pointer] = result;
						pointer = 3;
						y = "";
						state = 2;
						continue _L1;
					}
					case(2):{
						strs[pointer] = result;
						pointer = 4;
						y = "";
						state = 3;
						continue _L1;
					}
					case(3):{
						strs[pointer] = result;
						pointer = 5;
						y = "";
						state = 4;
						continue _L1;
					}
					case(4):{
						strs[pointer] = result;
						pointer = 6;
						y = "";
						state = 5;
						continue _L1;
					}
					case(5):{
						strs[pointer] = result;
						pointer = 7;
						y = "";
						state = 6;
						continue _L1;
					}
					case(6):{
						strs[pointer] = result;
						pointer = 8;
						y = "";
						state = 7;
						continue _L1;
					}
					case(7):{
						strs[pointer] = result;
						pointer = 9;
						y = "";
						state = 8;
						continue _L1;
					}
					case(8):{
						strs[pointer] = result;
						pointer = 10;
						y = "";
						state = 9;
						continue _L1;
					}
					case(9):{
						strs[pointer] = result;
						pointer = 11;
						y = "";
						state = 10;
						continue _L1;
					}
					case(10):{
						strs[pointer] = result;
						pointer = 12;
						y = "";
						state = 11;
						continue _L1;
					}
					case(11):{
						strs[pointer] = result;
						z = strs;
						break _L1;
					}
					default:{
						strs[pointer] = result;
						pointer = 1;
						y = "";
						state = 0;
						continue _L1;
					}
					}
				}
				k = 0;
			}
		}
	}
	
   
   
   /**
    * Click handler for the back button in the custom action bar that onCreate installs.
    */
   private View.OnClickListener h = new i(this);
   
   /**
    * Starts the app's own launch activity and finishes this one; when the package has no launch
    * intent, nothing happens and this activity stays open.
    */
   final void a() {
	   PackageManager localPackageManager;
	   Intent localIntent1;
	   localPackageManager = getPackageManager();
	   if (!getApplicationContext().getPackageName().isEmpty())
	   {
		 localIntent1 = localPackageManager.getLaunchIntentForPackage(getApplicationContext().getPackageName());
		 if (localIntent1 != null) {
			 localIntent1.addFlags(335544320);
			 startActivity(localIntent1);
			 finish();
			 return;
		 }
	 }else{
		 x.d(z[1],  z[0]);
		 return;
	 } 
   }

   /**
    * With the z[11] flag set, nothing more is done. Otherwise the message's o field picks the
    * action: 0 and 1 schedule handler messages 4 or 2 after 500 ms, 2 leaves the activity as it
    * is, and any other value reports through m.a and finishes.
    */
   private void a(Intent intent) {
      boolean isClickFromBar = intent.getBooleanExtra(z[11], false);   
      
      a =  (cn.jpush.android.data.d) intent.getSerializableExtra(z[7]);
      b = a != null ? a.c : null;    
     
      if(isClickFromBar) {         
         if (a != null) {
         }
      } else {
         if (a != null) {
            switch(a.o) {
               case 0: {
                  // Clearing pending messages first means that two intents 200 ms apart leave only
                  // one message 4, which fires 500 ms after the second intent.
                  this.g.removeMessages(4);
                  this.g.removeMessages(5);
                  this.g.sendEmptyMessageDelayed(4, 500);
                  return;
               }
               case 1:{            
                  this.g.removeMessages(2);                  
                  this.g.removeMessages(3);                  
                  this.g.sendEmptyMessageDelayed(2, 500);               
                  return;               
               }
			   case 2:{
				   return;
			   }
               default:{                  
                  new StringBuilder(z[12]).append(a.o).toString();
                  x.e();
                  m.a(this, a, 0);
                  break;
               }
            }
         }
         // Reached for unknown o values and when the intent has no message; cases 0 to 2 return
         // before it and keep the activity open.
         finish();   
      } 
   }

   /**
    * Acts only when X is 0. If url passes p.a, q picks the view; otherwise m.a reports the message
    * and the activity finishes. Both views load the local copy in ac when that string is non-empty
    * and the file exists, and the remote url otherwise. Code 1000 is reported once a view is set.
    */
   static void access$1400(PushActivity activity) {
      x.d();
      s message = (s) activity.a;
      String url = message.a;
      if (message.X == 0) {
         if (p.a(url)) {
            String localPath = message.ac;
            if (message.q) {
               activity.d = new a(activity, message);
               activity.setContentView(activity.d, new ViewGroup.LayoutParams(-1, -1));
               // Existence is checked on the path with every occurrence of z[2] removed, but the
               // unmodified string is what gets loaded.
               if (!TextUtils.isEmpty(localPath) && new File(localPath.replace(z[2], "")).exists()) {
                  activity.d.a(localPath);
               } else {
                  activity.d.a(url);
               }
            } else {
               activity.c = new cn.jpush.android.data.g(activity, activity.a);
               if (!TextUtils.isEmpty(localPath) && new File(localPath.replace(z[2], "")).exists()) {
                  activity.c.a(localPath, false, true);
               } else {
                  activity.c.a(url, false, true);
               }
               activity.setContentView(activity.c);
               activity.c.a(new g(activity));
            }
            ServiceInterface.a(activity.b, 1000, activity);
         } else {
            m.a(activity, activity.a, 0);
            activity.finish();
         }
      }
   }
   
   /**
    * Runs the default back handling first, then reports, then finishes.
    */
   @Override
   public void onBackPressed()
   {
	   super.onBackPressed();
	   if(e){
		   ServiceInterface.a(b,  1008, this);
	   }else{
		   ServiceInterface.a(b, 1006, this);
	   }
		finish();
   }
   
   /**
    * A missing message logs and finishes before any UI is built. A message with z == 2 is changed
    * to z = 1 and p_2 = 3 and handed to m.a before display. On API 11 and above, the custom bar
    * layout is looked up by name, and if it is not found (id 0) the activity logs an error and
    * finishes.
    */
   @Override
   protected void onCreate(Bundle savedInstanceState) {   
      x.c();
      
      super.onCreate(savedInstanceState);
      if (getIntent() != null) {
         a =  (cn.jpush.android.data.d) getIntent().getSerializableExtra(z[7]);
         
         if(a == null) {
           x.d(z[1], z[10]);
            finish();
            return;
         }
         
         if(a != null && a.z == 2) {          
            a.z = 1;
            a.p_2 = 3;
            m.a(this, a);
         }
         
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { // 拠安卓3.0开始支持
            // The cast assumes the message is an s; W supplies the bar title.
            s s_msg = (s) a;
            String title = s_msg.W;           
            int resID = getResources().getIdentifier(z[5], z[9], getPackageName());
            if(resID == 0) {
               x.e(z[1], z[6]);
               finish();
               return;
            }            
            
            ActionBar actionbar = getActionBar();
            actionbar.setCustomView(resID);
            actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);            
           
            // Title and back-button views are looked up by the names z[3] and z[8], with the type
            // z[4], inside the custom view set just above.
            TextView titleTextView = (TextView) findViewById(getResources().getIdentifier(z[3], z[4], getPackageName()));
            ImageButton backButton = (ImageButton) findViewById(getResources().getIdentifier(z[8], z[4], getPackageName()));
            if(!title.isEmpty()) {
               titleTextView.setText(title); 
            } else {
               titleTextView.setText(""); 
            }          
            
            backButton.setOnClickListener(h);
         } else { //api level < 11
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            if(a.q) {
               getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } 
         }         
         
         // Dispatch comes after window and bar setup, because requestWindowFeature must be called
         // before any content view is set.
         a(getIntent());
         
      } else {
         x.e();         
      }   
   }

   /**
    * Releases both views and the dialog before the base class tears down.
    */
   @Override
	protected void onDestroy() {
		if (c != null) {
			c.a();
		}
		if (d != null) {
			d.e();
		}
		if(f != null){
			f.dismiss();
		}
		super.onDestroy();
	}
   
   /**
    * Field initializers run at construction, so the handler already exists when onCreate first
    * posts to it.
    */
   Handler g = new h(this);
   
   /**
    * getIntent() keeps returning the intent the activity was created with, because this method
    * does not call setIntent.
    */
   @Override
   protected void onNewIntent(Intent intent) {      
      a(intent);
   }   

   /**
    * The back key is consumed here: d steps back when d.a() is true, and otherwise a() relaunches
    * the app. Other keys get the default handling.
    */
   @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (d != null && d.a()) {
				d.b();
			} else {
				a();
			}
			break;
		default:
			isHandled = super.onKeyDown(keyCode, event);
			break;
		}
		return isHandled;
	}

   /**
    * Pause and resume are forwarded to d only; c receives no such calls.
    */
   @Override
	protected void onPause() {
		super.onPause();
		if (d != null) {
			d.d();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (d != null) {
			d.c();
		}
	}
}
