/*
 * Draws an 18-row by 12-column byte grid as tiles over a full-screen background, adds a status
 * line of text, and turns taps into grid cells. The first onSizeChanged records the view size and
 * calls myInit, which renders each tile and the background into bitmaps of that size once. onDraw
 * depends on those bitmaps and on the computed geometry. Other code fills m_nArray, sets m_nStep,
 * m_nGo, m_strTime, m_bMan2 and m_bEnd, and requests redraws. Taps on the grid reach DoEvent as
 * row, then column.
 */
package com.fenvonix.TTK;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class myView extends View{
	/**
	 * Cell codes indexed [row][column]: 1 to 5 each pick one tile bitmap, 6 and 7 both pick a man
	 * bitmap, and any other value leaves the background showing.
	 */
	public byte[][] m_nArray ;
	private Paint myPaint;
	private Bitmap m_bitQiang,m_bitdi,m_bitAim,m_bitBox;
	private Bitmap m_bitBoxAim,m_bitMan,m_bitBack,m_bitMan2;	
	private int m_nPicWidth,m_nPicHeight,m_nPicTop,m_nPicLeft;
	private int m_nTxtLeft,m_nTxtTop,m_nTxtSize;
	public String m_strTime = "00:00:00";
	/**
	 * Only m_bLoadMusic starts true. m_bEnd makes presses do nothing, and m_bMan2 picks which man
	 * bitmap codes 6 and 7 draw.
	 */
	public boolean m_bMan2 ,m_bEnd,m_bLoadMusic = true;
	public String m_strTip = "当前:第1关0步 　";
	public int m_nStep,m_nGo;
	
	private int m_nScreenwidth,m_nScreenHeight;
	private boolean g_bLoading;
	private boolean m_bLoadOK = false;
	
	public myView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	   	// Java already zeroes a new array, so the loop below only restates that every cell starts
	   	// at code 0, which draws nothing.
	   	m_nArray = new byte[18][12];
		myPaint = new Paint();
		
		for (int i = 0;i < 18;i++)
		  for (int j = 0;j < 12;j++)
		  	m_nArray[i][j] = 0;
		g_bLoading = true;
	}
	
	@Override
	 public void onSizeChanged(int w, int h, int oldw, int oldh) {  
	    super.onSizeChanged(w, h, oldw, oldh);  
		// g_bLoading lets only the first size change set up geometry and bitmaps; later resizes
		// keep the old ones.
		if (g_bLoading){
			m_nScreenwidth = w;
			m_nScreenHeight = h;
			myInit();
			g_bLoading = false;  
		}		
	}
	
	 public void myInit()
	 {
	 	if (m_bLoadOK) return;
		Resources r = getContext().getResources();		

		// Sizes scale from a 320 by 480 reference. On a 640 by 960 view the text is 960*16/480 =
		// 32 px and each tile is 640*25/320 = 50 by 960*25/480 = 50 px.
		m_nTxtSize = m_nScreenHeight*16/480;
		myPaint.setARGB(255, 255, 0, 0);
		myPaint.setTextSize(m_nTxtSize); 
		myPaint.setAntiAlias(true); 
		
		m_nPicWidth = m_nScreenwidth*25/320;
		m_nPicHeight = m_nScreenHeight*25/480;
		m_nPicTop = 5;
		// Centres the 12 columns: 50 px tiles on 640 px give (640-600)>>1 = 20.
		m_nPicLeft = (m_nScreenwidth - m_nPicWidth*12)>>1;
		
		// Centres a fixed 200 px band whatever the real text width, so a 320 px view gives 60.
		m_nTxtLeft = (m_nScreenwidth-200)>>1;
		// drawText takes a baseline, so the text sits one text height plus 2 px down.
		m_nTxtTop = m_nTxtSize+2;
		
		// Each drawable is drawn once into a bitmap of its final size, so onDraw only copies
		// bitmaps and never scales them.
		m_bitBack=Bitmap.createBitmap(m_nScreenwidth,m_nScreenHeight , Bitmap.Config.ARGB_8888 );
	    Canvas canx=new Canvas(m_bitBack);
	    Drawable dra=r.getDrawable(R.drawable.back);
	    dra.setBounds(0, 0, m_nScreenwidth,m_nScreenHeight);
	    dra.draw(canx);
		
		m_bitQiang=Bitmap.createBitmap(m_nPicWidth, m_nPicHeight, Bitmap.Config.ARGB_8888 );
	    Canvas canx2=new Canvas(m_bitQiang);
	    dra=r.getDrawable(R.drawable.p1);
	    dra.setBounds(0, 0, m_nPicWidth,m_nPicHeight);
	    dra.draw(canx2);
	    
	    
		m_bitdi=Bitmap.createBitmap(m_nPicWidth, m_nPicHeight, Bitmap.Config.ARGB_8888 );
	    Canvas canx3=new Canvas(m_bitdi);
	    dra=r.getDrawable(R.drawable.p2);
	    dra.setBounds(0, 0, m_nPicWidth,m_nPicHeight);
	    dra.draw(canx3);
	    
	    
		m_bitAim=Bitmap.createBitmap(m_nPicWidth, m_nPicHeight, Bitmap.Config.ARGB_8888 );
	    Canvas canx4=new Canvas(m_bitAim);
	    dra=r.getDrawable(R.drawable.p3);
	    dra.setBounds(0, 0, m_nPicWidth,m_nPicHeight);
	    dra.draw(canx4);


		m_bitBox=Bitmap.createBitmap(m_nPicWidth, m_nPicHeight, Bitmap.Config.ARGB_8888 );
	    Canvas canx5=new Canvas(m_bitBox);
	    dra=r.getDrawable(R.drawable.p4);
	    dra.setBounds(0, 0, m_nPicWidth,m_nPicHeight);
	    dra.draw(canx5);
	    
	    
	    m_bitBoxAim=Bitmap.createBitmap(m_nPicWidth, m_nPicHeight, Bitmap.Config.ARGB_8888 );
	    Canvas canx6=new Canvas(m_bitBoxAim);
	    dra=r.getDrawable(R.drawable.p5);
	    dra.setBounds(0, 0, m_nPicWidth,m_nPicHeight);
	    dra.draw(canx6);
	    

	    m_bitMan=Bitmap.createBitmap(m_nPicWidth, m_nPicHeight, Bitmap.Config.ARGB_8888 );
	    Canvas canx7=new Canvas(m_bitMan);
	    dra=r.getDrawable(R.drawable.p6);
	    dra.setBounds(0, 0, m_nPicWidth,m_nPicHeight);
	    dra.draw(canx7);  
	    
	    m_bitMan2=Bitmap.createBitmap(m_nPicWidth, m_nPicHeight, Bitmap.Config.ARGB_8888 );
	    Canvas canx72=new Canvas(m_bitMan2);
	    dra=r.getDrawable(R.drawable.p62);
	    dra.setBounds(0, 0, m_nPicWidth,m_nPicHeight);
	    dra.draw(canx72);  		    
		m_bLoadOK = true;
	 }
	
	public  void  onDraw(Canvas  canvas){
		Rect dst = new Rect( ); 
		// src spans the whole tile bitmap, which already has the cell size, so each copy is one to
		// one.
		Rect src=new Rect(0,0,m_nPicWidth,m_nPicHeight); 
		 super.onDraw(canvas); 

		canvas.drawBitmap(m_bitBack, 0, 0, null); 
		dst.top = m_nPicTop;
		// dst walks the grid: left resets on each row and moves one tile width per column, and top
		// moves one tile height per row. On the reference height all 18 rows end at 5+18*25 = 455
		// px.
		for (int i = 0;i < 18;i++){
			dst.bottom = dst.top+m_nPicHeight;
			dst.left = m_nPicLeft;
			for (int j = 0;j < 12;j++){
				dst.right = dst.left + m_nPicWidth;
				switch (m_nArray[i][j]){
					case 1:
						canvas.drawBitmap(m_bitQiang, src, dst, null); 
					break;
					case 2:
						canvas.drawBitmap(m_bitdi, src, dst, null); 
					break;
					case 3:
						canvas.drawBitmap(m_bitAim, src, dst, null); 
					break;
					case 4:
						canvas.drawBitmap(m_bitBox, src, dst, null); 
					break;
					case 5:
						canvas.drawBitmap(m_bitBoxAim, src, dst, null); 
					break;
					case 6:
					case 7:
						if (m_bMan2)
							canvas.drawBitmap(m_bitMan2, src, dst, null);
						else
							canvas.drawBitmap(m_bitMan, src, dst, null);
					break;
					default:
					break;				
				}
				dst.left += m_nPicWidth;
			}	
			dst.top += m_nPicHeight;
		}		

		// The level shown is m_nStep plus one, so a step of 0 shows as level 1. The text is
		// rebuilt on every draw from the current counters and m_strTime.
		m_strTip = "当前:第"+String.valueOf(m_nStep+1)+"关"+String.valueOf(m_nGo)+"步           ";
		m_strTip += m_strTime;
		
	canvas.drawText(m_strTip, m_nTxtLeft,m_nTxtTop, myPaint );   	
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if (m_bEnd)
			{
				// Once m_bEnd is set, presses are consumed but reach no cell.
				return true;			
			}
		int xx = (int)event.getX();
		int yy = (int)event.getY();

		// map the touch point to a grid cell
		int j = (xx-m_nPicLeft)/m_nPicWidth;
		int i = (yy-m_nPicTop)/m_nPicHeight;
		// Only rows 0 to 15 reach DoEvent, so taps on rows 16 and 17 are dropped. Division
		// truncates toward zero, so a tap in the margin left of or above the grid is dropped by
		// its coordinate.
		if (xx>=m_nPicLeft && yy>=m_nPicTop && i<16 && j<12)
		{
			 DoEvent(i, j);
		}

		// Returning true for the press keeps this view receiving the rest of the gesture.
		return true;
		}
		else
		return true;
	}

	// called with the row and column of a tapped cell
	public void DoEvent(int y,int x)
	{
		
	}
}
