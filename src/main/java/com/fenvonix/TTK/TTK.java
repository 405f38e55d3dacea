/*
 * Hosts the game. It forces portrait when the screen is wider than tall and goes full screen
 * without a title bar. It then links the game view to the level picker and restores the current
 * step, the sound flag and 60 level-finished flags from private preferences before calling the
 * game view's Init. SaveState writes those same keys back. The options menu and the resume, pause
 * and destroy callbacks are each forwarded to a matching method on the game view.
 */
package com.fenvonix.TTK;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

public class TTK extends Activity {
	private TTKView myTTKView;
	/**
	 * Preference keys shared by onCreate and SaveState; level flags are stored under S0 to S59.
	 */
	private String m_strTTKstep="TTKStep";
	private String m_strLoadMusic="LoadMusic";
	public MenuItem myMenu=null;
    /** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();//获取手机的分辨率
    	if (dm.widthPixels > dm.heightPixels) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN );
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        
        setContentView(R.layout.main);
        myTTKView=findViewById(R.id.my);
        // Gives the game view the picker view and this activity.
        myTTKView.SetSelView(findViewById(R.id.selstep),TTK.this);
        SharedPreferences settings = getPreferences(MODE_PRIVATE);  
        myTTKView.m_nStep=settings.getInt(m_strTTKstep, 0);
        myTTKView.m_bLoadMusic=settings.getBoolean(m_strLoadMusic, true);
        // Missing keys fall back to step 0, sound on and every level unfinished.
        for(int i=0;i<60;i++)
		{
			String strTemp="S"+String.valueOf(i);
			myTTKView.m_bFinish[i]=settings.getBoolean(strTemp, false);
		}
        myTTKView.Init();
    }
    @Override
	protected void onResume() {
		super.onResume();
		myTTKView.MusicInit();
	}
    @Override
	protected void onPause() {
		super.onPause();
		myTTKView.MusicPause();
	}
    public void SaveState()
	{
		SharedPreferences settings = getPreferences(MODE_PRIVATE);  
		SharedPreferences.Editor editor = settings.edit();  
		editor.putInt(m_strTTKstep, myTTKView.m_nStep); 
		editor.putBoolean(m_strLoadMusic, myTTKView.m_bLoadMusic);
		for(int i=0;i<60;i++)
		{
			String strTemp="S"+String.valueOf(i);
			editor.putBoolean(strTemp, myTTKView.m_bFinish[i]);
		}
		// commit writes the values synchronously before returning.
		editor.commit();
	}
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		// The branches differ only in icon; both add the sound toggle with id Menu.FIRST.
		if(myTTKView.m_bLoadMusic==true)
		{
			myMenu=menu.add(Menu.NONE,Menu.FIRST,0,"音效");
			myMenu.setIcon(R.drawable.m1);
		}
		else
		{
			myMenu=menu.add(Menu.NONE,Menu.FIRST,0,"音效");
			myMenu.setIcon(R.drawable.m5);
		}
		// Ids FIRST+1 to FIRST+3 are level select, replay and step back, routed to SelStep, RePlay
		// and ReUp below.
		menu.add(Menu.NONE,Menu.FIRST + 1,0,"选关").setIcon(R.drawable.m2);
		menu.add(Menu.NONE,Menu.FIRST + 2,0,"重玩").setIcon(R.drawable.m3);
		menu.add(Menu.NONE,Menu.FIRST + 3,0,"后退").setIcon(R.drawable.m4);		
		return true;
	}
		@Override
		public boolean onOptionsItemSelected(MenuItem item)
		{
			switch(item.getItemId())
			{
			case Menu.FIRST:
				myTTKView.MusicSel();	
				break;
				
			case Menu.FIRST + 1:
				myTTKView.SelStep();
				break;
			case Menu.FIRST + 2:
				myTTKView.RePlay();
				break;
			case Menu.FIRST + 3:
				myTTKView.ReUp();				
				break;
			default:
				break;
			}
				// Unknown ids are also reported as handled.
				return true;
		}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		myTTKView.myDes();
	}

}
