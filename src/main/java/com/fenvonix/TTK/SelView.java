/*
 * Shows a level picker of 60 numbered cells, 6 columns by 10 rows, over a dimmed background, with
 * unfinished levels shaded red and the current choice shaded green. Init sizes the grid from the
 * screen and renders the background once. It must run before the first draw or touch, since both
 * read its fields and the linked TTKView. A tap turns a cell into a level index and hands it to
 * the TTKView as its step, then hides this view, starts a new game and shows the game view.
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
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

public class SelView extends View
{
	/**
	 * Zero-based cell index, row*6+column, and the cell drawn in green; its displayed label is one
	 * higher.
	 */
	public int m_nCurSel=0;
	private Paint myPaint= new Paint();
	private Paint myPaint2= new Paint();
	private Bitmap m_bitBack;				//背景
	private Rect mydst=new Rect();				//初始化中间变量
	private TTKView procView;
	private int m_nScreenwidth;
	private int m_nScreenHeight;
	private int m_nPicWidth;
	private int m_nPicHeight;
	private int m_nTop;
	private int m_nBottom;
	private int m_nLeft;
	private int m_nRight;
	private boolean m_bLoadOK;
	private int m_nTxtTop;
	private int m_nTxtLeft;
	public SelView(Context context) {
        super(context);
    }
	public SelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public SelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
		canvas.drawBitmap(m_bitBack, 0, 0, null);								//背景
		// A half-transparent black fill dims the background so the white lines and numbers stand
		// out.
		canvas.drawARGB(128, 0, 0, 0);
		// Eleven horizontal lines bound the ten rows, and the next loop draws seven vertical lines
		// to bound the six columns.
		for (int i =0;i<11;i++)
		{
			int nTemp=m_nTop+m_nPicHeight*i;
			canvas.drawLine(m_nLeft, nTemp, m_nRight,nTemp, myPaint);
		}
		for (int j =0;j<7;j++)
		{
			int nTemp=m_nLeft+m_nPicWidth*j;
			canvas.drawLine(nTemp, m_nTop,nTemp, m_nBottom, myPaint);
		}
		// Labels run 1 to 60 row by row, so cell k shows k+1, offset inside its cell by m_nTxtLeft
		// and m_nTxtTop.
		int nIndex=1;
		for (int i =0;i<10;i++)
		{
			int nTemp=m_nTxtTop+m_nPicHeight*i;
			for (int j =0;j<6;j++)
			{
				canvas.drawText(String.valueOf(nIndex++),m_nTxtLeft+m_nPicWidth*j, nTemp, myPaint);
			}
		}
		myPaint2.setARGB(100, 255, 0, 0);
		// Each level still marked unfinished gets a translucent red cell, using the same row k/6
		// and column k%6 split as the touch code.
		for (int k = 0; k<60 ; k++)
		{
			if(procView.m_bFinish[k]==false)
			{
				int i=k/6;
				int j=k%6;
				mydst.left=m_nLeft+m_nPicWidth*j;
				mydst.top=m_nTop+m_nPicHeight*i;
				mydst.right=mydst.left+m_nPicWidth;
				mydst.bottom=mydst.top+m_nPicHeight;
				canvas.drawRect(mydst, myPaint2);
			}
		}
		// Drawn after the red pass so the chosen cell shows green over any red shading.
		myPaint2.setARGB(100, 0, 255, 0);
		int i=m_nCurSel/6;
		int j=m_nCurSel%6;
		mydst.left=m_nLeft+m_nPicWidth*j;
		mydst.top=m_nTop+m_nPicHeight*i;
		mydst.right=mydst.left+m_nPicWidth;
		mydst.bottom=mydst.top+m_nPicHeight;
		canvas.drawRect(mydst, myPaint2);
    }
    
    public boolean onTouchEvent(MotionEvent event) {
    	if (event.getAction()==MotionEvent.ACTION_DOWN) 
		{
			int xx=(int)event.getX();
			int yy=(int)event.getY();
			// With 80 by 77 pixel cells and m_nLeft 0, a tap at (250, 200) gives column 3 and row
			// 2, so index 15, labelled 16; the row uses yy alone because m_nTop is 0.
			int j=(xx-m_nLeft)/m_nPicWidth;
			int i=yy/m_nPicHeight;
			// A tap beside or below the grid picks no level.
			if (xx<m_nLeft||j>5||i>9) return true;
			m_nCurSel=i*6+j;
			procView.m_nStep=m_nCurSel;
			setVisibility(View.GONE);
			procView.NewGame();
			procView.setVisibility(View.VISIBLE);
		}
    	return true;
    }
    public void Init(TTKView my)
    {
		procView=my;
    	Resources r =this.getContext().getResources(); 

		// After the first call, later calls only relink procView and keep the sizes and background
		// already computed.
		if(m_bLoadOK==false)
		{
			DisplayMetrics dm = getContext().getResources().getDisplayMetrics();//获取手机的分辨率
	    	m_nScreenwidth=dm.widthPixels;
	    	m_nScreenHeight=dm.heightPixels;
			// On a 480 by 800 screen, cells are 80 by 77 after 25 pixels are held back, the left
			// margin is 0, and the text sits 30 across and 47 down in each cell.
			m_nPicWidth=m_nScreenwidth/6;
			m_nPicHeight=(m_nScreenHeight-25)/10;
			m_nTop=0;
			m_nBottom=m_nTop+m_nPicHeight*10;
			m_nLeft=(m_nScreenwidth-m_nPicWidth*6)/2;
			m_nRight=m_nLeft+m_nPicWidth*6;
			m_nTxtTop=(m_nPicHeight-18)/2+18;
			m_nTxtLeft=(m_nPicWidth-20)/2;
			// The background is drawn once into a screen-sized bitmap so onDraw only has to blit
			// it.
			m_bitBack = Bitmap.createBitmap(m_nScreenwidth, m_nScreenHeight, Bitmap.Config.ARGB_8888); 
			Canvas canx= new Canvas(m_bitBack);
			Drawable dra =r.getDrawable(R.drawable.back);
			dra.setBounds(0,0,m_nScreenwidth,m_nScreenHeight);
			dra.draw(canx);
			myPaint.setARGB(255, 255, 255, 255);
			myPaint.setTextSize(18);
			myPaint.setAntiAlias(true);
			m_bLoadOK=true;
		}
    }
}
